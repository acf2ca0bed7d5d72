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

/**
 * Fluent builder for the login request fields. Each setter stores its value as given and returns
 * this so calls chain, and snapshot passes the current values to a new EncryptedStrings.
 */
public class LoginRequestBuilder {
   private String user;
   private String server;
   private static long seedHigh;
   private static int maskA;
   private int port;
   private static long seedLow;
   private static int flagBits;
   private static String[] decryptedStrings;
   private static long keyMaskB;
   private static long keyLongA;
   private static int lengthMask;
   private static String[] console;
   private String realm;
   private static int stringCount;
   private static long keyLongB;
   private static long desKeyLong;
   private static int intKeyA;
   private static int cacheSize;
   private static int intMaskB;
   private static long longMaskC;
   private String token;
   private static long keyLongC;
   private String session;
   private static long keyLongD;
   private static int reversedZero = Integer.reverse(0);
   private ClientInfo client;
   private static int intKeyB;
   private static long keyLongE;
   private static long keyLongF;
   private static long keyLongG;
   private static long longMaskD;
   private static int intKeyC;
   private static long keyLongH;

   static {
      keyLongA = Long.reverse(-6030503556549420787L);
      keyLongG = Long.reverse(-2594073385365405696L);
      // Integer.reverse mirrors the bit order, so these int fields come out small. MIN_VALUE (bit
      // 31) gives 1, 1073741824 (bit 30) gives 2, -1073741824 gives 3, and 1610612736 gives 6.
      intKeyA = Integer.reverse(Integer.MIN_VALUE);
      keyLongC = Long.reverse(-6030503556549420787L);
      keyLongB = Long.reverse(-2594073385365405696L);
      intKeyC = Integer.reverse(1073741824);
      seedHigh = Long.reverse(8092784874884454669L);
      intKeyB = Integer.reverse(-1073741824);
      keyLongF = Long.reverse(-6030503556549420787L);
      keyLongE = Long.reverse(-2594073385365405696L);
      // The shift pair rotates right by the distance mod 32. 202 mod 32 is 10, so 4096 (bit 12)
      // becomes 4. Below, 5120 becomes 5, and 28 rotated by 226 mod 32 = 2 becomes 7.
      maskA = 4096 >>> 202 | 4096 << ~202 + 1;
      keyLongD = Long.reverse(-6030503556549420787L);
      keyMaskB = Long.reverse(-2594073385365405696L);
      intMaskB = (5120 >>> 138 | 5120 << ~138 + 1) & ~0;
      longMaskC = Long.reverse(8092784874884454669L);
      flagBits = Integer.reverse(1610612736);
      seedLow = Long.reverse(-6030503556549420787L);
      keyLongH = Long.reverse(-2594073385365405696L);
      lengthMask = 28 >>> 226 | 28 << ~226 + 1;
      longMaskD = Long.reverse(8092784874884454669L);
      // 268435456 is bit 28, which reverses to 8, so both arrays hold eight entries, indices 0 to
      // 7.
      cacheSize = Integer.reverse(268435456);
      stringCount = Integer.reverse(268435456);
      // Both arrays must exist before loadEncryptedStrings runs, because it writes into console
      // directly.
      decryptedStrings = new String[cacheSize];
      console = new String[stringCount];
      loadEncryptedStrings();
   }

   public LoginRequestBuilder setUser(String var1) {
      this.user = var1;
      return this;
   }

