/*
 * Keeps a player's own inventory contents from reaching the client while AccountManager does not
 * report that player's name as verified. As a ProtocolLib listener it cancels outgoing slot and
 * window-item packets for container 0, and onStart also pushes an all-air window-items packet to
 * matching players who are already online; onStop unregisters it. A static initializer builds an
 * int table, derives field indexes, array sizes and flag values from it, then fills an encrypted
 * string table. The message logged when a send fails is decrypted on demand through a
 * method-handle call site cached in CallSiteLinkage.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Packet listener and module lifecycle hook; every static field below is set once in the static
 * block and only read afterwards.
 */
public class InventoryHider extends PacketAdapter implements ModuleLifecycle {

  static final int firstConstant;
  static final int secondConstant;
  static final int thirdConstant;
  static final int fourthConstant;
  static final int zeroIndex;
  /**
   * Length of the packet-type array handed to the PacketAdapter constructor; setSlotIndex and
   * windowItemsIndex must both be below it and differ, or a type is lost or the array store fails.
   */
  static int packetTypeCount;
  static int setSlotIndex;
  static int hiddenFlagValue;
  static int cancelValue;
  static int visibleFlagValue;
  static int packetIntegerIndex;
  static int emptySlotCount;
  /**
   * Index into the packet's integer fields that sendHiddenInventory writes containerIdValue to.
   */
  static int containerIdField;
  static int windowItemsIndex;
  static int containerIdValue;
  static int itemArrayFieldIndex;
  static int itemListFieldIndex;
  static int forceSendFlag;
  /**
   * decryptIndex and decryptKey are the pair passed to decryptStringSite to fetch the failure
   * message logged by sendHiddenInventory.
   */
  static int decryptIndex;
  static long decryptKey;
  static int encryptedStringCount;
  static int decryptedStringCount;
  static String[] decryptedStrings;
  static String[] encryptedStrings;
  static long keyBits;
  static int[] constantTable;

  /**
   * createPacketTypes runs before super, but after the static block has set packetTypeCount and
   * the two type indexes.
   */
  public InventoryHider(nLogin plugin) {
    super(plugin.getPlugin(), createPacketTypes());
  }

  /**
   * Builds the 22-entry table that the static block and both decryption routines index; entries
   * come from integer arithmetic and from lengths of StringDecoder7 results.
   */
  static void initConstantTable() {
    int[] table = new int[22];
    table[0] = 45 ^ 54;
    table[1] = 0xc3 ^ 0x8b ^ (0x4e ^ 2);
    table[2] = 0x15 ^ 0x10;
    table[3] = 106 + 105 - 135 + 76 ^ 128 + 93 - 170 + 94;
    table[4] = (2 + 130 - -46 + 32 ^ 51 + 54 - 32 + 82) &
        (0xa6 ^ 0x96 ^ (0x7f ^ 6) ^
        -StringDecoder7.B("\u0193", (byte) 122, 66).length());
    table[5] = -(~0x20 & 0x74bf) & (~0x901 & 0x40007d9f);
    table[6] = 0x2b ^ 0x2c ^ (0xc3 ^ 0x9f);
    table[7] = -StringDecoder7.A("\u0193", (byte) 122, 65).length();
    table[8] = StringDecoder7.D("\u0543", (byte) 122, 68).length();
    table[9] = ~0x5508 & 0x805508;
    table[10] = 17 + 55 - 56 + 130 ^ 24 + 1 - -108 + 64;
    table[11] = 15 + 59 - -53 + 15 ^ 141 + 8 - 135 + 136;
    table[12] = 157 + 82 - 52 + 48;
    table[13] = ~0x40fc & 0x16c0fc;
    table[14] = 0x5c ^ 7 ^ (0xcd ^ 0x99);
    table[15] = (0xb5 ^ 0xbd) + (0x13 ^ 0x14) - -(80 + 59 - 64 + 69) +
        (0x92 ^ 0xb6);
    table[16] = (0xc3 ^ 0xac) + (80 + 64 - 73 + 75) - (0x80 ^ 0xc4) +
        StringDecoder7.B("\u0193\u0194", (byte) 122,
            66).length();
    table[17] = -(~0x914 & 0x7bbd) & (~7 & 0x10072af);
    table[18] = (0xab ^ 0x90) + (106 + 76 - 14 + 46) - (0x34 ^ 2) + (1 ^ 0x1c);
    table[19] = 94 + 56 - 70 + 96 ^ 103 + 182 - 279 + 178;
    table[20] = 166 + 65 - 187 + 131 ^ 7 + 99 - -35 + 10;
    table[21] = StringDecoder7.D("\u0543\u0544", (byte) 122,
        68).length();
    constantTable = table;
  }

