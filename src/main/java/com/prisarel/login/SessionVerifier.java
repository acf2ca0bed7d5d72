package com.prisarel.login;

import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;
import com.prisarel.login.proxy.bungee.nLoginBungee;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * Asks the session server whether the player who sent the encryption response has joined with
 * the given server hash (PremiumLoginHandler, the BungeeCord premium login): the question is the
 * server's query address filled with the player's name, the hash and the player's address (the
 * caller encodes them), and the answer's body is the player's profile, none when the player is not
 * verified. The Bukkit side's premium check (017's LoginPacketHandler, the task of the encryption
 * response) asks the same question through {@link #lookupProfile} and reads the profile (006's
 * Profile: id, name, properties). No part of the first commit declares it; written from its
 * callers. What stays hidden: the query address (a format text, held empty as the other hidden
 * texts are) and the profile's field names, so at run time no question is sent: the BungeeCord
 * answer has no body, which its caller treats as not verified, and the Bukkit question fails, which
 * its caller refuses.
 */
public final class SessionVerifier {
    /** The session server's query address, a format of the name, the hash and the address: hidden text. */
    static final String QUERY_ADDRESS = new String(new byte[] {}, StandardCharsets.UTF_8);
    /** The profile's id, name and properties fields, and a property's value and signature: hidden text. */
    static final String ID_FIELD = new String(new byte[] {}, StandardCharsets.UTF_8);
    static final String NAME_FIELD = new String(new byte[] {}, StandardCharsets.UTF_8);
    static final String PROPERTIES_FIELD = new String(new byte[] {}, StandardCharsets.UTF_8);
    static final String VALUE_FIELD = new String(new byte[] {}, StandardCharsets.UTF_8);
    static final String SIGNATURE_FIELD = new String(new byte[] {}, StandardCharsets.UTF_8);

    private SessionVerifier() {
    }

    public static SessionResponse verify(nLoginBungee plugin, String name, String serverHash, String address) {
        try {
            return SessionResponse.get(String.format(QUERY_ADDRESS, name, serverHash, address));
        } catch (IOException e) {
            LoginLogger.logException(e.getMessage(), e);
            return new SessionResponse(null, 0);
        }
    }

    /**
     * The session server's profile of the player who joined with the server hash, none when the
     * answer holds none (not verified); a failure to reach the server throws.
     */
    public static Optional<Profile> lookupProfile(nLogin plugin, String name, String serverHash, String address) throws IOException {
        SessionResponse answer = SessionResponse.get(String.format(QUERY_ADDRESS,
                URLEncoder.encode(name, StandardCharsets.UTF_8), serverHash, URLEncoder.encode(address, StandardCharsets.UTF_8)));
        return answer.getBody() == null ? Optional.empty() : Optional.ofNullable(readProfile(answer.getBody()));
    }

    /** The profile the answer holds: its id, its name and its properties; null without an id or a name. */
    static Profile readProfile(String body) {
        JSONObject json = new JSONObject(body);
        String id = json.optString(ID_FIELD);
        String profileName = json.optString(NAME_FIELD);
        if (id.isEmpty() || profileName.isEmpty()) {
            return null;
        }
        JSONArray entries = json.optJSONArray(PROPERTIES_FIELD);
        SignedProperty[] properties = new SignedProperty[entries == null ? 0 : entries.length()];
        for (int i = 0; i < properties.length; i++) {
            JSONObject entry = entries.getJSONObject(i);
            properties[i] = new SignedProperty(entry.optString(VALUE_FIELD), entry.optString(SIGNATURE_FIELD));
        }
        return new Profile(UuidCodec.parseUuid(id), profileName, properties);
    }
}
