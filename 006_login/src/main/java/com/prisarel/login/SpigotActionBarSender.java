/*
 * Sends chat text to a player's action bar through the Spigot API, and the constructor checks by
 * reflection that the required methods exist, throwing NoSuchMethodException if they do not. The
 * names of those methods come from a two-entry encrypted string table that the static initializer
 * fills. playerMethodName and spigotMethodName reach the decryptor a through lazily linked
 * MutableCallSites, and a decrypts each entry with DES and caches it. CallSiteLinkage keeps each
 * linked site, handle or linkage error in an atomic cell, so each one is resolved at most once and
 * a failure is rethrown on every later use.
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

public class SpigotActionBarSender implements MessageSender {
   public SpigotActionBarSender() throws NoSuchMethodException {
      // The lookup uses table index 0 and a zero-length parameter array, because spigotArgCount is
      // 0; the returned Method is discarded, so only a missing method (NoSuchMethodException) has
      // any effect.
      Player.class.getMethod(playerMethodName(spigotNameIndex, spigotNameSeed), new Class[spigotArgCount]);
      Class spigotClass = Player.Spigot.class;
      // sendIndexBase (1) & sendIndexMask (-1) gives 1, so the second table entry is used.
      String sendName = spigotMethodName(sendIndexBase & sendIndexMask, sendMessageSeed);
      // paramTypeCount is 2, because Integer.reverse moves bit 30 of 1073741824 to bit 1.
      Class[] paramTypes = new Class[paramTypeCount];
      paramTypes[chatTypeIndex] = ChatMessageType.class;
      // A zero-length array is created only to obtain its class, BaseComponent[], which is the
      // second parameter type of the method being checked.
      paramTypes[componentIndex] = Array.newInstance(BaseComponent.class, componentArrayLength).getClass();
      spigotClass.getMethod(sendName, paramTypes);
   }

   @Override
   public void send(Player player, String message) {
      // fromLegacyText splits text containing legacy formatting codes into components, and
      // ACTION_BAR places them above the hotbar instead of in chat.
      player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
   }

   private static int chatTypeIndex = Integer.reverse(0);

   private static long spigotNameSeed = Long.reverse(8206920393035628787L);

   /**
    * Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1, so the component array type goes
    * in the second slot.
    */
   private static int componentIndex = Integer.reverse(Integer.MIN_VALUE);

   private static int paramTypeCount = Integer.reverse(1073741824);

   private static int spigotArgCount = Integer.reverse(0);

   private static int componentArrayLength = Integer.reverse(0);

   /**
    * Shift distances are taken mod 32: 217 mod 32 = 25, so 2^26 >>> 25 = 2, while -217 mod 32 = 7
    * and 2^26 << 7 overflows to 0, which yields 2, one slot per table index.
    */
   private static int decryptedCount = 67108864 >>> 217 | 67108864 << ~217 + 1;

   /**
    * 168 mod 32 = 8, so 512 >>> 8 = 2, and 512 << 24 overflows to 0, giving a table of 2 entries.
    */
   private static int encryptedCount = 512 >>> 168 | 512 << -168;

   private static int spigotNameIndex = 0 >>> 93 | 0 << ~93 + 1;

   private static long sendMessageSeed = Long.reverse(8206920393035628787L);

   /**
    * Rotating -1 keeps every bit set, and & ~0 leaves it at -1, so the mask keeps every bit of
    * whatever it is applied to.
    */
   private static int sendIndexMask = (-1 >>> 231 | -1 << ~231 + 1) & ~0;

   private static int sendIndexBase = Integer.reverse(Integer.MIN_VALUE);

   private static String[] decryptedStrings = new String[decryptedCount];

   private static String[] encryptedStrings;

   private static long desKeySeed;

   // Decrypts the string table entry at idx with a DES key derived from seed and caches the result.
   private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The DES key is the caller's seed XORed with two constants, so each index can be decrypted
      // with its own seed.
      long key = seed ^ 0x23L ^ 0xb9c7ae4fbcaa21b0L;
      // A filled slot is returned directly, so the cipher work runs once per index.
      if(decryptedStrings[idx] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",(byte)108, 66));
         }
         byte[] bytes = new byte[8];
         // The eight key bytes are the long's bytes in big-endian order; (key << i*8) >>> 56
         // isolates byte i.
         bytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            bytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[idx];
   }

   static {
      // decryptedStrings has already been sized by its field initializer, because static
      // initializers run in textual order.
      encryptedStrings = new String[encryptedCount];

      // Sets up the cipher and fills the encrypted string table.
      try {
         desKeySeed = -3530202663089395795L;
         // Unlike a, this key is desKeySeed XORed with only the one constant.
         long key = desKeySeed ^ 0xb9c7ae4fbcaa21b0L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] bytes = new byte[8];
         bytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            bytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
         // With total set to 1, the loop runs once, so only case 0 runs and fills both entries.
         int total = 1;

         for(int i = 0; i < total; ++i) {
            switch(i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.C("",(byte)111, 67);
                  encryptedStrings[1] = StringDecoder7.F("",(byte)111, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("",(byte)111, 69);
                  encryptedStrings[1] = StringDecoder7.E("",(byte)111, 69);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("",(byte)111, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("",(byte)111, 69);
                  break;
               default:
                  break;
            }
         }

      } catch (Throwable thrown) {
         // The original throwable, checked or not, escapes the static initializer through rethrow.
         throw rethrow(thrown);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }

   // Bootstrap that links a call site to the static string decryptor "a".
   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         // findStatic resolves the decryptor from a descriptor string, and asType adapts it to the
         // type the caller requested, so a later invokeExact with that type matches.
         return new MutableCallSite(caller.findStatic(SpigotActionBarSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("",(byte)99, 68), SpigotActionBarSender.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup failure is wrapped with the requested name and type in its message.
         throw new RuntimeException(StringDecoder7.A("",(byte)99, 65) + name + StringDecoder7.B("",(byte)99, 66) + type.toString(), e);
      }
   }

   private static String playerMethodName(int p1, long p2) {
        // Cell 0 holds this method's call site; linking happens only on the first call, or after a
        // race in which this thread's result is discarded.
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            } catch (LinkageError err) {
                // A linkage failure is cached, so every later call rethrows the same error instead
                // of retrying.
                link = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the static types (int, long) returning String to match
            // decryptorType exactly.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
   }

   private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                // Cell 1 caches the bootstrap handle that both name methods share.
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SpigotActionBarSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                // A reflective exception is converted to the matching LinkageError so that it can
                // be cached like other linkage failures.
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(err));
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(1, null, err);
            }
        }
        // get rethrows a cached error rather than returning null.
        return (MethodHandle) link.get();
   }

   private static MethodType bootstrapType() {
      // The parameter types (Lookup, String, MethodType) follow the standard bootstrap-method
      // shape.
      Class<?>[] ptypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, ptypes);
   }

   private static MethodType decryptorType() {
      Class<?>[] ptypes = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, ptypes);
   }

   private static String spigotMethodName(int p1, long p2) {
        // Same scheme as playerMethodName, using cell 2 for its own call site.
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
   }

   // Lazily linked call sites and handles, or the linkage error they failed with.
   private static final class CallSiteLinkage {
        /**
         * There are three cells: 0 for the player-name site, 1 for the bootstrap handle, and 2 for
         * the Spigot-name site; null means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first stored result win, and re-reading the cell makes a
            // thread that lost the race use the winner's result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type), then rejects a result that is not a
         * CallSite or whose target type differs from arguments[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap that takes a Lookup first and has at least two parameters, and
         * passes its result through an identity handle for the class in arguments[2], so a value
         * of the wrong type fails there.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception kind chooses the error
         * type, and IncompatibleClassChangeError is used when no listed kind matches.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The cause chain keeps the deepest known cause, or the exception itself when it has
            // none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
   }
}
