/*
 * Keeps a player's state across a login limbo session. createSession snapshots the player's
 * flight, gliding, game mode, food, experience, health, speeds and return location into a
 * PlayerSession, or reads them from an existing session file through LimboManager, and records the
 * session in the player's FileStore under LIMBO_SESSION. load then saves the session and,
 * depending on Argon2Params switches, resets the player, zeroes speeds, refreshes visibility and
 * adds blindness. restore runs on the server's primary thread, reapplies the snapshot, teleports
 * the player, clears LIMBO_SESSION and schedules the session file for deletion. Every log text,
 * store key and file name comes from decryptSiteN helpers, which link a cached call site to the
 * static method a that decrypts and caches table entries.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.SynchronizeWithServerThreadTask;
import com.prisarel.login.tasks.limbo.PlayerLimboRestoreTask;

import java.io.File;
import java.io.IOException;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Implements Callback2 through visit, which the constructor schedules and which fills the five
 * named locations from the plugin's data store; until that task runs, every location getter
 * returns null.
 */
public class PlayerStateHandler implements Callback2 {

    /**
     * keyN, maskN, seedN and the seedAN/seedBN pairs are assigned only in the static initializer
     * and only form decryptSiteN's arguments: the index is keyN or keyN&maskN, and the seed is
     * seedN or seedAN^seedBN.
     */
    private static long seed10;
    private static int mask6;
    /**
     * Plugin instance used for the scheduler, server, storage, player handler and player adapter.
     */
    private final nLoginBukkit plugin;
    /**
     * Set by visit; teleportPlayer uses it only as one of the conditions of its third branch.
     */
    private Location defaultLocation;
    /**
     * Cache of decrypted texts, filled lazily by a; an entry stays null until its first lookup,
     * and later lookups return the cached String.
     */
    private static String[] decryptedStrings;
    private static long seedA30;
    private static int key18;
    private static long seed6;
    private static long seedA4;
    private static int key10;
    /**
     * Passed, together with blindnessAmplifier, to the PotionEffect that load adds when BLINDNESS
     * is enabled.
     */
    private static int blindnessDuration;
    private static long seedB20;
    private static long seedA13;
    private static int key4;
    private static long seed17;
    private static long seed1;
    private static int key26;
    /**
     * Size of encryptedStrings; it must cover every index that initStrings writes.
     */
    private static int encryptedCount;
    private static int foodLevelReset;
    private static int mask5;
    private static int key21;
    private static long seed18;
    private static long seed14;
    private static int blindnessAmplifier;
    private static int key31;
    /**
     * ANDed with mask27b to give the index for the data folder name: Integer.reverse(0) is 0 and
     * Integer.reverse(-1) is -1, so the index is 0.
     */
    private static int mask27a = Integer.reverse(0);
    private static long seedA9;
    private static int glidingFlag;
    private static float walkSpeedDefaultB;
    private static int mask25;
    /**
     * Set by visit; captureState copies it into session.spawnLocation when the session is created
     * with allowFlight.
     */
    private Location spawnLocation;
    private static long seedB30;
    private static int key7;
    private static long seed23;
    private static long seedA20;
    private static long seedB16;
    private static int key23;
    private static int key30;
    private static int mask11;
    private static int key8;
    private static int key20;
    private static long seedB9;
    private static long seed25;
    private static int key5;
    private static int key24;
    private static int mask27b = Integer.reverse(-1);
    private static int key29;
    private static long seedA32;
    private static long seedB28;
    private static int key12;
    private static long seedA19;
    private static int mask0;
    private static int deleteAsyncFlag;
    private static long seed29;
    private static int mask8;
    private static long seedB19;
    /**
     * Base64 ciphertexts filled by initStrings and read by a at the same index.
     */
    private static String[] encryptedStrings;
    /**
     * Walk speeds at or below this value are replaced by walkSpeedDefaultA when applyState
     * restores a snapshot.
     */
    private static float walkSpeedThresholdA;
    private static int mask17;
    private static long seedA7;
    private static long seedB33;
    private static long seedA15;
    private static long seed26;
    private static int key6;
    private static int mask2;
    /**
     * Compared with 0 to supply the true that restore writes into session.loaded.
     */
    private static int trueFlag;
    private static long seedB31;
    private static int invulnerableFlag;
    private static int key16;
    /**
     * Loaded by visit and only returned by getBackLocation.
     */
    private Location backLocation;
    private static int limboAsyncFlag;
    private static int flyingFlag;
    private static long seedA28;
    private static long seedB32;
    private static int mask24;
    private static int key32;
    /**
     * Base value that initStrings XORs with a fixed constant to derive its key seed.
     */
    private static long cipherKey;
    private static long seed8;
    private static int key15;
    private static float flySpeedMinA;
    private static long seedA16;
    private static int key19;
    private static long seed24;
    private static long seed22;
    private static int key17;
    /**
     * Compared with 0 to give the true that load writes into session.saving.
     */
    private static int savingFlag;
    private static long seedB7;
    private static long seedB13;
    private static int decryptedCount;
    private static int key3;
    /**
     * Loaded by visit and only returned by getRegisterLocation.
     */
    private Location registerLocation;
    private static int key22;
    private static int key25;
    private static float flySpeedMinB;
    /**
     * Number of seconds load waits on the session's load latch before it logs a warning and saves
     * anyway.
     */
    private static long loadTimeout;
    private static long seed27 = Long.reverse(-3443129053261200655L);
    private static int key9;
    private static float walkSpeedDefaultA;
    private static int key14;
    private static int key2;
    private static int key0;
    private static long seed12;
    private static float walkSpeedThresholdB;
    private static int key28;
    private static long seedA31;
    private static int key1;
    private static long seed2;
    private static long seed11;
    private static int key13;
    private static int experienceReset;
    private static long seedB4;
    private static long seed3;
    private static long seed5;
    private static int mask14;
    private static int mask3;
    /**
     * Integer.reverse(0) is 0, so the constructor passes false as runTask's boolean argument.
     */
    private static int syncAsyncFlag = Integer.reverse(0);
    private static long seed0;
    private static int key33;
    private static int key11;
    private static long seed21;
    private static long seedB15;
    private static long seedA33;
    /**
     * Reads and writes session files; created with this handler as its argument.
     */
    private final LimboManager limboManagerHolder;
    /**
     * Directory, under the plugin folder, that holds one session file per player.
     */
    private final File dataFolder;
    /**
     * Loaded by visit; when present, teleportPlayer sends restored players here unless the
     * session's own spawn location applies.
     */
    private Location lastLocation;

