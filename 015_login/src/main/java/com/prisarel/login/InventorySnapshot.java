/*
 * Holds a player's main inventory contents and four armor pieces, and can write them into an
 * AuthSession store, put them back on a player, or empty a player's inventory. The store keys and
 * log-message text are not literals: each comes from a lookup method that links a call site once
 * per CallLinkage cell, using a handle from bootstrapHandle, and invokes its target with an index
 * and a long key. The static initializer derives every index, key part and array size from
 * intConstants, then sizes the two string caches and fills encryptedStrings. All of this must
 * finish before save or a failed restore can build a key. decryptString turns a Base64 entry of
 * encryptedStrings into text with a key built into a DESKeySpec and caches the result.
 */
package com.prisarel.login;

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

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

class InventorySnapshot {
    /**
     * Shared numeric table filled by initIntConstants; every other static field, and several array
     * indexes and lengths below, read from it, so it must be populated first.
     */
    static int[] intConstants;
    /**
     * Base64 text that decryptString reads at the same index; filled by initEncryptedStrings and
     * sized by encryptedCacheSize.
     */
    static String[] encryptedStrings;
    /**
     * Per-index cache of decryptString results; a null slot means that index has not been turned
     * into text yet.
     */
    static String[] decryptedStrings;
    static long seed;
    /**
     * Index and key values for the two strings that frame the player name in restore's failure log
     * message.
     */
    static int errorPrefixIndex;
    static long errorPrefixMask;
    static int errorSuffixIndex;
    static long errorSuffixPartA;
    static long errorSuffixPartB;
    /**
     * Index plus two key halves for the contents store key; the halves are XORed together at the
     * call in save, and that XOR is the long the lookup receives.
     */
    static int contentsKeyIndex;
    static long contentsKeyPartA;
    static long contentsKeyPartB;
    static int helmetKeyIndex;
    static long helmetKeyPartA;
    static long helmetKeyPartB;
    /**
     * Length of the array the helmet is wrapped in before serialization, followed by the slot it
     * occupies; helmetSlot must be below helmetArraySize or save throws
     * ArrayIndexOutOfBoundsException.
     */
    static int helmetArraySize;
    static int helmetSlot;
    /**
     * Unlike helmet, leggings and boots, the chestplate key uses a single mask instead of two
     * halves to XOR.
     */
    static int chestplateKeyIndex;
    static long chestplateKeyMask;
    static int chestplateArraySize;
    static int chestplateSlot;
    static int leggingsKeyIndex;
    static long leggingsKeyPartA;
    static long leggingsKeyPartB;
    static int leggingsArraySize;
    static int leggingsSlot;
    static int bootsKeyIndex;
    static long bootsKeyPartA;
    static long bootsKeyPartB;
    static int bootsArraySize;
    static int bootsSlot;
    /**
     * Lengths of the two string caches; every index passed to decryptString has to be smaller than
     * both.
     */
    static int decryptedCacheSize;
    static int encryptedCacheSize;

