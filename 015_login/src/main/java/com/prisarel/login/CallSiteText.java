/*
 * Keeps one player's allow-flight, walk and fly speed, game mode, health, food, experience,
 * locations and an optional inventory, and moves them between the live player, a per-player
 * AuthSession file and the player's session cache. The constructor names the file after the
 * lowercased player name and calls loadState, which prefers the file when it exists and otherwise
 * copies the live player. scheduleRestore writes the file once through saveState and queues
 * applyLoginState, which restricts, freezes and hides a player who has not yet authenticated.
 * After login, restore puts the kept values back, shows the player again, teleports them and
 * deletes the file if the inventory came back. Class initialization fills intPool first and
 * derives the remaining constants, both string tables and two reflective Player methods from it;
 * each (int, long) text method goes through a call site that is linked once and kept in a
 * CallSiteCell slot.
 */
package com.prisarel.login;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

/**
 * Each instance is bound to one Player, the plugin and its data file (an AuthSession) through final
 * fields, and also keeps mutable copies of that player's location, game mode, flight, health, food
 * and experience values.
 *
 * <p>Per-player snapshot of allow-flight, walk and fly speed, game mode, health, food, experience,
 * location and optionally inventory. loadState fills it from the data store or the live player,
 * and saveState writes it to the store.
 */
public class CallSiteText {
    /**
     * Set once in the static block to Long.reverse of the same constant as each other xorKeyA
     * field, so all xorKeyA fields hold equal values.
     */
    static long xorKeyA26;
    /**
     * Holds the Base64 ciphertext that initStrings writes and decryptString decodes; it is
     * allocated with secondStringTableSize slots just before initStrings runs, and is null before
     * that.
     */
    static String[] secondStringTable;
    static int decodedInt101;
    static long xorKeyA12;
    static int decodedInt4;
    static int decodedInt13;
    static int decodedInt100;
    static int decodedInt87;
    static long xorKeyA37;
    /**
     * Like each seedN field, this is assigned in the static block to Long.reverse of one fixed
     * constant, so all thirty seeds are equal.
     */
    static long seed3;
    static int decodedInt74;
    static int decodedInt66;
    static long seed12;
    static long seed16;
    static long xorKeyA5;
    /**
     * Source of the data folder, the configuration cache, the scheduler, the server and the Plugin
     * handle that is passed to the reflective hide and show calls.
     */
    final nLogin plugin;
    static int decodedInt86;
    static double decodedDouble2;
    /**
     * Like each xorKeyB field, this is set to the bit reversal of one fixed long, so every xorKeyA
     * ^ xorKeyB pair XORs to the same value.
     */
    static long xorKeyB17;
    static int decodedInt80;
    static int decodedInt34;
    static long seed25;
    static long xorKeyB25;
    static long firstNameKeyA;
    static long xorKeyA24;
    static long xorKeyA16;
    static long seed8;
    static long seed20;
    static long xorKeyB12;
    static int decodedInt71;
    static long seed1;
    static long secondNameKeyA;
    static int stringTableSize;
    static long xorKeyB20;
    static int decodedInt12;
    static int decodedInt88;
    static int decodedInt11;
    static long xorKeyB7;
    static int decodedInt84;
    static int decodedInt30;
    static int decodedInt47;
    static long seed11;
    static long xorKeyB37;
    static int decodedInt56;
    static int decodedInt73;
    static int decodedInt14;
    /**
     * Fly speed held as a double; loadState writes it, and restoreState and saveState read it
     * back.
     */
    double flySpeed;
    static long xorKeyA32;
    static int secondPlayerSlot;
    /**
     * Health captured at load; restoreState and applyLoginState write health only when the value
     * compares above 0.
     */
    double health;
    /**
     * Holds the walk speed despite its name: loadState fills it from getWalkSpeed or from a stored
     * key, restoreState applies it, saveState writes it and getWalkSpeed returns it.
     */
    double offsetX;
    static int decodedInt54;
    /**
     * Location captured at load, from the file, from the cache's SAVED_LOCATION entry or from the
     * live position; restoreLocation teleports here only under RESTORE_LOCATION, and saveState
     * stores it.
     */
    Location location;
    static int decodedInt90;
    static int decodedInt21;
    static int decodedInt48;
    static int decodedInt83;
    static long xorKeyB33;
    static long xorKeyA36;
    static int decodedInt79;
    static int decodedInt10;
    static long seed17;
    /**
     * The player this snapshot belongs to; its name, lowercased, names the data file.
     */
    final Player player;
    static int decodedInt95;
    static int firstNameIndex;
    static long seed24;
    static int decodedInt76;
    static int decodedInt23;
    static float decodedFloat3;
    static int decodedInt67;
    static int decodedInt61;
    static int decodedInt15;
    /**
     * Food level captured at load and put back by restoreState.
     */
    int foodLevel;
    static int secondParamCount;
    static int decodedInt42;
    static int decodedInt26;
    static long seed9;
    static long xorKeyB30;
    static int firstPluginSlot;
    static long xorKeyB32;
    static long seed15;
    static int decodedInt3;
    static int decodedInt43;
    static int decodedInt65;
    static int secondStringTableSize;
    static long xorKeyA35;
    static int decodedInt99;
    static long seed10;
    static int secondPluginSlot;
    static final String decodedText;
    static int decodedInt37;
    static int decodedInt51;
    static long xorKeyA11;
    static double decodedDouble1;
    /**
     * Reflective show method, or null when the server does not declare it; broadcastJoin chooses
     * its path from this null check.
     */
    static final Method secondPlayerMethod;
    static long seed29;
    static int decodedInt49;
    static long seed28;
    static int decodedInt29;
    static long xorKeyA23;
    static long xorKeyB2;
    static long xorKeyA4;
    /**
     * Per-player file store; whether the file exists decides if loadState reads from it and if
     * saveState writes anything.
     */
    final AuthSession dataStore;
    static float decodedFloat1;
    static int decodedInt9;
    static int decodedInt69;
    static long xorKeyB21;
    static long xorKeyA8;
    static long seed5;
    static long xorKeyB6;
    static int firstParamCount;
    static int decodedInt78;
    /**
     * Holds the 188 ints that initConstants builds; the static block, decryptString and
     * initStrings all index into it, so it has to be filled before any of them runs.
     */
    static int[] intPool;
    static long xorKeyA9;
    static float decodedFloat2;
    static int decodedInt93;
    static long xorKeyB11;
    static long seed2;
    static int decodedInt1;
    static int decodedInt27;
    static int secondNameIndex;
    static long xorKeyA14;
    static long xorKeyA7;
    static long xorKeyB14;
    static long seed27;
    static long xorKeyA31;
    static int decodedInt36;
    static int decodedInt18;
    static long seed23;
    static long xorKeyA33;
    static long seed19;
    static long xorKeyA27;
    /**
     * Cache of decrypted text, indexed like secondStringTable; a null entry means that index has
     * not been decrypted yet.
     */
    static String[] stringTable;
    static int decodedInt94;
    static int decodedInt68;
    static int decodedInt40;
    static long xorKeyB29;
    static long seed7;
    static long xorKeyA1;
    static long xorKeyA34;
    static int decodedInt59;
    static long xorKeyB19;
    static long xorKeyA19;
    static int decodedInt20;
    static int decodedInt39;
    static int decodedInt24;
    static long xorKeyB4;
    static int decodedInt45;
    static int decodedInt96;
    static long xorKeyA15;
    static long xorKeyB36;
    static long seed13;
    static long xorKeyA6;
    /**
     * Teleport target when restored is true; in the paths that do not restore, loadState points it
     * at the same object as location.
     */
    Location lastLocation;
    static int decodedInt28;
    static long seed26;
    static long xorKeyA28;
    /**
     * Null makes restoreState leave the player's current game mode alone.
     */
    GameMode gameMode;
    static long xorKeyB9;
    static long xorKeyB26;
    /**
     * Allow-flight flag, read from the store or from getAllowFlight and put back by restoreState.
     */
    boolean active;
    static long seed18;
    static int decodedInt63;
    static int decodedInt32;
    static long xorKeyA18;
    static long xorKeyB35;
    static long xorKeyA22;
    static long xorKeyA3;
    static int decodedInt97;
    static long xorKeyA29;
    static long xorKeyB5;
    static long xorKeyA10;
    static int decodedInt33;
    static int decodedInt17;
    /**
     * Reflective hide method used by notifyHook; null selects the plain hidePlayer loop.
     */
    static final Method firstPlayerMethod;
    static long firstNameKeyB;
    static long xorKeyA21;
    static int decodedInt81;
    static long xorKeyB23;
    static long xorKeyB15;
    static int decodedInt41;
    static long xorKeyA38;
    static int decodedInt7;
    static long secondNameKeyB;
    static long seed30;
    static int decodedInt2;
    static int decodedInt77;
    static int decodedInt44;
    static long seed21;
    static int decodedInt85;
    static int decodedInt98;
    static int decodedInt58;
    static int decodedInt35;
    static long seed4;
    static long xorKeyB28;
    static int decodedInt8;
    static long xorKeyB3;
    static int decodedInt89;
    /**
     * This field is not final, so an instance can be left with no inventory snapshot or given
     * another one after construction. (The main file typed it PlayerSession; the pieces read it as
     * listener and store an InventorySnapshot in it, which is what its readers call.)
     */
    InventorySnapshot listener;
    static long xorKeyB18;
    static int decodedInt31;
    static int decodedInt57;
    static int decodedInt92;
    static long xorKeyA25;
    static long xorKeyA13;
    static long xorKeyB13;
    static int decodedInt91;
    static int decodedInt5;
    static long xorKeyA2;
    static int decodedInt55;
    static int decodedInt72;
    static long seed6;
    static int decodedInt53;
    static long xorKeyA20;
    static long xorKeyB16;
    static int firstPlayerSlot;
    static int decodedInt46;
    static long xorKeyB38;
    static int decodedInt50;
    static long xorKeyB34;
    static long xorKeyB1;
    static long xorKeyB8;
    static int decodedInt6;
    /**
     * Total experience, not an item count: loadState fills it from getTotalExperience or from the
     * stored key, and restoreState writes it back only when it is above 0.
     */
    int count;
    static int decodedInt16;
    static int decodedInt19;
    static long xorKeyB10;
    static int decodedInt22;
    static long xorKeyA17;
    static long seed14;
    static long xorKeyB22;
    static long xorKeyB24;
    static int decodedInt25;
    static long xorKeyB27;
    static int decodedInt38;
    static double decodedDouble3;
    static long seed22;
    static int decodedInt52;
    static long xorKeyA30;
    static int decodedInt60;
    static int decodedInt62;
    static float decodedFloat4;
    static int decodedInt64;
    /**
     * Copy of the constructor's mayRestore flag; true makes loadState read a last location and
     * makes restoreLocation try that location first.
     */
    boolean restored;
    static int decodedInt70;
    static long xorKeyB31;
    static int decodedInt75;
    /**
     * Set by initStrings right before it derives its DES key from it.
     */
    static long key;
    static int decodedInt82;

    // The static fields the pieces .4/.5 read under names the static block below does not assign.
    // No piece ties them to its assignments (in no order of the methods do the reads line up with
    // them), so they are declared here, unassigned: the hidden values they would hold are in no
    // piece. The three tables they read are the static block's (intConstants is intPool, the
    // encrypted and decrypted string tables are secondStringTable and stringTable, as in .3/.6).
    static long savedLocationErrorSuffixKey;
    /**
     * Total experience that applyLoginState gives a restricted player.
     */
    static int stateKey23;
    /**
     * Food level that applyLoginState gives a restricted player.
     */
    static int stateKey19;
    static int gameModeLabelIndex;
    static long foodLevelLabelKey;
    static int locationCheckTextIndexMask;
    static int handlerLabelIndex;
    /**
     * restoreState replaces a saved walk speed with 0.2F when it compares at or below this bound.
     */
    static double minWalkSpeed;
    static long locationPathTextKeyMask;
    static long lastLocationErrorSuffixKey;
    static long locationCheckTextKey;
    static long dataFolderNameKey;
    static int locationLabelIndex;
    static int playerLabelIndexMask;
    static long foodLevelLabelKeyMask;
    static long gameModeLabelKey;
    static int restoredLabelIndex;
    static int playerLabelIndex;
    static long locationLabelKeyMask;
    static long flySpeedLabelKey;
    static int healthLabelIndexMask;
    static float defaultWalkSpeed;
    static int savedLocationErrorPrefixIndex;
    static long storeLabelKeyMask;
    static long gameModeLabelKeyMask;
    static int locationCheckTextIndex;
    static long walkSpeedLabelKey;
    /**
     * Read by applyLoginState as a flag, where any nonzero value allows flight.
     */
    static int stateKey16;
    static long healthLabelKey;
    static long activeLabelKey;
    static long lastLocationErrorPrefixKey;
    static float resetWalkSpeed;
    static int configLocationErrorPrefixIndex;
    static float resetFlySpeed;
    static int flySpeedLabelIndex;
    static int dataFolderNameIndex;
    static long restoredLabelKey;
    static long handlerLabelKey;
    static long locationLabelKey;
    static long configLocationErrorPrefixKey;
    static int healthLabelIndex;
    static int savedLocationErrorSuffixIndex;
    static long pluginLabelKeyMask;
    static long dataFileSuffixKey;
    static long savedLocationLabelKey;
    static int foodLevelLabelIndex;
    static long flySpeedLabelKeyMask;
    static long playerLabelKey;
    static long savedLocationErrorSuffixKeyMask;
    static int lastLocationErrorSuffixIndex;
    static long walkSpeedLabelKeyMask;
    static int countLabelIndex;
    static long pluginLabelKey;
    static long lastLocationErrorPrefixKeyMask;
    static long countLabelKey;
    static long toStringSuffixKey;
    static int dataFileSuffixIndex;
    static long savedLocationErrorPrefixKey;
    static int storeLabelIndex;
    static int toStringSuffixIndex;
    static int savedLocationLabelIndex;
    static int walkSpeedLabelIndex;
    static long locationPathTextKey;
    static int activeLabelIndex;
    static long countLabelKeyMask;
    static long savedLocationLabelKeyMask;
    static long dataFileSuffixKeyMask;
    static int configLocationErrorSuffixIndex;
    static long storeLabelKey;
    static long configLocationErrorSuffixKey;
    static long handlerLabelKeyMask;
    static int locationPathTextIndex;
    /**
     * restoreState replaces a saved fly speed with 0.1F when it compares at or below this bound.
     */
    static double minFlySpeed;
    static int pluginLabelIndex;
    static float defaultFlySpeed;
    static int lastLocationErrorPrefixIndex;
    static long lastLocationErrorSuffixKeyMask;
    static long configLocationErrorPrefixKeyMask;
    /**
     * Becomes the boolean first argument of the scheduler call in scheduleRestore, true when it is
     * nonzero.
     */
    static int scheduleFlag;
    static long experienceWriteKeySeed;
    static int allowFlightWriteKeyId;
    static int flySpeedFormatArgCount;
    static long gameModeWriteKeySeed;
    static int hideErrorPrefixId;
    static long bootsKeySeed;
    static long healthReadKeySeed;
    static long walkSpeedFormatSeed;
    static long primaryWalkSpeedKeySeedMask;
    static int helmetKeyId;
    static long allowFlightReadKeySeed;
    static long fifthInventoryCheckKeySeed;
    static long experienceWriteKeySeedMask;
    static int hideArgCount;
    static long locationReadKeySeedMask;
    static int flySpeedFormatId;
    static int flySpeedWriteKeyId;
    static long flySpeedWriteKeySeedMask;
    static int fifthInventoryCheckKeyId;
    static int fallbackWalkSpeedKeyId;
    static long leggingsKeySeed;
    static int loadErrorPrefixId;
    static int hidePlayerArgIndex;
    static int flySpeedFormatArgIndex;
    static int lastLocationReadKeyId;
    static int experienceWriteKeyId;
    static int flySpeedReadKeyId;
    static int walkSpeedReplacementId;
    static long foodLevelReadKeySeed;
    static long hideErrorSuffixSeed;
    static int hideErrorSuffixIdMask;
    static int firstInventoryCheckKeyId;
    static int flySpeedReplaceTargetId;
    /**
     * Element index taken from the array deserialized for the boots key; helmetIndex,
     * chestplateIndex and leggingsIndex play the same role for their pieces.
     */
    static int bootsIndex;
    static int secondInventoryCheckKeyIdMask;
    static long contentsKeySeed;
    static long gameModeReadKeySeed;
    static int saveTimeWriteKeyId;
    static int allowFlightReadKeyId;
    static long helmetKeySeed;
    static int chestplateKeyId;
    static int healthReadKeyId;
    static long healthWriteKeySeed;
    /**
     * Health that loadState falls back to when the file has no health entry.
     */
    static double defaultHealth;
    static int flySpeedReadKeyIdMask;
    static int fourthInventoryCheckKeyId;
    static long saveTimeWriteKeySeedMask;
    static long walkSpeedWriteKeySeed;
    static int walkSpeedReplaceTargetId;
    static long loadErrorSuffixSeedMask;
    static long flySpeedFormatSeed;
    static long firstInventoryCheckKeySeed;
    static long walkSpeedReplaceTargetSeedMask;
    static long flySpeedReplaceTargetSeed;
    static long healthWriteKeySeedMask;
    static int thirdInventoryCheckKeyId;
    static long fourthInventoryCheckKeySeed;
    static long flySpeedWriteKeySeed;
    static long fourthInventoryCheckKeySeedMask;
    static int helmetIndex;
    static int healthWriteKeyId;
    static long hideErrorPrefixSeed;
    static long loadErrorPrefixSeed;
    static int leggingsIndex;
    static long thirdInventoryCheckKeySeed;
    static int fallbackLastLocationKeyId;
    static long lastLocationReadKeySeedMask;
    static long lastLocationReadKeySeed;
    static int foodLevelWriteKeyIdMask;
    static int leggingsKeyId;
    static int firstInventoryCheckKeyIdMask;
    static long walkSpeedWriteKeySeedMask;
    static int walkSpeedCheckKeyIdMask;
    static long chestplateKeySeed;
    static long walkSpeedCheckKeySeed;
    static long walkSpeedReplaceTargetSeed;
    static int thirdInventoryCheckKeyIdMask;
    static long flySpeedReplaceTargetSeedMask;
    static long experienceReadKeySeed;
    static int contentsKeyId;
    static long fallbackWalkSpeedKeySeed;
    static long fallbackLastLocationKeySeed;
    static long allowFlightWriteKeySeed;
    static long walkSpeedFormatSeedMask;
    static long flySpeedReplacementSeed;
    static int contentsKeyIdMask;
    static int gameModeWriteKeyId;
    static long loadErrorSuffixSeed;
    static long chestplateKeySeedMask;
    static int bootsKeyId;
    static int walkSpeedFormatArgCount;
    static int walkSpeedCheckKeyId;
    static int loadErrorSuffixId;
    static int helmetKeyIdMask;
    static long foodLevelWriteKeySeed;
    static int walkSpeedFormatArgIndex;
    static long allowFlightWriteKeySeedMask;
    static long fallbackWalkSpeedKeySeedMask;
    static int fifthInventoryCheckKeyIdMask;
    static int loadErrorPrefixIdMask;
    static long locationWriteKeySeed;
    static long locationWriteKeySeedMask;
    static int walkSpeedWriteKeyId;
    static long saveTimeWriteKeySeed;
    static int locationReadKeyId;
    static int hidePluginArgIndex;
    static long secondInventoryCheckKeySeed;
    static int experienceReadKeyId;
    static long locationReadKeySeed;
    static long allowFlightReadKeySeedMask;
    static int primaryWalkSpeedKeyId;
    static int gameModeReadKeyId;
    static long flySpeedFormatSeedMask;
    static int walkSpeedFormatId;
    static int secondInventoryCheckKeyId;
    static long flySpeedReadKeySeed;
    static int flySpeedReplacementId;
    static long flySpeedReplacementSeedMask;
    static long fallbackLastLocationKeySeedMask;
    static int hideErrorSuffixId;
    static long walkSpeedReplacementSeed;
    static long primaryWalkSpeedKeySeed;
    static int chestplateIndex;
    static int foodLevelWriteKeyId;
    static int foodLevelReadKeyId;
    static int locationWriteKeyId;

