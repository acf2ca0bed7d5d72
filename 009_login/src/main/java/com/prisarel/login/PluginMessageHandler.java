/*
 * Listens for client plugin-message packets. When a packet's channel matches a name recovered from
 * a Base64, DES-encrypted static table, it cancels the packet and passes the payload, with the
 * sender's registry entry, to the plugin's message processor. The table is filled when the class
 * loads. resolveString reaches the decryption method a through a MutableCallSite built by
 * bootstrap method c, and a caches each plaintext. Linkage keeps the bootstrap handle and the call
 * site in two atomic cells, so the first stored result, whether success or linkage error, is
 * reused on every later call.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientPluginMessage;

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

public class PluginMessageHandler implements PacketReceiveListener {
   /**
    * Holds Base64 ciphertext, one slot per index, filled by loadEncryptedStrings and read by a.
    */
   private static String[] encryptedStrings;
   /**
    * Long.reverse moves the single bit 61 to bit 2, so this is 4. It is XORed into channelKey at
    * the call site and cancelled again by the ^ 4 inside a.
    */
   private static long keyMask;
   private static long channelKey;
   // Lazily filled cache of decrypted strings
   private static String[] decryptedStrings;
   private static int decryptedCount;
   /**
    * Every term shifts or masks zero, so this evaluates to 0, the only table slot.
    */
   private static int channelIndex = (0 >>> 167 | 0 << ~167 + 1) & ~0;
   private static int encryptedCount;
   private static long tableKey;
   final PluginComponents context;

   static {
      channelKey = Long.reverse(4298194655978552003L);
      keyMask = Long.reverse(2305843009213693952L);
      // Reversing the lone top bit of Integer.MIN_VALUE gives 1, so both tables hold exactly one
      // entry.
      decryptedCount = Integer.reverse(Integer.MIN_VALUE);
      encryptedCount = Integer.reverse(Integer.MIN_VALUE);
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      // Must come after both arrays are allocated, since it writes into encryptedStrings.
      loadEncryptedStrings();
   }

   // Decrypts the string at the given index with a DES key derived from the given value
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Worked case: the caller passes channelKey ^ 4, and ^ 4 here removes it, leaving channelKey
      // ^ the constant that loadEncryptedStrings also XORs with its table key.
      long mixedKey = key ^ 4L ^ 0xebbdfcc136fe2c85L;
      // A cached plaintext skips cipher creation and key derivation entirely.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), (byte) (6 + 63), 83,
                  (byte) (6 + 41), (byte) (11 + 56), (byte) (31 + 35), (byte) (28 + 39), (byte) (20 + 27),
                  (byte) (75 + 5), (byte) (15 + 60), (byte) (53 + 14), (byte) (49 + 34), (byte) (33 + 20),
                  (byte) (47 + 33), (byte) (14 + 83), 100, (byte) (69 + 31), (byte) (40 + 65), (byte) (84 + 26),
                  (byte) (12 + 91)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (14 + 55), 83},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Lookup failures become an unchecked RuntimeException whose message comes from
            // StringDecoder7.D.
            throw new RuntimeException(StringDecoder7.D("\u047e\u048b\u048a\u044d\u048d\u0489\u0484\u048d\u0498\u0487\u0454\u0492\u0496\u048f\u0492\u0498\u045a\u07f5\u07d3\u07c9\u07d8\u07ec\u07f6\u07ef\u07eb\u07fa\u07f7\u07f8\u07f1\u07e9\u07ea",
                  (byte) 34, 68));
         }
         byte[] keyBytes = new byte[8];
         // Key bytes are big-endian: byte 0 is bits 63..56, and byte i is taken by shifting left
         // i*8 and keeping the top 8 bits, so i = 1 yields bits 55..48.
         keyBytes[0] = (byte) (int) (mixedKey >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first 8 bytes of keyBytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64 is decoded first, then decrypted, then read as UTF-8. A wrong key or damaged
         // data surfaces as the declared BadPaddingException or IllegalBlockSizeException.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   @Override
   public void onPacketReceive(PacketReceiveEvent event) {
      WrapperPlayClientPluginMessage message = new WrapperPlayClientPluginMessage(event);
      // The expected channel name is resolved on each packet. After the first call it comes from
      // a's cache.
      if (message.getChannelName().equals(resolveString(channelIndex, channelKey ^ keyMask))) {
         Player player = (Player)event.getPlayer();
         // Packets without an associated Player fall through untouched and are not cancelled.
         if (player != null) {
            // The expression is always true, so matching packets are cancelled and only the
            // processor below sees them.
            event.setCancelled(!"9".equals("0"));
            // The payload is paired with the registry entry for this player before processing.
            this.context.plugin.getMessageProcessor().process(this.context.plugin.getPlayerRegistry().get(player), message.getData());
         }
      }
   }

   public PluginMessageHandler(PluginComponents context) {
      this.context = context;
   }

   // Bootstrap that links a call site to the string decryption method
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The method is found by a name and descriptor built from encoded data, and asType adapts
         // it to the requested type. The name and type parameters appear only in the error
         // message.
         return new MutableCallSite(lookup.findStatic(PluginMessageHandler.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0147\u0169\u016b\u014b\u016f\u018e\u0186\u019c\u0188\u0157\u0195\u018b\u0199\u0193\u015c\u0181\u01a3\u01a2\u019a\u01a0\u019a\u016f",
               (byte) 80, 65), PluginMessageHandler.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("\u0182\u018f\u018e\u0151\u0191\u018d\u0188\u0191\u019c\u018b\u0158\u0196\u019a\u0193\u0196\u019c\u015e\u04f9\u04d7\u04cd\u04dc\u04f0\u04fa\u04f3\u04ef\u04fe\u04fb\u04fc\u04f5\u04ed\u04ee\u0178",
               (byte) 80, 65) + name + StringDecoder7.C("\u04df", (byte) 80, 67)
               + type.toString(), e);
      }
   }

   private static void loadEncryptedStrings() {
      try {
         // The table key is XORed with the same constant as in a, so a call to a with key k
         // reproduces this key when k equals tableKey.
         tableKey = -4368869105466186276L;
         long key = tableKey ^ 0xebbdfcc136fe2c85L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (43 + 25), (byte) (29 + 40),
               (byte) (17 + 66), (byte) (18 + 29), (byte) (8 + 59), 66, (byte) (65 + 2), (byte) (22 + 25),
               (byte) (37 + 43), (byte) (44 + 31), (byte) (18 + 49), (byte) (65 + 18), (byte) (37 + 16),
               (byte) (78 + 2), (byte) (58 + 39), (byte) (39 + 61), (byte) (34 + 66), (byte) (70 + 35),
               (byte) (19 + 91), 103}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (60 + 8), 69, 83},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         // The cipher is set up with the same mode, key layout and IV length as in a.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count at 1 the loop runs once, with i = 0, so the case 0 branch fills the single
         // slot.
         int count = 1;
         for (int i = 0; i < count; i++) {
            switch (i) {
               case 0:
                  // Stores the StringDecoder7.C result as the Base64 ciphertext that a later
                  // decrypts.
                  encryptedStrings[0] = StringDecoder7.C("\u0542\u0519\u0526\u054b\u053e\u0542\u0544\u052b\u0550\u050e\u0549\u0526\u0543\u0532\u055c\u0516\u055c\u0537\u055d\u0530\u0538\u0561\u0528\u0529",
                        (byte) 96, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("\u01ac\u0183\u0190\u01b5\u01a8\u01ac\u01ae\u0195\u01ba\u0178\u01b3\u018f\u01a2\u01a5\u01b8\u017f\u0181\u01aa\u01b7\u018a\u01c4\u01cb\u0192\u0193",
                        (byte) 96, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("\u0526\u052c\u0531\u0543\u054e\u050b\u0506\u0520\u050c\u0557\u0520\u0541\u0513\u0537\u0547\u0539\u0527\u0552\u051e\u0532\u0520\u052b\u0528\u0529",
                        (byte) 96, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("\u0539\u054d\u0510\u0540\u053b\u0540\u050a\u0534\u050d\u0542\u0549\u054d\u0533\u0558\u0544\u053e\u0519\u0550\u0519\u0549\u052f\u0551\u0528\u0529",
                        (byte) 96, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, is rethrown unchanged, and it surfaces as a failure of
         // class initialization.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Because of erasure the cast is not checked, so a checked Throwable escapes without a throws
    * clause. The return type lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Resolves a string through a lazily linked call site
   private static String resolveString(int index, long key) {
      // Cell 0 caches the linked call site for the whole class.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // The bootstrap is called with a lookup, a name, and the (int,long)String type that
            // site later checks.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
         } catch (LinkageError error) {
            // A linkage failure is cached, so every later call rethrows the same error through
            // get.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int,long)String signature. site has already checked that
         // the target type equals stringType.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Exceptions from decryption escape unchanged, including checked ones.
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the handle to bootstrap method c.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(PluginMessageHandler.class, "c", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            // Reflective exceptions are turned into the matching LinkageError before being cached.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Holds a single linkage result, a value or an error, and the shared cells those results are
    * published in.
    */
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(2);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // Only the first writer wins. A losing thread gets the winner's entry back, so all
         // callers share one result.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // Rethrows the cached error instead of returning a missing value.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // Runs the bootstrap with the lookup, name and type.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               MethodHandle target = ((CallSite)made).getTarget();
               // arguments[2] is the requested MethodType. A mismatch is rejected here so that
               // invokeExact cannot fail later.
               if (!target.type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            // Checked exceptions and runtime exceptions from bootstrapping are wrapped. Errors
            // pass through as they are.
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
         // A LinkageError cause is reused directly.
         if (thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
         } else {
            // IncompatibleClassChangeError is the default. The checks below replace it for the
            // three recognised exception classes.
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

            // Keeps the underlying cause, or the reflective exception itself when it has none.
            error.initCause(null == thrown.getCause() ? thrown : thrown.getCause());
         }

         return (LinkageError)error;
      }

      /**
       * Uses the same erasure rethrow as sneakyThrow, so callers can write throw on the result.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
