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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class SessionFactory {
   static int fillerId;
   static String[] encryptedStrings;
   static int runExpectedChar;
   static int firstTextSlot;
   static int secondKeyMinLength;
   static int secondKeyCloseChar;
   static int statusPartCount;
   static int flaggedLabelId;
   static int secondTextSlot;
   static int firstKeyPartCount;
   static int trailingSeparatorSlot;
   static int secondKeyArgCount;
   static long secondPingPrefixMask;
   static long secondKeyMarkerKey;
   static int firstKeyMinLength;
   static int defaultLabelId;
   static int withoutHoverFlag;
   static int firstKeyMarkerId;
   static int firstKeyLeftSlot;
   static int secondFillerSlot;
   static int firstKeySeparatorId;
   static long keySeed;
   static int firstCommandSlot;
   static int secondKeyRightSlot;
   static int separatorBeforeSecondSlot;
   static long flaggedLabelKey;
   static int secondKeyCloseOffset;
   static int runCheckIndex;
   static int firstArgSlot;
   static int firstPingSlot;
   static int firstKeyRightPart;
   static int firstKeyCloseOffset;
   static int firstFillerSlot;
   static long firstPingPrefixMask;
   static int suggestExpectedChar;
   static long secondPingPrefixKey;
   static int separatorId;
   static int runPrefixChar;
   static int decryptedCount;
   static int fourthArgSlot;
   static long statusMessageMask;
   static long fillerKey;
   static long firstKeySeparatorKey;
   static int firstKeyRightSlot;
   static int secondKeySeparatorId;
   static int thirdFillerSlot;
   static int suggestCheckIndex;
   static int firstKeyOpenChar;
   static int secondKeyRightPart;
   static int[] constants;
   static int withoutHoverSize;
   static int middleSeparatorSlot;
   static int secondPingSuffixId;
   static int secondKeyLeftPart;
   static int secondKeyOpenIndex;
   static long secondPingSuffixKey;
   static int firstKeyCloseChar;
   static int firstHoverSlot;
   static long secondKeySeparatorMask;
   static int secondArgSlot;
   static int suggestPrefixChar;
   static int fifthArgSlot;
   static long firstPingPrefixKey;
   static int withHoverSize;
   static String[] decryptedStrings;
   static int separatorAfterFirstSlot;
   static int statusMessageId;
   static int thirdArgSlot;
   static int firstKeyArgCount;
   static int secondButtonSlot;
   static int secondHoverSlot;
   static int secondKeyOpenChar;
   static int secondKeyMarkerId;
   static int firstKeyBodyTrim;
   static int withHoverFlag;
   static long statusMessageKey;
   static long separatorKey;
   static int secondKeyBodyStart;
   static int firstKeyOpenIndex;
   static int fourthFillerSlot;
   static int firstPingPrefixId;
   static int secondCommandSlot;
   static int encryptedCount;
   final Player player;
   static long firstPingSuffixKey;
   static long firstKeyMarkerKey;
   static int componentCount;
   static long defaultLabelKey;
   static int secondKeyPartCount;
   static long fillerMask;
   static int firstPingSuffixId;
   static int firstButtonSlot;
   static int hoverPartCount;
   static int leadingSeparatorSlot;
   static long secondKeySeparatorKey;
   static int sixthArgSlot;
   static int secondKeyLeftSlot;
   static int firstKeyLeftPart;
   static int secondPingPrefixId;
   static int secondKeyBodyTrim;
   static int secondPingSlot;
   final boolean useComponents = ConfigSetting.WELCOME_MESSAGE.isEnabled();
   static int firstKeyBodyStart;

   static {
      initConstants();
      suggestCheckIndex = (constants[0] >>> constants[1] | constants[0] << -constants[1]) & constants[2];
      suggestExpectedChar = Integer.reverse(constants[3]);
      suggestPrefixChar = constants[4] >>> constants[5] | constants[4] << -constants[5];
      runCheckIndex = constants[0] >>> constants[6] | constants[0] << (constants[6] ^ constants[2]) + constants[7];
      runExpectedChar = (constants[4] >>> constants[8] | constants[4] << -constants[8]) & constants[2];
      runPrefixChar = Integer.reverse(constants[3]);
      flaggedLabelId = Integer.reverse(constants[0]);
      flaggedLabelKey = Long.reverse(7778813861259132791L);
      defaultLabelId = Integer.reverse(Integer.MIN_VALUE);
      defaultLabelKey = Long.reverse(7778813861259132791L);
      statusPartCount = constants[9] >>> constants[10] | constants[9] << (constants[10] ^ constants[2]) + constants[7];
      fillerId = Integer.reverse(constants[11]);
      fillerKey = Long.reverse(-8794432767464292489L);
      fillerMask = Long.reverse(-1297036692682702848L);
      firstFillerSlot = constants[0] >>> constants[12] | constants[0] << (constants[12] ^ constants[2]) + constants[7];
      secondFillerSlot = Integer.reverse(Integer.MIN_VALUE);
      thirdFillerSlot = Integer.reverse(constants[13]);
      fourthFillerSlot = constants[14] >>> constants[15] | constants[14] << (constants[15] ^ constants[2]) + constants[7];
      firstKeyArgCount = Integer.reverse(constants[0]);
      firstKeyMinLength = Integer.reverse(constants[16]);
      firstKeyMarkerId = Integer.reverse(constants[17]);
      firstKeyMarkerKey = Long.reverse(7778813861259132791L);
      firstKeyOpenIndex = Integer.reverse(constants[0]);
      firstKeyOpenChar = Integer.reverse(constants[18]);
      firstKeyCloseOffset = (constants[19] >>> constants[20] | constants[19] << -constants[20]) & constants[2];
      firstKeyCloseChar = Integer.reverse(constants[21]);
      firstKeyBodyStart = Integer.reverse(Integer.MIN_VALUE);
      firstKeyBodyTrim = (constants[22] >>> constants[23] | constants[22] << (constants[23] ^ constants[2]) + constants[7]) & constants[2];
      firstKeySeparatorId = Integer.reverse(constants[13]);
      firstKeySeparatorKey = Long.reverse(7778813861259132791L);
      firstKeyPartCount = Integer.reverse(constants[11]);
      firstKeyLeftSlot = constants[0] >>> constants[24] | constants[0] << -constants[24];
      firstKeyLeftPart = Integer.reverse(constants[0]);
      firstKeyRightSlot = constants[25] >>> constants[26] | constants[25] << (constants[26] ^ constants[2]) + constants[7];
      firstKeyRightPart = Integer.reverse(Integer.MIN_VALUE);
      secondKeyArgCount = (constants[0] >>> constants[8] | constants[0] << (constants[8] ^ constants[2]) + constants[7]) & constants[2];
      secondKeyMinLength = Integer.reverse(constants[16]);
      secondKeyMarkerId = (constants[27] >>> constants[10] | constants[27] << (constants[10] ^ constants[2]) + constants[7]) & constants[2];
      secondKeyMarkerKey = Long.reverse(7778813861259132791L);
      secondKeyOpenIndex = Integer.reverse(constants[0]);
      secondKeyOpenChar = (constants[28] >>> constants[29] | constants[28] << (constants[29] ^ constants[2]) + constants[7]) & constants[2];
      secondKeyCloseOffset = constants[19] >>> constants[30] | constants[19] << (constants[30] ^ constants[2]) + constants[7];
      secondKeyCloseChar = Integer.reverse(constants[21]);
      secondKeyBodyStart = Integer.reverse(Integer.MIN_VALUE);
      secondKeyBodyTrim = constants[31] >>> constants[32] | constants[31] << -constants[32];
      secondKeySeparatorId = (constants[33] >>> constants[34] | constants[33] << -constants[34]) & constants[2];
      secondKeySeparatorKey = Long.reverse(-8794432767464292489L);
      secondKeySeparatorMask = Long.reverse(-1297036692682702848L);
      secondKeyPartCount = Integer.reverse(constants[11]);
      secondKeyLeftSlot = constants[19] >>> constants[35] | constants[19] << (constants[35] ^ constants[2]) + constants[7];
      secondKeyLeftPart = Integer.reverse(constants[0]);
      secondKeyRightSlot = (constants[36] >>> constants[37] | constants[36] << (constants[37] ^ constants[2]) + constants[7]) & constants[2];
      secondKeyRightPart = constants[38] >>> constants[39] | constants[38] << (constants[39] ^ constants[2]) + constants[7];
      firstPingSlot = Integer.reverse(constants[11]);
      firstPingPrefixId = (constants[40] >>> constants[41] | constants[40] << -constants[41]) & constants[2];
      firstPingPrefixKey = Long.reverse(-8794432767464292489L);
      firstPingPrefixMask = Long.reverse(-1297036692682702848L);
      firstPingSuffixId = Integer.reverse(constants[31]);
      firstPingSuffixKey = Long.reverse(7778813861259132791L);
      secondPingSlot = Integer.reverse(constants[17]);
      secondPingPrefixId = constants[42] >>> constants[43] | constants[42] << (constants[43] ^ constants[2]) + constants[7];
      secondPingPrefixKey = Long.reverse(-8794432767464292489L);
      secondPingPrefixMask = Long.reverse(-1297036692682702848L);
      secondPingSuffixId = Integer.reverse(constants[44]);
      secondPingSuffixKey = Long.reverse(7778813861259132791L);
      statusMessageId = (constants[45] >>> constants[46] | constants[45] << -constants[46]) & constants[2];
      statusMessageKey = Long.reverse(-8794432767464292489L);
      statusMessageMask = Long.reverse(-1297036692682702848L);
      withHoverFlag = Integer.reverse(Integer.MIN_VALUE);
      withoutHoverFlag = Integer.reverse(constants[0]);
      withHoverSize = Integer.reverse(constants[16]);
      withoutHoverSize = Integer.reverse(constants[13]);
      thirdArgSlot = Integer.reverse(constants[0]);
      fourthArgSlot = Integer.reverse(Integer.MIN_VALUE);
      firstArgSlot = Integer.reverse(constants[11]);
      secondArgSlot = Integer.reverse(constants[17]);
      fifthArgSlot = (constants[47] >>> constants[48] | constants[47] << -constants[48]) & constants[2];
      sixthArgSlot = constants[49] >>> constants[8] | constants[49] << (constants[8] ^ constants[2]) + constants[7];
      firstTextSlot = Integer.reverse(constants[0]);
      firstCommandSlot = constants[50] >>> constants[51] | constants[50] << (constants[51] ^ constants[2]) + constants[7];
      secondTextSlot = (Integer.MIN_VALUE >>> constants[52] | Integer.MIN_VALUE << (constants[52] ^ constants[2]) + constants[7]) & constants[2];
      secondCommandSlot = Integer.reverse(constants[17]);
      hoverPartCount = Integer.reverse(constants[16]);
      firstHoverSlot = constants[47] >>> constants[53] | constants[47] << (constants[53] ^ constants[2]) + constants[7];
      secondHoverSlot = constants[54] >>> constants[55] | constants[54] << (constants[55] ^ constants[2]) + constants[7];
      separatorId = constants[56] >>> constants[57] | constants[56] << -constants[57];
      separatorKey = Long.reverse(7778813861259132791L);
      componentCount = constants[58] >>> constants[59] | constants[58] << -constants[59];
      leadingSeparatorSlot = Integer.reverse(constants[0]);
      firstButtonSlot = (constants[25] >>> constants[60] | constants[25] << (constants[60] ^ constants[2]) + constants[7]) & constants[2];
      separatorAfterFirstSlot = Integer.reverse(constants[11]);
      middleSeparatorSlot = (constants[9] >>> constants[61] | constants[9] << (constants[61] ^ constants[2]) + constants[7]) & constants[2];
      separatorBeforeSecondSlot = constants[62] >>> constants[41] | constants[62] << (constants[41] ^ constants[2]) + constants[7];
      secondButtonSlot = constants[49] >>> constants[63] | constants[49] << (constants[63] ^ constants[2]) + constants[7];
      trailingSeparatorSlot = Integer.reverse(constants[16]);
      decryptedCount = Integer.reverse(constants[64]);
      encryptedCount = constants[65] >>> constants[66] | constants[65] << (constants[66] ^ constants[2]) + constants[7];
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      loadStrings();
   }

   public void sendPrefixed(String s, String s1) {
      String s2;
      if (AccountManager.getSession(this.player.getName()).isActive()) {
         s2 = flaggedLabel(flaggedLabelId, flaggedLabelKey);
         "".length();
         if (3 != 3) {
            return;
         }
      } else {
         s2 = defaultLabel(defaultLabelId, defaultLabelKey);
      }

      this.sendWithUrl(s, s2, s1);
   }

   public void sendPlain(String s, String s1) {
      this.sendFormatted(s, null, s1);
   }

   private void sendButtons(String[] parts) {
      MessageBuilder firstButton = new MessageBuilder(parts[firstTextSlot]).setRunCommand(parts[firstCommandSlot]);
      MessageBuilder secondButton = new MessageBuilder(parts[secondTextSlot]).setRunCommand(parts[secondCommandSlot]);
      if (parts.length == hoverPartCount) {
         firstButton.setHoverText(parts[firstHoverSlot]);
         "".length();
         secondButton.setHoverText(parts[secondHoverSlot]);
         "".length();
      }

      TextComponent textComponent = new TextComponent(separatorText(separatorId, separatorKey));
      Player.Spigot spigot = this.player.spigot();
      BaseComponent[] components = new BaseComponent[componentCount];
      components[leadingSeparatorSlot] = textComponent;
      components[firstButtonSlot] = firstButton.buildComponents().toComponent();
      components[separatorAfterFirstSlot] = textComponent;
      components[middleSeparatorSlot] = textComponent;
      components[separatorBeforeSecondSlot] = textComponent;
      components[secondButtonSlot] = secondButton.buildComponents().toComponent();
      components[trailingSeparatorSlot] = textComponent;
      spigot.sendMessage(components);
   }

   public void sendCommand(String s, String s1) {
      this.sendPrefixedMessage(s, null, s1);
   }

   public void sendFormatted(String s, String s1, String s2) {
      if (!nLogin.INSTANCE.isLocked() && this.useComponents) {
         (new MessageBuilder(s)).setHoverText(s1).setSuggestCommand(Strings.decode(s2)).sendToBukkitPlayer(this.player);
      } else {
         this.player.sendMessage(s);
      }

   }

   // Decrypts and caches an entry of the string table; linked reflectively by name through the call sites.
   private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyBits = key ^ 0x77L ^ 0x810b36ca2c4e1996L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.B("", (byte)125, 66));
            secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte)125, 65));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)125, 67));
         }

         "".length();
         if (StringDecoder7.D("", (byte)125, 68).length() != StringDecoder7.A("", (byte)125, 65).length()) {
            return null;
         }

         byte[] bs = new byte[constants[67]];
         bs[constants[0]] = (byte)((int)(keyBits >>> constants[68]));

         for(int i = constants[7]; i < constants[67]; ++i) {
            bs[i] = (byte)((int)(keyBits << i * constants[67] >>> constants[68]));
            "".length();
            if (StringDecoder7.E("", (byte)125, 69).length() <= 0) {
               return null;
            }
         }

         cipher.init(constants[69], secretKeyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[constants[67]]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   // Fills the table of obfuscated integer constants.
   static void initConstants() {
      constants = new int[79];
      constants[0] = (0x16 ^ 0x67 ^ (0x16 ^ 0x4b)) & (0xd6 ^ 0xb7 ^ (0x53 ^ 0x1e) ^ -StringDecoder7.F("", (byte)118, 70).length()) & ((0x5e ^ 0x2c ^ 96 + 96 - 69 + 4) & (0x62 ^ 0x2c ^ (0x1e ^ 0x5d) ^ -StringDecoder7.F("", (byte)118, 70).length()) ^ -StringDecoder7.A("", (byte)118, 65).length());
      constants[1] = (0xcd ^ 0xc6) + (0xe7 ^ 0xa5) - -(0x8e ^ 0xb4) + (0xe1 ^ 0x93);
      constants[2] = -StringDecoder7.A("", (byte)118, 65).length();
      constants[3] = -(-(~0x459 & 0x2d79) & (~0x5060 & 0xc00797f));
      constants[4] = ~0x3848 & 0x1783848;
      constants[5] = 165 + 39 - 26 + 65;
      constants[6] = 38 + 136 - 37 + 34;
      constants[7] = StringDecoder7.A("", (byte)118, 65).length();
      constants[8] = 153 + 135 - 145 + 112 ^ 62 + 130 - 147 + 95;
      constants[9] = -(-StringDecoder7.F("", (byte)118, 70).length() & (~0 & 0x7fffffff));
      constants[10] = 0x5f ^ 0x21;
      constants[11] = ~0x7438 & 0x40007438;
      constants[12] = 0x6b ^ 0x28;
      constants[13] = -(~0x108 & 0x7bbd) & (~0xb & 0x20007abf);
      constants[14] = ~0x4c5b & 0x2cc5b;
      constants[15] = 175 + 173 - 210 + 64 + (48 + 128 - 3 + 26) - (~0x4620 & 0x4772) + (142 + 119 - 224 + 107);
      constants[16] = -(~0xd1b & 0x6dbf) & (~0xf48 & 0x60006feb);
      constants[17] = -(-(~0x10c & 0x53ec) & (~0x2800 & 0x40007adf));
      constants[18] = -(-(~0x11e8 & 0x5fec) & (~0x20b8 & 0x26006ebb));
      constants[19] = -(~0x3448 & 0x7ffe) & (~0x48 & 0x4004bfd);
      constants[20] = 181 + 76 - 197 + 158;
      constants[21] = -(-(~0x6894 & 0x7fbf) & (~0x4801 & 0x46005f2b));
      constants[22] = ~0x5279 & 0x15279;
      constants[23] = 0xcb ^ 0xbb;
      constants[24] = 0xba ^ 0x8f ^ (0xe0 ^ 0xc0);
      constants[25] = (0x45 ^ 0xa) + (0xc4 ^ 0xae) - (95 + 43 - 36 + 42) + (0x28 ^ 0x7f);
      constants[26] = (0x34 ^ 0x61) + (0x45 ^ 0x78) - (0x7f ^ 0x2a) + (8 + 56 - 20 + 94);
      constants[27] = ~0x2ac & 0x400002ad;
      constants[28] = ~0x9e2 & 0x16c09e2;
      constants[29] = (0x5a ^ 0x3e) + (128 + 120 - 154 + 73) - (~0x42a0 & 0x43a1) + (165 + 146 - 287 + 144);
      constants[30] = (0x29 ^ 0x68) + (0x2d ^ 2) - (0x2b ^ 0x36) + (0x16 ^ 0x51);
      constants[31] = ~0x1973 & 0x10001973;
      constants[32] = 0x98 ^ 0xa4;
      constants[33] = -(~0x3a58 & 0x7ffd) & (~0x2810 & 0x6006db4);
      constants[34] = 13 + 23 - -142 + 38;
      constants[35] = 84 + 22 - -15 + 8 + (4 + 115 - 114 + 128) - (92 + 139 - 214 + 147) + (0x54 ^ 0x62);
      constants[36] = (0x5b ^ 0x71) + (0x8b ^ 0xae) - -(0x6e ^ 0x65) + (0x3b ^ 0x7d);
      constants[37] = 0x7c ^ 0x39;
      constants[38] = ~0x320 & 0x4320;
      constants[39] = 0xe ^ 0x1c ^ (0xa0 ^ 0xbc);
      constants[40] = -(~0x6070 & 0x647a) & (~0x1a2 & 0xe005ab);
      constants[41] = 137 + 152 - 153 + 77;
      constants[42] = -(~0x3180 & 0x37ed) & (~0x1182 & 0x917ee);
      constants[43] = 98 + 158 - 182 + 104 ^ 102 + 35 - 128 + 121;
      constants[44] = -(~0x2844 & 0x6fef) & (~0x2840 & 0x50006fea);
      constants[45] = 0xe7 ^ 0xb3 ^ (0x49 ^ 0xb);
      constants[46] = 82 + 41 - -23 + 15;
      constants[47] = ~0x4969 & 0x44969;
      constants[48] = 0xb4 ^ 0xa4;
      constants[49] = ~0x431 & 0x280431;
      constants[50] = 0xd3 ^ 0x93;
      constants[51] = 98 + 112 - 64 + 19;
      constants[52] = 14 + 31 - 41 + 155;
      constants[53] = 201 + 123 - 256 + 140;
      constants[54] = -(~0x23c0 & 0x2ff7) & (~0x3009 & 0x3d7f);
      constants[55] = 0xe0 ^ 0xaa ^ (0x7c ^ 0x50);
      constants[56] = -(~0x53a4 & 0x57a6) & (~0x60b0 & 0x664b1);
      constants[57] = 0x53 ^ 0x5c;
      constants[58] = ~0x761d & 0x1c761d;
      constants[59] = 0x22 ^ 0x70;
      constants[60] = 19 + 23 - 38 + 178 + (0xf6 ^ 0x91) - (0xfe ^ 0x9d) + (0x32 ^ 0x1f);
      constants[61] = 0xd9 ^ 0xc6;
      constants[62] = ~0x17d3 & 0x8017d3;
      constants[63] = 0x11 ^ 0x42;
      constants[64] = -(-(~0x8ed & 0x59fd) & (~0x22a0 & 0x500073af));
      constants[65] = -(~0x520 & 0x1ff6) & (~0x4108 & 0x6dbdd);
      constants[66] = 60 + 78 - 132 + 233;
      constants[67] = 0xcf ^ 0xc7;
      constants[68] = 0x94 ^ 0xac;
      constants[69] = StringDecoder7.B("", (byte)118, 66).length();
      constants[70] = StringDecoder7.E("", (byte)118, 69).length();
      constants[71] = 0x73 ^ 0x77;
      constants[72] = 0x57 ^ 0x52;
      constants[73] = 0x62 ^ 0x64;
      constants[74] = 73 + 154 - 122 + 67 ^ 106 + 146 - 169 + 88;
      constants[75] = 169 + 135 - 162 + 49 ^ 3 + 54 - -100 + 25;
      constants[76] = 0x90 ^ 0x9a;
      constants[77] = 0xa1 ^ 0xaa;
      constants[78] = 0x66 ^ 0x6a;
   }

   public void sendWithPrefixChar(String s, String s1, String s2) {
      if (!nLogin.INSTANCE.isLocked() && this.useComponents) {
         if (!s2.isEmpty() && s2.charAt(suggestCheckIndex) != suggestExpectedChar) {
            s2 = (char)suggestPrefixChar + s2;
         }

         this.sendFormatted(s, s1, s2);
      } else {
         this.player.sendMessage(s);
      }

   }

   public void sendPrefixedMessage(String s, String s1, String s2) {
      if (!nLogin.INSTANCE.isLocked() && this.useComponents) {
         if (!s2.isEmpty() && s2.charAt(runCheckIndex) != runExpectedChar) {
            s2 = (char)runPrefixChar + s2;
         }

         (new MessageBuilder(s)).setHoverText(s1).setRunCommand(Strings.decode(s2)).sendToBukkitPlayer(this.player);
      } else {
         this.player.sendMessage(s);
      }

   }

   // Call-site bootstrap that binds the linked string lookups to the decryptor.
   static Object bootstrap(MethodHandles.Lookup lookup, String callsiteName, MethodType methodType) {
      try {
         return new MutableCallSite(lookup.findStatic(SessionFactory.class, StringDecoder7.A("", (byte)42, 65), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)42, 68), SessionFactory.class.getClassLoader())).asType(methodType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)42, 70) + callsiteName + StringDecoder7.E("", (byte)42, 69) + methodType.toString(), e);
      }
   }

   SessionFactory(Player player) {
      this.player = player;
   }

   public void sendPairs(String s, String s1, String s2, String s3, String s4, String s5) {
      int hoverFlag;
      if (s4 != null && s5 != null) {
         hoverFlag = withHoverFlag;
         "".length();
         if (((0xdb ^ 0xc7) & ~(0x86 ^ 0x9a)) <= -StringDecoder7.B("", (byte)23, 66).length()) {
            return;
         }
      } else {
         hoverFlag = withoutHoverFlag;
      }

      int withHover = hoverFlag;
      int size;
      if (withHover != 0) {
         size = withHoverSize;
         "".length();
         if (StringDecoder7.D("", (byte)23, 68).length() == 0) {
            return;
         }
      } else {
         size = withoutHoverSize;
      }

      String[] parts = new String[size];
      parts[thirdArgSlot] = s2;
      parts[fourthArgSlot] = s3;
      parts[firstArgSlot] = s;
      parts[secondArgSlot] = s1;
      if (withHover != 0) {
         parts[fifthArgSlot] = s4;
         parts[sixthArgSlot] = s5;
      }

      this.sendButtons(parts);
   }

   public void sendStatus(int ping) {
      String[] parts = new String[statusPartCount];
      String filler = fillerText(fillerId, fillerKey ^ fillerMask);
      parts[firstFillerSlot] = filler;
      parts[secondFillerSlot] = filler;
      parts[thirdFillerSlot] = filler;
      parts[fourthFillerSlot] = filler;
      String rawKey = MessageService.format(MessageKey.statusFirstButton, new Object[firstKeyArgCount]);
      if (rawKey.length() > firstKeyMinLength && rawKey.contains(firstKeyMarker(firstKeyMarkerId, firstKeyMarkerKey)) && rawKey.charAt(firstKeyOpenIndex) == firstKeyOpenChar && rawKey.charAt(rawKey.length() - firstKeyCloseOffset) == firstKeyCloseChar) {
         String[] rawKeyPart = rawKey.substring(firstKeyBodyStart, rawKey.length() - firstKeyBodyTrim).split(firstKeySeparator(firstKeySeparatorId, firstKeySeparatorKey));
         if (rawKeyPart.length == firstKeyPartCount) {
            parts[firstKeyLeftSlot] = rawKeyPart[firstKeyLeftPart];
            parts[firstKeyRightSlot] = rawKeyPart[firstKeyRightPart];
         }
      }

      String syncKey = MessageService.format(MessageKey.statusSecondButton, new Object[secondKeyArgCount]);
      if (syncKey.length() > secondKeyMinLength && syncKey.contains(secondKeyMarker(secondKeyMarkerId, secondKeyMarkerKey)) && syncKey.charAt(secondKeyOpenIndex) == secondKeyOpenChar && syncKey.charAt(syncKey.length() - secondKeyCloseOffset) == secondKeyCloseChar) {
         String[] syncKeyPart = syncKey.substring(secondKeyBodyStart, syncKey.length() - secondKeyBodyTrim).split(secondKeySeparator(secondKeySeparatorId, secondKeySeparatorKey ^ secondKeySeparatorMask));
         if (syncKeyPart.length == secondKeyPartCount) {
            parts[secondKeyLeftSlot] = syncKeyPart[secondKeyLeftPart];
            parts[secondKeyRightSlot] = syncKeyPart[secondKeyRightPart];
         }
      }

      parts[firstPingSlot] = firstPingPrefix(firstPingPrefixId, firstPingPrefixKey ^ firstPingPrefixMask) + ping + firstPingSuffix(firstPingSuffixId, firstPingSuffixKey);
      parts[secondPingSlot] = secondPingPrefix(secondPingPrefixId, secondPingPrefixKey ^ secondPingPrefixMask) + ping + secondPingSuffix(secondPingSuffixId, secondPingSuffixKey);
      this.sendButtons(parts);
      this.player.sendMessage(statusMessage(statusMessageId, statusMessageKey ^ statusMessageMask));
   }

   public void sendWithUrl(String s, String s1, String s2) {
      if (!nLogin.INSTANCE.isLocked() && this.useComponents) {
         (new MessageBuilder(s)).setHoverText(s1).setUrl(Strings.decode(s2)).sendToBukkitPlayer(this.player);
      } else {
         this.player.sendMessage(s);
      }

   }

   /** Sends the line; the second text is what the line shows when pointed at (015's EncryptedMessageCommand). */
   public void append(String line, String hover) {
      if (!nLogin.INSTANCE.isLocked() && this.useComponents) {
         (new MessageBuilder(line)).setHoverText(hover).sendToBukkitPlayer(this.player);
      } else {
         this.player.sendMessage(line);
      }
   }

   /** Sends the line; the second text is what the line runs when clicked (015's EncryptedMessageCommand). */
   public void appendAction(String line, String action) {
      this.sendPrefixedMessage(line, null, action);
   }

   public static SessionFactory of(Player player) {
      return new SessionFactory(player);
   }

   // Loads the encrypted string table.
   static void loadStrings() {
      try {
         keySeed = -1226038527496040543L;
         long keyBits = keySeed ^ 0x810b36ca2c4e1996L;
         Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte)73, 69));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)73, 66));
         byte[] keyBytes = new byte[constants[67]];
         keyBytes[constants[0]] = (byte)((int)(keyBits >>> constants[68]));

         for(int i = constants[7]; i < constants[67]; ++i) {
            keyBytes[i] = (byte)((int)(keyBits << i * constants[67] >>> constants[68]));
            "".length();
            if (StringDecoder7.F("", (byte)73, 70).length() <= StringDecoder7.E("", (byte)73, 69).length()) {
               return;
            }
         }

         cipher.init(constants[69], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[67]]));
         int count = constants[7];
         int step = constants[0];

         while(step < count) {
            switch(step) {
            case 0:
               encryptedStrings[constants[0]] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[constants[7]] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[constants[69]] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[constants[70]] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[constants[71]] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[constants[72]] = StringDecoder7.F("", (byte)73, 70);
               encryptedStrings[constants[73]] = StringDecoder7.C("", (byte)73, 67);
               encryptedStrings[constants[74]] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[constants[67]] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[constants[75]] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[constants[76]] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[constants[77]] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[constants[78]] = StringDecoder7.E("", (byte)73, 69);
               "".length();
               if (StringDecoder7.E("", (byte)73, 69).length() == ((0xde ^ 0xc5) & ~(0x7d ^ 0x66))) {
                  return;
               }
               break;
            case 1:
               encryptedStrings[constants[0]] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[constants[7]] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[constants[69]] = StringDecoder7.F("", (byte)73, 70);
               encryptedStrings[constants[70]] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[constants[71]] = StringDecoder7.C("", (byte)73, 67);
               encryptedStrings[constants[72]] = StringDecoder7.B("", (byte)73, 66);
               encryptedStrings[constants[73]] = StringDecoder7.C("", (byte)73, 67);
               encryptedStrings[constants[74]] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[constants[67]] = StringDecoder7.C("", (byte)73, 67);
               encryptedStrings[constants[75]] = StringDecoder7.F("", (byte)73, 70);
               encryptedStrings[constants[76]] = StringDecoder7.F("", (byte)73, 70);
               encryptedStrings[constants[77]] = StringDecoder7.C("", (byte)73, 67);
               encryptedStrings[constants[78]] = StringDecoder7.E("", (byte)73, 69);
               "".length();
               if ((34 ^ 38) == 0) {
                  return;
               }
               break;
            case 2:
               encryptedStrings[constants[0]] = StringDecoder7.D("", (byte)73, 68);
               "".length();
               if ((62 ^ 126) - (-51 ^ -115) < 0) {
                  return;
               }
               break;
            case 4:
               encryptedStrings[constants[0]] = StringDecoder7.B("", (byte)73, 66);
               break;
            default:
               break;
            }

            ++step;
            "".length();
            if (StringDecoder7.C("", (byte)73, 67).length() == 0) {
               return;
            }
         }

         "".length();
         if ((137 ^ 141) <= 0) {
            return;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public void sendSimple(String s, String s1) {
      if (!nLogin.INSTANCE.isLocked() && this.useComponents) {
         (new MessageBuilder(s)).setHoverText(s1).sendToBukkitPlayer(this.player);
      } else {
         this.player.sendMessage(s);
      }

   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String flaggedLabel(int index, long key) {
      CallLinkage linkage = CallLinkage.cells.get(0);
      if (linkage == null) {
         try {
            linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            linkage = CallLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallLinkage linkage = CallLinkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = CallLinkage.keep(
               1, MethodHandles.lookup().findStatic(SessionFactory.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            linkage = CallLinkage.keep(1, null, CallLinkage.failure(error));
         } catch (LinkageError error) {
            linkage = CallLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linkage.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] sig = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, sig);
   }

   private static MethodType linkStringType() {
      Class<?>[] sig = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, sig);
   }

   private static String defaultLabel(int index, long key) {
      CallLinkage linkage = CallLinkage.cells.get(2);
      if (linkage == null) {
         try {
            linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            linkage = CallLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String separatorText(int index, long key) {
      CallLinkage linkage = CallLinkage.cells.get(3);
      if (linkage == null) {
         try {
            linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            linkage = CallLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String fillerText(int index, long key) {
      CallLinkage linkage = CallLinkage.cells.get(4);
      if (linkage == null) {
         try {
            linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            linkage = CallLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String firstKeyMarker(int index, long key) {
      CallLinkage linkage = CallLinkage.cells.get(5);
      if (linkage == null) {
         try {
            linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            linkage = CallLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String firstKeySeparator(int index, long key) {
      CallLinkage linkage = CallLinkage.cells.get(6);
      if (linkage == null) {
         try {
            linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            linkage = CallLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String secondKeyMarker(int index, long key) {
      CallLinkage linkage = CallLinkage.cells.get(7);
      if (linkage == null) {
         try {
            linkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            linkage = CallLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String secondKeySeparator(int index, long key) {
      CallLinkage linkage = CallLinkage.cells.get(8);
      if (linkage == null) {
         try {
            linkage = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            linkage = CallLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String firstPingSuffix(int index, long key) {
      CallLinkage linkage = CallLinkage.cells.get(9);
      if (linkage == null) {
         try {
            linkage = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            linkage = CallLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String firstPingPrefix(int index, long key) {
      CallLinkage linkage = CallLinkage.cells.get(10);
      if (linkage == null) {
         try {
            linkage = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            linkage = CallLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String secondPingSuffix(int index, long key) {
      CallLinkage linkage = CallLinkage.cells.get(11);
      if (linkage == null) {
         try {
            linkage = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            linkage = CallLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String secondPingPrefix(int index, long key) {
      CallLinkage linkage = CallLinkage.cells.get(12);
      if (linkage == null) {
         try {
            linkage = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            linkage = CallLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String statusMessage(int index, long key) {
      CallLinkage linkage = CallLinkage.cells.get(13);
      if (linkage == null) {
         try {
            linkage = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            linkage = CallLinkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static final class CallLinkage {
      static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(14);
      final Object value;
      final LinkageError error;

      CallLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallLinkage keep(int number, Object callSiteObj, LinkageError linkageError) {
         cells.compareAndSet(number, null, new CallLinkage(callSiteObj, linkageError));
         return cells.get(number);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrapper, Object... args) {
         try {
            Object made = bootstrapper.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (!((CallSite)made).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }

            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrapper, Object... args) {
         try {
            if (bootstrapper.type().parameterCount() < 2 || bootstrapper.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrapper.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         }

         LinkageError converted = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) {
            converted = new IllegalAccessError(e.getMessage());
         }

         if (e instanceof NoSuchMethodException) {
            converted = new NoSuchMethodError(e.getMessage());
         }

         if (e instanceof NoSuchFieldException) {
            converted = new NoSuchFieldError(e.getMessage());
         }

         converted.initCause(e.getCause() == null ? e : e.getCause());
         return converted;
      }

      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }
}
