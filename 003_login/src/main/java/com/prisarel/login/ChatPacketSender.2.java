package com.prisarel.login;
import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.protocol.chat.ChatTypes;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessageLegacy;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessage_v1_16;
import com.prisarel.login.lib.packetevents.api.protocol.player.ClientVersion;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.util.FakeChannelUtil;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerChatMessage;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerPluginMessage;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerSystemChatMessage;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

public class ChatPacketSender {

  private static int pluginSendResult;
  private static int indexMask;
  private final CommandOwner context;
  private static long cacheSeed;
  private static String[] stringTable;
  private static int chatResult;
  private static int systemChatFlag;
  private static String[] encryptedStrings;
  private static int siteIndex;
  private static long siteSeed;
  private static long siteSalt;
  private static long fallbackSeed;

  public boolean sendChatMessage(Player2 player, Component message) {
    User user = PacketEvents.getAPI().getPlayerManager().getUser(player.getPlatformPlayer());
    if (user != null) {
      PacketWrapper chatPacket;
      ClientVersion clientVersion = user.getPacketVersion();
      if (clientVersion.isNewerThanOrEquals(ClientVersion.V_1_19)) {
        chatPacket = new WrapperPlayServerSystemChatMessage(systemChatFlag != 0, message);
      } else if (clientVersion.isNewerThanOrEquals(ClientVersion.V_1_16)) {
        chatPacket = new WrapperPlayServerChatMessage(new ChatMessage_v1_16(message, ChatTypes.CHAT, new UUID(0L, 0L)));
      } else {
        chatPacket = new WrapperPlayServerChatMessage(new ChatMessageLegacy(message, ChatTypes.CHAT));
      }
      PacketEvents.getAPI().getProtocolManager().sendPacketSilently(user.getChannel(), chatPacket);
    }
    return chatResult != 0;
  }

  public boolean isFakeChannel(Object channel) {
    return FakeChannelUtil.isFakeChannel(channel);
  }

  public boolean sendPluginMessage(Player2 player, String channelName, byte[] message) {
    if (this.context.isDisabled())
      throw new IllegalStateException(siteString(siteIndex & indexMask, siteSalt));
    WrapperPlayServerPluginMessage packet = new WrapperPlayServerPluginMessage(channelName, message);
    PacketEvents.getAPI().getProtocolManager().sendPacket(this.getChannel2(player), packet);
    return pluginSendResult != 0;
  }

  // Decrypts the encrypted string at the given index once and caches the result.
  private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long key = seed ^ 0x29L ^ 0x32480c8d51134e18L;
    if (stringTable[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("",
            (byte) 53, 70));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      stringTable[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return stringTable[index];
  }

}
