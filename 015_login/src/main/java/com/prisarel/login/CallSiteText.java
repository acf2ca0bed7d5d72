package com.prisarel.login;
import java.lang.reflect.Method;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Each instance is bound to one Player, the plugin and an EncryptedFileStore through final fields,
 * and also keeps mutable copies of that player's location, game mode, flight, health, food and
 * experience values.
 */
public class CallSiteText {
    static long opaqueLong1;
    static String[] stringPool;
    static int opaqueInt1;
    static long opaqueLong2;
    static int opaqueInt2;
    static int opaqueInt3;
    static int opaqueInt4;
    static int opaqueInt5;
    static long opaqueLong3;
    static long opaqueLong4;
    static int opaqueInt6;
    static int opaqueInt7;
    static long opaqueLong5;
    static long opaqueLong6;
    static long opaqueLong7;
    /**
     * Being final, this field, player and dataStore must be set by every constructor and can never
     * be pointed at another object afterwards.
     */
    final nLogin plugin;
    static int opaqueInt8;
    static double opaqueDouble1;
    static long opaqueLong8;
    static int opaqueInt9;
    static int opaqueInt10;
    static long opaqueLong9;
    static long opaqueLong10;
    static long opaqueLong11;
    static long opaqueLong12;
    static long opaqueLong13;
    static long opaqueLong14;
    static long opaqueLong15;
    static long opaqueLong16;
    static int opaqueInt11;
    static long opaqueLong17;
    static long opaqueLong18;
    static int opaqueInt12;
    static long opaqueLong19;
    static int opaqueInt13;
    static int opaqueInt14;
    static int opaqueInt15;
    static long opaqueLong20;
    static int opaqueInt16;
    static int opaqueInt17;
    static int opaqueInt18;
    static long opaqueLong21;
    static long opaqueLong22;
    static int opaqueInt19;
    static int opaqueInt20;
    static int opaqueInt21;
    /**
     * This field is not final, like the other instance fields for location, game mode, flight,
     * health, food level and experience level, so any code holding the instance can overwrite it.
     * It is not kept in sync with the Player on its own.
     */
    double offsetY;
    static long opaqueLong23;
    static int opaqueInt22;
    double health;
    double offsetX;
    static int opaqueInt23;
    Location location;
    static int opaqueInt24;
    static int opaqueInt25;
    static int opaqueInt26;
    static int opaqueInt27;
    static long opaqueLong24;
    static long opaqueLong25;
    static int opaqueInt28;
    static int opaqueInt29;
    static long opaqueLong26;
    final Player player;
    static int opaqueInt30;
    static int opaqueInt31;
    static long opaqueLong27;
    static int opaqueInt32;
    static int opaqueInt33;
    static float opaqueFloat1;
    static int opaqueInt34;
    static int opaqueInt35;
    static int opaqueInt36;
    int foodLevel;
    static int opaqueInt37;
    static int opaqueInt38;
    static int opaqueInt39;
    static long opaqueLong28;
    static long opaqueLong29;
    static int opaqueInt40;
    static long opaqueLong30;
    static long opaqueLong31;
    static int opaqueInt41;
    static int opaqueInt42;
    static int opaqueInt43;
    static int opaqueInt44;
    static long opaqueLong32;
    static int opaqueInt45;
    static long opaqueLong33;
    static int opaqueInt46;
    /**
     * A static final field must be assigned exactly once during class initialization, so this
     * value and both Method fields are fixed for as long as the class is loaded.
     */
    static final String staticText;
    static int opaqueInt47;
    static int opaqueInt48;
    static long opaqueLong34;
    static double opaqueDouble2;
    static final Method resolvedMethod;
    static long opaqueLong35;
    static int opaqueInt49;
    static long opaqueLong36;
    static int opaqueInt50;
    static long opaqueLong37;
    static long opaqueLong38;
    static long opaqueLong39;
    final EncryptedFileStore dataStore;
    static float opaqueFloat2;
    static int opaqueInt51;
    static int opaqueInt52;
    static long opaqueLong40;
    static long opaqueLong41;
    static long opaqueLong42;
    static long opaqueLong43;
    static int opaqueInt53;
    static int opaqueInt54;
    static int[] intKeys;
    static long opaqueLong44;
    static float opaqueFloat3;
    static int opaqueInt55;
    static long opaqueLong45;
    static long opaqueLong46;
    static int opaqueInt56;
    static int opaqueInt57;
    static int opaqueInt58;
    static long opaqueLong47;
    static long opaqueLong48;
    static long opaqueLong49;
    static long opaqueLong50;
    static long opaqueLong51;
    static int opaqueInt59;
    static int opaqueInt60;
    static long opaqueLong52;
    static long opaqueLong53;
    static long opaqueLong54;
    static long opaqueLong55;
    static String[] stringCache;
    static int opaqueInt61;
    static int opaqueInt62;
    static int opaqueInt63;
    static long opaqueLong56;
    static long opaqueLong57;
    static long opaqueLong58;
    static long opaqueLong59;
    static int opaqueInt64;
    static long opaqueLong60;
    static long opaqueLong61;
    static int opaqueInt65;
    static int opaqueInt66;
    static int opaqueInt67;
    static long opaqueLong62;
    static int opaqueInt68;
    static int opaqueInt69;
    static long opaqueLong63;
    static long opaqueLong64;
    static long opaqueLong65;
    static long opaqueLong66;
    /**
     * This is a Location field separate from location, so the two can hold different positions.
     */
    Location lastLocation;
    static int opaqueInt70;
    static long opaqueLong67;
    static long opaqueLong68;
    GameMode gameMode;
    static long opaqueLong69;
    static long opaqueLong70;
    boolean allowFlight;
    static long opaqueLong71;
    static int opaqueInt71;
    static int opaqueInt72;
    static long opaqueLong72;
    static long opaqueLong73;
    static long opaqueLong74;
    static long opaqueLong75;
    static int opaqueInt73;
    static long opaqueLong76;
    static long opaqueLong77;
    static long opaqueLong78;
    static int opaqueInt74;
    static int opaqueInt75;
    static final Method fallbackMethod;
    static long opaqueLong79;
    static long opaqueLong80;
    static int opaqueInt76;
    static long opaqueLong81;
    static long opaqueLong82;
    static int opaqueInt77;
    static long opaqueLong83;
    static int opaqueInt78;
    static long opaqueLong84;
    static long opaqueLong85;
    static int opaqueInt79;
    static int opaqueInt80;
    static int opaqueInt81;
    static long opaqueLong86;
    static int opaqueInt82;
    static int opaqueInt83;
    static int opaqueInt84;
    static int opaqueInt85;
    static long opaqueLong87;
    static long opaqueLong88;
    static int opaqueInt86;
    static long opaqueLong89;
    static int opaqueInt87;
    /**
     * This field is not final, so an instance can be left with no session or moved to a different
     * one after construction.
     */
    PlayerSession session;
    static long opaqueLong90;
    static int opaqueInt88;
    static int opaqueInt89;
    static int opaqueInt90;
    static long opaqueLong91;
    static long opaqueLong92;
    static long opaqueLong93;
    static int opaqueInt91;
    static int opaqueInt92;
    static long opaqueLong94;
    static int opaqueInt93;
    static int opaqueInt94;
    static long opaqueLong95;
    static int opaqueInt95;
    static long opaqueLong96;
    static long opaqueLong97;
    static int opaqueInt96;
    static int opaqueInt97;
    static long opaqueLong98;
    static int opaqueInt98;
    static long opaqueLong99;
    static long opaqueLong100;
    static long opaqueLong101;
    static int opaqueInt99;
    int experienceLevel;
    static int opaqueInt100;
    static int opaqueInt101;
    static long opaqueLong102;
    static int opaqueInt102;
    static long opaqueLong103;
    static long opaqueLong104;
    static long opaqueLong105;
    static long opaqueLong106;
    static int opaqueInt103;
    static long opaqueLong107;
    static int opaqueInt104;
    static double opaqueDouble3;
    static long opaqueLong108;
    static int opaqueInt105;
    static long opaqueLong109;
    static int opaqueInt106;
    static int opaqueInt107;
    static float opaqueFloat4;
    static int opaqueInt108;
    boolean flying;
    static int opaqueInt109;
    static long opaqueLong110;
    static int opaqueInt110;
    static long opaqueLong111;
    static int opaqueInt111;
}
