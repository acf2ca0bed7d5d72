/*
 * Runs one asynchronous ProtocolLib packet-event handler for a player, then hands the packet back
 * to ProtocolLib's asynchronous manager with a cancel flag chosen by how the handling ended.
 * Subclasses supply process(). run() calls it, and on failure it calls
 * LoginPacketUtil.kickWithMessage and ErrorLogger.error with texts built around the prefix. Those
 * texts come from Base64, DES-encrypted strings: the static initializer loads them, and "a"
 * decrypts each index once and caches it. Each decodeSiteN reaches "a" through a method handle
 * that is linked lazily and kept in CallSiteLinkage cells.
 */
package com.prisarel.login;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketEvent;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Subclasses put their work in process() and hand the task to an executor as a Runnable; the
 * fields are fixed at construction, so process() sees one event, player and address.
 */
public abstract class AsyncPacketTask implements Runnable {
   /**
    * Holds the seed that initEncryptedStrings XORs with a constant to build its DES key.
    */
   private static long keySeed;
   protected final Channel channel;
   private static int kickEndIndex;
   private static long noAddressEndKeyMask;
   /**
    * Inserted between fixed message parts in both the kick text and the log text, so failures can
    * be traced to the concrete task type.
    */
   private final String prefix;
   private static int kickEndIndexMask;
   private static int noAddressStartIndex = Integer.reverse(0);
   private static int logMiddleIndex;
   /**
    * Cancelled and signalled exactly once by run() on every exit path; subclasses should not
    * signal it themselves.
    */
   protected final PacketEvent packetEvent;
   private static int logEndIndex;
   private static long noAddressEndKey;
   /**
    * Cache of decrypted texts, indexed like encryptedStrings; a null slot means that index has not
    * been decrypted yet.
    */
   private static String[] decodedStrings;
   protected final BitMaskConstants2 handler;
   private static int encryptedStringCount;
   private static long kickEndKey;
   private static long noAddressStartKeyMask;
   private static long logStartKey;
   private static long noAddressStartKey = Long.reverse(-3724330709012597228L);
   private static int kickStartIndex;
   protected final Player player;
   private static long logEndKeyMask;
   /**
    * Base64 ciphertexts, filled once by initEncryptedStrings and read by "a".
    */
   private static String[] encryptedStrings;
   private static int logStartIndex;
   private static int decodedStringCount;
   private static long kickStartKey;
   protected final InetSocketAddress address;
   /**
    * Read as a boolean: the packet ends up cancelled when this is non-zero. cancelAfterFailure and
    * cancelOnThrow work the same way for the other two exits of run().
    */
   private static int cancelAfterSuccess;
   private static int cancelAfterFailure;
   private static int cancelOnThrow;
   private static long logMiddleKey;
   private static long logStartKeyMask;
   private static long logEndKey;
   private static int noAddressEndIndex;
   private static long kickStartKeyMask;
   private static int logMiddleIndexMask;

