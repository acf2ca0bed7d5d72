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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConsoleForceLoginCommand extends AbstractCommandHandler {
   private static long keyF;
   private static int sixFortyValue;
   private static int minIntValue;
   private static int maskB;
   private static long keyL;
   private static long keyH;
   private static int bitFlagD;
   private static int emptyArrayLength;
   private static int offsetValue;
   private static int zeroCount;
   private static long keyG;
   private static int zeroOffset;
   private static long keyE;
   private static int zeroArgIndex;
   private static long keyA;
   private static int zeroFlag;
   private static long keyB;
   private static int twoPow26Value;
   private static int smallValue;
   private static int maskA;
   private static int zeroLengthCheck;
   private static String[] decryptedStrings;
   private static int minusOne;
   private static int minusOneB;
   private static long keyI;
   private static long keyK;
   private static int encryptedCount;
   private static int minIntValueB;
   private static int zeroIndexB;
   private static int zeroLimit;
   private static int zeroBits;
   private static int cacheSize;
   private static int zeroSlot;
   private static int zeroIndexC;
   private static int powerOfTwoValue;
   private static int tagIndex;
   private static String[] encryptedStrings;
   private static int zeroIndex;
   private static int bitFlagC;
   private static int bitFlagB;
   private static long keyD;
   private static long keyC;
   private static long keyJ;
   private static int maskC;
   private static int bitFlagA;
   private static long baseKey;

   static {
      keyG = Long.reverse(-2246379427604943772L);
      keyE = Long.reverse(4959379976187849828L);
      keyD = Long.reverse(-6629298651489370112L);
      keyL = Long.reverse(4959379976187849828L);
      keyH = Long.reverse(-6629298651489370112L);
      keyF = Long.reverse(-2246379427604943772L);
      zeroFlag = Integer.reverse(0);
      maskC = -1 >>> 49 | -1 << ~49 + 1;
      keyC = Long.reverse(-2246379427604943772L);
      zeroArgIndex = Integer.reverse(Integer.MIN_VALUE);
      maskB = -2147483647 >>> 62 | -2147483647 << -62;
      smallValue = (12 >>> 194 | 12 << ~194 + 1) & ~0;
      offsetValue = 8192 >>> 173 | 8192 << -173;
      emptyArrayLength = (0 >>> 23 | 0 << ~23 + 1) & ~0;
      cacheSize = (1207959552 >>> 219 | 1207959552 << -219) & ~0;
      minIntValueB = Integer.reverse(Integer.MIN_VALUE);
      keyA = Long.reverse(-2246379427604943772L);
      zeroIndex = 0 >>> 2 | 0 << -2;
      bitFlagA = (536870912 >>> 251 | 536870912 << -251) & ~0;
      zeroIndexB = Integer.reverse(0);
      keyI = Long.reverse(-6629298651489370112L);
      zeroOffset = 0 >>> 29 | 0 << -29;
      powerOfTwoValue = Integer.reverse(1073741824);
      bitFlagB = Integer.reverse(268435456);
      keyB = Long.reverse(-2246379427604943772L);
      bitFlagC = (33554432 >>> 57 | 33554432 << ~57 + 1) & ~0;
      minusOne = Integer.reverse(-1);
      encryptedCount = 72 >>> 131 | 72 << ~131 + 1;
      maskA = Integer.reverse(-536870912);
      minIntValue = Integer.reverse(Integer.MIN_VALUE);
      zeroSlot = (0 >>> 153 | 0 << ~153 + 1) & ~0;
      zeroCount = Integer.reverse(0);
      zeroLimit = Integer.reverse(0);
      tagIndex = Integer.reverse(Integer.MIN_VALUE);
      zeroIndexC = Integer.reverse(0);
      bitFlagD = 4194304 >>> 118 | 4194304 << ~118 + 1;
      decryptedStrings = new String[cacheSize];
      zeroBits = Integer.reverse(0);
      keyJ = Long.reverse(-2246379427604943772L);
      zeroLengthCheck = 134217728 >>> 250 | 134217728 << ~250 + 1;
      minusOneB = Integer.reverse(-1);
      twoPow26Value = 67108864 >>> 26 | 67108864 << ~26 + 1;
      sixFortyValue = 640 >>> 231 | 640 << ~231 + 1;
      keyK = Long.reverse(4959379976187849828L);
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }

   public ConsoleForceLoginCommand(LoginPlugin plugin) {
      super(plugin, decryptSite0(zeroBits, keyG), decryptSite1(twoPow26Value, keyE ^ keyH), minIntValue != 0, zeroFlag != 0, new String[emptyArrayLength]);
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
      try {
         return new MutableCallSite(
            lookup.findStatic(ConsoleForceLoginCommand.class, 
            new String(new byte[]{97}, StandardCharsets.UTF_8), 
            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)116, 66),  ConsoleForceLoginCommand.class.getClassLoader())
         ).asType(methodType)
      );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)116, 69) + name + StringDecoder7.B("", (byte)116, 66) + methodType.toString(), 
            e
         );
      }
   }

   @Override
   public void run(CommandSender2 sender, String[] args) {
      if (sender instanceof AuthPlayer) {
         Messages.sendMessage(sender, MessageKey2.CONSOLE_ONLY, new Object[zeroLimit]);
      } else if (args.length != zeroLengthCheck) {
         Object[] usageArgs = new Object[minIntValueB];
         usageArgs[zeroIndex] = decryptSite2(powerOfTwoValue, keyA) + this.getName3().toLowerCase(Locale.ENGLISH) + decryptSite3(smallValue, keyL ^ keyD);
         Messages.sendMessage(sender, MessageKey2.INVALID_USAGE, usageArgs);
      } else {
         AuthPlayer targetPlayer = LoginCore.getPlayerManager().getPlayer(args[zeroArgIndex]);
         if (targetPlayer == null) {
            Messages.sendMessage(sender, MessageKey2.PLAYER_NOT_FOUND, new Object[zeroIndexB]);
         } else {
            AuthManager authManager = LoginCore.getAuthManager();
            AccountRecord2 accountRecord2 = authManager.getSession(targetPlayer).getAccount();
            if (!accountRecord2.isRegistered()) {
               Object[] nameArgs = new Object[offsetValue];
               nameArgs[zeroOffset] = targetPlayer.getName();
               Messages.sendMessage(sender, MessageKey2.NOT_REGISTERED, nameArgs);
            } else if (authManager.isAuthenticated(targetPlayer)) {
               Object[] nameArgs = new Object[tagIndex];
               nameArgs[zeroIndexC] = targetPlayer.getName();
               Messages.sendMessage(sender, MessageKey2.ALREADY_AUTHENTICATED, nameArgs);
            } else {
               LoginCore.getLoginService().login(accountRecord2, targetPlayer, bitFlagC != 0, bitFlagD != 0);
               String password = accountRecord2.getPassword();
               Messages.sendFormatted(sender, decryptSite4(bitFlagA, keyK ^ keyI) + password + decryptSite5(sixFortyValue & minusOne, keyF), new Object[zeroCount]);
               Logger2.log(decryptSite6(maskB & maskC, keyC) + password + decryptSite7(maskA, keyB) + sender.getName() + decryptSite8(bitFlagB & minusOneB, keyJ), new Object[zeroSlot]);
            }
         }
      }
   }

   // Looked up by name from the bootstrap method; the name must stay "a".
   private static String a(int index, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyValue = k ^ 0x25L ^ 0xc38335e19aae48b9L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;

         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)17, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyValue >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(keyValue << i * 8 >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static void initEncryptedStrings() {
      try {
         baseKey = 2753172030500293410L;
         long keyValue = baseKey ^ 0xc38335e19aae48b9L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyValue >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(keyValue << i * 8 >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int passes = 1;

         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)126, 66);
                  encryptedStrings[1] = StringDecoder7.A("", (byte)126, 65);
                  encryptedStrings[2] = StringDecoder7.A("", (byte)126, 65);
                  encryptedStrings[3] = StringDecoder7.A("", (byte)126, 65);
                  encryptedStrings[4] = StringDecoder7.A("", (byte)126, 65);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)126, 69);
                  encryptedStrings[6] = StringDecoder7.E("", (byte)126, 69);
                  encryptedStrings[7] = StringDecoder7.F("", (byte)126, 70);
                  encryptedStrings[8] = StringDecoder7.A("", (byte)126, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)126, 66);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)126, 66);
                  encryptedStrings[2] = StringDecoder7.F("", (byte)126, 70);
                  encryptedStrings[3] = StringDecoder7.F("", (byte)126, 70);
                  encryptedStrings[4] = StringDecoder7.F("", (byte)126, 70);
                  encryptedStrings[5] = StringDecoder7.C("", (byte)126, 67);
                  encryptedStrings[6] = StringDecoder7.F("", (byte)126, 70);
                  encryptedStrings[7] = StringDecoder7.A("", (byte)126, 65);
                  encryptedStrings[8] = StringDecoder7.A("", (byte)126, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)126, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)126, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String decryptSite0(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            MethodType type = MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(ConsoleForceLoginCommand.class, "", bootstrapType());
            linked = CallSiteLinkage.keep(1, handle, null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      MethodType type = MethodType.methodType(Object.class, parameters);
      return type;
   }

   private static MethodType decryptSiteType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      MethodType type = MethodType.methodType(String.class, parameters);
      return type;
   }

   private static String decryptSite1(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            MethodType type = decryptSiteType();
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite2(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            MethodType type = decryptSiteType();
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite3(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            MethodType type = decryptSiteType();
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite4(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            MethodType type = decryptSiteType();
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite5(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            MethodType type = decryptSiteType();
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite6(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            MethodType type = decryptSiteType();
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite7(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            MethodType type = decryptSiteType();
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite8(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            MethodType type = decryptSiteType();
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(final Object value, final LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(final int index, final Object value, final LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }

         return this.value;
      }

      static Object site(final MethodHandle bootstrap, final Object... args) {
         try {
            Object value = bootstrap.invokeWithArguments(args);
            if (!(value instanceof CallSite)) {
               throw new ClassCastException();
            }

            CallSite site = (CallSite)value;
            if (!site.getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }

            return value;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(final MethodHandle bootstrap, final Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Class<?> type = (Class<?>)args[2];
               return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(final ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               error = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(cause.getMessage());
            }

            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
         throw (T)throwable;
      }
   }
}
