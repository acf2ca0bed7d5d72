/*
 * Sends chat text to a player's action bar and, on construction, checks through reflection that
 * Player and Player.Spigot have the methods this needs. Those method names are looked up through
 * two lazily linked call sites that route to the static method a, which decrypts entries of
 * encryptedStrings and caches the results in decryptedCache. The static block must run first: it
 * sets the index and key fields and fills encryptedStrings through initStrings. CallSiteCell
 * stores each linked handle, or the linkage error, so later calls reuse it.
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

/**
 * Each lookup helper keeps its own slot in CallSiteCell.cells: slot 0 is the Player method name,
 * slot 1 is the bootstrap handle and slot 2 is the Spigot method name.
 */
public class ActionBarSender implements MessageSender2 {
   private static String[] encryptedStrings;
   private static String[] decryptedCache;
   private static int stringCount;
   private static long methodSeed;
   private static long keySeed;
   private static long maskB;
   private static int cacheSize;
   private static int arrayLength;
   private static int nameIndex = 0 >>> 191 | 0 << ~191 + 1;
   private static long maskA;
   private static int dimension;
   private static int zeroLength;
   private static int nameSize;
   private static int oneIndex;
   private static int zeroIndex;

   @Override
   public void send(Player p, String message) {
      // fromLegacyText turns legacy colour-coded text into components, so the message may carry
      // section-sign formatting codes.
      p.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
   }

   static {
      methodSeed = Long.reverse(934797689207330935L);
      zeroLength = 0 >>> 235 | 0 << ~235 + 1;
      // The shifts reduce modulo 32, so this is a rotate right by 14: 16384 (2^14) >>> 14 gives 1,
      // and 16384 << 18 overflows to 0, so nameSize is 1.
      nameSize = 16384 >>> 238 | 16384 << ~238 + 1;
      maskA = Long.reverse(-3100427576916633481L);
      maskB = Long.reverse(-2882303761517117440L);
      // Same rotate pattern: 2097152 (2^21) >>> 20 gives 2 and << 12 overflows, so arrayLength is
      // 2, the parameter count for the Spigot lookup.
      arrayLength = 2097152 >>> 84 | 2097152 << ~84 + 1;
      zeroIndex = Integer.reverse(0);
      // 16777216 (2^24) >>> 24 gives 1 and << 8 overflows to 0, so oneIndex is 1; zeroIndex,
      // dimension and zeroLength all evaluate to 0.
      oneIndex = (16777216 >>> 88 | 16777216 << -88) & ~0;
      dimension = (0 >>> 96 | 0 << ~96 + 1) & ~0;
      // Reversing the bits of 2^30 sets only bit 1, giving 2; the cache and the encrypted array
      // therefore both hold two strings.
      cacheSize = Integer.reverse(1073741824);
      stringCount = Integer.reverse(1073741824);
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[stringCount];
      // This must follow the two allocations above, since initStrings writes into
      // encryptedStrings.
      initStrings();
   }

   // Bootstrap for the string call sites; binds them to the static method "a".
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // asType adapts the found handle to the call site's requested type; a mismatch here fails
         // the lookup and is wrapped below.
         return new MutableCallSite(lookup.findStatic(ActionBarSender.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("\u052d\u054f\u0551\u0531\u0555\u0574\u056c\u0582\u056e\u053d\u057b\u0571\u057f\u0579\u0542\u0567\u0589\u0588\u0580\u0586\u0580\u0555",
               (byte) 112, 67), ActionBarSender.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or descriptor failure becomes a RuntimeException whose message includes the
         // requested name and type.
         throw new RuntimeException(StringDecoder7.C("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08b6\u08d7\u08b3\u08e1\u08ad\u08b6\u08e4\u08d4\u08b9\u0559",
               (byte) 112, 67) + name + StringDecoder7.B("\u0199", (byte) 112, 66)
               + type.toString(), e);
      }
   }

