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
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ScheduledLoginTask implements BindingProvider {
   private static long seedB;
   private static long seedK;
   private static String[] decryptedStrings;
   private static int resultSize;
   private static int replaceIndexS;
   private static int joinIndex;
   private static long seedT;
   private static int expectedArg;
   private static int stringIndex = 0 >>> 243 | 0 << -243;
   private static long cipherSeed;
   private static long argSeedI;
   private static float deltaV;
   private static int flagB;
   private static String[] encryptedStrings;
   private static float deltaW;
   private static int argCount;
   private static int flagA;
   private static int argIndex;
   private static int encryptedStringCount;
   private static int maxAttempts;
   private static long argSeedH;
   private static int resetValue;
   private final Context context;
   private static long replaceSeedO;
   private static int replaceIndex;
   private static long seedU;
   private static long replaceSeedN;
   private static int submitInputIndex;
   private static int flagR;
   private static int decryptedStringCount;
   private static long seedL;
   private static int flagP;

   static {
      seedB = Long.reverse(-8485215544991061334L);
      flagA = (524288 >>> 211 | 524288 << -211) & ~0;
      flagB = (0 >>> 238 | 0 << ~238 + 1) & ~0;
      argCount = (16384 >>> 78 | 16384 << -78) & ~0;
      argIndex = 0 >>> 72 | 0 << ~72 + 1;
      expectedArg = Integer.reverse(Integer.MIN_VALUE);
      argSeedH = Long.reverse(-2288262457729258838L);
      argSeedI = Long.reverse(7638104968020361216L);
      joinIndex = Integer.reverse(1073741824);
      seedK = Long.reverse(-2288262457729258838L);
      seedL = Long.reverse(7638104968020361216L);
      replaceIndex = (768 >>> 200 | 768 << ~200 + 1) & ~0;
      replaceSeedN = Long.reverse(-2288262457729258838L);
      replaceSeedO = Long.reverse(7638104968020361216L);
      flagP = Integer.reverse(Integer.MIN_VALUE);
      resultSize = Integer.reverse(0);
      flagR = (0 >>> 24 | 0 << ~24 + 1) & ~0;
      replaceIndexS = 536870912 >>> 251 | 536870912 << ~251 + 1;
      seedT = Long.reverse(-2288262457729258838L);
      seedU = Long.reverse(7638104968020361216L);
      deltaV = Float.intBitsToFloat(Integer.reverse(3714));
      deltaW = Float.intBitsToFloat((131584 >>> 115 | 131584 << -115) & ~0);
      maxAttempts = (320 >>> 36 | 320 << ~36 + 1) & ~0;
      resetValue = (0 >>> 41 | 0 << -41) & ~0;
      submitInputIndex = (0 >>> 130 | 0 << -130) & ~0;
      decryptedStringCount = Integer.reverse(-1610612736);
      encryptedStringCount = (81920 >>> 46 | 81920 << ~46 + 1) & ~0;
      decryptedStrings = new String[decryptedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      initStrings();
   }

   // Bootstrap for the lazily linked string call sites; targets the static decryptor a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ScheduledLoginTask.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)40, 69),
                     ScheduledLoginTask.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)40, 70) + s
               + StringDecoder7.E("", (byte)40, 69) + type.toString(), e);
      }
   }

   @Override
   public boolean shouldSchedule(PluginContext pluginContext, PlayerHandle playerHandle, ServerConnection2 serverConnection) {
      return pluginContext.getConfiguration().isEnabled() && !playerHandle.hasPermission(resolveString0(stringIndex, seedB)) ? (flagA & 1) != 0 : (flagB & 1) != 0;
   }

   @Override
   public boolean isEnabledByDefault() {
      return flagR != 0;
   }

   @Override
   @Generated
   public Context getContext() {
      return context;
   }

   @Override
   public BindingSet[] createBindings(PluginContext pluginContext, PlayerHandle playerHandle, ServerConnection2 serverConnection, InvocationInfo invocationInfo) {
      TaskHandle taskHandle = serverConnection.getCurrentTask();
      if (taskHandle == null || taskHandle == TaskHandle.NONE) {
         taskHandle = MessageSender.getDefaultTask();
      }

      MessageSender.applyTask(pluginContext, taskHandle);
      LoginFileMigrator authenticationSubsystem = MessageSender.getMessages(taskHandle);
      Registry translationCatalog = Registry.PROMPT;
      Object[] translationValues = new Object[argCount];
      translationValues[argIndex] = resolveString1(expectedArg, argSeedH ^ argSeedI);
      List message = authenticationSubsystem.getLines(translationCatalog, translationValues);
      invocationInfo.sendMessage(String.join(resolveString3(joinIndex, seedK ^ seedL), message).replace(resolveString2(replaceIndex, replaceSeedN ^ replaceSeedO), playerHandle.getName()));
      AtomicInteger attemptCounter = new AtomicInteger();
      ServerScheduler scheduler = pluginContext.getScheduler(flagP != 0);
      scheduler.scheduleRepeating((scheduledTask) -> {
         if (playerHandle.isOnline() && isActive(serverConnection)) {
            LookupCursor currentLookup = (LookupCursor)serverConnection.getData(SessionDataKeys.LOOKUP_CURSOR);
            if (currentLookup == null) {
               scheduledTask.cancel();
            } else if (playerHandle.hasPermission(resolveString4(replaceIndexS, seedT ^ seedU))) {
               serverConnection.setData(SessionDataKeys.LOOKUP_CURSOR, currentLookup.next());
               scheduledTask.cancel();
               MessageSender.playEffect(playerHandle, ChatColor.SUCCESS, deltaV, deltaW);
               complete(pluginContext, playerHandle, serverConnection);
            } else if (attemptCounter.incrementAndGet() >= maxAttempts) {
               attemptCounter.set(resetValue);
               authenticationSubsystem.getMessage(ConsoleSender.REMINDER).send(playerHandle, new Object[submitInputIndex]);
            }

         } else {
            scheduledTask.cancel();
         }
      }, 1L, 1L, TimeUnit.SECONDS);
      return new BindingSet[resultSize];
   }

   @Override
   public void onBinding(PluginContext pluginContext, PlayerHandle playerHandle, ServerConnection2 serverConnection, InvocationInfo invocationInfo, AuthAction2 providedBindingSets) {
   }

   private static void initStrings() {
      cipherSeed = 6149371141056003079L;

      try {
         long derivedKey = cipherSeed ^ 0x4dc7faf3d52ed42cL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56 % 256L));

         for(int keyIndex = 1; keyIndex < 8; ++keyIndex) {
            keyBytes[keyIndex] = (byte)((int)(derivedKey << keyIndex * 8 >>> 56 % 256L));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passCount = 1;

         for(int pass = 0; pass < passCount; ++pass) {
            switch (pass) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)99, 69);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)99, 67);
                  encryptedStrings[2] = StringDecoder7.F("", (byte)99, 70);
                  encryptedStrings[3] = StringDecoder7.A("", (byte)99, 65);
                  encryptedStrings[4] = StringDecoder7.D("", (byte)99, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)99, 70);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)99, 66);
                  encryptedStrings[2] = StringDecoder7.A("", (byte)99, 65);
                  encryptedStrings[3] = StringDecoder7.C("", (byte)99, 67);
                  encryptedStrings[4] = StringDecoder7.F("", (byte)99, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)99, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)99, 68);
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Looked up by name from bootstrap; decrypts and caches the string at the given index.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = seed ^ 0x56L ^ 0x4dc7faf3d52ed42cL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)68, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56 % 256L));

         for(int keyIndex = 1; keyIndex < 8; ++keyIndex) {
            keyBytes[keyIndex] = (byte)((int)(derivedKey << keyIndex * 8 >>> 56 % 256L));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   @Generated
   public ScheduledLoginTask(Context context) {
      this.context = context;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Each resolveString method links its own call site once and then invokes it.
   private static String resolveString0(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1,
                  MethodHandles.lookup()
                  .findStatic(ScheduledLoginTask.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType resolverType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String resolveString1(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String resolveString2(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String resolveString3(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String resolveString4(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(6);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteCache(value, error));
         return (CallSiteCache)cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object site = bootstrap.invokeWithArguments(arguments);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return site;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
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

      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               error = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(e.getMessage());
            }

            ((LinkageError)error).initCause(e.getCause() == null ? e : e.getCause());
            return (LinkageError)error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