    static {
        // Each a>>>n|a<<-n (or a<<~n+1, the same value) is a right rotation of a by n mod 32. For
        // key20 the distance is 49 mod 32 = 17, so the single set bit of 131072 (bit 17) lands on
        // bit 0 and key20 becomes 1.
        key20 = 131072>>>49|131072<<~49+1;
        seedA20 = Long.reverse(4194975914759160561L);
        seedB20 = Long.reverse(-1585267068834414592L);
        key21 = (256>>>167|256<<-167)&~0;
        seed21 = Long.reverse(-3443129053261200655L);
        key22 = 3145728>>>116|3145728<<~116+1;
        seed22 = Long.reverse(-3443129053261200655L);
        key23 = (32>>>67|32<<-67)&~0;
        seed23 = Long.reverse(-3443129053261200655L);
        key24 = Integer.reverse(-1610612736);
        mask24 = Integer.reverse(-1);
        seed24 = Long.reverse(-3443129053261200655L);
        key25 = Integer.reverse(1610612736);
        mask25 = Integer.reverse(-1);
        seed25 = Long.reverse(-3443129053261200655L);
        key26 = Integer.reverse(-536870912);
        seed26 = Long.reverse(-3443129053261200655L);
        key0 = Integer.reverse(268435456);
        mask0 = (-1>>>212|-1<<~212+1)&~0;
        seed0 = Long.reverse(-3443129053261200655L);
        key1 = 603979776>>>250|603979776<<~250+1;
        seed1 = Long.reverse(-3443129053261200655L);
        key2 = Integer.reverse(1342177280);
        mask2 = Integer.reverse(-1);
        seed2 = Long.reverse(-3443129053261200655L);
        key3 = Integer.reverse(-805306368);
        mask3 = (-1>>>230|-1<<~230+1)&~0;
        seed3 = Long.reverse(-3443129053261200655L);
        // Long.reverse mirrors the 64 bits of the literal; the result is the await limit in
        // seconds.
        loadTimeout = Long.reverse(-6917529027641081856L);
        key15 = 192>>>164|192<<~164+1;
        seedA15 = Long.reverse(4194975914759160561L);
        seedB15 = Long.reverse(-1585267068834414592L);
        key16 = 425984>>>47|425984<<-47;
        seedA16 = Long.reverse(4194975914759160561L);
        seedB16 = Long.reverse(-1585267068834414592L);
        key17 = 896>>>70|896<<~70+1;
        mask17 = (-1>>>31|-1<<~31+1)&~0;
        seed17 = Long.reverse(-3443129053261200655L);
        key18 = Integer.reverse(-268435456);
        seed18 = Long.reverse(-3443129053261200655L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, so savingFlag != 0
        // is true; invulnerableFlag below is built the same way.
        savingFlag = Integer.reverse(Integer.MIN_VALUE);
        key19 = (134217728>>>55|134217728<<-55)&~0;
        seedA19 = Long.reverse(4194975914759160561L);
        seedB19 = Long.reverse(-1585267068834414592L);
        invulnerableFlag = Integer.reverse(Integer.MIN_VALUE);
        // Both values are 0, so load's reset branch turns flying and gliding off.
        flyingFlag = Integer.reverse(0);
        glidingFlag = 0>>>187|0<<-187;
        foodLevelReset = (20>>>192|20<<-192)&~0;
        experienceReset = Integer.reverse(0);
        // Bit reversal of the literals supplies the effect's duration and amplifier arguments.
        blindnessDuration = Integer.reverse(-253493248);
        blindnessAmplifier = Integer.reverse(-33554432);
        // Zero, so restoreLater passes false as runTask's boolean argument.
        limboAsyncFlag = 0>>>78|0<<-78;
        key4 = 1088>>>102|1088<<-102;
        seedA4 = Long.reverse(4194975914759160561L);
        seedB4 = Long.reverse(-1585267068834414592L);
        // Both shift distances reduce to 0 (64 mod 32 and -64 mod 32), so the value is 1|1 = 1.
        trueFlag = 1>>>64|1<<-64;
        // 128 is bit 7 and 199 mod 32 is 7, so the rotation yields 1 and restore passes true to
        // runTask for the file deletion.
        deleteAsyncFlag = (128>>>199|128<<-199)&~0;
        // Float.intBitsToFloat turns the rotated or reversed bit patterns into the speed
        // thresholds, defaults and minimums that applyState uses.
        walkSpeedThresholdA = Float.intBitsToFloat(859000691>>>174|859000691<<-174);
        walkSpeedDefaultA = Float.intBitsToFloat(Integer.reverse(-1288490372));
        flySpeedMinA = Float.intBitsToFloat(-1717929063>>>49|-1717929063<<-49);
        walkSpeedThresholdB = Float.intBitsToFloat(859000691>>>206|859000691<<-206);
        walkSpeedDefaultB = Float.intBitsToFloat(Integer.reverse(-1288490372));
        flySpeedMinB = Float.intBitsToFloat(-1703175783>>>249|-1703175783<<-249);
        key28 = (1207959552>>>90|1207959552<<~90+1)&~0;
        seedA28 = Long.reverse(4194975914759160561L);
        seedB28 = Long.reverse(-1585267068834414592L);
        key29 = 311296>>>206|311296<<-206;
        seed29 = Long.reverse(-3443129053261200655L);
        key30 = Integer.reverse(671088640);
        seedA30 = Long.reverse(4194975914759160561L);
        seedB30 = Long.reverse(-1585267068834414592L);
        key31 = Integer.reverse(-1476395008);
        seedA31 = Long.reverse(4194975914759160561L);
        seedB31 = Long.reverse(-1585267068834414592L);
        key32 = Integer.reverse(1744830464);
        seedA32 = Long.reverse(4194975914759160561L);
        seedB32 = Long.reverse(-1585267068834414592L);
        key33 = 1507328>>>176|1507328<<-176;
        seedA33 = Long.reverse(4194975914759160561L);
        seedB33 = Long.reverse(-1585267068834414592L);
        key5 = 25165824>>>116|25165824<<-116;
        mask5 = -1>>>244|-1<<-244;
        seed5 = Long.reverse(-3443129053261200655L);
        key6 = Integer.reverse(-1744830464);
        mask6 = -1>>>33|-1<<-33;
        seed6 = Long.reverse(-3443129053261200655L);
        key7 = (6815744>>>18|6815744<<~18+1)&~0;
        seedA7 = Long.reverse(4194975914759160561L);
        seedB7 = Long.reverse(-1585267068834414592L);
        key8 = Integer.reverse(-671088640);
        mask8 = Integer.reverse(-1);
        seed8 = Long.reverse(-3443129053261200655L);
        key9 = 14336>>>9|14336<<-9;
        seedA9 = Long.reverse(4194975914759160561L);
        seedB9 = Long.reverse(-1585267068834414592L);
        key10 = 232>>>35|232<<~35+1;
        seed10 = Long.reverse(-3443129053261200655L);
        key11 = (-1073741821>>>253|-1073741821<<~253+1)&~0;
        mask11 = -1>>>50|-1<<-50;
        seed11 = Long.reverse(-3443129053261200655L);
        key12 = Integer.reverse(-134217728);
        seed12 = Long.reverse(-3443129053261200655L);
        key13 = (536870912>>>24|536870912<<~24+1)&~0;
        seedA13 = Long.reverse(4194975914759160561L);
        seedB13 = Long.reverse(-1585267068834414592L);
        key14 = Integer.reverse(-2080374784);
        mask14 = (-1>>>12|-1<<-12)&~0;
        seed14 = Long.reverse(-3443129053261200655L);
        // 8704 is 0x2200; 232 mod 32 is 8, so >>> 8 gives 0x22 = 34, and the << 24 half overflows
        // to 0. decryptedCount is 34.
        decryptedCount = 8704>>>232|8704<<-232;
        // 1140850688 is 0x44000000 with bits 30 and 26 set; reversing moves them to bits 1 and 5,
        // so encryptedCount is 2 + 32 = 34, the same size as the cache.
        encryptedCount = Integer.reverse(1140850688);
        // Both arrays hold 34 slots, indexes 0 through 33, matching the entries that initStrings
        // writes.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays are allocated, because it stores straight into
        // encryptedStrings.
        initStrings();
    }

    /**
     * Only field setup happens here; the saved locations are loaded later by the scheduled visit
     * task.
     */
    public PlayerStateHandler(nLoginBukkit plugin) {
        this.plugin = plugin;
        // Passes this handler to LimboManager before the data folder is set, so LimboManager must
        // not need dataFolder during its own construction.
        this.limboManagerHolder = new LimboManager(this);
        // Site 27 with index 0 supplies the name of the session subfolder inside the plugin
        // folder.
        this.dataFolder = new File(plugin.getPluginFolder(), decryptSite27(mask27a&mask27b, seed27));
        // Wraps the visit call in SynchronizeWithServerThreadTask, so the location fields stay
        // null until the scheduler runs it.
        plugin.getScheduler().runTask(syncAsyncFlag!=0, new SynchronizeWithServerThreadTask(() -> this.visit(plugin.getPlayerHandler())));
    }

    /**
     * Called once from the constructor's scheduled task; each location is looked up under its own
     * name, and a missing or invalid entry leaves that field null.
     */
    @Override
    public void visit(PluginHost host) {
        //noinspection UnnecessaryLocalVariable
        nLoginBukkit plugin = this.plugin;
        // Every loadLocation call is independent, so one bad entry clears only its own field.
        this.lastLocation = loadLocation(plugin, decryptSite5(key5&mask5, seed5));
        this.spawnLocation = loadLocation(plugin, decryptSite6(key6&mask6, seed6));
        this.defaultLocation = loadLocation(plugin, decryptSite7(key7, seedA7^seedB7));
        this.backLocation = loadLocation(plugin, decryptSite8(key8&mask8, seed8));
        this.registerLocation = loadLocation(plugin, decryptSite9(key9, seedA9^seedB9));
    }

    /**
     * Fills encryptedStrings before any decryptSiteN call can reach a. It runs from the static
     * initializer, so a failure here stops the class from loading.
     */
    private static void initStrings() {
        try {
            // The key seed is cipherKey XORed with the same constant that a also mixes into its
            // per-call seeds.
            cipherKey = -8124404553615283108L;
            long seed = cipherKey^0x867cdf1baa432caaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit seed into 8 big-endian bytes: byte 0 is bits 63-56 and byte i is
            // bits (63-8i) down to (56-8i). For 0x0102030405060708 the bytes would be 01 through
            // 08.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
            // DESKeySpec reads the first 8 bytes as the key, and the IV is 8 bytes long.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    // Case 0 writes all 34 slots, indexes 0 through 33, from StringDecoder7
                    // results.
                    case 0: encryptedStrings[0]=StringDecoder7.C("",(byte)94,67);
                            encryptedStrings[1]=StringDecoder7.C("",(byte)94,67);
                            encryptedStrings[2]=StringDecoder7.A("",(byte)94,65);
                            encryptedStrings[3]=StringDecoder7.E("",(byte)94,69);
                            encryptedStrings[4]=StringDecoder7.C("",(byte)94,67);
                            encryptedStrings[5]=StringDecoder7.C("",(byte)94,67);
                            encryptedStrings[6]=StringDecoder7.D("",(byte)94,68);
                            encryptedStrings[7]=StringDecoder7.E("",(byte)94,69);
                            encryptedStrings[8]=StringDecoder7.E("",(byte)94,69);
                            encryptedStrings[9]=StringDecoder7.C("",(byte)94,67);
                            encryptedStrings[10]=StringDecoder7.D("",(byte)94,68);
                            encryptedStrings[11]=StringDecoder7.B("",(byte)94,66);
                            encryptedStrings[12]=StringDecoder7.B("",(byte)94,66);
                            encryptedStrings[13]=StringDecoder7.A("",(byte)94,65);
                            encryptedStrings[14]=StringDecoder7.F("",(byte)94,70);
                            encryptedStrings[15]=StringDecoder7.E("",(byte)94,69);
                            encryptedStrings[16]=StringDecoder7.C("",(byte)94,67);
                            encryptedStrings[17]=StringDecoder7.B("",(byte)94,66);
                            encryptedStrings[18]=StringDecoder7.D("",(byte)94,68);
                            encryptedStrings[19]=StringDecoder7.F("",(byte)94,70);
                            encryptedStrings[20]=StringDecoder7.E("",(byte)94,69);
                            encryptedStrings[21]=StringDecoder7.B("",(byte)94,66);
                            encryptedStrings[22]=StringDecoder7.E("",(byte)94,69);
                            encryptedStrings[23]=StringDecoder7.E("",(byte)94,69);
                            encryptedStrings[24]=StringDecoder7.C("",(byte)94,67);
                            encryptedStrings[25]=StringDecoder7.D("",(byte)94,68);
                            encryptedStrings[26]=StringDecoder7.A("",(byte)94,65);
                            encryptedStrings[27]=StringDecoder7.D("",(byte)94,68);
                            encryptedStrings[28]=StringDecoder7.D("",(byte)94,68);
                            encryptedStrings[29]=StringDecoder7.B("",(byte)94,66);
                            encryptedStrings[30]=StringDecoder7.C("",(byte)94,67);
                            encryptedStrings[31]=StringDecoder7.D("",(byte)94,68);
                            encryptedStrings[32]=StringDecoder7.D("",(byte)94,68);
                            encryptedStrings[33]=StringDecoder7.A("",(byte)94,65);
                        break;
                    case 1: encryptedStrings[0]=StringDecoder7.A("",(byte)94,65);
                        encryptedStrings[1]=StringDecoder7.D("",(byte)94,68);
                        encryptedStrings[2]=StringDecoder7.B("",(byte)94,66);
                        encryptedStrings[3]=StringDecoder7.D("",(byte)94,68);
                        encryptedStrings[4]=StringDecoder7.D("",(byte)94,68);
                        encryptedStrings[5]=StringDecoder7.D("",(byte)94,68);
                        encryptedStrings[6]=StringDecoder7.E("",(byte)94,69);
                        encryptedStrings[7]=StringDecoder7.B("",(byte)94,66);
                        encryptedStrings[8]=StringDecoder7.E("",(byte)94,69);
                        encryptedStrings[9]=StringDecoder7.B("",(byte)94,66);
                        encryptedStrings[10]=StringDecoder7.F("",(byte)94,70);
                        encryptedStrings[11]=StringDecoder7.E("",(byte)94,69);
                        encryptedStrings[12]=StringDecoder7.E("",(byte)94,69);
                        encryptedStrings[13]=StringDecoder7.E("",(byte)94,69);
                        encryptedStrings[14]=StringDecoder7.E("",(byte)94,69);
                        encryptedStrings[15]=StringDecoder7.A("",(byte)94,65);
                        encryptedStrings[16]=StringDecoder7.C("",(byte)94,67);
                        encryptedStrings[17]=StringDecoder7.C("",(byte)94,67);
                        encryptedStrings[18]=StringDecoder7.A("",(byte)94,65);
                        encryptedStrings[19]=StringDecoder7.C("",(byte)94,67);
                        encryptedStrings[20]=StringDecoder7.E("",(byte)94,69);
                        encryptedStrings[21]=StringDecoder7.B("",(byte)94,66);
                        encryptedStrings[22]=StringDecoder7.B("",(byte)94,66);
                        encryptedStrings[23]=StringDecoder7.A("",(byte)94,65);
                        encryptedStrings[24]=StringDecoder7.F("",(byte)94,70);
                        encryptedStrings[25]=StringDecoder7.A("",(byte)94,65);
                        encryptedStrings[26]=StringDecoder7.D("",(byte)94,68);
                        encryptedStrings[27]=StringDecoder7.D("",(byte)94,68);
                        encryptedStrings[28]=StringDecoder7.B("",(byte)94,66);
                        encryptedStrings[29]=StringDecoder7.A("",(byte)94,65);
                        encryptedStrings[30]=StringDecoder7.C("",(byte)94,67);
                        encryptedStrings[31]=StringDecoder7.F("",(byte)94,70);
                        encryptedStrings[32]=StringDecoder7.D("",(byte)94,68);
                        encryptedStrings[33]=StringDecoder7.A("",(byte)94,65);
                        break;
                    case 2: encryptedStrings[0]=StringDecoder7.D("",(byte)94,68);
                        break;
                    case 4: encryptedStrings[0]=StringDecoder7.B("",(byte)94,66);
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows the original throwable without wrapping. Because this runs during static
            // initialization, the first failure surfaces as ExceptionInInitializerError (or as the
            // Error itself), and later uses of the class fail with NoClassDefFoundError.
            throw rethrow(t);
        }
    }

    // Resolved by its name "a" from the call-site bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each call site's seed is XORed with 87 and with the shared constant to form its DES key
        // seed, so the same index read through a different seed gives a different key.
        long key = seed^87L^0x867cdf1baa432caaL;
        // Decrypts only on first use of an index. There is no lock, so two threads may both
        // decrypt; each stores text derived from the same inputs.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is reported as an unchecked
                // RuntimeException, not as one of the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.A("",(byte)88,65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Same big-endian split of the 64-bit key into 8 bytes as in initStrings.
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8; a bad
            // entry or key throws BadPaddingException or IllegalBlockSizeException to the
            // decryptSiteN caller.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // Returns the cached text, so repeated lookups of one index cost no crypto work.
        return decryptedStrings[index];
    }

