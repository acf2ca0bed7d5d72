package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.injector.packet.PacketRegistry;
import com.comphenix.protocol.reflect.FuzzyReflection;
import com.comphenix.protocol.reflect.accessors.Accessors;
import com.comphenix.protocol.reflect.accessors.ConstructorAccessor;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.prisarel.login.lib.json.JSONObject;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Optional;
import java.util.UUID;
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

public class PacketMessenger {

   private static int chatIndex;
   private static int ownerClassAliasSlot;
   private static int strIndex28;
   private static long strKey42B;
   private static long strKey13B;
   private static int sourceOptionalIndex;
   private static long strKey10B;
   private static long strKey34B;
   private static int jsonChatIndex;
   private static long strKey7;
   private static int strIndex16;
   private static long strKey38B;
   private static long strKey37;
   private static int ctorParamSlot;
   private static int receiveParamCount;
   private static int strIndex22;
   private static int handleArgCount;
   private static long strKey31;
   private static long strKey16B;
   private static int chatFlags;
   private static final Method clientReceiveMethod;
   private static int legacyChatIndex;
   private static int getHandleParamSlot;
   private static int strIndex20;
   private static final Class<?> playerHandleClass;
   private static int strIndex26;
   private static long strKey17B;
   private static int strMask0;
   private static int strIndex25;
   private static long strKey40;
   private static long strKey39B;
   private static int strIndex30;
   private static long strKey9;
   private static int optionalIndex;
   private static int handleClassAliasCount;
   private static int strIndex29;
   private static long strKey1;
   private static long strKey44;
   private static int strIndex17;
   private static int strIndex27;
   private static int ctorArgSlot;
   private static long strKey18B;
   private static int encryptedCount;
   private static final boolean hasLegacyChat;
   private static long strKey24B;
   private static int fallbackFieldNameSlot;
   private static long strKey35;
   private static int strIndex11;
   private static long strKey1B;
   private static long strKey28;
   private static int strIndex33;
   private static int strIndex40;
   private static long strKey39;
   private static long strKey11B;
   private static int ctorArgCount;
   private static long strKey33;
   private static long strKey10;
   private static long strKey20;
   private static int stringIndex;
   private static long strKey22;
   private static int strIndex1;
   private static long strKey17;
   private static long strKey41B;
   private static int receivePlayerParam;
   private static int strIndex44;
   private static int strIndex13;
   private static long strKey29;
   private static int strIndex5;
   private static final Field channelField;
   private static int strIndex21;
   private static long strKey12B;
   private static int fuzzyFlag;
   private static int handleFieldNameCount;
   private static long strKey36;
   private static int strIndex4;
   private static int legacyFlags;
   private static long strKey37B;
   private static long strKey5B;
   private static long strKey34;
   private static long strKey41;
   private static int uuidIndex;
   private static int strMask36;
   private static long strKey0;
   private static int channelFieldIndex;
   private static long strKey4;
   private static int strIndex18;
   private static int strIndex6;
   private static String[] encryptedStrings;
   private static long strKey11;
   private static int strIndex35;
   private static String[] decryptedStrings;
   private static final Method getHandleMethod;
   private static int strIndex32;
   private static int legacyFlagSet;
   private static int strMask33;
   private static int receivePacketSlot;
   private static long strKey6;
   private static int chatFlagSet;
   private static int receiveFilterSlot;
   private static long strKey2;
   private static long cipherKey;
   private static int strIndex24;
   private static int strMask3;
   private static int receiveArgCount = 48 >>> 4 | 48 << ~4 + 1;
   private static int strIndex8;
   private static long strKey13;
   private static int strIndex9;
   private static int strIndex19;
   private static int strMask6;
   private static int strIndex10;
   private static long strKey25;
   private static final boolean hasChatComponents;
   private static int getHandleParamCount;
   private static int strIndex42;
   private static int decryptedCount;
   private static int strIndex14;
   private static int filteredFlag;
   private static int strMask31;
   private static int sourceUuidIndex;
   private static int strIndex12;
   private static int strIndex7;
   private static int loginNameIndex;
   private static int handleFieldNameSlot;
   private static int strIndex0;
   private static int strIndex39;
   private static long strKey16;
   private static int strIndex37;
   private static long strKey24;
   private static int strIndex23;
   private static int ctorParamCount;
   private static long strKey18;
   private static int receivePacketParam;
   private static int receivePlayerSlot = Integer.reverse(0);
   private static int handleArgSlot;
   private static int jsonStringIndex;
   private static long strKey22B;
   private static int gameProfileIndex;
   private static int fallbackFieldNameCount;
   private static long strKey27;
   private static long strKey38;
   private static long strKey21;
   private static int uuidFieldNameSlot;
   private static int strMask35;
   private static long strKey23B;
   private static int strIndex41;
   private static long strKey5;
   private static long strKey14;
   private static long strKey30B;
   private static int receiveFilterParam;
   private static int strIndex34;
   private static long strKey42;
   private static int strIndex38;
   private static int strMask15;
   private static long strKey23;
   private static long strKey3;
   private static long strKey32;
   private static int uuidFieldNameCount;
   private static int strIndex15;
   private static int strIndex31;
   private static int strMask20;
   private static int strIndex43;
   private static int strIndex2;
   private static int strIndex36;
   private static long strKey8;
   private static int strIndex3;
   private static int ownerClassAliasCount;
   private static long strKey12;
   private static long strKey9B;
   private static long strKey43;
   private static long strKey15;
   private static long strKey26;
   private static long strKey27B;
   private static long strKey25B;
   private static long strKey19;
   private static long strKey30;

