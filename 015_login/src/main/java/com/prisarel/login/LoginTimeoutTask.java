/*
 * Runs a login and restart countdown as a timer task over every online AuthPlayer. Each run first
 * checks the shared counter in RestartCountdown and moves it down. Then, per player, it either
 * closes the inventory and calls setIp, or sends a title built from stored texts plus the counter;
 * a nonzero choice ends with server shutdown. Every shown text comes from an encrypted table: the
 * static initializer fills constantPool, derives the index and key fields from it, sizes both
 * string arrays and loads the Base64 ciphertexts. Each decodeMessageN links a call site on first
 * use and then invokes it with an (int, long) pair, caching the link in CallSiteLinkage.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Scheduled through java.util.Timer semantics: run() is called per period until cancel() is
 * called, and it cancels itself in both of its terminal branches.
 */
final class LoginTimeoutTask extends TimerTask {
   /**
    * Set by loadEncodedMessages, then XORed with a fixed constant to form the 64-bit value the key
    * bytes are cut from.
    */
   private static long encryptionKey;
   /**
    * Plaintext cache indexed like encodedMessages; a null slot means that entry has not been
    * decrypted yet.
    */
   static String[] decodedMessages;
   /**
    * Base64 ciphertexts written by loadEncodedMessages during class initialization and read by
    * decryptMessage.
    */
   static String[] encodedMessages;
   /**
    * Filled only by initConstants; all index, size and shift values below read from it, so it must
    * be filled before anything else in the static initializer.
    */
   static int[] constantPool;
   static int state;
   static int state1;
   static int state2;
   static int state3;
   /**
    * Fields named key are paired with an index at each decode call; some are used as XOR pairs
    * (key3 ^ key4, key8 ^ key9, key10 ^ key11) rather than alone.
    */
   static long key1;
   static int state4;
   static long key2;
   static int index;
   static int index1;
   static long key3;
   static long key4;
   static int index2;
   static int mask;
   static long key5;
   static int state5;
   static int mask1;
   static int index3;
   static long key6;
   static int index4;
   static long key7;
   /**
    * The three int arguments passed with the countdown title in run().
    */
   static int amount1;
   static int amount2;
   static int amount3;
   static int index7;
   static long key8;
   static long key9;
   static int mask2;
   static long key10;
   static long key11;
   /**
    * The three int arguments passed with the login title in showLoginTitle.
    */
   static int promptFadeIn;
   static int promptStay;
   static int promptFadeOut;
   static int index5;
   static int index6;

   @Override
   public void run() {
      // Taken once per run, so every branch below works on the same player collection.
      Collection<AuthPlayer> players = OnlinePlayers.getInstance().getAllPlayers();
      // The counter is compared before countDown() runs, so this branch sees the value the
      // previous tick left; once it matches, every player gets the login title and the task stops
      // for good.
      if (RestartCountdown.state == state) {
         players.forEach(LoginTimeoutTask::showLoginTitle);
         this.cancel();
         return;
      }

      // The counter is decremented only while positive, so it never goes below zero through this
      // task.
      if (RestartCountdown.state > 0) {
         RestartCountdown.countDown();
      }

      int remaining;
      // remaining picks state1 once the counter has reached zero and state2 otherwise; it selects
      // the per-player branch and decides the shutdown after the loop.
      if (RestartCountdown.state == 0) {
         remaining = state1;
         if ((2 + 51 - 8 + 115 ^ 6 + 78 - -15 + 65) < 0) {
            return;
         }
      } else {
         remaining = state2;
      }

      for (AuthPlayer player : players) {
         if (remaining != 0) {
            // A failure in the cast or in closeInventory only breaks out of this labeled block, so
            // setIp below still runs for that player.
            closeInventory: {
               try {
                  ((Player) player.getValue()).closeInventory();
               } catch (Exception e) {
                  break closeInventory;
               }

               if (StringDecoder7.C("", (byte)95, 67).length() > (109 + 1 - 85 + 166 ^ 84 + 85 - 100 + 118)) {
                  return;
               }
            }

            // Runs for every player whenever remaining is nonzero, whether or not closing the
            // inventory succeeded.
            player.setIp(decodeMessage0(state3, key1));
            if (StringDecoder7.C("", (byte)95, 67).length() < StringDecoder7.B("", (byte)95, 66).length()) {
               return;
            }
         } else {
            String title = decodeMessage1(state4 & index, key2);
            // The footer is the decoded prefix, then the current counter value as decimal text,
            // then the decoded suffix; for a counter of 5 it reads prefix + "5" + suffix.
            StringBuilder footer = new StringBuilder().append(decodeMessage3(index1, key3 ^ key4)).append(RestartCountdown.state).append(decodeMessage2(index2 & mask, key5));
            String authStatus;
            // state5 is Integer.reverse(Integer.MIN_VALUE); the only set bit moves from position
            // 31 to position 0, so it equals 1 and this status text is used only when one tick
            // remains.
            if (RestartCountdown.state == state5) {
               authStatus = decodeMessage4(mask1 & index3, key6);
               if (null != null) {
                  return;
               }
            } else {
               authStatus = decodeMessage5(index4, key7);
            }

            // The status text is appended to the same builder, so the subtitle is prefix, counter,
            // suffix and status in that order.
            player.sendTitle(title, String.valueOf(footer.append(authStatus)), amount1, amount2, amount3);
         }

         if (((0x22 ^ 0x6a) & ~(0x54 ^ 0x1c)) != 0) {
            return;
         }
      }

      // Checked after the loop, so the shutdown also happens when no players are online and the
      // loop body never ran.
      if (remaining != 0) {
         Bukkit.getServer().shutdown();
         this.cancel();
      }
   }

