/*
 * Keeps per-name login state for a Bukkit server: a concurrent map of PlayerCache sessions keyed
 * by lowercased name, a set of names already verified and a set of names marked pending.
 * getSession creates a session the first time a name is looked up. isVerified, isCached and
 * isAuthed read the sessions and the verified set, and turn each answer into a boolean through
 * flags set once in the static initializer. That initializer must call initTable first, because
 * every flag, the key's length, positions and bytes, and both cache lifetimes are derived from the
 * table it fills.
 */
package com.prisarel.login;

import com.prisarel.login.lib.com.google.common.cache.Cache;
import com.prisarel.login.lib.com.google.common.cache.CacheBuilder;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;

public class AccountManager {
   
   /**
    * Sessions keyed by lowercased name; every entry is created by getSession, so "Steve" and
    * "steve" share one PlayerCache.
    */
   static Map<String, PlayerCache> sessions;
   /** The session expiry times (milliseconds) that DiscordPrimaryListener grants, by address key. */
   public static final Map<String, Long> sessionExpiries = new ConcurrentHashMap<>();
   /**
    * The wrong-password counts and blocks by address (PlayerLoginCommand: a count under the address
    * and a suffix, a block's end time under the address and another suffix). Added from that
    * caller; no part declares it for this release.
    */
   public static final Cache<String, Long> ipCache = CacheBuilder.newBuilder().build();
   
   public static final String key;
   
   private static int[] table;
   
   /**
    * Names that passed isVerified, so later calls answer from this set without reading the
    * session; nothing in this class removes a name from it.
    */
   static Set<String> knownNames;
   /**
    * Lowercased names set and cleared by setPending and read by isLocked; a concurrent key set, so
    * adding a name twice or removing an absent one is harmless.
    */
   static Set<String> pendingNames;
   
   /**
    * Seven answer flags, each set once in the static initializer: isCached and isAuthed test only
    * bit 0 of the chosen flag, and isVerified tests whether the whole flag is non-zero.
    */
   private static int presentFlag;
   private static int absentFlag;
   private static int authedFlag;
   private static int unauthedFlag;
   private static int knownFlag;
   private static int missFlag;
   private static int fallbackFlag;
   
   private static int unusedValue1;
   private static int keyIndex6;
   private static int keyByte11;
   private static int keyByte7;
   private static int keyIndex0;
   private static int keyIndex15;
   private static int keyIndex11;
   private static int keyByte0;
   private static int unusedValue2;
   private static int keyIndex7;
   private static int keyByte4;
   private static int keyIndex1;
   private static int unusedValue3;
   private static int keyByte3;
   private static int unusedValue4;
   private static int keyByte10;
   private static int keyIndex13;
   private static int keyIndex8;
   private static int unusedValue5;
   private static int keyIndex5;
   private static int keyIndex14;
   private static int keyIndex9;
   /**
    * Length of the byte array the key is built in; each of the sixteen keyIndex values must fall
    * in 0 to keyLength - 1.
    */
   private static int keyLength;
   private static int keyByte5;
   private static int keyIndex10;
   private static int unusedValue6;
   private static int keyByte6;
   private static int keyByte13;
   private static int keyIndex12;
   private static int keyIndex2;
   private static int keyByte2;
   private static int keyByte8;
   private static int keyByte9;
   private static int keyByte1;
   private static int unusedValue7;
   private static int keyIndex3;
   private static int keyIndex4;
   private static int keyByte12;
   private static int keyByte14;
   private static int keyByte15;
   /**
    * Lifetimes in hours and in minutes for hourCache and minuteCache, both derived in the static
    * initializer.
    */
   private static long cacheHours;
   private static long cacheMinutes;
   
   /**
    * Caches whose entries expire a fixed time after they are written, using cacheHours and
    * cacheMinutes.
    */
   static Cache<String, Boolean> hourCache;
   static Cache<String, Boolean> minuteCache;
   
