package com.prisarel.login;

import java.io.File;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthMessages {

  private static int settingKeyIndex;
  private static int excludedLanguageFlag;
  private static int logSuffixIndexMask;
  private static long singleLabelSeedMask;
  private static long requiredSuffixSeedMask;
  private static int singleArrayLength;
  private static int logArgsLength;
  private static int formatArgsLength;
  private static int secondMatchIndex;
  private static int cacheLength;
  private static long configFileSeedMask;
  private static long checkedKeySeedMask;
  private static int logSuffixIndex;
  private static int otherLanguagesFlag;
  private static long secondMatchSeed;
  private static int firstMatchIndex;
  private static int logPrefixIndex;
  private static int checkedKeyIndex;
  private static int fallbackKeyIndex;
  private static int allLabelIndex;
  private static long settingKeySeedMask;
  private static int logPrefixIndexMask;
  private static int configFileIndex;
  private static int singleLanguageMode;
  private static long configKeySeed;
  private static long folderNameSeed;
  private static long appendedSuffixSeed;
  private static int firstLanguageIndex;
  private static int folderNameIndexMask;
  private static int settingValue;
  private static int configKeyIndex;
  private static int loadedFormatIndex;
  private static long logPrefixSeed;
  private static long fallbackDefaultSeed;
  private static int encryptedLength;
  private static long cipherSeed;
  private static long requiredSuffixSeed;
  private static long checkedKeySeed;
  private static String[] encryptedStrings;
  private static long firstMatchSeedMask;
  private static long loadedFormatSeedMask;
  private static int allLanguagesMode;
  private static long singleLabelSeed;
  private static int timerArgIndex;
  private static int labelArgIndex;
  private static int fallbackDefaultIndex;
  private static int loadedArgsLength;
  private static long firstMatchSeed;
  private static int readKeyIndex;
  private static int requiredSuffixIndex;
  private static long readKeySeed;
  private static int singleLabelIndex;
  private static long readKeySeedMask;
  private static int headerIndex;
  private static int lookupFlag = 4 >>> 98 | 4 << ~98 + 1;
  private static int singleArrayIndex;
  private static long configFileSeed;
  private static int formatArgIndex;
  private static long settingKeySeed;
  private static long logSuffixSeed;
  private static long allLabelSeed;
  private static int folderNameIndex = Integer.reverse(0);
  private static String[] decryptedStrings;
  private static int appendedSuffixIndexMask;
  private static long fallbackDefaultSeedMask;
  private static long headerSeedMask;
  private static long fallbackKeySeed;
  private static int appendedSuffixIndex;
  private static long headerSeed;
  private static long loadedFormatSeed;
  private static int secondMatchIndexMask;
  private static long fallbackKeySeedMask;
  private static long configKeySeedMask;

  static {
    folderNameIndexMask = (-1 >>> 213 | -1 << -213) & ~0;
    folderNameSeed = Long.reverse(6094400386014107048L);
    configFileIndex = (2097152 >>> 181 | 2097152 << -181) & ~0;
    configFileSeed = Long.reverse(-3128971650840668760L);
    configFileSeedMask = Long.reverse(Long.MIN_VALUE);
    checkedKeyIndex = 1024 >>> 73 | 1024 << ~73 + 1;
    checkedKeySeed = Long.reverse(-3128971650840668760L);
    checkedKeySeedMask = Long.reverse(Long.MIN_VALUE);
    readKeyIndex = Integer.reverse(-1073741824);
    readKeySeed = Long.reverse(-3128971650840668760L);
    readKeySeedMask = Long.reverse(Long.MIN_VALUE);
    requiredSuffixIndex = Integer.reverse(536870912);
    requiredSuffixSeed = Long.reverse(-3128971650840668760L);
    requiredSuffixSeedMask = Long.reverse(Long.MIN_VALUE);
    appendedSuffixIndex = (167772160 >>> 153 | 167772160 << -153) & ~0;
    appendedSuffixIndexMask = Integer.reverse(-1);
    appendedSuffixSeed = Long.reverse(6094400386014107048L);
    configKeyIndex = 1536 >>> 232 | 1536 << -232;
    configKeySeed = Long.reverse(-3128971650840668760L);
    configKeySeedMask = Long.reverse(Long.MIN_VALUE);
    fallbackKeyIndex = (114688 >>> 174 | 114688 << ~174 + 1) & ~0;
    fallbackKeySeed = Long.reverse(-3128971650840668760L);
    fallbackKeySeedMask = Long.reverse(Long.MIN_VALUE);
    fallbackDefaultIndex = 33554432 >>> 214 | 33554432 << -214;
    fallbackDefaultSeed = Long.reverse(-3128971650840668760L);
    fallbackDefaultSeedMask = Long.reverse(Long.MIN_VALUE);
    headerIndex = (294912 >>> 79 | 294912 << -79) & ~0;
    headerSeed = Long.reverse(-3128971650840668760L);
    headerSeedMask = Long.reverse(Long.MIN_VALUE);
    formatArgsLength = 2097152 >>> 149 | 2097152 << ~149 + 1;
    formatArgIndex = (0 >>> 244 | 0 << ~244 + 1) & ~0;
    logPrefixIndex = Integer.reverse(1342177280);
    logPrefixIndexMask = -1 >>> 86 | -1 << ~86 + 1;
    logPrefixSeed = Long.reverse(6094400386014107048L);
    logSuffixIndex = 1408 >>> 167 | 1408 << ~167 + 1;
    logSuffixIndexMask = (-1 >>> 205 | -1 << ~205 + 1) & ~0;
    logSuffixSeed = Long.reverse(6094400386014107048L);
    logArgsLength = 0 >>> 148 | 0 << ~148 + 1;
    firstMatchIndex = 98304 >>> 109 | 98304 << ~109 + 1;
    firstMatchSeed = Long.reverse(-3128971650840668760L);
    firstMatchSeedMask = Long.reverse(Long.MIN_VALUE);
    secondMatchIndex = 52 >>> 98 | 52 << ~98 + 1;
    secondMatchIndexMask = Integer.reverse(-1);
    secondMatchSeed = Long.reverse(6094400386014107048L);
    settingKeyIndex = 112 >>> 163 | 112 << -163;
    settingKeySeed = Long.reverse(-3128971650840668760L);
    settingKeySeedMask = Long.reverse(Long.MIN_VALUE);
    settingValue = 1024 >>> 234 | 1024 << -234;
    singleLanguageMode = Integer.reverse(Integer.MIN_VALUE);
    allLanguagesMode = Integer.reverse(0);
    singleArrayLength = 8388608 >>> 55 | 8388608 << -55;
    singleArrayIndex = (0 >>> 24 | 0 << -24) & ~0;
    firstLanguageIndex = Integer.reverse(0);
    loadedFormatIndex = (245760 >>> 14 | 245760 << ~14 + 1) & ~0;
    loadedFormatSeed = Long.reverse(-3128971650840668760L);
    loadedFormatSeedMask = Long.reverse(Long.MIN_VALUE);
    loadedArgsLength = 8388608 >>> 86 | 8388608 << -86;
    timerArgIndex = Integer.reverse(0);
    labelArgIndex = (256 >>> 232 | 256 << ~232 + 1) & ~0;
    singleLabelIndex = Integer.reverse(134217728);
    singleLabelSeed = Long.reverse(-3128971650840668760L);
    singleLabelSeedMask = Long.reverse(Long.MIN_VALUE);
    allLabelIndex = 544 >>> 5 | 544 << ~5 + 1;
    allLabelSeed = Long.reverse(6094400386014107048L);
    otherLanguagesFlag = 33554432 >>> 153 | 33554432 << ~153 + 1;
    excludedLanguageFlag = Integer.reverse(0);
    cacheLength = 288 >>> 36 | 288 << ~36 + 1;
    encryptedLength = Integer.reverse(1207959552);
    decryptedStrings = new String[cacheLength];
    encryptedStrings = new String[encryptedLength];
    initStrings();
  }

  // Looked up by name from the bootstrap method; decrypts and caches one string of the table.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long seed = key ^ 1L ^ 0xc95602969b8c9680L;
    if (decryptedStrings[index] == null) {
      Cipher instance;
      SecretKeyFactory instance1;
      try {
        instance = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        instance1 = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("", (byte) 79, 67));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (seed >>> 56);
      for (int shift = 1; shift < 8; shift++) {
        keyBytes[shift] = (byte) (seed << shift * 8 >>> 56);
      }
      instance.init(Cipher.DECRYPT_MODE, instance1.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] =
          new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  static void sendMessage(final PluginHost host, final boolean firstJoin) {
    ElapsedTimer elapsedTimer = new ElapsedTimer();
    Messenger2.activePlatform = Language.fromName(Messenger2.languageCode());
    int mode = !firstJoin && PasswordPolicy.settings.isEnabled() ? allLanguagesMode : singleLanguageMode;
    Language[] languages;
    if (mode != 0) {
      languages = new Language[singleArrayLength];
      languages[singleArrayIndex] = Messenger2.activePlatform;
    } else {
      languages = Arrays.stream(Language.values())
          .filter((language) -> language != Language.UNLISTED ? (otherLanguagesFlag & 1) != 0 : (excludedLanguageFlag & 1) != 0)
          .toArray((arrayLength) -> new Language[arrayLength]);
    }
    int length = languages.length;
    for (int index = firstLanguageIndex; index < length; index++) {
      Messenger2.register(host, languages[index]);
    }
    String sendMessage = loadedFormat(loadedFormatIndex, loadedFormatSeed ^ loadedFormatSeedMask);
    Object[] objects = new Object[loadedArgsLength];
    objects[timerArgIndex] = elapsedTimer.elapsed();
    objects[labelArgIndex] =
        mode != 0 ? singleLabel(singleLabelIndex, singleLabelSeed ^ singleLabelSeedMask) : allLabel(allLabelIndex, allLabelSeed);
    Logger2.info(sendMessage, objects);
  }

  public static void dispatch(final ConnectionTypeRegistry<?> pluginHelper, final ConfigStore configManager, final String message, @Nullable Language language) {
    if (configManager.exists()) {
      return;
    }
    StatusCode statusCode = StringDecryptor4.detect();
    if (statusCode != null) {
      switch (statusCode) {
        case PRIMARY:
          language = Language.PRIMARY;
          break;
        case SECONDARY:
          language = Language.SECONDARY;
          break;
        case TERTIARY:
          language = Language.TERTIARY;
          break;
        case QUATERNARY:
          language = Language.QUATERNARY;
          break;
        case QUINARY:
          language = Language.QUINARY;
          break;
        default:
          break;
      }
    }
    if (language == null) {
      File currentFolder = pluginHelper.getPluginFile().getParentFile();
      File userLocaleFolder = new File(currentFolder, folderName(folderNameIndex & folderNameIndexMask, folderNameSeed));
      if (userLocaleFolder.exists() && userLocaleFolder.isDirectory()) {
        ConfigStore configFile = new ConfigStore(configFileName(configFileIndex, configFileSeed ^ configFileSeedMask), userLocaleFolder);
        if (configFile.contains(checkedKey(checkedKeyIndex, checkedKeySeed ^ checkedKeySeedMask))) {
          String languageOption = configFile.getString(readKey(readKeyIndex, readKeySeed ^ readKeySeedMask));
          if (languageOption != null) {
            if (!languageOption.endsWith(requiredSuffix(requiredSuffixIndex, requiredSuffixSeed ^ requiredSuffixSeedMask))) {
              languageOption = languageOption + appendedSuffix(appendedSuffixIndex & appendedSuffixIndexMask, appendedSuffixSeed);
            }
            language = Language.fromName(languageOption);
          }
        }
      }
    }
    if (language == null) {
      language = Language.fromName(pluginHelper.getConfig()
          .getString(configKey(configKeyIndex, configKeySeed ^ configKeySeedMask),
              pluginHelper.getConfig()
                  .getString(fallbackKey(fallbackKeyIndex, fallbackKeySeed ^ fallbackKeySeedMask),
                      fallbackDefault(fallbackDefaultIndex, fallbackDefaultSeed ^ fallbackDefaultSeedMask))));
    }
    StringBuilder builder = new StringBuilder().append(header(headerIndex, headerSeed ^ headerSeedMask));
    Object[] formatArgs = new Object[formatArgsLength];
    formatArgs[formatArgIndex] = language.tag;
    if (configManager.write(builder.append(String.format(message, formatArgs)).toString())) {
      Logger2.info(logPrefix(logPrefixIndex & logPrefixIndexMask, logPrefixSeed)
          + configManager.getFile().getName() + logSuffix(logSuffixIndex & logSuffixIndexMask, logSuffixSeed), new Object[logArgsLength]);
      if (firstMatch(firstMatchIndex, firstMatchSeed ^ firstMatchSeedMask).equals(message)
          || secondMatch(secondMatchIndex & secondMatchIndexMask, secondMatchSeed).equals(message)) {
        pluginHelper.getSettings().edit().set(settingKey(settingKeyIndex, settingKeySeed ^ settingKeySeedMask), settingValue != 0).save();
      }
    }
  }

  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(caller.findStatic(AuthMessages.class,
          new String(new byte[] { 97 }, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 92, 66),
              AuthMessages.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 92, 70) + name
          + StringDecoder7.A("", (byte) 92, 65) + type.toString(), e);
    }
  }

  public static void dispatch(final ConnectionTypeRegistry<?> pluginHelper, final ConfigStore configManager, final String message) {
    dispatch(pluginHelper, configManager, message, null);
  }

  // Fills the table of encrypted strings that a(int, long) decrypts on demand.
  private static void initStrings() {
    try {
      cipherSeed = 1561617609799354667L;
      long seed = cipherSeed ^ 0xc95602969b8c9680L;
      Cipher des = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (seed >>> 56);
      for (int shift = 1; shift < 8; shift++) {
        keyBytes[shift] = (byte) (seed << shift * 8 >>> 56);
      }
      des.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int parts = 1;
      for (int part = 0; part < parts; part++) {
        switch (part) {
          case 0:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 101, 69);
            encryptedStrings[1] = StringDecoder7.C("", (byte) 101, 67);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 101, 66);
            encryptedStrings[3] = StringDecoder7.D("", (byte) 101, 68);
            encryptedStrings[4] = StringDecoder7.A("", (byte) 101, 65);
            encryptedStrings[5] = StringDecoder7.F("", (byte) 101, 70);
            encryptedStrings[6] = StringDecoder7.C("", (byte) 101, 67);
            encryptedStrings[7] = StringDecoder7.E("", (byte) 101, 69);
            encryptedStrings[8] = StringDecoder7.B("", (byte) 101, 66);
            encryptedStrings[9] = StringDecoder7.D("", (byte) 101, 68);
            encryptedStrings[10] = StringDecoder7.B("", (byte) 101, 66);
            encryptedStrings[11] = StringDecoder7.A("", (byte) 101, 65);
            encryptedStrings[12] = StringDecoder7.C("", (byte) 101, 67);
            encryptedStrings[13] = StringDecoder7.A("", (byte) 101, 65);
            encryptedStrings[14] = StringDecoder7.F("", (byte) 101, 70);
            encryptedStrings[15] = StringDecoder7.F("", (byte) 101, 70);
            encryptedStrings[16] = StringDecoder7.E("", (byte) 101, 69);
            encryptedStrings[17] = StringDecoder7.B("", (byte) 101, 66);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 101, 67);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 101, 65);
            encryptedStrings[2] = StringDecoder7.F("", (byte) 101, 70);
            encryptedStrings[3] = StringDecoder7.D("", (byte) 101, 68);
            encryptedStrings[4] = StringDecoder7.B("", (byte) 101, 66);
            encryptedStrings[5] = StringDecoder7.D("", (byte) 101, 68);
            encryptedStrings[6] = StringDecoder7.A("", (byte) 101, 65);
            encryptedStrings[7] = StringDecoder7.A("", (byte) 101, 65);
            encryptedStrings[8] = StringDecoder7.D("", (byte) 101, 68);
            encryptedStrings[9] = StringDecoder7.D("", (byte) 101, 68);
            encryptedStrings[10] = StringDecoder7.D("", (byte) 101, 68);
            encryptedStrings[11] = StringDecoder7.B("", (byte) 101, 66);
            encryptedStrings[12] = StringDecoder7.F("", (byte) 101, 70);
            encryptedStrings[13] = StringDecoder7.E("", (byte) 101, 69);
            encryptedStrings[14] = StringDecoder7.D("", (byte) 101, 68);
            encryptedStrings[15] = StringDecoder7.F("", (byte) 101, 70);
            encryptedStrings[16] = StringDecoder7.A("", (byte) 101, 65);
            encryptedStrings[17] = StringDecoder7.C("", (byte) 101, 67);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 101, 65);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 101, 69);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static boolean canAccess(PluginHost host) {
    return CryptoProvider.of(host, lookupFlag != 0).isActive();
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  private static String loadedFormat(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(0, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteAS linked = CallSiteAS.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(1,
            MethodHandles.lookup().findStatic(AuthMessages.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteAS.store(1, null, CallSiteAS.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteAS.store(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType siteType() {
    Class<?>[] parameters = { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }

  private static String singleLabel(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(2, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  private static String allLabel(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(3, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  private static String folderName(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(4, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  private static String configFileName(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(5, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  private static String checkedKey(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(6, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  private static String readKey(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(7, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  private static String requiredSuffix(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(8, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  private static String appendedSuffix(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(9, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  private static String configKey(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(10);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(10, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  private static String fallbackKey(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(11);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(11, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  private static String fallbackDefault(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(12);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(12, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  private static String header(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(13);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(13, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  private static String logPrefix(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(14);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(14, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  private static String logSuffix(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(15);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(15, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  private static String firstMatch(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(16);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(16, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  private static String secondMatch(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(17);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(17, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(17, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  private static String settingKey(int methodMask, long decryptionKey) {
    CallSiteAS linked = CallSiteAS.cells.get(18);
    if (linked == null) {
      try {
        linked = CallSiteAS.store(18, CallSiteAS.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteAS.store(18, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodMask, decryptionKey);
    } catch (Throwable thrown) {
      throw CallSiteAS.passAS(thrown);
    }
  }

  // Lazily linked call sites, one cell per site; a failed link is remembered and rethrown.
  private static final class CallSiteAS {
    static final AtomicReferenceArray<CallSiteAS> cells = new AtomicReferenceArray<>(19);
    final Object value;
    final LinkageError error;

    CallSiteAS(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteAS store(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteAS(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (this.error != null)
        throw this.error;
      return this.value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite) site).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        return site;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object _const(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException cause) {
      if (cause.getCause() instanceof LinkageError)
        return (LinkageError) cause.getCause();
      LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException)
        error = new IllegalAccessError(cause.getMessage());
      if (cause instanceof NoSuchMethodException)
        error = new NoSuchMethodError(cause.getMessage());
      if (cause instanceof NoSuchFieldException)
        error = new NoSuchFieldError(cause.getMessage());
      error.initCause((cause.getCause() == null) ? cause : cause.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException passAS(Throwable cause) throws T {
      throw (T) cause;
    }
  }
}
