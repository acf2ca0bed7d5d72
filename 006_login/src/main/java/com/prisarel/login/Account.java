package com.prisarel.login;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.UUID;

public class Account {

    final ExpiringCache config;
    final ProfileHolder accountStore;

    String name;
    String authModeKey;
    String salt;

    UUID offlineId;
    UUID uuid;
    UUID bedrockId;

    long createdAt;
    long expiryTime;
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
    private static int insertFormatArgCount;
    private static long ei;
    private static int ie;
    private static int e;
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
    private static int legacyCheckDefault;
    private static int al;
    private static long fo;
    private static long gr;
    private static int hq;
    private static int registeredDefault;
    private static long da;
    private static long jq;
    private static int b;
    private static long ft;
    private static long hr;
    private static int gl;
    private static long ji;
    private static long dp;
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
    private static int premiumIfBedrock;
    private static int hw;
    private static int hb;
    private static int en;
    private static long er;
    private static int forceLoginSecondaryOtherwise;
    private static int dg;
    private static int cw;
    private static int noMojangIdOtherwise;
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
    private static int legacyCheckIfMatched;
    private static long cu;
    private static int premiumSessionFallback;
    private static long h;
    private static long ff;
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
    private static int noMojangIdIfMatched;
    private static long fa;
    private static long gt;
    private static long fm;
    private static int jc;
    private static int el;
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
    private static int forceLoginOtherModes;
    private static long hg;
    private static long gp;
    private static long gf;
    private static long hf;
    private static int fu;
    private static int he;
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
    private static int premiumIfNoContext;
    private static long eg;
    private static long jl;
    private static int x;
    private static long ha;
    private static int eh;
    private static long eo;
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
    private static int forceLoginPrimaryIfEnabled;
    private static int fb;
    private static int ek;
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
    private static int legacyCheckOtherwise;
    private static long go;
    private static long am;
    private static long fy;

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
        this.salt = salt;
        this.expiryTime = expiryTime;
        this.createdAt = createdAt;
    }

    // Links a string call site to the static decoder method named "a".
    private static Object bootstrapStringSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(Account.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(u3c8u3b7u3a0u3c0u3a3u3b2u3bdu3bau3c9u3c1.B("",
                    (byte) 104, 66),
                    Account.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(u3c3u3b7u3bdu3bdu3a9u3a9u3c3u3a9u3b7u3b6u3c2.E("",
                    (byte) 104, 69) + name
                    + u3c5u3c8u3b3u3c9u3beu3b8u3a3u3b4u3c1u3c1u3beu394u3a3.F("", (byte) 104, 70) + type.toString(),
                    e);
        }
    }

    public static Account fromName(String name) {
        Account account = new Account(null, name, null, null, null, null, null, 0L, 0L);
        account.name = name;
        return account;
    }

    synchronized void setDisplayName(String rawName, boolean shouldHash) {
        authModeKey = shouldHash ? CallSiteStrings.getInstance().hash(rawName) : rawName;
    }

    public synchronized void update(String name, String rawName, String token, boolean shouldHash) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException(site$78(co, cp ^ cq));
        }

        if (shouldHash && (rawName == null || rawName.isEmpty())) {
            throw new IllegalArgumentException(site$74(cr, cs));
        }

        this.name = name;
        if (token != null) {
            salt = token;
        } else if (salt == null) {
            salt = site$75(ct, cu ^ cv);
        }

        if (offlineId == null && !isPremium()) {
            setOfflineId(UuidUtils.fromName(name));
        }

        config.remove(site$76(cw, cx));
        config.remove(site$77(cy & cz, da));

        createdAt = expiryTime = System.currentTimeMillis();
        setDisplayName(rawName, shouldHash);
    }

    public long getLastLogin() {
        return expiryTime;
    }

    public synchronized void touchLastLogin() {
        expiryTime = System.currentTimeMillis();
    }

    public synchronized void invalidate() {
        config.remove(site$82(as, at ^ au));
    }

    public synchronized void setOfflineId(UUID offlineId) {
        this.offlineId = offlineId;
    }

    public UUID getOfflineId() {
        return offlineId;
    }

    public synchronized void setBedrockId(UUID bedrockId) {
        if (bedrockId != null && bedrockId.version() != 0) {
            throw new IllegalArgumentException(site$79(cf, cg ^ ch) + bedrockId.version() + site$80(ci, cj ^ ck) + name
                    + site$81(cl, cm ^ cn) + bedrockId);
        }

        this.bedrockId = bedrockId;
    }

    public UUID getBedrockId() {
        return bedrockId;
    }

    public synchronized boolean isPremium() {
        if (bedrockId != null) {
            return premiumIfBedrock != 0;
        }

        if (offlineId == null || offlineId.getMostSignificantBits() != 0L) {
            return premiumOtherwise != 0;
        }

        AuthContext authContext = CacheEventBridge.getInstance().getAuthContext();
        if (authContext == null) {
            return premiumIfNoContext != 0;
        }

        SessionChecker checker = authContext.getSessionChecker();
        return checker != null && !checker.isActive()
                ? (premiumIfSessionInactive & 1) != 0
                : (premiumSessionFallback & 1) != 0;
    }

    public synchronized boolean isRegistered2() {
        return config.getBoolean(site$6(ad, ae ^ af), Boolean.valueOf(registeredDefault != 0)).booleanValue();
    }

    public synchronized boolean hasNoMojangId() {
        return uuid == null && !config.getBoolean(site$3(g, h ^ i), Boolean.valueOf(noMojangIdCheckDefault != 0)).booleanValue()
                ? (noMojangIdIfMatched & 1) != 0
                : (noMojangIdOtherwise & 1) != 0;
    }

    public synchronized boolean isAutoLogin() {
        return config.getBoolean(site$0(al, am ^ an), Boolean.valueOf(autoLoginDefault != 0)).booleanValue();
    }

    public synchronized boolean isForceLogin() {
        if (isLinked()) {
            return forceLoginIfLinked != 0;
        }

        switch (getStage()) {
            case PRIMARY: {
                if (PluginSettings.PRIMARY_MODE_FORCE_LOGIN.asBoolean()
                        && PluginSettings.PRIMARY_MODE_FORCE_LOGIN_STRICT.asBoolean()) {
                    return (forceLoginPrimaryIfEnabled & 1) != 0;
                }

                return (forceLoginPrimaryOtherwise & 1) != 0;
            }

            case SECONDARY: {
                if (PluginSettings.SECONDARY_MODE_FORCE_LOGIN.asBoolean()
                        && PluginSettings.SECONDARY_MODE_FORCE_LOGIN_STRICT.asBoolean()) {
                    return (forceLoginSecondaryIfEnabled & 1) != 0;
                }

                return (forceLoginSecondaryOtherwise & 1) != 0;
            }

            default: {
                return forceLoginOtherModes != 0;
            }
        }
    }

    public synchronized boolean isLegacyCheck() {
        return usesDefaultAuthMode() && !config.getBoolean(site$2(r_2, s ^ t), Boolean.valueOf(legacyCheckDefault != 0)).booleanValue()
                ? (legacyCheckIfMatched & 1) != 0
                : (legacyCheckOtherwise & 1) != 0;
    }

    public synchronized boolean isExtendedCheck() {
        return usesDefaultAuthMode() && !config.getBoolean(site$83(x, y ^ z), Boolean.valueOf(extendedCheckDefault != 0)).booleanValue()
                ? (extendedCheckIfMatched & 1) != 0
                : (extendedCheckOtherwise & 1) != 0;
    }

    public synchronized void storeFlag() {
        config.setBoolean(site$1(ap, aq), storedFlagValue != 0);
    }

    public synchronized void save() {
        config.remove(site$4(az, ba ^ bb));
    }

    public synchronized boolean usesDefaultAuthMode() {
        return getStage() != AuthMode.SECONDARY
                ? (defaultModeIfOther & 1) != 0
                : (defaultModeIfSecondary & 1) != 0;
    }

    public synchronized String resolveName(String name) {
        return name.equalsIgnoreCase(this.name) ? this.name : name;
    }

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

    public ExpiringCache getListener() {
        return config;
    }

    public Long getSessionId() {
        return cachedLong;
    }

    // The first form ends with the id of a stored row; the second lists the columns before the values.
    String describe(boolean existing, String cId) {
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
}
