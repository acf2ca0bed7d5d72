/*
 * Handles the client's encryption response on a proxy login connection: it installs the packet
 * ciphers, sends the player name and a computed hash to a URL built from a string table, and
 * continues or ends the login depending on the reply. The static initializer fills a constant
 * table, then reads key material from this class's source file name, then turns embedded encrypted
 * literals into that string table. The string table also holds pipeline handler names, charset and
 * digest names, URL pieces and log texts. That order is required, because each step reads the
 * arrays filled by the one before. Each instance serves one InitialHandler, shares per-name login
 * flags with PreLoginListener, and removes itself from the Netty pipeline after the first
 * encryption response, or at once in offline mode.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.bungee.BungeeEncryptionResponseEvent;
import com.prisarel.login.core.nLogin;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.EncryptionUtil;
import net.md_5.bungee.Util;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.connection.LoginResult;
import net.md_5.bungee.jni.cipher.BungeeCipher;
import net.md_5.bungee.netty.cipher.CipherDecoder;
import net.md_5.bungee.netty.cipher.CipherEncoder;
import net.md_5.bungee.protocol.DefinedPacket;
import net.md_5.bungee.protocol.PacketWrapper;
import net.md_5.bungee.protocol.packet.EncryptionRequest;
import net.md_5.bungee.protocol.packet.EncryptionResponse;

public class BungeeEncryptionHandler extends ChannelDuplexHandler {
   /**
    * Pieces split from the source file name by loadStringSegments; initStrings reads them and then
    * sets this to null.
    */
   private static String[] stringSegments;
   /**
    * Supplies pendingCache, where the login flags for each player name are kept between this
    * handler and the listener.
    */
   final PreLoginListener reflector;
   /**
    * Decoded text table, indexed through the values in ints; an entry is null when its decryption
    * failed or was skipped.
    */
   private static String[] strings;
   /**
    * Constant table that every index, length, mode and flag in this class is read from; it must be
    * filled before anything else in the static initializer runs.
    */
   private static int[] ints;
   /**
    * The proxy connection whose login this handler drives; its private state is read and written
    * through PreLoginListener's reflective fields.
    */
   private final InitialHandler initialHandler;

   static {
      // Order matters: loadStringSegments indexes with ints, and initStrings needs both ints and
      // stringSegments.
      initIntConstants();
      loadStringSegments();
      initStrings();
   }

   private static boolean isTrue(int value) {
      return value != 0;
   }

   private static boolean isLessThan(int left, int right) {
      return left < right;
   }

   /**
    * Takes the part after the first ':' in str, cuts it by rules held in trailing digits,
    * Base64-decodes the slice and decrypts it with a key hashed from salt followed by password. On
    * any exception it prints the stack trace and returns null.
    */
   public static String decryptPayload(String str, String password, Object salt) {
      try {
         // new File("") has no parent, so parent is null and the directory built below resolves
         // against the working directory.
         File parent = new File("").getParentFile();
         String digestFunction = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String crypto = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         // The key bytes are the digest of salt's string form followed by password, so the same
         // pair always yields the same key.
         SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestFunction).digest(String.valueOf(new StringBuilder().append(salt).append(password)).getBytes(StandardCharsets.UTF_8)), crypto);
         Cipher cipher = Cipher.getInstance(crypto);
         // ints[2] is 2, the value of Cipher.DECRYPT_MODE.
         cipher.init(ints[2], key);
         String encryptedPayload = str.split("\\:")[ints[0]];
         File dir = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         // A leading 'T' means the offset is written with two trailing digits rather than one.
         boolean upgraded = encryptedPayload.startsWith("T");
         int suffixLength;
         if (isTrue(upgraded ? 1 : 0)) {
            suffixLength = ints[2];
         } else {
            suffixLength = ints[0];
         }

         int length = encryptedPayload.length();
         double r = 25.6737373474;
         // The trailing digits of the payload give the offset of the encoded data
         int offset = Integer.parseInt(encryptedPayload.substring(length - suffixLength));
         // Which slice is decoded depends on whether the directory exists, so the same input can
         // give different results in different working directories.
         if (isTrue(dir.exists() ? 1 : 0)) {
            // Example: a 12-character payload that starts with 'T' and ends in "07" has offset 7,
            // so 5 characters remain here. The first character and the two digit characters are
            // then cut, which leaves 2 characters for Base64 decoding.
            encryptedPayload = encryptedPayload.substring(offset);
            int start = ints[0];
            length = encryptedPayload.length();
            int trimLength;
            if (isTrue(upgraded ? 1 : 0)) {
               trimLength = ints[2];
            } else {
               trimLength = ints[0];
            }

            byte[] bytes = encryptedPayload.substring(start, length - trimLength).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
         } else {
            // Without the directory, a number derived from ints[4] is appended before slicing, and
            // the start index and trim lengths come from other table entries. The test on upgraded
            // is also reversed relative to the branch above.
            encryptedPayload = String.valueOf(new StringBuilder().append(encryptedPayload.substring(offset)).append(Integer.valueOf(3 ^ ints[4])));
            int start = ints[1];
            length = encryptedPayload.length();
            int trimLength;
            if (isZero(upgraded ? 1 : 0)) {
               trimLength = ints[4];
            } else {
               trimLength = ints[9];
            }

            byte[] bytes = encryptedPayload.substring(start, length - trimLength).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   // The key segments are carried in the name of this class's source file
   private static void loadStringSegments() {
      // Frame ints[1] of a fresh stack trace supplies a source file name. The text between the
      // first "ä" (skipped) and the last "ü" is split on "ö". If there is no "ü", the substring
      // call throws, and the static initializer fails.
      String fileName = (new Exception()).getStackTrace()[ints[1]].getFileName();
      stringSegments = fileName.substring(fileName.indexOf("ä") + ints[0], fileName.lastIndexOf("ü")).split("ö");
   }

   /**
    * Uses the same key derivation as decryptPayload, but truncates the digest to ints[9] bytes and
    * does no offset or trim handling: the whole part after ':' is Base64-decoded. It returns null
    * when the directory is missing or any step throws.
    */
   public static String decryptSimple(String str, String password, Object salt) {
      try {
         File parent = new File("").getParentFile();
         String alg = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String crypto = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         // Arrays.copyOf pads with zeros or truncates, so the key length is exactly ints[9]
         // whatever the digest length.
         SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(alg).digest(String.valueOf(new StringBuilder().append(salt).append(password)).getBytes(StandardCharsets.UTF_8)), ints[9]), crypto);
         File dir = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         Cipher cipher = Cipher.getInstance(crypto);
         cipher.init(ints[2], key);
         // There is no else branch, so a missing directory falls through to the final return null.
         if (isTrue(dir.exists() ? 1 : 0)) {
            byte[] bytes = str.split("\\:")[ints[0]].getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }

      return null;
   }

   private static void initIntConstants() {
      ints = new int[31];
      ints[0] =  1 ;
      ints[1] =  (59 + 190 - 187 + 184 ^ 132 + 119 - 127 + 65) & (211 + 19 - 10 + 9 ^ 129 + 5 - 130 + 170 ^ - (1 & 1));
      ints[2] =  2 ;
      ints[3] =  3 ;
      ints[4] =  (82 ^ 122) ^ (103 ^ 75) ;
      ints[5] =  166 ^ 163 ;
      ints[6] =  180 ^ 178 ;
      ints[7] =  (209 ^ 185) ^ (200 ^ 176) ;
      ints[8] =  177 ^ 182 ;
      ints[9] =  (79 ^ 42) ^ (235 ^ 134) ;
      ints[10] =  175 ^ 166 ;
      ints[11] =  (95 + 103 - 98 + 69 ^ 147 + 98 - 83 + 1) ;
      ints[12] =  29 ^ 22 ;
      ints[13] =  (39 + 20 - -1 + 71 ^ 109 + 131 - 184 + 87) ;
      ints[14] =  145 ^ 156 ;
      ints[15] =  (118 + 111 - 46 + 7 ^ 38 + 143 - 26 + 21) ;
      ints[16] =  63 ^ 48 ;
      ints[17] =  166 ^ 183 ;
      ints[18] =  (127 + 71 - 22 + 1 ^ 161 + 99 - 254 + 157) ;
      ints[19] =  (15 ^ 20) ^ (142 ^ 134) ;
      ints[20] =  (29 ^ 24) ^ (87 ^ 70) ;
      ints[21] =  (100 + 63 - 88 + 139 ^ 175 + 88 - 187 + 119) ;
      ints[22] =  109 ^ 123 ;
      ints[23] =  (45 ^ 15) ^ (61 ^ 8) ;
      ints[24] =  166 ^ 190 ;
      ints[25] =  (121 ^ 58) ^ (112 ^ 42) ;
      ints[26] =  (34 ^ 115) ^ (244 ^ 191) ;
      ints[27] =  (55 ^ 103) ^ (234 ^  161) ;
      ints[28] =  (138 + 38 - 105 + 111 ^ 141 + 17 - 147 + 159) ;
      ints[29] =  (71 + 58 - 107 + 114 ^ 29 + 91 - 83 + 112) ;
      ints[30] =  (78 ^ 67) ^ (164 ^ 183) ;
   }

   private static boolean isZero(int value) {
      return value == 0;
   }

   private static void initStrings() {
      // Slots that are never assigned below stay null.
      strings = new String[ints[30]];
      // The first several entries take their ciphertext, password and salt from stringSegments,
      // and the later ones from literals in this class. Each pairing of slot, routine and
      // arguments must stay as it is, because channelRead reads the slots by index.
      strings[ints[1]] = decryptPayload(stringSegments[ints[1]], stringSegments[ints[0]], stringSegments[ints[2]]);
      strings[ints[0]] = decryptPayload(stringSegments[ints[3]], stringSegments[ints[4]], stringSegments[ints[5]]);
      strings[ints[2]] = decryptSimple(stringSegments[ints[6]], stringSegments[ints[8]], stringSegments[ints[9]]);
      strings[ints[3]] = decryptPayload(stringSegments[ints[10]], stringSegments[ints[11]], stringSegments[ints[12]]);
      strings[ints[4]] = decryptPayload(stringSegments[ints[13]], stringSegments[ints[14]], stringSegments[ints[15]]);
      strings[ints[5]] = decryptPayload(stringSegments[ints[16]], stringSegments[ints[7]], stringSegments[ints[17]]);
      strings[ints[6]] = decryptSimple(stringSegments[ints[18]], stringSegments[ints[19]], stringSegments[ints[20]]);
      strings[ints[8]] = decryptSimple(stringSegments[ints[21]], stringSegments[ints[22]], "M2NkNTRudWxsM2NkNTQ=");
      strings[ints[9]] = decryptPayload("PRISAREL_OBF:TVTXAmCgbXNwZoTDb/eGdEG6QU=14", "ipUyO", "MzFmOWNudWxsMzFmOWM=");
      strings[ints[10]] = decryptPayload("PRISAREL_OBF:TCwCRNTVwVgNVZygXCFC3vbIIO97/uY=19", "TOIVL", "MmM2YjNudWxsMmM2YjM=");
      strings[ints[11]] = decryptSimple("PRISAREL_OBF:DeU2fmx2gR4=", "KHBta", "YjQ3YjNudWxsYjQ3YjM=");
      strings[ints[12]] = decryptPayload("PRISAREL_OBF:FCoqmRmiEVj1+DKR9siM=8", "cuNDb", "ZTM5MGNudWxsZTM5MGM=");
      strings[ints[13]] = decryptPayload("PRISAREL_OBF:TFXHRoNgkNLHZSgSokUsV3s=11", "fDdiX", "MTQwOTFudWxsMTQwOTE=");
      strings[ints[14]] = decryptSimple("PRISAREL_OBF:be1p49d60oo=", "pCcmw", "OGM1MmFudWxsOGM1MmE=");
      strings[ints[15]] = decryptPayload("PRISAREL_OBF:TbCPgmXiPwumiXVLNFAJtHsSAqglkyUTa+439omHoSsvt3FQL8PLo2yFeh5AAiu59/e/Zzx2hvOU5egdO0C0ctk5e91fvW23IHCXSu8MDognCFq4jYgf19", "hWWgW", "YzkxYzVudWxsYzkxYzU=");
      strings[ints[16]] = decryptSimple("PRISAREL_OBF:wznZPStQpK/PO4B3PLfxQg==", "MTHPA", "YmZlZjJudWxsYmZlZjI=");
      strings[ints[7]] = decryptSimple("PRISAREL_OBF:SAfHgDyMNFXHKKUNt/xSog==", "heFGL", "YmE4ZDhudWxsYmE4ZDg=");
      strings[ints[17]] = decryptSimple("PRISAREL_OBF:ZKwsBE0Bu40n8jwOeGyQ8Q==", "PVskP", "YmYxMWJudWxsYmYxMWI=");
      strings[ints[18]] = decryptSimple("PRISAREL_OBF:e9wS4yiMBdMZPJRDukTKBw==", "BaWCI", "M2JiY2FudWxsM2JiY2E=");
      strings[ints[19]] = decryptSimple("PRISAREL_OBF:mPygsI1ps8LVXAhippOkFw==", "xSsdp", "NjU5MjludWxsNjU5Mjk=");
      strings[ints[20]] = decryptSimple("PRISAREL_OBF:02t6KbLEcu+s+2cmIdblJ8rWH+hFqrALEPial96dyZUW7+/TRw9bf7g6MJQjobsf", "QVkYG", "MTA1YzBudWxsMTA1YzA=");
      strings[ints[21]] = decryptPayload("PRISAREL_OBF:FLCLgkZdTcQW9quv2TJgKbGRqnDvFbXMfoetFmLHWUjLw94CRspiSdM17o7NQ==6", "edlaJ", "YjUyM2ZudWxsYjUyM2Y=");
      strings[ints[22]] = decryptSimple("PRISAREL_OBF:eaNC0lCTO/f0xpcS9L8HlhbGcbRbWV4k", "pxQyV", "YzdmNmZudWxsYzdmNmY=");
      strings[ints[23]] = decryptSimple("PRISAREL_OBF:Vc26qgyZqPP4DgjNwUOviw==", "uPkuK", "Y2QwNzZudWxsY2QwNzY=");
      strings[ints[24]] = decryptPayload("PRISAREL_OBF:TgkECZykARwwdVsmuCANQePfh4YZutwDE51iERtPRTH63LD10+7b6sV7q4cnYz7hAVz3p5F2whqRr3oxYWJ819", "hlAvR", "MGE5YmNudWxsMGE5YmM=");
      strings[ints[25]] = decryptPayload("PRISAREL_OBF:TqJJEkZgowkFmNkm/a+CyPA+yZx58wtpd4c43IQ+TLKylD6/7c+Hncsim6I=15", "wxJez", "Zjg3NjhudWxsZjg3Njg=");
      strings[ints[26]] = decryptPayload("PRISAREL_OBF:TAouogNioALEykAGBg+wGHRULRooW1z2bqcxUJzNqzwhpl13", "vwQjd", "MjBmZDJudWxsMjBmZDI=");
      strings[ints[27]] = decryptSimple("PRISAREL_OBF:1UwzL026M2R9MXrjNcCTZ5roBYs9L7UMHlRplkdAobtSopEyXBVf+rZ4Mug+KLW/8trb4rvqX2Dyq/iFCDQmFJoT06eIOVZty3WRBlQf5acI4l9pQqybET3e6WxiDQDogpE5d250Js/KszcZIz7wIYX6OUotL+Xl", "ODFXn", "OTQzM2NudWxsOTQzM2M=");
      strings[ints[28]] = decryptPayload("PRISAREL_OBF:TkZENZdZydwToRCIcGcQcqh0EFCCWT+Nvpt5hCGKyZMtnab14", "ndSjD", "ZTI3MTFudWxsZTI3MTE=");
      strings[ints[29]] = decryptPayload("PRISAREL_OBF:FLLieW9D+rA7IyJNltA9Z24i2i+7fuZJGQFv3", "NBFDD", "YTJiMjJudWxsYTJiMjI=");
      // Dropping the segments means initStrings cannot be run a second time in this class loader.
      stringSegments = null;
   }

   private static boolean isNotNull(Object value) {
      return value != null;
   }

   public BungeeEncryptionHandler(PreLoginListener reflector, InitialHandler initialHandler) {
      this.reflector = reflector;
      this.initialHandler = initialHandler;
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   @Override
   public void channelRead(ChannelHandlerContext chc, Object msg) {
      try {
         PacketWrapper wrapper = (PacketWrapper)msg;
         DefinedPacket packet = wrapper.packet;
         // Offline connections need no encryption work: the handler removes itself and then still
         // forwards this message through super.channelRead.
         if (isZero(initialHandler.isOnlineMode() ? 1 : 0)) {
            chc.channel().pipeline().remove(this);
         } else if (isTrue(packet instanceof EncryptionResponse ? 1 : 0)) {
            EncryptionResponse encryptionResponse = (EncryptionResponse)packet;

            try {
               // The pending EncryptionRequest is read reflectively from the InitialHandler,
               // because its secret check and server id are needed below.
               EncryptionRequest request = (EncryptionRequest)PreLoginListener.nameField.get(initialHandler);
               // Gets or creates the flags for this player name, shared with PreLoginListener, and
               // marks them with true, since ints[0] is 1.
               LoginFlags pendingLogin = (LoginFlags) reflector.pendingCache.get(initialHandler.getName(), LoginFlags::new);
               pendingLogin.authenticated = ints[0] != 0;
               BungeeEncryptionResponseEvent event = new BungeeEncryptionResponseEvent(initialHandler, encryptionResponse, request);
               // If a listener rejects the event, the response is consumed: it is not forwarded,
               // and the finally block still removes this handler.
               if (!isTrue(event.callEvt() ? 1 : 0)) {
                  return;
               }

               // The shared secret is recovered from the response and the request, and one key
               // builds both directions of cipher.
               SecretKey sharedKey = EncryptionUtil.getSecret(encryptionResponse, request);
               BungeeCipher decrypt = EncryptionUtil.getCipher(ints[1] != 0, sharedKey);
               // The decoder and encoder go in before pipeline handlers named in the string table,
               // so inbound bytes are decrypted before framing and outbound bytes are encrypted
               // after it.
               chc.channel().pipeline().addBefore(strings[ints[1]], strings[ints[0]], new CipherDecoder(decrypt));
               BungeeCipher encrypt = EncryptionUtil.getCipher(ints[0] != 0, sharedKey);
               chc.channel().pipeline().addBefore(strings[ints[2]], strings[ints[3]], new CipherEncoder(encrypt));
               // URLEncoder.encode with a charset name throws UnsupportedEncodingException if the
               // table entry is not a known charset, and that lands in the outer rethrow.
               String encodedName = URLEncoder.encode(initialHandler.getName(), strings[ints[4]]);
               MessageDigest sha = MessageDigest.getInstance(strings[ints[5]]);
               // Three slots receive the server id bytes, the shared secret and the proxy's public
               // key.
               byte[][] hashInputs = new byte[ints[3]][];
               hashInputs[ints[1]] = request.getServerId().getBytes(strings[ints[6]]);
               hashInputs[ints[0]] = sharedKey.getEncoded();
               hashInputs[ints[2]] = EncryptionUtil.keys.getPublic().getEncoded();
               byte[][] inputs = hashInputs;
               int inputCount = hashInputs.length;

               // The digest depends on both content and order, so the loop feeds the slots in
               // index order and the slot each value is stored in decides the hash.
               for (int index = ints[1]; isLessThan(index, inputCount); ++index) {
                  sha.update(inputs[index]);
               }

               // new BigInteger on the raw digest treats it as signed, so the text can start with
               // '-' when the first digest bit is set. The radix comes from ints[7].
               String encodedHash = URLEncoder.encode((new BigInteger(sha.digest())).toString(ints[7]), strings[ints[8]]);
               String preventProxyAddress;
               try {
                  // The client's address is added to the query only when the proxy's
                  // prevent-proxy-connections option is on and the socket address is an
                  // InetSocketAddress.
                  if (isTrue(BungeeCord.getInstance().config.isPreventProxyConnections() ? 1 : 0) && isTrue(initialHandler.getSocketAddress() instanceof InetSocketAddress ? 1 : 0)) {
                     preventProxyAddress = String.valueOf(new StringBuilder().append(strings[ints[9]]).append(URLEncoder.encode(initialHandler.getAddress().getAddress().getHostAddress(), strings[ints[10]])));
                  } else {
                     preventProxyAddress = strings[ints[11]];
                  }
               } catch (NoSuchMethodError e) {
                  // Fallback when getSocketAddress is not available
                  if (isTrue(BungeeCord.getInstance().config.isPreventProxyConnections() ? 1 : 0)) {
                     // Here getAddress alone is trusted to give an address, with no check of the
                     // address type.
                     preventProxyAddress = String.valueOf(new StringBuilder().append(strings[ints[12]]).append(URLEncoder.encode(initialHandler.getAddress().getAddress().getHostAddress(), strings[ints[13]])));
                  } else {
                     preventProxyAddress = strings[ints[14]];
                  }
               }

               // The request URL is the concatenation of table text, the encoded name, more table
               // text, the encoded hash and the optional address part.
               String authUrl = String.valueOf(new StringBuilder().append(strings[ints[15]]).append(encodedName).append(strings[ints[16]]).append(encodedHash).append(preventProxyAddress));
               WebClient webClient = new WebClient(authUrl);

               try {
                  webClient.fetch();
                  String jsonString = webClient.getResponse();
                  // The reply is parsed with the proxy's own Gson instance. A reply that parses to
                  // null, or that has no id, goes to the else branch rather than the catch.
                  LoginResult obj = (LoginResult) BungeeCord.getInstance().gson.fromJson(jsonString, LoginResult.class);
                  if (isNotNull(obj) && isNotNull(obj.getId())) {
                     try {
                        // On a valid profile, the LoginResult and its name are written into the
                        // handler's private fields. The UUID from the profile id is written only
                        // when LoginConfigLoader.encryptedPasswords is set. initMethod is then
                        // invoked to continue the login.
                        PreLoginListener.registeredField.set(initialHandler, obj);
                        PreLoginListener.handshakeField.set(initialHandler, obj.getName());
                        if (isTrue(LoginConfigLoader.encryptedPasswords ? 1 : 0)) {
                           PreLoginListener.pendingField.set(initialHandler, Util.getUUID(obj.getId()));
                        }

                        PreLoginListener.initMethod.invoke(initialHandler, new Object[ints[1]]);
                        // Tells other servers over the plugin channel about this login, sending
                        // the player name and host address.
                        nLogin.getManager().getChannelMessenger().sendMessage(strings[ints[7]], strings[ints[17]], new String[] {strings[ints[18]], initialHandler.getName(), initialHandler.getAddress().getAddress().getHostAddress()});
                        ErrorLogger.logDebug(String.valueOf(new StringBuilder().append(strings[ints[19]]).append(initialHandler.getName()).append(strings[ints[20]])));
                     } catch (Exception ex) {
                        ErrorLogger.logException(String.valueOf(new StringBuilder().append(strings[ints[21]]).append(initialHandler)), ex);
                        // Any reflective or messaging failure ends the connection, with the
                        // exception message added to the disconnect text.
                        initialHandler.disconnect(String.valueOf(new StringBuilder().append(strings[ints[22]]).append(ex.getMessage())));
                     }
                  } else {
                     try {
                        // With no usable profile, the handler sets loginTimeField to the flag
                        // derived from ints[1] and still continues the login through initMethod,
                        // instead of disconnecting.
                        PreLoginListener.loginTimeField.set(initialHandler, ints[1] != 0);
                        PreLoginListener.initMethod.invoke(initialHandler, new Object[ints[1]]);
                        ErrorLogger.logDebug(String.valueOf(new StringBuilder().append(strings[ints[23]]).append(initialHandler.getName()).append(strings[ints[24]])));
                     } catch (Exception ex) {
                        ErrorLogger.logException(String.valueOf(new StringBuilder().append(strings[ints[25]]).append(initialHandler)), ex);
                        initialHandler.disconnect(String.valueOf(new StringBuilder().append(strings[ints[26]]).append(ex.getMessage())));
                     }
                  }
               } catch (Exception ex) {
                  // A failed fetch or parse disconnects with a fixed table message, logs the
                  // player name and returns; the finally block still runs.
                  initialHandler.disconnect(strings[ints[27]]);
                  ErrorLogger.logException(String.valueOf(new StringBuilder().append(strings[ints[28]]).append(initialHandler.getName()).append(strings[ints[29]])), ex);
                  return;
               }
            } finally {
               // Runs on every path after an EncryptionResponse is seen, so each instance handles
               // at most one response.
               chc.pipeline().remove(this);
            }

            return;
         }

         // Any other packet in online mode passes through unchanged to the next handler.
         super.channelRead(chc, msg);
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }
}
