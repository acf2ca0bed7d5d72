/*
 * Opens or creates a per-plugin byte cache file under the plugin's data folder, then moves older
 * entries to their current keys and converts a stored mode string into a mode byte. Key names, log
 * messages and the file suffix all come from decryptSiteN calls rather than literals. Each
 * decryptSiteN links a call site once through LinkageCell and then invokes its target with an
 * (int, long) id and key pair. Method a turns entries of the encrypted table into strings and
 * memoizes them in decrypted. The static initializer must fill encrypted before any of this runs,
 * and the constructor must assign cache before it calls migrateLegacyEntries.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each instance owns one BackupRestorer and at most one ByteCacheFile. The static tables, cells
 * and decryption helpers below are shared by all instances.
 */
public class PlayerDataManager {
    /**
     * Built before any folder check, so getRestorer returns a value even when the cache could not
     * be set up.
     */
    private final BackupRestorer restorer;
    /**
     * Stays null when the data folder or its subfolder cannot be created, because the constructor
     * returns after logging in those cases.
     */
    private ByteCacheFile cache;

    // Moves legacy entries to their current keys and saves the cache if anything changed.
    private void migrateLegacyEntries() {
        // Each step below that changes the cache overwrites this flag, and the save at the end
        // runs only when the flag is nonzero.
        int dirty = constInt18;

        if (cache.contains(decryptSite4(constInt2, constLong4 ^ constLong10))) {
            // getBytes is evaluated as an argument of put, before remove runs on the next line.
            // Swapping the two calls would lose the value if the removed key is the one being
            // read.
            cache.put(decryptSite5(constInt8, constLong11 ^ constLong6), cache.getBytes(decryptSite6(constInt25 & constInt11, constLong23)));
            cache.remove(decryptSite7(constInt30, constLong20 ^ constLong15));
            dirty = constInt20;
        }

        // This second legacy pair is handled like the first and independently of it, so either,
        // both or neither may apply.
        if (cache.contains(decryptSite8(constInt27, constLong8 ^ constLong24))) {
            cache.put(decryptSite9(constInt15, constLong28 ^ constLong18), cache.getBytes(decryptSite10(constInt22, constLong7 ^ constLong17)));
            cache.remove(decryptSite11(constInt19, constLong19 ^ constLong21));
            dirty = constInt26;
        }

        String stored = cache.getString(decryptSite12(constInt5 & constInt31, constLong22));
        // A missing entry comes back as null, and the mode conversion is skipped entirely.
        if (stored != null) {
            String value = stored;
            int choice = constInt6;

            // This is a two-stage string switch: the hash picks a candidate and equals rules out
            // hash collisions. A value that shares a hash but differs in text fails equals, so
            // choice keeps its starting value.
            switch (value.hashCode()) {
                case -892499141:
                    if (value.equals(decryptSite13(constInt3, constLong14 ^ constLong25))) {
                        choice = constInt9;
                    }
                    break;
                case -224813765:
                    if (value.equals(decryptSite14(constInt29, constLong27 ^ constLong26))) {
                        choice = constInt28;
                    }
            }

            // The enum ordinal is stored as a single byte. Reordering SettingMode constants
            // therefore changes which mode an already saved byte means, and the cast only holds
            // ordinals up to 127.
            switch (choice) {
                case 0:
                    cache.putByte(decryptSite15(constInt7, constLong2 ^ constLong9), (byte) SettingMode.PRIMARY.ordinal());
                    dirty = constInt21;
                    break;
                case 1:
                    cache.putByte(decryptSite16(constInt14, constLong13 ^ constLong5), (byte) SettingMode.SECONDARY.ordinal());
                    dirty = constInt13;
            }
        }

        // Saving only on change avoids rewriting the file on every start when no legacy entries
        // remain.
        if (dirty != 0) {
            cache.save();
        }

    }

    public PlayerDataManager(PlatformPlugin<?> plugin) {
        restorer = new BackupRestorer(plugin);
        File root = plugin.getDataFolder();
        // exists is checked first so that an existing folder never reaches mkdirs, which returns
        // false when nothing was created.
        if (!root.exists() && !root.mkdirs()) {
            ErrorLogger.log(decryptSite0(constInt1, constLong1));
        } else {
            // The same check-then-create rule applies to the subfolder. A failure here is logged
            // and also leaves cache null.
            File dir = new File(root, decryptSite1(constInt23 & constInt4, constLong3));
            if (!dir.exists() && !dir.mkdirs()) {
                ErrorLogger.log(decryptSite2(constInt12 & constInt24, constLong12));
            } else {
                String name = plugin.getName();
                File file = new File(dir, name.toLowerCase(Locale.ENGLISH) + decryptSite3(constInt16, constLong16));
                this.cache = new ByteCacheFile(name, file);
                // Must run after cache is assigned, because every step of the migration reads or
                // writes through cache.
                migrateLegacyEntries();
            }
        }
    }