    static {
        // Must run first, because every assignment below reads intConstants.
        initIntConstants();
        // The pattern x >>> n | x << -n is a 32-bit rotate right by n, since Java masks int shift
        // counts to their low five bits; for example x = 1 and n = 1 give 0x80000000. The trailing
        // & keeps only the bits set in intConstants[2].
        errorPrefixIndex = (intConstants[0] >>> intConstants[1] | intConstants[0] << -intConstants[1]) & intConstants[2];
        errorPrefixMask = Long.reverse(-4876060811211987875L);
        errorSuffixIndex = (intConstants[3] >>> intConstants[4] | intConstants[3] << -intConstants[4]) & intConstants[2];
        errorSuffixPartA = Long.reverse(2762044156808373341L);
        errorSuffixPartB = Long.reverse(-7349874591868649472L);
        contentsKeyIndex = Integer.reverse(intConstants[5]);
        contentsKeyPartA = Long.reverse(2762044156808373341L);
        contentsKeyPartB = Long.reverse(-7349874591868649472L);
        helmetKeyIndex = intConstants[6] >>> intConstants[7] | intConstants[6] << (intConstants[7] ^ intConstants[2]) + intConstants[8];
        helmetKeyPartA = Long.reverse(2762044156808373341L);
        helmetKeyPartB = Long.reverse(-7349874591868649472L);
        helmetArraySize = intConstants[9] >>> intConstants[10] | intConstants[9] << -intConstants[10];
        helmetSlot = Integer.reverse(intConstants[0]);
        chestplateKeyIndex = Integer.reverse(intConstants[11]);
        chestplateKeyMask = Long.reverse(-4876060811211987875L);
        // Integer.reverse(Integer.MIN_VALUE) moves the lone top bit down to bit 0, so this size
        // evaluates to 1, and so do the leggings and boots sizes.
        chestplateArraySize = Integer.reverse(Integer.MIN_VALUE);
        chestplateSlot = Integer.reverse(intConstants[0]);
        leggingsKeyIndex = (intConstants[12] >>> intConstants[13] | intConstants[12] << -intConstants[13]) & intConstants[2];
        leggingsKeyPartA = Long.reverse(2762044156808373341L);
        leggingsKeyPartB = Long.reverse(-7349874591868649472L);
        leggingsArraySize = Integer.reverse(Integer.MIN_VALUE);
        leggingsSlot = Integer.reverse(intConstants[0]);
        bootsKeyIndex = Integer.reverse(intConstants[14]);
        bootsKeyPartA = Long.reverse(2762044156808373341L);
        bootsKeyPartB = Long.reverse(-7349874591868649472L);
        bootsArraySize = Integer.reverse(Integer.MIN_VALUE);
        bootsSlot = intConstants[0] >>> intConstants[15] | intConstants[0] << -intConstants[15];
        decryptedCacheSize = (intConstants[16] >>> intConstants[17] | intConstants[16] << (intConstants[17] ^ intConstants[2]) + intConstants[8]) & intConstants[2];
        encryptedCacheSize = (intConstants[18] >>> intConstants[19] | intConstants[18] << (intConstants[19] ^ intConstants[2]) + intConstants[8]) & intConstants[2];
        // Both caches are created before initEncryptedStrings runs, because that method writes
        // into encryptedStrings by index.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        initEncryptedStrings();
    }

    final ItemStack[] contents;
    final ItemStack helmet;
    final ItemStack chestplate;
    final ItemStack leggings;
    final ItemStack boots;

    /**
     * Keeps the given array and item references as they are, without copying, so later changes to
     * the caller's array show up in the snapshot.
     */
    InventorySnapshot(ItemStack[] contents, ItemStack helmet, ItemStack chestplate, ItemStack leggings, ItemStack boots) {
        this.contents = contents;
        this.helmet = helmet;
        this.chestplate = chestplate;
        this.leggings = leggings;
        this.boots = boots;
    }

    /**
     * Fills all 27 entries of the table from constant arithmetic and from lengths of
     * StringDecoder7 results; each call replaces the array with a new one.
     */
    static void initIntConstants() {
        intConstants = new int[27];
        intConstants[0] = (79 + 1 - 78 + 128 ^ 90 + 87 - 159 + 150) & (1 + 61 - 15 + 118 ^ 132 + 21 - 70 + 60 ^ -StringDecoder7.A("", (byte) 116, 65).length());
        intConstants[1] = 0xE9 ^ 0x89 ^ (0xA0 ^ 0xB7);
        intConstants[2] = -StringDecoder7.E("", (byte) 116, 69).length();
        intConstants[3] = ~0xB00 & 0x1B00;
        intConstants[4] = (88 ^ 12) + (47 ^ 91) - (66 ^ 41) + (5 ^ 42);
        intConstants[5] = ~0x3278 & 0x40003278;
        intConstants[6] = -(~0x4A40 & 0x7FE6) & (~0x50 & 0x300035F5);
        intConstants[7] = (31 ^ 124) + (18 ^ 49) - -(35 ^ 47) + (66 ^ 72);
        intConstants[8] = StringDecoder7.F("", (byte) 116, 70).length();
        intConstants[9] = -(~0x3306 & 0x3F1F) & (~0x2085 & 0x6C9D);
        intConstants[10] = (217 ^ 174) + (141 ^ 147) - (82 ^ 124) + (95 ^ 120);
        intConstants[11] = ~0x5FFA & 0x20005FFA;
        intConstants[12] = -(~0x61 & 0x517F) & (~0x2002 & 0x739F);
        intConstants[13] = 9 ^ 14;
        intConstants[14] = ~0x4E43 & 0x60004E43;
        intConstants[15] = 226 ^ 184;
        intConstants[16] = ~0x6BCF & 0x38006BCF;
        intConstants[17] = 179 + 133 - 239 + 114;
        intConstants[18] = ~0xD24 & 0xED24;
        intConstants[19] = (250 ^ 143) + (8 + 25 - 0 + 96) - (27 + 67 - -24 + 90) + (89 + 40 - 78 + 116);
        intConstants[20] = 206 ^ 198;
        intConstants[21] = 46 ^ 75 ^ (23 ^ 74);
        intConstants[22] = StringDecoder7.B("", (byte) 116, 66).length();
        intConstants[23] = StringDecoder7.E("", (byte) 116, 69).length();
        intConstants[24] = 46 ^ 42;
        intConstants[25] = 57 ^ 44 ^ (86 ^ 70);
        intConstants[26] = 229 ^ 170 ^ (51 ^ 122);
    }

