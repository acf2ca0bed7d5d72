package com.prisarel.login;

import java.io.File;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class AuthSessionHandler implements CommandResponder, LoginMarker {

   @Override
   public void scheduleLogin(final PluginContext plugin, final TargetServer target, final ActionContext action, final PlayerConnectionLog logger, final AuthState state) {
      switch(state) {
      case CONFIRM:
         this.deleteFiles(plugin, target, action);
         LocaleMessageSender.send(target, StatusMessages.SELECTION_FINISHED, new Object[argCountU]);
         CommandResponder.super.scheduleLogin(plugin, target, action, logger, state);
         break;
      case CANCEL:
         LocaleMessageSender.send(target, StatusMessages.SELECTION_FINISHED, new Object[argCountV]);
         CommandResponder.super.scheduleLogin(plugin, target, action, logger, state);
      }

   }

   @Override
   public boolean accepts(final PluginContext plugin, final TargetServer target, final ActionContext action) {
      if (!plugin.getOptions().isPromptEnabled()) {
         return fallbackFlagA != 0;
      } else {
         LocaleMapper able = action.getSelectedLocale();
         if (able == LocaleMessageSender.getCurrentLocale()) {
            return fallbackFlagB != 0;
         } else {
            return able != null && able != LocaleMapper.NONE ? (flagC & 1) != 0 : (flagD & 1) != 0;
         }
      }
   }

   @Override
   public boolean isAllowed() {
      return enabledW != 0;
   }

   @Override
   @Generated
   public AuthContext getSession() {
      return this.owner;
   }

   @Generated
   public AuthSessionHandler(final AuthContext owner) {
      this.owner = owner;
   }

   @Override
   public AccessHandler[] createHandlers(final PluginContext plugin, final TargetServer target, final ActionContext action, final PlayerConnectionLog logger) {
      LocaleMapper locale = action.getSelectedLocale();
      if (locale == null) {
         throw new IllegalStateException(decryptText0(maskE & maskF, seedG));
      } else {
         LocaleMessageSender.load(plugin, locale);
         MessageBundle bundle = LocaleMessageSender.getBundle(locale);
         MessageKey promptKey = MessageKey.PROMPT;
         Object[] args = new Object[argCountH];
         args[indexI] = ComponentBuilder.text(locale.getDisplayName());
         List lines = bundle.getLines(promptKey, args);
         logger.logPlain(String.join(decryptText2(maskJ, seedK ^ seedL), lines).replace(decryptText1(shiftM, seedN), target.getName()));
         Descriptor confirmDescriptor = bundle.getDescriptor(MessageKeys.CONFIRM);
         Descriptor cancelDescriptor = bundle.getDescriptor(MessageKeys.CANCEL);
         // Repeats a reminder while the target is online and the selection is still pending.
         plugin.getScheduler(enabledFlagO != 0).scheduleRepeating((task) -> {
            if (target.isOnline() && this.isPending(action)) {
               bundle.getNotice(Notice.REMINDER).send(target, new Object[argCountAr]);
            } else {
               task.cancel();
            }

         }, initialDelayP, periodQ, TimeUnit.SECONDS);
         AccessHandler[] handlers = new AccessHandler[handlerCountR];
         handlers[indexS] = new AccessHandler(AuthState.CONFIRM, new Descriptor(confirmDescriptor.getTitle(), confirmDescriptor.getDescription()));
         handlers[indexT] = new AccessHandler(AuthState.CANCEL, new Descriptor(cancelDescriptor.getTitle(), cancelDescriptor.getDescription()));
         return handlers;
      }
   }

   private void deleteFiles(final PluginContext plugin, final TargetServer target, final ActionContext action) {
      LocaleMapper locale = action.getSelectedLocale();
      if (locale == null) {
         throw new IllegalStateException(decryptText3(mismatchMaskX, seedY));
      } else if (LocaleMessageSender.getCurrentLocale() != locale) {
         if (!plugin.getOptions().isResetSilent()) {
            ErrorReporter.report(plugin, null, deleteFlagZ != 0);
         }

         plugin.getConfig().reset();
         File folder = new File(plugin.getDataFolder(), decryptText4(bitsAa, seedAb ^ seedAc));
         (new File(folder, decryptText5(xorKeyAd & maskAe, seedAf))).delete();
         File subFolder = new File(folder, decryptText6(maskAg, seedAh));
         (new File(subFolder, decryptText7(shiftAi, seedAj))).delete();
         (new File(subFolder, decryptText8(shiftAk, seedAl ^ seedAm))).delete();
         SessionWriter.write(plugin, plugin.getConfig(), decryptText9(maskAn & maskAo, seedAp), locale, flagAq != 0);
         KeyCache.refresh(plugin);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x60L ^ 0x60417b82074b6692L;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 91, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) ((int) (key >>> 56));
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) ((int) ((key << i * 8) >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                 new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedCache[index];
   }

   private static void initStrings() {
      try {
         keySeed = -3780605338208898339L;
         long key = keySeed ^ 0x60417b82074b6692L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) ((int) (key >>> 56));
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) ((int) ((key << i * 8) >>> 56));
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                 new IvParameterSpec(new byte[8]));
         for (int i = 0, l = 1; i < l; ++i) {
            switch (i) {
               case 0 -> {
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 6, 69);
                  encryptedStrings[1] = StringDecoder7.C("", (byte) 6, 67);
                  encryptedStrings[2] = StringDecoder7.A("", (byte) 6, 65);
                  encryptedStrings[3] = StringDecoder7.D("", (byte) 6, 68);
                  encryptedStrings[4] = StringDecoder7.A("", (byte) 6, 65);
                  encryptedStrings[5] = StringDecoder7.F("", (byte) 6, 70);
                  encryptedStrings[6] = StringDecoder7.C("", (byte) 6, 67);
                  encryptedStrings[7] = StringDecoder7.D("", (byte) 6, 68);
                  encryptedStrings[8] = StringDecoder7.C("", (byte) 6, 67);
                  encryptedStrings[9] = StringDecoder7.B("", (byte) 6, 66);
               }
               case 1 -> {
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 6, 66);
                  encryptedStrings[1] = StringDecoder7.C("", (byte) 6, 67);
                  encryptedStrings[2] = StringDecoder7.F("", (byte) 6, 70);
                  encryptedStrings[3] = StringDecoder7.C("", (byte) 6, 67);
                  encryptedStrings[4] = StringDecoder7.B("", (byte) 6, 66);
                  encryptedStrings[5] = StringDecoder7.E("", (byte) 6, 69);
                  encryptedStrings[6] = StringDecoder7.F("", (byte) 6, 70);
                  encryptedStrings[7] = StringDecoder7.B("", (byte) 6, 66);
                  encryptedStrings[8] = StringDecoder7.F("", (byte) 6, 70);
                  encryptedStrings[9] = StringDecoder7.B("", (byte) 6, 66);
               }
               case 2 -> encryptedStrings[0] = StringDecoder7.B("", (byte) 6, 66);

               case 4 -> encryptedStrings[0] = StringDecoder7.A("", (byte) 6, 65);

               default -> {
               }
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private final AuthContext owner;
   private static int xorKeyAd = 10 >>> 193 | 10 << ~193 + 1;
   private static int maskAe = Integer.reverse(-1);
   private static long seedAf = Long.reverse(-4805560508790271533L);
   private static int maskAg = (201326592 >>> 25 | 201326592 << ~25 + 1) & ~0;
   private static long seedAh = Long.reverse(-4805560508790271533L);
   private static int shiftAi = Integer.reverse(-536870912);
   private static long seedAj = Long.reverse(-4805560508790271533L);
   private static int shiftAk = (134217728 >>> 120 | 134217728 << -120) & ~0;
   private static long seedAl = Long.reverse(-4949675696866127405L);
   private static long seedAm = Long.reverse(432345564227567616L);
   private static int maskAn = Integer.reverse(-1879048192);
   private static int maskAo = Integer.reverse(-1);
   private static long seedAp = Long.reverse(-4805560508790271533L);
   private static int flagAq = 0 >>> 183 | 0 << ~183 + 1;
   private static int argCountAr = (0 >>> 31 | 0 << -31) & ~0;
   private static int sizeAs = Integer.reverse(1342177280);
   private static int sizeAt = 81920 >>> 205 | 81920 << ~205 + 1;
   private static String[] decryptedCache = new String[sizeAs];
   private static String[] encryptedStrings = new String[sizeAt];
   private static int fallbackFlagA = Integer.reverse(0);
   private static int flagC = 67108864 >>> 154 | 67108864 << ~154 + 1;
   private static int flagD = Integer.reverse(0);
   private static int maskE = Integer.reverse(0);
   private static int maskF = -1 >>> 106 | -1 << ~106 + 1;
   private static long seedG = Long.reverse(-4805560508790271533L);
   private static int argCountH = (64 >>> 198 | 64 << ~198 + 1) & ~0;
   private static int indexI = (0 >>> 30 | 0 << ~30 + 1) & ~0;
   private static int maskJ = Integer.reverse(Integer.MIN_VALUE);
   private static long seedK = Long.reverse(-4949675696866127405L);
   private static long seedL = Long.reverse(432345564227567616L);
   private static int shiftM = 1048576 >>> 243 | 1048576 << -243;
   private static long seedN = Long.reverse(-4805560508790271533L);
   private static int enabledFlagO = Integer.reverse(Integer.MIN_VALUE);
   private static long initialDelayP = Long.reverse(2882303761517117440L);
   private static long periodQ = Long.reverse(2882303761517117440L);
   private static int handlerCountR = Integer.reverse(1073741824);
   private static int indexS = 0 >>> 234 | 0 << ~234 + 1;
   private static int indexT = 4194304 >>> 22 | 4194304 << ~22 + 1;
   private static int argCountU = (0 >>> 9 | 0 << ~9 + 1) & ~0;
   private static int argCountV = 0 >>> 225 | 0 << -225;
   private static int fallbackFlagB = (0 >>> 161 | 0 << ~161 + 1) & ~0;
   private static int enabledW = Integer.reverse(0);
   private static int mismatchMaskX = 1610612736 >>> 253 | 1610612736 << -253;
   private static long seedY = Long.reverse(-4805560508790271533L);
   private static int deleteFlagZ = 0 >>> 85 | 0 << ~85 + 1;
   private static int bitsAa = Integer.reverse(536870912);
   private static long seedAb = Long.reverse(-4949675696866127405L);
   private static long seedAc = Long.reverse(432345564227567616L);
   private static long keySeed;

   static {
      initStrings();
   }

   // Links the call site to the string decryption method.
   private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
      try {
         return new MutableCallSite(
                 lookup.findStatic(AuthSessionHandler.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                         MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 106, 67),
                                 AuthSessionHandler.class.getClassLoader()))
                         .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte) 106, 65) + name
                 + StringDecoder7.A("", (byte) 106, 65) + type.toString(), e);
      }
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         CallSiteCache prev = new CallSiteCache(value, error);
         cells.compareAndSet(cell, null, prev);
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bsm, Object... args) {
         try {
            Object raw = bsm.invokeWithArguments(args);
            if (raw instanceof CallSite) {
               CallSite call = (CallSite) raw;
               if (call.getTarget().type().equals(args[2])) {
                  return raw;
               } else {
                  throw new WrongMethodTypeException();
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bsm, Object... args) {
         try {
            if (bsm.type().parameterCount() >= 2 && bsm.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException error) {
         LinkageError out;
         if (error.getCause() instanceof LinkageError) {
            out = (LinkageError) error.getCause();
         } else {
            out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               out = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               out = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               out = new NoSuchFieldError(error.getMessage());
            }

            out.initCause(error.getCause() == null ? error : error.getCause());
         }
         return out;
      }

      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache bsm = CallSiteCache.cells.get(1);
      if (bsm == null) {
         try {
            bsm = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AuthSessionHandler.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            bsm = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            bsm = CallSiteCache.keep(1, null, error);
         }
      }
      return (MethodHandle) bsm.get();
   }

   private static String decryptText0(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

   private static String decryptText1(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

   private static String decryptText2(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

   private static String decryptText3(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

   private static String decryptText4(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

   private static String decryptText5(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decryptText6(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decryptText7(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decryptText8(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decryptText9(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }
}
