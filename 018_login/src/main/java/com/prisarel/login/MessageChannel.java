/*
 * Carries JSON messages between this side and remote sessions over one plugin messaging channel,
 * guarded by a shared secret key. Incoming bytes enter through onMessage, which passes well-formed
 * JSON to handleIncoming; that method checks the key and session name, then answers either a setup
 * request or an API call request. Outgoing packets go through sendPacket or sendResponse into
 * sendMessage, which either parks them on the session's PENDING_MESSAGES attribute, sends them
 * straight away, or adds them to the shared pendingMessages set. A repeating task started by the
 * constructor drains pendingMessages and sends each session's entries as batches through
 * flushBatch. onSessionChange later moves parked entries into that set or sends them raw, and
 * setSecretKey must run before anything that encodes the key.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONException;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MessageChannel {
    /**
     * Static values set once in the static initializer below. The int ones act as array indexes,
     * sizes, packet ids and flags, and most long ones are key parts passed to decryptString to
     * read the string table.
     */
    private static long constant1;
    private static int constant2;
    private static long constant3;
    private static long constant4;
    private static long constant5;
    private static long constant6;
    private static long constant7;
    private static int constant8;
    private static int constant9;
    private static int constant10;
    private static int constant11;
    private static long constant12;
    private static long constant13;
    private static int constant14;
    private static int maxItemSize;
    private static long constant16;
    private static long constant17;
    private static int constant18;
    private static int constant19;
    private static int constant20;
    private static int constant21;
    private static int constant22;
    private static long constant23;
    private static long constant24;
    private static int constant25;
    private static int constant26;
    private static int constant27;
    private static int emptyArraySize;
    private static int constant29;
    private static long constant30;
    private static int constant31;
    private static long constant32;
    private static long constant33;
    private static int maxBatchSize;
    private static int constant35;
    private static int singleIndex;
    private static final int limitCopy;
    private static int constant38;
    private static int constant39;
    private static int startIndex;
    private static long constant41;
    private static long constant42;
    private static int constant43;
    private static int constant44;
    private static long constant45;
    private static int baseOffset;
    private static int constant47;
    private static int constant48;
    private static long constant49;
    private static long constant50;
    private static int constant51;
    private static int constant52;
    private static int constant53;
    private static int constant54;
    private static long constant55;
    private static int constant56;
    private static int constant57;
    private static int constant58;
    private static int constant59;
    private static long constant60;
    private static int constant61;
    private static long constant62;
    private static int constant63;
    private static int constant64;
    private static int singleCount;
    private static int constant66;
    private static long constant67;
    private static long constant68;
    private static int pairSize;
    private static int infoPacketId;
    private static long constant71;
    private static long constant72;
    private static int constant73;
    private static int decodedCount;
    private static long constant75;
    private static long constant76;
    private static int constant77;
    private static int resultPacketId;
    private static int constant79;
    private static long constant80;
    private static int constant81;
    private static long constant82;
    private static int constant83;
    private static long constant84;
    private static int constant85;
    private static int constant86;
    private static int constant87;
    /**
     * Host that supplies the connector, session registry, scheduler and messenger used throughout
     * this class.
     */
    private final PluginHost plugin;
    /**
     * Passed unchanged to the messenger on every raw send.
     */
    private final Object channelKey;
    private static long constant89;
    private static long constant90;
    private static long constant91;
    private static long constant92;
    private static int constant93;
    private static long constant94;
    private static int constant95;
    private static int errorPacketId;
    private static int constant97;
    private static int constant98;
    private static long constant99;
    /**
     * Lazily filled cache of decrypted table strings, allocated with decodedCount slots in the
     * static initializer; a null slot means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static long constant101;
    private static long constant102;
    private static int constant103;
    private static int constant104;
    private static int constant105;
    private static int constant106;
    private static long constant107;
    private static long constant108;
    /**
     * Nonzero means the flush task is scheduled asynchronously; the value is handed to the
     * scheduler as a boolean in the constructor.
     */
    private static int asyncFlush = Integer.reverse(Integer.MIN_VALUE);
    private static int constant110;
    private static long constant111;
    private static int constant112;
    private static int constant113;
    private static long constant114;
    private static int constant115;
    private static long constant116;
    private static int stringLimit;
    private static int constant118;
    private static long constant119;
    private static int constant120;
    private static int constant121;
    private static int constant122;
    private static int encodedCount;
    private static int constant124;
    private static long constant125;
    private static long constant126;
    private static int constant127;
    private static int constant128;
    private static long constant129;
    private static int remainderOffset;
    private static int constant131;
    private static int constant132;
    private static int constant133;
    private static int constant134;
    private static int constant135;
    /**
     * Payloads waiting for the repeating flush task; a LinkedHashSet keeps insertion order, so
     * each session's batch goes out in the order it was queued. Every access in this class except
     * the fast isEmpty check locks on this set.
     */
    private final Set<JsonPayload> pendingMessages = new LinkedHashSet<>();
    private static int immediateSend;
    private static long constant138;
    private static long constant139;
    private static long constant140;
    private static long constant141;
    private static int constant142;
    private static long constant143;
    private static long constant144;
    private static int constant145;
    private static int constant146;
    private static long constant147;
    private static long constant148;
    private static long constant149;
    private static int constant150;
    private static long constant151;
    private static int constant152;
    private static int constant153;
    /**
     * Set in initStringTables and XORed with a fixed mask to form that method's key seed.
     */
    private static long encodedKeySeed;
    private static int constant155;
    private static long constant156;
    private static int argStart;
    private static long constant158;
    private static long constant159;
    private static int constant160;
    private static int constant161;
    private static long constant162;
    private static int constant163;
    private static int constant164;
    private static int constant165;
    private static long constant166;
    private static long constant167;
    private static long constant168;
    private static int constant169;
    private static int constant170;
    private static long constant171;
    private static int constant172;
    private static long constant173;
    private static long constant174;
    private static int constant175;
    private static int constant176;
    private static int constant177;
    private static int enabledFlag;
    private static int constant179;
    private static int immediateResponse;
    private static final long batchLimit = 200L;
    private static int constant182;
    private static long constant183;
    private static int constant184;
    private static long constant185;
    private static int constant186;
    /**
     * Period in milliseconds of the flush task scheduled in the constructor.
     */
    private static long taskPeriodMillis = Long.reverse(1369094286720630784L);
    private static int constant188;
    /**
     * Shared secret written once by setSecretKey; incoming messages must carry a Base64 copy of
     * it, and outgoing batches and immediate packets embed it. Until it is set, handleIncoming
     * skips its checks and only logs a warning.
     */
    private byte[] secretKey;
    private static int constant190;
    private static int constant191;
    private static int constant192;
    private static int batchStart;
    private static long constant194;
    private static int constant195;
    /**
     * Encrypted Base64 entries filled by initStringTables; decrypted on demand by a(int, long).
     */
    private static String[] encodedStrings;
    private static long constant197;
    private static long constant198;
    private static long constant199;
    private static long constant200;
    private static int constant201;
    private static long constant202;
    private static int constant203;
    private static int constant204;
    private static long constant205;
    private static int constant206;

    /**
     * Serialises the object as UTF-8 and sends it at once, bypassing every queue.
     */
    private void sendJson(RemoteSession session, JSONObject json) {
        this.sendRaw(session, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    // Decrypts the string table entry at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with fixed masks to get the 64-bit seed, which becomes the
        // cipher key below.
        long seed = key ^ 0x60L ^ 0xba2af29f1af1cef7L;
        // Only the first call per index pays for the cipher work; later calls return the cached
        // string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory is turned into an unchecked
                // exception, so callers see no checked lookup error here.
                throw new RuntimeException(StringDecoder7.B("", (byte) 71, 66));
            }
            // Splits the seed into eight big-endian bytes: byte i is bits 63-8i down to 56-8i, so
            // a seed of 0x0102030405060708 yields bytes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the table entry is Base64-decoded first, then
            // decrypted and read as UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Calls a(int, long) and passes its exceptions on unchecked.
    private static String decryptString(int index, long key) {
        // Every use of the string table in this class goes through here, so a failure surfaces as
        // an unchecked throw out of the calling method.
        try {
            return a(index, key);
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    /**
     * Runs once from the static initializer, after both string arrays exist; it derives a key from
     * encodedKeySeed the same way a(int, long) does and fills encodedStrings.
     */
    private static void initStringTables() {
        try {
            encodedKeySeed = -3648710975512311869L;
            long seed = encodedKeySeed ^ 0xba2af29f1af1cef7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Same big-endian split of the seed into eight key bytes as in a(int, long).
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds at 1 the loop runs round 0 only, so case 0 decides the contents of
            // encodedStrings entries 0 through 53.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[24] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[25] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[26] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[27] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[28] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[29] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[30] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[31] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[32] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[33] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[34] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[35] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[36] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[37] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[38] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[39] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[40] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[41] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[42] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[43] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[44] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[45] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[46] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[47] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[48] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[49] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[50] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[51] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[52] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[53] = StringDecoder7.D("", (byte) 39, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[24] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[25] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[26] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[27] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[28] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[29] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[30] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[31] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[32] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[33] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[34] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[35] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[36] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[37] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[38] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[39] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[40] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[41] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[42] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[43] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[44] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[45] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[46] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[47] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[48] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[49] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[50] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[51] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[52] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[53] = StringDecoder7.C("", (byte) 39, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 39, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 39, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure here happens during class initialisation, so it surfaces as an
            // initialisation error of this class.
            throw rethrow(thrown);
        }
    }

    /**
     * Same as sendResponse except that the immediateSend flag decides whether the packet embeds
     * the key and is handled as immediate.
     */
    public void sendPacket(RemoteSession session, int packetId, Object... args) {
        this.sendMessage(session, immediateSend != 0, packetId, args);
    }

    /**
     * Called only from onMessage after the text looks like a JSON object; a parse error here is a
     * JSONException, which onMessage catches.
     */
    private void handleIncoming(RemoteSession session, String user, String payload) {
        JSONObject json = new JSONObject(payload);
        // A key check happens only once a secret key is set and the message has the key field;
        // otherwise the method falls through to the warning at the end and does nothing else.
        if (this.secretKey != null && json.has(decryptString(constant103, constant30 ^ constant67))) {
            // The Base64 text is decoded and compared byte by byte with the stored key; a mismatch
            // logs the user and drops the message.
            if (!Arrays.equals(Base64Util.decode(json.getString(decryptString(constant128, constant114 ^ constant139))
                    .getBytes(StandardCharsets.UTF_8)), this.secretKey)) {
                Logger2.warn(decryptString(constant177, constant148 ^ constant84) + user
                        + decryptString(constant122, constant17 ^ constant94));
                return;
            }
            String name = json.getString(decryptString(constant161, constant62));
            // The name in the message must match the session it arrived on; a mismatch throws, and
            // onMessage logs it as an error.
            if (!session.getName().equals(name)) {
                throw new IllegalArgumentException(decryptString(constant120 & constant192, constant140)
                        + session.getName() + decryptString(constant133, constant156 ^ constant166) + name);
            }
            // The integer type field chooses the handler: 0 is a setup request and 6 is an API
            // call; any other value is ignored.
            switch (json.getInt(decryptString(constant59, constant198 ^ constant102))) {
                case 0:
                    // When the optional sub-type field is absent, constant170 is used instead, so
                    // the key-info reply below depends on that default.
                    switch (json.has(decryptString(constant186, constant116))
                            ? json.getInt(decryptString(constant145, constant167 ^ constant13)) : constant170) {
                        case 0: {
                            byte[] keyData = AuthConfig.getKeyData();
                            String keyId = AuthConfig.getKeyId();
                            // Key data and key id are sent back only when both are configured;
                            // either being null skips the reply but still marks the session ready.
                            if (keyData != null && keyId != null) {
                                // The reply goes through the session manager of the connector, not
                                // necessarily this instance, so it follows that channel's queueing
                                // rules.
                                MessageChannel channel = ((ServerConnector) this.plugin.getConnector()).getSessionManager();
                                int packetId = infoPacketId;
                                // Arguments are alternating field names and values, as sendMessage
                                // requires; the Base64 key data is the last value.
                                Object[] args = new Object[constant179];
                                args[constant113] = decryptString(constant20, constant55 ^ constant162);
                                args[constant184] = constant152;
                                args[constant86] = decryptString(constant95 & constant21, constant168);
                                args[constant53] = keyId;
                                args[constant105] = decryptString(constant155, constant23 ^ constant158);
                                args[constant8] = Base64Util.encode(keyData);
                                channel.sendPacket(session, packetId, args);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // Runs for every type-0 message, whether or not a key-info reply was sent.
                    this.plugin.getSessionRegistry().get(session)
                            .setAttribute(MessageKey.READY, Boolean.valueOf(enabledFlag != 0));
                    break;
                case 6: {
                    // Request id is echoed in every reply so the sender can match responses to
                    // requests.
                    long requestId = json.getLong(decryptString(constant66, constant76));
                    int methodId = json.getInt(decryptString(constant191 & constant87, constant143));
                    ApiMethod method = ApiMethod.byId(methodId);
                    // An unknown method id is logged at debug level and gets no reply at all.
                    if (method == null) {
                        Logger2.debug(decryptString(constant79, constant75) + requestId
                                + decryptString(constant97, constant4) + methodId
                                + decryptString(constant54, constant50) + requestId);
                        break;
                    }
                    // Argument parsing sits outside the try below, so a bad argument array
                    // propagates to onMessage rather than producing an error reply.
                    Object[] args = method.parseArguments(json.getJSONArray(decryptString(constant43, constant205)));
                    Object result;
                    try {
                        // Any exception from the API call becomes an error packet holding the
                        // exception message, or fixed text when the message is null, sent with the
                        // sendResponse rules, and is also logged with the method and request id.
                        result = method.invoke(nLoginAPI.getApi(), args);
                    } catch (Exception e) {
                        String message = e.getMessage();
                        int packetId = errorPacketId;
                        Object[] response = new Object[constant134];
                        response[constant98] = decryptString(constant146, constant194);
                        response[constant81] = requestId;
                        response[constant64] = decryptString(constant48 & constant160, constant92);
                        response[constant204] = message != null ? message : decryptString(constant131, constant107);
                        this.sendResponse(session, packetId, response);
                        Logger2.error(decryptString(constant153, constant202 ^ constant99) + method
                                + decryptString(constant142, constant1 ^ constant80) + requestId, e);
                        break;
                    }
                    // An Optional result is unwrapped so that an empty one is reported like a null
                    // result.
                    if (result instanceof Optional) {
                        result = ((Optional<?>) result).orElse(null);
                    }
                    int packetId = resultPacketId;
                    Object[] response = new Object[constant203];
                    response[constant77] = decryptString(constant18, constant147);
                    response[constant61] = requestId;
                    response[constant124] = decryptString(constant2, constant7 ^ constant45);
                    // Null results are written as JSONObject.NULL; anything else is turned into
                    // JSON by the method's converter.
                    response[constant112] = result != null ? method.getConverter().toJson(result) : JSONObject.NULL;
                    this.sendPacket(session, packetId, response);
                    break;
                }
                default:
                    break;
            }
            return;
        }
        Logger2.warn(decryptString(constant25, constant125 ^ constant89) + user + decryptString(constant172, constant5));
    }

    /**
     * Same as sendPacket except that the immediateResponse flag decides whether the packet is
     * immediate.
     */
    public void sendResponse(RemoteSession session, int packetId, Object... args) {
        this.sendMessage(session, immediateResponse != 0, packetId, args);
    }

    // Sends the queued payloads of one session, splitting the batch when it grows too large.
    private void flushBatch(RemoteSession session, JsonPayload[] batch, int fromIndex) {
        if (!((ServerConnector) this.plugin.getConnector()).isAuthenticated(session)) {
            return;
        }
        JSONObject json;
        // A batch of exactly singleCount entries is sent as its own object rather than wrapped in
        // an array.
        if (batch.length == singleCount) {
            json = batch[singleIndex].json;
        } else if (batch.length != fromIndex + remainderOffset) {
            json = new JSONObject();
            JSONArray array = new JSONArray();
            int size = baseOffset;
            for (int index = fromIndex; index < batch.length; index++) {
                JsonPayload payload = batch[index];
                // Every entry must belong to the target session; the constructor's task filters
                // per session, so a mismatch means a mixed batch and is rejected.
                if (!payload.session.equals(session)) {
                    throw new IllegalArgumentException(decryptString(constant29, constant33 ^ constant174)
                            + payload.session + decryptString(constant10 & constant104, constant183) + session);
                }
                // A single entry longer than maxItemSize is rejected outright rather than split.
                if (payload.length > maxItemSize) {
                    throw new IllegalArgumentException(decryptString(constant127, constant185)
                            + payload.length + decryptString(constant115, constant151 ^ constant138) + constant52);
                }
                // The running total starts at baseOffset and adds each entry's length field; the
                // first entry that would push it past maxBatchSize ends this batch.
                int newSize = size + payload.length;
                if (newSize > maxBatchSize) {
                    Logger2.info(decryptString(constant26, constant3 ^ constant72) + newSize
                            + decryptString(constant121 & constant195, constant60) + constant132
                            + decryptString(constant182, constant41 ^ constant171));
                    // The rest of the batch, from the overflowing entry on, is flushed by the
                    // recursive call before this array is sent, so the later part goes out first.
                    this.flushBatch(session, batch, index);
                    break;
                }
                size = newSize;
                array.put(payload.json);
            }
            // Nothing collected means nothing is sent, and the key is not added.
            if (array.length() == 0) {
                return;
            }
            json.put(decryptString(constant73 & constant118, constant42), array);
        } else {
            json = batch[fromIndex].json;
        }
        // The key is added to whichever object is sent, so a lone payload's own JSON object is
        // changed in place.
        json.put(decryptString(constant14 & constant150, constant68), Base64Util.encode(this.secretKey));
        this.sendJson(session, json);
    }

    /**
     * Sends the session's key, name, server name and the connector's exclusion flag straight away;
     * unauthenticated sessions get nothing.
     */
    public void sendSessionInfo(RemoteSession session) {
        ServerConnector connector = (ServerConnector) this.plugin.getConnector();
        if (!connector.isAuthenticated(session)) {
            return;
        }
        String serverName = connector.getServerName(session);
        JSONObject json = new JSONObject();
        json.put(decryptString(constant188, constant199), Base64Util.encode(this.secretKey));
        json.put(decryptString(constant164, constant149), constant9);
        json.put(decryptString(constant27 & constant175, constant82), session.getName());
        json.put(decryptString(constant85, constant24 ^ constant91), serverName);
        json.put(decryptString(constant176, constant16 ^ constant197), connector.isExcluded(serverName));
        this.sendJson(session, json);
    }

    // Call-site bootstrap that links to a static method of this class by name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageChannel.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 30, 67),
                            MessageChannel.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 30, 66) + name
                    + StringDecoder7.C("", (byte) 30, 67) + type.toString(), e);
        }
    }

    /**
     * Builds one packet from the id and key/value pairs, then decides where it goes: parked on the
     * session, sent at once, or queued for the flush task.
     */
    private void sendMessage(RemoteSession session, boolean immediate, int packetId, Object... args) {
        // Arguments must come in whole pairs; an odd tail is rejected before anything is built.
        if (args.length % pairSize != 0) {
            throw new IllegalArgumentException(decryptString(constant110, constant144 ^ constant111));
        }
        JSONObject json = new JSONObject();
        // Only immediate packets carry the key here; queued ones get it later in flushBatch.
        if (immediate) {
            json.put(decryptString(constant31, constant71 ^ constant12), Base64Util.encode(this.secretKey));
        }
        json.put(decryptString(constant83 & constant35, constant101), packetId);
        json.put(decryptString(constant56 & constant163, constant108), session.getName());
        // The index moves twice per pass, so each pass reads a String name at an even offset and
        // its value right after; a null value is stored as JSONObject.NULL so the field still
        // appears.
        for (int index = argStart; index < args.length; index++) {
            Object key = args[index++];
            if (!(key instanceof String)) {
                throw new IllegalArgumentException(decryptString(constant169 & constant19, constant141) + key);
            }
            Object value = args[index];
            json.put((String) key, value != null ? value : JSONObject.NULL);
        }

        ServerConnector connector = (ServerConnector) this.plugin.getConnector();
        String serverName = connector.getServerName(session);
        // A session with no server name, or on a server that is not excluded, has the packet
        // parked on its PENDING_MESSAGES attribute until onSessionChange handles it.
        if (serverName == null || !connector.isExcluded(serverName)) {
            // The attribute set is created on first use and holds two entry types: serialised
            // bytes for immediate packets and JSON objects for queued ones.
            Set set = this.plugin.getSessionRegistry().get(session)
                    .computeAttribute(MessageKey.PENDING_MESSAGES, key -> new LinkedHashSet<>());
            // Locks on the set itself, matching onSessionChange, so entries are not added while it
            // is being drained.
            synchronized (set) {
                if (immediate) {
                    byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
                    set.add(new PayloadHolder(session, bytes));
                } else {
                    set.add(new JsonPayload(session, json));
                }
            }
            return;
        }

        // On an excluded server only authenticated sessions are served; for anyone else the packet
        // is silently dropped.
        if (connector.isAuthenticated(session)) {
            if (immediate) {
                this.sendJson(session, json);
            } else {
                // Non-immediate packets wait for the flush task, which sends them in batches.
                synchronized (this.pendingMessages) {
                    this.pendingMessages.add(new JsonPayload(session, json));
                }
            }
        }
    }

    /**
     * The key may be set only once; a second call throws and leaves the first key in place. The
     * array is stored without copying, so later changes by the caller show up here.
     */
    public void setSecretKey(byte[] secretKey) {
        if (this.secretKey != null) {
            throw new IllegalStateException(decryptString(constant135, constant129 ^ constant32));
        }
        this.secretKey = secretKey;
    }

    /**
     * Lowest send step: every outgoing byte array goes through the messenger on the main channel
     * name together with channelKey.
     */
    private void sendRaw(RemoteSession session, byte[] data) {
        this.plugin.getMessenger().send(session, ChannelNames.MAIN, this.channelKey, data);
    }

    public MessageChannel(PluginHost plugin, Object channelKey) {
        this.plugin = plugin;
        this.channelKey = channelKey;
        // Starts with no delay and repeats every taskPeriodMillis milliseconds for the life of the
        // host scheduler.
        plugin.getScheduler().schedule(asyncFlush != 0, () -> {
            // Unlocked fast check; a packet added just after it is picked up on the next run.
            if (this.pendingMessages.isEmpty()) {
                return;
            }
            JsonPayload[] payloads;
            // The set is copied and cleared under one lock, so packets queued during sending land
            // in the next run rather than being lost or sent twice.
            synchronized (this.pendingMessages) {
                payloads = this.pendingMessages.toArray(new JsonPayload[emptyArraySize]);
                this.pendingMessages.clear();
            }
            if (payloads.length > 0) {
                // Payloads are grouped by session so that flushBatch gets one session's entries,
                // in their original order, per call.
                Set<RemoteSession> sessions = new HashSet<>();
                int length = payloads.length;
                for (int index = startIndex; index < length; index++) {
                    sessions.add(payloads[index].session);
                }
                for (RemoteSession session : sessions) {
                    this.flushBatch(session,
                            Arrays.stream(payloads)
                                    .filter(payload -> payload.session.equals(session))
                                    .toArray(size -> new JsonPayload[size]),
                            batchStart);
                }
            }
        }, 0L, taskPeriodMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Handles parked packets when a session's attributes change: they are either released or
     * discarded, and the attribute is removed in every path where a parked set exists.
     */
    public void onSessionChange(RemoteSession session, AttributeHolder holder) {
        if (holder.hasAttribute(MessageKey.PENDING_MESSAGES)) {
            ServerConnector connector = (ServerConnector) this.plugin.getConnector();
            // Sessions that are not authenticated or cannot connect lose their parked packets.
            if (!connector.isAuthenticated(session) || !connector.canConnect(session)) {
                holder.removeAttribute(MessageKey.PENDING_MESSAGES);
                return;
            }
            Set<?> set = (Set<?>) holder.getAttribute(MessageKey.PENDING_MESSAGES);
            if (set != null) {
                synchronized (set) {
                    // Checked again under the set's lock because sendMessage may add to the set
                    // while this runs.
                    if (connector.isAuthenticated(session) && connector.canConnect(session)) {
                        if (!set.isEmpty()) {
                            // Parked JSON packets join the shared queue so the flush task batches
                            // them; the lock on pendingMessages is nested inside the lock on the
                            // parked set.
                            synchronized (this.pendingMessages) {
                                set.stream()
                                        .filter(entry -> entry instanceof JsonPayload)
                                        .forEach(entry -> this.pendingMessages.add((JsonPayload) entry));
                            }
                            // Parked immediate packets are already serialised and are sent at
                            // once, so they can reach the session before the queued ones.
                            set.stream()
                                    .filter(entry -> entry instanceof PayloadHolder)
                                    .forEach(entry -> this.sendRaw(session, ((PayloadHolder) entry).data));
                        }
                        holder.removeAttribute(MessageKey.PENDING_MESSAGES);
                        return;
                    }
                    holder.removeAttribute(MessageKey.PENDING_MESSAGES);
                }
            }
        }
    }

    /**
     * Entry point for raw bytes from a session; every exception, including an index error on an
     * empty array, ends in the catch at the end and is logged, never rethrown.
     */
    public void onMessage(RemoteSession session, String user, byte[] data) {
        try {
            // The first and last bytes are compared before the bytes are decoded, so data that
            // fails this test is only logged at debug level.
            if (data[constant44] == constant38 && data[data.length - constant47] == constant51) {
                String message = new String(data, StandardCharsets.UTF_8);
                if (message.isEmpty()) {
                    return;
                }
                try {
                    // The first and last characters are checked again after UTF-8 decoding, and
                    // only then is the text parsed as JSON.
                    if (message.charAt(constant63) == constant201 && message.charAt(message.length() - constant57) == constant39) {
                        this.handleIncoming(session, user, message);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The message text is logged with one substring replaced by another before it is
                // written.
                Logger2.debug(decryptString(constant206, constant90 ^ constant119)
                        + message.replace(decryptString(constant165, constant200), decryptString(constant93, constant6 ^ constant126))
                        + decryptString(constant22 & constant11, constant159));
                return;
            }
            Logger2.debug(decryptString(constant106 & constant190, constant173));
        } catch (Exception e) {
            Logger2.error(decryptString(constant58, constant49), e);
        }
    }

    /**
     * Because T is erased, the cast does not check anything, so checked exceptions pass through
     * unwrapped; the RuntimeException return type lets callers write throw rethrow(e) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // All constants are computed here before any method can run, so decryptString calls made
        // later always see their final values.
        constant135 = Integer.reverse(0);
        constant129 = Long.reverse(-4332285782355821901L);
        constant32 = Long.reverse(432345564227567616L);
        constant44 = (0 >>> 104 | 0 << ~104 + 1) & ~0;
        constant38 = Integer.reverse(-570425344);
        constant47 = Integer.reverse(Integer.MIN_VALUE);
        constant51 = Integer.reverse(-1107296256);
        constant106 = Integer.reverse(Integer.MIN_VALUE);
        constant190 = Integer.reverse(-1);
        constant173 = Long.reverse(-4188170594279966029L);
        constant63 = (0 >>> 40 | 0 << -40) & ~0;
        constant201 = Integer.reverse(-570425344);
        constant57 = 4 >>> 162 | 4 << -162;
        constant39 = Integer.reverse(-1107296256);
        constant206 = Integer.reverse(1073741824);
        constant90 = Long.reverse(-4332285782355821901L);
        constant119 = Long.reverse(432345564227567616L);
        constant165 = Integer.reverse(-1073741824);
        constant200 = Long.reverse(-4188170594279966029L);
        constant93 = Integer.reverse(536870912);
        constant6 = Long.reverse(-4332285782355821901L);
        constant126 = Long.reverse(432345564227567616L);
        constant22 = Integer.reverse(-1610612736);
        constant11 = (-1 >>> 75 | -1 << -75) & ~0;
        constant159 = Long.reverse(-4188170594279966029L);
        constant58 = 1536 >>> 232 | 1536 << ~232 + 1;
        constant49 = Long.reverse(-4188170594279966029L);
        constant103 = (224 >>> 165 | 224 << -165) & ~0;
        constant30 = Long.reverse(-4332285782355821901L);
        constant67 = Long.reverse(432345564227567616L);
        constant25 = (4 >>> 95 | 4 << -95) & ~0;
        constant125 = Long.reverse(-4332285782355821901L);
        constant89 = Long.reverse(432345564227567616L);
        constant172 = Integer.reverse(-1879048192);
        constant5 = Long.reverse(-4188170594279966029L);
        constant128 = Integer.reverse(1342177280);
        constant114 = Long.reverse(-4332285782355821901L);
        constant139 = Long.reverse(432345564227567616L);
        constant177 = Integer.reverse(-805306368);
        constant148 = Long.reverse(-4332285782355821901L);
        constant84 = Long.reverse(432345564227567616L);
        constant122 = (12582912 >>> 212 | 12582912 << ~212 + 1) & ~0;
        constant17 = Long.reverse(-4332285782355821901L);
        constant94 = Long.reverse(432345564227567616L);
        constant161 = Integer.reverse(-1342177280);
        constant62 = Long.reverse(-4188170594279966029L);
        constant120 = (3584 >>> 104 | 3584 << -104) & ~0;
        constant192 = (-1 >>> 4 | -1 << ~4 + 1) & ~0;
        constant140 = Long.reverse(-4188170594279966029L);
        constant133 = Integer.reverse(-268435456);
        constant156 = Long.reverse(-4332285782355821901L);
        constant166 = Long.reverse(432345564227567616L);
        constant59 = 1073741824 >>> 186 | 1073741824 << ~186 + 1;
        constant198 = Long.reverse(-4332285782355821901L);
        constant102 = Long.reverse(432345564227567616L);
        constant186 = 17 >>> 0 | 17 << -0;
        constant116 = Long.reverse(-4188170594279966029L);
        constant145 = Integer.reverse(1207959552);
        constant167 = Long.reverse(-4332285782355821901L);
        constant13 = Long.reverse(432345564227567616L);
        constant170 = 0 >>> 142 | 0 << ~142 + 1;
        infoPacketId = Integer.reverse(0);
        constant179 = Integer.reverse(1610612736);
        constant113 = Integer.reverse(0);
        constant20 = Integer.reverse(-939524096);
        constant55 = Long.reverse(-4332285782355821901L);
        constant162 = Long.reverse(432345564227567616L);
        constant184 = Integer.reverse(Integer.MIN_VALUE);
        constant152 = Integer.reverse(Integer.MIN_VALUE);
        constant86 = 65536 >>> 79 | 65536 << -79;
        constant95 = (5 >>> 158 | 5 << ~158 + 1) & ~0;
        constant21 = -1 >>> 228 | -1 << ~228 + 1;
        constant168 = Long.reverse(-4188170594279966029L);
        constant53 = Integer.reverse(-1073741824);
        constant105 = Integer.reverse(536870912);
        constant155 = 672 >>> 101 | 672 << ~101 + 1;
        constant23 = Long.reverse(-4332285782355821901L);
        constant158 = Long.reverse(432345564227567616L);
        constant8 = Integer.reverse(-1610612736);
        enabledFlag = (134217728 >>> 219 | 134217728 << -219) & ~0;
        constant66 = (1408 >>> 166 | 1408 << -166) & ~0;
        constant76 = Long.reverse(-4188170594279966029L);
        constant191 = Integer.reverse(-402653184);
        constant87 = Integer.reverse(-1);
        constant143 = Long.reverse(-4188170594279966029L);
        constant79 = (100663296 >>> 214 | 100663296 << -214) & ~0;
        constant75 = Long.reverse(-4188170594279966029L);
        constant97 = (1073741830 >>> 30 | 1073741830 << -30) & ~0;
        constant4 = Long.reverse(-4188170594279966029L);
        constant54 = 27262976 >>> 212 | 27262976 << ~212 + 1;
        constant50 = Long.reverse(-4188170594279966029L);
        constant43 = (884736 >>> 47 | 884736 << ~47 + 1) & ~0;
        constant205 = Long.reverse(-4188170594279966029L);
        errorPacketId = (6144 >>> 170 | 6144 << -170) & ~0;
        constant134 = (16 >>> 34 | 16 << ~34 + 1) & ~0;
        constant98 = 0 >>> 41 | 0 << -41;
        constant146 = Integer.reverse(939524096);
        constant194 = Long.reverse(-4188170594279966029L);
        constant81 = (1073741824 >>> 126 | 1073741824 << -126) & ~0;
        constant64 = (16777216 >>> 183 | 16777216 << ~183 + 1) & ~0;
        constant48 = Integer.reverse(-1207959552);
        constant160 = Integer.reverse(-1);
        constant92 = Long.reverse(-4188170594279966029L);
        constant204 = Integer.reverse(-1073741824);
        constant131 = Integer.reverse(2013265920);
        constant107 = Long.reverse(-4188170594279966029L);
        constant153 = 32505856 >>> 52 | 32505856 << ~52 + 1;
        constant202 = Long.reverse(-4332285782355821901L);
        constant99 = Long.reverse(432345564227567616L);
        constant142 = Integer.reverse(67108864);
        constant1 = Long.reverse(-4332285782355821901L);
        constant80 = Long.reverse(432345564227567616L);
        resultPacketId = Integer.reverse(1610612736);
        constant203 = (32768 >>> 173 | 32768 << -173) & ~0;
        constant77 = (0 >>> 15 | 0 << -15) & ~0;
        constant18 = Integer.reverse(-2080374784);
        constant147 = Long.reverse(-4188170594279966029L);
        constant61 = (16 >>> 196 | 16 << -196) & ~0;
        constant124 = Integer.reverse(1073741824);
        constant2 = Integer.reverse(1140850688);
        constant7 = Long.reverse(-4332285782355821901L);
        constant45 = Long.reverse(432345564227567616L);
        constant112 = Integer.reverse(-1073741824);
        immediateResponse = Integer.reverse(0);
        immediateSend = Integer.reverse(Integer.MIN_VALUE);
        constant188 = Integer.reverse(-1006632960);
        constant199 = Long.reverse(-4188170594279966029L);
        constant164 = -2147483644 >>> 157 | -2147483644 << ~157 + 1;
        constant149 = Long.reverse(-4188170594279966029L);
        constant9 = -1 >>> 125 | -1 << ~125 + 1;
        constant27 = (1212416 >>> 47 | 1212416 << -47) & ~0;
        constant175 = Integer.reverse(-1);
        constant82 = Long.reverse(-4188170594279966029L);
        constant85 = -1073741820 >>> 189 | -1073741820 << -189;
        constant24 = Long.reverse(-4332285782355821901L);
        constant91 = Long.reverse(432345564227567616L);
        constant176 = Integer.reverse(-469762048);
        constant16 = Long.reverse(-4332285782355821901L);
        constant197 = Long.reverse(432345564227567616L);
        pairSize = Integer.reverse(1073741824);
        constant110 = Integer.reverse(335544320);
        constant144 = Long.reverse(-4332285782355821901L);
        constant111 = Long.reverse(432345564227567616L);
        constant31 = Integer.reverse(-1811939328);
        constant71 = Long.reverse(-4332285782355821901L);
        constant12 = Long.reverse(432345564227567616L);
        constant83 = Integer.reverse(1409286144);
        constant35 = -1 >>> 94 | -1 << ~94 + 1;
        constant101 = Long.reverse(-4188170594279966029L);
        constant56 = Integer.reverse(-738197504);
        constant163 = -1 >>> 156 | -1 << ~156 + 1;
        constant108 = Long.reverse(-4188170594279966029L);
        argStart = Integer.reverse(0);
        constant169 = Integer.reverse(872415232);
        constant19 = (-1 >>> 108 | -1 << ~108 + 1) & ~0;
        constant141 = Long.reverse(-4188170594279966029L);
        singleCount = Integer.reverse(Integer.MIN_VALUE);
        singleIndex = 0 >>> 209 | 0 << ~209 + 1;
        remainderOffset = Integer.reverse(Integer.MIN_VALUE);
        baseOffset = 0 >>> 189 | 0 << -189;
        constant29 = Integer.reverse(-1275068416);
        constant33 = Long.reverse(-4332285782355821901L);
        constant174 = Long.reverse(432345564227567616L);
        constant10 = Integer.reverse(1946157056);
        constant104 = Integer.reverse(-1);
        constant183 = Long.reverse(-4188170594279966029L);
        maxItemSize = Integer.reverse(1048576);
        constant127 = (12032 >>> 40 | 12032 << -40) & ~0;
        constant185 = Long.reverse(-4188170594279966029L);
        constant115 = (3072 >>> 102 | 3072 << -102) & ~0;
        constant151 = Long.reverse(-4332285782355821901L);
        constant138 = Long.reverse(432345564227567616L);
        constant52 = 1024 >>> 63 | 1024 << -63;
        maxBatchSize = (1 >>> 53 | 1 << -53) & ~0;
        constant26 = Integer.reverse(-1946157056);
        constant3 = Long.reverse(-4332285782355821901L);
        constant72 = Long.reverse(432345564227567616L);
        constant121 = (102400 >>> 107 | 102400 << ~107 + 1) & ~0;
        constant195 = (-1 >>> 121 | -1 << -121) & ~0;
        constant60 = Long.reverse(-4188170594279966029L);
        constant132 = Integer.reverse(1048576);
        constant182 = Integer.reverse(-872415232);
        constant41 = Long.reverse(-4332285782355821901L);
        constant171 = Long.reverse(432345564227567616L);
        constant73 = Integer.reverse(738197504);
        constant118 = Integer.reverse(-1);
        constant42 = Long.reverse(-4188170594279966029L);
        constant14 = Integer.reverse(-1409286144);
        constant150 = Integer.reverse(-1);
        constant68 = Long.reverse(-4188170594279966029L);
        emptyArraySize = Integer.reverse(0);
        startIndex = Integer.reverse(0);
        batchStart = Integer.reverse(0);
        decodedCount = Integer.reverse(1811939328);
        encodedCount = (27648 >>> 201 | 27648 << -201) & ~0;
        stringLimit = (131072 >>> 70 | 131072 << -70) & ~0;
        // Both string arrays must exist before initStringTables fills one and before any
        // decryptString call reads them; their sizes come from values computed just above.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStringTables();
        // Copied last, after the tables are built, into the only final int field set here.
        limitCopy = stringLimit;
    }
}
