/*
 * Routes proxy plugin messages and supplies this listener's channel names and message text from an
 * encrypted string table. The static initializer allocates the tables, fills the Base64
 * ciphertext, then builds the legacy and modern channel identifiers. onPluginMessage sends the
 * plugin's primary and secondary channel traffic from backend servers to the plugin's sender. It
 * disconnects players who send on those channels and passes player traffic on the two identifiers
 * to the auth bridge. Each text lookup goes through a call site linked once to the decryptor a,
 * cached in a shared CallSiteLinkage cell and reused on every later call.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelMessageSource;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances only forward events to the plugin's services, while all decoding state is static and
 * shared by every instance.
 */
public class ChannelCodec implements PluginListener {
   private final nLoginVelocity plugin;

   /**
    * Built once in the static initializer from table slots 2 (legacy) and 3 and 4 (modern
    * namespace and name); onPluginMessage compares incoming identifiers against both.
    */
   public static final ChannelIdentifier legacyChannel;
   public static final ChannelIdentifier modernChannel;

   /**
    * Table indexes, masks and per-slot seeds used once by the static initializer to build the two
    * channel identifiers.
    */
   private static int legacyMask, legacyIndex, modernNameIndex, modernNamespaceIndex, modernNameMask;
   private static long modernNameSeed, legacySeed, modernNamespaceSeed, desKeySeed;

   /**
    * encryptedStrings holds Base64 ciphertext by slot, and decryptedStrings caches the plain text
    * for the same slot, null until a first decodes it.
    */
   private static String[] encryptedStrings, decryptedStrings;

   /**
    * disconnectIndex is 0 and joinIndex becomes 1 in the static initializer, selecting the table
    * slots for the disconnect reason and the log suffix.
    */
   private static int disconnectIndex = Integer.reverse(0), joinIndex, decryptedStringCount, encryptedStringCount;

   private static long disconnectSeed, joinSeed;

