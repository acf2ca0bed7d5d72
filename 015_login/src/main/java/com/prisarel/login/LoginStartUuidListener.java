/*
 * Intercepts each client login-start packet through ProtocolLib and makes it agree with the
 * player's stored session account. onStart registers the listener and onStop removes the same
 * instance. A name that passes a length-and-character test goes through untouched. If no account
 * exists, the packet is cancelled and the player is disconnected. If the stored UUID differs from
 * the profile's UUID, the packet is dropped, the stored UUID is assigned, and a new login start is
 * sent. The static initializer derives every index and flag from the constants array.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.util.UUID;

import org.bukkit.entity.Player;

public class LoginStartUuidListener extends PacketAdapter implements ModuleLifecycle {

  /**
   * Filled by initConstants; every derived static field below reads from it.
   */
  static int[] constants;

  static int typeCount;
  static int zeroIndex;
  static int profileIndex;
  static int minNameLength;
  static int charIndex;
  static int underscoreChar;
  static int trueFlag;
  static int zeroLength;
  static int cancelFlag;

  static {
    // Must run first, since each following expression indexes constants.
    initConstants();
    // Each term is a rotation: a right shift combined with a left shift by the complementary
    // distance, relying on Java masking int shift counts to five bits.
    typeCount = constants[0] >>> constants[1] | constants[0]
        << -constants[1];
    zeroIndex = constants[2] >>> constants[3] | constants[2]
        << (constants[3] ^ constants[4])
        + constants[5];
    profileIndex = constants[2] >>> constants[6] | constants[2]
        << -constants[6];
    minNameLength = constants[7] >>> constants[8] | constants[7]
        << -constants[8];
    charIndex = (constants[2] >>> constants[9] | constants[2]
        << (constants[9] ^ constants[4])
        + constants[5]) & constants[4];
    underscoreChar = constants[10] >>> constants[11] | constants[10]
        << (constants[11] ^ constants[4])
        + constants[5];
    trueFlag = Integer.reverse(Integer.MIN_VALUE);
    zeroLength = constants[2] >>> constants[12] | constants[2]
        << (constants[12] ^ constants[4])
        + constants[5];
    cancelFlag = Integer.reverse(Integer.MIN_VALUE);
  }

  public LoginStartUuidListener(nLogin plugin) {
    // startTypes reads typeCount and zeroIndex, which class initialization has already set before
    // any instance is built.
    super(plugin.getPlugin(), ListenerPriority.HIGH, startTypes());
  }

  @Override
  public void onStart() {
    // Until this runs, onPacketReceiving gets no packets.
    ProtocolLibrary.getProtocolManager().addPacketListener(this);
  }

  @Override
  public void onStop() {
    ProtocolLibrary.getProtocolManager().removePacketListener(this);
  }

  @Override
  public void onPacketReceiving(PacketEvent event) {
    // A packet that another listener already cancelled is left alone.
    if (event.isCancelled()) {
      return;
    }

    WrappedGameProfile gameProfile =
        event.getPacket().getGameProfiles().read(profileIndex);
    Player player = event.getPlayer();
    String playerName = gameProfile.getName();
    // Names passing this test skip the session lookup entirely.
    if (playerName.length() > minNameLength && playerName.charAt(charIndex) == underscoreChar) {
      return;
    }

    AccountRecord session = AccountManager.getSession(playerName).getAccount();
    if (session == null) {
      // Cancelling keeps the server from continuing this login before the player is disconnected.
      event.setCancelled(trueFlag != 0);
      PlayerAuthHandler.disconnectPlayer(player, MessageService.format(MessageKey.LOGIN_SESSION_MISSING, playerName, new Object[zeroLength]));
      return;
    }

    UUID playerUuid = session.getUuid();
    if (playerUuid != null) {
      UUID gameProfileUuid = gameProfile.getUUID();
      // A missing profile UUID counts as a mismatch; when the account stores no UUID, the packet
      // passes unchanged.
      if (gameProfileUuid == null || !gameProfileUuid.equals(playerUuid)) {
        event.setCancelled(cancelFlag != 0);
        // The stored UUID is assigned before the replacement login start is sent.
        PlayerAuthHandler.setPlayerUuid(player, playerUuid);
        PlayerAuthHandler.sendLoginStart(player, playerName);
      }
    }
  }

  private static PacketType[] startTypes() {
    // Only the login-start type is placed in the array.
    PacketType[] packetTypes = new PacketType[typeCount];
    packetTypes[zeroIndex] = PacketType.Login.Client.START;
    return packetTypes;
  }

  static void initConstants() {
    constants = new int[13];
    constants[0] = 0x25 + 0x51 - -0x0a + 0x00;
    constants[1] = 0x58 ^ 0x1f;
    constants[2] = (0xa3 ^ 0xb3) & ~(0x23 ^ 0x33);
    constants[3] = (0x83 ^ 0x89) + (0x63 + 0x54 - 0x39 + 0x1e) - (0xca ^ 0x9a) + (0x66 ^ 0xb);
    constants[4] = -StringDecoder7.E("\u04ee", (byte) 0x12, 0x45).length();
    constants[5] = StringDecoder7.D("\u040b", (byte) 0x12, 0x44).length();
    constants[6] = 0xda ^ 0xc5;
    constants[7] = ~0x5774 & 0x4005774;
    constants[8] = 0x61 ^ 0x7f ^ (0x78 ^ 0x7c);
    constants[9] = 0x37 ^ 0x46;
    constants[10] = ~0x229e & 0x27de;
    constants[11] = 0x13 + 0x22 - -0x02 + 0x4e;
    constants[12] = 0xe1 ^ 0xaa;
  }
}
