package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.api.events.AsyncWrongPasswordEvent;
import com.prisarel.login.api.events.WrongPasswordEvent;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorRequestEvent;
import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The player's /login command: checks the password (counting wrong attempts, notifying the auth
 * stages when a player is blocked) and logs the player in; a console sender has the command
 * dispatched again with its arguments.
 */
public class PlayerLoginCommand extends AbstractMessenger<nLogin> {

  public PlayerLoginCommand(String commandName, boolean async) {
    super(commandName);
    setEnabled(async);
    setAsyncMode();
  }

  @Override
  protected void deliver(Nameable sender, String label, String[] args) {
    if (!(sender instanceof AuthPlayer)) {
      target.getScheduler().schedule(consoleAsync != 0, () -> this.dispatchLogin(sender, args));
      return;
    }

    Player player = (Player) sender.getValue();
    String name = player.getName();
    PlayerCache cache = AccountManager.getSession(player);
    if (cache.has(AuthFlag.BLOCKED)) {
      MessageService.send(player, MessageKey.ACCOUNT_BLOCKED, new Object[blockedArgsLength]);
      if (ConfigSetting.SOUNDS.asBoolean()) {
        player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), blockedSoundVolume, 1);
      }
      MessageService.sendTitle(player, TitleKey.BLOCKED);
      return;
    }

    if (cache.has(AuthFlag.PENDING)) {
      return;
    }

    if (args.length == 0) {
      SessionFactory messenger = SessionFactory.of(player);
      String message = MessageService.format(MessageKey.LOGIN_TITLE, name, new Object[usageTitleArgsLength]);
      MessageService.sendMapped(player, MessageKey.LOGIN_SUBTITLE,
          message2 -> sendTitle(messenger, message, label, message2), new Object[usageArgsLength]);
      return;
    }

    AccountRecord authSession = cache.getAccount();
    if (authSession == null) {
      MessageService.send(player, MessageKey.LOGIN_SESSION_MISSING, new Object[sessionArgsLength]);
      return;
    }

    if (!authSession.isRegistered()) {
      if (ConfigSetting.SOUNDS.asBoolean()) {
        player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), unregisteredSoundVolume, 1);
      }
      MessageService.send(player, MessageKey.NOT_REGISTERED, new Object[unregisteredArgsLength]);
      return;
    }

    if (authSession.isLoggedIn() && (authSession.isProcessing()
        || ConfigSetting.IGNORE_AUTHENTICATED.asBoolean())) {
      return;
    }

    String password = args[passwordIndex];
    if (!authSession.comparePassword(password)) {
      handleWrongPassword(authSession, password);
      return;
    }

    // two factor methods
    {
      String knownIp = authSession.getAddress();
      if (knownIp != null && !knownIp.equals(player.getAddress().getAddress().getHostAddress())) {
        TwoFactorStage[] stages = TwoFactorStage.values();
        for (int i = stageStart; i < stages.length; i++) {
          TwoFactorStage stage = stages[i];
          if (!stage.isEnabled() || !stage.isActive(authSession)) {
            continue;
          }

          if (!stage.isAvailable(target)) {
            continue;
          }

          String otpPrefix = stage.requestCode(authSession);
          if (otpPrefix != null) {
            target.dispatchEvent(new AsyncTwoFactorRequestEvent(TwoFactorType.convert(stage), player, otpPrefix));
            stage.sendRequest(target, authSession);
            return;
          }
        }

        if (ConfigSetting.TIME_QUESTIONS.asBoolean()) {
          LinkedHashMap<?, ?> timeMap = authSession.getLoginTimes();

          {
            int size = timeMap.size();
            if (size >= minLoginTimes) {
              cache.store(AuthFlag.QUESTION_TIMEOUT, ConfigSetting.QUESTION_TIMEOUT.asInt() * questionTimeoutFactor);
              String[] randomTimes = timeMap.keySet().toArray(new String[emptyArrayLength]);
              List<String> selectedTimes = new ArrayList<>();

              int i = questionStart;
              while (true) {
                int times;
                if (size == singleTimeSize) {
                  times = singleTimeCount;
                  if (StringDecoder7.F("", (byte) 15, 70).length() < 0) {
                    return;
                  }
                } else {
                  times = questionCount;
                }
                if (i >= times) {
                  break;
                }
                String time = randomTimes[ThreadLocalRandom.current().nextInt(randomTimes.length - randomOffset)];
                if (!selectedTimes.contains(time)) {
                  selectedTimes.add(time);
                } else {
                  i--;
                }
                i++;
                if ((51 + 101 - 111 + 135 ^ 108 + 96 - 166 + 142)
                    < -StringDecoder7.B("", (byte) 15, 66).length()) {
                  return;
                }
              }
              cache.store(AuthFlag.QUESTION_ANSWERS, selectedTimes);

              String lastTime = selectedTimes.get(selectedTimes.size() - lastOffset);
              Object[] messageArgs = new Object[questionArgsLength];
              messageArgs[questionArgIndex] = lastTime;
              MessageService.send(player, MessageKey.TIME_QUESTION, messageArgs);
              return;
            }
          }
        }
      }
    }

    if (password.startsWith(passwordPrefix(passwordPrefixIndex, passwordPrefixKey))) {
      sender.add(prefixWarning(prefixWarningIndex, prefixWarningKey));
      return;
    }

    target.getController().login(authSession, password, loginFlag != 0);
  }

  private void handleWrongPassword(AccountRecord authSession, String password) {
    Player player = authSession.getProfile().getValue();
    String name = player.getName();

    if (!target.dispatchEvent(new AsyncWrongPasswordEvent(player), new WrongPasswordEvent(name))) {
      return;
    }

    String ip = player.getAddress().getAddress().getHostAddress();
    PlayerCache cache = AccountManager.getSession(name);
    int wrongPasswordTimes =
        cache.getInt(AuthFlag.WRONG_PASSWORDS)
            + attemptIncrement;
    cache.store(AuthFlag.WRONG_PASSWORDS, wrongPasswordTimes);
    if (wrongPasswordTimes >= ConfigSetting.MAX_WRONG_PASSWORDS.asInt()) {
      if (ConfigSetting.BLOCK_IP.asBoolean()) {
        // Retrieve and increment the current value; initialize at 1 if there isn't an entry
        long current = AccountManager.ipCache.asMap().computeIfAbsent(
            ip + counterKeySuffix(counterSuffixIndex & counterSuffixMask, counterSuffixKey),
            key -> zero()) + 1L;
        if (compareLong(current, counterLimit) > 0) {
          AccountManager.ipCache.invalidate(ip + resetKeySuffix(resetSuffixIndex, resetSuffixKey ^ resetSuffixMask));

          // The session's last known address is never blocked
          if (!ip.equals(authSession.getAddress())) {
            int blockSeconds = ConfigSetting.BLOCK_IP_DURATION.asInt() * blockMillisFactor;
            AccountManager.ipCache.put(ip + blockKeySuffix(blockSuffixIndex, blockSuffixKey ^ blockSuffixMask),
                System.currentTimeMillis() + blockSeconds);

            cache.store(AuthFlag.IP_BLOCKED, blockedValue != 0);
            target.getScheduler().schedule(notifyAsync != 0, () -> notifyStages(authSession, ip));
            cache.store(AuthFlag.BLOCK_COUNT, cache.getInt(AuthFlag.BLOCK_COUNT) + blockIncrement);

            LoginLogger.logWarning(MessageService.isEnabled()
                ? blockLogPrefix(blockLogPrefixIndex, blockLogPrefixKey ^ blockLogPrefixMask) + name
                    + blockLogMiddle(blockLogMiddleIndex, blockLogMiddleKey ^ blockLogMiddleMask) + ip
                : blockLogAltPrefix(blockLogAltPrefixIndex, blockLogAltPrefixKey ^ blockLogAltPrefixMask) + name
                    + blockLogAltMiddle(blockLogAltMiddleIndex & blockLogAltMiddleMask, blockLogAltMiddleKey) + ip);
            if (StringDecoder7.C("", (byte) 107, 67).length() == 0) {
              return;
            }
          }
        } else {
          AccountManager.ipCache.put(ip + counterKeySuffix(counterSuffixIndex & counterSuffixMask, counterSuffixKey), current);
        }
      }

      cache.store(AuthFlag.WRONG_PASSWORDS, attemptReset);
      player.kickPlayer(
          MessageService.format(MessageKey.TOO_MANY_ATTEMPTS, name, new Object[kickArgsLength]));
      if (-StringDecoder7.B("", (byte) 107, 66).length() >= ((0xa1 ^ 0x8d) & ~(0x86 ^ 0xaa))) {
        return;
      }
    } else {
      MessageService.send(player, MessageKey.WRONG_PASSWORD, new Object[wrongArgsLength]);
      MessageService.sendTitle(player, TitleKey.WRONG_PASSWORD);
      if (ConfigSetting.SOUNDS.asBoolean()) {
        player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), wrongSoundVolume, 1);
      }
    }

    String message;
    if (MessageService.isEnabled()) {
      message = wrongLogPrefix(wrongLogPrefixIndex, wrongLogPrefixKey ^ wrongLogPrefixMask) + name
          + wrongLogMiddle(wrongLogMiddleIndex, wrongLogMiddleKey ^ wrongLogMiddleMask) + ip;
      if (-StringDecoder7.F("", (byte) 107, 70).length() >= 0) {
        return;
      }
    } else {
      message = wrongLogAltPrefix(wrongLogAltPrefixIndex, wrongLogAltPrefixKey ^ wrongLogAltPrefixMask) + name
          + wrongLogAltMiddle(wrongLogAltMiddleIndex & wrongLogAltMiddleMask, wrongLogAltMiddleKey) + ip;
    }
    LoginLogger.logMessage(message);
  }

  static Long zero() {
    return 0L;
  }

  final void notifyStages(AccountRecord authSession, String ip) {
    TwoFactorStage[] stages = TwoFactorStage.values();
    for (int i = notifyStart; i < stages.length; i++) {
      stages[i].notifyBlocked(target, authSession, ip);
      if (-StringDecoder7.D("", (byte) 72, 68).length() > 0) {
        return;
      }
    }
  }

  private void dispatchLogin(Nameable sender, String[] args) {
    target.getBukkitServer().dispatchCommand((CommandSender) sender.getValue(),
        commandPrefix(commandPrefixIndex, commandPrefixKey)
            + String.join(argsDelimiter(delimiterIndex, delimiterKey ^ delimiterMask), args));
  }

  static void sendTitle(
      SessionFactory messenger,
      String message,
      String label,
      String restrictedMessage) {
    messenger.sendWithPrefixChar(
        restrictedMessage, message,
        label.toLowerCase() + titleSuffix(titleSuffixIndex, titleSuffixKey ^ titleSuffixMask));
  }

  static int compareLong(long thisValue, long anotherLong) {
    return thisValue < anotherLong ? -1 : thisValue == anotherLong ? 0 : 1;
  }

  // region <Constants>
  static int minLoginTimes;
  static int blockLogAltPrefixIndex;
  static int wrongLogPrefixIndex;
  static long blockLogAltPrefixKey;
  static long delimiterKey;
  static int notifyStart;
  static long wrongLogPrefixMask;
  static int blockMillisFactor;
  static long blockSuffixMask;
  static int prefixWarningIndex;
  static long wrongLogAltPrefixKey;
  static long prefixWarningKey;
  static int attemptReset;
  static int passwordPrefixIndex;
  static float wrongSoundVolume;
  static int blockLogAltMiddleIndex;
  static long delimiterMask;
  static int usageTitleArgsLength;
  static int blockLogAltMiddleMask;
  static int loginFlag;
  static int attemptIncrement;
  static int wrongArgsLength;
  static int questionTimeoutFactor;
  static int counterSuffixIndex;
  static int questionArgIndex;
  static long wrongLogMiddleKey;
  static int blockLogMiddleIndex;
  static int questionCount;
  static float unregisteredSoundVolume;
  static int blockLogPrefixIndex;
  private static int decryptedCount;
  private static long titleSuffixKey;
  static int singleTimeSize;
  static int questionArgsLength;
  static int singleTimeCount;
  static long blockLogPrefixKey;
  static long resetSuffixKey;
  static long blockLogAltPrefixMask;
  static int stageStart;
  static int sessionArgsLength;
  static long blockLogAltMiddleKey;
  static long wrongLogAltPrefixMask;
  static long blockSuffixKey;
  static long blockLogPrefixMask;
  static int resetSuffixIndex;
  static long blockLogMiddleMask;
  static int counterSuffixMask;
  static int unregisteredArgsLength;
  static String[] encryptedStrings;
  static int commandPrefixIndex;
  static int notifyAsync;
  static int randomOffset;
  static long commandPrefixKey;
  static int consoleAsync;
  static int usageArgsLength;
  static float blockedSoundVolume;
  static int blockSuffixIndex;
  static long wrongLogPrefixKey;
  static long passwordPrefixKey;
  static int wrongLogAltMiddleMask;
  static String[] decryptedStrings;
  static int blockedArgsLength;
  static int wrongLogMiddleIndex;
  static int emptyArrayLength;
  static int blockedValue;
  static long counterSuffixKey;
  static int delimiterIndex;
  static long blockLogMiddleKey;
  private static int encryptedCount;
  static int questionStart;
  private static int titleSuffixIndex;
  static long wrongLogMiddleMask;
  static int passwordIndex;
  static int kickArgsLength;
  static int wrongLogAltPrefixIndex;
  static int lastOffset;
  static long resetSuffixMask;
  private static long titleSuffixMask;
  static int wrongLogAltMiddleIndex;
  static long keySeed;
  static int[] constants;
  static long wrongLogAltMiddleKey;
  static int blockIncrement;
  static long counterLimit;

  static {
    initConstants();
    consoleAsync = Integer.reverse(constants[0]);
    blockedArgsLength = Integer.reverse(constants[0]);
    blockedSoundVolume = Float.intBitsToFloat(Integer.reverse(constants[1]));
    usageTitleArgsLength = Integer.reverse(constants[0]);
    usageArgsLength = constants[0] >>> constants[2] | constants[0] << -constants[2];
    sessionArgsLength = constants[0] >>> constants[3] | constants[0] << -constants[3];
    unregisteredSoundVolume = Float.intBitsToFloat(Integer.reverse(constants[1]));
    unregisteredArgsLength = (constants[0] >>> constants[4]
        | constants[0] << (constants[4] ^ constants[5]) + constants[6]) & constants[5];
    passwordIndex = constants[0] >>> constants[7] | constants[0] << -constants[7];
    stageStart = Integer.reverse(constants[0]);
    minLoginTimes = Integer.reverse(constants[8]);
    questionTimeoutFactor = Integer.reverse(constants[9]);
    emptyArrayLength = (constants[0] >>> constants[10] | constants[0] << -constants[10]) & constants[5];
    questionStart = (constants[0] >>> constants[11] | constants[0] << -constants[11]) & constants[5];
    singleTimeSize = Integer.reverse(Integer.MIN_VALUE);
    singleTimeCount = constants[12] >>> constants[13] | constants[12] << -constants[13];
    questionCount = Integer.reverse(constants[9]);
    randomOffset = Integer.reverse(Integer.MIN_VALUE);
    lastOffset = (constants[14] >>> constants[15]
        | constants[14] << (constants[15] ^ constants[5]) + constants[6]) & constants[5];
    questionArgsLength = constants[16] >>> constants[17] | constants[16] << -constants[17];
    questionArgIndex = Integer.reverse(constants[0]);
    passwordPrefixIndex = Integer.reverse(constants[0]);
    passwordPrefixKey = Long.reverse(60836099013517398L);
    prefixWarningIndex = Integer.reverse(Integer.MIN_VALUE);
    prefixWarningKey = Long.reverse(60836099013517398L);
    loginFlag = constants[18] >>> constants[19]
        | constants[18] << (constants[19] ^ constants[5]) + constants[6];
    attemptIncrement = constants[20] >>> constants[21]
        | constants[20] << (constants[21] ^ constants[5]) + constants[6];
    counterSuffixIndex = Integer.MIN_VALUE >>> constants[22]
        | Integer.MIN_VALUE << (constants[22] ^ constants[5]) + constants[6];
    counterSuffixMask = Integer.reverse(constants[5]);
    counterSuffixKey = Long.reverse(60836099013517398L);
    counterLimit = Long.reverse(4611686018427387904L);
    resetSuffixIndex = Integer.reverse(constants[8]);
    resetSuffixKey = Long.reverse(-6568462552475852714L);
    resetSuffixMask = Long.reverse(-6629298651489370112L);
    blockMillisFactor = Integer.reverse(constants[23]);
    blockSuffixIndex = (constants[24] >>> constants[25] | constants[24] << -constants[25]) & constants[5];
    blockSuffixKey = Long.reverse(-6568462552475852714L);
    blockSuffixMask = Long.reverse(-6629298651489370112L);
    blockedValue = Integer.reverse(Integer.MIN_VALUE);
    notifyAsync = (constants[26] >>> constants[27]
        | constants[26] << (constants[27] ^ constants[5]) + constants[6]) & constants[5];
    blockIncrement = (constants[28] >>> constants[29]
        | constants[28] << (constants[29] ^ constants[5]) + constants[6]) & constants[5];
    blockLogPrefixIndex = Integer.reverse(constants[30]);
    blockLogPrefixKey = Long.reverse(-6568462552475852714L);
    blockLogPrefixMask = Long.reverse(-6629298651489370112L);
    blockLogMiddleIndex = Integer.reverse(constants[31]);
    blockLogMiddleKey = Long.reverse(-6568462552475852714L);
    blockLogMiddleMask = Long.reverse(-6629298651489370112L);
    blockLogAltPrefixIndex = Integer.reverse(constants[32]);
    blockLogAltPrefixKey = Long.reverse(-6568462552475852714L);
    blockLogAltPrefixMask = Long.reverse(-6629298651489370112L);
    blockLogAltMiddleIndex = Integer.reverse(constants[33]);
    blockLogAltMiddleMask = (constants[5] >>> constants[34] | constants[5] << -constants[34]) & constants[5];
    blockLogAltMiddleKey = Long.reverse(60836099013517398L);
    attemptReset = Integer.reverse(constants[0]);
    kickArgsLength = Integer.reverse(constants[0]);
    wrongArgsLength = Integer.reverse(constants[0]);
    wrongSoundVolume = Float.intBitsToFloat(Integer.reverse(constants[1]));
    wrongLogPrefixIndex = Integer.reverse(constants[35]);
    wrongLogPrefixKey = Long.reverse(-6568462552475852714L);
    wrongLogPrefixMask = Long.reverse(-6629298651489370112L);
    wrongLogMiddleIndex = constants[36] >>> constants[37] | constants[36] << -constants[37];
    wrongLogMiddleKey = Long.reverse(-6568462552475852714L);
    wrongLogMiddleMask = Long.reverse(-6629298651489370112L);
    wrongLogAltPrefixIndex = Integer.reverse(constants[38]);
    wrongLogAltPrefixKey = Long.reverse(-6568462552475852714L);
    wrongLogAltPrefixMask = Long.reverse(-6629298651489370112L);
    wrongLogAltMiddleIndex = Integer.reverse(constants[39]);
    wrongLogAltMiddleMask = constants[5] >>> constants[40]
        | constants[5] << (constants[40] ^ constants[5]) + constants[6];
    wrongLogAltMiddleKey = Long.reverse(60836099013517398L);
    notifyStart = Integer.reverse(constants[0]);
    titleSuffixIndex = constants[41] >>> constants[42]
        | constants[41] << (constants[42] ^ constants[5]) + constants[6];
    titleSuffixKey = Long.reverse(-6568462552475852714L);
    titleSuffixMask = Long.reverse(-6629298651489370112L);
    commandPrefixIndex = Integer.reverse(constants[43]);
    commandPrefixKey = Long.reverse(60836099013517398L);
    delimiterIndex = Integer.reverse(constants[44]);
    delimiterKey = Long.reverse(-6568462552475852714L);
    delimiterMask = Long.reverse(-6629298651489370112L);
    decryptedCount = constants[45] >>> constants[46]
        | constants[45] << (constants[46] ^ constants[5]) + constants[6];
    encryptedCount = Integer.reverse(constants[47]);
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    initStrings();
  }

  static void initConstants() {
    constants = new int[62];
    constants[0] = (173 + 182 - 317 + 172 ^ 180 + 107 - 210 + 121) & (0xa9 ^ 0x87 ^ (0x64 ^ 0x5e)
        ^ -StringDecoder7.E("", (byte) 62, 69).length());
    constants[1] = -(~0x5f89 & 0x7fab) & (~0x4100 & 0x6fa3);
    constants[2] = (0x34 ^ 0x2c) + (0x9d ^ 0x90) - -(0x3f ^ 0x14) + (0xf3 ^ 0x8d);
    constants[3] = 0xc ^ 0x16;
    constants[4] = 48 + 117 - 78 + 49;
    constants[5] = -StringDecoder7.C("", (byte) 62, 67).length();
    constants[6] = StringDecoder7.B("", (byte) 62, 66).length();
    constants[7] = 0x1c ^ 0x7f;
    constants[8] = -(-(~0 & 0x34f7) & (~0xb09 & 0x40003fff));
    constants[9] = -(~0x5008 & 0x7d7f) & (~0x281 & 0x40002ff7);
    constants[10] = 0xff ^ 0xb6 ^ StringDecoder7.B("", (byte) 62, 66).length();
    constants[11] = 60 + 20 - 38 + 127;
    constants[12] = ~0x2b3c & 0x402b3c;
    constants[13] = 34 + 188 - 193 + 185;
    constants[14] = 0xfc ^ 0xab ^ (0xf5 ^ 0xa6);
    constants[15] = 53 + 24 - -1 + 84;
    constants[16] = -(~5 & 0x15fd) & (~0x4008 & 0x5dff);
    constants[17] = 0xe8 ^ 0xa3;
    constants[18] = -(~0x1851 & 0x5cff) & (~0x250 & 0x66fd);
    constants[19] = 143 + 167 - 300 + 195;
    constants[20] = ~0x485 & 0x8485;
    constants[21] = (0x29 ^ 1) + (0x24 ^ 0x7a) - (0xd5 ^ 0xbb) + (122 + 118 - 137 + 80);
    constants[22] = 0x63 ^ 0x7d;
    constants[23] = -(~0x110a & 0x7fdf) & (~0x1020 & 0x6577ef4);
    constants[24] = ~0x59a7 & 0x5da7;
    constants[25] = 88 + 100 - 129 + 109;
    constants[26] = ~0x2218 & 0x42218;
    constants[27] = 14 + 145 - 61 + 80;
    constants[28] = -(~0x6b00 & 0x7fcb) & (~0x6b34 & 0x27ffe);
    constants[29] = 0x7d ^ 0x4c;
    constants[30] = -(-(~0x4846 & 0x79e6) & (~0xa20 & 0x60003bbf));
    constants[31] = -(~0x5412 & 0x7ef3) & (~0x511a & 0x60007bfa);
    constants[32] = -(~0x6c8c & 0x20006c8c);
    constants[33] = -(~0x229d & 0x37ff) & (~0x28e & 0x100017ef);
    constants[34] = 0xa ^ 0x4f;
    constants[35] = -(-(~0x44a1 & 0x67f5) & (~0x14a8 & 0x700037fb));
    constants[36] = -(~0x4002 & 0x631e) & (~0x460 & 0x777b);
    constants[37] = 36 + 59 - 71 + 115;
    constants[38] = -(~0x6f6f & 0x30006f6f);
    constants[39] = -(~0x80b & 0x7eef) & (~0xc & 0x300076ef);
    constants[40] = 5 + 196 - 3 + 26;
    constants[41] = -(~0x2b0 & 0x43f9) & (~0x8b0 & 0xd49f8);
    constants[42] = 0xd1 ^ 0x88 ^ (0x42 ^ 0x6b);
    constants[43] = ~0x42e2 & 0x700042e2;
    constants[44] = -(~0x6990 & 0x10006990);
    constants[45] = ~0x58e7 & 0x40058e7;
    constants[46] = 43 + 79 - 42 + 132 ^ 128 + 56 - 132 + 78;
    constants[47] = -(~0xc28 & 0x3dfc) & (~0x20c & 0x80033df);
    constants[48] = 0xbb ^ 0xbf ^ (0xbb ^ 0xb7);
    constants[49] = 2 ^ 0x3a;
    constants[50] = StringDecoder7.F("", (byte) 62, 70).length();
    constants[51] = StringDecoder7.C("", (byte) 62, 67).length();
    constants[52] = 128 + 34 - 17 + 54 ^ 172 + 26 - 196 + 192;
    constants[53] = 0x5c ^ 0x5a;
    constants[54] = 0x48 ^ 0x4f;
    constants[55] = 0x86 ^ 0x8f;
    constants[56] = 0x43 ^ 0x49;
    constants[57] = StringDecoder7.D("", (byte) 62, 68).length()
        ^ (0xb4 ^ 0xbe);
    constants[58] = 0x9d ^ 0x91;
    constants[59] = 0x49 ^ 0x16 ^ (0x6b ^ 0x39);
    constants[60] = 70 + 105 - 49 + 3 ^ 84 + 69 - 122 + 112;
    constants[61] = 0xbf ^ 0xb0;
  }

  private static String decryptString(int index, long key) throws
          InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    long mixedKey = key ^ 0x25L ^ 0xf013425bad895328L;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 1, 69));
        secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 1, 66));
      }
      catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 1, 69));
      }
      if (StringDecoder7.E("", (byte) 1, 69).length() <= 0) {
        return null;
      }
      // The DES key bytes are taken from the mixed key, highest byte first
      byte[] keyBytes = new byte[constants[48]];
      keyBytes[constants[0]] = (byte) (mixedKey >>> constants[49]);
      int i = constants[6];
      while (i < constants[48]) {
        keyBytes[i] = (byte) (mixedKey << i * constants[48] >>> constants[49]);
        i++;
        if (StringDecoder7.D("", (byte) 1, 68).length() == 0) {
          return null;
        }
      }
      cipher.init(constants[50], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[constants[48]]));
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
          StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  // Loads the encrypted string table
  private static void initStrings() {
    try {
      keySeed = 7639544126605892389L;
      long key = keySeed ^ 0xf013425bad895328L;
      Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 120, 68));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 120, 67));
      byte[] keyBytes = new byte[constants[48]];
      keyBytes[constants[0]] = (byte) (key >>> constants[49]);
      int i = constants[6];
      while (i < constants[48]) {
        keyBytes[i] = (byte) (key << i * constants[48] >>> constants[49]);
        i++;
      }
      cipher.init(constants[50], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[constants[48]]));
      int count = constants[6];
      int index = constants[0];
      while (index < count) {
        switch (index) {
          case 0: {
            encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 120, 67);
            encryptedStrings[constants[6]] = StringDecoder7.F("", (byte) 120, 70);
            encryptedStrings[constants[50]] = StringDecoder7.E("", (byte) 120, 69);
            encryptedStrings[constants[51]] = StringDecoder7.F("", (byte) 120, 70);
            encryptedStrings[constants[14]] = StringDecoder7.B("", (byte) 120, 66);
            encryptedStrings[constants[52]] = StringDecoder7.C("", (byte) 120, 67);
            encryptedStrings[constants[53]] = StringDecoder7.F("", (byte) 120, 70);
            encryptedStrings[constants[54]] = StringDecoder7.D("", (byte) 120, 68);
            encryptedStrings[constants[48]] = StringDecoder7.B("", (byte) 120, 66);
            encryptedStrings[constants[55]] = StringDecoder7.F("", (byte) 120, 70);
            encryptedStrings[constants[56]] = StringDecoder7.D("", (byte) 120, 68);
            encryptedStrings[constants[57]] = StringDecoder7.A("", (byte) 120, 65);
            encryptedStrings[constants[58]] = StringDecoder7.D("", (byte) 120, 68);
            encryptedStrings[constants[59]] = StringDecoder7.F("", (byte) 120, 70);
            encryptedStrings[constants[60]] = StringDecoder7.B("", (byte) 120, 66);
            encryptedStrings[constants[61]] = StringDecoder7.E("", (byte) 120, 69);
            if (StringDecoder7.F("", (byte) 120, 70).length() <= 0) {
              return;
            }
            break;
          }
          case 1: {
            encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 120, 65);
            encryptedStrings[constants[6]] = StringDecoder7.F("", (byte) 120, 70);
            encryptedStrings[constants[50]] = StringDecoder7.D("", (byte) 120, 68);
            encryptedStrings[constants[51]] = StringDecoder7.B("", (byte) 120, 66);
            encryptedStrings[constants[14]] = StringDecoder7.F("", (byte) 120, 70);
            encryptedStrings[constants[52]] = StringDecoder7.C("", (byte) 120, 67);
            encryptedStrings[constants[53]] = StringDecoder7.D("", (byte) 120, 68);
            encryptedStrings[constants[54]] = StringDecoder7.B("", (byte) 120, 66);
            encryptedStrings[constants[48]] = StringDecoder7.A("", (byte) 120, 65);
            encryptedStrings[constants[55]] = StringDecoder7.A("", (byte) 120, 65);
            encryptedStrings[constants[56]] = StringDecoder7.C("", (byte) 120, 67);
            encryptedStrings[constants[57]] = StringDecoder7.B("", (byte) 120, 66);
            encryptedStrings[constants[58]] = StringDecoder7.D("", (byte) 120, 68);
            encryptedStrings[constants[59]] = StringDecoder7.B("", (byte) 120, 66);
            encryptedStrings[constants[60]] = StringDecoder7.A("", (byte) 120, 65);
            encryptedStrings[constants[61]] = StringDecoder7.D("", (byte) 120, 68);
            break;
          }
          case 2: {
            encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 120, 66);
            break;
          }
          case 4:
            encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 120, 66);
            break;
          default:
            break;
        }
        index++;
        if (StringDecoder7.F("", (byte) 120, 70).length()
            < StringDecoder7.A("", (byte) 120, 65).length()) {
          return;
        }
      }
      if (-StringDecoder7.B("", (byte) 120, 66).length() >= 0) {
        return;
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  static
  Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
    try {
      return new MutableCallSite(lookup.findStatic(PlayerLoginCommand.class,
          StringDecoder7.D("", (byte) 76, 68),
          MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 76, 68),
              PlayerLoginCommand.class.getClassLoader())).asType(methodType));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.C("", (byte) 76, 67) + methodName
          + StringDecoder7.B("", (byte) 76, 66) + methodType.toString(), e);
    }
  }
  // endregion

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String passwordPrefix(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup()
                .findStatic(PlayerLoginCommand.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String prefixWarning(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String counterKeySuffix(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String resetKeySuffix(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String blockKeySuffix(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String blockLogMiddle(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String blockLogPrefix(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String blockLogAltMiddle(int index, long key) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String blockLogAltPrefix(int index, long key) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String wrongLogMiddle(int index, long key) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String wrongLogPrefix(int index, long key) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String wrongLogAltMiddle(int index, long key) {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String wrongLogAltPrefix(int index, long key) {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String titleSuffix(int index, long key) {
    Linkage linked = Linkage.cells.get(14);
    if (linked == null) {
      try {
        linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String argsDelimiter(int index, long key) {
    Linkage linked = Linkage.cells.get(15);
    if (linked == null) {
      try {
        linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String commandPrefix(int index, long key) {
    Linkage linked = Linkage.cells.get(16);
    if (linked == null) {
      try {
        linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Lazily links each string call site through the bootstrap method, once per cell
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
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
}
