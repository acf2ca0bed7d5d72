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

import lombok.Getter;

import org.bukkit.entity.Player;

public class MessageFormatter {
  private static long site16KeyMask;
  private static long site13KeyMask;
  private static int soundArgIndex3;
  private static long site2KeyMask;
  private static int site8IndexMask;
  private static long site13Key;
  private static int site0Index;
  private static int cancelNoResultFlag;
  private static int soundArgIndex4;
  private static int site14Index;
  private static long site1Key;
  private static long site19Key;
  private static int soundArgIndex7;
  private static long site1KeyMask;
  private static int decodedCount;
  private static long site11KeyMask;
  private static long site9KeyMask;
  private static int encryptedCount;
  private static int soundArgCount;
  private static long site14Key;
  private static int site18Index;
  private static long site0KeyMask;
  private static long site18Key;
  private static int site3Index;
  private static int soundArgIndex2;
  private static int contextFlag;
  private static int site16Index;
  private static int site4Index;
  private static long site12Key;
  private static int enabledFlag;
  private static int site6Index;
  private static long site0Key;
  private static final EnumMap<ExecutionState, LoginStore> handlers;
  private static int site1Index;
  private static int soundArgIndex5;
  private static long site10Key;
  private static int site13Index;
  private static String[] decryptedStrings;
  private static int site17Index;
  private static long site11Key;
  private static long site17Key;
  private static int soundArgValue;
  private static int soundArgIndex0;
  private static int site2Index;
  private static long cipherSeed;
  private static int soundArgIndex1;
  private static int site5IndexMask;
  private static int soundRequestId;
  private static long site9Key;
  private static int site4IndexMask;
  private static int sessionFlag = (128 >>> 135 | 128 << -135) & ~0;
  private static long site18KeyMask;
  private static int site15Index;
  private static int site19Index;
  private static long site6Key;
  private static long site10KeyMask;
  private static float volume;
  private static int site5Index;
  private static long site14KeyMask;
  private static int site11Index;
  private static int formatArgCount;
  private static long site7Key;
  private static int soundArgIndex6;
  private static int site8Index;
  private static int site12Index;
  private static long site17KeyMask;
  private static long site6KeyMask;
  private static String[] encryptedStrings;
  private static int site9Index;
  private static long site3Key;
  private static long site2Key;
  @Getter
  static ExecutionState currentState;
  private static long site16Key;
  private static long site5Key;
  private static int site7Index;
  private static long site4Key;
  private static long site15Key;
  private static int site10Index;
  private static long site8Key;