   static {
      noAddressStartKeyMask = Long.reverse(-2017612633061982208L);
      noAddressEndIndex = (16777216 >>> 120 | 16777216 << ~120 + 1) & ~0;
      noAddressEndKey = Long.reverse(-3724330709012597228L);
      noAddressEndKeyMask = Long.reverse(-2017612633061982208L);
      cancelAfterSuccess = (16384 >>> 142 | 16384 << -142) & ~0;
      kickStartIndex = (2 >>> 0 | 2 << ~0 + 1) & ~0;
      kickStartKey = Long.reverse(-3724330709012597228L);
      kickStartKeyMask = Long.reverse(-2017612633061982208L);
      kickEndIndex = (12288 >>> 76 | 12288 << -76) & ~0;
      kickEndIndexMask = Integer.reverse(-1);
      kickEndKey = Long.reverse(2904967942476772884L);
      logStartIndex = Integer.reverse(536870912);
      logStartKey = Long.reverse(-3724330709012597228L);
      logStartKeyMask = Long.reverse(-2017612633061982208L);
      logMiddleIndex = Integer.reverse(-1610612736);
      logMiddleIndexMask = -1 >>> 1 | -1 << -1;
      logMiddleKey = Long.reverse(2904967942476772884L);
      logEndIndex = (6291456 >>> 52 | 6291456 << -52) & ~0;
      logEndKey = Long.reverse(-3724330709012597228L);
      logEndKeyMask = Long.reverse(-2017612633061982208L);
      cancelAfterFailure = Integer.reverse(Integer.MIN_VALUE);
      cancelOnThrow = Integer.reverse(Integer.MIN_VALUE);
      decodedStringCount = (1879048192 >>> 252 | 1879048192 << -252) & ~0;
      encryptedStringCount = Integer.reverse(-536870912);
      decodedStrings = new String[decodedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      // This must come after both arrays are allocated, because it writes into encryptedStrings.
      initEncryptedStrings();
   }

   // Bootstrap for the string call sites: links them to the static method "a" of this class.
   private static Object c(MethodHandles.Lookup lookup, String s, MethodType methodType) {
      try {
         // The handle to "a" is adapted with asType to the type the caller requested, so
         // invokeExact at the call site matches (int, long) -> String.
         return new MutableCallSite(lookup.findStatic(AsyncPacketTask.class, 
            new String(new byte[]{97}, StandardCharsets.UTF_8), 
            MethodType.fromMethodDescriptorString(
               StringDecoder7.A("", (byte)24, 65), 
               AsyncPacketTask.class.getClassLoader()
            )
         ).asType(methodType));
      } catch (Exception failure) {
         // The wrapped message includes the requested name and type, so a failed link shows which
         // call site broke.
         throw new RuntimeException(
            StringDecoder7.E("", (byte)24, 69)
               + s
               + StringDecoder7.B("", (byte)24, 66)
               + methodType.toString(),
            failure
         );
      }
   }

   /**
    * There are three exits: success, process() failing and being reported, or the reporting itself
    * throwing. Each one sets the cancel flag under the processing lock and then signals
    * transmission once.
    */
   @Override
   public void run() {
      afterFailure: {
         try {
            try {
               // Any Throwable from process() is caught here, including Errors, so a subclass
               // cannot skip the kick, the log or the signal.
               this.process();
            } catch (Throwable failure) {
               // Each message is built from the decrypted start text, the prefix and the end text.
               // Index/mask pairs are combined with & and key/mask pairs with ^ before the lookup.
               LoginPacketUtil.kickWithMessage(
                  this.player,
                  decodeSite0(kickStartIndex, kickStartKey ^ kickStartKeyMask) + this.prefix + decodeSite1(kickEndIndex & kickEndIndexMask, kickEndKey)
               );
               ErrorLogger.error(
                  decodeSite2(logStartIndex, logStartKey ^ logStartKeyMask)
                     + this.prefix
                     + decodeSite3(logMiddleIndex & logMiddleIndexMask, logMiddleKey)
                     + this.player.getName()
                     + decodeSite4(logEndIndex, logEndKey ^ logEndKeyMask),
                  failure
               );
               // Jumps past the success path to the failure block at the end of the method, so the
               // success flag is never applied after a failure.
               break afterFailure;
            }
         } catch (Throwable thrown) {
            // This is reached only if the kick or the log call threw. The packet is still released
            // before the Throwable is rethrown, so the asynchronous queue is not left waiting.
            synchronized (this.packetEvent.getAsyncMarker().getProcessingLock()) {
               this.packetEvent.setCancelled(cancelOnThrow != 0);
            }

            // signalPacketTransmission tells ProtocolLib that this listener is done with the async
            // event, so the packet can move on.
            ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(this.packetEvent);
            throw thrown;
         }

         // The cancel flag is changed while holding the marker's processing lock, because
         // ProtocolLib may touch the same event from its own threads.
         synchronized (this.packetEvent.getAsyncMarker().getProcessingLock()) {
            this.packetEvent.setCancelled(cancelAfterSuccess != 0);
         }

         ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(this.packetEvent);
         return;
      }

      // Only the labelled break reaches this block, after a failure has been reported.
      synchronized (this.packetEvent.getAsyncMarker().getProcessingLock()) {
         this.packetEvent.setCancelled(cancelAfterFailure != 0);
      }

      ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(this.packetEvent);
   }

   /**
    * This fills encryptedStrings from StringDecoder7 calls. Any exception, checked or not, is
    * rethrown unwrapped through rethrow and fails class initialization.
    */
   private static void initEncryptedStrings() {
      try {
         // The DES key is keySeed XOR a fixed 64-bit constant, and it is split into 8 bytes below.
         keySeed = 2913157070584875571L;
         long desKey = keySeed ^ 0x5a8022ee6b1b3229L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
         // The most significant byte goes first; the loop then takes the rest in big-endian order.
         keyBytes[0] = (byte)((int)(desKey >>> 56));

         for (int i = 1; i < 8; i++) {
            int position = i;
            int byteWidth = 8;
            // Shifting left by 8*i drops the higher bytes, and >>>56 keeps the next one. For
            // example, i=1 gives bits 55..48 of the key.
            keyBytes[position] = (byte)((int)(desKey << byteWidth * i >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is 8 zero bytes, which matches the DES block
         // size.
         cipher.init(2, secretKey, new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
         int rounds = 1;

         // Each round writes its own set of ciphertexts into the shared array by index. The slots
         // written here (0..6) must fit within encryptedStringCount.
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)36, 67);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)36, 66);
                  encryptedStrings[2] = StringDecoder7.E("", (byte)36, 69);
                  encryptedStrings[3] = StringDecoder7.F("", (byte)36, 70);
                  encryptedStrings[4] = StringDecoder7.D("", (byte)36, 68);
                  encryptedStrings[5] = StringDecoder7.F("", (byte)36, 70);
                  encryptedStrings[6] = StringDecoder7.C("", (byte)36, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)36, 70);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)36, 68);
                  encryptedStrings[2] = StringDecoder7.D("", (byte)36, 68);
                  encryptedStrings[3] = StringDecoder7.C("", (byte)36, 67);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)36, 67);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)36, 69);
                  encryptedStrings[6] = StringDecoder7.E("", (byte)36, 69);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)36, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)36, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets a checked exception leave the static initializer without wrapping; the
         // throw keyword just satisfies the compiler.
         throw rethrow(thrown);
      }
   }

   /**
    * Reads the player from the event and the address from the player. It fails fast when there is
    * no address, so subclasses can rely on address being non-null.
    */
   public AsyncPacketTask(String prefix, BitMaskConstants2 handler, PacketEvent packetEvent, Channel channel) {
      this.prefix = prefix;
      this.handler = handler;
      this.packetEvent = packetEvent;
      this.channel = channel;
      this.player = this.packetEvent.getPlayer();
      InetSocketAddress playerAddress = this.player.getAddress();
      // The exception text puts the player between two decrypted fragments.
      if (playerAddress == null) {
         throw new IllegalStateException(decodeSite5(noAddressStartIndex, noAddressStartKey ^ noAddressStartKeyMask) + this.player + decodeSite6(noAddressEndIndex, noAddressEndKey ^ noAddressEndKeyMask));
      } else {
         this.address = playerAddress;
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The per-call key is the caller's key XOR 0x27 XOR the same constant used in
      // initEncryptedStrings, so each call site passes a key already combined with its mask.
      long desKey = key ^ 0x27L ^ 0x5a8022ee6b1b3229L;
      // Decryption runs only on the first request for an index; later calls return the cached
      // String.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception failure) {
            throw new RuntimeException(StringDecoder7.F("", (byte)108, 70));
         }

         byte[] keyBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
         // Builds the DES key big-endian, the same way as initEncryptedStrings: byte 0 is bits
         // 63..56.
         keyBytes[0] = (byte)((int)(desKey >>> 56));

         for (int i = 1; i < 8; i++) {
            int position = i;
            int byteWidth = 8;
            keyBytes[position] = (byte)((int)(desKey << byteWidth * i >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         cipher.init(2, secretKey, new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
         // The slot is Base64-decoded, decrypted in one doFinal, and read as UTF-8. A bad key or
         // padding throws here and leaves the slot null.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      // The index must be below decodedStringCount, or this throws ArrayIndexOutOfBoundsException.
      return decodedStrings[index];
   }

   /**
    * Takes the player and address as given. Unlike the other constructor, it does not check the
    * address for null.
    */
   public AsyncPacketTask(String prefix, BitMaskConstants2 handler, PacketEvent packetEvent, Channel channel, Player player, InetSocketAddress address) {
      this.prefix = prefix;
      this.handler = handler;
      this.packetEvent = packetEvent;
      this.channel = channel;
      this.player = player;
      this.address = address;
   }

   /**
    * Runs on the worker thread that calls run(). Anything it throws leads to a kick, a log entry
    * and the failure cancel flag.
    */
   protected abstract void process();

   /**
    * Relies on generic erasure: the cast to T is unchecked, so the original Throwable is thrown
    * as-is even when it is checked.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Each decodeSiteN uses its own cell, which links the target once and reuses it. Cell 1 is kept
    * for the shared bootstrap handle.
    */
   private static String decodeSite0(int site, long callerHash) {
      // An empty cell means this site has not been linked yet; a racing thread may link it too,
      // but keep keeps only the first result.
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
            linked = CallSiteLinkage.keep(0, target, null);
         } catch (LinkageError error) {
            // A linking error is stored in place of a target, so every later call throws the same
            // error instead of trying to link again.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the static types to be exactly (int, long) -> String, which is why
         // the result is cast to String and the arguments are not boxed.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(site, callerHash);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Looks up a static method of this class with bootstrapType and caches either the handle or the
    * failure in cell 1, so the lookup runs at most once per stored result.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            MethodHandle target = MethodHandles.lookup()
               .findStatic(AsyncPacketTask.class, "", bootstrapType());
            linked = CallSiteLinkage.keep(1, target, null);
         } catch (ReflectiveOperationException cause) {
            // A reflective failure is turned into the matching LinkageError, so it can be cached
            // and rethrown unchecked.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(cause));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * (Lookup, String, MethodType) -> Object, which is the shape of c.
    */
   private static MethodType bootstrapType() {
      Class[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameterTypes);
   }

   /**
    * Every decodeSiteN invokes its target with this exact type.
    */
   private static MethodType decodeSiteType() {
      Class[] parameterTypes = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameterTypes);
   }

   /**
    * Same as decodeSite0, with cell 2.
    */
   private static String decodeSite1(int site, long callerHash) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
            linked = CallSiteLinkage.keep(2, target, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(site, callerHash);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite2(int site, long callerHash) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
            linked = CallSiteLinkage.keep(3, target, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(site, callerHash);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite3(int site, long callerHash) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
            linked = CallSiteLinkage.keep(4, target, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(site, callerHash);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite4(int site, long callerHash) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
            linked = CallSiteLinkage.keep(5, target, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(site, callerHash);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite5(int site, long callerHash) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
            linked = CallSiteLinkage.keep(6, target, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(site, callerHash);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite6(int site, long callerHash) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
            linked = CallSiteLinkage.keep(7, target, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(site, callerHash);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds one linked value, or the LinkageError from linking it, per call-site index. The shared
    * cells array makes linking lazy and lets threads publish results with compare-and-set.
    */
   private static final class CallSiteLinkage {
      /**
       * Index 0 and indexes 2..7 belong to decodeSite0..6, and index 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray cells = new AtomicReferenceArray(8);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet stores only if the slot is still null. Reading the slot back returns
       * whichever result won, so every thread sees the same linkage.
       */
      static CallSiteLinkage keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return (CallSiteLinkage)cells.get(index);
      }

      /**
       * A cached error is thrown again on each access, so a failed link fails every call, not just
       * the first.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * args are (lookup, name, type). The bootstrap result must be a CallSite whose target type
       * equals args[2] exactly.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object value = bootstrap.invokeWithArguments(args);
            if (!(value instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)value).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return value;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable cause) {
            // Errors pass through unchanged; any other Throwable is wrapped as
            // BootstrapMethodError, so callers only need to handle LinkageError.
            throw new BootstrapMethodError(cause);
         }
      }

      /**
       * This needs a bootstrap with a Lookup first parameter and at least two parameters. args[2]
       * is taken as the result Class, and passing the result through identity(type) checks it
       * against that class.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2
               || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               Class type = (Class)args[2];
               return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable cause) {
            throw new BootstrapMethodError(cause);
         }
      }

      /**
       * Turns a reflective exception into an unchecked LinkageError of the matching kind. A
       * LinkageError already wrapped inside it is returned as-is.
       */
      static LinkageError failure(ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               error = new IllegalAccessError(cause.getMessage());
            }

            // The exception types tested here are distinct classes, so at most one of these
            // replacements applies. Any other case stays an IncompatibleClassChangeError.
            if (cause instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(cause.getMessage());
            }

            // The cause becomes the inner cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
         }
      }

      /**
       * Same unchecked throw as rethrow: declaring a RuntimeException return lets callers write
       * throw pass(x) in catch blocks.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T)throwable;
      }
   }
}