    public BackupRestorer getRestorer() {
        return this.restorer;
    }

    /**
     * Returns null when the constructor could not create the folders, so callers must handle that
     * case.
     */
    public ByteCacheFile getCache() {
        return cache;
    }

    /**
     * These static fields supply the id and key arguments of the decryptSiteN calls. For an int x,
     * the form x >>> n | x << -n is a rotation by n & 31 (the same as Integer.rotateRight), ~n + 1
     * equals -n in two's complement, and & ~0 leaves the value unchanged.
     */
    private static int constInt1 = 0 >>> 118 | 0 << -118;
    private static long constLong1 = Long.reverse(6823347355262276994L);
    private static int constInt23 = (1073741824 >>> 222 | 1073741824 << ~222 + 1) & ~0;
    private static int constInt4 = Integer.reverse(-1);
    private static long constLong3 = Long.reverse(6823347355262276994L);
    private static int constInt12 = Integer.reverse(1073741824);
    private static int constInt24 = -1 >>> 108 | -1 << -108;
    private static long constLong12 = Long.reverse(6823347355262276994L);
    private static int constInt16 = (402653184 >>> 123 | 402653184 << ~123 + 1) & ~0;
    private static long constLong16 = Long.reverse(6823347355262276994L);
    private static int constInt18 = Integer.reverse(0);
    private static int constInt2 = (2 >>> 191 | 2 << ~191 + 1) & ~0;
    /**
     * Long reversals mirror all 64 bits. The call sites XOR pairs of these fields, so a site's key
     * is never a single field on its own.
     */
    private static long constLong4 = Long.reverse(-2976485433895922302L);
    private static long constLong10 = Long.reverse(-8646911284551352320L);
    private static int constInt8 = 80 >>> 100 | 80 << -100;
    private static long constLong11 = Long.reverse(-2976485433895922302L);
    private static long constLong6 = Long.reverse(-8646911284551352320L);
    private static int constInt25 = Integer.reverse(1610612736);
    private static int constInt11 = Integer.reverse(-1);
    private static long constLong23 = Long.reverse(6823347355262276994L);
    private static int constInt30 = 448 >>> 38 | 448 << -38;
    private static long constLong20 = Long.reverse(-2976485433895922302L);
    private static long constLong15 = Long.reverse(-8646911284551352320L);
    private static int constInt20 = Integer.reverse(Integer.MIN_VALUE);
    private static int constInt27 = 33554432 >>> 246 | 33554432 << -246;
    private static long constLong8 = Long.reverse(-2976485433895922302L);
    private static long constLong24 = Long.reverse(-8646911284551352320L);
    private static int constInt15 = (603979776 >>> 154 | 603979776 << -154) & ~0;
    private static long constLong28 = Long.reverse(-2976485433895922302L);
    private static long constLong18 = Long.reverse(-8646911284551352320L);
    private static int constInt22 = -1610612736 >>> 124 | -1610612736 << ~124 + 1;
    private static long constLong7 = Long.reverse(-2976485433895922302L);
    private static long constLong17 = Long.reverse(-8646911284551352320L);
    private static int constInt19 = Integer.reverse(-805306368);
    private static long constLong19 = Long.reverse(-2976485433895922302L);
    private static long constLong21 = Long.reverse(-8646911284551352320L);
    private static int constInt26 = Integer.reverse(Integer.MIN_VALUE);
    private static int constInt5 = (384 >>> 229 | 384 << -229) & ~0;
    private static int constInt31 = Integer.reverse(-1);
    private static long constLong22 = Long.reverse(6823347355262276994L);
    private static int constInt6 = Integer.reverse(-1);
    private static int constInt3 = Integer.reverse(-1342177280);
    private static long constLong14 = Long.reverse(-2976485433895922302L);
    private static long constLong25 = Long.reverse(-8646911284551352320L);
    private static int constInt9 = Integer.reverse(0);
    private static int constInt29 = Integer.reverse(1879048192);
    private static long constLong27 = Long.reverse(-2976485433895922302L);
    private static long constLong26 = Long.reverse(-8646911284551352320L);
    private static int constInt28 = Integer.reverse(Integer.MIN_VALUE);
    private static int constInt7 = Integer.reverse(-268435456);
    private static long constLong2 = Long.reverse(-2976485433895922302L);
    private static long constLong9 = Long.reverse(-8646911284551352320L);
    private static int constInt21 = 65536 >>> 112 | 65536 << -112;
    private static int constInt14 = (16384 >>> 234 | 16384 << -234) & ~0;
    private static long constLong13 = Long.reverse(-2976485433895922302L);
    private static long constLong5 = Long.reverse(-8646911284551352320L);
    private static int constInt13 = Integer.reverse(Integer.MIN_VALUE);
    private static int constInt17 = 1140850688 >>> 218 | 1140850688 << -218;
    private static int constInt10 = Integer.reverse(-2013265920);
    /**
     * Static initializers run in textual order, so constInt17 and constInt10 must stay above these
     * arrays. Moved below, they would still read 0 and both arrays would be empty.
     */
    private static String[] decrypted = new String[constInt17];
    private static String[] encrypted = new String[constInt10];
    /**
     * Set inside initStrings rather than at declaration, and combined there with a fixed mask to
     * form that method's key.
     */
    private static long keySeed;