    /**
     * Reads the location stored under site 10's prefix plus name. An entry whose world is gone or
     * not loaded by the server, or any exception while reading it, is logged, deleted from the
     * store (which is then saved) and reported as null. A null decode result is returned as null.
     */
    @Nullable
    private Location loadLocation(nLoginBukkit plugin, String name) {
        // The store comes from this.plugin, while the world check uses the plugin parameter; visit
        // passes the same instance for both.
        PersistentByteStore store = this.plugin.getStorageManager().getDataStore();
        String key = decryptSite10(key10, seed10)+name;
        Location result;
        try {
            result = LocationCodec.decodeLocation(store.get(key));
            if (result != null) {
                World world = result.getWorld();
                // A decoded location counts as valid only when its world is non-null and the
                // server still returns a world of that name; otherwise the entry is dropped so the
                // next start does not read it again.
                if (world == null || plugin.getBukkitServer().getWorld(world.getName()) == null) {
                    Logger2.info(decryptSite11(key11&mask11, seed11)+name+decryptSite12(key12, seed12));
                    // Deletes and then saves at once, so the removal persists even if nothing else
                    // writes the store.
                    store.remove(key).save();
                    result = null;
                }
            }
            return result;
        } catch (Exception e) {
            // Any exception, including a failure inside decodeLocation or the world lookup, is
            // logged with the location name, and the entry is deleted just like an invalid world.
            Logger2.error(decryptSite13(key13, seedA13^seedB13)+name+decryptSite14(key14&mask14, seed14), e);
            store.remove(key).save();
            return null;
        }
    }