   static {
      receivePacketSlot = (1024 >>> 10 | 1024 << -10) & ~0;
      receiveFilterSlot = 2048 >>> 106 | 2048 << -106;
      strIndex42 = Integer.reverse(0);
      strKey42 = Long.reverse(-5468959873920253730L);
      strKey42B = Long.reverse(-3170534137668829184L);
      strIndex43 = 67108864 >>> 26 | 67108864 << ~26 + 1;
      strKey43 = Long.reverse(6924946300603351262L);
      strIndex44 = Integer.reverse(1073741824);
      strKey44 = Long.reverse(6924946300603351262L);
      strIndex15 = Integer.reverse(-1073741824);
      strMask15 = (-1 >>> 183 | -1 << -183) & ~0;
      strKey15 = Long.reverse(6924946300603351262L);
      strIndex16 = Integer.reverse(536870912);
      strKey16 = Long.reverse(-5468959873920253730L);
      strKey16B = Long.reverse(-3170534137668829184L);
      strIndex17 = Integer.reverse(-1610612736);
      strKey17 = Long.reverse(-5468959873920253730L);
      strKey17B = Long.reverse(-3170534137668829184L);
      strIndex18 = Integer.reverse(1610612736);
      strKey18 = Long.reverse(-5468959873920253730L);
      strKey18B = Long.reverse(-3170534137668829184L);
      strIndex19 = Integer.reverse(-536870912);
      strKey19 = Long.reverse(6924946300603351262L);
      strIndex20 = (4 >>> 127 | 4 << ~127 + 1) & ~0;
      strMask20 = (-1 >>> 207 | -1 << ~207 + 1) & ~0;
      strKey20 = Long.reverse(6924946300603351262L);
      loginNameIndex = 0 >>> 214 | 0 << ~214 + 1;
      uuidIndex = Integer.reverse(0);
      sourceUuidIndex = (0 >>> 175 | 0 << ~175 + 1) & ~0;
      optionalIndex = 0 >>> 124 | 0 << ~124 + 1;
      sourceOptionalIndex = 0 >>> 234 | 0 << ~234 + 1;
      gameProfileIndex = (0 >>> 37 | 0 << ~37 + 1) & ~0;
      ctorParamCount = Integer.reverse(Integer.MIN_VALUE);
      ctorParamSlot = Integer.reverse(0);
      ctorArgCount = Integer.reverse(Integer.MIN_VALUE);
      ctorArgSlot = (0 >>> 214 | 0 << ~214 + 1) & ~0;
      filteredFlag = Integer.reverse(0);
      strIndex21 = 288 >>> 37 | 288 << -37;
      strKey21 = Long.reverse(6924946300603351262L);
      strIndex22 = Integer.reverse(1342177280);
      strKey22 = Long.reverse(-5468959873920253730L);
      strKey22B = Long.reverse(-3170534137668829184L);
      strIndex13 = (369098752 >>> 217 | 369098752 << ~217 + 1) & ~0;
      strKey13 = Long.reverse(-5468959873920253730L);
      strKey13B = Long.reverse(-3170534137668829184L);
      strIndex14 = (49152 >>> 12 | 49152 << ~12 + 1) & ~0;
      strKey14 = Long.reverse(6924946300603351262L);
      strIndex39 = Integer.reverse(-1342177280);
      strKey39 = Long.reverse(-5468959873920253730L);
      strKey39B = Long.reverse(-3170534137668829184L);
      strIndex40 = Integer.reverse(1879048192);
      strKey40 = Long.reverse(6924946300603351262L);
      strIndex41 = Integer.reverse(-268435456);
      strKey41 = Long.reverse(-5468959873920253730L);
      strKey41B = Long.reverse(-3170534137668829184L);
      strIndex26 = Integer.reverse(134217728);
      strKey26 = Long.reverse(6924946300603351262L);
      strIndex23 = Integer.reverse(-2013265920);
      strKey23 = Long.reverse(-5468959873920253730L);
      strKey23B = Long.reverse(-3170534137668829184L);
      strIndex24 = Integer.reverse(1207959552);
      strKey24 = Long.reverse(-5468959873920253730L);
      strKey24B = Long.reverse(-3170534137668829184L);
      strIndex27 = (38912 >>> 107 | 38912 << -107) & ~0;
      strKey27 = Long.reverse(-5468959873920253730L);
      strKey27B = Long.reverse(-3170534137668829184L);
      strIndex25 = 80 >>> 226 | 80 << ~226 + 1;
      strKey25 = Long.reverse(-5468959873920253730L);
      strKey25B = Long.reverse(-3170534137668829184L);
      uuidFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
      uuidFieldNameSlot = (0 >>> 230 | 0 << ~230 + 1) & ~0;
      strIndex28 = Integer.reverse(-1476395008);
      strKey28 = Long.reverse(6924946300603351262L);
      strIndex29 = Integer.reverse(1744830464);
      strKey29 = Long.reverse(6924946300603351262L);
      strIndex30 = (3014656 >>> 145 | 3014656 << -145) & ~0;
      strKey30 = Long.reverse(-5468959873920253730L);
      strKey30B = Long.reverse(-3170534137668829184L);
      strIndex31 = Integer.reverse(402653184);
      strMask31 = (-1 >>> 238 | -1 << ~238 + 1) & ~0;
      strKey31 = Long.reverse(6924946300603351262L);
      strIndex32 = 13107200 >>> 147 | 13107200 << -147;
      strKey32 = Long.reverse(6924946300603351262L);
      handleArgCount = Integer.reverse(Integer.MIN_VALUE);
      handleArgSlot = (0 >>> 101 | 0 << ~101 + 1) & ~0;
      strIndex33 = Integer.reverse(1476395008);
      strMask33 = (-1 >>> 93 | -1 << -93) & ~0;
      strKey33 = Long.reverse(6924946300603351262L);
      strIndex34 = Integer.reverse(-671088640);
      strKey34 = Long.reverse(-5468959873920253730L);
      strKey34B = Long.reverse(-3170534137668829184L);
      handleFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
      handleFieldNameSlot = 0 >>> 172 | 0 << ~172 + 1;
      strIndex35 = Integer.reverse(939524096);
      strMask35 = -1 >>> 64 | -1 << -64;
      strKey35 = Long.reverse(6924946300603351262L);
      fuzzyFlag = (4096 >>> 204 | 4096 << ~204 + 1) & ~0;
      fallbackFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
      fallbackFieldNameSlot = Integer.reverse(0);
      strIndex36 = Integer.reverse(-1207959552);
      strMask36 = (-1 >>> 96 | -1 << ~96 + 1) & ~0;
      strKey36 = Long.reverse(6924946300603351262L);
      strIndex37 = 960 >>> 197 | 960 << -197;
      strKey37 = Long.reverse(-5468959873920253730L);
      strKey37B = Long.reverse(-3170534137668829184L);
      strIndex38 = Integer.reverse(-134217728);
      strKey38 = Long.reverse(-5468959873920253730L);
      strKey38B = Long.reverse(-3170534137668829184L);
      strIndex10 = 1024 >>> 229 | 1024 << ~229 + 1;
      strKey10 = Long.reverse(-5468959873920253730L);
      strKey10B = Long.reverse(-3170534137668829184L);
      strIndex11 = Integer.reverse(-2080374784);
      strKey11 = Long.reverse(-5468959873920253730L);
      strKey11B = Long.reverse(-3170534137668829184L);
      strIndex12 = Integer.reverse(1140850688);
      strKey12 = Long.reverse(-5468959873920253730L);
      strKey12B = Long.reverse(-3170534137668829184L);
      jsonStringIndex = 0 >>> 124 | 0 << -124;
      jsonChatIndex = 0 >>> 203 | 0 << ~203 + 1;
      stringIndex = Integer.reverse(0);
      chatIndex = 0 >>> 14 | 0 << ~14 + 1;
      legacyChatIndex = Integer.reverse(0);
      decryptedCount = 45 >>> 224 | 45 << -224;
      encryptedCount = Integer.reverse(-1275068416);
      strIndex0 = Integer.reverse(-1006632960);
      strMask0 = (-1 >>> 7 | -1 << -7) & ~0;
      strKey0 = Long.reverse(6924946300603351262L);
      handleClassAliasCount = Integer.reverse(0);
      strIndex1 = 301989888 >>> 23 | 301989888 << ~23 + 1;
      strKey1 = Long.reverse(-5468959873920253730L);
      strKey1B = Long.reverse(-3170534137668829184L);
      ownerClassAliasCount = (8 >>> 99 | 8 << -99) & ~0;
      ownerClassAliasSlot = Integer.reverse(0);
      strIndex2 = (671088641 >>> 251 | 671088641 << -251) & ~0;
      strKey2 = Long.reverse(6924946300603351262L);
      strIndex3 = 311296 >>> 173 | 311296 << ~173 + 1;
      strMask3 = Integer.reverse(-1);
      strKey3 = Long.reverse(6924946300603351262L);
      strIndex4 = Integer.reverse(-469762048);
      strKey4 = Long.reverse(6924946300603351262L);
      getHandleParamCount = Integer.reverse(Integer.MIN_VALUE);
      getHandleParamSlot = 0 >>> 67 | 0 << ~67 + 1;
      strIndex5 = Integer.reverse(335544320);
      strKey5 = Long.reverse(-5468959873920253730L);
      strKey5B = Long.reverse(-3170534137668829184L);
      strIndex6 = 10747904 >>> 146 | 10747904 << ~146 + 1;
      strMask6 = -1 >>> 197 | -1 << ~197 + 1;
      strKey6 = Long.reverse(6924946300603351262L);
      strIndex7 = (86016 >>> 11 | 86016 << ~11 + 1) & ~0;
      strKey7 = Long.reverse(6924946300603351262L);
      receiveParamCount = Integer.reverse(-1073741824);
      receivePlayerParam = Integer.reverse(0);
      receivePacketParam = Integer.reverse(Integer.MIN_VALUE);
      receiveFilterParam = Integer.reverse(1073741824);
      channelFieldIndex = Integer.reverse(0);
      chatFlags = Integer.reverse(0);
      legacyFlags = 0 >>> 207 | 0 << -207;
      strIndex8 = (172 >>> 162 | 172 << ~162 + 1) & ~0;
      strKey8 = Long.reverse(6924946300603351262L);
      chatFlagSet = 536870912 >>> 189 | 536870912 << ~189 + 1;
      strIndex9 = 1408 >>> 165 | 1408 << -165;
      strKey9 = Long.reverse(-5468959873920253730L);
      strKey9B = Long.reverse(-3170534137668829184L);
      legacyFlagSet = 4194304 >>> 54 | 4194304 << -54;
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initStrings();
      playerHandleClass = ClassResolver.find(stringSite0(strIndex0 & strMask0, strKey0), new String[handleClassAliasCount]);
      String ownerClassName = stringSite1(strIndex1, strKey1 ^ strKey1B);
      String[] ownerAliases = new String[ownerClassAliasCount];
      ownerAliases[ownerClassAliasSlot] = stringSite2(strIndex2, strKey2);
      Class<?> ownerClass = ClassResolver.find(ownerClassName, ownerAliases);
      if (ownerClass == null) {
         throw new IllegalArgumentException(stringSite3(strIndex3 & strMask3, strKey3));
      }
      String handleMethodName = stringSite4(strIndex4, strKey4);
      Class[] handleParams = new Class[getHandleParamCount];
      handleParams[getHandleParamSlot] = Player.class;
      getHandleMethod = ReflectionHelper.findMethod(ownerClass, handleMethodName, handleParams);
      if (getHandleMethod == null) {
         throw new IllegalArgumentException(stringSite5(strIndex5, strKey5 ^ strKey5B) + ownerClass + stringSite6(strIndex6 & strMask6, strKey6));
      }
      Class<?> managerClass = ProtocolManager.class;
      String receiveMethodName = stringSite7(strIndex7, strKey7);
      Class[] receiveParams = new Class[receiveParamCount];
      receiveParams[receivePlayerParam] = Player.class;
      receiveParams[receivePacketParam] = PacketContainer.class;
      receiveParams[receiveFilterParam] = boolean.class;
      clientReceiveMethod = ReflectionHelper.findMethod(managerClass, receiveMethodName, receiveParams);
      channelField = ReflectionHelper.findFieldByType(MinecraftReflection.getNetworkManagerClass(), Channel.class, channelFieldIndex);
      int chatFlag = chatFlags;
      int legacyFlag = legacyFlags;

      try {
         WrappedChatComponent.fromText(stringSite8(strIndex8, strKey8));
         chatFlag = chatFlagSet;
         WrappedChatComponent.fromLegacyText(stringSite9(strIndex9, strKey9 ^ strKey9B));
         legacyFlag = legacyFlagSet;
      } catch (Throwable ignored) {
      }

      hasChatComponents = (chatFlag & 1) != 0;
      hasLegacyChat = (legacyFlag & 1) != 0;
   }

