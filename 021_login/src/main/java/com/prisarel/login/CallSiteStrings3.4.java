package com.prisarel.login;

import java.io.File;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.Generated;

public class CallSiteStrings3 {
  private static long seedDm;
  private static long seedAa;
  private static long seedDl;
  private static int offsetGb;
  private static String[] stringTable;
  private static int offsetGt;
  private static long limitAq;
  private static long seedMm;
  private static int limitAt;
  private static int keyY;
  private static int offsetM;
  private static long seedMs;
  private static long seedAi;
  private static long seedAl;
  private static long seedDb;
  private static int offsetMp;
  private static int offsetAj;
  private static long seedAp;
  private static int sizeH;
  private static int offsetGc;
  private static long seedGo;
  private static boolean initialized;
  private static long seedDp;
  private static long seedGu;
  private static int offsetHe;
  private static int offsetAh;
  private static long seedAy;
  private static KeyPair keyPair;
  private static int offsetDq;
  private static long seedGj;
  private static long seedL;
  private static int offsetHd;
  private static long seedN;
  private static long seedDj;
  private static int offsetAe;
  private static long seedGx;
  private static long seedCw;
  private static long seedV;
  private static int offsetNo;
  private static long seedMj;
  private static int offsetMi;
  private static long seedBb;
  private static long seedMt;
  private static int offsetGv;
  private static int offsetDi;
  private static long seedAg;
  private static int offsetBf;
  private static int offsetDz;
  private static int seedAm;
  private static int offsetGz;
  private static int offsetIv;
  private static long seedAs;
  private static long seedDw;
  private static boolean debugEnabled;
  private static int offsetGg;
  private static long seedGp;
  private static byte[] bytes;
  private static long seedGr;
  private static long seedGi;
  private static long seedBe;
  private static int offsetMo;
  private static int offsetDh;
  private static int offsetAz;
  private static int offsetAo;
  private static int offsetDn;
  private static long seedAf;
  private static int offsetMh;
  private static int offsetMl;
  private static int offsetEe;
  private static int offsetDx;
  private static long seedO;
  private static long seedAx;
  private static int offsetAw;
  private static int limitC;
  private static int offsetHb;
  private static long seedGl;
  private static long seedAn;
  private static long seedMq;
  private static long seedEd;
  private static int offsetDv;
  private static int offsetMr;
  private static long seedMn;
  private static int offsetAb;
  private static int offsetAc;
  private static long seedGw;
  private static int offsetCx;
  private static long seedGm;
  private static int offsetBc;
  private static long seedZ;
  private static int offsetGn;
  private static int offsetDt;
  private static long limitAv;
  private static int offsetBa;
  private static int limitHf;
  private static long seedAu;
  private static long seedEa;
  private static int offsetGk;
  private static int offsetDe;
  private static int offsetCy;
  private static long seedEc;
  private static int offsetDk;
  private static long seedIu;
  private static long seedDo;
  private static long seedDc;
  private static int offsetIs;
  private static int offsetGy;
  private static int offsetGh;
  private static int offsetIw;
  private static int offsetNq;
  private static int offsetDa;
  private static int silentFlag = Integer.reverse(0);
  private static long offsetDf;
  private static Pattern compiledPattern;
  private static long seedF;
  private static int offsetIy;
  private static FlagState mode;
  private static AuthMode2 secondaryMode;
  private static int offsetNp;
  private static int offsetAr;
  private static LogLevel loggingLevel;
  private static int offsetDu;
  private static long limitAk;
  private static String hostName;
  private static int offsetNs;
  private static int offsetBd;
  private static int offsetCv;
  private static long seedDy;
  private static long seedIx;
  private static long seedAd;
  private static long seedCz;
  private static long seedDr;
  private static long seedHc;
  private static AuthMode2 profileStore;
  private static long indexK;
  private static long seedDs;
  private static int offsetGs;
  private static int offsetEb;
  private static int offsetDd;
  private static int limitX;
  private static Policy authMode;
  private static int offsetMu;
  private static int offsetGq;
  private static long seedIt;
  private static long seedHa;
  private static int offsetDg;
  private static int offsetNn;
  private static long seedMk;
  private static int offsetEf;
  private static int offsetNr;
  private static int saveConfigFlag = Integer.reverse(0);
  private static int offsetHg;
  private static boolean failedFlag;