    static {
        // Declared after every field it reads and writes, so encrypted already exists when
        // initStrings stores into it.
        initStrings();
    }

    private static void initStrings() {
        try {
            keySeed = 4731666484469075307L;
            // XORing with the same mask that a applies keeps the two key derivations in step.
            long key = keySeed ^ 0xb035f68e90b3b2b1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The long is split big-endian. Shifting left by index * 8 and then unsigned right by
            // 56 isolates byte number index, so 0x0102030405060708L yields {1, 2, 3, 4, 5, 6, 7,
            // 8}.
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
            }
            // DESKeySpec reads the first 8 bytes as the key. The IV is 8 zero bytes, matching the
            // 8-byte block size a DES key implies.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With rounds fixed at 1, only case 0 of the switch runs, which fills entries 0 to 16.
            // encrypted therefore needs at least 17 slots, or this throws.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("", (byte) 75, 67);
                        encrypted[1] = StringDecoder7.D("", (byte) 75, 68);
                        encrypted[2] = StringDecoder7.B("", (byte) 75, 66);
                        encrypted[3] = StringDecoder7.A("", (byte) 75, 65);
                        encrypted[4] = StringDecoder7.C("", (byte) 75, 67);
                        encrypted[5] = StringDecoder7.E("", (byte) 75, 69);
                        encrypted[6] = StringDecoder7.B("", (byte) 75, 66);
                        encrypted[7] = StringDecoder7.F("", (byte) 75, 70);
                        encrypted[8] = StringDecoder7.F("", (byte) 75, 70);
                        encrypted[9] = StringDecoder7.C("", (byte) 75, 67);
                        encrypted[10] = StringDecoder7.F("", (byte) 75, 70);
                        encrypted[11] = StringDecoder7.A("", (byte) 75, 65);
                        encrypted[12] = StringDecoder7.A("", (byte) 75, 65);
                        encrypted[13] = StringDecoder7.C("", (byte) 75, 67);
                        encrypted[14] = StringDecoder7.B("", (byte) 75, 66);
                        encrypted[15] = StringDecoder7.C("", (byte) 75, 67);
                        encrypted[16] = StringDecoder7.D("", (byte) 75, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("", (byte) 75, 70);
                        encrypted[1] = StringDecoder7.A("", (byte) 75, 65);
                        encrypted[2] = StringDecoder7.C("", (byte) 75, 67);
                        encrypted[3] = StringDecoder7.E("", (byte) 75, 69);
                        encrypted[4] = StringDecoder7.F("", (byte) 75, 70);
                        encrypted[5] = StringDecoder7.D("", (byte) 75, 68);
                        encrypted[6] = StringDecoder7.F("", (byte) 75, 70);
                        encrypted[7] = StringDecoder7.A("", (byte) 75, 65);
                        encrypted[8] = StringDecoder7.D("", (byte) 75, 68);
                        encrypted[9] = StringDecoder7.B("", (byte) 75, 66);
                        encrypted[10] = StringDecoder7.A("", (byte) 75, 65);
                        encrypted[11] = StringDecoder7.C("", (byte) 75, 67);
                        encrypted[12] = StringDecoder7.A("", (byte) 75, 65);
                        encrypted[13] = StringDecoder7.A("", (byte) 75, 65);
                        encrypted[14] = StringDecoder7.E("", (byte) 75, 69);
                        encrypted[15] = StringDecoder7.C("", (byte) 75, 67);
                        encrypted[16] = StringDecoder7.C("", (byte) 75, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("", (byte) 75, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("", (byte) 75, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure leaves the static initializer through rethrow. The JVM wraps a non-Error
            // throwable from a static initializer in ExceptionInInitializerError, so the class
            // then fails to initialize.
            throw rethrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 17 and with the mask also used in initStrings. The key
        // arguments at the call sites are therefore stored already masked.
        key ^= 17L;
        key ^= 0xb035f68e90b3b2b1L;
        // The first call for an id does the work and later calls return the memoized string. id
        // must be a valid index into both arrays, or ArrayIndexOutOfBoundsException follows. Two
        // threads may both decrypt the same id, and each stores the result computed from the same
        // input and key.
        if (decrypted[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            } catch (Exception e) {
                // Only lookup failures are wrapped here. Key and padding failures below propagate
                // as the checked exceptions this method declares.
                throw new RuntimeException(StringDecoder7.D("", (byte) 126, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. A wrong key usually shows
            // up as BadPaddingException from doFinal.
            decrypted[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[id])), StandardCharsets.UTF_8);
        }

        return decrypted[id];
    }

    /**
     * Has the (Lookup, String, MethodType) shape that bootstrapType describes. It resolves a
     * static method of this class whose descriptor comes from StringDecoder7.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The descriptor string is parsed with this class's loader, and asType adapts the
            // handle to the requested type, throwing WrongMethodTypeException if it cannot be
            // adapted. A MutableCallSite allows its target to be replaced later.
            return new MutableCallSite(lookup.findStatic(PlayerDataManager.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 124, 67), PlayerDataManager.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 124, 69) + name + StringDecoder7.C("", (byte) 124, 67) + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell slot 0. Slot 1 belongs to bootstrapHandle, and decryptSiteN for N of 1 or more
     * uses slot N + 1.
     */
    private static String decryptSite0(int id, long key) {
        LinkageCell cell = LinkageCell.cells.get(0);

        // Linking happens lazily on first use. Concurrent first calls may each build a call site,
        // but keep stores only the first one, and every caller uses whatever keep returns.
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored as well, so later calls rethrow the same error
                // instead of retrying.
                cell = LinkageCell.keep(0, null, error);
            }
        }

        try {
            // invokeExact requires the call's static type to match the target exactly, (int,
            // long)String here. The String cast is part of that type, and removing it would cause
            // WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Passes anything the target throws, including a stored LinkageError from get, through
            // unchanged and unwrapped.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 1 holds one handle that every decryptSiteN shares. It is resolved once and then reused.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                // Looks up a static method of this class with bootstrapType's (Lookup, String,
                // MethodType)Object signature.
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(PlayerDataManager.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted into the matching LinkageError before
                // caching, so get always throws an unchecked error.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }

        return (MethodHandle) cell.get();
    }

    /**
     * This type is what the lookup in bootstrapHandle must match exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);

    }

    /**
     * Each call site's target must have exactly this (int, long)String type, which site checks and
     * invokeExact relies on.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);

    }

    /**
     * Same linking pattern as decryptSite0, on slot 2.
     */
    private static String decryptSite1(int id, long key) {
        LinkageCell cell = LinkageCell.cells.get(2);

        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 3. Each site has its own slot, so a failure to link one site does not poison the
     * others.
     */
    private static String decryptSite2(int id, long key) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite3(int id, long key) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slots 5 through 12 serve the keys read and written by the two legacy copy steps in
     * migrateLegacyEntries.
     */
    private static String decryptSite4(int id, long key) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite5(int id, long key) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite6(int id, long key) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite7(int id, long key) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite8(int id, long key) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite9(int id, long key) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite10(int id, long key) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite11(int id, long key) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 13 supplies the key whose stored string the mode conversion reads.
     */
    private static String decryptSite12(int id, long key) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite13(int id, long key) {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite14(int id, long key) {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slots 16 and 17 supply the keys under which the mode byte is written.
     */
    private static String decryptSite15(int id, long key) {
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite16(int id, long key) {
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Holds the result of one linking attempt: either a value or the LinkageError that linking
     * raised.
     */
    private static final class LinkageCell {
        /**
         * 18 slots cover indices 0 to 17: slot 0, slot 1 for the bootstrap handle, and slots 2 to
         * 17 for decryptSite1 to decryptSite16.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so the first result stored wins. Reading the
            // slot back returns that winner even when this call lost the race.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown on every call, which makes a failed link permanent for that
            // slot.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Checks the result the way invokedynamic linking does: it must be a CallSite whose target
         * type equals arguments[2], the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object made;
            try {
                if ((made = bootstrap.invokeWithArguments(arguments)) instanceof CallSite) {
                    if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    }

                    return made;
                }

                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with Lookup first. Anything else is rejected as
                // a BootstrapMethodError.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // Non-exact invoke on an identity handle casts the bootstrap result to the
                    // class in arguments[2], throwing ClassCastException if it is not an instance
                    // of that class.
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is, so the original error reaches the caller.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the fallback. The checks below replace it with
                // the closer error type for access, method and field failures, and the cause is
                // then set to the exception's own cause, or to the exception itself if it has
                // none.
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError) error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError) error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
