/*
 * Suppresses the player's own inventory packets for players who should not see their items, and
 * replaces the client view with an all-air window. On start the adapter registers with
 * ProtocolLibrary and pushes an empty window to each online player that passes the hide check.
 * From then on it cancels SET_SLOT and WINDOW_ITEMS packets for window 0 sent to those players,
 * until onStop unregisters it. Sizes, field indices and flags are static fields on InventoryHider,
 * which the static initializer fills from a constant table. The log message for a send failure
 * comes from a cached decryption routine reached through a lazily linked MutableCallSite.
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
import java.lang.reflect.InvocationTargetException;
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EmptyInventoryFilter extends PacketAdapter implements TaskCallbacks {

   /**
    * Passes the owning plugin's Bukkit plugin and the filtered packet types to PacketAdapter.
    * createPacketTypes is static, so it can run inside the super call.
    */
   public EmptyInventoryFilter(nLogin plugin) {
      super(plugin.getPlugin(), createPacketTypes());
   }

   /**
    * Builds an array of packetTypeCount entries with SET_SLOT and WINDOW_ITEMS placed at their
    * configured indices. Any other slot stays null. It reads fields the static initializer sets,
    * so it depends on that block having run first.
    */
   private static PacketType[] createPacketTypes() {
      PacketType[] types = new PacketType[InventoryHider.packetTypeCount];
      types[InventoryHider.setSlotIndex] = PacketType.Play.Server.SET_SLOT;
      types[InventoryHider.windowItemsIndex] = PacketType.Play.Server.WINDOW_ITEMS;
      return types;
   }

   @Override
   public void onStart() {
      // Registering before sending the blank windows means inventory packets sent after this point
      // are already filtered.
      ProtocolLibrary.getProtocolManager().addPacketListener(this);
      // Only players for whom the hide check returns true get the blank window. Everyone else
      // keeps their current view.
      PlayerRegistry.getOnlinePlayers().stream().filter(onlinePlayer -> ((InventoryHider) this).shouldHide((Player) onlinePlayer)).forEach(this::sendHiddenInventory);
   }

   @Override
   public void onStop() {
      // After removal, packets pass unchanged. The real inventory is not resent here.
      ProtocolLibrary.getProtocolManager().removePacketListener(this);
   }

   @Override
   public void onPacketSending(PacketEvent event) {
      // A packet another listener has already cancelled is left as it is.
      if (event.isCancelled()) {
         return;
      }
      Player player = event.getPlayer();
      // With no target player there is nobody to test, so the packet goes through.
      if (player == null) {
         return;
      }
      // Window id 0 is the player's own inventory; other containers still update.
      if ((Integer) event.getPacket().getIntegers().read(InventoryHider.packetIntegerIndex) == 0 && shouldHide(player)) {
         // cancelValue is Integer.reverse(Integer.MIN_VALUE), which moves the single top bit to
         // bit 0 and gives 1. So this call cancels the packet.
         event.setCancelled(InventoryHider.cancelValue != 0);
      }
   }

   /**
    * Delegates the decision to the name-based check, so hide state follows the player's name
    * rather than the Player object.
    */
   private boolean shouldHide(Player player) {
      return ((InventoryHider) this).shouldHideName(player.getName());
   }

   @Override
   public void sendHiddenInventory(Player player) {
      ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
      PacketContainer packetContainer = protocolManager.createPacket(PacketType.Play.Server.WINDOW_ITEMS);
      // The window id goes into the integer field at containerIdField. This is the same field
      // family that onPacketSending reads to find window 0.
      packetContainer.getIntegers().write(InventoryHider.containerIdField, InventoryHider.containerIdValue);
      "".length();
      ItemStack[] itemStacks = new ItemStack[InventoryHider.emptySlotCount];
      // Arrays.fill stores one shared ItemStack instance in every slot rather than a separate
      // stack per slot.
      Arrays.fill(itemStacks, new ItemStack(Material.AIR));
      StructureModifier<ItemStack[]> stackModifier = packetContainer.getItemArrayModifier();
      // A non-empty item-array modifier means this packet layout holds its items as an array.
      // Otherwise the list-based branch below is used.
      if (stackModifier.size() > 0) {
         stackModifier.write(InventoryHider.itemArrayFieldIndex, itemStacks);
         "".length();
         "".length();
         if (StringDecoder7.C("\u04c2\u04c3\u04c4", (byte) 79, 67).length() == 0) {
            return;
         }
      } else {
         // older protocol versions carry the items as a list instead of an array
         packetContainer.getItemListModifier().write(InventoryHider.itemListFieldIndex, Arrays.asList(itemStacks));
         "".length();
      }

      try {
         // The third argument tells ProtocolLibrary whether packet listeners see this packet. If
         // they do and it targets window 0 for a hidden player, this adapter's own onPacketSending
         // would cancel it.
         protocolManager.sendServerPacket(player, packetContainer, InventoryHider.forceSendFlag != 0);
      } catch (InvocationTargetException e) {
         // On a send failure the exception is logged with a message fetched through the call site,
         // and the method returns without retrying.
         LoginLogger.logException(decryptStringSite(InventoryHider.decryptIndex, InventoryHider.decryptKey), e);
         return;
      }
      "".length();
      if (-StringDecoder7.F("\u052b\u052c", (byte) 79, 70).length() > 0) {
         return;
      }
   }

   // Decrypts an encrypted string entry once and caches the result.
   private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The requested key is mixed with two fixed values by XOR to form the seed for the DES key.
      // index picks the slot in both the encrypted and the cached string arrays.
      long keySeed = key ^ 0x45L ^ 0x47bbacf97648a73cL;
      // A null slot means this entry has not been decrypted yet. Once it is filled, later calls
      // skip the cipher work entirely.
      if (InventoryHider.decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            // The cipher and key factory are created fresh on each cache miss. Any failure here is
            // turned into an unchecked RuntimeException.
            cipher = Cipher.getInstance(StringDecoder7.A("\u0111\u0113\u0122\u00ff\u0114\u0114\u0116\u0103\u0125\u0121\u011a\u012b\u010e\u012a\u013c\u0140\u0141\u0147\u014d\u0147", (byte) 39, 65));
            factory = SecretKeyFactory.getInstance(StringDecoder7.B("\u0111\u0113\u0122", (byte) 39, 66));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("\u048d\u049a\u0499\u045c\u049c\u0498\u0493\u049c\u04a7\u0496\u0463\u04a1\u04a5\u049e\u04a1\u04a7\u0469\u07f3\u07f8\u07e6\u07f6\u07fe\u07ff\u07ff\u0803\u07ff", (byte) 39, 68));
         }
         "".length();
         if (((0x59 ^ 0x30 ^ (0x11 ^ 0x58)) & (0x83 ^ 0x93 ^ (0xb7 ^ 0x87) ^ -StringDecoder7.F("\u0503", (byte) 39, 70).length())) != 0) {
            return null;
         }

         // the DES key is derived from the bytes of the key seed
         byte[] keyBytes = new byte[InventoryHider.constantTable[19]];
         // The first key byte takes the top bits of the seed through an unsigned right shift by
         // constantTable[20]. The loop then shifts the seed left by i times constantTable[19]
         // before the same unsigned shift, so each later byte takes a later slice of the seed.
         keyBytes[InventoryHider.constantTable[4]] = (byte) (keySeed >>> InventoryHider.constantTable[20]);
         int i = InventoryHider.constantTable[8];
         while (i < InventoryHider.constantTable[19]) {
            keyBytes[i] = (byte) (keySeed << i * InventoryHider.constantTable[19] >>> InventoryHider.constantTable[20]);
            i++;
            "".length();
            if (-StringDecoder7.F("\u0503", (byte) 39, 70).length() != -StringDecoder7.E("\u0503", (byte) 39, 69).length()) {
               return null;
            }
         }

         // The cipher mode comes from constantTable[21]. The IV is a fresh array of the same
         // length as the key.
         cipher.init(InventoryHider.constantTable[21], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[InventoryHider.constantTable[19]]));
         // The stored text is Base64-decoded, decrypted and read as UTF-8, then cached. Padding or
         // block-size errors propagate as the checked exceptions this method declares.
         InventoryHider.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(InventoryHider.encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return InventoryHider.decryptedStrings[index];
   }

   // Resolves the obfuscated constant table and the derived indices.
   static {
      // initConstantTable must run first, because every assignment below reads constantTable.
      InventoryHider.initConstantTable();
      InventoryHider.firstConstant = InventoryHider.constantTable[0];
      InventoryHider.secondConstant = InventoryHider.constantTable[1];
      InventoryHider.thirdConstant = InventoryHider.constantTable[2];
      InventoryHider.fourthConstant = InventoryHider.constantTable[3];
      InventoryHider.zeroIndex = InventoryHider.constantTable[4];
      InventoryHider.packetTypeCount = Integer.reverse(InventoryHider.constantTable[5]);
      InventoryHider.setSlotIndex = InventoryHider.constantTable[4] >>> InventoryHider.constantTable[6] | InventoryHider.constantTable[4] << (InventoryHider.constantTable[6] ^ InventoryHider.constantTable[7]) + InventoryHider.constantTable[8];
      InventoryHider.windowItemsIndex = (InventoryHider.constantTable[9] >>> InventoryHider.constantTable[10] | InventoryHider.constantTable[9] << -InventoryHider.constantTable[10]) & InventoryHider.constantTable[7];
      InventoryHider.packetIntegerIndex = Integer.reverse(InventoryHider.constantTable[4]);
      // Integer.reverse(Integer.MIN_VALUE) is 1, so cancelValue, hiddenFlagValue and
      // encryptedStringCount are all 1.
      InventoryHider.cancelValue = Integer.reverse(-2147483648);
      InventoryHider.hiddenFlagValue = Integer.reverse(-2147483648);
      InventoryHider.visibleFlagValue = (InventoryHider.constantTable[4] >>> InventoryHider.constantTable[11] | InventoryHider.constantTable[4] << -InventoryHider.constantTable[11]) & InventoryHider.constantTable[7];
      InventoryHider.containerIdField = InventoryHider.constantTable[4] >>> InventoryHider.constantTable[12] | InventoryHider.constantTable[4] << (InventoryHider.constantTable[12] ^ InventoryHider.constantTable[7]) + InventoryHider.constantTable[8];
      InventoryHider.containerIdValue = Integer.reverse(InventoryHider.constantTable[4]);
      InventoryHider.emptySlotCount = InventoryHider.constantTable[13] >>> InventoryHider.constantTable[14] | InventoryHider.constantTable[13] << -InventoryHider.constantTable[14];
      InventoryHider.itemArrayFieldIndex = (InventoryHider.constantTable[4] >>> InventoryHider.constantTable[15] | InventoryHider.constantTable[4] << (InventoryHider.constantTable[15] ^ InventoryHider.constantTable[7]) + InventoryHider.constantTable[8]) & InventoryHider.constantTable[7];
      InventoryHider.itemListFieldIndex = InventoryHider.constantTable[4] >>> InventoryHider.constantTable[16] | InventoryHider.constantTable[4] << (InventoryHider.constantTable[16] ^ InventoryHider.constantTable[7]) + InventoryHider.constantTable[8];
      InventoryHider.forceSendFlag = Integer.reverse(InventoryHider.constantTable[4]);
      InventoryHider.decryptIndex = Integer.reverse(InventoryHider.constantTable[4]);
      // The decryption key is the bit-reversed form of this literal, computed once at class load.
      InventoryHider.decryptKey = Long.reverse(4633924560873741410L);
      InventoryHider.decryptedStringCount = (InventoryHider.constantTable[17] >>> InventoryHider.constantTable[18] | InventoryHider.constantTable[17] << (InventoryHider.constantTable[18] ^ InventoryHider.constantTable[7]) + InventoryHider.constantTable[8]) & InventoryHider.constantTable[7];
      InventoryHider.encryptedStringCount = Integer.reverse(-2147483648);
      // Both string arrays are sized before initDecryptTables runs, so it can fill
      // encryptedStrings by index.
      InventoryHider.decryptedStrings = new String[InventoryHider.decryptedStringCount];
      InventoryHider.encryptedStrings = new String[InventoryHider.encryptedStringCount];
      InventoryHider.initDecryptTables();
   }

   private static void initConstantTable() {
      // Allocates 22 entries, and the lines below assign indices 0 through 21. Several entries use
      // StringDecoder7 string lengths, so building the table also loads that class.
      InventoryHider.constantTable = new int[22];
      InventoryHider.constantTable[0] = 0x2d ^ 0x36;
      InventoryHider.constantTable[1] = 0xc3 ^ 0x8b ^ (0x4e ^ 2);
      InventoryHider.constantTable[2] = 0x15 ^ 0x10;
      InventoryHider.constantTable[3] = 106 + 105 - 135 + 76 ^ 128 + 93 - 170 + 94;
      InventoryHider.constantTable[4] = (2 + 130 - -46 + 32 ^ 51 + 54 - 32 + 82) & (0xa6 ^ 0x96 ^ (0x7f ^ 6) ^ -StringDecoder7.A("\u0171", (byte) 105, 65).length());
      InventoryHider.constantTable[5] = -(~0x20 & 0x74bf) & (~0x901 & 0x40007d9f);
      InventoryHider.constantTable[6] = 0x2b ^ 0x2c ^ (0xc3 ^ 0x9f);
      InventoryHider.constantTable[7] = -StringDecoder7.D("\u0510", (byte) 105, 68).length();
      InventoryHider.constantTable[8] = StringDecoder7.E("\u0545", (byte) 105, 69).length();
      InventoryHider.constantTable[9] = ~0x5508 & 0x805508;
      InventoryHider.constantTable[10] = 17 + 55 - 56 + 130 ^ 24 + 1 - -108 + 64;
      InventoryHider.constantTable[11] = 15 + 59 - -53 + 15 ^ 141 + 8 - 135 + 136;
      InventoryHider.constantTable[12] = 157 + 82 - 52 + 48;
      InventoryHider.constantTable[13] = ~0x40fc & 0x16c0fc;
      InventoryHider.constantTable[14] = 0x5c ^ 7 ^ (0xcd ^ 0x99);
      InventoryHider.constantTable[15] = (0xb5 ^ 0xbd) + (0x13 ^ 0x14) - -(80 + 59 - 64 + 69) + (0x92 ^ 0xb6);
      InventoryHider.constantTable[16] = (0xc3 ^ 0xac) + (80 + 64 - 73 + 75) - (0x80 ^ 0xc4) + StringDecoder7.D("\u0510\u0511", (byte) 105, 68).length();
      InventoryHider.constantTable[17] = -(~0x914 & 0x7bbd) & (~7 & 0x10072af);
      InventoryHider.constantTable[18] = (0xab ^ 0x90) + (106 + 76 - 14 + 46) - (0x34 ^ 2) + (1 ^ 0x1c);
      InventoryHider.constantTable[19] = 94 + 56 - 70 + 96 ^ 103 + 182 - 279 + 178;
      InventoryHider.constantTable[20] = 166 + 65 - 187 + 131 ^ 7 + 99 - -35 + 10;
      InventoryHider.constantTable[21] = StringDecoder7.D("\u0510\u0511", (byte) 105, 68).length();
   }

   // Bootstrap method that links the string decryption call site.
   private static Object _1446576016(MethodHandles.Lookup bootstrapLookup, String methodName, MethodType callType) {
      // Finds a static method on InventoryHider using a name and descriptor from StringDecoder7,
      // adapts it to the requested call type, and wraps it in a MutableCallSite. Any failure is
      // rethrown with the method name and type added to the message.
      try {
         return new MutableCallSite(bootstrapLookup.findStatic(InventoryHider.class, StringDecoder7.F("\u052a\u0536\u0534\u0532\u0538\u0539\u053b\u0539\u053c", (byte) 65, 70), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0129\u014b\u014d\u012d\u0151\u0170\u0168\u017e\u016a\u0139\u0177\u016d\u017b\u0175\u013e\u0163\u0185\u0184\u017c\u0182\u017c\u0151", (byte) 65, 65), InventoryHider.class.getClassLoader())).asType(callType));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.C("\u04db\u04e8\u04e7\u04aa\u04ea\u04e6\u04e1\u04ea\u04f5\u04e4\u04b1\u04ef\u04f3\u04ec\u04ef\u04f5\u04b7\u0841\u0846\u0834\u0844\u084c\u084d\u084d\u0851\u084d\u04cc", (byte) 65, 67) + methodName + StringDecoder7.D("\u04b2", (byte) 65, 68) + callType.toString(), exception);
      }
   }

   /**
    * Resolves the call site once and stores the outcome in cell 0, whether that is the site or the
    * LinkageError. Later calls either reuse the site or rethrow the same error.
    */
   private static String decryptStringSite(int index, long key) {
      CallLinkage site = CallLinkage.cells.get(0);
      if (site == null) {
         try {
            // The bootstrap receives this class's lookup, a name and the (int, long) to String
            // type. CallLinkage.site checks the result against that type.
            site = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2021219636", decryptType()), null);
         } catch (LinkageError error) {
            site = CallLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) to String signature that decryptType declares.
         // Any throwable is rethrown unchanged through pass.
         return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallLinkage.pass(throwable);
      }
   }

   /**
    * Holds either a resolved value or the LinkageError from resolving it. cells has two slots:
    * slot 0 for the decryption call site and slot 1 for the bootstrap handle.
    */
   private static final class CallLinkage {
      static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet stores only the first result for a slot. Concurrent first callers therefore
       * all return whichever entry won the race.
       */
      static CallLinkage keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new CallLinkage(value, error));
         return cells.get(index);
      }

      /**
       * Rethrows the stored error on every call, so a failed link stays failed for the life of the
       * class.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with lookup, name and type. The result must be a CallSite whose
       * target type equals args[2], the requested MethodType. Errors pass through, and other
       * throwables are wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (((CallSite) result).getTarget().type().equals(args[2])) {
               return result;
            } else {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      /**
       * Accepts only a bootstrap whose first parameter is a Lookup and which takes at least two
       * parameters. It passes the bootstrap's result through an identity handle for the class in
       * args[2], which checks the result's type.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object result = MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
               return result;
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      /**
       * Maps a reflective exception to the matching LinkageError subtype, falling back to
       * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as it is.
       * Otherwise the new error's cause is the original cause, or the exception itself if there is
       * none.
       */
      static LinkageError failure(ReflectiveOperationException failure) {
         if (failure.getCause() instanceof LinkageError) {
            return (LinkageError) failure.getCause();
         }

         LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
         if (failure instanceof IllegalAccessException) {
            error = new IllegalAccessError(failure.getMessage());
         }

         if (failure instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(failure.getMessage());
         }

         if (failure instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(failure.getMessage());
         }

         error.initCause(failure.getCause() == null ? failure : failure.getCause());
         return error;
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }

   /**
    * Looks up the bootstrap method by name and type once and stores it in cell 1. A reflective
    * failure is stored as the LinkageError built by failure, so later calls rethrow it.
    */
   private static MethodHandle bootstrapHandle() {
      CallLinkage site = CallLinkage.cells.get(1);
      if (site == null) {
         try {
            site = CallLinkage.keep(1, MethodHandles.lookup().findStatic(InventoryHider.class, "_1446576016", bootstrapType()), null);
         } catch (ReflectiveOperationException reflectiveOperationException) {
            site = CallLinkage.keep(1, null, CallLinkage.failure(reflectiveOperationException));
         } catch (LinkageError linkageError) {
            site = CallLinkage.keep(1, null, linkageError);
         }
      }

      return (MethodHandle) site.get();
   }

   /**
    * Matches the standard invokedynamic bootstrap shape: Lookup, String and MethodType, returning
    * Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   /**
    * The (int, long) to String type the decryption call site must have.
    */
   private static MethodType decryptType() {
      Class<?>[] params = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, params);
   }
}
