package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.loader.platform.BukkitLoader;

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
import org.bukkit.plugin.Plugin;

public class PlayerVisibility {
   private static long volumeLong;
   private static int flagOn;
   private static long dataKeyB;
   private static long cipherKey;
   private static final boolean pluginHideApi;
   private static int classCount;
   private static String[] encryptedStrings;
   private static int stringIndexA;
   private static long maskLongA;
   private static int indexOne;
   private static int flagOff;
   private static int zeroCount;
   private static int maskAllOnes;
   private static long keyC;
   private static String[] decryptedStrings;
   private static int indexMinInt;
   private static int indexZero;
   private static int maskAll;
   private static int offsetB;
   private static int stringCount;
   private static int maskB;
   private static long keyD;
   private static int maskSmall;
   private static int maskE;
   private static int zeroArray;
   private static long maskLongB;
   private static int encryptedCount;
   private static int zeroInt = 0 >>> 182 | 0 << ~182 + 1;

   // Bootstrap method; looked up by the name "c" in bootstrapHandle()
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Whatever name is requested, the site always targets the static method a. asType adapts
         // it to the caller's type, and site() then checks that type for exact equality.
         return new MutableCallSite(
            lookup.findStatic(
                  PlayerVisibility.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0151\u0173\u0175\u0155\u0179\u0198\u0190\u01a6\u0192\u0161\u019f\u0195\u01a3\u019d\u0166\u018b\u01ad\u01ac\u01a4\u01aa\u01a4\u0179", (byte)85, 65), PlayerVisibility.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         // A failed lookup is reported with the requested name and type.
         throw new RuntimeException(StringDecoder7.E("\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08da\u08e7\u08da\u08dd\u08cc\u08ee\u08ef\u08db\u08e0\u08dd\u08e4\u08e6\u0568", (byte)85, 69) + name + StringDecoder7.B("\u0163", (byte)85, 66) + type.toString(), e);
      }
   }

   public static void hidePlayerFor(Plugin plugin, Player viewer, Player target) {
      // The plugin-scoped overload is used only when the static check found it. Otherwise the
      // one-argument form is used.
      if (pluginHideApi) {
         viewer.hidePlayer(plugin, target);
      } else {
         viewer.hidePlayer(target);
      }
   }

   public static void showPlayerFor(Plugin plugin, Player viewer, Player target) {
      if (pluginHideApi) {
         viewer.showPlayer(plugin, target);
      } else {
         viewer.showPlayer(target);
      }
   }

   public static void showToLoggedIn(nLoginBukkit bukkit, Player player) {
      try {
         LoginMapperHandle listener = bukkit.getLoginSettings().getListener();
         BukkitLoader loader = bukkit.getBukkitLoader();

         for (Player2 loginPlayer : bukkit.getPlayerManager().getPlayers()) {
            // Only players the listener reports as valid are revealed. getHandle() is cast to the
            // Bukkit Player.
            if (listener.isValid(loginPlayer)) {
               Player other = (Player)loginPlayer.getHandle();
               // Visibility is per viewer, so each pair is shown in both directions.
               showPlayerFor(loader, other, player);
               showPlayerFor(loader, player, other);
            }
         }
      } catch (Exception e) {
         // maskSmall & maskB is 2 and offsetB & maskAll is 3, so the message is built from slots 2
         // and 3. The failure is logged and not rethrown.
         ConsoleLogger.error(decryptSite1(maskSmall & maskB, keyC) + player.getName() + decryptSite2(offsetB & maskAll, volumeLong), e, new Object[zeroArray]);
      }
   }

   public static void hideFromAll(nLoginBukkit bukkit, Player player) {
      try {
         BukkitLoader loader = bukkit.getBukkitLoader();

         for (Player other : BukkitCompat.getOnlinePlayers2()) {
            hidePlayerFor(loader, other, player);
            // Hiding runs both ways, so neither player sees the other.
            hidePlayerFor(loader, player, other);
         }
      } catch (Exception e) {
         // zeroInt & maskAllOnes is 0 and indexMinInt & maskE is 1, so the message is built from
         // slots 0 and 1.
         ConsoleLogger.error(decryptSite3(zeroInt & maskAllOnes, dataKeyB) + player.getName() + decryptSite4(indexMinInt & maskE, keyD), e, new Object[zeroCount]);
      }
   }