  static {
    enabledFlag = (0 >>> 54 | 0 << ~54 + 1) & ~0;
    contextFlag = 131072 >>> 17 | 131072 << ~17 + 1;
    cancelNoResultFlag = (0 >>> 165 | 0 << ~165 + 1) & ~0;
    formatArgCount = Integer.reverse(0);
    site8Index = 0 >>> 26 | 0 << -26;
    site8IndexMask = (-1 >>> 161 | -1 << ~161 + 1) & ~0;
    site8Key = Long.reverse(-6393020363829548716L);
    site13Index = (268435456 >>> 188 | 268435456 << -188) & ~0;
    site13Key = Long.reverse(-3222486226160719532L);
    site13KeyMask = Long.reverse(8358680908399640576L);
    site14Index = 512 >>> 40 | 512 << ~40 + 1;
    site14Key = Long.reverse(-3222486226160719532L);
    site14KeyMask = Long.reverse(8358680908399640576L);
    site10Index = Integer.reverse(-1073741824);
    site10Key = Long.reverse(-3222486226160719532L);
    site10KeyMask = Long.reverse(8358680908399640576L);
    site9Index = Integer.reverse(536870912);
    site9Key = Long.reverse(-3222486226160719532L);
    site9KeyMask = Long.reverse(8358680908399640576L);
    site11Index = 20 >>> 226 | 20 << -226;
    site11Key = Long.reverse(-3222486226160719532L);
    site11KeyMask = Long.reverse(8358680908399640576L);
    site12Index = Integer.reverse(1610612736);
    site12Key = Long.reverse(-6393020363829548716L);
    site1Index = Integer.reverse(-536870912);
    site1Key = Long.reverse(-3222486226160719532L);
    site1KeyMask = Long.reverse(8358680908399640576L);
    site0Index = (256 >>> 5 | 256 << ~5 + 1) & ~0;
    site0Key = Long.reverse(-3222486226160719532L);
    site0KeyMask = Long.reverse(8358680908399640576L);
    site3Index = Integer.reverse(-1879048192);
    site3Key = Long.reverse(-6393020363829548716L);
    site2Index = Integer.reverse(1342177280);
    site2Key = Long.reverse(-3222486226160719532L);
    site2KeyMask = Long.reverse(8358680908399640576L);
    site5Index = Integer.reverse(-805306368);
    site5IndexMask = (-1 >>> 186 | -1 << ~186 + 1) & ~0;
    site5Key = Long.reverse(-6393020363829548716L);
    site4Index = (50331648 >>> 118 | 50331648 << -118) & ~0;
    site4IndexMask = -1 >>> 142 | -1 << -142;
    site4Key = Long.reverse(-6393020363829548716L);
    site7Index = (26624 >>> 203 | 26624 << ~203 + 1) & ~0;
    site7Key = Long.reverse(-6393020363829548716L);
    site6Index = (58720256 >>> 246 | 58720256 << -246) & ~0;
    site6Key = Long.reverse(-3222486226160719532L);
    site6KeyMask = Long.reverse(8358680908399640576L);
    volume = Float.intBitsToFloat(Integer.reverse(3714));
    soundRequestId = Integer.reverse(536870912);
    soundArgCount = Integer.reverse(268435456);
    soundArgIndex0 = Integer.reverse(0);
    site15Index = -2147483641 >>> 191 | -2147483641 << -191;
    site15Key = Long.reverse(-6393020363829548716L);
    soundArgIndex1 = Integer.reverse(Integer.MIN_VALUE);
    soundArgValue = (0 >>> 11 | 0 << -11) & ~0;
    soundArgIndex2 = (1073741824 >>> 61 | 1073741824 << -61) & ~0;
    site16Index = Integer.reverse(134217728);
    site16Key = Long.reverse(-3222486226160719532L);
    site16KeyMask = Long.reverse(8358680908399640576L);
    soundArgIndex3 = (12582912 >>> 150 | 12582912 << -150) & ~0;
    soundArgIndex4 = 268435456 >>> 122 | 268435456 << ~122 + 1;
    site17Index = (2176 >>> 199 | 2176 << -199) & ~0;
    site17Key = Long.reverse(-3222486226160719532L);
    site17KeyMask = Long.reverse(8358680908399640576L);
    soundArgIndex5 = (81920 >>> 110 | 81920 << ~110 + 1) & ~0;
    soundArgIndex6 = 24576 >>> 108 | 24576 << -108;
    site18Index = Integer.reverse(1207959552);
    site18Key = Long.reverse(-3222486226160719532L);
    site18KeyMask = Long.reverse(8358680908399640576L);
    soundArgIndex7 = (1879048192 >>> 252 | 1879048192 << -252) & ~0;
    site19Index = Integer.reverse(-939524096);
    site19Key = Long.reverse(-6393020363829548716L);
    decodedCount = Integer.reverse(671088640);
    encryptedCount = Integer.reverse(671088640);
    decryptedStrings = new String[decodedCount];
    encryptedStrings = new String[encryptedCount];
    initStrings();
    handlers = new EnumMap<>(ExecutionState.class);
    currentState = ExecutionState.DEFAULT;
  }

