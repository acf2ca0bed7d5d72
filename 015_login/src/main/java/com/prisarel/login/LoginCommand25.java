package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand25 extends BaseLoginHandler {
  static int statusFlag;
  static int notFoundArgCount;
  static String[] encodedStrings;
  static long usageSuffixKey;
  static int decodedStringCount;
  static long firstFieldKey;
  static int firstFieldMask;
  static int encodedStringCount;
  static int playerInactiveArgCount;
  static long eventNameMask;
  static long nameFieldKey;
  static int shortLabelId;
  static int[] constantTable;
  static long shortLabelKey;
  static int firstFieldId;
  static int firstTextId;
  static long usagePrefixMask;
  static int targetArgIndex;
  static int secondTextId;
  static int usageSuffixId;
  static int argumentCount;
  static String[] decodedStrings;
  static int nameFieldId;
  static int usagePrefixId;
  static long firstTextKey;
  static int inactiveArgCount;
  static int firstFieldValue;
  static long stringKeySeed;
  static long usagePrefixKey;
  static int usageArgCount;
  static int challengeArgCount;
  static int firstTextMask;
  static long eventNameKey;
  static int alreadyFlaggedArgCount;
  static int statusPrefixId;
  static int playerNotFoundArgCount;
  static long secondTextKey;
  static long statusPrefixMask;
  static int usageArgIndex;
  static long usageSuffixMask;
  static int eventNameId;
  static int challengeMode;
  static long statusPrefixKey;

  static {
    initConstants();
    argumentCount =
        constantTable[0] >>> constantTable[1]
            | constantTable[0] << (constantTable[1]
            ^ constantTable[2]) + constantTable[3];
    usageArgCount =
        (constantTable[4] >>> constantTable[5]
            | constantTable[4] << -constantTable[5])
            & constantTable[2];
    usageArgIndex =
        constantTable[6] >>> constantTable[7]
            | constantTable[6] << -constantTable[7];
    usagePrefixId = Integer.reverse(constantTable[6]);
    usagePrefixKey = Long.reverse(7488316355762239651L);
    usagePrefixMask = Long.reverse(2161727821137838080L);
    usageSuffixId = Integer.reverse(Integer.MIN_VALUE);
    usageSuffixKey = Long.reverse(7488316355762239651L);
    usageSuffixMask = Long.reverse(2161727821137838080L);
    targetArgIndex =
        constantTable[6] >>> constantTable[8]
            | constantTable[6] << (constantTable[8]
            ^ constantTable[2]) + constantTable[3];
    notFoundArgCount =
        (constantTable[6] >>> constantTable[9]
            | constantTable[6] << -constantTable[9])
            & constantTable[2];
    inactiveArgCount =
        (constantTable[6] >>> constantTable[10]
            | constantTable[6] << (constantTable[10]
            ^ constantTable[2]) + constantTable[3])
            & constantTable[2];
    shortLabelId =
        (constantTable[11] >>> constantTable[12]
            | constantTable[11] << (constantTable[12]
            ^ constantTable[2]) + constantTable[3])
            & constantTable[2];
    shortLabelKey = Long.reverse(8785353048444942499L);
    statusPrefixId = Integer.reverse(constantTable[13]);
    statusPrefixKey = Long.reverse(7488316355762239651L);
    statusPrefixMask = Long.reverse(2161727821137838080L);
    statusFlag = Integer.reverse(Integer.MIN_VALUE);
    firstTextId =
        constantTable[14] >>> constantTable[15]
            | constantTable[14] << -constantTable[15];
    firstTextMask = Integer.reverse(constantTable[2]);
    firstTextKey = Long.reverse(8785353048444942499L);
    secondTextId = Integer.reverse(constantTable[16]);
    secondTextKey = Long.reverse(8785353048444942499L);
    playerNotFoundArgCount =
        (constantTable[6] >>> constantTable[17]
            | constantTable[6] << (constantTable[17]
            ^ constantTable[2]) + constantTable[3])
            & constantTable[2];
    playerInactiveArgCount =
        (constantTable[6] >>> constantTable[18]
            | constantTable[6] << -constantTable[18])
            & constantTable[2];
    alreadyFlaggedArgCount = Integer.reverse(constantTable[6]);
    firstFieldId = Integer.reverse(constantTable[19]);
    firstFieldMask = Integer.reverse(constantTable[2]);
    firstFieldKey = Long.reverse(8785353048444942499L);
    firstFieldValue = Integer.reverse(constantTable[16]);
    nameFieldId =
        constantTable[20] >>> constantTable[21]
            | constantTable[20] << (constantTable[21]
            ^ constantTable[2]) + constantTable[3];
    nameFieldKey = Long.reverse(8785353048444942499L);
    eventNameId = Integer.reverse(constantTable[14]);
    eventNameKey = Long.reverse(7488316355762239651L);
    eventNameMask = Long.reverse(2161727821137838080L);
    challengeMode = Integer.reverse(constantTable[6]);
    challengeArgCount = Integer.reverse(constantTable[6]);
    decodedStringCount =
        constantTable[22] >>> constantTable[23]
            | constantTable[22] << -constantTable[23];
    encodedStringCount = Integer.reverse(constantTable[24]);
    decodedStrings = new String[decodedStringCount];
    encodedStrings = new String[encodedStringCount];
    initEncodedStrings();
  }

  @Override
  protected void execute(final Nameable sender, final String label, final String[] args) {
    if (!ConfigHolder2.settings.isEnabled()) {
      return;
    }

    if (sender instanceof AuthPlayer) {
      AuthPlayer player = (AuthPlayer) sender;
      String playerName = player.getName();
      PlayerCache cache = AccountManager.getCache(playerName);
      if (!AccountManager.isPrivileged(playerName) && !cache.hasFlag(AuthFlag.COMMAND_ACCESS)) {
        return;
      }
      LoginSession session = cache.getSession();
      if (session == null) {
        sender.sendMessage(MessageFormatter2.format(MessageKey.NOT_FOUND, new Object[playerNotFoundArgCount]));
      } else if (!session.isValid()) {
        sender.sendMessage(MessageFormatter2.format(MessageKey.NOT_VALID, new Object[playerInactiveArgCount]));
      } else if (session.isFlagged()) {
        sender.sendMessage(MessageFormatter2.format(MessageKey.ALREADY_FLAGGED, new Object[alreadyFlaggedArgCount]));
      } else {
        if (CallSiteTable.isAuthenticated()) {
          JSONObject data = new JSONObject();
          data.put(site6(firstFieldId & firstFieldMask, firstFieldKey), firstFieldValue);
          "".length();
          data.put(site7(nameFieldId, nameFieldKey), playerName);
          "".length();
          getCommandRegistry.getPlayerManager()
              .sendEvent(player, EventType.ACTION, site8(eventNameId, eventNameKey ^ eventNameMask), data);
          "".length();
        }

        PremiumCache.putChallenge(getCommandRegistry, playerName, (byte) challengeMode);
        player.sendNotice(MessageFormatter2.format(MessageKey.CHALLENGE_STARTED, new Object[challengeArgCount]));
      }
    } else if (args.length == argumentCount) {
      LoginSession session = LoginSession.forPlayer(args[targetArgIndex]);
      if (session == null) {
        sender.sendMessage(MessageFormatter2.format(MessageKey.NOT_FOUND, new Object[notFoundArgCount]));
      } else if (!session.isValid()) {
        sender.sendMessage(MessageFormatter2.format(MessageKey.NOT_VALID, new Object[inactiveArgCount]));
      } else {
        String message;
        if (MessageFormatter2.isCompactMode()) {
          message = site2(shortLabelId, shortLabelKey) + TextCodec.chooseFlagLabel(session.isFlagged());
          "".length();
          if (-StringDecoder7.A("", (byte) 49, 65).length() > StringDecoder7.E("", (byte) 49, 69).length()) {
            return;
          }
        } else {
          message = site5(statusPrefixId, statusPrefixKey ^ statusPrefixMask) + TextCodec.chooseText(
                  session.isFlagged(), statusFlag != 0, site3(firstTextId & firstTextMask, firstTextKey),
                  site4(secondTextId, secondTextKey));
        }
        sender.sendMessage(message);
      }
    } else {
      Object[] usageArgs = new Object[usageArgCount];
      usageArgs[usageArgIndex] = site1(usagePrefixId, usagePrefixKey ^ usagePrefixMask) + label.toLowerCase()
          + site0(usageSuffixId, usageSuffixKey ^ usageSuffixMask);
      sender.sendMessage(MessageFormatter2.format(MessageKey.USAGE, usageArgs));
    }
  }

  public LoginCommand25(String name, boolean bungeeCord) {
    super(name, bungeeCord);
    initialize();
    "".length();
  }

  private static String decryptString(int index, long encodedKey)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    long key = encodedKey ^ 0x78L ^ 0xEA4011BFAD5D806FL;

    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 95, 69));
        keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 95, 66));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 95, 70));
      }
      "".length();
      if (StringDecoder7.B("", (byte) 95, 66).length() == 0)
        return null;
      byte[] keyBytes = new byte[constantTable[25]];
      keyBytes[constantTable[6]] = (byte) (key >>> constantTable[26]);
      int byteIndex = constantTable[3];
      while (byteIndex < constantTable[25]) {
        keyBytes[byteIndex] = (byte) (key << byteIndex * constantTable[25] >>> constantTable[26]);
        byteIndex++;
        "".length();
        if (StringDecoder7.A("", (byte) 95, 65).length() == 0)
          return null;
      }
      cipher.init(
          constantTable[27],
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[constantTable[25]]));
      decodedStrings[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  static void initEncodedStrings() {
    try {
      stringKeySeed = -4243183050598656026L;
      long keySeed = stringKeySeed ^ 0xEA4011BFAD5D806FL;
      Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 71, 69));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 71, 65));
      byte[] keyBytes = new byte[constantTable[25]];
      keyBytes[constantTable[6]] = (byte) (keySeed >>> constantTable[26]);
      int byteIndex = constantTable[3];
      while (byteIndex < constantTable[25]) {
        keyBytes[byteIndex] =
            (byte) (keySeed << byteIndex * constantTable[25] >>> constantTable[26]);
        byteIndex++;
        "".length();
        if (((0x8D ^ 0xBA ^ (8 ^ 4)) & (0xB4 ^ 0xC4 ^ (0x8C ^ 0xC7) ^ -StringDecoder7.A("", (byte) 71, 65).length())) >= StringDecoder7.F("", (byte) 71, 70).length()) return;
      }
      cipher.init(
          constantTable[27],
          secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[constantTable[25]]));
      int blockCount = constantTable[3];
      int block = constantTable[6];
      while (block < blockCount) {
        switch (block) {
          case 0:
            encodedStrings[constantTable[6]] = StringDecoder7.F("", (byte) 71, 70);
            encodedStrings[constantTable[3]] = StringDecoder7.E("", (byte) 71, 69);
            encodedStrings[constantTable[27]] = StringDecoder7.A("", (byte) 71, 65);
            encodedStrings[constantTable[28]] = StringDecoder7.F("", (byte) 71, 70);
            encodedStrings[constantTable[29]] = StringDecoder7.D("", (byte) 71, 68);
            encodedStrings[constantTable[30]] = StringDecoder7.B("", (byte) 71, 66);
            encodedStrings[constantTable[31]] = StringDecoder7.B("", (byte) 71, 66);
            encodedStrings[constantTable[32]] = StringDecoder7.D("", (byte) 71, 68);
            encodedStrings[constantTable[25]] = StringDecoder7.C("", (byte) 71, 67);
            "".length();
            if ((StringDecoder7.D("", (byte) 71, 68).length() & (StringDecoder7.E("", (byte) 71, 69).length() ^ -StringDecoder7.F("", (byte) 71, 70).length())) >= StringDecoder7.B("", (byte) 71, 66).length()) return;
            break;
          case 1:
            encodedStrings[constantTable[6]] = StringDecoder7.D("", (byte) 71, 68);
            encodedStrings[constantTable[3]] = StringDecoder7.A("", (byte) 71, 65);
            encodedStrings[constantTable[27]] = StringDecoder7.E("", (byte) 71, 69);
            encodedStrings[constantTable[28]] = StringDecoder7.A("", (byte) 71, 65);
            encodedStrings[constantTable[29]] = StringDecoder7.C("", (byte) 71, 67);
            encodedStrings[constantTable[30]] = StringDecoder7.A("", (byte) 71, 65);
            encodedStrings[constantTable[31]] = StringDecoder7.A("", (byte) 71, 65);
            encodedStrings[constantTable[32]] = StringDecoder7.A("", (byte) 71, 65);
            encodedStrings[constantTable[25]] = StringDecoder7.B("", (byte) 71, 66);
            "".length();
            if (StringDecoder7.C("", (byte) 71, 67).length() == StringDecoder7.D("", (byte) 71, 68).length()) return;
            break;
          case 4:
            encodedStrings[constantTable[6]] = StringDecoder7.B("", (byte) 71, 66);
            break;
          case 2:
            encodedStrings[constantTable[6]] = StringDecoder7.C("", (byte) 71, 67);
            "".length();
            if (StringDecoder7.E("", (byte) 71, 69).length() < StringDecoder7.C("", (byte) 71, 67).length()) return;
            break;
          default:
            break;
        }
        block++;
        "".length();
        if (-StringDecoder7.B("", (byte) 71, 66).length() >= 0) return;
      }
      "".length();
      if (-(0xCC ^ 0x99 ^ (0xE8 ^ 0xB8)) >= 0) return;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static String site0(int cellId, long xorKey) {
    Linkage linked = Linkage.siteCache.get(0);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(0, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(cellId, xorKey);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage cached = Linkage.siteCache.get(1);
    if (cached == null) {
      try {
        cached =
            Linkage.keep(
                1,
                MethodHandles.lookup().findStatic(LoginCommand25.class, "", bootstrapType()),
                null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        cached = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        cached = Linkage.keep(1, null, linkageError);
      }
    }
    return (MethodHandle) cached.get();
  }

  private static MethodType bootstrapType() {
    Class[] argTypes =
        new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, argTypes);
  }

  private static MethodType siteType() {
    Class[] argTypes = new Class[] {int.class, long.class};
    return MethodType.methodType(String.class, argTypes);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  private static String site1(int cellId, long xorKey) {
    Linkage linked = Linkage.siteCache.get(2);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(2, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(cellId, xorKey);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static String site2(int cellId, long xorKey) {
    Linkage linked = Linkage.siteCache.get(3);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(3, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(cellId, xorKey);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static String site3(int cellId, long xorKey) {
    Linkage linked = Linkage.siteCache.get(4);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(4, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(cellId, xorKey);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static String site4(int cellId, long xorKey) {
    Linkage linked = Linkage.siteCache.get(5);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(5, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(cellId, xorKey);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static String site5(int cellId, long xorKey) {
    Linkage linked = Linkage.siteCache.get(6);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(6, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(cellId, xorKey);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static String site6(int cellId, long xorKey) {
    Linkage linked = Linkage.siteCache.get(7);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(7, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(cellId, xorKey);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static String site7(int cellId, long xorKey) {
    Linkage linked = Linkage.siteCache.get(8);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(8, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(cellId, xorKey);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static String site8(int cellId, long xorKey) {
    Linkage linked = Linkage.siteCache.get(9);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(9, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(cellId, xorKey);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  static void initConstants() {
    constantTable = new int[33];
    constantTable[0] = -(~0x4407 & 0x4D3F) & (~0x62C0 & 0x4006BF7);
    constantTable[1] = 87 ^ 121 ^ (163 ^ 183);
    constantTable[2] = -StringDecoder7.A("", (byte) 49, 65).length();
    constantTable[3] = StringDecoder7.B("", (byte) 49, 66).length();
    constantTable[4] = 101 ^ 69;
    constantTable[5] = (0x1B ^ 0xF) + StringDecoder7.B("", (byte) 49, 66).length()
            - -(1 + 87 - 73 + 121) + (0xB ^ 3);
    constantTable[6] = (16 + 137 - 150 + 152 ^ 70 + 45 - 46 + 124)
            & (0x3E ^ 0x12 ^ (0x5F ^ 0x29)
            ^ -StringDecoder7.C("", (byte) 49, 67).length());
    constantTable[7] = 0x7E ^ 0x5E ^ (0x44 ^ 0x19);
    constantTable[8] = 40 + 102 - -80 + 19;
    constantTable[9] = 8 ^ 0x70 ^ (0xAB ^ 0xC6);
    constantTable[10] = 98 + 117 - 114 + 80;
    constantTable[11] = ~0x5370 & 0XD370;
    constantTable[12] = (0x72 ^ 0x77) + (0x91 ^ 0xB6) - -(0xD6 ^ 0x9E) + (0x40 ^ 0x7A);
    constantTable[13] = -(~0x4EF5 & 0x40004EF5);
    constantTable[14] = ~0x5A7F & 0x10005A7F;
    constantTable[15] = 0xB7 ^ 0xC5 ^ (0x2B ^ 0x23);
    constantTable[16] = -(~0xA90 & 0x60000A90);
    constantTable[17] = 45 + 24 - -42 + 55;
    constantTable[18] = 8 + 81 - -140 + 6 + (220 + 127 - 252 + 128) - (~0x4CA2 & 0x4DFA) + (50 + 53 - -3 + 24);
    constantTable[19] = ~0x2963 & 0x60002963;
    constantTable[20] = -(~0 & 0x7FFFFFFD);
    constantTable[21] = (0x25 ^ 8) & ~(0x2A ^ 7) ^ (0x58 ^ 7);
    constantTable[22] = ~0x2CB1 & 0x12002CB1;
    constantTable[23] = 0x93 ^ 0x8A;
    constantTable[24] = -(-(~8 & 0x2F7F) & (~0x4001 & 0x70006F77));
    constantTable[25] = 0x3E ^ 0x36;
    constantTable[26] = 72 + 165 - 90 + 25 ^ 133 + 96 - 141 + 60;
    constantTable[27] = StringDecoder7.C("", (byte) 49, 67).length();
    constantTable[28] = StringDecoder7.E("", (byte) 49, 69).length();
    constantTable[29] = 15 + 5 - -12 + 100 ^ 25 + 12 - 4 + 95;
    constantTable[30] = 0x8D ^ 0x88;
    constantTable[31] = 0xA7 ^ 0xA1;
    constantTable[32] = 0x4A ^ 0x30 ^ (0x15 ^ 0x68);
  }

  static Object bootstrap(
      MethodHandles.Lookup lookup, String callsite, MethodType methodType) {
    try {
      Class callerClass = LoginCommand25.class;
      String dynamicMethodName = StringDecoder7.F("", (byte) 22, 70);
      MethodHandles.Lookup caller = lookup;
      String targetTypeDescriptor = StringDecoder7.E("", (byte) 22, 69);
      Class ownerClass = LoginCommand25.class;
      MethodType targetType =
          MethodType.fromMethodDescriptorString(
              targetTypeDescriptor, ownerClass.getClassLoader());
      MethodHandle target =
          caller.findStatic(callerClass, dynamicMethodName, targetType);
      MethodType castType = methodType;
      MethodHandle adaptedTarget = target.asType(castType);
      MutableCallSite mutableSite = new MutableCallSite(adaptedTarget);
      return mutableSite;
    } catch (Exception exception) {
      StringBuilder message = new StringBuilder();
      message.append(StringDecoder7.F("", (byte) 22, 70));
      message.append(callsite);
      message.append(StringDecoder7.A("", (byte) 22, 65));
      message.append(methodType.toString());
      RuntimeException failure = new RuntimeException(message.toString(), exception);
      throw failure;
    }
  }

  // Lazily resolved call sites and handles, one cell per site.
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> siteCache = new AtomicReferenceArray<>(10);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      siteCache.compareAndSet(cell, null, new Linkage(value, error));
      return siteCache.get(cell);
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
