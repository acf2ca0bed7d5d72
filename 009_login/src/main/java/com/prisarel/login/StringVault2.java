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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class StringVault2 implements SessionHandler, PluginProvider2 {
   private static String[] cache;
   private static String[] encrypted;
   private static int errorLogIndex;
   private static int failMessageIndex;
   private static long failMessageKey;
   private static int notifyArgCount = (0 >>> 134 | 0 << ~134 + 1) & ~0;
   private static int modeCount = (32 >>> 165 | 32 << -165) & ~0;
   private static int messageArgCount;
   private static long seed;
   private final PluginHost2 delegate;
   private static int encryptedSize;
   private static int modeIndex = Integer.reverse(0);
   private static long failMessageMask;
   private static int cacheSize;
   private static long errorLogKey;
   private static int logArgCount;

   static {
      errorLogIndex = (0 >>> 215 | 0 << ~215 + 1) & ~0;
      errorLogKey = Long.reverse(5379088728874381154L);
      logArgCount = Integer.reverse(0);
      failMessageIndex = Integer.reverse(Integer.MIN_VALUE);
      failMessageKey = Long.reverse(-4997204812587241630L);
      failMessageMask = Long.reverse(-1152921504606846976L);
      messageArgCount = 0 >>> 61 | 0 << -61;
      cacheSize = (1048576 >>> 243 | 1048576 << -243) & ~0;
      encryptedSize = (524288 >>> 50 | 524288 << -50) & ~0;
      cache = new String[cacheSize];
      encrypted = new String[encryptedSize];
      initStrings();
   }

   // Decrypts and caches the string at the given index; the bootstrap looks this method up by its name.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyBits = key ^ 0xfL ^ 0xb3cbeebcc544f792L;
      if (cache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)36, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(keyBits >>> 56);

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(int)(keyBits << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }

      return cache[index];
   }

   @Override
   @Generated
   public PluginHost2 getDelegate() {
      return delegate;
   }

   private static void initStrings() {
      try {
         seed = 5113480863677048157L;
         long keyBits = seed ^ 0xb3cbeebcc544f792L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(keyBits >>> 56);

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(int)(keyBits << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int step = 0; step < count; ++step) {
            switch(step) {
            case 0:
               encrypted[0] = StringDecoder7.F("", (byte)42, 70);
               encrypted[1] = StringDecoder7.C("", (byte)42, 67);
               break;
            case 1:
               encrypted[0] = StringDecoder7.B("", (byte)42, 66);
               encrypted[1] = StringDecoder7.E("", (byte)42, 69);
               break;
            case 2:
               encrypted[0] = StringDecoder7.E("", (byte)42, 69);
               break;
            case 4:
               encrypted[0] = StringDecoder7.F("", (byte)42, 70);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public PlayerEntry[] toArray(PluginContext context, AccountData2 account, ChatFormatter formatter, MessageBundle bundle) {
      MessageSender.send(account, FileStage.PROMPT, new Object[notifyArgCount]);
      ModeEnum[] modes = new ModeEnum[modeCount];
      modes[modeIndex] = ModeEnum.CONFIRM;
      return PlayerEntry.of(account, modes);
   }

   @Override
   public boolean isEnabled(PluginContext context, AccountData2 account, ChatFormatter formatter) {
      return context.getSettings().isEnabled();
   }

   @Override
   public void onEvent(PluginContext context, AccountData2 account, ChatFormatter formatter, MessageBundle bundle, ModeEnum mode) {
      if (mode == ModeEnum.CONFIRM) {
         try {
            createTask(formatter).execute(context);
         } catch (Exception e) {
            ErrorLogger.log(decryptSite(errorLogIndex, errorLogKey), e, new Object[logArgCount]);
            MessageSender.send(account, decryptSiteAlt(failMessageIndex, failMessageKey ^ failMessageMask), new Object[messageArgCount]);
         }
      }

   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(StringVault2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)56, 70), StringVault2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)56, 68) + name + StringDecoder7.D("", (byte)56, 68) + type.toString(), e);
      }
   }

   @Generated
   public StringVault2(PluginHost2 delegate) {
      this.delegate = delegate;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptSite(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StringVault2.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSiteAlt(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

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
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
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
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
