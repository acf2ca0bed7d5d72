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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class StringDecryptor4 implements AuthCheck {
   private static int stringMarkerA = 1;
   private static long timeoutMillis = 1500L;
   private static long timeoutSeconds = 2L;
   private static int emptyArgCount = 0;
   private static int retryEnabledFlag = 1;
   private static long reminderDelaySeconds = 5L;
   private static int emptyCount = 0;
   private static int lineArgCount = 0;
   private static int scheduleEnabledFlag = 1;
   private static long scheduleDelaySeconds = Long.reverse(4323455642275676160L);
   private static long periodSeconds = 30L;
   private static int scheduleArgCount = 1;
   private static int holderArgIndex = 0;
   private static int cacheFlagI = 9000;
   private static int enabledFlagJ = 0;
   private static int matchOffsetM = 0;
   private static long taskNameHash = Long.reverse(5108301041956718312L);
   private static int matchOffsetO = 1;
   private static long taskSeedP = Long.reverse(6981798486942844648L);
   private static long taskSeedQ = Long.reverse(2738188573441261568L);
   private static int matchOffsetR = 2;
   private static long stringSeedS = Long.reverse(6981798486942844648L);
   private static long taskSeedT = Long.reverse(2738188573441261568L);
   private static int matchMaskU = 3;
   private static int maskV = -1;
   private static long taskSeedW = Long.reverse(5108301041956718312L);
   private static int matchOffsetX = 4;
   private static long matchSeedY = Long.reverse(6981798486942844648L);
   private static long stringSeedZ = Long.reverse(2738188573441261568L);
   private static int matchOffsetAa = 5;
   private static long taskSeedAb = Long.reverse(6981798486942844648L);
   private static long taskSeedAc = Long.reverse(2738188573441261568L);
   private static int matchOffsetAd = 6;
   private static long matchSeedAe = Long.reverse(6981798486942844648L);
   private static long matchSeedAf = Long.reverse(2738188573441261568L);
   private static int matchOffsetAg = 7;
   private static long taskSeedAh = Long.reverse(5108301041956718312L);
   private static int matchOffsetAi = 8;
   private static long taskSeedAj = Long.reverse(6981798486942844648L);
   private static long taskSeedAk = Long.reverse(2738188573441261568L);
   private static int matchOffsetAl = 9;
   private static long taskSeedAm = Long.reverse(5108301041956718312L);
   private static int decodedStringCount = 10;
   private static int encryptedStringCount = 10;
   private static long desKeySeed;
   private static String[] decodedStrings;
   private static String[] encryptedStrings;
   private final PluginContext scheduler;

   static {
      decodedStrings = new String[decodedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      initEncryptedStrings();
   }

   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(StringDecryptor4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 79, 65), StringDecryptor4.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte) 79, 70) + name + StringDecoder7.D("", (byte) 79, 68) + type.toString(), e);
      }
   }

   // Looked up by name through createCallSite.
   private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      seed ^= 0x64L ^ 0x90bb18cdf7d8cf53L;
      if (decodedStrings[i] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 51, 66));
         }

         // one key byte per 8-bit shift of the seed, most significant first
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(seed << index * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
         decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
      }

      return decodedStrings[i];
   }

   @Override
   public void sendPrompts(PluginHost host, AuthPlayer player, ActionSource source, CommandRunner runner) {
      host.scheduler(stringMarkerA != 0).runLater(() -> {
         if (player.isOnline() && isWaiting(source)) {
            Messenger2.sendNotice(player, NoticeType.TITLE);
            player.getScheduler().runLater(() -> Messenger2.sendNotice(player, NoticeType.DELAYED_TITLE), timeoutSeconds, TimeUnit.SECONDS);
            Messenger2.sendMessage(player, ChatFormat.PROMPT, new Object[emptyArgCount]);
            host.scheduler(retryEnabledFlag != 0)
               .runLater(
                  () -> {
                     if (player.isOnline() && isWaiting(source)) {
                        Messenger2.sendMessage(player, ChatFormat.REMINDER, new Object[emptyCount]);
                     }
                  },
                  reminderDelaySeconds,
                  TimeUnit.SECONDS
               );
         }
      }, timeoutMillis, TimeUnit.MILLISECONDS);
   }

   private static void initEncryptedStrings() {
      try {
         desKeySeed = 1684744051333146374L;
         long seed = desKeySeed ^ 0x90bb18cdf7d8cf53L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(seed << index * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));

         int passes = 1;
         for(int pass = 0; pass < passes; ++pass) {
            switch(pass) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 9, 65);
                  encryptedStrings[1] = StringDecoder7.D("", (byte) 9, 68);
                  encryptedStrings[2] = StringDecoder7.F("", (byte) 9, 70);
                  encryptedStrings[3] = StringDecoder7.B("", (byte) 9, 66);
                  encryptedStrings[4] = StringDecoder7.D("", (byte) 9, 68);
                  encryptedStrings[5] = StringDecoder7.C("", (byte) 9, 67);
                  encryptedStrings[6] = StringDecoder7.D("", (byte) 9, 68);
                  encryptedStrings[7] = StringDecoder7.F("", (byte) 9, 70);
                  encryptedStrings[8] = StringDecoder7.C("", (byte) 9, 67);
                  encryptedStrings[9] = StringDecoder7.F("", (byte) 9, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 9, 68);
                  encryptedStrings[1] = StringDecoder7.D("", (byte) 9, 68);
                  encryptedStrings[2] = StringDecoder7.B("", (byte) 9, 66);
                  encryptedStrings[3] = StringDecoder7.C("", (byte) 9, 67);
                  encryptedStrings[4] = StringDecoder7.C("", (byte) 9, 67);
                  encryptedStrings[5] = StringDecoder7.E("", (byte) 9, 69);
                  encryptedStrings[6] = StringDecoder7.B("", (byte) 9, 66);
                  encryptedStrings[7] = StringDecoder7.D("", (byte) 9, 68);
                  encryptedStrings[8] = StringDecoder7.E("", (byte) 9, 69);
                  encryptedStrings[9] = StringDecoder7.C("", (byte) 9, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("", (byte) 9, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("", (byte) 9, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Generated
   @Override
   public PluginContext getScheduler() {
      return this.scheduler;
   }

   @Override
   public void complete(PluginHost host, AuthPlayer player, ActionSource source, CommandRunner runner, AuthMode mode) {
      player.reset();
      AuthCheck.super.complete(host, player, source, runner, mode);
   }

   @Override
   public StringCipher3[] createCiphers(PluginHost host, AuthPlayer player, ActionSource source, CommandRunner runner) {
      CallbackHolder holder = AuthMode.DEFAULT.createHolder(player);
      Messenger2.forEachLine(player, TypedConfig.COMMANDS, line -> {
         if (line.contains(decryptLinked0(matchOffsetM, taskNameHash))) {
            runner.runWith(line, decryptLinked1(matchOffsetO, taskSeedP ^ taskSeedQ));
         } else if (line.contains(decryptLinked2(matchOffsetR, stringSeedS ^ taskSeedT))) {
            runner.runWith(line, decryptLinked3(matchMaskU & maskV, taskSeedW));
         } else if (line.contains(decryptLinked4(matchOffsetX, matchSeedY ^ stringSeedZ))) {
            runner.runWith(line, decryptLinked5(matchOffsetAa, taskSeedAb ^ taskSeedAc));
         } else if (line.contains(decryptLinked6(matchOffsetAd, matchSeedAe ^ matchSeedAf))) {
            runner.runWith(line, decryptLinked7(matchOffsetAg, taskSeedAh));
         } else if (line.contains(decryptLinked8(matchOffsetAi, taskSeedAj ^ taskSeedAk))) {
            runner.runWith(line, decryptLinked9(matchOffsetAl, taskSeedAm));
         } else {
            runner.run(line);
         }
      }, new Object[lineArgCount]);
      host.scheduler(scheduleEnabledFlag != 0)
         .runTimer(
            task -> {
               if (player.isOnline() && isWaiting(source)) {
                  Object[] arguments = new Object[scheduleArgCount];
                  arguments[holderArgIndex] = holder.getValue();
                  Messenger2.sendMessage(player, ChatFormat.PERIODIC, arguments);
                  return;
               }
               task.cancel();
            },
            scheduleDelaySeconds,
            periodSeconds,
            TimeUnit.SECONDS
         );
      return new StringCipher3[]{new StringCipher3(AuthMode.DEFAULT, holder)};
   }

   @Override
   public int getTimeout(boolean flag) {
      return cacheFlagI;
   }

   @Override
   public boolean isEnabled() {
      return enabledFlagJ != 0;
   }

   @Generated
   public StringDecryptor4(PluginContext scheduler) {
      this.scheduler = scheduler;
   }

   @Override
   public boolean isApplicable(PluginHost host, AuthPlayer player, ActionSource source) {
      return host.getSettings().isEnabled();
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptLinked0(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor4.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType stringDecryptType() {
      return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
   }

   private static String decryptLinked1(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptLinked2(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptLinked3(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptLinked4(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptLinked5(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptLinked6(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptLinked7(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptLinked8(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptLinked9(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, one cell each; a failed link is kept and rethrown.
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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
