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

public class Messages {

  private static final AtomicBoolean inUse;
  private static int busyFlag = Integer.reverse(Integer.MIN_VALUE);
  private static int flagOne = 0 >>> 70 | 0 << -70;
  private static int flagZero = Integer.reverse(-1);
  private static long seedSite0A = Long.reverse(-4870272995264346485L);
  private static int fileLockFlag = Integer.reverse(Integer.MIN_VALUE);
  private static long indexZero = Long.reverse(-979162917216237941L);
  private static long siteSeedA = Long.reverse(5620492334958379008L);
  private static int siteKeyA = 0 >>> 175 | 0 << -175;
  private static int siteKeyB = Integer.reverse(1073741824);
  private static long siteSeedB = Long.reverse(-4870272995264346485L);
  private static int siteMaskB = 6291456 >>> 85 | 6291456 << ~85 + 1;
  private static int siteMaskA = (-1 >>> 159 | -1 << -159) & ~0;
  private static long cacheSize = Long.reverse(-4870272995264346485L);
  private static int stringCount = 0 >>> 253 | 0 << ~253 + 1;
  private static int keySite4A = 33554432 >>> 119 | 33554432 << -119;
  private static long seedSite4A = Long.reverse(-979162917216237941L);
  private static long seedSite4B = Long.reverse(5620492334958379008L);
  private static int keySite5A = Integer.reverse(-1610612736);
  private static long seedSite5A = Long.reverse(-979162917216237941L);
  private static long seedSite5B = Long.reverse(5620492334958379008L);
  private static int keySite6A = Integer.reverse(1610612736);
  private static long seedSite6A = Long.reverse(-979162917216237941L);
  private static long seedSite6B = Long.reverse(5620492334958379008L);
  private static int keySite7A = 1879048192 >>> 156 | 1879048192 << ~156 + 1;
  private static int maskSite7A = (-1 >>> 136 | -1 << -136) & ~0;
  private static long seedSite7A = Long.reverse(-4870272995264346485L);
  private static int argCountA = 402653184 >>> 187 | 402653184 << ~187 + 1;
  private static int slotZero = Integer.reverse(0);
  private static int slotOne = Integer.reverse(Integer.MIN_VALUE);
  private static int slotTwo = Integer.reverse(1073741824);
  private static int keySite9A = 256 >>> 37 | 256 << -37;
  private static long seedSite9A = Long.reverse(-979162917216237941L);
  private static long seedSite9B = Long.reverse(5620492334958379008L);
  private static int keySite8A = 2304 >>> 104 | 2304 << ~104 + 1;
  private static long seedSite8A = Long.reverse(-979162917216237941L);
  private static long seedSite8B = Long.reverse(5620492334958379008L);
  private static int keySite10A = Integer.reverse(1342177280);
  private static long seedSite10A = Long.reverse(-979162917216237941L);
  private static long seedSite10B = Long.reverse(5620492334958379008L);
  private static int maskSite11A = 738197504 >>> 186 | 738197504 << -186;
  private static int maskSite11B = Integer.reverse(-1);
  private static long seedSite11A = Long.reverse(-4870272995264346485L);
  private static float volume = Float.intBitsToFloat((385875972 >>> 4 | 385875972 << -4) & ~0);
  private static float pitch = Float.intBitsToFloat(268435472 >>> 102 | 268435472 << ~102 + 1);
  private static int keySite12A = Integer.reverse(805306368);
  private static int maskSite12A = -1 >>> 254 | -1 << -254;
  private static long seedSite12B = Long.reverse(-4870272995264346485L);
  private static int keySite13A = Integer.reverse(-1342177280);
  private static long seedSite13A = Long.reverse(-4870272995264346485L);
  private static int argCountB = Integer.reverse(0);
  private static int siteKeyD = 1835008 >>> 17 | 1835008 << ~17 + 1;
  private static int maskSite14A = Integer.reverse(-1);
  private static long seedSite14A = Long.reverse(-4870272995264346485L);
  private static int argCountD = 0 >>> 76 | 0 << ~76 + 1;
  private static int keySite15A = Integer.reverse(-268435456);
  private static long seedSite15A = Long.reverse(-979162917216237941L);
  private static long seedSite15B = Long.reverse(5620492334958379008L);
  private static int siteKeyC = 16384 >>> 170 | 16384 << -170;
  private static long seedSite16A = Long.reverse(-979162917216237941L);
  private static long seedSite16B = Long.reverse(5620492334958379008L);
  private static int argCountC = (0 >>> 54 | 0 << -54) & ~0;
  private static int errorFlag = Integer.reverse(0);
  private static int keepOther = Integer.reverse(Integer.MIN_VALUE);
  private static int keepSelf = Integer.reverse(0);
  private static int decryptedCount = Integer.reverse(-2013265920);
  private static int encryptedCount = 136 >>> 227 | 136 << ~227 + 1;
  private static int initialBusy = 0 >>> 153 | 0 << ~153 + 1;
  private static String[] decryptedStrings = new String[decryptedCount];
  private static String[] encryptedStrings = new String[encryptedCount];
  private static long desKeySeed;

