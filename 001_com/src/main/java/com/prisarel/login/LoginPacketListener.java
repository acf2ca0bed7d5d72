/*
 * Watches packets sent to clients during login. For channels missing from the plugin core's
 * channel registry, it inspects the disconnect reason. When that reason is a translatable
 * component whose key matches a decrypted text, one of two things happens. If the channel has no
 * LoginChannel session, it logs a message and sends the player a five-line disconnect. Otherwise
 * it clears that session's cache entry. The texts come from a, which Base64-decodes and decrypts
 * them on first use behind MutableCallSite objects built by c, and CallSiteLinker cells keep each
 * linked site, or its LinkageError, for reuse by later calls.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.login.server.WrapperLoginServerDisconnect;

import io.netty.channel.Channel;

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

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TranslatableComponent;

/**
 * A Module whose only per-instance state is the plugin, used to reach the core's channel registry
 * and session cache.
 */
public class LoginPacketListener implements Module {
 private static int cipherKey;
 private static int flagF;
 private static long commandOffset;
 private static long scale;
 private static int siteIndexI;
 private static int maskJ;
 private static int keyLongK;
 private static int commandNameIndex;
 private static long keyLongM;
 private static long argStart;
 private static int argDestStart;
 private static int encryptedCount;
 private static long cancelNonCommandFlag;
 private static long keyLongR;
 private static int sessionIndex;
 private static int cacheSize;
 private static long encryptedCount2;
 private static int siteIndexV;
 private static int keyLongW;
 private static int decodedCount;
 private static long siteIndexY;
 private static int maskZ;
 private static int keyLongAa;
 private static long siteIndexAb;
 private static long siteIndexAc;
 private static int keyLongAd;
 /**
  * Supplies plugin.core, which onPacketSend passes to the registry lookup and to
  * SessionCacheManager.clearSession.
  */
 final LoginPlugin2 plugin;
 private static int keyLongAe;
 /**
  * Cache indexed like encryptedStrings; a null slot means that index has not been decrypted yet.
  */
 private static String[] decryptedStrings;
 private static String[] encryptedStrings;
 private static long cipherKeySeed;
 private static int cancelNoSessionFlag;
 private static long cancelNoResultFlag;
 private static long keyLongB;
 private static long indexThreshold;

 public LoginPacketListener(LoginPlugin2 plugin) {
  this.plugin = plugin;
 }

 // Indexes and keys handed to the encrypted string lookups below.
 static {
  // Integer.reverse moves bit 31 to bit 0, so cipherKey is 1.
  cipherKey = Integer.reverse(Integer.MIN_VALUE);
  cancelNoSessionFlag = Integer.reverse(0);
  cancelNoResultFlag = Long.reverse(5637525727824151088L);
  keyLongB = Long.reverse(5781640915900006960L);
  indexThreshold = Long.reverse(2161727821137838080L);
  // Int shift distances use only the low five bits: 46 & 31 = 14 and -46 & 31 = 18. So 32768
  // (2^15) shifted right gives 2, the left shift pushes the bit out, and flagF is 2.
  flagF = 32768 >>> 46 | 32768 << ~46 + 1;
  commandOffset = Long.reverse(5637525727824151088L);
  scale = Long.reverse(2161727821137838080L);
  siteIndexI = Integer.reverse(0);
  // -1610612736 is 0xA0000000 with bits 31 and 29 set; reversing puts them at bits 0 and 2, so
  // maskJ is 5, the length of the lines array.
  maskJ = Integer.reverse(-1610612736);
  keyLongK = Integer.reverse(0);
  // 119 & 31 = 23 and 25165824 is 3 << 23, so the right shift yields 3 and the left shift
  // contributes nothing.
  commandNameIndex = 25165824 >>> 119 | 25165824 << ~119 + 1;
  keyLongM = Long.reverse(5637525727824151088L);
  argStart = Long.reverse(2161727821137838080L);
  argDestStart = Integer.reverse(Integer.MIN_VALUE);
  // 145 & 31 = 17 and 524288 is 2^19, so encryptedCount is 4.
  encryptedCount = (524288 >>> 145 | 524288 << -145) & ~0;
  cancelNonCommandFlag = Long.reverse(5637525727824151088L);
  keyLongR = Long.reverse(2161727821137838080L);
  // Reversing 2^30 gives 2^1, so sessionIndex is 2.
  sessionIndex = Integer.reverse(1073741824);
  cacheSize = (-1610612736 >>> 125 | -1610612736 << ~125 + 1) & ~0;
  encryptedCount2 = Long.reverse(5781640915900006960L);
  siteIndexV = Integer.reverse(-1073741824);
  // keyLongW is 6 (bits 30 and 29 reversed to 1 and 2) and decodedCount is -1, so keyLongW &
  // decodedCount later stays 6.
  keyLongW = Integer.reverse(1610612736);
  decodedCount = Integer.reverse(-1);
  siteIndexY = Long.reverse(5781640915900006960L);
  maskZ = Integer.reverse(536870912);
  keyLongAa = (58720256 >>> 55 | 58720256 << -55) & ~0;
  siteIndexAb = Long.reverse(5637525727824151088L);
  siteIndexAc = Long.reverse(2161727821137838080L);
  // 91 & 31 = 27 and 2^30 >>> 27 is 8; keyLongAe below is reverse(2^28) = 8 too, so both string
  // arrays get eight slots, indexes 0 through 7.
  keyLongAd = (1073741824 >>> 91 | 1073741824 << ~91 + 1) & ~0;
  keyLongAe = Integer.reverse(268435456);
  decryptedStrings = new String[keyLongAd];
  encryptedStrings = new String[keyLongAe];
  // Must run after both arrays exist, since it writes into encryptedStrings.
  initStrings();
 }