    // The static block.
    static {
        // Has to run first: every expression below reads intPool, which stays null until
        // initConstants allocates it, so any earlier read would throw NullPointerException out of
        // the initializer.
        initConstants();
        // Built by StringDecoder7.C from the literal and its two arguments; because it is final,
        // this is its only assignment.
        decodedText = StringDecoder7.C("\u0504\u04fe\u0502", (byte) 73, 67);
        // Constants are rebuilt from the int pool by bit rotations and reversals
        decodedInt1 = intPool[0] >>> intPool[1]
                | intPool[0] << (intPool[1] ^ intPool[2]) + intPool[3];
        // Long.reverse mirrors all 64 bits, so bit 0 moves to bit 63; because every seed line
        // reverses this same literal, the seeds are all equal.
        seed1 = Long.reverse(-3693373293899272711L);
        // Integer.reverse(Integer.MIN_VALUE) is 1, because the lone sign bit 0x80000000 moves to
        // bit 0; decodedInt13 and decodedInt73 get the same 1.
        decodedInt2 = Integer.reverse(Integer.MIN_VALUE);
        // Each xorKeyAn below gets this same reversed constant and each xorKeyBn gets the reversed
        // constant of the next line, so any A ^ B pair XORs to one shared long.
        xorKeyA1 = Long.reverse(-4413949234278552071L);
        xorKeyB1 = Long.reverse(1008806316530991104L);
        // The form (x >>> n | x << -n) rotates x right by n, because Java uses only the low five
        // bits of an int shift distance; for n = 8 the left shift is by -8 & 31 = 24. The trailing
        // & intPool[2] then masks the rotated value.
        decodedInt3 = (intPool[4] >>> intPool[5] | intPool[4] << -intPool[5]) & intPool[2];
        xorKeyA2 = Long.reverse(-4413949234278552071L);
        xorKeyB2 = Long.reverse(1008806316530991104L);
        // Here the left shift distance is (n ^ intPool[2]) + intPool[3] instead of -n, taken
        // modulo 32 like any int shift, so the result also depends on those two pool entries,
        // which are lengths of StringDecoder7 results.
        decodedInt4 = intPool[6] >>> intPool[7]
                | intPool[6] << (intPool[7] ^ intPool[2]) + intPool[3];
        xorKeyA3 = Long.reverse(-4413949234278552071L);
        xorKeyB3 = Long.reverse(1008806316530991104L);
        // intPool[8] is ~0x6c33 & 0x20006c33 = 0x20000000, which is bit 29 alone; reversing moves
        // that bit to bit 2, so decodedInt5 is 4.
        decodedInt5 = Integer.reverse(intPool[8]);
        xorKeyA4 = Long.reverse(-4413949234278552071L);
        xorKeyB4 = Long.reverse(1008806316530991104L);
        decodedInt6 = (intPool[9] >>> intPool[10] | intPool[9] << -intPool[10]) & intPool[2];
        xorKeyA5 = Long.reverse(-4413949234278552071L);
        xorKeyB5 = Long.reverse(1008806316530991104L);
        // intPool[11] is ~0x4ddd & 0x1004ddd = 0x1000000 (bit 24) and intPool[12] is 152, whose
        // low five bits are 24; the right shift gives 1, and the left shift by -152 & 31 = 8
        // pushes the bit past bit 31, so decodedInt7 is 1.
        decodedInt7 = intPool[11] >>> intPool[12] | intPool[11] << -intPool[12];
        // intPool[0] is 0, and rotating 0 by any distance gives 0; decodedInt42, decodedInt72 and
        // firstPluginSlot are 0 for the same reason.
        decodedInt8 = intPool[0] >>> intPool[13] | intPool[0] << -intPool[13];
        decodedInt9 = intPool[14] >>> intPool[15] | intPool[14] << -intPool[15];
        xorKeyA6 = Long.reverse(-4413949234278552071L);
        xorKeyB6 = Long.reverse(1008806316530991104L);
        // intPool[16] is -(0x20000000) = 0xE0000000, which sets bits 29 to 31; reversed, those
        // become bits 0 to 2, so decodedInt10 is 7.
        decodedInt10 = Integer.reverse(intPool[16]);
        seed2 = Long.reverse(-3693373293899272711L);
        decodedInt11 = (intPool[3] >>> intPool[17] | intPool[3] << -intPool[17]) & intPool[2];
        xorKeyA7 = Long.reverse(-4413949234278552071L);
        xorKeyB7 = Long.reverse(1008806316530991104L);
        // intPool[18] is -(0x70000000) = 0x90000000, which sets bits 31 and 28; reversed, those
        // become bits 0 and 3, so decodedInt12 is 9.
        decodedInt12 = Integer.reverse(intPool[18]);
        xorKeyA8 = Long.reverse(-4413949234278552071L);
        xorKeyB8 = Long.reverse(1008806316530991104L);
        decodedInt13 = Integer.reverse(Integer.MIN_VALUE);
        // Reversing intPool[0], which is 0, gives 0; decodedInt36, 38, 40, 60, 61, 78 and 101 take
        // the same path.
        decodedInt14 = Integer.reverse(intPool[0]);
        // intPool[19] is 0x50000000, with bits 30 and 28 set; reversed, those become bits 1 and 3,
        // so decodedInt15 is 10.
        decodedInt15 = Integer.reverse(intPool[19]);
        xorKeyA9 = Long.reverse(-4413949234278552071L);
        xorKeyB9 = Long.reverse(1008806316530991104L);
        decodedInt16 = Integer.reverse(intPool[20]);
        xorKeyA10 = Long.reverse(-4413949234278552071L);
        xorKeyB10 = Long.reverse(1008806316530991104L);
        decodedInt17 = Integer.reverse(intPool[14]);
        seed3 = Long.reverse(-3693373293899272711L);
        decodedInt18 = Integer.reverse(intPool[21]);
        xorKeyA11 = Long.reverse(-4413949234278552071L);
        xorKeyB11 = Long.reverse(1008806316530991104L);
        decodedInt19 = Integer.reverse(intPool[22]);
        decodedInt20 = (intPool[2] >>> intPool[23]
                | intPool[2] << (intPool[23] ^ intPool[2]) + intPool[3])
                & intPool[2];
        seed4 = Long.reverse(-3693373293899272711L);
        decodedInt21 = (intPool[24] >>> intPool[25]
                | intPool[24] << (intPool[25] ^ intPool[2]) + intPool[3])
                & intPool[2];
        xorKeyA12 = Long.reverse(-4413949234278552071L);
        xorKeyB12 = Long.reverse(1008806316530991104L);
        decodedInt22 = Integer.reverse(intPool[26]);
        xorKeyA13 = Long.reverse(-4413949234278552071L);
        xorKeyB13 = Long.reverse(1008806316530991104L);
        decodedInt23 = Integer.reverse(intPool[27]);
        decodedInt24 = Integer.reverse(intPool[2]);
        seed5 = Long.reverse(-3693373293899272711L);
        // intPool[28] is 0x48000000, with bits 30 and 27 set; reversed, those become bits 1 and 4,
        // so decodedInt25 is 18.
        decodedInt25 = Integer.reverse(intPool[28]);
        decodedInt26 = Integer.reverse(intPool[2]);
        seed6 = Long.reverse(-3693373293899272711L);
        decodedInt27 = Integer.reverse(intPool[29]);
        decodedInt28 = Integer.reverse(intPool[2]);
        seed7 = Long.reverse(-3693373293899272711L);
        decodedInt29 = Integer.reverse(intPool[30]);
        xorKeyA14 = Long.reverse(-4413949234278552071L);
        xorKeyB14 = Long.reverse(1008806316530991104L);
        decodedInt30 = (intPool[31] >>> intPool[32]
                | intPool[31] << (intPool[32] ^ intPool[2]) + intPool[3])
                & intPool[2];
        decodedInt31 = Integer.reverse(intPool[2]);
        seed8 = Long.reverse(-3693373293899272711L);
        decodedInt32 = Integer.reverse(intPool[33]);
        decodedInt33 = Integer.reverse(intPool[2]);
        seed9 = Long.reverse(-3693373293899272711L);
        decodedInt34 = (intPool[34] >>> intPool[35] | intPool[34] << -intPool[35]) & intPool[2];
        decodedInt35 = Integer.reverse(intPool[2]);
        seed10 = Long.reverse(-3693373293899272711L);
        decodedInt36 = Integer.reverse(intPool[0]);
        decodedInt37 = Integer.reverse(intPool[36]);
        xorKeyA15 = Long.reverse(-4413949234278552071L);
        xorKeyB15 = Long.reverse(1008806316530991104L);
        decodedInt38 = Integer.reverse(intPool[0]);
        decodedInt39 = Integer.reverse(intPool[37]);
        seed11 = Long.reverse(-3693373293899272711L);
        decodedInt40 = Integer.reverse(intPool[0]);
        decodedInt41 = Integer.reverse(intPool[38]);
        seed12 = Long.reverse(-3693373293899272711L);
        decodedInt42 = intPool[0] >>> intPool[15]
                | intPool[0] << (intPool[15] ^ intPool[2]) + intPool[3];
        decodedInt43 = (intPool[39] >>> intPool[40]
                | intPool[39] << (intPool[40] ^ intPool[2]) + intPool[3])
                & intPool[2];
        xorKeyA16 = Long.reverse(-4413949234278552071L);
        xorKeyB16 = Long.reverse(1008806316530991104L);
        decodedInt44 = intPool[41] >>> intPool[42]
                | intPool[41] << (intPool[42] ^ intPool[2]) + intPool[3];
        decodedInt45 = (intPool[2] >>> intPool[43]
                | intPool[2] << (intPool[43] ^ intPool[2]) + intPool[3])
                & intPool[2];
        seed13 = Long.reverse(-3693373293899272711L);
        decodedInt46 = Integer.reverse(intPool[44]);
        xorKeyA17 = Long.reverse(-4413949234278552071L);
        xorKeyB17 = Long.reverse(1008806316530991104L);
        decodedInt47 = intPool[45] >>> intPool[46]
                | intPool[45] << (intPool[46] ^ intPool[2]) + intPool[3];
        xorKeyA18 = Long.reverse(-4413949234278552071L);
        xorKeyB18 = Long.reverse(1008806316530991104L);
        decodedInt48 = (intPool[47] >>> intPool[48]
                | intPool[47] << (intPool[48] ^ intPool[2]) + intPool[3])
                & intPool[2];
        decodedInt49 = Integer.reverse(intPool[2]);
        seed14 = Long.reverse(-3693373293899272711L);
        decodedInt50 = (intPool[49] >>> intPool[50] | intPool[49] << -intPool[50]) & intPool[2];
        seed15 = Long.reverse(-3693373293899272711L);
        decodedInt51 = intPool[51] >>> intPool[52] | intPool[51] << -intPool[52];
        seed16 = Long.reverse(-3693373293899272711L);
        // Long.reverse mirrors the literal's bits, and Double.longBitsToDouble then reads the
        // result as an IEEE 754 double with no numeric conversion.
        decodedDouble1 = Double.longBitsToDouble(Long.reverse(11266L));
        decodedInt52 = intPool[53] >>> intPool[54]
                | intPool[53] << (intPool[54] ^ intPool[2]) + intPool[3];
        seed17 = Long.reverse(-3693373293899272711L);
        decodedInt53 = (intPool[55] >>> intPool[56]
                | intPool[55] << (intPool[56] ^ intPool[2]) + intPool[3])
                & intPool[2];
        seed18 = Long.reverse(-3693373293899272711L);
        decodedInt54 = (intPool[57] >>> intPool[58] | intPool[57] << -intPool[58]) & intPool[2];
        xorKeyA19 = Long.reverse(-4413949234278552071L);
        xorKeyB19 = Long.reverse(1008806316530991104L);
        decodedInt55 = Integer.reverse(intPool[59]);
        xorKeyA20 = Long.reverse(-4413949234278552071L);
        xorKeyB20 = Long.reverse(1008806316530991104L);
        decodedInt56 = (intPool[60] >>> intPool[61] | intPool[60] << -intPool[61]) & intPool[2];
        decodedInt57 = (intPool[2] >>> intPool[62] | intPool[2] << -intPool[62]) & intPool[2];
        seed19 = Long.reverse(-3693373293899272711L);
        decodedInt58 = intPool[63] >>> intPool[64] | intPool[63] << -intPool[64];
        xorKeyA21 = Long.reverse(-4413949234278552071L);
        xorKeyB21 = Long.reverse(1008806316530991104L);
        decodedInt59 = Integer.reverse(intPool[65]);
        xorKeyA22 = Long.reverse(-4413949234278552071L);
        xorKeyB22 = Long.reverse(1008806316530991104L);
        decodedInt60 = Integer.reverse(intPool[0]);
        decodedInt61 = Integer.reverse(intPool[0]);
        // The float constants are built the same way: a reversed or rotated int whose bit pattern
        // Float.intBitsToFloat reads as a float.
        decodedFloat1 = Float.intBitsToFloat(Integer.reverse(intPool[66]));
        decodedFloat2 = Float.intBitsToFloat(intPool[67] >>> intPool[68]
                | intPool[67] << -intPool[68]);
        decodedDouble2 = Double.longBitsToDouble(Long.reverse(6456360425798344188L));
        decodedFloat3 = Float.intBitsToFloat((intPool[69] >>> intPool[70]
                | intPool[69] << (intPool[70] ^ intPool[2]) + intPool[3]) & intPool[2]);
        decodedDouble3 = Double.longBitsToDouble(Long.reverse(6456360425798344188L));
        decodedFloat4 = Float.intBitsToFloat((intPool[71] >>> intPool[72]
                | intPool[71] << (intPool[72] ^ intPool[2]) + intPool[3]) & intPool[2]);
        decodedInt62 = (intPool[73] >>> intPool[74] | intPool[73] << -intPool[74]) & intPool[2];
        xorKeyA23 = Long.reverse(-4413949234278552071L);
        xorKeyB23 = Long.reverse(1008806316530991104L);
        decodedInt63 = Integer.reverse(intPool[75]);
        xorKeyA24 = Long.reverse(-4413949234278552071L);
        xorKeyB24 = Long.reverse(1008806316530991104L);
        decodedInt64 = Integer.reverse(intPool[76]);
        xorKeyA25 = Long.reverse(-4413949234278552071L);
        xorKeyB25 = Long.reverse(1008806316530991104L);
        decodedInt65 = (intPool[77] >>> intPool[78]
                | intPool[77] << (intPool[78] ^ intPool[2]) + intPool[3])
                & intPool[2];
        decodedInt66 = Integer.reverse(intPool[2]);
        seed20 = Long.reverse(-3693373293899272711L);
        decodedInt67 = Integer.reverse(intPool[79]);
        seed21 = Long.reverse(-3693373293899272711L);
        decodedInt68 = Integer.reverse(intPool[80]);
        xorKeyA26 = Long.reverse(-4413949234278552071L);
        xorKeyB26 = Long.reverse(1008806316530991104L);
        decodedInt69 = Integer.reverse(intPool[81]);
        xorKeyA27 = Long.reverse(-4413949234278552071L);
        xorKeyB27 = Long.reverse(1008806316530991104L);
        decodedInt70 = Integer.reverse(intPool[82]);
        seed22 = Long.reverse(-3693373293899272711L);
        decodedInt71 = Integer.reverse(intPool[83]);
        decodedInt72 = intPool[0] >>> intPool[42] | intPool[0] << -intPool[42];
        decodedInt73 = Integer.reverse(Integer.MIN_VALUE);
        decodedInt74 = intPool[84] >>> intPool[85] | intPool[84] << -intPool[85];
        seed23 = Long.reverse(-3693373293899272711L);
        decodedInt75 = (intPool[86] >>> intPool[87] | intPool[86] << -intPool[87]) & intPool[2];
        decodedInt76 = intPool[2] >>> intPool[23]
                | intPool[2] << (intPool[23] ^ intPool[2]) + intPool[3];
        seed24 = Long.reverse(-3693373293899272711L);
        decodedInt77 = Integer.reverse(intPool[83]);
        decodedInt78 = Integer.reverse(intPool[0]);
        decodedInt79 = intPool[88] >>> intPool[89] | intPool[88] << -intPool[89];
        decodedInt80 = intPool[90] >>> intPool[42] | intPool[90] << -intPool[42];
        seed25 = Long.reverse(-3693373293899272711L);
        decodedInt81 = intPool[91] >>> intPool[92]
                | intPool[91] << (intPool[92] ^ intPool[2]) + intPool[3];
        xorKeyA28 = Long.reverse(-4413949234278552071L);
        xorKeyB28 = Long.reverse(1008806316530991104L);
        decodedInt82 = (intPool[93] >>> intPool[94] | intPool[93] << -intPool[94]) & intPool[2];
        xorKeyA29 = Long.reverse(-4413949234278552071L);
        xorKeyB29 = Long.reverse(1008806316530991104L);
        decodedInt83 = Integer.reverse(intPool[95]);
        decodedInt84 = intPool[2] >>> intPool[96]
                | intPool[2] << (intPool[96] ^ intPool[2]) + intPool[3];
        seed26 = Long.reverse(-3693373293899272711L);
        decodedInt85 = Integer.reverse(intPool[97]);
        xorKeyA30 = Long.reverse(-4413949234278552071L);
        xorKeyB30 = Long.reverse(1008806316530991104L);
        decodedInt86 = Integer.reverse(intPool[98]);
        xorKeyA31 = Long.reverse(-4413949234278552071L);
        xorKeyB31 = Long.reverse(1008806316530991104L);
        decodedInt87 = intPool[99] >>> intPool[100]
                | intPool[99] << (intPool[100] ^ intPool[2]) + intPool[3];
        xorKeyA32 = Long.reverse(-4413949234278552071L);
        xorKeyB32 = Long.reverse(1008806316530991104L);
        decodedInt88 = Integer.reverse(intPool[101]);
        xorKeyA33 = Long.reverse(-4413949234278552071L);
        xorKeyB33 = Long.reverse(1008806316530991104L);
        decodedInt89 = Integer.reverse(intPool[102]);
        xorKeyA34 = Long.reverse(-4413949234278552071L);
        xorKeyB34 = Long.reverse(1008806316530991104L);
        decodedInt90 = Integer.reverse(intPool[103]);
        seed27 = Long.reverse(-3693373293899272711L);
        decodedInt91 = Integer.reverse(intPool[104]);
        seed28 = Long.reverse(-3693373293899272711L);
        decodedInt92 = (intPool[105] >>> intPool[106]
                | intPool[105] << (intPool[106] ^ intPool[2]) + intPool[3])
                & intPool[2];
        xorKeyA35 = Long.reverse(-4413949234278552071L);
        xorKeyB35 = Long.reverse(1008806316530991104L);
        decodedInt93 = (intPool[107] >>> intPool[108] | intPool[107] << -intPool[108]) & intPool[2];
        xorKeyA36 = Long.reverse(-4413949234278552071L);
        xorKeyB36 = Long.reverse(1008806316530991104L);
        decodedInt94 = (intPool[4] >>> intPool[109]
                | intPool[4] << (intPool[109] ^ intPool[2]) + intPool[3])
                & intPool[2];
        decodedInt95 = (intPool[2] >>> intPool[110] | intPool[2] << -intPool[110]) & intPool[2];
        seed29 = Long.reverse(-3693373293899272711L);
        decodedInt96 = intPool[111] >>> intPool[112] | intPool[111] << -intPool[112];
        xorKeyA37 = Long.reverse(-4413949234278552071L);
        xorKeyB37 = Long.reverse(1008806316530991104L);
        decodedInt97 = Integer.reverse(intPool[113]);
        xorKeyA38 = Long.reverse(-4413949234278552071L);
        xorKeyB38 = Long.reverse(1008806316530991104L);
        decodedInt98 = (intPool[114] >>> intPool[23] | intPool[114] << -intPool[23]) & intPool[2];
        seed30 = Long.reverse(-3693373293899272711L);
        decodedInt99 = intPool[8] >>> intPool[115]
                | intPool[8] << (intPool[115] ^ intPool[2]) + intPool[3];
        decodedInt100 = (intPool[116] >>> intPool[117]
                | intPool[116] << (intPool[117] ^ intPool[2]) + intPool[3])
                & intPool[2];
        decodedInt101 = Integer.reverse(intPool[0]);
        // stringTableSize works out to 70: intPool[84] is 0x62000000, with bits 30, 29 and 25 set,
        // which reverse to bits 1, 2 and 6 (2 + 4 + 64).
        stringTableSize = Integer.reverse(intPool[84]);
        secondStringTableSize = intPool[118] >>> intPool[119]
                | intPool[118] << (intPool[119] ^ intPool[2]) + intPool[3];
        firstNameIndex = intPool[120] >>> intPool[121]
                | intPool[120] << (intPool[121] ^ intPool[2]) + intPool[3];
        firstNameKeyA = Long.reverse(-4413949234278552071L);
        firstNameKeyB = Long.reverse(1008806316530991104L);
        // intPool[83] is 0x40000000 (bit 30), which reverses to bit 1, so firstParamCount is 2;
        // decodedInt71 and decodedInt77 share that value.
        firstParamCount = Integer.reverse(intPool[83]);
        firstPluginSlot = intPool[0] >>> intPool[122] | intPool[0] << -intPool[122];
        // intPool[49] reduces to 0x80000 (bit 19), and intPool[25] is 176 ^ 195 = 115, whose low
        // five bits are 19; rotating right by 19 gives 1, so firstPlayerSlot is 1.
        firstPlayerSlot = intPool[49] >>> intPool[25] | intPool[49] << -intPool[25];
        secondNameIndex = intPool[123] >>> intPool[124]
                | intPool[123] << (intPool[124] ^ intPool[2]) + intPool[3];
        secondNameKeyA = Long.reverse(-4413949234278552071L);
        secondNameKeyB = Long.reverse(1008806316530991104L);
        secondParamCount = (intPool[125] >>> intPool[126]
                | intPool[125] << (intPool[126] ^ intPool[2]) + intPool[3])
                & intPool[2];
        // Reverse of intPool[0] is 0, so the second method also takes its Plugin in slot 0.
        secondPluginSlot = Integer.reverse(intPool[0]);
        secondPlayerSlot = (intPool[127] >>> intPool[128]
                | intPool[127] << (intPool[128] ^ intPool[2]) + intPool[3])
                & intPool[2];
        // Both arrays must be allocated before initStrings() is called. Until this line the
        // fields are null.
        stringTable = new String[stringTableSize];
        secondStringTable = new String[secondStringTableSize];
        // initStrings fills only secondStringTable; stringTable stays all null until decryptString
        // caches entries in it.
        initStrings();
        // Resolves two Player methods that take a (Plugin, Player) pair
        Class firstOwner = Player.class;
        // The key passed here, firstNameKeyA ^ firstNameKeyB, equals secondNameKeyA ^
        // secondNameKeyB, because both pairs are set from the same two reversed constants; the two
        // lookups therefore differ only through their index arguments.
        String firstName = firstMethodName(firstNameIndex, firstNameKeyA ^ firstNameKeyB);
        // With firstParamCount 2, firstPluginSlot 0 and firstPlayerSlot 1, the parameter list is
        // (Plugin, Player).
        Class[] firstParams = new Class[firstParamCount];
        firstParams[firstPluginSlot] = Plugin.class;
        firstParams[firstPlayerSlot] = Player.class;
        // A method the server lacks gives null (notifyHook and broadcastJoin then use the plain
        // hidePlayer/showTo); a failing text site above propagates out of the static initializer
        // as ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
        firstPlayerMethod = ReflectionHelper.findMethodOrNull(firstOwner, firstName, firstParams);
        Class secondOwner = Player.class;
        String secondName = secondMethodName(secondNameIndex, secondNameKeyA ^ secondNameKeyB);
        Class[] secondParams = new Class[secondParamCount];
        secondParams[secondPluginSlot] = Plugin.class;
        secondParams[secondPlayerSlot] = Player.class;
        // notifyHook and broadcastJoin each test one of these two finals for null; nothing
        // reassigns them after this block.
        secondPlayerMethod = ReflectionHelper.findMethodOrNull(secondOwner, secondName, secondParams);
    }