    // Bootstrap for the string call sites: binds them to the decrypting method
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class whose name and descriptor come from
            // StringDecoder7, then adapts it with asType to the requested site type. The result is
            // wrapped in a MutableCallSite, whose target can later be replaced.
            return new MutableCallSite(lookup.findStatic(InventorySnapshot.class, StringDecoder7.E("", (byte) 0, 69), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 0, 68), InventorySnapshot.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any failure, including a missing method or a type that asType cannot adapt, becomes
            // a RuntimeException whose message contains the site name and type, with the original
            // exception as its cause.
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.F("", (byte) 0, 70)).append(name).append(StringDecoder7.E("", (byte) 0, 69)).append(type.toString())), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is mixed with two constants before use; the same 64-bit constant is
        // XORed into seed in initEncryptedStrings.
        long derivedKey = key ^ 0x59L ^ 0xdf075fe87c07c1d8L;
        // Only an empty cache slot triggers the cipher work; later calls for the same index return
        // the stored string directly.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 76, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 76, 66));
            } catch (Exception e) {
                // A missing algorithm or transformation surfaces as an unchecked exception without
                // the original cause attached.
                throw new RuntimeException(StringDecoder7.B("", (byte) 76, 66));
            }
            "".length();
            if (StringDecoder7.A("", (byte) 76, 65).length() > StringDecoder7.F("", (byte) 76, 70).length()) {
                return null;
            }
            // Byte 0 is derivedKey shifted right by intConstants[21]. Each later byte j is first
            // shifted left by j times intConstants[20], which brings a different part of the long
            // into the same position before that right shift. DESKeySpec reads the first eight
            // bytes, so this array must be at least that long.
            byte[] keyBytes = new byte[intConstants[20]];
            keyBytes[intConstants[0]] = (byte) (int) (derivedKey >>> intConstants[21]);
            int j = intConstants[8];
            while (j < intConstants[20]) {
                keyBytes[j] = (byte) (int) (derivedKey << j * intConstants[20] >>> intConstants[21]);
                j++;
                "".length();
                if (StringDecoder7.C("", (byte) 76, 67).length() == 0) {
                    return null;
                }
            }
            // The IV is a new array of the same length as the key bytes; the cipher mode is
            // whatever intConstants[22] holds.
            cipher.init(intConstants[22], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[intConstants[20]]));
            // The entry is Base64-decoded, run through the cipher in one doFinal call and read as
            // UTF-8. A wrong key or a corrupt entry throws BadPaddingException or
            // IllegalBlockSizeException, which reach the caller and leave the slot null.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Writes five entries into the store: the whole contents array under one key, then each armor
     * piece in its own array, so every value goes through BukkitPlayers.serializeItems. Each key
     * is looked up immediately before its own putValue call.
     */
    final void save(AuthSession store) {
        store.putValue(lookupContentsKey(contentsKeyIndex, contentsKeyPartA ^ contentsKeyPartB), BukkitPlayers.serializeItems(contents));
        String helmetKey = lookupHelmetKey(helmetKeyIndex, helmetKeyPartA ^ helmetKeyPartB);
        // The helmet sits at helmetSlot in an array of helmetArraySize entries; the other slots
        // stay null.
        ItemStack[] helmetArray = new ItemStack[helmetArraySize];
        helmetArray[helmetSlot] = helmet;
        store.putValue(helmetKey, BukkitPlayers.serializeItems(helmetArray));
        String chestplateKey = lookupChestplateKey(chestplateKeyIndex, chestplateKeyMask);
        // This array has length 1, as set in the static initializer, so chestplateSlot has to
        // evaluate to 0 for the write to go through.
        ItemStack[] chestplateArray = new ItemStack[chestplateArraySize];
        chestplateArray[chestplateSlot] = chestplate;
        store.putValue(chestplateKey, BukkitPlayers.serializeItems(chestplateArray));
        String leggingsKey = lookupLeggingsKey(leggingsKeyIndex, leggingsKeyPartA ^ leggingsKeyPartB);
        ItemStack[] leggingsArray = new ItemStack[leggingsArraySize];
        leggingsArray[leggingsSlot] = leggings;
        store.putValue(leggingsKey, BukkitPlayers.serializeItems(leggingsArray));
        String bootsKey = lookupBootsKey(bootsKeyIndex, bootsKeyPartA ^ bootsKeyPartB);
        ItemStack[] bootsArray = new ItemStack[bootsArraySize];
        bootsArray[bootsSlot] = boots;
        store.putValue(bootsKey, BukkitPlayers.serializeItems(bootsArray));
    }

    /**
     * Overwrites the player's inventory with the snapshot, then calls updateInventory to resend
     * it. Returns true once every setter has run. Any exception is logged and turns into false,
     * and setters that ran before the failure keep their effect.
     */
    final boolean restore(Player player) {
        try {
            PlayerInventory inventory = player.getInventory();
            inventory.setContents(contents);
            inventory.setHelmet(helmet);
            inventory.setChestplate(chestplate);
            inventory.setLeggings(leggings);
            inventory.setBoots(boots);
            player.updateInventory();
        } catch (Exception e) {
            // The log text is prefix, then player name, then suffix, each piece fetched through
            // its own lookup; if one of those lookups throws here, that exception leaves restore
            // instead of false being returned.
            LoginLogger.logException(String.valueOf(new StringBuilder().append(lookupErrorPrefix(errorPrefixIndex, errorPrefixMask)).append(player.getName()).append(lookupErrorSuffix(errorSuffixIndex, errorSuffixPartA ^ errorSuffixPartB))), e);
            return false;
        }
        "".length();
        if (StringDecoder7.D("", (byte) 82, 68).length() == 0) {
            return true;
        }
        return true;
    }

    /**
     * Empties the main inventory, then sets each armor slot to null explicitly. Nothing is saved
     * here, so a caller that needs the items must call save or keep the snapshot beforehand.
     */
    final void clear(Player player) {
        PlayerInventory inventory = player.getInventory();
        inventory.clear();
        inventory.setHelmet(null);
        inventory.setChestplate(null);
        inventory.setLeggings(null);
        inventory.setBoots(null);
    }

    /**
     * Runs from the static initializer: sets seed, derives a key from it the same way
     * decryptString does, and prepares a cipher. It then fills encryptedStrings with
     * StringDecoder7 results through a step loop. Any Throwable is rethrown unchanged through
     * rethrow; during class initialization that makes InventorySnapshot fail to initialize.
     */
    static void initEncryptedStrings() {
        try {
            seed = -5033474985205487004L;
            long key = seed ^ 0xdf075fe87c07c1d8L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 94, 65));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 94, 70));
            byte[] keyBytes = new byte[intConstants[20]];
            keyBytes[intConstants[0]] = (byte) (int) (key >>> intConstants[21]);
            int k = intConstants[8];
            while (k < intConstants[20]) {
                keyBytes[k] = (byte) (int) (key << k * intConstants[20] >>> intConstants[21]);
                k++;
                "".length();
                if (((63 + 124 - 20 + 18 ^ 145 + 20 - 93 + 116) & (78 ^ 31 ^ (16 ^ 68) ^ -StringDecoder7.E("", (byte) 94, 69).length())) > StringDecoder7.D("", (byte) 94, 68).length()) {
                    return;
                }
            }
            cipher.init(intConstants[22], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[intConstants[20]]));
            // Step runs from intConstants[0] up to, but not including, intConstants[8]. Each case
            // writes into slots chosen by intConstants, and a later step overwrites slots an
            // earlier one filled, so the last step that runs decides the final entries.
            int count = intConstants[8];
            int step = intConstants[0];
            while (step < count) {
                switch (step) {
                    case 0: {
                        encryptedStrings[intConstants[0]] = StringDecoder7.B("", (byte) 94, 66);
                        encryptedStrings[intConstants[8]] = StringDecoder7.A("", (byte) 94, 65);
                        encryptedStrings[intConstants[22]] = StringDecoder7.F("", (byte) 94, 70);
                        encryptedStrings[intConstants[23]] = StringDecoder7.E("", (byte) 94, 69);
                        encryptedStrings[intConstants[24]] = StringDecoder7.C("", (byte) 94, 67);
                        encryptedStrings[intConstants[25]] = StringDecoder7.A("", (byte) 94, 65);
                        encryptedStrings[intConstants[26]] = StringDecoder7.D("", (byte) 94, 68);
                        "".length();
                        if (-StringDecoder7.B("", (byte) 94, 66).length() >= StringDecoder7.E("", (byte) 94, 69).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[intConstants[0]] = StringDecoder7.D("", (byte) 94, 68);
                        encryptedStrings[intConstants[8]] = StringDecoder7.E("", (byte) 94, 69);
                        encryptedStrings[intConstants[22]] = StringDecoder7.B("", (byte) 94, 66);
                        encryptedStrings[intConstants[23]] = StringDecoder7.C("", (byte) 94, 67);
                        encryptedStrings[intConstants[24]] = StringDecoder7.B("", (byte) 94, 66);
                        encryptedStrings[intConstants[25]] = StringDecoder7.D("", (byte) 94, 68);
                        encryptedStrings[intConstants[26]] = StringDecoder7.B("", (byte) 94, 66);
                        "".length();
                        if (-StringDecoder7.A("", (byte) 94, 65).length() >= 0) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedStrings[intConstants[0]] = StringDecoder7.F("", (byte) 94, 70);
                        "".length();
                        if (((24 ^ 10) & ~(119 ^ 101)) >= StringDecoder7.A("", (byte) 94, 65).length()) {
                            return;
                        }
                        break;
                    }
                    // Step 3 has no case of its own and, like any step above 4, goes to default
                    // and writes nothing.
                    case 4: {
                        encryptedStrings[intConstants[0]] = StringDecoder7.A("", (byte) 94, 65);
                        break;
                    }
                    default:
                        break;
                }
                step++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (-StringDecoder7.E("", (byte) 94, 69).length() >= 0) {
                return;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Throws any Throwable without wrapping it: the cast to T is erased at run time, so checked
     * exceptions get past the compiler's checks. No RuntimeException is ever returned; the return
     * type lets callers write throw rethrow(t) so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses CallLinkage cell 0. The first call builds a call site through bootstrapHandle and
     * CallLinkage.site and caches it. A LinkageError is cached too, so every later call rethrows
     * the same error instead of retrying. invokeExact requires the target type to be exactly (int,
     * long) String, the type that stringSiteType supplies and site verifies.
     */
    private static String lookupContentsKey(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                // keep uses compare-and-set, so when two threads link at once, both continue with
                // whichever linkage was stored first.
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything the target throws, checked or not, leaves unchanged through pass.
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Resolves a handle once into cell 1, which every lookup method shares. A reflective failure
     * is converted by CallLinkage.failure into the matching LinkageError and cached like any
     * other.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(InventorySnapshot.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same parameter and return types as bootstrap above; findStatic only matches a method with
     * exactly this type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every lookup site; site checks the linked target against it, and each invokeExact in
     * the lookup methods relies on an exact match.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking scheme as lookupContentsKey, on cell 2.
     */
    private static String lookupHelmetKey(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme as lookupContentsKey, on cell 3.
     */
    private static String lookupChestplateKey(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme as lookupContentsKey, on cell 4.
     */
    private static String lookupLeggingsKey(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme as lookupContentsKey, on cell 5.
     */
    private static String lookupBootsKey(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme as lookupContentsKey, on cell 6.
     */
    private static String lookupErrorSuffix(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same linking scheme as lookupContentsKey, on cell 7.
     */
    private static String lookupErrorPrefix(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Holds the outcome of one linking attempt, either a value or a LinkageError, in a fixed table
     * of eight cells indexed by the methods above.
     */
    private static final class CallLinkage {
        /**
         * Slots start null; once keep has filled a slot it never changes, because keep only writes
         * into an empty slot.
         */
        static final AtomicReferenceArray<CallLinkage> cells;

        static {
            cells = new AtomicReferenceArray<CallLinkage>(8);
        }

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet fails when another thread stored first, and the read that follows then
            // returns that earlier linkage instead of the new one.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails the same way each time;
         * otherwise it returns the value, which callers cast.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals arguments[2]; for example, a target typed (int, long) Object is
         * rejected with WrongMethodTypeException. Errors pass through as they are, and any other
         * Throwable, including those two checks, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters and starts with a Lookup, then
         * invokes it. The result is cast through an identity handle of the class in arguments[2],
         * so a result of the wrong class fails there. Failures are handled as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException become IllegalAccessError,
         * NoSuchMethodError and NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError, each keeping the message.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                e2 = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                e2 = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                e2 = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the exception's own cause when it has one, else the exception itself,
            // so the reflective detail stays attached.
            e2.initCause(e.getCause() == null ? e : e.getCause());
            return e2;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the lookup methods for anything
         * their call-site target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
