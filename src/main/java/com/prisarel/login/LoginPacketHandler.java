package com.prisarel.login;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.lib.json.JSONArray;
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
 * whether the player joined with the resulting server hash; the profile it answers (006's
 * Profile) must carry the id the account keeps, if it keeps one. A player who passes gets the
 * profile's id, the entry keeps the profile's first property, the player is remembered as verified
 * (PremiumCache.usernames, name to address) and continues the login (a login start under the
 * profile's name); any other is refused. The held packet is dropped and released either way. No
 * 015 file declares the class; written from its caller. What stays hidden: the server id hashed
 * into the server hash, the session server's query address (SessionVerifier's) and the profile's
 * field names, held as empty texts; the step that switches the connection to the shared secret reflects
 * on server internals named by hidden text and is in no 015 file. So at run time the question is
 * not sent and the player is refused.
 */
public class LoginPacketHandler implements Runnable {
    /** The server id that goes into the server hash, and the profile's id field: hidden text. */
    static final String SERVER_ID = new String(new byte[] {}, StandardCharsets.UTF_8);
    static final String ID_FIELD = new String(new byte[] {}, StandardCharsets.UTF_8);
    /** The profile's name and properties fields, and a property's value and signature: hidden text. */
    static final String NAME_FIELD = new String(new byte[] {}, StandardCharsets.UTF_8);
    static final String PROPERTIES_FIELD = new String(new byte[] {}, StandardCharsets.UTF_8);
    static final String VALUE_FIELD = new String(new byte[] {}, StandardCharsets.UTF_8);
    static final String SIGNATURE_FIELD = new String(new byte[] {}, StandardCharsets.UTF_8);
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
        Profile profile = readProfile(answer.getBody());
        if (profile == null) {
            return false;
        }
        UUID kept = pending.getKind().getUuid();
        if (kept != null && !kept.equals(profile.getUuid())) {
            return false;
        }
        if (profile.getEntries().length > 0) {
            pending.setHandler(profile.getEntries()[0]);
        }
        PlayerAuthHandler.setPlayerUuid(player, profile.getUuid());
        PremiumCache.usernames.put(name.toLowerCase(), address);
        PlayerAuthHandler.sendLoginStart(player, profile.getName());
        return true;
    }

    /**
     * The session server's profile (006's Profile): its id, its name and its properties
     * (each a value and its signature); null when the answer holds no id or no name.
     */
    static Profile readProfile(String body) {
        JSONObject json = new JSONObject(body);
        String id = json.optString(ID_FIELD);
        String profileName = json.optString(NAME_FIELD);
        if (id.isEmpty() || profileName.isEmpty()) {
            return null;
        }
        JSONArray entries = json.optJSONArray(PROPERTIES_FIELD);
        StringPair2[] properties = new StringPair2[entries == null ? 0 : entries.length()];
        for (int i = 0; i < properties.length; i++) {
            JSONObject entry = entries.getJSONObject(i);
            properties[i] = new StringPair2(entry.optString(VALUE_FIELD), entry.optString(SIGNATURE_FIELD));
        }
        return new Profile(UuidCodec.parseUuid(id), profileName, properties);
    }
}