 private static void initStrings() {
  cipherKeySeed = 883172595594247282L;
  // The fixed constant XORed here is also used by a, so the two methods derive keys the same way.
  long keyBase = cipherKeySeed ^ 0xc5b2f1aed07133d7L;
  try {
   Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (29 + 39), (byte) (4 + 65), (byte) (15 + 68), (byte) (22 + 25), (byte) (5 + 62), (byte) (8 + 58), (byte) (55 + 12), 47, 80, (byte) (8 + 67), (byte) (11 + 56), (byte) (76 + 7), (byte) (24 + 29), (byte) (7 + 73), (byte) (6 + 91), (byte) (35 + 65), (byte) (6 + 94), (byte) (55 + 50), (byte) (25 + 85), (byte) (39 + 64)}, StandardCharsets.UTF_8));
   SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83}, StandardCharsets.UTF_8));
   byte[] keyBytes = new byte[8];
   // Takes keyBase's bytes high to low. For example, keyBytes[1] = (keyBase << 8) >>> 56 isolates
   // the second-highest byte, and the cast keeps its low eight bits.
   keyBytes[0] = (byte) (keyBase >>> 56);
   for (int it = 1; it < keyBytes.length; ++it) {
    keyBytes[it] = (byte) (keyBase << it * 8 >>> 56);
   }
   // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight bytes of zeros, the same as in a.
   cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
   // With end = 1 the switch sees only it = 0, and case 0 fills encryptedStrings slots 0 through
   // 7, one per linkedString method.
   for (int it = 0, end = 1; it < end; ++it) {
    switch (it) {
     case 0: {
      encryptedStrings[0] = StringDecoder7.F("\u04f1\u0501\u0516\u04f8\u0518\u052b\u0536\u051b\u052e\u053e\u0528\u050c\u051e\u0512\u0542\u0523\u051b\u051f\u0546\u0524\u0533\u0537\u053e\u0535\u0540\u0529\u052f\u0551\u053e\u0511\u0531\u054e\u0528\u052c\u0544\u0550\u0538\u055b\u0538\u0529\u0536\u0555\u052c\u052d\u052e\u0536\u0540\u0523\u054f\u0536\u0527\u0531\u056a\u0532\u052f\u0530", (byte) 0, 70);
      encryptedStrings[1] = StringDecoder7.B("\u00b7\u00e9\u00d5\u00f8\u00d9\u00d0\u00f1\u00d0\u00f3\u00fc\u00fa\u00de\u00e4\u00e2\u00de\u00bd\u00e5\u00bb\u0108\u00dd\u00f5\u0100\u00c5\u010d\u010a\u00fe\u00f2\u00ee\u00cb\u0102\u00d4\u00e9\u0112\u0109\u00f4\u00ee\u00da\u00fc\u011e\u00d5\u00e9\u00fa\u010d\u00ee\u00fa\u0113\u00f4\u0107\u0124\u00e8\u00e3\u0122\u00fa\u00f6\u00fc\u010f\u0109\u00fd\u0112\u0107\u00eb\u00ed\u00ef\u0124\u00ee\u0105\u0106\u00f1\u010a\u012a\u013b\u0140\u010b\u0115\u0116\u0107", (byte) 0, 66);
      encryptedStrings[2] = StringDecoder7.A("\u00f2\u00e5\u00b6\u00eb\u00ec\u00db\u00e7\u0100\u00da\u00e1\u00dd\u0104\u00e3\u00f5\u00d0\u00f1\u00d3\u00d3\u00df\u00d7\u00e2\u00e2\u00e3\u00dc\u0108\u0104\u00f1\u0103\u010d\u0111\u00e8\u00ee\u00d7\u00eb\u00e2\u00e4\u010b\u0105\u0106\u0112\u00da\u0101\u00fb\u00f2\u011e\u00f0\u00e0\u00f8\u0128\u00df\u0105\u00fa\u012a\u00ff\u00e7\u00ee\u0104\u00eb\u0128\u0124\u012f\u0104\u0132\u00f4\u00f8\u0125\u0111\u0134\u0127\u0132\u011a\u0139\u012e\u013f\u0102\u012c\u013c\u010e\u0102\u0123\u0116\u011d\u0128\u0149\u0142\u0142\u010e\u0101\u0108\u0130\u0126\u014f\u011f\u012a\u014f\u0137", (byte) 0, 65);
      encryptedStrings[3] = StringDecoder7.B("\u00f5\u00f2\u00cf\u00c5\u00eb\u00f2\u00d6\u00e8\u00b8\u00c1\u00f8\u00de\u00d2\u0103\u00e3\u00c2\u0104\u00fb\u00f6\u00c6\u00c4\u010b\u00d2\u00d3", (byte) 0, 66);
      encryptedStrings[4] = StringDecoder7.D("\u0417\u03ff\u040b\u03ec\u03eb\u0410\u0426\u0431\u040f\u0408\u0432\u03fd", (byte) 0, 68);
      encryptedStrings[5] = StringDecoder7.B("\u00aa\u00b0\u00cd\u00f4\u00eb\u00e5\u00b8\u00f7\u00bb\u00f9\u00da\u00c7", (byte) 0, 66);
      encryptedStrings[6] = StringDecoder7.D("\u0417\u03ff\u040b\u03ec\u03eb\u0410\u0426\u0431\u040f\u0408\u0432\u03fd", (byte) 0, 68);
      encryptedStrings[7] = StringDecoder7.D("\u0405\u0430\u042c\u03e7\u041e\u041e\u040c\u0416\u042c\u0428\u0416\u0417\u0419\u041a\u0410\u0426\u0437\u03ff\u041e\u0417\u041a\u03fe\u0416\u0430\u03f8\u0417\u0432\u0414\u0428\u0418\u0434\u041d\u0409\u044a\u0439\u0446\u044c\u0428\u042c\u040e\u040f\u0430\u0427\u044f\u0417\u0412\u044e\u0454\u0456\u045c\u041e\u043c\u0458\u042b\u0428\u0429", (byte) 0, 68);
      break;
     }
     case 1: {
      encryptedStrings[0] = StringDecoder7.F("\u04f1\u0501\u0516\u04f8\u0518\u052b\u0536\u051b\u052e\u053e\u0528\u050c\u051e\u0512\u0542\u0523\u051b\u051f\u0546\u0524\u0533\u0537\u053e\u0535\u0540\u0529\u052f\u0551\u053e\u0511\u0531\u054e\u0528\u052c\u0544\u0550\u0538\u055b\u0538\u0529\u0536\u0555\u052c\u0548\u0530\u0550\u053a\u0535\u0554\u0537\u0531\u053a\u0527\u0568\u051d\u0554\u053d\u0545\u053d\u0571\u054d\u054a\u0545\u054a", (byte) 0, 70);
      encryptedStrings[1] = StringDecoder7.B("\u00b7\u00e9\u00d5\u00f8\u00d9\u00d0\u00f1\u00d0\u00f3\u00fc\u00fa\u00de\u00e4\u00e2\u00de\u00bd\u00e5\u00bb\u0108\u00dd\u00f5\u0100\u00c5\u010d\u010a\u00fe\u00f2\u00ee\u00cb\u0102\u00d4\u00e9\u0112\u0109\u00f4\u00ee\u00da\u00fc\u011e\u00d5\u00e9\u00fa\u010d\u00ee\u00fa\u0113\u00f4\u0107\u0124\u00e8\u00e3\u0122\u00fa\u00f6\u00fc\u010f\u0109\u00fd\u0112\u0107\u00eb\u00ed\u00ef\u0124\u010c\u00f7\u0119\u00f1\u012d\u0117\u00f7\u0108\u00fd\u00fc\u0130\u0107", (byte) 0, 66);
      encryptedStrings[2] = StringDecoder7.B("\u00f2\u00e5\u00b6\u00eb\u00ec\u00db\u00e7\u0100\u00da\u00e1\u00dd\u0104\u00e3\u00f5\u00d0\u00f1\u00d3\u00d3\u00df\u00d7\u00e2\u00e2\u00e3\u00dc\u0108\u0104\u00f1\u0103\u010d\u0111\u00e8\u00ee\u00d7\u00eb\u00e2\u00e4\u010b\u0105\u0106\u0112\u00da\u0101\u00fb\u00f2\u011e\u00f0\u00e0\u00f8\u0128\u00df\u0105\u00fa\u012a\u00ff\u00e7\u00ee\u0104\u00eb\u0128\u0124\u012f\u0104\u0132\u00f4\u00f8\u0125\u0111\u0134\u0127\u0132\u011a\u0139\u012e\u013f\u0102\u012c\u013c\u010e\u0102\u0123\u0116\u011d\u0128\u0149\u0142\u013e\u0149\u0141\u010c\u014d\u0112\u013f\u0121\u0150\u0130\u0109\u0140\u0122\u0154\u0151\u0150\u0157\u0133\u0153\u011d\u0151\u0121\u0127", (byte) 0, 66);
      encryptedStrings[3] = StringDecoder7.A("\u00f5\u00f2\u00cf\u00c5\u00eb\u00f2\u00d6\u00e8\u00b8\u00c1\u00f9\u00cf\u0105\u00f5\u00da\u00c0\u0103\u00f2\u00d7\u00e8\u00d9\u00fb\u00d2\u00d3", (byte) 0, 65);
      encryptedStrings[4] = StringDecoder7.F("\u0531\u0527\u0502\u0523\u0524\u0515\u052f\u050c\u052d\u0510\u051b\u0504", (byte) 0, 70);
      encryptedStrings[5] = StringDecoder7.B("\u00c1\u00c2\u00b1\u00ca\u00dc\u00e7\u00cc\u00cd\u00ba\u00ba\u0100\u00c7", (byte) 0, 66);
      encryptedStrings[6] = StringDecoder7.D("\u03ff\u0430\u040e\u0407\u0401\u0400\u03ea\u0412\u0434\u0413\u03f3\u03fd", (byte) 0, 68);
      encryptedStrings[7] = StringDecoder7.F("\u050c\u0537\u0533\u04ee\u0525\u0525\u0513\u051d\u0533\u052f\u051d\u051e\u0520\u0521\u0517\u052d\u053e\u0506\u0525\u051e\u0521\u0505\u051d\u0537\u04ff\u051e\u0539\u051b\u052f\u051f\u053b\u0524\u0510\u0551\u0540\u054d\u0553\u052f\u0533\u0515\u0516\u0537\u052c\u0559\u054a\u0552\u0562\u0537\u051c\u053a\u053e\u0535\u053b\u0558\u052f\u0530", (byte) 0, 70);
      break;
     }
     case 2: {
      encryptedStrings[0] = StringDecoder7.B("\u00b7\u00b5\u00e7\u00f3\u00b4\u00ec\u00d5\u00ee\u00cb\u00bd\u00bd\u0102\u00be\u0102\u00e5\u00d9\u00f6\u00e2\u00c3\u00f6\u0104\u00fb\u00d2\u00d3", (byte) 0, 66);
      break;
     }
     case 4: {
      encryptedStrings[0] = StringDecoder7.E("\u050f\u0520\u0533\u0533\u0509\u0528\u04fb\u0514\u04f9\u052a\u0507\u0536\u053a\u053b\u053e\u0512\u0533\u0526\u0532\u053b\u0537\u0522\u050f\u0510", (byte) 0, 69);
      break;
     }
     default:
      break;
    }
   }
  } catch (final Throwable throwable) {
   // rethrow throws the throwable unchanged, checked or not; the throw keyword only tells the
   // compiler this path ends.
   throw rethrow(throwable);
  }
 }

 // Resolved reflectively by name "a" from the bootstrap method; the name must stay.
 private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
  // The key depends on l, but the result is cached by i alone. So the first call for an index
  // decides its text, and later calls return that text whatever l they pass.
  long seedKey = l ^ 0x78L ^ 0xc5b2f1aed07133d7L;
  // Decryption happens lazily, once per index, and only then are the Cipher and key factory built.
  if (decryptedStrings[i] == null) {
   Cipher cipher;
   final SecretKeyFactory secretKeyFactory;
   try {
    cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (15 + 54), (byte) (49 + 34), (byte) (37 + 10), (byte) (5 + 62), (byte) (30 + 36), (byte) (7 + 60), (byte) (13 + 34), (byte) (65 + 15), (byte) (66 + 9), (byte) (38 + 29), (byte) (37 + 46), (byte) (52 + 1), (byte) (7 + 73), (byte) (28 + 69), 100, (byte) (97 + 3), (byte) (89 + 16), (byte) (75 + 35), (byte) (19 + 84)}, StandardCharsets.UTF_8));
    secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83}, StandardCharsets.UTF_8));
   } catch (Exception e) {
    // A missing algorithm becomes an unchecked RuntimeException, so callers see no checked
    // exception from lookup.
    throw new RuntimeException(StringDecoder7.D("\u04f6\u0503\u0502\u04c5\u0505\u0501\u04fc\u0505\u0510\u04ff\u04cc\u050a\u050e\u0507\u050a\u0510\u04d2\u086c\u086b\u084c\u085d\u0859\u0868\u0861\u083e", (byte) 74, 68));
   }
   byte[] keyBytes = new byte[8];
   // Same big-endian byte extraction as in initStrings, here from seedKey.
   keyBytes[0] = (byte) (seedKey >>> 56);
   for (int it = 1; it < keyBytes.length; ++it) {
    keyBytes[it] = (byte) (seedKey << it * 8 >>> 56);
   }
   cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
   // Base64-decodes the stored text, decrypts it, and reads the bytes as UTF-8. Failures from
   // doFinal propagate as the declared checked exceptions and leave the slot null.
   decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
  }

  return decryptedStrings[i];
 }

 @Override
 public void onPacketSend(PacketSendEvent event) {
  // The Netty Channel is needed both for the registry check and for reading the session attribute.
  Channel channel = (Channel) event.getChannel();
  // Packets on registered channels pass through untouched; only unregistered channels are
  // examined.
  if (!plugin.core.getChannelRegistry().isRegistered(channel)) {
   // The event's packet is read as a login disconnect so that its reason component can be
   // inspected.
   WrapperLoginServerDisconnect disconnect = new WrapperLoginServerDisconnect(event);
   Component reason = disconnect.getReason();
   // Only translatable reasons qualify; their key is compared with decrypted string 0, reached
   // through linkedString0(0, keyLongB).
   if (reason instanceof TranslatableComponent && ((TranslatableComponent) reason).key().equals(linkedString0(cancelNoSessionFlag, keyLongB))) {
    User user = event.getUser();
    // A null attribute means no LoginChannel session was attached to this channel.
    LoginChannel loginChannel = (LoginChannel) channel.attr(LoginChannel.SESSION_KEY).get();
    if (loginChannel == null) {
     String playerName = user.getName();
     // Decrypted strings 1 and 2 (cipherKey = 1, flagF = 2) wrap the player name to form the log
     // message.
     String msg = linkedString1(cipherKey, cancelNoResultFlag ^ indexThreshold) + playerName + linkedString2(flagF, commandOffset ^ scale);
     // siteIndexI is 0, so the log call gets an empty argument array.
     PluginLogger.log(msg, new Object[siteIndexI]);
     // Five slots, filled at indexes keyLongK = 0, argDestStart = 1, sessionIndex = 2, siteIndexV
     // = 3 and maskZ = 4, so none stays null before joining.
     String[] lines = new String[maskJ];
     lines[keyLongK] = linkedString3(commandNameIndex, keyLongM ^ argStart);
     lines[argDestStart] = linkedString4(encryptedCount, cancelNonCommandFlag ^ keyLongR);
     // Slot 2 is decrypted string 5 (cacheSize = 5) followed by the same msg that was just logged.
     lines[sessionIndex] = linkedString5(cacheSize, encryptedCount2) + msg;
     lines[siteIndexV] = linkedString6(keyLongW & decodedCount, siteIndexY);
     lines[maskZ] = linkedString7(keyLongAa, siteIndexAb ^ siteIndexAc);
     // The joined five lines become the disconnect sent to this user.
     DisconnectPackets.sendDisconnect(user, ComponentBuilder.join(lines));
    } else {
     // With a session present, no message is sent; instead the cache entry for that session's host
     // and address is cleared with AuthAction2.cancelFlag.
     SessionCacheManager.clearSession(plugin.core, loginChannel.host, loginChannel.address, AuthAction2.cancelFlag);
    }
   }
  }
 }

 /**
  * T is inferred as RuntimeException at the call site and erased at run time, so the unchecked
  * cast lets any checked throwable escape undeclared.
  */
 private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
  throw (T) throwable;
 }

 // Bootstrap for the string call sites; resolved reflectively by name "c", so the name must stay.
 private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
  // name is used only in the error message, so every site gets the same target, a. Its descriptor
  // is parsed with this class's loader and adapted by asType to the requested type, then wrapped
  // in a MutableCallSite.
  try {
   return new MutableCallSite(lookup.findStatic(LoginPacketListener.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u054e\u0570\u0572\u0552\u0576\u0595\u058d\u05a3\u058f\u055e\u059c\u0592\u05a0\u059a\u0563\u0588\u05aa\u05a9\u05a1\u05a7\u05a1\u0576", (byte) 106, 69), LoginPacketListener.class.getClassLoader())).asType(type));
  } catch (Exception e) {
   // The message carries the site name and requested type to show which link failed.
   throw new RuntimeException(StringDecoder7.A("\u01b6\u01c3\u01c2\u0185\u01c5\u01c1\u01bc\u01c5\u01d0\u01bf\u018c\u01ca\u01ce\u01c7\u01ca\u01d0\u0192\u052c\u052b\u050c\u051d\u0519\u0528\u0521\u04fe\u01a6", (byte) 106, 65) + name + StringDecoder7.A("\u018d", (byte) 106, 65) + type.toString(), e);
  }
 }

 /**
  * Uses cell 0. The first call links a call site; later calls reuse the stored site or rethrow the
  * stored error.
  */
 private static String linkedString0(int i, long l) {
  CallSiteLinker linker = CallSiteLinker.cells.get(0);
  if (linker == null) {
   try {
    // The odd single-character name reaches c only as its name argument. A LinkageError is stored
    // too, so later calls rethrow it instead of relinking.
    linker = CallSiteLinker.keep(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
   } catch (LinkageError error) {
    linker = CallSiteLinker.keep(0, null, error);
   }
  }
  try {
   // invokeExact demands the exact type (int, long)String; the (String) cast and the int and long
   // arguments give exactly that, matching decryptType.
   return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, l);
  } catch (Throwable throwable) {
   // Rethrows whatever the target threw, unchanged, including a's checked exceptions.
   throw CallSiteLinker.pass(throwable);
  }
 }

 /**
  * Cell 1 holds the handle to c, shared by all eight linkedString methods, so the reflective
  * lookup runs once.
  */
 private static MethodHandle bootstrapHandle() {
  CallSiteLinker linker = CallSiteLinker.cells.get(1);
  if (linker == null) {
   try {
    linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginPacketListener.class, "c", bootstrapType()), null);
   } catch (ReflectiveOperationException exception) {
    // Reflective failures are turned into LinkageErrors first, because cells store only that error
    // type.
    linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception));
   } catch (final LinkageError error) {
    linker = CallSiteLinker.keep(1, null, error);
   }
  }
  // get rethrows a stored error; otherwise it returns the handle to c.
  return (MethodHandle) linker.get();
 }

 /**
  * Must match c's parameters exactly, or findStatic throws NoSuchMethodException, which failure
  * turns into NoSuchMethodError.
  */
 private static MethodType bootstrapType() {
  return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
 }

 /**
  * The type every linked site's target must have; link compares the site's target type with it.
  */
 private static MethodType decryptType() {
  return MethodType.methodType(String.class, int.class, long.class);
 }

 /**
  * Same pattern as linkedString0 but with cell 2; linkedString2 through linkedString7 use cells 3
  * through 8 in turn.
  */
 private static String linkedString1(int i, long l) {
  CallSiteLinker linker = CallSiteLinker.cells.get(2);
  if (linker == null) {
   try {
    linker = CallSiteLinker.keep(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
   } catch (LinkageError error) {
    linker = CallSiteLinker.keep(2, null, error);
   }
  }
  try {
   return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, l);
  } catch (Throwable throwable) {
   throw CallSiteLinker.pass(throwable);
  }
 }

 private static String linkedString2(int i, long l) {
  CallSiteLinker linker = CallSiteLinker.cells.get(3);
  if (linker == null) {
   try {
    linker = CallSiteLinker.keep(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
   } catch (LinkageError error) {
    linker = CallSiteLinker.keep(3, null, error);
   }
  }
  try {
   return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, l);
  } catch (Throwable throwable) {
   throw CallSiteLinker.pass(throwable);
  }
 }

 /**
  * Cell 4 backs this site; its result fills lines slot 0 through decrypted string 3.
  */
 private static String linkedString3(int i, long l) {
  CallSiteLinker linker = CallSiteLinker.cells.get(4);
  if (linker == null) {
   try {
    linker = CallSiteLinker.keep(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
   } catch (LinkageError error) {
    linker = CallSiteLinker.keep(4, null, error);
   }
  }
  try {
   return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, l);
  } catch (Throwable throwable) {
   throw CallSiteLinker.pass(throwable);
  }
 }

 private static String linkedString4(int i, long l) {
  CallSiteLinker linker = CallSiteLinker.cells.get(5);
  if (linker == null) {
   try {
    linker = CallSiteLinker.keep(5, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
   } catch (LinkageError error) {
    linker = CallSiteLinker.keep(5, null, error);
   }
  }
  try {
   return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, l);
  } catch (Throwable throwable) {
   throw CallSiteLinker.pass(throwable);
  }
 }

 private static String linkedString5(int i, long l) {
  CallSiteLinker linker = CallSiteLinker.cells.get(6);
  if (linker == null) {
   try {
    linker = CallSiteLinker.keep(6, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
   } catch (LinkageError error) {
    linker = CallSiteLinker.keep(6, null, error);
   }
  }
  try {
   return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, l);
  } catch (Throwable throwable) {
   throw CallSiteLinker.pass(throwable);
  }
 }

 private static String linkedString6(int i, long l) {
  CallSiteLinker linker = CallSiteLinker.cells.get(7);
  if (linker == null) {
   try {
    linker = CallSiteLinker.keep(7, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
   } catch (LinkageError error) {
    linker = CallSiteLinker.keep(7, null, error);
   }
  }
  try {
   return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, l);
  } catch (Throwable throwable) {
   throw CallSiteLinker.pass(throwable);
  }
 }

 /**
  * Cell 8, the last of the nine cells; its result fills lines slot 4 through decrypted string 7.
  */
 private static String linkedString7(int i, long l) {
  CallSiteLinker linker = CallSiteLinker.cells.get(8);
  if (linker == null) {
   try {
    linker = CallSiteLinker.keep(8, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
   } catch (LinkageError error) {
    linker = CallSiteLinker.keep(8, null, error);
   }
  }
  try {
   return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, l);
  } catch (Throwable throwable) {
   throw CallSiteLinker.pass(throwable);
  }
 }

 /**
  * One immutable record per cell, holding either a linked value or the LinkageError that linking
  * raised.
  */
 private static final class CallSiteLinker {
  /**
   * Nine cells: 0 for linkedString0, 1 for the bootstrap handle, and 2 through 8 for linkedString1
   * through linkedString7.
   */
  static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);
  final Object value;
  final LinkageError error;

  CallSiteLinker(Object value, LinkageError error) {
   this.value = value;
   this.error = error;
  }

  static CallSiteLinker keep(int index, Object value, LinkageError error) {
   // compareAndSet means the first record stored wins under a race; reading the cell back returns
   // that winner, so all callers share one result.
   cells.compareAndSet(index, null, new CallSiteLinker(value, error));
   return cells.get(index);
  }

  Object get() {
   // A stored error takes precedence and is thrown on every call.
   if (this.error != null) {
    throw this.error;
   }
   return this.value;
  }

  static Object link(MethodHandle bootstrap, Object... args) {
   try {
    // args are the lookup, the name and the type, in the order bootstrapType declares.
    Object callSite = bootstrap.invokeWithArguments(args);
    // These checks require a CallSite whose target type equals the requested type in args[2];
    // otherwise linking fails.
    if (!(callSite instanceof CallSite)) {
     throw new ClassCastException();
    }
    if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
     throw new WrongMethodTypeException();
    }
    return callSite;
   } catch (final Error error) {
    throw error;
   } catch (Throwable throwable) {
    throw new BootstrapMethodError(throwable);
   }
  }

  static Object constant(MethodHandle bootstrap, Object... args) {
   try {
    // Requires at least two parameters with a Lookup first, else it throws BootstrapMethodError.
    if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
     throw new BootstrapMethodError();
    }
    // The identity handle for the class in args[2] casts the bootstrap result to that class, so a
    // mismatch throws ClassCastException, which is wrapped below.
    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
   } catch (final Error error) {
    throw error;
   } catch (Throwable throwable) {
    throw new BootstrapMethodError(throwable);
   }
  }

  static LinkageError failure(ReflectiveOperationException exception) {
   // A cause that is already a LinkageError is returned as is.
   if (exception.getCause() instanceof LinkageError) {
    return (LinkageError) exception.getCause();
   }
   // IncompatibleClassChangeError is the fallback; the checks below replace it. For example, a
   // NoSuchMethodException from findStatic in bootstrapHandle becomes NoSuchMethodError.
   LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
   if (exception instanceof IllegalAccessException) {
    error = new IllegalAccessError(exception.getMessage());
   }
   if (exception instanceof NoSuchMethodException) {
    error = new NoSuchMethodError(exception.getMessage());
   }
   if (exception instanceof NoSuchFieldException) {
    error = new NoSuchFieldError(exception.getMessage());
   }
   // The cause is the exception's own cause when present, else the exception itself.
   error.initCause(exception.getCause() == null ? exception : exception.getCause());
   return error;
  }

  /**
   * Works like rethrow; callers write throw pass(throwable) so the compiler treats the catch
   * branch as ending.
   */
  static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
   throw (T) throwable;
  }
 }
}
