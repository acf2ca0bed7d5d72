/*
 * Builds Bukkit item stacks through a mutable fluent builder, and also builds skull items that
 * carry a texture URL. At class load, a static block fills a table of small integers used as
 * indices, splits encoded parts out of the recorded source file name, and decrypts the string
 * constants into a table. It then prepares a template stack and a reflective field on a platform
 * skull meta class. Setters only record values; build() applies them to one stored stack.
 * createSkull clones the template, attaches a game profile with a texture property and writes it
 * through the reflective field.
 */
package com.prisarel.login;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;
import com.prisarel.ncore.plugin.bukkit.reflection.Reflection;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public final class ItemBuilder {

    /**
     * Every lookup into strings and encodedParts goes through this table, so initConstants must
     * run before anything else reads either array.
     */
    private static int[] intConstants;
    /**
     * Holds the decrypted constants in 16 slots. A slot is null wherever its decrypt call failed.
     */
    private static String[] strings;
    /**
     * Only valid during class initialization, because initStrings sets it back to null when it is
     * done.
     */
    private static String[] encodedParts;
    /**
     * Stays null if the lookup in the static block fails. createSkull's set call then throws, and
     * its catch handles that.
     */
    private static Field skullProfileField;
    /**
     * The template for createSkull. While this is null, createSkull returns glass.
     */
    private static ItemStack baseStack;

    static {
        // The order is required: initStrings indexes encodedParts through intConstants. A failure
        // in these three calls is outside the try, so class initialization fails.
        initConstants();
        loadEncodedParts();
        initStrings();
        try {
            // The material name comes from strings[12], and strings[13] is passed as the
            // single-element second argument.
            Material material = ServerUtils.getMaterial(
                    strings[intConstants[13]],
                    new String[] {strings[intConstants[14]]}
            );
            if (isNotNull(material)) {
                baseStack = new ItemStack(material);
                // Index 3 holds 3, so the template's durability is 3.
                baseStack.setDurability((short) intConstants[3]);
                skullProfileField = Reflection.getOBC(strings[intConstants[15]])
                        .getDeclaredField(strings[intConstants[16]]);
                // intConstants[0] is 1, so this passes true.
                skullProfileField.setAccessible(isNotZero(intConstants[0]));
            }
        } catch (Throwable ignored) {
        }
    }

    private ItemStack itemStack;
    private Material material;
    private String displayName;
    private List<String> lore;
    /**
     * An amount of 0 (the default) makes build keep the stack's own amount. durability is written
     * by build even when it is 0.
     */
    private int amount, durability;
    private ItemMeta meta;

    public ItemBuilder() {
    }

    public ItemBuilder(Material material) {
        this.material = material;
    }

    public ItemBuilder(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public ItemBuilder setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
        return this;
    }

    public Material getMaterial() {
        return material;
    }

    public ItemBuilder setMaterial(Material material) {
        this.material = material;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ItemBuilder setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public List<String> getLore() {
        return lore;
    }

    public ItemBuilder setLore(List<String> lore) {
        this.lore = lore;
        return this;
    }

    public int getAmount() {
        return amount;
    }

    public ItemBuilder setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    public int getDurability() {
        return durability;
    }

    public ItemBuilder setDurability(int durability) {
        this.durability = durability;
        return this;
    }

    /**
     * Creates the stored stack from material on first use, and build then reuses it. The unsafe
     * variant ignores Bukkit's level limits.
     */
    public ItemBuilder addEnchantment(Enchantment enchantment, int level) {
        if (isNull(itemStack)) {
            itemStack = new ItemStack(material);
        }
        itemStack.addUnsafeEnchantment(enchantment, level);
        return this;
    }

    public ItemMeta getMeta() {
        return meta;
    }

    public ItemBuilder setMeta(ItemMeta meta) {
        this.meta = meta;
        return this;
    }

    /**
     * Mutates and returns the same stored stack on every call, so repeated builds act on one
     * object.
     */
    public ItemStack build() {
        if (isNull(itemStack)) {
            itemStack = new ItemStack(material);
        }
        // Always overwrites the durability, even that of a stack passed to the constructor.
        itemStack.setDurability((short) durability);
        if (isPositive(amount)) {
            itemStack.setAmount(amount);
        }
        if (isNull(meta)) {
            // The stack's meta is used when none was set. It is cached in the field, so later
            // builds reuse it.
            meta = itemStack.getItemMeta();
        }
        if (isNull(meta)) {
            return itemStack;
        }
        // Attribute tooltips are hidden on every built item that has meta.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        if (isNotNull(displayName)) {
            meta.setDisplayName(displayName);
        }
        if (isNotNull(lore)) {
            // Rewrites the caller's list in place, so an immutable list throws here. Code 38 is
            // the '&' character, so "&a" becomes a color code.
            lore.replaceAll(line -> ChatColor.translateAlternateColorCodes((char) intConstants[12], line));
            meta.setLore(lore);
        }
        if (isNotNull(meta)) {
            itemStack.setItemMeta(meta);
        }
        return itemStack;
    }

    /**
     * Returns glass when static setup failed. Returns a copy of the shared template on a null or
     * empty URL and on any failure.
     */
    public ItemStack createSkull(String textureUrl) {
        // Static setup failed, so there is no template to clone.
        if (isNull(baseStack)) {
            return new ItemStack(Material.GLASS);
        }
        if (isNull(textureUrl) || textureUrl.isEmpty()) {
            return baseStack.clone();
        }
        try {
            ItemStack skullStack = baseStack.clone();
            SkullMeta skullMeta = (SkullMeta) skullStack.getItemMeta();
            if (isNull(skullMeta)) {
                return baseStack.clone();
            }
            // The builder's name and lore are copied unchanged here, without the color translation
            // that build applies.
            skullMeta.setDisplayName(displayName);
            skullMeta.setLore(lore);
            // Each call makes a profile with a fresh random UUID and a null name.
            GameProfile profile = new GameProfile(UUID.randomUUID(), null);
            PropertyMap properties = profile.getProperties();
            // The map key is strings[0] and the property name is strings[1]. The value is the URL
            // formatted through the template strings[2], then Base64-encoded.
            properties.put(
                    strings[intConstants[1]],
                    new Property(
                            strings[intConstants[0]],
                            StringCrypto2.encodeBase64(String.format(strings[intConstants[2]], textureUrl))
                    )
            );
            // Writes the profile straight into the meta's private field. A null field throws here
            // and falls into the catch.
            skullProfileField.set(skullMeta, profile);
            skullStack.setItemMeta(skullMeta);
            return skullStack;
        } catch (Exception ignored) {
            // Logs strings[3] followed by the URL, then falls back to a plain template copy.
            ErrorLogger.logFine(strings[intConstants[3]] + textureUrl);
            return baseStack.clone();
        }
    }

    @Override
    public String toString() {
        // strings[4] through strings[11] supply the fixed text between the field values.
        return strings[intConstants[4]] + getItemStack() + strings[intConstants[5]] + getMeta() + strings[intConstants[6]] + getMaterial() + strings[intConstants[7]] + getDisplayName() + strings[intConstants[8]] + getAmount() + strings[intConstants[9]] + getDurability() + strings[intConstants[10]] + getLore() + strings[intConstants[11]];
    }

    private static boolean isNull(Object target) {
        return target == null;
    }

    private static boolean isNotNull(Object target) {
        return target != null;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isNotZero(int value) {
        return value != 0;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    /**
     * Slots 0–5 take their ciphertext, salt and key from consecutive triples of encodedParts (slot
     * 0 from parts 0–2, slot 4 from parts 12–14). Slot 6 needs part 18, so fewer than 19 parts
     * throws and class loading fails.
     */
    private static void initStrings() {
        strings = new String[intConstants[17]];
        strings[intConstants[1]] = decryptLegacy(encodedParts[intConstants[1]], encodedParts[intConstants[0]], encodedParts[intConstants[2]]);
        strings[intConstants[0]] = decryptLegacy(encodedParts[intConstants[3]], encodedParts[intConstants[4]], encodedParts[intConstants[5]]);
        strings[intConstants[2]] = decrypt(encodedParts[intConstants[6]], encodedParts[intConstants[7]], encodedParts[intConstants[8]]);
        strings[intConstants[3]] = decryptLegacy(encodedParts[intConstants[9]], encodedParts[intConstants[10]], encodedParts[intConstants[11]]);
        strings[intConstants[4]] = decrypt(encodedParts[intConstants[13]], encodedParts[intConstants[14]], encodedParts[intConstants[15]]);
        strings[intConstants[5]] = decryptLegacy(encodedParts[intConstants[16]], encodedParts[intConstants[17]], encodedParts[intConstants[18]]);
        strings[intConstants[6]] = decryptLegacy(encodedParts[intConstants[19]], "BfTbm", "ZTk0MDludWxsZTk0MDk=");
        strings[intConstants[7]] = decryptLegacy("PRISAREL_OBF:Uxg+1TJqrprnEUV+3mwi+w==", "rglFM", "OGNmODVudWxsOGNmODU=");
        strings[intConstants[8]] = decrypt("PRISAREL_OBF:FbiPygOvRlvkT7INPgSf6zx1w==2", "CHDgB", "M2I2NTdudWxsM2I2NTc=");
        strings[intConstants[9]] = decrypt("PRISAREL_OBF:TJPLVXoLZCyJAEH78cvMyY4ne1pFslMSGyEPQ==14", "tQzXA", "YWIwN2NudWxsYWIwN2M=");
        strings[intConstants[10]] = decrypt("PRISAREL_OBF:FRq+M8v2oyXERo=2", "RoOzi", "NTdkNDJudWxsNTdkNDI=");
        strings[intConstants[11]] = decryptLegacy("PRISAREL_OBF:TXluxJsoNh8=", "gvTRF", "MWNhZWFudWxsMWNhZWE=");
        strings[intConstants[13]] = decrypt("PRISAREL_OBF:TPqVJRXCTJgy3/TBmBRdFTu/Dtmvo0Ijow==11", "ylzjR", "ZmJlMDBudWxsZmJlMDA=");
        strings[intConstants[14]] = decryptLegacy("PRISAREL_OBF:/TjM9w+YadCxtTPm8wQ6iULfBeISGNsT", "ihbTI", "NWQ5NjdudWxsNWQ5Njc=");
        strings[intConstants[15]] = decrypt("PRISAREL_OBF:TPbumqmViAZZdo/IvkOoSc94WhFPfNSlmlQBHFU0st7QJ2z5iVBF8RoOo=13", "vlnFv", "YTVlYzRudWxsYTVlYzQ=");
        strings[intConstants[16]] = decryptLegacy("PRISAREL_OBF:ZE9zcxUjJCI=", "RgUQT", "YzFjNTFudWxsYzFjNTE=");
        // Releases the parts once every slot has been decrypted.
        encodedParts = null;
    }

    /**
     * Entries 0 and 1 are swapped (holding 1 and 0), entry 12 holds 38, and entries 13–19 hold
     * 12–18. Index 12 is never used as a strings index.
     */
    private static void initConstants() {
        intConstants = new int[20];
        intConstants[0] = 1;
        intConstants[1] = 0;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
        intConstants[11] = 11;
        intConstants[12] = 38;
        intConstants[13] = 12;
        intConstants[14] = 13;
        intConstants[15] = 14;
        intConstants[16] = 15;
        intConstants[17] = 16;
        intConstants[18] = 17;
        intConstants[19] = 18;
    }

    // The encoded parts are read from the source file name recorded in the stack trace.
    private static void loadEncodedParts() {
        // Frame 0 of a fresh exception is this method, so this reads the file name recorded for
        // this class. A null name throws here.
        String className = new Exception().getStackTrace()[intConstants[1]].getFileName();
        // Takes the text between the first "ä" and the last "ü", then splits it on "ö". If "ü" is
        // missing, lastIndexOf gives -1 and substring throws.
        String[] split = className.substring(className.indexOf("ä") + intConstants[0], className.lastIndexOf("ü"))
                .split("ö");
        encodedParts = split;
    }

    // Decrypts an embedded string with a key derived from the given key and salt parts.
    public static String decrypt(String str, String s1, Object obj) {
        // The key is the digest of the key argument's string form followed by the salt. Mode 2 is
        // Cipher.DECRYPT_MODE.
        try {
            // The parent of an empty path is null, so the directory built below resolves against
            // the working directory.
            File file = new File("").getParentFile();
            String s3 = new String(Base64.getDecoder()
                    .decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String keyValue = new String(Base64.getDecoder()
                    .decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest
                    .getInstance(s3)
                    .digest((String.valueOf(obj) + s1).getBytes(StandardCharsets.UTF_8)), keyValue);
            Cipher cipher = Cipher.getInstance(keyValue);
            cipher.init(intConstants[2], keySpec);
            // Only the part after the colon is processed further.
            String s5 = str.split("\\:")[intConstants[0]];
            file = new File(file, new String(Base64.getDecoder()
                    .decode("cGx1Z2lucw==".getBytes())));
            // The last two characters hold the start offset when the payload starts with "T",
            // otherwise the last one. For a payload ending in "3" without a leading "T", decoding
            // starts at offset 3.
            int e = s5.startsWith("T") ? intConstants[2] : intConstants[0];
            int codeValue = Integer.parseInt(s5.substring(s5.length() - e));
            double v = 25.6737373474;
            if (file.exists()) {
                // The directory-present branch skips one more character and drops the offset
                // digits before Base64-decoding.
                String replace = s5.substring(codeValue);
                int k = intConstants[0];
                int length = replace.length();
                byte[] bytes = replace.substring(
                        k, length - (s5.startsWith("T") ? intConstants[2] : intConstants[0])
                ).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            }
            int l = intConstants[1];
            // 3 ^ 4 is 7, so "7" is appended. The tail trimmed is then 4 characters without a
            // leading "T" and 8 with one.
            String v4 = s5.substring(codeValue) + (3 ^ intConstants[4]);
            int length = v4.length();
            byte[] a = v4.substring(
                    l, length - (isZero(s5.startsWith("T") ? 1 : 0) ? intConstants[4] : intConstants[8])
            ).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(a)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Returns null on any failure, which leaves a null slot in strings.
            e.printStackTrace();
            return null;
        }
    }

    // Decrypts an embedded string with a DES key derived from the given key and salt parts.
    public static String decryptLegacy(final String string, String salt, final Object key) {
        try {
            final File file = new File("").getParentFile();
            final String algo1 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String algo2 = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // Only the first 8 bytes of the digest form the key.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algo1).digest((String.valueOf(key) + salt).getBytes(StandardCharsets.UTF_8)), intConstants[8]), algo2);
            final File file2 = new File(file, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final Cipher instance = Cipher.getInstance(algo2);
            instance.init(intConstants[2], keySpec);
            // The payload after the colon is Base64-decoded with no offset handling. When the
            // directory is absent, this method returns null.
            if (file2.exists()) {
                return new String(instance.doFinal(Base64.getDecoder().decode(string.split("\\:")[intConstants[0]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return null;
    }
}
