/*
 * Keeps a username and password in memory for one Account, and reads or writes boolean settings in
 * that account's config under keys that exist only as encrypted text. The static block computes
 * small ids and seeds and fills six Base64 ciphertexts. Each config access goes through a
 * stringSiteN method. On first use it links a MutableCallSite that bootstrap c points at decoder
 * a, then calls it with an index and a long key. a derives an 8-byte DES key, decrypts the text at
 * that index and caches the result in decodedStrings. Linked sites and the bootstrap handle are
 * kept in CallSiteCache cells, so later calls skip linking.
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

public class AuthSession3 {
   /**
    * Owner of the config map that every setting method reads or writes; set once in the
    * constructor.
    */
   final Account context;
   /**
    * The seed and id fields are all set in the static block. Each setting method passes an id as
    * the string index, and either one seed or the XOR of two seeds as the key.
    */
   private static long seedA;
   private static int flagA;
   private static long seedB;
   private static int idA;
   /**
    * Six Base64 ciphertexts, indexed by the ids; filled by initStrings and read by a.
    */
   private static String[] encodedStrings;
   private static int flagBitsB;
   private static int maskA;
   private static long seedC;
   private static long seedD;
   private static int maskB;
   /**
    * Evaluates to 6 in the static block and sizes decodedStrings.
    */
   private static int cacheSize;
   private static long seedE;
   private static long seedF;
   private static int idB;
   private static long seedG;
   private static int idC;
   private static int idD;
   private static long seedH;
   private static long seedI;
   private static int flagC;
   private static int idE;
   private static long seedJ;
   /**
    * Plain-text cache parallel to encodedStrings; a slot stays null until a first decodes that
    * index.
    */
   private static String[] decodedStrings;
   /**
    * Evaluates to 6 in the static block and sizes encodedStrings.
    */
   private static int encodedSize;
   private static long cipherSeed;
   /**
    * Credentials are held as plain fields until clearCredentials sets both to null.
    */
   String username;
   String password;
   private static int flagBitsA;

   public void setAutoLogin(boolean value) {
      // idA is 3, so the value is stored under the decoded string at index 3.
      this.context.config.put(this.stringSite0(idA, seedI ^ seedG), value);
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public boolean isSessionActive() {
      // flagBitsB evaluates to 1 and flagBitsA to 0. The result is false only when both username
      // and password are null; one non-null field is enough to return true.
      return this.username == null && this.password == null ? (flagBitsA & 1) != 0 : (flagBitsB & 1) != 0;
   }

   public AuthSession3(Account context) {
      this.context = context;
   }

   public boolean isRegistered() {
      // idC is 1, and flagC is 0, so the second argument is Boolean.FALSE.
      return this.context.config.getBoolean(this.stringSite1(idC, seedH ^ seedB), Boolean.valueOf(flagC != 0)).booleanValue();
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public String getPassword() {
      return this.password;
   }

   public void setTwoFactor(boolean value) {
      // idD is 2, and the key is seedC ^ seedA.
      this.context.config.put(this.stringSite2(idD, seedC ^ seedA), value);
   }

   public void clearCredentials() {
      this.password = null;
      this.username = null;
      // Removes the entries at string index 4 (idB) and index 5 (idE). The second removal passes
      // seedJ alone as the key, as isAuthenticated does with seedD.
      this.context.config.remove(this.stringSite3(idB, seedE ^ seedF));
      this.context.config.remove(this.stringSite4(idE, seedJ));
   }

   public boolean isAuthenticated() {
      // maskA is 0 and maskB is -1, so the index is 0. flagA is 0, which makes the second argument
      // Boolean.FALSE.
      return this.context.config.getBoolean(this.stringSite5(maskA & maskB, seedD), Boolean.valueOf(flagA != 0)).booleanValue();
   }

   public String getUsername() {
      return this.username;
   }

   // Bootstrap for the string call sites; binds them to the static decoder method looked up by name.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The method descriptor is decoded at link time, and the static method is found by its
         // one-byte name. asType adapts the handle to the requested type, (int,long)String, so the
         // invokeExact calls in the stringSiteN methods match it.
         return new MutableCallSite(lookup.findStatic(AuthSession3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04ec\u050e\u0510\u04f0\u0514\u0533\u052b\u0541\u052d\u04fc\u053a\u0530\u053e\u0538\u0501\u0526\u0548\u0547\u053f\u0545\u053f\u0514", (byte)8, 69), AuthSession3.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Wraps any lookup or descriptor failure. The message carries the requested site name and
         // type; this is the only place the name is used.
         throw new RuntimeException(StringDecoder7.A("\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u0464\u0465\u045a\u0466\u045d\u0458\u0464\u045d\u0471\u0451\u0450\u043f\u0454\u0450\u0477\u00e9", (byte)8, 65) + name + StringDecoder7.A("\u00c9", (byte)8, 65) + type.toString(), e);
      }
   }

   static {
      // Each shift count is taken mod 32. Rotating 512 (2^9) right by 73 is a rotation right by 9,
      // which gives 1. The << half moves the bit past bit 31 and adds 0, so flagBitsB is 1.
      flagBitsB = 512 >>> 73 | 512 << -73;
      flagBitsA = Integer.reverse(0);
      maskA = (0 >>> 46 | 0 << ~46 + 1) & ~0;
      // Reversing all-ones bits leaves -1, so maskB is -1.
      maskB = Integer.reverse(-1);
      seedD = Long.reverse(-1193698812157728588L);
      flagA = Integer.reverse(0);
      // Integer.reverse moves bit 31 to bit 0, so idC is 1.
      idC = Integer.reverse(Integer.MIN_VALUE);
      seedH = Long.reverse(8173788412772903092L);
      seedB = Long.reverse(-7061644215716937728L);
      flagC = (0 >>> 231 | 0 << -231) & ~0;
      // 4194304 is 2^22, and a right rotation by 245 mod 32 = 21 gives 2, so idD is 2.
      idD = (4194304 >>> 245 | 4194304 << -245) & ~0;
      seedC = Long.reverse(8173788412772903092L);
      seedA = Long.reverse(-7061644215716937728L);
      // 786432 is 3·2^18, and a rotation by 50 mod 32 = 18 gives 3, so idA is 3.
      idA = 786432 >>> 50 | 786432 << -50;
      seedI = Long.reverse(8173788412772903092L);
      seedG = Long.reverse(-7061644215716937728L);
      // 8388608 is 2^23, and a rotation by 21 gives 4, so idB is 4.
      idB = 8388608 >>> 85 | 8388608 << -85;
      seedE = Long.reverse(8173788412772903092L);
      seedF = Long.reverse(-7061644215716937728L);
      // -1610612736 has bits 31 and 29 set. Reversed, these become bits 0 and 2, so idE is 5.
      idE = Integer.reverse(-1610612736);
      seedJ = Long.reverse(-1193698812157728588L);
      // 12288 is 3·2^12, and a rotation right by 11 gives 6.
      cacheSize = (12288 >>> 11 | 12288 << ~11 + 1) & ~0;
      // 1610612736 has bits 30 and 29 set. Reversed, these become bits 1 and 2, giving 6.
      encodedSize = Integer.reverse(1610612736);
      decodedStrings = new String[cacheSize];
      encodedStrings = new String[encodedSize];
      // Must run after both arrays are created, because it writes into encodedStrings.
      initStrings();
   }

   private static void initStrings() {
      try {
         cipherSeed = 3248803132779853454L;
         long key = cipherSeed ^ 0x72488652dafd414bL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(32 + 36), (byte)(28 + 41), (byte)(8 + 75), 47, (byte)(26 + 41), (byte)(16 + 50), (byte)(46 + 21), (byte)(15 + 32), (byte)(70 + 10), (byte)(24 + 51), (byte)(37 + 30), (byte)(28 + 55), (byte)(36 + 17), (byte)(14 + 66), (byte)(52 + 45), 100, (byte)(40 + 60), (byte)(24 + 81), (byte)(25 + 85), (byte)(20 + 83)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(40 + 28), (byte)(25 + 44), 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Big-endian split: key 0x0102030405060708 yields the bytes 01 through 08 in order.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // rounds is 1, so the loop runs only step 0, which fills slots 0 to 5.
         int rounds = 1;

         for(int step = 0; step < rounds; ++step) {
            switch(step) {
            case 0:
               // Each slot is built by a StringDecoder7 method from a literal, a byte and an int.
               // a later Base64-decodes the result, so it must be valid Base64.
               encodedStrings[0] = StringDecoder7.C("\u056d\u053f\u055b\u0560\u0563\u0575\u057b\u0583\u0585\u0581\u054a\u055d\u0550\u0579\u0580\u058d\u0568\u0580\u0568\u0570\u058d\u0587\u055e\u055f", (byte)114, 67);
               encodedStrings[1] = StringDecoder7.C("\u0544\u057e\u0541\u0543\u0583\u0577\u0580\u0554\u058a\u058a\u055b\u057a\u058e\u057d\u0580\u0567\u0591\u0594\u0590\u0568\u0551\u0597\u055e\u055f", (byte)114, 67);
               encodedStrings[2] = StringDecoder7.D("\u056d\u053f\u055b\u0560\u0563\u0575\u057b\u0583\u0585\u0581\u054a\u055d\u0550\u0579\u0580\u058d\u0568\u0580\u0568\u0570\u058d\u0587\u055e\u055f", (byte)114, 68);
               encodedStrings[3] = StringDecoder7.A("\u019c\u01d6\u0199\u019b\u01db\u01cf\u01d8\u01ac\u01e2\u01e2\u01b3\u01d2\u01e6\u01d5\u01d8\u01bf\u01e9\u01ec\u01e8\u01c0\u01a9\u01ef\u01b6\u01b7", (byte)114, 65);
               encodedStrings[4] = StringDecoder7.C("\u056d\u053f\u055b\u0560\u0563\u0575\u057b\u0583\u0585\u0581\u054a\u055d\u0550\u0579\u0580\u058d\u0568\u0580\u0568\u0570\u058d\u0587\u055e\u055f", (byte)114, 67);
               encodedStrings[5] = StringDecoder7.C("\u0544\u057e\u0541\u0543\u0583\u0577\u0580\u0554\u058a\u058a\u055b\u057a\u058e\u057d\u0580\u0567\u0591\u0594\u0590\u0568\u0551\u0597\u055e\u055f", (byte)114, 67);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.F("\u0590\u0562\u057e\u0583\u0586\u0598\u059e\u05a6\u05a8\u05a4\u056c\u05aa\u05a8\u05ab\u05b6\u05b5\u05a4\u0584\u05af\u05a6\u05a8\u0584\u0581\u0582", (byte)114, 70);
               encodedStrings[1] = StringDecoder7.C("\u0544\u057e\u0541\u0543\u0583\u0577\u0580\u0554\u058a\u058a\u055a\u056b\u054b\u0572\u0586\u0585\u0592\u0595\u0585\u0582\u0590\u0571\u055e\u055f", (byte)114, 67);
               encodedStrings[2] = StringDecoder7.F("\u0590\u0562\u057e\u0583\u0586\u0598\u059e\u05a6\u05a8\u05a4\u056c\u05b1\u059d\u05b5\u059d\u0568\u058c\u0583\u0570\u0576\u0578\u0594\u0581\u0582", (byte)114, 70);
               encodedStrings[3] = StringDecoder7.D("\u0544\u057e\u0541\u0543\u0583\u0577\u0580\u0554\u058a\u058a\u055a\u056a\u0560\u055a\u0561\u0571\u057d\u054b\u0556\u0589\u0570\u0597\u055e\u055f", (byte)114, 68);
               encodedStrings[4] = StringDecoder7.D("\u056d\u053f\u055b\u0560\u0563\u0575\u057b\u0583\u0585\u0581\u054c\u057d\u058f\u0585\u0548\u0561\u0585\u054c\u0551\u0555\u0578\u0597\u055e\u055f", (byte)114, 68);
               encodedStrings[5] = StringDecoder7.E("\u0567\u05a1\u0564\u0566\u05a6\u059a\u05a3\u0577\u05ad\u05ad\u0580\u05b0\u05a0\u056e\u0596\u05ab\u0585\u0585\u056b\u0583\u056d\u05aa\u0581\u0582", (byte)114, 69);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.D("\u0550\u053b\u0561\u0581\u0548\u0585\u055d\u0579\u055d\u0580\u0557\u0548\u056e\u0571\u058b\u054e\u054e\u058e\u0576\u0595\u0558\u0597\u055e\u055f", (byte)114, 68);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.B("\u01ba\u01db\u01b9\u01d4\u01aa\u0198\u01d0\u01dc\u01a4\u01da\u01bb\u01d9\u01a1\u01b6\u019c\u01c4\u01b6\u01cb\u01c7\u01ba\u01de\u01c9\u01b6\u01b7", (byte)114, 66);
            }
         }

      } catch (Throwable thrown) {
         // Checked crypto exceptions leave unwrapped. Because this runs from the static block, the
         // JVM reports a non-Error as ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   // Throws any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Decrypts and caches the string at the given index; resolved by name from the call site bootstrap.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Folds two fixed constants into the caller's key before the key bytes are taken.
      key = key ^ 0x79L ^ 0x72488652dafd414bL;
      // Decrypts only the first time an index is requested. Later calls return the cached text
      // whatever key they pass.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // A fresh cipher and key factory are made for each first decode. Lookup failures
            // become a RuntimeException.
            cipher = Cipher.getInstance(new String(new byte[]{(byte)(59 + 9), (byte)(63 + 6), (byte)(56 + 27), (byte)(44 + 3), (byte)(15 + 52), (byte)(3 + 63), (byte)(18 + 49), (byte)(27 + 20), (byte)(13 + 67), (byte)(66 + 9), (byte)(40 + 27), 83, (byte)(40 + 13), (byte)(60 + 20), (byte)(62 + 35), (byte)(34 + 66), (byte)(78 + 22), (byte)(55 + 50), (byte)(15 + 95), (byte)(71 + 32)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(30 + 39), 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u04ae\u04af\u04a4\u04b0\u04a7\u04a2\u04ae\u04a7\u04bb\u049b\u049a\u0489\u049e\u049a\u04c1", (byte)45, 65));
         }

         byte[] keyBytes = new byte[8];
         // Same big-endian split as in initStrings: byte i is bits 63-8i down to 56-8i of the key.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes, decrypts, then reads the plain bytes as UTF-8 before caching.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   /**
    * Matches the stringSiteN signature. site compares the linked target against this type, and
    * invokeExact requires it exactly.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      MethodType type = MethodType.methodType(String.class, parameters);
      return type;
   }

   private static String stringSite5(int id, long key) {
      // Cell 6 belongs to this site. A LinkageError is cached in the cell too, so a failed link
      // rethrows the same error on every call without retrying.
      CallSiteCache linked = AuthSession3.CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = AuthSession3.CallSiteCache.keep(6, AuthSession3.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = AuthSession3.CallSiteCache.keep(6, null, error);
         }
      }

      try {
         // invokeExact needs the cast to String and the (int,long) arguments to match the target
         // type exactly; otherwise it throws WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw AuthSession3.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite4(int id, long key) {
      // Same scheme as stringSite5, using cell 5 and a different site name.
      CallSiteCache linked = AuthSession3.CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = AuthSession3.CallSiteCache.keep(5, AuthSession3.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = AuthSession3.CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw AuthSession3.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite3(int id, long key) {
      // Same scheme, using cell 4.
      CallSiteCache linked = AuthSession3.CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = AuthSession3.CallSiteCache.keep(4, AuthSession3.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = AuthSession3.CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw AuthSession3.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite0(int id, long key) {
      // Same scheme, using cell 0.
      CallSiteCache linked = AuthSession3.CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = AuthSession3.CallSiteCache.keep(0, AuthSession3.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = AuthSession3.CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw AuthSession3.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite1(int id, long key) {
      // Same scheme, using cell 2.
      CallSiteCache linked = AuthSession3.CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = AuthSession3.CallSiteCache.keep(2, AuthSession3.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = AuthSession3.CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw AuthSession3.CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite2(int id, long key) {
      // Same scheme, using cell 3.
      CallSiteCache linked = AuthSession3.CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = AuthSession3.CallSiteCache.keep(3, AuthSession3.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = AuthSession3.CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw AuthSession3.CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the method handle for c instead of a call site.
      CallSiteCache linked = AuthSession3.CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = AuthSession3.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AuthSession3.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // A reflective failure is converted to a LinkageError so that it can be cached like
            // other failures.
            linked = AuthSession3.CallSiteCache.keep(1, null, AuthSession3.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = AuthSession3.CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // (Lookup,String,MethodType)Object is c's exact signature, which findStatic requires.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      MethodType type = MethodType.methodType(Object.class, parameters);
      return type;
   }

   // Lazily linked call sites and method handles, each kept once per cell together with any linkage failure.
   private static final class CallSiteCache {
      final Object value;
      final LinkageError error;
      /**
       * Seven cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 6 hold one call site
       * for each stringSiteN method.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // arguments are the lookup, site name and requested type, passed on to c.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through unchanged, and any other throwable becomes a
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // The first writer wins. Returning what is stored means threads racing to link the same
         // cell all use one entry.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Needs a bootstrap whose first parameter is a Lookup and that has at least two
            // parameters.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               // Invoking an identity handle for the class in arguments[2] casts the bootstrap
               // result to that class. A mismatch throws ClassCastException, which the catch below
               // wraps.
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is reused as it stands.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            // IncompatibleClassChangeError is the default. The checks below replace it with a more
            // specific error for the three exception types they test.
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

            // The cause is the original's cause when it has one, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }

      Object get() {
         // A cached failure is thrown again on each access, so callers see the same error every
         // time.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }
   }
}