   /**
    * Sets up a cipher keyed from desKeyLong, then fills console with the Base64 entries that a()
    * decrypts later. It is called once, from the static initializer.
    */
   private static void loadEncryptedStrings() {
      try {
         desKeyLong = -5721219716448849355L;
         long key = desKeyLong ^ 0x88d1551add5d1b53L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(30 + 38), (byte)(29 + 40), (byte)(75 + 8), 47, (byte)(26 + 41), (byte)(49 + 17), (byte)(21 + 46), (byte)(25 + 22), (byte)(22 + 58), (byte)(60 + 15), (byte)(42 + 25), (byte)(42 + 41), (byte)(25 + 28), (byte)(63 + 17), (byte)(40 + 57), (byte)(70 + 30), (byte)(71 + 29), 105, (byte)(11 + 99), (byte)(43 + 60)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(18 + 50), (byte)(21 + 48), 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Key bytes are taken most significant first: a key of 0x0102030405060708 yields the
         // bytes 1, 2, ..., 8.
         keyBytes[0] = (byte)((int)(key >>> 56));
         for(int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }
         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, one DES block.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for(int round = 0; round < rounds; round++) {
            switch(round) {
            case 0:
               console[0] = StringDecoder7.D("\u054c\u0577\u0536\u0567\u0559\u055c\u0537\u0581\u053e\u0544\u0558\u054e\u055d\u0588\u0562\u0561\u055e\u058d\u0549\u054e\u054d\u055e\u0581\u056b\u055d\u0553\u0583\u056d\u0595\u0593\u0598\u0555\u056f\u059b\u055c\u059c\u0591\u0579\u056b\u056d\u055b\u0596\u058e\u05a4\u057d\u0585\u05a9\u058a\u057d\u0576\u0566\u058a\u056d\u059b\u057b\u05aa\u0590\u0582\u0595\u05b6\u05b8\u0577\u058f\u05b9\u0589\u058c\u05a5\u0576\u057a\u05ae\u05bc\u05b7\u057f\u057e\u05b9\u05b9\u05c8\u05a3\u05c6\u05c1\u059f\u05c3\u05bf\u05a4\u05c3\u05a8\u0595\u0596", (byte)111, 68);
               console[1] = StringDecoder7.F("\u0578\u057a\u0573\u0560\u059b\u059c\u05a0\u0594\u0584\u05a9\u05a8\u058d\u0583\u05a8\u0572\u058b\u05a6\u0575\u0571\u05ae\u05a3\u0591\u057e\u057f", (byte)111, 70);
               console[2] = StringDecoder7.B("\u01c8\u01d8\u01a6\u01aa\u0198\u01c8\u019b\u01b4\u01d8\u01d5\u019f\u01a5", (byte)111, 66);
               console[3] = StringDecoder7.A("\u01a6\u01af\u01a6\u018b\u01ce\u01d6\u01b2\u01d1\u01ce\u01ad\u01b4\u01a5", (byte)111, 65);
               console[4] = StringDecoder7.E("\u0556\u059e\u0594\u0579\u0593\u0561\u057c\u057a\u059b\u0588\u059d\u057b\u057c\u0588\u059d\u056a\u0580\u05a2\u058b\u059f\u05a8\u0581\u057e\u057f", (byte)111, 69);
               console[5] = StringDecoder7.F("\u0582\u057c\u057e\u059d\u0586\u057b\u057e\u0568\u058b\u0586\u0586\u0573", (byte)111, 70);
               console[6] = StringDecoder7.C("\u057b\u055b\u0539\u0537\u053c\u055f\u056f\u055f\u053b\u0573\u0577\u054a", (byte)111, 67);
               console[7] = StringDecoder7.E("\u0556\u0572\u0581\u057c\u0580\u05a0\u0565\u05a2\u05a9\u0588\u0598\u0573", (byte)111, 69);
               break;
            case 1:
               console[0] = StringDecoder7.D("\u054c\u0577\u0536\u0567\u0559\u055c\u0537\u0581\u053e\u0544\u0558\u054e\u055d\u0588\u0562\u0561\u055e\u058d\u0549\u054e\u054d\u055e\u0581\u056b\u055d\u0553\u0583\u056d\u0595\u0593\u0598\u0555\u056f\u059b\u055c\u059c\u0591\u0579\u056b\u056d\u055b\u0596\u058e\u05a4\u057d\u0585\u05a9\u058a\u057d\u0576\u0566\u058a\u056d\u059b\u057b\u05aa\u0590\u0582\u0595\u05b6\u05b8\u0577\u058f\u05b9\u0589\u058c\u05a5\u0576\u057a\u05ae\u05bc\u05b7\u057f\u057e\u05b7\u05b1\u05bd\u0582\u05b2\u05ca\u05c9\u05c2\u05ab\u05a1\u05ac\u05ce\u0595\u0596", (byte)111, 68);
               console[1] = StringDecoder7.C("\u054f\u0551\u054a\u0537\u0572\u0573\u0577\u056b\u055b\u0580\u0580\u0580\u0584\u0589\u0549\u0586\u0588\u0557\u056a\u0568\u0541\u0558\u0555\u0556", (byte)111, 67);
               console[2] = StringDecoder7.E("\u0592\u0584\u059b\u0577\u0595\u0589\u0586\u05a8\u0568\u057b\u058a\u0589\u05a4\u059c\u0587\u05ab\u05a0\u05ac\u0596\u0580\u0570\u05a7\u057e\u057f", (byte)111, 69);
               console[3] = StringDecoder7.E("\u0591\u057e\u0582\u0591\u05a7\u059e\u05a6\u0569\u05a3\u056c\u0587\u05ac\u057a\u05a3\u05a2\u056e\u056c\u05a5\u05b5\u05a1\u0576\u0591\u057e\u057f", (byte)111, 69);
               console[4] = StringDecoder7.F("\u0556\u059e\u0594\u0579\u0593\u0561\u057c\u057a\u059b\u0588\u059e\u05aa\u0599\u0585\u05a2\u05a6\u0566\u0585\u05a9\u05b0\u0572\u0581\u057e\u057f", (byte)111, 70);
               console[5] = StringDecoder7.D("\u0537\u055d\u0549\u054c\u0569\u055e\u0576\u056a\u0560\u053d\u0576\u0565\u0564\u057e\u055b\u0563\u055f\u054a\u058d\u0548\u057b\u058e\u0555\u0556", (byte)111, 68);
               console[6] = StringDecoder7.F("\u057c\u0596\u0563\u055e\u0584\u0568\u059c\u0598\u05ab\u057a\u0579\u0582\u0591\u0568\u0582\u0583\u0572\u0590\u05a3\u0574\u0570\u0591\u057e\u057f", (byte)111, 70);
               console[7] = StringDecoder7.F("\u059d\u0585\u0575\u0598\u0567\u055f\u057b\u057f\u0588\u05ad\u0565\u0573", (byte)111, 70);
               break;
            case 2:
               console[0] = StringDecoder7.B("\u01a8\u01ad\u018a\u0193\u01c6\u01cd\u01dc\u0195\u019b\u01ae\u01b5\u019f\u01d4\u01b2\u01c1\u01d0\u01a0\u01c0\u01a6\u01a7\u01a4\u01ca\u01a6\u01ba\u01c0\u01a5\u01ed\u01ec\u01c7\u01ed\u01be\u01ca", (byte)111, 66);
               break;
            case 4:
               console[0] = StringDecoder7.C("\u054f\u057c\u054e\u0576\u054b\u0536\u055d\u0551\u057f\u0570\u0566\u0555\u0567\u0546\u0576\u0554\u0559\u0582\u0575\u0585\u058a\u055e\u0563\u0586\u057b\u054c\u0562\u0552\u0583\u0575\u0565\u059b", (byte)111, 67);
               break;
            default:
               break;
            }
         }
      } catch (Throwable var7) {
         // rethrow lets checked exceptions escape without being wrapped here. The JVM still
         // reports any non-Error failure from static initialization as
         // ExceptionInInitializerError.
         throw rethrow(var7);
      }
   }