  static {
    // Must run first, because every assignment below reads constantTable.
    initConstantTable();
    firstConstant = constantTable[0];
    secondConstant = constantTable[1];
    thirdConstant = constantTable[2];
    fourthConstant = constantTable[3];
    zeroIndex = constantTable[4];
    // Integer.reverse mirrors the bit order of the 32-bit value.
    packetTypeCount = Integer.reverse(constantTable[5]);
    // A right shift and a left shift of the same value are OR-ed together; the shift counts come
    // from the table.
    setSlotIndex = constantTable[4] >>> constantTable[6] |
        constantTable[4] << (constantTable[6] ^
            constantTable[7]) + constantTable[8];
    // Java masks int shift counts to five bits, so x >>> n | x << -n is a right rotation of x by
    // n, here masked by table entry 7.
    windowItemsIndex = (constantTable[9] >>> constantTable[10] |
        constantTable[9] << -constantTable[10]) &
        constantTable[7];
    packetIntegerIndex = Integer.reverse(constantTable[4]);
    // Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0 and gives 1, so cancelValue
    // != 0 holds in onPacketSending.
    cancelValue = Integer.reverse(Integer.MIN_VALUE);
    // Also 1, so shouldHideName's low-bit test returns true for unverified names.
    hiddenFlagValue = Integer.reverse(Integer.MIN_VALUE);
    visibleFlagValue = (constantTable[4] >>> constantTable[11] |
        constantTable[4] << -constantTable[11]) &
        constantTable[7];
    containerIdField = constantTable[4] >>> constantTable[12] |
        constantTable[4] << (constantTable[12] ^
            constantTable[7]) + constantTable[8];
    containerIdValue = Integer.reverse(constantTable[4]);
    emptySlotCount = constantTable[13] >>> constantTable[14] |
        constantTable[13] << -constantTable[14];
    itemArrayFieldIndex = (constantTable[4] >>> constantTable[15] |
        constantTable[4] << (constantTable[15] ^
            constantTable[7]) + constantTable[8]) &
        constantTable[7];
    itemListFieldIndex = constantTable[4] >>> constantTable[16] |
        constantTable[4] << (constantTable[16] ^
            constantTable[7]) + constantTable[8];
    forceSendFlag = Integer.reverse(constantTable[4]);
    decryptIndex = Integer.reverse(constantTable[4]);
    decryptKey = Long.reverse(4633924560873741410L);
    decryptedStringCount = (constantTable[17] >>> constantTable[18] |
        constantTable[17] << (constantTable[18] ^
            constantTable[7]) + constantTable[8]) &
        constantTable[7];
    // One slot (reverse of MIN_VALUE is 1); every case in initDecryptTables writes into it.
    encryptedStringCount = Integer.reverse(Integer.MIN_VALUE);
    decryptedStrings = new String[decryptedStringCount];
    encryptedStrings = new String[encryptedStringCount];
    // Needs both string arrays allocated above, otherwise its writes into encryptedStrings would
    // fail.
    initDecryptTables();
  }

