/*
 * Zips the plugin's log directory into a timestamped file and reports progress to an optional
 * requester, using the static AtomicBoolean running so that only one archive job runs at a time.
 * Every user message, directory name and file-name piece comes from a stringSiteN method. Each
 * site links a CallSite once through the bootstrap handle, caches it in a CallSiteCache cell and
 * invokes its target with an index and a long key. The method a turns such an index and key into
 * text by Base64-decoding and decrypting a slot of encryptedStrings, then memoizes the result in
 * decodedStrings. The static initializer must fill encryptedStrings before any site is called.
 */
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LogFileArchiver {
   /**
    * Read as maskStatic != 0, which is true, so running.getAndSet marks the archiver busy. The int
    * fields below are passed as-is, or after AND with a partner, as the index argument of a
    * stringSite call or as an array size.
    */
   private static int maskStatic = 1;
   // Index and key arguments passed to the encrypted string sites.
   private static int retryFlag = 0;
   /**
    * Each long here is built with Long.reverse of a literal. It is used only as a key argument for
    * a stringSite, either alone or XORed with a partner field, so editing one changes the key that
    * the matching site receives.
    */
   private static long stampBaseF = Long.reverse(4888762280675656546L);
   private static long stampBaseL = Long.reverse(8791026472627208192L);
   private static int sizeCap = 1;
   private static long stampBaseJ = Long.reverse(4888762280675656546L);
   private static long stampBaseE = Long.reverse(8791026472627208192L);
   /**
    * Sizes the empty Object[] of format arguments that is passed to MessageBundle.send.
    */
   private static int emptyArgCount = 0;
   private static int bitFlagFour = 2;
   private static long stampXorB = Long.reverse(4168186340296377186L);
   private static int nameSeedA = 3;
   private static long nameSeedB = Long.reverse(4888762280675656546L);
   private static long stampBaseG = Long.reverse(8791026472627208192L);
   private static int emptyFlag = 0;
   private static int dirDepth = 4;
   private static long stampBaseB = Long.reverse(4888762280675656546L);
   private static long stampBaseN = Long.reverse(8791026472627208192L);
   private static int maxEntries = 5;
   private static long stampMaskA = Long.reverse(4168186340296377186L);
   private static int patternShift = 6;
   /**
    * patternShift & flagsAll is 6 & -1 = 6, so stringSite6 receives index 6 unchanged.
    */
   private static int flagsAll = -1;
   private static long stampMaskB = Long.reverse(4168186340296377186L);
   private static int bitFlagTwo = 7;
   private static long stampBaseM = Long.reverse(4168186340296377186L);
   private static int maskHigh = 8;
   /**
    * maskHigh & maskLow is 8 & -1 = 8, which is the index that stringSite9 receives.
    */
   private static int maskLow = -1;
   private static long stampMaskG = Long.reverse(4168186340296377186L);
   private static int bufferSize = 9;
   private static long stampBaseI = Long.reverse(4888762280675656546L);
   private static long stampMaskD = Long.reverse(8791026472627208192L);
   private static int sizeLimit = 10;
   /**
    * sizeLimit & nameSegmentD is 10 & -1 = 10, the index for stringSite10.
    */
   private static int nameSegmentD = -1;
   private static long stampMaskE = Long.reverse(4168186340296377186L);
   private static int nameSegmentE = 11;
   private static long nameSegmentC = Long.reverse(4168186340296377186L);
   /**
    * Compared with 0 to give false, which releases running when no files are found.
    */
   private static int emptyResultFlag = 0;
   /**
    * ratioHigh and ratioLow are passed unchanged to MessageBundle.sendEffect together with
    * ChatColor.SUCCESS.
    */
   private static float ratioHigh = 15.0F;
   private static float ratioLow = 3.0F;
   private static int threshold = 12;
   private static long stampMaskC = Long.reverse(4888762280675656546L);
   private static long stampBaseC = Long.reverse(8791026472627208192L);
   private static int dirTries = 13;
   /**
    * dirTries & maskMid is 13 & -1 = 13, the index for stringSite13.
    */
   private static int maskMid = -1;
   private static long stampMaskF = Long.reverse(4168186340296377186L);
   private static int resultFail = 0;
   /**
    * resultOk != 0 is false, so the success path clears running before it returns the archive.
    */
   private static int resultOk = 0;
   private static int levelFlags = 14;
   private static long stampBaseH = Long.reverse(4888762280675656546L);
   private static long stampBaseO = Long.reverse(8791026472627208192L);
   private static int extraArgs = 0;
   private static int pageIndex = 15;
   private static long stampBaseA = Long.reverse(4888762280675656546L);
   private static long stampBaseD = Long.reverse(8791026472627208192L);
   private static int bufferMode = 16;
   private static long stampBaseP = Long.reverse(4888762280675656546L);
   private static long stampBaseK = Long.reverse(8791026472627208192L);
   private static int errorArgs = 0;
   private static int errorResultFlag = 0;
   private static int failFlag = 0;
   /**
    * In the file filter, (minIntFlag & 1) != 0 is true and (skipFlag & 1) != 0 is false. Every
    * entry except the archive directory is kept.
    */
   private static int minIntFlag = 1;
   private static int skipFlag = 0;
   /**
    * Both arrays hold 17 slots, so every index passed to a must be in the range 0 to 16.
    */
   private static int arrayLength1 = 17;
   private static int arrayLength2 = 17;
   /**
    * initFlag != 0 is false, so running starts out idle.
    */
   private static int initFlag = 0;
   /**
    * Set inside initEncryptedStrings. It is XORed with the same constant that a mixes into its own
    * key.
    */
   private static long cipherSeed;
   private static String[] decodedStrings = new String[arrayLength1];
   private static String[] encryptedStrings = new String[arrayLength2];

   static {
      // Runs after the field initializers above, so both string arrays are already allocated when
      // they are written. Placing this block before those declarations would hit null arrays.
      initEncryptedStrings();
   }

   private static final AtomicBoolean running = new AtomicBoolean(initFlag != 0);

   /**
    * Builds a cipher from a key made out of cipherSeed, then fills all 17 encryptedStrings slots.
    * a reads those slots later, one index at a time.
    */
   private static void initEncryptedStrings() {
      try {
         cipherSeed = 5098638682273487810L;
         long key = cipherSeed ^ 0xc0d6b58400330276L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] encodedKey = new byte[8];
         // The key bytes are the long in big-endian order. For a key 0x0102030405060708 this byte
         // is 0x01.
         encodedKey[0] = (byte)((int)(key >>> 56));

         for (int pos = 1; pos < 8; pos++) {
            // Shifting left by pos * 8 drops the higher bytes, and >>> 56 keeps the next one. For
            // pos 1 in the example above, the result is 0x02.
            encodedKey[pos] = (byte)((int)(key << pos * 8 >>> 56));
         }

         DESKeySpec dks = new DESKeySpec(encodedKey);
         SecretKey secretKey = keyFactory.generateSecret(dks);
         IvParameterSpec IVspec = new IvParameterSpec(new byte[8]);
         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
         cipher.init(2, secretKey, IVspec);
         // With count at 1, the loop runs only for i == 0, so the case 0 assignments fill the
         // array and the other cases do not run.
         int count = 1;

         for (int i = 0; i < count; i++) {
            switch (i) {
               case 0:
                  // Slot k must hold the entry for index k, because each stringSite passes a fixed
                  // index that a uses to read this array.
                  encryptedStrings[0] = StringDecoder7.C("", (byte)113, 67);
                  encryptedStrings[1] = StringDecoder7.E("", (byte)113, 69);
                  encryptedStrings[2] = StringDecoder7.D("", (byte)113, 68);
                  encryptedStrings[3] = StringDecoder7.B("", (byte)113, 66);
                  encryptedStrings[4] = StringDecoder7.A("", (byte)113, 65);
                  encryptedStrings[5] = StringDecoder7.F("", (byte)113, 70);
                  encryptedStrings[6] = StringDecoder7.F("", (byte)113, 70);
                  encryptedStrings[7] = StringDecoder7.C("", (byte)113, 67);
                  encryptedStrings[8] = StringDecoder7.E("", (byte)113, 69);
                  encryptedStrings[9] = StringDecoder7.F("", (byte)113, 70);
                  encryptedStrings[10] = StringDecoder7.A("", (byte)113, 65);
                  encryptedStrings[11] = StringDecoder7.D("", (byte)113, 68);
                  encryptedStrings[12] = StringDecoder7.A("", (byte)113, 65);
                  encryptedStrings[13] = StringDecoder7.C("", (byte)113, 67);
                  encryptedStrings[14] = StringDecoder7.F("", (byte)113, 70);
                  encryptedStrings[15] = StringDecoder7.F("", (byte)113, 70);
                  encryptedStrings[16] = StringDecoder7.F("", (byte)113, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)113, 70);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)113, 68);
                  encryptedStrings[2] = StringDecoder7.C("", (byte)113, 67);
                  encryptedStrings[3] = StringDecoder7.C("", (byte)113, 67);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)113, 67);
                  encryptedStrings[5] = StringDecoder7.A("", (byte)113, 65);
                  encryptedStrings[6] = StringDecoder7.F("", (byte)113, 70);
                  encryptedStrings[7] = StringDecoder7.D("", (byte)113, 68);
                  encryptedStrings[8] = StringDecoder7.E("", (byte)113, 69);
                  encryptedStrings[9] = StringDecoder7.A("", (byte)113, 65);
                  encryptedStrings[10] = StringDecoder7.B("", (byte)113, 66);
                  encryptedStrings[11] = StringDecoder7.E("", (byte)113, 69);
                  encryptedStrings[12] = StringDecoder7.A("", (byte)113, 65);
                  encryptedStrings[13] = StringDecoder7.B("", (byte)113, 66);
                  encryptedStrings[14] = StringDecoder7.A("", (byte)113, 65);
                  encryptedStrings[15] = StringDecoder7.C("", (byte)113, 67);
                  encryptedStrings[16] = StringDecoder7.B("", (byte)113, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)113, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)113, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, including a checked crypto exception, leaves the static initializer
         // unwrapped and reaches the JVM, which reports it as an ExceptionInInitializerError, so
         // the class cannot be used.
         throw rethrowUnchecked(thrown);
      }
   }

   // Resolved by name through the bootstrap method, so the name must stay "a".
   private static String a(int index, long stampKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // XOR with 94 flips bits 1 to 4 and bit 6 of the low byte before the shared constant is
      // applied. As a result, the key reaching the cipher differs from the stampKey the caller
      // passed.
      long seed = stampKey ^ 94 ^ 0xc0d6b58400330276L;
      // A null slot means this index has not been decoded yet. Later calls return the cached
      // string and do no cipher work.
      if (decodedStrings[index] == null) {
         Cipher cipherFinal;
         SecretKeyFactory keyFactory;

         try {
            cipherFinal = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Any failure to obtain the cipher or key factory becomes an unchecked
            // RuntimeException, so callers never see a checked lookup exception from here.
            throw new RuntimeException(StringDecoder7.F("", (byte)35, 70));
         }

         byte[] encodedKey = new byte[8];
         encodedKey[0] = (byte)((int)(seed >>> 56));

         for (int pos = 1; pos < 8; pos++) {
            encodedKey[pos] = (byte)((int)(seed << pos * 8 >>> 56));
         }

         DESKeySpec dks = new DESKeySpec(encodedKey);
         SecretKey secret = keyFactory.generateSecret(dks);
         IvParameterSpec IVspec = new IvParameterSpec(new byte[8]);
         cipherFinal.init(2, secret, IVspec);
         // Requires encryptedStrings[index] to be non-null Base64. A bad index throws
         // ArrayIndexOutOfBoundsException, and a wrong key or bad padding makes doFinal throw
         // BadPaddingException.
         decodedStrings[index] = new String(cipherFinal.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   /**
    * Returns the zip File on success. It returns null when another run is in progress, when there
    * is nothing to archive, or when any Exception occurs. The debug flag chooses which of two
    * message variants the requester sees.
    */
   public static File archiveLogFile(PluginContext context, @Nullable CommandSender2 requester, boolean debug) {
      // getAndSet returns the old value. True means another call already holds the flag, so this
      // call only reports and leaves running untouched for the owner to clear.
      if (running.getAndSet(maskStatic != 0)) {
         if (requester != null) {
            MessageBundle.send(requester, debug ? stringSite0(retryFlag, stampBaseF ^ LogFileArchiver.stampBaseL) : stringSite1(sizeCap, stampBaseJ ^ stampBaseE), new Object[emptyArgCount]);
         }

         return null;
      } else {
         if (requester != null) {
            // Sent before any file work, so the requester sees the start message even if the job
            // later fails.
            MessageBundle.send(requester, debug ? stringSite2(bitFlagFour, stampXorB) : stringSite3(nameSeedA, nameSeedB ^ stampBaseG), new Object[emptyFlag]);
         }

         File archiveFile;
         try {
            try {
               TimeFormatter tf = new TimeFormatter();
               // The archive directory lives inside the log directory, which is why the filter
               // below must exclude it.
               File dir = new File(context.getLogDirectory(), stringSite4(dirDepth, stampBaseB ^ stampBaseN));
               // mkdirs returns false on failure. The IOException message puts the directory path
               // between two text pieces and is handled by the catch below.
               if (!dir.exists() && !dir.mkdirs()) {
                  throw new IOException(stringSite5(LogFileArchiver.maxEntries, stampMaskA) + dir + stringSite6(patternShift & flagsAll, stampMaskB));
               }

               // The date comes from a format pattern with year, month and day arguments. Hour and
               // minute are appended with text pieces between them, giving a name that changes
               // once per minute.
               String name = new StringBuilder()
                  .append(String.format(stringSite7(bitFlagTwo, stampBaseM), tf.year(), tf.month(), tf.day()))
                  .append(stringSite9(maskHigh & maskLow, stampMaskG))
                  .append(tf.hour())
                  .append(stringSite8(bufferSize, stampBaseI ^ stampMaskD))
                  .append(tf.minute())
                  .toString();
               File logFile = new File(dir, name + stringSite10(sizeLimit & nameSegmentD, stampMaskE));
               // The target is chosen by FileUtils.availableFile from the candidate file and a
               // second name built from the same stem.
               archiveFile = FileUtils.availableFile(logFile, name + stringSite11(nameSegmentE, nameSegmentC));
               // File.listFiles returns null when the path is not a readable directory.
               // requireNonNull then throws NullPointerException, which the Exception handler logs
               // and turns into a null result.
               List<File> files = Arrays.stream(Objects.requireNonNull(context.getLogDirectory().listFiles()))
                  .filter(f -> !f.equals(dir) ? (minIntFlag & 1) != 0 : (skipFlag & 1) != 0)
                  .collect(Collectors.toList());
               // An empty list returns null without any message to the requester. A log directory
               // whose only entry is the archive directory counts as empty.
               if (files.isEmpty()) {
                  running.set(emptyResultFlag != 0);
                  return null;
               }

               // Receives every remaining entry of the log directory and the chosen archive file.
               ArchiveStringUtil.addFilesToZip(files, archiveFile);
               if (requester != null) {
                  MessageBundle.sendEffect(requester, ChatColor.SUCCESS, ratioHigh, ratioLow);
                  MessageBundle.send(requester, debug ? stringSite12(threshold, stampMaskC ^ stampBaseC) : stringSite13(dirTries & maskMid, stampMaskF), new Object[resultFail]);
               }
            } catch (Exception e) {
               Logger3.error(stringSite14(levelFlags, stampBaseH ^ stampBaseO), e, new Object[extraArgs]);
               if (requester != null) {
                  MessageBundle.send(requester, debug ? stringSite15(pageIndex, stampBaseA ^ stampBaseD) : stringSite16(bufferMode, stampBaseP ^ stampBaseK), new Object[errorArgs]);
               }

               running.set(errorResultFlag != 0);
               return null;
            }
         } catch (Throwable e) {
            running.set(failFlag != 0);
            throw e;
         }

         running.set(resultOk != 0);
         return archiveFile;
      }
   }

   /**
    * The unchecked cast to T is erased, so the original throwable leaves unchanged even when it is
    * checked. The RuntimeException return type only lets callers write throw, and the method never
    * returns.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
      throw (T)exception;
   }

   /**
    * Links on first use through cell 0. keep stores the first result with compare-and-set, so
    * racing threads share one CallSite or one cached LinkageError. A failed link throws that same
    * error on every later call.
    */
   private static String stringSite0(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact type (int, long) -> String. The cast to String and the
         // primitive int and long arguments produce that type; any other shape throws
         // WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Whatever the target throws is rethrown unchanged through the erased generic, without
         // being wrapped.
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same pattern as stringSite0, but in cell 2. Cell 1 belongs to bootstrapHandle, so each
    * stringSiteN from 1 to 16 uses cell N + 1.
    */
   private static String stringSite1(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String stringSite2(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String stringSite3(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String stringSite4(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String stringSite5(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String stringSite6(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String stringSite7(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * The cell number and the index argument are unrelated. This site sits in cell 9 and is called
    * with bufferSize, which is 9, while stringSite9 is called with 8.
    */
   private static String stringSite8(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String stringSite9(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String stringSite10(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String stringSite11(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String stringSite12(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String stringSite13(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String stringSite14(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String stringSite15(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String stringSite16(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Caches the bootstrap handle in cell 1. A ReflectiveOperationException is first turned into a
    * LinkageError by failure, so every later call to get rethrows one consistent error.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LogFileArchiver.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Describes (Lookup, String, MethodType) -> Object, the parameter shape of bootstrapCallSite.
    * CallSiteCache.site passes its three arguments in that order.
    */
   private static MethodType bootstrapType() {
      Class[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, args);
   }

   /**
    * The (int, long) -> String shape that every stringSite expects from its linked target. site
    * checks for it.
    */
   private static MethodType stringSiteType() {
      Class[] args = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, args);
   }

   /**
    * Finds a static method of this class by name and descriptor and returns it in a
    * MutableCallSite.
    */
   private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         MethodHandle target = caller.findStatic(
            LogFileArchiver.class,
            new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)47, 69), LogFileArchiver.class.getClassLoader())
         );
         // asType adapts the target to exactly the requested type, so the type check in
         // CallSiteCache.site passes.
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         // A lookup or adaptation failure becomes a RuntimeException whose message includes the
         // requested name and type, with the original exception as its cause.
         throw new RuntimeException(StringDecoder7.F("", (byte)47, 70) + name + StringDecoder7.C("", (byte)47, 67) + type.toString(), e);
      }
   }

   /**
    * Holds no state. All behaviour is static.
    */
   public LogFileArchiver() {
   }

   /**
    * Holds one lazily computed link result, either a value or the LinkageError that linking
    * produced, but not both.
    */
   private static final class CallSiteCache {
      /**
       * 18 cells: cell 0 for stringSite0, cell 1 for the bootstrap handle, and cells 2 to 17 for
       * stringSite1 to stringSite16.
       */
      static final AtomicReferenceArray<LogFileArchiver.CallSiteCache> cells = new AtomicReferenceArray<>(18);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Only the first writer to an empty cell wins. The entry read back may belong to another
       * thread, and callers must use it rather than the one they built.
       */
      static LogFileArchiver.CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new LogFileArchiver.CallSiteCache(value, error));
         return cells.get(cell);
      }

      /**
       * A cached failure is thrown again on every access instead of linking being retried.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * args must be lookup, name and type in that order. args[2] is compared with the new
       * target's type, so a mismatched bootstrap throws WrongMethodTypeException.
       */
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
            // Errors such as a LinkageError pass through unchanged. Any other throwable is wrapped
            // in BootstrapMethodError, which keep can then cache.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only bootstraps whose first parameter is Lookup and that take at least two
       * parameters. The result is passed through an identity handle for the class in args[2], so a
       * value of the wrong type throws and is wrapped in BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2
               && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object value = bootstrap.invokeWithArguments(args);
               return MethodHandles.identity((Class<?>)args[2]).invoke(value);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to the matching linkage error. For example,
       * NoSuchMethodException becomes NoSuchMethodError with the same message. A cause that is
       * already a LinkageError is returned as-is.
       */
      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               failure = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               failure = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               failure = new NoSuchFieldError(error.getMessage());
            }

            // Keeps the root of the problem reachable: the cause is the reflective exception's own
            // cause when it has one, otherwise the exception itself.
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
         }
      }

      /**
       * Same erased-generic rethrow as rethrowUnchecked. It lets a stringSite rethrow any target
       * exception without declaring it.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T)throwable;
      }
   }
}
