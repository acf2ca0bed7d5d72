package com.prisarel.login;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.lib.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.SecretKey;

import org.bukkit.entity.Player;

/**
 * The task LoginPacketListener3 schedules for a client's encryption response (ENCRYPTION_BEGIN)
 * while ProtocolLib holds the packet: the premium check of the Bukkit side, as 017's release of it
 * makes it (that file stays out: it needs names the build lacks). The entry LoginPacketTask left for
 * the client's address must be there; the shared secret is decrypted with the listener's key pair
 * and the verify token the client sent back must be the one sent; the session server is asked
 * whether the player joined with the resulting server hash; the profile it answers must carry the
 * id the account keeps, if it keeps one. A player who passes gets the profile's id, is remembered
 * as verified (PremiumCache.usernames, name to address) and continues the login (a login start under
 * the entry's name); any other is refused. The held packet is dropped and released either way. No
 * 015 file declares the class; written from its caller. What stays hidden: the server id hashed
 * into the server hash, the session server's query address (SessionVerifier's) and the profile's id
 * field, held as empty texts; the step that switches the connection to the shared secret reflects
 * on server internals named by hidden text and is in no 015 file. So at run time the question is
 * not sent and the player is refused.
 */
public class LoginPacketHandler implements Runnable {
    /** The server id that goes into the server hash, and the profile's id field: hidden text. */
    static final String SERVER_ID = new String(new byte[] {}, StandardCharsets.UTF_8);
    static final String ID_FIELD = new String(new byte[] {}, StandardCharsets.UTF_8);
    /** The encryption response's field that holds the verify token (the shared secret is field 0). */
    static final int VERIFY_TOKEN_FIELD = 1;

    final nLogin plugin;
    final PacketEvent packetEvent;
    final Player player;
    final byte[] sharedSecret;
    final KeyPair keyPair;

    public LoginPacketHandler(nLogin plugin, PacketEvent packetEvent, Player player, byte[] sharedSecret, KeyPair keyPair) {
        this.plugin = plugin;
        this.packetEvent = packetEvent;
        this.player = player;
        this.sharedSecret = Arrays.copyOf(sharedSecret, sharedSecret.length);
        this.keyPair = keyPair;
    }

    @Override
    public void run() {
        try {
            ResourceEntry pending = PremiumCache.getPending().get(player.getAddress().toString());
            if (pending == null || !authenticate(pending)) {
                PlayerAuthHandler.disconnectPlayer(player, MessageFormatter2.formatMessage(MessageKey.PREMIUM_CHECK_FAILED));
            }
        } finally {
            synchronized (packetEvent.getAsyncMarker().getProcessingLock()) {
                packetEvent.setCancelled(true);
            }
            ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(packetEvent);
        }
    }

    /** The premium check; true when the player passed it and the login goes on. */
    final boolean authenticate(ResourceEntry pending) {
        SecretKey secretKey;
        byte[] token;
        try {
            secretKey = CryptoKeys.decryptToSecretKey(keyPair.getPrivate(), sharedSecret);
            token = CryptoKeys.decryptWithPrivateKey(keyPair.getPrivate(),
                    packetEvent.getPacket().getByteArrays().read(VERIFY_TOKEN_FIELD));
        } catch (Exception e) {
            LoginLogger.logException(e.getMessage(), e);
            return false;
        }
        if (!Arrays.equals(pending.getData(), token)) {
            return false;
        }
        String name = pending.getName();
        String address = player.getAddress().getAddress().getHostAddress();
        String serverHash = CryptoKeys.digestToString(SERVER_ID, secretKey, keyPair.getPublic());
        SessionResponse answer;
        try {
            answer = SessionResponse.get(String.format(SessionVerifier.QUERY_ADDRESS,
                    URLEncoder.encode(name, StandardCharsets.UTF_8), serverHash, URLEncoder.encode(address, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            LoginLogger.logException(e.getMessage(), e);
            return false;
        }
        if (answer.getBody() == null) {
            return false;
        }
        String id = new JSONObject(answer.getBody()).optString(ID_FIELD);
        if (id.isEmpty()) {
            return false;
        }
        UUID profileId = UuidCodec.parseUuid(id);
        UUID kept = pending.getKind().getUuid();
        if (kept != null && !kept.equals(profileId)) {
            return false;
        }
        PlayerAuthHandler.setPlayerUuid(player, profileId);
        PremiumCache.usernames.put(name.toLowerCase(), address);
        PlayerAuthHandler.sendLoginStart(player, name);
        return true;
    }
}