   public LoginRequestBuilder setSession(String var1) {
      this.session = var1;
      return this;
   }

   public EncryptedStrings snapshot() {
      return new EncryptedStrings(this.client, this.server, this.token, this.realm, this.user, this.port, this.session);
   }

   @Override
   public String toString() {
      // Each label call takes an int index, 0 to 7 in this order, and a long key for a(). The
      // pieces are concatenated in exactly the order written.
      return clientLabel(reversedZero, keyLongA ^ keyLongG) + this.client + serverLabel(intKeyA, keyLongC ^ keyLongB) + this.server + tokenLabel(intKeyC, seedHigh) + this.token + realmLabel(intKeyB, keyLongF ^ keyLongE) + this.realm + userLabel(maskA, keyLongD ^ keyMaskB) + this.user + portLabel(intMaskB, longMaskC) + this.port + sessionLabel(flagBits, seedLow ^ keyLongH) + this.session + closingLabel(lengthMask, longMaskD);
   }

   public LoginRequestBuilder setClient(ClientInfo var1) {
      this.client = var1;
      return this;
   }

   /**
    * Package-private, so instances come only from code in com.prisarel.login.
    */
   LoginRequestBuilder() {
   }

   public LoginRequestBuilder setRealm(String var1) {
      this.realm = var1;
      return this;
   }

   // Looked up by name from the call site bootstrap; decrypts and caches one of the encrypted strings.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The passed key is folded with two fixed constants before use, so callers pass a masked
      // value rather than the DES key bytes themselves.
      long desKey = key ^ 0x3bL ^ 0x88d1551add5d1b53L;
      // Each index is decrypted once and then served from the cache. The check is not
      // synchronized, so concurrent first calls may each decrypt before one result is stored. An
      // index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
      if(decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte)(54 + 14), 69, (byte)(31 + 52), (byte)(24 + 23), (byte)(64 + 3), (byte)(45 + 21), (byte)(8 + 59), (byte)(35 + 12), 80, (byte)(63 + 12), (byte)(27 + 40), (byte)(73 + 10), (byte)(50 + 3), (byte)(48 + 32), (byte)(53 + 44), (byte)(69 + 31), (byte)(32 + 68), (byte)(8 + 97), (byte)(42 + 68), (byte)(70 + 33)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(53 + 15), (byte)(50 + 19), 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04ea\u04f1\u04fd\u04fd\u04db\u04f2\u04ef\u04f8\u04e4\u04e0\u04f2\u04da", (byte)82, 65));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(desKey >>> 56));
         for(int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Entries are Base64 text, and the decrypted bytes are read as UTF-8. A null console
         // entry makes the decoding throw.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(console[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   public LoginRequestBuilder setServer(String var1) {
      this.server = var1;
      return this;
   }