  public static void send(LoginCommandSender sender, TextId textId, Consumer<String> sessionFlaggetter, Object... args) {
    if (sender instanceof LoginUser) {
      LoginUser user = (LoginUser) sender;
      String name = user.getName();
      SessionStore session = PluginHost.getInstance().getPlugin().getSessionFor(user);
      ExecutionState executionState = session.getState();
      UserPresenterRegistry registry = session.getLoginHandler();
      if (sessionFlaggetter == null) sessionFlaggetter = registry::sendMessage;
      if (textId.isList) {
        for (String msg : getState(executionState).getLines(textId, args)) {
          msg = msg.replace(decodeSite1(site1Index, site1Key ^ site1KeyMask), name);
          msg = msg.replace(decodeSite0(site0Index, site0Key ^ site0KeyMask), user.getHostAddress2());
          sessionFlaggetter.accept(msg);
        }
      } else {
        String msg = getState(executionState).get(textId, args);
        if (!msg.isEmpty()) {
          msg = msg.replace(decodeSite3(site3Index, site3Key), name);
          msg = msg.replace(decodeSite2(site2Index, site2Key ^ site2KeyMask), user.getHostAddress2());
          sessionFlaggetter.accept(msg);
        }
      }
    } else {
      if (sessionFlaggetter == null) sessionFlaggetter = sender::sendMessage;
      if (textId.isList) {
        for (String msg : getState(currentState).getAll(textId, args)) {
          sessionFlaggetter.accept(msg);
        }
      } else {
        String msg = getState(currentState).get(textId, args);
        if (!msg.isEmpty()) {
          sessionFlaggetter.accept(msg);
        }
      }
    }
  }

  public static List<String> getLinesNamed(TextId textId, LoginUser player, Object... args) {
    return getLinesReplaced(textId, player.getName(), player, args);
  }