  // Decrypts the string at the given index on first use and caches it.
  private static String _85277857(
      int arrayIndex, long keyValue)
      throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // XOR with this mask turns the caller's key argument into the 64-bit value the DES key bytes
    // are cut from.
    long keyMask = 0x45L ^ 0x47bbacf97648a73cL;
    long effectiveKey = keyValue ^ keyMask;
    // Only the first request for an index decrypts; later calls return the cached string.
    if (decryptedStrings[arrayIndex] == null) {
      Cipher cipherDES;
      SecretKeyFactory secretKeyFactory;
      try {
        cipherDES = Cipher.getInstance(
            StringDecoder7.E("\u0517\u0519\u0528\u0505\u051a\u051a\u051c\u0509\u052b\u0527\u0520\u0531\u0514\u0530\u0542" +
                "\u0546\u0547\u054d\u0553\u054d", (byte) 23, 69));
        secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("\u043e\u0440\u044f",
            (byte) 23, 67));
      } catch (Exception e) {
        // Failure to obtain the cipher or key factory is rethrown unchecked, so callers see a
        // RuntimeException.
        throw new RuntimeException(StringDecoder7.C("\u045d\u046a\u0469\u042c\u046c\u0468\u0463\u046c\u0477\u0466\u0433\u0471" +
            "\u0475\u046e\u0471\u0477\u0439\u07c3\u07c8\u07b6\u07c6\u07ce\u07cf\u07cf\u07d3\u07cf", (byte) 23, 67));
      }
      "".length();
      if (((0x59 ^ 0x30 ^ (0x11 ^ 0x58)) & (0x83 ^ 0x93 ^ (0xb7 ^ 0x87)
          ^ -StringDecoder7.F("\u04f3", (byte) 23, 70).length())) != 0) {
        return null;
      }
      // The key buffer's length, the byte positions and the shift amounts all come from the table;
      // the first byte is the key's top bits moved down by an unsigned shift.
      byte[] keyBuffer = new byte[constantTable[19]];
      keyBuffer[constantTable[4]] = (byte) (effectiveKey >>> constantTable[20]);
      int keyOffset = constantTable[8];
      while (keyOffset < constantTable[19]) {
        // Each later byte is cut from effectiveKey by a left shift scaled by keyOffset, followed
        // by the same unsigned right shift used for the first byte.
        keyBuffer[keyOffset] = (byte) (effectiveKey << keyOffset *
            constantTable[19] >>> constantTable[20]);
        keyOffset++;
        "".length();
        if (-StringDecoder7.C("\u041a", (byte) 23, 67).length()
            != -StringDecoder7.A("\u00cd", (byte) 23, 65).length()) {
          return null;
        }
      }
      // DESKeySpec reads the first eight bytes of the buffer and throws InvalidKeyException if
      // fewer are present.
      DESKeySpec desKeySpec = new DESKeySpec(keyBuffer);
      SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
      byte[] ivBuffer = new byte[constantTable[19]];
      IvParameterSpec ivParam = new IvParameterSpec(ivBuffer);
      // The cipher mode comes from table entry 21; the IV is the freshly allocated buffer.
      cipherDES.init(constantTable[21], secretKey, ivParam);
      // The stored text is Base64-decoded, run through the cipher, read as UTF-8 and cached in
      // decryptedStrings.
      decryptedStrings[arrayIndex] = new String(
          cipherDES.doFinal(Base64.getDecoder().decode(encryptedStrings[
              arrayIndex])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[arrayIndex];
  }

  /**
   * Used as the stream filter in onStart; the decision rests only on the player's name.
   */
  final boolean shouldHide(Player player) {
    return shouldHideName(player.getName());
  }

  /**
   * Bootstrap for the call site built in decryptStringSite: it looks up a static method of this
   * class from a decoded name and descriptor, adapts it to the requested type and wraps it in a
   * MutableCallSite. Lookup or adaptation failures become a RuntimeException naming the requested
   * name and type.
   */
  static Object _1446576016(
      MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(InventoryHider.class, StringDecoder7.C(
          "\u04e1\u04ed\u04eb\u04e9\u04ef\u04f0\u04f2\u04f0\u04f3", (byte) 85, 67),
          MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04dc\u04fe\u0500\u04e0\u0504" +
              "\u0523\u051b\u0531\u051d\u04ec\u052a\u0520\u052e\u0528\u04f1\u0516\u0538\u0537\u052f" +
              "\u0535\u052f\u0504", (byte) 85, 67), InventoryHider.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(String.valueOf(new StringBuilder().append(
          StringDecoder7.A("\u018c\u0199\u0198\u015b\u019b\u0197\u0192\u019b\u01a6\u0195" +
              "\u0162\u01a0\u01a4\u019d\u01a0\u01a6\u0168\u04f2\u04f7\u04e5\u04f5\u04fd" +
              "\u04fe\u04fe\u0502\u04fe\u017d", (byte) 85, 65)).append(name).append(
              StringDecoder7.F("\u054b", (byte) 85, 70)).append(type.toString())), e);
    }
  }

