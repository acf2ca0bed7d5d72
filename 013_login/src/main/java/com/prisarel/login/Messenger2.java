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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class Messenger2 {
  private static long sessionTimeoutBits;
  
  private static int errorSuffixBits;
  
  private static int methodNameIndex;
  
  private static long seedMaskLong;
  
  private static int keyAltLong;
  
  private static long selectArgOffset;
  
  static Client secondaryTempFile;
  
  private static int countQueryOffset;
  
  private static long stayIndex;
  
  private static int countQueryIndex;
  
  private static int sizeFlag;
  
  private static long selectArgSize;
  
  private static int flagOffset;
  
  private static long insertArgCount;
  
  private static int stringParamIndex;
  
  private static int sendTitleMethod;
  
  private static int dataMaskIndex;
  
  private static long cursorSaltLong;
  
  private static long textKeyLong;
  
  private static int insertStringIndex;
  
  private static int emptyIndex;
  
  private static int stringCount;
  
  private static int lookupSaltLong;
  
  private static int decryptSeedIndex = (512 >>> 73 | 512 << -73) & ~0;
  
  private static int playerNameIndex;
  
  private static int listFlag;
  
  private static long textSeedIndex;
  
  private static int updateFlag;
  
  private static long logIndexBits;
  
  private static long sqlIndexBits;
  
  private static long cacheSize;
  
  private static long subtitleKeyLo;
  
  private static int sessionSaltLong;
  
  private static int bedrockMask;
  
  private static int constructorKeyLo;
  
  private static int insertOffset;
  
  private static long tableKeyLong;
  
  private static long batchKeyLongB;
  
  private static int fadeFlag;
  
  private static int prefixSaltLong;
  
  private static int zeroOffset;
  
  private static long cipherSeed;
  
  private static long exceptionTextIndex;
  
  private static String[] messageKeys;
  
  private static long batchMaskIndex;
  
  private static int seedLong;
  
  private static long insertTextIndex;
  
  private static long wrapperArgCount;
  
  private static long suffixSaltLong;
  
  private static long methodParamLen;
  
  private static int updateMaskBits;
  
  private static int recordSaltLong;
  
  private static int argIndex;
  
  private static long playerKeyLong;
  
  private static long lookupLongB;
  
  private static int zeroArgCount;
  
  private static int logFlagBits;
  
  private static int titleConstructor = 0 >>> 205 | 0 << ~205 + 1;
  
  private static int updateArgCount;
  
  private static int selectArgIndex;
  
  private static int bedrockFlagIndex;
  
  private static long batchSaltLong2;
  
  private static int argSlotCount;
  
  private static int emptyArgCount;
  
  private static int bedrockSaltLong;
  
  private static int bytesFieldIndex;
  
  private static int metaIndex;
  
  private static int insertFlag;
  
  private static long dataKeyLong;
  
  private static long queryPrefixKey;
  
  private static CommandState currentLanguage;
  
  private static long cursorOffset;
  
  private static long insertKeyIndex;
  
  private static int logSaltLong;
  
  private static long resultKeyLong;
  
  private static int keySaltLong;
  
  private static long nameLengthFlag;
  
  private static long hashSaltLong;
  
  private static int insertArgOffset;
  
  private static int decryptKeyBase = Integer.reverse(Integer.MIN_VALUE);
  
  private static long playerArgIndex;
  
  private static float defaultVolume;
  
  private static int bytesParamIndex;
  
  private static long playerNameKeyHi;
  
  private static long insertArgSize;
  
  private static int sqlFlag;
  
  private static int stringArgCount;
  
  private static int zeroFlag;
  
  private static long ruleKeyLong;
  
  private static long errorKeyLong;
  
  private static int dataOffsetBits;
  
  private static int errorSaltHigh;
  
  private static long pairKeyLong;
  
  private static int decodedCacheSize;
  
  private static long tableSalt;
  
  private static int fileFlag;
  
  private static int fadeOutIndex;
  
  private static int batchFlag;
  
  private static long rowSalt;
  
  private static long bytesParamSlot;
  
  private static String[] decodedCache;
  
  private static long fadeInIndex;
  
  private static int countMaskIndex;
  
  private static int flagBitsAlt;
  
  private static long fadeOutParamIndex;
  
  private static int logMaskIndex;
  
  private static int matchFlagIndex;
  
  private static long errorSaltLongB;
  
  private static long fadeInParamIndex;
  
  private static int errorSaltLong;
  
  private static int batchSizeOffset;
  
  private static int cipherSaltLong;
  
  private static long updateSaltLong;
  
  private static long keyLong;
  
  private static long cipherKeyLongB;
  
  private static long constructorKeyHi;
  
  private static int fieldSaltLong;
  
  private static int bedrockFlagValue;
  
  private static int textOffset;
  
  private static long insertSaltLong;
  
  private static int mojangKeyLong;
  
  private static long bufferKeyLong;
  
  private static long argArrayLen;
  
  private static int stringsArgMask;
  
  private static long logMessageIndex;
  
  private static int mojangSaltLong;
  
  private static int seedSaltLong;
  
  private static long playerIndex;
  
  private static long updateIndexBits;
  
  private static long errorSuffixIndex;
  
  private static long timestampSalt;
  
  private static int zeroIndexB;
  
  private static int dataFlag;
  
  private static int recordKeyLong;
  
  private static int subtitleSeedIndex;
  
  static Client primaryTempFile;
  
  private static long updateKeyIndex;
  
  private static long resultSaltLong;
  
  private static long sessionKeyLong;
  
  private static int selectArgCount;
  
  private static long batchKeyLong;
  
  private static int argFlag;
  
  private static long textSaltLong;
  
  private static long insertKeyLong;
  
  private static int staysParamIndex;
  
  private static int bedrockKeyFlag;
  
  private static int stringTableIndex;
  
  private static long insertKeyLongB;
  
  private static int updateArgSlots;
  
  private static long lookupKeyLong;
  
  private static long queryKeyLong;
  
  private static int decryptKeyLo;
  
  private static long selectKeyLong;
  
  private static int soundLabelSlot;
  
  private static int keyMaskBits;
  
  static {
    Messenger2.zeroOffset = Integer.reverse(0);
    Messenger2.seedLong = Integer.reverse(0);
    keyLong = Long.reverse(-455813543633707606L);
    fadeInParamIndex = Long.reverse(-2738188573441261568L);
    stringTableIndex = (131072 >>> 209 | 131072 << ~209 + 1) & ~0;
    fadeOutParamIndex = Long.reverse(2570605405959265706L);
    methodNameIndex = Integer.reverse(0);
    keyAltLong = (134217728 >>> 250 | 134217728 << -250) & ~0;
    keyMaskBits = Integer.reverse(-1);
    methodParamLen = Long.reverse(2570605405959265706L);
    emptyArgCount = 393216 >>> 49 | 393216 << ~49 + 1;
    textSeedIndex = Long.reverse(-455813543633707606L);
    queryPrefixKey = Long.reverse(-2738188573441261568L);
    prefixSaltLong = Integer.reverse(536870912);
    selectArgCount = Integer.reverse(-1);
    Messenger2.subtitleKeyLo = Long.reverse(2570605405959265706L);
    sendTitleMethod = Integer.reverse(-1610612736);
    argArrayLen = Long.reverse(-455813543633707606L);
    sqlIndexBits = Long.reverse(-2738188573441261568L);
    seedSaltLong = Integer.reverse(1610612736);
    fadeInIndex = Long.reverse(-455813543633707606L);
    stayIndex = Long.reverse(-2738188573441261568L);
    fadeOutIndex = Integer.reverse(-536870912);
    wrapperArgCount = Long.reverse(-455813543633707606L);
    playerArgIndex = Long.reverse(-2738188573441261568L);
    playerNameIndex = Integer.reverse(268435456);
    constructorKeyLo = Integer.reverse(-1);
    constructorKeyHi = Long.reverse(2570605405959265706L);
    errorSaltLong = Integer.reverse(-1879048192);
    playerNameKeyHi = Long.reverse(2570605405959265706L);
    stringCount = 1310720 >>> 145 | 1310720 << -145;
    cacheSize = Long.reverse(-455813543633707606L);
    exceptionTextIndex = Long.reverse(-2738188573441261568L);
    fileFlag = (45056 >>> 12 | 45056 << -12) & ~0;
    batchKeyLong = Long.reverse(-455813543633707606L);
    tableKeyLong = Long.reverse(-2738188573441261568L);
    argSlotCount = (1024 >>> 10 | 1024 << -10) & ~0;
    fieldSaltLong = 0 >>> 61 | 0 << ~61 + 1;
    bedrockFlagValue = Integer.reverse(805306368);
    errorSuffixIndex = Long.reverse(-455813543633707606L);
    resultKeyLong = Long.reverse(-2738188573441261568L);
    dataMaskIndex = (218103808 >>> 24 | 218103808 << ~24 + 1) & ~0;
    textKeyLong = Long.reverse(-455813543633707606L);
    tableSalt = Long.reverse(-2738188573441261568L);
    errorSuffixBits = 917504 >>> 48 | 917504 << -48;
    rowSalt = Long.reverse(-455813543633707606L);
    errorSaltLongB = Long.reverse(-2738188573441261568L);
    dataFlag = 31457280 >>> 213 | 31457280 << ~213 + 1;
    recordSaltLong = Integer.reverse(-1);
    ruleKeyLong = Long.reverse(2570605405959265706L);
    updateMaskBits = 131072 >>> 209 | 131072 << -209;
    bedrockSaltLong = 0 >>> 188 | 0 << -188;
    staysParamIndex = Integer.reverse(134217728);
    playerIndex = Long.reverse(2570605405959265706L);
    bedrockMask = (8912896 >>> 211 | 8912896 << -211) & ~0;
    logIndexBits = Long.reverse(-455813543633707606L);
    hashSaltLong = Long.reverse(-2738188573441261568L);
    sessionSaltLong = (603979776 >>> 153 | 603979776 << ~153 + 1) & ~0;
    bedrockFlagIndex = Integer.reverse(-1);
    pairKeyLong = Long.reverse(2570605405959265706L);
    recordKeyLong = Integer.reverse(-939524096);
    playerKeyLong = Long.reverse(2570605405959265706L);
    flagOffset = 160 >>> 67 | 160 << ~67 + 1;
    lookupSaltLong = (-1 >>> 198 | -1 << ~198 + 1) & ~0;
    sessionTimeoutBits = Long.reverse(2570605405959265706L);
    dataOffsetBits = 88080384 >>> 22 | 88080384 << ~22 + 1;
    updateKeyIndex = Long.reverse(-455813543633707606L);
    selectKeyLong = Long.reverse(-2738188573441261568L);
    logMaskIndex = Integer.reverse(1744830464);
    timestampSalt = Long.reverse(-455813543633707606L);
    nameLengthFlag = Long.reverse(-2738188573441261568L);
    updateArgSlots = (94208 >>> 12 | 94208 << -12) & ~0;
    logSaltLong = (-1 >>> 171 | -1 << ~171 + 1) & ~0;
    suffixSaltLong = Long.reverse(2570605405959265706L);
    matchFlagIndex = (100663296 >>> 118 | 100663296 << -118) & ~0;
    insertKeyLongB = Long.reverse(-455813543633707606L);
    bufferKeyLong = Long.reverse(-2738188573441261568L);
    batchSizeOffset = Integer.reverse(-1744830464);
    batchFlag = Integer.reverse(-1);
    sessionKeyLong = Long.reverse(2570605405959265706L);
    logFlagBits = (52 >>> 161 | 52 << ~161 + 1) & ~0;
    dataKeyLong = Long.reverse(-455813543633707606L);
    errorKeyLong = Long.reverse(-2738188573441261568L);
    countMaskIndex = 3456 >>> 135 | 3456 << -135;
    errorSaltHigh = (-1 >>> 134 | -1 << ~134 + 1) & ~0;
    logMessageIndex = Long.reverse(2570605405959265706L);
    metaIndex = Integer.reverse(939524096);
    mojangSaltLong = -1 >>> 108 | -1 << -108;
    cipherKeyLongB = Long.reverse(2570605405959265706L);
    countQueryIndex = (14848 >>> 169 | 14848 << ~169 + 1) & ~0;
    updateSaltLong = Long.reverse(2570605405959265706L);
    defaultVolume = Float.intBitsToFloat((771751944 >>> 37 | 771751944 << -37) & ~0);
    listFlag = Integer.reverse(536870912);
    stringsArgMask = Integer.reverse(268435456);
    countQueryOffset = 0 >>> 5 | 0 << ~5 + 1;
    mojangKeyLong = Integer.reverse(2013265920);
    batchSaltLong2 = Long.reverse(-455813543633707606L);
    selectArgSize = Long.reverse(-2738188573441261568L);
    sizeFlag = (4 >>> 98 | 4 << -98) & ~0;
    fadeFlag = (0 >>> 16 | 0 << ~16 + 1) & ~0;
    updateArgCount = Integer.reverse(1073741824);
    insertOffset = Integer.reverse(-134217728);
    updateIndexBits = Long.reverse(-455813543633707606L);
    batchMaskIndex = Long.reverse(-2738188573441261568L);
    keySaltLong = (402653184 >>> 91 | 402653184 << ~91 + 1) & ~0;
    soundLabelSlot = Integer.reverse(536870912);
    insertArgOffset = 1 >>> 27 | 1 << ~27 + 1;
    batchKeyLongB = Long.reverse(-455813543633707606L);
    selectArgOffset = Long.reverse(-2738188573441261568L);
    flagBitsAlt = Integer.reverse(-1610612736);
    emptyIndex = Integer.reverse(1610612736);
    subtitleSeedIndex = (553648128 >>> 120 | 553648128 << ~120 + 1) & ~0;
    resultSaltLong = Long.reverse(2570605405959265706L);
    updateFlag = Integer.reverse(-536870912);
    zeroArgCount = 0 >>> 51 | 0 << -51;
    decryptKeyLo = Integer.reverse(1140850688);
    lookupLongB = Long.reverse(-455813543633707606L);
    insertKeyLong = Long.reverse(-2738188573441261568L);
    decodedCacheSize = Integer.reverse(872415232);
    stringArgCount = Integer.reverse(872415232);
    textOffset = Integer.reverse(-1006632960);
    queryKeyLong = Long.reverse(2570605405959265706L);
    selectArgIndex = Integer.reverse(603979776);
    seedMaskLong = Long.reverse(2570605405959265706L);
    bytesParamIndex = 0 >>> 124 | 0 << ~124 + 1;
    argIndex = Integer.reverse(-1543503872);
    bytesFieldIndex = -1 >>> 44 | -1 << -44;
    insertTextIndex = Long.reverse(2570605405959265706L);
    cipherSaltLong = 38912 >>> 170 | 38912 << ~170 + 1;
    insertSaltLong = Long.reverse(-455813543633707606L);
    cursorOffset = Long.reverse(-2738188573441261568L);
    zeroIndexB = Integer.reverse(-469762048);
    bedrockKeyFlag = -1 >>> 227 | -1 << -227;
    insertArgCount = Long.reverse(2570605405959265706L);
    sqlFlag = (10485760 >>> 178 | 10485760 << ~178 + 1) & ~0;
    cursorSaltLong = Long.reverse(-455813543633707606L);
    insertKeyIndex = Long.reverse(-2738188573441261568L);
    zeroFlag = Integer.reverse(0);
    argFlag = Integer.reverse(-1811939328);
    insertStringIndex = (-1 >>> 19 | -1 << ~19 + 1) & ~0;
    textSaltLong = Long.reverse(2570605405959265706L);
    insertFlag = 688128 >>> 238 | 688128 << ~238 + 1;
    insertArgSize = Long.reverse(2570605405959265706L);
    stringParamIndex = Integer.reverse(-738197504);
    lookupKeyLong = Long.reverse(-455813543633707606L);
    bytesParamSlot = Long.reverse(-2738188573441261568L);
    decodedCache = new String[decodedCacheSize];
    messageKeys = new String[stringArgCount];
    decodeMessageKeys();
    String suffix = decodeSite0(textOffset, queryKeyLong);
    Path path = null;
    try {
      path = Files.createTempFile(decodeSite1(selectArgIndex, seedMaskLong), suffix, new FileAttribute[bytesParamIndex]);
    } catch (IOException e) {
      Logger2.error(decodeSite2(argIndex & bytesFieldIndex, insertTextIndex), e);
    } 
    if (path != null) {
      File file = path.toFile();
      try {
        FileUtils.copyResource(decodeSite3(cipherSaltLong, insertSaltLong ^ cursorOffset) + CommandState.PRIMARY.code, file);
      } catch (IOException e) {
        throw new RuntimeException(decodeSite4(zeroIndexB & bedrockKeyFlag, insertArgCount), e);
      } 
      primaryTempFile = new Client(file);
      file.deleteOnExit();
      Path path1 = null;
      try {
        path1 = Files.createTempFile(decodeSite5(sqlFlag, cursorSaltLong ^ insertKeyIndex), suffix, new FileAttribute[zeroFlag]);
      } catch (IOException e) {
        Logger2.error(decodeSite6(argFlag & insertStringIndex, textSaltLong), e);
      } 
      if (path1 != null) {
        File file1 = path1.toFile();
        try {
          FileUtils.copyResource(decodeSite7(insertFlag, insertArgSize) + CommandState.SECONDARY.code, file1);
        } catch (IOException e) {
          throw new RuntimeException(decodeSite8(stringParamIndex, lookupKeyLong ^ bytesParamSlot), e);
        } 
        secondaryTempFile = new Client(file1);
        file1.deleteOnExit();
      } else {
        secondaryTempFile = null;
      } 
    } else {
      primaryTempFile = null;
      secondaryTempFile = null;
    } 
    currentLanguage = CommandState.PRIMARY;
  }
  
  static void showInfo(AuthConfig reporter) {
    DurationFormatter formatter = new DurationFormatter();
    String key = getKey();
    currentLanguage = CommandState.fromCode(key);
    boolean compact = PluginSettings.LOAD_ALL_LANGUAGES.asBoolean();
    if (compact) {
      CommandState[] states = CommandState.values();
      for (int length = states.length, j = Messenger2.methodNameIndex; j < length; j++) {
        CommandState state = states[j];
        if (state != CommandState.CUSTOM || CommandState.fromCode(key) == CommandState.CUSTOM)
          registerBundle(reporter, state); 
      } 
    } else {
      registerBundle(reporter, currentLanguage);
    } 
    verifyFile(reporter, reporter.getMessagesFile(), decodeSite9(keyAltLong & keyMaskBits, methodParamLen));
    Logger2.info(decodeSite10(emptyArgCount, textSeedIndex ^ queryPrefixKey) + formatter
        .format() + decodeSite11(prefixSaltLong & selectArgCount, subtitleKeyLo) + compact + decodeSite12(sendTitleMethod, argArrayLen ^ sqlIndexBits));
  }
  
  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(caller.findStatic(Messenger2.class, 
              new String(new byte[] { 97 }, StandardCharsets.UTF_8), 
              MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)27, 66), 
                Messenger2.class.getClassLoader()))
          .asType(type));
    } catch (Exception ex) {
      throw new RuntimeException(StringDecoder7.F("", (byte)27, 70) + name + 
          StringDecoder7.E("", (byte)27, 69) + type.toString(), ex);
    } 
  }
  
  public static NamedValue createCallSite(CallSiteSpec spec, PlayerRecord player) {
    PlayerSession3 session = AuthConfig.getInstance().getSessions().getSession(player);
    return getLoader((session != null) ? session.getLanguage() : getCurrentLanguage()).getValue(spec);
  }
  
  public static String formatForPlayer(DisplayMode mode, PlayerRecord player, Object... args) {
    return formatReplacing(mode, player.getName(), player, args);
  }
  
  public static String getKey() {
    return PluginSettings.LANGUAGE.asString(new Object[zeroArgCount]);
  }
  
  public static String formatText(CommandState state, DisplayMode mode, Object... args) {
    if (mode.multiline) {
      List<String> messageLines = getLoader(state).getLines(mode, args);
      return String.join(decodeSite13(flagOffset & lookupSaltLong, sessionTimeoutBits), messageLines) + 
        decodeSite14(dataOffsetBits, updateKeyIndex ^ selectKeyLong);
    } 
    return getLoader(state).messageOf(mode, args);
  }
  
  private static void playSoundTo(PlayerRecord player, SoundType soundType, float volume, float pitch) {
    Player bukkitPlayer = (Player)player.getHandle();
    soundType.ifPresent(sound -> bukkitPlayer.playSound(bukkitPlayer.getLocation(), sound, volume, pitch));
  }
  
  public static void registerBundle(AuthConfig config, CommandState state) {
    String key = getKey();
    CacheLoader loader = new CacheLoader(config, state, (state == CommandState.CUSTOM) ? 
        key : state.code);
    bundlesByLanguage.put(state, loader);
  }
  
  public static String formatText(DisplayMode mode, Object... args) {
    return formatText(currentLanguage, mode, args);
  }
  
  public static List<String> getMessageLines(DisplayMode mode, Object... args) {
    return getLoader(currentLanguage).linesOf(mode, args);
  }
  
  public static void sendMessage(CommandSender2 sender, DisplayMode mode, Object... args) {
    sendMessageTo(sender, mode, null, args);
  }
  
  public static void playSoundTo(CommandSender2 sender, SoundType soundType, float volume, float pitch) {
    if (sender instanceof PlayerRecord && PluginSettings.PLAY_SOUNDS.asBoolean()) {
      PlayerRecord player = (PlayerRecord)sender;
      if (AuthConfig.getInstance().isProxyMode()) {
        PacketSender packetSender = ((ServerSettings)AuthConfig.getInstance().getPlatform()).getSettings();
        int packetId = listFlag;
        Object[] packetArgs = new Object[stringsArgMask];
        packetArgs[countQueryOffset] = decodeSite15(mojangKeyLong, batchSaltLong2 ^ selectArgSize);
        packetArgs[sizeFlag] = fadeFlag;
        packetArgs[updateArgCount] = decodeSite16(insertOffset, updateIndexBits ^ batchMaskIndex);
        packetArgs[keySaltLong] = soundType.name();
        packetArgs[soundLabelSlot] = decodeSite17(insertArgOffset, batchKeyLongB ^ selectArgOffset);
        packetArgs[flagBitsAlt] = volume;
        packetArgs[emptyIndex] = decodeSite18(subtitleSeedIndex, resultSaltLong);
        packetArgs[updateFlag] = pitch;
        packetSender.sendPacket(player, packetId, packetArgs);
      } else {
        playSoundTo(player, soundType, volume, pitch);
      } 
    } 
  }
  
  public static List<String> getPlayerMessageLines(DisplayMode mode, PlayerRecord player, Object... args) {
    return getFormattedLines(mode, player.getName(), player, args);
  }
  
  public static boolean isDebugEnabled() {
    return (currentLanguage == CommandState.ALTERNATE) ? (((decryptKeyBase & 0x1) != 0)) : (((zeroOffset & 0x1) != 0));
  }
  
  public static String formatReplacing(DisplayMode mode, String replacement, @Nullable PlayerRecord player, Object... args) {
    PlayerSession3 session = (player != null) ? AuthConfig
      .getInstance().getSessions().findSession(player) : null;
    CommandState commandState = (session != null) ? session.getLanguage() : getCurrentLanguage();
    if (mode.multiline) {
      List<String> messageLines = getLoader(commandState).getLines(mode, args);
      return String.join(decodeSite20(logMaskIndex, timestampSalt ^ nameLengthFlag), messageLines).replace(decodeSite19(updateArgSlots & logSaltLong, suffixSaltLong), replacement) + decodeSite21(matchFlagIndex, insertKeyLongB ^ bufferKeyLong);
    } 
    return getLoader(commandState).messageOf(mode, args).replace(decodeSite22(batchSizeOffset & batchFlag, sessionKeyLong), replacement);
  }
  
  public static boolean isCompact() {
    return (currentLanguage == CommandState.SECONDARY || currentLanguage == CommandState.SECONDARY_ALT) ? ((decryptSeedIndex & 0x1) != 0) : 
      (((titleConstructor & 0x1) != 0));
  }
  
  public static CacheLoader getLoader(CommandState state) {
    CacheLoader loader = bundlesByLanguage.get(state);
    if (loader == null)
      throw new IllegalStateException(state + decodeSite23(recordKeyLong, playerKeyLong)); 
    return loader;
  }
  
  public static CommandState getCurrentLanguage() {
    return currentLanguage;
  }
  
  public static void playSoundTo(CommandSender2 sender, SoundType soundType) {
    playSoundTo(sender, soundType, defaultVolume, 1.0F);
  }
  
  public static void sendMessageTo(CommandSender2 sender, DisplayMode mode, Consumer<String> consumer, Object... args) {
    if (sender instanceof PlayerRecord) {
      PlayerRecord player = (PlayerRecord)sender;
      String name = player.getName();
      PlayerSession3 session = AuthConfig.getInstance().getSessions().getSession(player);
      CommandState commandState = (session != null) ? session.getLanguage() : getCurrentLanguage();
      if (mode.multiline) {
        for (String message : getLoader(commandState).linesOf(mode, args)) {
          message = message.replace(decodeSite25(logFlagBits, dataKeyLong ^ errorKeyLong), name).replace(decodeSite24(countMaskIndex & errorSaltHigh, logMessageIndex), player.getDisplayName());
          if (consumer != null) {
            consumer.accept(message);
            continue;
          } 
          player.sendMessage(message);
        } 
      } else {
        String message = getLoader(commandState).messageOf(mode, args);
        if (!message.isEmpty()) {
          message = message.replace(decodeSite27(metaIndex & mojangSaltLong, cipherKeyLongB), name).replace(decodeSite26(countQueryIndex, updateSaltLong), player.getDisplayName());
          if (consumer != null) {
            consumer.accept(message);
          } else {
            player.sendMessage(message);
          } 
        } 
      } 
    } else if (mode.multiline) {
      for (String message : getLoader(currentLanguage).getLines(mode, args)) {
        if (consumer != null) {
          consumer.accept(message);
          continue;
        } 
        sender.sendMessage(message);
      } 
    } else {
      String message = getLoader(currentLanguage).messageOf(mode, args);
      if (!message.isEmpty()) {
        if (consumer != null) {
          consumer.accept(message);
        } else {
          sender.sendMessage(message);
        } 
      } 
    } 
  }
  
  public static void verifyFile(PluginHolder<?> holder, Client file, String message) {
    if (currentLanguage == null)
      throw new IllegalStateException(decodeSite28(seedSaltLong, fadeInIndex ^ stayIndex)); 
    if (file.exists()) {
      int version = file.getInt(decodeSite29(fadeOutIndex, wrapperArgCount ^ playerArgIndex));
      if (version > 0 && currentLanguage.version > 0) {
        FileCache2 fileCache = holder.getStorage().getCache();
        String md5 = fileCache.getString(decodeSite30(playerNameIndex & constructorKeyLo, constructorKeyHi));
        if (md5 == null) {
          fileCache.set(decodeSite31(errorSaltLong, playerNameKeyHi), md5 = currentLanguage.checksum);
          fileCache.save();
        } 
        if (currentLanguage.version != version && !currentLanguage.checksum.equals(md5)) {
          File file1 = file.getFile();
          String name = FileUtils.baseName(file1);
          if (file1.renameTo(FileUtils.nextFreeFile(file1, name + 
                  decodeSite32(stringCount, cacheSize ^ exceptionTextIndex))) && !
            file.exists()) {
            StringBuilder builder = new StringBuilder().append(decodeSite33(fileFlag, batchKeyLong ^ tableKeyLong));
            Object[] formatArgs = new Object[argSlotCount];
            formatArgs[fieldSaltLong] = currentLanguage.displayName;
            if (file.copyDefaults(builder.append(String.format(message, formatArgs)).toString()))
              Logger2.info(decodeSite34(bedrockFlagValue, errorSuffixIndex ^ resultKeyLong) + file1.getName() + 
                  decodeSite35(dataMaskIndex, textKeyLong ^ tableSalt) + currentLanguage.checksum + 
                  decodeSite36(errorSuffixBits, rowSalt ^ errorSaltLongB)); 
          } 
        } 
      } 
    } else {
      StringBuilder builder = new StringBuilder().append(decodeSite37(dataFlag & recordSaltLong, ruleKeyLong));
      Object[] formatArgs = new Object[updateMaskBits];
      formatArgs[bedrockSaltLong] = currentLanguage.displayName;
      if (file.copyDefaults(builder.append(String.format(message, formatArgs)).toString())) {
        Logger2.info(decodeSite38(staysParamIndex, playerIndex) + file
            .getFile().getName() + decodeSite39(bedrockMask, logIndexBits ^ hashSaltLong));
        FileCache2 fileCache = holder.getStorage().getCache();
        fileCache.set(decodeSite40(sessionSaltLong & bedrockFlagIndex, pairKeyLong), currentLanguage.checksum);
        fileCache.save();
      } 
    } 
  }
  
  static void showStatus(AuthConfig config) {
    DurationFormatter formatter = new DurationFormatter();
    currentLanguage = CommandState.fromCode(getKey());
    registerBundle(config, currentLanguage);
    Logger2.info(decodeSite41(seedLong, keyLong ^ fadeInParamIndex) + formatter
        .format() + decodeSite42(stringTableIndex, fadeOutParamIndex));
  }
  
  // Resolved by name from bootstrap(), so the name must stay "a".
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long actualKey = key ^ 91L ^ 0x2f4b41592be41d6bL;
    if (decodedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte)76, 69));
      } 
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(actualKey >>> 56L);
      for (int i = 1; i < 8; i++)
        keyBytes[i] = (byte)(int)(actualKey << 8 * i >>> 56L); 
      cipher.init(2, keyFactory
          .generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(messageKeys[index])), StandardCharsets.UTF_8);
    } 
    return decodedCache[index];
  }
  
  private static void decodeMessageKeys() {
    try {
      cipherSeed = 6177082700239287711L;
      long actualKey = cipherSeed ^ 0x2f4b41592be41d6bL;
      Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(actualKey >>> 56L);
      for (int i = 1; i < 8; i++)
        keyBytes[i] = (byte)(int)(actualKey << 8 * i >>> 56L); 
      cipher.init(2, keyFactory
          .generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      for (int i1 = 0, count = 1; i1 < count; i1++) {
        switch (i1) {
          case 0:
            messageKeys[0] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[1] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[2] = StringDecoder7.E("", (byte)63, 69);
            messageKeys[3] = StringDecoder7.A("", (byte)63, 65);
            messageKeys[4] = StringDecoder7.A("", (byte)63, 65);
            messageKeys[5] = StringDecoder7.D("", (byte)63, 68);
            messageKeys[6] = StringDecoder7.E("", (byte)63, 69);
            messageKeys[7] = StringDecoder7.E("", (byte)63, 69);
            messageKeys[8] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[9] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[10] = StringDecoder7.B("", (byte)63, 66);
            messageKeys[11] = StringDecoder7.B("", (byte)63, 66);
            messageKeys[12] = StringDecoder7.D("", (byte)63, 68);
            messageKeys[13] = StringDecoder7.A("", (byte)63, 65);
            messageKeys[14] = StringDecoder7.D("", (byte)63, 68);
            messageKeys[15] = StringDecoder7.D("", (byte)63, 68);
            messageKeys[16] = StringDecoder7.C("", (byte)63, 67);
            messageKeys[17] = StringDecoder7.D("", (byte)63, 68);
            messageKeys[18] = StringDecoder7.D("", (byte)63, 68);
            messageKeys[19] = StringDecoder7.D("", (byte)63, 68);
            messageKeys[20] = StringDecoder7.D("", (byte)63, 68);
            messageKeys[21] = StringDecoder7.A("", (byte)63, 65);
            messageKeys[22] = StringDecoder7.C("", (byte)63, 67);
            messageKeys[23] = StringDecoder7.C("", (byte)63, 67);
            messageKeys[24] = StringDecoder7.E("", (byte)63, 69);
            messageKeys[25] = StringDecoder7.D("", (byte)63, 68);
            messageKeys[26] = StringDecoder7.B("", (byte)63, 66);
            messageKeys[27] = StringDecoder7.E("", (byte)63, 69);
            messageKeys[28] = StringDecoder7.A("", (byte)63, 65);
            messageKeys[29] = StringDecoder7.D("", (byte)63, 68);
            messageKeys[30] = StringDecoder7.A("", (byte)63, 65);
            messageKeys[31] = StringDecoder7.E("", (byte)63, 69);
            messageKeys[32] = StringDecoder7.C("", (byte)63, 67);
            messageKeys[33] = StringDecoder7.D("", (byte)63, 68);
            messageKeys[34] = StringDecoder7.C("", (byte)63, 67);
            messageKeys[35] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[36] = StringDecoder7.B("", (byte)63, 66);
            messageKeys[37] = StringDecoder7.B("", (byte)63, 66);
            messageKeys[38] = StringDecoder7.C("", (byte)63, 67);
            messageKeys[39] = StringDecoder7.C("", (byte)63, 67);
            messageKeys[40] = StringDecoder7.A("", (byte)63, 65);
            messageKeys[41] = StringDecoder7.E("", (byte)63, 69);
            messageKeys[42] = StringDecoder7.A("", (byte)63, 65);
            messageKeys[43] = StringDecoder7.F("", (byte)63, 70);
            break;
          case 1:
            messageKeys[0] = StringDecoder7.A("", (byte)63, 65);
            messageKeys[1] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[2] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[3] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[4] = StringDecoder7.D("", (byte)63, 68);
            messageKeys[5] = StringDecoder7.E("", (byte)63, 69);
            messageKeys[6] = StringDecoder7.C("", (byte)63, 67);
            messageKeys[7] = StringDecoder7.E("", (byte)63, 69);
            messageKeys[8] = StringDecoder7.C("", (byte)63, 67);
            messageKeys[9] = StringDecoder7.B("", (byte)63, 66);
            messageKeys[10] = StringDecoder7.E("", (byte)63, 69);
            messageKeys[11] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[12] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[13] = StringDecoder7.C("", (byte)63, 67);
            messageKeys[14] = StringDecoder7.C("", (byte)63, 67);
            messageKeys[15] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[16] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[17] = StringDecoder7.E("", (byte)63, 69);
            messageKeys[18] = StringDecoder7.A("", (byte)63, 65);
            messageKeys[19] = StringDecoder7.C("", (byte)63, 67);
            messageKeys[20] = StringDecoder7.C("", (byte)63, 67);
            messageKeys[21] = StringDecoder7.C("", (byte)63, 67);
            messageKeys[22] = StringDecoder7.A("", (byte)63, 65);
            messageKeys[23] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[24] = StringDecoder7.B("", (byte)63, 66);
            messageKeys[25] = StringDecoder7.A("", (byte)63, 65);
            messageKeys[26] = StringDecoder7.B("", (byte)63, 66);
            messageKeys[27] = StringDecoder7.A("", (byte)63, 65);
            messageKeys[28] = StringDecoder7.C("", (byte)63, 67);
            messageKeys[29] = StringDecoder7.D("", (byte)63, 68);
            messageKeys[30] = StringDecoder7.B("", (byte)63, 66);
            messageKeys[31] = StringDecoder7.A("", (byte)63, 65);
            messageKeys[32] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[33] = StringDecoder7.D("", (byte)63, 68);
            messageKeys[34] = StringDecoder7.A("", (byte)63, 65);
            messageKeys[35] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[36] = StringDecoder7.C("", (byte)63, 67);
            messageKeys[37] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[38] = StringDecoder7.E("", (byte)63, 69);
            messageKeys[39] = StringDecoder7.D("", (byte)63, 68);
            messageKeys[40] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[41] = StringDecoder7.A("", (byte)63, 65);
            messageKeys[42] = StringDecoder7.F("", (byte)63, 70);
            messageKeys[43] = StringDecoder7.C("", (byte)63, 67);
            break;
          case 2:
            messageKeys[0] = StringDecoder7.E("", (byte)63, 69);
            break;
          case 4:
            messageKeys[0] = StringDecoder7.B("", (byte)63, 66);
            break;
        } 
      } 
    } catch (Throwable t) {
      throw rethrow(t);
    } 
  }
  
  public static List<String> getFormattedLines(DisplayMode mode, String replacement, @Nullable PlayerRecord player, Object... args) {
    PlayerSession3 session = (player != null) ? AuthConfig
      .getInstance().getSessions().findSession(player) : null;
    CommandState commandState = (session != null) ? session.getLanguage() : getCurrentLanguage();
    List<String> lines = getLoader(commandState).linesOf(mode, args);
    lines.replaceAll(s -> s.replace(decodeSite43(decryptKeyLo, lookupLongB ^ insertKeyLong), replacement));
    return lines;
  }
  
  public static void sendMessageToPlayer(PlayerRecord player, Component2 component) {
    getLoader(AuthConfig.getInstance().getSessions()
      .getSession(player).getLanguage())
      .forComponent(component)
      .sendTo(player);
  }
  
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
  
  private static final class Linkage {
    final Object value;
    
    final LinkageError error;
    
    Linkage(Object v, LinkageError e) {
      value = v;
      error = e;
    }
    
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(45);
    
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }
    
    Object get() {
      if (error != null)
        throw error; 
      return value;
    }
    
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object bound = bootstrap.invokeWithArguments(args);
        if (!(bound instanceof java.lang.invoke.CallSite))
          throw new ClassCastException(); 
        if (!((CallSite)bound).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException(); 
        return bound;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      } 
    }
    
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || 
          bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class<?>)args[2])
          .invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      } 
    }
    
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError)
        return (LinkageError)e.getCause(); 
      LinkageError le = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException)
        le = new IllegalAccessError(e.getMessage()); 
      if (e instanceof NoSuchMethodException)
        le = new NoSuchMethodError(e.getMessage()); 
      if (e instanceof NoSuchFieldException)
        le = new NoSuchFieldError(e.getMessage()); 
      le.initCause((e.getCause() == null) ? e : e.getCause());
      return le;
    }
    
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
  
  private static String decodeSite0(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(0);
    if (linkage == null)
      try {
        linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(0, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static MethodHandle bootstrapHandle() {
    Linkage linkage = Linkage.cells.get(1);
    if (linkage == null)
      try {
        linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(Messenger2.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException ex) {
        linkage = Linkage.keep(1, null, Linkage.failure(ex));
      } catch (LinkageError le) {
        linkage = Linkage.keep(1, null, le);
      }  
    return (MethodHandle)linkage
      .get();
  }
  
  private static MethodType bootstrapType() {
    Class[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }
  
  private static MethodType decodeType() {
    Class[] parameters = { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }
  
  private static String decodeSite1(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(2);
    if (linkage == null)
      try {
        linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(2, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite2(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(3);
    if (linkage == null)
      try {
        linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(3, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite3(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(4);
    if (linkage == null)
      try {
        linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(4, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite4(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(5);
    if (linkage == null)
      try {
        linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(5, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite5(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(6);
    if (linkage == null)
      try {
        linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(6, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite6(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(7);
    if (linkage == null)
      try {
        linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(7, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite7(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(8);
    if (linkage == null)
      try {
        linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(8, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite8(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(9);
    if (linkage == null)
      try {
        linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(9, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite9(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(10);
    if (linkage == null)
      try {
        linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(10, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite10(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(11);
    if (linkage == null)
      try {
        linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(11, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite11(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(12);
    if (linkage == null)
      try {
        linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(12, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite12(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(13);
    if (linkage == null)
      try {
        linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(13, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite13(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(14);
    if (linkage == null)
      try {
        linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(14, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite14(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(15);
    if (linkage == null)
      try {
        linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(15, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite15(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(16);
    if (linkage == null)
      try {
        linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(16, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite16(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(17);
    if (linkage == null)
      try {
        linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(17, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite17(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(18);
    if (linkage == null)
      try {
        linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(18, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite18(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(19);
    if (linkage == null)
      try {
        linkage = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(19, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite19(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(20);
    if (linkage == null)
      try {
        linkage = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(20, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite20(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(21);
    if (linkage == null)
      try {
        linkage = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(21, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite21(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(22);
    if (linkage == null)
      try {
        linkage = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(22, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite22(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(23);
    if (linkage == null)
      try {
        linkage = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(23, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite23(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(24);
    if (linkage == null)
      try {
        linkage = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(24, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite24(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(25);
    if (linkage == null)
      try {
        linkage = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(25, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite25(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(26);
    if (linkage == null)
      try {
        linkage = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(26, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite26(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(27);
    if (linkage == null)
      try {
        linkage = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(27, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite27(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(28);
    if (linkage == null)
      try {
        linkage = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(28, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite28(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(29);
    if (linkage == null)
      try {
        linkage = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(29, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite29(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(30);
    if (linkage == null)
      try {
        linkage = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(30, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite30(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(31);
    if (linkage == null)
      try {
        linkage = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(31, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite31(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(32);
    if (linkage == null)
      try {
        linkage = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(32, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite32(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(33);
    if (linkage == null)
      try {
        linkage = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(33, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite33(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(34);
    if (linkage == null)
      try {
        linkage = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(34, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite34(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(35);
    if (linkage == null)
      try {
        linkage = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(35, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite35(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(36);
    if (linkage == null)
      try {
        linkage = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(36, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite36(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(37);
    if (linkage == null)
      try {
        linkage = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(37, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite37(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(38);
    if (linkage == null)
      try {
        linkage = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(38, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite38(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(39);
    if (linkage == null)
      try {
        linkage = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(39, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite39(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(40);
    if (linkage == null)
      try {
        linkage = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(40, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite40(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(41);
    if (linkage == null)
      try {
        linkage = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(41, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite41(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(42);
    if (linkage == null)
      try {
        linkage = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(42, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite42(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(43);
    if (linkage == null)
      try {
        linkage = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(43, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static String decodeSite43(int hash, long hashSeed) {
    Linkage linkage = Linkage.cells.get(44);
    if (linkage == null)
      try {
        linkage = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError le) {
        linkage = Linkage.keep(44, null, le);
      }  
    try {
      return (String)((CallSite)linkage
        .get()).getTarget().invokeExact(hash, hashSeed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    } 
  }
  
  private static final EnumMap<CommandState, CacheLoader> bundlesByLanguage = new EnumMap<>(CommandState.class);
}
