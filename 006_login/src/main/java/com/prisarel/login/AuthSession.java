/*
 * Connects the login plugin to Redis publish/subscribe messaging and resolves its text constants
 * at run time. open reads settings from the plugin's CommandRegistry and builds a RedisConnection
 * for one address or a list. The private constructor then subscribes a MessageListener, and send
 * publishes JSON packets on that connection until close. Every configuration key, channel and
 * field name comes from a callSiteN helper. Each helper links once through Linkage to a
 * MutableCallSite built by bootstrap, and the static initializer must fill the string table before
 * any of them runs.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthSession {
    /**
     * These initializers run before the static block, so they are set before open reads them.
     * Apart from maskW and maskX, which open uses as list bounds, each int here (alone or ANDed
     * with another) becomes the index argument of a callSiteN helper. Each long (alone or XORed
     * with another) becomes its key argument.
     */
    private static int maskB = Integer.reverse(-1);
    private static long seedD = Long.reverse(-5595972597093621021L);
    private static int maskE = Integer.reverse(Integer.MIN_VALUE);
    private static long seedF = Long.reverse(-5595972597093621021L);
    /**
     * Java keeps only the low five bits of an int shift distance, so x >>> n | x << -n (or << ~n +
     * 1, which is the same) rotates x right by n mod 32, and & ~0 leaves the value unchanged.
     */
    private static int maskG = (33554432 >>> 216 | 33554432 << ~216 + 1) & ~0;
    private static int maskH = -1 >>> 242 | -1 << ~242 + 1;
    private static long seedI = Long.reverse(-5595972597093621021L);
    private static int maskJ = (384 >>> 167 | 384 << -167) & ~0;
    private static long seedK = Long.reverse(1898017182850884323L);
    private static long seedL = Long.reverse(-6341068275337658368L);
    private static int maskM = 2 >>> 223 | 2 << -223;
    private static long seedN = Long.reverse(-5595972597093621021L);
    private static int maskO = Integer.reverse(-1610612736);
    private static long seedP = Long.reverse(1898017182850884323L);
    private static long seedQ = Long.reverse(-6341068275337658368L);
    private static int maskR = 100663296 >>> 184 | 100663296 << -184;
    private static long seedS = Long.reverse(1898017182850884323L);
    private static long seedT = Long.reverse(-6341068275337658368L);
    private static int maskU = 112 >>> 132 | 112 << -132;
    private static long seedV = Long.reverse(-5595972597093621021L);
    /**
     * 183 mod 32 is 23, so 8388608 (2^23) >>> 23 gives 1 while the << 9 half shifts the bit out,
     * making maskW 1. maskX rotates 0 and stays 0.
     */
    private static int maskW = (8388608 >>> 183 | 8388608 << ~183 + 1) & ~0;
    private static int maskX = 0 >>> 165 | 0 << ~165 + 1;

    /**
     * Both are assigned at the end of the static block: DEFAULT_NAME from the first decrypted
     * string, UNSET from ZERO, which is 0.
     */
    public static final String DEFAULT_NAME;
    public static final int UNSET;
    private static int maskA;
    private static int maskY;
    private static long seedZ;
    private static int maskAa;
    private static long seedAb;
    private static long seedAc;
    private static int maskAd;
    private static int maskAe;
    private static long seedAf;
    private static int maskAg;
    private static int maskAh;
    private static long seedAi;
    /**
     * tableSize and tableCount both evaluate to 13. 13312 is 13 * 1024 rotated right by 10, and
     * reversing -1342177280 (bits 1011 then 28 zeros) gives 1101. This matches the thirteen
     * entries initTables writes.
     */
    private static int tableSize;
    private static int tableCount;
    private static int tableAl;
    private static long seedAm;
    private static long seedAn;
    private static long seedC;
    private static int ZERO;
    /**
     * decryptedCache holds plaintext per index, filled lazily by a; encryptedTable holds the
     * Base64 ciphertexts written by initTables during class initialization.
     */
    private static String[] decryptedCache;
    private static String[] encryptedTable;
    /**
     * The only resource an instance holds: send publishes through it and close closes it.
     */
    private final RedisConnection connection;

    // Bootstrap method for the string call sites
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
       try {
          // asType adapts the found handle to exactly the requested type, which Linkage.link then
          // checks against the expected (int, long)String type.
          return new MutableCallSite(lookup.findStatic(AuthSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 125, 65), AuthSession.class.getClassLoader())).asType(type));
       } catch (Exception e) {
          // The RuntimeException reaches Linkage.link, which rewraps any non-Error throwable as a
          // BootstrapMethodError.
          throw new RuntimeException(StringDecoder7.A("", (byte) 125, 65) + name + StringDecoder7.B("", (byte) 125, 66) + type.toString(), e);
       }
    }

   /**
    * Builds one packet: a top-level JSON object holding the type number and a nested payload
    * object. The consumer runs synchronously on that payload, so anything it throws propagates
    * before anything is published. The packet's string form then goes out on the channel named by
    * callSite3.
    */
   public void send(int type, Consumer<JSONObject> consumer) {
       JSONObject packet = new JSONObject();
      packet.put(callSite1(maskAa, seedAb ^ seedAc), type);
       JSONObject payload = new JSONObject();
       // The payload arrives empty and the consumer fills it before it is attached to the packet
       // under the key from callSite2.
       consumer.accept(payload);
      packet.put(callSite2(maskAd & maskAe, seedAf), payload);
      this.connection.publish(callSite3(maskAg & maskAh, seedAi), packet.toString());
   }

     /**
      * Private, so instances come only from open. Subscribing here means the MessageListener for
      * the plugin is registered before open returns the session to any caller.
      */
     private AuthSession(LoginPlugin plugin, RedisConnection connection) {
       this.connection = connection;
      connection.subscribe(callSite4(maskY, seedZ), new MessageListener(plugin));
   }

   /**
    * Returns null when neither enabling flag is set or no address value is configured. Otherwise
    * returns a connected, subscribed session, or throws IllegalArgumentException for an address
    * setting of the wrong type or an empty list.
    */
   @Nullable
   public static AuthSession open(LoginPlugin plugin) {
       CommandRegistry config = plugin.getRegistry();
      // Either flag alone enables the session; || short-circuits, so the second key is only
      // decrypted and read when the first flag is false.
      if (config.getBoolean(callSite5(maskA & maskB, seedD)) || config.getBoolean(callSite6(maskE, seedF))) {
          Object redisAddress = config.getValue(callSite7(maskG & maskH, seedI));
         if (redisAddress == null) {
            return null;
         } else {
             List<String> addresses;
            // A single string becomes a one-element list. A List has each element converted with
            // toString, so numeric entries are accepted as text. Any other type, such as a map, is
            // rejected with its value appended to the message.
            if (redisAddress instanceof String) {
               addresses = Collections.singletonList(redisAddress.toString());
            } else {
               if (!(redisAddress instanceof List)) {
                  throw new IllegalArgumentException(callSite8(maskJ, seedK ^ seedL) + redisAddress);
               }

               // The raw List cast is needed because getValue returns Object; the stream collects
               // into a new list rather than reusing the configured one.
               addresses = (List<String>)((List)redisAddress).stream().map(Object::toString).collect(Collectors.toList());
            }

            // An empty list passes the type checks but names no host, so it is rejected before any
            // connection is built.
            if (addresses.isEmpty()) {
               throw new IllegalArgumentException(callSite9(maskM, seedN));
            } else {
                String user = config.getString(callSite10(maskO, seedP ^ seedQ));
                String password = config.getString(callSite11(maskR, seedS ^ seedT));
                boolean ssl = config.getBoolean(callSite12(maskU, seedV));
               // Empty user or password strings become null, so a blank setting reaches
               // RedisConnection.create the same way as an absent one.
               if (user != null && user.isEmpty()) {
                  user = null;
               }

               if (password != null && password.isEmpty()) {
                  password = null;
               }

                 // With maskW = 1 and maskX = 0, two or more addresses use the list overload and
                 // exactly one uses the single-address overload with addresses.get(0). For ["a:1",
                 // "b:2"], size 2 > 1 selects the list form.
                 RedisConnection connection = addresses.size() > maskW
                  ? RedisConnection.create(plugin, addresses, user, password, ssl)
                  : RedisConnection.create(plugin, addresses.get(maskX), user, password, ssl);
               return new AuthSession(plugin, connection);
            }
         }
      } else {
         return null;
      }
   }

     /**
      * Releases the RedisConnection created in open; the instance holds no other resources.
      */
     public void close() {
       this.connection.close();
   }

     // Decrypts entry index of the string table once and caches it; found by name from bootstrap
     private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
       // The key depends on the caller's seed, so each call site's long argument determines the
       // key used for its entry, XORed with fixed constants.
       long keySeed = seed ^ 21L ^ 0x90b66fe8b0a7ef8aL;
      // Decryption happens only on the first request for an index; later calls return the cached
      // string. The check is not synchronized, so two threads can both decrypt the same entry and
      // each store the result.
      if (decryptedCache[index] == null) {
          Cipher cipher;
          SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 31, 70));
         }

          // The eight key bytes are keySeed in big-endian order: shifting left by 8*i then right
          // by 56 isolates byte i from the top. For keySeed 0x0102030405060708 the key is {1, 2,
          // 3, 4, 5, 6, 7, 8}.
          byte[] key = new byte[8];
          key[0] = (byte)((int)(keySeed >>> 56 & 255L));

         for(int i = 1; i < 8; ++i) {
            key[i] = (byte)((int)(keySeed << i * 8 >>> 56 & 255L));
         }

         // Mode 2 is Cipher.DECRYPT_MODE and the IV is eight zero bytes, one DES block. The entry
         // is Base64-decoded before decryption and the plaintext is read as UTF-8.
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

    /**
     * Rethrows any throwable undeclared. T is inferred as RuntimeException at the call and the
     * cast is erased, so checked exceptions pass through unchanged. The RuntimeException return
     * type lets callers write throw rethrow(...), ending the path for the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
       throw (T) thrown;
    }

     static {
      // These remaining index and key arguments are all set during class initialization, before
      // open, send or any constructor can run.
      maskA = Integer.reverse(0);
      maskY = Integer.reverse(268435456);
      seedZ = Long.reverse(-5595972597093621021L);
      maskAa = (4718592 >>> 83 | 4718592 << -83) & ~0;
      seedAb = Long.reverse(1898017182850884323L);
      seedAc = Long.reverse(-6341068275337658368L);
      maskAd = Integer.reverse(1342177280);
      maskAe = (-1 >>> 33 | -1 << ~33 + 1) & ~0;
      seedAf = Long.reverse(-5595972597093621021L);
      maskAg = (5767168 >>> 211 | 5767168 << ~211 + 1) & ~0;
      maskAh = Integer.reverse(-1);
      seedAi = Long.reverse(-5595972597093621021L);
      tableSize = (13312 >>> 10 | 13312 << -10) & ~0;
      tableCount = Integer.reverse(-1342177280);
      tableAl = Integer.reverse(805306368);
      seedAm = Long.reverse(1898017182850884323L);
      seedAn = Long.reverse(-6341068275337658368L);
      // ZERO is 0 rotated, which stays 0.
      ZERO = 0 >>> 167 | 0 << ~167 + 1;

      // Order matters: both arrays must exist before initTables writes encryptedTable, and the
      // table must be filled before callSite0 below, since decryption reads encryptedTable[index].
      decryptedCache = new String[tableSize];
      encryptedTable = new String[tableCount];
      initTables();
      // DEFAULT_NAME is the first string decrypted, through Linkage cell 0. An exception here
      // fails class initialization, after which any later use of AuthSession throws
      // NoClassDefFoundError.
      DEFAULT_NAME = callSite0(tableAl, seedAm ^ seedAn);
      UNSET = ZERO;
   }

    // Fills the encrypted string table read by a(int, long)
    private static void initTables() {
     try {
      // seedC is kept in a static field; XORed with the same constant used in a, it gives this
      // method's key.
      seedC = -4088047341092148648L;
      long key = seedC ^ 0x90b66fe8b0a7ef8aL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      // Key bytes are laid out big-endian exactly as in a.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)((int)(key >>> 56 & 255L));

      for(int i = 1; i < 8; ++i) {
         keyBytes[i] = (byte)((int)(key << i * 8 >>> 56 & 255L));
      }

      DESKeySpec keySpec = new DESKeySpec(keyBytes);
      SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
      IvParameterSpec iv = new IvParameterSpec(new byte[8]);
      cipher.init(2, secretKey, iv);
      // caseIndex is 1, so the loop body runs once with i = 0, and the case 0 branch writes
      // indices 0 to 12 of the 13-slot table.
      byte caseIndex = 1;

      for(int i = 0; i < caseIndex; ++i) {
         switch (i) {
            case 0:
               encryptedTable[0] = StringDecoder7.E("", (byte) 31, 69);
               encryptedTable[1] = StringDecoder7.A("", (byte) 31, 65);
               encryptedTable[2] = StringDecoder7.C("", (byte) 31, 67);
               encryptedTable[3] = StringDecoder7.B("", (byte) 31, 66);
               encryptedTable[4] = StringDecoder7.A("", (byte) 31, 65);
               encryptedTable[5] = StringDecoder7.B("", (byte) 31, 66);
               encryptedTable[6] = StringDecoder7.C("", (byte) 31, 67);
               encryptedTable[7] = StringDecoder7.B("", (byte) 31, 66);
               encryptedTable[8] = StringDecoder7.B("", (byte) 31, 66);
               encryptedTable[9] = StringDecoder7.A("", (byte) 31, 65);
               encryptedTable[10] = StringDecoder7.E("", (byte) 31, 69);
               encryptedTable[11] = StringDecoder7.D("", (byte) 31, 68);
               encryptedTable[12] = StringDecoder7.B("", (byte) 31, 66);
               break;
            case 1:
               encryptedTable[0] = StringDecoder7.C("", (byte) 31, 67);
               encryptedTable[1] = StringDecoder7.A("", (byte) 31, 65);
               encryptedTable[2] = StringDecoder7.C("", (byte) 31, 67);
               encryptedTable[3] = StringDecoder7.B("", (byte) 31, 66);
               encryptedTable[4] = StringDecoder7.B("", (byte) 31, 66);
               encryptedTable[5] = StringDecoder7.E("", (byte) 31, 69);
               encryptedTable[6] = StringDecoder7.D("", (byte) 31, 68);
               encryptedTable[7] = StringDecoder7.A("", (byte) 31, 65);
               encryptedTable[8] = StringDecoder7.D("", (byte) 31, 68);
               encryptedTable[9] = StringDecoder7.A("", (byte) 31, 65);
               encryptedTable[10] = StringDecoder7.E("", (byte) 31, 69);
               encryptedTable[11] = StringDecoder7.D("", (byte) 31, 68);
               encryptedTable[12] = StringDecoder7.E("", (byte) 31, 69);
               break;
            case 2:
               encryptedTable[0] = StringDecoder7.D("", (byte) 31, 68);
               break;
            case 4:
               encryptedTable[0] = StringDecoder7.C("", (byte) 31, 67);
               break;
            default:
               break;
         }
      }
     } catch (Throwable thrown) {
        // Any failure, checked or not, is rethrown unchanged through rethrow and so fails the
        // static initializer.
        throw rethrow(thrown);
     }
   }

     /**
      * Each callSiteN follows this pattern with its own Linkage cell. On first use it links a call
      * site through bootstrapHandle and caches it, or caches the LinkageError so later calls
      * rethrow the same error. It then invokes the site's target with the (int, long) arguments.
      * callSite0 uses cell 0, bootstrapHandle cell 1, and callSite1 to callSite12 cells 2 to 13.
      */
     private static String callSite0(int siteIndex, long key) {
      AuthSession.Linkage linked = AuthSession.Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = AuthSession.Linkage.store(0, AuthSession.Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AuthSession.Linkage.store(0, null, error);
         }
      }

      try {
         // invokeExact needs the call's static type to be exactly (int, long)String, so the
         // (String) cast and the primitive argument types are required; any mismatch throws
         // WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         // propagate throws whatever the target threw, checked or not, without wrapping it.
         throw AuthSession.Linkage.<RuntimeException>propagate(thrown);
      }
   }

     /**
      * Resolves the bootstrap handle once and caches it in cell 1. A ReflectiveOperationException
      * from findStatic is converted by Linkage.failure, so the cached failure is always a
      * LinkageError like those in the other cells.
      */
     private static MethodHandle bootstrapHandle() {
      AuthSession.Linkage linked = AuthSession.Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = AuthSession.Linkage.store(1, MethodHandles.lookup().findStatic(AuthSession.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = AuthSession.Linkage.store(1, null, AuthSession.Linkage.failure(error));
         } catch (LinkageError error) {
            linked = AuthSession.Linkage.store(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

     /**
      * Matches bootstrap's signature, (Lookup, String, MethodType)Object, which findStatic
      * requires exactly.
      */
     private static MethodType bootstrapType() {
      Class<?>[] classes = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, classes);
   }

     /**
      * The type every call site's target must have; link compares against it, and invokeExact in
      * each callSiteN calls with it.
      */
     private static MethodType decryptType() {
      Class<?>[] std = {int.class, long.class};
      return MethodType.methodType(String.class, std);
   }

     /**
      * Cell 2; send uses this for the packet's type key.
      */
     private static String callSite1(int siteIndex, long key) {
      AuthSession.Linkage linked = AuthSession.Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = AuthSession.Linkage.store(2, AuthSession.Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AuthSession.Linkage.store(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw AuthSession.Linkage.<RuntimeException>propagate(thrown);
      }
   }

     /**
      * Cell 3; send uses this for the payload key.
      */
     private static String callSite2(int siteIndex, long key) {
      AuthSession.Linkage linked = AuthSession.Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = AuthSession.Linkage.store(3, AuthSession.Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AuthSession.Linkage.store(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw AuthSession.Linkage.<RuntimeException>propagate(thrown);
      }
   }

     /**
      * Cell 4; send uses this for the publish channel.
      */
     private static String callSite3(int siteIndex, long key) {
      AuthSession.Linkage linked = AuthSession.Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = AuthSession.Linkage.store(4, AuthSession.Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AuthSession.Linkage.store(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw AuthSession.Linkage.<RuntimeException>propagate(thrown);
      }
   }

     /**
      * Cell 5; the constructor uses this for the subscribe channel.
      */
     private static String callSite4(int siteIndex, long key) {
      AuthSession.Linkage linked = AuthSession.Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = AuthSession.Linkage.store(5, AuthSession.Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AuthSession.Linkage.store(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw AuthSession.Linkage.<RuntimeException>propagate(thrown);
      }
   }

     /**
      * Cell 6; open uses this for the first enabling flag.
      */
     private static String callSite5(int siteIndex, long key) {
      AuthSession.Linkage linked = AuthSession.Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = AuthSession.Linkage.store(6, AuthSession.Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AuthSession.Linkage.store(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw AuthSession.Linkage.<RuntimeException>propagate(thrown);
      }
   }

     /**
      * Cell 7; open uses this for the second enabling flag.
      */
     private static String callSite6(int siteIndex, long key) {
      AuthSession.Linkage linked = AuthSession.Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = AuthSession.Linkage.store(7, AuthSession.Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AuthSession.Linkage.store(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw AuthSession.Linkage.<RuntimeException>propagate(thrown);
      }
   }

     /**
      * Cell 8; open uses this for the address setting.
      */
     private static String callSite7(int siteIndex, long key) {
      AuthSession.Linkage linked = AuthSession.Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = AuthSession.Linkage.store(8, AuthSession.Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AuthSession.Linkage.store(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw AuthSession.Linkage.<RuntimeException>propagate(thrown);
      }
   }

     /**
      * Cell 9; open uses this for the message prefix when the address has the wrong type.
      */
     private static String callSite8(int siteIndex, long key) {
      AuthSession.Linkage linked = AuthSession.Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = AuthSession.Linkage.store(9, AuthSession.Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AuthSession.Linkage.store(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw AuthSession.Linkage.<RuntimeException>propagate(thrown);
      }
   }

     /**
      * Cell 10; open uses this for the empty address list message.
      */
     private static String callSite9(int siteIndex, long key) {
      AuthSession.Linkage linked = AuthSession.Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = AuthSession.Linkage.store(10, AuthSession.Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AuthSession.Linkage.store(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw AuthSession.Linkage.<RuntimeException>propagate(thrown);
      }
   }

     /**
      * Cell 11; open uses this for the user setting.
      */
     private static String callSite10(int siteIndex, long key) {
      AuthSession.Linkage linked = AuthSession.Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = AuthSession.Linkage.store(11, AuthSession.Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AuthSession.Linkage.store(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw AuthSession.Linkage.<RuntimeException>propagate(thrown);
      }
   }

     /**
      * Cell 12; open uses this for the password setting.
      */
     private static String callSite11(int siteIndex, long key) {
      AuthSession.Linkage linked = AuthSession.Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = AuthSession.Linkage.store(12, AuthSession.Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AuthSession.Linkage.store(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw AuthSession.Linkage.<RuntimeException>propagate(thrown);
      }
   }

     /**
      * Cell 13; open uses this for the ssl flag.
      */
     private static String callSite12(int siteIndex, long key) {
      AuthSession.Linkage linked = AuthSession.Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = AuthSession.Linkage.store(13, AuthSession.Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AuthSession.Linkage.store(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw AuthSession.Linkage.<RuntimeException>propagate(thrown);
      }
   }

     /**
      * One cached linking outcome per cell: either a value (a call site or method handle) or the
      * LinkageError linking raised. cells has 14 slots, one for each helper that reads it.
      */
     private static final class Linkage {
      static final AtomicReferenceArray<AuthSession.Linkage> cells = new AtomicReferenceArray<>(14);
      final Object value;
      final LinkageError error;

       Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

       static AuthSession.Linkage store(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first stored result. A thread that loses a race gets the
         // winner's Linkage back from cells.get, so every caller of a cell sees the same call site
         // or the same error.
         cells.compareAndSet(cell, null, new AuthSession.Linkage(value, error));
         return cells.get(cell);
      }

       Object get() {
         if (this.error != null) {
            // Rethrows the cached error on every call, so a failed link is never retried.
            throw this.error;
         } else {
            return this.value;
         }
      }

       /**
        * args are the lookup, name and expected type handed to the bootstrap. A result that is not
        * a CallSite, or whose target type differs from args[2], raises ClassCastException or
        * WrongMethodTypeException, which is rewrapped as BootstrapMethodError. Errors pass through
        * as they are.
        */
       static Object link(MethodHandle bootstrap, Object... args) {
         try {
             Object linked = bootstrap.invokeWithArguments(args);
            if (!(linked instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)linked).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return linked;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

       /**
        * Runs a bootstrap for a constant: it needs a handle with at least two parameters, the
        * first a Lookup. The result passes through an identity handle for the class in args[2], so
        * a value of another type fails and is rewrapped as BootstrapMethodError.
        */
       static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

       /**
        * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it is.
        * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
        * NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and anything else
        * IncompatibleClassChangeError.
        */
       static LinkageError failure(ReflectiveOperationException original) {
         if (original.getCause() instanceof LinkageError) {
            return (LinkageError)original.getCause();
         }

         LinkageError cause = new IncompatibleClassChangeError(original.getMessage());
         if (original instanceof IllegalAccessException) {
            cause = new IllegalAccessError(original.getMessage());
         }

         if (original instanceof NoSuchMethodException) {
            cause = new NoSuchMethodError(original.getMessage());
         }

         if (original instanceof NoSuchFieldException) {
            cause = new NoSuchFieldError(original.getMessage());
         }

         // The new error's cause is the original's cause when present, otherwise the original
         // itself, so the reflective detail stays in the chain.
         cause.initCause(original.getCause() == null ? original : original.getCause());
         return cause;
      }

      /**
       * Same unchecked rethrow as AuthSession.rethrow; callers write throw propagate(t) so the
       * compiler sees the branch end.
       */
      static <T extends Throwable> RuntimeException propagate(Throwable t) throws T {
         throw (T) t;
      }
   }
}