  // Sends the player an inventory window filled with air.
  public void sendHiddenInventory(Player viewer) {
    ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
    PacketContainer packet = protocolManager.createPacket(
        PacketType.Play.Server.WINDOW_ITEMS);
    // Writes containerIdValue into the integer field selected by containerIdField.
    packet.getIntegers().write(containerIdField, containerIdValue);
    "".length();
    ItemStack[] emptyItems = new ItemStack[emptySlotCount];
    // Arrays.fill puts the same air ItemStack instance into every slot.
    Arrays.fill(emptyItems, new ItemStack(Material.AIR));
    StructureModifier<ItemStack[]> arrayModifier = packet.getItemArrayModifier();
    // When the packet exposes an ItemStack[] field the array goes there; with no such field the
    // items are written as a List through the list modifier instead.
    if (arrayModifier.size() > 0) {
      arrayModifier.write(itemArrayFieldIndex, emptyItems);
      "".length();
      "".length();
      if (StringDecoder7.F("\u0519\u051a\u051b", (byte) 61, 70).length() == 0) {
        return;
      }
    } else {
      packet.getItemListModifier().write(itemListFieldIndex,
          Arrays.asList(emptyItems));
      "".length();
    }
    try {
      // ProtocolLib's third argument decides whether registered listeners, this one included, see
      // the packet before it is sent.
      boolean updateImmediately = forceSendFlag != 0;
      protocolManager.sendServerPacket(viewer, packet, updateImmediately);
    } catch (Exception cause) {
      // A failed send is logged with the decrypted message and the cause, and the method returns
      // without retrying.
      LoginLogger.logException(decryptStringSite(decryptIndex, decryptKey), cause);
      return;
    }
    "".length();
    if (-StringDecoder7.C("\u048c\u048d", (byte) 61, 67).length() > 0) {
      return;
    }
  }

  /**
   * Verified names take visibleFlagValue and all others take hiddenFlagValue (1); the result is
   * the chosen flag's low bit.
   */
  final boolean shouldHideName(String playerName) {
    int visibilityFlag;
    if (AccountManager.isVerified(playerName)) {
      visibilityFlag = visibleFlagValue;
    } else {
      visibilityFlag = hiddenFlagValue;
      "".length();
      if (-StringDecoder7.D("\u047d", (byte) 56, 68).length() > 0) {
        return ((0x34 ^ 0x3c) & ~(0x68 ^ 0x60) & 1) != 0;
      }
    }
    return (visibilityFlag & 1) != 0;
  }

  @Override
  public void onStop() {
    // Reverses the registration made in onStart.
    ProtocolLibrary.getProtocolManager().removePacketListener(this);
  }

  // Builds the packet types this listener intercepts.
  private static PacketType[] createPacketTypes() {
    // Slots not assigned below stay null.
    PacketType[] types = new PacketType[packetTypeCount];
    types[setSlotIndex] = PacketType.Play.Server.SET_SLOT;
    types[windowItemsIndex] = PacketType.Play.Server.WINDOW_ITEMS;
    return types;
  }

  @Override
  public void onPacketSending(PacketEvent event) {
    // Packets already cancelled by another listener are left alone.
    boolean shouldCancel = event.isCancelled();
    if (shouldCancel) {
      return;
    }
    Player player = event.getPlayer();
    // Without a player there is no name to check, so the packet passes untouched.
    if (player == null) {
      return;
    }
    // Container id 0 is the player's own inventory; packets for other windows are never cancelled.
    int containerId = event.getPacket().getIntegers()
        .read(packetIntegerIndex);
    if (containerId == 0 && shouldHideName(player.getName())) {
      event.setCancelled(cancelValue != 0);
    }
  }

