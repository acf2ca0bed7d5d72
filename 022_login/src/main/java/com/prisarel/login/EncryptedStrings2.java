/*
 * A settings handler with two choices, ENABLE and DISABLE. It builds the two entries with texts
 * chosen by the session's login flag and, when an action arrives, sends a message, writes a
 * boolean under a key into the player file store and saves it. Every text and store key comes from
 * a decryptSite helper. Each helper lazily links a MutableCallSite through bootstrap onto method
 * a, which DES-decrypts a Base64 slot of encryptedStrings and caches the result in decryptedCache.
 * The static initializer must run before any of this, because it sets every mask and key, sizes
 * both tables and then fills encryptedStrings.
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

public class EncryptedStrings2 implements DecryptingSettings, BaseHandler {
   /**
    * Both shifts of 0 give 0, so isEntryEnabled always decrypts slot 0 for its lookup key.
    */
   private static int stringIndex = 0 >>> -57 | 0 << 57;
   private static long cipherSeed;
   private static int flagD;
   /**
    * Each mask field is passed as the index argument and each key field (or an XOR of two) as the
    * key argument of one decryptSite call; all are assigned in the static block below.
    */
   private static int maskE;
   private static long keyF;
   private static int maskG;
   private static int maskH;
   private static long keyI;
   private static int maskJ;
   private static int maskK;
   private static long keyL;
   private static int maskM;
   private static long keyN;
   private static long keyO;
   private static int maskP;
   private static long keyQ;
   private static int maskR;
   private static long keyS;
   private static long keyT;
   private static int maskU;
   private static long keyV;
   private static long keyW;
   private static int maskX;
   private static long keyY;
   private static int maskZ;
   private static long keyAa;
   private static long keyAb;
   private static int maskAc;
   private static long keyAd;
   private static int maskAe;
   private static long keyAf;
   private static long keyAg;
   private static int maskAh;
   private static long keyAi;
   private static int maskAj;
   private static long keyAk;
   private static long keyAl;
   private static int maskAm;
   private static long keyAn;
   /**
    * Size of the array returned by createEntries; the static block makes it 2.
    */
   private static int entryCount;
   private static int maskAp;
   private static int maskAq;
   private static int maskAr;
   private static int maskAs;
   private static long keyAt;
   private static int maskAu;
   private static long keyAv;
   private static long keyAw;
   private static int maskAx;
   private static long keyAy;
   private static int maskAz;
   private static int maskBa;
   private static int maskBb;
   private static long keyBc;
   private static int maskBd;
   private static long keyBe;
   private static long keyBf;
   private static int maskBg;
   private static int maskBh;
   private static long keyBi;
   private static int flagBj;
   /**
    * Read by isActive; the static block sets it to Integer.reverse(0), which is 0, so isActive
    * returns false.
    */
   private static int activeFlag;
   /**
    * Read by isEnabled; both shifts of 0 give 0, so isEnabled returns false.
    */
   private static int enabledFlag;
   private static long stringSeed;
   private static int decodedTableSize;
   private static int encodedTableSize;
   /**
    * One slot per index passed to a; a null slot means that index has not been decrypted yet.
    */
   private static String[] decryptedCache;
   /**
    * Base64 cipher texts indexed like decryptedCache; initEncryptedStrings writes them, so the
    * array must exist before it runs.
    */
   private static String[] encryptedStrings;
   private final PluginHost owner;
   /**
    * The static block evaluates it to 1, so isEntryEnabled reports true whenever the store lacks
    * the key.
    */
   private static int cipherMask;

   // Fills the table of encoded strings.
   private static void initEncryptedStrings() {
      // Any failure, checked or not, leaves through rethrow unchanged, which aborts class
      // initialization.
      try {
         cipherSeed = 7721142593874134106L;
         // The key used here is derived from cipherSeed the same way that a derives its key from
         // its argument.
         long seed = cipherSeed ^ 0x4bc49d4e2c2aa778L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // The key bytes are the seed's eight bytes in big-endian order. For example, seed
         // 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for(int index = 1; index < 8; ++index) {
            // Shifting left by 8*index drops the higher bytes, and >>> 56 then keeps the byte that
            // is now on top.
            keyBytes[index] = (byte)((int)(seed << index * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // The pass count fixes which switch cases fill the table; with one pass the loop runs
         // once, with pass 0, and fills slots 0 to 20, which matches the table size of 21.
         int passes = 1;
         for(int pass = 0; pass < passes; ++pass) {
            switch(pass) {
            case 0:
               encryptedStrings[0] = StringDecoder7.A("", (byte)79, 65);
               encryptedStrings[1] = StringDecoder7.B("", (byte)79, 66);
               encryptedStrings[2] = StringDecoder7.D("", (byte)79, 68);
               encryptedStrings[3] = StringDecoder7.E("", (byte)79, 69);
               encryptedStrings[4] = StringDecoder7.B("", (byte)79, 66);
               encryptedStrings[5] = StringDecoder7.B("", (byte)79, 66);
               encryptedStrings[6] = StringDecoder7.D("", (byte)79, 68);
               encryptedStrings[7] = StringDecoder7.E("", (byte)79, 69);
               encryptedStrings[8] = StringDecoder7.A("", (byte)79, 65);
               encryptedStrings[9] = StringDecoder7.F("", (byte)79, 70);
               encryptedStrings[10] = StringDecoder7.C("", (byte)79, 67);
               encryptedStrings[11] = StringDecoder7.F("", (byte)79, 70);
               encryptedStrings[12] = StringDecoder7.F("", (byte)79, 70);
               encryptedStrings[13] = StringDecoder7.B("", (byte)79, 66);
               encryptedStrings[14] = StringDecoder7.B("", (byte)79, 66);
               encryptedStrings[15] = StringDecoder7.A("", (byte)79, 65);
               encryptedStrings[16] = StringDecoder7.A("", (byte)79, 65);
               encryptedStrings[17] = StringDecoder7.D("", (byte)79, 68);
               encryptedStrings[18] = StringDecoder7.D("", (byte)79, 68);
               encryptedStrings[19] = StringDecoder7.E("", (byte)79, 69);
               encryptedStrings[20] = StringDecoder7.A("", (byte)79, 65);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.B("", (byte)79, 66);
               encryptedStrings[1] = StringDecoder7.D("", (byte)79, 68);
               encryptedStrings[2] = StringDecoder7.C("", (byte)79, 67);
               encryptedStrings[3] = StringDecoder7.F("", (byte)79, 70);
               encryptedStrings[4] = StringDecoder7.E("", (byte)79, 69);
               encryptedStrings[5] = StringDecoder7.E("", (byte)79, 69);
               encryptedStrings[6] = StringDecoder7.B("", (byte)79, 66);
               encryptedStrings[7] = StringDecoder7.F("", (byte)79, 70);
               encryptedStrings[8] = StringDecoder7.C("", (byte)79, 67);
               encryptedStrings[9] = StringDecoder7.C("", (byte)79, 67);
               encryptedStrings[10] = StringDecoder7.F("", (byte)79, 70);
               encryptedStrings[11] = StringDecoder7.F("", (byte)79, 70);
               encryptedStrings[12] = StringDecoder7.E("", (byte)79, 69);
               encryptedStrings[13] = StringDecoder7.F("", (byte)79, 70);
               encryptedStrings[14] = StringDecoder7.A("", (byte)79, 65);
               encryptedStrings[15] = StringDecoder7.A("", (byte)79, 65);
               encryptedStrings[16] = StringDecoder7.E("", (byte)79, 69);
               encryptedStrings[17] = StringDecoder7.F("", (byte)79, 70);
               encryptedStrings[18] = StringDecoder7.A("", (byte)79, 65);
               encryptedStrings[19] = StringDecoder7.F("", (byte)79, 70);
               encryptedStrings[20] = StringDecoder7.F("", (byte)79, 70);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.C("", (byte)79, 67);
            default:
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.E("", (byte)79, 69);
            }
         }

      } catch (Throwable thrown) {
         // rethrow's generic return type lets the throw statement compile without a
         // checked-exception clause.
         throw rethrow(thrown);
      }
   }

   @Override
   public void handleAction(CallSiteStrings context, LoginPlayer player, SessionStore session, ActionType action) {
      // Only ENABLE and DISABLE do anything. Any other action falls through the switch with no
      // message and no store write.
      switch(action) {
      case ENABLE: {
         // maskAs is Integer.reverse(-1), which is -1, so the AND leaves maskAr unchanged. The
         // login flag picks which of two decrypted messages the player receives.
         player.sendObject(session.hasLoginFlag() ? decryptSite0(maskAr & maskAs, keyAt) : decryptSite1(maskAu, keyAv ^ keyAw));
         PlayerFileStore store = context.getStorage().getPlayerFileStore();
         // maskAz is Integer.reverse(Integer.MIN_VALUE), which is 1, so ENABLE stores true. save
         // runs right after so the change is persisted before the default handling.
         store.set(decryptSite2(maskAx, keyAy), maskAz != 0);
         store.save();
         // The interface's default handleAction runs last, after the store has been saved.
         BaseHandler.super.handleAction(context, player, session, action);
         break;
      }
      case DISABLE: {
         // maskBb is -1, so the index is maskBa. The messages differ from the ENABLE branch only
         // through their index and key arguments.
         player.sendObject(session.hasLoginFlag() ? decryptSite3(maskBa & maskBb, keyBc) : decryptSite4(maskBd, keyBe ^ keyBf));
         PlayerFileStore store = context.getStorage().getPlayerFileStore();
         // maskBh is a rotation of -1, which stays -1, so the index is maskBg. flagBj is
         // Integer.reverse(0), which is 0, so DISABLE stores false. No break is needed because
         // this is the last case.
         store.set(decryptSite5(maskBg & maskBh, keyBi), flagBj != 0);
         store.save();
         BaseHandler.super.handleAction(context, player, session, action);
      }
      }

   }

   /**
    * Creates the call site that every decryptSite helper invokes. It finds a static method whose
    * descriptor string comes from StringDecoder7, adapts that handle to the requested type with
    * asType, and wraps it in a MutableCallSite. Any lookup or adaptation failure becomes a
    * RuntimeException whose message joins two StringDecoder7 texts with the site's name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(EncryptedStrings2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)116, 68), EncryptedStrings2.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)116, 66) + name + StringDecoder7.F("", (byte)116, 70) + type.toString(), e);
      }
   }

   @Override
   public PluginHost getOwner() {
      return this.owner;
   }

   // Decrypts the string at the given index once and caches it; bootstrap looks this method up by name.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key argument is XORed with 99 and with the same constant used in initEncryptedStrings,
      // so a caller's key decides the DES key for that slot.
      long seed = key ^ 99L ^ 0x4bc49d4e2c2aa778L;
      // Only the first call for an index pays for the cipher setup; later calls return the cached
      // text. Two threads racing on the same index may both decrypt and both store a value.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A failure to create the cipher or factory is replaced by a RuntimeException with a
            // fixed message, and the original cause is dropped.
            throw new RuntimeException(StringDecoder7.A("", (byte)41, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for(int position = 1; position < 8; ++position) {
            // This is the same big-endian byte split as in initEncryptedStrings; for example,
            // position 3 shifts left by 24 and keeps bits 39 to 32 of the seed.
            keyBytes[position] = (byte)((int)(seed << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64 decoding, DES decryption and UTF-8 decoding happen in that order. A wrong key or
         // damaged text surfaces as BadPaddingException or IllegalBlockSizeException, which
         // reaches the caller through the call site and CallSiteLinkage.pass.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   public EncryptedStrings2(PluginHost owner) {
      this.owner = owner;
   }

   @Override
   public boolean isEnabled() {
      return enabledFlag != 0;
   }

   @Override
   public boolean isActive() {
      return activeFlag != 0;
   }

   @Override
   public EncryptedStringCache[] createEntries(CallSiteStrings context, LoginPlayer player, SessionStore session) {
      // The first message is sent before the entries are built, whichever branch is taken.
      player.sendObject(decryptSite6(maskE, keyF));
      String enableLabel;
      String enableDetail;
      String disableLabel;
      String disableDetail;
      // The login flag selects one of two sets of four entry texts and two extra messages; both
      // branches assign all four locals, so the entries below are always built.
      if (session.hasLoginFlag()) {
         // maskH is -1 after rotation, so the index is maskG.
         enableLabel = decryptSite7(maskG & maskH, keyI);
         // maskK is Integer.reverse(-1), which is -1, so the index is maskJ.
         enableDetail = decryptSite8(maskJ & maskK, keyL);
         disableLabel = decryptSite9(maskM, EncryptedStrings2.keyN ^ keyO);
         disableDetail = decryptSite10(maskP, keyQ);
         player.sendObject(decryptSite11(maskR, EncryptedStrings2.keyS ^ keyT));
         player.sendObject(decryptSite12(maskU, keyV ^ keyW));
      } else {
         enableLabel = decryptSite13(maskX, keyY);
         enableDetail = decryptSite14(maskZ, keyAa ^ keyAb);
         disableLabel = decryptSite15(maskAc, keyAd);
         disableDetail = decryptSite16(maskAe, keyAf ^ keyAg);
         player.sendObject(decryptSite17(maskAh, keyAi));
         player.sendObject(decryptSite18(maskAj, keyAk ^ keyAl));
      }

      // This closing message is sent after the branch messages, so the player sees the messages in
      // that order.
      player.sendObject(decryptSite19(maskAm, keyAn));
      // entryCount is 2 because shift distances use only the low five bits, so 160 and -160 both
      // shift by 0 and give 2|2.
      EncryptedStringCache[] entries = new EncryptedStringCache[entryCount];
      // maskAp is 0, so ENABLE sits in slot 0.
      entries[maskAp] = new EncryptedStringCache(ActionType.ENABLE, new EncryptedString(enableLabel, enableDetail));
      // maskAq shifts 2^26 right by 26 (218 mod 32) to get 1, and left by 6, which overflows to 0,
      // so DISABLE sits in slot 1 and the two entries never overwrite each other.
      entries[maskAq] = new EncryptedStringCache(ActionType.DISABLE, new EncryptedString(disableLabel, disableDetail));
      return entries;
   }

   @Override
   public boolean isEntryEnabled(CallSiteStrings context, LoginPlayer player, SessionStore session) {
      // flagD is 0 and cipherMask is 1, so the result is true when the store lacks the decrypted
      // key and false when it has it; the stored boolean itself is not read.
      return !context.getStorage().getPlayerFileStore().contains(decryptSite20(stringIndex, stringSeed)) ? (cipherMask & 1) != 0 : (flagD & 1) != 0;
   }

   /**
    * Throws the given Throwable unchecked: the type parameter is taken as RuntimeException at the
    * call site, so checked exceptions pass without being declared or wrapped.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Uses cell 0. On first use it links a call site through bootstrapHandle and keeps either the
    * site or the LinkageError. Every later call reuses that cell, so a failed link throws the same
    * error again instead of retrying.
    */
   private static String decryptSite0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // The arguments passed to the bootstrap handle are the lookup, the site name and the
            // type (int,long)String, in the order that site expects.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the symbolic type to be exactly (int,long)String. The String cast and
         // the int and long arguments give that type, and site has already checked that the target
         // has it.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Whatever the target throws, including a's checked cipher exceptions, is rethrown
         // unchanged.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the bootstrap method handle shared by all twenty-one decryptSite helpers, so the
    * lookup happens at most once per class load.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1,
                  MethodHandles.lookup().findStatic(EncryptedStrings2.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into the matching LinkageError so that they can be
            // cached and rethrown like other linkage failures.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      // get rethrows the cached error on every call if the lookup failed.
      return (MethodHandle) linked.get();
   }

   /**
    * The bootstrap signature is (Lookup, String, MethodType)Object, the same shape as bootstrap
    * above.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * This is the type that every call site must expose, and it matches a's parameters and return
    * type.
    */
   private static MethodType decryptType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell numbers skip 1, which the bootstrap handle uses, so decryptSiteN uses cell N+1 for N of
    * 1 and above.
    */
   private static String decryptSite1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Gives the key that ENABLE writes into the player file store.
    */
   private static String decryptSite2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Gives the key that DISABLE writes; its index and key arguments differ from decryptSite2's.
    */
   private static String decryptSite5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Gives the first message of createEntries and uses cell 7.
    */
   private static String decryptSite6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite7(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite8(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite9(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite10(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite11(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite12(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite13(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite14(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite15(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite16(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite17(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite18(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Gives the closing message of createEntries and uses cell 20.
    */
   private static String decryptSite19(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 21, the last of the 22 in CallSiteLinkage.cells; it gives the key that
    * isEntryEnabled checks.
    */
   private static String decryptSite20(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   static {
      // The expressions of the form x >>> n | x << -n rotate x right by n mod 32, because Java
      // uses only the low five bits of an int shift distance. The trailing & ~0 changes nothing.
      flagD = 0 >>> -114 | 0 << 114;
      // 2^22 rotated right by 86 mod 32, which is 22, gives 1.
      maskE = (4194304 >>> 86 | 4194304 << -86) & ~0;
      // Long.reverse flips the bit order of the literal; many key fields share the same literal,
      // so they get the same key.
      keyF = Long.reverse(-7196329958212311850L);
      maskG = Integer.reverse(1073741824);
      maskH = -1 >>> -105 | -1 << 105;
      keyI = Long.reverse(-7196329958212311850L);
      maskJ = Integer.reverse(-1073741824);
      // Integer.reverse(-1) is -1, which makes the AND with maskJ in createEntries a no-op.
      maskK = Integer.reverse(-1);
      keyL = Long.reverse(-7196329958212311850L);
      maskM = Integer.reverse(536870912);
      keyN = Long.reverse(6494612908993995990L);
      keyO = Long.reverse(-4179340454199820288L);
      maskP = (10240 >>> 107 | 10240 << -107) & ~0;
      keyQ = Long.reverse(-7196329958212311850L);
      maskR = Integer.reverse(1610612736);
      keyS = Long.reverse(6494612908993995990L);
      keyT = Long.reverse(-4179340454199820288L);
      maskU = (3670016 >>> 179 | 3670016 << -179) & ~0;
      keyV = Long.reverse(6494612908993995990L);
      keyW = Long.reverse(-4179340454199820288L);
      maskX = 33554432 >>> 22 | 33554432 << -22;
      keyY = Long.reverse(-7196329958212311850L);
      maskZ = Integer.reverse(-1879048192);
      keyAa = Long.reverse(6494612908993995990L);
      keyAb = Long.reverse(-4179340454199820288L);
      maskAc = (40960 >>> 108 | 40960 << -108) & ~0;
      keyAd = Long.reverse(-7196329958212311850L);
      maskAe = Integer.reverse(-805306368);
      keyAf = Long.reverse(6494612908993995990L);
      keyAg = Long.reverse(-4179340454199820288L);
      maskAh = 48 >>> 66 | 48 << -66;
      keyAi = Long.reverse(-7196329958212311850L);
      maskAj = (872415232 >>> 122 | 872415232 << -122) & ~0;
      keyAk = Long.reverse(6494612908993995990L);
      keyAl = Long.reverse(-4179340454199820288L);
      maskAm = Integer.reverse(1879048192);
      keyAn = Long.reverse(-7196329958212311850L);
      // 160 mod 32 is 0, so no shift happens and entryCount is 2.
      entryCount = 2 >>> -160 | 2 << 160;
      maskAp = 0 >>> -31 | 0 << 31;
      maskAq = (67108864 >>> 218 | 67108864 << -218) & ~0;
      maskAr = (7680 >>> 105 | 7680 << -105) & ~0;
      maskAs = Integer.reverse(-1);
      keyAt = Long.reverse(-7196329958212311850L);
      maskAu = 256 >>> 228 | 256 << -228;
      keyAv = Long.reverse(6494612908993995990L);
      keyAw = Long.reverse(-4179340454199820288L);
      maskAx = (17825792 >>> 116 | 17825792 << -116) & ~0;
      keyAy = Long.reverse(-7196329958212311850L);
      // Reversing the sign bit gives 1, the value that ENABLE stores as true.
      maskAz = Integer.reverse(Integer.MIN_VALUE);
      maskBa = Integer.reverse(1207959552);
      maskBb = Integer.reverse(-1);
      keyBc = Long.reverse(-7196329958212311850L);
      maskBd = Integer.reverse(-939524096);
      keyBe = Long.reverse(6494612908993995990L);
      keyBf = Long.reverse(-4179340454199820288L);
      maskBg = 5242880 >>> 146 | 5242880 << -146;
      maskBh = -1 >>> -6 | -1 << 6;
      keyBi = Long.reverse(-7196329958212311850L);
      flagBj = Integer.reverse(0);
      activeFlag = Integer.reverse(0);
      enabledFlag = 0 >>> -205 | 0 << 205;
      stringSeed = Long.reverse(-7196329958212311850L);
      // 2^29+2^27+2^25 rotated right by 25 gives 16+4+1, which is 21.
      decodedTableSize = 704643072 >>> 57 | 704643072 << -57;
      // 168 >>> 3 is 21, and the left shift by 29 drops all of 168's set bits, so the size is 21,
      // which matches the slots 0 to 20 that initEncryptedStrings fills.
      encodedTableSize = 168 >>> 163 | 168 << -163;
      cipherMask = 4194304 >>> 22 | 4194304 << -22;
      // Both tables must be allocated before initEncryptedStrings runs, or its first store into
      // encryptedStrings would throw NullPointerException.
      decryptedCache = new String[decodedTableSize];
      encryptedStrings = new String[encodedTableSize];
      // This call comes last, after all keys and sizes are set, because it writes into
      // encryptedStrings.
      initEncryptedStrings();
   }

   // Holds each linked call site, or the error from linking it, once per cell.
   private static final class CallSiteLinkage {
      /**
       * There are 22 cells: cell 0 and cells 2 to 21 hold call sites, and cell 1 holds the
       * bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(22);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets only the first writer win. Racing threads all return the value
         // stored in the cell, so every caller sees the same site or the same error.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            // A stored linkage error is rethrown on every use, so a site that failed once never
            // links later.
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are the lookup, the name and the expected type; the third is compared
            // with the target type below.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // A call site whose target type differs from the requested type is rejected here,
            // rather than failing later in invokeExact.
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            // Errors pass through unchanged, and any other throwable is wrapped in
            // BootstrapMethodError, the usual linkage failure type.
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned directly. Otherwise the exception's class picks
         // IllegalAccessError, NoSuchMethodError, NoSuchFieldError or the default
         // IncompatibleClassChangeError.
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
         // The cause is the original exception's own cause when it has one, and otherwise the
         // exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Like rethrow, this throws any Throwable unchecked, and its return type lets callers write
       * throw pass(...).
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