   static {
      // Must come first: each later assignment reads table, which is null until initTable fills
      // it.
      initTable();
      presentFlag = table[0] >>> table[1] | table[0] << (table[1] ^ table[2]) + table[3];
      absentFlag = Integer.reverse(table[4]);
      authedFlag = Integer.reverse(Integer.MIN_VALUE);
      unauthedFlag = Integer.reverse(table[4]);
      knownFlag = (table[5] >>> table[6] | table[5] << (table[6] ^ table[2]) + table[3]) & table[2];
      missFlag = (table[4] >>> table[7] | table[4] << (table[7] ^ table[2]) + table[3]) & table[2];
      // The form a >>> b | a << -b is a right rotation by b, the same as Integer.rotateRight(a,
      // b), because Java masks int shift distances to their low five bits.
      fallbackFlag = table[8] >>> table[9] | table[8] << -table[9];
      unusedValue4 = Integer.reverse(Integer.MIN_VALUE);
      unusedValue5 = Integer.reverse(table[4]);
      unusedValue2 = (table[10] >>> table[11] | table[10] << -table[11]) & table[2];
      unusedValue3 = Integer.reverse(Integer.MIN_VALUE);
      unusedValue7 = table[12] >>> table[13] | table[12] << -table[13];
      unusedValue1 = Integer.reverse(Integer.MIN_VALUE);
      unusedValue6 = (table[4] >>> table[14] | table[4] << -table[14]) & table[2];
      // Set before hourCache is built at the end of this block, which reads it.
      cacheHours = Long.reverse(0x4000000000000000L);
      keyLength = Integer.reverse(table[15]);
      keyIndex0 = Integer.reverse(table[4]);
      keyByte0 = Integer.reverse(table[16]);
      keyIndex1 = Integer.reverse(Integer.MIN_VALUE);
      keyByte1 = table[17] >>> table[18] | table[17] << (table[18] ^ table[2]) + table[3];
      keyIndex2 = Integer.reverse(table[19]);
      keyByte2 = Integer.reverse(table[20]);
      keyIndex3 = Integer.reverse(table[21]);
      keyByte3 = Integer.reverse(table[22]);
      keyIndex4 = (table[0] >>> table[23] | table[0] << -table[23]) & table[2];
      keyByte4 = Integer.reverse(table[22]);
      keyIndex5 = Integer.reverse(table[24]);
      keyByte5 = (table[25] >>> table[26] | table[25] << -table[26]) & table[2];
      keyIndex6 = table[27] >>> table[28] | table[27] << -table[28];
      keyByte6 = Integer.reverse(table[29]);
      keyIndex7 = table[30] >>> table[31] | table[30] << (table[31] ^ table[2]) + table[3];
      keyByte7 = Integer.reverse(table[32]);
      keyIndex8 = table[33] >>> table[34] | table[33] << (table[34] ^ table[2]) + table[3];
      keyByte8 = (table[35] >>> table[36] | table[35] << -table[36]) & table[2];
      keyIndex9 = Integer.reverse(table[37]);
      keyByte9 = Integer.reverse(table[38]);
      keyIndex10 = table[39] >>> table[40] | table[39] << (table[40] ^ table[2]) + table[3];
      keyByte10 = Integer.reverse(table[41]);
      keyIndex11 = (table[42] >>> table[3] | table[42] << -table[3]) & table[2];
      keyByte11 = (table[43] >>> table[44] | table[43] << -table[44]) & table[2];
      keyIndex12 = (table[45] >>> table[46] | table[45] << -table[46]) & table[2];
      keyByte12 = Integer.reverse(table[47]);
      keyIndex13 = Integer.reverse(table[48]);
      keyByte13 = (table[49] >>> table[50] | table[49] << -table[50]) & table[2];
      keyIndex14 = table[51] >>> table[52] | table[51] << -table[52];
      keyByte14 = Integer.reverse(table[53]);
      keyIndex15 = table[54] >>> table[26] | table[54] << (table[26] ^ table[2]) + table[3];
      keyByte15 = (table[55] >>> table[56] | table[55] << -table[56]) & table[2];
      cacheMinutes = Long.reverse(0xf000000000000000L);
      hourCache = CacheBuilder.newBuilder().expireAfterWrite(cacheHours, TimeUnit.HOURS).build();
      sessions = new ConcurrentHashMap<>();
      // the key string is assembled byte by byte from the derived values above
      byte[] k = new byte[keyLength];
      k[keyIndex0] = (byte)keyByte0;
      k[keyIndex1] = (byte)keyByte1;
      k[keyIndex2] = (byte)keyByte2;
      k[keyIndex3] = (byte)keyByte3;
      k[keyIndex4] = (byte)keyByte4;
      k[keyIndex5] = (byte)keyByte5;
      k[keyIndex6] = (byte)keyByte6;
      k[keyIndex7] = (byte)keyByte7;
      k[keyIndex8] = (byte)keyByte8;
      k[keyIndex9] = (byte)keyByte9;
      k[keyIndex10] = (byte)keyByte10;
      k[keyIndex11] = (byte)keyByte11;
      k[keyIndex12] = (byte)keyByte12;
      k[keyIndex13] = (byte)keyByte13;
      k[keyIndex14] = (byte)keyByte14;
      k[keyIndex15] = (byte)keyByte15;
      // new String(byte[]) decodes with the platform default charset.
      key = new String(k);
      knownNames = ConcurrentHashMap.newKeySet();
      pendingNames = ConcurrentHashMap.newKeySet();
      minuteCache = CacheBuilder.newBuilder().expireAfterWrite(cacheMinutes, TimeUnit.MINUTES).build();
   }
   
