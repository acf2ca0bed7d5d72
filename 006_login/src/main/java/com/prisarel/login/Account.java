/*
 * Keeps one player's login record and answers status questions about it: name, offlineId, uuid and
 * bedrockId, a display key, a salt used as session token, creation and last-login times and an
 * optional stored row id. Most checks mix instance fields with static int flags and with boolean
 * entries in per-account caches. Some flags count as true for any non-zero value and others only
 * by their lowest bit. The cache keys come from static helpers that take an int and a long; many
 * of these link a call site on first use through the nested Linkage slot array and cache it, or
 * its linkage error, for every later call, and one decrypts Base64 entries with a key built from a
 * seed. describe turns the fields into update or insert text built from column names, and instance
 * methods that combine state are synchronized on the account, relying on that lock being reentrant
 * when they call each other.
 */
package com.prisarel.login;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.UUID;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class Account {

    /**
     * Keyed boolean store for this account, built with a reference back to it; most flag checks
     * read, write or remove entries here by string key.
     */
    final ExpiringCache config;
    /**
     * Holds the primary and secondary attributes that describe writes out, and has its credentials
     * cleared by reset; it also receives this account at construction.
     */
    final ProfileHolder accountStore;

    String name;
    /**
     * Output of setDisplayName, either the raw name or its hash. A non-null value makes isLinked
     * read flagsA, and getAuthMode maps it through ServiceState.fromName.
     */
    String authModeKey;
    /**
     * Returned by getSessionToken. update keeps a non-null value when no new token is passed and
     * generates one only when both the token and this field are null.
     */
    String salt;

    /**
     * Filled from the name by update when still null and the account is not premium; isPremium
     * decides from premiumOtherwise unless its high 64 bits are all zero.
     */
    UUID offlineId;
    UUID uuid;
    /**
     * Must be null or a version-0 UUID, as setBedrockId enforces; any non-null value makes
     * isPremium answer from premiumIfBedrock alone.
     */
    UUID bedrockId;

    /**
     * Returned by getLastActivity; update sets it to the same instant as expiryTime, and reset
     * sets it to 0.
     */
    long createdAt;
    /**
     * Returned by getLastLogin and refreshed by touchLastLogin; describe writes it through
     * Timestamp.
     */
    long expiryTime;
    /**
     * A non-null value marks the account as stored: isRegistered then picks registeredWhenSetFlag,
     * and describe appends it after the ID column name. Null is written as the text "null".
     */
    Long cachedLong;

    private static int iz;
    private static long dh;
    private static int do_;
    private static long fj;
    private static long js;
    private static long in;
    private static long fk;
    private static int ap;
    private static int ey;
    private static int fs;
    private static long gi;
    private static int dt;
    private static int dn;
    /**
     * Length of the all-null argument array passed to TABLE_NAME.format in the insert form of
     * describe; a negative value makes the array creation throw NegativeArraySizeException.
     */
    private static int insertFormatArgCount;
    private static long ei;
    private static int ie;
    private static int e;
    /**
     * Read by usesDefaultAuthMode when the stage is not SECONDARY; only bit 0 counts, so 2 gives
     * false and 3 gives true.
     */
    private static int defaultModeIfOther;
    private static long ae;
    private static int ea;
    private static int gz;
    private static long ee;
    private static int hn;
    private static long di;
    private static int io;
    private static long hz;
    private static int is;
    private static long hp;
    private static int jr;
    private static int cr;
    private static int fw;
    /**
     * Read by usesDefaultAuthMode when getStage returns SECONDARY; as with its partner, only the
     * lowest bit matters.
     */
    private static int defaultModeIfSecondary;
    private static int fl;
    private static int ii;
    private static int dr;
    private static long af;
    private static long jp;
    private static long t;
    private static long it;
    private static long iq;
    private static long dk;
    private static long hs;
    private static int ep;
    private static int dl;
    private static int gb;
    private static int gw;
    private static long cs;
    private static long z;
    private static long ib;
    private static int hv;
    /**
     * Default handed to config.getBoolean by isLegacyCheck when its key has no stored value; any
     * non-zero value means true.
     */
    private static int legacyCheckDefault;
    private static int al;
    private static long fo;
    private static long gr;
    private static int hq;
    /**
     * Default for isRegistered2 when the config entry is absent; non-zero means true.
     */
    private static int registeredDefault;
    private static long da;
    private static long jq;
    private static int b;
    private static long ft;
    private static long hr;
    private static int gl;
    private static long ji;
    private static long dp;
    /**
     * Answer of isForceLogin in the SECONDARY stage when both secondary force-login settings are
     * on; lowest bit only.
     */
    private static int forceLoginSecondaryIfEnabled;
    private static long ig;
    private static int jy;
    private static long fv;
    private static int hl;
    private static long hm;
    private static long eb;
    private static long gm;
    private static int gq;
    private static int ev;
    private static long cx;
    /**
     * Answer of isPremium whenever bedrockId is set, before any other field is looked at; non-zero
     * means true.
     */
    private static int premiumIfBedrock;
    private static int hw;
    private static int hb;
    private static int en;
    private static long er;
    /**
     * Answer of isForceLogin in the SECONDARY stage when either secondary setting is off; lowest
     * bit only.
     */
    private static int forceLoginSecondaryOtherwise;
    private static int dg;
    private static int cw;
    /**
     * Result of hasNoMojangId when uuid is set or the stored entry is true; lowest bit only.
     */
    private static int noMojangIdOtherwise;
    /**
     * Value written by storeFlag; any non-zero value stores true.
     */
    private static int storedFlagValue;
    private static long fc;
    private static int jm;
    private static int ia;
    private static int fr;
    private static long ez;
    private static int ct;
    private static long dd;
    private static int hh;
    private static long em;
    private static int ec;
    private static long hx;
    private static int et;
    private static int ad;
    private static int gn;
    private static int gh;
    private static long hi;
    private static long hj;
    private static int es;
    private static long jn;
    private static int dq;
    private static long ds;
    /**
     * Result of isLegacyCheck when the default auth mode applies and the stored entry is false;
     * lowest bit only.
     */
    private static int legacyCheckIfMatched;
    private static long cu;
    /**
     * Result of isPremium when an auth context exists and its session checker is null or active;
     * lowest bit only.
     */
    private static int premiumSessionFallback;
    private static long h;
    private static long ff;
    /**
     * Result of isPremium with no bedrockId when offlineId is null or has non-zero high bits;
     * non-zero means true.
     */
    private static int premiumOtherwise;
    private static int im;
    private static long id;
    private static long fh;
    private static long dy;
    private static long dx;
    private static int fg;
    private static long de;
    private static int cz;
    private static int g;
    private static long ex;
    private static int gs;
    /**
     * Result of isForceLogin in the PRIMARY stage unless both primary settings are on; lowest bit
     * only.
     */
    private static int forceLoginPrimaryOtherwise;
    private static int jj;
    private static long ij;
    private static long if_;
    private static int fn;
    private static int ir;
    private static long ba;
    private static long dm;
    private static int az;
    private static int fi;
    private static int ih;
    private static int ix;
    private static long ja;
    private static int jf;
    private static int dw;
    private static int fz;
    private static int jo;
    private static long gg;
    /**
     * Result of hasNoMojangId when uuid is null and the stored entry is false; lowest bit only.
     */
    private static int noMojangIdIfMatched;
    private static long fa;
    private static long gt;
    private static long fm;
    private static int jc;
    private static int el;
    /**
     * Default for isAutoLogin when nothing is stored under its key; non-zero means true.
     */
    private static int autoLoginDefault;
    private static long gd;
    private static int ef;
    private static long dv;
    private static int jx;
    private static long i;
    private static long eu;
    private static long fe;
    private static long eq;
    private static int dj;
    /**
     * Result of isForceLogin for any stage other than PRIMARY and SECONDARY; non-zero means true.
     */
    private static int forceLoginOtherModes;
    private static long hg;
    private static long gp;
    private static long gf;
    private static long hf;
    private static int fu;
    private static int he;
    /**
     * Result of isForceLogin for a linked account, checked before the stage is computed; non-zero
     * means true.
     */
    private static int forceLoginIfLinked;
    private static int hk;
    private static int jt;
    private static long jz;
    private static long iw;
    private static long gj;
    private static int ic;
    private static long il;
    private static long iy;
    private static long jw;
    private static long jb;
    private static int jh;
    private static int dc;
    private static int ht;
    private static int du;
    /**
     * Result of isPremium when offlineId has zero high bits but CacheEventBridge reports no auth
     * context; non-zero means true.
     */
    private static int premiumIfNoContext;
    private static long eg;
    private static long jl;
    private static int x;
    private static long ha;
    private static int eh;
    private static long eo;
    /**
     * Default passed to config.getBoolean in hasNoMojangId; a non-zero value sends a null-uuid
     * account with no stored entry to noMojangIdOtherwise.
     */
    private static int noMojangIdCheckDefault;
    private static int fd;
    private static int ip;
    private static long s;
    private static long an;
    private static long gx;
    private static int r_2;
    private static long iv;
    private static int ho;
    private static int fp;
    private static int ik;
    private static long bb;
    private static int hy;
    private static long hc;
    private static long ga;
    /**
     * Result of isForceLogin in the PRIMARY stage when PRIMARY_MODE_FORCE_LOGIN and its strict
     * variant are both true; lowest bit only.
     */
    private static int forceLoginPrimaryIfEnabled;
    private static int fb;
    private static int ek;
    /**
     * Length of the all-null argument array for TABLE_NAME.format in the update form of describe.
     */
    private static int updateFormatArgCount;
    private static int gk;
    private static int dz;
    private static int ew;
    private static long ed;
    private static long fx;
    private static int ge;
    private static int iu;
    private static long fq;
    private static int je;
    /**
     * Result of isPremium when the session checker exists and reports inactive; lowest bit only.
     */
    private static int premiumIfSessionInactive;
    private static long jd;
    private static long ej;
    private static long jk;
    private static long ju;
    private static long gu;
    private static long aq;
    private static long gy;
    private static long hu;
    private static long hd;
    private static long jg;
    private static long gc;
    private static int jv;
    /**
     * Result of isLegacyCheck when the default auth mode does not apply or the stored entry is
     * true; lowest bit only.
     */
    private static int legacyCheckOtherwise;
    private static long go;
    private static long am;
    private static long fy;

    /**
     * Takes every persisted value at once. The two caches are created with this before the field
     * assignments below, so at that moment name, the ids and the times still hold their defaults.
     */
    Account(Long cachedLong, String name, UUID offlineId, UUID uuid, UUID bedrockId,
            String authModeKey, String salt, long expiryTime, long createdAt) {
        this.salt = site$5(jx & jy, jz);
        config = new ExpiringCache(this);
        accountStore = new ProfileHolder(this);
        this.cachedLong = cachedLong;
        this.name = name;
        this.offlineId = offlineId;
        this.uuid = uuid;
        this.bedrockId = bedrockId;
        this.authModeKey = authModeKey;
        // The salt argument is stored as given, null included; a later update call generates one
        // if it is still null and no token arrives.
        this.salt = salt;
        this.expiryTime = expiryTime;
        this.createdAt = createdAt;
    }

    // Links a string call site to the static decoder method named "a".
    private static Object bootstrapStringSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Any exception while finding or adapting the handle lands in the catch below, so callers
        // see a RuntimeException rather than a checked reflective exception.
        try {
            // The decoder is looked up as a static method of Account through the caller's lookup,
            // and asType adapts it to the type the call site asks for. The descriptor's classes
            // resolve through Account's own class loader, and a MutableCallSite allows its target
            // to be swapped later.
            return new MutableCallSite(lookup.findStatic(Account.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(u3c8u3b7u3a0u3c0u3a3u3b2u3bdu3bau3c9u3c1.B("",
                    (byte) 104, 66),
                    Account.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message joins the site name and its requested type, and the original exception
            // stays attached as the cause.
            throw new RuntimeException(u3c3u3b7u3bdu3bdu3a9u3a9u3c3u3a9u3b7u3b6u3c2.E("",
                    (byte) 104, 69) + name
                    + u3c5u3c8u3b3u3c9u3beu3b8u3a3u3b4u3c1u3c1u3beu394u3a3.F("", (byte) 104, 70) + type.toString(),
                    e);
        }
    }

    /**
     * Creates an unsaved account in which ids, key and salt are null and both times are 0.
     * isRegistered therefore takes its unset branch, and with no bedrockId and a null offlineId,
     * isPremium answers from premiumOtherwise.
     */
    public static Account fromName(String name) {
        Account account = new Account(null, name, null, null, null, null, null, 0L, 0L);
        account.name = name;
        return account;
    }

    /**
     * Stores the hash from CallSiteStrings when shouldHash is true and the raw value otherwise. A
     * null rawName with shouldHash false leaves authModeKey null, so isLinked then reads flagsB.
     */
    synchronized void setDisplayName(String rawName, boolean shouldHash) {
        authModeKey = shouldHash ? CallSiteStrings.getInstance().hash(rawName) : rawName;
    }

    /**
     * Sets a new name, salt, offline id, both times and display key in one locked step. For
     * example, on an account made by fromName, update("player1", null, null, false) passes both
     * checks and generates a salt because token and salt are null. It then fills offlineId from
     * "player1" if isPremium is false, removes two config entries and leaves authModeKey null.
     */
    public synchronized void update(String name, String rawName, String token, boolean shouldHash) {
        // Checked before anything is assigned, so a rejected call leaves the account unchanged.
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException(site$78(co, cp ^ cq));
        }

        // Hashing needs input, so an empty or null rawName is refused only when shouldHash is
        // true.
        if (shouldHash && (rawName == null || rawName.isEmpty())) {
            throw new IllegalArgumentException(site$74(cr, cs));
        }

        this.name = name;
        // A passed token always wins; without one the old salt is kept, and a fresh one is made
        // only when there was none.
        if (token != null) {
            salt = token;
        } else if (salt == null) {
            salt = site$75(ct, cu ^ cv);
        }

        // isPremium runs here while offlineId is still null, so unless bedrockId is set it answers
        // from premiumOtherwise; an offlineId that is already set is never replaced by this path.
        if (offlineId == null && !isPremium()) {
            setOfflineId(UuidUtils.fromName(name));
        }

        // Both entries are removed before the times change, so a later read of either key falls
        // back to whatever default its getter passes.
        config.remove(site$76(cw, cx));
        config.remove(site$77(cy & cz, da));

        // One clock read feeds both fields, so right after update, getLastLogin and
        // getLastActivity return the same value.
        createdAt = expiryTime = System.currentTimeMillis();
        // Runs last and reenters the same lock; an exception from hashing leaves the other fields
        // already updated.
        setDisplayName(rawName, shouldHash);
    }

    /**
     * Not synchronized; returns the value set by update or touchLastLogin, or 0 after reset.
     */
    public long getLastLogin() {
        return expiryTime;
    }

    public synchronized void touchLastLogin() {
        expiryTime = System.currentTimeMillis();
    }

    /**
     * Removes one keyed entry from config; no instance field changes.
     */
    public synchronized void invalidate() {
        config.remove(site$82(as, at ^ au));
    }

    /**
     * Unlike setBedrockId and setUuid, this setter accepts any value including null, and the value
     * decides which branch isPremium takes.
     */
    public synchronized void setOfflineId(UUID offlineId) {
        this.offlineId = offlineId;
    }

    public UUID getOfflineId() {
        return offlineId;
    }

    public synchronized void setBedrockId(UUID bedrockId) {
        // UUID.version reads four bits of the high half. new UUID(0L, 42L) has version 0 and is
        // accepted, while a UUID from UUID.randomUUID has version 4 and is rejected.
        if (bedrockId != null && bedrockId.version() != 0) {
            // The message carries the rejected version, the account name and the full id, joined
            // by helper-made pieces.
            throw new IllegalArgumentException(site$79(cf, cg ^ ch) + bedrockId.version() + site$80(ci, cj ^ ck) + name
                    + site$81(cl, cm ^ cn) + bedrockId);
        }

        this.bedrockId = bedrockId;
    }

    public UUID getBedrockId() {
        return bedrockId;
    }

    /**
     * Decides in a fixed order: bedrockId first, then the shape of offlineId, then the current
     * auth context and its session checker.
     */
    public synchronized boolean isPremium() {
        if (bedrockId != null) {
            return premiumIfBedrock != 0;
        }

        // Any UUID with a version bit set has a non-zero high half. So new UUID(0L, 7L) goes on to
        // the auth context check, while a name-based version-3 id returns premiumOtherwise here.
        if (offlineId == null || offlineId.getMostSignificantBits() != 0L) {
            return premiumOtherwise != 0;
        }

        // The context is fetched on every call, so the answer can change without this account
        // changing.
        AuthContext authContext = CacheEventBridge.getInstance().getAuthContext();
        if (authContext == null) {
            return premiumIfNoContext != 0;
        }

        SessionChecker checker = authContext.getSessionChecker();
        // A null checker is treated like an active one and falls to premiumSessionFallback.
        return checker != null && !checker.isActive()
                ? (premiumIfSessionInactive & 1) != 0
                : (premiumSessionFallback & 1) != 0;
    }

    public synchronized boolean isRegistered2() {
        // Reads a stored boolean, using registeredDefault when no entry exists; isRegistered is
        // separate and looks only at cachedLong.
        return config.getBoolean(site$6(ad, ae ^ af), Boolean.valueOf(registeredDefault != 0)).booleanValue();
    }

    public synchronized boolean hasNoMojangId() {
        // Only when uuid is null and the stored entry is false does noMojangIdIfMatched decide. A
        // set uuid yields noMojangIdOtherwise, and && short-circuits, so the entry is not even
        // read.
        return uuid == null && !config.getBoolean(site$3(g, h ^ i), Boolean.valueOf(noMojangIdCheckDefault != 0)).booleanValue()
                ? (noMojangIdIfMatched & 1) != 0
                : (noMojangIdOtherwise & 1) != 0;
    }

    public synchronized boolean isAutoLogin() {
        // Returns the stored entry, or autoLoginDefault when the key is missing.
        return config.getBoolean(site$0(al, am ^ an), Boolean.valueOf(autoLoginDefault != 0)).booleanValue();
    }

    public synchronized boolean isForceLogin() {
        // Linked accounts answer before getStage runs, so the stage switch below only sees
        // accounts for which isLinked was false.
        if (isLinked()) {
            return forceLoginIfLinked != 0;
        }

        // getStage reenters the lock and recomputes hasNoMojangId, isPremium and isLinked on each
        // call.
        switch (getStage()) {
            case PRIMARY: {
                // Both the setting and its strict variant must be true; if either is false,
                // forceLoginPrimaryOtherwise decides.
                if (PluginSettings.PRIMARY_MODE_FORCE_LOGIN.asBoolean()
                        && PluginSettings.PRIMARY_MODE_FORCE_LOGIN_STRICT.asBoolean()) {
                    return (forceLoginPrimaryIfEnabled & 1) != 0;
                }

                return (forceLoginPrimaryOtherwise & 1) != 0;
            }

            case SECONDARY: {
                // Same pairing as in PRIMARY, using the SECONDARY settings and flags.
                if (PluginSettings.SECONDARY_MODE_FORCE_LOGIN.asBoolean()
                        && PluginSettings.SECONDARY_MODE_FORCE_LOGIN_STRICT.asBoolean()) {
                    return (forceLoginSecondaryIfEnabled & 1) != 0;
                }

                return (forceLoginSecondaryOtherwise & 1) != 0;
            }

            default: {
                // Covers every stage value other than PRIMARY and SECONDARY.
                return forceLoginOtherModes != 0;
            }
        }
    }

    public synchronized boolean isLegacyCheck() {
        // The stored entry is read only when usesDefaultAuthMode is true, because &&
        // short-circuits; otherwise legacyCheckOtherwise decides.
        return usesDefaultAuthMode() && !config.getBoolean(site$2(r_2, s ^ t), Boolean.valueOf(legacyCheckDefault != 0)).booleanValue()
                ? (legacyCheckIfMatched & 1) != 0
                : (legacyCheckOtherwise & 1) != 0;
    }

    public synchronized boolean isExtendedCheck() {
        // Same shape as isLegacyCheck, with its own key and flags.
        return usesDefaultAuthMode() && !config.getBoolean(site$83(x, y ^ z), Boolean.valueOf(extendedCheckDefault != 0)).booleanValue()
                ? (extendedCheckIfMatched & 1) != 0
                : (extendedCheckOtherwise & 1) != 0;
    }

    public synchronized void storeFlag() {
        config.setBoolean(site$1(ap, aq), storedFlagValue != 0);
    }

    public synchronized void save() {
        // Removes one keyed entry from config; no instance field is written.
        config.remove(site$4(az, ba ^ bb));
    }

    public synchronized boolean usesDefaultAuthMode() {
        // Every stage but SECONDARY reads defaultModeIfOther; the result also gates isLegacyCheck
        // and isExtendedCheck.
        return getStage() != AuthMode.SECONDARY
                ? (defaultModeIfOther & 1) != 0
                : (defaultModeIfSecondary & 1) != 0;
    }

    public synchronized String resolveName(String name) {
        // Matches case-insensitively and returns the stored spelling: with name "Player1", the
        // argument "player1" gives "Player1" and "Other" gives "Other". A null stored name never
        // matches, so the argument comes back, and a null argument throws NullPointerException.
        return name.equalsIgnoreCase(this.name) ? this.name : name;
    }

    /**
     * Returns the salt field itself; no separate token field exists.
     */
    public String getSessionToken() {
        return salt;
    }

    public ProfileHolder getProfile() {
        return accountStore;
    }

    public UUID getMojangId() {
        return uuid;
    }

    public String getDisplayName() {
        return authModeKey;
    }

    /**
     * Returns the same config cache that the flag methods read and write.
     */
    public ExpiringCache getListener() {
        return config;
    }

    public Long getSessionId() {
        return cachedLong;
    }

    // The first form ends with the id of a stored row; the second lists the columns before the values.
    String describe(boolean existing, String cId) {
        // Null handling differs by field. authModeKey, the update form's salt, both attributes and
        // cId are wrapped in helper pieces only when non-null and otherwise become the bare text
        // "null", while name and cachedLong go in as they are; a null authModeKey, for example,
        // adds "null" right after its column piece.
        return existing
                ? site$7(dc, dd ^ de) + PluginSettings.TABLE_NAME.format(new Object[updateFormatArgCount])
                        + site$8(dg, dh ^ di) + AccountColumn.NAME.getName() + site$9(dj, dk)
                        + name + site$10(dl, dm) + AccountColumn.OFFLINE_ID.getName()
                        + site$11(dn & do_, dp) + UuidUtils.format(offlineId)
                        + site$12(dq & dr, ds) + AccountColumn.MOJANG_ID.getName()
                        + site$13(dt & du, dv) + UuidUtils.format(uuid)
                        + site$14(dw, dx ^ dy) + AccountColumn.BEDROCK_ID.getName()
                        + site$15(dz & ea, eb) + UuidUtils.format(bedrockId)
                        + site$16(ec, ed ^ ee) + AccountColumn.AUTH_MODE_KEY.getName() + site$17(ef, eg)
                        + (authModeKey == null ? null : site$18(eh, ei ^ ej) + authModeKey + site$19(ek & el, em)) + site$20(en, eo)
                        + AccountColumn.SALT.getName() + site$21(ep, eq ^ er)
                        + (salt == null ? null : site$22(es & et, eu) + salt + site$23(ev & ew, ex)) + site$24(ey, ez ^ fa)
                        + AccountColumn.CREATED_AT.getName() + site$25(fb, fc) + new Timestamp(createdAt)
                        + site$26(fd, fe ^ ff) + AccountColumn.EXPIRY_TIME.getName() + site$27(fg, fh)
                        + new Timestamp(expiryTime) + site$28(fi, fj ^ fk)
                        + AccountColumn.PRIMARY_ATTRIBUTE.getName() + site$29(fl, fm)
                        + (accountStore.primaryAttribute == null ? null : site$30(fn, fo) + accountStore.primaryAttribute + site$31(fp, fq)) + site$32(fr & fs, ft)
                        + AccountColumn.SECONDARY_ATTRIBUTE.getName() + site$33(fu, fv)
                        + (accountStore.secondaryAttribute == null ? null : site$34(fw, fx ^ fy) + accountStore.secondaryAttribute + site$35(fz, ga)) + site$36(gb, gc ^ gd)
                        + AccountColumn.CID.getName() + site$37(ge, gf ^ gg)
                        + (cId == null ? null : site$38(gh, gi ^ gj) + cId + site$39(gk & gl, gm)) + site$40(gn, go ^ gp)
                        + AccountColumn.ID.getName() + site$41(gq, gr) + cachedLong
                : site$42(gs, gt ^ gu) + PluginSettings.TABLE_NAME.format(new Object[insertFormatArgCount])
                        + site$43(gw, gx ^ gy) + AccountColumn.NAME.getName() + site$44(gz, ha)
                        + AccountColumn.OFFLINE_ID.getName() + site$45(hb, hc ^ hd)
                        + AccountColumn.MOJANG_ID.getName() + site$46(he, hf ^ hg)
                        + AccountColumn.BEDROCK_ID.getName() + site$47(hh, hi ^ hj)
                        + AccountColumn.AUTH_MODE_KEY.getName() + site$48(hk & hl, hm)
                        + AccountColumn.SALT.getName() + site$49(hn & ho, hp)
                        + AccountColumn.CREATED_AT.getName() + site$50(hq, hr ^ hs)
                        + AccountColumn.EXPIRY_TIME.getName() + site$51(ht, hu)
                        + AccountColumn.PRIMARY_ATTRIBUTE.getName() + site$52(hv & hw, hx)
                        + AccountColumn.SECONDARY_ATTRIBUTE.getName() + site$53(hy, hz)
                        + AccountColumn.CID.getName() + site$54(ia, ib) + name + site$55(ic, id)
                        + UuidUtils.format(offlineId) + site$56(ie, if_ ^ ig)
                        + UuidUtils.format(uuid) + site$57(ih & ii, ij)
                        + UuidUtils.format(bedrockId) + site$58(ik, il)
                        + (authModeKey == null ? null : site$59(im, in) + authModeKey + site$60(io & ip, iq)) + site$61(ir & is, it) + salt
                        + site$62(iu, iv ^ iw) + new Timestamp(createdAt) + site$63(ix, iy) + new Timestamp(expiryTime)
                        + site$64(iz, ja ^ jb) + (accountStore.primaryAttribute == null ? null : site$65(jc, jd) + accountStore.primaryAttribute + site$66(je & jf, jg))
                        + site$67(jh, ji) + (accountStore.secondaryAttribute == null ? null : site$68(jj, jk ^ jl) + accountStore.secondaryAttribute + site$69(jm, jn))
                        + site$70(jo, jp ^ jq) + (cId == null ? null : site$71(jr, js) + cId + site$72(jt, ju))
                        + site$73(jv, jw);
    }


    // From the piece Account.2.java.


    private static int uuidErrorPrefixIndex;
    private static int uuidErrorSuffixIndex;
    private static int activeKeyIndex;
    private static long extraSeed;
    private static long uuidErrorSuffixSeed;
    private static long activeKeyMask;
    private static long uuidErrorPrefixSeed;
    private static int refreshKeyIndex;
    /**
     * Result of isRegistered when cachedLong is null; only bit 0 counts.
     */
    private static int registeredWhenUnsetFlag;
    private static int closeSessionKeyIndex;
    private static long closeSessionKeyMask;
    /**
     * Cache of decrypted text per index, filled lazily by decryptString; a null slot means that
     * index has not been decoded yet.
     */
    private static String[] decodedEntries;
    /**
     * setUuid accepts a non-null uuid only when its version equals this value.
     */
    private static int expectedUuidVersion;
    private static int uuidErrorMiddleIndexMask;
    /**
     * Fallback for isActive when its key is missing; non-zero means true.
     */
    private static int activeDefault;
    private static int extraIndex;
    private static int resetSessionKeyIndexMask;
    private static int extraFlag;
    private static long resetSessionKeySeed;
    private static int saltIndex;
    private static int resetSessionKeyIndex;
    /**
     * Written by refresh; any non-zero value stores true.
     */
    private static int refreshFlag;
    private static int extraMask;
    private static long uuidErrorMiddleSeed;
    /**
     * Integer.MIN_VALUE has only bit 31 set, and reversing the bits moves it to bit 0, so the
     * field starts at 1 and isRegistered returns true for an account with a cachedLong.
     */
    private static int registeredWhenSetFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long saltSeed;
    private static long closeSessionKeySeed;
    private static int uuidErrorMiddleIndex;
    /**
     * Base64 cipher text read by decryptString at the same index it uses in decodedEntries.
     */
    private static String[] encodedEntries;
    private static long activeKeySeed;
    private static int uuidErrorSuffixIndexMask;
    private static long refreshKeySeed;
    private static long uuidErrorPrefixMask;
    private static int saltIndexMask;

    /**
     * Builds an account with no name, ids, times or row id; only salt and the two caches are set.
     */
    Account() {
        salt = initialSalt(saltIndex & saltIndexMask, saltSeed);
        this.config = new AttemptCache(this);
        accountStore = new AuthSession3(this);
    }

    public synchronized void refresh() {
        // Writes the boolean form of refreshFlag into config under a helper-made key.
        config.put(refreshKey(refreshKeyIndex, refreshKeySeed), refreshFlag != 0);
    }

    public synchronized boolean isActive() {
        // Returns the stored entry, or activeDefault when the key is missing.
        return config.getOrDefault(activeKey(activeKeyIndex, activeKeySeed ^ activeKeyMask), Boolean.valueOf(activeDefault != 0)).booleanValue();
    }

    public synchronized void setUuid(UUID uuid) {
        // Null clears the field without a check; a non-null id whose version differs from
        // expectedUuidVersion is rejected before anything changes.
        if (uuid != null && uuid.version() != expectedUuidVersion) {
            throw new IllegalArgumentException(uuidErrorPrefix(uuidErrorPrefixIndex, uuidErrorPrefixSeed ^ uuidErrorPrefixMask) + uuid.version()
                    + uuidErrorMiddle(uuidErrorMiddleIndex & uuidErrorMiddleIndexMask, uuidErrorMiddleSeed) + name
                    + uuidErrorSuffix(uuidErrorSuffixIndex & uuidErrorSuffixIndexMask, uuidErrorSuffixSeed) + uuid);
        }
        this.uuid = uuid;
    }

    /**
     * Not synchronized. A null argument leaves that time unchanged, so setTimestamps(null, 5L)
     * changes only expiryTime.
     */
    public void setTimestamps(Long createdAt, Long expiryTime) {
        if (createdAt != null) {
            this.createdAt = createdAt;
        }
        if (expiryTime != null) {
            this.expiryTime = expiryTime;
        }
    }

    public synchronized void closeSession() {
        // Deletes one keyed entry; resetSession below deletes another, chosen by a masked index.
        config.delete(closeSessionKey(closeSessionKeyIndex, closeSessionKeySeed ^ closeSessionKeyMask));
    }

    public synchronized void resetSession() {
        config.delete(resetSessionKey(resetSessionKeyIndex & resetSessionKeyIndexMask, resetSessionKeySeed));
    }

    // Decrypts and caches the encoded entry at the given index, deriving the DES key from the seed.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two constants before use, so the same seed always yields the same
        // key.
        long l = seed ^ 0x52L ^ 0x4fa5bbf921cb0ac5L;
        // Decryption happens once per index and later calls return the cached string. The check is
        // unsynchronized, so two threads may both decrypt, each storing the same text.
        if (decodedEntries[index] == null) {
            Cipher n2;
            SecretKeyFactory n3;
            try {
                n2 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                n3 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception n4) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 99, 68));
            }
            byte[] n5 = new byte[8];
            // The long is spread over the 8 key bytes, highest first: byte n is (l << 8n) >>> 56,
            // so 0x0102030405060708 gives 01, 02 and so on up to 08.
            n5[0] = (byte) (l >>> 56);
            for (int n6 = 1; n6 < 8; ++n6) {
                n5[n6] = (byte) (l << n6 * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            n2.init(2, n3.generateSecret(new DESKeySpec(n5)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. Bad cipher text throws
            // BadPaddingException or IllegalBlockSizeException to the caller, and nothing is
            // cached for that index.
            decodedEntries[index] = new String(n2.doFinal(Base64.getDecoder().decode(encodedEntries[index])), StandardCharsets.UTF_8);
        }
        return decodedEntries[index];
    }

    public String getName() {
        return name;
    }

    @Nullable
    public synchronized ServiceState getAuthMode() {
        // May return null, as the annotation marks; the result depends only on authModeKey.
        return ServiceState.fromName(authModeKey);
    }

    public synchronized boolean isRegistered() {
        // Only bit 0 of each flag counts; with registeredWhenSetFlag at its initial 1, an account
        // with a row id reports true.
        return cachedLong != null ? (registeredWhenSetFlag & 1) != 0 : (registeredWhenUnsetFlag & 1) != 0;
    }


    // From the piece Account.3.java.


    private static int blockSize;
    UUID uniqueId;
    private static int state;
    private static long index;
    /**
     * Set by initStrings just before the key bytes are built from it.
     */
    private static long encryptedKey;
    /**
     * Written at indexes 0 through 93 by initStrings, so the array must exist with at least 94
     * slots before that runs.
     */
    private static String[] encryptedCache;

    /**
     * Prepares a decrypting cipher from encryptedKey, then fills encryptedCache from
     * StringDecoder7 helpers.
     */
    private static void initStrings() {
        try {
            encryptedKey = -3040704019839447545L;
            // Uses the same mixing constant as decryptString.
            long keyMaterial = encryptedKey ^ 0x4fa5bbf921cb0ac5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Spread the 64-bit key material over the 8 DES key bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyMaterial >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (keyMaterial << byteIndex * 8 >>> 56);
            }
            // Mode 2 is decrypt mode, with an IV of eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passCount at 1 the loop body runs once, as pass 0.
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    // Writes indexes 0 through 93 in order; each value comes from one of the
                    // StringDecoder7 helpers with the same byte argument.
                    case 0:
                        encryptedCache[0] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[1] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[2] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[3] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[4] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[5] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[6] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[7] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[8] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[9] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[10] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[11] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[12] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[13] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[14] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[15] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[16] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[17] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[18] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[19] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[20] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[21] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[22] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[23] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[24] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[25] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[26] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[27] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[28] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[29] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[30] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[31] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[32] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[33] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[34] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[35] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[36] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[37] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[38] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[39] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[40] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[41] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[42] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[43] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[44] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[45] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[46] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[47] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[48] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[49] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[50] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[51] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[52] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[53] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[54] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[55] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[56] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[57] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[58] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[59] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[60] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[61] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[62] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[63] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[64] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[65] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[66] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[67] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[68] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[69] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[70] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[71] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[72] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[73] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[74] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[75] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[76] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[77] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[78] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[79] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[80] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[81] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[82] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[83] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[84] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[85] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[86] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[87] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[88] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[89] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[90] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[91] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[92] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[93] = StringDecoder7.C("",
                                (byte) 32, 67);
                        break;
                    case 1:
                        encryptedCache[0] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[1] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[2] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[3] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[4] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[5] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[6] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[7] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[8] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[9] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[10] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[11] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[12] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[13] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[14] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[15] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[16] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[17] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[18] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[19] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[20] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[21] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[22] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[23] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[24] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[25] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[26] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[27] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[28] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[29] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[30] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[31] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[32] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[33] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[34] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[35] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[36] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[37] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[38] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[39] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[40] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[41] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[42] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[43] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[44] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[45] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[46] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[47] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[48] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[49] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[50] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[51] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[52] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[53] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[54] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[55] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[56] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[57] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[58] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[59] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[60] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[61] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[62] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[63] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[64] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[65] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[66] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[67] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[68] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[69] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[70] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[71] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[72] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[73] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[74] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[75] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[76] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[77] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[78] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[79] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[80] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[81] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[82] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[83] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[84] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[85] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[86] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[87] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[88] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[89] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[90] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[91] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[92] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[93] = StringDecoder7.A("",
                                (byte) 32, 65);
                        break;
                    case 2:
                        encryptedCache[0] = StringDecoder7.E("",
                                (byte) 32, 69);
                        break;
                    case 4:
                        encryptedCache[0] = StringDecoder7.F("",
                                (byte) 32, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, leaves unchanged through rethrow.
            throw rethrow(thrown);
        }
    }


    // From the piece Account.4.java.

    final AttemptCache attemptCache;
    private static int flagsB;
    private static int flagsA;
    private static int statusFlag;
    private static int playerNoticeCode;
    private static int playerNoticeMask;
    private static long playerNoticeKey;
    private static int playerNoticeFlag;
    private static int alertNoticeCode;
    private static long alertNoticeKey;
    private static long alertNoticeKeyMask;
    private static int alertNoticeFlag;
    /**
     * Value given to attemptCache.dirty by reset; non-zero means true.
     */
    private static int resetDirtyFlag;
    private static String[] stringCache;
    private static long keySeed;

    public synchronized boolean isLinked() {
        // A non-null authModeKey reads flagsA and a null one reads flagsB; only bit 0 counts.
        return authModeKey != null ? (flagsA & 1) != 0 : (flagsB & 1) != 0;
    }

    /**
     * Checks run in priority order: NO_MOJANG_ID wins over PREMIUM, which wins over LINKED, and
     * DEFAULT covers the rest.
     */
    public synchronized AuthMode getStage() {
        if (hasNoMojangId()) {
            return AuthMode.NO_MOJANG_ID;
        }

        if (isPremium()) {
            return AuthMode.PREMIUM;
        }

        if (isLinked()) {
            return AuthMode.LINKED;
        }

        return AuthMode.DEFAULT;
    }

    public synchronized void notifyPlayer() {
        // Writes the boolean form of playerNoticeFlag into attemptCache under a helper-made key.
        attemptCache.putEntry(decryptString92(playerNoticeCode & playerNoticeMask, playerNoticeKey), playerNoticeFlag != 0);
    }

    public synchronized void notifyAlert() {
        // Works like notifyPlayer, with the alert key and flag.
        attemptCache.putEntry(decryptString93(alertNoticeCode, alertNoticeKey ^ alertNoticeKeyMask), alertNoticeFlag != 0);
    }

    /**
     * Not synchronized. Clears the display key, salt and both times, empties attemptCache and
     * clears accountStore's credentials, while name, offlineId, bedrockId and cachedLong stay.
     */
    void reset() {
        authModeKey = null;
        salt = null;
        // By precedence the test is !a || (b && c), so uuid survives only when hasNoMojangId is
        // true and offlineId is null or equal to uuid. hasNoMojangId reads uuid and config,
        // neither of which has been cleared yet.
        if (!hasNoMojangId() || offlineId != null && !offlineId.equals(uuid)) {
            uuid = null;
        }
        expiryTime = 0L;
        createdAt = 0L;
        // Clears the map directly, then sets the dirty flag from resetDirtyFlag.
        attemptCache.cache.clear();
        attemptCache.dirty = resetDirtyFlag != 0;
        accountStore.clearCredentials();
    }

    public long getLastActivity() {
        // Returns createdAt, which update sets to the same instant as expiryTime.
        return createdAt;
    }

    // Throws any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, and T is inferred as RuntimeException at the call
        // site, so checked throwables pass through without a throws clause. Callers write throw
        // rethrow(x), so the compiler sees that path end.
        throw (T) thrown;
    }

    // Links the call site on first use, caches it, then invokes it.
    private static String decryptString0(int code, long key) {
        // Slot 0 belongs to this helper and slot 1 to bootstrapHandle, so each later helper uses
        // its number plus one.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // A failed link is stored too, so every later call rethrows the same LinkageError
                // instead of retrying.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which the cast and the
            // argument types supply; Linkage.site has already checked the target against
            // decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            // Errors from linking and anything thrown by the target leave unchanged through
            // Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    // Resolves the bootstrap method "c" of this class once and caches it.
    private static MethodHandle bootstrapHandle() {
        // Slot 1 is the only slot holding a MethodHandle rather than a CallSite.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // findStatic must match bootstrapType exactly, so a method "c" with another
                // signature fails here.
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(Account.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions become LinkageErrors through Linkage.failure, so they can
                // be cached like any other link failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // A cached failure is thrown from here on every call. The helpers call this inside their
        // own try, so they then cache that error in their own slots as well.
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape used when Linkage.site invokes the
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the invokeExact calls in the helpers: an int and a long in, a String out.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptString1(int code, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                // bootstrapHandle is called on each miss, but its own slot means the method lookup
                // itself happens only once.
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString2(int code, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                // If two threads miss this slot together, both link, and keep returns whichever
                // site was stored first.
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString3(int code, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                // A LinkageError thrown by bootstrapHandle itself is also caught here and cached
                // in this slot.
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString4(int code, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                // Errors that are not LinkageErrors, such as OutOfMemoryError, are not caught, so
                // nothing is cached and the next call tries again.
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            // Exceptions thrown by the linked target are not cached; only link failures stay in
            // the slot.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString5(int code, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString6(int code, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString7(int code, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString8(int code, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                // From this helper on, each site passes its own name to the bootstrap instead of
                // the one shared by the earlier helpers.
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString9(int code, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString10(int code, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString11(int code, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString12(int code, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString13(int code, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString14(int code, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString15(int code, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString16(int code, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString17(int code, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString18(int code, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString19(int code, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString20(int code, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString21(int code, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString22(int code, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString23(int code, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString24(int code, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString25(int code, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString26(int code, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString27(int code, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString28(int code, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString29(int code, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString30(int code, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString31(int code, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString32(int code, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    // From the piece Account.5.java.


    // Each method links its call site on first use and caches it, or the linkage error, in a numbered cell.
    private static String decrypt33(int index, long flag) {
        // Slot 34. This group passes siteType() as the requested type, which Linkage.site compares
        // with the linked target's type.
        Linkage linkage = Linkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(34, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            // The target must be exactly (int, long) to String, or invokeExact throws
            // WrongMethodTypeException, which pass rethrows.
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt34(int index, long flag) {
        // Slot 35, one above the helper's number, like every helper after decryptString0.
        Linkage linkage = Linkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(35, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt35(int index, long flag) {
        Linkage linkage = Linkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(36, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt36(int index, long flag) {
        Linkage linkage = Linkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(37, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt37(int index, long flag) {
        Linkage linkage = Linkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(38, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt38(int index, long flag) {
        Linkage linkage = Linkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(39, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt39(int index, long flag) {
        Linkage linkage = Linkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(40, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt40(int index, long flag) {
        Linkage linkage = Linkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(41, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt41(int index, long flag) {
        Linkage linkage = Linkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(42, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt42(int index, long flag) {
        Linkage linkage = Linkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(43, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt43(int index, long flag) {
        Linkage linkage = Linkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(44, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt44(int index, long flag) {
        Linkage linkage = Linkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eef", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(45, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt45(int index, long flag) {
        Linkage linkage = Linkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef2", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(46, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt46(int index, long flag) {
        Linkage linkage = Linkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef5", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(47, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt47(int index, long flag) {
        Linkage linkage = Linkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef8", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(48, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt48(int index, long flag) {
        Linkage linkage = Linkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efb", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(49, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt49(int index, long flag) {
        Linkage linkage = Linkage.cells.get(50);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efe", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(50, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt50(int index, long flag) {
        Linkage linkage = Linkage.cells.get(51);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f01", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(51, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt51(int index, long flag) {
        Linkage linkage = Linkage.cells.get(52);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f04", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(52, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt52(int index, long flag) {
        Linkage linkage = Linkage.cells.get(53);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f07", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(53, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt53(int index, long flag) {
        Linkage linkage = Linkage.cells.get(54);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0a", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(54, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt54(int index, long flag) {
        Linkage linkage = Linkage.cells.get(55);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(55, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt55(int index, long flag) {
        Linkage linkage = Linkage.cells.get(56);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(56, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt56(int index, long flag) {
        Linkage linkage = Linkage.cells.get(57);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(57, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(57, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt57(int index, long flag) {
        Linkage linkage = Linkage.cells.get(58);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(58, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(58, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt58(int index, long flag) {
        Linkage linkage = Linkage.cells.get(59);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(59, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(59, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt59(int index, long flag) {
        Linkage linkage = Linkage.cells.get(60);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(60, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(60, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt60(int index, long flag) {
        Linkage linkage = Linkage.cells.get(61);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(61, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(61, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt61(int index, long flag) {
        Linkage linkage = Linkage.cells.get(62);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(62, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(62, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt62(int index, long flag) {
        Linkage linkage = Linkage.cells.get(63);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(63, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(63, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt63(int index, long flag) {
        Linkage linkage = Linkage.cells.get(64);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(64, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(64, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt64(int index, long flag) {
        Linkage linkage = Linkage.cells.get(65);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(65, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(65, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt65(int index, long flag) {
        Linkage linkage = Linkage.cells.get(66);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(66, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(66, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt66(int index, long flag) {
        Linkage linkage = Linkage.cells.get(67);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(67, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f31", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(67, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt67(int index, long flag) {
        Linkage linkage = Linkage.cells.get(68);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(68, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f34", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(68, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt68(int index, long flag) {
        Linkage linkage = Linkage.cells.get(69);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(69, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f37", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(69, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt69(int index, long flag) {
        Linkage linkage = Linkage.cells.get(70);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(70, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3a", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(70, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt70(int index, long flag) {
        Linkage linkage = Linkage.cells.get(71);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(71, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3d", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(71, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }


    // From the piece Account.6.java.


	private static String decryptSite71(int k0, long k1) {
		// The same local holds first the linked call site and later its target handle.
		Object object;
		Linkage linkage = Linkage.cells.get(72);
		if (linkage == null) {
			try {
				// callSiteType supplies the requested type here. A mismatch turns into a
				// BootstrapMethodError, which is cached like any other link failure.
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3f40", Account.callSiteType());
				linkage = Linkage.keep(72, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(72, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite72(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(73);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3f43", Account.callSiteType());
				linkage = Linkage.keep(73, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(73, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite73(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(74);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3f46", Account.callSiteType());
				linkage = Linkage.keep(74, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(74, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite74(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(75);
		if (linkage == null) {
			try {
				// Slots 75 onward reuse site names that lower slots already pass, but each slot
				// still links and keeps its own call site.
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e83", Account.callSiteType());
				linkage = Linkage.keep(75, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(75, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite75(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(76);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e86", Account.callSiteType());
				linkage = Linkage.keep(76, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(76, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite76(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(77);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e89", Account.callSiteType());
				linkage = Linkage.keep(77, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(77, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite77(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(78);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e8c", Account.callSiteType());
				linkage = Linkage.keep(78, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(78, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite78(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(79);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(79, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(79, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite79(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(80);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(80, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(80, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite80(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(81);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e83", Account.callSiteType());
				linkage = Linkage.keep(81, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(81, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite81(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(82);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e86", Account.callSiteType());
				linkage = Linkage.keep(82, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(82, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite82(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(83);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(83, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(83, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite83(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(84);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(84, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(84, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite84(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(85);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(85, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(85, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite85(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(86);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(86, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(86, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite86(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(87);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(87, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(87, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite87(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(88);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e83", Account.callSiteType());
				linkage = Linkage.keep(88, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(88, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite88(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(89);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e86", Account.callSiteType());
				linkage = Linkage.keep(89, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(89, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite89(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(90);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(90, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(90, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite90(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(91);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(91, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(91, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite91(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(92);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(92, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(92, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite92(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(93);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(93, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(93, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite93(int k0, long k1) {
		Object object;
		// Slot 94 is the last of the 95 slots in the cells array.
		Linkage linkage = Linkage.cells.get(94);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(94, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(94, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/** Caches one linked call site (or the error from linking it) per slot. */
	private static final class Linkage {
		/**
		 * Slot 1 holds the bootstrap handle and slots 0 and 2 through 94 hold the helpers' call
		 * sites; a slot number of 95 or more throws IndexOutOfBoundsException.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(95);
		/**
		 * Set when linking succeeded; error is null in that case.
		 */
		final Object value;
		/**
		 * Set when linking failed; get throws it instead of returning value.
		 */
		final LinkageError error;

		Linkage(Object object, LinkageError linkageError) {
			this.value = object;
			this.error = linkageError;
		}

		// The first result stored in a slot wins; later attempts get that one back.
		static Linkage keep(int slot, Object object, LinkageError linkageError) {
			Linkage linkage = new Linkage(object, linkageError);
			// compareAndSet stores only into an empty slot, so a losing thread's new object is
			// dropped and the winner's is read back.
			cells.compareAndSet(slot, null, linkage);
			return cells.get(slot);
		}

		Object get() {
			// The stored error is rethrown as the same instance each time, so its stack trace
			// points to the first failed link.
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		// Runs the bootstrap method and checks that the call site has the requested type (args[2]).
		static Object site(MethodHandle bootstrap, Object ... args) {
			try {
				// The varargs array is spread into the bootstrap's three parameters: lookup, name
				// and type.
				Object object = bootstrap.invokeWithArguments(args);
				// ClassCastException and WrongMethodTypeException are not Errors, so the catch
				// below wraps them in BootstrapMethodError, a LinkageError the helpers cache.
				if (!(object instanceof CallSite)) {
					throw new ClassCastException();
				}
				MethodType methodType = ((CallSite)object).getTarget().type();
				// args[2] is compared with equals against the target type, so even a convertible
				// type, such as one returning Object instead of String, is refused.
				if (!methodType.equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return object;
			}
			catch (Error error) {
				// Errors, LinkageError subclasses among them, pass through unchanged.
				throw error;
			}
			catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Runs a bootstrap that yields a plain value rather than a call site, then converts the
		 * result to the class given in args[2].
		 */
		static Object constant(MethodHandle bootstrap, Object ... args) {
			try {
				MethodType methodType = bootstrap.type();
				// The bootstrap must take at least two parameters with a Lookup first, or
				// BootstrapMethodError is thrown before it runs.
				if (methodType.parameterCount() < 2 || methodType.parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				Object object = bootstrap.invokeWithArguments(args);
				// Calling invoke on an identity handle converts the result to the class in
				// args[2], casting or unboxing as needed, and throws if it cannot.
				return MethodHandles.identity((Class<?>)((Class)args[2])).invoke(object);
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Maps a reflective exception to the matching LinkageError, so bootstrapHandle can cache
		 * it in a slot.
		 */
		static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
			Object object;
			// A LinkageError cause is returned as it is, without wrapping.
			if (reflectiveOperationException.getCause() instanceof LinkageError) {
				return (LinkageError)reflectiveOperationException.getCause();
			}
			// The new error's cause is the original cause, or the exception itself when it has
			// none.
			object = reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause();
			// IncompatibleClassChangeError is the fallback, and the checks below replace it for
			// access, method and field failures. For example, a NoSuchMethodException gives a
			// NoSuchMethodError with the same message.
			LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
			if (reflectiveOperationException instanceof IllegalAccessException) {
				linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchMethodException) {
				linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchFieldException) {
				linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
			}
			linkageError.initCause((Throwable)object);
			return linkageError;
		}

		// Rethrows any throwable without the compiler requiring it to be declared.
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			// Works the same way as rethrow in Account: the erased cast lets any throwable through
			// unchecked, and callers write throw Linkage.pass(x).
			throw (T) throwable;
		}
	}
}