   public LoginRequestBuilder setPort(int var1) {
      this.port = var1;
      return this;
   }

   public LoginRequestBuilder setToken(String var1) {
      this.token = var1;
      return this;
   }

   // Bootstrap method, looked up by name; binds a call site to the string decryption method.
   private static Object c(MethodHandles.Lookup l, String desc, MethodType t) {
      try {
         // asType(t) adapts the handle to the exact type the call site requested, which
         // Linkage.site then checks with equals.
         CallSite cs = new MutableCallSite(l.findStatic(LoginRequestBuilder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0143\u0165\u0167\u0147\u016b\u018a\u0182\u0198\u0184\u0153\u0191\u0187\u0195\u018f\u0158\u017d\u019f\u019e\u0196\u019c\u0196\u016b", (byte)78, 66), LoginRequestBuilder.class.getClassLoader())).asType(t));
         return cs;
      } catch (Exception var5) {
         throw new RuntimeException(StringDecoder7.D("\u0502\u050f\u050e\u04d1\u0511\u050d\u0508\u0511\u051c\u050b\u04d8\u0516\u051a\u0513\u0516\u051c\u04de\u0866\u086d\u0879\u0879\u0857\u086e\u086b\u0874\u0860\u085c\u086e\u0856\u04f6", (byte)78, 68) + desc + StringDecoder7.A("\u0155", (byte)78, 65) + t.toString(), var5);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable var0) throws T {
      // The cast to T is erased, so any throwable, checked or not, leaves unchanged. The return
      // type exists only so callers can write throw rethrow(x).
      throw (T)var0;
   }

   // Each label method resolves its call site once and then invokes the decryption method through it.
   private static String clientLabel(int p0, long p1) {
      // Cell 0 serves clientLabel and cell 1 holds the bootstrap handle. The other labels use
      // cells 2 to 8, so the array must have exactly nine cells.
      Linkage linked = Linkage.cells.get(0);
      if(linked == null) {
         try {
            // A LinkageError is stored rather than thrown, so later calls rethrow the same error
            // without retrying resolution.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the call to match (int,long)String exactly. The String cast and the
         // int and long arguments provide that, and changing any of them throws
         // WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         // Whatever the target throws, checked exceptions included, propagates unwrapped.
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if(linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginRequestBuilder.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are converted to the matching LinkageError, so every cached
            // failure has one type.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      // Throws the cached error if the lookup failed.
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType labelType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String serverLabel(int p0, long p1) {
      Linkage linked = Linkage.cells.get(2);
      if(linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String tokenLabel(int p0, long p1) {
      Linkage linked = Linkage.cells.get(3);
      if(linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String realmLabel(int p0, long p1) {
      Linkage linked = Linkage.cells.get(4);
      if(linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String userLabel(int p0, long p1) {
      Linkage linked = Linkage.cells.get(5);
      if(linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String portLabel(int p0, long p1) {
      Linkage linked = Linkage.cells.get(6);
      if(linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String sessionLabel(int p0, long p1) {
      Linkage linked = Linkage.cells.get(7);
      if(linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String closingLabel(int p0, long p1) {
      Linkage linked = Linkage.cells.get(8);
      if(linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", labelType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Holds each resolved call site or handle, or the linkage error that resolving it raised.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // Only the first Linkage stored for a cell is kept. A racing caller gets the winner's
         // entry back, not its own.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(error != null) {
            // Failure is permanent: a cell holding an error rethrows it on every use.
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // arguments[2] is the requested MethodType. A call site of any other type is rejected,
            // so the callers' invokeExact never meets a mismatched target.
            if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
            // A bootstrap must take at least two parameters with a Lookup first, or it is refused
            // before being invoked.
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // arguments[2] is the expected Class. Identity on it casts the bootstrap's result, so
            // a value of the wrong type fails here.
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError already behind the reflective failure is reused as is.
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }
         // The fallback is IncompatibleClassChangeError, and the checks below narrow it. For
         // example, NoSuchMethodException becomes NoSuchMethodError with the same message.
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if(thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }
         if(thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }
         if(thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }
         // The original cause is kept, or the reflective exception itself if it had none.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
