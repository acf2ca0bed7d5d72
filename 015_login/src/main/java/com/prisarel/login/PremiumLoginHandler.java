/*
 * Handles the online-mode login step on a proxy connection, once the client answers the proxy's
 * encryption request. It looks up the player's pending PremiumProfile in loginSession.loginCache
 * and recovers the shared secret. It then installs cipher decoder and encoder handlers, hashes the
 * server id, secret and public key, and passes that hash to SessionVerifier. Depending on the
 * response it disconnects the player, falls back to the proxy's own login, or writes the verified
 * profile and ids into the InitialHandler through PreLoginHandler's reflective handles and
 * continues the login. The exits of its labeled blocks drop the cache entry and remove this
 * handler. Messages, pipeline names, charsets and the digest algorithm come from static helpers,
 * linked on first use and keyed by index and key values that the static initializer derives from
 * the table.
 */
package com.prisarel.login;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.EncryptionUtil;
import net.md_5.bungee.Util;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.connection.LoginResult;
import net.md_5.bungee.jni.cipher.BungeeCipher;
import net.md_5.bungee.netty.cipher.CipherDecoder;
import net.md_5.bungee.netty.cipher.CipherEncoder;
import net.md_5.bungee.protocol.DefinedPacket;
import net.md_5.bungee.protocol.PacketWrapper;
import net.md_5.bungee.protocol.packet.EncryptionRequest;
import net.md_5.bungee.protocol.packet.EncryptionResponse;

/**
 * A duplex pipeline handler built per connection. It acts on inbound EncryptionResponse packets of
 * online-mode connections, sends other inbound packets on through super.channelRead, and takes
 * itself out of the pipeline for offline connections.
 */
public class PremiumLoginHandler extends ChannelDuplexHandler {

   /**
    * The static int and long fields are set once in the static initializer. Each index and key,
    * plus any mask, is handed to the string helper of the same stem. At the call site an int mask
    * is applied with AND and a long mask with XOR.
    */
   private static int nameCharsetIndexMask;
   private static int legacyAddressCharsetIndex;
   private static int fallbackErrorLogPrefixIndex;
   private static long loginErrorMessageKey;
   private static long uuidMismatchKey;
   private static int encoderBaseIndex;
   private static long premiumLogPrefixKey;
   private static int addressCharsetIndex;
   private static long decoderBaseKey;
   /**
    * The proxy's login handler for this client. It supplies the name, address and online flag, and
    * its private fields are written through PreLoginHandler's reflective handles once the session
    * checks out.
    */
   private InitialHandler connection;
   private static long decoderNameKey;
   private static long digestAlgorithmKey;
   private static long decoderBaseMask;
   private static int decodedNameCount;
   private static long verifyFailedKey;
   private static int verifyFailedIndex;
   private static long verifyFailedAltKey;
   private static long sessionMissingMask;
   private static int verifyFailedLogSuffixIndex;
   private static int hashRadix;
   private static long addressCharsetKey;
   private static long verifyFailedLogMiddleKey;
   private static long fallbackErrorMessageMask;
   private static long fallbackLogSuffixKey;
   private static int verifyFailedLogPrefixIndex;
   private static int serverIdPart;
   private static int secretPart;
   private static int legacyAddressCharsetIndexMask;
   private static long verifyFailedLogPrefixKey;
   private static long accountSaveFailedKey;
   /**
    * Assigned in initDecodedStrings and XORed with a fixed mask to form the 64-bit value whose
    * bytes become the DES key.
    */
   private static long stringKeySeed;
   private static long fallbackErrorLogPrefixKey;
   private static long hashCharsetMask;
   private static int fallbackErrorMessageIndex;
   private static int decoderNameIndex;
   private static long sessionMissingKey;
   private static int premiumLogSuffixIndex;
   private static int hashCharsetIndex;
   private static int addressCharsetIndexMask;
   private static long fallbackLogSuffixMask;
   private static long legacyAddressCharsetKey;
   /**
    * Supplies loginCache, which maps a player name to a pending PremiumProfile, and the plugin
    * passed to SessionVerifier. This handler invalidates the name's entry when it finishes.
    */
   PreLoginHandler loginSession;
   private static String[] decodedStrings;
   private static long fallbackLogPrefixMask;
   /**
    * Turned into a boolean with != 0 and written to the connection's online-mode field on the
    * fallback path, where the response carried no id.
    */
   private static int fallbackOnlineMode;
   private static int verifyFailedLogMiddleIndex;
   private static long loginErrorLogPrefixKey;
   private static long verifyFailedLogSuffixKey;
   private static int nameCharsetIndex;
   private static long fallbackLogPrefixKey;
   private static int serverIdCharsetIndex;
   /**
    * Turned into the boolean first argument of EncryptionUtil.getCipher for the outbound cipher.
    */
   private static int encoderCipherMode;
   private static long onlineIdSaveFailedKey;
   private static int digestAlgorithmIndex;
   private static int loginErrorLogPrefixIndex;
   private static long premiumLogSuffixKey;
   private static long verifyFailedLogPrefixMask;
   private static long hashCharsetKey;
   /**
    * Filled by initDecodedStrings. Its slot positions come from table entries rather than
    * literals.
    */
   private static String[] decodedNames;
   private static int fallbackLogSuffixIndex;
   /**
    * Turned into the boolean first argument of EncryptionUtil.getCipher for the inbound cipher.
    */
   private static int decoderCipherMode;
   private static int loginErrorMessageIndex;
   private static int verifyFailedAltIndex;
   private static int encoderNameIndexMask;
   private static long accountSaveFailedMask;
   private static int premiumLogPrefixIndexMask;
   /**
    * Length of the argument array passed to handlerMethod.invoke on the fallback path. Java fills
    * a new Object array with nulls, so every argument is null.
    */
   private static int fallbackFinishArgs;
   private static int decodedStringCount;
   private static long verifyFailedAltMask;
   private static long encoderNameKey;
   private static int premiumLogPrefixIndex;
   private static int firstHashPart;
   private static long verifyFailedLogSuffixMask;
   private static long serverIdCharsetKey;
   private static long loginErrorMessageMask;
   private static int fallbackLogPrefixIndex;
   private static long encoderBaseKey;
   private static int publicKeyPart;
   private static long decoderNameMask;
   private static int encoderNameIndex;
   private static int decoderBaseIndex;
   private static int onlineIdSaveFailedIndex;
   private static int uuidMismatchIndex;
   private static long premiumLogSuffixMask;
   private static long digestAlgorithmMask;
   private static long fallbackErrorMessageKey;
   /**
    * Integer constants from which the static initializer derives the indexes, counts, radix, modes
    * and slot numbers. initTable must allocate it before anything reads it.
    */
   private static int[] table;
   private static int sessionMissingIndex;
   /**
    * Written as a boolean (!= 0) to the connection's online-mode field before the verified login
    * is finished.
    */
   private static int premiumOnlineMode;
   /**
    * Length of the all-null argument array given to handlerMethod.invoke on the verified path.
    */
   private static int premiumFinishArgs;
   private static long nameCharsetKey;
   /**
    * Length of the parts array hashed for the session check. serverIdPart, secretPart and
    * publicKeyPart name its slots, and firstHashPart is where the digest loop starts.
    */
   private static int hashPartCount;
   private static long fallbackErrorLogPrefixMask;
   private static long encoderBaseMask;
   private static int accountSaveFailedIndex;
   private static long verifyFailedLogMiddleMask;