  // Moves the configured file out of the legacy folder and removes that folder once it is empty.
  private static void moveLegacyFile(PluginHost2 host) {
    PluginConfig config = host.getConfig();
    String name = config.get(legacyKeyString(offsetAe, seedAf ^ seedAg),
        config.get(legacyFallbackKeyString(offsetAh, seedAi), legacyDefaultString(offsetAj, limitAk ^ seedAl)));
    if (!name.endsWith(legacySuffixString(seedAm, seedAn))) {
      name = name + legacyAppendedSuffixString(offsetAo, seedAp ^ limitAq);
    }
    File folder = new File(host.getDataFolder(), legacyFolderString(offsetAr, seedAs));
    if (folder.exists()) {
      File legacyFile = new File(folder, name);
      File targetFile = new File(host.getDataFolder(), migratedFileString(limitAt, seedAu ^ limitAv));
      if (!targetFile.exists() && legacyFile.exists() && !legacyFile.renameTo(targetFile)) {
        Logger2.error(renameFailedPrefix(offsetAw, seedAx ^ seedAy) + name + renameFailedSuffix(offsetAz & offsetBa, seedBb),
            new Object[offsetBc]);
      }
      String[] contents = folder.list();
      if (contents != null && contents.length == 0 && !folder.delete()) {
        Logger2.error(folderDeleteFailedString(offsetBd, seedBe), new Object[offsetBf]);
      }
    }
  }

  public static LoadResult loadAuth(PluginHost2 host) {
    return resolveAuth(host, silentFlag != 0, saveConfigFlag != 0);
  }

  private static void loadEnums() {
    String l = ((String) Optional.ofNullable(CipherStrings.logLevelName)
        .orElse(LogLevel.DEFAULT.name()))
        .toUpperCase(Locale.ENGLISH);
    try {
      loggingLevel = LogLevel.valueOf(l);
    } catch (IllegalArgumentException e) {
      String message = Messenger2.isLocalized() ?
          localizedLogLevelPrefix(offsetCv, seedCw) + l + localizedLogLevelSuffix(offsetCx & offsetCy, seedCz) :
          logLevelPrefix(offsetDa, seedDb ^ seedDc) + l + logLevelSuffix(offsetDd & offsetDe, offsetDf);
      Logger2.warn(message, new Object[offsetDg]);
      loggingLevel = LogLevel.DEFAULT;
    }

    String a = ConfigKey.PRIMARY_MODE.resolve(new Object[offsetDh]).toUpperCase(Locale.ENGLISH);
    try {
      profileStore = AuthMode2.valueOf(a);
    } catch (IllegalArgumentException e) {
      String message = Messenger2.isLocalized() ?
          localizedPrimaryModePrefix(offsetDi, seedDj) + a + localizedPrimaryModeSuffix(offsetDk, seedDl ^ seedDm) :
          primaryModePrefix(offsetDn, seedDo ^ seedDp) + a + primaryModeSuffix(offsetDq, seedDr ^ seedDs);
      Logger2.warn(message, new Object[offsetDt]);
      profileStore = AuthMode2.valueOf((String) ConfigKey.PRIMARY_MODE.fallback);
    }

    String b = ConfigKey.SECONDARY_MODE.resolve(new Object[offsetDu]).toUpperCase(Locale.ENGLISH);
    try {
      secondaryMode = AuthMode2.valueOf(b);
    } catch (IllegalArgumentException e) {
      String message = Messenger2.isLocalized() ?
          localizedSecondaryModePrefix(offsetDv, seedDw) + b + localizedSecondaryModeSuffix(offsetDx, seedDy) :
          secondaryModePrefix(offsetDz, seedEa) + b + secondaryModeSuffix(offsetEb, seedEc ^ seedEd);
      Logger2.warn(message, new Object[offsetEe]);
      secondaryMode = AuthMode2.valueOf((String) ConfigKey.SECONDARY_MODE.fallback);
    }

    if (profileStore == AuthMode2.DISABLED) {
      applyConfig(ConfigKey.DEPENDENT_TOGGLE, Boolean.valueOf(offsetEf != 0));
    }
  }

  // Serializes every embedded setting (key, type tag, value) and keeps the encoded result.
  private static void embedSettings(PluginHost2 host, boolean gson) {
    if (!host.isReady()) {
      return;
    }
    ConnectOptions.apply(host, gson);
    bytes = EmbeddedResources.writeBytes((dos) -> {
      Set<PluginSettings> embeddedOptions = Arrays.stream(PluginSettings.values()).filter(e -> e.embedded).collect(Collectors.toSet());
      dos.writeInt(offsetNn);
      dos.writeInt(embeddedOptions.size());
      embeddedOptions.forEach(e -> {
        Object value = e.getValue();
        String category = e.path.parts()[offsetNo];
        dos.writeString(category);
        if (value instanceof String) {
          dos.writeByte(offsetNp);
          dos.writeString((String) value);
        } else if (value instanceof Boolean) {
          dos.writeByte(offsetNq);
          dos.writeBoolean((Boolean) value);
        } else if (value instanceof Integer) {
          dos.writeByte(offsetNr);
          dos.writeVarInt((Integer) value);
        } else if (value instanceof Collection<?>) {
          Collection<String> listComponent = (Collection<String>) value;
          dos.writeByte(offsetNs);
          dos.writeVarInt(listComponent.size());
          listComponent.forEach(dos::writeString);
        }
      });
    });
    hostName = IoUtils.ENCODER.encode(bytes);
  }

