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
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConfigBackup {
   private static int firstSearchIndex = Integer.reverse(0);
   private static int firstSearchMask = Integer.reverse(-1);
   private static long firstSearchKey = Long.reverse(4230253002214592221L);
   private static int firstReplacementIndex = 16384 >>> 174 | 16384 << ~174 + 1;
   private static long firstReplacementKey = Long.reverse(4230253002214592221L);
   private static int separatorIndex = Integer.MIN_VALUE >>> 94 | Integer.MIN_VALUE << ~94 + 1;
   private static int separatorMask = Integer.reverse(-1);
   private static long separatorKey = Long.reverse(4230253002214592221L);
   private static int secondSearchIndex = Integer.reverse(-1073741824);
   private static long secondSearchKey = Long.reverse(6247865635276574429L);
   private static long secondSearchKeyMask = Long.reverse(7782220156096217088L);
   private static int secondReplacementIndex = (256 >>> 230 | 256 << ~230 + 1) & ~0;
   private static long secondReplacementKey = Long.reverse(6247865635276574429L);
   private static long secondReplacementKeyMask = Long.reverse(7782220156096217088L);
   private static int suffixIndex = 83886080 >>> 184 | 83886080 << ~184 + 1;
   private static long suffixKey = Long.reverse(6247865635276574429L);
   private static long suffixKeyMask = Long.reverse(7782220156096217088L);
   private static int runningFlag = Integer.reverse(Integer.MIN_VALUE);
   private static int folderNameIndex = 6291456 >>> 84 | 6291456 << -84;
   private static long folderNameKey = Long.reverse(6247865635276574429L);
   private static long folderNameKeyMask = Long.reverse(7782220156096217088L);
   private static int folderErrorPrefixIndex = Integer.reverse(-536870912);
   private static long folderErrorPrefixKey = Long.reverse(6247865635276574429L);
   private static long folderErrorPrefixKeyMask = Long.reverse(7782220156096217088L);
   private static int folderErrorSuffixIndex = Integer.reverse(268435456);
   private static long folderErrorSuffixKey = Long.reverse(6247865635276574429L);
   private static long folderErrorSuffixKeyMask = Long.reverse(7782220156096217088L);
   private static int emptyRunningFlag = Integer.reverse(0);
   private static float soundVolume = Float.intBitsToFloat(68616192 >>> 124 | 68616192 << -124);
   private static float soundPitch = Float.intBitsToFloat((16842752 >>> 58 | 16842752 << ~58 + 1) & ~0);
   private static int plainSuccessIndex = 288 >>> 5 | 288 << -5;
   private static int plainSuccessMask = (-1 >>> 144 | -1 << -144) & ~0;
   private static long plainSuccessKey = Long.reverse(4230253002214592221L);
   private static int successIndex = (20971520 >>> 181 | 20971520 << ~181 + 1) & ~0;
   private static long successKey = Long.reverse(6247865635276574429L);
   private static long successKeyMask = Long.reverse(7782220156096217088L);
   private static int doneRunningFlag = Integer.reverse(0);
   private static int errorLogIndex = Integer.reverse(-805306368);
   private static long errorLogKey = Long.reverse(6247865635276574429L);
   private static long errorLogKeyMask = Long.reverse(7782220156096217088L);
   private static int plainFailureIndex = Integer.reverse(805306368);
   private static long plainFailureKey = Long.reverse(4230253002214592221L);
   private static int failureIndex = 425984 >>> 47 | 425984 << ~47 + 1;
   private static long failureKey = Long.reverse(6247865635276574429L);
   private static long failureKeyMask = Long.reverse(7782220156096217088L);
   private static int failedRunningFlag = Integer.reverse(0);
   private static int thrownRunningFlag = Integer.reverse(0);
   private static int excludedPathIndex = (-2147483645 >>> 254 | -2147483645 << ~254 + 1) & ~0;
   private static long excludedPathKey = Long.reverse(6247865635276574429L);
   private static long excludedPathKeyMask = Long.reverse(7782220156096217088L);
   private static int keepPathFlag = Integer.reverse(Integer.MIN_VALUE);
   private static int skipPathFlag = Integer.reverse(0);
   private static int decryptedCount = Integer.reverse(-268435456);
   private static int encryptedCount = 15728640 >>> 52 | 15728640 << -52;
   private static int shortFormatFlag = Integer.reverse(0);
   private static boolean backupRunning;
   private static String[] decrypted = new String[decryptedCount];
   private static String[] encrypted = new String[encryptedCount];
   private static final long KEY_SEED = -4939357205741228694L;

   // Bootstrap for the string call sites: binds them to a(int, long).
   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  ConfigBackup.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)118, 69), ConfigBackup.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)118, 68) + name + StringDecoder7.B("", (byte)118, 66) + type.toString(), e);
      }
   }

   // Fills the table of encrypted strings that a(int, long) decrypts.
   private static void loadEncryptedStrings() {
      try {
         long key = KEY_SEED ^ 0xf2c90c30bc167602L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encrypted[0] = StringDecoder7.F("", (byte)19, 70);
                  encrypted[1] = StringDecoder7.D("", (byte)19, 68);
                  encrypted[2] = StringDecoder7.D("", (byte)19, 68);
                  encrypted[3] = StringDecoder7.D("", (byte)19, 68);
                  encrypted[4] = StringDecoder7.E("", (byte)19, 69);
                  encrypted[5] = StringDecoder7.A("", (byte)19, 65);
                  encrypted[6] = StringDecoder7.C("", (byte)19, 67);
                  encrypted[7] = StringDecoder7.F("", (byte)19, 70);
                  encrypted[8] = StringDecoder7.D("", (byte)19, 68);
                  encrypted[9] = StringDecoder7.B("", (byte)19, 66);
                  encrypted[10] = StringDecoder7.E("", (byte)19, 69);
                  encrypted[11] = StringDecoder7.A("", (byte)19, 65);
                  encrypted[12] = StringDecoder7.D("", (byte)19, 68);
                  encrypted[13] = StringDecoder7.F("", (byte)19, 70);
                  encrypted[14] = StringDecoder7.E("", (byte)19, 69);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.D("", (byte)19, 68);
                  encrypted[1] = StringDecoder7.D("", (byte)19, 68);
                  encrypted[2] = StringDecoder7.E("", (byte)19, 69);
                  encrypted[3] = StringDecoder7.F("", (byte)19, 70);
                  encrypted[4] = StringDecoder7.E("", (byte)19, 69);
                  encrypted[5] = StringDecoder7.D("", (byte)19, 68);
                  encrypted[6] = StringDecoder7.C("", (byte)19, 67);
                  encrypted[7] = StringDecoder7.D("", (byte)19, 68);
                  encrypted[8] = StringDecoder7.B("", (byte)19, 66);
                  encrypted[9] = StringDecoder7.D("", (byte)19, 68);
                  encrypted[10] = StringDecoder7.A("", (byte)19, 65);
                  encrypted[11] = StringDecoder7.E("", (byte)19, 69);
                  encrypted[12] = StringDecoder7.F("", (byte)19, 70);
                  encrypted[13] = StringDecoder7.B("", (byte)19, 66);
                  encrypted[14] = StringDecoder7.D("", (byte)19, 68);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.A("", (byte)19, 65);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.B("", (byte)19, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static boolean isBackupRunning() {
      return backupRunning;
   }

   // Decrypts and caches the string at the given index; found by name from createCallSite.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x36L ^ 0xf2c90c30bc167602L;
      if (decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)87, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }

      return decrypted[index];
   }

   public static void backupFiles(CommandSender2 sender, MessageLogger logger, boolean plain) {
      DurationFormatter formatter = new DurationFormatter();
      String fileName = StringDecryptor8.formatShort(formatter, shortFormatFlag != 0)
         .replace(firstSearchString(firstSearchIndex & firstSearchMask, firstSearchKey), firstReplacementString(firstReplacementIndex, firstReplacementKey))
         + separatorString(separatorIndex & separatorMask, separatorKey)
         + StringDecryptor8.format(formatter)
            .replace(secondSearchString(secondSearchIndex, secondSearchKey ^ secondSearchKeyMask), secondReplacementString(secondReplacementIndex, secondReplacementKey ^ secondReplacementKeyMask))
         + suffixString(suffixIndex, suffixKey ^ suffixKeyMask);
      backupRunning = runningFlag != 0;

      try {
         try {
            File folder = new File(sender.getJarFile(), folderNameString(folderNameIndex, folderNameKey ^ folderNameKeyMask));
            if (!folder.exists() && !folder.mkdirs()) {
               throw new IOException(folderErrorPrefixString(folderErrorPrefixIndex, folderErrorPrefixKey ^ folderErrorPrefixKeyMask) + folder + folderErrorSuffixString(folderErrorSuffixIndex, folderErrorSuffixKey ^ folderErrorSuffixKeyMask));
            }

            List files = FileUtil.listPaths(sender.getJarFile())
               .stream()
               .filter(path -> !path.toString().contains(excludedPathString(excludedPathIndex, excludedPathKey ^ excludedPathKeyMask)) ? (keepPathFlag & 1) != 0 : (skipPathFlag & 1) != 0)
               .map(Path::toFile)
               .collect(Collectors.toList());
            if (files.isEmpty()) {
               backupRunning = emptyRunningFlag != 0;
               return;
            }

            ArchiveStringCodec.addFilesToArchive(files, new File(folder, fileName));
            if (logger != null) {
               MessageSender.playSound(logger, ResponseType.SUCCESS, soundVolume, soundPitch);
               logger.log(plain ? plainSuccessString(plainSuccessIndex & plainSuccessMask, plainSuccessKey) : successString(successIndex, successKey ^ successKeyMask));
            }
         } catch (Exception e) {
            ErrorLogger.error(errorLogString(errorLogIndex, errorLogKey ^ errorLogKeyMask), e);
            if (logger != null) {
               logger.log(plain ? plainFailureString(plainFailureIndex, plainFailureKey) : failureString(failureIndex, failureKey ^ failureKeyMask));
            }
            backupRunning = failedRunningFlag != 0;
            return;
         }
      } catch (Throwable thrown) {
         backupRunning = thrownRunningFlag != 0;
         throw thrown;
      }

      backupRunning = doneRunningFlag != 0;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Each string call site is linked lazily on first use and cached in its cell.
   private static String firstSearchString(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.store(0, Linkage.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.store(1, MethodHandles.lookup().findStatic(ConfigBackup.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.store(1, null, Linkage.toLinkageError(error));
         } catch (LinkageError error) {
            linked = Linkage.store(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String firstReplacementString(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.store(2, Linkage.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   private static String separatorString(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.store(3, Linkage.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   private static String secondSearchString(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.store(4, Linkage.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   private static String secondReplacementString(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.store(5, Linkage.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   private static String suffixString(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.store(6, Linkage.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   private static String folderNameString(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.store(7, Linkage.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   private static String folderErrorPrefixString(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.store(8, Linkage.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   private static String folderErrorSuffixString(int index, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.store(9, Linkage.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   private static String excludedPathString(int index, long key) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.store(10, Linkage.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   private static String plainSuccessString(int index, long key) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.store(11, Linkage.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   private static String successString(int index, long key) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.store(12, Linkage.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   private static String errorLogString(int index, long key) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.store(13, Linkage.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   private static String plainFailureString(int index, long key) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.store(14, Linkage.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   private static String failureString(int index, long key) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.store(15, Linkage.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   static {
      loadEncryptedStrings();
   }

   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage store(int cell, Object value, LinkageError error) {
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

      static Object linkCallSite(MethodHandle bootstrap, Object... arguments) {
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

      static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError toLinkageError(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