    /**
     * Defers restore to a PlayerLimboRestoreTask run through the scheduler with limboAsyncFlag's
     * value (false).
     */
    public void restoreLater(PlayerSession session, FileStore configAccessor, boolean spawnTeleportEnabled) {
        // Offline players are skipped here, and restore checks again because the player may leave
        // before the task runs.
        if (session.player.isOnline()) {
            this.plugin.getScheduler().runTask(limboAsyncFlag!=0, new PlayerLimboRestoreTask(() -> this.restore(session, configAccessor, spawnTeleportEnabled)));
        }
    }

    /**
     * Writes the session to its file through LimboManager. Failures are logged and not rethrown,
     * so callers such as load continue afterwards.
     */
    public void save(PlayerSession session) {
        try {
            if (false) throw new IOException();
            this.limboManagerHolder.writeSession(session);
        } catch (IOException e) {
            // The message is built from sites 0 and 1 around the player's name.
            Logger2.error(decryptSite0(key0&mask0, seed0)+session.player.getName()+decryptSite1(key1, seed1), e);
        } catch (Exception e) {
            // Other exceptions are logged with the player's name and the session file path.
            Logger2.error(
                    decryptSite2(key2&mask2, seed2)+session.player.getName()+decryptSite3(key3&mask3, seed3)+session.dataFile, e);
        }
    }

