package com.prisarel.login;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesStringTable2 {

  private static void initStringTable() throws InvalidAlgorithmParameterException,
      InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
      NoSuchPaddingException {
    StringTableData.seed = -3613889119811282493L;
    long desKeySeed = StringTableData.seed ^ 0x590c876be035de0L;

    Cipher cipher = Cipher.getInstance(StringDecoderB.reveal("", (byte) 28, 69));
    SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder62.deobfuscate("",
        (byte) 28, 70));

    // Key bytes are taken from the seed, most significant byte first
    byte[] keyBytes = new byte[StringTableData.keyTable[17]];
    keyBytes[StringTableData.keyTable[0]] = (byte) (int) (desKeySeed >>> StringTableData.keyTable[83]);
    int b = StringTableData.keyTable[7];
    while (b < StringTableData.keyTable[17]) {
      keyBytes[b] = (byte) (int) (desKeySeed << b * StringTableData.keyTable[17]
          >>> StringTableData.keyTable[83]);
      b++;
      "".length();
      if (StringDecoder3.unscramble("", (byte) 28, 68).length()
          >= StringDecoderE2.deobfuscate("", (byte) 28, 70).length()) {
        return;
      }
    }
    cipher.init(StringTableData.keyTable[78], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
        new IvParameterSpec(new byte[StringTableData.keyTable[17]]));

    int numCallSites = StringTableData.keyTable[7];
    int callSiteId = StringTableData.keyTable[0];
    while (callSiteId < numCallSites) {
      switch (callSiteId) {
        case 0: {
          StringTableData.decodedStringsB[StringTableData.keyTable[0]] = StringDecoderI.unscramble("", (byte) 28, 68);
          StringTableData.decodedStringsB[StringTableData.keyTable[7]] = StringDecoderF.unscramble("", (byte) 28, 68);
          StringTableData.decodedStringsB[StringTableData.keyTable[78]] = StringDecoderF.reveal("", (byte) 28, 69);
          StringTableData.decodedStringsB[StringTableData.keyTable[59]] = StringDecoder10.unmask("", (byte) 28, 67);
          StringTableData.decodedStringsB[StringTableData.keyTable[84]] = StringDecoder13.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[85]] = StringDecoderC.decrypt("", (byte) 28, 66);
          StringTableData.decodedStringsB[StringTableData.keyTable[36]] = StringDecoderG3.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[86]] = StringDecoderD.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[17]] = StringDecoder10.deobfuscate("", (byte) 28, 70);
          StringTableData.decodedStringsB[StringTableData.keyTable[87]] = StringDecoder13.unmask("", (byte) 28, 67);
          StringTableData.decodedStringsB[StringTableData.keyTable[88]] = StringDecoderI.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[64]] = StringDecoderC.unscramble("", (byte) 28, 68);
          StringTableData.decodedStringsB[StringTableData.keyTable[39]] = StringDecoder09.decrypt("", (byte) 28, 66);
          StringTableData.decodedStringsB[StringTableData.keyTable[16]] = StringDecoder17.reveal("", (byte) 28, 69);
          StringTableData.decodedStringsB[StringTableData.keyTable[89]] = StringDecoder20.decrypt("", (byte) 28, 66);
          StringTableData.decodedStringsB[StringTableData.keyTable[90]] = StringDecoder10.unmask("", (byte) 28, 67);
          StringTableData.decodedStringsB[StringTableData.keyTable[91]] = StringDecoderJ.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[92]] = StringDecoderH2.reveal("", (byte) 28, 69);
          StringTableData.decodedStringsB[StringTableData.keyTable[93]] = StringDecoderG2.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[42]] = StringDecoder06.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[94]] = StringDecoderC2.deobfuscate("", (byte) 28, 70);
          StringTableData.decodedStringsB[StringTableData.keyTable[95]] = StringDecoderI.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[96]] = StringDecoderD2.reveal("", (byte) 28, 69);
          StringTableData.decodedStringsB[StringTableData.keyTable[97]] = StringDecoderG2.reveal("", (byte) 28, 69);
          StringTableData.decodedStringsB[StringTableData.keyTable[9]] = StringDecoderI2.reveal("", (byte) 28, 69);
          StringTableData.decodedStringsB[StringTableData.keyTable[98]] = StringDecoderI2.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[99]] = StringDecoderE2.deobfuscate("", (byte) 28, 70);
          StringTableData.decodedStringsB[StringTableData.keyTable[100]] = StringDecoder13.deobfuscate("", (byte) 28, 70);
          StringTableData.decodedStringsB[StringTableData.keyTable[101]] = StringDecoderG3.decrypt("", (byte) 28, 66);
          StringTableData.decodedStringsB[StringTableData.keyTable[32]] = StringDecoder17.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[102]] = StringDecoderI2.reveal("", (byte) 28, 69);
          StringTableData.decodedStringsB[StringTableData.keyTable[103]] = StringDecoder20.unmask("", (byte) 28, 67);
          StringTableData.decodedStringsB[StringTableData.keyTable[62]] = StringDecoderG3.reveal("", (byte) 28, 69);
          StringTableData.decodedStringsB[StringTableData.keyTable[104]] = StringDecoderC2.deobfuscate("", (byte) 28, 70);
          StringTableData.decodedStringsB[StringTableData.keyTable[61]] = StringDecoder102.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[105]] = StringDecoderE2.unmask("", (byte) 28, 67);
          StringTableData.decodedStringsB[StringTableData.keyTable[106]] = StringDecoder16.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[107]] = StringDecoder10.deobfuscate("", (byte) 28, 70);
          StringTableData.decodedStringsB[StringTableData.keyTable[108]] = StringDecoder10.unscramble("", (byte) 28, 68);
          StringTableData.decodedStringsB[StringTableData.keyTable[109]] = StringDecoderB.unmask("", (byte) 28, 67);
          StringTableData.decodedStringsB[StringTableData.keyTable[110]] = StringDecoderH2.reveal("", (byte) 28, 69);
          StringTableData.decodedStringsB[StringTableData.keyTable[111]] = StringDecoder62.decrypt("", (byte) 28, 66);
          StringTableData.decodedStringsB[StringTableData.keyTable[112]] = StringDecoder62.unmask("", (byte) 28, 67);
          StringTableData.decodedStringsB[StringTableData.keyTable[113]] = StringDecoderG3.reveal("", (byte) 28, 69);
          StringTableData.decodedStringsB[StringTableData.keyTable[114]] = StringDecoderC.deobfuscate("", (byte) 28, 70);
          "".length();
          if (-(0x51 ^ 0x54) >= 0) {
            return;
          }
          break;
        }
        case 1: {
          StringTableData.decodedStringsB[StringTableData.keyTable[0]] = StringDecoder62.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[7]] = StringDecoder20.deobfuscate("", (byte) 28, 70);
          StringTableData.decodedStringsB[StringTableData.keyTable[78]] = StringDecoderC2.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[59]] = StringDecoder62.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[84]] = StringDecoder11.deobfuscate("", (byte) 28, 70);
          StringTableData.decodedStringsB[StringTableData.keyTable[85]] = StringDecoderI.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[36]] = StringDecoder102.unmask("", (byte) 28, 67);
          StringTableData.decodedStringsB[StringTableData.keyTable[86]] = StringDecoderG.decrypt("", (byte) 28, 66);
          StringTableData.decodedStringsB[StringTableData.keyTable[17]] = StringDecoderF.reveal("", (byte) 28, 69);
          StringTableData.decodedStringsB[StringTableData.keyTable[87]] = StringDecoderJ.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[88]] = StringDecoderJ.unscramble("", (byte) 28, 68);
          StringTableData.decodedStringsB[StringTableData.keyTable[64]] = StringDecoderD.decrypt("", (byte) 28, 66);
          StringTableData.decodedStringsB[StringTableData.keyTable[39]] = StringDecoderE.unscramble("", (byte) 28, 68);
          StringTableData.decodedStringsB[StringTableData.keyTable[16]] = StringDecoderG2.reveal("", (byte) 28, 69);
          StringTableData.decodedStringsB[StringTableData.keyTable[89]] = StringDecoderH.unscramble("", (byte) 28, 68);
          StringTableData.decodedStringsB[StringTableData.keyTable[90]] = StringDecoderE.deobfuscate("", (byte) 28, 70);
          StringTableData.decodedStringsB[StringTableData.keyTable[91]] = StringDecoderD2.unscramble("", (byte) 28, 68);
          StringTableData.decodedStringsB[StringTableData.keyTable[92]] = StringDecoderC2.decrypt("", (byte) 28, 66);
          StringTableData.decodedStringsB[StringTableData.keyTable[93]] = StringDecoderE.reveal("", (byte) 28, 69);
          StringTableData.decodedStringsB[StringTableData.keyTable[42]] = StringDecoderJ.unmask("", (byte) 28, 67);
          StringTableData.decodedStringsB[StringTableData.keyTable[94]] = StringDecoderI2.reveal("", (byte) 28, 69);
          StringTableData.decodedStringsB[StringTableData.keyTable[95]] = StringDecoderH.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[96]] = StringDecoderD2.decrypt("", (byte) 28, 66);
          StringTableData.decodedStringsB[StringTableData.keyTable[97]] = StringDecoder15.deobfuscate("", (byte) 28, 70);
          StringTableData.decodedStringsB[StringTableData.keyTable[9]] = StringDecoderG3.decrypt("", (byte) 28, 66);
          StringTableData.decodedStringsB[StringTableData.keyTable[98]] = StringDecoderG3.deobfuscate("", (byte) 28, 70);
          StringTableData.decodedStringsB[StringTableData.keyTable[99]] = StringDecoder20.decrypt("", (byte) 28, 66);
          StringTableData.decodedStringsB[StringTableData.keyTable[100]] = StringDecoderJ.decrypt("", (byte) 28, 66);
          StringTableData.decodedStringsB[StringTableData.keyTable[101]] = StringDecoder3.unmask("", (byte) 28, 67);
          StringTableData.decodedStringsB[StringTableData.keyTable[32]] = StringDecoder16.deobfuscate("", (byte) 28, 70);
          StringTableData.decodedStringsB[StringTableData.keyTable[102]] = StringDecoderF.deobfuscate("", (byte) 28, 70);
          StringTableData.decodedStringsB[StringTableData.keyTable[103]] = StringDecoderE.deobfuscate("", (byte) 28, 70);
          StringTableData.decodedStringsB[StringTableData.keyTable[62]] = StringDecoder11.unmask("", (byte) 28, 67);
          StringTableData.decodedStringsB[StringTableData.keyTable[104]] = StringDecoder10.unmask("", (byte) 28, 67);
          StringTableData.decodedStringsB[StringTableData.keyTable[61]] = StringDecoderD.unscramble("", (byte) 28, 68);
          StringTableData.decodedStringsB[StringTableData.keyTable[105]] = StringDecoderC.unmask("", (byte) 28, 67);
          StringTableData.decodedStringsB[StringTableData.keyTable[106]] = StringDecoder09.deobfuscate("", (byte) 28, 70);
          StringTableData.decodedStringsB[StringTableData.keyTable[107]] = StringDecoderE2.unscramble("", (byte) 28, 68);
          StringTableData.decodedStringsB[StringTableData.keyTable[108]] = StringDecoderG2.reveal("", (byte) 28, 69);
          StringTableData.decodedStringsB[StringTableData.keyTable[109]] = StringDecoder06.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[110]] = StringDecoderG2.decode("", (byte) 28, 65);
          StringTableData.decodedStringsB[StringTableData.keyTable[111]] = StringDecoderE.unscramble("", (byte) 28, 68);
          StringTableData.decodedStringsB[StringTableData.keyTable[112]] = StringDecoderC2.reveal("", (byte) 28, 69);
          StringTableData.decodedStringsB[StringTableData.keyTable[113]] = StringDecoderA.deobfuscate("", (byte) 28, 70);
          StringTableData.decodedStringsB[StringTableData.keyTable[114]] = StringDecoder20.decrypt("", (byte) 28, 66);
          "".length();
          if (((136 + 92 - 155 + 112 ^ 51 + 57 - 25 + 87) & (0xc0 ^ 0xac ^ 11 + 11 - -71 + 34
              ^ -StringDecoderE2.decode("", (byte) 28, 65).length())) != 0) {
            return;
          }
          break;
        }
        case 2: {
          StringTableData.decodedStringsB[StringTableData.keyTable[0]] = StringDecoderB.reveal("", (byte) 28, 69);
          "".length();
          if (null != null) {
            return;
          }
          break;
        }
        case 4:
          StringTableData.decodedStringsB[StringTableData.keyTable[0]] = StringDecoderG3.deobfuscate("", (byte) 28, 70);
          break;
        default:
          break;
      }
      callSiteId++;
      "".length();
      if (StringDecoderI.decrypt("", (byte) 28, 66).length()
          < StringDecoderC.deobfuscate("", (byte) 28, 70).length()) {
        return;
      }
    }
    "".length();
    if (null != null) {
      return;
    }
  }
}
