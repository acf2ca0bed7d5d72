package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class ChatCommandListener extends PacketAdapter {

   private static String[] encryptedStrings;
   private static String[] decryptCache;
   /**
    * Combined with a fixed constant in the static block to form the 64-bit key for decrypting the
    * entries of encryptedStrings.
    */
   private static long keySeed = 4613148605788515485L;
   private final nLoginBukkit plugin;
   private static int typeIndex;
   private static int readIndex;
   private static int writeIndex;
   private static int prefixChar;
   private static int prefixIndex;
   private static int prefixLength;
   private static int prefixMarker;
   private static int cancelOnNoSession;
   private static int cancelOnMissing;
   private static int fallbackIndex;
   /**
    * Length of the packet-type array; only the slot at typeIndex is filled by chatTypes().
    */
   private static int typeCount = (1048576 >>> 148 | 1048576 << -148) & ~0;
   private static int encryptedCount;
   private static int decryptCacheSize;
   private static long fallbackKey;
   private static int fallbackMask;

   static {
      typeIndex = 0 >>> 77 | 0 << -77;
      cancelOnNoSession = Integer.reverse(Integer.MIN_VALUE);
      readIndex = 0 >>> 48 | 0 << -48;
      prefixChar = (47 << ~64 + 1 | 47 >>> -64) & -1;
      cancelOnMissing = (4096 << -236 | 4096 >>> 236) & -1;
      fallbackIndex = Integer.reverse(0);
      fallbackMask = (-1 << -28 | -1 >>> 28) & -1;
      fallbackKey = Long.reverse(-5965237518913986558L);
      prefixIndex = Integer.reverse(0);
      prefixMarker = 47 >>> 32 | 47 << -32;
      prefixLength = Integer.reverse(Integer.MIN_VALUE);
      writeIndex = (0 >>> 123 | 0 << -123) & -1;
      decryptCacheSize = 16384 << ~46 + 1 | 16384 >>> 46;
      encryptedCount = 4096 << -12 | 4096 >>> 12;
      // Both arrays are indexed by the same entry index, so any index passed to a() must be below
      // both sizes.
      decryptCache = new String[decryptCacheSize];
      encryptedStrings = new String[encryptedCount];

      try {
         long key = keySeed ^ 0x2448d99acccb63e5L;
         byte[] cipherName = new byte[]{
            68, (byte) (57 + 12), (byte) (65 + 18), (byte) (46 + 1), (byte) (58 + 9), (byte) (6 + 60), (byte) (66 + 1), (byte) (5 + 42),
            (byte) (47 + 33), (byte) (66 + 9), (byte) (49 + 18), (byte) (37 + 46), (byte) (51 + 2), (byte) (73 + 7), 97, (byte) (43 + 57),
            (byte) (48 + 52), (byte) (81 + 24), (byte) (80 + 30), (byte) (6 + 97)
         };
         // The cipher and factory names come from byte arrays built at run time.
         Cipher cipher = Cipher.getInstance(new String(cipherName, StandardCharsets.UTF_8));
         byte[] factoryName = new byte[]{(byte) (64 + 4), 69, 83};
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(factoryName, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // The key is split big-endian, high byte first: 0x0102030405060708 gives bytes 01 02 ...
         // 08. DESKeySpec needs at least 8 bytes.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, secretKey, iv);
         int count = 1;

         // count is fixed at 1, so only case 0 runs; it fills slot 0, which a() later decodes.
         for(int slot = 0; slot < count; ++slot) {
            switch(slot) {
            case 0:
               encryptedStrings[0] = StringDecoder7.A("\u00d6\u00d4\u00d4\u00e0\u00ce\u00dd\u0111\u00e7\u0107\u00d0\u00d3\u00d9", (byte) 9, 65);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.B("\u00ca\u00d4\u00d7\u00f5\u00c0\u00fd\u0100\u00ce\u00e3\u00e3\u010e\u00d9", (byte) 9, 66);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.F("\u053a\u0536\u053a\u051e\u0519\u053d\u0537\u051a\u0511\u04ff\u0503\u051c\u053a\u0528\u054a\u053e\u0543\u0548\u0550\u0503\u0522\u0541\u0518\u0519", (byte) 9, 70);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.B("\u0103\u00ea\u00ea\u00e2\u00dc\u010d\u00e6\u0100\u00ef\u0105\u00f0\u00d9", (byte) 9, 66);
            }
         }

      } catch (Throwable thrown) {
         // Checked exceptions leave the static block undeclared. The JVM wraps any non-Error in
         // ExceptionInInitializerError, and after that the class cannot be used.
         throw rethrow(thrown);
      }
   }

   public ChatCommandListener(nLoginBukkit plugin) {
      // With ProtocolLib, LOWEST listeners see the packet first, so the command is filtered before
      // other listeners handle it.
      super(params().plugin(plugin.getPlugin()).listenerPriority(ListenerPriority.LOWEST).types(chatTypes()));
      this.plugin = plugin;
   }

   private static PacketType[] chatTypes() {
      PacketType[] types = new PacketType[typeCount];
      types[typeIndex] = PacketType.Play.Client.CHAT_COMMAND;
      return types;
   }

   /**
    * Already-cancelled packets and packets with no player are left alone. A player without an
    * account cannot send commands.
    */
   public void onPacketReceiving(PacketEvent event) {
      if(!event.isCancelled()) {
         Player player = event.getPlayer();
         if(player != null) {
            LoginPlayer session = this.plugin.getPlayerProvider().getPlayer(player);
            if(this.plugin.getCore2().getHelper().getAccount(session) == null) {
               event.setCancelled(cancelOnNoSession != 0);
            } else {
               PacketContainer container = event.getPacket();
               // A null or blank command is written back unchanged, so the packet keeps its
               // original text.
               String raw = (String)container.getStrings().read(readIndex);
               if(raw != null) {
                  String command = raw.trim();
                  if(!command.isEmpty()) {
                     // The prefix character is added so the rewriter sees the command in its
                     // prefixed form. It is stripped again below, because the packet carries the
                     // command without it.
                     String prefixed = (char) prefixChar + command;
                     String sanitized = ChatMessageRewriter.rewrite(this.plugin, player, prefixed);
                     if(sanitized == null) {
                        // The packet is cancelled but still rewritten, with the fallback entry in
                        // place of the command.
                        event.setCancelled(cancelOnMissing != 0);
                        sanitized = decryptSite(fallbackIndex & fallbackMask, fallbackKey);
                     } else if(sanitized.charAt(prefixIndex) == prefixMarker) {
                        sanitized = sanitized.substring(prefixLength);
                     }

                     container.getStrings().write(writeIndex, sanitized);
                  }
               }
            }
         }
      }
   }

   // Resolved by name from c(); decrypts and caches an entry of encryptedStrings.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 40L;
      key ^= 0x2448d99acccb63e5L;
      if(decryptCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            byte[] cipherName = new byte[]{
               (byte) (12 + 56), (byte) (11 + 58), (byte) (30 + 53), (byte) (24 + 23), (byte) (11 + 56), (byte) (27 + 39), (byte) (14 + 53),
               (byte) (31 + 16), (byte) (46 + 34), (byte) (67 + 8), (byte) (42 + 25), 83, (byte) (22 + 31), (byte) (71 + 9), (byte) (2 + 95),
               (byte) (54 + 46), 100, (byte) (65 + 40), (byte) (61 + 49), (byte) (43 + 60)
            };
            cipher = Cipher.getInstance(new String(cipherName, StandardCharsets.UTF_8));
            byte[] factoryName = new byte[]{(byte) (50 + 18), 69, 83};
            keyFactory = SecretKeyFactory.getInstance(new String(factoryName, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u01d6\u01e3\u01e2\u01a5\u01e5\u01e1\u01dc\u01e5\u01f0\u01df\u01ac\u01ea\u01ee\u01e7\u01ea\u01f0\u01b2\u053b\u053e\u054d\u054e\u0531\u0552\u0548\u053e\u0554\u0546\u0542\u0545\u0541", (byte) 122, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);
         byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[index]);
         decryptCache[index] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
      }

      return decryptCache[index];
   }

   /**
    * Generic erasure lets a checked throwable escape undeclared. The return type lets callers
    * write "throw rethrow(t)" so the compiler sees that control flow ends there.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }

   private static String decryptSite(int arg0, long arg1) {
      // Slot 0 holds the linked call site. A LinkageError is stored too, so later calls rethrow
      // the same error instead of linking again.
      CallSiteCache cached = (CallSiteCache)CallSiteCache.cells.get(0);
      if(cached == null) {
         try {
            cached = CallSiteCache.keep(
               0,
               CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()),
               null
            );
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 caches the handle to c(). Reflective failures are turned into LinkageErrors so they
      // can be stored and rethrown like link failures.
      CallSiteCache cached = (CallSiteCache)CallSiteCache.cells.get(1);
      if(cached == null) {
         try {
            cached = CallSiteCache.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(ChatCommandListener.class, "c", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)cached.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class<?>[]{Lookup.class, String.class, MethodType.class});
   }

   private static MethodType decryptSiteType() {
      return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
   }

   // Bootstrap resolved by name from bootstrapHandle(); links the call site to a(int, long).
   private static Object c(Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle target = lookup.findStatic(ChatCommandListener.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0535\u0557\u0559\u0539\u055d\u057c\u0574\u058a\u0576\u0545\u0583\u0579\u0587\u0581\u054a\u056f\u0591\u0590\u0588\u058e\u0588\u055d", (byte) 81, 70), ChatCommandListener.class.getClassLoader()));
         MutableCallSite callSite = new MutableCallSite(target.asType(type));
         return callSite;
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("\u0570\u057d\u057c\u053f\u057f\u057b\u0576\u057f\u058a\u0579\u0546\u0584\u0588\u0581\u0584\u058a\u054c\u08d5\u08d8\u08e7\u08e8\u08cb\u08ec\u08e2\u08d8\u08ee\u08e0\u08dc\u08df\u08db\u0565", (byte) 81, 69) + name + StringDecoder7.F("\u0547", (byte) 81, 70) + type.toString(), e);
      }
   }

   private static final class CallSiteCache {

      static final AtomicReferenceArray<ChatCommandListener.CallSiteCache> cells = new AtomicReferenceArray(2);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps whichever entry is stored first when threads race. Every caller then
       * gets that stored entry, not necessarily its own.
       */
      static ChatCommandListener.CallSiteCache keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new ChatCommandListener.CallSiteCache(value, error));
         return (ChatCommandListener.CallSiteCache)cells.get(index);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] is the requested MethodType. Errors pass through as they are, and anything
       * else becomes BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object value = bootstrap.invokeWithArguments(arguments);
            if(!(value instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)value).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return value;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * The bootstrap must take at least two parameters with Lookup first. Its result is cast to
       * the class in arguments[2].
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == Lookup.class) {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
       * A LinkageError cause is returned as it is. Otherwise the reflective exception is mapped to
       * the matching error type, and its cause, or the exception itself, becomes the cause.
       */
      static LinkageError failure(ReflectiveOperationException exception) {
         if(exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(exception.getMessage());
            if(exception instanceof IllegalAccessException) {
               error = new IllegalAccessError(exception.getMessage());
            }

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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