    /**
     * Reapplies the captured state once per session. It must run on the server's primary thread,
     * otherwise it throws IllegalStateException. It returns early if the player is offline or the
     * session was already restored.
     */
    public void restore(PlayerSession session, FileStore configAccessor, boolean spawnTeleportEnabled) {
        Player player = session.player;
        // The online check comes before the thread check, so an offline player never triggers the
        // exception.
        if (!player.isOnline()) return;
        if (!this.plugin.getBukkitServer().isPrimaryThread()) throw new IllegalStateException(decryptSite4(key4, seedA4^seedB4));
        // Atomically sets loaded to true and returns if it was already true, so only the first
        // caller restores. The flag is set before applyState, so an exception later in this method
        // is not retried by a second call.
        if (session.loaded.getAndSet(trueFlag !=0)) return;
        // State is applied before teleporting, so the teleport happens with the restored game mode
        // and flight flags.
        applyState(session);
        // The flag stored at capture time, not a live value, decides which teleport target
        // applies.
        teleportPlayer(session, session.allowFlight);
        LoginPluginApi loginPluginApi = this.plugin.getPlayerHandler().getApi();
        // Inventory is resent only when the API is a NullableSource whose find() returns non-null.
        if (loginPluginApi instanceof NullableSource && ((NullableSource)loginPluginApi).find() != null) player.updateInventory();
        // The player is made visible again when hiding was on, or when the caller reports spawn
        // teleport enabled.
        if (Argon2Params.HIDE_PLAYERS.asBoolean() || spawnTeleportEnabled) PlayerVisibility.showAuthenticated(this.plugin, player);
        // Removes the blindness that load adds when BLINDNESS is on.
        if (Argon2Params.BLINDNESS.asBoolean()) player.removePotionEffect(PotionEffectType.BLINDNESS);
        // Removing the marker lets createSession build a new session for this store; while it is
        // present createSession throws.
        configAccessor.remove(MessageKey.LIMBO_SESSION);
        // File deletion is scheduled through runTask with deleteAsyncFlag's value (true) and
        // happens after every state change above.
        this.plugin.getScheduler().runTask(deleteAsyncFlag !=0, session.dataFile::delete);
    }