   public static Channel getChannel(Object playerConnection) {
      try {
         if (channelField == null) {
            throw new RuntimeException(stringSite10(strIndex10, strKey10 ^ strKey10B) + playerConnection.getClass().getCanonicalName() + stringSite11(strIndex11, strKey11 ^ strKey11B));
         } else {
            Channel channel = (Channel)channelField.get(playerConnection);
            if (channel == null) {
               throw new IllegalAccessException(stringSite12(strIndex12, strKey12 ^ strKey12B));
            } else {
               return channel;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static void sendChatMessage(Player targetPlayer, String message) {
      if (hasLegacyChat) {
         kickWithPacket(targetPlayer, (nValue) -> {
            nValue.getChatComponents().write(legacyChatIndex, WrappedChatComponent.fromLegacyText(message));
         });
      } else if (hasChatComponents) {
         kickWithPacket(targetPlayer, (nValue) -> {
            nValue.getChatComponents().write(chatIndex, WrappedChatComponent.fromText(message));
         });
      } else {
         kickWithPacket(targetPlayer, (nValue) -> {
            nValue.getStrings().writeSafely(stringIndex, message);
         });
      }

      Logger2.info(stringSite13(strIndex13, strKey13 ^ strKey13B) + targetPlayer + stringSite14(strIndex14, strKey14) + TextFormatter.stripAllCodes(message));
   }

   public static void sendPacket(Player playerToSendContainerTo, PacketContainer containerToSend) {
      try {
         ProtocolLibrary.getProtocolManager().sendServerPacket(playerToSendContainerTo, containerToSend);
      } catch (UnsupportedOperationException e) {
         if (!(stringSite15(strIndex15 & strMask15, strKey15).equals(e.getMessage()))) {
            throw e;
         }
         Logger2.info(stringSite16(strIndex16, strKey16 ^ strKey16B) + e.getMessage() + stringSite17(strIndex17, strKey17 ^ strKey17B));
      }

   }

   public static void sendPacketWithFlag(Player playerToSendContainerTo, PacketContainer containerToSend, boolean filtered) {
      try {
         ProtocolLibrary.getProtocolManager().sendServerPacket(playerToSendContainerTo, containerToSend, filtered);
      } catch (UnsupportedOperationException e) {
         if (!(stringSite18(strIndex18, strKey18 ^ strKey18B).equals(e.getMessage()))) {
            throw e;
         }
         Logger2.info(stringSite19(strIndex19, strKey19) + e.getMessage() + stringSite20(strIndex20 & strMask20, strKey20));
      }

   }

   public static void sendLoginStart(Player player, String name, PacketContainer original) {
      PacketContainer packet;
      if (IntTriple.current().isNotBefore(IntTriple.LOGIN_START_NAME)) {
         packet = new PacketContainer(PacketType.Login.Client.START);
         packet.getStrings().write(loginNameIndex, name);
         if (!IntTriple.current().isNotBefore(IntTriple.LOGIN_START_UUID)) {
            packet.getOptionalStructures().write(optionalIndex, (Optional) original.getOptionalStructures().read(sourceOptionalIndex));
         } else {
            packet.getUUIDs().write(uuidIndex, (UUID) original.getUUIDs().read(sourceUuidIndex));
         }
      } else {
         WrappedGameProfile loginInfo = (WrappedGameProfile) original.getGameProfiles().read(gameProfileIndex);
         if (!name.equals(loginInfo.getName())) {
            loginInfo = loginInfo.withName(name);
         }
         Class<?> gameProfileType = loginInfo.getHandleType();
         Class<?> packetClass = PacketRegistry.getPacketClassFromType(PacketType.Login.Client.START);
         ConstructorAccessor accessor =
               Accessors.getConstructorAccessorOrNull(packetClass, new Class[]{gameProfileType});
         packet = new PacketContainer(PacketType.Login.Client.START, accessor.invoke(new Object[]{loginInfo.getHandle()}));
      }

      try {
         receivePacket(ProtocolLibrary.getProtocolManager(), player, packet, filteredFlag != 0);
      } catch (Exception e) {
         Logger2.error(stringSite21(strIndex21, strKey21) + name, e);
         sendChatMessage(player, stringSite22(strIndex22, strKey22 ^ strKey22B) + e.getMessage());
      }

   }

   private static void kickWithPacket(Player player, Consumer<PacketContainer> packet) {
      boolean sent = false;
      try {
         try {
            PacketContainer nValue = new PacketContainer(PacketType.Login.Server.DISCONNECT);
            packet.accept(nValue);
            sendPacket(player, nValue);
            sent = true;
         } catch (Exception e) {
            Logger2.error(stringSite23(strIndex23, strKey23 ^ strKey23B) + player + stringSite24(strIndex24, strKey24 ^ strKey24B), e);
         }
      } catch (Throwable e) {
         player.kickPlayer(stringSite25(strIndex25, strKey25 ^ strKey25B));
         throw e;
      }

      if (sent) {
         player.kickPlayer(stringSite26(strIndex26, strKey26));
      } else {
         player.kickPlayer(stringSite27(strIndex27, strKey27 ^ strKey27B));
      }
   }

   // Fills the encrypted string table that the string sites decrypt from.
   private static void initStrings() {
      try {
         cipherKey = 8863779018673641517L;
         long key = cipherKey ^ 0xc308e373d81f785aL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;
         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[1] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[2] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[3] = StringDecoder7.A("", (byte) 125, 65);
                  encryptedStrings[4] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[5] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[6] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[7] = StringDecoder7.A("", (byte) 125, 65);
                  encryptedStrings[8] = StringDecoder7.E("", (byte) 125, 69);
                  encryptedStrings[9] = StringDecoder7.E("", (byte) 125, 69);
                  encryptedStrings[10] = StringDecoder7.E("", (byte) 125, 69);
                  encryptedStrings[11] = StringDecoder7.B("", (byte) 125, 66);
                  encryptedStrings[12] = StringDecoder7.A("", (byte) 125, 65);
                  encryptedStrings[13] = StringDecoder7.B("", (byte) 125, 66);
                  encryptedStrings[14] = StringDecoder7.B("", (byte) 125, 66);
                  encryptedStrings[15] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[16] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[17] = StringDecoder7.C("", (byte) 125, 67);
                  encryptedStrings[18] = StringDecoder7.C("", (byte) 125, 67);
                  encryptedStrings[19] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[20] = StringDecoder7.C("", (byte) 125, 67);
                  encryptedStrings[21] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[22] = StringDecoder7.B("", (byte) 125, 66);
                  encryptedStrings[23] = StringDecoder7.C("", (byte) 125, 67);
                  encryptedStrings[24] = StringDecoder7.E("", (byte) 125, 69);
                  encryptedStrings[25] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[26] = StringDecoder7.C("", (byte) 125, 67);
                  encryptedStrings[27] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[28] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[29] = StringDecoder7.A("", (byte) 125, 65);
                  encryptedStrings[30] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[31] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[32] = StringDecoder7.E("", (byte) 125, 69);
                  encryptedStrings[33] = StringDecoder7.E("", (byte) 125, 69);
                  encryptedStrings[34] = StringDecoder7.A("", (byte) 125, 65);
                  encryptedStrings[35] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[36] = StringDecoder7.B("", (byte) 125, 66);
                  encryptedStrings[37] = StringDecoder7.C("", (byte) 125, 67);
                  encryptedStrings[38] = StringDecoder7.C("", (byte) 125, 67);
                  encryptedStrings[39] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[40] = StringDecoder7.E("", (byte) 125, 69);
                  encryptedStrings[41] = StringDecoder7.A("", (byte) 125, 65);
                  encryptedStrings[42] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[43] = StringDecoder7.A("", (byte) 125, 65);
                  encryptedStrings[44] = StringDecoder7.F("", (byte) 125, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 125, 65);
                  encryptedStrings[1] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[2] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[3] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[4] = StringDecoder7.C("", (byte) 125, 67);
                  encryptedStrings[5] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[6] = StringDecoder7.C("", (byte) 125, 67);
                  encryptedStrings[7] = StringDecoder7.C("", (byte) 125, 67);
                  encryptedStrings[8] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[9] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[10] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[11] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[12] = StringDecoder7.A("", (byte) 125, 65);
                  encryptedStrings[13] = StringDecoder7.E("", (byte) 125, 69);
                  encryptedStrings[14] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[15] = StringDecoder7.C("", (byte) 125, 67);
                  encryptedStrings[16] = StringDecoder7.A("", (byte) 125, 65);
                  encryptedStrings[17] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[18] = StringDecoder7.E("", (byte) 125, 69);
                  encryptedStrings[19] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[20] = StringDecoder7.E("", (byte) 125, 69);
                  encryptedStrings[21] = StringDecoder7.E("", (byte) 125, 69);
                  encryptedStrings[22] = StringDecoder7.A("", (byte) 125, 65);
                  encryptedStrings[23] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[24] = StringDecoder7.E("", (byte) 125, 69);
                  encryptedStrings[25] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[26] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[27] = StringDecoder7.E("", (byte) 125, 69);
                  encryptedStrings[28] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[29] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[30] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[31] = StringDecoder7.C("", (byte) 125, 67);
                  encryptedStrings[32] = StringDecoder7.C("", (byte) 125, 67);
                  encryptedStrings[33] = StringDecoder7.E("", (byte) 125, 69);
                  encryptedStrings[34] = StringDecoder7.C("", (byte) 125, 67);
                  encryptedStrings[35] = StringDecoder7.A("", (byte) 125, 65);
                  encryptedStrings[36] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[37] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[38] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[39] = StringDecoder7.D("", (byte) 125, 68);
                  encryptedStrings[40] = StringDecoder7.C("", (byte) 125, 67);
                  encryptedStrings[41] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[42] = StringDecoder7.C("", (byte) 125, 67);
                  encryptedStrings[43] = StringDecoder7.F("", (byte) 125, 70);
                  encryptedStrings[44] = StringDecoder7.E("", (byte) 125, 69);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("", (byte) 125, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 125, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Nullable
   public static Runnable setProfileUuid(Player player, String newName, UUID newUUID) {
      try {
         Object handle = getPlayerHandle(player);
         if (ProfileFieldPatcher.isResolved()) {
            return () -> {
               ProfileFieldPatcher.setProfile(handle, new WrappedGameProfile(newUUID, newName));
            };
         } else {
            Class<?> handleClass = handle.getClass();
            String[] fieldNames = new String[uuidFieldNameCount];
            fieldNames[uuidFieldNameSlot] = stringSite28(strIndex28, strKey28);
            Field uuidField = ReflectionHelper.findField(handleClass, fieldNames);
            if (uuidField == null) {
               if (ProfileFieldPatcher.locateProfileField(handle)) {
                  return setProfileUuid(player, newName, newUUID);
               } else {
                  throw new RuntimeException(stringSite29(strIndex29, strKey29) + newUUID + stringSite30(strIndex30, strKey30 ^ strKey30B) + newName + stringSite31(strIndex31 & strMask31, strKey31));
               }
            } else {
               uuidField.set(handle, newUUID);
               return null;
            }
         }
      } catch (Exception e) {
         Logger2.error(stringSite32(strIndex32, strKey32) + player, e);
         return null;
      }
   }

   public static Object getPlayerHandle(Player player) {
      try {
         Object craftPlayer;
         try {
            craftPlayer = getHandleMethod.invoke((Object) null, new Object[]{player});
         } catch (InvocationTargetException e) {
            throw new RuntimeException(stringSite33(strIndex33 & strMask33, strKey33) + getHandleMethod.getName() + stringSite34(strIndex34, strKey34 ^ strKey34B), e);
         }
         Class<?> handleClass = craftPlayer.getClass();
         String[] fieldNames = new String[handleFieldNameCount];
         fieldNames[handleFieldNameSlot] = stringSite35(strIndex35 & strMask35, strKey35);
         Field nmsPlayerField = ReflectionHelper.findField(handleClass, fieldNames);
         if (nmsPlayerField == null) {
            craftPlayer = FuzzyReflection.getFieldValue(craftPlayer, playerHandleClass, fuzzyFlag != 0);
            Class<?> fallbackClass = craftPlayer.getClass();
            String[] fallbackNames = new String[fallbackFieldNameCount];
            fallbackNames[fallbackFieldNameSlot] = stringSite36(strIndex36 & strMask36, strKey36);
            nmsPlayerField = ReflectionHelper.findField(fallbackClass, fallbackNames);
         }
         if (nmsPlayerField == null) {
            throw new RuntimeException(stringSite37(strIndex37, strKey37 ^ strKey37B) + craftPlayer.getClass().getCanonicalName() + stringSite38(strIndex38, strKey38 ^ strKey38B));
         }
         return nmsPlayerField.get(craftPlayer);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static void sendJsonMessage(Player targetPlayer, String message) {
      String json = (new JSONObject()).put(stringSite39(strIndex39, strKey39 ^ strKey39B), message).toString();
      if (hasChatComponents) {
         kickWithPacket(targetPlayer, (packet) -> {
            packet.getChatComponents().write(jsonChatIndex, WrappedChatComponent.fromJson(json));
         });
      } else {
         kickWithPacket(targetPlayer, (packet) -> {
            packet.getStrings().writeSafely(jsonStringIndex, json);
         });
      }

      Logger2.info(stringSite40(strIndex40, strKey40) + targetPlayer + stringSite41(strIndex41, strKey41 ^ strKey41B) + message);
   }

   // Looked up by name from bootstrapCallSite; decrypts and caches the string at the given index.
   private static String a(int index, long val) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      val ^= 43L;
      val ^= 0xc308e373d81f785aL;
      String decrypted = decryptedStrings[index];
      if (decrypted != null) {
         return decrypted;
      } else {
         Cipher cipher;
         SecretKeyFactory pbeKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            pbeKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 76, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(val >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(val << i * 8 >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, pbeKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
         return decrypted;
      }
   }

   public static void receivePacket(ProtocolManager protocolManager, Player player, PacketContainer packet, boolean isFiltered) {
      try {
         try {
            if (clientReceiveMethod == null) {
               protocolManager.receiveClientPacket(player, packet, isFiltered);
            } else {
               clientReceiveMethod.invoke(ProtocolLibrary.getProtocolManager(), new Object[]{player, packet, isFiltered});
            }
         } catch (UnsupportedOperationException e) {
            if (!(stringSite42(strIndex42, strKey42 ^ strKey42B).equals(e.getMessage()))) {
               throw e;
            }
            Logger2.info(stringSite43(strIndex43, strKey43) + e.getMessage() + stringSite44(strIndex44, strKey44));
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }

   }

   private static Object bootstrapCallSite(Lookup caller, String name, MethodType type) {
      try {
         MethodHandle mh = caller.findStatic(PacketMessenger.class, new String(new byte[]{(byte) (97)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 101, 67), PacketMessenger.class.getClassLoader()));
         mh = mh.asType(type);
         return new MutableCallSite(mh);
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte) 101, 65) + name + StringDecoder7.B("", (byte) 101, 66) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String stringSite0(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(0);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(0, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(0, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      PacketMessenger.CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(1);
      if (linkage == null) {
         try {
            MethodHandle value = MethodHandles.lookup().findStatic(PacketMessenger.class, "", bootstrapType());
            linkage = PacketMessenger.CallSiteLinkage.store(1, value, (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linkage = PacketMessenger.CallSiteLinkage.store(1, (Object)null, PacketMessenger.CallSiteLinkage.toLinkageError(error));
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(1, (Object)null, error);
         }
      }

      return (MethodHandle)linkage.get();
   }

   private static MethodType bootstrapType() {
      Class[] params = new Class[]{Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   private static MethodType stringSiteType() {
      Class[] params = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, params);
   }

   private static String stringSite1(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(2);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(2, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite2(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(3);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(3, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite3(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(4);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(4, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite4(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(5);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(5, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite5(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(6);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(6, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite6(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(7);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(7, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(7, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite7(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(8);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(8, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(8, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite8(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(9);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(9, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(9, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite9(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(10);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(10, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(10, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite10(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(11);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(11, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(11, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite11(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(12);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(12, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(12, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite12(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(13);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(13, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(13, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite13(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(14);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(14, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(14, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite14(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(15);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(15, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(15, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite15(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(16);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(16, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(16, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite16(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(17);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(17, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(17, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite17(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(18);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(18, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(18, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite18(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(19);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(19, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(19, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite19(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(20);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(20, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(20, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite20(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(21);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(21, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(21, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite21(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(22);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(22, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(22, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite22(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(23);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(23, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(23, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite23(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(24);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(24, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(24, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite24(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(25);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(25, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(25, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite25(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(26);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(26, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(26, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite26(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(27);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(27, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(27, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite27(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(28);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(28, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(28, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite28(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(29);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(29, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(29, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite29(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(30);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(30, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(30, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite30(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(31);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(31, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(31, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite31(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(32);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(32, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(32, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite32(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(33);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(33, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(33, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite33(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(34);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(34, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(34, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite34(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(35);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(35, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(35, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite35(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(36);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(36, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(36, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite36(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(37);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(37, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(37, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite37(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(38);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(38, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(38, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite38(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(39);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(39, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(39, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite39(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(40);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(40, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(40, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite40(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(41);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(41, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(41, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite41(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(42);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(42, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(42, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite42(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(43);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(43, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(43, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite43(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(44);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(44, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(44, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static String stringSite44(int index, long key) {
      CallSiteLinkage linkage = PacketMessenger.CallSiteLinkage.cache.get(45);
      if (linkage == null) {
         try {
            MethodHandle bootstrap = (MethodHandle)bootstrapHandle();
            Object callSite = PacketMessenger.CallSiteLinkage.createCallSite(bootstrap, MethodHandles.lookup(), "", stringSiteType());
            linkage = PacketMessenger.CallSiteLinkage.store(45, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            linkage = PacketMessenger.CallSiteLinkage.store(45, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw PacketMessenger.CallSiteLinkage.passThrough(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<PacketMessenger.CallSiteLinkage> cache = new AtomicReferenceArray<>(46);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static PacketMessenger.CallSiteLinkage store(int index, Object value, LinkageError error) {
         cache.compareAndSet(index, null, new PacketMessenger.CallSiteLinkage(value, error));
         return (PacketMessenger.CallSiteLinkage)cache.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object createCallSite(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object createConstant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == Lookup.class) {
               return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError toLinkageError(ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               error = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(cause.getMessage());
            }

            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }


}