   static {
      disconnectSeed = Long.reverse(6271783594052146244L);
      joinIndex = Integer.reverse(Integer.MIN_VALUE);
      joinSeed = Long.reverse(6271783594052146244L);
      // Shift counts are taken mod 32, so 52 acts as 20 and ~52 + 1 (that is -52) acts as 12:
      // 5242880 >>> 20 is 5 and 5242880 << 12 overflows to 0, giving a table size of 5.
      decryptedStringCount = (5242880 >>> 52 | 5242880 << ~52 + 1) & ~0;
      // Reversing the bits 31 and 29 of this value sets bits 0 and 2, so the ciphertext table also
      // has 5 slots.
      encryptedStringCount = Integer.reverse(-1610612736);
      // 1 << 30 reversed is 1 << 1, so the legacy channel reads slot 2; namespace and name below
      // come out as slots 3 and 4 the same way.
      legacyIndex = Integer.reverse(1073741824);
      // -1 >>> 7 and -1 << 25 together cover every bit, so the mask is -1 and leaves legacyIndex
      // unchanged; modernNameMask below is -1 for the same reason.
      legacyMask = -1 >>> 7 | -1 << ~7 + 1;
      legacySeed = Long.reverse(6271783594052146244L);
      modernNamespaceIndex = Integer.reverse(-1073741824);
      modernNamespaceSeed = Long.reverse(6271783594052146244L);
      modernNameIndex = Integer.reverse(536870912);
      modernNameMask = -1 >>> 91 | -1 << ~91 + 1;
      modernNameSeed = Long.reverse(6271783594052146244L);
      // Both arrays must exist before initStrings writes ciphertext and before any decode call
      // reads a slot, or the lookups below would fail on null arrays.
      decryptedStrings = new String[decryptedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      initStrings();
      // Runs after initStrings because a reads encryptedStrings; a failure here escapes the
      // initializer and the class cannot be loaded.
      legacyChannel = new LegacyChannelIdentifier(decodeLegacy(legacyIndex & legacyMask, legacySeed));
      modernChannel = MinecraftChannelIdentifier.create(
         decodeNamespace(modernNamespaceIndex, modernNamespaceSeed), decodeName(modernNameIndex & modernNameMask, modernNameSeed)
      );
   }

   @Subscribe
   public void onPluginMessage(PluginMessageEvent event) {
      // Events that another listener has already denied are left alone.
      if (!event.getResult().isAllowed()) {
         return;
      }

      ChannelIdentifier identifier = event.getIdentifier();
      // Marking the event handled stops the proxy from forwarding the message to the other side of
      // the connection.
      if (identifier.equals(this.plugin.getPrimaryChannel()) || identifier.equals(this.plugin.getSecondaryChannel())) {
         event.setResult(PluginMessageEvent.ForwardResult.handled());

         ChannelMessageSource messageSource = event.getSource();
         // From a backend server, the target is resolved to a ChannelHandler and the raw payload
         // is handed to the plugin's sender unchanged.
         if (messageSource instanceof ServerConnection) {
            ChannelHandler handler = ((PlatformPlugin) this.plugin).getResolver().resolve(event.getTarget());
            byte[] data = event.getData();
            this.plugin.getSender().send(handler, data);
         } else if (messageSource instanceof Player) {
            Player player = (Player) messageSource;
            // A player may not send on these channels: the player is disconnected with the reason
            // from slot 0, and the username plus the text from slot 1 is logged.
            player.disconnect(LegacyTextSerializer.deserialize(decodeDisconnect(disconnectIndex, disconnectSeed)));
            ErrorLogger.log(player.getUsername() + decodeJoin(joinIndex, joinSeed));
         }
      } else if (identifier.equals(modernChannel) || identifier.equals(legacyChannel)) {
         ChannelBridge bridge = this.plugin.getServices().getAuth().getBridge();
         if (bridge == null) {
            return;
         }

         ChannelMessageSource messageSource = event.getSource();
         if (!(messageSource instanceof Player)) {
            return;
         }

         // The event is marked handled only when dispatch returns true; a false result lets the
         // message pass through to its target.
         if (bridge.getHandler().dispatch(((PlatformPlugin) this.plugin).getResolver().resolve(messageSource), event.getData())) {
            event.setResult(PluginMessageEvent.ForwardResult.handled());
         }
      }
   }

   // Bootstrap for the string call sites: links each one to the decryptor a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // asType adapts the found handle to the requested type, which CallSiteLinkage.site then
         // checks for exact equality.
         return new MutableCallSite(lookup.findStatic(ChannelCodec.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04e5\u0507\u0509\u04e9\u050d\u052c\u0524\u053a\u0526\u04f5\u0533\u0529\u0537\u0531\u04fa\u051f\u0541\u0540\u0538\u053e\u0538\u050d",
               (byte) 88, 67), ChannelCodec.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The name argument is used only in this error text, so call sites passing the same name
         // still link to the same decryptor.
         throw new RuntimeException(StringDecoder7.A("\u0192\u019f\u019e\u0161\u01a1\u019d\u0198\u01a1\u01ac\u019b\u0168\u01a6\u01aa\u01a3\u01a6\u01ac\u016e\u04e6\u04e4\u04e5\u04d7\u0500\u04f8\u0500\u050f\u0506\u0510\u0184",
               (byte) 88, 65) + name + StringDecoder7.F("\u054e", (byte) 88, 70)
               + type.toString(), e);
      }
   }

   public ChannelCodec(nLoginVelocity plugin) {
      this.plugin = plugin;
   }