  static {
    initEncryptedStrings();
    inUse = new AtomicBoolean(initialBusy != 0);
  }

  public static File prepareCacheFile(
      AuthContext ctx, @Nullable CommandSender player, boolean downloaded) {
    if (inUse.getAndSet(busyFlag != 0)) {
      if (player != null) {
        String key =
            downloaded
                ? decryptSite0(flagOne & flagZero, seedSite0A)
                : decryptSite1(fileLockFlag, indexZero ^ siteSeedA);
        MessageSender.send(player, key, new Object[siteKeyA]);
      }
      return null;
    }

    if (player != null) {
      String prepareKey =
          downloaded
              ? decryptSite2(siteKeyB, siteSeedB)
              : decryptSite3(siteMaskB & siteMaskA, cacheSize);
      MessageSender.send(player, prepareKey, new Object[stringCount]);
    }

    try {
      DurationFormatter df = new DurationFormatter();
      File cacheDir =
          new File(
              ctx.getDataFolder(),
              decryptSite4(keySite4A, seedSite4A ^ seedSite4B));
      if (!cacheDir.exists() && !cacheDir.mkdirs()) {
        throw new IOException(decryptSite5(keySite5A, seedSite5A ^ seedSite5B) + cacheDir +
                  decryptSite6(keySite6A, seedSite6A ^ seedSite6B));
      }

      StringBuilder sb = new StringBuilder();
      String datePattern = decryptSite7(keySite7A & maskSite7A, seedSite7A);
      Object[] dateArgs = new Object[argCountA];
      dateArgs[slotZero] = df.getMonthPattern();
      dateArgs[slotOne] = df.getWeekPattern();
      dateArgs[slotTwo] = df.getSecondPattern();
      String fileName =
          sb.append(String.format(datePattern, dateArgs))
              .append(
                  decryptSite9(keySite9A, seedSite9A ^ seedSite9B))
              .append(df.getMinutePattern())
              .append(decryptSite8(keySite8A, seedSite8A ^ seedSite8B))
              .append(df.getHourPattern())
              .toString();

      File targetFile =
          FileUtil.uniqueFile(
              new File(
                  cacheDir,
                  fileName
                      + decryptSite10(
                          keySite10A,
                          seedSite10A ^ seedSite10B)),
              fileName
                  + decryptSite11(
                      maskSite11A & maskSite11B,
                      seedSite11A));

      List<File> filesToZip =
          Arrays.stream(Objects.requireNonNull(ctx.getDataFolder().listFiles()))
              .filter(
                  file -> {
                    if (!file.equals(cacheDir)) {
                      return (keepOther & 1) != 0;
                    }
                    return (keepSelf & 1) != 0;
                  })
              .collect(Collectors.toList());
      if (filesToZip.isEmpty()) {
        return null;
      }

      ZipUtil.addFilesToZip(filesToZip, targetFile);
      if (player != null) {
        MessageSender.send(
            player, MessageResult.SOUND, volume, pitch);
        String successKey =
            downloaded
                ? decryptSite12(keySite12A & maskSite12A, seedSite12B)
                : decryptSite13(keySite13A, seedSite13A);
        MessageSender.send(player, successKey, new Object[argCountB]);
      }
      return targetFile;
    } catch (Exception e) {
      Logger.log(decryptSite14(siteKeyD & maskSite14A, seedSite14A), e, new Object[argCountD]);
      if (player != null) {
        String errorKey =
            downloaded
                ? decryptSite15(keySite15A, seedSite15A ^ seedSite15B)
                : decryptSite16(siteKeyC, seedSite16A ^ seedSite16B);
        MessageSender.send(player, errorKey, new Object[argCountC]);
      }
      return null;
    } finally {
      inUse.set(errorFlag != 0);
    }
  }

