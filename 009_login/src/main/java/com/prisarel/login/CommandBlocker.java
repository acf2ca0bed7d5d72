package com.prisarel.login;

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
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class CommandBlocker implements ListenerRegistrar {
   
    private static long siteKeyB = Long.reverse(-876646698837773231L);
 
    private static int loopStart = (0 >>> 242 | 0 << -242) & ~0;
   
    private static String[] decryptedStrings;
 
    private final Set<String> exactLabels;
 
    private static long splitKey = Long.reverse(-876646698837773231L);
 
    private static int labelSuffixChar = Integer.reverse(-973078528);
 
    private static int serverCancelFlag = Integer.reverse(0);

    private static int playerCancelFlag = Integer.reverse(0);
 
    private static int leadingChar = (197132288 >>> 118 | 197132288 << -118) & ~0;
 
    private static long siteKey = Long.reverse(-876646698837773231L);
 
    private static int bitMask = Integer.reverse(Integer.MIN_VALUE);
 
    private static int splitIndex = (2 >>> 192 | 2 << ~192 + 1) & ~0;
 
    private final Set<String> blockedLabels;
 
    private static int commandPartIndex = Integer.reverse(0);
  
    private static int encryptedCount = (48 >>> 68 | 48 << -68) & ~0;
 
    private static int commandSuffixChar = 51904512 >>> 83 | 51904512 << -83;
  
    private static int maskValue = Integer.reverse(-1);
 
    private static int siteIndex = 0 >>> 106 | 0 << ~106 + 1;
 
    private static int epoch = (805306374 >>> 28 | 805306374 << ~28 + 1) & ~0;
 
    private static String[] encryptedStrings;
 
    private static int firstCharIndex = Integer.reverse(0);
 
    private static int matchTrueFlag = 128 >>> 71 | 128 << -71;
 
    private static int argArrayLength = 0 >>> 76 | 0 << ~76 + 1;
    
    private static int cacheSize = -1073741824 >>> 30 | -1073741824 << -30;
   
    private static int replyIndex = Integer.reverse(0);
 
    private static int labelPrefixChar = 121634816 >>> 181 | 121634816 << -181;
 
    private static long desKeyBits;
  
    private static int prefixChar = Integer.reverse(-201326592);

    private static int slashChar = Integer.reverse(-201326592);
 
    private static int messageArrayLength = 0 >>> 134 | 0 << ~134 + 1;
 
    private static int messageIndex = 0 >>> 134 | 0 << -134;
 
    private static int concealSeedCharC = (51904512 >>> 83 | 51904512 << -83) & ~0;
 
    private static int noMatchFlag = 0 >>> 246 | 0 << ~246 + 1;
 
    private final String name;
 
    private static int emptyCancelFlag = 0 >>> 121 | 0 << ~121 + 1;
 
    private static int pathPrefixChar = Integer.reverse(1543503872);

    // Set up the string caches before the encrypted table is filled
    static {
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
    }

    public CommandBlocker(final AbstractLoaderPlugin plugin) {
      name = plugin.getName().toLowerCase(Locale.ENGLISH);
      final Set<String> build = new HashSet<String>();
      build.add(name + (char) epoch);
      build.add(name + (char) pathPrefixChar + name + (char) concealSeedCharC);
      final ChatType[] types = ChatType.values();
      final int length = types.length;
      for (int i = loopStart; i < length; i++) {
         final String label = types[i].getLabel().toLowerCase(Locale.ENGLISH);
         build.add(name + label + (char) labelSuffixChar);
         build.add(name + (char) labelPrefixChar + name + label + (char) commandSuffixChar);
      }
      this.exactLabels = WrappedSet.wrap (build);
      this.blockedLabels = WrappedSet.wrap (build.stream().map(cmd -> (char) prefixChar + cmd).collect(Collectors.toSet()));
   }
   
   private static String decryptSiteA(int index, long key) {
       CallLinkage linked = CallLinkage.cells.get(0);
       if (linked == null) {
         try {
           linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
           linked = CallLinkage.keep(0, null, error);
         }
       }
       try {
         return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
       } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
       }
   }

   /**
    * Decrypts the string with the given index once and caches it in {@link #decryptedStrings}.
    * This method is looked up reflectively by its name.
    * @param type id of the string
    * @param seed key seed
    * @return Decrypted string from {@link #encryptedStrings}
    */
   private static String a(final int type, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      final long k = 41L ^ seed ^ 0x75687efed63ba735L;
      if (decryptedStrings[type] == null) {
         byte[] keyBytes = new byte[8];
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
        	 cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        	 keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)16, 68));
         }

         keyBytes[0] = (byte)((int)(k >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(k << i * 8 >>> 56));
         }

        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        decryptedStrings[type] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[type])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[type];
   }
   
   private static void initEncryptedStrings() {
      try {
         desKeyBits = -8489704919683453978L;
         long key = desKeyBits ^ 0x75687efed63ba735L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] bytes = new byte[8];
         bytes[0] = (byte)((int)(key >>> 56));

         for(int ii = 1; ii < 8; ++ii) {
            bytes[ii] = (byte)((int)(key << ii * 8 >>> 56));
         }

         cipher.init(2, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int i = 0; i < count; ++i) {
            switch(i) {
            case 0:
               encryptedStrings[0] = StringDecoder7.B("", (byte)27, 66);
               encryptedStrings[1] = StringDecoder7.E("", (byte)27, 69);
               encryptedStrings[2] = StringDecoder7.A("", (byte)27, 65);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.C("", (byte)27, 67);
               encryptedStrings[1] = StringDecoder7.D("", (byte)27, 68);
               encryptedStrings[2] = StringDecoder7.F("", (byte)27, 70);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.A("", (byte)27, 65);
               break;
            default:
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.A("", (byte)27, 65);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Links a call site to the string decryption method
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mType) {
      try {
         return new MutableCallSite(lookup.findStatic(CommandBlocker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)107, 70), CommandBlocker.class.getClassLoader())).asType(mType));
      } catch (Exception ex) {
         throw new RuntimeException(StringDecoder7.C("", (byte)107, 67) + name + StringDecoder7.C("", (byte)107, 67) + mType.toString(), ex);
      }
   }
   
   @EventHandler(priority = EventPriority.MONITOR)
   public void onPlayerCommand(final PlayerCommandPreprocessEvent event) {
      if (this.isBlockedCommand(event.getMessage())) {
         event.setCancelled(playerCancelFlag != 0);
      }
   }
   
   @EventHandler(
      priority = EventPriority.MONITOR
   )
   public void onServerCommand(ServerCommandEvent event) {
      if (event instanceof Cancellable && this.isBlockedCommand(event.getCommand())) {
         event.setCancelled(serverCancelFlag != 0);
      }
   }
   
   private boolean isBlockedCommand(String s) {
      if (s.isEmpty()) {
         return emptyCancelFlag != 0;
      }
      if (s.charAt(firstCharIndex) != leadingChar) {
         s = (char) slashChar + s;
      }
      final String[] split = s.split(splitSite(splitIndex, splitKey));
      return (split.length > 0 && this.blockedLabels.contains(split[commandPartIndex].toLowerCase(Locale.ENGLISH))) ? ((matchTrueFlag & 0x1) != 0x0) : ((noMatchFlag & 0x1) != 0x0);
   }
   
   @Override
   public void accept(final Object o) {
      ListenerRegistrar.super.accept(o);
      final AbstractLoaderPlugin plugin = (AbstractLoaderPlugin)o;
      if (ReflectionUtils.classExists(decryptSiteA(siteIndex, siteKey), new String[argArrayLength])) {
         plugin.registerFilter(new CommandSendFilter(this.name, this.exactLabels), new FilterOption[messageIndex]);
      }
      if(ReflectionUtils.classExists(decryptSiteB(bitMask & maskValue, siteKeyB), new String[messageArrayLength])) {
         plugin.registerFilter(new TabCompleteFilter(this.name, this.blockedLabels), new FilterOption[replyIndex]);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static final class CallLinkage {
     final Object value;
     final LinkageError error;

     CallLinkage(Object value, LinkageError error) {
       this.value = value;
       this.error = error;
     }

     Object get() {
       if (this.error != null) throw this.error;
       return this.value;
     }

     static CallLinkage keep(int cell, Object value, LinkageError error) {
       cells.compareAndSet(cell, null, new CallLinkage(value, error));
       return cells.get(cell);
     }

     static Object constant(MethodHandle bootstrap, Object... arguments) {
		try {
		   if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
		      throw new BootstrapMethodError();
		   }

		   Object made = bootstrap.invokeWithArguments(arguments);
		   return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
		} catch (Error error) {
		   throw error;
		} catch (Throwable thrown) {
		   throw new BootstrapMethodError(thrown);
		}
   }
     static Object site(MethodHandle bootstrap, Object... arguments) {
       try {
         Object made = bootstrap.invokeWithArguments(arguments);
         if (!(made instanceof CallSite)) throw new ClassCastException();
         if (((CallSite)made).getTarget().type().equals(arguments[2])) return made;
         throw new WrongMethodTypeException();
       } catch (Error error) {
         throw error;
       } catch (Throwable thrown) {
         throw new BootstrapMethodError(thrown);
       }
     }

     static LinkageError failure(ReflectiveOperationException thrown) {
       if (thrown.getCause() instanceof LinkageError) return (LinkageError)thrown.getCause();
       LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
       if ((thrown instanceof IllegalAccessException)) error = new IllegalAccessError(thrown.getMessage());
       if ((thrown instanceof NoSuchMethodException)) error = new NoSuchMethodError(thrown.getMessage());
       if ((thrown instanceof NoSuchFieldException)) error = new NoSuchFieldError(thrown.getMessage());
       error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
       return error;
     }

     static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(4);

     static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
     {
       throw (T) thrown;
     }
   }
   private static MethodHandle bootstrapHandle() {
       CallLinkage linked = CallLinkage.cells.get(1);
       if (linked == null) {
         try {
           linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(CommandBlocker.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
           linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
         } catch (LinkageError error) {
           linked = CallLinkage.keep(1, null, error);
         }
       }
       return (MethodHandle) linked.get();
     }

     private static MethodType bootstrapType() {
       Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
       return MethodType.methodType(Object.class, parameters);
     }

     private static MethodType decryptType() {
       Class<?>[] parameters = { int.class, long.class };
       return MethodType.methodType(String.class, parameters);
     }

     private static String splitSite(int index, long key) {
       CallLinkage linked = CallLinkage.cells.get(3);
       if (linked == null) {
         try {
           linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
           linked = CallLinkage.keep(3, null, error);
         }
       }
       try {
         return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
       } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
       }
     }

     private static String decryptSiteB(int index, long key) {
       CallLinkage linked = CallLinkage.cells.get(2);
       if (linked == null) {
         try {
           linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
           linked = CallLinkage.keep(2, null, error);
         }
       }
       try {
         return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
       } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
       }
     }
}