    /**
     * With session.invulnerable true (set by load's reset branch) all captured values are written
     * back; otherwise only the live speeds are repaired. The session fields pair with captureState
     * as follows: sprinting holds allowFlight, sneaking holds flying, flying holds gliding,
     * lastDistance holds health, exhaustion holds walk speed and walkSpeed holds fly speed.
     * Changing one side means changing the other.
     */
    private void applyState(PlayerSession session) {
        Player player = session.player;
        if (session.invulnerable) {
            GameMode gameMode = session.gameMode;
            // A snapshot without a game mode falls back to SURVIVAL.
            player.setGameMode(gameMode != null ? gameMode : GameMode.SURVIVAL);
            player.setAllowFlight(session.sprinting);
            player.setFlying(session.sneaking);
            GlidingController.setGliding(player, session.flying);
            player.setFoodLevel(session.foodLevel);
            int experience = session.experience;
            // Experience is restored only when positive, so a captured 0 leaves the reset value in
            // place.
            if (experience > 0) player.setTotalExperience(experience);
            double health = session.lastDistance;
            // Health is restored only when positive and is clamped to the current max health: a
            // captured 30.0 with a max of 20.0 sets 20.0. Math.max with 0.0 keeps the upper bound
            // non-negative.
            if (health > 0.0) player.setHealth(Math.min(health, Math.max(player.getMaxHealth(), 0.0)));
            float walkSpeed = session.exhaustion;
            // A captured walk speed at or below walkSpeedThresholdA, such as the 0 that
            // FREEZE_PLAYER sets, is replaced by walkSpeedDefaultA.
            player.setWalkSpeed(walkSpeed <= walkSpeedThresholdA ? walkSpeedDefaultA : walkSpeed);
            // The fly speed is raised to at least flySpeedMinA, so a frozen speed does not survive
            // the restore.
            player.setFlySpeed(Math.max(session.walkSpeed, flySpeedMinA));
        } else {
            // Without a reset snapshot the live speeds may still be zero from FREEZE_PLAYER, so
            // they get the same threshold and minimum repair using the B constants.
            float walkSpeed = player.getWalkSpeed();
            player.setWalkSpeed(walkSpeed <= walkSpeedThresholdB ? walkSpeedDefaultB : walkSpeed);
            player.setFlySpeed(Math.max(player.getFlySpeed(), flySpeedMinB));
        }
    }

