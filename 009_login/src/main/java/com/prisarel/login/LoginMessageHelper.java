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

import lombok.Generated;

import org.bukkit.entity.Player;

public class LoginMessageHelper {
  private static int joinSeparatorIndex;
  private static int stageSingleDisplayNameIndex;
  private static long stageSingleNameKey;
  private static int fourthLabelIndex;
  private static int markedChannelFlag = (524288 >>> 243 | 524288 << -243) & ~0;
  private static int thirdLabelSlot;
  private static int thirdValueSlot;
  private static long fourthLabelKey;
  private static long namePlaceholderKey;
  private static int stageNameIndex;
  private static int channelJoinSuffixIndex;
  private static long messageSingleNameKey;
  private static int joinSuffixIndex;
  private static long missingChannelKeyMask;
  private static long messageNameKey;
  private static long joinSuffixKey;
  private static long secondLabelKey;
  private static float defaultVolume;
  private static int fourthValueSlot;
  private static int stageDisplayNameIndex;
  private static long thirdLabelKey;
  private static long channelJoinSuffixKey;
  private static long channelJoinSeparatorKey;
  private static final EnumMap<FeatureFlags, AccountFileSyncer> channelMap;
  private static long messageSingleDisplayNameKey;
  private static long cipherSeed;
  private static long singleNamePlaceholderKey;
  private static String[] decryptedCache;
  private static int messageSingleNameIndex;
  private static int firstValueSlot;
  private static int thirdLabelIndex;
  private static int soundArgCount;
  private static int firstLabelIndex;
  private static long stageSingleDisplayNameKey;
  private static int singleNamePlaceholderIndex;
  private static int missingChannelIndex;
  private static int linePlaceholderIndex;
  private static String[] encryptedStrings;
  private static int stageSingleNameIndex;
  private static long firstLabelKey;
  private static long messageDisplayNameKeyMask;
  private static long messageSingleNameKeyMask;
  private static int thirdLabelIndexMask;
  private static int namePlaceholderIndex;
  private static long linePlaceholderKey;
  static FeatureFlags currentChannel;
  private static long joinSeparatorKeyMask;
  private static int encryptedStringCount;
  private static long joinSeparatorKey;
  private static int stageDisplayNameIndexMask;
  private static long messageDisplayNameKey;
  private static long fourthLabelKeyMask;
  private static long channelJoinSeparatorKeyMask;
  private static int messageDisplayNameIndex;
  private static int firstValue;
  private static int unmarkedChannelFlag = (0 >>> 216 | 0 << -216) & ~0;
  private static int messageSingleDisplayNameIndex;
  private static int channelJoinSeparatorIndex;
  private static int messageNameIndex;
  private static int singleMarkedChannelFlag = 16384 >>> 238 | 16384 << -238;
  private static int secondLabelIndex;
  private static int secondValueSlot;
  private static long missingChannelKey;
  private static int firstLabelSlot;
  private static int soundPacketId;
  private static long singleNamePlaceholderKeyMask;
  private static int secondLabelSlot;
  private static int otherChannelFlag = Integer.reverse(0);
  private static long channelJoinSuffixKeyMask;
  private static int noArgsCount = (0 >>> 221 | 0 << ~221 + 1) & ~0;
  private static int decryptedCacheSize;
  private static long stageSingleNameKeyMask;
  private static long stageSingleDisplayNameKeyMask;
  private static int messageNameIndexMask;
  private static long stageNameKey;
  private static int fourthLabelSlot;
  private static long stageDisplayNameKey;

