/*
 * ProtocolLib listener that inspects the name string of incoming login-phase packets and then
 * either disconnects the player or rewrites that name. SessionTokenParser.parse classifies the
 * string. An OwnedName result is logged and leads to a kick whose text depends on its AuthStatus.
 * Any other result is cast to EncodedPayload, and its decoded name replaces the original string.
 * All lookup tables are built once in the static block, and every packet field index and message
 * index comes from the constants array.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;

public class LoginPacketListener extends PacketAdapter {

   /**
    * Holds pieces of this class's source file name: the part between two delimiters, split on a
    * third.
    */
   private static String[] fileNameParts;
   private static String[] messages;
   private static int[] constants;
   /**
    * Supplies the silence flag and the denied and default kick messages read in onPacketReceiving.
    */
   LoginPacketGuard guard;


   static {
      // initConstants must run first, because initFileInfo reads constants[0] and constants[1].
      initConstants();
      initFileInfo();
      initMessages();
   }

   public void onPacketReceiving(PacketEvent event) {
      Player player = event.getPlayer();
      PacketContainer packet = event.getPacket();

      try {
         // Only packets of the login phase carry the name to inspect
         if(packet.getProtocols().read(constants[1]) == PacketType.Protocol.LOGIN) {
            SessionTokenParser parser = SessionTokenParser.parse(packet.getStrings().read(constants[1]));
            if(parser instanceof OwnedName) {
               OwnedName ownedName = (OwnedName)parser;
               if(!this.guard.isSilent()) {
                  ErrorLogger.logWarning(messages[constants[1]] + ownedName.getName() + messages[constants[0]] + ownedName.getOwner().name());
               }

               String message;
               // REJECTED uses a fixed message from the table, DENIED uses the guard's denied
               // text, and every other status gets the guard's default text.
               if(ownedName.getOwner() == AuthStatus.REJECTED) {
                  message = messages[constants[2]];
               } else if(ownedName.getOwner() == AuthStatus.DENIED) {
                  message = this.guard.deniedMessage;
               } else {
                  message = this.guard.defaultMessage;
               }

               String nickname = message;

               try {
                  LoginPacketGuard.sendDisconnect(player, nickname, packet);
               } catch (Exception ex) {
                  ex.printStackTrace();
                  // A failed disconnect is printed and the handler returns, so the outer catch
                  // does not send a second kick.
                  return;
               }
            } else {
               // A result that is not an EncodedPayload throws ClassCastException here, and the
               // outer catch then disconnects the player.
               EncodedPayload payload = (EncodedPayload)parser;
               // The decoded name is written into the same string slot it was read from, so later
               // handlers see the decoded form.
               packet.getStrings().write(constants[1], payload.getDecodedName());
            }
         }
      } catch (Throwable t) {
         LoginPacketGuard.sendDisconnect(player, messages[constants[3]], packet);
         Exception error = new Exception(messages[constants[4]], t);
         error.printStackTrace();
      }
   }

   private static void initConstants() {
      constants = new int[16];
      // The entries are XORs of literals or lengths of decoded strings; for example, 10 ^ 14 gives
      // 4 for constants[4].
      constants[0] = StringDecoderA.decodeLow("\u03d5", (byte)90, 68).length();
      constants[1] = (92 + 225 - 143 + 52 ^ 62 + 27 - 47 + 88) & (192 + 188 - 219 + 58 ^ 175 + 85 - 239 + 166 ^ -ShiftedStringDecoder.decodeMasked("\u04dc", (byte)90, 70).length());
      constants[2] = FallbackStringDecoder.decodeOffsetLargeAlt("\u03d5\u03d6", (byte)90, 69).length();
      constants[3] = StringDecoder12.decodeShift127Alt("\u009f\u00a0\u00a1", (byte)90, 67).length();
      constants[4] = 10 ^ 14;
      constants[5] = 117 ^ 112;
      constants[6] = 147 ^ 149;
      constants[7] = 75 ^ 77 ^ ShiftDecoder.decodeShifted("\u03d5", (byte)90, 68).length();
      constants[8] = 127 ^ 119;
      constants[9] = 21 ^ 28;
      constants[10] = -StringDecoder9.decodeOffsetLarge("\u03d5", (byte)90, 68).length();
      constants[11] = 50 ^ 118;
      constants[12] = 9 ^ 60;
      constants[13] = 251 ^ 182;
      constants[14] = 84 ^ 52 ^ (78 ^ 125);
      constants[15] = 235 ^ 174;
   }

   private static void initFileInfo() {
      // Takes the file name from the stack frame selected by constants[1] in a freshly created
      // exception's trace.
      String scriptName = (new Exception()).getStackTrace()[constants[1]].getFileName();
      fileNameParts = scriptName.substring(scriptName.indexOf(StringDecoder7.decodeShift949Alt("\u0499", (byte)121, 69)) + constants[0], scriptName.lastIndexOf(StringCipherUtils.unshiftCharsByOffset127("\u017b", (byte)121, 67))).split(StringDecoder13.decodeIndexed127("\u0175", (byte)121, 67));
   }
}