   /**
    * Lowercases first, so marking "Bob" and clearing "bob" act on the same entry; true adds the
    * name and false removes it.
    */
   public static void setPending(String name, boolean value) {
      name = name.toLowerCase();
      if (value) {
         pendingNames.add(name);
      } else {
         pendingNames.remove(name);
      } 
   }
   
   /**
    * Goes through getSession, so a name without a session gets a fresh one that is then
    * invalidated; the same lowercased name is also dropped from PremiumCache.usernames.
    */
   public static void invalidate(String name) {
      name = name.toLowerCase();
      getSession(name).invalidate();
      PremiumCache.usernames.invalidate(name);
   }
   
   /**
    * A name marked by setPending is locked: actions on its account wait until it is unmarked.
    */
   public static boolean isLocked(String name) {
      return pendingNames.contains(name.toLowerCase());
   }
   
   /**
    * Delegates by name, so the lookup lowercases and creates the session exactly as
    * getSession(String) does.
    */
   public static PlayerCache getSession(AuthPlayer abstractPlayer) {
      return getSession(abstractPlayer.getName());
   }
   
   /**
    * Drops the session outright; the next getSession for the name builds a new PlayerCache.
    */
   public static void remove(String name) {
      sessions.remove(name.toLowerCase());
   }
   
   public static boolean isCached(String name) {
      // Reads the map directly rather than through getSession, so checking a name never creates a
      // session for it.
      return (((sessions.get(name.toLowerCase()) != null) ? presentFlag : absentFlag) & 0x1) != 0;
   }
   
   /**
    * Returns the map's live entry view, not a copy, so a caller that removes an entry through it
    * removes that session.
    */
   public static Set<Map.Entry<String, PlayerCache>> entries() {
      return sessions.entrySet();
   }
   
   public static boolean isAuthed(Player player) {
      // A null player takes the unauthedFlag branch without calling isVerified, so no session is
      // created for it.
      return (((player != null && isVerified(player.getName())) ? authedFlag : unauthedFlag) & 0x1) != 0;
   }
   
   // fills the lookup table from which the flags and key bytes are derived
   private static void initTable() {
      // Fifty-seven slots, indexes 0 to 56; the static initializer reads every one of them, and
      // some values feed into others, such as table[2] used as a mask and table[3] added to shift
      // counts.
      table = new int[57];
      table[0] = StringDecoder7.F("\u04e4\u04e5", (byte)8, 70).length();
      table[1] = 67 + 59 - 85 + 95 + (0x58 ^ 0x42) - (91 + 103 - 126 + 91) + (74 + 24 - 93 + 185);
      table[2] = -StringDecoder7.D("\u03ed", (byte)8, 68).length();
      table[3] = StringDecoder7.B("\u00af", (byte)8, 66).length();
      table[4] = (0 + 91 - 10 + 96 ^ 55 + 108 - 21 + 30) & (75 + 4 - -51 + 1 ^ 145 + 59 - 138 + 92 ^ -StringDecoder7.D("\u03ed", (byte)8, 68).length());
      table[5] = 0x84 ^ 0xad ^ (0xae ^ 0x83);
      table[6] = 21 + 88 - -15 + 38;
      table[7] = 138 + 64 - 134 + 71 + (193 + 127 - 214 + 92) - (66 + 162 - 117 + 130) + (44 + 23 - -2 + 65);
      table[8] = 0xa2 ^ 0xb2;
      table[9] = 0xcb ^ 0x8f;
      table[10] = -(~0x4110 & 0x7d18) & (~0 & 0x3edf);
      table[11] = 0x67 ^ 0x61 ^ (0xb4 ^ 0x91);
      table[12] = -(~8 & 0x5ffffffd);
      table[13] = 67 + 60 - 20 + 40 + (104 + 132 - 156 + 58) - (130 + 126 - 191 + 71) + (0x52 ^ 0x5a);
      table[14] = 115 + 165 - 113 + 5;
      table[15] = -(~0x840 & 0x1fda) & (~0x4006 & 0x800579f);
      table[16] = -(~0x1200 & 0x5ac7) & (~0x3401 & 0x6a007cc7);
      table[17] = -(~0x10 & 0x6b9a) & (~0x1006 & 0xa67b8f);
      table[18] = (0x51 ^ 0x54) + (0x32 ^ 0x5d) - (0x5c ^ 7) + (38 + 164 - 133 + 115);
      table[19] = ~0x213f & 0x4000213f;
      table[20] = -(-(~0xb01 & 0x3f49) & (~0x4220 & 0x1e007667));
      table[21] = -(-(~0x2a00 & 0x3e3f) & (~0x2841 & 0x40003c7f));
      table[22] = -(-(~0x4827 & 0x78ef) & (~0x4420 & 0x4e0074e7));
      table[23] = 3 + 5 - -89 + 30;
      table[24] = -(-(~0x6c00 & 0x7ff9) & (~0x802 & 0x60001bfa));
      table[25] = ~0x7171 & 0x7bf1;
      table[26] = 69 + 64 - 39 + 71;
      table[27] = 0x99 ^ 0xa9;
      table[28] = 0x7a ^ 0x65 ^ (0xf7 ^ 0xab);
      table[29] = -(~0x753d & 0xe00753d);
      table[30] = -(~1 & 0x3fb) & (~0x402 & 0x3ffb);
      table[31] = (0xd5 ^ 0xa6) + (0xfb ^ 0x88) - (0x1f ^ 0x66) + (0x78 ^ 0x66);
      table[32] = -(-(~0x1041 & 0x7f65) & (~0x1088 & 0x56007fab));
      table[33] = ~0x755f & 0x200755f;
      table[34] = (0x64 ^ 0x58) + (0x70 ^ 0x55) - -(0xbb ^ 0xa4) + (0x6b ^ 0x7d);
      table[35] = ~0x3df6 & 0x11003df6;
      table[36] = 0xc ^ 0x7e ^ (0x7a ^ 0x7e);
      table[37] = -(-(~0x84e & 0x1b4f) & (~0x84a & 0x70001b4a));
      table[38] = -(~0x39b6 & 0x3dff) & (~0x3b92 & 0xc003fda);
      table[39] = ~0x1024 & 0x141024;
      table[40] = 1 ^ 0x50;
      table[41] = -(~0x3a74 & 0x3e003a74);
      table[42] = 66 + 32 - 10 + 82 ^ 93 + 18 - -12 + 65;
      table[43] = -(~0x1403 & 0x3d23) & (~0xa0 & 0x13a9bf);
      table[44] = 0x4c ^ 0x6b ^ (0x38 ^ 0x11);
      table[45] = ~0x4f3b & 0x6004f3b;
      table[46] = 130 + 53 - 80 + 80;
      table[47] = ~0x56ab & 0x520056ab;
      table[48] = -(~0x26b4 & 0x500026b4);
      table[49] = ~0x51a3 & 0x400051b7;
      table[50] = 0xe1 ^ 0xbf ^ (0x7f ^ 0x1f);
      table[51] = ~0x8ae & 0xe008ae;
      table[52] = 25 + 112 - 80 + 91;
      table[53] = ~0x46fa & 0x1c0046fa;
      table[54] = -(~0x4d80 & 0x7f8b) & (~0x11 & 0x33fb);
      table[55] = ~0x157e & 0x11d7e;
      table[56] = 0xfd ^ 0x97;
   }
   