   // Throws NoSuchMethodException when the server lacks the required player methods.
   public ActionBarSender() throws NoSuchMethodException {
      // nameIndex is 0, so this resolves decrypted string 0 with methodSeed as the key.
      String methodName = playerMethodName(nameIndex, methodSeed);
      Class[] noParameters = new Class[zeroLength];
      // Only the lookup matters: getMethod throws NoSuchMethodException if the method is absent,
      // and the returned Method is discarded.
      Player.class.getMethod(methodName, noParameters);
      Class spigotClass = Player.Spigot.class;
      // nameSize is 1, so this resolves decrypted string 1, keyed by maskA ^ maskB.
      methodName = spigotMethodName(nameSize, maskA ^ maskB);
      Class[] parameterTypes = new Class[arrayLength];
      parameterTypes[zeroIndex] = ChatMessageType.class;
      // A zero-length BaseComponent array yields the BaseComponent[] class, matching an array
      // parameter after the ChatMessageType parameter.
      parameterTypes[oneIndex] = Array.newInstance(BaseComponent.class, dimension).getClass();
      spigotClass.getMethod(methodName, parameterTypes);
   }

   // Looked up by the name "a" from the bootstrap method.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key passed in is masked twice before use; the same constant also appears in
      // initStrings.
      long cipherKey = key ^ 0x1bL ^ 0xede512e316e24909L;
      // Each index is decrypted only once; later calls return the cached string.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (35 + 33), (byte) (31 + 38),
                  (byte) (32 + 51), (byte) (6 + 41), (byte) (39 + 28), (byte) (38 + 28), (byte) (12 + 55), 47,
                  (byte) (24 + 56), (byte) (54 + 21), (byte) (30 + 37), (byte) (25 + 58), 53, (byte) (5 + 75),
                  (byte) (82 + 15), (byte) (31 + 69), (byte) (93 + 7), (byte) (88 + 17), (byte) (15 + 95),
                  (byte) (39 + 64)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (14 + 55), 83},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u043f\u044c\u044b\u040e\u044e\u044a\u0445\u044e\u0459\u0448\u0415\u0453\u0457\u0450\u0453\u0459\u041b\u078d\u07ae\u078a\u07b8\u0784\u078d\u07bb\u07ab\u0790", (byte)13, 67));
         }

         byte[] keyBytes = new byte[8];
         // The key bytes are taken big-endian: for cipherKey 0x0102030405060708 the array becomes
         // 01, 02, ... 08.
         keyBytes[0] = (byte)((int)(cipherKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            // Shifting left by 8*i and then right by 56 isolates the i-th byte from the top.
            keyBytes[i] = (byte)((int)(cipherKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes and the key goes through
         // DESKeySpec.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored entry is Base64 text; it is decoded, decrypted and read as UTF-8.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   private static void initStrings() {
      try {
         // keySeed is set here so later code can read it.
         keySeed = -1290017041863368917L;
         long cipherKey = keySeed ^ 0xede512e316e24909L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (9 + 59), (byte) (2 + 67),
               (byte) (69 + 14), 47, (byte) (31 + 36), (byte) (33 + 33), (byte) (36 + 31), (byte) (33 + 14),
               (byte) (69 + 11), (byte) (20 + 55), 67, (byte) (3 + 80), (byte) (35 + 18), (byte) (47 + 33),
               (byte) (16 + 81), (byte) (9 + 91), (byte) (52 + 48), (byte) (46 + 59), (byte) (95 + 15),
               (byte) (7 + 96)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (66 + 3), 83},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(cipherKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(cipherKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // The loop runs once with step 0, so case 0 fills slots 0 and 1 of encryptedStrings.
         for(int step = 0; step < 1; ++step) {
            switch(step) {
            case 0:
               encryptedStrings[0] = StringDecoder7.B("\u00f3\u00be\u0101\u00ee\u00c4\u00fe\u00bd\u00d3\u00c4\u0104\u00fc\u00cf", (byte)4, 66);
               encryptedStrings[1] = StringDecoder7.A("\u00f7\u00ef\u00df\u00fe\u00f0\u00c5\u00da\u00f9\u00f4\u00ff\u00e6\u00de\u0109\u00cd\u0102\u00ee\u00e3\u00f0\u0102\u0101\u00d1\u00dd\u00da\u00db", (byte)4, 65);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.C("\u0431\u0413\u0412\u03f3\u042d\u03fa\u03ff\u03fb\u042a\u040f\u0415\u040e\u0402\u0418\u0410\u0446\u043f\u0406\u044d\u042b\u040c\u0427\u0414\u0415", (byte)4, 67);
               encryptedStrings[1] = StringDecoder7.E("\u0530\u0528\u0518\u0537\u0529\u04fe\u0513\u0532\u052d\u0538\u0522\u050d\u053b\u053d\u051a\u0532\u0524\u0533\u0546\u053d\u054a\u053c\u0513\u0514", (byte)4, 69);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.A("\u00e0\u00cc\u00ce\u00c2\u00e3\u00c3\u00f8\u00d3\u00dd\u00d3\u00e8\u00d9\u00ff\u00e5\u00de\u00ec\u0111\u0112\u00e9\u00cb\u010e\u00dd\u00da\u00db", (byte)4, 65);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.A("\u00c0\u00f5\u00d6\u00cc\u00dc\u0101\u0102\u00f3\u00de\u00da\u00e2\u00cf", (byte)4, 65);
               break;
            default:
               break;
            }
         }
      } catch (Throwable t) {
         // Checked exceptions from the cipher setup escape the static initializer without being
         // wrapped.
         throw rethrow(t);
      }
   }

   /**
    * T is inferred as RuntimeException, so a checked Throwable can be thrown without a throws
    * clause; the method never returns normally, and "throw rethrow(t)" lets callers end a path.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
      throw (T) x;
   }

   private static String playerMethodName(int index, long key) {
      // The call site is linked on first use; a LinkageError is stored instead and rethrown on
      // every later call.
      CallSiteCell cell = CallSiteCell.cells.get(0);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", nameType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String shape, which is why the cast to String
         // and primitive arguments are kept.
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteCell.pass(t);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCell cell = CallSiteCell.cells.get(1);
      if (cell == null) {
         try {
            // This looks up c with the signature from bootstrapType; reflective failures are
            // turned into LinkageErrors by failure.
            cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(ActionBarSender.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException exception) {
            cell = CallSiteCell.keep(1, null, CallSiteCell.failure(exception));
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(1, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType nameType() {
      return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
   }

   private static String spigotMethodName(int index, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(2);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", nameType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteCell.pass(t);
      }
   }

   private static final class CallSiteCell {
      /**
       * Three slots, indexed 0 to 2 as used by the lookup helpers above.
       */
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCell keep(int id, Object value, LinkageError error) {
         // compareAndSet keeps the first stored cell when threads race; the returned cell is
         // whichever won.
         cells.compareAndSet(id, null, new CallSiteCell(value, error));
         return cells.get(id);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * args must be lookup, name and type in that order, since args[2] is compared with the
       * target's type.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object made = bootstrap.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            // Errors pass through unchanged; any other throwable from the bootstrap becomes a
            // BootstrapMethodError.
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // The bootstrap must take a Lookup as its first of at least two parameters; its result
            // is passed through an identity handle of the type in args[2], which casts it.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         // A LinkageError cause is returned as-is; otherwise the exception is mapped to the
         // matching LinkageError subclass.
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               // Later checks overwrite earlier ones, so NoSuchMethodException ends as
               // NoSuchMethodError and anything unmatched stays IncompatibleClassChangeError.
               error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(exception.getMessage());
            }

            // The cause is the original cause if present, otherwise the reflective exception
            // itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }
}