  @Override
  public void onStart() {
    // Registers first, then replaces inventories already shown to online players who should be
    // hidden, because their items were sent before this listener existed.
    ProtocolLibrary.getProtocolManager().addPacketListener(this);
    BukkitPlayers.getOnlinePlayers().stream().filter(this::shouldHide)
        .forEach(this::sendHiddenInventory);
  }

  // Fills the table of encrypted strings.
  static void initDecryptTables() {
    // Repeats the key construction of _85277857, with its own key value and mask, then stores the
    // encrypted text.
    try {
      keyBits = 5060475210348687943L;
      // This mask differs from the one in _85277857 (0x45L XOR the same long).
      long effectiveKey = keyBits ^ 0x47bbacf97648a73cL;
      Cipher cipherDES = Cipher.getInstance(StringDecoder7.A("\u0171\u0173\u0182\u015f\u0174\u0174" +
          "\u0176\u0163\u0185\u0181\u017a\u018b\u016e\u018a\u019c\u01a0\u01a1\u01a7\u01ad\u01a7", (byte) 87, 65));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory
          .getInstance(StringDecoder7.C("\u04fe\u0500\u050f", (byte) 87,
              67));
      byte[] keyBuffer = new byte[constantTable[19]];
      keyBuffer[constantTable[4]] = (byte) (effectiveKey >>> constantTable[20]);
      int keyOffset = constantTable[8];
      while (keyOffset < constantTable[19]) {
        keyBuffer[keyOffset] = (byte) (effectiveKey << keyOffset * constantTable[19] >>> constantTable[20]);
        keyOffset++;
        "".length();
        if (StringDecoder7.B("\u014d\u014e\u014f", (byte) 87, 66).length() <= 0) {
          return;
        }
      }
      DESKeySpec desKeySpec = new DESKeySpec(keyBuffer);
      SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
      byte[] ivBuffer = new byte[constantTable[19]];
      IvParameterSpec ivParam = new IvParameterSpec(ivBuffer);
      cipherDES.init(constantTable[21], secretKey, ivParam);
      // initStart runs from table entry 4 up to, but not including, entry 8; each case writes the
      // same slot, so the last matching case decides the stored text.
      int initLimit = constantTable[8];
      int initStart = constantTable[4];
      while (initStart < initLimit) {
        switch (initStart) {
          case 0: {
            encryptedStrings[constantTable[4]] = StringDecoder7.C("\u0530\u051f\u0534\u0531\u052a\u0537" +
                "\u050b\u0506\u053b\u052e\u0518\u052b\u0529\u050b\u052f\u0530\u04f9\u0501" +
                "\u0517\u0525\u0512\u0533\u04fb\u053e\u0539\u051c\u0528\u052a\u0545\u0527" +
                "\u054e\u0525\u0524\u0552\u0514\u0548\u0545\u0523\u0533\u0536\u052c\u0527" +
                "\u0515\u054f\u0518\u0539\u0535\u0557\u055c\u0516\u0563\u0547\u0551\u0540" +
                "\u052d\u052e", (byte) 87, 67);
            "".length();
            if (null != null) {
              return;
            }
            break;
          }
          case 1: {
            encryptedStrings[constantTable[4]] = StringDecoder7.F("\u0589\u0578\u058d\u058a\u0583\u0590\u0564" +
                "\u055f\u0594\u0587\u0571\u0584\u0582\u0564\u0588\u0589\u0552\u055a\u0570\u057e" +
                "\u056b\u058c\u0554\u0597\u0592\u0575\u0581\u0583\u059e\u0580\u05a7\u057e" +
                "\u057d\u05ab\u056d\u05a1\u059e\u057c\u058c\u058f\u0585\u0580\u056d\u0582" +
                "\u0588\u0590\u0578\u0571\u0586\u058d\u058e\u05ba\u05b0\u05bf\u0586\u0587", (byte) 87, 70);
            "".length();
            if (((0x56 ^ 0x78) & ~(0x88 ^ 0xa6)) != 0) {
              return;
            }
            break;
          }
          case 2: {
            encryptedStrings[constantTable[4]] = StringDecoder7.A("\u0183\u0177\u0197\u018a\u019f" +
                "\u0164\u0168\u0185\u016e\u0186\u019e\u0175", (byte) 87, 65);
            "".length();
            if (StringDecoder7.B("\u014d\u014e\u014f", (byte) 87, 66)
                .length() != StringDecoder7.C("\u04da\u04db\u04dc", (byte) 87, 67)
                .length()) {
              return;
            }
            break;
          }
          case 4:
            encryptedStrings[constantTable[4]] = StringDecoder7.F("\u0575\u0576\u054d\u058f\u058b" +
                "\u0560\u0581\u0562\u054c\u0583\u0562\u058d\u0595\u0562\u0585\u0596\u0571" +
                "\u056b\u058e\u0567\u0589\u059f\u0566\u0567", (byte) 87, 70);
            break;
          default:
            break;
        }
        initStart++;
        "".length();
        if (StringDecoder7.B("\u014d", (byte) 87, 66).length() !=
            StringDecoder7.E("\u0533", (byte) 87, 69).length()) {
          return;
        }
      }
      "".length();
      if ((0xb6 ^ 0xb2) != (0x5e ^ 0x5a)) {
        return;
      }
    } catch (Throwable t) {
      // Rethrows without wrapping; since this runs from the static block, a failure surfaces as an
      // ExceptionInInitializerError, or as the Error itself when it is one.
      throw rethrow(t);
    }
  }

