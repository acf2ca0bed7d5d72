/*
 * Records the protocol version, a cleaned server address and the channel's network manager handler
 * for each incoming client handshake. They are stored as a HandshakeData attribute on the Netty
 * channel, and packets that fail to parse as a handshake are skipped. When no network manager is
 * found, the error text comes from a lazily linked call site: buildMessage links it once through
 * constantBootstrap and the bootstrap c, then invokes it with an index and a seed. a() turns such
 * an index and seed into text by DES-decrypting an entry of encodedStrings and caching the result.
 * The static initializer must size both arrays before initEncodedStrings fills encodedStrings, and
 * CallSiteLinkage keeps each linked handle or linkage failure so later calls reuse it.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.exception.InvalidHandshakeException;
import com.prisarel.login.lib.packetevents.api.wrapper.handshaking.client.WrapperHandshakingClientHandshake;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;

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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HandshakeListener implements PacketListener {
   /**
    * Character searched for in cleanServerAddress; the address is cut at its first occurrence.
    */
   private static int terminatorChar;
   private static int dotChar;
   /**
    * Compared against indexOf's result: a position greater than this counts as found.
    */
   private static int notFoundIndex;
   private static int startIndex;
   private static int lastCharOffset;
   private static int trimStart;
   private static int trimEndLength;
   private static int siteIndex;
   /**
    * Seed passed with siteIndex to the string call site when building the missing-network-manager
    * message.
    */
   private static long linkSeed;
   private static int cacheSize;
   private static int encodedStringCount;
   /**
    * Lazily filled cache of decrypted text, one slot per index and sized by cacheSize; a null slot
    * means the entry has not been decrypted yet.
    */
   private static String[] decodedStrings;
   /**
    * Base64 ciphertext read by a() and filled by initEncodedStrings.
    */
   private static String[] encodedStrings;
   /**
    * Set in initEncodedStrings, where it is XORed with a fixed mask to form the DES key bytes.
    */
   private static long desKeySeed;

   static {
      // The constants are built from shifts, rotations and Integer.reverse at class load.
      // cacheSize and encodedStringCount must be set before the arrays below are allocated with
      // them.
      terminatorChar = 0 >>> 229 | 0 << ~229 + 1;
      notFoundIndex = -1 >>> 101 | -1 << ~101 + 1;
      startIndex = 0 >>> 82 | 0 << ~82 + 1;
      dotChar = Integer.reverse(1946157056);
      lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
      trimStart = Integer.reverse(0);
      trimEndLength = (8 >>> 131 | 8 << ~131 + 1) & ~0;
      siteIndex = Integer.reverse(0);
      linkSeed = Long.reverse(8533592385870762370L);
      cacheSize = (2 >>> 97 | 2 << -97) & ~0;
      encodedStringCount = Integer.reverse(Integer.MIN_VALUE);
      decodedStrings = new String[cacheSize];
      encodedStrings = new String[encodedStringCount];
      // Must run after encodedStrings is allocated, because it writes into that array.
      initEncodedStrings();
   }

   private static void initEncodedStrings() {
      try {
         desKeySeed = 4722151236992153206L;
         long seed = desKeySeed ^ 0xd180a334ee97ed3cL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(30 + 38), (byte)(27 + 42), (byte)(29 + 54), (byte)(6 + 41), (byte)(11 + 56), (byte)(10 + 56), (byte)(37 + 30), (byte)(37 + 10), (byte)(20 + 60), (byte)(45 + 30), (byte)(41 + 26), (byte)(48 + 35), (byte)(11 + 42), (byte)(46 + 34), (byte)(81 + 16), (byte)(92 + 8), (byte)(23 + 77), (byte)(30 + 75), 110, 103}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(14 + 54), (byte)(67 + 2), 83}, StandardCharsets.UTF_8));
         // Key bytes are the seed's bytes in big-endian order: byte i is (seed << 8i) >>> 56. For
         // example, seed 0x0102030405060708 yields bytes 01 through 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(seed >>> 56);

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(seed << 8 * i >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int caseCount = 1;

         for(int caseIndex = 0; caseIndex < caseCount; ++caseIndex) {
            switch (caseIndex) {
               case 0:
                  encodedStrings[0] = StringDecoder7.B("\u01e4\u01a1\u01e2\u01e4\u01b4\u01b9\u01e6\u01bf\u01c3\u01e2\u01db\u01e6\u01f3\u01aa\u01c4\u01de\u01ac\u01f6\u01b0\u01d9\u01e2\u01c7\u01eb\u01e8\u01ef\u01da\u01ea\u01b7\u01f9\u01bb\u01f2\u0205\u01e2\u01fb\u01e8\u01de\u020b\u01c9\u01d9\u01c4\u0208\u0210\u01ec\u01eb\u01ef\u0204\u01fe\u01f2\u01d3\u01d3\u01e9\u01d5\u021a\u01e3\u01e0\u01e1", (byte)119, 66);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("\u01e4\u01a1\u01e2\u01e4\u01b4\u01b9\u01e6\u01bf\u01c3\u01e2\u01db\u01e6\u01f3\u01aa\u01c4\u01de\u01ac\u01f6\u01b0\u01d9\u01e2\u01c7\u01eb\u01e8\u01ef\u01da\u01ea\u01b7\u01f9\u01bb\u01f2\u0205\u01e2\u01fb\u01e8\u01de\u020b\u01c9\u01d9\u01c4\u0208\u0210\u01ec\u020f\u0208\u01f3\u01ff\u0200\u01f1\u01ea\u0200\u0201\u01e7\u01e3\u01e0\u01e1", (byte)119, 65);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E("\u059b\u059b\u0564\u059b\u0590\u059f\u057d\u0586\u05a8\u0594\u058d\u0588\u05b9\u05a3\u058c\u058a\u0575\u0593\u05af\u05a8\u0578\u0589\u0586\u0587", (byte)119, 69);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.C("\u0586\u0592\u054b\u0592\u0598\u0566\u0572\u058f\u0589\u0554\u058b\u0562", (byte)119, 67);
                  break;
               default:
                  break;
            }
         }

      } catch (Throwable thrown) {
         // rethrow passes the original throwable on unwrapped, whether it is checked or not.
         throw rethrow(thrown);
      }
   }

   // Looked up by name from the call site bootstrap c
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Unlike initEncodedStrings, the key comes from the caller's seed with an extra XOR by 24
      // before the shared mask.
      long key = seed ^ 24L ^ 0xd180a334ee97ed3cL;
      // Only the first call for an index decrypts; later calls return the cached text whatever
      // seed they pass.
      if(decodedStrings[index] == null) {
         Cipher cipher2;
         SecretKeyFactory secretKeyFactory2;
         try {
            cipher2 = Cipher.getInstance(new String(new byte[]{68, (byte)(56 + 13), (byte)(33 + 50), (byte)(6 + 41), (byte)(59 + 8), (byte)(27 + 39), (byte)(29 + 38), (byte)(45 + 2), (byte)(35 + 45), (byte)(6 + 69), 67, (byte)(16 + 67), (byte)(12 + 41), (byte)(73 + 7), (byte)(92 + 5), (byte)(69 + 31), (byte)(88 + 12), (byte)(7 + 98), (byte)(92 + 18), (byte)(12 + 91)}, StandardCharsets.UTF_8));
            secretKeyFactory2 = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(49 + 19), 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A missing cipher or key factory aborts with a RuntimeException instead of a checked
            // exception.
            throw new RuntimeException(StringDecoder7.D("\u04ba\u04c7\u04c6\u0489\u04c9\u04c5\u04c0\u04c9\u04d4\u04c3\u0490\u04ce\u04d2\u04cb\u04ce\u04d4\u0496\u082b\u081d\u07fe\u0829\u0825\u082c\u082b\u0815\u0833\u0805\u081a\u0833", (byte)54, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         // Same big-endian key byte layout as in initEncodedStrings.
         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(key << 8 * i >>> 56);
         }

         cipher2.init(2, secretKeyFactory2.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // Base64-decodes the stored entry, decrypts it and keeps the UTF-8 result in the cache
         // slot.
         decodedStrings[index] = new String(cipher2.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   @Override
   public void onPacketReceive(PacketReceiveEvent event) {
      WrapperHandshakingClientHandshake packet;
      try {
         // The wrapper constructor reads the handshake from the event; if the packet is not a
         // valid handshake, handling ends with nothing stored.
         packet = new WrapperHandshakingClientHandshake(event);
      } catch (InvalidHandshakeException e) {
         return;
      }

      Channel channel = (Channel)event.getChannel();
      // findNetworkManager runs here, so a pipeline without a network manager throws out of this
      // handler and no attribute is set. A successful set replaces any earlier value under the
      // same key.
      channel.attr(HandshakeData.handshakeKey).set(new HandshakeData(packet.getProtocolVersion(), cleanServerAddress(packet.getServerAddress()), findNetworkManager(channel)));
   }

   private static Object findNetworkManager(Channel channel) {
      // Pipeline iteration yields name-to-handler entries in pipeline order. The first handler
      // whose class is NETWORK_MANAGER_CLASS or a subclass of it wins.
      Iterator iterator = channel.pipeline().iterator();

      Map.Entry entry;
      do {
         if(!iterator.hasNext()) {
            // Reached only when the pipeline is exhausted; the message text comes from the linked
            // string call site, with the channel appended.
            throw new IllegalArgumentException(buildMessage(siteIndex, linkSeed) + channel);
         }

         entry = (Map.Entry)iterator.next();
      } while(!SpigotReflectionUtil.NETWORK_MANAGER_CLASS.isAssignableFrom(((ChannelHandler)entry.getValue()).getClass()));

      return entry.getValue();
   }

   // Cuts the address at the first NUL character and drops a trailing dot
   private static String cleanServerAddress(String serverAddress) {
      int pos = serverAddress.indexOf(terminatorChar);
      if(pos > notFoundIndex) {
         serverAddress = serverAddress.substring(startIndex, pos);
      }

      // The isEmpty check keeps charAt off an empty string when the first cut left nothing.
      if(!serverAddress.isEmpty() && serverAddress.charAt(serverAddress.length() - lastCharOffset) == dotChar) {
         serverAddress = serverAddress.substring(trimStart, serverAddress.length() - trimEndLength);
      }

      return serverAddress;
   }

   // Bootstrap for the string lookup call site, looked up by name
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Resolves the target by name and descriptor through this class's own loader, then adapts
         // it to the requested type with asType, so the type check in CallSiteLinkage.site passes.
         // Any lookup failure becomes a RuntimeException carrying the name and type.
         return new MutableCallSite(lookup.findStatic(HandshakeListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0553\u0575\u0577\u0557\u057b\u059a\u0592\u05a8\u0594\u0563\u05a1\u0597\u05a5\u059f\u0568\u058d\u05af\u05ae\u05a6\u05ac\u05a6\u057b", (byte)111, 70), HandshakeListener.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08d6\u08c8\u08a9\u08d4\u08d0\u08d7\u08d6\u08c0\u08de\u08b0\u08c5\u08de\u0559", (byte)111, 67) + name + StringDecoder7.B("\u0197", (byte)111, 66) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable target) throws T {
      // T is erased, so the cast does nothing at runtime and target is thrown as is, checked or
      // not. The RuntimeException return type only lets callers write throw rethrow(...).
      throw (T)target;
   }

   private static String buildMessage(int index, long seed) {
      // Cell 0 holds the linked call site and the first caller links it. A LinkageError during
      // linking is stored, so every later call rethrows that same error from get().
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(constantBootstrap(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) to String type, which siteType requests and
         // site() verifies. Any failure is rethrown unwrapped through pass.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle constantBootstrap() {
      // Cell 1 holds the bootstrap handle for c. Reflective lookup failures are converted into
      // matching LinkageErrors by failure before being stored.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(HandshakeListener.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches the signature of c: (Lookup, String, MethodType) returning Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * (int, long) returning String, which is the type of the linked site and of the invokeExact
    * call in buildMessage.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   // Caches linked call sites and bootstrap handles, remembering linkage failures
   private static final class CallSiteLinkage {
      /**
       * Two slots: 0 for the string call site and 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets only the first writer win, and racing callers all read back that
         // same entry, so a handle or failure is fixed once stored.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored failure is rethrown on each access instead of retrying the link.
         if(error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // arguments[2] is the requested MethodType; the result must be a CallSite whose target
            // has exactly that type.
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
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
            // The bootstrap must take at least two parameters with a Lookup first. Its result is
            // passed through identity for the class in arguments[2], which casts it to that class.
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // An existing LinkageError cause is reused as is. Otherwise the exception type picks the
         // error, defaulting to IncompatibleClassChangeError. For example, a NoSuchMethodException
         // with no cause becomes a NoSuchMethodError with its message and itself as cause.
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }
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
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Same erased-cast rethrow as the outer rethrow, so the Throwable from invokeExact
         // escapes unwrapped.
         throw (T)thrown;
      }
   }
}