  private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType callType) {
    try {
      MethodHandle decryptHandle =
          lookup.findStatic(
                  Messages.class,
                  new String(new byte[] {'a'}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.B("", (byte) 52, 66),
                      Messages.class.getClassLoader()))
              .asType(callType);
      return new MutableCallSite(decryptHandle);
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.F("", (byte) 52, 70) + name
              + StringDecoder7.E("", (byte) 52, 69) +
              callType.toString(),
          e);
    }
  }

  private static void initEncryptedStrings() {
    try {
      desKeySeed = -3358866745257716145L;
      long keyMask = desKeySeed ^ 0xCBA3646A33B7C188L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory =
          SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyMask >>> 56);
      for (int ix = 1; ix < 8; ix++) {
        keyBytes[ix] = (byte) (keyMask << ix * 8 >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      int passes = 1;
      for (int pass = 0; pass < passes; pass++) {
        switch (pass) {
          case 0:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 81, 69);
            encryptedStrings[1] = StringDecoder7.E("", (byte) 81, 69);
            encryptedStrings[2] = StringDecoder7.E("", (byte) 81, 69);
            encryptedStrings[3] = StringDecoder7.C("", (byte) 81, 67);
            encryptedStrings[4] = StringDecoder7.B("", (byte) 81, 66);
            encryptedStrings[5] = StringDecoder7.B("", (byte) 81, 66);
            encryptedStrings[6] = StringDecoder7.C("", (byte) 81, 67);
            encryptedStrings[7] = StringDecoder7.D("", (byte) 81, 68);
            encryptedStrings[8] = StringDecoder7.C("", (byte) 81, 67);
            encryptedStrings[9] = StringDecoder7.D("", (byte) 81, 68);
            encryptedStrings[10] = StringDecoder7.D("", (byte) 81, 68);
            encryptedStrings[11] = StringDecoder7.D("", (byte) 81, 68);
            encryptedStrings[12] = StringDecoder7.C("", (byte) 81, 67);
            encryptedStrings[13] = StringDecoder7.D("", (byte) 81, 68);
            encryptedStrings[14] = StringDecoder7.A("", (byte) 81, 65);
            encryptedStrings[15] = StringDecoder7.E("", (byte) 81, 69);
            encryptedStrings[16] = StringDecoder7.A("", (byte) 81, 65);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 81, 66);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 81, 65);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 81, 66);
            encryptedStrings[3] = StringDecoder7.B("", (byte) 81, 66);
            encryptedStrings[4] = StringDecoder7.B("", (byte) 81, 66);
            encryptedStrings[5] = StringDecoder7.A("", (byte) 81, 65);
            encryptedStrings[6] = StringDecoder7.F("", (byte) 81, 70);
            encryptedStrings[7] = StringDecoder7.A("", (byte) 81, 65);
            encryptedStrings[8] = StringDecoder7.F("", (byte) 81, 70);
            encryptedStrings[9] = StringDecoder7.E("", (byte) 81, 69);
            encryptedStrings[10] = StringDecoder7.B("", (byte) 81, 66);
            encryptedStrings[11] = StringDecoder7.C("", (byte) 81, 67);
            encryptedStrings[12] = StringDecoder7.E("", (byte) 81, 69);
            encryptedStrings[13] = StringDecoder7.F("", (byte) 81, 70);
            encryptedStrings[14] = StringDecoder7.D("", (byte) 81, 68);
            encryptedStrings[15] = StringDecoder7.B("", (byte) 81, 66);
            encryptedStrings[16] = StringDecoder7.E("", (byte) 81, 69);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 81, 66);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 81, 66);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw throwUnchecked(thrown);
    }
  }

  // Looked up by name from bootstrapCallSite.
  private static String a(int idx, long seed)
      throws InvalidAlgorithmParameterException, InvalidKeyException,
          InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long keyMask = seed ^ 0x72L ^ 0xCBA3646A33B7C188L;
    if (decryptedStrings[idx] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(
            StringDecoder7.A("", (byte) 29, 65));
      }

      byte[] keyBytes = new byte[8];
      for (int ix = 0; ix < keyBytes.length; ix++) {
        if (ix == 0) {
          keyBytes[ix] = (byte) (keyMask >>> 56);
        } else {
          keyBytes[ix] = (byte) (keyMask << (ix * 8) >>> 56);
        }
      }

      cipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      byte[] decoded = Base64.getDecoder().decode(encryptedStrings[idx]);
      decryptedStrings[idx] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
    }
    return decryptedStrings[idx];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decryptSite0(int key, long seed) {
    CallSiteCache cache = CallSiteCache.cells.get(0);
    if (cache == null) {
      try {
        Object callSite =
            CallSiteCache.link(
                bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        cache = CallSiteCache.store(0, callSite, null);
      } catch (LinkageError e) {
        cache = CallSiteCache.store(0, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.rethrow(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteCache cache = CallSiteCache.cells.get(1);
    if (cache == null) {
      try {
        MethodHandle target =
            MethodHandles.lookup()
                .findStatic(Messages.class, "", bootstrapType());
        cache = CallSiteCache.store(1, target, null);
      } catch (ReflectiveOperationException e) {
        cache = CallSiteCache.store(1, null, CallSiteCache.failure(e));
      } catch (LinkageError e) {
        cache = CallSiteCache.store(1, null, e);
      }
    }
    return (MethodHandle) cache.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, types);
  }

  private static MethodType decryptType() {
    Class<?>[] types = {int.class, long.class};
    return MethodType.methodType(String.class, types);
  }

  private static String decryptSite1(int key, long seed) {
    CallSiteCache cache = CallSiteCache.cells.get(2);
    if (cache == null) {
      try {
        Object callSite =
            CallSiteCache.link(
                bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        cache = CallSiteCache.store(2, callSite, null);
      } catch (LinkageError e) {
        cache = CallSiteCache.store(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.rethrow(thrown);
    }
  }

  private static String decryptSite2(int key, long seed) {
    CallSiteCache cache = CallSiteCache.cells.get(3);
    if (cache == null) {
      try {
        Object callSite =
            CallSiteCache.link(
                bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        cache = CallSiteCache.store(3, callSite, null);
      } catch (LinkageError e) {
        cache = CallSiteCache.store(3, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.rethrow(thrown);
    }
  }

  private static String decryptSite3(int key, long seed) {
    CallSiteCache cache = CallSiteCache.cells.get(4);
    if (cache == null) {
      try {
        Object callSite =
            CallSiteCache.link(
                bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        cache = CallSiteCache.store(4, callSite, null);
      } catch (LinkageError e) {
        cache = CallSiteCache.store(4, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.rethrow(thrown);
    }
  }

  private static String decryptSite4(int key, long seed) {
    CallSiteCache cache = CallSiteCache.cells.get(5);
    if (cache == null) {
      try {
        Object callSite =
            CallSiteCache.link(
                bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        cache = CallSiteCache.store(5, callSite, null);
      } catch (LinkageError e) {
        cache = CallSiteCache.store(5, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.rethrow(thrown);
    }
  }

  private static String decryptSite5(int key, long seed) {
    CallSiteCache cache = CallSiteCache.cells.get(6);
    if (cache == null) {
      try {
        Object callSite =
            CallSiteCache.link(
                bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        cache = CallSiteCache.store(6, callSite, null);
      } catch (LinkageError e) {
        cache = CallSiteCache.store(6, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.rethrow(thrown);
    }
  }

  private static String decryptSite6(int key, long seed) {
    CallSiteCache cache = CallSiteCache.cells.get(7);
    if (cache == null) {
      try {
        Object callSite =
            CallSiteCache.link(
                bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        cache = CallSiteCache.store(7, callSite, null);
      } catch (LinkageError e) {
        cache = CallSiteCache.store(7, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.rethrow(thrown);
    }
  }

  private static String decryptSite7(int key, long seed) {
    CallSiteCache cache = CallSiteCache.cells.get(8);
    if (cache == null) {
      try {
        Object callSite =
            CallSiteCache.link(
                bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        cache = CallSiteCache.store(8, callSite, null);
      } catch (LinkageError e) {
        cache = CallSiteCache.store(8, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.rethrow(thrown);
    }
  }

  private static String decryptSite8(int key, long seed) {
    CallSiteCache cache = CallSiteCache.cells.get(9);
    if (cache == null) {
      try {
        Object callSite =
            CallSiteCache.link(
                bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        cache = CallSiteCache.store(9, callSite, null);
      } catch (LinkageError e) {
        cache = CallSiteCache.store(9, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.rethrow(thrown);
    }
  }

  private static String decryptSite9(int key, long seed) {
    CallSiteCache cache = CallSiteCache.cells.get(10);
    if (cache == null) {
      try {
        Object callSite =
            CallSiteCache.link(
                bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        cache = CallSiteCache.store(10, callSite, null);
      } catch (LinkageError e) {
        cache = CallSiteCache.store(10, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.rethrow(thrown);
    }
  }

  private static String decryptSite10(int key, long seed) {
    CallSiteCache cache = CallSiteCache.cells.get(11);
    if (cache == null) {
      try {
        Object callSite =
            CallSiteCache.link(
                bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        cache = CallSiteCache.store(11, callSite, null);
      } catch (LinkageError e) {
        cache = CallSiteCache.store(11, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.rethrow(thrown);
    }
  }

  private static String decryptSite11(int key, long seed) {
    CallSiteCache cache = CallSiteCache.cells.get(12);
    if (cache == null) {
      try {
        Object callSite =
            CallSiteCache.link(
                bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        cache = CallSiteCache.store(12, callSite, null);
      } catch (LinkageError e) {
        cache = CallSiteCache.store(12, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.rethrow(thrown);
    }
  }

  private static String decryptSite12(int key, long seed) {
    CallSiteCache cache = CallSiteCache.cells.get(13);
    if (cache == null) {
      try {
        Object callSite =
            CallSiteCache.link(
                bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        cache = CallSiteCache.store(13, callSite, null);
      } catch (LinkageError e) {
        cache = CallSiteCache.store(13, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.rethrow(thrown);
    }
  }

  private static String decryptSite13(int key, long seed) {
    CallSiteCache cache = CallSiteCache.cells.get(14);
    if (cache == null) {
      try {
        Object callSite =
            CallSiteCache.link(
                bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        cache = CallSiteCache.store(14, callSite, null);
      } catch (LinkageError e) {
        cache = CallSiteCache.store(14, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.rethrow(thrown);
    }
  }

  private static String decryptSite14(int key, long seed) {
    CallSiteCache cache = CallSiteCache.cells.get(15);
    if (cache == null) {
      try {
        Object callSite =
            CallSiteCache.link(
                bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        cache = CallSiteCache.store(15, callSite, null);
      } catch (LinkageError e) {
        cache = CallSiteCache.store(15, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.rethrow(thrown);
    }
  }

  private static String decryptSite15(int key, long seed) {
    CallSiteCache cache = CallSiteCache.cells.get(16);
    if (cache == null) {
      try {
        Object callSite =
            CallSiteCache.link(
                bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        cache = CallSiteCache.store(16, callSite, null);
      } catch (LinkageError e) {
        cache = CallSiteCache.store(16, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.rethrow(thrown);
    }
  }

  private static String decryptSite16(int key, long seed) {
    CallSiteCache cache = CallSiteCache.cells.get(17);
    if (cache == null) {
      try {
        Object callSite =
            CallSiteCache.link(
                bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        cache = CallSiteCache.store(17, callSite, null);
      } catch (LinkageError e) {
        cache = CallSiteCache.store(17, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.rethrow(thrown);
    }
  }

  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(18);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache store(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteCache(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object link(MethodHandle target, Object... args) {
      try {
        Object result = target.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle target, Object... args) {
      try {
        if (target.type().parameterCount() < 2
            || target.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(target.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        failure = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        failure = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        failure = new NoSuchFieldError(e.getMessage());
      }
      failure.initCause(e.getCause() == null ? e : e.getCause());
      return failure;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