  /**
   * The cast to T is erased, so the original throwable propagates unchanged without a throws
   * clause; the return type lets callers write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * Slot 0 caches the call site built on first use; a LinkageError from building it is stored too,
   * so every later call rethrows that same error.
   */
  private static String decryptStringSite(int index, long key) {

    CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(0, CallSiteLinkage
                .site(bootstrapHandle(), MethodHandles.lookup(), "-2021219636",
                    decryptStringType()),
            null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the static types to match (int, long) returning String exactly, which is
      // decryptStringType.
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Slot 1 caches a handle to _1446576016; reflective lookup failures are converted by failure
   * into a stored LinkageError.
   */
  private static MethodHandle bootstrapHandle() {

    CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(1, MethodHandles.lookup()
            .findStatic(InventoryHider.class, "_1446576016",
                bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linkage.get();
  }

  /**
   * Lookup, name and MethodType in, Object out, matching _1446576016's signature.
   */
  private static MethodType bootstrapType() {

    Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, params);
  }

  private static MethodType decryptStringType() {

    Class<?>[] params = {int.class, long.class};
    return MethodType.methodType(String.class, params);
  }

  /**
   * Holds either a value or a LinkageError for one slot of cells; get returns the value or throws
   * the error.
   */
  private static final class CallSiteLinkage {

    static final AtomicReferenceArray<CallSiteLinkage> cells =
        new AtomicReferenceArray<>(2);

    final Object value;

    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      // compareAndSet keeps only the first stored linkage, and reading the slot back makes racing
      // threads use the same one.
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) throw error;
      return value;
    }

    /**
     * Runs the bootstrap, then checks that it returned a CallSite whose target type equals
     * args[2]; an Error passes through, and any other throwable becomes a BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) result).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
     * parameters; its result is passed through an identity handle for the class in args[2], which
     * converts it to that type.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) args[2])
            .invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * A LinkageError cause is returned as is; otherwise the later checks override earlier ones, so
     * a NoSuchFieldException yields NoSuchFieldError and anything unmatched stays
     * IncompatibleClassChangeError, keeping the original cause.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
      LinkageError result = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException)
        result = new IllegalAccessError(e.getMessage());
      if (e instanceof NoSuchMethodException)
        result = new NoSuchMethodError(e.getMessage());
      if (e instanceof NoSuchFieldException)
        result = new NoSuchFieldError(e.getMessage());
      result.initCause(e.getCause() != null ? e.getCause() : e);
      return result;
    }

    /**
     * Same erased-cast rethrow as rethrow, used when invoking the cached call site.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
