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

public class AuthCommand extends BaseCommand {

   private static int reverseZero;

   private static long cipherKeyC;

   private static long cipherKeyD;

   private static long cipherKeyE;

   private static int maskF;

   private static int maskG;

   private static long cipherKeyH;

   private static int flagI;

   private static int flagJ;

   private static int sizeK;

   private static int argLengthL;

   private static int argCountM;

   private static int indexN;

   private static int delayOffset;

   private static long cipherKeyP;

   private static int maskQ;

   private static int maskR;

   private static long messageKeyS;

   private static int indexT;

   private static int maskU;

   private static long cipherKeyV;

   private static long cipherKeyW;

   private static int zeroIndex;

   private static int keyMaskY;

   private static long cipherKeyZ;

   private static long cipherKeyAa;

   private static int sizeAb;

   private static int indexAc;

   private static int countAd;

   private static int indexAe;

   private static int indexAf;

   private static int codeAg;

   private static int indexAh;

   private static int exitCodeAi;

   private static float thresholdFloat;

   private static float fallbackFloat;

   private static int codeAl;

   private static long cipherKeyAm;

   private static long cipherKeyAn;

   private static int keyMaskAo;

   private static int indexAp;

   private static int codeAq;

   private static int codeAr;

   private static long cipherKeyAs;

   private static long cipherKeyAt;

   private static int sizeAu;

   private static int limitAv;

   private static int maskAw;

   private static long maskAx;

   private static int timeoutAy;

   private static int maskAz;

   private static long cipherKeyBa;

   private static int sizeBb;

   private static int stringCountBc;

   private static int tableSizeBd;

   private static String[] decryptedStrings;

   private static String[] encryptedStrings;

