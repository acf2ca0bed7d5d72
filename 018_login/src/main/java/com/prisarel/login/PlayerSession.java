/*
 * Holds the state kept for one player during a login flow: the Bukkit player, a data file, atomic
 * saving and loaded flags, a load latch read and written under the object's monitor, and gameplay
 * values such as game mode, movement flags, food, experience and two locations. The class
 * initializer fills static index and key fields and a 20-entry table of Base64 text. toString
 * places each field's value after a label from labelSite0 to labelSite19. Each of those links a
 * call site once through bootstrapHandle and bootstrap, caches it in Linkage.cells, and invokes it
 * with an int index and a long key. Method a memoizes decrypted text in decryptedStrings. The
 * static initializer must finish, with both arrays allocated and initStrings run, before any label
 * is resolved.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerSession {

    /**
     * Stored as given by the constructor; toString appends it through string concatenation, so a
     * null prints as "null".
     */
    final Player player;
    final File dataFile;
    /**
     * Starts false. Only toString reads it here, and it appends the AtomicBoolean object itself
     * rather than its boolean value.
     */
    final AtomicBoolean saving = new AtomicBoolean();
    /**
     * Created in the constructor rather than at the declaration, so every instance starts with its
     * own flag set to false.
     */
    final AtomicBoolean loaded;
    /**
     * Read and written only through the synchronized getLoadLatch and setLoadLatch, so any thread
     * that takes the monitor sees the latest latch. It stays null until setLoadLatch is called.
     */
    private CountDownLatch loadLatch;
    boolean invulnerable;
    boolean allowFlight;
    boolean online;
    GameMode gameMode;
    boolean sprinting;
    boolean sneaking;
    boolean flying;
    /**
     * Primitive fields such as this one default to zero or false until other code assigns them.
     * toString prints them as they stand.
     */
    double lastDistance;
    float exhaustion;
    float walkSpeed;
    int foodLevel;
    int experience;
    /**
     * Set through setLastLocation with no null check, so it can hold null, which toString prints
     * as "null".
     */
    Location lastLocation;
    Location spawnLocation;

    // Index and key parts used to resolve each label of toString()
    private static int labelIndex0 = 0 >>> 233 | 0 << -233;
    /**
     * Together with labelKeyMask0, which the static block sets, this builds the key for the first
     * label: toString passes labelKey0 ^ labelKeyMask0, not either value alone.
     */
    private static long labelKey0 = Long.reverse(8773409629767357346L);
    /**
     * Each labelKeyMaskN is XORed with its matching labelKeyN in toString. Slots that have no mask
     * pass labelKeyN directly.
     */
    private static long labelKeyMask0;
    private static int labelIndex1;
    private static long labelKey1;
    private static long labelKeyMask1;
    private static int labelIndex2;
    /**
     * Each labelIndexMaskN is ANDed with labelIndexN in toString. Every mask is built as -1, so
     * the AND leaves the index unchanged.
     */
    private static int labelIndexMask2;
    private static long labelKey2;
    private static int labelIndex3;
    private static long labelKey3;
    private static long labelKeyMask3;
    private static int labelIndex4;
    private static long labelKey4;
    private static long labelKeyMask4;
    private static int labelIndex5;
    private static long labelKey5;
    private static long labelKeyMask5;
    private static int labelIndex6;
    private static long labelKey6;
    private static long labelKeyMask6;
    private static int labelIndex7;
    private static long labelKey7;
    private static long labelKeyMask7;
    private static int labelIndex8;
    private static long labelKey8;
    private static long labelKeyMask8;
    private static int labelIndex9;
    private static long labelKey9;
    private static long labelKeyMask9;
    private static int labelIndex10;
    private static int labelIndexMask10;
    private static long labelKey10;
    private static int labelIndex11;
    private static long labelKey11;
    private static long labelKeyMask11;
    private static int labelIndex12;
    private static long labelKey12;
    private static int labelIndex13;
    private static int labelIndexMask13;
    private static long labelKey13;
    private static int labelIndex14;
    private static long labelKey14;
    private static long labelKeyMask14;
    private static int labelIndex15;
    private static int labelIndexMask15;
    private static long labelKey15;
    private static int labelIndex16;
    private static long labelKey16;
    private static int labelIndex17;
    private static int labelIndexMask17;
    private static long labelKey17;
    private static int labelIndex18;
    private static long labelKey18;
    private static int labelIndex19;
    private static long labelKey19;

    /**
     * Sizes decryptedStrings. Integer.reverse of 671088640, which has bits 27 and 29 set, gives
     * bits 4 and 2, which is 20.
     */
    private static int decryptedStringCount;
    /**
     * Sizes encryptedStrings. 160 rotated right by 131 & 31 = 3 gives 20, and the left-shift half
     * drops every set bit, so the count is 20.
     */
    private static int encryptedStringCount;
    /**
     * Assigned inside initStrings, which then XORs it with a constant to build that method's key
     * bytes.
     */
    private static long desKeySeed;
    /**
     * Memo table for method a. A null slot means that index has not been decrypted yet. A filled
     * slot is returned as is on later calls.
     */
    private static String[] decryptedStrings;
    /**
     * Holds the Base64 text that method a decodes and decrypts. Its slots are filled only by
     * initStrings.
     */
    private static String[] encryptedStrings;

    static {
        labelKeyMask0 = Long.reverse(-4899916394579099648L);
        // Integer.reverse moves the sign bit of MIN_VALUE to bit 0, giving index 1. The other
        // reverse calls in this block give each label's slot in the same way.
        labelIndex1 = Integer.reverse(Integer.MIN_VALUE);
        labelKey1 = Long.reverse(8773409629767357346L);
        labelKeyMask1 = Long.reverse(-4899916394579099648L);
        // Java masks int shift counts to five bits, so 176 becomes 16. 131072, which is 2^17,
        // shifted right by 16 is 2, and the left shift pushes every bit out, so the index is 2.
        labelIndex2 = (131072 >>> 176 | 131072 << ~176 + 1) & ~0;
        // A rotation of -1 by any amount is still -1, so this mask keeps every bit of labelIndex2.
        labelIndexMask2 = -1 >>> 220 | -1 << ~220 + 1;
        labelKey2 = Long.reverse(-4196957297059671134L);
        labelIndex3 = Integer.reverse(-1073741824);
        labelKey3 = Long.reverse(8773409629767357346L);
        labelKeyMask3 = Long.reverse(-4899916394579099648L);
        labelIndex4 = Integer.reverse(536870912);
        labelKey4 = Long.reverse(8773409629767357346L);
        labelKeyMask4 = Long.reverse(-4899916394579099648L);
        labelIndex5 = Integer.reverse(-1610612736);
        labelKey5 = Long.reverse(8773409629767357346L);
        labelKeyMask5 = Long.reverse(-4899916394579099648L);
        labelIndex6 = Integer.reverse(1610612736);
        labelKey6 = Long.reverse(8773409629767357346L);
        labelKeyMask6 = Long.reverse(-4899916394579099648L);
        labelIndex7 = Integer.reverse(-536870912);
        labelKey7 = Long.reverse(8773409629767357346L);
        labelKeyMask7 = Long.reverse(-4899916394579099648L);
        // 1 >>> 29 is 0 and 1 << 3 is 8, so the rotation gives index 8.
        labelIndex8 = (1 >>> 221 | 1 << ~221 + 1) & ~0;
        labelKey8 = Long.reverse(8773409629767357346L);
        labelKeyMask8 = Long.reverse(-4899916394579099648L);
        labelIndex9 = Integer.reverse(-1879048192);
        labelKey9 = Long.reverse(8773409629767357346L);
        labelKeyMask9 = Long.reverse(-4899916394579099648L);
        labelIndex10 = Integer.reverse(1342177280);
        labelIndexMask10 = Integer.reverse(-1);
        labelKey10 = Long.reverse(-4196957297059671134L);
        labelIndex11 = Integer.reverse(-805306368);
        labelKey11 = Long.reverse(8773409629767357346L);
        labelKeyMask11 = Long.reverse(-4899916394579099648L);
        // 393216 is 6 << 16. Shifted right by 143 & 31 = 15 it becomes 12, and shifted left by 17
        // every bit is lost, so the index is 12.
        labelIndex12 = (393216 >>> 143 | 393216 << -143) & ~0;
        labelKey12 = Long.reverse(-4196957297059671134L);
        // 832 >>> (102 & 31 = 6) is 13, and 832 << 26 drops all its set bits, so the index is 13.
        labelIndex13 = 832 >>> 102 | 832 << -102;
        labelIndexMask13 = Integer.reverse(-1);
        labelKey13 = Long.reverse(-4196957297059671134L);
        labelIndex14 = Integer.reverse(1879048192);
        labelKey14 = Long.reverse(8773409629767357346L);
        labelKeyMask14 = Long.reverse(-4899916394579099648L);
        labelIndex15 = Integer.reverse(-268435456);
        labelIndexMask15 = -1 >>> 137 | -1 << -137;
        labelKey15 = Long.reverse(-4196957297059671134L);
        labelIndex16 = (1073741824 >>> 218 | 1073741824 << -218) & ~0;
        labelKey16 = Long.reverse(-4196957297059671134L);
        labelIndex17 = (17408 >>> 138 | 17408 << ~138 + 1) & ~0;
        labelIndexMask17 = (-1 >>> 177 | -1 << ~177 + 1) & ~0;
        labelKey17 = Long.reverse(-4196957297059671134L);
        labelIndex18 = Integer.reverse(1207959552);
        labelKey18 = Long.reverse(-4196957297059671134L);
        labelIndex19 = Integer.reverse(-939524096);
        labelKey19 = Long.reverse(-4196957297059671134L);
        decryptedStringCount = Integer.reverse(671088640);
        encryptedStringCount = 160 >>> 131 | 160 << ~131 + 1;
        // Both arrays must be allocated before initStrings runs, because that method writes into
        // encryptedStrings.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Runs last in the class initializer, so any throwable it raises makes class
        // initialization fail.
        initStrings();
    }

    /**
     * Package-private, so only code in this package creates sessions. No argument is checked for
     * null.
     */
    PlayerSession(Player player, File dataFile) {
        loaded = new AtomicBoolean();
        this.player = player;
        this.dataFile = dataFile;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    // Fills the table of encrypted strings
    private static void initStrings() {
        try {
            desKeySeed = 5028940531247776670L;
            // The 64-bit key material for this method's cipher. Its eight bytes are split out
            // below, most significant byte first.
            long l = desKeySeed ^ 0xe782264068f8e88L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Byte 0 is the top eight bits. For instance, an l of 0x0102030405060708 would give
            // key bytes 1 through 8 in order.
            keyBytes[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i * 8 discards the higher bytes, and the unsigned shift by 56
                // then moves byte i into the low eight bits.
                keyBytes[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so every run with the
            // same key yields the same output.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1 the loop body runs once, with pass 0.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Case 0 assigns all 20 slots, indexes 0 through 19, which matches the 20
                        // label calls made by toString.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 23, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 23, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 23, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 23, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw keyword here only tells the compiler that
            // control stops, so no return path is needed.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Synchronized with setLoadLatch, so a latch set on one thread is visible to a thread that
     * calls this method. It returns null until a latch is set.
     */
    public synchronized CountDownLatch getLoadLatch() {
        return loadLatch;
    }

    public void setSpawnLocation(Location spawnLocation) {
        this.spawnLocation = spawnLocation;
    }

    // Resolved by name through the bootstrap method
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is XORed with two constants to form the key for this index. Each
        // toString call supplies its own labelKey pair, so the key depends on the slot being read.
        long l = seed ^ 0x3dL ^ 0xe782264068f8e88L;
        // Decrypting only when the slot is null makes each index cost one cipher run. The check
        // and the store are not synchronized, so two threads may both decrypt the same index
        // before one of them stores its result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A lookup failure is wrapped in an unchecked RuntimeException, so callers do not
                // need to handle the cipher provider's checked exceptions.
                throw new RuntimeException(StringDecoder7.D("", (byte) 106, 68));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian split as in initStrings: byte i holds bits 63 - 8i down to 56 - 8i
            // of l.
            keyBytes[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded first, then decrypted, then read as UTF-8. A null slot in
            // encryptedStrings fails in the decoder, and an index outside 0 to 19 fails on the
            // array access before any of this runs.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Its signature, Lookup, String and MethodType returning Object, matches bootstrapType. It
     * returns a MutableCallSite whose target is a static PlayerSession method, converted with
     * asType to the type the caller asked for.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The method name is built from a byte array and the descriptor comes from
            // StringDecoder7.E. Both are resolved through PlayerSession's class loader.
            return new MutableCallSite(lookup.findStatic(PlayerSession.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 70, 69), PlayerSession.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Any lookup or asType failure becomes a RuntimeException whose message includes the
            // requested name and type, with the original exception kept as its cause.
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 70, 66) + name
                    + StringDecoder7.F("", (byte) 70, 70)
                    + type.toString(), exception);
        }
    }

    /**
     * Synchronized on this, which pairs it with getLoadLatch. Passing null clears the latch.
     */
    public synchronized void setLoadLatch(CountDownLatch loadLatch) {
        this.loadLatch = loadLatch;
    }

    @Override
    public String toString() {
        // Each label comes from its own labelSite call, and the field that follows it is appended
        // by string concatenation. For example, labelSite2 receives labelIndex2 & labelIndexMask2,
        // which is 2 & -1 = 2, and labelKey2 as its key. The latch is read through getLoadLatch so
        // that it is taken under the monitor.
        return labelSite0(labelIndex0, labelKey0 ^ labelKeyMask0) + player
                + labelSite1(labelIndex1, labelKey1 ^ labelKeyMask1) + dataFile
                + labelSite2(labelIndex2 & labelIndexMask2, labelKey2) + saving
                + labelSite3(labelIndex3, labelKey3 ^ labelKeyMask3) + loaded
                + labelSite4(labelIndex4, labelKey4 ^ labelKeyMask4) + getLoadLatch()
                + labelSite5(labelIndex5, labelKey5 ^ labelKeyMask5) + invulnerable
                + labelSite6(labelIndex6, labelKey6 ^ labelKeyMask6) + allowFlight
                + labelSite7(labelIndex7, labelKey7 ^ labelKeyMask7) + online
                + labelSite8(labelIndex8, labelKey8 ^ labelKeyMask8) + gameMode
                + labelSite9(labelIndex9, labelKey9 ^ labelKeyMask9) + sprinting
                + labelSite10(labelIndex10 & labelIndexMask10, labelKey10) + sneaking
                + labelSite11(labelIndex11, labelKey11 ^ labelKeyMask11) + flying
                + labelSite12(labelIndex12, labelKey12) + lastDistance
                + labelSite13(labelIndex13 & labelIndexMask13, labelKey13) + exhaustion
                + labelSite14(labelIndex14, labelKey14 ^ labelKeyMask14) + walkSpeed
                + labelSite15(labelIndex15 & labelIndexMask15, labelKey15) + foodLevel
                + labelSite16(labelIndex16, labelKey16) + experience
                + labelSite17(labelIndex17 & labelIndexMask17, labelKey17) + lastLocation
                + labelSite18(labelIndex18, labelKey18) + spawnLocation
                + labelSite19(labelIndex19, labelKey19);
    }

    /**
     * T is erased, so the cast is not checked and the original throwable propagates without being
     * wrapped. The RuntimeException return type lets callers write throw sneakyThrow(x), which
     * ends the method for the compiler.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String labelSite0(int index, long key) {
        // Cell 0 holds this label's linked call site. Cell 1 belongs to bootstrapHandle, so
        // labelSiteN uses cell N + 1 from labelSite1 onward.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linking happens on the first call only. If two threads race, keep stores only
                // the first result and both threads go on with that stored cell.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached rather than retried, so every later call rethrows the
                // same error from linked.get().
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. Linkage.site has already checked
            // that the target's type equals labelType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Failures raised by the target or by linked.get() are rethrown unchanged through pass
            // rather than wrapped.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle that every labelSite method shares, so the lookup
        // runs at most once unless it fails.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PlayerSession.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Linkage.failure turns a reflective exception into a LinkageError, so the cell
                // stores a single kind of failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached LinkageError on every call if the lookup failed. Otherwise it returns
        // the stored handle.
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, String and MethodType returning Object: the parameter shape that Linkage.site passes
     * to the bootstrap handle.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, the type every labelSite invokes with invokeExact and the type
     * Linkage.site checks against.
     */
    private static MethodType labelType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String labelSite1(int index, long key) {
        // Each of the remaining labelSite methods follows labelSite0 step by step, differing only
        // in the cell number it uses.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site, or the error raised while linking it
    private static final class Linkage {
        /**
         * Twenty-one cells: one for the bootstrap handle and one for each of the twenty labels.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(21);
        /**
         * Holds the linked object, either a CallSite or a MethodHandle, or null when error is set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, so the first result stored wins. Returning
         * cells.get rather than the new object makes every racing caller use that winner.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call rather than cleared, so a failed link fails the
         * same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments holds the lookup, the name and the MethodType, in that order. The result must
         * be a CallSite whose target type equals arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Checking the type here keeps a wrongly typed target from reaching the later
                // invokeExact calls.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a handle that has fewer than two parameters or whose first parameter is
                // not Lookup, before the handle is invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // arguments[2] is used as a Class here. The identity handle's invoke call casts
                // the bootstrap result to that class and throws if the result does not match it.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise an error is picked by exception
            // type, with IncompatibleClassChangeError when none of the checks match.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // A new error has no cause yet, so initCause succeeds. It records the underlying cause
            // when there is one, and the reflective exception itself otherwise.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, kept inside Linkage for the labelSite methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