    // hidePlayer, getLocation, the constant table (intPool) and compareDoubles.
    static void hidePlayer(Player player, Player viewer) {
        // The call is made on the viewer, so player disappears from that viewer's view only.
        viewer.hidePlayer(player);
    }

    public Location getLocation() {
        // Returns the location captured at load, not the player's current position.
        return location;
    }

    // Fills the table of integer constants.
    static void initConstants() {
        // Has 188 slots; initStrings uses pool entries up to index 187 as indexes, so shrinking
        // the array makes class initialization fail with ArrayIndexOutOfBoundsException.
        intPool = new int[188];
        // Any value ANDed with its own complement is 0, so intPool[0] is 0, and many derived
        // constants that reverse or rotate it come out 0 too.
        intPool[0] = (0x6d ^ 0x52) & ~(0x6d ^ 0x52);
        intPool[1] = 36 + 32 - -18 + 56 + (0xa3 ^ 0xc2) - (0x41 ^ 0x16) + (0x9f ^ 0xbf);
        // Negated length of a StringDecoder7 result; this entry and intPool[3] both enter the
        // static block's shift distances, so any change to that decoder shifts many constants at
        // once.
        intPool[2] = -StringDecoder7.B("\u00d1", (byte) 25, 66).length();
        intPool[3] = StringDecoder7.E("\u04f5", (byte) 25, 69).length();
        intPool[4] = -(~0x1418 & 0x3ff9) & (~0x412 & 0x3ff2);
        // Because + binds tighter than ^, this is (109 + 105 - 152 + 70) ^ (21 + 19 + 20 + 83) =
        // 132 ^ 143 = 11; initStrings uses it as a table index.
        intPool[5] = 109 + 105 - 152 + 70 ^ 21 + 19 - -20 + 83;
        // ~a & b, where b contains all of a's bits, clears exactly a's bits: here 0x18011c9 loses
        // 0x11c9 and becomes 0x1800000. Most later entries follow this pattern and keep only b's
        // high bits.
        intPool[6] = ~0x11c9 & 0x18011c9;
        intPool[7] = 0x6a ^ 0x7d;
        intPool[8] = ~0x6c33 & 0x20006c33;
        intPool[9] = -(-StringDecoder7.A("\u00d1\u00d2", (byte) 25, 65).length()
                & (~0 & 0x7fffffff));
        intPool[10] = 22 + 44 - 14 + 102 + (39 + 75 - 98 + 121) - (22 + 48 - 26 + 151) + (0xd2 ^ 0x8d);
        intPool[11] = ~0x4ddd & 0x1004ddd;
        intPool[12] = 23 + 145 - 35 + 19;
        intPool[13] = (0x5f ^ 0x27) + (0x22 ^ 0x6f) - (173 + 36 - 181 + 146) + (107 + 105 - 91 + 20);
        intPool[14] = -(~0xa06 & 0x7e77) & (~0xb84 & 0x30007ff4);
        intPool[15] = 16 + 123 - 92 + 108;
        intPool[16] = -(~0x2747 & 0x20002747);
        intPool[17] = 169 + 99 - 149 + 79 ^ 50 + 62 - 12 + 55;
        intPool[18] = -(~0x2fdf & 0x70002fdf);
        intPool[19] = ~0x1100 & 0x50001100;
        intPool[20] = -(-(~0x3910 & 0x3bfb) & (~0x5414 & 0x300056fe));
        intPool[21] = -(-(~0x5a2 & 0x67ff) & (~0x1000 & 0x5000725c));
        intPool[22] = ~0x5d2c & 0x70005d2c;
        intPool[23] = (0xef ^ 0xc2) + (0x1b ^ 0x5b) - -(3 ^ 0x26) + (0x7e ^ 0x42);
        intPool[24] = -(~0x802 & 0x7c2f) & (~0xa52 & 0x787e7e);
        // 176 ^ 195 = 115; only its low five bits, 19, matter when the static block uses it as a
        // rotation distance.
        intPool[25] = 35 + 40 - -36 + 65 ^ 28 + 43 - 6 + 130;
        intPool[26] = ~0x6fa5 & 0x8006fa5;
        intPool[27] = -(~0x1aee & 0x78001aee);
        intPool[28] = ~0x119f & 0x4800119f;
        intPool[29] = -(~0x2223 & 0x38002223);
        intPool[30] = ~0x7ccd & 0x28007ccd;
        intPool[31] = -(~0xe28 & 0x5e6a) & (~0x10c & 0x53ed);
        intPool[32] = 0xd0 ^ 0xb5;
        intPool[33] = ~0x7790 & 0x68007790;
        intPool[34] = ~0xa6b & 0x5ca6b;
        intPool[35] = 0x58 ^ 0x36;
        intPool[36] = -(~0x2b4c & 0x6fdf) & (~0x3b65 & 0x18007ff7);
        intPool[37] = -(~0x4876 & 0x68004876);
        intPool[38] = -(~0x1801 & 0x5fb7) & (~0x3002 & 0x580077b7);
        intPool[39] = -(~0x3c88 & 0x3df9) & (~0x120f & 0x7f7f);
        intPool[40] = 0xfc ^ 0xb6;
        intPool[41] = -(~0x100d & 0x76bd) & (~0x1010 & 0xe0076bf);
        // The "- -" subtracts a negation, so all four terms add: 19 + 18 + 68 + 78 = 183.
        intPool[42] = (0xad ^ 0xbe) + (0xb3 ^ 0xa1) - -(0xb ^ 0x4f) + (0x69 ^ 0x27);
        intPool[43] = 15 + 35 - -82 + 9;
        intPool[44] = -(~0x788f & 0x4800788f);
        intPool[45] = ~0x15 & 0xf15;
        intPool[46] = 43 + 20 - 42 + 114;
        intPool[47] = -(~0x3ec & 0x37ff) & (~0x4005 & 0x77f7);
        intPool[48] = (0x9e ^ 0x85) + (0x2d ^ 0x13) - (0xd ^ 0x46) + (0x74 ^ 3);
        intPool[49] = -(~0x442 & 0x2fff) & (~0x5003 & 0x87bbf);
        intPool[50] = (8 ^ 0x29) + (0x21 ^ 4) - -(0x9b ^ 0x82) + (0xe ^ 0x41);
        intPool[51] = ~0x2af & 0xaef;
        intPool[52] = (2 ^ 0x58) + (0x46 ^ 0x79) - (0xb ^ 0x40) + (0xac ^ 0x94);
        intPool[53] = ~0x71cc & 0x4471cc;
        intPool[54] = 0xfc ^ 0x8d;
        intPool[55] = 0x83 ^ 0xc5;
        intPool[56] = 113 + 95 - 125 + 46 ^ 38 + 33 - -46 + 75;
        intPool[57] = -(~0x68 & 0x79ee) & (~0x470 & 0x907df5);
        intPool[58] = 88 + 14 - -20 + 24;
        intPool[59] = -(~0x342e & 0x5c00342e);
        intPool[60] = ~0x6074 & 0x7374;
        intPool[61] = (0x4c ^ 0x76) + (0xc1 ^ 0xab) - (0x62 ^ 0x72) + (0x2a ^ 0x39);
        intPool[62] = 0x7f ^ 0x28 ^ (0x4f ^ 0x7e);
        intPool[63] = -(-StringDecoder7.A("\u00d1", (byte) 25, 65).length() & (~8 & 0x3fffffff));
        intPool[64] = (0xdd ^ 0xab) + (0x85 ^ 0x8c) - (0x89 ^ 0xa2) + (0x19 ^ 0x53);
        intPool[65] = ~0x66e8 & 0x140066e8;
        intPool[66] = -(-(~0x44a5 & 0x76f7) & (~0x20 & 0x4cccfff5));
        intPool[67] = -(-(~0x6008 & 0x7dca) & (~0x2002 & 0x3332fff7));
        intPool[68] = 0x51 ^ 1;
        intPool[69] = -(~0x6640 & 0x60d9ffda);
        intPool[70] = 0xbb ^ 0xac ^ (0x5d ^ 0x55);
        intPool[71] = -(~0x1042 & 0x666675c7);
        intPool[72] = 0xa9 ^ 0x90 ^ (0x2a ^ 0x7a);
        intPool[73] = ~0x5b7 & 0xff7;
        intPool[74] = 144 + 75 - 107 + 36 + (131 + 3 - 83 + 98) - (~0x2c20 & 0x2d26) + (87 + 105 - 162 + 101);
        intPool[75] = -(~0x1002 & 0x7ce3) & (~0x300 & 0x54006fe0);
        intPool[76] = -(-(~0x125 & 0xdf5) & (~0x5120 & 0x2c005def));
        intPool[77] = -(~0x4802 & 0x7e97) & (~0x4821 & 0xb7eb5);
        intPool[78] = 48 + 71 - -2 + 21;
        intPool[79] = -(~0x4465 & 0x4c004465);
        intPool[80] = -(~0x5a1a & 0x7b7f) & (~0xe12 & 0x74002f76);
        intPool[81] = -(-(~0x4526 & 0x4f37) & (~0x5407 & 0xc005e17));
        intPool[82] = -(~0x40 & 0x6dfd) & (~3 & 0xc006dbf);
        intPool[83] = ~0x4406 & 0x40004406;
        intPool[84] = ~0x6b1d & 0x62006b1d;
        intPool[85] = 184 + 95 - 187 + 142 + (221 + 142 - 300 + 164) - (~0x7290 & 0x73df) + (0xc4 ^ 0xbf);
        intPool[86] = ~0x2eb8 & 0xc82eb8;
        intPool[87] = (0xd0 ^ 0x84) + (0xa1 ^ 0x81) - -(0x8a ^ 0xb4) + (3 ^ 0x43);
        intPool[88] = -(~0x1b96 & 0x5ff7) & (~0x201e & 0x20647e);
        intPool[89] = 0x48 ^ 0x1d;
        intPool[90] = -(~0x13ab & 0x3feb) & (~0x2c0 & 0x19802eff);
        intPool[91] = ~0x3937 & 0x3fb7;
        intPool[92] = 0xc2 ^ 0x87;
        intPool[93] = -(~0x350c & 0x75ff) & (~0x1c00 & 0x40005cff);
        intPool[94] = 0xb3 ^ 0xad;
        intPool[95] = -(~0x2400 & 0x374f) & (~0x44b0 & 0x6c0057fe);
        intPool[96] = (0x87 ^ 0xa1) + (0xa ^ 0x7b) - (0xca ^ 0xbb) + (78 + 46 - 122 + 157);
        intPool[97] = -(-(~0x800 & 0x6cc7) & (~0x1a10 & 0x14007ed6));
        intPool[98] = -(~0x490 & 0x6d93) & (~0x2f8 & 0x1c006bfa);
        intPool[99] = ~0x162e & 0x1c8162e;
        intPool[100] = 0xea ^ 0xb9;
        intPool[101] = ~0x33e5 & 0x5c0033e5;
        intPool[102] = -(-(~0x3000 & 0x7fcf) & (~0x3031 & 0x24007fff));
        intPool[103] = ~0x4c80 & 0x3c004c80;
        intPool[104] = -(-(~0x808 & 0x2d7e) & (~0x180a & 0x44003d7f));
        intPool[105] = -(-StringDecoder7.D("\u0420", (byte) 25, 68).length() & (~0 & 0x1ffffffd));
        intPool[106] = 0x46 ^ 0x7a;
        intPool[107] = -(~2 & 0x1ffffffb);
        intPool[108] = 0xfa ^ 0x87;
        intPool[109] = 93 + 52 - 95 + 180;
        intPool[110] = (0x72 ^ 0x13) + (0x6d ^ 0x67) - (0x2b ^ 0x21) + (3 + 63 - 8 + 96);
        intPool[111] = -(~0x2780 & 0x3fa6) & (~0x21c2 & 0x3df7);
        intPool[112] = 71 + 11 - -10 + 136;
        intPool[113] = -(~0x180 & 0x19df) & (~0x63a1 & 0x42007bff);
        intPool[114] = -(~0x4912 & 0x7fbb) & (~0x146 & 0x10f7ee);
        intPool[115] = (2 ^ 0x45) + (0x2b ^ 0x4b) - (0x68 ^ 0x30) + (0x73 ^ 0x3d);
        intPool[116] = -(~0x1492 & 0x3eff) & (~0x5510 & 0x147f7c);
        intPool[117] = 120 + 82 - 57 + 3 ^ 12 + 42 - -43 + 67;
        intPool[118] = -(~0x7140 & 0x796d) & (~0x17c0 & 0x47fec);
        intPool[119] = 0xe3 ^ 0x80 ^ (0x39 ^ 0x36);
        intPool[120] = ~0x4d58 & 0x26d58;
        intPool[121] = 70 + 62 - 44 + 48 ^ 149 + 58 - 192 + 148;
        intPool[122] = (0x56 ^ 0x67) + (0x6f ^ 0x50) - -(0x32 ^ 0x3e) + (0x65 ^ 0x7d);
        intPool[123] = ~0x12dc & 0x228012dc;
        intPool[124] = 162 + 4 - -79 + 0 ^ 111 + 12 - 25 + 64;
        intPool[125] = ~0x7642 & 0x47642;
        intPool[126] = 0x3f ^ 0x39 ^ (0x36 ^ 0x61);
        intPool[127] = -(~0x6483 & 0x7fb7) & (~0x600c & 0x7f3f);
        intPool[128] = ((0x2d ^ 0x29) & ~(0xbe ^ 0xba)) + (0x7b ^ 0x41)
                - -StringDecoder7.F("\u04f5\u04f6\u04f7", (byte) 25, 70).length()
                + (0xfb ^ 0x96);
        // 0x42 ^ 0x4a = 8: the byte length of the DES keys and IVs in decryptString and
        // initStrings, and also the bit stride between their key bytes.
        intPool[129] = 0x42 ^ 0x4a;
        // (132 + 116 - 244 + 142) ^ (159 + 20 - 140 + 131) = 146 ^ 170 = 56; shifting a long right
        // by 56 keeps only its top byte.
        intPool[130] = 132 + 116 - 244 + 142 ^ 159 + 20 - 140 + 131;
        // Length of a decoded string; cipher.init receives this entry as its operation mode.
        intPool[131] = StringDecoder7.E("\u04f5\u04f6", (byte) 25, 69).length();
        intPool[132] = StringDecoder7.A("\u00d1\u00d2\u00d3", (byte) 25, 65).length();
        // Most entries from here on serve initStrings as secondStringTable indexes; 0xc5 ^ 0xc1
        // makes this one 4.
        intPool[133] = 0xc5 ^ 0xc1;
        intPool[134] = 16 + 126 - 52 + 39 ^ 16 + 83 - 59 + 92;
        intPool[135] = 0xf2 ^ 0xc5 ^ (0x58 ^ 0x69);
        intPool[136] = 6 ^ 2 ^ StringDecoder7.C("\u0420\u0421\u0422", (byte) 25,
                67).length();
        intPool[137] = 8 ^ 1;
        intPool[138] = 48 + 15 - -47 + 22 ^ 93 + 69 - 92 + 72;
        intPool[139] = 0x70 ^ 0x7c;
        intPool[140] = 0xcd ^ 0x9f ^ (0x78 ^ 0x27);
        intPool[141] = 0x9d ^ 0x93;
        intPool[142] = 161 + 44 - 91 + 48 ^ 52 + 47 - -30 + 44;
        intPool[143] = 0x1d ^ 0x35 ^ (0x44 ^ 0x7c);
        intPool[144] = 0xc ^ 0x1a ^ (0x7d ^ 0x7a);
        intPool[145] = 59 + 12 - 2 + 80 ^ 109 + 5 - 31 + 52;
        intPool[146] = 110 + 180 - 185 + 109 ^ 126 + 11 - 22 + 82;
        intPool[147] = 5 ^ 0x11;
        intPool[148] = 0x8e ^ 0x9b;
        intPool[149] = 0x7f ^ 0x69;
        intPool[150] = 5 ^ 0x1d;
        intPool[151] = 0x20 ^ 0x39;
        intPool[152] = 0xc ^ 0x16;
        intPool[153] = 0x41 ^ 0x50 ^ (0x13 ^ 0x19);
        intPool[154] = 30 + 103 - 38 + 76 ^ 94 + 32 - -48 + 9;
        intPool[155] = 0x82 ^ 0xa0 ^ (4 ^ 0x3b);
        intPool[156] = 0x96 ^ 0xa0 ^ (4 ^ 0x12);
        intPool[157] = 0x29 ^ 0x1e ^ (0x3a ^ 0x2c);
        intPool[158] = 0xb7 ^ 0x95;
        intPool[159] = 0x2c ^ 0xf;
        intPool[160] = 0x15 ^ 0x2d ^ (0xd9 ^ 0xc5);
        intPool[161] = 55 + 83 - 4 + 44 ^ 4 + 82 - 14 + 79;
        intPool[162] = 20 + 27 - -18 + 80 ^ 70 + 35 - -66 + 12;
        intPool[163] = 0x65 ^ 0x42;
        intPool[164] = 30 + 204 - 193 + 192 ^ 178 + 94 - 252 + 173;
        intPool[165] = 0x17 ^ 0x58 ^ (0xeb ^ 0x8d);
        intPool[166] = 0x5b ^ 4 ^ (0x4e ^ 0x3b);
        intPool[167] = 0xb4 ^ 0x98;
        intPool[168] = 0xb0 ^ 0x9d;
        intPool[169] = 0x1b ^ 0x35;
        intPool[170] = 0x81 ^ 0x9a ^ (0xbf ^ 0x8b);
        intPool[171] = 0x6b ^ 0x5a;
        intPool[172] = 122 + 161 - 252 + 135 ^ 147 + 93 - 200 + 108;
        intPool[173] = 0x1f ^ 0x57 ^ (0xdb ^ 0xa0);
        intPool[174] = 0x81 ^ 0xb5;
        intPool[175] = 0xe6 ^ 0x93 ^ (0xd2 ^ 0x92);
        intPool[176] = 0x67 ^ 0x51;
        intPool[177] = 0x5f ^ 0x68;
        intPool[178] = 0x98 ^ 0xb3 ^ (0x94 ^ 0x86);
        intPool[179] = 0x77 ^ 0x4d;
        intPool[180] = 210 + 208 - 220 + 56 ^ 186 + 90 - 235 + 156;
        intPool[181] = 0x57 ^ 0x6a;
        intPool[182] = 0x4a ^ 0x74;
        intPool[183] = 6 ^ 0x39;
        intPool[184] = 0xf8 ^ 0xb8;
        intPool[185] = 0x26 ^ 0x7e ^ (0x80 ^ 0x9a);
        intPool[186] = 0xd9 ^ 0x8b ^ (0x47 ^ 0x56);
        intPool[187] = 20 + 120 - -68 + 10 ^ 42 + 96 - 77 + 97;
    }

