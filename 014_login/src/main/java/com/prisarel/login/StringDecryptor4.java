package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

public class StringDecryptor4 extends LimboJoinHandler {
   private static long sinkKeyMask;
   private static long processFlaggedKey;
   private static String[] encryptedStrings8;
   private static long completeKeyMask;
   private static long keySeed;
   private static int completeFlaggedIndex;
   private static int processWithoutStoreIndex;
   private static int processFlaggedIndex;
   private static long completeKey;
   private static int completeIndex;
   private static long processWithoutStoreKey;
   private static String[] decryptedStrings4;
   private static long completeFlaggedKeyMask;
   private static long processKeyMask;
   private static long completeFlaggedKey;
   private static long channelKey;
   private static int tableSize;
   private static int channelIndex;
   private static int encryptedLength;
   private static int sinkIndex = Integer.reverse(0);
   private static long processKey;
   private static long sinkKey = Long.reverse(-5583190719628408790L);
   private static int processIndex;

   static {
      sinkKeyMask = Long.reverse(432345564227567616L);
      channelIndex = (32 >>> 197 | 32 << -197) & ~0;
      channelKey = Long.reverse(-5439075531552552918L);
      processFlaggedIndex = Integer.reverse(1073741824);
      processFlaggedKey = Long.reverse(-5439075531552552918L);
      completeFlaggedIndex = 6291456 >>> 181 | 6291456 << ~181 + 1;
      completeFlaggedKey = Long.reverse(-5583190719628408790L);
      completeFlaggedKeyMask = Long.reverse(432345564227567616L);
      processIndex = 131072 >>> 175 | 131072 << -175;
      processKey = Long.reverse(-5583190719628408790L);
      processKeyMask = Long.reverse(432345564227567616L);
      completeIndex = Integer.reverse(-1610612736);
      completeKey = Long.reverse(-5583190719628408790L);
      completeKeyMask = Long.reverse(432345564227567616L);
      processWithoutStoreIndex = (48 >>> 99 | 48 << -99) & ~0;
      processWithoutStoreKey = Long.reverse(-5439075531552552918L);
      tableSize = (28672 >>> 44 | 28672 << -44) & ~0;
      encryptedLength = Integer.reverse(-536870912);
      decryptedStrings4 = new String[tableSize];
      encryptedStrings8 = new String[encryptedLength];
      loadEncryptedStrings();
   }

   public StringDecryptor4(nLoginBukkit javaPlugin) {
      super(javaPlugin);
   }

