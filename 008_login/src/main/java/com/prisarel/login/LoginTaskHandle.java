/*
 * Exchanges JSON messages with a peer over a per-LoginSession3 messaging channel, authenticating
 * them with a shared session key. Outgoing messages enter through sendMessage (immediate) or
 * queueMessage (batched) and pass through dispatch. Dispatch either writes them out via
 * sendJson/sendBytes, adds them to pendingMessages for the 200 ms flush task that groups them per
 * session in flushBatch, or, when the session's server is unknown or unsupported, parks them in
 * the player data until restorePending replays them. Incoming bytes reach onReceive, which passes
 * JSON objects to handleResponse for handshake acknowledgements (type 0) and remote API calls
 * (type 6). handleResponse drops every message while setSessionKey has not been called. Text
 * constants come from a table that is decrypted lazily and reached through cached call sites.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONException;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginTaskHandle {

    // Key passed to every string call site.
    private static final long STRING_KEY = Long.reverse(8127153368160422231L);
    /**
     * flushBatch applies this limit twice: to each single payload's size and to the running total
     * of one batch array. The sizes come from JsonPayload.size.
     */
    private static final int MAX_PAYLOAD_SIZE = 2048;
    /**
     * Period of the repeating flush task scheduled in the constructor. A queued message waits at
     * most about one period before it is batched and sent.
     */
    private static final long FLUSH_PERIOD_MILLIS = 200L;

    /**
     * Plain-text cache filled on first use by a(). A null slot means the entry has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 cipher texts written by initStringTable. Each site method reads a fixed index from 0
     * to 53.
     */
    private static String[] encryptedStrings;

    /**
     * Source of the API session, per-player data, scheduler and messenger used throughout.
     */
    private final BitMaskConstants2 plugin;

    /**
     * Non-immediate messages for sessions that have a channel and a supported server. The
     * LinkedHashSet keeps insertion order, so the flush task sends them in the order they were
     * queued. dispatch, restorePending and the flush task all synchronize on this set itself.
     */
    private final Set<JsonPayload> pendingMessages = new LinkedHashSet<>();
    /**
     * Handle returned by the scheduler. cancelScheduler is the only place that stops it.
     */
    private final SchedulerTask2 flushTask;
    /**
     * Passed unchanged to the messenger on every send.
     */
    private final Object owner;
    /**
     * Set once by setSessionKey. Outgoing messages carry it TextCodec-encoded, and incoming
     * messages are accepted only if their decoded copy matches it byte for byte.
     */
    private byte[] sessionKey;

    static {
        // Both arrays must exist before initStringTable runs, because it writes into
        // encryptedStrings. Running this at class load means the table is filled before any call
        // site can reach a().
        decryptedStrings = new String[54];
        encryptedStrings = new String[54];
        initStringTable();
    }

    public void queueMessage(LoginSession3 session, int type, Object... args) {
        // The false flag routes the message to a flush batch, which adds the key once per
        // envelope. If the server is unsupported, the message is parked as a JSON object instead.
        dispatch(session, false, type, args);
    }

    // Fills the encrypted string table used by a(int, long).
    private static void initStringTable() {
        try {
            // The key for this cipher is the XOR of two constants. It is split into eight bytes
            // the same way a() splits its own key.
            long toDecrypt = -1544090273694444723L ^ 0xd20d316f8805e2cfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Big-endian split: byte 0 is the top eight bits. For position i, shifting left by 8*i
            // drops the higher bytes and >>> 56 keeps the next one. For example, position 1 yields
            // bits 55 to 48.
            keyBytes[0] = (byte) ((int) (toDecrypt >>> 56));
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) ((int) ((toDecrypt << (index * 8)) >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, matching the setup in
            // a().
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[36] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[37] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[39] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[40] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[41] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[42] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[43] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[44] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[45] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[46] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[47] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[48] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[49] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[50] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[51] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[52] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[53] = StringDecoder7.E("", (byte) 29, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[36] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[37] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[39] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[40] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[41] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[42] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[43] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[44] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[45] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[46] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[47] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[48] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[49] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[50] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[51] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[52] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[53] = StringDecoder7.E("", (byte) 29, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 29, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 29, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Checked crypto exceptions leave unchanged through rethrow. Because this runs in the
            // static initializer, a failure makes class initialization fail.
            throw rethrow(e);
        }
    }

    public void setSessionKey(byte[] key) {
        // A second call throws even if it passes the same key. The array is stored by reference,
        // so later changes to it by the caller are visible here.
        if (this.sessionKey != null) {
            throw new IllegalStateException(siteString0(0, STRING_KEY));
        }
        this.sessionKey = key;
    }

    /**
     * Skips the support check that dispatch makes and sends directly whenever a channel exists.
     * The JSON carries the encoded session key, a constant -1, the player name, the server id and
     * whether that server is supported.
     */
    public void sendHandshake(LoginSession3 session) {
        ApiSession api = (ApiSession) this.plugin.getApiSession();
        // Without a channel the handshake is dropped silently. Nothing is queued for later.
        if (!api.hasChannel(session)) {
            return;
        }
        String serverId = api.getServerId(session);
        JSONObject json = new JSONObject();
        json.put(siteString1(35, STRING_KEY), TextCodec.encode(this.sessionKey));
        json.put(siteString2(36, STRING_KEY), -1);
        json.put(siteString3(37, STRING_KEY), session.getName());
        json.put(siteString4(38, STRING_KEY), serverId);
        json.put(siteString5(39, STRING_KEY), api.isServerSupported(serverId));
        sendJson(session, json);
    }

    public void sendMessage(LoginSession3 session, int type, Object... args) {
        // The true flag makes the message carry the session key itself. It is then written at
        // once, or parked as pre-serialized bytes if the server is unsupported.
        dispatch(session, true, type, args);
    }

    public void cancelScheduler() {
        // Messages still in pendingMessages after this call are not sent by the flush task any
        // more.
        this.flushTask.cancel();
    }

    private void dispatch(LoginSession3 session, boolean immediate, int type, Object... args) {
        // An odd count is rejected before any JSON is built, so nothing partial is sent or parked.
        if (args.length % 2 != 0) {
            throw new IllegalArgumentException(siteString6(40, STRING_KEY));
        }
        JSONObject json = new JSONObject();
        if (immediate) {
            // Immediate messages carry the key in each message. Queued ones get it once on the
            // batch envelope in flushBatch.
            json.put(siteString7(41, STRING_KEY), TextCodec.encode(this.sessionKey));
        }
        json.put(siteString8(42, STRING_KEY), type);
        json.put(siteString9(43, STRING_KEY), session.getName());
        // args alternate between key and value
        for (int index = 0; index < args.length; index++) {
            // The post-increment reads the key and moves index onto its value, and the loop's own
            // increment then skips past that value, so each pass consumes one pair. For example,
            // args {"id", 5, "note", null} yields id=5 and note=JSONObject.NULL.
            Object key = args[index++];
            if (!(key instanceof String)) {
                // A non-String key aborts the whole call, so pairs already put are discarded with
                // the JSON object.
                throw new IllegalArgumentException(siteString10(44, STRING_KEY) + key);
            }
            Object value = args[index];
            // Null values become JSONObject.NULL so the key is written as an explicit JSON null.
            json.put((String) key, value != null ? value : JSONObject.NULL);
        }
        ApiSession api = (ApiSession) this.plugin.getApiSession();
        String serverId = api.getServerId(session);
        // Parked when the session has no server id yet or its server is unsupported. The
        // per-player set is created on first need and locked because restorePending drains it
        // under the same lock.
        if (serverId == null || !api.isServerSupported(serverId)) {
            Set pending = this.plugin.getPlayerData().get(session)
                    .computeIfAbsent(ConfigKeys.PENDING_MESSAGES, key -> new LinkedHashSet<>());
            synchronized (pending) {
                if (immediate) {
                    // Serialized now, including the key field, and later sent as raw bytes by
                    // restorePending.
                    byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
                    pending.add(new EncodedPayload(session, bytes));
                } else {
                    // Kept as a JSON object so that restorePending can move it into a normal flush
                    // batch.
                    pending.add(new JsonPayload(session, json));
                }
            }
        } else if (api.hasChannel(session)) {
            if (immediate) {
                sendJson(session, json);
            } else {
                // Shares its lock with the flush task's snapshot-and-clear, so a message is either
                // taken by the current flush or left for the next one.
                synchronized (this.pendingMessages) {
                    this.pendingMessages.add(new JsonPayload(session, json));
                }
            }
        }
    }

    /**
     * Replays messages that dispatch parked in the registry while the session's server was unknown
     * or unsupported. If the channel is missing or not ready, the parked messages are discarded
     * instead.
     */
    public void restorePending(LoginSession3 session, AuthRegistry registry) {
        if (registry.has(ConfigKeys.PENDING_MESSAGES)) {
            ApiSession api = (ApiSession) this.plugin.getApiSession();
            if (!api.hasChannel(session) || !api.isChannelReady(session)) {
                // Discarding rather than keeping avoids replaying messages into a session that
                // cannot receive them.
                registry.remove(ConfigKeys.PENDING_MESSAGES);
                return;
            }
            Set set = (Set) registry.get(ConfigKeys.PENDING_MESSAGES);
            if (set != null) {
                synchronized (set) {
                    // Checked again under the lock because the channel state may change between
                    // the first check and acquiring the lock.
                    if (!api.hasChannel(session) || !api.isChannelReady(session)) {
                        registry.remove(ConfigKeys.PENDING_MESSAGES);
                        return;
                    }
                    if (!set.isEmpty()) {
                        synchronized (this.pendingMessages) {
                            // JSON payloads join the next flush batch, while EncodedPayload bytes
                            // below go out right away. This means parked immediate messages can
                            // arrive before parked queued ones that were stored earlier.
                            set.stream()
                                    .filter(item -> item instanceof JsonPayload)
                                    .forEach(item -> this.pendingMessages.add((JsonPayload) item));
                        }
                        set.stream()
                                .filter(item -> item instanceof EncodedPayload)
                                .forEach(item -> sendBytes(session, ((EncodedPayload) item).payload));
                    }
                    // Removed after replay whether the set was empty or not, so the same messages
                    // are not replayed twice.
                    registry.remove(ConfigKeys.PENDING_MESSAGES);
                }
            }
        }
    }

    // Links a string call site to a(int, long), which is looked up by name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // The found static method is adapted with asType to the requested type and wrapped in
            // a MutableCallSite. CallSiteCache.site then checks that the target type equals the
            // type it asked for.
            return new MutableCallSite(lookup.findStatic(LoginTaskHandle.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 47, 67), LoginTaskHandle.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup failure is wrapped with the site name and type in the message, so the
            // cause stays attached.
            throw new RuntimeException(StringDecoder7.B("", (byte) 47, 66) + name + StringDecoder7.B("", (byte) 47, 66) + methodType.toString(), e);
        }
    }

    /**
     * Handles one inbound JSON message after onReceive has checked its braces. It authenticates
     * the message by key and player name and then acts on its type field.
     */
    private void handleResponse(LoginSession3 session, String channel, String body) {
        JSONObject json = new JSONObject(body);
        // Messages arriving before setSessionKey, or without a key field, are logged and ignored.
        if (this.sessionKey == null || !json.has(siteString11(7, STRING_KEY))) {
            ErrorLogger.warn(siteString37(8, STRING_KEY) + channel + siteString38(9, STRING_KEY));
            return;
        }
        byte[] receivedKey = TextCodec.decode(json.getString(siteString12(10, STRING_KEY)).getBytes(StandardCharsets.UTF_8));
        // A key mismatch is logged with the channel and dropped. No error reply is sent.
        if (!Arrays.equals(receivedKey, this.sessionKey)) {
            ErrorLogger.warn(siteString13(11, STRING_KEY) + channel + siteString14(12, STRING_KEY));
            return;
        }
        String name = json.getString(siteString15(13, STRING_KEY));
        if (!session.getName().equals(name)) {
            // A player-name mismatch throws, and the outer catch in onReceive logs it as an error.
            throw new IllegalArgumentException(siteString16(14, STRING_KEY) + session.getName() + siteString17(15, STRING_KEY) + name);
        } else {
            switch (json.getInt(siteString18(16, STRING_KEY))) {
                case 0:
                    int subType = 0;
                    // A missing subtype defaults to 0, so a bare acknowledgement still takes the
                    // key-sending branch.
                    if (json.has(siteString19(17, STRING_KEY))) {
                        subType = json.getInt(siteString20(18, STRING_KEY));
                    }
                    switch (subType) {
                        case 0:
                            byte[] keyBytes = AccessChecker.getKeyBytes();
                            String keyId = AccessChecker.getKeyId();
                            // A reply is sent only when AccessChecker provides both the key bytes
                            // and the key id. It is a type 0 message with three pairs: a constant
                            // 1, the id, and the encoded bytes.
                            if (keyBytes != null && keyId != null) {
                                LoginTaskHandle taskHandle = ((ApiSession) this.plugin.getApiSession()).getTaskHandle();
                                Object[] args = new Object[6];
                                args[0] = siteString21(19, STRING_KEY);
                                args[1] = 1;
                                args[2] = siteString22(20, STRING_KEY);
                                args[3] = keyId;
                                args[4] = siteString23(21, STRING_KEY);
                                args[5] = TextCodec.encode(keyBytes);
                                taskHandle.sendMessage(session, 0, args);
                            }
                            break;
                        default:
                            break;
                    }
                    // Marked done after the subtype branch whether or not a reply was sent.
                    this.plugin.getPlayerData().get(session).set(ConfigKeys.HANDSHAKE_DONE, Boolean.valueOf(true));
                    break;
                case 6: {
                    // Type 6 is a remote call. The reply echoes requestId so the peer can match
                    // it, and a method id that MethodRegistry does not know is only logged, with
                    // no reply.
                    long requestId = json.getLong(siteString24(22, STRING_KEY));
                    int methodId = json.getInt(siteString25(23, STRING_KEY));
                    MethodRegistry method = MethodRegistry.byId(methodId);
                    if (method == null) {
                        ErrorLogger.debug(siteString26(24, STRING_KEY) + requestId + siteString27(25, STRING_KEY) + methodId + siteString28(26, STRING_KEY) + requestId);
                        break;
                    }
                    Object[] arguments = method.parseArguments(json.getJSONArray(siteString29(27, STRING_KEY)));
                    Object result;
                    try {
                        result = method.invoke(nLoginAPI.getApi(), arguments);
                    } catch (Exception e) {
                        String message = e.getMessage();
                        Object[] errorArgs = new Object[4];
                        errorArgs[0] = siteString30(28, STRING_KEY);
                        errorArgs[1] = requestId;
                        errorArgs[2] = siteString31(29, STRING_KEY);
                        errorArgs[3] = message != null ? message : siteString32(30, STRING_KEY);
                        queueMessage(session, 6, errorArgs);
                        ErrorLogger.error(siteString33(31, STRING_KEY) + method + siteString34(32, STRING_KEY) + requestId, e);
                        break;
                    }
                    // An Optional result is unwrapped, and an empty one becomes null, which is
                    // sent as JSONObject.NULL below.
                    if (result instanceof Optional) {
                        result = ((Optional) result).orElse(null);
                    }
                    Object[] resultArgs = new Object[4];
                    resultArgs[0] = siteString35(33, STRING_KEY);
                    resultArgs[1] = requestId;
                    resultArgs[2] = siteString36(34, STRING_KEY);
                    resultArgs[3] = result != null ? method.getSerializer().serialize(result) : JSONObject.NULL;
                    // A successful result is sent immediately, unlike the batched error reply
                    // above.
                    sendMessage(session, 6, resultArgs);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Sends payloads[start..] for one session as a single envelope. When the total would exceed
     * MAX_PAYLOAD_SIZE, it splits the batch by recursing from the first payload that does not fit.
     */
    private void flushBatch(LoginSession3 session, JsonPayload[] payloads, int start) {
        JSONObject json;
        if (!((ApiSession) this.plugin.getApiSession()).hasChannel(session)) {
            return;
        }
        // A single payload, or only the last one left, is sent as is without an array wrapper and
        // skips the session and size checks. The key is then put into that payload's own
        // JSONObject.
        if (payloads.length == 1) {
            json = payloads[0].json;
        } else if (payloads.length == start + 1) {
            json = payloads[start].json;
        } else {
            json = new JSONObject();
            JSONArray array = new JSONArray();
            int batchSize = 0;
            for (int index = start; index < payloads.length; index++) {
                JsonPayload payload = payloads[index];
                // Every payload in a batch must belong to the target session, because the envelope
                // is sent to that session only.
                if (!payload.session.equals(session)) {
                    throw new IllegalArgumentException(siteString39(45, STRING_KEY) + payload.session + siteString40(46, STRING_KEY) + session);
                }
                // A single payload over the limit could never fit in any batch, so it fails the
                // whole flush instead of looping.
                if (payload.size > MAX_PAYLOAD_SIZE) {
                    throw new IllegalArgumentException(siteString41(47, STRING_KEY) + payload.size + siteString42(48, STRING_KEY) + MAX_PAYLOAD_SIZE);
                }
                int newSize = batchSize + payload.size;
                // The recursive call sends the rest before this call sends its own array, so later
                // messages leave first. For example, with sizes 1500, 800 and 300, the first 1500
                // is added, 1500 + 800 > 2048 triggers recursion from index 1, 800 + 300 = 1100 is
                // sent, and then the 1500 array follows.
                if (newSize > MAX_PAYLOAD_SIZE) {
                    // the rest goes out as a separate batch
                    ErrorLogger.info(siteString43(49, STRING_KEY) + newSize + siteString44(50, STRING_KEY) + MAX_PAYLOAD_SIZE + siteString45(51, STRING_KEY));
                    flushBatch(session, payloads, index);
                    break;
                }
                batchSize = newSize;
                array.put(payload.json);
            }
            // If no payload was collected, nothing is sent.
            if (array.length() == 0) {
                return;
            }
            json.put(siteString46(52, STRING_KEY), array);
        }
        // The key is added once per envelope, which is why queued messages are built without it in
        // dispatch.
        json.put(siteString47(53, STRING_KEY), TextCodec.encode(this.sessionKey));
        sendJson(session, json);
    }

    public LoginTaskHandle(BitMaskConstants2 plugin, Object owner) {
        this.plugin = plugin;
        this.owner = owner;
        // Starts a repeating task with no initial delay. Each tick drains pendingMessages and
        // sends one batch per session.
        flushTask = plugin.getScheduler().schedule(true, () -> {
            // An unlocked emptiness check skips the lock on idle ticks. A message added during
            // this check just waits for the next tick.
            if (this.pendingMessages.isEmpty()) {
                return;
            }
            JsonPayload[] payloads;
            synchronized (this.pendingMessages) {
                // Snapshot and clear happen under the same lock that dispatch and restorePending
                // use, so each queued message is taken exactly once.
                payloads = this.pendingMessages.toArray(new JsonPayload[0]);
                this.pendingMessages.clear();
            }
            if (payloads.length > 0) {
                // Sessions are collected in a HashSet, so the order across sessions is
                // unspecified. Within one session, the stream filter keeps the queue order of the
                // snapshot array.
                Set<LoginSession3> sessions = new HashSet<>();
                for (JsonPayload payload : payloads) {
                    sessions.add(payload.session);
                }
                for (LoginSession3 session : sessions) {
                    flushBatch(session, Arrays.stream(payloads).filter(payload -> payload.session.equals(session)).toArray(size -> new JsonPayload[size]), 0);
                }
            }
        }, 0L, FLUSH_PERIOD_MILLIS, TimeUnit.MILLISECONDS);
    }

    // Resolved by name from bootstrap; decrypts and caches one entry of the string table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is mixed again before use, so the value passed by the site methods is never used
        // directly as the cipher key.
        long derivedKey = key ^ 0x43L ^ 0xd20d316f8805e2cfL;
        // Caches per index, so each entry is decrypted at most once per thread that finds the slot
        // empty. A concurrent first use may decrypt twice, and the later write replaces the
        // earlier one.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory is reported as an unchecked
                // exception, so call sites need not handle it.
                throw new RuntimeException(StringDecoder7.F("", (byte) 31, 70));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian eight-byte split as initStringTable. Position 1 takes bits 55 to 48,
            // and position 7 takes the lowest byte.
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) ((int) ((derivedKey << (position * 8)) >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 entry is decoded, decrypted in mode 2 (Cipher.DECRYPT_MODE) with a zero
            // IV, and read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private void sendBytes(LoginSession3 session, byte[] data) {
        // The single exit for all outgoing data. Every send goes through the messenger in OUTGOING
        // mode with this instance's owner.
        this.plugin.getMessenger().send(session, AuthMode.OUTGOING, this.owner, data);
    }

    private void sendJson(LoginSession3 session, JSONObject json) {
        // JSON is serialized as UTF-8, the same encoding onReceive uses to read replies.
        sendBytes(session, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Accepts raw channel bytes and forwards data that starts with '{' and ends with '}' to
     * handleResponse. Every failure is logged here and never thrown to the caller.
     */
    public void onReceive(LoginSession3 session, String channel, byte[] data) {
        try {
            // An empty array makes data[0] throw, and the outer catch logs it as an error.
            if (data[0] == '{' && data[data.length - 1] == '}') {
                String text = new String(data, StandardCharsets.UTF_8);
                if (text.isEmpty()) {
                    return;
                }
                try {
                    if (text.charAt(0) == '{' && text.charAt(text.length() - 1) == '}') {
                        handleResponse(session, channel, text);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ErrorLogger.debug(siteString48(2, STRING_KEY) + text.replace(siteString49(3, STRING_KEY), siteString50(4, STRING_KEY)) + siteString51(5, STRING_KEY));
                return;
            }
            // Data that is not framed by braces is only logged at debug level and otherwise
            // ignored.
            ErrorLogger.debug(siteString52(1, STRING_KEY));
        } catch (Exception e) {
            // Catches exceptions from handleResponse too, such as the player-name mismatch, so one
            // bad message does not reach the channel listener.
            ErrorLogger.error(siteString53(6, STRING_KEY), e);
        }
    }

    /**
     * The cast is erased at runtime, so a checked Throwable leaves unchanged. Callers write "throw
     * rethrow(e)" so the compiler sees the statement end in a throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Resolves table index p0 through call-site cell 0. The first use links the site through
     * bootstrapHandle, and a LinkageError during linking is stored so every later call rethrows it
     * instead of retrying.
     */
    private static String siteString0(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(0);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, so the argument types and the
            // String cast must match stringSiteType.
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all 54 site methods. A
     * ReflectiveOperationException is turned into a matching LinkageError by CallSiteCache.failure
     * before it is stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cells = CallSiteCache.cells.get(1);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginTaskHandle.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cells = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e2) {
                cells = CallSiteCache.keep(1, null, e2);
            }
        }
        return (MethodHandle) cells.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the same shape as bootstrap, so findStatic can match it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, the type of a(). CallSiteCache.site checks the linked target against this
     * exact type.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2 because cell 1 holds the bootstrap handle. Each siteStringN with N of at least 1
     * uses cell N+1, while the int argument is the table index, which follows no such rule.
     */
    private static String siteString1(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(2);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString2(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(3);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString3(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(4);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString4(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(5);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString5(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(6);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString6(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(7);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString7(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(8);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString8(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(9);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString9(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(10);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString10(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(11);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString11(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(12);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString12(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(13);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString13(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(14);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString14(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(15);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString15(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(16);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString16(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(17);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString17(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(18);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString18(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(19);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString19(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(20);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString20(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(21);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString21(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(22);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString22(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(23);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString23(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(24);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString24(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(25);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString25(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(26);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString26(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(27);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString27(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(28);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString28(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(29);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString29(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(30);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString30(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(31);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString31(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(32);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString32(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(33);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString33(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(34);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString34(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(35);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString35(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(36);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString36(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(37);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(37, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString37(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(38);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(38, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString38(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(39);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(39, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString39(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(40);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(40, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(40, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString40(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(41);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(41, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(41, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString41(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(42);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(42, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(42, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString42(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(43);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(43, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(43, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString43(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(44);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(44, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(44, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString44(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(45);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(45, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(45, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString45(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(46);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(46, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(46, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString46(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(47);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(47, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(47, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString47(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(48);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(48, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(48, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString48(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(49);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(49, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(49, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString49(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(50);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(50, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(50, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString50(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(51);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(51, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(51, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString51(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(52);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(52, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(52, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString52(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(53);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(53, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(53, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Uses cell 54, the last of the 55 slots.
     */
    private static String siteString53(int p0, long p1) {
        CallSiteCache cells = CallSiteCache.cells.get(54);
        if (cells == null) {
            try {
                cells = CallSiteCache.keep(54, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cells = CallSiteCache.keep(54, null, e);
            }
        }
        try {
            return (String) ((CallSite) cells.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, one slot per call site, so
     * linking is attempted once per slot.
     */
    private static final class CallSiteCache {
        /**
         * 55 slots: 54 string sites plus the bootstrap handle in slot 1.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(55);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object obj, LinkageError e) {
            this.value = obj;
            this.error = e;
        }

        static CallSiteCache keep(int i, Object obj, LinkageError e) {
            // compareAndSet lets only the first of several racing threads store its entry. Every
            // caller then returns the slot's current entry, so all threads use the same site.
            cells.compareAndSet(i, null, new CallSiteCache(obj, e));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                // A stored failure is thrown again on every use.
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result is accepted only if it is a
         * CallSite whose target type equals the requested type in args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object call = bootstrap.invokeWithArguments(args);
                if (!(call instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite) call).getTarget().type().equals(args[2])) {
                    return call;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                // Errors pass through unchanged, and any other throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError a linker would raise. An existing
         * LinkageError cause is returned directly, and otherwise the type is chosen by exception
         * class, falling back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError ret = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                ret = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                ret = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                ret = new NoSuchFieldError(error.getMessage());
            }
            ret.initCause(error.getCause() == null ? error : error.getCause());
            return ret;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, used so site calls propagate the target's
         * exceptions unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable ret) throws T {
            throw (T) ret;
        }
    }
}