   public static boolean isVerified(String name) {
      // Lowercased once here, so the knownNames lookup, getSession and the later add all use the
      // same key.
      name = name.toLowerCase();
      if (knownNames.contains(name))
         return (knownFlag != 0); 
      // isExempt returns false for every name, so the session check always runs on a name that is
      // not yet known.
      if (!isExempt(name)) {
         PlayerCache cachedPlayer = getSession(name);
         // A blocked or unregistered session answers from missFlag and is not added to knownNames,
         // so it is checked again on the next call.
         if (cachedPlayer.has(AuthFlag.BLOCKED) || !cachedPlayer.isSet(AuthFlag.REGISTERED))
            return (missFlag != 0); 
      } 
      // Only a name that passed the session check reaches here; once added it is answered from
      // knownFlag until removed from the set.
      knownNames.add(name);
      return (fallbackFlag != 0);
   }
   
   public static PlayerCache getSession(Player player) {
      return getSession(player.getName());
   }

   /**
    * The session of a name, created on first use under the lowercased name; the cache keeps the
    * name as given.
    */
   public static PlayerCache getSession(String name) {
      // A plain get first, so names that already have a session skip computeIfAbsent.
      PlayerCache session = sessions.get(name.toLowerCase());
      if (session == null) {
         // ConcurrentHashMap.computeIfAbsent runs its function at most once per missing key, so
         // two threads asking at once receive the same PlayerCache.
         session = sessions.computeIfAbsent(name.toLowerCase(), k -> new PlayerCache(name));
      }
      return session;
   }

   /**
    * The session that times the player's login: the login queue task counts it up once a second,
    * and its remaining count is the seconds left (PlayerCache.getRemainingSeconds).
    */
   public static PlayerCache getLoginTimer(String name) {
      // Returns the ordinary session, so the login timer and the name's other session state are
      // one object.
      return getSession(name);
   }

   /**
    * No copy of this class in any part says which names skip the session checks, so none does.
    */
   static boolean isExempt(String name) {
      // Takes no part in any decision as written: every name, whatever its case, goes through the
      // blocked and registered checks in isVerified.
      return false;
   }
}