  // Constants are stored rotated or bit-reversed.
  static {
    missingChannelIndex = 0 >>> 135 | 0 << ~135 + 1;
    missingChannelKey = Long.reverse(-5741214815171077853L);
    missingChannelKeyMask = Long.reverse(7205759403792793600L);
    channelJoinSeparatorIndex = 16384 >>> 46 | 16384 << ~46 + 1;
    channelJoinSeparatorKey = Long.reverse(-5741214815171077853L);
    channelJoinSeparatorKeyMask = Long.reverse(7205759403792793600L);
    channelJoinSuffixIndex = 8388608 >>> 150 | 8388608 << ~150 + 1;
    channelJoinSuffixKey = Long.reverse(-5741214815171077853L);
    channelJoinSuffixKeyMask = Long.reverse(7205759403792793600L);
    joinSeparatorIndex = 25165824 >>> 183 | 25165824 << ~183 + 1;
    joinSeparatorKey = Long.reverse(-5741214815171077853L);
    joinSeparatorKeyMask = Long.reverse(7205759403792793600L);
    namePlaceholderIndex = Integer.reverse(536870912);
    namePlaceholderKey = Long.reverse(-3147141429805672157L);
    joinSuffixIndex = Integer.reverse(-1610612736);
    joinSuffixKey = Long.reverse(-3147141429805672157L);
    singleNamePlaceholderIndex = (50331648 >>> 23 | 50331648 << -23) & ~0;
    singleNamePlaceholderKey = Long.reverse(-5741214815171077853L);
    singleNamePlaceholderKeyMask = Long.reverse(7205759403792793600L);
    messageNameIndex = Integer.reverse(-536870912);
    messageNameIndexMask = (-1 >>> 53 | -1 << -53) & ~0;
    messageNameKey = Long.reverse(-3147141429805672157L);
    messageDisplayNameIndex = (4 >>> 191 | 4 << ~191 + 1) & ~0;
    messageDisplayNameKey = Long.reverse(-5741214815171077853L);
    messageDisplayNameKeyMask = Long.reverse(7205759403792793600L);
    messageSingleNameIndex = 18432 >>> 43 | 18432 << -43;
    messageSingleNameKey = Long.reverse(-5741214815171077853L);
    messageSingleNameKeyMask = Long.reverse(7205759403792793600L);
    messageSingleDisplayNameIndex = Integer.reverse(1342177280);
    messageSingleDisplayNameKey = Long.reverse(-3147141429805672157L);
    stageNameIndex = Integer.reverse(-805306368);
    stageNameKey = Long.reverse(-3147141429805672157L);
    stageDisplayNameIndex = Integer.reverse(805306368);
    stageDisplayNameIndexMask = (-1 >>> 241 | -1 << ~241 + 1) & ~0;
    stageDisplayNameKey = Long.reverse(-3147141429805672157L);
    stageSingleNameIndex = (109051904 >>> 151 | 109051904 << ~151 + 1) & ~0;
    stageSingleNameKey = Long.reverse(-5741214815171077853L);
    stageSingleNameKeyMask = Long.reverse(7205759403792793600L);
    stageSingleDisplayNameIndex = 939524096 >>> 58 | 939524096 << -58;
    stageSingleDisplayNameKey = Long.reverse(-5741214815171077853L);
    stageSingleDisplayNameKeyMask = Long.reverse(7205759403792793600L);
    defaultVolume = Float.intBitsToFloat((1543503888 >>> 70 | 1543503888 << -70) & ~0);
    soundPacketId = 67108864 >>> 24 | 67108864 << -24;
    soundArgCount = Integer.reverse(268435456);
    firstLabelSlot = (0 >>> 255 | 0 << -255) & ~0;
    firstLabelIndex = 960 >>> 198 | 960 << -198;
    firstLabelKey = Long.reverse(-3147141429805672157L);
    firstValueSlot = Integer.reverse(Integer.MIN_VALUE);
    firstValue = 0 >>> 252 | 0 << ~252 + 1;
    secondLabelSlot = (16384 >>> 237 | 16384 << -237) & ~0;
    secondLabelIndex = Integer.reverse(134217728);
    secondLabelKey = Long.reverse(-3147141429805672157L);
    secondValueSlot = Integer.reverse(-1073741824);
    thirdLabelSlot = 16 >>> 162 | 16 << ~162 + 1;
    thirdLabelIndex = (142606336 >>> 247 | 142606336 << -247) & ~0;
    thirdLabelIndexMask = (-1 >>> 79 | -1 << ~79 + 1) & ~0;
    thirdLabelKey = Long.reverse(-3147141429805672157L);
    thirdValueSlot = (5242880 >>> 180 | 5242880 << -180) & ~0;
    fourthLabelSlot = Integer.reverse(1610612736);
    fourthLabelIndex = 301989888 >>> 56 | 301989888 << -56;
    fourthLabelKey = Long.reverse(-5741214815171077853L);
    fourthLabelKeyMask = Long.reverse(7205759403792793600L);
    fourthValueSlot = Integer.reverse(-536870912);
    linePlaceholderIndex = Integer.reverse(-939524096);
    linePlaceholderKey = Long.reverse(-3147141429805672157L);
    decryptedCacheSize = Integer.reverse(671088640);
    encryptedStringCount = Integer.reverse(671088640);
    decryptedCache = new String[decryptedCacheSize];
    encryptedStrings = new String[encryptedStringCount];
    loadEncryptedStrings();
    channelMap = new EnumMap<>(FeatureFlags.class);
    currentChannel = FeatureFlags.DEFAULT;
  }