    // Returns 1, 0 or -1; a NaN operand yields -1.
    static int compareDoubles(double d1, double d2) {
        // Any comparison with NaN is false, so NaN falls through to -1, while -0.0 == 0.0 is true
        // and gives 0; the two callers test for > 0, so neither sets health when it is NaN or
        // zero.
        return d1 > d2 ? 1 : d1 == d2 ? 0 : -1;
    }

    // The constructor, scheduleRestore, the call-site bootstrap, the string decryptor,
    // applyLoginState, restoreState, restore, restoreLocation, showTo, the getters and toString.
    public CallSiteText(nLogin plugin, Player player, boolean mayRestore) {
        // Both are assigned before the file store is built, because the folder comes from plugin
        // and the file name comes from player.
        this.plugin = plugin;
        this.player = player;

        // The folder name comes from the dataFolderName text site; constructing a File does not
        // create the directory.
        File cache = new File(plugin.getDataFolder(), dataFolderName(dataFolderNameIndex, dataFolderNameKey));
        // Lowercasing gives one file per name regardless of case, so players "Abc" and "abc" share
        // a file; the suffix comes from a text site.
        this.dataStore = new AuthSession(player.getName().toLowerCase()
                + dataFileSuffix(dataFileSuffixIndex, dataFileSuffixKey ^ dataFileSuffixKeyMask), cache);

        // Runs last because it reads dataStore and player; it also registers this object under
        // PLAYER_STATE in an online player's session, so the object is published before the
        // constructor returns.
        loadState(mayRestore);
    }

