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

public class EncryptedStringProvider implements SessionHandler {
   private static long cipherSeed;
   private static long nonceSeed;
   private static long fieldSeedB;
   private static long keySeed;
   private static long nonceMask;
   private static int arrayLengthA;
   private static int cipherCount;
   private static int cipherLength;
   private static int fieldOffsetA;
   private static int fieldOffsetB;
   private static int fieldMaskA;
   private static int zeroOffset;
   private static int keyIndexOne;
   private static int zeroIndexTwo;
   private static int padLength;
   private static int cacheMask;
   private static String[] plainTexts;
   private static String[] cipherTexts;
   private final PluginHost2 context;
   private static int batchSize;
   private static int zeroIndex;
   private static int tableSize;
   private static int allowMask;
   private static int secondZero;
   private static int messageCount;
   private static int defaultFlag;
   private static int lastIndex;
   private static int arrayIndexB;
   private static int argCount;
   private static int arrayLengthB;
   private static int retryCount;
   private static int denyMask;
   private static long timeSeed;
   private static int tagMask;
   private static int maskBits;
   private static int maskOnes;
   private static int sendFlag;
   private static int skipFlag;
   private static int strictFlag;
   private static int defaultResult;

   static {
      initCipherTexts();
   }

   private static void initCipherTexts() {
      try {
         cacheMask = (1024 >>> 137 | 1024 << -137) & -1;
         zeroIndex = Integer.reverse(0);
         retryCount = 0 >>> 157 | 0 << -157;
         maskOnes = Integer.reverse(-1);
         nonceSeed = Long.reverse(-8017557641521058485L);
         batchSize = 0 >>> 103 | 0 << -103;
         timeSeed = Long.reverse(-8017557641521058485L);
         tableSize = (1073741824 >>> 62 | 1073741824 << -62) & -1;
         zeroIndexTwo = Integer.reverse(0);
         keySeed = Long.reverse(-8017557641521058485L);
         secondZero = Integer.reverse(0);
         skipFlag = Integer.reverse(0);
         defaultResult = Integer.reverse(0);
         cipherCount = 5120 >>> 138 | 5120 << -138;
         argCount = (8388608 >>> 118 | 8388608 << ~118 + 1) & -1;
         allowMask = Integer.reverse(-2147483648);
         defaultFlag = 64 >>> 198 | 64 << -198;
         fieldMaskA = Integer.reverse(536870912);
         messageCount = Integer.reverse(1073741824);
         denyMask = Integer.reverse(0);
         sendFlag = 0 >>> 173 | 0 << -173;
         arrayLengthA = Integer.reverse(1073741824);
         keyIndexOne = 536870912 >>> 221 | 536870912 << -221;
         arrayLengthB = 4 >>> 97 | 4 << ~97 + 1;
         fieldSeedB = Long.reverse(-8017557641521058485L);
         maskBits = Integer.reverse(-1);
         lastIndex = Integer.reverse(-2147483648);
         zeroOffset = 0 >>> 11 | 0 << -11;
         padLength = 33554432 >>> 57 | 33554432 << ~57 + 1;
         strictFlag = (268435456 >>> 28 | 268435456 << ~28 + 1) & -1;
         cipherLength = 163840 >>> 47 | 163840 << ~47 + 1;
         arrayIndexB = (8388608 >>> 247 | 8388608 << ~247 + 1) & -1;
         fieldOffsetA = Integer.reverse(-1073741824);
         nonceMask = Long.reverse(-8017557641521058485L);
         fieldOffsetB = Integer.reverse(-2147483648);
         tagMask = -1 >>> 0 | -1 << -0;
         plainTexts = new String[cipherCount];
         cipherTexts = new String[cipherLength];
         cipherSeed = -3263747075441435297L;
         long cipherKey = cipherSeed ^ 0xdb20250c39fe3b1aL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];

         keyBytes[0] = (byte)((int)(cipherKey >>> 56));
         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte)((int)(cipherKey << index * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int key = 1;

         for (int step = 0; step < key; step++) {
            switch (step) {
               case 0:
                  cipherTexts[0] = StringDecoder7.C("", (byte) 67, 67);
                  cipherTexts[1] = StringDecoder7.F("", (byte) 67, 70);
                  cipherTexts[2] = StringDecoder7.C("", (byte) 67, 67);
                  cipherTexts[3] = StringDecoder7.A("", (byte) 67, 65);
                  cipherTexts[4] = StringDecoder7.A("", (byte) 67, 65);
                  break;
               case 1:
                  cipherTexts[0] = StringDecoder7.C("", (byte) 67, 67);
                  cipherTexts[1] = StringDecoder7.E("", (byte) 67, 69);
                  cipherTexts[2] = StringDecoder7.E("", (byte) 67, 69);
                  cipherTexts[3] = StringDecoder7.F("", (byte) 67, 70);
                  cipherTexts[4] = StringDecoder7.B("", (byte) 67, 66);
                  break;
               case 2:
                  cipherTexts[0] = StringDecoder7.D("", (byte) 67, 68);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  cipherTexts[0] = StringDecoder7.C("", (byte) 67, 67);
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Decrypts and caches the string at the given index; the bootstrap looks this method up by its name.
   private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long cipherKey = mask ^ 'V' ^ 0xdb20250c39fe3b1aL;
      if (plainTexts[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 33, 69));
         }

         byte[] keyBytes = new byte[8];

         keyBytes[0] = (byte)((int)(cipherKey >>> 56));
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(cipherKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         plainTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
      }

      return plainTexts[index];
   }

   @Override
   public boolean checkAccess(PluginContext context, AccountData2 data, ChatFormatter messages) {
      ServerConfigView config = context.getServer().getConfigView();
      String token = config.getToken();

      SelfUpdater updater = context.getCore().getUpdater();
      if (token == null) {
         updater.setEnabled(strictFlag != 0);
         return defaultResult != 0;
      } else {
         return !context.getCore().getPermissions().check(decryptLinked2(skipFlag & maskBits, timeSeed), defaultFlag != 0)
               && (context.getServer().getConfigView().isFlagEnabled() || config.isLocked() && !updater.getEnabled())
            ? (allowMask & 1) != 0
            : (denyMask & 1) != 0;
      }
   }

   @Override
   public PlayerEntry[] sendFormattedMessage(PluginContext context, AccountData2 data, ChatFormatter messages, MessageBundle messageBundle) {
      ServerConfigView config = context.getServer().getConfigView();
      String token = config.getToken();
      String mainThread = context.getName();
      boolean notify = context.getServer().getConfigView().isFlagEnabled();

      String messageKey;
      if (!mainThread.equals(token)) {
         String format = decryptLinked0(padLength, keySeed);
         Object[] arguments = new Object[arrayLengthA];

         arguments[zeroOffset] = mainThread;
         arguments[keyIndexOne] = token;
         messageKey = String.format(format, arguments);
      } else {
         messageKey = decryptLinked1(cacheMask & maskOnes, nonceSeed);
      }

      String callerName = messageKey;
      LoginMode mode = config.getEnumState();
      if (mode == null) {
         mode = LoginMode.DEFAULT;
      }

      String messageA = MessageSender.channelTarget(messages.getLocale()).send(mode == LoginMode.SECONDARY ? FileStage.SECONDARY_MODE_NAME : FileStage.OTHER_MODE_NAME, new Object[batchSize]);
      MessageSender.sendTitle(data, TitleType.STATUS_TITLE, new Object[retryCount]);
      FileStage stage = notify ? FileStage.FLAGGED_STATUS_MESSAGE : FileStage.STATUS_MESSAGE;
      Object[] args = new Object[argCount];

      args[zeroIndex] = callerName;
      args[arrayIndexB] = messageA;
      MessageSender.sendMessage(data, stage, args);
      PlayerEntry[] playerA;
      if (notify) {
         ModeEnum[] modes = new ModeEnum[tableSize];
         modes[secondZero] = ModeEnum.FLAGGED_ACTION;
         playerA = PlayerEntry.wrapAll(data, modes);
      } else {
         ModeEnum[] modes = new ModeEnum[arrayLengthB];
         modes[zeroIndexTwo] = ModeEnum.FIRST_ACTION;
         modes[lastIndex] = ModeEnum.SECOND_ACTION;
         playerA = PlayerEntry.wrapAll(data, modes);
      }

      return playerA;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  EncryptedStringProvider.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 53, 69), EncryptedStringProvider.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte) 53, 65) + name + StringDecoder7.D("", (byte) 53, 68) + type.toString(), e);
      }
   }

   private static String decryptLinked0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStringProvider.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptLinked1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   private static String decryptLinked2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   private static String decryptLinked3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   private static String decryptLinked4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   @Override
   public void dispatchEvent(PluginContext context, AccountData2 data, ChatFormatter messages, MessageBundle messageBundle, ModeEnum mode) {
      switch (EnumSwitchMap11.$SwitchMap$com$prisarel$login$ModeEnum[mode.ordinal()]) {
         case 1:
         case 2:
            CommandHandler handler = CommandHandler.DEFAULT;
            String[] lines = new String[messageCount];
            lines[sendFlag] = decryptLinked3(fieldOffsetA, fieldSeedB);
            lines[fieldOffsetB] = decryptLinked4(fieldMaskA & tagMask, nonceMask);
            handler.execute(data, messages, lines);
         case 3:
            SessionHandler.super.dispatchEvent(context, data, messages, messageBundle, mode);
         default:
      }
   }

   @Generated
   public EncryptedStringProvider(PluginHost2 context) {
      this.context = context;
   }

   @Generated
   @Override
   public PluginHost2 getContext() {
      return this.context;
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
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
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
   }
}