  @Nullable
  public static String stripAffix(String str, boolean bool) {
    ConfigKey key = bool ? ConfigKey.PRIMARY_AFFIX : ConfigKey.SECONDARY_AFFIX;
    String prefix = key.resolve(new Object[offsetGb]);
    boolean bool3 = bool ? initialized : debugEnabled;

    if (prefix.isEmpty()) {
      return null;
    }

    int val2 = prefix.length();
    int val3 = str.length();
    if (val2 >= val3) {
      return null;
    }

    boolean bool4 = bool3 ? str.endsWith(prefix) : str.startsWith(prefix);
    if (bool4) {
      int ni = bool3 ? offsetGc : prefix.length();
      int offset2 = bool3 ? str.length() - prefix.length() : str.length();
      return str.substring(ni, offset2);
    } else {
      return null;
    }
  }

  @Generated
  public static FlagState getMode() {
    return mode;
  }

  private static void loadMode() {
    String l = PluginSettings.MODE.getString(new Object[offsetMh])
        .toUpperCase(Locale.ENGLISH);
    try {
      mode = FlagState.valueOf(l);
    } catch (IllegalArgumentException e) {
      String message = Messenger2.isLocalized() ?
          localizedModePrefix(offsetMi, seedMj ^ seedMk) + l + localizedModeSuffix(offsetMl, seedMm ^ seedMn) :
          modePrefix(offsetMo & offsetMp, seedMq) + l + modeSuffix(offsetMr, seedMs ^ seedMt);
      Logger2.warn(message, new Object[offsetMu]);
      mode = FlagState.valueOf((String) PluginSettings.MODE.defaultValue);
    }
  }

  private static void checkSize(PluginHost2 host) {
    PluginSettings enforcedPath = PluginSettings.SIZE;
    int enforcedPathValue = enforcedPath.getInt();
    if (enforcedPathValue < 0) {
      applyConfig(enforcedPath, enforcedPath.defaultValue);
      String message = sizePrefix(offsetIs, seedIt ^ seedIu) + enforcedPathValue + sizeSuffix(offsetIv & offsetIw, seedIx);
      Logger2.warn(message, new Object[offsetIy]);
    }
  }

  private static void reloadConfig(PluginHost2 host) {
    PluginSettings option = PluginSettings.POLICY;
    String policyName = option.getString(new Object[offsetGg])
        .toUpperCase(Locale.ENGLISH);
    try {
      authMode = Policy.parse(policyName);
      if (!authMode.isAvailable()) {
        String message = Messenger2.isLocalized() ?
            localizedUnavailablePolicyPrefix(offsetGh, seedGi ^ seedGj) + policyName
                + localizedUnavailablePolicySuffix(offsetGk, seedGl ^ seedGm) :
            unavailablePolicyPrefix(offsetGn, seedGo ^ seedGp) + policyName + unavailablePolicySuffix(offsetGq, seedGr);
        Logger2.warn(message, new Object[offsetGs]);
        authMode = Policy.valueOf((String) option.getDefault());
      }
    } catch (Exception e) {
      String message = Messenger2.isLocalized() ?
          localizedInvalidPolicyPrefix(offsetGt, seedGu) + policyName + localizedInvalidPolicySuffix(offsetGv, seedGw ^ seedGx) :
          invalidPolicyPrefix(offsetGy & offsetGz, seedHa) + policyName + invalidPolicySuffix(offsetHb, seedHc);
      Logger2.warn(message, new Object[offsetHd]);
      authMode = Policy.valueOf((String) option.getDefault());
    }
    checkVersion(host);
    checkSize(host);
    verifyFrame(host);

    applyConfig(PluginSettings.LOWER_BOUNDED, Math.max(PluginSettings.LOWER_BOUNDED.getInt(), offsetHe));
    applyConfig(PluginSettings.UPPER_BOUNDED, Math.min(PluginSettings.UPPER_BOUNDED.getInt(), limitHf));

    try {
      String pattern = PluginSettings.PATTERN.getString(new Object[offsetHg]);
      compiledPattern = Pattern.compile(pattern);
    } catch (PatternSyntaxException e) {
      compiledPattern = Pattern.compile((String) PluginSettings.PATTERN.getDefault());
    }
  }

  public static void completeLoad(PluginHost2 host, boolean g) {
    String hash = PluginSettings.SUFFIXED_VALUE.getString(new Object[limitX]);
    if (!hash.endsWith(requiredSuffixString(keyY, seedZ ^ seedAa))) {
      applyConfig(PluginSettings.SUFFIXED_VALUE, hash + appendedSuffixString(offsetAb & offsetAc, seedAd));
    }
    PluginBootstrap.start(host, g);
  }
}