  // Decodes the encrypted string table; the actual decryption happens lazily in a(int, long).
  private static void initStrings() {
    try {
      cipherSeed = 3069089018499490507L;
      long seed = cipherSeed ^ 0x6168ac94ae0ab537L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (seed >>> 56);
      for (int j = 1; j < 8; j++) {
        keyBytes[j] = (byte) (int) (seed << j * 8 >>> 56);
      }
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int rounds = 1;
      for (int round = 0; round < rounds; round++) {
        switch (round) {
          case 0:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 19, 65);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 19, 65);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 19, 66);
            encryptedStrings[3] = StringDecoder7.D("", (byte) 19, 68);
            encryptedStrings[4] = StringDecoder7.F("", (byte) 19, 70);
            encryptedStrings[5] = StringDecoder7.E("", (byte) 19, 69);
            encryptedStrings[6] = StringDecoder7.C("", (byte) 19, 67);
            encryptedStrings[7] = StringDecoder7.F("", (byte) 19, 70);
            encryptedStrings[8] = StringDecoder7.A("", (byte) 19, 65);
            encryptedStrings[9] = StringDecoder7.E("", (byte) 19, 69);
            encryptedStrings[10] = StringDecoder7.A("", (byte) 19, 65);
            encryptedStrings[11] = StringDecoder7.B("", (byte) 19, 66);
            encryptedStrings[12] = StringDecoder7.E("", (byte) 19, 69);
            encryptedStrings[13] = StringDecoder7.E("", (byte) 19, 69);
            encryptedStrings[14] = StringDecoder7.A("", (byte) 19, 65);
            encryptedStrings[15] = StringDecoder7.E("", (byte) 19, 69);
            encryptedStrings[16] = StringDecoder7.A("", (byte) 19, 65);
            encryptedStrings[17] = StringDecoder7.C("", (byte) 19, 67);
            encryptedStrings[18] = StringDecoder7.E("", (byte) 19, 69);
            encryptedStrings[19] = StringDecoder7.A("", (byte) 19, 65);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 19, 68);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 19, 65);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 19, 66);
            encryptedStrings[3] = StringDecoder7.E("", (byte) 19, 69);
            encryptedStrings[4] = StringDecoder7.E("", (byte) 19, 69);
            encryptedStrings[5] = StringDecoder7.F("", (byte) 19, 70);
            encryptedStrings[6] = StringDecoder7.C("", (byte) 19, 67);
            encryptedStrings[7] = StringDecoder7.C("", (byte) 19, 67);
            encryptedStrings[8] = StringDecoder7.F("", (byte) 19, 70);
            encryptedStrings[9] = StringDecoder7.F("", (byte) 19, 70);
            encryptedStrings[10] = StringDecoder7.A("", (byte) 19, 65);
            encryptedStrings[11] = StringDecoder7.F("", (byte) 19, 70);
            encryptedStrings[12] = StringDecoder7.D("", (byte) 19, 68);
            encryptedStrings[13] = StringDecoder7.C("", (byte) 19, 67);
            encryptedStrings[14] = StringDecoder7.C("", (byte) 19, 67);
            encryptedStrings[15] = StringDecoder7.E("", (byte) 19, 69);
            encryptedStrings[16] = StringDecoder7.C("", (byte) 19, 67);
            encryptedStrings[17] = StringDecoder7.E("", (byte) 19, 69);
            encryptedStrings[18] = StringDecoder7.C("", (byte) 19, 67);
            encryptedStrings[19] = StringDecoder7.A("", (byte) 19, 65);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 19, 67);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 19, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public static void sendResult(LoginCommandSender sender, CommandResult result) {
    playSound(sender, result, volume, 1.0F);
  }

  public static void sendScope(LoginCommandSender sender, ScopeKind msgType, Object... args) {
    sendScoped(sender, msgType, null, args);
  }

  public static void sendKey(LoginCommandSender sender, TextId textId, Object... args) {
    send(sender, textId, null, args);
  }

  public static boolean isFlagSet() {
    return currentState == ExecutionState.PLAYER ? (contextFlag & 1) != 0 : (cancelNoResultFlag & 1) != 0;
  }

  public static void register(PluginHost loginHandler, ExecutionState state) {
    LoginStore loginStore = new LoginStore(loginHandler, state, state == ExecutionState.FALLBACK ? defaultPrefix() : state.prefix);
    handlers.put(state, loginStore);
  }

  public static List<String> getLines(TextId textId, Object... args) {
    return getState(currentState).getLines(textId, args);
  }

  public static void sendText(LoginCommandSender sender, String content, Object... args) {
    if (args.length > 0) content = String.format(content, args);
    if (sender instanceof LoginUser) {
      LoginUser player = (LoginUser) sender;
      PluginHost.getInstance().getPlugin().getSessionFor(player).getLoginHandler().getServerFull(content, null, null, null, null);
    } else {
      sender.sendMessage(content);
    }
  }

  public static void sendScoped(LoginCommandSender sender, ScopeKind msgType, Consumer<String> sessionFlaggetter, Object... args) {
    if (sender instanceof LoginUser) {
      LoginUser user = (LoginUser) sender;
      String name = user.getName();
      SessionStore session = PluginHost.getInstance().getPlugin().getSessionFor(user);
      ExecutionState executionState = session.getState();
      UserPresenterRegistry registry = session.getLoginHandler();
      if (sessionFlaggetter == null) sessionFlaggetter = registry::sendMessage;
      if (msgType.isAll) {
        for (String msg : getState(executionState).getScopedLines(msgType, args)) {
          msg = msg.replace(decodeSite5(site5Index & site5IndexMask, site5Key), name);
          msg = msg.replace(decodeSite4(site4Index & site4IndexMask, site4Key), user.getHostAddress2());
          sessionFlaggetter.accept(msg);
        }
      } else {
        String msg = getState(executionState).getScoped(msgType, args);
        if (!msg.isEmpty()) {
          msg = msg.replace(decodeSite7(site7Index, site7Key), name);
          msg = msg.replace(decodeSite6(site6Index, site6Key ^ site6KeyMask), user.getHostAddress2());
          sessionFlaggetter.accept(msg);
        }
      }
    } else {
      if (sessionFlaggetter == null) sessionFlaggetter = sender::sendMessage;
      if (msgType.isAll) {
        for (String msg : getState(currentState).getAllScoped(msgType, args)) {
          sessionFlaggetter.accept(msg);
        }
      } else {
        String msg = getState(currentState).getScoped(msgType, args);
        if (!msg.isEmpty()) {
          sessionFlaggetter.accept(msg);
        }
      }
    }
  }

  public static void sendLocated(LoginUser user, LocationKind titleType, Object... args) {
    getState(PluginHost.getInstance().getPlugin().getSessionFor(user).getState()).getTitle(titleType).send(user, args);
  }

  public static boolean isEnabled() {
    return currentState == ExecutionState.CONSOLE || currentState == ExecutionState.SILENT ? (sessionFlag & 1) != 0 : (enabledFlag & 1) != 0;
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(
          lookup.findStatic(
              MessageFormatter.class,
              new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                  StringDecoder7.D("", (byte) 118, 68),
                  MessageFormatter.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("", (byte) 118, 68) + name + StringDecoder7.C("", (byte) 118, 67) + type.toString(), e);
    }
  }

  public static LoginStore getState(ExecutionState executionState) {
    LoginStore loginStore = handlers.get(executionState);
    if (loginStore == null) throw new IllegalStateException(executionState + decodeSite8(site8Index & site8IndexMask, site8Key));
    return loginStore;
  }

  public static String getText(TextId textId, Object... args) {
    return getTextInState(currentState, textId, args);
  }

  public static String getTextReplaced(TextId textId, String replacement, @Nullable LoginUser player, Object... args) {
    SessionStore session = player != null ? PluginHost.getInstance().getPlugin().findSession(player) : null;
    ExecutionState executionState = session != null ? session.getState() : getCurrentState();
    if (textId.isList) {
      List<String> lines = getState(executionState).getAll(textId, args);
      StringBuilder messageBuilder = new StringBuilder(
          String.join(decodeSite10(site10Index, site10Key ^ site10KeyMask), lines).replace(decodeSite9(site9Index, site9Key ^ site9KeyMask), replacement)
      ).append(decodeSite11(site11Index, site11Key ^ site11KeyMask));
      return messageBuilder.toString();
    }
    String message = getState(executionState).get(textId, args);
    message = message.replace(decodeSite12(site12Index, site12Key), replacement);
    return message;
  }

  public static String getTextNamed(TextId textId, LoginUser player, Object... args) {
    return getTextReplaced(textId, player.getName(), player, args);
  }

  public static String getTextInState(ExecutionState executionState, TextId textId, Object... args) {
    return textId.isList
        ? String.join(decodeSite13(site13Index, site13Key ^ site13KeyMask),
        getState(executionState).getAll(textId, args))
        + decodeSite14(site14Index, site14Key ^ site14KeyMask)
        : getState(executionState).get(textId, args);
  }

  public static String defaultPrefix() {
    return Config.PREFIX.format(new Object[formatArgCount]);
  }

  public static void playSound(LoginCommandSender sender, CommandResult result, float volume, float pitch) {
    if (sender instanceof LoginUser && Config.SOUNDS.isActive()) {
      LoginUser player = (LoginUser) sender;
      if (PluginHost.getInstance().isSecure()) {
        WrapperCommandS dispatcher = ((EventPriorityHolder) PluginHost.getInstance().getValue()).getConfig();
        int requestId = soundRequestId;
        Object[] requestArgs = new Object[soundArgCount];
        requestArgs[soundArgIndex0] = decodeSite15(site15Index, site15Key);
        requestArgs[soundArgIndex1] = soundArgValue;
        requestArgs[soundArgIndex2] = decodeSite16(site16Index, site16Key ^ site16KeyMask);
        requestArgs[soundArgIndex3] = result.name();
        requestArgs[soundArgIndex4] = decodeSite17(site17Index, site17Key ^ site17KeyMask);
        requestArgs[soundArgIndex5] = volume;
        requestArgs[soundArgIndex6] = decodeSite18(site18Index, site18Key ^ site18KeyMask);
        requestArgs[soundArgIndex7] = pitch;
        dispatcher.sendRequest(player, requestId, requestArgs);
      } else {
        Player bukkitPlayer = (Player) player.getValue();
        result.play(sound -> {
          bukkitPlayer.playSound(bukkitPlayer.getLocation(), sound, volume, pitch);
        });
      }
    }
  }

  public static EncryptedPair findHandler(LevelKind levelKind, LoginUser player) {
    SessionStore session = PluginHost.getInstance().getPlugin().getSessionFor(player);
    return getState(session != null ? session.getState() : getCurrentState()).getHandler(levelKind);
  }

  public static List<String> getLinesReplaced(TextId textId, String replacement, @Nullable LoginUser player, Object... args) {
    SessionStore session = player != null ? PluginHost.getInstance().getPlugin().findSession(player) : null;
    List<String> messageLines = getState(session != null ? session.getState() : getCurrentState()).getLines(textId, args);
    messageLines.replaceAll(line -> line.replace(decodeSite19(site19Index, site19Key), replacement));
    return messageLines;
  }

  // Decrypts and caches the string at the given index; resolved by the name "a" from bootstrap().
  private static String a(int index, long s) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long v = s ^ 0x2eL ^ 0x6168ac94ae0ab537L;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.A("", (byte) 52, 65));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (v >>> 56);
      for (int j = 1; j < keyBytes.length; ++j) {
        keyBytes[j] = (byte) (v << j * 8 >>> 56);
      }
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  private static String decodeSite0(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(0);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(0, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(0, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static MethodHandle handle0() {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(1);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(1, MethodHandles.lookup().findStatic(MessageFormatter.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        bucket = EventListenerBucket.link(1, null, EventListenerBucket.reportFailure(e));
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(1, null, e);
      }
    }
    return (MethodHandle) bucket.resolve();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decodeType1() {
    Class<?>[] parameters = new Class<?>[]{int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decodeSite1(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(2);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(2, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite2(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(3);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(3, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(3, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite3(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(4);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(4, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(4, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite4(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(5);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(5, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(5, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite5(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(6);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(6, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(6, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite6(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(7);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(7, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(7, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite7(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(8);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(8, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(8, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite8(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(9);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(9, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(9, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite9(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(10);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(10, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(10, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite10(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(11);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(11, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(11, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite11(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(12);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(12, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(12, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite12(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(13);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(13, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(13, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite13(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(14);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(14, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(14, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite14(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(15);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(15, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(15, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite15(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(16);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(16, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(16, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite16(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(17);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(17, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(17, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite17(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(18);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(18, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(18, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite18(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(19);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(19, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(19, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static String decodeSite19(int p0, long p1) {
    EventListenerBucket bucket = EventListenerBucket.bootstraps.get(20);
    if (bucket == null) {
      try {
        bucket = EventListenerBucket.link(20, EventListenerBucket.invoke(handle0(), MethodHandles.lookup(), "", decodeType1()), null);
      } catch (LinkageError e) {
        bucket = EventListenerBucket.link(20, null, e);
      }
    }
    try {
      return (String) ((CallSite) bucket.resolve()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
      throw EventListenerBucket.thrown(t);
    }
  }

  private static final class EventListenerBucket {
    static final AtomicReferenceArray<EventListenerBucket> bootstraps = new AtomicReferenceArray<>(21);

    final Object value;
    final LinkageError error;

    EventListenerBucket(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static EventListenerBucket link(int index, Object value, LinkageError error) {
      bootstraps.compareAndSet(index, null, new EventListenerBucket(value, error));
      return bootstraps.get(index);
    }

    Object resolve() {
      if (error != null) throw error;
      return value;
    }

    static Object invoke(MethodHandle bootstrap, Object... args) {
      try {
        Object callSite = bootstrap.invokeWithArguments(args);
        if (!(callSite instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return callSite;
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static Object bind(MethodHandle accessor, Object... args) {
      try {
        if (accessor.type().parameterCount() < 2 || accessor.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(accessor.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static LinkageError reportFailure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        linkageError = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        linkageError = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        linkageError = new NoSuchFieldError(e.getMessage());
      }
      linkageError.initCause(e.getCause() == null ? e : e.getCause());
      return linkageError;
    }

    static <T extends Throwable> RuntimeException thrown(Throwable t) throws T {
      throw (T) t;
    }
  }
}
