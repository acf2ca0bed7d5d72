/*
 * Provides a login-flow module that shows a player a header, two lines that depend on the auth
 * state and a footer, and offers two options. When the player picks an option, it writes a
 * key/value pair to the auth service, saves it and switches the storage mode. Every text shown or
 * stored comes from a private accessor that invokes a lazily linked call site with a table index
 * and a seed. Method a turns such a pair into text by decrypting the Base64 entry at that index
 * and caching the plain result. The static initializer sets every index and seed field, sizes the
 * enc and unenc arrays and fills enc before any instance method can run. Linkage keeps one slot
 * per accessor plus one for the bootstrap handle, so each site is built once and a linkage failure
 * is replayed on later calls.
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

public class EncryptedStringTable implements ModuleHook, Stateful {

  /**
   * Plain-text cache indexed the same way as enc. A slot stays null until a decrypts that entry,
   * and from then on a returns the same String for every call.
   */
  private static final String[] unenc;
  /**
   * Base64 ciphertexts written by initStringTable and read by a as enc[id]. An id past the array's
   * length, or a slot that was never filled, makes a fail.
   */
  private static final String[] enc;

  /**
   * Written and read only inside initStringTable, where it is XORed with a constant to form that
   * method's key.
   */
  private static long tableSeed;

  // Index and key parts of every encrypted string used below.
  private static int checkedKeyIndex = Integer.reverse(0);
  private static long checkedKeySeed;
  private static long checkedKeyMask;
  private static int missingFlag;
  private static int presentFlag;
  private static int headerIndex;
  private static long headerSeed;
  private static long headerMask;
  private static int activeFirstLabelIndex;
  private static long activeFirstLabelSeed;
  private static long activeFirstLabelMask;
  private static int activeSecondLabelIndex;
  private static long activeSecondLabelSeed;
  private static int activeFirstLineIndex;
  private static long activeFirstLineSeed;
  private static long activeFirstLineMask;
  private static int activeSecondLineIndex;
  private static long activeSecondLineSeed;
  private static long activeSecondLineMask;
  private static int inactiveFirstLabelIndex;
  private static long inactiveFirstLabelSeed;
  private static int inactiveSecondLabelIndex;
  private static int inactiveSecondLabelIndexMask;
  private static long inactiveSecondLabelSeed;
  private static int inactiveFirstLineIndex;
  private static long inactiveFirstLineSeed;
  private static long inactiveFirstLineMask;
  private static int inactiveSecondLineIndex;
  private static long inactiveSecondLineSeed;
  private static long inactiveSecondLineMask;
  private static int footerIndex;
  private static long footerSeed;
  private static int entryCount;
  private static int firstEntrySlot;
  private static int secondEntrySlot;
  private static int firstChosenActiveIndex;
  private static long firstChosenActiveSeed;
  private static long firstChosenActiveMask;
  private static int firstChosenInactiveIndex;
  private static long firstChosenInactiveSeed;
  private static int firstKeyIndex;
  private static long firstKeySeed;
  private static long firstKeyMask;
  private static int firstValueIndex;
  private static long firstValueSeed;
  private static long firstValueMask;
  private static int secondChosenActiveIndex;
  private static long secondChosenActiveSeed;
  private static int secondChosenInactiveIndex;
  private static long secondChosenInactiveSeed;
  private static long secondChosenInactiveMask;
  private static int secondKeyIndex;
  private static long secondKeySeed;
  private static int secondValueIndex;
  private static long secondValueSeed;
  private static long secondValueMask;
  private static int firstFlag;
  private static int secondFlag;
  private static int decryptedCount;
  private static int encryptedCount;

  /**
   * The Host passed to the constructor and returned by getContext. In shouldShow, getOptions and
   * onSelect, a PluginContext parameter also named context hides this field.
   */
  private final Host context;

  static {
    // Each index field picks a slot in enc and unenc. Each seed, usually XORed with its mask at
    // the call, becomes the entropy argument of a. Index and seed must stay paired: a wrong seed
    // gives a wrong key, so doFinal either throws or yields other bytes.
    checkedKeySeed = Long.reverse(4485696179403211989L);
    checkedKeyMask = Long.reverse(-1585267068834414592L);
    // shouldShow reads missingFlag and presentFlag only through their lowest bit.
    missingFlag = Integer.reverse(Integer.MIN_VALUE);
    presentFlag = (0 >>> 248 | 0 << ~248 + 1) & ~0;
    headerIndex = 4 >>> 226 | 4 << -226;
    headerSeed = Long.reverse(4485696179403211989L);
    headerMask = Long.reverse(-1585267068834414592L);
    activeFirstLabelIndex = Integer.reverse(1073741824);
    activeFirstLabelSeed = Long.reverse(4485696179403211989L);
    activeFirstLabelMask = Long.reverse(-1585267068834414592L);
    activeSecondLabelIndex = (192 >>> 38 | 192 << -38) & ~0;
    activeSecondLabelSeed = Long.reverse(-3152408788617149227L);
    activeFirstLineIndex = 536870912 >>> 187 | 536870912 << -187;
    activeFirstLineSeed = Long.reverse(4485696179403211989L);
    activeFirstLineMask = Long.reverse(-1585267068834414592L);
    activeSecondLineIndex = 20971520 >>> 246 | 20971520 << -246;
    activeSecondLineSeed = Long.reverse(4485696179403211989L);
    activeSecondLineMask = Long.reverse(-1585267068834414592L);
    inactiveFirstLabelIndex = (196608 >>> 79 | 196608 << -79) & ~0;
    inactiveFirstLabelSeed = Long.reverse(-3152408788617149227L);
    inactiveSecondLabelIndex = (117440512 >>> 152 | 117440512 << ~152 + 1) & ~0;
    inactiveSecondLabelIndexMask = Integer.reverse(-1);
    inactiveSecondLabelSeed = Long.reverse(-3152408788617149227L);
    inactiveFirstLineIndex = Integer.reverse(268435456);
    inactiveFirstLineSeed = Long.reverse(4485696179403211989L);
    inactiveFirstLineMask = Long.reverse(-1585267068834414592L);
    inactiveSecondLineIndex = (288 >>> 229 | 288 << -229) & ~0;
    inactiveSecondLineSeed = Long.reverse(4485696179403211989L);
    inactiveSecondLineMask = Long.reverse(-1585267068834414592L);
    footerIndex = -1610612736 >>> 188 | -1610612736 << -188;
    footerSeed = Long.reverse(-3152408788617149227L);
    entryCount = 536870912 >>> 124 | 536870912 << -124;
    firstEntrySlot = (0 >>> 218 | 0 << -218) & ~0;
    secondEntrySlot = Integer.reverse(Integer.MIN_VALUE);
    firstChosenActiveIndex = Integer.reverse(-805306368);
    firstChosenActiveSeed = Long.reverse(4485696179403211989L);
    firstChosenActiveMask = Long.reverse(-1585267068834414592L);
    firstChosenInactiveIndex = (1572864 >>> 17 | 1572864 << -17) & ~0;
    firstChosenInactiveSeed = Long.reverse(-3152408788617149227L);
    firstKeyIndex = 1664 >>> 103 | 1664 << ~103 + 1;
    firstKeySeed = Long.reverse(4485696179403211989L);
    firstKeyMask = Long.reverse(-1585267068834414592L);
    firstValueIndex = 14 >>> 192 | 14 << ~192 + 1;
    firstValueSeed = Long.reverse(4485696179403211989L);
    firstValueMask = Long.reverse(-1585267068834414592L);
    secondChosenActiveIndex = Integer.reverse(-268435456);
    secondChosenActiveSeed = Long.reverse(-3152408788617149227L);
    secondChosenInactiveIndex = 536870912 >>> 89 | 536870912 << ~89 + 1;
    secondChosenInactiveSeed = Long.reverse(4485696179403211989L);
    secondChosenInactiveMask = Long.reverse(-1585267068834414592L);
    secondKeyIndex = Integer.reverse(-2013265920);
    secondKeySeed = Long.reverse(-3152408788617149227L);
    secondValueIndex = 18 >>> 224 | 18 << ~224 + 1;
    secondValueSeed = Long.reverse(4485696179403211989L);
    secondValueMask = Long.reverse(-1585267068834414592L);
    firstFlag = (0 >>> 170 | 0 << ~170 + 1) & ~0;
    secondFlag = Integer.reverse(0);
    decryptedCount = (622592 >>> 15 | 622592 << -15) & ~0;
    encryptedCount = Integer.reverse(-939524096);
    // Both arrays are sized from counts assigned just above. Static fields are set in textual
    // order, so moving these lines ahead of those assignments would size both arrays from zero.
    // They must also exist before initStringTable writes into enc.
    unenc = new String[decryptedCount];
    enc = new String[encryptedCount];

    // Runs last in the static block. Any failure inside it is rethrown unchanged and escapes the
    // class initializer, so class initialization fails rather than leaving a half-filled table.
    initStringTable();
  }

  @Override
  public boolean isFlagFirstSet() {
    // firstFlag and secondFlag are assigned only in the static block; any nonzero value counts as
    // set.
    return firstFlag != 0;
  }

  @Override
  public Host getContext() {
    return context;
  }

  @Override
  public boolean isFlagSecondSet() {
    return secondFlag != 0;
  }

  /**
   * Stores only the host; all string state is static and shared by every instance.
   */
  public EncryptedStringTable(Host context) {
    this.context = context;
  }

  // Links a call site to the static method named "a".
  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    // Finds the target with findStatic on this class and adapts it with asType to the requested
    // type, so the site's target type equals type, which Linkage.site checks. Any failure, lookup
    // errors included, is wrapped in a RuntimeException whose message carries name and type.
    try {
      return new MutableCallSite(caller.findStatic(EncryptedStringTable.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 64, 65),
              EncryptedStringTable.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.A("", (byte) 64, 65) + name
          + StringDecoder7.E("", (byte) 64, 69) + type.toString(), e);
    }
  }

  @Override
  public boolean shouldShow(PluginContext context, Player2 player, AuthState state) {
    // Asks the auth service whether the decoded checked key is stored. If it is absent,
    // missingFlag decides the result; if present, presentFlag does. Only bit 0 counts, so a flag
    // of 2 gives 2 & 1 = 0 and thus false.
    return !context.getApi().getAuthService().contains(checkedKey(checkedKeyIndex, checkedKeySeed ^ checkedKeyMask))
        ? (missingFlag & 1) != 0 : (presentFlag & 1) != 0;
  }

  @Override
  public ModuleEntry[] getOptions(PluginContext context, Player2 player, AuthState state) {
    // The header goes out first, then the two state-dependent lines, then the footer; the player
    // receives them in this call order.
    player.sendMessage(headerText(headerIndex, headerSeed ^ headerMask));
    String msg1;
    String msg1L10n;
    String msg2;
    String msg2L10n;

    // In both branches the two option labels are only decoded here and returned later inside
    // entries, while the two lines are sent at once. MessageTextDecoder7 supplies the companion
    // text stored next to each label.
    if (state.isActive()) {
      msg1 = activeFirstLabel(activeFirstLabelIndex, activeFirstLabelSeed ^ activeFirstLabelMask);
      msg1L10n = MessageTextDecoder7.FIRST.whenActive();
      msg2 = activeSecondLabel(activeSecondLabelIndex, activeSecondLabelSeed);
      msg2L10n = MessageTextDecoder7.SECOND.whenActive();
      player.sendMessage(activeFirstLine(activeFirstLineIndex, activeFirstLineSeed ^ activeFirstLineMask));
      player.sendMessage(activeSecondLine(activeSecondLineIndex, activeSecondLineSeed ^ activeSecondLineMask));
    } else {
      msg1 = inactiveFirstLabel(inactiveFirstLabelIndex, inactiveFirstLabelSeed);
      msg1L10n = MessageTextDecoder7.FIRST.whenInactive();
      // This is the only index that is ANDed with a mask before lookup; the result must still be a
      // valid enc index.
      msg2 = inactiveSecondLabel(inactiveSecondLabelIndex & inactiveSecondLabelIndexMask, inactiveSecondLabelSeed);
      msg2L10n = MessageTextDecoder7.SECOND.whenInactive();
      player.sendMessage(inactiveFirstLine(inactiveFirstLineIndex, inactiveFirstLineSeed ^ inactiveFirstLineMask));
      player.sendMessage(inactiveSecondLine(inactiveSecondLineIndex, inactiveSecondLineSeed ^ inactiveSecondLineMask));
    }
    player.sendMessage(footerText(footerIndex, footerSeed));

    // The length comes from entryCount and the positions from their own fields. Both slots must be
    // below entryCount, and any slot not written here stays null in the returned array.
    ModuleEntry[] moduleEntries = new ModuleEntry[entryCount];
    moduleEntries[firstEntrySlot] = new ModuleEntry(ModuleState.FIRST_OPTION,
        new ModuleEntryPair(msg1, msg1L10n));
    moduleEntries[secondEntrySlot] = new ModuleEntry(ModuleState.SECOND_OPTION,
        new ModuleEntryPair(msg2, msg2L10n));
    return moduleEntries;
  }

  /**
   * Fills enc with the Base64 strings that a later decodes. Each switch case writes one set of
   * entries, and the loop bound action decides which passes run.
   */
  private static void initStringTable() {
    try {
      tableSeed = -6114791028220886404L;
      long encryptionKey = tableSeed ^ 0xa88c4499abd97311L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] bytes3 = new byte[8];
      // Splits the 64-bit key into eight bytes, most significant first. Byte i is (key << 8i) >>>
      // 56 cast to byte, so a key of 0x0102030405060708 yields 01 02 03 04 05 06 07 08.
      bytes3[0] = (byte) (encryptionKey >>> 56);
      for (int i = 1; i < bytes3.length; i++) {
        bytes3[i] = (byte) (encryptionKey << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes3)), new IvParameterSpec(new byte[8]));
      int action = 1;
      // With action at 1 the loop runs only pass 0, which writes enc slots 0 through 18, so
      // encryptedCount must be at least 19.
      for (int pass = 0; pass < action; pass++) {
        switch (pass) {
          case 0:
            enc[0] = StringDecoder7.C("", (byte) 112, 67);
            enc[1] = StringDecoder7.B("", (byte) 112, 66);
            enc[2] = StringDecoder7.C("", (byte) 112, 67);
            enc[3] = StringDecoder7.C("", (byte) 112, 67);
            enc[4] = StringDecoder7.F("", (byte) 112, 70);
            enc[5] = StringDecoder7.B("", (byte) 112, 66);
            enc[6] = StringDecoder7.B("", (byte) 112, 66);
            enc[7] = StringDecoder7.B("", (byte) 112, 66);
            enc[8] = StringDecoder7.C("", (byte) 112, 67);
            enc[9] = StringDecoder7.F("", (byte) 112, 70);
            enc[10] = StringDecoder7.D("", (byte) 112, 68);
            enc[11] = StringDecoder7.E("", (byte) 112, 69);
            enc[12] = StringDecoder7.B("", (byte) 112, 66);
            enc[13] = StringDecoder7.C("", (byte) 112, 67);
            enc[14] = StringDecoder7.F("", (byte) 112, 70);
            enc[15] = StringDecoder7.F("", (byte) 112, 70);
            enc[16] = StringDecoder7.A("", (byte) 112, 65);
            enc[17] = StringDecoder7.C("", (byte) 112, 67);
            enc[18] = StringDecoder7.B("", (byte) 112, 66);
            break;
          case 1:
            enc[0] = StringDecoder7.E("", (byte) 112, 69);
            enc[1] = StringDecoder7.A("", (byte) 112, 65);
            enc[2] = StringDecoder7.C("", (byte) 112, 67);
            enc[3] = StringDecoder7.C("", (byte) 112, 67);
            enc[4] = StringDecoder7.C("", (byte) 112, 67);
            enc[5] = StringDecoder7.D("", (byte) 112, 68);
            enc[6] = StringDecoder7.E("", (byte) 112, 69);
            enc[7] = StringDecoder7.F("", (byte) 112, 70);
            enc[8] = StringDecoder7.A("", (byte) 112, 65);
            enc[9] = StringDecoder7.C("", (byte) 112, 67);
            enc[10] = StringDecoder7.B("", (byte) 112, 66);
            enc[11] = StringDecoder7.C("", (byte) 112, 67);
            enc[12] = StringDecoder7.B("", (byte) 112, 66);
            enc[13] = StringDecoder7.E("", (byte) 112, 69);
            enc[14] = StringDecoder7.B("", (byte) 112, 66);
            enc[15] = StringDecoder7.B("", (byte) 112, 66);
            enc[16] = StringDecoder7.B("", (byte) 112, 66);
            enc[17] = StringDecoder7.B("", (byte) 112, 66);
            enc[18] = StringDecoder7.D("", (byte) 112, 68);
            break;
          case 2:
            enc[0] = StringDecoder7.C("", (byte) 112, 67);
            break;
          case 4:
            enc[0] = StringDecoder7.C("", (byte) 112, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow keeps the original throwable type, so a checked exception from the crypto setup
      // leaves without being wrapped.
      throw rethrow(thrown);
    }
  }

  // Decrypts the table entry at the given index once and caches it.
  private static String a(int id, long entropy) throws InvalidAlgorithmParameterException,
      InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key depends only on entropy, so the seed passed for an index must match the one its
    // entry was encrypted with. The key is computed even on a cache hit but used only on a miss.
    long encryptionKey = entropy ^ 0x57L ^ 0xa88c4499abd97311L;

    // Decrypts only on a cache miss. Later calls for the same id return the stored String without
    // touching the cipher, whatever entropy they pass.
    if (unenc[id] == null) {
      Cipher cipher;
      SecretKeyFactory skf;
      try {
        // Each miss builds its own Cipher and key factory, so no cipher state is shared between
        // calls. If either cannot be obtained, the result is a RuntimeException with no cause.
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 126, 69));
      }
      byte[] bytes3 = new byte[8];
      // Same most-significant-first byte order as in initStringTable.
      bytes3[0] = (byte) (encryptionKey >>> 56);
      for (int i = 1; i < bytes3.length; i++) {
        bytes3[i] = (byte) (encryptionKey << i * 8 >>> 56);
      }
      final DESKeySpec ks = new DESKeySpec(bytes3);
      cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(ks), new IvParameterSpec(new byte[8]));
      // Base64 decoding throws IllegalArgumentException on malformed text. The decrypted bytes are
      // then read as UTF-8 and stored in unenc before a returns them.
      byte[] decoded = Base64.getDecoder().decode(enc[id]);
      unenc[id] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
    }
    return unenc[id];
  }

  @Override
  public void onSelect(PluginContext context, Player2 player, AuthState state, ModuleState changeStateTo) {
    String message;
    BinaryCacheFile authService;
    // Only the two option states do anything; any other value returns without sending a message or
    // calling the interface's default onSelect.
    switch (changeStateTo) {
      case FIRST_OPTION:
        // The confirmation text depends on state.isActive(), matching the branch getOptions took.
        message = state.isActive()
            ? firstChosenActive(firstChosenActiveIndex, firstChosenActiveSeed ^ firstChosenActiveMask)
            : firstChosenInactive(firstChosenInactiveIndex, firstChosenInactiveSeed);
        player.sendMessage(message);
        authService = context.getApi().getAuthService();
        // The pair is set and saved before setMode runs, so the saved auth service already holds
        // it when the storage mode changes. The interface's default onSelect runs last.
        authService.set(firstKey(firstKeyIndex, firstKeySeed ^ firstKeyMask),
            firstValue(firstValueIndex, firstValueSeed ^ firstValueMask));
        authService.save();
        context.getStorage().setMode(StorageMode.PRIMARY);
        ModuleHook.super.onSelect(context, player, state, changeStateTo);
        break;
      case SECOND_OPTION:
        // Same steps as the first case, using the second key/value pair and StorageMode.SECONDARY.
        message = state.isActive()
            ? secondChosenActive(secondChosenActiveIndex, secondChosenActiveSeed)
            : secondChosenInactive(secondChosenInactiveIndex, secondChosenInactiveSeed ^ secondChosenInactiveMask);
        player.sendMessage(message);
        authService = context.getApi().getAuthService();
        authService.set(secondKey(secondKeyIndex, secondKeySeed),
            secondValue(secondValueIndex, secondValueSeed ^ secondValueMask));
        authService.save();
        context.getStorage().setMode(StorageMode.SECONDARY);
        ModuleHook.super.onSelect(context, player, state, changeStateTo);
        break;
      default:
        break;
    }
  }

  /**
   * Throws its argument unchanged. The cast to T is erased, so checked throwables pass without
   * wrapping. The RuntimeException return type lets callers write throw rethrow(t) even though the
   * method never returns.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Cell 0 of Linkage.cells holds this accessor's call site. The first call builds it through
   * bootstrapHandle with siteType, or stores the LinkageError so later calls rethrow it.
   * invokeExact needs exactly (int, long) arguments and a String cast; changing either throws
   * WrongMethodTypeException.
   */
  private static String checkedKey(int index, long seed) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // If threads race here, keep returns whichever Linkage was stored first, so all of them
        // use one site.
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      // Throwables from the target, including the crypto exceptions a declares, leave unchanged
      // through pass.
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 1 caches the bootstrap handle. failure maps a ReflectiveOperationException to a
   * LinkageError, which is then stored and replayed like any other linkage failure, so every
   * accessor still building its site will throw it.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(EncryptedStringTable.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Mirrors bootstrap's signature: (Lookup, String, MethodType) returning Object.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * The (int, long) to String shape that every accessor invokes and that a declares.
   */
  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same pattern as checkedKey, but on cell 2. Each later accessor owns one fixed cell from 3 to
   * 19, and a cell number above 19 is out of range for the 20-slot array.
   */
  private static String headerText(int index, long seed) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String activeFirstLabel(int index, long seed) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String activeSecondLabel(int index, long seed) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String activeFirstLine(int index, long seed) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String activeSecondLine(int index, long seed) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String inactiveFirstLabel(int index, long seed) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String inactiveSecondLabel(int index, long seed) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String inactiveFirstLine(int index, long seed) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String inactiveSecondLine(int index, long seed) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String footerText(int index, long seed) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String firstChosenActive(int index, long seed) {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String firstChosenInactive(int index, long seed) {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Supplies the key that onSelect stores for the first option, paired with firstValue.
   */
  private static String firstKey(int index, long seed) {
    Linkage linked = Linkage.cells.get(14);
    if (linked == null) {
      try {
        linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String firstValue(int index, long seed) {
    Linkage linked = Linkage.cells.get(15);
    if (linked == null) {
      try {
        linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String secondChosenActive(int index, long seed) {
    Linkage linked = Linkage.cells.get(16);
    if (linked == null) {
      try {
        linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String secondChosenInactive(int index, long seed) {
    Linkage linked = Linkage.cells.get(17);
    if (linked == null) {
      try {
        linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(17, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Supplies the key that onSelect stores for the second option, paired with secondValue.
   */
  private static String secondKey(int index, long seed) {
    Linkage linked = Linkage.cells.get(18);
    if (linked == null) {
      try {
        linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(18, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String secondValue(int index, long seed) {
    Linkage linked = Linkage.cells.get(19);
    if (linked == null) {
      try {
        linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(19, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Links each call site once and remembers a failed linkage.
  private static final class Linkage {
    /**
     * 20 slots: cell 0 and cells 2 to 19 hold accessor call sites, and cell 1 holds the bootstrap
     * handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(20);
    /**
     * Only one of value and error is used: get throws error when it is set and returns value
     * otherwise.
     */
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet installs into an empty cell only. A losing thread's new Linkage is discarded
     * and the stored one returned, so the first result wins, whether success or failure.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        // The same stored error is thrown on every call, so a failed link is never retried.
        throw error;
      }
      return value;
    }

    /**
     * arguments are (lookup, name, type), so index 2 must be the requested MethodType, and the
     * site's target type must equal it exactly. Errors pass unchanged; any other throwable,
     * including the two thrown here, becomes a BootstrapMethodError with it as cause.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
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
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Reuses a LinkageError cause as is. Otherwise the exception type picks the error:
     * IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
     * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
     * IncompatibleClassChangeError. For example, a NoSuchMethodException without a cause becomes a
     * NoSuchMethodError whose cause is that exception.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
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
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Works like rethrow; the accessors use it so throwables from a call site keep their type.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
