package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A name's premium profile as the proxies' premium login looks it up ({@code new PremiumProfile(name)}
 * in PreLoginHandler, BungeeLoginListener, PremiumLoginHandler, PremiumLoginListener and
 * PremiumProfileListener). Making one asks the premium lookup, at the address the settings hold
 * (ModuleLoader.start sets it), about the name: whether the lookup answered
 * ({@link #isSuccessful}, false when the service cannot be reached or fails) and the name's status
 * ({@link #getStatus}: {@link #PREMIUM} when the answer holds a profile for the name, so that the
 * callers give the player the online login, else {@link #NOT_PREMIUM}). The ids kept for the name
 * are read from the accounts' database (AccountRecord): the id the player is to be given
 * ({@link #getUniqueId}) and the online id checked when the player logs in ({@link #getOnlineId});
 * both are written back with {@link #save}. No part of the first commit declares it; written from
 * its callers, which compare the status with the codes 1 (the online login) and 2 (a code that
 * they cache for the name, whose cause the first commit does not show, so it is not given here).
 * What stays hidden: the settings' key of the address (see ModuleLoader), so at run time the
 * address is unset and a lookup does not succeed.
 */
public class PremiumProfile {
    /** The status of a name that has no premium profile, and of one that has. */
    static final int NOT_PREMIUM = 0;
    static final int PREMIUM = 1;

    /** The premium lookup's address; the name is appended to it. */
    static volatile String lookupAddress = "";

    private final String name;
    private boolean successful;
    private int status;
    private UUID uniqueId;
    private UUID onlineId;
    private String body;

    public PremiumProfile(String name) {
        this.name = name;
        AccountRecord stored = new AccountRecord(name);
        stored.load();
        uniqueId = stored.getUuid();
        onlineId = stored.getOtherUuid();
        lookup();
    }

    /** Sets the lookup's address; one that is not a well-formed address throws. */
    static void setLookupAddress(String address) throws IOException {
        new URL(address);
        lookupAddress = address;
    }

    private void lookup() {
        SessionResponse answer;
        try {
            answer = SessionResponse.get(lookupAddress + URLEncoder.encode(name, StandardCharsets.UTF_8));
        } catch (IOException e) {
            LoginLogger.logException(e.getMessage(), e);
            return;
        }
        successful = answer.getStatus() / 100 != 5;
        status = successful && answer.getBody() != null ? PREMIUM : NOT_PREMIUM;
        body = answer.getBody();
    }

    /**
     * The id of the name's premium profile as the lookup answered it (008's PremiumUuidCommand gives
     * an account its premium id from it), read from the answer's id field as SessionVerifier reads
     * the session server's profile; null when there is no profile or no id. The field's name is
     * hidden text, so at run time no id is read.
     */
    public UUID getProfileId() {
        if (status != PREMIUM) {
            return null;
        }
        String id = new JSONObject(body).optString(SessionVerifier.ID_FIELD);
        return id.isEmpty() ? null : UuidCodec.parseUuid(id);
    }

    public boolean isSuccessful() {
        return successful;
    }

    public int getStatus() {
        return status;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    public UUID getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(UUID onlineId) {
        this.onlineId = onlineId;
    }

    /** Writes the two ids back to the name's account record, keeping the rest of it; false when that fails. */
    public boolean save() {
        AccountRecord stored = new AccountRecord(name);
        stored.load();
        stored.setUuid(uniqueId);
        stored.setOtherUuid(onlineId);
        return stored.save();
    }
}