  public static void playSound(CommandSender2 target, ActionResult actionResult, float volume, float pitch) {
    if (target instanceof AccountData2 && PluginSettings.soundsEnabled.asBoolean()) {
      AccountData2 player = (AccountData2) target;
      if (PluginContext.instance().isProxied()) {
        ServiceHubRef messenger = ((AutoConnectHandler) PluginContext.instance().getPlatform()).getMessenger();
        int packetId = soundPacketId;
        Object[] array = new Object[soundArgCount];
        array[firstLabelSlot] = decryptString0(firstLabelIndex, firstLabelKey);
        array[firstValueSlot] = firstValue;
        array[secondLabelSlot] = decryptString1(secondLabelIndex, secondLabelKey);
        array[secondValueSlot] = actionResult.name();
        array[thirdLabelSlot] = decryptString2(thirdLabelIndex & thirdLabelIndexMask, thirdLabelKey);
        array[thirdValueSlot] = volume;
        array[fourthLabelSlot] = decryptString3(fourthLabelIndex, fourthLabelKey ^ fourthLabelKeyMask);
        array[fourthValueSlot] = pitch;
        messenger.send(player, packetId, array);
      } else {
        Player player1 = (Player) player.getHandle();
        actionResult.play(sound -> player1.playSound(player1.getLocation(), sound, volume, pitch));
      }
    }
  }