   /**
    * Only stores both collaborators. All work happens in channelRead.
    */
   PremiumLoginHandler(PreLoginHandler loginSession, InitialHandler connection) {
      this.loginSession = loginSession;
      this.connection = connection;
   }


   static {
      // Must run first, since every assignment below reads table and would otherwise throw
      // NullPointerException.
      initTable();
      // Each int field is either Integer.reverse of a table entry or a rotate-style mix of two
      // entries ((x >>> n) | (x << m)), sometimes ANDed with table[3]. Each long key is
      // Long.reverse of a literal.
      sessionMissingIndex = Integer.reverse(table[0]);
      sessionMissingKey = Long.reverse(397276557775909873L);
      sessionMissingMask = Long.reverse(-9223372036854775808L);
      decoderCipherMode = Integer.reverse(table[0]);
      decoderBaseIndex = (table[1] >>> table[2] | table[1] << -table[2]) & table[3];
      decoderBaseKey = Long.reverse(397276557775909873L);
      decoderBaseMask = Long.reverse(-9223372036854775808L);
      decoderNameIndex = table[4] >>> table[5] | table[4] << (table[5] ^ table[3]) + table[4];
      decoderNameKey = Long.reverse(397276557775909873L);
      decoderNameMask = Long.reverse(-9223372036854775808L);
      encoderCipherMode = (table[6] >>> table[7] | table[6] << (table[7] ^ table[3]) + table[4]) & table[3];
      encoderBaseIndex = table[8] >>> table[9] | table[8] << (table[9] ^ table[3]) + table[4];
      encoderBaseKey = Long.reverse(397276557775909873L);
      encoderBaseMask = Long.reverse(-9223372036854775808L);
      encoderNameIndex = table[10] >>> table[11] | table[10] << -table[11];
      encoderNameIndexMask = Integer.reverse(table[3]);
      encoderNameKey = Long.reverse(-8826095479078865935L);
      nameCharsetIndex = table[12] >>> table[13] | table[12] << (table[13] ^ table[3]) + table[4];
      nameCharsetIndexMask = table[3] >>> table[14] | table[3] << (table[14] ^ table[3]) + table[4];
      nameCharsetKey = Long.reverse(-8826095479078865935L);
      digestAlgorithmIndex = table[15] >>> table[16] | table[15] << (table[16] ^ table[3]) + table[4];
      digestAlgorithmKey = Long.reverse(397276557775909873L);
      digestAlgorithmMask = Long.reverse(-9223372036854775808L);
      hashPartCount = Integer.reverse(table[8]);
      serverIdPart = Integer.reverse(table[0]);
      serverIdCharsetIndex = Integer.reverse(table[17]);
      serverIdCharsetKey = Long.reverse(-8826095479078865935L);
      // Integer.reverse moves bit 31 to bit 0, and Integer.MIN_VALUE has only bit 31 set, so
      // secretPart is 1 and the shared secret always fills slot 1 of the hash parts.
      secretPart = Integer.reverse(Integer.MIN_VALUE);
      publicKeyPart = table[18] >>> table[19] | table[18] << (table[19] ^ table[3]) + table[4];
      firstHashPart = Integer.reverse(table[0]);
      hashRadix = Integer.reverse(table[20]);
      hashCharsetIndex = Integer.reverse(table[21]);
      hashCharsetKey = Long.reverse(397276557775909873L);
      hashCharsetMask = Long.reverse(-9223372036854775808L);
      addressCharsetIndex = Integer.reverse(table[22]);
      addressCharsetIndexMask = (table[3] >>> table[23] | table[3] << -table[23]) & table[3];
      addressCharsetKey = Long.reverse(-8826095479078865935L);
      legacyAddressCharsetIndex = (table[24] >>> table[25] | table[24] << (table[25] ^ table[3]) + table[4]) & table[3];
      legacyAddressCharsetIndexMask = table[3] >>> table[26] | table[3] << (table[26] ^ table[3]) + table[4];
      legacyAddressCharsetKey = Long.reverse(-8826095479078865935L);
      uuidMismatchIndex = (table[27] >>> table[28] | table[27] << -table[28]) & table[3];
      uuidMismatchKey = Long.reverse(-8826095479078865935L);
      accountSaveFailedIndex = (table[29] >>> table[30] | table[29] << -table[30]) & table[3];
      accountSaveFailedKey = Long.reverse(397276557775909873L);
      accountSaveFailedMask = Long.reverse(-9223372036854775808L);
      onlineIdSaveFailedIndex = (table[31] >>> table[32] | table[31] << (table[32] ^ table[3]) + table[4]) & table[3];
      onlineIdSaveFailedKey = Long.reverse(-8826095479078865935L);
      premiumOnlineMode = table[33] >>> table[34] | table[33] << -table[34];
      premiumFinishArgs = Integer.reverse(table[0]);
      premiumLogPrefixIndex = Integer.reverse(table[35]);
      premiumLogPrefixIndexMask = Integer.reverse(table[3]);
      premiumLogPrefixKey = Long.reverse(-8826095479078865935L);
      premiumLogSuffixIndex = Integer.reverse(table[36]);
      premiumLogSuffixKey = Long.reverse(397276557775909873L);
      premiumLogSuffixMask = Long.reverse(-9223372036854775808L);
      loginErrorLogPrefixIndex = Integer.reverse(table[20]);
      loginErrorLogPrefixKey = Long.reverse(-8826095479078865935L);
      loginErrorMessageIndex = Integer.reverse(table[37]);
      loginErrorMessageKey = Long.reverse(397276557775909873L);
      loginErrorMessageMask = Long.reverse(-9223372036854775808L);
      fallbackOnlineMode = (table[0] >>> table[38] | table[0] << (table[38] ^ table[3]) + table[4]) & table[3];
      fallbackFinishArgs = table[0] >>> table[11] | table[0] << -table[11];
      fallbackLogPrefixIndex = (table[39] >>> table[40] | table[39] << -table[40]) & table[3];
      fallbackLogPrefixKey = Long.reverse(397276557775909873L);
      fallbackLogPrefixMask = Long.reverse(-9223372036854775808L);
      fallbackLogSuffixIndex = table[41] >>> table[42] | table[41] << (table[42] ^ table[3]) + table[4];
      fallbackLogSuffixKey = Long.reverse(397276557775909873L);
      fallbackLogSuffixMask = Long.reverse(-9223372036854775808L);
      fallbackErrorLogPrefixIndex = (table[43] >>> table[44] | table[43] << (table[44] ^ table[3]) + table[4]) & table[3];
      fallbackErrorLogPrefixKey = Long.reverse(397276557775909873L);
      fallbackErrorLogPrefixMask = Long.reverse(-9223372036854775808L);
      fallbackErrorMessageIndex = table[45] >>> table[46] | table[45] << -table[46];
      fallbackErrorMessageKey = Long.reverse(397276557775909873L);
      fallbackErrorMessageMask = Long.reverse(-9223372036854775808L);
      verifyFailedIndex = table[47] >>> table[48] | table[47] << (table[48] ^ table[3]) + table[4];
      verifyFailedKey = Long.reverse(-8826095479078865935L);
      verifyFailedAltIndex = Integer.reverse(table[49]);
      verifyFailedAltKey = Long.reverse(397276557775909873L);
      verifyFailedAltMask = Long.reverse(-9223372036854775808L);
      verifyFailedLogPrefixIndex = Integer.reverse(table[50]);
      verifyFailedLogPrefixKey = Long.reverse(397276557775909873L);
      verifyFailedLogPrefixMask = Long.reverse(-9223372036854775808L);
      verifyFailedLogMiddleIndex = table[51] >>> table[52] | table[51] << -table[52];
      verifyFailedLogMiddleKey = Long.reverse(397276557775909873L);
      verifyFailedLogMiddleMask = Long.reverse(-9223372036854775808L);
      verifyFailedLogSuffixIndex = (table[53] >>> table[54] | table[53] << -table[54]) & table[3];
      verifyFailedLogSuffixKey = Long.reverse(397276557775909873L);
      verifyFailedLogSuffixMask = Long.reverse(-9223372036854775808L);
      decodedStringCount = (table[55] >>> table[56] | table[55] << -table[56]) & table[3];
      decodedNameCount = Integer.reverse(table[57]);
      // Both arrays must be sized here, after the counts are derived and before initDecodedStrings
      // writes into decodedNames.
      decodedStrings = new String[decodedStringCount];
      decodedNames = new String[decodedNameCount];
      // A checked crypto exception from key setup is wrapped in ExceptionInInitializerError. The
      // class then fails to initialize, and later uses of it get NoClassDefFoundError.
      try {
         initDecodedStrings();
      } catch (GeneralSecurityException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   // Derives a DES key from the seed and fills the name table.
   private static void initDecodedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
         NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      // Changing either the seed or the XOR mask changes every derived key byte.
      stringKeySeed = -8084722308216340064L;
      long key = stringKeySeed ^ 0xd74ece98f4888a23L;
      // The transformation and the key-factory algorithm both come from StringDecoder7. The
      // factory must accept a DESKeySpec, or generateSecret throws InvalidKeySpecException, which
      // is one of the declared exceptions.
      Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 4, 66));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 4, 69));
      // The buffer holds table[58] bytes. DESKeySpec needs at least 8 bytes from offset 0, or its
      // constructor throws InvalidKeyException.
      byte[] keyBytes = new byte[table[58]];
      // Byte 0 takes the top bits of key through an unsigned right shift. The loop below fills the
      // remaining bytes by first shifting key left by index times table[58], so each later byte
      // takes the next group of lower bits.
      keyBytes[table[0]] = (byte) (key >>> table[59]);
      int index = table[4];
      while (index < table[58]) {
         keyBytes[index] = (byte) (key << index * table[58] >>> table[59]);
         index++;
         "".length();
         if (null != null) {
            return;
         }
      }
      // Mode table[1], the DES secret, and an IV of table[58] bytes, which a new Java byte array
      // holds as zeros.
      cipher.init(table[1], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[table[58]]));
      int variantCount = table[4];
      int variant = table[0];
      // Runs variant from table[0] up to table[4]. On each pass the matching case overwrites
      // decodedNames slots, so a slot keeps the value from the last case that wrote it, and
      // variants without a case change nothing.
      while (variant < variantCount) {
         switch (variant) {
            case 0: {
               decodedNames[table[0]] = StringDecoder7.E("", (byte) 4, 69);
               decodedNames[table[4]] = StringDecoder7.A("", (byte) 4, 65);
               decodedNames[table[1]] = StringDecoder7.A("", (byte) 4, 65);
               decodedNames[table[60]] = StringDecoder7.A("", (byte) 4, 65);
               decodedNames[table[61]] = StringDecoder7.E("", (byte) 4, 69);
               decodedNames[table[62]] = StringDecoder7.B("", (byte) 4, 66);
               decodedNames[table[63]] = StringDecoder7.D("", (byte) 4, 68);
               decodedNames[table[64]] = StringDecoder7.A("", (byte) 4, 65);
               decodedNames[table[58]] = StringDecoder7.C("", (byte) 4, 67);
               decodedNames[table[65]] = StringDecoder7.E("", (byte) 4, 69);
               decodedNames[table[66]] = StringDecoder7.B("", (byte) 4, 66);
               decodedNames[table[26]] = StringDecoder7.D("", (byte) 4, 68);
               decodedNames[table[67]] = StringDecoder7.C("", (byte) 4, 67);
               decodedNames[table[68]] = StringDecoder7.E("", (byte) 4, 69);
               decodedNames[table[69]] = StringDecoder7.D("", (byte) 4, 68);
               decodedNames[table[70]] = StringDecoder7.B("", (byte) 4, 66);
               decodedNames[table[71]] = StringDecoder7.E("", (byte) 4, 69);
               decodedNames[table[72]] = StringDecoder7.F("", (byte) 4, 70);
               decodedNames[table[73]] = StringDecoder7.A("", (byte) 4, 65);
               decodedNames[table[74]] = StringDecoder7.F("", (byte) 4, 70);
               decodedNames[table[75]] = StringDecoder7.D("", (byte) 4, 68);
               decodedNames[table[76]] = StringDecoder7.B("", (byte) 4, 66);
               decodedNames[table[56]] = StringDecoder7.D("", (byte) 4, 68);
               decodedNames[table[77]] = StringDecoder7.F("", (byte) 4, 70);
               decodedNames[table[78]] = StringDecoder7.B("", (byte) 4, 66);
               decodedNames[table[79]] = StringDecoder7.D("", (byte) 4, 68);
               decodedNames[table[80]] = StringDecoder7.D("", (byte) 4, 68);
               "".length();
               if (StringDecoder7.B("", (byte) 4, 66).length() > StringDecoder7.E("", (byte) 4, 69).length()) {
                  return;
               }
               break;
            }
            case 1: {
               decodedNames[table[0]] = StringDecoder7.B("", (byte) 4, 66);
               decodedNames[table[4]] = StringDecoder7.C("", (byte) 4, 67);
               decodedNames[table[1]] = StringDecoder7.A("", (byte) 4, 65);
               decodedNames[table[60]] = StringDecoder7.E("", (byte) 4, 69);
               decodedNames[table[61]] = StringDecoder7.E("", (byte) 4, 69);
               decodedNames[table[62]] = StringDecoder7.A("", (byte) 4, 65);
               decodedNames[table[63]] = StringDecoder7.E("", (byte) 4, 69);
               decodedNames[table[64]] = StringDecoder7.F("", (byte) 4, 70);
               decodedNames[table[58]] = StringDecoder7.A("", (byte) 4, 65);
               decodedNames[table[65]] = StringDecoder7.B("", (byte) 4, 66);
               decodedNames[table[66]] = StringDecoder7.A("", (byte) 4, 65);
               decodedNames[table[26]] = StringDecoder7.C("", (byte) 4, 67);
               decodedNames[table[67]] = StringDecoder7.E("", (byte) 4, 69);
               decodedNames[table[68]] = StringDecoder7.C("", (byte) 4, 67);
               decodedNames[table[69]] = StringDecoder7.C("", (byte) 4, 67);
               decodedNames[table[70]] = StringDecoder7.B("", (byte) 4, 66);
               decodedNames[table[71]] = StringDecoder7.A("", (byte) 4, 65);
               decodedNames[table[72]] = StringDecoder7.E("", (byte) 4, 69);
               decodedNames[table[73]] = StringDecoder7.D("", (byte) 4, 68);
               decodedNames[table[74]] = StringDecoder7.D("", (byte) 4, 68);
               decodedNames[table[75]] = StringDecoder7.F("", (byte) 4, 70);
               decodedNames[table[76]] = StringDecoder7.F("", (byte) 4, 70);
               decodedNames[table[56]] = StringDecoder7.B("", (byte) 4, 66);
               decodedNames[table[77]] = StringDecoder7.A("", (byte) 4, 65);
               decodedNames[table[78]] = StringDecoder7.E("", (byte) 4, 69);
               decodedNames[table[79]] = StringDecoder7.C("", (byte) 4, 67);
               decodedNames[table[80]] = StringDecoder7.F("", (byte) 4, 70);
               "".length();
               if (((60 + 122 - 138 + 206 ^ 20 + 75 - 53 + 153) & (181 + 188 - 227 + 107 ^ 129 + 191 - 290 + 162
                     ^ -StringDecoder7.A("", (byte) 4, 65).length())) != 0) {
                  return;
               }
               break;
            }
            case 2: {
               decodedNames[table[0]] = StringDecoder7.A("", (byte) 4, 65);
               "".length();
               if (null != null) {
                  return;
               }
               break;
            }
            case 4:
               decodedNames[table[0]] = StringDecoder7.C("", (byte) 4, 67);
               break;
            default:
               break;
         }
         variant++;
         "".length();
         if (((47 + 69 - 17 + 91 ^ 115 + 30 - 87 + 82) & (0xc6 ^ 0xb6 ^ (0xcb ^ 0x89)
               ^ -StringDecoder7.E("", (byte) 4, 69).length())) > 0) {
            return;
         }
      }
      "".length();
      if ((52 + 65 - 18 + 28 ^ (0x6b ^ 0x10)) != (45 + 26 - 46 + 110 ^ 46 + 25 - 2 + 62)) {
         return;
      }
   }

   /**
    * Receives one inbound message. Any Throwable, checked ones included, leaves through rethrow,
    * so the method needs no throws clause.
    */
   @Override
   public void channelRead(ChannelHandlerContext context, Object msg) {
      try {
         // Precondition: each message reaching this handler is a PacketWrapper. Anything else ends
         // in ClassCastException, which rethrow passes on.
         DefinedPacket packet = ((PacketWrapper) msg).packet;
         // An offline-mode connection needs no session check, so the handler takes itself out of
         // the pipeline and later packets skip it.
         if (!this.connection.isOnlineMode()) {
            context.channel().pipeline().remove(this);
            "".length();
            "".length();
            if (-StringDecoder7.E("", (byte) 31, 69).length() >= 0) {
               return;
            }
         } else if (packet instanceof EncryptionResponse) {
            EncryptionResponse response = (EncryptionResponse) packet;
            // The name is captured before any work because nameField is later overwritten with the
            // session's name. The cleanup on each exit must invalidate the cache key the profile
            // was stored under.
            String name = this.connection.getName();
            // Each label is an exit route. A break jumps past its block to code that invalidates
            // the cache entry, removes this handler and returns. Nested labels let each failure
            // share the same cleanup without a finally block.
            sessionMissing: {
               loginFailed: {
                  unverified: {
                     uuidMismatch: {
                        accountSaveFailed: {
                           onlineIdSaveFailed: {
                              try {
                                 // Reads the EncryptionRequest that InitialHandler stored on
                                 // itself. Its server id feeds the hash, and getSecret uses the
                                 // request together with the response to recover the shared key.
                                 EncryptionRequest request = (EncryptionRequest) PreLoginHandler.encryptionRequestField.get(this.connection);
                                 PremiumProfile pending = this.loginSession.loginCache.getIfPresent(name);
                                 // With no pending profile for this name there is nothing to
                                 // verify against, so the player is disconnected before any key or
                                 // cipher work.
                                 if (pending == null) {
                                    this.connection.disconnect(sessionMissingMessage(sessionMissingIndex,
                                          sessionMissingKey ^ sessionMissingMask));
                                    break sessionMissing;
                                 }
                                 // One secret serves both directions and the hash, so it must be
                                 // derived before the ciphers are added or the digest is fed.
                                 SecretKey secret = EncryptionUtil.getSecret(response, request);
                                 // The inbound cipher goes before the handler named by
                                 // decoderBaseName, so received bytes are decrypted before that
                                 // handler sees them. The ciphers are in place before
                                 // verification, so any disconnect message written below already
                                 // passes through the encoder.
                                 BungeeCipher decoderCipher = EncryptionUtil.getCipher(decoderCipherMode != 0, secret);
                                 context.channel().pipeline().addBefore(
                                       decoderBaseName(decoderBaseIndex, decoderBaseKey ^ decoderBaseMask),
                                       decoderName(decoderNameIndex, decoderNameKey ^ decoderNameMask),
                                       new CipherDecoder(decoderCipher));
                                 "".length();
                                 // The outbound cipher goes before encoderBaseName's handler.
                                 // Outbound data travels toward the pipeline head, so it is
                                 // encrypted after that handler has written it.
                                 BungeeCipher encoderCipher = EncryptionUtil.getCipher(encoderCipherMode != 0, secret);
                                 context.channel().pipeline().addBefore(
                                       encoderBaseName(encoderBaseIndex, encoderBaseKey ^ encoderBaseMask),
                                       encoderName(encoderNameIndex & encoderNameIndexMask, encoderNameKey),
                                       new CipherEncoder(encoderCipher));
                                 "".length();
                                 // The name is URL-encoded with the charset from nameCharset
                                 // before it goes to SessionVerifier. An unsupported charset name
                                 // throws and lands in the outer Throwable catch.
                                 String encodedName = URLEncoder.encode(this.connection.getName(),
                                       nameCharset(nameCharsetIndex & nameCharsetIndexMask, nameCharsetKey));
                                 MessageDigest digest = MessageDigest.getInstance(digestAlgorithm(digestAlgorithmIndex,
                                       digestAlgorithmKey ^ digestAlgorithmMask));
                                 // One byte array per hash input, filled by slot number and fed to
                                 // the digest in array order. A slot left null would make
                                 // digest.update throw NullPointerException.
                                 byte[][] parts = new byte[hashPartCount][];
                                 parts[serverIdPart] = request.getServerId()
                                       .getBytes(serverIdCharset(serverIdCharsetIndex, serverIdCharsetKey));
                                 parts[secretPart] = secret.getEncoded();
                                 // The public half of the proxy's EncryptionUtil.keys pair, in its
                                 // encoded form.
                                 parts[publicKeyPart] = EncryptionUtil.keys.getPublic().getEncoded();
                                 byte[][] hashParts = parts;
                                 int partCount = hashParts.length;
                                 int index = firstHashPart;
                                 // Feeds each part in index order. Reordering the slots changes
                                 // the resulting hash.
                                 while (index < partCount) {
                                    digest.update(hashParts[index]);
                                    index++;
                                    "".length();
                                    if (StringDecoder7.F("", (byte) 31, 70).length() <= ((0x84 ^ 0xbf) & ~(0x1f ^ 0x24))) {
                                       return;
                                    }
                                 }
                                 // BigInteger(byte[]) reads the digest as a signed
                                 // two's-complement number, so a digest whose top bit is set gives
                                 // a negative value, and toString then starts with a minus sign.
                                 // The text is URL-encoded before use.
                                 String encodedHash = URLEncoder.encode(new BigInteger(digest.digest()).toString(hashRadix),
                                       hashCharset(hashCharsetIndex, hashCharsetKey ^ hashCharsetMask));
                                 String encodedAddress;
                                 // Chooses the client IP to send for the check, or null. It is
                                 // null when the prevent-proxy-connections setting is off, or when
                                 // the socket address is not an InetSocketAddress.
                                 addressResolved: {
                                    String address;
                                    try {
                                       if (BungeeCord.getInstance().config.isPreventProxyConnections()
                                             && this.connection.getSocketAddress() instanceof InetSocketAddress) {
                                          address = URLEncoder.encode(this.connection.getAddress().getAddress().getHostAddress(),
                                                addressCharset(addressCharsetIndex & addressCharsetIndexMask, addressCharsetKey));
                                          "".length();
                                          if (null != null) {
                                             return;
                                          }
                                       } else {
                                          address = null;
                                       }
                                    } catch (NoSuchMethodError e) {
                                       // Older proxies lack getSocketAddress()
                                       String legacyAddress;
                                       // Without getSocketAddress the type check cannot be made,
                                       // so getAddress is used directly whenever the setting is
                                       // on.
                                       if (BungeeCord.getInstance().config.isPreventProxyConnections()) {
                                          legacyAddress = URLEncoder.encode(this.connection.getAddress().getAddress().getHostAddress(),
                                                legacyAddressCharset(legacyAddressCharsetIndex & legacyAddressCharsetIndexMask,
                                                      legacyAddressCharsetKey));
                                          "".length();
                                          if (null != null) {
                                             return;
                                          }
                                       } else {
                                          legacyAddress = null;
                                       }
                                       encodedAddress = legacyAddress;
                                       break addressResolved;
                                    }
                                    encodedAddress = address;
                                    "".length();
                                    if ((0xbf ^ 0xbb) <= -StringDecoder7.A("", (byte) 31, 65).length()) {
                                       return;
                                    }
                                 }
                                 // A null body means the session check failed. The status is then
                                 // only logged, with the player's name.
                                 SessionResponse sessionResponse = SessionVerifier.verify(this.loginSession.plugin,
                                       encodedName, encodedHash, encodedAddress);
                                 String body = sessionResponse.getBody();
                                 if (body == null) {
                                    InitialHandler handler = this.connection;
                                    String message;
                                    // ProxyRegistry.useAlternateMessages decides which of two
                                    // disconnect texts the player sees.
                                    if (ProxyRegistry.useAlternateMessages()) {
                                       message = verifyFailedMessage(verifyFailedIndex, verifyFailedKey);
                                       "".length();
                                       if (-StringDecoder7.E("", (byte) 31, 69).length() >= 0) {
                                          return;
                                       }
                                    } else {
                                       message = verifyFailedAltMessage(verifyFailedAltIndex, verifyFailedAltKey ^ verifyFailedAltMask);
                                    }
                                    handler.disconnect(message);
                                    // The warning names the player and the response status, with
                                    // fixed text decoded around them.
                                    LoginLogger.logWarning(String.valueOf(new StringBuilder()
                                          .append(verifyFailedLogPrefix(verifyFailedLogPrefixIndex,
                                                verifyFailedLogPrefixKey ^ verifyFailedLogPrefixMask))
                                          .append(this.connection.getName())
                                          .append(verifyFailedLogMiddle(verifyFailedLogMiddleIndex,
                                                verifyFailedLogMiddleKey ^ verifyFailedLogMiddleMask))
                                          .append(sessionResponse.getStatus())
                                          .append(verifyFailedLogSuffix(verifyFailedLogSuffixIndex,
                                                verifyFailedLogSuffixKey ^ verifyFailedLogSuffixMask))));
                                    break unverified;
                                 }
                                 // The body is parsed with the proxy's own Gson into a
                                 // LoginResult. A null result or one without an id is not
                                 // rejected; it takes the fallback path to the proxy's own login
                                 // instead.
                                 LoginResult result = BungeeCord.getInstance().gson.fromJson(body, LoginResult.class);
                                 if (result == null || result.getId() == null) {
                                    fallbackFailed: {
                                       try {
                                          // Fallback: the online flag is set from
                                          // fallbackOnlineMode, then handlerMethod continues the
                                          // proxy's normal login with an all-null argument array.
                                          PreLoginHandler.onlineModeField.set(this.connection, fallbackOnlineMode != 0);
                                          PreLoginHandler.handlerMethod.invoke(this.connection, new Object[fallbackFinishArgs]);
                                          "".length();
                                          LoginLogger.logMessage(String.valueOf(new StringBuilder()
                                                .append(fallbackLogPrefix(fallbackLogPrefixIndex,
                                                      fallbackLogPrefixKey ^ fallbackLogPrefixMask))
                                                .append(this.connection.getName())
                                                .append(fallbackLogSuffix(fallbackLogSuffixIndex,
                                                      fallbackLogSuffixKey ^ fallbackLogSuffixMask))));
                                       } catch (Exception e) {
                                          // Any exception from the reflective write or the invoked
                                          // method is logged together with the connection. The
                                          // player is then disconnected with the exception message
                                          // appended.
                                          LoginLogger.logException(String.valueOf(new StringBuilder()
                                                .append(fallbackErrorLogPrefix(fallbackErrorLogPrefixIndex,
                                                      fallbackErrorLogPrefixKey ^ fallbackErrorLogPrefixMask))
                                                .append(this.connection)), e);
                                          this.connection.disconnect(String.valueOf(new StringBuilder()
                                                .append(fallbackErrorMessage(fallbackErrorMessageIndex,
                                                      fallbackErrorMessageKey ^ fallbackErrorMessageMask))
                                                .append(e.getMessage())));
                                          break fallbackFailed;
                                       }
                                       "".length();
                                       if (StringDecoder7.B("", (byte) 31, 66).length()
                                             >= StringDecoder7.B("", (byte) 31, 66).length()) {
                                          return;
                                       }
                                    }
                                    "".length();
                                    if ((76 + 18 - 19 + 62 ^ 13 + 121 - 1 + 8) < 0) {
                                       return;
                                    }
                                    break unverified;
                                 }
                                 try {
                                    // Util.getUUID turns the id string from the response into a
                                    // UUID. A malformed id throws and is handled by the catch
                                    // below.
                                    UUID onlineId = Util.getUUID(result.getId());
                                    UUID storedOnlineId = pending.getOnlineId();
                                    // A profile that already records an online id only accepts the
                                    // same verified id. Any other account using this name is
                                    // disconnected before any field of the connection is changed.
                                    if (storedOnlineId != null && !storedOnlineId.equals(onlineId)) {
                                       this.connection.disconnect(TextComponent.fromLegacyText(
                                             uuidMismatchMessage(uuidMismatchIndex, uuidMismatchKey)));
                                       break uuidMismatch;
                                    }
                                    // If the profile has an account id, it becomes the
                                    // connection's unique id. Otherwise, when PREMIUM_UUID is on,
                                    // the verified online id is stored as both ids, saved, and
                                    // used. If neither holds, the unique id field is left
                                    // unchanged.
                                    UUID accountId = pending.getUniqueId();
                                    if (accountId != null) {
                                       PreLoginHandler.uniqueIdField.set(this.connection, accountId);
                                       "".length();
                                       if (-(0x1e ^ 0x1a) > 0) {
                                          return;
                                       }
                                    } else if (ProxyRegistry.PREMIUM_UUID.isEnabled()) {
                                       pending.setOnlineId(onlineId);
                                       pending.setUniqueId(onlineId);
                                       // A failed save stops the login, so the connection never
                                       // runs with an id that is not stored.
                                       if (!pending.save()) {
                                          this.connection.disconnect(TextComponent.fromLegacyText(
                                                accountSaveFailedMessage(accountSaveFailedIndex,
                                                      accountSaveFailedKey ^ accountSaveFailedMask)));
                                          break accountSaveFailed;
                                       }
                                       PreLoginHandler.uniqueIdField.set(this.connection, onlineId);
                                    }
                                    // Uses the value captured before the PREMIUM_UUID branch. A
                                    // first verified login records the online id here, so when
                                    // that branch already saved, the profile is saved a second
                                    // time.
                                    if (storedOnlineId == null) {
                                       pending.setOnlineId(onlineId);
                                       if (!pending.save()) {
                                          this.connection.disconnect(TextComponent.fromLegacyText(
                                                onlineIdSaveFailedMessage(onlineIdSaveFailedIndex, onlineIdSaveFailedKey)));
                                          break onlineIdSaveFailed;
                                       }
                                    }
                                    // The online flag, login result and name must be written
                                    // before handlerMethod continues the login. The proxy then
                                    // finishes with the verified profile, under the name the
                                    // session response returned.
                                    PreLoginHandler.onlineModeField.set(this.connection, premiumOnlineMode != 0);
                                    PreLoginHandler.loginResultField.set(this.connection, result);
                                    PreLoginHandler.nameField.set(this.connection, result.getName());
                                    PreLoginHandler.handlerMethod.invoke(this.connection, new Object[premiumFinishArgs]);
                                    "".length();
                                    // Any CodeCache entry for the lowercased name is dropped after
                                    // a successful login. Lowercasing makes a differently cased
                                    // stored key match.
                                    String lowerName = this.connection.getName().toLowerCase();
                                    if (CodeCache.cache.getIfPresent(lowerName) != null) {
                                       CodeCache.cache.invalidate(lowerName);
                                    }
                                    LoginLogger.logMessage(String.valueOf(new StringBuilder()
                                          .append(premiumLogPrefix(premiumLogPrefixIndex & premiumLogPrefixIndexMask,
                                                premiumLogPrefixKey))
                                          .append(this.connection.getName())
                                          .append(premiumLogSuffix(premiumLogSuffixIndex,
                                                premiumLogSuffixKey ^ premiumLogSuffixMask))));
                                 } catch (Exception e) {
                                    // Checked exceptions from the verified path, reflection and
                                    // saves included, end here. They are logged with the
                                    // connection and shown to the player before the loginFailed
                                    // cleanup.
                                    LoginLogger.logException(String.valueOf(new StringBuilder()
                                          .append(loginErrorLogPrefix(loginErrorLogPrefixIndex, loginErrorLogPrefixKey))
                                          .append(this.connection)), e);
                                    this.connection.disconnect(String.valueOf(new StringBuilder()
                                          .append(loginErrorMessage(loginErrorMessageIndex,
                                                loginErrorMessageKey ^ loginErrorMessageMask))
                                          .append(e.getMessage())));
                                    break loginFailed;
                                 }
                              } catch (Throwable e) {
                                 // Errors and anything not caught above still clear the cache
                                 // entry and detach this handler before propagating. The outer
                                 // catch then passes them on unchanged.
                                 this.loginSession.loginCache.invalidate(name);
                                 context.pipeline().remove(this);
                                 "".length();
                                 throw e;
                              }
                              // Reached only when the verified login ran to its end.
                              this.loginSession.loginCache.invalidate(name);
                              context.pipeline().remove(this);
                              "".length();
                              return;
                           }
                           // Exit after the online id could not be saved.
                           this.loginSession.loginCache.invalidate(name);
                           context.pipeline().remove(this);
                           "".length();
                           return;
                        }
                        // Exit after the account ids could not be saved.
                        this.loginSession.loginCache.invalidate(name);
                        context.pipeline().remove(this);
                        "".length();
                        return;
                     }
                     // Exit after an online-id mismatch.
                     this.loginSession.loginCache.invalidate(name);
                     context.pipeline().remove(this);
                     "".length();
                     return;
                  }
                  // Exit after a failed session check, or after the fallback to offline login.
                  this.loginSession.loginCache.invalidate(name);
                  context.pipeline().remove(this);
                  "".length();
                  "".length();
                  if ((0x32 ^ 0x36) < -StringDecoder7.D("", (byte) 31, 68).length()) {
                     return;
                  }
                  return;
               }
               // Exit after an exception on the verified path.
               this.loginSession.loginCache.invalidate(name);
               context.pipeline().remove(this);
               "".length();
               return;
            }
            // Exit when no pending profile was cached for the name.
            this.loginSession.loginCache.invalidate(name);
            context.pipeline().remove(this);
            "".length();
            return;
         }
         // Online-mode packets other than EncryptionResponse continue down the pipeline unchanged.
         super.channelRead(context, msg);
      } catch (Throwable thrown) {
         // rethrow never returns. The throw keyword only satisfies the compiler, and the original
         // throwable leaves unchanged.
         throw rethrow(thrown);
      }
   }

   // The constant table's values are hidden: it is made its size and holds none.
   private static void initTable() {
      // 81 slots cover the highest index read, table[80].
      table = new int[81];
   }

   /**
    * The cast to T is erased at run time, so any Throwable, checked or not, is thrown as is
    * without being declared. The RuntimeException return type lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Each string below is resolved on first use through the class's bootstrap method and cached per cell.
   private static String sessionMissingMessage(int index, long key) {
      // Cell 0 caches either the linked CallSite or the LinkageError from linking it. A cached
      // error is rethrown by get on each later call, so a failed link is never retried.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // Linkage.site calls the bootstrap handle with this class's Lookup, an empty name and
            // the (int, long)String type. It keeps the returned CallSite only if its target has
            // exactly that type.
            linked = Linkage.keep(0, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact demands an exact type match: the int and long arguments and the String cast
         // must equal stringType, or WrongMethodTypeException is thrown.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Whatever the target throws passes through unchanged.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches a handle to a static method of this class with bootstrapType. Reflective
    * failures are turned into LinkageErrors by failure, so they can be cached like the link errors
    * of the other cells.
    */
   private static MethodHandle bootstrap() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(PremiumLoginHandler.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // The standard bootstrap shape: the caller's Lookup, a name and the call-site type,
      // returning the call site as an Object.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringType() {
      // The (int, long)String type shared by each string helper, and checked against each linked
      // target.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern on cell 2. Its result names the inbound handler the decoder is inserted
    * before.
    */
   private static String decoderBaseName(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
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

   /**
    * Cell 3. Its result is the pipeline name given to the new CipherDecoder.
    */
   private static String decoderName(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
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

   /**
    * Cell 4. Its result names the outbound handler the encoder is inserted before.
    */
   private static String encoderBaseName(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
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

   /**
    * Cell 5. Its result is the pipeline name given to the new CipherEncoder.
    */
   private static String encoderName(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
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

   /**
    * Cell 6. Its result is the charset used to URL-encode the player name.
    */
   private static String nameCharset(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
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

   /**
    * Cell 7. Its result is the algorithm passed to MessageDigest.getInstance; an unknown name
    * throws NoSuchAlgorithmException.
    */
   private static String digestAlgorithm(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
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

   /**
    * Cell 8. Its result is the charset used to turn the server id into bytes.
    */
   private static String serverIdCharset(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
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

   /**
    * Cell 9. Its result is the charset used to URL-encode the hash text.
    */
   private static String hashCharset(int index, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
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

   /**
    * Cell 10. Its result is the charset used for the address when getSocketAddress exists.
    */
   private static String addressCharset(int index, long key) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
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

   /**
    * Cell 11. Its result is the charset used for the address on the NoSuchMethodError path.
    */
   private static String legacyAddressCharset(int index, long key) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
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

   /**
    * Cell 12. Its result is the disconnect text used when useAlternateMessages is true.
    */
   private static String verifyFailedMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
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

   /**
    * Cell 13. Its result is the other disconnect text for a failed check.
    */
   private static String verifyFailedAltMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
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

   /**
    * Cell 14. Its result is appended after the status in the failure warning.
    */
   private static String verifyFailedLogSuffix(int index, long key) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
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

   /**
    * Cell 15. Its result sits between the name and the status in the failure warning.
    */
   private static String verifyFailedLogMiddle(int index, long key) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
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

   /**
    * Cell 16. Its result starts the failure warning.
    */
   private static String verifyFailedLogPrefix(int index, long key) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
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

   /**
    * Cell 17. Its result ends the fallback log line.
    */
   private static String fallbackLogSuffix(int index, long key) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 18. Its result starts the fallback log line.
    */
   private static String fallbackLogPrefix(int index, long key) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 19. Its result precedes the connection in the fallback error log.
    */
   private static String fallbackErrorLogPrefix(int index, long key) {
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 20. Its result precedes the exception message shown when the fallback fails.
    */
   private static String fallbackErrorMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 21. Its result is shown when the verified id differs from the stored one.
    */
   private static String uuidMismatchMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = Linkage.keep(21, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 22. Its result is shown when saving both ids fails.
    */
   private static String accountSaveFailedMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = Linkage.keep(22, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 23. Its result is shown when saving the online id fails.
    */
   private static String onlineIdSaveFailedMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(23);
      if (linked == null) {
         try {
            linked = Linkage.keep(23, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(23, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 24. Its result ends the success log line.
    */
   private static String premiumLogSuffix(int index, long key) {
      Linkage linked = Linkage.cells.get(24);
      if (linked == null) {
         try {
            linked = Linkage.keep(24, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(24, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 25. Its result starts the success log line.
    */
   private static String premiumLogPrefix(int index, long key) {
      Linkage linked = Linkage.cells.get(25);
      if (linked == null) {
         try {
            linked = Linkage.keep(25, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(25, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 26. Its result precedes the connection in the login error log.
    */
   private static String loginErrorLogPrefix(int index, long key) {
      Linkage linked = Linkage.cells.get(26);
      if (linked == null) {
         try {
            linked = Linkage.keep(26, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(26, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 27. Its result precedes the exception message shown to the player on a login error.
    */
   private static String loginErrorMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(27);
      if (linked == null) {
         try {
            linked = Linkage.keep(27, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(27, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Holds a linked value or the linkage error for one call-site cell.
   private static final class Linkage {
      /**
       * 28 cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 27 each hold one string
       * helper's call site.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(28);
      /**
       * Exactly one of value and error is meant to be used: get returns value only when error is
       * null.
       */
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs only into an empty cell. If two threads link at once, the first
       * stored result wins, and the re-read hands that same result to both.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown again on each call, so callers see the same LinkageError every
       * time.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Any non-Error failure is wrapped in BootstrapMethodError. A result that is not a CallSite,
       * or whose target type differs from arguments[2], is rejected.
       */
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

      /**
       * Requires a bootstrap with at least two parameters whose first is a Lookup. It then calls
       * the bootstrap and passes the result through an identity handle of class arguments[2],
       * which converts it to that class or fails.
       */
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

      /**
       * Maps a reflective exception onto the error a JVM link would raise. A LinkageError cause is
       * returned as is; IllegalAccess, NoSuchMethod and NoSuchField exceptions become their Error
       * counterparts; anything else becomes IncompatibleClassChangeError.
       */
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
         // initCause runs on a freshly built error, so it succeeds. The cause is the inner cause
         // when present, otherwise the exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same erased-cast throw as rethrow, so a call site's throwable passes through without being
       * wrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

}
