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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.TabCompleteEvent;

public class TabCompleteFilterListener implements EventRegistrar6 {
   private final String prefix;
   private final Set<String> allowedNames;
   private static int encodedCount;
   private static long prefixKeyMask;
   private static String[] decodedStrings;
   private static int missFlag;
   private static int commandIndex;
   private static int emptyFlag;
   private static long separatorKey;
   private static int colonCode;
   private static int matchFlag;
   private static long prefixKey;
   private static int decodedCount;
   private static int slashCode;
   private static long seed;
   private static int prefixIndex = 0 >>> 74 | 0 << ~74 + 1;
   private static int separatorIndex;
   private static String[] encodedStrings;

   @EventHandler(
      priority = EventPriority.LOW,
      ignoreCancelled = true
   )
   public void onTabComplete(TabCompleteEvent event) {
      if (event.getSender() instanceof Player) {
         if (!event.getCompletions().isEmpty()) {
            if (event.getBuffer().startsWith(decodeViaFirstSite(prefixIndex, prefixKey ^ prefixKeyMask))) {
               List<String> completions = new ArrayList(event.getCompletions());
               // The flags are ints; only their lowest bit decides the result.
               completions.removeIf((completion) -> {
                  String[] tabSplitter = completion.split(decodeViaSecondSite(separatorIndex, separatorKey));
                  if (tabSplitter.length == 0) {
                     return emptyFlag != 0;
                  } else {
                     String toCompare = tabSplitter[commandIndex].toLowerCase(Locale.ENGLISH);
                     return !toCompare.startsWith('/' + this.prefix + ':') && !this.allowedNames.contains(toCompare) ? (missFlag & 1) != 0 : (matchFlag & 1) != 0;
                  }
               });
               event.setCompletions(completions);
            }
         }
      }
   }

   private static void initEncodedStrings() {
      try {
         Cipher cipher;
         byte[] keyBytes;
         int it;
         SecretKeyFactory keyFactory;
         seed = 7978391560712910764L;
         long keyValue = seed ^ 0xe7ba0711edb712d6L;
         cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyValue >>> 56));

         for(it = 1; it < 8; ++it) {
            keyBytes[it] = (byte)((int)(keyValue << it * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int loopCount = 1;

         for(int step = 0; step < loopCount; ++step) {
            switch(step) {
            case 0:
               encodedStrings[0] = StringDecoder7.F("", (byte)124, 70);
               encodedStrings[1] = StringDecoder7.B("", (byte)124, 66);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.C("", (byte)124, 67);
               encodedStrings[1] = StringDecoder7.A("", (byte)124, 65);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.B("", (byte)124, 66);
            default:
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.E("", (byte)124, 69);
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Generated
   TabCompleteFilterListener(String prefix, Set<String> allowedNames) {
      this.prefix = prefix;
      this.allowedNames = allowedNames;
   }

   // Looked up by its name from the call site bootstrap.
   private static String a(int index, long seed) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
      seed = seed ^ 0x3dL ^ 0xe7ba0711edb712d6L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         byte[] keyBytes;
         int key;
         SecretKeyFactory keyFactory;

         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte)114, 67));
         }

         keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for(key = 1; key < 8; ++key) {
            keyBytes[key] = (byte)((int)(seed << key * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
      try {
         java.lang.invoke.CallSite site = new MutableCallSite(caller.findStatic(TabCompleteFilterListener.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)92, 70), TabCompleteFilterListener.class.getClassLoader())).asType(invokedType));
         return site;
      } catch (Exception ex) {
         throw new RuntimeException(StringDecoder7.E("", (byte)92, 69) + invokedName + StringDecoder7.E("", (byte)92, 69) + invokedType.toString(), ex);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeViaFirstSite(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(TabCompleteFilterListener.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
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

   private static MethodType decodeType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeViaSecondSite(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   static {
      prefixKey = Long.reverse(3886081901232856438L);
      prefixKeyMask = Long.reverse(-4899916394579099648L);
      separatorIndex = (2 >>> 65 | 2 << ~65 + 1) & ~0;
      separatorKey = Long.reverse(-8507824273290748554L);
      emptyFlag = (0 >>> 148 | 0 << -148) & ~0;
      commandIndex = Integer.reverse(0);
      slashCode = (-1140850688 >>> 58 | -1140850688 << -58) & ~0;
      colonCode = Integer.reverse(1543503872);
      matchFlag = Integer.reverse(Integer.MIN_VALUE);
      missFlag = Integer.reverse(0);
      decodedCount = Integer.reverse(1073741824);
      encodedCount = (4194304 >>> 149 | 4194304 << -149) & ~0;
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      initEncodedStrings();
   }

   // Lazily linked call sites and handles, shared by all callers; a failed link is kept and rethrown.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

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
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
