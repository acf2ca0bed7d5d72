/*
 * Builds Bukkit item stacks from builder fields, and makes player-head items whose profile texture
 * comes from a caller-supplied value. Class loading first fills the constants table, then splits
 * the encodedParts out of the class's recorded source file name, then decrypts them into
 * decryptedStrings; the skull placeholder and the reflective profile field are set up only after
 * that. Nearly every index, label and algorithm name in later methods is read from these two
 * static arrays, so any change to them must keep the same slots. build() writes the collected
 * fields onto one ItemStack, and getSkull clones the shared placeholder.
 */
package com.prisarel.login;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.prisarel.ncore.plugin.bukkit.reflection.Reflection;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public final class ItemBuilder {

    /**
     * Target stack; when null, build() creates one from material, and addEnchantment needs it set
     * beforehand through the ItemStack constructor or setItem.
     */
    ItemStack item;
    /**
     * Whatever is stored here is replaced by the stack's own meta each time build() runs.
     */
    ItemMeta meta;

    Material material;
    int amount, durability;
    String displayName;
    List<String> lore;

    /**
     * Shared skull template, created once in the static block; it stays null if no skull material
     * was found or setup failed before it was assigned.
     */
    static ItemStack placeholder;
    /**
     * Reflective handle on the profile field of the meta class that getSkull writes a GameProfile
     * into.
     */
    static Field profileField;

    /**
     * Indexed only through constants slots, never by literal indices.
     */
    static String[] decryptedStrings;
    /**
     * Needed only while decryptStrings runs, and cleared afterwards.
     */
    static String[] encodedParts;
    static int[] constants;

    public ItemBuilder() {
    }

    public ItemBuilder(@NonNull Material material) {
        this.material = material;
    }

    public ItemBuilder(@NonNull ItemStack item) {
        this.item = item;
    }

    static {
        // Order matters: the other two steps index constants, and decryptStrings reads the
        // encodedParts that loadEncodedParts fills.
        initConstants();
        loadEncodedParts();
        decryptStrings();
        // The labelled block lets any failure during skull setup end the initializer quietly,
        // leaving placeholder and profileField as they were when the error hit.
        init: {
            try {
                String[] fallbacks = new String[constants[1]];
                fallbacks[constants[0]] = decryptedStrings[constants[16]];
                // Looks up the skull material by a primary name with one fallback name; a null
                // result skips all skull setup, so getSkull returns glass.
                Material skullMaterial = OnlinePlayers.findMaterial(decryptedStrings[constants[15]], fallbacks);
                if (skullMaterial != null) {
                    placeholder = new ItemStack(skullMaterial);
                    placeholder.setDurability((short) constants[3]);
                    // The field is looked up on a class resolved by Reflection.getOBC and opened
                    // for access; if this step throws after placeholder exists, profileField stays
                    // null and getSkull's reflective set fails into its catch, returning the
                    // placeholder.
                    profileField = Reflection.getOBC(decryptedStrings[constants[17]])
                            .getDeclaredField(decryptedStrings[constants[18]]);
                    profileField.setAccessible(constants[1] != 0);
                }
            } catch (Throwable ignored) {
                break init;
            }
            GuardStrings.decipher("", (byte) 107, 69).length();
        }
    }

    public ItemBuilder setItem(ItemStack item) {
        this.item = item;
        return this;
    }

    public ItemBuilder setDisplayName(String name) {
        this.displayName = name;
        return this;
    }

    public ItemBuilder setLore(List<String> list) {
        this.lore = list;
        return this;
    }

    public ItemBuilder setMaterial(Material material) {
        this.material = material;
        return this;
    }

    public ItemBuilder setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    public ItemBuilder setDurability(int durability) {
        this.durability = durability;
        return this;
    }

    public ItemBuilder setMeta(ItemMeta meta)  {
        this.meta = meta;
        return this;
    }

    /**
     * Writes straight to item with no level limit, unlike the setters, which only record values
     * until build().
     */
    public ItemBuilder addEnchantment(Enchantment enchantment, int enchantSlot) {
        item.addUnsafeEnchantment(enchantment, enchantSlot);
        return this;
    }

    public ItemStack getItem() {
        return item;
    }

    public Material getMaterial() {
        return material;
    }

    public int getDurability() {
        return durability;
    }

    public int getAmount() {
        return amount;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getLore() {
        return lore;
    }

    public ItemMeta getMeta() {
        return meta;
    }

    /**
     * Returns glass when no placeholder exists, and the shared placeholder itself, not a copy, for
     * null or empty input, so callers must not modify that result.
     */
    public ItemStack getSkull(String value) {
        if (placeholder == null) {
            return new ItemStack(Material.GLASS);
        }

        if (value == null || value.isEmpty()) {
            return placeholder;
        } else {
            try {
                // Clones so the texture and name are set on a fresh stack, leaving the shared
                // template untouched.
                ItemStack item = placeholder.clone();
                SkullMeta meta = (SkullMeta) item.getItemMeta();
                if (meta == null) {
                    return placeholder;
                }

                // Name and lore are applied as stored; unlike build(), lore is not passed through
                // colorize here.
                meta.setDisplayName(displayName);
                meta.setLore(lore);

                // A random UUID gives each generated head its own profile; the texture is the only
                // property put on it.
                GameProfile profile = new GameProfile(UUID.randomUUID(), null);
                Object[] formatArgs = new Object[constants[1]];
                formatArgs[constants[0]] = value;
                // The property value is the Base64 encoding of a format template with value as its
                // single argument.
                profile.getProperties().put(decryptedStrings[constants[2]], new Property(decryptedStrings[constants[3]],
                        MessageFormatter.encodeBase64String(String.format(decryptedStrings[constants[4]], formatArgs))));
                // Sets the profile through reflection, because the field is written directly
                // rather than through a SkullMeta method.
                profileField.set(meta, profile);

                item.setItemMeta(meta);
                return item;
            } catch (Exception e) {
                // Any failure is logged with the input value, and the method then falls through to
                // return the placeholder.
                MessageLogger2.logSevere(decryptedStrings[constants[5]] + value);
            }
        }

        return placeholder;
    }

    /**
     * Reuses the existing stack when item is set, so repeated calls modify the same object and
     * return it.
     */
    public ItemStack build() {
        if (item == null) {
            item = new ItemStack(material);
        }

        // Always applied, so an unset durability writes 0 onto a supplied stack.
        item.setDurability((short) durability);

        // Zero or negative amounts leave the stack's current amount unchanged; for example, amount
        // 0 on a new stack keeps its default size.
        if (amount > 0) {
            item.setAmount(amount);
        }

        meta = item.getItemMeta();
        // Builds a one-element flag array through constants slots, so attributes are hidden on
        // every built item.
        ItemFlag[] flags = new ItemFlag[constants[1]];
        flags[constants[0]] = ItemFlag.HIDE_ATTRIBUTES;
        meta.addItemFlags(flags);

        if (displayName != null) {
            meta.setDisplayName(displayName);
        }

        if (lore != null) {
            // Colorizes the caller's list in place, so the list passed to setLore is itself
            // changed.
            lore.replaceAll(ItemBuilder::colorize);
            meta.setLore(lore);
        }

        if (meta != null) {
            item.setItemMeta(meta);
        }

        return item;
    }

    /**
     * Replaces the alternate code character taken from constants with Bukkit's color prefix
     * wherever it comes before a valid code character.
     */
    static String colorize(String string) {
        return ChatColor.translateAlternateColorCodes((char) constants[14], string);
    }

    @Override
    public String toString() {
        // Labels come from decryptedStrings, in the same order as the getters they surround.
        return decryptedStrings[constants[6]]
                + getItem()
                + decryptedStrings[constants[7]]
                + getMeta()
                + decryptedStrings[constants[8]]
                + getMaterial()
                + decryptedStrings[constants[9]]
                + getDisplayName()
                + decryptedStrings[constants[10]]
                + getAmount()
                + decryptedStrings[constants[11]]
                + getDurability()
                + decryptedStrings[constants[12]]
                + getLore()
                + decryptedStrings[constants[13]];
    }

    // The encoded parts are carried in the source file name recorded for this class.
    static void loadEncodedParts() {
        // Reads the file name from the first frame of a fresh exception's stack trace, that is,
        // this method's own frame.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // Keeps the text after the start delimiter and before the last end delimiter, then splits
        // it, so the slot order in encodedParts follows the order in the name.
        encodedParts = fileName.substring(fileName.indexOf(StartDelimiter.decode("", (byte) 123, 67)) + constants[1],
                fileName.lastIndexOf(EndDelimiter.decode("", (byte) 123, 67)))
                .split(SplitDelimiter.decode("", (byte) 123, 67));
    }

    /**
     * Each slot takes a cipher text, a key string and its own seed; the first slots read pairs
     * from encodedParts, and the remaining ones take both strings from helper classes.
     * encodedParts index constants[14] is not read, and decryptedStrings slot constants[14] is
     * left unset.
     */
    static void decryptStrings() {
        decryptedStrings = new String[constants[19]];
        decryptedStrings[constants[0]] = decryptAes(encodedParts[constants[0]], encodedParts[constants[1]], 6708157372817889232L);
        decryptedStrings[constants[1]] = decryptWithClassName(encodedParts[constants[2]], encodedParts[constants[3]], -7292453166563994816L);
        decryptedStrings[constants[2]] = decryptAes(encodedParts[constants[4]], encodedParts[constants[5]], -2657405373863801032L);
        decryptedStrings[constants[3]] = decryptWithClassName(encodedParts[constants[6]], encodedParts[constants[7]], 4496168466293209574L);
        decryptedStrings[constants[4]] = decryptAes(encodedParts[constants[8]], encodedParts[constants[9]], -2867202983637459124L);
        decryptedStrings[constants[5]] = decryptAes(encodedParts[constants[10]], encodedParts[constants[11]], 2929759259850967460L);
        decryptedStrings[constants[6]] = decryptAes(encodedParts[constants[12]], encodedParts[constants[13]], 3046331340499980484L);
        decryptedStrings[constants[7]] = decryptAes(encodedParts[constants[15]], encodedParts[constants[16]], 4479895537320456971L);
        decryptedStrings[constants[8]] = decryptAes(encodedParts[constants[17]], encodedParts[constants[18]], -7421592905896900135L);
        decryptedStrings[constants[9]] = decryptAes(CipherTextStore.decode("", (byte) 98, 67),
                KeyTextStore.decode("", (byte) 98, 67), 1576373579014994829L);
        decryptedStrings[constants[10]] = decryptAes(EncodedTextStore.decode("", (byte) 98, 67),
                SaltTextStore.unscramble("", (byte) 98, 68), -5082320456096733100L);
        decryptedStrings[constants[11]] = decryptAes(SecretTextStore.restore("", (byte) 98, 71),
                PassphraseStore.decipher("", (byte) 98, 69), 6722917301616859692L);
        decryptedStrings[constants[12]] = decryptAes(ConstantStrings.restore("", (byte) 98, 71),
                CipherKeyStore.decode("", (byte) 98, 67), -5020926340339255201L);
        decryptedStrings[constants[13]] = decryptAes(PayloadStore.restore("", (byte) 98, 71),
                KeyTextStore.unshift("", (byte) 98, 70), -7591255052708013988L);
        decryptedStrings[constants[15]] = decryptAes(FragmentStore.unmask("", (byte) 98, 65),
                SaltTextStore.decode("", (byte) 98, 67), -5742361419924459088L);
        decryptedStrings[constants[16]] = decryptAes(BlockStore.restore("", (byte) 98, 71),
                ChunkStore.unmask("", (byte) 98, 65), -6949180915374642484L);
        decryptedStrings[constants[17]] = decryptWithClassName(SecretTextStore.decipher("", (byte) 98, 69),
                SplitDelimiter.decipher("", (byte) 98, 69), -8149363865001697593L);
        decryptedStrings[constants[18]] = decryptWithClassName(SegmentStore.decode("", (byte) 98, 67),
                GuardStrings.unshift("", (byte) 98, 70), -2597645445899460274L);
        // Drops the raw parts once every slot has been decrypted.
        encodedParts = null;
    }

    /**
     * Fills a fixed table of 38 ints from XOR and arithmetic expressions and from the lengths of
     * helper-returned strings; in the mixed lines, + and - bind tighter than ^, so both sums are
     * computed before they are XORed.
     */
    static void initConstants() {
        constants = new int[38];
        constants[0] = (0x14 ^ 0x56 ^ (0xf0 ^ 0x8a)) & (0x9b ^ 0xa6 ^ (0x26 ^ 0x23)
                ^ -MaskStrings.decipher("", (byte) 34, 69).length());
        constants[1] = UnitStrings.unmask("", (byte) 34, 65).length();
        constants[2] = ConstantStrings.decode("", (byte) 34, 67).length();
        constants[3] = SizeStrings.decipher("", (byte) 34, 69).length();
        constants[4] = 0x4a ^ 0x66 ^ (0x2b ^ 3);
        constants[5] = 0xa6 ^ 0xb6 ^ (0x8e ^ 0x9b);
        constants[6] = 0x4a ^ 0x4c;
        constants[7] = 0xd ^ 0x52 ^ (0xca ^ 0x92);
        constants[8] = 0x7d ^ 0x75;
        constants[9] = 0x86 ^ 0x8f;
        constants[10] = 116 + 113 - 223 + 141 ^ 8 + 121 - -11 + 13;
        constants[11] = 0xf ^ 4;
        constants[12] = 0x70 ^ 0x7c;
        constants[13] = 0x19 ^ 0x14;
        constants[14] = ConstantStrings.unshift("", (byte) 34, 70).length() ^ (3 ^ 0x27);
        constants[15] = 0x95 ^ 0xbb ^ (0x92 ^ 0xb2);
        constants[16] = 57 + 73 - 114 + 184 ^ 166 + 173 - 258 + 118;
        constants[17] = 72 + 139 - 121 + 56 ^ 128 + 91 - 158 + 69;
        constants[18] = 37 + 11 - -36 + 48 ^ 96 + 64 - 119 + 108;
        constants[19] = 0x3e ^ 0x2c;
        constants[20] = 9 ^ 0x60;
        constants[21] = 0xc8 ^ 0xbf;
        constants[22] = 184 + 95 - 139 + 74 ^ 77 + 87 - 96 + 108;
        constants[23] = 0xd6 ^ 0xa3 ^ (0x2f ^ 0x1e);
        constants[24] = 54 + 3 - -62 + 13 ^ 135 + 169 - 178 + 51;
        constants[25] = 0xd ^ 0x7e;
        constants[26] = 0xd7 ^ 0xbf;
        constants[27] = 0x6a ^ 0x4b ^ (0xf7 ^ 0x9b);
        constants[28] = 0 ^ 0x43 ^ (0xbc ^ 0x93);
        constants[29] = 0x2f ^ 0x7a ^ (0xa9 ^ 0xbe);
        constants[30] = 133 + 87 - 131 + 83 ^ 137 + 43 - -2 + 13;
        constants[31] = 0x9b ^ 0xb3 ^ (0x24 ^ 0x3e);
        constants[32] = 4 ^ 0x3d;
        constants[33] = 1 + 32 - -54 + 43 ^ 137 + 5 - 54 + 93;
        constants[34] = -OffsetStrings.decipher("", (byte) 34, 69).length();
        constants[35] = 0xb1 ^ 0x8d;
        constants[36] = 0x4c ^ 0x1f;
        constants[37] = 0x18 ^ 0x5d;
    }

    // Decrypts with a key derived from the calling class name, the seed and the given key.
    public static String decryptWithClassName(String encoded, String key, long seed) {
        try {
            // Takes the class name from a frame a fixed number of levels up the current thread's
            // stack, so the result depends on where this method is called from.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
            String className = caller.getClassName();
            long keySeed = seed;
            int lengthMod = encoded.length() % constants[5];
            String hashSource;
            if (className != null) {
                hashSource = className;
                if (CheckStrings.unshift("", (byte) 81, 70).length()
                        <= ((0xba ^ 0xa2) & ~(0x8a ^ 0x92))) {
                    return null;
                }
            } else {
                hashSource = "";
            }
            // Because + binds tighter than ^, the seed is XORed with the sum of the length
            // remainder and the class name's hash.
            long mixedSeed = seed ^ lengthMod + hashSource.hashCode();

            char[] decoded = new char[encoded.length()];
            int index = constants[34];
            // The index is incremented before use, so the first character is XORed with the
            // starting value plus one, then with the mixed seed, truncated to a char.
            for (char character : encoded.toCharArray()) {
                index++;
                decoded[index] = (char) (int) (character ^ index ^ mixedSeed);
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] digestName = new byte[constants[3]];
            digestName[constants[1]] = (byte) constants[23];
            digestName[constants[2]] = (byte) constants[24];
            new String(digestName, charset);
            String decodedText = new String(decoded);
            digestName[constants[0]] = (byte) constants[27];
            // The digest name is assembled byte by byte from constants; the earlier String built
            // from the half-filled array is discarded.
            String digestAlgorithm = new String(digestName, charset);
            byte[] cipherName = new byte[constants[3]];
            cipherName[constants[2]] = (byte) constants[36];
            cipherName[constants[0]] = (byte) constants[23];
            cipherName[constants[1]] = (byte) constants[37];
            String cipherAlgorithm = new String(cipherName, charset);
            // The key is the digest of the seed's decimal text followed by key, cut to a length
            // taken from constants, under a cipher name also assembled from constants.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest((keySeed + key).getBytes(charset)), constants[8]), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[2], keySpec);
            // The XOR-decoded text is treated as Base64 and decrypted; any exception prints its
            // trace and yields null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(decodedText.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Strips the framing around the payload, then decrypts it with a key derived from the seed and the given key.
    public static String decryptAes(String encoded, String key, long seed) {
        try {
            byte[] cipherName = new byte[constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherName[constants[5]] = (byte) constants[20];
            cipherName[constants[3]] = (byte) constants[21];
            byte[] digestName = new byte[constants[3]];
            cipherName[constants[4]] = (byte) constants[22];
            digestName[constants[1]] = (byte) constants[23];
            digestName[constants[2]] = (byte) constants[24];
            cipherName[constants[6]] = (byte) constants[25];
            cipherName[constants[7]] = (byte) constants[26];
            new String(digestName, charset);
            digestName[constants[0]] = (byte) constants[27];
            String digestAlgorithm = new String(digestName, charset);
            cipherName[constants[1]] = (byte) constants[28];
            cipherName[constants[0]] = (byte) constants[29];
            cipherName[constants[2]] = (byte) constants[30];
            String cipherAlgorithm = new String(cipherName, charset);
            // Unlike decryptWithClassName, the full digest is used as the key, and no class name
            // or per-character XOR is involved.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest((seed + key).getBytes(charset)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[2], keySpec);

            String text = encoded;
            int length = encoded.length();
            char[] digits = new char[constants[2]];
            digits[constants[0]] = (char) constants[31];
            digits[constants[1]] = (char) constants[32];
            String number = new String(digits);
            int offset = constants[33];
            int wide;
            // A marker character picked out of encoded is compared with a computed char to decide
            // whether the trailing number has wideLength digits or one fewer.
            if (text.charAt(length + length * constants[34])
                    == (char) (constants[35] / (Integer.parseInt(number) + constants[1]) * constants[10] + constants[9]) + offset) {
                wide = constants[1];
                if (EndDelimiter.restore("", (byte) 109, 71).length()
                        == -GuardStrings.decipher("", (byte) 109, 69).length()) {
                    return null;
                }
            } else {
                wide = constants[0];
            }

            int wideLength = constants[2];
            int narrowLength = wideLength - constants[1];
            int suffixLength;
            if (wide != 0) {
                suffixLength = wideLength;
                if (CheckStrings.restore("", (byte) 109, 71).length() <= 0) {
                    return null;
                }
            } else {
                suffixLength = narrowLength;
            }
            // The trailing digits give how many leading characters to discard; if they parse to 7,
            // the first seven are dropped.
            int start = Integer.parseInt(text.substring(text.length() - suffixLength));
            text = text.substring(start);

            // From the cut text, the leading constants[1] characters and the trailing digits are
            // removed; the rest is Base64-decoded and decrypted.
            byte[] payload = text.substring(constants[1], text.length() - suffixLength).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