   // Bootstrap that binds each call site to the string decryptor a(int, long)
   private static Object bootstrapCallSite(MethodHandles.Lookup callerClass, String name, MethodType type) {
      try {
         return new MutableCallSite(
            callerClass.findStatic(
                  AuthCommand.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)22, 69), AuthCommand.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)22, 68) + name + StringDecoder7.A("", (byte)22, 65) + type.toString(), e);
      }
   }

   public AuthCommand(LoginPlugin plugin) {
      super(
         plugin,
         linkString0(reverseZero, cipherKeyD ^ cipherKeyE),
         linkString1(maskF & maskG, cipherKeyH),
         flagI != 0,
         flagJ != 0,
         new String[sizeK]
      );
   }

   @Override
   public void run(CmdSender commandSender, String[] args) {
      if (args.length != argLengthL) {
         Object[] usageArgs = new Object[argCountM];
         usageArgs[indexN] = linkString2(delayOffset, cipherKeyP) + this.getName().toLowerCase(Locale.ENGLISH) + linkString3(maskQ & maskR, messageKeyS);
         Messenger.sendMessage(commandSender, MessageKey.USAGE, usageArgs);
      } else {
         Stopwatch stopwatch = new Stopwatch();
         String name = args[indexT];
         if (linkString4(maskU, cipherKeyV ^ cipherKeyW).equals(name)) {
            Messenger.sendMessage(commandSender, MessageKey.PLAYER_NOT_FOUND, new Object[zeroIndex]);
         } else {
            SqlDatabase database = LoginCore.getDatabaseManager().getDatabase();
            String template = linkString5(keyMaskY, cipherKeyZ ^ cipherKeyAa);
            Object[] formatArgs = new Object[sizeAb];
            formatArgs[indexAc] = Clock.DEFAULT.format(new Object[countAd]);
            formatArgs[indexAe] = AccountListener.COLUMN.getName();
            formatArgs[indexAf] = AccountListener.COLUMN.getName();
            String query = String.format(template, formatArgs);
            Object[] queryArgs = new Object[codeAg];
            queryArgs[indexAh] = name;
            int updated = ((Integer)database.update(query, queryArgs).getValue()).intValue();
            if (updated == 0) {
               Messenger.sendMessage(commandSender, MessageKey.PLAYER_NOT_FOUND, new Object[exitCodeAi]);
            } else {
               Messenger.playSound(commandSender, NoticeType.SUCCESS, thresholdFloat, fallbackFloat);
               String resultMessage = linkString6(codeAl, cipherKeyAm ^ cipherKeyAn);
               Object[] resultArgs = new Object[keyMaskAo];
               resultArgs[indexAp] = name;
               resultArgs[codeAq] = updated;
               Messenger.sendFormatted(commandSender, resultMessage, resultArgs);
               Messenger.sendFormatted(commandSender, linkString7(codeAr, cipherKeyAs ^ cipherKeyAt), new Object[sizeAu]);
               Messenger.sendFormatted(
                  commandSender,
                  linkString8(limitAv & maskAw, maskAx)
                     + stopwatch.formatElapsed(TimeUnit.SECONDS, timeoutAy)
                     + linkString9(maskAz, cipherKeyBa),
                  new Object[sizeBb]
               );
            }
         }
      }
   }

   private static void loadStrings() {
      try {
         cipherKeyC = -4037422774170830100L;
         long dbKey = cipherKeyC ^ 0xFF6F922A41156FCDL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] key = new byte[8];
         key[0] = (byte)(int)(dbKey >>> 56);

         for (int index = 1; index < 8; index++) {
            key[index] = (byte)(int)(dbKey << index * 8 >>> 56);
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

         int passes = 1;
         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)43, 67);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)43, 70);
                  encryptedStrings[2] = StringDecoder7.C("", (byte)43, 67);
                  encryptedStrings[3] = StringDecoder7.B("", (byte)43, 66);
                  encryptedStrings[4] = StringDecoder7.D("", (byte)43, 68);
                  encryptedStrings[5] = StringDecoder7.B("", (byte)43, 66);
                  encryptedStrings[6] = StringDecoder7.E("", (byte)43, 69);
                  encryptedStrings[7] = StringDecoder7.F("", (byte)43, 70);
                  encryptedStrings[8] = StringDecoder7.C("", (byte)43, 67);
                  encryptedStrings[9] = StringDecoder7.F("", (byte)43, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)43, 66);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)43, 66);
                  encryptedStrings[2] = StringDecoder7.B("", (byte)43, 66);
                  encryptedStrings[3] = StringDecoder7.E("", (byte)43, 69);
                  encryptedStrings[4] = StringDecoder7.E("", (byte)43, 69);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)43, 69);
                  encryptedStrings[6] = StringDecoder7.E("", (byte)43, 69);
                  encryptedStrings[7] = StringDecoder7.A("", (byte)43, 65);
                  encryptedStrings[8] = StringDecoder7.B("", (byte)43, 66);
                  encryptedStrings[9] = StringDecoder7.C("", (byte)43, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)43, 66);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)43, 65);
            }
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   // Decrypts and caches one entry of the string table; looked up by name from bootstrapCallSite
   private static String a(int id, long nonce) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long dbKey = nonce ^ 8L ^ 0xFF6F922A41156FCDL;
      if (decryptedStrings[id] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)119, 68));
         }

         byte[] programKey = new byte[8];
         programKey[0] = (byte)(int)(dbKey >>> 56);

         for (int index = 1; index < 8; index++) {
            programKey[index] = (byte)(int)(dbKey << index * 8 >>> 56);
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(programKey)), new IvParameterSpec(new byte[8]));
         decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[id];
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
      throw (T) exception;
   }

   static {
      reverseZero = Integer.reverse(0);
      cipherKeyD = Long.reverse(3989519199227355107L);
      cipherKeyE = Long.reverse(1152921504606846976L);
      maskF = 4194304 >>> 182 | 4194304 << ~182 + 1;
      maskG = -1 >>> 113 | -1 << ~113 + 1;
      cipherKeyH = Long.reverse(2836597694620508131L);
      flagI = 16777216 >>> 184 | 16777216 << ~184 + 1;
      flagJ = 0 >>> 16 | 0 << -16;
      sizeK = (0 >>> 195 | 0 << -195) & ~0;
      argLengthL = Integer.reverse(1073741824);
      argCountM = Integer.reverse(Integer.MIN_VALUE);
      indexN = 0 >>> 210 | 0 << -210;
      delayOffset = 2048 >>> 42 | 2048 << -42;
      cipherKeyP = Long.reverse(2836597694620508131L);
      maskQ = Integer.reverse(-1073741824);
      maskR = Integer.reverse(-1);
      messageKeyS = Long.reverse(2836597694620508131L);
      indexT = Integer.reverse(Integer.MIN_VALUE);
      maskU = Integer.reverse(536870912);
      cipherKeyV = Long.reverse(3989519199227355107L);
      cipherKeyW = Long.reverse(1152921504606846976L);
      zeroIndex = Integer.reverse(0);
      keyMaskY = Integer.reverse(-1610612736);
      cipherKeyZ = Long.reverse(3989519199227355107L);
      cipherKeyAa = Long.reverse(1152921504606846976L);
      sizeAb = Integer.reverse(-1073741824);
      indexAc = (0 >>> 144 | 0 << -144) & ~0;
      countAd = Integer.reverse(0);
      indexAe = Integer.reverse(Integer.MIN_VALUE);
      indexAf = 134217728 >>> 90 | 134217728 << ~90 + 1;
      codeAg = Integer.reverse(Integer.MIN_VALUE);
      indexAh = Integer.reverse(0);
      exitCodeAi = (0 >>> 127 | 0 << -127) & ~0;
      thresholdFloat = Float.intBitsToFloat(1543503888 >>> 70 | 1543503888 << ~70 + 1);
      fallbackFloat = Float.intBitsToFloat(Integer.reverse(514));
      codeAl = 201326592 >>> 185 | 201326592 << ~185 + 1;
      cipherKeyAm = Long.reverse(3989519199227355107L);
      cipherKeyAn = Long.reverse(1152921504606846976L);
      keyMaskAo = 16777216 >>> 55 | 16777216 << -55;
      indexAp = 0 >>> 144 | 0 << -144;
      codeAq = Integer.reverse(Integer.MIN_VALUE);
      codeAr = 896 >>> 71 | 896 << -71;
      cipherKeyAs = Long.reverse(3989519199227355107L);
      cipherKeyAt = Long.reverse(1152921504606846976L);
      sizeAu = 0 >>> 22 | 0 << ~22 + 1;
      limitAv = 1024 >>> 231 | 1024 << ~231 + 1;
      maskAw = Integer.reverse(-1);
      maskAx = Long.reverse(2836597694620508131L);
      timeoutAy = Integer.reverse(1073741824);
      maskAz = Integer.reverse(-1879048192);
      cipherKeyBa = Long.reverse(2836597694620508131L);
      sizeBb = 0 >>> 13 | 0 << -13;
      stringCountBc = 160 >>> 228 | 160 << ~228 + 1;
      tableSizeBd = Integer.reverse(1342177280);
      decryptedStrings = new String[stringCountBc];
      encryptedStrings = new String[tableSizeBd];
      loadStrings();
   }

   private static MethodHandle linkHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(1);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(AuthCommand.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linker.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(
         Object.class, MethodHandles.Lookup.class, new Class[]{String.class, MethodType.class}
      );
   }

   private static MethodType stringSiteType() {
      return MethodType.methodType(String.class, int.class, new Class[]{long.class});
   }

   private static String linkString0(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(0);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               0,
               CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString1(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(2);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               2,
               CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString2(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(3);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               3,
               CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString3(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(4);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               4,
               CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString4(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(5);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               5,
               CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString5(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(6);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               6,
               CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString6(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(7);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               7,
               CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString7(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(8);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               8,
               CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString8(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(9);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               9,
               CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString9(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(10);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               10,
               CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int slot, Object value, LinkageError error) {
         cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
         return cells.get(slot);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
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

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
            LinkageError cause = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               cause = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               cause = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               cause = new NoSuchFieldError(exception.getMessage());
            }

            cause.initCause(exception.getCause() == null ? exception : exception.getCause());
            return cause;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
         throw (T) exception;
      }
   }
}
