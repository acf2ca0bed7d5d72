/*
 * Listens for play-phase client plugin messages; for those on one channel it cancels the packet
 * and passes the sender's player-manager handle and the raw payload to the plugin's message
 * handler. The channel name is produced when a packet arrives, through a lazily linked call site
 * whose bootstrap binds to method a. Method a turns the one-slot table that the static initializer
 * fills into text with DES and Base64, then caches the result. The linked call site and the
 * bootstrap handle are each stored once in CallSiteLinker's shared atomic cells, and link failures
 * are stored and rethrown the same way.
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

public class PluginMessagePacketListener implements PacketListener {
 
     final PluginContext plugin;
 
     private static int cancelEvents;
     private static String[] decryptedStrings;
     private static long channelKey;
     private static String[] encryptedStrings; 
     private static int cacheSize;
     private static int channelIndex;
     private static int channelMask;
     private static int encryptedSize;
     private static long keySeed;
 
     static {
        channelKey = Long.reverse(-7800831405867880427L);
        channelIndex = Integer.reverse(0);
        // ~7 + 1 is -8, and shift counts use only five bits, so this is -1 >>> 7 | -1 << 24; the
        // two halves cover every bit, giving -1, so masking channelIndex leaves it at 0.
        channelMask = -1 >>> 7 | -1 << ~7 + 1;
        // Reversing the lone top bit moves it to bit 0, so cancelEvents is 1.
        cancelEvents = Integer.reverse(Integer.MIN_VALUE);
        // 202 & 31 = 10, so 1024 >>> 10 = 1, and 1024 << 22 wraps to 0, giving 1; encryptedSize
        // works the same way (64 >>> 6 = 1), so both arrays have one slot.
        cacheSize = (1024 >>> 202 | 1024 << ~202 + 1) & ~0;
        encryptedSize = 64 >>> 198 | 64 << ~198 + 1;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        // Must run after both arrays are allocated, since it writes into encryptedStrings.
        initStrings();
     }
 
     @Override
     public void onPacketReceive(PacketReceiveEvent event) {
         WrapperPlayClientPluginMessage pluginMessage = new WrapperPlayClientPluginMessage(event);
         // Messages on any other channel are left as they are and not cancelled.
         if (!pluginMessage.getChannelName().equals(callSite(channelIndex & channelMask, channelKey))) {
             return;
         }
         Player player = (Player) event.getPlayer();
         // With no bound player there is nobody to hand the data to, so the packet is left alone.
         if (player == null) {
             return;
         }
 
         // Because cancelEvents is 1, every matching packet is cancelled before the handler gets
         // its data.
         event.setCancelled(cancelEvents != 0);
         plugin.core.getMessageHandler().handle(plugin.core.getPlayerManager().lookup(player), pluginMessage.getData());
     }
 
     private static void initStrings() {
        try {
          keySeed = -6337390145531560473L;
          // The seed is kept in a static field, and the key derived here lacks the extra 0x2e mask
          // that method a applies.
          long key = keySeed ^ 0xd55d8844dd0d22ccL;
          Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
          SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
          byte[] decodedKey = new byte[8];
          decodedKey[0] = (byte) (key >>> 56);
          for (int i = 1; i < 8; i++) decodedKey[i] = (byte) (key << i * 8 >>> 56);
          cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(decodedKey)), new IvParameterSpec(new byte[8]));
          // With n = 1 only case 0 runs, filling slot 0, the only slot in the table.
          int n = 1;
          for (int i = 0; i < n; ++i) {
            switch (i) {
              case 0:
                encryptedStrings[0] = StringDecoder7.C("", (byte) 2, 67);
                break;
              case 1:
                encryptedStrings[0] = StringDecoder7.F("", (byte) 2, 70);
                break;
              case 2:
                encryptedStrings[0] = StringDecoder7.D("", (byte) 2, 68);
                break;
              case 4:
                encryptedStrings[0] = StringDecoder7.A("", (byte) 2, 65);
                break;
            }
          }
        } catch (Throwable any) {
          // Rethrows the failure unchanged, checked or not, which aborts class initialization.
          throw rethrow(any);
        }
    }
 
     public PluginMessagePacketListener(PluginContext plugin) {
         this.plugin = plugin;
     }
 
     // Bootstrap that links the string call site to the method named "a".
     private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
          return new MutableCallSite(
            lookup
             .findStatic(
              PluginMessagePacketListener.class,
              new String(new byte[] { 97 }, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(
                 StringDecoder7.F("", (byte) 119, 70),
                 PluginMessagePacketListener.class.getClassLoader()
               )
              )
             .asType(methodType)
           );
        } catch (Exception exception) {
          throw new RuntimeException(
            StringDecoder7.A("", (byte) 119, 65) + string + StringDecoder7.C("", (byte) 119, 67) + methodType.toString(),
            exception
          );
          }
    }
 
     // Decrypts the string at the given index once and caches it; looked up by name.
     private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The 0x2e mask makes this key differ from the one in initStrings even for the same seed.
      long l1 = seed ^ 0x2eL ^ 0xd55d8844dd0d22ccL;
      // Each index is decrypted at most once while its slot holds a result; later calls return the
      // cached string.
      if (decryptedStrings[index] == null) {
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        try {
          cipher = Cipher.getInstance(
             new String(new byte[] {}, StandardCharsets.UTF_8)
           );
          secretKeyFactory =
            SecretKeyFactory.getInstance(
              new String(new byte[] {}, StandardCharsets.UTF_8)
            );
        } catch (Exception exception) {
          // Lookup failures become unchecked, but the checked exceptions from the key and decrypt
          // steps below still reach the caller.
          throw new RuntimeException(StringDecoder7.A("", (byte) 15, 65));
        }
        byte[] keyBytes = new byte[8];
        // Key bytes are the long in big-endian order: byte i holds bits (63 - 8i) down to (56 -
        // 8i), so i = 2 takes bits 47..40.
        keyBytes[0] = (byte) (l1 >>> 56);
        for (int i = 1; i < 8; ++i) {
          keyBytes[i] = (byte) (l1 << i * 8 >>> 56);
        }
        // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
        cipher.init(
          2,
          secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8])
        );
        decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
    }
 
     /**
      * Throws any Throwable without declaring it; the RuntimeException return type only lets
      * callers write "throw rethrow(x)", and it never returns.
      */
     private static <T extends Throwable> RuntimeException rethrow(Throwable any) throws T {
         throw (T) any;
     }
 
     /**
      * Links the call site on first use and caches it in cell 0, so later calls go straight to
      * invokeExact.
      */
     private static String callSite(int index, long key) {
      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
      if (callSiteLinker == null) {
        try {
          callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         }catch (LinkageError  linkageError) {
          // A link failure is cached too, so every later call rethrows the same error instead of
          // retrying.
          callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
          }
        }
      try {
         // invokeExact needs the exact (int, long) -> String shape, so the String cast and the
         // primitive arguments must stay as they are.
         return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index, key);
         }catch (Throwable throwable) {
          throw CallSiteLinker.pass(throwable);
          }
    }
 
     private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the bootstrap handle, resolved once and shared by every call site lookup.
      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
      if (callSiteLinker == null) {
        try {
          callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(
            PluginMessagePacketListener.class,
            "",
            bootstrapType()), null);
        } catch (ReflectiveOperationException reflectiveOperationException) {
          // Reflective failures become the matching LinkageError so they can be cached and
          // rethrown like link errors.
          callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
         } catch (LinkageError linkageError) {
          callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
          }
        }
      return (MethodHandle) callSiteLinker.get();
     }
 
     private static MethodType bootstrapType() {
          Class<?>[] callSiteTypes = new Class<?>[] {
             java.lang.invoke.MethodHandles.Lookup.class,
             java.lang.String.class,
             java.lang.invoke.MethodType.class
         };
          return MethodType.methodType(Object.class, callSiteTypes);
     }
  
      private static MethodType decryptType() {
          Class<?>[] decryptTypes = new Class<?>[] {
              int.class,
              long.class
          };
          return MethodType.methodType(String.class, decryptTypes);
      }

    /**
     * One lazily filled cell per linked item: 0 for the call site and 1 for the bootstrap handle;
     * each cell holds either a value or the error that replaces it.
     */
    private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
    
      final Object value;
    
      final LinkageError error;
    
      CallSiteLinker(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
      }
    
      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
        // Only the first writer wins; racing callers all get back whichever entry was stored.
        cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
        return cells.get(cell);
      }
    
      Object get() {
        if (this.error != null)
          throw this.error; 
        return this.value;
      }
    
      static Object site(MethodHandle bootstrap, Object... arguments) {
        try {
          Object made = bootstrap.invokeWithArguments(arguments);
          if (!(made instanceof CallSite))
            throw new ClassCastException(); 
          // arguments[2] is the requested MethodType; a call site whose target has any other type
          // is rejected.
          if (!((CallSite)made).getTarget().type().equals(arguments[2]))
            throw new WrongMethodTypeException(); 
          return made;
        } catch (Error error) {
          // Errors pass through as they are, while any other throwable is wrapped in a
          // BootstrapMethodError.
          throw error;
        } catch (Throwable thrown) {
          throw new BootstrapMethodError(thrown);
        } 
      }
    
      static Object constant(MethodHandle bootstrap, Object... arguments) {
        try {
          // The bootstrap must take a Lookup first and at least one more argument.
          if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
            throw new BootstrapMethodError(); 
          Object made = bootstrap.invokeWithArguments(arguments);
          // The identity handle for the class in arguments[2] converts the bootstrap result to
          // that type and fails if it does not fit.
          return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
        } catch (Error error) {
          throw error;
        } catch (Throwable thrown) {
          throw new BootstrapMethodError(thrown);
        } 
      }
    
      static LinkageError failure(ReflectiveOperationException thrown) {
        // A LinkageError cause is returned as it is rather than wrapped again.
        if (thrown.getCause() instanceof LinkageError)
          return (LinkageError)thrown.getCause(); 
        // Starts from IncompatibleClassChangeError; the checks below replace it with the specific
        // error when the exception type matches.
        LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
        if (thrown instanceof IllegalAccessException)
          linkageError = new IllegalAccessError(thrown.getMessage()); 
        if (thrown instanceof NoSuchMethodException)
          linkageError = new NoSuchMethodError(thrown.getMessage()); 
        if (thrown instanceof NoSuchFieldException)
          linkageError = new NoSuchFieldError(thrown.getMessage()); 
        // The cause is the original exception's own cause when it has one, otherwise the exception
        // itself.
        linkageError.initCause((thrown.getCause() != null) ? thrown.getCause() : thrown);
        return linkageError;
      }
    
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
        throw (T)thrown;
      }
    }}
