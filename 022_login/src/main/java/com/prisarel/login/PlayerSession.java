/*
 * Holds the login state for one Bukkit Player. That state is the player and its data file,
 * authentication and processing flags kept in AtomicBooleans, and a login latch guarded by the
 * session's monitor. Package-private fields for locations, game mode, speeds, counters and status
 * flags can be set directly by other code in the package. Beyond accessors, the only behaviour is
 * toString, which interleaves those fields with twenty text fragments. Each fragment comes from a
 * concatN method that links a MethodHandle call site on first use, caches it in
 * CallSiteLinkage.cells, and invokes it with an (int, long) pair. The static initializer prepares
 * those pairs and fills the encrypted table that a decrypts lazily into strings.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerSession {
   /**
    * Each concatN has an Index and a Key field, and some also have a KeyMask or IndexMask.
    * toString ANDs the index with its IndexMask and XORs the key with its KeyMask exactly where
    * such a field exists. The static block assigns all of these fields except concat0Index and
    * concat0Key, which are set in their declarations.
    */
   private static int concat14Index;
   private static int concat13Index;
   private static long concat5Key;
   private static int concat10Index;
   private static long concat4KeyMask;
   /**
    * Written through setLocation and read within this class only by toString.
    */
   Location location;
   /**
    * Read and written only through the synchronized getLoginLatch and setLoginLatch, so a latch
    * installed on one thread is visible to another. It stays null until a latch is set.
    */
   private CountDownLatch loginLatch;
   private static long concat8Key;
   private static long concat12KeyMask;
   boolean muted;
   /**
    * Cache of decrypted texts with one slot per encryptedStrings entry. a fills a slot on the
    * first request for its index and returns the cached value after that.
    */
   private static String[] strings;
   private static long concat2Key;
   final File dataFile;
   private static int concat19IndexMask;
   float walkSpeed;
   /**
    * Integer.reverse(0) is 0, so toString asks concat0 for index 0. This initializer and
    * concat0Key's run in declaration order, ahead of the static block.
    */
   private static int concat0Index = Integer.reverse(0);
   /**
    * Base64 ciphertexts written by initStrings, indexed the same way as strings, so entry i of one
    * table pairs with entry i of the other.
    */
   private static String[] encryptedStrings;
   private static int concat13IndexMask;
   private static long concat3Key;
   double distance;
   private static long concat12Key;
   private static long concat15KeyMask;
   /**
    * Package-private counter; within this class only toString reads it, so whatever changes it
    * lives elsewhere in the package.
    */
   int attempts;
   private static int concat18Index;
   private static long concat10Key;
   private static int concat15Index;
   GameMode gameMode;
   private static long concat17KeyMask;
   private static long concat6Key;
   /**
    * Written through setTargetLocation and, like location, read within this class only by
    * toString.
    */
   Location targetLocation;
   private static int concat8Index;
   private static long concat14Key;
   private static long concat4Key;
   private static int concat12Index;
   private static long concat2KeyMask;
   /**
    * Assigned at the start of initStrings and XORed there with the same 64-bit constant that a
    * uses when it forms its own key.
    */
   private static long stringKey;
   private static long concat16KeyMask;
   private static int concat3Index;
   /**
    * Created false by the constructor. The field is final, so every holder of this session shares
    * one flag object, and updates to it go through the AtomicBoolean itself rather than this
    * session's monitor.
    */
   final AtomicBoolean processing;
   boolean hidden;
   private static long concat9KeyMask;
   private static int concat9Index;
   private static long concat18Key;
   private static long concat1Key;
   final Player player;
   private static int concat2Index;
   private static int encryptedStringCount;
   private static long concat17Key;
   /**
    * Starts false. As an AtomicBoolean it gives threads one consistent value, and compare-and-set
    * updates work without locking the session.
    */
   final AtomicBoolean authenticated = new AtomicBoolean();
   boolean blind;
   private static int concat11Index;
   boolean invulnerable;
   boolean frozen;
   /**
    * Second package-private counter, kept separate from attempts; within this class only toString
    * reads it.
    */
   int failedAttempts;
   private static int concat1Index;
   private static int concat16Index;
   private static long concat11KeyMask;
   private static int concat3IndexMask;
   private static long concat1KeyMask;
   private static int concat7Index;
   private static int concat6Index;
   private static long concat19Key;
   private static int stringCount;
   private static long concat9Key;
   private static int concat17Index;
   float flySpeed;
   private static long concat7Key;
   private static long concat5KeyMask;
   private static long concat18KeyMask;
   private static long concat15Key;
   private static long concat16Key;
   private static long concat0Key = Long.reverse(9017995665501364062L);
   boolean registered;
   private static int concat19Index;
   private static int concat4Index;
   private static int concat5Index;
   private static long concat13Key;
   private static long concat11Key;

   static {
      // Int shifts use only the low five bits of their distance. Both 96 and ~96 + 1 (that is,
      // -96) therefore act as 0, and the result is 1 | 1 = 1. The other Index expressions are the
      // same kind of rotation of a constant by a masked distance.
      concat1Index = 1 >>> 96 | 1 << ~96 + 1;
      concat1Key = Long.reverse(-7987596527449628834L);
      concat1KeyMask = Long.reverse(-1441151880758558720L);
      concat2Index = (1073741824 >>> 125 | 1073741824 << -125) & ~0;
      concat2Key = Long.reverse(-7987596527449628834L);
      concat2KeyMask = Long.reverse(-1441151880758558720L);
      concat3Index = (96 >>> 5 | 96 << ~5 + 1) & ~0;
      // Integer.reverse(-1) is -1, with all bits set, so concat3Index & concat3IndexMask in
      // toString leaves the index unchanged. concat13IndexMask is built the same way.
      concat3IndexMask = Integer.reverse(-1);
      concat3Key = Long.reverse(9017995665501364062L);
      concat4Index = 16 >>> 226 | 16 << -226;
      concat4Key = Long.reverse(-7987596527449628834L);
      concat4KeyMask = Long.reverse(-1441151880758558720L);
      concat5Index = (81920 >>> 46 | 81920 << -46) & ~0;
      concat5Key = Long.reverse(-7987596527449628834L);
      concat5KeyMask = Long.reverse(-1441151880758558720L);
      concat6Index = Integer.reverse(1610612736);
      concat6Key = Long.reverse(9017995665501364062L);
      concat7Index = 57344 >>> 45 | 57344 << ~45 + 1;
      concat7Key = Long.reverse(9017995665501364062L);
      concat8Index = (2097152 >>> 50 | 2097152 << ~50 + 1) & ~0;
      concat8Key = Long.reverse(9017995665501364062L);
      concat9Index = -2147483644 >>> 191 | -2147483644 << -191;
      concat9Key = Long.reverse(-7987596527449628834L);
      concat9KeyMask = Long.reverse(-1441151880758558720L);
      concat10Index = (320 >>> 101 | 320 << -101) & ~0;
      concat10Key = Long.reverse(9017995665501364062L);
      concat11Index = (704 >>> 198 | 704 << ~198 + 1) & ~0;
      concat11Key = Long.reverse(-7987596527449628834L);
      concat11KeyMask = Long.reverse(-1441151880758558720L);
      concat12Index = 201326592 >>> 24 | 201326592 << -24;
      concat12Key = Long.reverse(-7987596527449628834L);
      concat12KeyMask = Long.reverse(-1441151880758558720L);
      concat13Index = Integer.reverse(-1342177280);
      concat13IndexMask = Integer.reverse(-1);
      concat13Key = Long.reverse(9017995665501364062L);
      concat14Index = Integer.reverse(1879048192);
      concat14Key = Long.reverse(9017995665501364062L);
      concat15Index = Integer.reverse(-268435456);
      concat15Key = Long.reverse(-7987596527449628834L);
      concat15KeyMask = Long.reverse(-1441151880758558720L);
      concat16Index = 1048576 >>> 176 | 1048576 << -176;
      concat16Key = Long.reverse(-7987596527449628834L);
      concat16KeyMask = Long.reverse(-1441151880758558720L);
      concat17Index = Integer.reverse(-2013265920);
      concat17Key = Long.reverse(-7987596527449628834L);
      concat17KeyMask = Long.reverse(-1441151880758558720L);
      concat18Index = 576 >>> 197 | 576 << -197;
      concat18Key = Long.reverse(-7987596527449628834L);
      concat18KeyMask = Long.reverse(-1441151880758558720L);
      concat19Index = Integer.reverse(-939524096);
      // Rotating -1 by any distance still gives -1, so this mask also leaves concat19Index
      // unchanged.
      concat19IndexMask = -1 >>> 140 | -1 << ~140 + 1;
      concat19Key = Long.reverse(9017995665501364062L);
      // 671088640 has only bits 29 and 27 set. Reversing moves them to bits 2 and 4, giving 4 + 16
      // = 20. That is the size of both string tables and the number of entries initStrings writes
      // in its pass 0 case.
      stringCount = Integer.reverse(671088640);
      encryptedStringCount = Integer.reverse(671088640);
      // Both arrays must exist before initStrings runs, because it writes into encryptedStrings
      // and a later reads from both.
      strings = new String[stringCount];
      encryptedStrings = new String[encryptedStringCount];
      // A failure inside initStrings is rethrown unchanged. For a throwable that is not an Error,
      // that surfaces as ExceptionInInitializerError, and the class fails to initialise.
      initStrings();
   }

   public void setLocation(Location location) {
      this.location = location;
   }

   /**
    * Package-private, so sessions are created from within this package. processing is created
    * here, while authenticated is set at its declaration, so both flags start false.
    */
   PlayerSession(Player player, File dataFile) {
      this.processing = new AtomicBoolean();
      this.player = player;
      this.dataFile = dataFile;
   }

   /**
    * Synchronized on this session, pairing with setLoginLatch; returns null before any latch has
    * been set.
    */
   public synchronized CountDownLatch getLoginLatch() {
      return this.loginLatch;
   }

   // Bootstrap for the string call sites; bootstrapHandle() resolves it by name.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Looks up a static method of this class using a name and a descriptor built at run time. It
      // adapts the method with asType to the type the caller requested and wraps it in a
      // MutableCallSite. The name parameter is used only in the failure message.
      try {
         return new MutableCallSite(lookup.findStatic(PlayerSession.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 25, 65),
                     PlayerSession.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure, including a type that asType cannot convert to,
         // becomes a RuntimeException. The exception carries a message built from name and type,
         // and the original exception as its cause.
         throw new RuntimeException(StringDecoder7.A("", (byte) 25, 65) + name
               + StringDecoder7.E("", (byte) 25, 69) + type.toString(), e);
      }
   }

   // Resolved by name from the bootstrap method c, so it keeps this name.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Derives the 64-bit key from the seed by XOR with two constants. Because XOR is reversible,
      // each seed maps to exactly one key.
      long key = seed ^ 0x37L ^ 0x22966d81916f268bL;
      // Decryption runs only on the first request for an index. Later calls go straight to
      // returning strings[index], so a later seed is not compared with the one that filled the
      // slot.
      if (strings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A cipher or key factory that cannot be obtained becomes an unchecked
            // RuntimeException, so this step throws no checked lookup exceptions.
            throw new RuntimeException(StringDecoder7.C("", (byte) 100, 67));
         }
         // Splits the key big-endian: byte 0 is the top eight bits, and byte i is the key shifted
         // left i*8 and then right 56. For a key of 0x0102030405060708 this yields the bytes 1, 2,
         // 3 and so on up to 8.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the first eight bytes of keyBytes as
         // the key.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, decrypted and read as UTF-8. A padding or block-size
         // failure propagates as one of the declared checked exceptions before the store, leaving
         // the slot null, so a later call tries again.
         strings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
               StandardCharsets.UTF_8);
      }
      return strings[index];
   }

   public synchronized void setLoginLatch(CountDownLatch loginLatch) {
      this.loginLatch = loginLatch;
   }

   @Override
   public String toString() {
      // The first toString in the process links each of the twenty fragment sites, and later calls
      // reuse them. getLoginLatch is called so the latch is read under the session's monitor. The
      // other fields are read directly without that lock.
      return concat0(concat0Index, concat0Key) + this.player
         + concat1(concat1Index, concat1Key ^ concat1KeyMask) + this.dataFile
         + concat2(concat2Index, concat2Key ^ concat2KeyMask) + this.authenticated
         + concat3(concat3Index & concat3IndexMask, concat3Key) + this.processing
         + concat4(concat4Index, concat4Key ^ concat4KeyMask) + this.getLoginLatch()
         + concat5(concat5Index, concat5Key ^ concat5KeyMask) + this.registered
         + concat6(concat6Index, concat6Key) + this.frozen
         + concat7(concat7Index, concat7Key) + this.hidden
         + concat8(concat8Index, concat8Key) + this.gameMode
         + concat9(concat9Index, concat9Key ^ concat9KeyMask) + this.muted
         + concat10(concat10Index, concat10Key) + this.blind
         + concat11(concat11Index, concat11Key ^ concat11KeyMask) + this.invulnerable
         + concat12(concat12Index, concat12Key ^ concat12KeyMask) + this.distance
         + concat13(concat13Index & concat13IndexMask, concat13Key) + this.walkSpeed
         + concat14(concat14Index, concat14Key) + this.flySpeed
         + concat15(concat15Index, concat15Key ^ concat15KeyMask) + this.failedAttempts
         + concat16(concat16Index, concat16Key ^ concat16KeyMask) + this.attempts
         + concat17(concat17Index, concat17Key ^ concat17KeyMask) + this.location
         + concat18(concat18Index, concat18Key ^ concat18KeyMask) + this.targetLocation
         + concat19(concat19Index & concat19IndexMask, concat19Key);
   }

   public void setTargetLocation(Location targetLocation) {
      this.targetLocation = targetLocation;
   }

   /**
    * Runs once, from the static initializer, after both tables are allocated.
    */
   private static void initStrings() {
      try {
         stringKey = 8861144677988590729L;
         // Unlike a, no 0x37 term is mixed in here; stringKey is the only seed.
         long key = stringKey ^ 0x22966d81916f268bL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         // Same big-endian split of the 64-bit key into eight bytes as in a.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;
         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               // Writes entries 0 through 19, one per slot allocated in the static block.
               case 0:
                  encryptedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                  encryptedStrings[1] = StringDecoder7.F("", (byte) 36, 70);
                  encryptedStrings[2] = StringDecoder7.D("", (byte) 36, 68);
                  encryptedStrings[3] = StringDecoder7.C("", (byte) 36, 67);
                  encryptedStrings[4] = StringDecoder7.F("", (byte) 36, 70);
                  encryptedStrings[5] = StringDecoder7.A("", (byte) 36, 65);
                  encryptedStrings[6] = StringDecoder7.A("", (byte) 36, 65);
                  encryptedStrings[7] = StringDecoder7.E("", (byte) 36, 69);
                  encryptedStrings[8] = StringDecoder7.D("", (byte) 36, 68);
                  encryptedStrings[9] = StringDecoder7.D("", (byte) 36, 68);
                  encryptedStrings[10] = StringDecoder7.E("", (byte) 36, 69);
                  encryptedStrings[11] = StringDecoder7.E("", (byte) 36, 69);
                  encryptedStrings[12] = StringDecoder7.B("", (byte) 36, 66);
                  encryptedStrings[13] = StringDecoder7.A("", (byte) 36, 65);
                  encryptedStrings[14] = StringDecoder7.C("", (byte) 36, 67);
                  encryptedStrings[15] = StringDecoder7.B("", (byte) 36, 66);
                  encryptedStrings[16] = StringDecoder7.F("", (byte) 36, 70);
                  encryptedStrings[17] = StringDecoder7.B("", (byte) 36, 66);
                  encryptedStrings[18] = StringDecoder7.C("", (byte) 36, 67);
                  encryptedStrings[19] = StringDecoder7.B("", (byte) 36, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 36, 69);
                  encryptedStrings[1] = StringDecoder7.F("", (byte) 36, 70);
                  encryptedStrings[2] = StringDecoder7.F("", (byte) 36, 70);
                  encryptedStrings[3] = StringDecoder7.B("", (byte) 36, 66);
                  encryptedStrings[4] = StringDecoder7.E("", (byte) 36, 69);
                  encryptedStrings[5] = StringDecoder7.F("", (byte) 36, 70);
                  encryptedStrings[6] = StringDecoder7.A("", (byte) 36, 65);
                  encryptedStrings[7] = StringDecoder7.A("", (byte) 36, 65);
                  encryptedStrings[8] = StringDecoder7.C("", (byte) 36, 67);
                  encryptedStrings[9] = StringDecoder7.D("", (byte) 36, 68);
                  encryptedStrings[10] = StringDecoder7.B("", (byte) 36, 66);
                  encryptedStrings[11] = StringDecoder7.A("", (byte) 36, 65);
                  encryptedStrings[12] = StringDecoder7.B("", (byte) 36, 66);
                  encryptedStrings[13] = StringDecoder7.D("", (byte) 36, 68);
                  encryptedStrings[14] = StringDecoder7.C("", (byte) 36, 67);
                  encryptedStrings[15] = StringDecoder7.F("", (byte) 36, 70);
                  encryptedStrings[16] = StringDecoder7.A("", (byte) 36, 65);
                  encryptedStrings[17] = StringDecoder7.B("", (byte) 36, 66);
                  encryptedStrings[18] = StringDecoder7.B("", (byte) 36, 66);
                  encryptedStrings[19] = StringDecoder7.D("", (byte) 36, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 36, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 36, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged, checked or not, instead of wrapping it.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The cast to T is unchecked and erased, so any throwable, a checked one included, is thrown
    * without being declared. The RuntimeException return type only lets callers write throw
    * sneakyThrow(...); the method never returns normally.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Uses cell 0. bootstrapHandle uses cell 1, and concat1 through concat19 use cells 2 through
    * 20, so each of the 21 cells belongs to exactly one site.
    */
   private static String concat0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // On first use the site is built from bootstrapHandle with this class's lookup, an
            // empty name and the (int, long) to String type. keep stores the site only if the cell
            // is still empty.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
         } catch (LinkageError error) {
            // A linkage failure is stored in the cell, so every later call rethrows the same error
            // without trying to link again.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact requires the call shape to match the target type exactly. The (String) cast
         // together with the int and long arguments gives the (int, long) to String type that site
         // checked.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Throwables from the target, checked or not, are rethrown unchanged through pass.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cached in cell 1 and shared by all twenty concat methods. If threads race, each may do the
    * lookup, but only the first handle or error stored is the one every caller gets.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1,
                  MethodHandles.lookup().findStatic(PlayerSession.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Checked reflective failures are turned into the matching LinkageError by failure, so
            // they are cached and rethrown like any other linkage error.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      // get rethrows a stored error instead of returning a handle.
      return (MethodHandle) linked.get();
   }

   /**
    * (Lookup, String, MethodType) to Object, the same parameter and return types as c.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * (int, long) to String: the argument pair every concatN receives, and also the parameter and
    * return types of a.
    */
   private static MethodType concatType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking and invocation as concat0, using cell 2.
    */
   private static String concat1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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
    * Same pattern as concat0, using cell 3.
    */
   private static String concat2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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

   /**
    * Same pattern, using cell 4. toString passes its index masked by concat3IndexMask.
    */
   private static String concat3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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

   /**
    * Same pattern, using cell 5.
    */
   private static String concat4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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
    * Same pattern, using cell 6.
    */
   private static String concat5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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
    * Same pattern, using cell 7; its key is passed without a mask.
    */
   private static String concat6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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

   /**
    * Same pattern, using cell 8.
    */
   private static String concat7(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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

   /**
    * Same pattern, using cell 9.
    */
   private static String concat8(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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

   /**
    * Same pattern, using cell 10.
    */
   private static String concat9(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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

   /**
    * Same pattern, using cell 11.
    */
   private static String concat10(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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

   /**
    * Same pattern, using cell 12.
    */
   private static String concat11(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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

   /**
    * Same pattern, using cell 13.
    */
   private static String concat12(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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

   /**
    * Same pattern, using cell 14. toString passes its index masked by concat13IndexMask.
    */
   private static String concat13(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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

   /**
    * Same pattern, using cell 15.
    */
   private static String concat14(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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

   /**
    * Same pattern, using cell 16.
    */
   private static String concat15(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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

   /**
    * Same pattern, using cell 17.
    */
   private static String concat16(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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

   /**
    * Same pattern, using cell 18.
    */
   private static String concat17(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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

   /**
    * Same pattern, using cell 19.
    */
   private static String concat18(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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
    * Same pattern, using cell 20, the last slot of the 21-cell array.
    */
   private static String concat19(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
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
    * An immutable record for one linked site, holding either the produced value or the
    * LinkageError raised while producing it. Each slot of cells receives at most one record.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(21);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet from null lets only the first record into a cell. A thread that loses the
       * race reads the winner's record from cells.get, so all threads end up with the same site or
       * the same error.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * Throws the stored error if there is one; otherwise returns the value, which may be any
       * object the caller then casts.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * The arguments are (lookup, name, type), so arguments[2] is the requested MethodType that
       * the built site's target must match.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // A result that is not a CallSite, or whose target type differs from the requested
            // type, is rejected. The resulting exception is wrapped as BootstrapMethodError below.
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

      /**
       * Checks that the bootstrap takes at least two parameters with a Lookup first, then calls
       * it. The result goes through an identity handle for the class in arguments[2], so a result
       * not convertible to that class fails and is wrapped as BootstrapMethodError.
       */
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
       * Maps a reflective exception to the matching LinkageError, or returns its cause if that is
       * already one. For example, a NoSuchMethodException with no cause becomes a
       * NoSuchMethodError with the same message and that exception as its cause. Types not listed
       * become IncompatibleClassChangeError.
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
         // The underlying cause is used when present, otherwise the reflective exception itself,
         // so the trace of the failed lookup is kept.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same erased-cast rethrow as sneakyThrow: the throwable leaves unchanged, and the return
       * type only lets callers write throw pass(...).
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