   /**
    * Used as a method reference in run(); each key argument is the XOR of two stored fields, so
    * both fields of a pair must change together.
    */
   static void showLoginTitle(AuthPlayer sender) {
      sender.sendTitle(decodeMessage6(index7, key8 ^ key9), decodeMessage7(mask2, key10 ^ key11), promptFadeIn, promptStay, promptFadeOut);
   }

   // Fills the table of encrypted message texts that decryptMessage reads from.
   static void loadEncodedMessages() {
      // Any Throwable, checked or not, leaves through sneakyThrow; thrown during class
      // initialization, the JVM wraps it in ExceptionInInitializerError and the class becomes
      // unusable.
      try {
         encryptionKey = -4453663477727652337L;
         long k = encryptionKey ^ 0x20f65a4e93cc858cL;
         Cipher c = Cipher.getInstance(StringDecoder7.D("", (byte)115, 68));
         SecretKeyFactory sk = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)115, 70));
         // DESKeySpec reads only the first eight bytes of this array, so it must hold at least
         // eight bytes or the spec constructor throws.
         byte[] key = new byte[constantPool[23]];
         // Byte 0 is the top bits of k, taken by the unsigned right shift with the pooled
         // distance.
         key[constantPool[5]] = (byte)((int)(k >>> constantPool[24]));

         int encoded;
         for(encoded = constantPool[4]; encoded < constantPool[23]; ++encoded) {
            // Each later byte first shifts k left by its index times the array length, dropping
            // earlier bits, then takes the top bits the same way, so successive bytes come from
            // successive parts of k.
            key[encoded] = (byte)((int)(k << encoded * constantPool[23] >>> constantPool[24]));
            if (StringDecoder7.F("", (byte)115, 70).length() != StringDecoder7.D("", (byte)115, 68).length()) {
               return;
            }
         }

         // The IV is a new array of zero bytes with the same length as the key array;
         // decryptMessage builds its cipher the same way, so the two must stay in step.
         c.init(constantPool[25], sk.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[constantPool[23]]));
         encoded = constantPool[4];

         // Which switch cases run depends on the pooled loop bounds; a later case overwrites slots
         // an earlier case already wrote, so the last case to run decides each slot.
         for(int part = constantPool[5]; part < encoded; ++part) {
            switch (part) {
               case 0:
                  encodedMessages[constantPool[5]] = StringDecoder7.E("", (byte)115, 69);
                  encodedMessages[constantPool[4]] = StringDecoder7.D("", (byte)115, 68);
                  encodedMessages[constantPool[25]] = StringDecoder7.C("", (byte)115, 67);
                  encodedMessages[constantPool[22]] = StringDecoder7.D("", (byte)115, 68);
                  encodedMessages[constantPool[26]] = StringDecoder7.E("", (byte)115, 69);
                  encodedMessages[constantPool[27]] = StringDecoder7.F("", (byte)115, 70);
                  encodedMessages[constantPool[28]] = StringDecoder7.F("", (byte)115, 70);
                  encodedMessages[constantPool[29]] = StringDecoder7.D("", (byte)115, 68);
                  if (((70 + 21 - -18 + 48 ^ 12 + 2 - -154 + 23) & (139 + 46 - 105 + 66 ^ 145 + 116 - 115 + 30
                        ^ -StringDecoder7.D("", (byte)115, 68).length())) != 0) {
                     return;
                  }
                  break;
               case 1:
                  encodedMessages[constantPool[5]] = StringDecoder7.A("", (byte)115, 65);
                  encodedMessages[constantPool[4]] = StringDecoder7.A("", (byte)115, 65);
                  encodedMessages[constantPool[25]] = StringDecoder7.A("", (byte)115, 65);
                  encodedMessages[constantPool[22]] = StringDecoder7.B("", (byte)115, 66);
                  encodedMessages[constantPool[26]] = StringDecoder7.F("", (byte)115, 70);
                  encodedMessages[constantPool[27]] = StringDecoder7.B("", (byte)115, 66);
                  encodedMessages[constantPool[28]] = StringDecoder7.B("", (byte)115, 66);
                  encodedMessages[constantPool[29]] = StringDecoder7.A("", (byte)115, 65);
                  if (-StringDecoder7.A("", (byte)115, 65).length() > 0) {
                     return;
                  }
                  break;
               case 2:
                  encodedMessages[constantPool[5]] = StringDecoder7.C("", (byte)115, 67);
                  if (((0x20 ^ 0x27 ^ (0x6d ^ 0x76)) & (0x1a ^ 0x7a ^ (0xfc ^ 0x80)
                        ^ -StringDecoder7.D("", (byte)115, 68).length())) >= (0xaf ^ 0xa2 ^ (0x64 ^ 0x6d))) {
                     return;
                  }
                  break;
               case 4:
                  encodedMessages[constantPool[5]] = StringDecoder7.C("", (byte)115, 67);
                  break;
               default:
                  break;
            }

            if (((0x38 ^ 0x1d) & ~(0x71 ^ 0x54)) != 0) {
               return;
            }
         }

         if (StringDecoder7.B("", (byte)115, 66).length() >= (0x25 ^ 0x21)) {
            return;
         }
      } catch (Throwable thrown) {
         // sneakyThrow declares a RuntimeException return only so this line can use throw; the
         // call itself always throws the original Throwable unchanged.
         throw sneakyThrow(thrown);
      }
   }

   // Decrypts the message at the given index once and caches the result.
   private static String decryptMessage(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with 74 and then with the same constant loadEncodedMessages
      // uses, so each caller key maps to exactly one 64-bit value k.
      final long k = (key ^ 74L) ^ 0x20f65a4e93cc858cL;
      // Decryption runs only for an empty cache slot; later calls with the same index return the
      // cached string even when a different key is passed.
      if (decodedMessages[index] == null) {
         Cipher c;
         SecretKeyFactory sk;
         try {
            c = Cipher.getInstance(StringDecoder7.E("", (byte)102, 69));
            sk = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)102, 68));
         } catch (Exception e) {
            // Failures from either factory lookup become one unchecked exception, and the original
            // cause is not attached.
            throw new RuntimeException(StringDecoder7.E("", (byte)102, 69));
         }

         if (null != null) {
            return null;
         }

         byte[] keyBytes = new byte[constantPool[23]];
         keyBytes[constantPool[5]] = (byte)((int)(k >>> constantPool[24]));

         for(int i = constantPool[4]; i < constantPool[23]; ++i) {
            // Same byte cutting as in loadEncodedMessages; only the source value k differs.
            keyBytes[i] = (byte)((int)(k << i * constantPool[23] >>> constantPool[24]));
            if (StringDecoder7.C("", (byte)102, 67).length() < 0) {
               return null;
            }
         }

         c.init(constantPool[25], sk.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantPool[23]]));
         // The ciphertext is Base64-decoded, decrypted, and the plaintext bytes read as UTF-8; a
         // wrong key normally fails in doFinal with BadPaddingException before anything is cached.
         decodedMessages[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedMessages[index])), StandardCharsets.UTF_8);
      }

      return decodedMessages[index];
   }

   /**
    * Has the (Lookup, String, MethodType) to Object shape that bootstrapType describes and
    * CallSiteLinkage.site invokes.
    */
   static Object bootstrapCallSite(Lookup caller, String dynamicMethodName, MethodType type) {
      try {
         // The static target is found by a stored name and a descriptor parsed with this class's
         // loader, so the descriptor may name classes only that loader can see.
         MethodHandle target = caller.findStatic(LoginTimeoutTask.class, StringDecoder7.B("", (byte)46, 66), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)46, 69), LoginTimeoutTask.class.getClassLoader()));
         // asType adapts the found method to the exact type the caller asked for; a
         // MutableCallSite lets the target be swapped later without relinking.
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         // The failure message carries the requested name and type, and the original exception
         // stays attached as its cause.
         throw new RuntimeException(StringDecoder7.F("", (byte)46, 70) + dynamicMethodName + StringDecoder7.B("", (byte)46, 66) + type.toString(), e);
      }
   }

   /**
    * The unchecked cast to T is erased at run time, so a checked Throwable passes out without
    * being declared or wrapped.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T) t;
   }

   private static String decodeMessage0(int index, long key) {
      // Cell 0 belongs to this method; cell 1 is the bootstrap handle and cells 2 to 8 belong to
      // decodeMessage1 through decodeMessage7, one cell each.
      CallSiteLinkage linked = LoginTimeoutTask.CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            Object site = LoginTimeoutTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
            // A linkage failure is cached just like a success, so later calls rethrow the same
            // LinkageError from get() instead of trying to link again.
            linked = LoginTimeoutTask.CallSiteLinkage.keep(0, site, (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginTimeoutTask.CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the call shape (int, long) to String exactly; site() has already
         // checked that the target type equals decodeType(), so the shapes match.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Anything the target throws, checked or not, is rethrown unchanged.
         throw LoginTimeoutTask.CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Looked up once and shared by every decodeMessageN through cell 1.
      CallSiteLinkage linked = LoginTimeoutTask.CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(LoginTimeoutTask.class, "", bootstrapType());
            linked = LoginTimeoutTask.CallSiteLinkage.keep(1, handle, (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into the matching LinkageError, so cached failures
            // always have a single type.
            linked = LoginTimeoutTask.CallSiteLinkage.keep(1, (Object)null, LoginTimeoutTask.CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = LoginTimeoutTask.CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{Lookup.class, String.class, MethodType.class};
      // A new MethodType is built on each call; MethodType equality is by value, so fresh
      // instances still compare equal in site().
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      // Describes (int, long) to String; the target type of every linked call site is checked
      // against it.
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeMessage1(int index, long key) {
      CallSiteLinkage linked = LoginTimeoutTask.CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            Object site = LoginTimeoutTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
            linked = LoginTimeoutTask.CallSiteLinkage.keep(2, site, (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginTimeoutTask.CallSiteLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginTimeoutTask.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeMessage2(int index, long key) {
      CallSiteLinkage linked = LoginTimeoutTask.CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            Object site = LoginTimeoutTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
            linked = LoginTimeoutTask.CallSiteLinkage.keep(3, site, (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginTimeoutTask.CallSiteLinkage.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginTimeoutTask.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeMessage3(int index, long key) {
      CallSiteLinkage linked = LoginTimeoutTask.CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            Object site = LoginTimeoutTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
            linked = LoginTimeoutTask.CallSiteLinkage.keep(4, site, (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginTimeoutTask.CallSiteLinkage.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginTimeoutTask.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeMessage4(int index, long key) {
      CallSiteLinkage linked = LoginTimeoutTask.CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            Object site = LoginTimeoutTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
            linked = LoginTimeoutTask.CallSiteLinkage.keep(5, site, (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginTimeoutTask.CallSiteLinkage.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginTimeoutTask.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeMessage5(int index, long key) {
      CallSiteLinkage linked = LoginTimeoutTask.CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            Object site = LoginTimeoutTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
            linked = LoginTimeoutTask.CallSiteLinkage.keep(6, site, (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginTimeoutTask.CallSiteLinkage.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginTimeoutTask.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeMessage6(int index, long key) {
      CallSiteLinkage linked = LoginTimeoutTask.CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            Object site = LoginTimeoutTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
            linked = LoginTimeoutTask.CallSiteLinkage.keep(7, site, (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginTimeoutTask.CallSiteLinkage.keep(7, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginTimeoutTask.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeMessage7(int index, long key) {
      CallSiteLinkage linked = LoginTimeoutTask.CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            Object site = LoginTimeoutTask.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
            linked = LoginTimeoutTask.CallSiteLinkage.keep(8, site, (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginTimeoutTask.CallSiteLinkage.keep(8, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginTimeoutTask.CallSiteLinkage.pass(thrown);
      }
   }

   static void initConstants() {
      // Must run before any other static field is computed; several entries are lengths of
      // StringDecoder7 results, so that class is initialized first.
      constantPool = new int[30];
      constantPool[0] = -(-(~0x6220 & 0x7b7f) & (~0x4680 & 0x46005fdf));
      constantPool[1] = -(~0x84 & 0x1fed) & (~0x4005 & 0x20005f6d);
      constantPool[2] = 142 + 158 - 241 + 194;
      constantPool[3] = -StringDecoder7.E("", (byte)37, 69).length();
      constantPool[4] = StringDecoder7.F("", (byte)37, 70).length();
      constantPool[5] = (129 + 195 - 278 + 204 ^ 148 + 21 - -3 + 11) & (StringDecoder7.F("", (byte)37, 70).length() ^ (0x56 ^ 0x18) ^ -StringDecoder7.A("", (byte)37, 65).length());
      constantPool[6] = 112 ^ 84;
      constantPool[7] = ~0x4ed2 & 0x10004ed2;
      constantPool[8] = 74 + 146 - 121 + 89;
      constantPool[9] = ~0x6f1a & 0x40006f1a;
      constantPool[10] = -(~0x2b80 & 0x40002b80);
      constantPool[11] = -(~0xb8 & 0xefa) & (~0x11a8 & 0x11fe9);
      constantPool[12] = 68 ^ 106;
      constantPool[13] = -(-(~0xa02 & 0x3f3f) & (~0x42c2 & 0x600077fe));
      constantPool[14] = ~0x431 & 0x78000431;
      constantPool[15] = ~0x4bad & 0x60004bad;
      constantPool[16] = -(~0x921 & 0x7df7) & (~0x22 & 0xe74f7);
      constantPool[17] = 51 + 194 - 162 + 119 ^ 52 + 45 - 1 + 91;
      constantPool[18] = -(-StringDecoder7.D("", (byte)37, 68).length() & (~0 & 0x3ffffffd));
      constantPool[19] = 37 + 21 - -38 + 61;
      constantPool[20] = 148 ^ 212;
      constantPool[21] = (114 ^ 121) + (27 ^ 125) - (98 ^ 3) + (234 ^ 153);
      constantPool[22] = StringDecoder7.E("", (byte)37, 69).length();
      constantPool[23] = 184 ^ 176;
      constantPool[24] = 7 + 31 - -15 + 81 ^ 22 + 163 - 167 + 172;
      constantPool[25] = StringDecoder7.A("", (byte)37, 65).length();
      constantPool[26] = 121 ^ 125;
      constantPool[27] = 63 ^ 58;
      constantPool[28] = 104 ^ 50 ^ 210 ^ 142;
      constantPool[29] = 102 ^ 97;
   }

   static {
      // Order is required: the pool first, then the derived fields, then both arrays are sized
      // from it, and only then are encoded messages written into encodedMessages.
      initConstants();
      // Integer.reverse mirrors the 32 bits, so bit 0 of the source becomes bit 31 of the result.
      state = Integer.reverse(constantPool[0]);
      state1 = constantPool[1] >>> constantPool[2] | constantPool[1] << (constantPool[2] ^ constantPool[3]) + constantPool[4];
      state2 = Integer.reverse(constantPool[5]);
      // Java masks int shift distances to five bits, so a left shift by -n acts as a shift by 32 -
      // n; combined with the unsigned right shift by n this is a right rotation, the same as
      // Integer.rotateRight(value, n).
      state3 = constantPool[5] >>> constantPool[6] | constantPool[5] << -constantPool[6];
      // Long.reverse mirrors all 64 bits, turning the stored literal into the key that is passed
      // on.
      key1 = Long.reverse(-6743692684850459581L);
      // Mixes an unsigned right shift and a left shift of the same pooled value, then masks the
      // result with constantPool[3].
      state4 = (constantPool[7] >>> constantPool[8] | constantPool[7] << (constantPool[8] ^ constantPool[3]) + constantPool[4]) & constantPool[3];
      index = Integer.reverse(constantPool[3]);
      key2 = Long.reverse(-6743692684850459581L);
      index1 = Integer.reverse(constantPool[9]);
      key3 = Long.reverse(-1123200349892080573L);
      key4 = Long.reverse(5908722711110090752L);
      index2 = Integer.reverse(constantPool[10]);
      mask = Integer.reverse(constantPool[3]);
      key5 = Long.reverse(-6743692684850459581L);
      state5 = Integer.reverse(Integer.MIN_VALUE);
      mask1 = constantPool[11] >>> constantPool[12] | constantPool[11] << (constantPool[12] ^ constantPool[3]) + constantPool[4];
      index3 = Integer.reverse(constantPool[3]);
      key6 = Long.reverse(-6743692684850459581L);
      index4 = Integer.reverse(constantPool[13]);
      key7 = Long.reverse(-6743692684850459581L);
      amount1 = Integer.reverse(constantPool[5]);
      amount2 = Integer.reverse(constantPool[14]);
      amount3 = Integer.reverse(constantPool[15]);
      index7 = Integer.reverse(constantPool[15]);
      key8 = Long.reverse(-1123200349892080573L);
      key9 = Long.reverse(5908722711110090752L);
      mask2 = (constantPool[16] >>> constantPool[17] | constantPool[16] << (constantPool[17] ^ constantPool[3]) + constantPool[4]) & constantPool[3];
      key10 = Long.reverse(-1123200349892080573L);
      key11 = Long.reverse(5908722711110090752L);
      promptFadeIn = Integer.reverse(constantPool[5]);
      promptStay = constantPool[18] >>> constantPool[19] | constantPool[18] << -constantPool[19];
      promptFadeOut = Integer.reverse(constantPool[15]);
      index5 = constantPool[20] >>> constantPool[21] | constantPool[20] << (constantPool[21] ^ constantPool[3]) + constantPool[4];
      index6 = constantPool[20] >>> constantPool[22] | constantPool[20] << (constantPool[22] ^ constantPool[3]) + constantPool[4];
      // Both arrays must be large enough for every index used later, or the decoders and
      // loadEncodedMessages throw ArrayIndexOutOfBoundsException.
      decodedMessages = new String[index5];
      encodedMessages = new String[index6];
      loadEncodedMessages();
   }

   /**
    * Holds one linkage result per cell, either a value or the error that linking raised.
    */
   private static final class CallSiteLinkage {
      /**
       * Nine cells, one for the bootstrap handle and one for each of the eight decodeMessage
       * methods.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets only the first writer fill a cell; racing threads each read back and
         // use that first stored result.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // Rethrows the very error object that was stored, so every caller sees the same
            // failure.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // Invoked with the lookup, the name and the requested MethodType, in that order, so
            // arguments[2] is that MethodType.
            Object result = bootstrap.invokeWithArguments(arguments);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
               // A call site whose target type differs from the one requested is rejected here,
               // which keeps invokeExact in the callers from failing.
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            // Errors pass through unchanged; any other Throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == Lookup.class) {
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

      static LinkageError failure(ReflectiveOperationException e) {
         // A LinkageError cause is returned as is; other reflective failures map to the matching
         // error type, defaulting to IncompatibleClassChangeError.
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               result = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               result = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               result = new NoSuchFieldError(e.getMessage());
            }

            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
         }
      }

      /**
       * Same unchecked rethrow as sneakyThrow; the return type only lets callers write throw
       * pass(...).
       */
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }
}