   /**
    * Fills encryptedStrings with Base64 ciphertext; it must run before the first call to a, which
    * reads these slots.
    */
   private static void initStrings() {
      try {
         desKeySeed = 2462230880842387685L;
         // The key is derived from desKeySeed in the same way that a derives its key from the seed
         // each call site passes.
         long key = desKeySeed ^ 0x9a6f07a95e17d7f2L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (2 + 66), (byte) (20 + 49),
               (byte) (72 + 11), (byte) (11 + 36), (byte) (59 + 8), (byte) (38 + 28), (byte) (24 + 43), 47,
               (byte) (52 + 28), (byte) (22 + 53), (byte) (4 + 63), 83, (byte) (45 + 8), (byte) (67 + 13),
               (byte) (58 + 39), (byte) (88 + 12), (byte) (49 + 51), (byte) (51 + 54), (byte) (82 + 28),
               (byte) (61 + 42)}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (67 + 2), 83},
               StandardCharsets.UTF_8));

         // Splits the 64-bit key into 8 bytes, most significant first: byte i is (key << 8i) >>>
         // 56, so byte 1 holds bits 55 to 48.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < keyBytes.length; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero 8-byte IV.
         cipher.init(2, secretKey, iv);
         // With rounds at 1 the loop runs once, for round 0, which writes slots 0 to 4.
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("\u0535\u0535\u0550\u056f\u0564\u0577\u056e\u0535\u0537\u0537\u0555\u054c\u054b\u0581\u0580\u056c\u057d\u0585\u0554\u055f\u0551\u0565\u0568\u0545\u054b\u057d\u054c\u0542\u0589\u056d\u0569\u056a\u0562\u0593\u0593\u056f\u0558\u0554\u0598\u057b\u0586\u0556\u058a\u058c\u057b\u055d\u059d\u056d\u0576\u0566\u059a\u057a\u059c\u0565\u057c\u05a4\u05a1\u0564\u057b\u057c\u058f\u0585\u0594\u05aa\u05ab\u059f\u05b7\u0590\u0598\u0590\u059c\u0595\u05a9\u05ad\u0590\u058d\u0597\u059e\u0583\u05ae\u05a5\u05c2\u0581\u05c9\u059e\u05a2\u058f\u0590",
                        (byte) 64, 70);
                  encryptedStrings[1] = StringDecoder7.C("\u04ec\u04c3\u04ad\u04b1\u04a8\u04cc\u04d0\u04c6\u04b6\u04cf\u04e2\u04e7\u04da\u04c5\u04d1\u04bc\u04d9\u04d9\u04c9\u04d0\u04d2\u04d0\u04cf\u04e2\u04d2\u04fe\u04e4\u04d3\u04c6\u04e0\u04e7\u04e4\u04ec\u04e0\u050e\u04e1\u0501\u050c\u04eb\u0511\u04ce\u050f\u04ee\u04f7\u04cc\u0514\u0517\u04fb\u04d8\u04ed\u04db\u04ff\u051c\u04f7\u04fe\u04e4\u04f9\u04f6\u0515\u0500\u04e4\u0500\u04e8\u04e7\u04fa\u0527\u04fe\u0523\u0529\u04fc\u051d\u0508\u052f\u0502\u0536\u0523\u050f\u0506\u04f3\u053b\u04f4\u04fa\u04f7\u0518\u0536\u050b\u0508\u0509",
                        (byte) 64, 67);
                  encryptedStrings[2] = StringDecoder7.A("\u0147\u016b\u0131\u016d\u0150\u016e\u0157\u0175\u0138\u017e\u013f\u016d\u017b\u0179\u0181\u017d\u0186\u0167\u0156\u0164\u017d\u0165\u0152\u0153",
                        (byte) 64, 65);
                  encryptedStrings[3] = StringDecoder7.A("\u0156\u0145\u0144\u0131\u0171\u017e\u017b\u013b\u0178\u0171\u015e\u0147",
                        (byte) 64, 65);
                  encryptedStrings[4] = StringDecoder7.A("\u0176\u014e\u0142\u0159\u0150\u013d\u0159\u017b\u0140\u0138\u014a\u0147",
                        (byte) 64, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("\u0535\u0535\u0550\u056f\u0564\u0577\u056e\u0535\u0537\u0537\u0555\u054c\u054b\u0581\u0580\u056c\u057d\u0585\u0554\u055f\u0551\u0565\u0568\u0545\u054b\u057d\u054c\u0542\u0589\u056d\u0569\u056a\u0562\u0593\u0593\u056f\u0558\u0554\u0598\u057b\u0586\u0556\u058a\u058c\u057b\u055d\u059d\u056d\u0576\u0566\u059a\u057a\u059c\u0565\u057c\u05a4\u05a1\u0564\u057b\u057c\u058f\u0585\u0594\u05aa\u05ab\u059f\u05b7\u0590\u0598\u0590\u059c\u0595\u05a9\u05ad\u0592\u0589\u05b3\u058a\u059d\u057c\u05a6\u05be\u0590\u05b5\u057f\u0592\u058f\u0590",
                        (byte) 64, 69);
                  encryptedStrings[1] = StringDecoder7.C("\u04ec\u04c3\u04ad\u04b1\u04a8\u04cc\u04d0\u04c6\u04b6\u04cf\u04e2\u04e7\u04da\u04c5\u04d1\u04bc\u04d9\u04d9\u04c9\u04d0\u04d2\u04d0\u04cf\u04e2\u04d2\u04fe\u04e4\u04d3\u04c6\u04e0\u04e7\u04e4\u04ec\u04e0\u050e\u04e1\u0501\u050c\u04eb\u0511\u04ce\u050f\u04ee\u04f7\u04cc\u0514\u0517\u04fb\u04d8\u04ed\u04db\u04ff\u051c\u04f7\u04fe\u04e4\u04f9\u04f6\u0515\u0500\u04e4\u0500\u04e8\u04e7\u04fa\u0527\u04fe\u0523\u0529\u04fc\u051d\u0508\u052f\u0502\u0539\u0539\u0508\u0510\u04f6\u050f\u04f6\u050a\u04ff\u0535\u052c\u0541\u0508\u0509",
                        (byte) 64, 67);
                  encryptedStrings[2] = StringDecoder7.B("\u0147\u016b\u0131\u016d\u0150\u016e\u0157\u0175\u0138\u017e\u013d\u014b\u014c\u0150\u015e\u015b\u0142\u0151\u0140\u0159\u015d\u017b\u0152\u0153",
                        (byte) 64, 66);
                  encryptedStrings[3] = StringDecoder7.D("\u04aa\u04e8\u04b8\u04bd\u04df\u04aa\u04a6\u04c8\u04e1\u04b6\u04ae\u04b4\u04d0\u04b5\u04c8\u04c5\u04b7\u04bb\u04bf\u04d9\u04d1\u04cb\u04c8\u04c9",
                        (byte) 64, 68);
                  encryptedStrings[4] = StringDecoder7.E("\u0567\u055f\u0532\u054a\u0565\u0569\u0543\u0550\u0549\u057f\u057e\u0575\u0555\u054b\u0572\u0540\u0545\u0560\u0579\u0574\u0542\u0578\u054f\u0550",
                        (byte) 64, 69);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("\u04dd\u04bd\u04f1\u04e1\u04f2\u04d1\u04b2\u04dd\u04cb\u04ea\u04cf\u04e6\u04ed\u04d6\u04d1\u04eb\u04cb\u04ed\u04bd\u04f9\u04bd\u04df\u04f3\u04d1\u04d3\u04d0\u04c8\u04c1\u04ff\u04da\u04da\u04dc",
                        (byte) 64, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("\u0161\u0164\u0146\u014b\u0133\u015a\u015f\u0160\u017c\u013f\u0181\u0151\u017e\u0173\u013f\u0158\u0178\u0165\u013c\u017f\u018c\u0155\u0152\u0153",
                        (byte) 64, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows any failure unchanged, including checked crypto exceptions; thrown from the
         // static initializer, it prevents the class from loading.
         throw rethrow(thrown);
      }
   }

   /**
    * Returns the plain text for slot index by invoking the call site kept in cell 0, building it
    * on the first call.
    */
   private static String decodeLegacy(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // keep stores the first linkage written to the cell, so if two threads race here both
            // use the same call site; a LinkageError is cached instead and rethrown by get on
            // every later call.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly the (int, long) String shape, so the String cast and the
         // argument types must match stringSiteType or the call fails with
         // WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Generic rethrow: the cast to T is unchecked, so checked exceptions leave without a throws
    * clause, and the RuntimeException return type lets callers write throw rethrow(t).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Finds the bootstrap method c once and caches the handle in cell 1 for all five decode
    * methods.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1,
                  MethodHandles.lookup().findStatic(ChannelCodec.class, "c", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            // A reflective failure is turned into the matching LinkageError and cached, so later
            // calls fail with it straight away.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * The bootstrap signature (Lookup, String, MethodType) to Object, which must match c's
    * declaration for findStatic to succeed.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameterTypes = new Class<?>[3];
      parameterTypes[0] = MethodHandles.Lookup.class;
      parameterTypes[1] = String.class;
      parameterTypes[2] = MethodType.class;
      return MethodType.methodType(Object.class, parameterTypes);
   }

   /**
    * The (int, long) to String shape every call site must have; site checks the linked target
    * against it.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameterTypes = new Class<?>[2];
      parameterTypes[0] = int.class;
      parameterTypes[1] = long.class;
      return MethodType.methodType(String.class, parameterTypes);
   }

   /**
    * Same linking and invoking path as decodeLegacy, using cell 2.
    */
   private static String decodeNamespace(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeName(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Each decode method owns its own cell, 4 here, so linking one site never affects another even
    * when the name strings match.
    */
   private static String decodeDisconnect(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeJoin(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Decrypts the table entry at the given index once and caches the result.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Each call site passes its own seed, and the key is that seed XORed with 0xf and a fixed
      // constant.
      long key = seed ^ 0xfL ^ 0x9a6f07a95e17d7f2L;
      // Decryption runs only for an empty slot; later calls return the cached string, and an index
      // outside 0 to 4 throws ArrayIndexOutOfBoundsException.
      if (decryptedStrings[index] == null) {
         Cipher cipher = null;
         SecretKeyFactory factory = null;

         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), 69, (byte) (23 + 60),
                  (byte) (38 + 9), (byte) (31 + 36), (byte) (42 + 24), (byte) (23 + 44), (byte) (30 + 17),
                  (byte) (68 + 12), 75, (byte) (43 + 24), (byte) (69 + 14), (byte) (40 + 13), (byte) (73 + 7),
                  (byte) (93 + 4), (byte) (26 + 74), (byte) (60 + 40), (byte) (64 + 41), (byte) (5 + 105),
                  (byte) (80 + 23)}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (59 + 9), 69, 83},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A missing cipher or key factory is reported as a RuntimeException, which the call
            // sites pass on to their callers.
            throw new RuntimeException(StringDecoder7.D("\u045a\u0467\u0466\u0429\u0469\u0465\u0460\u0469\u0474\u0463\u0430\u046e\u0472\u046b\u046e\u0474\u0436\u07ae\u07ac\u07ad\u079f\u07c8\u07c0\u07c8\u07d7\u07ce\u07d8",
                  (byte) 22, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < keyBytes.length; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);
         // Base64 decoding comes first, then decryption, and the bytes are read as UTF-8; crypto
         // exceptions reach the caller through the call site unchanged.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Holds the outcome of one lazy link, either a value or the LinkageError it raised, in one of
    * six shared atomic cells: cells 0 and 2 to 5 hold call sites and cell 1 holds the bootstrap
    * handle.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet against null keeps the first result; reading the cell back returns the
         // winner, not necessarily this caller's object.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows a cached linkage error on every call, so a failed link is never retried.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * arguments must be (lookup, name, type); the bootstrap's result must be a CallSite whose
       * target type equals arguments[2].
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
            // Errors such as the ClassCastException's neighbours WrongMethodTypeException are not
            // Errors, so only real Errors pass through unchanged here.
            throw error;
         } catch (Throwable thrown) {
            // Any non-Error throwable, including the two thrown above, is wrapped in
            // BootstrapMethodError, which is a LinkageError the decode methods cache.
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap with at least two parameters whose first is Lookup, otherwise it
       * throws BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // Passing the bootstrap result through identity of the class in arguments[2] checks
            // that it is an instance of that class.
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Returns the cause directly when it is already a LinkageError; otherwise it builds the
       * matching error type.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         // IncompatibleClassChangeError is the fallback; the checks below replace it for access,
         // method and field failures.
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
         // The new error's cause is the original cause when one exists, or else the reflective
         // exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked generic rethrow as rethrow, used by the decode methods to pass failures
       * from the call site on unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