   // String decryption target; looked up by the name "a" from the bootstrap method
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The per-call key is XORed with 0x54 and with the same 64-bit constant that
      // initEncryptedStrings applies to cipherKey.
      long derivedKey = key ^ 0x54L ^ 0x30f5c31bbabef0a5L;
      // Each slot is decrypted once, and later calls return the cached text. The index must be
      // within 0 to 4, the length of both arrays.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{
                     (byte)(52 + 16),
                     69,
                     (byte)(15 + 68),
                     (byte)(41 + 6),
                     67,
                     (byte)(32 + 34),
                     (byte)(50 + 17),
                     (byte)(44 + 3),
                     (byte)(78 + 2),
                     (byte)(71 + 4),
                     (byte)(47 + 20),
                     (byte)(45 + 38),
                     (byte)(11 + 42),
                     (byte)(64 + 16),
                     (byte)(31 + 66),
                     (byte)(21 + 79),
                     (byte)(92 + 8),
                     (byte)(27 + 78),
                     (byte)(40 + 70),
                     (byte)(99 + 4)
                  },
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(56 + 12), 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(
               StringDecoder7.A(
                  "\u0114\u0121\u0120\u00e3\u0123\u011f\u011a\u0123\u012e\u011d\u00ea\u0128\u012c\u0125\u0128\u012e\u00f0\u047a\u0487\u047a\u047d\u046c\u048e\u048f\u047b\u0480\u047d\u0484\u0486", (byte)25, 65
               )
            );
         }

         // The 64-bit key is split big-endian into the eight bytes that DESKeySpec reads. Shifting
         // left by i*8 and then unsigned right by 56 isolates byte i, so 0x0102030405060708 gives
         // bytes 01 through 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (derivedKey >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
         cipher.init(
            2,
            keyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[8])
         );
         // The stored text is Base64. It is decoded before decryption, and the plain bytes are
         // read as UTF-8.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static void initEncryptedStrings() {
      try {
         cipherKey = -4802025335864445363L;
         long key = cipherKey ^ 0x30f5c31bbabef0a5L;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{
                  (byte)(20 + 48),
                  (byte)(15 + 54),
                  (byte)(33 + 50),
                  (byte)(11 + 36),
                  (byte)(54 + 13),
                  66,
                  (byte)(57 + 10),
                  (byte)(5 + 42),
                  (byte)(16 + 64),
                  (byte)(20 + 55),
                  (byte)(49 + 18),
                  (byte)(43 + 40),
                  53,
                  (byte)(35 + 45),
                  (byte)(22 + 75),
                  (byte)(31 + 69),
                  (byte)(6 + 94),
                  (byte)(3 + 102),
                  (byte)(46 + 64),
                  (byte)(33 + 70)
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(34 + 35), 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }

         cipher.init(
            2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8])
         );
         // With one round, the switch takes case 0, which fills all five slots.
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F(
                     "\u0544\u0517\u050b\u04ff\u052f\u0550\u0507\u0522\u052b\u0529\u0513\u0534\u050f\u0529\u0530\u0536\u055b\u054d\u055d\u053e\u053b\u0519\u0532\u0552\u0521\u053f\u051a\u0550\u053e\u0537\u0569\u053b\u0567\u054b\u052a\u0563\u053b\u0549\u0546\u053f\u053a\u0549\u056e\u0539",
                     (byte)21,
                     70
                  );
                  encryptedStrings[1] = StringDecoder7.D(
                     "\u045b\u0437\u045f\u0461\u0451\u0451\u043f\u044d\u0468\u042c\u0448\u0460\u0476\u0466\u0466\u042e\u0438\u043d\u0449\u0461\u0474\u0480\u0447\u0448", (byte)21, 68
                  );
                  encryptedStrings[2] = StringDecoder7.B(
                     "\u011c\u00ef\u00e3\u00d7\u0107\u0128\u00df\u00fa\u0103\u0101\u00eb\u010c\u00e7\u0101\u0108\u010e\u0133\u0125\u0135\u0116\u0113\u0138\u0137\u0133\u0102\u0130\u0117\u010b\u011b\u00f6\u011e\u011e\u0133\u0116\u013b\u0116\u013a\u0112\u0138\u0134\u013c\u0114\u0120\u0111",
                     (byte)21,
                     66
                  );
                  encryptedStrings[3] = StringDecoder7.D(
                     "\u045b\u0437\u045f\u0461\u0451\u0451\u043f\u044d\u0468\u042c\u0448\u0460\u0476\u0466\u0466\u042e\u0438\u043d\u0449\u0461\u0474\u0480\u0447\u0448", (byte)21, 68
                  );
                  encryptedStrings[4] = StringDecoder7.B(
                     "\u00de\u00e1\u0119\u011a\u0121\u00f8\u0111\u0106\u0101\u012b\u00e2\u00fa\u012f\u0123\u0111\u0105\u0126\u0102\u00ea\u00ff\u00f4\u00ff\u00fc\u00fd", (byte)21, 66
                  );
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F(
                     "\u0544\u0517\u050b\u04ff\u052f\u0550\u0507\u0522\u052b\u0529\u0513\u0534\u050f\u0529\u0530\u0536\u055b\u054d\u055d\u053e\u053b\u0519\u0532\u0552\u0521\u053f\u051a\u0550\u053e\u0537\u0569\u053b\u055a\u0568\u0563\u056e\u054b\u055a\u056d\u0546\u053e\u0568\u0554\u0539", (byte)21, 70
                  );
                  encryptedStrings[1] = StringDecoder7.C(
                     "\u045b\u0437\u045f\u0461\u0451\u0451\u043f\u044d\u0468\u042c\u0447\u0438\u044b\u044e\u0448\u0438\u0477\u0447\u0451\u0471\u044d\u045a\u0447\u0448", (byte)21, 67
                  );
                  encryptedStrings[2] = StringDecoder7.B(
                     "\u011c\u00ef\u00e3\u00d7\u0107\u0128\u00df\u00fa\u0103\u0101\u00eb\u010c\u00e7\u0101\u0108\u010e\u0133\u0125\u0135\u0116\u0113\u0138\u0137\u0133\u0102\u0130\u0117\u010b\u011b\u00f6\u011e\u011e\u0142\u013e\u0143\u0111\u0118\u011e\u011a\u0104\u011a\u0126\u010b\u0111", (byte)21, 66
                  );
                  encryptedStrings[3] = StringDecoder7.A(
                     "\u0110\u00ec\u0114\u0116\u0106\u0106\u00f4\u0102\u011d\u00e1\u00fd\u011e\u0125\u00ee\u00e7\u0106\u0126\u0106\u010d\u0122\u0112\u0109\u0115\u00eb\u0116\u012f\u0127\u0108\u0138\u011e\u012f\u011b", (byte)21, 65
                  );
                  encryptedStrings[4] = StringDecoder7.C(
                     "\u0429\u042c\u0464\u0465\u046c\u0443\u045c\u0451\u044c\u0476\u042d\u0459\u0471\u0450\u0478\u047c\u044d\u0438\u0458\u047a\u0456\u044a\u0447\u0448", (byte)21, 67
                  );
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E(
                     "\u0534\u0509\u0505\u0535\u052e\u0537\u0543\u0539\u0552\u0520\u0545\u0554\u0554\u054c\u0556\u0543\u0544\u0554\u0516\u0555\u0556\u0527\u0524\u0525", (byte)21, 69
                  );
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("\u043d\u0424\u043f\u0463\u042e\u043f\u043f\u0442\u044b\u0465\u046d\u043c", (byte)21, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, including checked exceptions, passes on unchanged and aborts the static
         // initializer.
         throw rethrow(thrown);
      }
   }

   /**
    * The erased generic cast lets a checked Throwable escape without a throws clause. The method
    * never returns; the RuntimeException return type only lets callers write "throw rethrow(...)".
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptSite0(int index, long key) {
      // Cell 0 holds this site, and cell 1 holds the shared bootstrap handle. Cells 2 to 5 belong
      // to decryptSite1 through decryptSite4. Linking runs only while the cell is empty.
      Object linked = PlayerVisibility.CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = PlayerVisibility.CallSiteLinkage.keep(
               0, PlayerVisibility.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e80", stringSiteType()), null
            );
         } catch (LinkageError error) {
            // A linkage failure is cached as well, so every later call rethrows the same error
            // instead of retrying.
            linked = PlayerVisibility.CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String type, which site() verified when linking.
         return (String)((CallSite)((PlayerVisibility.CallSiteLinkage)linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PlayerVisibility.CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Object linked = PlayerVisibility.CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = PlayerVisibility.CallSiteLinkage.keep(
               1, lookup.findStatic(PlayerVisibility.class, "c", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            // Reflective lookup exceptions become the matching LinkageError so that get() can
            // rethrow them.
            linked = PlayerVisibility.CallSiteLinkage.keep(
               1, null, PlayerVisibility.CallSiteLinkage.failure(error)
            );
         } catch (LinkageError error) {
            linked = PlayerVisibility.CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)((PlayerVisibility.CallSiteLinkage)linked).get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSite1(int index, long key) {
      Object linked = PlayerVisibility.CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = PlayerVisibility.CallSiteLinkage.keep(
               2, PlayerVisibility.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e80", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = PlayerVisibility.CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)((PlayerVisibility.CallSiteLinkage)linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PlayerVisibility.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite2(int index, long key) {
      Object linked = PlayerVisibility.CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = PlayerVisibility.CallSiteLinkage.keep(
               3, PlayerVisibility.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e83", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = PlayerVisibility.CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)((PlayerVisibility.CallSiteLinkage)linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PlayerVisibility.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite3(int index, long key) {
      Object linked = PlayerVisibility.CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = PlayerVisibility.CallSiteLinkage.keep(
               4, PlayerVisibility.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e80", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = PlayerVisibility.CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)((PlayerVisibility.CallSiteLinkage)linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PlayerVisibility.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite4(int index, long key) {
      Object linked = PlayerVisibility.CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = PlayerVisibility.CallSiteLinkage.keep(
               5, PlayerVisibility.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e83", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = PlayerVisibility.CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)((PlayerVisibility.CallSiteLinkage)linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PlayerVisibility.CallSiteLinkage.pass(thrown);
      }
   }

   static {
      // These values are fixed results of rotations and Integer.reverse. maskAllOnes, maskB,
      // maskAll and maskE are -1. indexMinInt, indexOne and flagOn are 1. zeroCount, zeroArray,
      // flagOff and indexZero are 0. For example, Integer.reverse(Integer.MIN_VALUE) moves bit 31
      // to bit 0, giving 1.
      maskAllOnes = Integer.reverse(-1);
      dataKeyB = Long.reverse(-7463033389115516227L);
      indexMinInt = Integer.reverse(Integer.MIN_VALUE);
      maskE = (-1 >>> 82 | -1 << -82) & ~0;
      keyD = Long.reverse(-7463033389115516227L);
      zeroCount = Integer.reverse(0);
      // Int shift counts use only their low five bits, so 210 acts as 18 and -210 acts as 14.
      // 524288 (2^19) >>> 18 is 2, and 2^19 << 14 overflows to 0, so maskSmall is 2.
      maskSmall = 524288 >>> 210 | 524288 << ~210 + 1;
      maskB = -1 >>> 85 | -1 << -85;
      keyC = Long.reverse(-7463033389115516227L);
      // Here 54 acts as 22 and -54 acts as 10, so 12582912 (3 * 2^22) becomes 3 | 0 = 3.
      offsetB = 12582912 >>> 54 | 12582912 << -54;
      maskAll = Integer.reverse(-1);
      volumeLong = Long.reverse(-7463033389115516227L);
      zeroArray = Integer.reverse(0);
      // stringCount and encryptedCount both come to 5. 5 * 2^21 >>> 21 is 5, and (2^30 + 1) gives
      // (2^30 + 1) >>> 30 | (2^30 + 1) << 2 = 1 | 4. Every slot index used in this class falls in
      // 0 to 4.
      stringCount = (10485760 >>> 245 | 10485760 << ~245 + 1) & ~0;
      encryptedCount = 1073741825 >>> 254 | 1073741825 << ~254 + 1;
      // Integer.MIN_VALUE >>> 29 is 4, so the method name looked up below is read from slot 4.
      stringIndexA = (Integer.MIN_VALUE >>> 253 | Integer.MIN_VALUE << -253) & ~0;
      maskLongA = Long.reverse(-5589535944129389891L);
      maskLongB = Long.reverse(3026418949592973312L);
      // Reversing puts bit 30 on bit 1, so classCount is 2, one slot each for Plugin.class and
      // Player.class.
      classCount = Integer.reverse(1073741824);
      indexZero = (0 >>> 40 | 0 << -40) & ~0;
      indexOne = Integer.reverse(Integer.MIN_VALUE);
      flagOn = Integer.reverse(Integer.MIN_VALUE);
      flagOff = Integer.reverse(0);
      // Both arrays must exist before initEncryptedStrings fills one. That call must finish before
      // decryptSite0 reaches a(), which reads encryptedStrings.
      decryptedStrings = new String[stringCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
      Class<?> playerClass = Player.class;
      String methodName = decryptSite0(stringIndexA, maskLongA ^ maskLongB);
      Class[] parameterTypes = new Class[classCount];
      parameterTypes[indexZero] = Plugin.class;
      parameterTypes[indexOne] = Player.class;
      // (flagOn & 1) != 0 is true and (flagOff & 1) != 0 is false, so pluginHideApi is true
      // exactly when ReflectionHelper.findMethodSafely finds a (Plugin, Player) method on Player
      // under the decrypted name. It is final and set last, and hidePlayerFor and showPlayerFor
      // branch on it.
      pluginHideApi = ReflectionHelper.findMethodSafely(playerClass, methodName, parameterTypes) != null ? (flagOn & 1) != 0 : (flagOff & 1) != 0;
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<PlayerVisibility.CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static PlayerVisibility.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first record stored. A thread that loses the race returns the
         // winner's record, so all callers share one call site or one error.
         cells.compareAndSet(cell, null, new PlayerVisibility.CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // arguments is (lookup, name, type), so arguments[2] is the requested MethodType.
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         LinkageError error;
         // A LinkageError cause is reused as it is. Otherwise the checks run in order and the last
         // match wins, with IncompatibleClassChangeError when none matches. The cause is the
         // original cause if there is one, else the exception itself.
         if (thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
         } else {
            error = new IncompatibleClassChangeError(thrown.getMessage());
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
         }

         return error;
      }

      /**
       * This is the same unchecked rethrow as rethrow, so invokeExact failures reach the caller as
       * they were thrown.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
