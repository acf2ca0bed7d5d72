/*
 * Checks at construction that the server's Player API has the methods needed for action-bar
 * messages, then sends messages to a player's action bar. The method names it checks are kept as
 * DES-encrypted Base64 strings, which a() decrypts on first use and caches by index. The
 * constructor reaches a() through two MutableCallSites, each built on first use with c() as
 * bootstrap. CallSiteLinkage keeps each linked site, or its linkage error, in a shared atomic
 * array so it is built only once. The static initializer must fill encodedStrings before any
 * decryption runs.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Array;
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

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class ActionBarSender implements PlayerMessenger {

   private static final long keyMask;
   private static final long nameKey;
   /**
    * Base64 ciphertexts indexed by the int passed to a(); only initEncodedStrings writes them.
    */
   private static final String[] encodedStrings;
   private static final int flags;
   private static final long seed;
   private static final int noArgCount;
   private static final int cacheSize;
   private static final int zero = 0 >>> 235 | 0 << ~235 + 1;
   private static final int secondIndex;
   private static final int stringCount;
   private static final int arrayLength;
   private static final int allBits;
   private static long cipherSeed;
   private static final int firstIndex;
   private static final int paramCount;
   /**
    * Decrypted plaintexts by index, where a null slot means not yet decrypted; its length is
    * cacheSize, not stringCount, so an index must fit both arrays.
    */
   private static final String[] decodedCache;

   static {
      seed = Long.reverse(-8158194394215296931L);
      keyMask = Long.reverse(-2449958197289549824L);
      noArgCount = (0 >>> 11 | 0 << -11) & ~0;
      flags = Integer.reverse(Integer.MIN_VALUE);
      allBits = (-1 >>> 105 | -1 << -105) & ~0;
      nameKey = Long.reverse(5820978849142722653L);
      paramCount = Integer.reverse(1073741824);
      firstIndex = Integer.reverse(0);
      secondIndex = 2097152 >>> 181 | 2097152 << ~181 + 1;
      arrayLength = 0 >>> 11 | 0 << -11;
      cacheSize = (32 >>> 196 | 32 << ~196 + 1) & ~0;
      stringCount = (4 >>> 33 | 4 << ~33 + 1) & ~0;
      // Both arrays must exist before initEncodedStrings runs because it writes into
      // encodedStrings; calling it earlier would throw NullPointerException during class
      // initialization.
      decodedCache = new String[cacheSize];
      encodedStrings = new String[stringCount];
      initEncodedStrings();
   }

   // Looked up by name from c(); decrypts the string at the given index once and caches it
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with 123 and then with a fixed 64-bit constant, and the result
      // supplies all eight DES key bytes.
      key ^= 123L;
      long derivedKey = key ^ 0x17533c98179ca431L;
      // Only the first call for an index decrypts; later calls return the cached string without
      // using the key, so a different key for a cached index still returns the first result.
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (10 + 58), (byte) (26 + 43), 83,
                    (byte) (26 + 21), (byte) (7 + 60), (byte) (6 + 60), (byte) (47 + 20), (byte) (31 + 16),
                    (byte) (4 + 76), (byte) (22 + 53), (byte) (8 + 59), (byte) (57 + 26), (byte) (48 + 5), 80,
                    (byte) (22 + 75), (byte) (32 + 68), (byte) (45 + 55), (byte) (81 + 24), (byte) (39 + 71),
                    (byte) (78 + 25)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (34 + 35), 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04cc\u04ed\u04c9\u04f7\u04c3\u04cc\u04fa\u04ea\u04cf", (byte)78, 65));
         }

         // Splits derivedKey big-endian, where byte i is (key << 8i) >>> 56; for example
         // 0x0102030405060708L gives bytes 01, 02 and so on up to 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so a given ciphertext
         // and key always give the same plaintext.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   /**
    * Fills encodedStrings with ciphertexts built by StringDecoder7, driven by a step loop over a
    * switch; any throwable, checked or not, is rethrown unchanged through rethrow.
    */
   private static void initEncodedStrings() {
      try {
         cipherSeed = -5040816455119924367L;
         long key = cipherSeed ^ 0x17533c98179ca431L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (43 + 26), (byte) (18 + 65),
                 (byte) (15 + 32), (byte) (11 + 56), (byte) (46 + 20), (byte) (45 + 22), (byte) (18 + 29),
                 (byte) (74 + 6), (byte) (11 + 64), 67, (byte) (34 + 49), (byte) (23 + 30), (byte) (72 + 8),
                 (byte) (76 + 21), (byte) (95 + 5), (byte) (56 + 44), (byte) (53 + 52), (byte) (92 + 18),
                 (byte) (70 + 33)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (23 + 45), 69, 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int step = 0; step < count; ++step) {
            switch (step) {
               case 0:
                  encodedStrings[0] = StringDecoder7.C("\u0420\u0437\u0400\u042c\u044d\u0449\u0452\u0451\u0448\u0421\u040d\u041b", (byte)10, 67);
                  encodedStrings[1] = StringDecoder7.B("\u00de\u00c8\u00e2\u00d7\u00e4\u00e8\u0102\u00cd\u0108\u00ed\u00e7\u00e5\u00d5\u00d7\u0106\u00e7\u011b\u00f6\u00d5\u00df\u010d\u00f9\u00e6\u00e7", (byte)10, 66);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.F("\u051d\u0535\u0521\u053c\u051a\u0532\u0500\u050f\u0517\u0500\u051f\u053c\u0514\u0528\u053d\u0500\u0508\u053b\u0546\u0529\u0541\u0542\u0519\u051a", (byte)10, 70);
                  encodedStrings[1] = StringDecoder7.C("\u041e\u0408\u0422\u0417\u0424\u0428\u0442\u040d\u0448\u042d\u0429\u0442\u0433\u0418\u043a\u0445\u0429\u0430\u044c\u0449\u041e\u045f\u0426\u0427", (byte)10, 67);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B("\u010b\u00e8\u0106\u00e6\u00c2\u00c8\u00c9\u00d2\u00f4\u00e4\u010d\u0110\u00e7\u0106\u00f9\u00fb\u00db\u0105\u00e6\u0118\u00ed\u00e9\u00e6\u00e7", (byte)10, 66);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.C("\u041e\u043d\u043d\u042a\u0421\u041a\u041a\u040a\u042f\u042c\u0414\u0454\u0431\u0415\u0447\u0425\u0459\u0432\u041c\u043f\u045d\u044f\u0426\u0427", (byte)10, 67);
            }
         }

      } catch (Throwable thrown) {
         // The unchecked cast in rethrow lets a checked exception leave without a throws clause; a
         // non-Error thrown here reaches class initialization as ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   // Bootstrap for the dynamic call sites; binds them to a(int, long) by name
   private static Object c(MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
      // findStatic resolves a against a type parsed from a descriptor, and asType adapts it to the
      // call site's type; a mismatch asType cannot bridge raises WrongMethodTypeException, which
      // the catch below handles.
      try {
         return new MutableCallSite(lookup.findStatic(ActionBarSender.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u045e\u0480\u0482\u0462\u0486\u04a5\u049d\u04b3\u049f\u046e\u04ac\u04a2\u04b0\u04aa\u0473\u0498\u04ba\u04b9\u04b1\u04b7\u04b1\u0486", (byte)43, 67), ActionBarSender.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The failure is wrapped with the requested name and type appended, and the original
         // exception is kept as the cause.
         throw new RuntimeException(StringDecoder7.A("\u0138\u0145\u0144\u0107\u0147\u0143\u013e\u0147\u0152\u0141\u010e\u014c\u0150\u0149\u014c\u0152\u0114\u0486\u04a7\u0483\u04b1\u047d\u0486\u04b4\u04a4\u0489\u0129", (byte)43, 65) + name + StringDecoder7.A("\u010f", (byte)43, 65) + type.toString(), e);
      }
   }

   /**
    * fromLegacyText turns legacy formatting codes in message into components, and ACTION_BAR shows
    * them above the hotbar instead of in chat.
    */
   @Override
   public void send(Player player, String message) {
      player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
   }

   // Throws NoSuchMethodException when the required Player and Spigot methods are absent
   public ActionBarSender() throws NoSuchMethodException {
      // noArgCount and zero both evaluate to 0, so this looks up a no-argument Player method named
      // by index 0 through the first call site; if it is missing, NoSuchMethodException escapes
      // the constructor.
      Player.class.getMethod(decryptViaFirstSite(zero, seed ^ keyMask), new Class[noArgCount]);
      Class spigotClass = Player.Spigot.class;
      // allBits is -1, since rotating all ones changes nothing, so the mask leaves flags
      // unchanged.
      String methodName = decryptViaSecondSite(flags & allBits, nameKey);
      // paramCount is 2 (bit 30 reversed is bit 1), firstIndex is 0, and secondIndex is 1 because
      // 2097152, which is 1<<21, is rotated right by 21 bits.
      Class[] parameterTypes = new Class[paramCount];
      parameterTypes[firstIndex] = ChatMessageType.class;
      // Every array length gives the same class, so this yields the BaseComponent[] class object
      // and arrayLength only needs to be non-negative.
      parameterTypes[secondIndex] = Array.newInstance(BaseComponent.class, arrayLength).getClass();
      spigotClass.getMethod(methodName, parameterTypes);
   }

   /**
    * T is inferred as RuntimeException at call sites, so callers need no throws clause, and the
    * return type lets them write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links call-site cell 0 on first use; if linking fails, the LinkageError is stored and
    * rethrown on every later call instead of retrying.
    */
   private static String decryptViaFirstSite(int index, long key) {
      CallSiteLinkage linked = ActionBarSender.CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = ActionBarSender.CallSiteLinkage.keep(0, ActionBarSender.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = ActionBarSender.CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the call shape (int, long) returning String to match the site's type
         // exactly, which is why the result is cast to String here; exceptions from the target
         // pass through pass unchanged.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ActionBarSender.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Caches in cell 1 a handle to c, which both call sites share; failure turns a reflective
    * failure into the matching LinkageError so it can be cached.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = ActionBarSender.CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = ActionBarSender.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ActionBarSender.class, "c", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = ActionBarSender.CallSiteLinkage.keep(1, (Object)null, ActionBarSender.CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = ActionBarSender.CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static java.lang.invoke.MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
      return java.lang.invoke.MethodType.methodType(Object.class, parameters);
   }

   private static java.lang.invoke.MethodType decryptType() {
      Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return java.lang.invoke.MethodType.methodType(String.class, parameters);
   }

   /**
    * Works like decryptViaFirstSite but is cached in cell 2 with its own site name, so each site
    * is linked separately.
    */
   private static String decryptViaSecondSite(int index, long key) {
      CallSiteLinkage linked = ActionBarSender.CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = ActionBarSender.CallSiteLinkage.keep(2, ActionBarSender.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = ActionBarSender.CallSiteLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ActionBarSender.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError raised while linking it, in one of three
    * shared cells: 0 and 2 for the call sites, 1 for the bootstrap handle.
    */
   private static final class CallSiteLinkage {

      static final AtomicReferenceArray<ActionBarSender.CallSiteLinkage> cells = new AtomicReferenceArray<ActionBarSender.CallSiteLinkage>(3);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps the first entry stored, and a thread that loses the race gets the
       * winner's entry back, so every caller shares one result.
       */
      static ActionBarSender.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new ActionBarSender.CallSiteLinkage(value, error));
         return (ActionBarSender.CallSiteLinkage)cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Mirrors the JVM's invokedynamic checks: the bootstrap must return a CallSite whose target
       * type equals arguments[2]. Errors propagate as they are, and other throwables become
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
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

      /**
       * Maps a reflective exception to the LinkageError a failed JVM link would raise
       * (IllegalAccessError, NoSuchMethodError, NoSuchFieldError, otherwise
       * IncompatibleClassChangeError), reusing a LinkageError cause directly.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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

            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
