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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand2 extends BaseCommand {

   private static int argSlot = 0 >>> 36 | 0 << -36;
   private static long keySeed;
   private static long cipherSeedB;
   private static int zeroOffset;
   private static long keyMaskA;
   private static long keyMaskB = Long.reverse(4611686018427387904L);
   private static int flagInt = Integer.reverse(-2147483648);
   private static int allOnes = Integer.reverse(-1);
   private static long flagLongA = Long.reverse(4611686018427387904L);
   private static long keyMaskC;
   private static int flagIntB;
   private static int expectedArgCount = 128 >>> 230 | 128 << -230;
   private static int boolFlagA = (0 >>> 129 | 0 << -129) & ~0;
   private static int stringTableSize;
   private static int boolFlagB = Integer.reverse(-2147483648);
   private static long keyMaskD;
   private static int allOnesMask;
   private static int zeroInt = 0 >>> 235 | 0 << ~235 + 1;
   private static String[] encryptedStrings;
   private static long keyMaskE;
   private static long flagLongB = Long.reverse(4611686018427387904L);
   private static int powerOfTwoInt;
   private static long keyLongC = Long.reverse(6802875182509531219L);
   private static int zeroIntB;
   private static int powerOfTwoIntB;
   private static int arrayLenSlot = Integer.reverse(-2147483648);
   private static float floatConstB = Float.intBitsToFloat(Integer.reverse(514));
   private static long keyLongD;
   private static int minIntSlot;
   private static int maskIntA;
   private static long keyLongE = Long.reverse(6802875182509531219L);
   private static int sizeIntA;
   private static int maskIntB;
   private static int zeroIntC;
   private static int zeroIntD;
   private static int maskIntC;
   private static int powerOfTwoIntC;
   private static int minIntSlotB;
   private static long keyLongF;
   private static int zeroIntE;
   private static String[] decryptedCache;
   private static int powerOfTwoIntD;
   private static int cacheSize;
   private static long keyLongG;
   private static int sizeIntB;
   private static long keyLongH;
   private static float floatConstA = Float.intBitsToFloat(Integer.reverse(3714));
   private static int indexZero;
   private static int argCountB;
   private static int zeroIntF;
   private static int zeroIntG;
   private static int zeroIntH = 0 >>> 132 | 0 << ~132 + 1;
   private static int powerOfTwoIntE;
   private static long keyLongI;
   private static int argCountC;
   private static int zeroIntI;

   static {
      zeroIntG = Integer.reverse(0);
      powerOfTwoIntE = Integer.reverse(1073741824);
      keyMaskE = Long.reverse(6802875182509531219L);
      maskIntC = Integer.reverse(-1073741824);
      allOnesMask = Integer.reverse(-1);
      keyLongG = Long.reverse(2191189164082143315L);
      indexZero = Integer.reverse(-2147483648);
      powerOfTwoIntC = Integer.reverse(536870912);
      keyMaskA = Long.reverse(2191189164082143315L);
      maskIntA = (1310720 >>> 50 | 1310720 << -50) & ~0;
      keyMaskC = Long.reverse(6802875182509531219L);
      keyMaskD = Long.reverse(4611686018427387904L);
      sizeIntA = 12288 >>> 76 | 12288 << -76;
      zeroIntI = 0 >>> 241 | 0 << -241;
      zeroIntB = (0 >>> 3 | 0 << -3) & ~0;
      minIntSlotB = Integer.reverse(-2147483648);
      flagIntB = Integer.reverse(1073741824);
      argCountB = Integer.reverse(-2147483648);
      zeroOffset = (0 >>> 168 | 0 << ~168 + 1) & ~0;
      zeroIntE = Integer.reverse(0);
      powerOfTwoIntD = Integer.reverse(1610612736);
      keyLongH = Long.reverse(2191189164082143315L);
      argCountC = 16384 >>> 237 | 16384 << ~237 + 1;
      zeroIntC = (0 >>> 102 | 0 << ~102 + 1) & ~0;
      minIntSlot = Integer.reverse(-2147483648);
      maskIntB = 234881024 >>> 57 | 234881024 << ~57 + 1;
      keyLongD = Long.reverse(2191189164082143315L);
      zeroIntF = (0 >>> 154 | 0 << -154) & ~0;
      powerOfTwoInt = Integer.reverse(268435456);
      keyLongI = Long.reverse(6802875182509531219L);
      cipherSeedB = Long.reverse(4611686018427387904L);
      powerOfTwoIntB = Integer.reverse(1073741824);
      sizeIntB = -2147483644 >>> 31 | -2147483644 << ~31 + 1;
      keyLongF = Long.reverse(2191189164082143315L);
      zeroIntD = Integer.reverse(0);
      cacheSize = Integer.reverse(1342177280);
      stringTableSize = Integer.reverse(1342177280);
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[stringTableSize];
      initStrings();
   }


   // Fills the encrypted string table that a(int, long) decrypts on demand.
   private static void initStrings() {
      try {
         keySeed = -3889787301280803206L;
         long key = keySeed ^ 0x138c8100eb7a64b6L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;

         for(int pass = 0; pass < passes; ++pass) {
            switch(pass) {
            case 0:
               encryptedStrings[0] = StringDecoder7.A("", (byte)75, 65);
               encryptedStrings[1] = StringDecoder7.D("", (byte)75, 68);
               encryptedStrings[2] = StringDecoder7.E("", (byte)75, 69);
               encryptedStrings[3] = StringDecoder7.F("", (byte)75, 70);
               encryptedStrings[4] = StringDecoder7.A("", (byte)75, 65);
               encryptedStrings[5] = StringDecoder7.C("", (byte)75, 67);
               encryptedStrings[6] = StringDecoder7.B("", (byte)75, 66);
               encryptedStrings[7] = StringDecoder7.A("", (byte)75, 65);
               encryptedStrings[8] = StringDecoder7.E("", (byte)75, 69);
               encryptedStrings[9] = StringDecoder7.E("", (byte)75, 69);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.D("", (byte)75, 68);
               encryptedStrings[1] = StringDecoder7.F("", (byte)75, 70);
               encryptedStrings[2] = StringDecoder7.B("", (byte)75, 66);
               encryptedStrings[3] = StringDecoder7.C("", (byte)75, 67);
               encryptedStrings[4] = StringDecoder7.B("", (byte)75, 66);
               encryptedStrings[5] = StringDecoder7.D("", (byte)75, 68);
               encryptedStrings[6] = StringDecoder7.A("", (byte)75, 65);
               encryptedStrings[7] = StringDecoder7.E("", (byte)75, 69);
               encryptedStrings[8] = StringDecoder7.B("", (byte)75, 66);
               encryptedStrings[9] = StringDecoder7.F("", (byte)75, 70);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.C("", (byte)75, 67);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.C("", (byte)75, 67);
               break;
            default:
               break;
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public LoginCommand2(LoginPlugin2 plugin) {
      super(plugin, stringSite0(zeroInt, keyLongE ^ flagLongA), stringSite1(flagInt, keyLongC ^ flagLongB), boolFlagB != 0, boolFlagA != 0, new String[zeroIntG]);
   }

   // Decrypts the string table entry at the given index and caches it.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 2L ^ 0x138c8100eb7a64b6L;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)44, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   @Override
   public void handle(MessageSender4 sender, String[] args) {
      if (args.length != expectedArgCount) {
         ConfigHolder usage = ConfigHolder.usage;
         Object[] messageArgs = new Object[arrayLenSlot];
         String prefix = stringSite2(powerOfTwoIntE, keyMaskE ^ keyMaskB);
         String commandName = this.getName2().toLowerCase(Locale.ENGLISH);
         String suffix = stringSite3(maskIntC & LoginCommand2.allOnesMask, keyLongG);
         messageArgs[argSlot] = prefix + commandName + suffix;
         MessageSender.send(sender, usage, messageArgs);
      } else {
         StatusBuilder statusBuilder = new StatusBuilder();
         String target = args[indexZero];
         String reserved = stringSite4(powerOfTwoIntC, keyMaskA);
         Object[] messageArgs;
         if (reserved.equals(target)) {
            messageArgs = new Object[LoginCommand2.zeroIntH];
            MessageSender.send(sender, ConfigHolder.notFound, messageArgs);
         } else {
            Database database = this.arguments.getStorage().getDatabase();
            String queryFormat = stringSite5(maskIntA, keyMaskC ^ keyMaskD);
            messageArgs = new Object[sizeIntA];
            messageArgs[zeroIntI] = Argon2Settings.table.get(new Object[zeroIntB]);
            messageArgs[minIntSlotB] = AuthOption.column.getName();
            messageArgs[flagIntB] = AuthOption.column.getName();
            String query = String.format(queryFormat, messageArgs);
            messageArgs = new Object[argCountB];
            messageArgs[zeroOffset] = target;
            int affected = (Integer)database.execute(query, messageArgs).getResult();
            if (affected == 0) {
               messageArgs = new Object[zeroIntE];
               MessageSender.send(sender, ConfigHolder.notFound, messageArgs);
            } else {
               MessageSender.sendEffect(sender, ExportEvent.completed, floatConstA, floatConstB);
               String resultMessage = stringSite6(powerOfTwoIntD, keyLongH);
               messageArgs = new Object[argCountC];
               messageArgs[zeroIntC] = target;
               messageArgs[minIntSlot] = affected;
               MessageSender.sendText(sender, resultMessage, messageArgs);
               String followUp = stringSite7(maskIntB & allOnes, keyLongD);
               messageArgs = new Object[zeroIntF];
               MessageSender.sendText(sender, followUp, messageArgs);
               String timePrefix = stringSite8(powerOfTwoInt, keyLongI ^ cipherSeedB);
               String duration = statusBuilder.format(TimeUnit.SECONDS, powerOfTwoIntB);
               String timeSuffix = stringSite9(sizeIntB, keyLongF);
               String timeMessage = timePrefix + duration + timeSuffix;
               messageArgs = new Object[zeroIntD];
               MessageSender.sendText(sender, timeMessage, messageArgs);
            }
         }
      }
   }

   // Bootstrap that links each string call site to a(int, long).
   private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
      byte[] targetName = new byte[]{97};

      try {
         MethodType targetType = MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)2, 70), LoginCommand2.class.getClassLoader());
         return new MutableCallSite(lookup.findStatic(LoginCommand2.class, new String(targetName, StandardCharsets.UTF_8), targetType).asType(type));
      } catch (Exception e) {
         StringBuilder message = (new StringBuilder()).append(StringDecoder7.F("", (byte)2, 70)).append(name);
         String separator = StringDecoder7.B("", (byte)2, 66);
         throw new RuntimeException(message.append(separator).append(type.toString()).toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String stringSite0(int index, long seed) {
      AtomicReferenceArray cells = CallSiteLinker.cells;
      byte cell = 0;
      CallSiteLinker linked = (CallSiteLinker)cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(cell, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      AtomicReferenceArray cells = CallSiteLinker.cells;
      byte cell = 1;
      CallSiteLinker linked = (CallSiteLinker)cells.get(cell);
      if (linked == null) {
         try {
            MethodHandle bootstrap = MethodHandles.lookup().findStatic(LoginCommand2.class, "", bootstrapType());
            linked = CallSiteLinker.keep(1, bootstrap, (LinkageError)null);
         } catch (ReflectiveOperationException exception) {
            LinkageError error = CallSiteLinker.failure(exception);
            linked = CallSiteLinker.keep(1, (Object)null, error);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String stringSite1(int index, long seed) {
      AtomicReferenceArray cells = CallSiteLinker.cells;
      byte cell = 2;
      CallSiteLinker linked = (CallSiteLinker)cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(cell, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite2(int index, long seed) {
      AtomicReferenceArray cells = CallSiteLinker.cells;
      byte cell = 3;
      CallSiteLinker linked = (CallSiteLinker)cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(cell, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite3(int index, long seed) {
      AtomicReferenceArray cells = CallSiteLinker.cells;
      byte cell = 4;
      CallSiteLinker linked = (CallSiteLinker)cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(cell, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite4(int index, long seed) {
      AtomicReferenceArray cells = CallSiteLinker.cells;
      byte cell = 5;
      CallSiteLinker linked = (CallSiteLinker)cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(cell, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite5(int index, long seed) {
      AtomicReferenceArray cells = CallSiteLinker.cells;
      byte cell = 6;
      CallSiteLinker linked = (CallSiteLinker)cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(cell, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite6(int index, long seed) {
      AtomicReferenceArray cells = CallSiteLinker.cells;
      byte cell = 7;
      CallSiteLinker linked = (CallSiteLinker)cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(cell, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite7(int index, long seed) {
      AtomicReferenceArray cells = CallSiteLinker.cells;
      byte cell = 8;
      CallSiteLinker linked = (CallSiteLinker)cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(cell, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite8(int index, long seed) {
      AtomicReferenceArray cells = CallSiteLinker.cells;
      byte cell = 9;
      CallSiteLinker linked = (CallSiteLinker)cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(cell, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite9(int index, long seed) {
      AtomicReferenceArray cells = CallSiteLinker.cells;
      byte cell = 10;
      CallSiteLinker linked = (CallSiteLinker)cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(cell, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   // Lazily links and caches the call sites and the bootstrap handle, or the linkage error.
   private static final class CallSiteLinker {

      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;


      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         AtomicReferenceArray<CallSiteLinker> allCells = cells;
         CallSiteLinker linked = new CallSiteLinker(value, error);
         allCells.compareAndSet(cell, null, linked);
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object ... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite) {
               CallSite callSite = (CallSite)made;
               if (callSite.getTarget().type().equals(arguments[2])) {
                  return made;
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

      static Object constant(MethodHandle bootstrap, Object ... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object made = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class)arguments[2]).invoke(made);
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

            Throwable cause = (Throwable)(thrown.getCause() == null ? thrown : thrown.getCause());
            error.initCause(cause);
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
