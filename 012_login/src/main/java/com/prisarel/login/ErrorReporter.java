package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ErrorReporter {
   private static final AtomicBoolean archiving;
   private static int callIndexA;
   private static long keyB;
   private static long keyC;
   private static int maskN;
   private static long keyD;
   private static long seedE;
   private static long keySeed;
   private static int maskAq;
   private static int countI;
   private static int flagAv;
   private static long keyAw;
   private static long keyR;
   private static long keyL;
   private static int flagU;
   private static int falseFlag4;
   private static int archiveMode;
   private static long keyAl;
   private static int falseFlag1;
   private static int zeroBl;
   private static long keyO;
   private static int flagBd;
   private static int countAm;
   private static long keyAo;
   private static int countAf;
   private static int zeroCount;
   private static int countAe;
   private static int flagAg;
   private static int countP;
   private static long keyAr;
   private static long keyX;
   private static int countBo;
   private static int sizeAc;
   private static int checkValue1 = 65536 >>> 176 | 65536 << -176;
   private static String[] decodedStrings;
   private static int maskM;
   private static String[] encodedStrings;
   private static int countBb;
   private static long keyAz;
   private static int countBj;
   private static int startIndex;
   private static long keyAx;
   private static long keyAh;
   private static int cacheSize;
   private static long archiveMask;
   private static float ratioAt;
   private static long keyH;
   private static long keyV;
   private static int zeroAd;
   private static long keyAn;
   private static int flagQ;
   private static int flagBg;
   private static int falseFlag3;
   private static int archiveFlag;
   private static long hashKey;
   private static int flagW;
   private static int countBp;
   private static long keyY;
   private static int flagAj;
   private static float ratioAu;
   private static long keyBk;
   private static long keyAk;
   private static int flagT;
   private static long keyBa;
   private static int flagF;
   private static long keyS;
   private static int sizeBr;
   private static long keyG;
   private static int zeroBf;
   private static int countAy;
   private static long baseKey;
   private static int falseFlag2;
   private static long keyAi;
   private static int closedState;

   public static File archiveLogs(Player2 audience, @Nullable CommandSender3 sender, boolean pluginErrors) {
      if (archiving.getAndSet(checkValue1 != 0)) {
         if (sender != null) {
            Messenger2.sendMessage(sender, pluginErrors ? busyErrorsText(zeroCount, baseKey ^ seedE) : busyText(flagF, keyG ^ keyH), new Object[countI]);
         }

         return null;
      }

      if (sender != null) {
         Messenger2.sendMessage(sender, pluginErrors ? startErrorsText(startIndex, hashKey ^ keyL) : startText(maskM & maskN, keyO), new Object[countP]);
      }

      l1: {
         l2: {
            File result;
            try {
               try {
                  DurationFormatter2 formatter = new DurationFormatter2();
                  File archiveFolder = new File(audience.getDirectory(), archiveFolderName(flagQ, keyR ^ keyS));
                  if (!archiveFolder.exists() && !archiveFolder.mkdirs()) {
                     throw new IOException(createFailurePrefix(flagT & flagU, keyV) + archiveFolder + createFailureSuffix(flagW, keyX ^ keyY));
                  }

                  StringBuilder builder = new StringBuilder();
                  String pattern = datePattern(archiveMode & archiveFlag, archiveMask);
                  Object[] args = new Object[sizeAc];
                  args[zeroAd] = formatter.getYearPattern();
                  args[countAe] = formatter.getMonthPattern();
                  args[countAf] = formatter.getWeekdayPattern();
                  String datePart = String.format(pattern, args);
                  String baseName = builder.append(datePart).append(dateTimeSeparator(flagAg, keyAh ^ keyAi)).append(formatter.getTimePattern()).append(timeSeparator(flagAj, keyAk ^ keyAl)).append(formatter.getDatePattern()).toString();
                  result = FileUtils.nextFreeName(new File(archiveFolder, baseName + archiveExtension(countAm, keyAn ^ keyAo)), baseName + archiveNameSuffix(callIndexA & maskAq, keyAr));
                  List<File> files = (List<File>)Arrays.stream((File[])Objects.requireNonNull(audience.getDirectory().listFiles())).filter((file) -> {
                     return !file.equals(archiveFolder) ? (countBo & 1) != 0 : (countBp & 1) != 0;
                  }).collect(Collectors.toList());
                  if (files.isEmpty()) {
                     break l2;
                  }

                  ZipCipherUtils.zipFiles(files, result);
                  if (sender != null) {
                     Messenger2.playSound(sender, MessageLevel.SUCCESS, ratioAt, ratioAu);
                     Messenger2.sendMessage(sender, pluginErrors ? doneErrorsText(flagAv, keyAw ^ keyAx) : doneText(countAy, keyAz ^ keyBa), new Object[countBb]);
                  }
               } catch (Exception e) {
                  Logger2.error(failureLogText(flagBd, keyC), e, new Object[zeroBf]);
                  if (sender != null) {
                     Messenger2.sendMessage(sender, pluginErrors ? failedErrorsText(flagBg, keyB ^ keyD) : failedText(countBj, keyBk), new Object[zeroBl]);
                  }
                  break l1;
               }
            } catch (Throwable e) {
               archiving.set(falseFlag1 != 0);
               throw e;
            }

            archiving.set(falseFlag2 != 0);
            return result;
         }

         archiving.set(falseFlag3 != 0);
         return null;
      }

      archiving.set(falseFlag4 != 0);
      return null;
   }

   // Decrypts the string at index i with a DES key derived from l and caches it.
   private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = l ^ 0x69L ^ 0xb2fd7f3bb767ddcL;
      if (decodedStrings[i] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 32, 70));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
      }
      return decodedStrings[i];
   }

   // Fills the table of encoded strings; only the first round runs.
   private static void loadEncodedStrings() {
      try {
         keySeed = 5075435894498369830L;
         long key = keySeed ^ 0xb2fd7f3bb767ddcL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encodedStrings[0] = StringDecoder7.A("", (byte) 9, 65);
                  encodedStrings[1] = StringDecoder7.A("", (byte) 9, 65);
                  encodedStrings[2] = StringDecoder7.B("", (byte) 9, 66);
                  encodedStrings[3] = StringDecoder7.C("", (byte) 9, 67);
                  encodedStrings[4] = StringDecoder7.A("", (byte) 9, 65);
                  encodedStrings[5] = StringDecoder7.F("", (byte) 9, 70);
                  encodedStrings[6] = StringDecoder7.D("", (byte) 9, 68);
                  encodedStrings[7] = StringDecoder7.C("", (byte) 9, 67);
                  encodedStrings[8] = StringDecoder7.F("", (byte) 9, 70);
                  encodedStrings[9] = StringDecoder7.D("", (byte) 9, 68);
                  encodedStrings[10] = StringDecoder7.C("", (byte) 9, 67);
                  encodedStrings[11] = StringDecoder7.E("", (byte) 9, 69);
                  encodedStrings[12] = StringDecoder7.C("", (byte) 9, 67);
                  encodedStrings[13] = StringDecoder7.D("", (byte) 9, 68);
                  encodedStrings[14] = StringDecoder7.F("", (byte) 9, 70);
                  encodedStrings[15] = StringDecoder7.D("", (byte) 9, 68);
                  encodedStrings[16] = StringDecoder7.F("", (byte) 9, 70);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("", (byte) 9, 65);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 9, 70);
                  encodedStrings[2] = StringDecoder7.D("", (byte) 9, 68);
                  encodedStrings[3] = StringDecoder7.C("", (byte) 9, 67);
                  encodedStrings[4] = StringDecoder7.D("", (byte) 9, 68);
                  encodedStrings[5] = StringDecoder7.C("", (byte) 9, 67);
                  encodedStrings[6] = StringDecoder7.C("", (byte) 9, 67);
                  encodedStrings[7] = StringDecoder7.C("", (byte) 9, 67);
                  encodedStrings[8] = StringDecoder7.A("", (byte) 9, 65);
                  encodedStrings[9] = StringDecoder7.D("", (byte) 9, 68);
                  encodedStrings[10] = StringDecoder7.A("", (byte) 9, 65);
                  encodedStrings[11] = StringDecoder7.E("", (byte) 9, 69);
                  encodedStrings[12] = StringDecoder7.E("", (byte) 9, 69);
                  encodedStrings[13] = StringDecoder7.D("", (byte) 9, 68);
                  encodedStrings[14] = StringDecoder7.E("", (byte) 9, 69);
                  encodedStrings[15] = StringDecoder7.E("", (byte) 9, 69);
                  encodedStrings[16] = StringDecoder7.A("", (byte) 9, 65);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B("", (byte) 9, 66);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.E("", (byte) 9, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Bootstrap for the string call sites: binds them to a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ErrorReporter.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 14, 69),
                     ErrorReporter.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte) 14, 66) + name + StringDecoder7.F("", (byte) 14, 70)
               + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String busyErrorsText(int key1, long key2) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(ErrorReporter.class, "", bootstrapType()),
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
      Class<?>[] argTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, argTypes);
   }

   private static MethodType textType() {
      Class<?>[] paramTypes = {int.class, long.class};
      return MethodType.methodType(String.class, paramTypes);
   }

   private static String busyText(int key1, long key2) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String startErrorsText(int key1, long key2) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String startText(int key1, long key2) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String archiveFolderName(int key1, long key2) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String createFailurePrefix(int key1, long key2) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String createFailureSuffix(int key1, long key2) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String datePattern(int key1, long key2) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String timeSeparator(int key1, long key2) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String dateTimeSeparator(int key1, long key2) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String archiveExtension(int key1, long key2) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String archiveNameSuffix(int key1, long key2) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String doneErrorsText(int key1, long key2) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String doneText(int key1, long key2) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String failureLogText(int key1, long key2) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String failedErrorsText(int key1, long key2) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String failedText(int key1, long key2) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and their linkage errors, one cell per site.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(18);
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

   static {
      zeroCount = Integer.reverse(0);
      baseKey = Long.reverse(7243454804625323618L);
      seedE = Long.reverse(-7638104968020361216L);
      flagF = Integer.reverse(Integer.MIN_VALUE);
      keyG = Long.reverse(7243454804625323618L);
      keyH = Long.reverse(-7638104968020361216L);
      countI = (0 >>> 195 | 0 << ~195 + 1) & ~0;
      startIndex = Integer.reverse(1073741824);
      hashKey = Long.reverse(7243454804625323618L);
      keyL = Long.reverse(-7638104968020361216L);
      maskM = Integer.reverse(-1073741824);
      maskN = -1 >>> 165 | -1 << ~165 + 1;
      keyO = Long.reverse(-971110915698461086L);
      countP = Integer.reverse(0);
      flagQ = 16777216 >>> 54 | 16777216 << ~54 + 1;
      keyR = Long.reverse(7243454804625323618L);
      keyS = Long.reverse(-7638104968020361216L);
      flagT = Integer.reverse(-1610612736);
      flagU = Integer.reverse(-1);
      keyV = Long.reverse(-971110915698461086L);
      flagW = Integer.reverse(1610612736);
      keyX = Long.reverse(7243454804625323618L);
      keyY = Long.reverse(-7638104968020361216L);
      archiveMode = (1792 >>> 8 | 1792 << -8) & ~0;
      archiveFlag = (-1 >>> 182 | -1 << ~182 + 1) & ~0;
      archiveMask = Long.reverse(-971110915698461086L);
      sizeAc = (1572864 >>> 51 | 1572864 << ~51 + 1) & ~0;
      zeroAd = Integer.reverse(0);
      countAe = Integer.reverse(Integer.MIN_VALUE);
      countAf = 128 >>> 38 | 128 << -38;
      flagAg = Integer.reverse(268435456);
      keyAh = Long.reverse(7243454804625323618L);
      keyAi = Long.reverse(-7638104968020361216L);
      flagAj = Integer.reverse(-1879048192);
      keyAk = Long.reverse(7243454804625323618L);
      keyAl = Long.reverse(-7638104968020361216L);
      countAm = Integer.reverse(1342177280);
      keyAn = Long.reverse(7243454804625323618L);
      keyAo = Long.reverse(-7638104968020361216L);
      callIndexA = Integer.reverse(-805306368);
      maskAq = Integer.reverse(-1);
      keyAr = Long.reverse(-971110915698461086L);
      falseFlag3 = Integer.reverse(0);
      ratioAt = Float.intBitsToFloat((771751944 >>> 133 | 771751944 << ~133 + 1) & ~0);
      ratioAu = Float.intBitsToFloat(Integer.reverse(514));
      flagAv = (-1073741824 >>> 92 | -1073741824 << -92) & ~0;
      keyAw = Long.reverse(7243454804625323618L);
      keyAx = Long.reverse(-7638104968020361216L);
      countAy = (-805306368 >>> 124 | -805306368 << ~124 + 1) & ~0;
      keyAz = Long.reverse(7243454804625323618L);
      keyBa = Long.reverse(-7638104968020361216L);
      countBb = (0 >>> 25 | 0 << -25) & ~0;
      falseFlag2 = (0 >>> 148 | 0 << -148) & ~0;
      flagBd = Integer.reverse(1879048192);
      keyC = Long.reverse(-971110915698461086L);
      zeroBf = Integer.reverse(0);
      flagBg = Integer.reverse(-268435456);
      keyB = Long.reverse(7243454804625323618L);
      keyD = Long.reverse(-7638104968020361216L);
      countBj = (67108864 >>> 182 | 67108864 << ~182 + 1) & ~0;
      keyBk = Long.reverse(-971110915698461086L);
      zeroBl = 0 >>> 202 | 0 << -202;
      falseFlag4 = Integer.reverse(0);
      falseFlag1 = (0 >>> 82 | 0 << ~82 + 1) & ~0;
      countBo = Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << ~159 + 1;
      countBp = 0 >>> 98 | 0 << -98;
      cacheSize = (1114112 >>> 16 | 1114112 << -16) & ~0;
      sizeBr = 71303168 >>> 54 | 71303168 << -54;
      closedState = (0 >>> 8 | 0 << ~8 + 1) & ~0;
      decodedStrings = new String[cacheSize];
      encodedStrings = new String[sizeBr];
      loadEncodedStrings();
      archiving = new AtomicBoolean(closedState != 0);
   }
}