   // Decrypts (and caches) the string at the given index, deriving the DES key from the passed key.
   private static String a(int index, long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long cryptoKey = xorKey ^ 0x60L ^ 0x7d5cd7b33558c7a4L;
      if (decryptedStrings4[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception var5) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 122, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(cryptoKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(cryptoKey << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings4[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings8[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings4[index];
   }

   @Override
   public void completeSession(AccountProfile2 profile, PlayerSession session, DataStore store) {
      throw new UnsupportedOperationException(resolveCompleteMessage(completeIndex, completeKey ^ completeKeyMask));
   }

   @Override
   public void completeSession(AccountProfile2 profile, PlayerSession session, DataStore store, String text, boolean flag) {
      throw new UnsupportedOperationException(resolveCompleteFlaggedMessage(completeFlaggedIndex, completeFlaggedKey ^ completeFlaggedKeyMask));
   }

   @Override
   public SessionChannel getSessionChannel() {
      throw new UnsupportedOperationException(resolveChannelMessage(channelIndex, channelKey));
   }

   // Bootstrap that links a call site to the static string decryption method.
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType rawType) {
      try {
         MethodHandle handle = lookup.findStatic(StringDecryptor4.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 97, 65), StringDecryptor4.class.getClassLoader()));
         return new MutableCallSite(handle.asType(rawType));
      } catch (Exception var5) {
         throw new RuntimeException(StringDecoder7.D("", (byte) 97, 68) + name + StringDecoder7.F("", (byte) 97, 70) + rawType.toString(), var5);
      }
   }

   @Override
   public void processSession(AccountProfile2 profile, PlayerSession session, DataStore store, String text, boolean flag) {
      throw new UnsupportedOperationException(resolveProcessFlaggedMessage(processFlaggedIndex, processFlaggedKey));
   }

   private static void loadEncryptedStrings() {
      try {
         keySeed = 6057714065644527949L;
         long cryptoKey = keySeed ^ 0x7d5cd7b33558c7a4L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(cryptoKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(cryptoKey << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int rounds = 1;
         for(int round = 0; round < rounds; ++round) {
            switch(round) {
            case 0:
               encryptedStrings8[0] = StringDecoder7.D("", (byte) 83, 68);
               encryptedStrings8[1] = StringDecoder7.F("", (byte) 83, 70);
               encryptedStrings8[2] = StringDecoder7.A("", (byte) 83, 65);
               encryptedStrings8[3] = StringDecoder7.D("", (byte) 83, 68);
               encryptedStrings8[4] = StringDecoder7.E("", (byte) 83, 69);
               encryptedStrings8[5] = StringDecoder7.D("", (byte) 83, 68);
               encryptedStrings8[6] = StringDecoder7.D("", (byte) 83, 68);
               break;
            case 1:
               encryptedStrings8[0] = StringDecoder7.F("", (byte) 83, 70);
               encryptedStrings8[1] = StringDecoder7.C("", (byte) 83, 67);
               encryptedStrings8[2] = StringDecoder7.C("", (byte) 83, 67);
               encryptedStrings8[3] = StringDecoder7.F("", (byte) 83, 70);
               encryptedStrings8[4] = StringDecoder7.E("", (byte) 83, 69);
               encryptedStrings8[5] = StringDecoder7.B("", (byte) 83, 66);
               encryptedStrings8[6] = StringDecoder7.A("", (byte) 83, 65);
               break;
            case 2:
               encryptedStrings8[0] = StringDecoder7.E("", (byte) 83, 69);
               break;
            case 4:
               encryptedStrings8[0] = StringDecoder7.A("", (byte) 83, 65);
               break;
            default:
               break;
            }
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   public void processSession(AccountProfile2 profile, PlayerSession session, boolean flag, boolean otherFlag) {
      throw new UnsupportedOperationException(resolveProcessWithoutStoreMessage(processWithoutStoreIndex, processWithoutStoreKey));
   }

   @Override
   public StreamSink getStreamSink() {
      throw new UnsupportedOperationException(resolveSinkMessage(sinkIndex, sinkKey ^ sinkKeyMask));
   }

   @Override
   public void processSession(AccountProfile2 profile, PlayerSession session, DataStore store) {
      throw new UnsupportedOperationException(resolveProcessMessage(processIndex, processKey ^ processKeyMask));
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String resolveCompleteMessage(int index, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(0);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCell holder = CallSiteCell.cells.get(1);
      if (holder == null) {
         try {
            holder = CallSiteCell.keep(1,
                    MethodHandles.lookup().findStatic(StringDecryptor4.class, "", bootstrapType()),
                    null);
         } catch (ReflectiveOperationException error) {
            holder = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            holder = CallSiteCell.keep(1, null, error);
         }
      }

      return (MethodHandle)holder.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String resolveCompleteFlaggedMessage(int index, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(2);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static String resolveChannelMessage(int index, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(3);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static String resolveProcessFlaggedMessage(int index, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(4);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static String resolveProcessWithoutStoreMessage(int index, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(5);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static String resolveSinkMessage(int index, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(6);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static String resolveProcessMessage(int index, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(7);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   // Lazily linked value or linkage failure for one call site slot.
   private static final class CallSiteCell {
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(8);
      final Object target;
      final LinkageError site;

      CallSiteCell(Object var1, LinkageError var2) {
         this.target = var1;
         this.site = var2;
      }

      static CallSiteCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCell(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.site != null) {
            throw this.site;
         } else {
            return this.target;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               CallSite callSite = (CallSite)made;
               if (!callSite.getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return callSite;
               }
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
               Object value = MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
               return value;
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
         LinkageError error;
         if (thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
         } else {
            error = new IncompatibleClassChangeError(thrown.getMessage());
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
         }

         return error;
      }

      static <X extends Throwable> RuntimeException pass(Throwable thrown) throws X {
         throw (X) thrown;
      }
   }
}
