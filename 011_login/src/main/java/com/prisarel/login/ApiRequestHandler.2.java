package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

// Sends API requests as JSON plugin messages and periodically flushes queued messages per player.
public class ApiRequestHandler {

    private final CredentialStore packetConfig;
    private final Set<JsonMessage> pendingPackets = new LinkedHashSet<>();
    private static int retryCount;
    private static int batchCapacity;
    private static long flushPeriod;
    private final PluginContext context;
    private final Object host;
    private byte[] buffer;

    private static int serverKeyIndex;
    private static long typeKeySeed;
    private static long payloadKeySeedA;
    private static int errorPrefixIndex;
    private static long errorPrefixSeedA;
    private static int userKeyIndexA;
    private static int nameKeyIndexA;
    private static String[] stringCache;
    private static long serverKeySeedA;
    private static long nameKeySeed;
    private static long serverKeySeedB;
    private static int logArgCount;
    private static long nullMessageSeedA;
    private static long keySeed;
    private static int firstIndex;
    private static long errorPrefixSeedB;
    private static int payloadKeyIndex;
    private static int slot;
    private static int userKeyIndexB;
    private static long nullMessageSeedB;
    private static long payloadKeySeedB;
    private static long userKeySeed;
    private static int nameKeyIndexB;
    private static long baseSeed;
    private static int nullMessageIndex;
    private static int messageType;
    private static long mixSeed;
    private static int asyncFlag = (2048 >>> 11 | 2048 << -11) & ~0;
    private static int typeKeyIndex;

    /**
     * Builds one JSON message with five fields for this player and sends it at once, bypassing the
     * queue.
     */
    public void sendServerRequest(PlayerConnection player, ServerConnection2 server, String packetType) {
        ServerConnectHandler handler = (ServerConnectHandler) context.getConnectionState();
        // A null type fails before any JSON is built or sent.
        if (packetType == null) {
            throw new IllegalStateException(decryptNullMessage(nullMessageIndex, nullMessageSeedA ^ nullMessageSeedB));
        }
        JSONObject json = new JSONObject();
        // The byte buffer is Base64-encoded so the binary data fits in a JSON string value.
        json.put(decryptPayloadKey(payloadKeyIndex, payloadKeySeedA ^ payloadKeySeedB), Base64Codec.encodeBase64(buffer));
        json.put(decryptTypeKey(typeKeyIndex, typeKeySeed), messageType);
        json.put(decryptNameKey(nameKeyIndexA & nameKeyIndexB, nameKeySeed), player.getName());
        json.put(decryptServerKey(serverKeyIndex, serverKeySeedA ^ serverKeySeedB), packetType);
        json.put(decryptUserKey(userKeyIndexA & userKeyIndexB, userKeySeed), handler.isIgnoredServer(server, packetType));
        // A send failure is logged, not rethrown; the full stack trace is written only when
        // Logger3 is enabled.
        try {
            sendJson(player, json);
        } catch (Exception e) {
            if (Logger3.isEnabled()) {
                Logger3.logException(e);
            }
            Logger3.warn(decryptErrorPrefix(errorPrefixIndex, errorPrefixSeedA ^ errorPrefixSeedB) + e.getMessage(), new Object[logArgCount]);
        }
    }

    public void flush() {
        // This does not send queued messages; it only calls clear() on the handle returned by
        // schedule().
        packetConfig.clear();
    }

    private void sendBytes(PlayerConnection player, byte[] data) {
        context.getCurrentTask().sendPluginMessage(player, Channel2.PRIMARY, host, data);
    }

    public ApiRequestHandler(PluginContext context, Object host) {
        this.context = context;
        this.host = host;
        // Periodically sends the queued messages, grouped by the player they belong to.
        this.packetConfig = context.getScheduler(asyncFlag != 0).schedule(() -> {
            // Skips taking the lock when nothing is queued.
            if (this.pendingPackets.isEmpty()) {
                return;
            }
            JsonMessage[] toSend;
            // Copying and clearing under one lock means messages queued while sending wait for the
            // next run.
            synchronized (this.pendingPackets) {
                toSend = this.pendingPackets.toArray(new JsonMessage[batchCapacity]);
                this.pendingPackets.clear();
            }
            if (toSend.length > 0) {
                // The set gives each player exactly one sendPackets call per run.
                Set<PlayerConnection> targets = new HashSet<>();
                for (int index = firstIndex; index < toSend.length; index++) {
                    targets.add(toSend[index].sender);
                }
                for (PlayerConnection target : targets) {
                    // The filter keeps queue order, so each player gets its messages in the order
                    // they were queued.
                    JsonMessage[] targetPackets = Arrays.stream(toSend)
                            .filter(p -> p.sender.equals(target))
                            .toArray(JsonMessage[]::new);
                    this.sendPackets(target, targetPackets, retryCount);
                }
            }
        }, 0L, flushPeriod, TimeUnit.MILLISECONDS);
    }
}