    public CallSiteText scheduleRestore() {
        // Only an online player who has not authenticated is saved and restricted; for anyone else
        // the call changes nothing and still returns this.
        if (player.isOnline() && !AccountManager.isAuthed(player)) {
            // Saved before the task is queued, so the file holds the unrestricted values;
            // saveState writes only when the file is absent, so an older file is left as it was.
            saveState();
            PlatformScheduler workerQueue = plugin.getScheduler();
            // applyLoginState runs later, on the scheduler, and checks online and auth status
            // again because the player may have logged in or left in between.
            workerQueue.schedule(scheduleFlag != 0, this::applyLoginState);
            return this;
        }
        return this;
    }

    // Resolves an invokedynamic call site to one of the static string lookups of this class.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The target is a static method of this class whose name and descriptor come from
        // StringDecoder7; asType adapts it to the call site's type, and a MutableCallSite lets the
        // target be swapped later.
        try {
            MethodHandle handle = lookup.findStatic(
                CallSiteText.class,
                StringDecoder7.B("", (byte) 117, 66),
                MethodType.fromMethodDescriptorString(
                    StringDecoder7.C("", (byte) 117, 67),
                    CallSiteText.class.getClassLoader()
                )
            );
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            // Any failure, such as an absent method or a bad descriptor, is rethrown with the site
            // name and type in the message and the original exception as cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 117, 65) + name
                    + StringDecoder7.F("", (byte) 117, 70) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index, using a DES key derived from the given value.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The given key is mixed with 0x70 and a fixed constant; initStrings mixes its key with
        // the same constant but without the 0x70.
        long mixedKey = key ^ 0x70L ^ 0x12f5b842d480fa1bL;
        // Decryption happens once per index and later calls return the cached text; the check and
        // the write are separate steps, so concurrent first calls may each decrypt the entry.
        if (stringTable[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The algorithm names come from StringDecoder7; if an algorithm is unavailable,
                // the result is a RuntimeException with a decoded message and no cause.
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 46, 69));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 46, 67));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 46, 66));
            }
            byte[] keyBytes = new byte[intPool[129]];
            // Byte 0 is the top byte of mixedKey, reached by the right shift of 56.
            keyBytes[intPool[0]] = (byte) (mixedKey >>> intPool[130]);
            int i = intPool[3];
            while (i < intPool[129]) {
                // After the multiply, the shifts apply left to right: (mixedKey << i * 8) >>> 56
                // takes the i-th byte from the top, so i = 1 yields bits 55 to 48.
                keyBytes[i] = (byte) (mixedKey << i * intPool[129] >>> intPool[130]);
                i++;
            }
            // The mode is intPool[131] and the IV is a fresh array of intPool[129] bytes;
            // DESKeySpec reads the first eight key bytes.
            cipher.init(intPool[131], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[intPool[129]]));
            // The ciphertext is Base64 text from secondStringTable at the same index; bad Base64
            // throws IllegalArgumentException and a padding failure throws BadPaddingException,
            // and either way the cache entry stays null.
            stringTable[index] = new String(cipher.doFinal(Base64.getDecoder().decode(secondStringTable[index])),
                    StandardCharsets.UTF_8);
        }
        return stringTable[index];
    }

    final void applyLoginState() {
        // Skips a player who has gone offline or authenticated by the time the task runs; in that
        // case nothing is stored in the session.
        if (player.isOnline() && !AccountManager.isAuthed(player)) {
            if (listener != null) {
                // The player is passed to the snapshot's clear only when loadState built a
                // snapshot, so a player whose inventory was never captured is not touched here.
                listener.clear(player);
            }

            if (ConfigSetting.RESTRICT_PLAYER_STATE.isEnabled()) {
                // The int field acts as a flag: any nonzero value allows flight.
                player.setAllowFlight(CallSiteText.stateKey16 != 0);
                // ADVENTURE is forced whatever mode was captured; restoreState puts the captured
                // mode back later.
                player.setGameMode(GameMode.ADVENTURE);
                try {
                    // Only a player whose health compares above 0 is raised to the maximum; zero
                    // or NaN health is left alone.
                    if (compareDoubles(player.getHealth(), 0.0) > 0) {
                        player.setHealth(player.getMaxHealth());
                    }

                    // Food and experience come from static fields; an exception from any setter in
                    // this block is swallowed, so the freeze, hide and session steps below still
                    // run.
                    player.setFoodLevel(CallSiteText.stateKey19);
                    player.setTotalExperience(CallSiteText.stateKey23);
                } catch (Exception ignored) {
                }
            }

            if (ConfigSetting.FREEZE_PLAYER.isEnabled()) {
                // Both speeds are zeroed so the player cannot move; restore later sets them back,
                // to saved values or to the 0.2 and 0.1 defaults.
                this.player.setFlySpeed(0.0F);
                this.player.setWalkSpeed(0.0F);
            }

            if (ConfigSetting.HIDE_PLAYER.isEnabled()) {
                // Hides this player from the others; notifyHook logs its own failures, so a failed
                // hide does not stop the session step below.
                notifyHook(player);
            }

            // Registers this snapshot under PLAYER_STATE after the restrictions are applied;
            // loadState had already stored the same object there.
            AccountManager.getSession(player).store(AuthFlag.PLAYER_STATE, this);
        }
    }

    final void restoreState() {
        // Allow-flight is restored first, unconditionally, from the captured flag.
        this.player.setAllowFlight(this.active);

        // A null game mode leaves the player's current mode, which after applyLoginState may be
        // ADVENTURE.
        if (this.gameMode != null) {
            this.player.setGameMode(this.gameMode);
        }

        try {
            this.player.setFoodLevel(this.foodLevel);
            // Experience of 0 or less is not written, so a player who had none keeps whatever they
            // have now.
            if (this.count > 0) {
                this.player.setTotalExperience(this.count);
            }

            // Health is written last and only when it is above 0; an exception from any earlier
            // setter in this try skips the setters after it, and the catch absorbs it.
            if (compareDoubles(this.health, 0.0) > 0) {
                this.player.setHealth(this.health);
            }
        } catch (Exception ignored) {
        }

        // A speed at or below the bound becomes the 0.2F default: if minWalkSpeed were 0.0, a
        // saved 0.0 would compare as 0 and yield 0.2F, while a saved 0.35 would pass through as
        // 0.35F.
        this.player.setWalkSpeed(
            compareSpeedValues(this.offsetX, minWalkSpeed) <= 0 ? 0.2F : (float) this.offsetX
        );
        // Flight follows the same rule with a 0.1F default; compareSpeedValues returns 1 for NaN,
        // so a NaN speed reaches setFlySpeed as a float NaN instead of being replaced.
        this.player.setFlySpeed(
            compareSpeedValues(this.flySpeed, minFlySpeed) <= 0 ? 0.1F : (float) this.flySpeed
        );
    }

    public void restore() {
        // Does nothing for a null or offline player, and the file then stays in place.
        if (this.player != null && this.player.isOnline()) {
            // the file is kept when the inventory could not be put back, so the next login retries it
            boolean inventoryRestored = this.listener == null || this.listener.restore(this.player);

            // Without RESTRICT_PLAYER_STATE only the speeds are reset, to 0.2 and 0.1, which also
            // discards any custom speed the player had.
            if (ConfigSetting.RESTRICT_PLAYER_STATE.isEnabled()) {
                this.restoreState();
            } else {
                this.player.setWalkSpeed(0.2F);
                this.player.setFlySpeed(0.1F);
            }

            // Shows the player to others before any teleport happens.
            this.broadcastJoin(this.player);
            this.restoreLocation();
            // The session is refreshed after the state, visibility and location are back, and
            // before the file is possibly deleted.
            AccountManager.getSession(this.player).refresh();
            if (inventoryRestored) {
                this.dataStore.deleteFile();
            }
        }
    }

    final void restoreLocation() {
        // A restored snapshot with a last location teleports there; restored with a null
        // lastLocation falls to the cache branch instead.
        if (this.restored && this.lastLocation != null) {
            try {
                // A failed teleport is logged with the player's name between two text-site pieces
                // and does not propagate.
                this.player.teleport(this.lastLocation);
            } catch (Exception e) {
                LoginLogger.logSevere(
                    lastLocationErrorPrefix(lastLocationErrorPrefixIndex, lastLocationErrorPrefixKey ^ lastLocationErrorPrefixKeyMask)
                        + this.player.getName()
                        + lastLocationErrorSuffix(lastLocationErrorSuffixIndex, lastLocationErrorSuffixKey ^ lastLocationErrorSuffixKeyMask)
                );
            }
        } else {
            // The configuration cache is read under a text-site key; a value found there takes
            // precedence over the location captured for this player.
            String savedLocation = this.plugin.getConfiguration().getCache()
                    .get(locationPathText(locationPathTextIndex, locationPathTextKey ^ locationPathTextKeyMask));
            if (savedLocation == null) {
                // Teleporting to the captured location needs all three: RESTORE_LOCATION on, a
                // non-null location, and the locationCheckText key present in the cache; otherwise
                // the player stays put.
                if (ConfigSetting.RESTORE_LOCATION.isEnabled() && this.location != null
                        && this.plugin.getConfiguration().getCache()
                        .containsKey(locationCheckText(locationCheckTextIndex & locationCheckTextIndexMask, locationCheckTextKey))) {
                    try {
                        this.player.teleport(this.location);
                    } catch (Exception e) {
                        LoginLogger.logSevere(
                            savedLocationErrorPrefix(savedLocationErrorPrefixIndex, savedLocationErrorPrefixKey)
                                + this.player.getName()
                                + savedLocationErrorSuffix(savedLocationErrorSuffixIndex, savedLocationErrorSuffixKey ^ savedLocationErrorSuffixKeyMask)
                        );
                    }
                }
            } else {
                try {
                    // A null decode result, a null world, or a world name the server does not know
                    // skips the teleport silently; only thrown exceptions are logged.
                    Location parsedLocation = LocationCodec.decode(savedLocation);
                    if (parsedLocation != null) {
                        World world = parsedLocation.getWorld();
                        if (world != null && plugin.getBukkitServer().getWorld(world.getName()) != null) {
                            this.player.teleport(parsedLocation);
                        }
                    }
                } catch (Exception e) {
                    LoginLogger.logSevere(
                        configLocationErrorPrefix(configLocationErrorPrefixIndex, configLocationErrorPrefixKey ^ configLocationErrorPrefixKeyMask)
                            + this.player.getName()
                            + configLocationErrorSuffix(configLocationErrorSuffixIndex, configLocationErrorSuffixKey)
                    );
                }
            }
        }
    }

    static void showTo(Player player, Player observer) {
        // Counterpart of hidePlayer, with the same argument order: the call on observer makes
        // player visible to that observer.
        observer.showPlayer(player);
    }

    /**
     * Called by restore once the player's state is back; no piece holds it. It shows the player
     * again to every online player, the counterpart of notifyHook's hiding: through the reflective
     * show method when the server has it (the static block resolves it second, after the hide
     * method, as the other releases of this class do), else through showTo, which nothing else
     * calls.
     */
    private void broadcastJoin(Player player) {
        if (secondPlayerMethod != null) {
            for (Player online : BukkitPlayers.getOnlinePlayers()) {
                try {
                    // Arguments are passed in plugin-then-player order, and the invoke runs on
                    // each online player as the viewer.
                    secondPlayerMethod.invoke(online, plugin.getPlugin(), player);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                    // The first failed invoke prints its stack trace and ends the loop, so players
                    // later in the iteration are not shown.
                    break;
                }
            }
        } else {
            // Without the reflective method, each online player is shown this one through showTo.
            BukkitPlayers.getOnlinePlayers().forEach(viewer -> showTo(player, (Player) viewer));
        }
    }

    public InventorySnapshot getHandler() {
        // May be null when neither the file nor the live capture produced an inventory snapshot.
        return this.listener;
    }

    public AuthSession getStore() {
        return this.dataStore;
    }

    public int getFoodLevel() {
        return this.foodLevel;
    }

    public double getHealth() {
        return this.health;
    }

    public double getWalkSpeed() {
        // Returns offsetX, which holds the walk speed.
        return this.offsetX;
    }

    public double getFlySpeed() {
        return this.flySpeed;
    }

    public GameMode getGameMode() {
        return this.gameMode;
    }

    public Location getSavedLocation() {
        // Returns lastLocation; getLocation returns location, and the two can differ when restored
        // is true.
        return this.lastLocation;
    }

    public nLogin getPlugin() {
        return this.plugin;
    }

    @Override
    public String toString() {
        // Lists each instance field after a label from a text site; string concatenation prints
        // null fields as "null" and uses the toString of the plugin, the store and the snapshot.
        return pluginLabel(pluginLabelIndex, pluginLabelKey ^ pluginLabelKeyMask) + this.getPlugin()
                + playerLabel(playerLabelIndex & playerLabelIndexMask, playerLabelKey) + this.player
                + storeLabel(storeLabelIndex, storeLabelKey ^ storeLabelKeyMask) + this.getStore()
                + handlerLabel(handlerLabelIndex, handlerLabelKey ^ handlerLabelKeyMask) + this.getHandler()
                + gameModeLabel(gameModeLabelIndex, gameModeLabelKey ^ gameModeLabelKeyMask) + this.getGameMode()
                + locationLabel(locationLabelIndex, locationLabelKey ^ locationLabelKeyMask) + this.getLocation()
                + savedLocationLabel(savedLocationLabelIndex, savedLocationLabelKey ^ savedLocationLabelKeyMask) + this.getSavedLocation()
                + restoredLabel(restoredLabelIndex, restoredLabelKey) + this.restored
                + activeLabel(activeLabelIndex, activeLabelKey) + this.active
                + walkSpeedLabel(walkSpeedLabelIndex, walkSpeedLabelKey ^ walkSpeedLabelKeyMask) + this.getWalkSpeed()
                + flySpeedLabel(flySpeedLabelIndex, flySpeedLabelKey ^ flySpeedLabelKeyMask) + this.getFlySpeed()
                + healthLabel(healthLabelIndex & healthLabelIndexMask, healthLabelKey) + this.getHealth()
                + foodLevelLabel(foodLevelLabelIndex, foodLevelLabelKey ^ foodLevelLabelKeyMask) + this.getFoodLevel()
                + countLabel(countLabelIndex, countLabelKey ^ countLabelKeyMask) + this.count
                + toStringSuffix(toStringSuffixIndex, toStringSuffixKey);
    }

    // loadState, notifyHook, compareSpeedValues and saveState.
    private void loadState(boolean restored) {
        // The session cache is fetched first so the finally block can register this snapshot even
        // when loading throws.
        PlayerCache cache = AccountManager.getSession(player);
        try {
            // When the file exists, its values are used instead of the live player's; restore
            // deletes the file only after the inventory came back, so a file can outlive a
            // session.
            if (dataStore.fileExists()) {
                try {
                    // An inventory snapshot is rebuilt only when all five keys are present; if any
                    // key is absent, listener keeps its value and the stats below are still read.
                    if (dataStore.containsKey2(CallSiteText.firstInventoryCheckKey(firstInventoryCheckKeyId & firstInventoryCheckKeyIdMask, firstInventoryCheckKeySeed))
                            && dataStore.containsKey2(CallSiteText.secondInventoryCheckKey(secondInventoryCheckKeyId & secondInventoryCheckKeyIdMask, secondInventoryCheckKeySeed))
                            && dataStore.containsKey2(CallSiteText.thirdInventoryCheckKey(thirdInventoryCheckKeyId & thirdInventoryCheckKeyIdMask, thirdInventoryCheckKeySeed))
                            && dataStore.containsKey2(CallSiteText.fourthInventoryCheckKey(fourthInventoryCheckKeyId, fourthInventoryCheckKeySeed ^ fourthInventoryCheckKeySeedMask))
                            && dataStore.containsKey2(CallSiteText.fifthInventoryCheckKey(fifthInventoryCheckKeyId & fifthInventoryCheckKeyIdMask, fifthInventoryCheckKeySeed))) {
                        // The main contents come from one serialized array, while each armor piece
                        // is a single element picked by a fixed index from its own deserialized
                        // array.
                        ItemStack[] storage = BukkitPlayers.deserializeItems(dataStore.getStringOrNull(CallSiteText.contentsKey(contentsKeyId & contentsKeyIdMask, contentsKeySeed)));
                        ItemStack helmet = BukkitPlayers.deserializeItems(dataStore.getStringOrNull(CallSiteText.helmetKey(helmetKeyId & helmetKeyIdMask, helmetKeySeed)))[helmetIndex];
                        ItemStack chestplate = BukkitPlayers.deserializeItems(dataStore.getStringOrNull(CallSiteText.chestplateKey(chestplateKeyId, chestplateKeySeed ^ chestplateKeySeedMask)))[chestplateIndex];
                        ItemStack leggings = BukkitPlayers.deserializeItems(dataStore.getStringOrNull(CallSiteText.leggingsKey(leggingsKeyId, leggingsKeySeed)))[leggingsIndex];
                        ItemStack boots = BukkitPlayers.deserializeItems(dataStore.getStringOrNull(CallSiteText.bootsKey(bootsKeyId, bootsKeySeed)))[bootsIndex];
                        listener = new InventorySnapshot(storage, helmet, chestplate, leggings, boots);
                    }

                    // The allow-flight flag is read from its own key.
                    active = dataStore.getFlag(CallSiteText.allowFlightReadKey(allowFlightReadKeyId, allowFlightReadKeySeed ^ allowFlightReadKeySeedMask));
                    // The walk speed is read from the primary key when the check key is present
                    offsetX = dataStore.getDouble(dataStore.containsKey2(CallSiteText.walkSpeedCheckKey(walkSpeedCheckKeyId & walkSpeedCheckKeyIdMask, walkSpeedCheckKeySeed))
                            ? CallSiteText.primaryWalkSpeedKey(primaryWalkSpeedKeyId, primaryWalkSpeedKeySeed ^ primaryWalkSpeedKeySeedMask)
                            : CallSiteText.fallbackWalkSpeedKey(fallbackWalkSpeedKeyId, fallbackWalkSpeedKeySeed ^ fallbackWalkSpeedKeySeedMask));
                    flySpeed = dataStore.getDouble(CallSiteText.flySpeedReadKey(flySpeedReadKeyId & flySpeedReadKeyIdMask, flySpeedReadKeySeed));
                    // An absent game-mode entry falls back to SURVIVAL; an unknown name makes
                    // valueOf throw IllegalArgumentException, which the catch below logs before
                    // the live-player path runs.
                    gameMode = GameMode.valueOf(dataStore.getString(CallSiteText.gameModeReadKey(gameModeReadKeyId, gameModeReadKeySeed), GameMode.SURVIVAL.name()));
                    // Health falls back to defaultHealth when the entry is absent.
                    health = dataStore.getDouble(CallSiteText.healthReadKey(healthReadKeyId, healthReadKeySeed), defaultHealth);
                    foodLevel = dataStore.getIntValue(CallSiteText.foodLevelReadKey(foodLevelReadKeyId, foodLevelReadKeySeed));
                    // Experience goes into count.
                    count = dataStore.getIntValue(CallSiteText.experienceReadKey(experienceReadKeyId, experienceReadKeySeed));

                    this.restored = restored;
                    // A restored login reads only lastLocation from the file and leaves location
                    // null; the return skips the cache eviction below, but the finally block still
                    // runs.
                    if (restored) {
                        lastLocation = LocationCodec.decode(dataStore.getStringOrNull(CallSiteText.lastLocationReadKey(lastLocationReadKeyId, lastLocationReadKeySeed ^ lastLocationReadKeySeedMask)));
                        return;
                    }

                    String loc0 = dataStore.getStringOrNull(CallSiteText.locationReadKey(locationReadKeyId, locationReadKeySeed ^ locationReadKeySeedMask));
                    // A null or empty stored location counts as none; otherwise location and
                    // lastLocation share the decoded object.
                    location = loc0 == null || loc0.isEmpty() ? null : LocationCodec.decode(loc0);
                    lastLocation = location;
                    return;
                } catch (Exception e) {
                    // A failure is logged with the file path, and the method then falls through to
                    // capture from the live player, which overwrites each stat read so far; a
                    // snapshot built from the file stays unless the live capture replaces it.
                    LoginLogger.logException(String.valueOf(new StringBuilder(CallSiteText.loadErrorPrefix(loadErrorPrefixId & loadErrorPrefixIdMask, loadErrorPrefixSeed)).append(dataStore.getFile().getPath()).append(
                            CallSiteText.loadErrorSuffix(loadErrorSuffixId, loadErrorSuffixSeed ^ loadErrorSuffixSeedMask))), e);
                }
            }

            // A live inventory snapshot is taken only with INVENTORY_SNAPSHOT on and either no
            // bridge or INVENTORY_HIDER_ENABLED off.
            if (ConfigSetting.INVENTORY_SNAPSHOT.isEnabled() && ((plugin.runtimeHelper.getBridge() == null || !ConfigSetting.INVENTORY_HIDER_ENABLED.isEnabled()))) {
                PlayerInventory inv = player.getInventory();
                this.listener = new InventorySnapshot(inv.getContents(), inv.getHelmet(), inv.getChestplate(), inv.getLeggings(), inv.getBoots());
            }

            // Live capture: each stat is read from the player as it is at construction time.
            active = player.getAllowFlight();
            offsetX = player.getWalkSpeed();
            flySpeed = player.getFlySpeed();
            gameMode = player.getGameMode();
            health = player.getHealth();
            foodLevel = player.getFoodLevel();
            count = player.getTotalExperience();

            this.restored = restored;
            if (restored) {
                // A restored login still reads its last location from the store on this path,
                // under the fallback key rather than the key the file branch uses.
                lastLocation = LocationCodec.decode(dataStore.getStringOrNull(CallSiteText.fallbackLastLocationKey(fallbackLastLocationKeyId, fallbackLastLocationKeySeed ^ fallbackLastLocationKeySeedMask)));
            } else {
                String loc2 = cache.get(AuthFlag.SAVED_LOCATION);
                // With no saved location in the cache, the player's current position is captured.
                this.location = loc2 == null ? player.getLocation() : LocationCodec.decode(loc2);
                this.lastLocation = this.location;
            }
            // Consumes the cache's SAVED_LOCATION entry, so a later construction for the same
            // player falls back to the live position.
            cache.evict(AuthFlag.SAVED_LOCATION);
        } finally {
            // Runs on each exit, including the early returns and any exception; an offline player
            // is not registered.
            if (player.isOnline()) {
                cache.store(AuthFlag.PLAYER_STATE, this);
            }
        }
    }

    private void notifyHook(Player player) {
        try {
            // With the reflective method, arguments go into an array of firstParamCount slots at
            // the slots the method was resolved with. A bad index throws outside the inner catch
            // and is handled by the outer one.
            if (CallSiteText.firstPlayerMethod != null) {
                for (Player online : BukkitPlayers.getOnlinePlayers()) {
                    try {
                        Object[] hideArgs = new Object[firstParamCount];
                        hideArgs[firstPluginSlot] = plugin.getPlugin();
                        hideArgs[firstPlayerSlot] = player;
                        CallSiteText.firstPlayerMethod.invoke(online, hideArgs);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                        // A single failed invoke stops hiding this player from the remaining
                        // viewers.
                        break;
                    }
                }
            } else {
                // Without the reflective method, each online player hides this one through the
                // plain Bukkit call.
                BukkitPlayers.getOnlinePlayers().forEach(viewer -> hidePlayer(player, (Player) viewer));
            }
        } catch (Exception e) {
            // Stack traces are printed only in debug mode; the warning naming the player is logged
            // either way, and nothing is rethrown.
            if (LoginLogger.isDebugMode()) e.printStackTrace();
            LoginLogger.logWarning(String.valueOf(new StringBuilder(CallSiteText.hideErrorPrefix(hideErrorPrefixId, hideErrorPrefixSeed)).append(player.getName()).append(CallSiteText.hideErrorSuffix(hideErrorSuffixId & hideErrorSuffixIdMask, hideErrorSuffixSeed))));
        }
    }

    static int compareSpeedValues(double x, double y) {
        // Unlike compareDoubles, NaN on either side falls through to 1; restoreState uses this
        // form for speeds and compareDoubles for health.
        return x < y ? -1 : x == y ? 0 : 1;
    }

    final void saveState() {
        // Writes only when no file exists yet, so the first save after a file is removed is the
        // one kept and later calls leave it unchanged.
        if (!dataStore.fileExists()) {
            // The current time in milliseconds is stored under a text-site key ahead of the
            // values.
            dataStore.putValue(
                    CallSiteText.saveTimeWriteKey(saveTimeWriteKeyId, saveTimeWriteKeySeed ^ saveTimeWriteKeySeedMask), System.currentTimeMillis());
            player.getInventory();
            if (listener != null) {
                // The snapshot writes its own entries into the same store.
                listener.save(dataStore);
            }

            dataStore.putValue(CallSiteText.allowFlightWriteKey(allowFlightWriteKeyId, allowFlightWriteKeySeed ^ allowFlightWriteKeySeedMask), active);
            String walkSpeedKey = CallSiteText.walkSpeedWriteKey(walkSpeedWriteKeyId, walkSpeedWriteKeySeed ^ walkSpeedWriteKeySeedMask);
            String walkSpeedPattern = CallSiteText.walkSpeedFormat(walkSpeedFormatId, walkSpeedFormatSeed ^ walkSpeedFormatSeedMask);
            // The array is sized so the speed lands at walkSpeedFormatArgIndex; the slots below it
            // stay null.
            Object[] walkSpeedArgs = new Object[walkSpeedFormatArgIndex + 1];
            walkSpeedArgs[walkSpeedFormatArgIndex] = offsetX;
            // String.format follows the default locale, and Double.parseDouble accepts only "." as
            // the decimal separator, so parsing succeeds only when the text after the replace step
            // is in that form; otherwise NumberFormatException escapes saveState.
            dataStore.putValue(walkSpeedKey,
                    Double.parseDouble(
                            String.format(walkSpeedPattern, walkSpeedArgs).replace(CallSiteText.walkSpeedReplaceTarget(walkSpeedReplaceTargetId, walkSpeedReplaceTargetSeed ^ walkSpeedReplaceTargetSeedMask), CallSiteText.walkSpeedReplacement(walkSpeedReplacementId, walkSpeedReplacementSeed))));
            String flySpeedKey = CallSiteText.flySpeedWriteKey(flySpeedWriteKeyId, flySpeedWriteKeySeed ^ flySpeedWriteKeySeedMask);
            String flySpeedPattern = CallSiteText.flySpeedFormat(flySpeedFormatId, flySpeedFormatSeed ^ flySpeedFormatSeedMask);
            Object[] flySpeedArgs = new Object[flySpeedFormatArgIndex + 1];
            flySpeedArgs[flySpeedFormatArgIndex] = flySpeed;
            // The fly speed takes the same format, replace and parse round trip with its own
            // pattern, target and replacement.
            dataStore.putValue(flySpeedKey,
                    Double.parseDouble(
                            String.format(flySpeedPattern, flySpeedArgs).replace(CallSiteText.flySpeedReplaceTarget(flySpeedReplaceTargetId, flySpeedReplaceTargetSeed ^ flySpeedReplaceTargetSeedMask), CallSiteText.flySpeedReplacement(flySpeedReplacementId, flySpeedReplacementSeed ^ flySpeedReplacementSeedMask))));
            // gameMode must be non-null here, or name() throws before the remaining values are
            // written.
            dataStore.putValue(CallSiteText.gameModeWriteKey(gameModeWriteKeyId, gameModeWriteKeySeed), gameMode.name());
            dataStore.putValue(CallSiteText.healthWriteKey(healthWriteKeyId, healthWriteKeySeed ^ healthWriteKeySeedMask), health);
            dataStore.putValue(CallSiteText.foodLevelWriteKey(foodLevelWriteKeyId & foodLevelWriteKeyIdMask, foodLevelWriteKeySeed), foodLevel);
            dataStore.putValue(CallSiteText.experienceWriteKey(experienceWriteKeyId, experienceWriteKeySeed ^ experienceWriteKeySeedMask), count);
            // A null location is stored as null rather than encoded.
            dataStore.putValue(CallSiteText.locationWriteKey(locationWriteKeyId, locationWriteKeySeed ^ locationWriteKeySeedMask), location == null ? null : LocationCodec.encode(location));

            dataStore.ensureLoaded(); // Flush data
        }
    }

    // The encoded string table (cacheNamesA below is secondStringTable, the table the static block
    // allocates second).
   // Builds a DES cipher from the seed in key, then fills cacheNamesA with one of the string variants.
   static void initStrings() {
      try {
         // A fixed seed, stored in the static key field before use.
         key = -6938889938217632445L;
         // The key bits here use the shared constant without the 0x70 that decryptString adds.
         long keyBits = key ^ 0x12f5b842d480fa1bL;
         Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte)67, 69));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte)67, 65));
         byte[] keyBytes = new byte[intPool[129]];
         keyBytes[intPool[0]] = (byte)((int)(keyBits >>> intPool[130]));
         int index = intPool[3];

         while(index < intPool[129]) {
            // The same eight-byte split as decryptString: (keyBits << index * 8) >>> 56, top byte
            // first.
            keyBytes[index] = (byte)((int)(keyBits << index * intPool[129] >>> intPool[130]));
            ++index;
            "".length();
            if (((0x48 ^ 0x2f ^ (0xdf ^ 0x87)) & (0x72 ^ 0x54 ^ (7 ^ 0x1e)
                  ^ -StringDecoder7.B("", (byte)67, 66).length())) != 0) {
               return;
            }
         }

         // The cipher uses the same mode entry, intPool[131], and an IV of the same length as in
         // decryptString.
         cipher.init(intPool[131], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[intPool[129]]));
         // variant runs from intPool[0], which is 0, up to intPool[3]; each case it reaches writes
         // into secondStringTable.
         int count = intPool[3];
         int variant = intPool[0];

         while(variant < count) {
            switch(variant) {
            case 0:
               // Indexes written here are the pool entries 0, 3, 5, 7, 56, 70, 92, 94, 106, 117,
               // 121 and 129 to 187, seventy in all, matching the 70 lines of this case;
               // secondStringTableSize has to exceed the largest of them.
               secondStringTable[intPool[0]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[3]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[131]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[132]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[133]] = StringDecoder7.D("", (byte)67, 68);
               secondStringTable[intPool[134]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[135]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[136]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[129]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[137]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[138]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[5]] = StringDecoder7.D("", (byte)67, 68);
               secondStringTable[intPool[139]] = StringDecoder7.D("", (byte)67, 68);
               secondStringTable[intPool[140]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[141]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[142]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[143]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[144]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[145]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[146]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[147]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[148]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[149]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[7]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[150]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[151]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[152]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[153]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[154]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[155]] = StringDecoder7.D("", (byte)67, 68);
               secondStringTable[intPool[94]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[70]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[156]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[157]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[158]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[159]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[160]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[161]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[162]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[163]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[164]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[165]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[166]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[121]] = StringDecoder7.D("", (byte)67, 68);
               secondStringTable[intPool[167]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[168]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[169]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[170]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[117]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[171]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[172]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[173]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[174]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[175]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[176]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[177]] = StringDecoder7.D("", (byte)67, 68);
               secondStringTable[intPool[130]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[178]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[179]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[180]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[106]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[181]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[182]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[183]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[184]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[56]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[185]] = StringDecoder7.D("", (byte)67, 68);
               secondStringTable[intPool[186]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[187]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[92]] = StringDecoder7.F("", (byte)67, 70);
               "".length();
               if (((0xa8 ^ 0x95 ^ (0x6d ^ 6)) & (0x67 ^ 1 ^ (0x45 ^ 0x75)
                     ^ -StringDecoder7.B("", (byte)67, 66).length())) != 0) {
                  return;
               }
               break;
            case 1:
               // Writes the same seventy indexes in the same order as case 0, so when both cases
               // run, the values from case 1 are the ones kept.
               secondStringTable[intPool[0]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[3]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[131]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[132]] = StringDecoder7.D("", (byte)67, 68);
               secondStringTable[intPool[133]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[134]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[135]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[136]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[129]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[137]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[138]] = StringDecoder7.D("", (byte)67, 68);
               secondStringTable[intPool[5]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[139]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[140]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[141]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[142]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[143]] = StringDecoder7.D("", (byte)67, 68);
               secondStringTable[intPool[144]] = StringDecoder7.D("", (byte)67, 68);
               secondStringTable[intPool[145]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[146]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[147]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[148]] = StringDecoder7.D("", (byte)67, 68);
               secondStringTable[intPool[149]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[7]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[150]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[151]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[152]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[153]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[154]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[155]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[94]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[70]] = StringDecoder7.D("", (byte)67, 68);
               secondStringTable[intPool[156]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[157]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[158]] = StringDecoder7.D("", (byte)67, 68);
               secondStringTable[intPool[159]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[160]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[161]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[162]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[163]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[164]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[165]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[166]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[121]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[167]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[168]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[169]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[170]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[117]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[171]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[172]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[173]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[174]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[175]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[176]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[177]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[130]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[178]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[179]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[180]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[106]] = StringDecoder7.C("", (byte)67, 67);
               secondStringTable[intPool[181]] = StringDecoder7.D("", (byte)67, 68);
               secondStringTable[intPool[182]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[183]] = StringDecoder7.A("", (byte)67, 65);
               secondStringTable[intPool[184]] = StringDecoder7.B("", (byte)67, 66);
               secondStringTable[intPool[56]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[185]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[186]] = StringDecoder7.E("", (byte)67, 69);
               secondStringTable[intPool[187]] = StringDecoder7.F("", (byte)67, 70);
               secondStringTable[intPool[92]] = StringDecoder7.F("", (byte)67, 70);
               "".length();
               if (null != null) {
                  return;
               }
               break;
            case 2:
               // Only slot intPool[0], that is slot 0, is rewritten here.
               secondStringTable[intPool[0]] = StringDecoder7.B("", (byte)67, 66);
               "".length();
               if (-StringDecoder7.C("", (byte)67, 67).length() >= StringDecoder7.F("", (byte)67, 70).length()) {
                  return;
               }
               break;
            case 4:
               // Again only slot 0 is rewritten.
               secondStringTable[intPool[0]] = StringDecoder7.E("", (byte)67, 69);
               break;
            default:
               break;
            }

            ++variant;
            "".length();
            if (StringDecoder7.D("", (byte)67, 68).length() < ((0xa ^ 0x25) & ~(0xb3 ^ 0x9c))) {
               return;
            }
         }

         "".length();
         if (null != null) {
            return;
         }
      } catch (Throwable thrown) {
         // pass lets any Throwable, checked or not, leave unwrapped, so a failure here propagates
         // out of the static block.
         throw CallSiteCell.pass(thrown);
      }
   }

    // Text sites 23-54.
    // Each method binds its call site on first use, caches the result (or the linkage failure)
    // in its cell, and then returns the string the bound target yields.
    private static String textSite23(int index, long key) {
        // Cell 24 backs site 23: each numbered site uses the cell one above its number, so sites
        // 23 to 69 occupy cells 24 to 70.
        CallSiteCell linked = CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                // Linking invokes the bootstrap handle with this class's lookup, the site name
                // "947177526" and the (int, long) String type; keep stores the result unless
                // another thread filled cell 24 first.
                linked = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "947177526", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                // A LinkageError is kept in the cell in place of a site, and get rethrows it on
                // each later call.
                linked = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape: the int and long arguments and
            // the String cast have to match bootstrapType, or WrongMethodTypeException is thrown.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite24(int index, long key) {
        // Cell 25 holds site 24, linked under the name "-1995335318"; once filled, a cell is never
        // emptied by this class.
        CallSiteCell linked = CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(25, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1995335318", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite25(int index, long key) {
        // Cell 26 holds site 25, linked under "406747415"; the AtomicReferenceArray read makes a
        // cell filled by another thread visible here.
        CallSiteCell linked = CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "406747415", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite26(int index, long key) {
        // Cell 27 holds site 26, linked under "-369877591"; a link result of any other type is
        // turned into BootstrapMethodError by CallSiteCell.site.
        CallSiteCell linked = CallSiteCell.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-369877591", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite27(int index, long key) {
        // Cell 28 holds site 27, linked under "-1822832247"; getTarget is read on each call, so a
        // MutableCallSite retargeted later takes effect on the next call.
        CallSiteCell linked = CallSiteCell.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1822832247", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite28(int index, long key) {
        // Cell 29 holds site 28, linked under "-118526663"; if two threads link at once, both end
        // up with whichever cell keep installed first.
        CallSiteCell linked = CallSiteCell.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-118526663", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite29(int index, long key) {
        // Cell 30 holds site 29, linked under "-1304558543"; a kept LinkageError is replayed on
        // each call rather than linking again.
        CallSiteCell linked = CallSiteCell.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1304558543", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite30(int index, long key) {
        // Cell 31 holds site 30, linked under "-1407630419"; only LinkageError is caught during
        // linking, so any other Error from the bootstrap escapes uncached.
        CallSiteCell linked = CallSiteCell.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1407630419", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite31(int index, long key) {
        // Cell 32 holds site 31, linked under "-1086622793"; the index and key arguments pass
        // unchanged to the linked target.
        CallSiteCell linked = CallSiteCell.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1086622793", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite32(int index, long key) {
        // Cell 33 holds site 32, linked under "-616709142"; linking also checks that the target
        // type equals bootstrapType before the site is kept.
        CallSiteCell linked = CallSiteCell.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-616709142", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite33(int index, long key) {
        // Cell 34 holds site 33, linked under "-642933266"; a site with a mismatched target type
        // becomes a kept BootstrapMethodError.
        CallSiteCell linked = CallSiteCell.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-642933266", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite34(int index, long key) {
        // Cell 35 holds site 34, linked under "-1202091491"; the same link-once, keep-and-replay
        // steps as site 23 apply.
        CallSiteCell linked = CallSiteCell.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1202091491", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite35(int index, long key) {
        // Cell 36 holds site 35, linked under "42211855"; the lookup passed is this class's own,
        // taken at the call.
        CallSiteCell linked = CallSiteCell.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "42211855", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite36(int index, long key) {
        // Cell 37 holds site 36, linked under "-1757859207"; exceptions from the target leave
        // through pass unwrapped.
        CallSiteCell linked = CallSiteCell.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1757859207", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite37(int index, long key) {
        // Cell 38 holds site 37, linked under "677095948"; its cell number has to stay unique,
        // since a shared cell would return another site's text.
        CallSiteCell linked = CallSiteCell.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "677095948", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite38(int index, long key) {
        // Cell 39 holds site 38, linked under "251098337"; the result is whatever String the
        // target returns for this index and key.
        CallSiteCell linked = CallSiteCell.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "251098337", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite39(int index, long key) {
        // Cell 40 holds site 39, linked under "-2111742824"; once kept, the cell's site or error
        // is final.
        CallSiteCell linked = CallSiteCell.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-2111742824", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite40(int index, long key) {
        // Cell 41 holds site 40, linked under "927803195"; linking happens on the first call, not
        // at class initialization.
        CallSiteCell linked = CallSiteCell.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "927803195", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite41(int index, long key) {
        // Cell 42 holds site 41, linked under "-394625161"; the (String) cast is part of the exact
        // invocation type.
        CallSiteCell linked = CallSiteCell.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(42, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-394625161", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite42(int index, long key) {
        // Cell 43 holds site 42, linked under "1309961680"; a concurrent first call may link
        // twice, but only one cell is kept.
        CallSiteCell linked = CallSiteCell.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(43, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1309961680", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite43(int index, long key) {
        // Cell 44 holds site 43, linked under "1557069996"; the bootstrap handle itself comes from
        // cell 0.
        CallSiteCell linked = CallSiteCell.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(44, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1557069996", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite44(int index, long key) {
        // Cell 45 holds site 44, linked under "803436528"; the same replay rule applies to a kept
        // link failure.
        CallSiteCell linked = CallSiteCell.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(45, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "803436528", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite45(int index, long key) {
        // Cell 46 holds site 45, linked under "279702767"; the target receives the int index first
        // and the long key second.
        CallSiteCell linked = CallSiteCell.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(46, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "279702767", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite46(int index, long key) {
        // Cell 47 holds site 46, linked under "-1691103026"; a changed argument type here would
        // break invokeExact.
        CallSiteCell linked = CallSiteCell.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(47, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1691103026", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite47(int index, long key) {
        // Cell 48 holds site 47, linked under "-2089968221"; after linking, each call reads the
        // cell, the target and invokes it.
        CallSiteCell linked = CallSiteCell.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(48, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-2089968221", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite48(int index, long key) {
        // Cell 49 holds site 48, linked under "464097703"; cells.get returns null only before the
        // first keep for this slot.
        CallSiteCell linked = CallSiteCell.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(49, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "464097703", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite49(int index, long key) {
        // Cell 50 holds site 49, linked under "490101895"; keep returns the installed cell,
        // whether this thread's or another's.
        CallSiteCell linked = CallSiteCell.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(50, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "490101895", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite50(int index, long key) {
        // Cell 51 holds site 50, linked under "-1616938315"; errors other than LinkageError from
        // the target propagate through pass.
        CallSiteCell linked = CallSiteCell.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(51, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1616938315", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite51(int index, long key) {
        // Cell 52 holds site 51, linked under "-2114715259"; the site name is only a bootstrap
        // argument and is not read here.
        CallSiteCell linked = CallSiteCell.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(52, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-2114715259", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite52(int index, long key) {
        // Cell 53 holds site 52, linked under "860207139"; same pattern as site 23 with its own
        // slot.
        CallSiteCell linked = CallSiteCell.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(53, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "860207139", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite53(int index, long key) {
        // Cell 54 holds site 53, linked under "-157737562"; the cell is shared by all threads
        // through the static array.
        CallSiteCell linked = CallSiteCell.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(54, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-157737562", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String textSite54(int index, long key) {
        // Cell 55 holds site 54, linked under "-1358660211"; this is the last of the textSite
        // group, and the getText methods continue the numbering.
        CallSiteCell linked = CallSiteCell.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(55, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1358660211", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Text sites 55-69.
    private static String getText55(int index, long key) {
        // Cell 56 holds text site 55, linked under "-885779492"; the steps match the textSite
        // methods, with the target call split over two lines.
        CallSiteCell cell = CallSiteCell.cells.get(56);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(56, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-885779492", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(56, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText56(int index, long key) {
        // Cell 57 holds site 56, linked under "-1185326389".
        CallSiteCell cell = CallSiteCell.cells.get(57);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(57, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1185326389", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(57, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText57(int index, long key) {
        // Cell 58 holds site 57, linked under "1376065422"; a kept error is rethrown from cell.get
        // before getTarget runs.
        CallSiteCell cell = CallSiteCell.cells.get(58);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(58, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1376065422", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(58, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText58(int index, long key) {
        // Cell 59 holds site 58, linked under "-519952911".
        CallSiteCell cell = CallSiteCell.cells.get(59);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(59, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-519952911", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(59, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText59(int index, long key) {
        // Cell 60 holds site 59, linked under "1277252241"; the first successful keep fixes the
        // site for later calls.
        CallSiteCell cell = CallSiteCell.cells.get(60);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(60, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1277252241", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(60, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText60(int index, long key) {
        // Cell 61 holds site 60, linked under "1883410301".
        CallSiteCell cell = CallSiteCell.cells.get(61);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(61, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1883410301", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(61, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText61(int index, long key) {
        // Cell 62 holds site 61, linked under "1723117601"; index and key reach the target
        // unchanged.
        CallSiteCell cell = CallSiteCell.cells.get(62);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(62, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1723117601", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(62, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText62(int index, long key) {
        // Cell 63 holds site 62, linked under "-2065777365".
        CallSiteCell cell = CallSiteCell.cells.get(63);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(63, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-2065777365", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(63, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText63(int index, long key) {
        // Cell 64 holds site 63, linked under "1229277668"; the link type check uses
        // bootstrapType, the same type invokeExact expects.
        CallSiteCell cell = CallSiteCell.cells.get(64);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(64, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1229277668", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(64, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText64(int index, long key) {
        // Cell 65 holds site 64, linked under "-1628993486".
        CallSiteCell cell = CallSiteCell.cells.get(65);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(65, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1628993486", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(65, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText65(int index, long key) {
        // Cell 66 holds site 65, linked under "-877265718"; target exceptions leave through pass
        // without wrapping.
        CallSiteCell cell = CallSiteCell.cells.get(66);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(66, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-877265718", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(66, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText66(int index, long key) {
        // Cell 67 holds site 66, linked under "-658631213".
        CallSiteCell cell = CallSiteCell.cells.get(67);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(67, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-658631213", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(67, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText67(int index, long key) {
        // Cell 68 holds site 67, linked under "-938895512"; concurrent linking keeps just the
        // first cell installed.
        CallSiteCell cell = CallSiteCell.cells.get(68);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(68, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-938895512", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(68, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText68(int index, long key) {
        // Cell 69 holds site 68, linked under "547508916".
        CallSiteCell cell = CallSiteCell.cells.get(69);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(69, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "547508916", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(69, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText69(int index, long key) {
        // Cell 70 holds site 69, linked under "1010103714"; the named sites below start at cell
        // 71.
        CallSiteCell cell = CallSiteCell.cells.get(70);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(70, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1010103714", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(70, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    // The text sites the static block and the pieces .4/.5 call by these names. No piece declares
    // a site under them, nor says which of the numbered sites above (or of sites 0-22, which no
    // piece holds) each is; so each is written here the way the sites above are, in a cell of its
    // own, with an empty site name (the hidden name is in no piece). Every site links through
    // bootstrapHandle, which fails, so each call throws the kept LinkageError.

    private static String firstMethodName(int index, long key) {
        // Cell 71; called once, from the static block, to name the reflective hide method, with
        // firstNameIndex and the XOR of firstNameKeyA and firstNameKeyB.
        CallSiteCell linked = CallSiteCell.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(71, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(71, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String secondMethodName(int index, long key) {
        // Cell 72; called once, from the static block, to name the reflective show method; its key
        // equals the one passed to firstMethodName, so only the index tells the two apart.
        CallSiteCell linked = CallSiteCell.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(72, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(72, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String dataFolderName(int index, long key) {
        // Cell 73; the constructor's folder name under the plugin data folder, looked up with
        // dataFolderNameIndex and the unmasked dataFolderNameKey.
        CallSiteCell linked = CallSiteCell.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(73, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(73, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String dataFileSuffix(int index, long key) {
        // Cell 74; the constructor appends this text to the lowercased player name to form the
        // file name, with the key XORed with its mask.
        CallSiteCell linked = CallSiteCell.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(74, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(74, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lastLocationErrorPrefix(int index, long key) {
        // Cell 75; the text logged before the player's name when the teleport to lastLocation
        // fails.
        CallSiteCell linked = CallSiteCell.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(75, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(75, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lastLocationErrorSuffix(int index, long key) {
        // Cell 76; the text logged after the player's name for that same failure.
        CallSiteCell linked = CallSiteCell.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(76, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(76, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String locationPathText(int index, long key) {
        // Cell 77; the configuration-cache key whose value, when present, is decoded as a location
        // and takes precedence in restoreLocation.
        CallSiteCell linked = CallSiteCell.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(77, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(77, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String locationCheckText(int index, long key) {
        // Cell 78; the cache key whose presence allows the teleport to the captured location; its
        // index is ANDed with locationCheckTextIndexMask before the call.
        CallSiteCell linked = CallSiteCell.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(78, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(78, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String savedLocationErrorPrefix(int index, long key) {
        // Cell 79; the prefix logged when the teleport to the captured location fails, looked up
        // with an unmasked key.
        CallSiteCell linked = CallSiteCell.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(79, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(79, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String savedLocationErrorSuffix(int index, long key) {
        // Cell 80; the suffix for that same failure, with the key XORed with its mask.
        CallSiteCell linked = CallSiteCell.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(80, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(80, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String configLocationErrorPrefix(int index, long key) {
        // Cell 81; the prefix logged when decoding or teleporting to the cache-held location
        // throws.
        CallSiteCell linked = CallSiteCell.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(81, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(81, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String configLocationErrorSuffix(int index, long key) {
        // Cell 82; the matching suffix, looked up with an unmasked key.
        CallSiteCell linked = CallSiteCell.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(82, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String pluginLabel(int index, long key) {
        // Cell 83; the first toString label, placed before the plugin.
        CallSiteCell linked = CallSiteCell.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(83, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(83, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String playerLabel(int index, long key) {
        // Cell 84; the label before the player, with its index ANDed with a mask.
        CallSiteCell linked = CallSiteCell.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(84, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(84, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String storeLabel(int index, long key) {
        // Cell 85; the label before the file store.
        CallSiteCell linked = CallSiteCell.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(85, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(85, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String handlerLabel(int index, long key) {
        // Cell 86; the label before the inventory snapshot, which may print as null.
        CallSiteCell linked = CallSiteCell.cells.get(86);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(86, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(86, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String gameModeLabel(int index, long key) {
        // Cell 87; the label before the game mode.
        CallSiteCell linked = CallSiteCell.cells.get(87);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(87, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(87, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String locationLabel(int index, long key) {
        // Cell 88; the label before location.
        CallSiteCell linked = CallSiteCell.cells.get(88);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(88, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(88, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String savedLocationLabel(int index, long key) {
        // Cell 89; the label before lastLocation.
        CallSiteCell linked = CallSiteCell.cells.get(89);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(89, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(89, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String restoredLabel(int index, long key) {
        // Cell 90; the label before the restored flag, looked up with an unmasked key.
        CallSiteCell linked = CallSiteCell.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(90, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(90, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String activeLabel(int index, long key) {
        // Cell 91; the label before the allow-flight flag.
        CallSiteCell linked = CallSiteCell.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(91, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(91, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String walkSpeedLabel(int index, long key) {
        // Cell 92; the label before the walk speed.
        CallSiteCell linked = CallSiteCell.cells.get(92);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(92, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(92, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String flySpeedLabel(int index, long key) {
        // Cell 93; the label before the fly speed.
        CallSiteCell linked = CallSiteCell.cells.get(93);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(93, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(93, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String healthLabel(int index, long key) {
        // Cell 94; the label before health, with its index ANDed with a mask.
        CallSiteCell linked = CallSiteCell.cells.get(94);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(94, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(94, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String foodLevelLabel(int index, long key) {
        // Cell 95; the label before the food level.
        CallSiteCell linked = CallSiteCell.cells.get(95);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(95, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(95, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String countLabel(int index, long key) {
        // Cell 96; the label before the experience count.
        CallSiteCell linked = CallSiteCell.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(96, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(96, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String toStringSuffix(int index, long key) {
        // Cell 97; the text that ends the toString output.
        CallSiteCell linked = CallSiteCell.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(97, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(97, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String firstInventoryCheckKey(int index, long key) {
        // Cell 98; the first of the five keys loadState needs before it rebuilds an inventory
        // snapshot from the file.
        CallSiteCell linked = CallSiteCell.cells.get(98);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(98, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(98, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String secondInventoryCheckKey(int index, long key) {
        // Cell 99; the second inventory presence key, with its index masked.
        CallSiteCell linked = CallSiteCell.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(99, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(99, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String thirdInventoryCheckKey(int index, long key) {
        // Cell 100; the third inventory presence key.
        CallSiteCell linked = CallSiteCell.cells.get(100);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(100, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(100, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String fourthInventoryCheckKey(int index, long key) {
        // Cell 101; the fourth inventory presence key, the only one whose key, not index, is
        // masked.
        CallSiteCell linked = CallSiteCell.cells.get(101);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(101, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(101, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String fifthInventoryCheckKey(int index, long key) {
        // Cell 102; the fifth inventory presence key; all five have to be present.
        CallSiteCell linked = CallSiteCell.cells.get(102);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(102, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(102, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String contentsKey(int index, long key) {
        // Cell 103; key of the serialized main inventory contents.
        CallSiteCell linked = CallSiteCell.cells.get(103);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(103, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(103, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String helmetKey(int index, long key) {
        // Cell 104; key of the serialized array that holds the helmet at helmetIndex.
        CallSiteCell linked = CallSiteCell.cells.get(104);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(104, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(104, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String chestplateKey(int index, long key) {
        // Cell 105; key of the array that holds the chestplate at chestplateIndex.
        CallSiteCell linked = CallSiteCell.cells.get(105);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(105, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(105, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String leggingsKey(int index, long key) {
        // Cell 106; key of the array that holds the leggings at leggingsIndex.
        CallSiteCell linked = CallSiteCell.cells.get(106);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(106, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(106, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String bootsKey(int index, long key) {
        // Cell 107; key of the array that holds the boots at bootsIndex.
        CallSiteCell linked = CallSiteCell.cells.get(107);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(107, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(107, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String allowFlightReadKey(int index, long key) {
        // Cell 108; key loadState reads the allow-flight flag from.
        CallSiteCell linked = CallSiteCell.cells.get(108);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(108, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(108, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String walkSpeedCheckKey(int index, long key) {
        // Cell 109; the key whose presence selects the primary walk-speed key over the fallback.
        CallSiteCell linked = CallSiteCell.cells.get(109);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(109, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(109, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String primaryWalkSpeedKey(int index, long key) {
        // Cell 110; walk-speed key used when the check key is present.
        CallSiteCell linked = CallSiteCell.cells.get(110);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(110, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(110, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String fallbackWalkSpeedKey(int index, long key) {
        // Cell 111; walk-speed key used when the check key is absent.
        CallSiteCell linked = CallSiteCell.cells.get(111);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(111, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(111, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String flySpeedReadKey(int index, long key) {
        // Cell 112; key loadState reads the fly speed from, with its index masked.
        CallSiteCell linked = CallSiteCell.cells.get(112);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(112, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(112, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String gameModeReadKey(int index, long key) {
        // Cell 113; key of the game-mode name, which defaults to SURVIVAL when absent.
        CallSiteCell linked = CallSiteCell.cells.get(113);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(113, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(113, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String healthReadKey(int index, long key) {
        // Cell 114; key of the stored health, which defaults to defaultHealth.
        CallSiteCell linked = CallSiteCell.cells.get(114);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(114, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(114, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String foodLevelReadKey(int index, long key) {
        // Cell 115; key of the stored food level.
        CallSiteCell linked = CallSiteCell.cells.get(115);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(115, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(115, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String experienceReadKey(int index, long key) {
        // Cell 116; key of the stored total experience.
        CallSiteCell linked = CallSiteCell.cells.get(116);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(116, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(116, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lastLocationReadKey(int index, long key) {
        // Cell 117; key loadState reads lastLocation from when the file exists and restored is
        // true.
        CallSiteCell linked = CallSiteCell.cells.get(117);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(117, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(117, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String locationReadKey(int index, long key) {
        // Cell 118; key of the stored location when restored is false.
        CallSiteCell linked = CallSiteCell.cells.get(118);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(118, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(118, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String loadErrorPrefix(int index, long key) {
        // Cell 119; the text logged before the file path when reading the file fails.
        CallSiteCell linked = CallSiteCell.cells.get(119);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(119, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(119, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String loadErrorSuffix(int index, long key) {
        // Cell 120; the text logged after the file path for that same failure.
        CallSiteCell linked = CallSiteCell.cells.get(120);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(120, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(120, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String fallbackLastLocationKey(int index, long key) {
        // Cell 121; key loadState reads lastLocation from on the live-capture path when restored
        // is true.
        CallSiteCell linked = CallSiteCell.cells.get(121);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(121, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(121, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String hideErrorPrefix(int index, long key) {
        // Cell 122; the warning text placed before the player's name when hiding fails.
        CallSiteCell linked = CallSiteCell.cells.get(122);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(122, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(122, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String hideErrorSuffix(int index, long key) {
        // Cell 123; the warning text placed after the name, with its index masked.
        CallSiteCell linked = CallSiteCell.cells.get(123);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(123, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(123, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String saveTimeWriteKey(int index, long key) {
        // Cell 124; the key saveState writes the save time under first.
        CallSiteCell linked = CallSiteCell.cells.get(124);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(124, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(124, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String allowFlightWriteKey(int index, long key) {
        // Cell 125; the key saveState writes the allow-flight flag under.
        CallSiteCell linked = CallSiteCell.cells.get(125);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(125, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(125, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String walkSpeedWriteKey(int index, long key) {
        // Cell 126; the key saveState writes the walk speed under.
        CallSiteCell linked = CallSiteCell.cells.get(126);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(126, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(126, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String walkSpeedFormat(int index, long key) {
        // Cell 127; the format pattern the walk speed passes through before it is parsed back.
        CallSiteCell linked = CallSiteCell.cells.get(127);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(127, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(127, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String walkSpeedReplaceTarget(int index, long key) {
        // Cell 128; the text replaced in the formatted walk speed.
        CallSiteCell linked = CallSiteCell.cells.get(128);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(128, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(128, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String walkSpeedReplacement(int index, long key) {
        // Cell 129; the text that replaces it, looked up with an unmasked key.
        CallSiteCell linked = CallSiteCell.cells.get(129);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(129, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(129, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String flySpeedWriteKey(int index, long key) {
        // Cell 130; the key saveState writes the fly speed under.
        CallSiteCell linked = CallSiteCell.cells.get(130);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(130, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(130, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String flySpeedFormat(int index, long key) {
        // Cell 131; the format pattern for the fly speed.
        CallSiteCell linked = CallSiteCell.cells.get(131);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(131, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(131, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String flySpeedReplaceTarget(int index, long key) {
        // Cell 132; the text replaced in the formatted fly speed.
        CallSiteCell linked = CallSiteCell.cells.get(132);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(132, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(132, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String flySpeedReplacement(int index, long key) {
        // Cell 133; the text that replaces it, with the key XORed with its mask.
        CallSiteCell linked = CallSiteCell.cells.get(133);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(133, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(133, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String gameModeWriteKey(int index, long key) {
        // Cell 134; the key of the game-mode name, looked up with an unmasked key.
        CallSiteCell linked = CallSiteCell.cells.get(134);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(134, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(134, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String healthWriteKey(int index, long key) {
        // Cell 135; the key saveState writes health under.
        CallSiteCell linked = CallSiteCell.cells.get(135);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(135, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(135, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String foodLevelWriteKey(int index, long key) {
        // Cell 136; the key of the food level, with its index masked.
        CallSiteCell linked = CallSiteCell.cells.get(136);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(136, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(136, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String experienceWriteKey(int index, long key) {
        // Cell 137; the key of the total experience.
        CallSiteCell linked = CallSiteCell.cells.get(137);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(137, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(137, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String locationWriteKey(int index, long key) {
        // Cell 138; the key of the encoded location, the highest cell in use, one below the array
        // length of 139.
        CallSiteCell linked = CallSiteCell.cells.get(138);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(138, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(138, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * The handle to the bootstrap method that links every text site, kept in cell 0. The name and
     * type it is looked up by are hidden data that no piece holds, so the link fails, and the
     * LinkageError is kept like any failed link.
     */
    private static MethodHandle bootstrapHandle() {
        // Slot 0 is read by every named and numbered site each time it links.
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            linked = CallSiteCell.keep(0, null, new BootstrapMethodError());
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Every text site's target has the type (int, long) returning String.
     */
    private static MethodType bootstrapType() {
        // Also passed to CallSiteCell.site as the type the linked target has to equal.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Caches, per slot of a shared array, either one linked call site or the LinkageError from
     * linking it; keep installs at most one cell per slot, and get returns the site or rethrows
     * the kept error.
     */
    private static final class CallSiteCell {

        /**
         * One slot per linked call site, filled lazily: 0 for the bootstrap handle, 24 to 70 for
         * the numbered sites, 71 to 138 for the named ones; any new index must stay below the
         * length of 139.
         */
        static final AtomicReferenceArray<CallSiteCell> cells =
                new AtomicReferenceArray<>(139);
        /**
         * The linked call site or bootstrap handle, or null when linking failed.
         */
        final Object value;

        /**
         * Set when linking failed; get rethrows this same instance on each call.
         */
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int number, Object callSite, LinkageError error) {
            // compareAndSet installs a cell only into an empty slot; when two threads race, the
            // loser's cell is dropped and both return the winner's via cells.get.
            cells.compareAndSet(number, null, new CallSiteCell(callSite, error));
            return cells.get(number);
        }

        Object get() {
            if (error != null) {
                // A failed link is replayed rather than retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                // The arguments arrive as (lookup, name, type), the order the text sites pass them
                // in.
                Object value = bootstrapMethod.invokeWithArguments(arguments);
                // A result that is not a CallSite is rejected with ClassCastException, which the
                // Throwable catch below wraps in BootstrapMethodError.
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // the third bootstrap argument is the expected method type
                if (!(((CallSite) value).getTarget().type().equals(arguments[2]))) {
                    // A target whose type differs from the expected one is rejected the same way.
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                // Requires a bootstrap method with at least two parameters whose first parameter
                // type is Lookup.
                if (!(bootstrapMethod.type().parameterCount() >= 2
                        && bootstrapMethod.type().parameterType(0) == MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                // identity(type).invoke casts or unboxes the bootstrap result to the class given
                // as the third argument; a mismatch throws ClassCastException, which is wrapped
                // below.
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrapMethod.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            LinkageError throwable;
            // A LinkageError cause is returned as it is.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the checks below replace it for the three
            // reflective exception types.
            throwable = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                throwable = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                throwable = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                throwable = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the original exception's cause when present, otherwise the reflective
            // exception itself.
            throwable.initCause(error.getCause() == null ? error : error.getCause());
            return throwable;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The unchecked cast to T lets a checked Throwable leave methods that declare none;
            // the return type lets callers write throw pass(x), though the call itself never
            // returns.
            throw (T) throwable;
        }
    }
}
