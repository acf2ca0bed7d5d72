/*
 * Cancels incoming tab-complete packets from players whose names AccountManager does not report as
 * authenticated. It does this as a ProtocolLib packet listener. The static initializer runs first:
 * it fills a constants table, derives counts and slots from it, allocates the string tables and
 * then sets up a DES cipher that writes the encrypted string table. The constructor registers for
 * the single packet type built from those statics, and onStop unregisters the listener. When
 * reading the packet fails, the log message comes from a lazily linked MutableCallSite; the call
 * site, or the linkage error that stopped it, is cached in a two-slot atomic array.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.FieldAccessException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class TabCompleteFilter2 extends PacketAdapter implements ModuleLifecycle {

   /**
    * Index of the tab-complete entry in the array built by createTypes; Integer.reverse(0) makes
    * it 0.
    */
   private static int tabCompleteSlot;
   private static int encryptedStringCount;
   private static long logKey;
   private static int packetTypeCount;
   private static String[] encryptedStrings;
   /**
    * Sized by decryptedCacheSize, which is Integer.reverse(Integer.MIN_VALUE), so it holds one
    * entry.
    */
   private static String[] decryptedCache;
   private static int decryptedCacheSize;
   private static long seed;
   /**
    * Any non-zero value makes onPacketReceiving cancel the event for unauthenticated players.
    */
   private static int cancelFlag;
   private static int[] constants;
   private static int logIndex;

   static {
      // Must run before the lines below, since each of them indexes into constants and would fail
      // on a null array.
      initConstants();
      // Reversing the bits of Integer.MIN_VALUE moves its lone high bit to bit 0, giving 1, so
      // createTypes allocates exactly one slot.
      packetTypeCount = Integer.reverse(Integer.MIN_VALUE);
      tabCompleteSlot = Integer.reverse(constants[0]);
      // A 32-bit rotate of constants[1]: 158 masks to a right shift of 30 and -158 masks to a left
      // shift of 2, so 0x40000000 becomes 1 before the AND with constants[3].
      cancelFlag = (constants[1] >>> constants[2] | constants[1] << -constants[2]) & constants[3];
      logIndex = Integer.reverse(constants[0]);
      logKey = Long.reverse(-5396099108808503333L);
      decryptedCacheSize = Integer.reverse(Integer.MIN_VALUE);
      encryptedStringCount = constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[3]) + constants[6];
      decryptedCache = new String[decryptedCacheSize];
      // Both tables must exist before initCipher, because initCipher writes into encryptedStrings.
      encryptedStrings = new String[encryptedStringCount];

      try {
         // Any checked crypto failure is rethrown as ExceptionInInitializerError, so the class
         // fails to load rather than running without its table.
         initCipher();
      } catch (InvalidAlgorithmParameterException | InvalidKeyException | NoSuchAlgorithmException
            | InvalidKeySpecException | NoSuchPaddingException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   public void onPacketReceiving(PacketEvent event) {
      // Another listener may already have cancelled the packet, and then there is nothing left to
      // decide.
      if(event.isCancelled()) {
         return;
      }
      Player player = event.getPlayer();
      if(player == null) {
         return;
      }
      try {
         // players that are not authenticated may not use tab completion
         if(!AccountManager.isAuthenticated(player.getName())) {
            // Only unauthenticated players are affected; for everyone else the packet is left
            // untouched.
            event.setCancelled(cancelFlag != 0);
         }
      } catch (FieldAccessException ex) {
         // logIndex is 0 and logKey is a fixed reversed long; siteCall turns this pair into the
         // message text before the exception is logged.
         LoginLogger.logException(siteCall(logIndex, logKey), ex);
         return;
      }

      if((88 + 18 - 53 + 102 ^ 94 + 59 - 117 + 123) <= -StringDecoder7.E("\u0525", (byte) 73, 69).length()) {
         return;
      }
   }

   // sets up a DES cipher from the seed and fills the encrypted string table
   private static void initCipher() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      seed = -2597638677208450884L;
      // The key material is seed XORed with a fixed mask; its eight bytes become the DES key, most
      // significant byte first.
      long result = seed ^ 0x1c69232cc4ecc3a4L;
      Cipher cipher = Cipher.getInstance(StringDecoder7.E("\u0535\u0537\u0546\u0523\u0538\u0538\u053a\u0527\u0549\u0545\u053e\u054f\u0532\u054e\u0560\u0564\u0565\u056b\u0571\u056b", (byte) 53, 69));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u012d\u012f\u013e", (byte) 53, 65));
      byte[] encodedKey = new byte[8];
      // Byte 0 is the top byte of result, which is shifted down by 56 bits.
      encodedKey[0] = (byte)((int)(result >>> 56));

      for(int keyIndex = constants[6]; keyIndex < 8; ++keyIndex) {
         // For index k, shifting left by 8*k and then right by 56 isolates the k-th byte counted
         // from the top, so the array matches a big-endian encoding of result.
         encodedKey[keyIndex] = (byte)((int)(result << keyIndex * 8 >>> 56));
         if(StringDecoder7.C("\u0474\u0475", (byte) 53, 67).length() == (0x6d ^ 0x69)) {
            return;
         }
      }

      // constants[9] supplies the Cipher operation mode, and DESKeySpec reads the first eight
      // bytes of encodedKey.
      cipher.init(constants[9], keyFactory.generateSecret(new DESKeySpec(encodedKey)), new IvParameterSpec(new byte[8]));
      // The loop count comes from constants[6], which also sets where the key-byte loop starts.
      int stepCount = constants[6];

      // Every case writes encryptedStrings[0], so the value left there is the one from the highest
      // step that ran; step 3 and steps past 4 write nothing.
      for(int step = 0; step < stepCount; ++step) {
         switch (step) {
            case 0:
               encryptedStrings[0] = StringDecoder7.B("\u0131\u011d\u0120\u0154\u0157\u0126\u0164\u0138\u014a\u0153\u014c\u016b\u016e\u0139\u014c\u0131\u0149\u0172\u0165\u0143\u0171\u0143\u0157\u0152\u0147\u0146\u0158\u0149\u0152\u0151\u0140\u015d", (byte) 53, 66);
               if(((0x7d ^ 0x71 ^ (0xfc ^ 0xb4)) & (StringDecoder7.A("\u0109\u010a\u010b", (byte) 53, 65).length() ^ (0x67 ^ 0x20) ^ -StringDecoder7.D("\u0474", (byte) 53, 68).length())) != 0) {
                  return;
               }
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.A("\u0131\u011d\u0120\u0154\u0157\u0126\u0164\u0138\u014a\u0153\u014c\u016b\u016e\u0139\u014c\u0131\u0149\u0172\u0165\u0143\u0171\u0149\u0158\u0158\u0177\u0138\u013a\u0170\u0174\u015b\u015f\u0169\u017b\u0157\u017b\u0164\u013f\u0184\u017c\u0165\u0176\u015c\u016c\u0151", (byte) 53, 65);
               if(StringDecoder7.B("\u0109", (byte) 53, 66).length() != StringDecoder7.A("\u0109", (byte) 53, 65).length()) {
                  return;
               }
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.E("\u0537\u0545\u0568\u0538\u054e\u0528\u052e\u055b\u053c\u0560\u053d\u0533\u052e\u0556\u056d\u0563\u0578\u0572\u0576\u054b\u0558\u0531\u0554\u055f\u053b\u0535\u0542\u0560\u0556\u055d\u0569\u057d", (byte) 53, 69);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.B("\u0143\u014e\u0159\u015b\u0139\u0162\u013f\u0126\u0129\u0166\u0123\u0161\u0156\u016e\u013a\u0128\u0173\u014a\u016c\u0162\u0140\u0132\u0133\u0138\u016f\u0134\u0164\u0159\u0176\u0135\u013f\u0133", (byte) 53, 66);
               break;
            default:
               break;
         }
         if((0x2a ^ 7 ^ (0x68 ^ 0x41)) < ((115 + 92 - 73 + 100 ^ 25 + 66 - 20 + 112) & (StringDecoder7.D("\u0474\u0475\u0476", (byte) 53, 68).length() ^ (0xed ^ 0xb3) ^ -StringDecoder7.E("\u0511", (byte) 53, 69).length()))) {
            return;
         }
      }

   }

   private static void initConstants() {
      // Ten slots; constants 3, 6 and 9 come from the lengths of decoded strings, so their values
      // depend on StringDecoder7.
      constants = new int[10];
      constants[0] = 0;
      constants[1] = 0x40000000;
      constants[2] = 158;
      constants[3] = -StringDecoder7.F("\u0533", (byte) 87, 70).length();
      constants[4] = 512;
      constants[5] = 169;
      constants[6] = StringDecoder7.D("\u04da", (byte) 87, 68).length();
      constants[7] = 8;
      constants[8] = 56;
      constants[9] = StringDecoder7.E("\u0533\u0534", (byte) 87, 69).length();
   }

   // bootstrap for the dynamic call site used by siteCall
   private static Object _1623505506(MethodHandles.Lookup lookup, String dynmeth, MethodType type) {
      try {
         // Looks up a static method on TabCompleteGuard, then uses asType to adapt its handle to
         // the type the caller asked for, and wraps it in a MutableCallSite.
         return new MutableCallSite(lookup.findStatic(TabCompleteGuard.class, StringDecoder7.C("\u04dc\u04de\u04e2\u04e1\u04e2\u04e7\u04ea\u04e6\u04e3\u04e4", (byte) 82, 67), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0536\u0558\u055a\u053a\u055e\u057d\u0575\u058b\u0577\u0546\u0584\u057a\u0588\u0582\u054b\u0570\u0592\u0591\u0589\u058f\u0589\u055e", (byte) 82, 70), TabCompleteGuard.class.getClassLoader())).asType(type));
      } catch (Exception ex) {
         // Any lookup or type failure becomes a RuntimeException whose message contains the
         // requested name and type, with the original exception kept as the cause.
         throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.A("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04e5\u04ec\u04e9\u04f1\u04f6\u04d4\u04fe\u0503\u04fa\u04f7\u0502\u04df\u04fc\u04fb\u04fa\u017d", (byte) 82, 65)).append(dynmeth).append(StringDecoder7.A("\u015d", (byte) 82, 65)).append(type.toString())), ex);
      }
   }

   public TabCompleteFilter2(nLogin plugin) {
      // The packet types come from static fields, so this relies on the static initializer having
      // finished, which the JVM guarantees before any constructor runs.
      super(plugin.getPlugin(), ListenerPriority.NORMAL, createTypes());
   }

   private static PacketType[] createTypes() {
      PacketType[] types = new PacketType[packetTypeCount];
      // With packetTypeCount 1 and tabCompleteSlot 0, the result is a one-element array holding
      // only TAB_COMPLETE.
      types[tabCompleteSlot] = PacketType.Play.Client.TAB_COMPLETE;
      return types;
   }

   @Override
   public void onStop() {
      // Removing this listener from the manager ends packet filtering when the module stops.
      ProtocolLibrary.getProtocolManager().removePacketListener(this);
   }

   // resolves the log message through a lazily linked call site
   private static String siteCall(int index, long key) {
      // Cell 0 caches the linked call site, so linking happens only on the first call that finds
      // the cell empty.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if(linked == null) {
         try {
            // The site is linked with the name "-1212065027" and the type (int, long) String; site
            // checks that the target has exactly that type.
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1212065027", siteType()), null);
         } catch (LinkageError error) {
            // The LinkageError is stored, so every later call rethrows the same error instead of
            // trying to link again.
            linked = CallSiteLinker.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs an exact signature match, which here means an int and a long argument
         // and a String result; widening either argument would throw WrongMethodTypeException.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows the original throwable unchanged, including checked exceptions, without
         // wrapping it.
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if(linked == null) {
         try {
            // Looks up the static method named "_1623505506" on TabCompleteGuard with the (Lookup,
            // String, MethodType) Object bootstrap signature.
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(TabCompleteGuard.class, "_1623505506", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective exceptions are converted to the matching LinkageError before they are
            // cached.
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int index, Object value, LinkageError error) {
         // compareAndSet lets only the first writer fill a cell; a thread that loses the race gets
         // the winner's entry from the following get.
         cells.compareAndSet(index, null, new CallSiteLinker(value, error));
         return cells.get(index);
      }

      Object get() {
         if(this.error != null) {
            // A cached failure is rethrown on every access.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object throwable = bootstrap.invokeWithArguments(args);
            if(!(throwable instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               MethodHandle target = ((CallSite)throwable).getTarget();
               // args[2] is the MethodType requested at link time, and a target with any other
               // type is rejected.
               if(target.type().equals(args[2])) {
                  return (CallSite)throwable;
               } else {
                  throw new WrongMethodTypeException();
               }
            }
         } catch (Error error) {
            // Errors pass through unchanged; any other throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // Accepts only bootstraps with at least two parameters whose first parameter is a
            // Lookup.
            if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object throwable = bootstrap.invokeWithArguments(args);
               // identity on the class in args[2] casts the bootstrap result to that class, or
               // converts it for a primitive class.
               return MethodHandles.identity((Class<?>)args[2]).invoke(throwable);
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
         // A LinkageError cause is returned as it is rather than being wrapped again.
         if(exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(exception.getMessage());
            if(exception instanceof IllegalAccessException) {
               error = new IllegalAccessError(exception.getMessage());
            }

            // The checks run in order and each match replaces the earlier choice, so the error
            // type follows the exception's own class.
            if(exception instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(exception.getMessage());
            }

            if(exception instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(exception.getMessage());
            }

            ((LinkageError)error).initCause(exception.getCause() == null?exception:exception.getCause());
            return (LinkageError)error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
         // The unchecked cast to T is erased, so any throwable escapes without being wrapped; the
         // RuntimeException return type lets callers write throw pass(x), though the method never
         // returns normally.
         throw (T)exception;
      }
   }
}