  // Bootstrap for the string call sites; looked up by name.
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(LoginMessageHelper.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00ff\u0121\u0123\u0103\u0127\u0146\u013e\u0154\u0140\u010f\u014d\u0143\u0151\u014b\u0114\u0139\u015b\u015a\u0152\u0158\u0152\u0127", (byte) 44, 65), LoginMessageHelper.class.getClassLoader())).asType(type));
    } catch (Exception ex) {
      throw new RuntimeException(StringDecoder7.A("\u013a\u0147\u0146\u0109\u0149\u0145\u0140\u0149\u0154\u0143\u0110\u014e\u0152\u014b\u014e\u0154\u0116\u04a0\u04b1\u049d\u049c\u049d\u04a9\u0482\u04ab\u04ab\u012b", (byte) 44, 65) + name + StringDecoder7.D("\u0473", (byte) 44, 68) + type.toString(), ex);
    }
  }

  public static List<String> getMessageLineList(LoginMessage messageData, Object... args) {
    return getSyncer(currentChannel).getLineList(messageData, args);
  }

  public static String formatMessageFor(LoginMessage messageData, String var, @Nullable AccountData2 player, Object... args) {
    ChatFormatter chatFormatter = player != null ? PluginContext.instance().playerData().findData(player) : null;
    FeatureFlags type = chatFormatter != null ? chatFormatter.getChannel() : getCurrentChannel();
    if (messageData.multiline) {
      List<String> messageData0 = getSyncer(type).getLines(messageData, args);
      return String.join(decryptString5(joinSeparatorIndex, joinSeparatorKey ^ joinSeparatorKeyMask), messageData0).replace(decryptString4(namePlaceholderIndex, namePlaceholderKey), var) + decryptString6(joinSuffixIndex, joinSuffixKey);
    }
    return getSyncer(type).getMessage(messageData, args).replace(decryptString7(singleNamePlaceholderIndex, singleNamePlaceholderKey ^ singleNamePlaceholderKeyMask), var);
  }

  public static List<String> formatLinesFor(LoginMessage messageData, String var, @Nullable AccountData2 player, Object... args) {
    ChatFormatter chatFormatter = player != null ? PluginContext.instance().playerData().findData(player) : null;
    List<String> messageData0 = getSyncer(chatFormatter != null ? chatFormatter.getChannel() : getCurrentChannel()).getLineList(messageData, args);
    messageData0.replaceAll(line -> line.replace(decryptString8(linePlaceholderIndex, linePlaceholderKey), var));
    return messageData0;
  }

  public static String getMessageIn(FeatureFlags type, LoginMessage messageData, Object... args) {
    return messageData.multiline ? String.join(decryptString9(channelJoinSeparatorIndex, channelJoinSeparatorKey ^ channelJoinSeparatorKeyMask), getSyncer(type).getLines(messageData, args)) + decryptString10(channelJoinSuffixIndex, channelJoinSuffixKey ^ channelJoinSuffixKeyMask) : getSyncer(type).getMessage(messageData, args);
  }

  public static String getMessage(LoginMessage messageData, Object... args) {
    return getMessageIn(currentChannel, messageData, args);
  }

  public static void sendStageWith(CommandSender2 player, FileStageType messageData, Consumer<String> sender, Object... args) {
    if (player instanceof AccountData2) {
      AccountData2 player0 = (AccountData2) player;
      String name = player0.getName();
      ChatFormatter chatFormatter = PluginContext.instance().playerData().getData(player0);
      FeatureFlags type = chatFormatter.getChannel();
      CallSiteRecorderHandle sessionLogger = chatFormatter.getSender();
      if (sender == null) {
        sender = sessionLogger::sendMessage;
      }
      if (messageData.multiline) {
        for (String s : getSyncer(type).getStageLineList(messageData, args)) {
          sender.accept(s.replace(decryptString12(stageNameIndex, stageNameKey), name).replace(decryptString11(stageDisplayNameIndex & stageDisplayNameIndexMask, stageDisplayNameKey), player0.getDisplayName()));
        }
      } else {
        String s = getSyncer(type).getStageMessage(messageData, args);
        if (!s.isEmpty()) {
          sender.accept(s.replace(decryptString14(stageSingleNameIndex, stageSingleNameKey ^ stageSingleNameKeyMask), name).replace(decryptString13(stageSingleDisplayNameIndex, stageSingleDisplayNameKey ^ stageSingleDisplayNameKeyMask), player0.getDisplayName()));
        }
      }
    } else {
      if (sender == null) {
        sender = player::sendMessage;
      }
      if (messageData.multiline) {
        for (String s : getSyncer(currentChannel).getStageLines(messageData, args)) {
          sender.accept(s);
        }
      } else {
        String s = getSyncer(currentChannel).getStageMessage(messageData, args);
        if (!s.isEmpty()) {
          sender.accept(s);
        }
      }
    }
  }

  public static boolean isMarkedChannel() {
    return currentChannel != FeatureFlags.FIRST_MARKED && currentChannel != FeatureFlags.SECOND_MARKED ? (unmarkedChannelFlag & 1) != 0 : (markedChannelFlag & 1) != 0;
  }

  public static List<String> formatLines(LoginMessage messageData, AccountData2 player, Object... args) {
    return formatLinesFor(messageData, player.getName(), player, args);
  }

  public static String formatMessage(LoginMessage messageData, AccountData2 player, Object... args) {
    return formatMessageFor(messageData, player.getName(), player, args);
  }

  public static void sendWith(CommandSender2 target, LoginMessage messageData, Consumer<String> sender, Object... args) {
    if (target instanceof AccountData2) {
      AccountData2 player = (AccountData2) target;
      String name = player.getName();
      ChatFormatter chatFormatter = PluginContext.instance().playerData().getData(player);
      FeatureFlags type = chatFormatter.getChannel();
      CallSiteRecorderHandle sessionLogger = chatFormatter.getSender();
      if (sender == null) {
        sender = sessionLogger::sendMessage;
      }
      if (messageData.multiline) {
        for (String msg : getSyncer(type).getLineList(messageData, args)) {
          sender.accept(msg.replace(decryptString16(messageNameIndex & messageNameIndexMask, messageNameKey), name).replace(decryptString15(messageDisplayNameIndex, messageDisplayNameKey ^ messageDisplayNameKeyMask), player.getDisplayName()));
        }
      } else {
        String s = getSyncer(type).getMessage(messageData, args);
        if (!s.isEmpty()) {
          sender.accept(s.replace(decryptString18(messageSingleNameIndex, messageSingleNameKey ^ messageSingleNameKeyMask), name).replace(decryptString17(messageSingleDisplayNameIndex, messageSingleDisplayNameKey), player.getDisplayName()));
        }
      }
    } else {
      if (sender == null) {
        sender = target::sendMessage;
      }
      if (messageData.multiline) {
        for (String s : getSyncer(currentChannel).getLines(messageData, args)) {
          sender.accept(s);
        }
      } else {
        String s = getSyncer(currentChannel).getMessage(messageData, args);
        if (!s.isEmpty()) {
          sender.accept(s);
        }
      }
    }
  }

  @Generated
  public static FeatureFlags getCurrentChannel() {
    return currentChannel;
  }

  private static void loadEncryptedStrings() {
    try {
      cipherSeed = -4280353288297592307L;
      long seed = cipherSeed ^ 0x73dd4ff16539e9ccL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (33 + 35), (byte) (68 + 1), (byte) (32 + 51), (byte) (29 + 18), (byte) (55 + 12), (byte) (50 + 16), (byte) (34 + 33), (byte) (16 + 31), 80, (byte) (71 + 4), (byte) (61 + 6), (byte) (44 + 39), (byte) (5 + 48), (byte) (11 + 69), (byte) (4 + 93), (byte) (61 + 39), (byte) (62 + 38), (byte) (87 + 18), 110, (byte) (93 + 10)}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (36 + 33), (byte) (34 + 49)}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (seed >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (seed << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int blockCount = 1;
      for (int block = 0; block < blockCount; block++) {
        switch (block) {
          case 0:
            encryptedStrings[0] = StringDecoder7.A("\u01d8\u01e6\u01be\u01ca\u01e5\u01cb\u01e8\u01ee\u01ec\u01c5\u01c1\u01ad\u01e5\u01d0\u01e3\u01ec\u01d3\u01ca\u01b7\u01e1\u01c5\u01f0\u01f7\u01d1\u01ed\u01f4\u01d9\u01dd\u01dc\u01d2\u01cc\u01ed", (byte) 119, 65);
            encryptedStrings[1] = StringDecoder7.B("\u01d6\u01b1\u01c5\u01b2\u01e5\u01da\u01c2\u01c1\u01ed\u01d9\u01cc\u01b5", (byte) 119, 66);
            encryptedStrings[2] = StringDecoder7.C("\u0560\u054d\u0562\u0594\u0554\u058f\u0599\u0566\u0574\u0564\u059b\u0562", (byte) 119, 67);
            encryptedStrings[3] = StringDecoder7.D("\u0583\u055e\u0572\u055f\u0592\u0587\u056f\u056e\u059a\u0586\u0579\u0562", (byte) 119, 68);
            encryptedStrings[4] = StringDecoder7.C("\u057e\u057f\u0596\u058e\u0591\u0553\u0575\u0596\u0575\u0556\u057d\u0562", (byte) 119, 67);
            encryptedStrings[5] = StringDecoder7.D("\u0560\u054d\u0562\u0594\u0554\u058f\u0599\u0566\u0574\u0564\u059b\u0562", (byte) 119, 68);
            encryptedStrings[6] = StringDecoder7.F("\u0597\u0598\u05af\u05a7\u05aa\u056c\u058e\u05af\u058e\u056f\u0596\u057b", (byte) 119, 70);
            encryptedStrings[7] = StringDecoder7.E("\u0597\u0598\u05af\u05a7\u05aa\u056c\u058e\u05af\u058e\u056f\u0596\u057b", (byte) 119, 69);
            encryptedStrings[8] = StringDecoder7.D("\u0571\u055e\u058f\u0587\u0596\u0552\u056b\u0578\u0559\u0587\u0559\u0577\u0578\u055f\u0577\u0582\u0580\u05a4\u0573\u05a7\u057c\u0570\u056d\u056e", (byte) 119, 68);
            encryptedStrings[9] = StringDecoder7.D("\u057e\u057f\u0596\u058e\u0591\u0553\u0575\u0596\u0575\u0556\u057d\u0562", (byte) 119, 68);
            encryptedStrings[10] = StringDecoder7.F("\u058a\u0577\u05a8\u05a0\u05af\u056b\u0584\u0591\u0572\u05a0\u0572\u0590\u0591\u0578\u0590\u059b\u0599\u05bd\u058c\u05c0\u0595\u0589\u0586\u0587", (byte) 119, 70);
            encryptedStrings[11] = StringDecoder7.D("\u057e\u057f\u0596\u058e\u0591\u0553\u0575\u0596\u0575\u0556\u057d\u0562", (byte) 119, 68);
            encryptedStrings[12] = StringDecoder7.D("\u0571\u055e\u058f\u0587\u0596\u0552\u056b\u0578\u0559\u0587\u0559\u0577\u0578\u055f\u0577\u0582\u0580\u05a4\u0573\u05a7\u057c\u0570\u056d\u056e", (byte) 119, 68);
            encryptedStrings[13] = StringDecoder7.C("\u057e\u057f\u0596\u058e\u0591\u0553\u0575\u0596\u0575\u0556\u057d\u0562", (byte) 119, 67);
            encryptedStrings[14] = StringDecoder7.D("\u0571\u055e\u058f\u0587\u0596\u0552\u056b\u0578\u0559\u0587\u0559\u0577\u0578\u055f\u0577\u0582\u0580\u05a4\u0573\u05a7\u057c\u0570\u056d\u056e", (byte) 119, 68);
            encryptedStrings[15] = StringDecoder7.D("\u0553\u0552\u0550\u054d\u0574\u054a\u0591\u0583\u0588\u056f\u059b\u0562", (byte) 119, 68);
            encryptedStrings[16] = StringDecoder7.B("\u01ae\u01bb\u01b6\u01b3\u01d7\u01e5\u01a2\u01c8\u01ef\u01de\u01a7\u01b5", (byte) 119, 66);
            encryptedStrings[17] = StringDecoder7.A("\u01a6\u01a1\u01b1\u01b2\u01bb\u01be\u01c3\u01d8\u01c3\u01df\u01ee\u01b5", (byte) 119, 65);
            encryptedStrings[18] = StringDecoder7.F("\u0582\u0564\u0581\u056b\u0587\u058c\u0569\u0590\u0583\u056b\u0582\u057b", (byte) 119, 70);
            encryptedStrings[19] = StringDecoder7.C("\u057e\u057f\u0596\u058e\u0591\u0553\u0575\u0596\u0575\u0556\u057d\u0562", (byte) 119, 67);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.E("\u059e\u05ac\u0584\u0590\u05ab\u0591\u05ae\u05b4\u05b2\u058b\u0587\u0573\u05ab\u0596\u05a9\u05b2\u0599\u0590\u057d\u05a7\u058b\u05b2\u057a\u05ae\u05ba\u0584\u05c0\u0584\u0588\u05aa\u059a\u0595", (byte) 119, 69);
            encryptedStrings[1] = StringDecoder7.A("\u01a1\u01c4\u019e\u01d9\u01bb\u01a2\u01d6\u01ac\u01c2\u01ba\u01ea\u01b5", (byte) 119, 65);
            encryptedStrings[2] = StringDecoder7.C("\u056a\u0565\u0566\u0568\u0596\u0595\u0569\u0557\u059c\u0578\u0575\u0562", (byte) 119, 67);
            encryptedStrings[3] = StringDecoder7.E("\u056b\u058d\u05a8\u05a1\u059a\u05a9\u059c\u059d\u05a0\u0583\u0585\u0589\u0584\u0587\u05bb\u0594\u057b\u05b5\u059f\u059a\u0591\u05af\u0586\u0587", (byte) 119, 69);
            encryptedStrings[4] = StringDecoder7.F("\u0588\u0596\u0582\u0578\u057a\u057c\u05a5\u05a8\u05b4\u05b3\u058b\u05ad\u058e\u05a9\u05b7\u0587\u0586\u0578\u059a\u0590\u059a\u0599\u0586\u0587", (byte) 119, 70);
            encryptedStrings[5] = StringDecoder7.D("\u0551\u0569\u0568\u056d\u0569\u0578\u0568\u0593\u056b\u056d\u056d\u0562", (byte) 119, 68);
            encryptedStrings[6] = StringDecoder7.D("\u0545\u058b\u058d\u0561\u0598\u0583\u058f\u0572\u0568\u0574\u0578\u059e\u059c\u0552\u0582\u055a\u0572\u0598\u0578\u0583\u057a\u0596\u056d\u056e", (byte) 119, 68);
            encryptedStrings[7] = StringDecoder7.C("\u0573\u056a\u055d\u054d\u0590\u058b\u0561\u057b\u0578\u0565\u057c\u0596\u055a\u059e\u056b\u0562\u0577\u0573\u0599\u059f\u059c\u05a6\u056d\u056e", (byte) 119, 67);
            encryptedStrings[8] = StringDecoder7.F("\u058a\u0577\u05a8\u05a0\u05af\u056b\u0584\u0591\u0572\u05a0\u0573\u05a0\u0576\u0593\u05b6\u05ae\u05b7\u05b2\u05b3\u0596\u058e\u05af\u0586\u0587", (byte) 119, 70);
            encryptedStrings[9] = StringDecoder7.F("\u059d\u0569\u0578\u0580\u0568\u0592\u057b\u05b0\u05a2\u056b\u0595\u059f\u0583\u05aa\u0596\u05b2\u0595\u05bb\u05ac\u058c\u058e\u05af\u0586\u0587", (byte) 119, 70);
            encryptedStrings[10] = StringDecoder7.F("\u058a\u0577\u05a8\u05a0\u05af\u056b\u0584\u0591\u0572\u05a0\u0573\u0596\u058c\u05ac\u05a9\u05a6\u0573\u05a5\u058a\u0571\u05a0\u0599\u0586\u0587", (byte) 119, 70);
            encryptedStrings[11] = StringDecoder7.C("\u0585\u056f\u0590\u0573\u0594\u0560\u0596\u0558\u0588\u0559\u056a\u055a\u0574\u0570\u057c\u057b\u0598\u055a\u056f\u057b\u0583\u0570\u056d\u056e", (byte) 119, 67);
            encryptedStrings[12] = StringDecoder7.A("\u01c4\u01b1\u01e2\u01da\u01e9\u01a5\u01be\u01cb\u01ac\u01da\u01ab\u01ec\u01a4\u01c7\u01e9\u01ea\u01c3\u01e7\u01c1\u01c2\u01c6\u01d3\u01c0\u01c1", (byte) 119, 65);
            encryptedStrings[13] = StringDecoder7.C("\u0588\u056d\u055d\u0566\u054f\u056f\u0563\u058b\u059b\u0557\u0596\u059e\u057b\u0552\u0561\u055b\u0597\u055a\u0562\u0561\u0587\u0570\u056d\u056e", (byte) 119, 67);
            encryptedStrings[14] = StringDecoder7.A("\u01c4\u01b1\u01e2\u01da\u01e9\u01a5\u01be\u01cb\u01ac\u01da\u01ab\u01bd\u01c5\u01db\u01e7\u01ec\u01c2\u01d8\u01e3\u01f5\u01f1\u01d3\u01c0\u01c1", (byte) 119, 65);
            encryptedStrings[15] = StringDecoder7.D("\u056f\u0587\u0587\u0596\u0562\u0557\u058b\u056c\u0574\u057d\u059c\u056e\u0580\u059f\u0575\u056a\u0596\u057c\u05a3\u059f\u0597\u0596\u056d\u056e", (byte) 119, 68);
            encryptedStrings[16] = StringDecoder7.B("\u01e0\u01bd\u01a3\u01d1\u01b5\u01b5\u01a5\u01a8\u01e3\u01ae\u01b9\u01e5\u01f3\u01d0\u01d2\u01b1\u01d1\u01e8\u01cf\u01ab\u01e4\u01d3\u01c0\u01c1", (byte) 119, 66);
            encryptedStrings[17] = StringDecoder7.E("\u059b\u058c\u0566\u0590\u05b1\u0583\u059f\u0572\u0589\u05a8\u05a7\u0587\u0599\u0592\u0594\u0578\u057b\u0574\u05a8\u0594\u05af\u05bf\u0586\u0587", (byte) 119, 69);
            encryptedStrings[18] = StringDecoder7.C("\u055d\u0571\u058a\u0577\u057f\u058d\u056f\u0579\u0570\u057c\u0588\u058d\u0580\u0556\u0582\u0592\u0584\u05a4\u059b\u0577\u0560\u05a6\u056d\u056e", (byte) 119, 67);
            encryptedStrings[19] = StringDecoder7.D("\u0588\u056d\u055d\u0566\u054f\u056f\u0563\u058b\u059b\u0557\u0596\u056b\u0569\u0589\u0575\u0577\u057d\u0585\u0598\u05a7\u0595\u0580\u056d\u056e", (byte) 119, 68);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.C("\u0553\u0572\u0567\u0565\u0586\u0584\u058d\u0591\u0576\u0595\u056c\u0578\u0573\u057a\u056c\u0599\u0570\u0594\u0574\u055f\u058f\u05a6\u056d\u056e", (byte) 119, 67);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.E("\u0582\u05a2\u056d\u0589\u05a0\u0581\u05b3\u057f\u05b4\u05a2\u0571\u05aa\u0595\u0582\u0570\u05bc\u0587\u0573\u05ba\u05bd\u0597\u05af\u0586\u0587", (byte) 119, 69);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void playDefaultSound(CommandSender2 target, ActionResult actionResult) {
    playSound(target, actionResult, defaultVolume, 1.0F);
  }

  // Decrypts and caches a string; looked up by name from the bootstrap.
  private static String a(int seed, long site) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long seed0 = site ^ 0x26L ^ 0x73dd4ff16539e9ccL;
    if (decryptedCache[seed] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (57 + 11), (byte) (66 + 3), (byte) (43 + 40), (byte) (7 + 40), (byte) (66 + 1), 66, (byte) (41 + 26), (byte) (3 + 44), 80, (byte) (42 + 33), (byte) (56 + 11), (byte) (50 + 33), (byte) (8 + 45), (byte) (38 + 42), (byte) (7 + 90), (byte) (30 + 70), (byte) (32 + 68), (byte) (83 + 22), (byte) (86 + 24), (byte) (29 + 74)}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (51 + 32)}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.B("\u013a\u0147\u0146\u0109\u0149\u0145\u0140\u0149\u0154\u0143\u0110\u014e\u0152\u014b\u014e\u0154\u0116\u04a0\u04b1\u049d\u049c\u049d\u04a9\u0482\u04ab\u04ab", (byte) 44, 66));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (seed0 >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (seed0 << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedCache[seed] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[seed])), StandardCharsets.UTF_8);
    }
    return decryptedCache[seed];
  }

  public static void sendTitle(AccountData2 player, TitleType type, Object... args) {
    getSyncer(PluginContext.instance().playerData().getData(player).getChannel()).getTitle(type).send(player, args);
  }

  public static void sendRaw(CommandSender2 player, String format, Object... args) {
    if (args.length > 0) {
      format = String.format(format, args);
    }

    if (player instanceof AccountData2) {
      PluginContext.instance().playerData().getData((AccountData2) player).getSender().sendMessage(format, null, null, null, null);
    } else {
      player.sendMessage(format);
    }
  }

  public static void sendStage(CommandSender2 player, FileStageType messageData, Object... args) {
    sendStageWith(player, messageData, null, args);
  }

  public static CategoryEntry getEntry(EntryCategory category, AccountData2 recipient) {
    ChatFormatter chatFormatter = PluginContext.instance().playerData().getData(recipient);
    return getSyncer(chatFormatter != null ? chatFormatter.getChannel() : getCurrentChannel()).getEntry(category);
  }

  public static AccountFileSyncer getSyncer(FeatureFlags type) {
    AccountFileSyncer fileSync = channelMap.get(type);
    if (fileSync == null) {
      throw new IllegalStateException(type + decryptString19(missingChannelIndex, missingChannelKey ^ missingChannelKeyMask));
    }
    return fileSync;
  }

  public static void send(CommandSender2 target, LoginMessage messageData, Object... args) {
    sendWith(target, messageData, null, args);
  }

  public static String getCustomFile() {
    return PluginSettings.customFile.asString(new Object[noArgsCount]);
  }

  public static boolean isSingleMarkedChannel() {
    return currentChannel == FeatureFlags.SINGLE_MARKED ? (singleMarkedChannelFlag & 1) != 0 : (otherChannelFlag & 1) != 0;
  }

  public static void register(PluginContext plugin, FeatureFlags channel) {
    AccountFileSyncer accountFileSync = new AccountFileSyncer(
        plugin,
        channel,
        channel == FeatureFlags.CUSTOM ? getCustomFile() : channel.fileName
    );
    channelMap.put(channel, accountFileSync);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decryptString0(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static MethodHandle linkHandle() {
    CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginMessageHelper.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decryptType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decryptString1(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(2, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString2(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(3, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString3(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(4, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString4(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(5, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString5(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(6, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString6(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(7, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString7(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(8, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString8(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(9, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString9(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(10);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(10, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString10(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(11);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(11, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString11(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(12);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(12, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString12(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(13);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(13, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString13(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(14);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(14, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString14(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(15);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(15, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString15(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(16);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(16, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString16(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(17);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(17, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(17, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString17(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(18);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(18, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(18, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString18(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(19);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(19, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(19, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptString19(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(20);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(20, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(20, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  // Lazily linked call sites, one cell per site.
  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(21);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
}
