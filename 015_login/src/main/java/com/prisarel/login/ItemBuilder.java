/*
 * Builds Bukkit item stacks from settable fields and makes player-head items whose profile carries
 * a per-user texture property. A static initializer computes an int table and many slot and key
 * values, fills an array of encoded strings and then resolves a head material and a reflective
 * profile field. Text such as labels, names and formats is fetched at run time through invokeSite,
 * which lazily links one call site per cell and invokes it with a slot and a key. Decoded text is
 * cached per slot in decodedCache, so each slot is decrypted at most once. A builder instance is
 * filled through chained setters, and build or buildSkull then produces the stack.
 */
package com.prisarel.login;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;
import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.Reflection;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemBuilder {

  /**
   * Head stack resolved once in the static initializer. It stays null when no material is found or
   * when creating it fails, and buildSkull then returns a fallback item.
   */
  static ItemStack skullTemplate;
  /**
   * Declared field of the class returned by Reflection.getOBC, made accessible so buildSkull can
   * store a GameProfile into a head's meta. It can be null while skullTemplate is set, if the
   * lookup after the template's creation throws.
   */
  static Field skullProfileField;

  /**
   * Table filled by initConstants. Every index, length, shift and cipher-mode value below is read
   * from it, so initConstants must run before anything else in the class.
   */
  static int[] constants;
  /**
   * Seed set in initializeEncodedStrings and XORed with a fixed long to form that method's key
   * material.
   */
  static long seedLong;
  /**
   * Base64 text per slot, filled by initializeEncodedStrings and read by decodeString.
   */
  static String[] encodedStrings;
  /**
   * Per-slot cache of decoded text. A null entry means the slot has not been decoded yet.
   */
  static String[] decodedCache;
  static int decodedCacheSize;
  static int encodedStringCount;

  /**
   * Array lengths and indexes for the item-flag array in build, the format arguments in buildSkull
   * and the name arrays in the static initializer.
   */
  static int flagArrayLength;
  static int flagIndexZero;
  static int argArrayLength;
  static int skullOwnerIndex;
  static int ssArrayLength;
  static int fallbackNameIndex;
  static int classNameArrayLength;
  static int classNameIndex;

  /**
   * Each lookup gets a slot and a seed, sometimes with a mask. The seed is combined with its mask
   * by XOR, or the slot with its mask by AND, and the pair is passed to invokeSite.
   */
  static int materialNameSlot;
  static long materialNameSeed;
  static long materialNameSeedMask;
  static int fallbackNameSlot;
  static long fallbackNameSeed;
  static long fallbackNameSeedMask;
  static int classNameSlot;
  static int classNameSlotMask;
  static long classNameSeed;
  static int fieldNameSlot;
  static int fieldNameSlotMask;
  static long fieldNameSeed;
  static int initErrorSlot;
  static long initErrorSeed;
  static long initErrorSeedMask;

  static int propertyKeySlot;
  static long propertyKeySeed;
  static long propertyKeySeedMask;
  static int propertyNameSlot;
  static long propertyNameSeed;
  static int propertyValueSlot;
  static long propertyValueSeed;
  static long propertyValueSeedMask;
  static int skullErrorSlot;
  static int skullErrorSlotMask;
  static long skullErrorSeed;

  static int stackLabelSlot;
  static long stackLabelSeed;
  static long stackLabelSeedMask;
  static int metaLabelSlot;
  static long metaLabelSeed;
  static int materialLabelSlot;
  static long materialLabelSeed;
  static int displayNameLabelSlot;
  static long displayNameLabelSeed;
  static long displayNameLabelSeedMask;
  static int amountLabelSlot;
  static int amountLabelSlotMask;
  static long amountLabelSeed;
  static int durabilityLabelSlot;
  static long durabilityLabelSeed;
  static int loreLabelSlot;
  static long loreLabelSeed;
  static long loreLabelSeedMask;
  static int suffixSlot;
  static long suffixSeed;
  static long suffixSeedMask;

  static {
    // Must come first: every expression below reads the constants table.
    initConstants();
    // An expression of the form x >>> n | x << -n rotates x right by n bits, because Java masks an
    // int shift distance to its low five bits, so -n acts as 32 - n.
    flagArrayLength = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
    flagIndexZero = constants[4] >>> constants[5] | constants[4] << -constants[5];
    // Integer.reverse and Long.reverse flip bit order. For example,
    // Integer.reverse(Integer.MIN_VALUE) moves the single set bit from position 31 to position 0
    // and gives 1.
    propertyKeySlot = Integer.reverse(constants[4]);
    propertyKeySeed = Long.reverse(3879057076858058435L);
    propertyKeySeedMask = Long.reverse(-864691128455135232L);
    propertyNameSlot = constants[6] >>> constants[7] | constants[6] << -constants[7];
    propertyNameSeed = Long.reverse(-4479623831541582141L);
    propertyValueSlot = constants[8] >>> constants[9] | constants[8] << (constants[9] ^ constants[2]) + constants[3];
    propertyValueSeed = Long.reverse(3879057076858058435L);
    propertyValueSeedMask = Long.reverse(-864691128455135232L);
    // Integer.reverse(Integer.MIN_VALUE) is 1, so the format-argument array in buildSkull has one
    // element. classNameArrayLength is derived the same way.
    argArrayLength = Integer.reverse(Integer.MIN_VALUE);
    skullOwnerIndex = (constants[4] >>> constants[10] | constants[4] << (constants[10] ^ constants[2]) + constants[3]) & constants[2];
    skullErrorSlot = constants[11] >>> constants[12] | constants[11] << (constants[12] ^ constants[2]) + constants[3];
    skullErrorSlotMask = constants[2] >>> constants[13] | constants[2] << -constants[13];
    skullErrorSeed = Long.reverse(-4479623831541582141L);
    stackLabelSlot = Integer.reverse(constants[14]);
    stackLabelSeed = Long.reverse(3879057076858058435L);
    stackLabelSeedMask = Long.reverse(-864691128455135232L);
    metaLabelSlot = Integer.reverse(constants[15]);
    metaLabelSeed = Long.reverse(-4479623831541582141L);
    materialLabelSlot = (constants[16] >>> constants[17] | constants[16] << -constants[17]) & constants[2];
    materialLabelSeed = Long.reverse(-4479623831541582141L);
    displayNameLabelSlot = Integer.reverse(constants[18]);
    displayNameLabelSeed = Long.reverse(3879057076858058435L);
    displayNameLabelSeedMask = Long.reverse(-864691128455135232L);
    amountLabelSlot = Integer.reverse(constants[19]);
    amountLabelSlotMask = Integer.reverse(constants[2]);
    amountLabelSeed = Long.reverse(-4479623831541582141L);
    durabilityLabelSlot = Integer.reverse(constants[20]);
    durabilityLabelSeed = Long.reverse(-4479623831541582141L);
    loreLabelSlot = Integer.reverse(constants[21]);
    loreLabelSeed = Long.reverse(3879057076858058435L);
    loreLabelSeedMask = Long.reverse(-864691128455135232L);
    suffixSlot = Integer.reverse(constants[22]);
    suffixSeed = Long.reverse(3879057076858058435L);
    suffixSeedMask = Long.reverse(-864691128455135232L);
    decodedCacheSize = (constants[24] >>> constants[25] | constants[24] << -constants[25]) & constants[2];
    encodedStringCount = constants[26] >>> constants[27] | constants[26] << (constants[27] ^ constants[2]) + constants[3];
    materialNameSlot = constants[28] >>> constants[17] | constants[28] << -constants[17];
    materialNameSeed = Long.reverse(3879057076858058435L);
    materialNameSeedMask = Long.reverse(-864691128455135232L);
    ssArrayLength = (constants[29] >>> constants[30] | constants[29] << -constants[30]) & constants[2];
    fallbackNameIndex = Integer.reverse(constants[4]);
    fallbackNameSlot = Integer.reverse(constants[31]);
    fallbackNameSeed = Long.reverse(3879057076858058435L);
    fallbackNameSeedMask = Long.reverse(-864691128455135232L);
    classNameArrayLength = Integer.reverse(Integer.MIN_VALUE);
    classNameIndex = (constants[4] >>> constants[33] | constants[4] << (constants[33] ^ constants[2]) + constants[3]) & constants[2];
    classNameSlot = Integer.reverse(constants[34]);
    classNameSlotMask = constants[2] >>> constants[4] | constants[2] << (constants[4] ^ constants[2]) + constants[3];
    classNameSeed = Long.reverse(-4479623831541582141L);
    fieldNameSlot = (constants[35] >>> constants[3] | constants[35] << (constants[3] ^ constants[2]) + constants[3]) & constants[2];
    fieldNameSlotMask = Integer.reverse(constants[2]);
    fieldNameSeed = Long.reverse(-4479623831541582141L);
    initErrorSlot = Integer.reverse(constants[38]);
    initErrorSeed = Long.reverse(3879057076858058435L);
    initErrorSeedMask = Long.reverse(-864691128455135232L);
    // Both arrays must exist before initializeEncodedStrings fills them and before any invokeSite
    // call below reads through them.
    decodedCache = new String[decodedCacheSize];
    encodedStrings = new String[encodedStringCount];
    // Runs after the arrays are sized and before the try block, whose lookups depend on the filled
    // strings.
    initializeEncodedStrings();

    try {
      // Cells 0 to 4 are used here, cells 5 to 12 in toString and cells 13 to 16 in buildSkull,
      // which together cover the 17 cells of SiteLink.cells.
      String materialName = invokeSite(0, materialNameSlot, materialNameSeed ^ materialNameSeedMask);
      String[] ss = new String[ssArrayLength];
      ss[fallbackNameIndex] = invokeSite(1, fallbackNameSlot, fallbackNameSeed ^ fallbackNameSeedMask);
      // A null result leaves skullTemplate and skullProfileField unset, and buildSkull then falls
      // back to a plain item.
      Material material = OnlinePlayers.findMaterial(materialName, ss);
      if (material != null) {
        skullTemplate = new ItemStack(material);
        skullTemplate.setDurability((short) 3);
        String[] classNames = new String[classNameArrayLength];
        classNames[classNameIndex] = invokeSite(2, classNameSlot & classNameSlotMask, classNameSeed);
        // getDeclaredField finds only fields declared on that exact class, not inherited ones, and
        // throws NoSuchFieldException when the name is absent. That exception is caught below.
        skullProfileField = Reflection.getOBC(classNames).getDeclaredField(invokeSite(3, fieldNameSlot & fieldNameSlotMask, fieldNameSeed));
        skullProfileField.setAccessible(true);
      }
    } catch (Exception e) {
      // Failures are logged only in debug mode. Otherwise the class loads silently with whatever
      // state was reached before the exception.
      if (LoginLogger.isDebugMode()) {
        LoginLogger.logException(invokeSite(4, initErrorSlot, initErrorSeed ^ initErrorSeedMask), e);
      }
    }
  }

  /**
   * Instance state read by build. A stack, when present, takes priority over material.
   */
  Material material;
  ItemStack stack;
  ItemMeta meta;
  String displayName;
  List<String> lore;
  /**
   * Zero amount means build leaves the stack's existing amount. Durability is applied even when it
   * is 0.
   */
  int amount, durability;

  public ItemBuilder() {}

  public ItemBuilder(Material material) {
    this.material = material;
  }

  /**
   * The given stack is the one build modifies and returns, not a copy.
   */
  public ItemBuilder(final ItemStack stack) {
    this.stack = stack;
  }

  public ItemBuilder setMaterial(Material material) {
    this.material = material;
    return this;
  }

  public ItemBuilder setStack(ItemStack stack) {
    this.stack = stack;
    return this;
  }

  public ItemBuilder setAmount(int amount) {
    this.amount = amount;
    return this;
  }

  public ItemBuilder setLore(List<String> lore) {
    this.lore = lore;
    return this;
  }

  public ItemBuilder setDisplayName(String displayName) {
    this.displayName = displayName;
    return this;
  }

  public ItemBuilder setMeta(ItemMeta meta) {
    this.meta = meta;
    return this;
  }

  public ItemBuilder setDurability(int durability) {
    this.durability = durability;
    return this;
  }

  public ItemStack getStack() {
    return stack;
  }

  public Material getMaterial() {
    return material;
  }

  public String getDisplayName() {
    return displayName;
  }

  public List<String> getLore() {
    return lore;
  }

  public int getAmount() {
    return amount;
  }

  public ItemMeta getMeta() {
    return meta;
  }

  public int getDurability() {
    return durability;
  }

  /**
   * Converts '&'-prefixed color codes into Bukkit's section-sign codes.
   */
  static String colorize(String text) {
    return ChatColor.translateAlternateColorCodes('&', text);
  }

  /**
   * Needs a stack from the ItemStack constructor or setStack. With only a material set, stack is
   * null here. Unsafe enchanting skips Bukkit's level and item checks.
   */
  public ItemBuilder addEnchantment(Enchantment enchantment, int level) {
    stack.addUnsafeEnchantment(enchantment, level);
    return this;
  }

  public ItemStack build() {
    // A stack is created from material only when none was supplied, so material must be non-null
    // in that case.
    if (stack == null) {
      stack = new ItemStack(material);
    }

    // The int is cast to short, so values outside the short range wrap.
    stack.setDurability((short) durability);

    // Non-positive amounts are ignored rather than applied.
    if (amount > 0) stack.setAmount(amount);

    // Bukkit hands out a copy of the meta, which is why the edited meta is written back at the
    // end. This also replaces any meta given through setMeta.
    meta = stack.getItemMeta();
    // Builds the varargs array for addItemFlags, with HIDE_ATTRIBUTES in the computed slot.
    ItemFlag[] flags = new ItemFlag[flagArrayLength];
    flags[flagIndexZero] = ItemFlag.HIDE_ATTRIBUTES;
    meta.addItemFlags(flags);

    if (displayName != null) {
      meta.setDisplayName(displayName);
    }

    if (lore != null) {
      // Colorizes the list in place, so the caller's list is changed and must support replaceAll.
      lore.replaceAll(ItemBuilder::colorize);
      meta.setLore(lore);
    }

    // The meta copy must be set back, or none of the flag, name or lore changes reach the stack.
    if (meta != null) {
      stack.setItemMeta(meta);
    }
    return stack;
  }

  /**
   * Ignores the builder's stack, material, amount and durability, and uses only displayName and
   * lore.
   */
  public ItemStack buildSkull(String username) {
    // Without a resolved template there is no head to copy, so a glass item is returned instead.
    if (skullTemplate == null) {
      return new ItemStack(Material.GLASS);
    }

    // Returns the shared template itself, not a clone, so callers must not modify the result.
    if (username == null || username.isEmpty()) {
      return skullTemplate;
    }

    try {
      // Cloning keeps the shared template unchanged for later calls.
      ItemStack clone = skullTemplate.clone();
      SkullMeta meta = (SkullMeta) clone.getItemMeta();
      if (meta == null) {
        return skullTemplate;
      }

      // Null name or lore from the builder is passed through as is.
      meta.setDisplayName(displayName);
      meta.setLore(lore);

      if (skullProfileField != null) {
        // A fresh random UUID per call, with a null name, so the head carries only the texture
        // property set below.
        GameProfile profile = new GameProfile(UUID.randomUUID(), null);
        PropertyMap properties = profile.getProperties();
        String propertyKey = invokeSite(13, propertyKeySlot, propertyKeySeed ^ propertyKeySeedMask);
        String propertyName = invokeSite(14, propertyNameSlot, propertyNameSeed);
        String valueFormat = invokeSite(15, propertyValueSlot, propertyValueSeed ^ propertyValueSeedMask);
        Object[] formatArgs = new Object[argArrayLength];
        formatArgs[skullOwnerIndex] = username;
        // The username is formatted into a computed template through the one-element argument
        // array, encoded by ByteCodec and stored under a computed key and property name.
        properties.put(propertyKey, new Property(propertyName, ByteCodec.encode(String.format(valueFormat, formatArgs))));

        // Reflective write into the meta copy. It throws IllegalAccessException or
        // IllegalArgumentException on failure, and the catch below handles both.
        skullProfileField.set(meta, profile);
      }

      clone.setItemMeta(meta);
      return clone;
    } catch (Exception e) {
      if (LoginLogger.isDebugMode()) {
        e.printStackTrace();
      }
      // Any failure after cloning is logged with the username, and the unmodified shared template
      // is returned.
      LoginLogger.logSevere(invokeSite(16, skullErrorSlot & skullErrorSlotMask, skullErrorSeed) + username);
      return skullTemplate;
    }
  }

  @Override
  public String toString() {
    // Labels come from cells 12 down to 5, each followed by the matching getter's value. The first
    // lookup triggers linking and decoding for those cells.
    return invokeSite(12, stackLabelSlot, stackLabelSeed ^ stackLabelSeedMask) + getStack()
      + invokeSite(11, metaLabelSlot, metaLabelSeed) + getMeta()
      + invokeSite(10, materialLabelSlot, materialLabelSeed) + getMaterial()
      + invokeSite(9, displayNameLabelSlot, displayNameLabelSeed ^ displayNameLabelSeedMask) + getDisplayName()
      + invokeSite(8, amountLabelSlot & amountLabelSlotMask, amountLabelSeed) + getAmount()
      + invokeSite(7, durabilityLabelSlot, durabilityLabelSeed) + getDurability()
      + invokeSite(6, loreLabelSlot, loreLabelSeed ^ loreLabelSeedMask) + getLore()
      + invokeSite(5, suffixSlot, suffixSeed ^ suffixSeedMask);
  }

  // Index and length values used by the static initializer and the string decoder.
  static void initConstants() {
    // Indexes 0 through 50 are all assigned below. Some entries are lengths of strings returned by
    // other classes, so the table depends on those classes being loadable.
    constants = new int[51];
    constants[0] = -(~0xc81 & 0x3eab) & (~0x4d44 & 0x807f6d);
    constants[1] = 0x81 ^ 0xa3 ^ (0x18 ^ 0x2d);
    constants[2] = -u3c8u3b5u3b2u3b5u3c9u3bfu3b4u393u3a6u3b1u3a0.E("", (byte) 126, 69).length();
    constants[3] = u3c7u3c0u3c1u3a8u3bcu3c9u3c0u3c0u3b7u3bb.F("", (byte) 126, 70).length();
    constants[4] = (0x11 ^ 0x59 ^ (0x47 ^ 0x34)) & (76 + 205 - 77 + 44 ^ 115 + 164 - 228 + 144
        ^ -u3bfu3bau3beu3b5u3bau3bcu394u3c4u3b6.F("", (byte) 126, 70).length());
    constants[5] = 0x59 ^ 0x50 ^ (0x34 ^ 0x33);
    constants[6] = (0x5f ^ 0x28) + (0x7d ^ 5) - (201 + 132 - 203 + 95) + (0xcd ^ 0xbf);
    constants[7] = 29 + 72 - -32 + 7 ^ 103 + 75 - 150 + 111;
    constants[8] = 0x73 ^ 0x33;
    constants[9] = 0x9b ^ 0x9e;
    constants[10] = 98 + 26 - 36 + 98;
    constants[11] = ~0x44f8 & 0x300044f8;
    constants[12] = 0xf ^ 0x73;
    constants[13] = 6 ^ 0x50 ^ (0x33 ^ 0xf);
    constants[14] = -(~0x2442 & 0x2ff7) & (~0x6003 & 0x20006bb7);
    constants[15] = -(-(~0x3500 & 0x3fb7) & (~0x2008 & 0x60002abe));
    constants[16] = -(~0xe58 & 0x6ffe) & (~0x60a & 0x3067af);
    constants[17] = 0x4b ^ 0x18;
    constants[18] = -(-(~0 & 0x2f4b) & (~0x1085 & 0x20003fcf));
    constants[19] = -(~0x2087 & 0x7acf) & (~0x5a8 & 0x10005fef);
    constants[20] = -(~0x346f & 0x7000346f);
    constants[21] = ~0x7cf3 & 0x50007cf3;
    constants[22] = -(-(~0x2ca4 & 0x7df6) & (~0x2e0a & 0x30007f5b));
    constants[23] = ~0x54c2 & 0x640054c2;
    constants[24] = 0x69 ^ 0x5e ^ (0x24 ^ 0x31);
    constants[25] = 147 + 112 - 244 + 146;
    constants[26] = 0x3b ^ 0x7f;
    constants[27] = 0xa5 ^ 0xc7;
    constants[28] = ~0x3851 & 0x603851;
    constants[29] = 0x4a ^ 0x7b ^ (0x12 ^ 0x2b);
    constants[30] = (0xba ^ 0xb7) + (0x2e ^ 0x6d) - -(0x43 ^ 6) + (0x2e ^ 0);
    constants[31] = -(~0x3a00 & 0x50003a00);
    constants[32] = -(~0x35f6 & 0x400035f6);
    constants[33] = 0xc5 ^ 0xb7 ^ (0xcf ^ 0xc6);
    constants[34] = -(~0x6101 & 0x7daf) & (~0x6012 & 0x70007cbf);
    constants[35] = 0x68 ^ 0x76;
    constants[36] = -(~0x202 & 0x17ff) & (~2 & 0x55fe);
    constants[37] = 0x45 ^ 0x6b;
    constants[38] = ~0x6867 & 0x8006867;
    constants[39] = 0x83 ^ 0xbb;
    constants[40] = u3bdu3b7u39bu3a3u3b3u3c3u3bau3b7u3b3u3b5.A("", (byte) 126, 65).length();
    constants[41] = u394u3b6u3b7u3a0u3c1u3b6u3b9u3c6.E("", (byte) 126, 69).length();
    constants[42] = 0x1c ^ 0x11 ^ (0x7d ^ 0x74);
    constants[43] = 0xc0 ^ 0xc6;
    constants[44] = 58 + 135 - 84 + 37 ^ 57 + 14 - -66 + 18;
    constants[45] = 133 + 156 - 137 + 21 ^ 59 + 135 - 125 + 98;
    constants[46] = 0x32 ^ 0x39;
    constants[47] = 0x20 ^ 0x2c;
    constants[48] = 0x45 ^ 0x48;
    constants[49] = 81 + 57 - 110 + 106 ^ 84 + 110 - 120 + 63;
    constants[50] = 8 ^ 0x18;
  }

  /**
   * Returns the text for a slot, decrypting and caching it on first use. Later calls with the same
   * slot return the cached value without using the key again.
   */
  private static String decodeString(int slot, long initialKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is XORed with two fixed longs to give the long from which the cipher key
    // bytes are taken.
    long decodedKey = initialKey ^ 0x2fL ^ 0xee6081e8c243b829L;
    // Only the first call per slot does any cipher work. The check and the store are not
    // synchronized.
    if (decodedCache[slot] == null) {
      SecretKeyFactory secretKeyFactory;
      Cipher cipher;
      try {
        // Provider lookups that fail are turned into an unchecked RuntimeException with computed
        // text.
        cipher = Cipher.getInstance(u3b8u3bbu3c0u3bbu3bau3a6u3c2u3bau3bdu3b4u3b1u3c3u3c4.E("", (byte) 53, 69));
        secretKeyFactory = SecretKeyFactory.getInstance(u3c1u3b6u3a6u3c0u3b6u3c3u3c1u3c0u3c7u3b4u394.C("", (byte) 53, 67));
      } catch (Exception e) {
        throw new RuntimeException(u3beu3c7u3c4u3c8u3c1u3a0u3a6u3b1u3b5u3c0u3a0u3b4u3b8u3a8.C("", (byte) 53, 67));
      }
      // Key length comes from the table. DESKeySpec needs at least 8 bytes from offset 0 and
      // throws InvalidKeyException otherwise.
      byte[] keyBytes = new byte[constants[29]];
      keyBytes[constants[4]] = (byte) (decodedKey >>> constants[39]);
      // Each later byte is taken by shifting the long left by j times the key length and then
      // unsigned-right by a fixed table amount, keeping one chunk of the long per byte.
      for (int j = constants[3]; j < constants[29]; ++j) {
        keyBytes[j] = (byte) (decodedKey << j * constants[29] >>> constants[39]);
        if (u3c7u3c3u3c0u3b9u3bfu3c0u3c6u3b8u3bau3c8u3b7u3bb.E("", (byte) 53, 69).length()
            == -u3c8u3b5u3b2u3b5u3c9u3bfu3b4u393u3a6u3b1u3a0.A("", (byte) 53, 65).length()) {
          return null;
        }
      }
      // Mode comes from the table, and the IV is a freshly allocated zero-filled array of the key
      // length.
      cipher.init(constants[40], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[29]]));
      // Base64 text is decoded, run through the cipher and read as UTF-8. Padding or block-size
      // errors propagate as the declared checked exceptions.
      decodedCache[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[slot])), StandardCharsets.UTF_8);
    }
    return decodedCache[slot];
  }

  /**
   * Fills encodedStrings from values returned by other classes. Later switch cases overwrite the
   * slots set by earlier ones, so the final content depends on how far the loop runs.
   */
  static void initializeEncodedStrings() {
    try {
      seedLong = -4364153378591954004L;
      // Same derivation pattern as in decodeString, from the seed stored just above.
      long decryptionSeed = seedLong ^ 0xee6081e8c243b829L;
      Cipher cipher = Cipher.getInstance(u3bdu3b7u39bu3a3u3b3u3c3u3bau3b7u3b3u3b5.F("", (byte) 53, 70));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(u3c9u3b3u3b6u3a8u393u3bcu3c9u3c9u3b5.D("", (byte) 53, 68));

      // Key bytes are built exactly as in decodeString.
      byte[] keyBytes = new byte[constants[29]];
      keyBytes[constants[4]] = (byte) (decryptionSeed >>> constants[39]);
      for (int i = constants[3]; i < constants[29]; ++i) {
        keyBytes[i] = (byte) (decryptionSeed << i * constants[29] >>> constants[39]);
        if (u3c6u3bbu3b4u3c0u3a8u3a0u393u3a0u3a0u3c0u3b1u3c5u3a3u3bfu3c4.F("", (byte) 53, 70).length()
            >= u3c0u3b3u3b6u3b3u3b3u393u3b3u3c4u3b9u3b2u3b5u3c8u3a8.C("", (byte) 53, 67).length()) {
          return;
        }
      }

      cipher.init(constants[40], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[29]]));

      // Loops from table index 4's value up to index 3's value, and each pass sets slots by
      // table-given indexes.
      for (int i = constants[4]; i < constants[3]; ++i) {
        switch (i) {
          case 0 -> {
            encodedStrings[constants[4]] = u3c0u3b7u3bau3b7u3c4u3a3u3c0u3b4u3b9.E("", (byte) 53, 69);
            encodedStrings[constants[3]] = u3c0u3b3u3b6u3b3u3b3u393u3b3u3c4u3b9u3b2u3b5u3c8u3a8.F("", (byte) 53, 70);
            encodedStrings[constants[40]] = u3c0u3b3u3b6u3b3u3b3u393u3b3u3c4u3b9u3b2u3b5u3c8u3a8.D("", (byte) 53, 68);
            encodedStrings[constants[41]] = u3b8u3c8u3bbu3b4u3c0u3b4u3b1u3c8u3b4u3c5.E("", (byte) 53, 69);
            encodedStrings[constants[42]] = u3beu3bbu393u3a9u3c7u3c4u3c3u3c8u3b3u3beu3b4.D("", (byte) 53, 68);
            encodedStrings[constants[9]] = u393u394u3bdu3b5u3a9u3a6u39bu3beu3a6u3b7u3c4u3b4.B("", (byte) 53, 66);
            encodedStrings[constants[43]] = u3c0u3b3u3b6u3b3u3b3u393u3b3u3c4u3b9u3b2u3b5u3c8u3a8.E("", (byte) 53, 69);
            encodedStrings[constants[7]] = u3bdu3b7u39bu3a3u3b3u3c3u3bau3b7u3b3u3b5.C("", (byte) 53, 67);
            encodedStrings[constants[29]] = u3c3u3bfu3b8u3b1u3c3u3c2u3b6u3c8u3b6u3c3u3c8u3beu3b5u3bf.D("", (byte) 53, 68);
            encodedStrings[constants[44]] = u3c1u3b6u3a6u3c0u3b6u3c3u3c1u3c0u3c7u3b4u394.F("", (byte) 53, 70);
            encodedStrings[constants[45]] = u394u3a9u393u3b1u3c2u3c4u3a3u3b8u3c1.D("", (byte) 53, 68);
            encodedStrings[constants[46]] = u3c6u3bbu3b4u3c0u3a8u3a0u393u3a0u3a0u3c0u3b1u3c5u3a3u3bfu3c4.F("", (byte) 53, 70);
            encodedStrings[constants[47]] = u3c7u3c0u3c1u3a8u3bcu3c9u3c0u3c0u3b7u3bb.C("", (byte) 53, 67);
            encodedStrings[constants[48]] = u393u394u3bdu3b5u3a9u3a6u39bu3beu3a6u3b7u3c4u3b4.E("", (byte) 53, 69);
            encodedStrings[constants[5]] = u3c3u394u3c3u39bu3c1u39bu3a0u3b2u3b5u3c4.D("", (byte) 53, 68);
            encodedStrings[constants[49]] = u3bcu3a9u393u3a3u393u3b3u393u3c3u39bu3bdu3bcu3b4.B("", (byte) 53, 66);
            encodedStrings[constants[50]] = u3c6u3bbu3b4u3c0u3a8u3a0u393u3a0u3a0u3c0u3b1u3c5u3a3u3bfu3c4.B("", (byte) 53, 66);
            if (u3c0u3b3u3b6u3b3u3b3u393u3b3u3c4u3b9u3b2u3b5u3c8u3a8.E("", (byte) 53, 69).length()
                < u3c1u3bau3c7u3a9u3c6u3c3u3c9u3c5.D("", (byte) 53, 68).length()) {
              return;
            }
          }
          case 1 -> {
            encodedStrings[constants[4]] = u3bdu3b7u39bu3a3u3b3u3c3u3bau3b7u3b3u3b5.B("", (byte) 53, 66);
            encodedStrings[constants[3]] = u3b4u3bau3b1u3a8u3b2u3c2u3a8u3b4u394u39bu3a0u3b4u3c1u3b1.B("", (byte) 53, 66);
            encodedStrings[constants[40]] = u3b8u3c8u3bbu3b4u3c0u3b4u3b1u3c8u3b4u3c5.A("", (byte) 53, 65);
            encodedStrings[constants[41]] = u3bdu3b7u39bu3a3u3b3u3c3u3bau3b7u3b3u3b5.C("", (byte) 53, 67);
            encodedStrings[constants[42]] = u3bdu3a8u3a9u3c3u3a6u3bfu3c5u3c0u3b2u3beu3a3u3b5u39bu3b5u3ba.D("", (byte) 53, 68);
            encodedStrings[constants[9]] = u3c6u39bu3c5u3bbu3b2u3c4u3c3u3c8u3b3u3c7u3bau3c8u394u3bfu3c4.C("", (byte) 53, 67);
            encodedStrings[constants[43]] = u3c0u3b3u3b6u3b3u3b3u393u3b3u3c4u3b9u3b2u3b5u3c8u3a8.A("", (byte) 53, 65);
            encodedStrings[constants[7]] = u3bdu3b7u39bu3a3u3b3u3c3u3bau3b7u3b3u3b5.F("", (byte) 53, 70);
            encodedStrings[constants[29]] = u3c7u3c0u3c1u3a8u3bcu3c9u3c0u3c0u3b7u3bb.E("", (byte) 53, 69);
            encodedStrings[constants[44]] = u3b4u3bau3b1u3a8u3b2u3c2u3a8u3b4u394u39bu3a0u3b4u3c1u3b1.C("", (byte) 53, 67);
            encodedStrings[constants[45]] = u3bcu3a9u393u3a3u393u3b3u393u3c3u39bu3bdu3bcu3b4.E("", (byte) 53, 69);
            encodedStrings[constants[46]] = u394u3b6u3b7u3a0u3c1u3b6u3b9u3c6.F("", (byte) 53, 70);
            encodedStrings[constants[47]] = u3bfu3bau3beu3b5u3bau3bcu394u3c4u3b6.A("", (byte) 53, 65);
            encodedStrings[constants[48]] = u394u3b6u3b7u3a0u3c1u3b6u3b9u3c6.E("", (byte) 53, 69);
            encodedStrings[constants[5]] = u3c2u3a9u3b8u3a8u3c4u3bfu3a0u3c3u39b.B("", (byte) 53, 66);
            encodedStrings[constants[49]] = u394u3b6u3b7u3a0u3c1u3b6u3b9u3c6.B("", (byte) 53, 66);
            encodedStrings[constants[50]] = u3a6u39bu3c9u3b1u3bbu39bu3b1u3b6u3bcu3b5.A("", (byte) 53, 65);
            if (u3c9u3b3u3b6u3a8u393u3bcu3c9u3c9u3b5.E("", (byte) 53, 69).length()
                == u3a6u39bu3c9u3b1u3bbu39bu3b1u3b6u3bcu3b5.B("", (byte) 53, 66).length()) {
              return;
            }
          }
          case 2 -> {
            encodedStrings[constants[4]] = u3c4u3bdu3c0u3c5u3c5u3c0u3c5u3bcu3beu3b3u3a8.C("", (byte) 53, 67);
            if (u3c9u3b3u3b6u3a8u393u3bcu3c9u3c9u3b5.C("", (byte) 53, 67).length()
                > u3c7u3c0u3c1u3a8u3bcu3c9u3c0u3c0u3b7u3bb.F("", (byte) 53, 70).length()) {
              return;
            }
          }
          case 4 -> encodedStrings[constants[4]] = u3c8u3b5u3b2u3b5u3c9u3bfu3b4u393u3a6u3b1u3a0.B("", (byte) 53, 66);
          default -> {
          }
        }
        if (u3c3u3bfu3b8u3b1u3c3u3c2u3b6u3c8u3b6u3c3u3c8u3beu3b5u3bf.D("", (byte) 53, 68).length() <= 0) {
          return;
        }
      }
    } catch (Throwable thrown) {
      // Any failure, checked or not, leaves the class uninitialized, because the error escapes the
      // static initializer.
      throw rethrow(thrown);
    }
  }

  /**
   * Returns a MutableCallSite whose target is a static method of this class. Its name and
   * descriptor come from computed strings, and the handle is adapted with asType to the type the
   * caller asks for.
   */
  static Object bootstrap(MethodHandles.Lookup caller, String methodName, MethodType methodType) {
    try {
      return new MutableCallSite(caller.findStatic(ItemBuilder.class, u3c4u3a0u3c4u3a6u3c7u3a0u3b4u3b9u3b5u3beu3c4.B("", (byte) 43, 66),
          MethodType.fromMethodDescriptorString(u3c7u3c3u3c0u3b9u3bfu3c0u3c6u3b8u3bau3c8u3b7u3bb.D("", (byte) 43, 68), ItemBuilder.class.getClassLoader()))
          .asType(methodType));
    } catch (Exception e) {
      // The message combines computed text with the requested method name and type, and the
      // original exception is kept as the cause.
      throw new RuntimeException(new StringBuilder().append(u3bcu3a9u393u3a3u393u3b3u393u3c3u39bu3bdu3bcu3b4.B("", (byte) 43, 66)).append(methodName)
          .append(u3c3u394u3c3u39bu3c1u39bu3a0u3b2u3b5u3c4.C("", (byte) 43, 67)).append(methodType.toString()).toString(), e);
    }
  }

  // Each string lookup goes through its own lazily bootstrapped call site.
  private static String invokeSite(int cell, int slot, long key) {
    // Cells are indexed by the fixed numbers passed by callers. An index of 17 or more throws
    // IndexOutOfBoundsException.
    SiteLink linked = SiteLink.cells.get(cell);
    if (linked == null) {
      try {
        linked = SiteLink.keep(cell, SiteLink.link(MethodHandles.lookup(), MethodType.methodType(String.class, int.class, long.class)), null);
      } catch (LinkageError error) {
        // A linking failure is cached too, so every later call on the same cell rethrows the same
        // error instead of relinking.
        linked = SiteLink.keep(cell, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long) String signature, which link has already checked.
      // The slot and key reach the target unchanged.
      return (String) linked.get().getTarget().invokeExact(slot, key);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * The unchecked cast to T is erased at run time, so checked throwables pass through without
   * being declared. The RuntimeException return type lets callers write throw rethrow(...) so the
   * compiler sees the path end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Holds the outcome of linking one cell: either a call site or the LinkageError that linking
   * raised.
   */
  private static final class SiteLink {
    /**
     * One cell per invokeSite index, filled once and never cleared.
     */
    static final AtomicReferenceArray<SiteLink> cells = new AtomicReferenceArray<>(17);
    final CallSite site;
    final LinkageError error;

    SiteLink(CallSite site, LinkageError error) {
      this.site = site;
      this.error = error;
    }

    static SiteLink keep(int cell, CallSite site, LinkageError error) {
      // compareAndSet stores only into an empty cell. When threads race, every one of them gets
      // back whichever SiteLink was stored first.
      cells.compareAndSet(cell, null, new SiteLink(site, error));
      return cells.get(cell);
    }

    /**
     * Rethrows a stored linkage failure, so callers can rely on a non-error link returning its
     * site.
     */
    CallSite get() {
      if (error != null) {
        throw error;
      }
      return site;
    }

    static CallSite link(MethodHandles.Lookup lookup, MethodType type) {
      try {
        // The method name passed is empty, and bootstrap uses it only in its error message.
        Object made = bootstrap(lookup, "", type);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // Rejects a site whose target type differs from the requested type, so invokeExact in
        // invokeSite cannot fail on a type mismatch.
        if (!((CallSite) made).getTarget().type().equals(type)) {
          throw new WrongMethodTypeException();
        }
        return (CallSite) made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }
  }
}