    /**
     * Puts the player into the limbo state. It returns early if the player is offline or already
     * in the player registry. It waits up to loadTimeout seconds for the session's load latch,
     * saves the session, then checks that the data file exists, that it is on the primary thread
     * and that the session is not already saving, and finally applies the configured restrictions.
     */
    public void load(PlayerSession session) {
        Player player = session.player;
        if (!player.isOnline()) return;
        // A player already present in the registry, after adaptation, is left untouched.
        if (this.plugin.getPlayerHandler().getPlayerRegistry().contains(this.plugin.getPlayerAdapter().adapt(player))) return;
        // With no latch the session is saved at once. With a latch, the wait blocks the calling
        // thread and save runs only if the wait times out.
        CountDownLatch loadLatch = session.getLoadLatch();
        if (loadLatch != null) try {
            // await returns false when loadTimeout seconds pass before the latch reaches zero;
            // that case logs a warning and saves.
            if (!loadLatch.await(loadTimeout, TimeUnit.SECONDS)) {
                Logger2.warn(decryptSite15(key15, seedA15^seedB15)+player.getName()+decryptSite16(key16, seedA16^seedB16));
                save(session);
            }
        } catch (InterruptedException e) {
            // If the wait is interrupted, load returns without applying any restriction.
            return;
        } else save(session);
        // The session file must exist at this point, written by save or earlier, otherwise the
        // method throws before touching the player.
        if (!session.dataFile.exists()) throw new IllegalStateException(decryptSite17(key17&mask17, seed17));
        if (!this.plugin.getBukkitServer().isPrimaryThread()) throw new IllegalStateException(decryptSite18(key18, seed18));
        // getAndSet(true) lets only the first load of a session continue; a second call throws.
        if (session.saving.getAndSet(savingFlag !=0)) throw new IllegalStateException(decryptSite19(key19, seedA19^seedB19));
        // The reset branch marks the session invulnerable, which makes applyState restore the full
        // snapshot later.
        if (Argon2Params.RESET_PLAYER_STATE.asBoolean()) {
            session.invulnerable = invulnerableFlag !=0;
            player.removePotionEffect(PotionEffectType.BLINDNESS);
            player.setGameMode(GameMode.ADVENTURE);
            // Flight is allowed only when FREEZE_PLAYER is on, presumably so a frozen player does
            // not fall; flying and gliding are turned off in any case.
            player.setAllowFlight(Argon2Params.FREEZE_PLAYER.asBoolean());
            player.setFlying(flyingFlag!=0);
            GlidingController.setGliding(player, glidingFlag!=0);
            player.setFoodLevel(foodLevelReset);
            player.setTotalExperience(experienceReset);
            // Health is refilled only when above 0, so a dead player is not revived.
            if (player.getHealth() > 0) player.setHealth(player.getMaxHealth());
        }
        // Both speeds are set to 0; restore's threshold logic raises them again.
        if (Argon2Params.FREEZE_PLAYER.asBoolean()) {
            player.setFlySpeed(0.0f);
            player.setWalkSpeed(0.0f);
        }
        // Visibility is refreshed only when HIDE_PLAYERS is on; restore reverses it.
        if (Argon2Params.HIDE_PLAYERS.asBoolean()) PlayerVisibility.refreshVisibility(this.plugin, player);
        // Duration and amplifier come from the static initializer; restore removes the effect when
        // BLINDNESS is on.
        if (Argon2Params.BLINDNESS.asBoolean()) player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, blindnessDuration, blindnessAmplifier));
    }

    /**
     * Null until visit has run, or when no valid entry was stored.
     */
    public Location getLastLocation() {
        return this.lastLocation;
    }

    /**
     * Creates and registers the session under configAccessor.lock, so two concurrent calls for the
     * same store cannot both pass the duplicate check. The session is stored and returned even if
     * capturing state fails, because that failure is only logged.
     */
    public PlayerSession createSession(Player player, FileStore configAccessor, boolean allowFlight) {
        PlayerSession session;
        synchronized (configAccessor.lock) {
            // Only one session per store can exist at a time; restore removes the marker.
            if (configAccessor.contains(MessageKey.LIMBO_SESSION)) throw new IllegalStateException(decryptSite20(key20, seedA20^seedB20)+player.getName()+decryptSite21(key21, seed21));
            // The file name is the player's UUID in compact form plus the site 22 suffix, so each
            // player maps to one file in dataFolder.
            String sessionId = UuidCodec.toCompactString(player.getUniqueId())+decryptSite22(key22, seed22);
            File dataFile = new File(this.dataFolder, sessionId);
            session = new PlayerSession(player, dataFile);
            try {
                if (false) throw new IOException();
                // Reads an existing file or snapshots the live player; exceptions are logged below
                // and the partly filled session is still registered.
                captureState(session, configAccessor, allowFlight);
            } catch (IOException e) {
                // Message from sites 23 and 24 around the player's name.
                Logger2.error(decryptSite23(key23, seed23)+session.player.getName()+decryptSite24(key24&mask24, seed24), e);
            } catch (Exception e) {
                // Other exceptions are logged with the player's name and the session file path.
                Logger2.error(decryptSite25(key25&mask25, seed25)+session.player.getName()+decryptSite26(key26, seed26)+session.dataFile, e);
            }
            // Stored while still holding the lock, so the contains check and this put are atomic
            // with respect to other createSession calls on this store.
            configAccessor.put(MessageKey.LIMBO_SESSION, session);
        }
        return session;
    }

    /**
     * Null until visit has run, or when its entry is missing or invalid.
     */
    public Location getBackLocation() {
        return this.backLocation;
    }

    /**
     * Links a call site to this class's static method named a, using a descriptor read from
     * StringDecoder7. The handle is adapted with asType to the requested type and wrapped in a
     * MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The byte 97 is the ASCII code of 'a', the same name the comment above method a
            // mentions.
            return new MutableCallSite(lookup.findStatic(PlayerStateHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",(byte)10,66),PlayerStateHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.E("",(byte)10,69)+name+StringDecoder7.D("",(byte)10,68)+type.toString(),e);
        }
    }

    /**
     * Null until visit has run, or when its entry is missing or invalid.
     */
    public Location getDefaultLocation() {
        return this.defaultLocation;
    }

    /**
     * Null until visit has run, or when its entry is missing or invalid.
     */
    public Location getSpawnLocation() {
        return this.spawnLocation;
    }

    /**
     * Null until visit has run, or when its entry is missing or invalid.
     */
    public Location getRegisterLocation() {
        return this.registerLocation;
    }

    /**
     * Tries at most one target, in priority order: the session's spawn location when allowFlight
     * is set; otherwise the handler's lastLocation; otherwise, when TELEPORT_BACK is on and both
     * session.lastLocation and defaultLocation are non-null, the session's lastLocation. If no
     * condition holds, the player stays where they are. Teleport failures are logged and not
     * rethrown.
     */
    private void teleportPlayer(PlayerSession session, boolean allowFlight) {
        Player player = session.player;
        // When allowFlight is set but the session has no spawn location, control falls through to
        // the lastLocation branch.
        if (allowFlight && session.spawnLocation != null) {
            try {
                player.teleport(session.spawnLocation, PlayerTeleportEvent.TeleportCause.PLUGIN);
            } catch (Exception e) {
                Logger2.error(decryptSite28(key28, seedA28^seedB28)+player.getName()+decryptSite29(key29, seed29), e);
            }
        } else if (this.lastLocation != null) {
            try {
                player.teleport(this.lastLocation, PlayerTeleportEvent.TeleportCause.PLUGIN);
            } catch (Exception e) {
                Logger2.error(decryptSite30(key30, seedA30^seedB30)+player.getName()+decryptSite31(key31, seedA31^seedB31), e);
            }
        } else if (Argon2Params.TELEPORT_BACK.asBoolean() && session.lastLocation != null && this.defaultLocation != null) {
            try {
                player.teleport(session.lastLocation, PlayerTeleportEvent.TeleportCause.PLUGIN);
            } catch (Exception e) {
                Logger2.error(decryptSite32(key32, seedA32^seedB32)+player.getName()+decryptSite33(key33, seedA33^seedB33), e);
            }
        }
    }

    /**
     * An existing session file takes priority over the live player: LimboManager fills the session
     * from it and nothing below runs. Otherwise the live values are copied into the session fields
     * that applyState reads back.
     */
    private void captureState(PlayerSession session, FileStore configAccessor, boolean allowFlight) {
        Player player = session.player;
        // A file is present when a previous session for this player was saved but not restored,
        // since restore deletes it.
        if (session.dataFile.exists()) {
            this.limboManagerHolder.readSession(session, allowFlight);
        } else {
            // These field names do not match their contents; applyState reads them back with the
            // same pairing.
            session.sprinting = player.getAllowFlight();
            session.sneaking = player.isFlying();
            session.flying = GlidingController.isGliding(player);
            session.gameMode = player.getGameMode();
            session.foodLevel = player.getFoodLevel();
            session.experience = player.getTotalExperience();
            session.lastDistance = player.getHealth();
            session.exhaustion = player.getWalkSpeed();
            session.walkSpeed = player.getFlySpeed();
            session.allowFlight = allowFlight;
            // SAVED_LOCATION is removed from the store on every fresh capture, even when
            // allowFlight makes it unused.
            Location backSnapshot = (Location) configAccessor.remove(MessageKey.SAVED_LOCATION);
            // Without allowFlight, KEEP_CURRENT_LOCATION forces the current location; otherwise a
            // saved snapshot wins and the current location is the fallback. Both
            // session.spawnLocation and session.lastLocation receive the chosen value.
            if (allowFlight) session.spawnLocation = this.spawnLocation;
            else session.spawnLocation = session.lastLocation = configAccessor.isSet(MessageKey.KEEP_CURRENT_LOCATION) ? player.getLocation() : backSnapshot == null ? player.getLocation() : backSnapshot;
        }
    }

    /**
     * Throws any Throwable, checked ones included, without wrapping. The cast to T is unchecked
     * and erased, and the RuntimeException return type lets callers write throw rethrow(t) so the
     * compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns the text for one entry. On first use it links a call site through bootstrapHandle
     * and caches it in cell 0; later calls reuse that site. Site N uses cell N+1 for N of 1 or
     * more, because cell 1 holds the bootstrap handle (site 27 uses cell 28).
     */
    private static String decryptSite0(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(0);
        if (entry == null) {
            try {
                // A LinkageError while linking is cached in place of the site, so every later call
                // rethrows the same error without retrying.
                entry = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call type to match the target exactly, (int, long) returning
            // String; the cast to String is part of that match. CallSiteLinker.site has already
            // checked the target type.
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            // Any throwable from the target, including a's checked crypto exceptions, is rethrown
            // unchanged.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Finds, once, the static method of bootstrapType in this class and caches it in cell 1.
     * Lookup failures are converted to a LinkageError and cached, so every later call rethrows the
     * same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(1);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PlayerStateHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // ReflectiveOperationException is not a LinkageError, so failure converts it
                // before caching.
                entry = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(1, null, e);
            }
        }
        // Throws the cached LinkageError if lookup failed, otherwise returns the MethodHandle.
        return (MethodHandle) entry.get();
    }

    /**
     * Same shape as bootstrap: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Same shape as method a: (int, long) returning String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] params = { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    /**
     * Cell 2; supplies the text after the player name in save's IOException log.
     */
    private static String decryptSite1(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 3; supplies the text before the player name in save's general failure log.
     */
    private static String decryptSite2(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(3);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 4; supplies the text between the player name and the file path in save's general
     * failure log.
     */
    private static String decryptSite3(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(4);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 5; supplies the IllegalStateException message when restore runs off the primary thread.
     */
    private static String decryptSite4(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(5);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 6; supplies the name under which visit loads lastLocation.
     */
    private static String decryptSite5(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(6);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 7; supplies the name under which visit loads spawnLocation.
     */
    private static String decryptSite6(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(7);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 8; supplies the name under which visit loads defaultLocation.
     */
    private static String decryptSite7(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(8);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 9; supplies the name under which visit loads backLocation.
     */
    private static String decryptSite8(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(9);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 10; supplies the name under which visit loads registerLocation.
     */
    private static String decryptSite9(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(10);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 11; supplies the prefix that loadLocation puts before every location name to form the
     * store key.
     */
    private static String decryptSite10(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(11);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 12; supplies the text before the name in loadLocation's missing-world log.
     */
    private static String decryptSite11(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(12);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 13; supplies the text after the name in loadLocation's missing-world log.
     */
    private static String decryptSite12(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(13);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 14; supplies the text before the name in loadLocation's exception log.
     */
    private static String decryptSite13(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(14);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 15; supplies the text after the name in loadLocation's exception log.
     */
    private static String decryptSite14(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(15);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 16; supplies the text before the player name in load's latch-timeout warning.
     */
    private static String decryptSite15(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(16);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 17; supplies the text after the player name in load's latch-timeout warning.
     */
    private static String decryptSite16(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(17);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 18; supplies load's message when the session file does not exist.
     */
    private static String decryptSite17(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(18);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 19; supplies load's message when it is called off the primary thread.
     */
    private static String decryptSite18(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(19);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 20; supplies load's message when the session is already saving.
     */
    private static String decryptSite19(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(20);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 21; supplies the text before the player name when createSession finds an existing
     * session.
     */
    private static String decryptSite20(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(21);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 22; supplies the text after the player name in that duplicate-session message.
     */
    private static String decryptSite21(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(22);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 23; supplies the suffix appended to the compact UUID to form the session file name.
     */
    private static String decryptSite22(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(23);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 24; supplies the text before the player name in createSession's IOException log.
     */
    private static String decryptSite23(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(24);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 25; supplies the text after the player name in createSession's IOException log.
     */
    private static String decryptSite24(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(25);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 26; supplies the text before the player name in createSession's general failure log.
     */
    private static String decryptSite25(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(26);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 27; supplies the text between the player name and the file path in that log.
     */
    private static String decryptSite26(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(27);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 28; supplies the data folder name used by the constructor.
     */
    private static String decryptSite27(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(28);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 29; supplies the text before the player name when the spawn-location teleport fails.
     */
    private static String decryptSite28(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(29);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 30; supplies the text after the player name when the spawn-location teleport fails.
     */
    private static String decryptSite29(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(30);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 31; supplies the text before the player name when the lastLocation teleport fails.
     */
    private static String decryptSite30(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(31);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 32; supplies the text after the player name when the lastLocation teleport fails.
     */
    private static String decryptSite31(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(32);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 33; supplies the text before the player name when the teleport-back attempt fails.
     */
    private static String decryptSite32(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(33);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 34, the last cell; supplies the text after the player name when the teleport-back
     * attempt fails.
     */
    private static String decryptSite33(int index, long seed) {
        CallSiteLinker entry = CallSiteLinker.cells.get(34);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Write-once cache cell that holds either a linked value or the LinkageError that stopped
     * linking; get returns one or throws the other.
     */
    private static final class CallSiteLinker {
        /**
         * 35 cells: cell 0 and cells 2 through 34 hold the call sites for sites 0 through 33, and
         * cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(35);
        /**
         * The call site or method handle; null when error is set.
         */
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) { this.value = value; this.error = error; }

        /**
         * Stores a new entry only if the cell is still empty and returns whatever the cell holds
         * afterwards. When two threads link at once, both use the first stored entry and the other
         * result is dropped.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet against null means a cached error is never replaced by a later
            // success, and vice versa.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * The same error instance is thrown on every call.
         */
        Object get() { if (error != null) throw error; return value; }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type in args[2]. Errors pass through
         * unchanged; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // A non-CallSite result raises ClassCastException, which the catch below wraps in
                // BootstrapMethodError.
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // A type mismatch is rejected here, before invokeExact could fail on it later.
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        /**
         * Converts a reflective lookup failure into a LinkageError so it can be cached in a cell.
         * A LinkageError cause is returned as it is; otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError for any other type.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            // Reuses an existing LinkageError cause instead of creating a new error.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError bridged = new IncompatibleClassChangeError(e.getMessage());
            // These exception types do not overlap, so at most one of the three checks replaces
            // the default.
            if (e instanceof IllegalAccessException) bridged = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) bridged = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) bridged = new NoSuchFieldError(e.getMessage());
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            bridged.initCause(e.getCause() == null ? e : e.getCause());
            return bridged;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the decryptSiteN helpers so target
         * exceptions propagate unwrapped.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
