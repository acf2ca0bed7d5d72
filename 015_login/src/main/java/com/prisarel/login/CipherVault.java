package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CipherVault {

  private static int retrySeventhTextIndex;
  private static int secondTextSlot;
  private static long thirdTextKey;
  private static String prefix;
  private static int retryFourthTextSlot;
  private static int retryThirdTextSlot;
  private static int firstTextMask;
  private static int secretSlot;
  private static int retrySixthTextIndex;
  private static int retryEighthTextMask;
  private static int retryNickSlot;
  private static long retrySixthTextKeyMask;
  private static int retryFirstTextIndex;
  private static int retrySecretSlot;
  private static long fourthTextKey;
  private static int seventhTextIndex;
  private static long secondTextKey;
  private static int retryFourthTextIndex;
  private static int partCount;
  private static int[] constantTable;
  private static long retrySeventhTextKey;
  private static long sixthTextKey;
  private static int sixthTextIndex;
  private static long retryFourthTextKey;
  private static long sixthTextKeyMask;
  private static long firstTextKey;
  private static int versionSlot;
  private static int sixthTextSlot;
  private static String[] decodedCache;
  private static long seventhTextKey;
  private static int eighthTextIndex;
  private static int retryAccountSlot;
  private static long eighthTextKeyMask;
  private static int retryFifthTextMask;
  private static int fourthTextIndex;
  private static long retryFirstTextKey;
  private static int cacheSize;
  private static long desKeySeed;
  private static int retryFirstTextSlot;
  private static int retryEighthTextIndex;
  private static int firstTextIndex;
  private static String[] encodedStrings;
  private static int retryFifthTextIndex;
  private static int retryEighthTextSlot;
  private static int retrySecondTextMask;
  private static long retrySeventhTextKeyMask;
  private static long retryThirdTextKeyMask;
  private static int retryFirstTextMask;
  private static long retryThirdTextKey;
  private static int thirdTextSlot;
  private static int passwordSlot;
  private static int thirdTextIndex;
  private static long retrySixthTextKey;
  private static int retryFourthTextMask;
  private static int secondTextIndex;
  private static int nickSlot;
  private static long retrySecondTextKey;
  private static int secondTextMask;
  private static long retryFifthTextKey;
  private static int encodedCount;
  private static int seventhTextSlot;
  private static int fifthTextSlot;
  private static int retryThirdTextIndex;
  private static int retryFifthTextSlot;
  private static long retryTemplateKey;
  private static int retrySecondTextSlot;
  private static int templateIndex;
  private static long eighthTextKey;
  private static int retryPasswordSlot;
  private static int retrySeventhTextSlot;
  private static long templateKey;
  private static int retryRealmSlot;
  private static int firstTextSlot;
  private static int thirdTextMask;
  private static int fourthTextSlot;
  private static int fifthTextIndex;
  private static long fifthTextKey;
  private static long fifthTextKeyMask;
  private static int accountSlot;
  private static int eighthTextSlot;
  private static int realmSlot;
  private static int retryTemplateIndex;
  private static int retryPartCount;
  private static int retrySecondTextIndex;
  private static int retryVersionSlot;
  private static int retrySixthTextSlot;
  private static long retryEighthTextKey;

  private static Object bootstrapCallSite(
      MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
    try {
      MethodHandle methodHandle =
          paramLookup.findStatic(
              CipherVault.class,
              StringDecoder7.A("", (byte) 37, 65),
              MethodType.fromMethodDescriptorString(
                  StringDecoder7.A("", (byte) 37, 65),
                  CipherVault.class.getClassLoader()));

      return new MutableCallSite(methodHandle.asType(paramMethodType));
    } catch (Exception e) {
      throw new RuntimeException(
          String.valueOf(new StringBuilder()
              .append(StringDecoder7.F("", (byte) 37, 70))
              .append(paramString)
              .append(StringDecoder7.D("", (byte) 37, 68))
              .append(paramMethodType.toString())),
          e);
    }
  }

  private static String decodeString(int index, long seed)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    long key = seed ^ 8L ^ 0x598ac47d5545b4fbL;

    if (CipherVault.decodedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 38, 66));
        keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 38, 66));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 38, 69));
      }

      "".length();
      if (StringDecoder7.A("", (byte) 38, 65).length()
          > StringDecoder7.C("", (byte) 38, 67).length()) {
        return null;
      }

      byte[] keyBytes = new byte[CipherVault.constantTable[70]];

      keyBytes[CipherVault.constantTable[0]] =
              (byte) (key >>> CipherVault.constantTable[71]);
      for (int k = CipherVault.constantTable[5];
          k < CipherVault.constantTable[70];
          k++) {
        keyBytes[k] =
                (byte)
                    (key << k * CipherVault.constantTable[70]
                        >>> CipherVault.constantTable[71]);
        "".length();
        if (((0x32 ^ 0x67) & ~(0x7f ^ 0x2a)) != 0) {
          return null;
        }
      }

      cipher.init(
          CipherVault.constantTable[8],
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[CipherVault.constantTable[70]]));

      byte[] decoded = Base64.getDecoder().decode(CipherVault.encodedStrings[index]);

      CipherVault.decodedCache[index] =
              new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
    }

    return CipherVault.decodedCache[index];
  }

  public static LoginAttempt buildAuthToken(
      String nick,
      String password,
      Protocol protocol,
      Account account,
      Realm realm,
      String secret) {
    FormattedMessage builder =
            new FormattedMessage(
                    templateText(CipherVault.templateIndex, CipherVault.templateKey));

    Object[] mapping =
            new Object[CipherVault.partCount];

    mapping[CipherVault.firstTextSlot] =
            firstText(
                    CipherVault.firstTextIndex & CipherVault.firstTextMask, CipherVault.firstTextKey);
    mapping[CipherVault.secondTextSlot] =
            secondText(
                    CipherVault.secondTextIndex & CipherVault.secondTextMask, CipherVault.secondTextKey);
    mapping[CipherVault.thirdTextSlot] =
            thirdText(
                    CipherVault.thirdTextIndex & CipherVault.thirdTextMask, CipherVault.thirdTextKey);
    mapping[CipherVault.secretSlot] =
            secret;
    mapping[CipherVault.fourthTextSlot] =
            fourthText(CipherVault.fourthTextIndex, CipherVault.fourthTextKey);
    mapping[CipherVault.versionSlot] =
            protocol.version;
    mapping[CipherVault.fifthTextSlot] =
            fifthText(
                    CipherVault.fifthTextIndex,
                    CipherVault.fifthTextKey ^ CipherVault.fifthTextKeyMask);
    mapping[CipherVault.accountSlot] =
            account.id;
    mapping[CipherVault.sixthTextSlot] =
            sixthText(
                    CipherVault.sixthTextIndex,
                    CipherVault.sixthTextKey ^ CipherVault.sixthTextKeyMask);
    mapping[CipherVault.nickSlot] =
            nick;
    mapping[CipherVault.seventhTextSlot] =
            seventhText(CipherVault.seventhTextIndex, CipherVault.seventhTextKey);
    mapping[CipherVault.passwordSlot] =
            password;
    mapping[CipherVault.eighthTextSlot] =
            eighthText(
                    CipherVault.eighthTextIndex,
                    CipherVault.eighthTextKey ^ CipherVault.eighthTextKeyMask);
    mapping[CipherVault.realmSlot] =
            realm.name;
    String text = builder.format(mapping).text();

    HashType type = HashType.getHash(text);

    if (type != HashType.NONE && (type == HashType.FIRST || type == HashType.SECOND)) {
      // retry with the default account's id
      FormattedMessage builder1 =
              new FormattedMessage(
                      retryTemplateText(CipherVault.retryTemplateIndex, CipherVault.retryTemplateKey));

      Object[] mapping1 =
              new Object[CipherVault.retryPartCount];

      mapping1[CipherVault.retryFirstTextSlot] =
              retryFirstText(
                      CipherVault.retryFirstTextIndex & CipherVault.retryFirstTextMask,
                      CipherVault.retryFirstTextKey);
      mapping1[CipherVault.retrySecondTextSlot] =
              retrySecondText(
                      CipherVault.retrySecondTextIndex & CipherVault.retrySecondTextMask,
                      CipherVault.retrySecondTextKey);
      mapping1[CipherVault.retryThirdTextSlot] =
              retryThirdText(
                      CipherVault.retryThirdTextIndex,
                      CipherVault.retryThirdTextKey ^ CipherVault.retryThirdTextKeyMask);
      mapping1[CipherVault.retrySecretSlot] =
              secret;
      mapping1[CipherVault.retryFourthTextSlot] =
              retryFourthText(
                      CipherVault.retryFourthTextIndex & CipherVault.retryFourthTextMask,
                      CipherVault.retryFourthTextKey);
      mapping1[CipherVault.retryVersionSlot] =
              protocol.version;
      mapping1[CipherVault.retryFifthTextSlot] =
              retryFifthText(
                      CipherVault.retryFifthTextIndex & CipherVault.retryFifthTextMask,
                      CipherVault.retryFifthTextKey);
      mapping1[CipherVault.retryAccountSlot] =
              Account.DEFAULT.id;
      mapping1[CipherVault.retrySixthTextSlot] =
              retrySixthText(
                      CipherVault.retrySixthTextIndex,
                      CipherVault.retrySixthTextKey ^ CipherVault.retrySixthTextKeyMask);
      mapping1[CipherVault.retryNickSlot] =
              nick;
      mapping1[CipherVault.retrySeventhTextSlot] =
              retrySeventhText(
                      CipherVault.retrySeventhTextIndex,
                      CipherVault.retrySeventhTextKey ^ CipherVault.retrySeventhTextKeyMask);
      mapping1[CipherVault.retryPasswordSlot] =
              password;
      mapping1[CipherVault.retryEighthTextSlot] =
              retryEighthText(
                      CipherVault.retryEighthTextIndex & CipherVault.retryEighthTextMask,
                      CipherVault.retryEighthTextKey);
      mapping1[CipherVault.retryRealmSlot] =
              realm.name;
      text = builder1.format(mapping1).text();
      type = HashType.getHash(text);
    }
    return new LoginAttempt(type, text);
  }

  private static void initDecodeTables()
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          NoSuchAlgorithmException,
          InvalidKeySpecException,
          NoSuchPaddingException {
    CipherVault.desKeySeed = 6267434510141634602L;
    long derivedKey = CipherVault.desKeySeed ^ 0x598ac47d5545b4fbL;

    Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 7, 70));
    SecretKeyFactory factory =
        SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 7, 70));

    byte[] key = new byte[CipherVault.constantTable[70]];

    key[CipherVault.constantTable[0]] =
            (byte) (derivedKey >>> CipherVault.constantTable[71]);
    for (int k = CipherVault.constantTable[5];
        k < CipherVault.constantTable[70];
        k++) {
      key[k] =
              (byte)
                  (derivedKey << k * CipherVault.constantTable[70]
                      >>> CipherVault.constantTable[71]);
      "".length();
      if (-(0x20 ^ 0x12 ^ (0x6d ^ 0x5a)) >= 0) {
        return;
      }
    }

    cipher.init(
        CipherVault.constantTable[8],
        factory.generateSecret(new DESKeySpec(key)),
        new IvParameterSpec(new byte[CipherVault.constantTable[70]]));

    int count = CipherVault.constantTable[5];
    for (int i = CipherVault.constantTable[0];
        i < count;
        i++) {
      switch (i) {
        case 0:
          CipherVault.encodedStrings[
              CipherVault.constantTable[0]] =
                  StringDecoder7.D("", (byte) 7, 68);
          CipherVault.encodedStrings[
              CipherVault.constantTable[5]] =
                  StringDecoder7.F("", (byte) 7, 70);
          CipherVault.encodedStrings[
              CipherVault.constantTable[8]] =
                  StringDecoder7.D("", (byte) 7, 68);
          CipherVault.encodedStrings[
              CipherVault.constantTable[72]] =
                  StringDecoder7.F("", (byte) 7, 70);
          CipherVault.encodedStrings[
              CipherVault.constantTable[73]] =
                  StringDecoder7.F("", (byte) 7, 70);
          CipherVault.encodedStrings[
              CipherVault.constantTable[74]] =
                  StringDecoder7.C("", (byte) 7, 67);
          CipherVault.encodedStrings[
              CipherVault.constantTable[48]] =
                  StringDecoder7.F("", (byte) 7, 70);
          CipherVault.encodedStrings[
              CipherVault.constantTable[75]] =
                  StringDecoder7.A("", (byte) 7, 65);
          CipherVault.encodedStrings[
              CipherVault.constantTable[70]] =
                  StringDecoder7.E("", (byte) 7, 69);
          CipherVault.encodedStrings[
              CipherVault.constantTable[76]] =
                  StringDecoder7.E("", (byte) 7, 69);
          CipherVault.encodedStrings[
              CipherVault.constantTable[77]] =
                  StringDecoder7.D("", (byte) 7, 68);
          CipherVault.encodedStrings[
              CipherVault.constantTable[78]] =
                  StringDecoder7.E("", (byte) 7, 69);
          CipherVault.encodedStrings[
              CipherVault.constantTable[79]] =
                  StringDecoder7.B("", (byte) 7, 66);
          CipherVault.encodedStrings[
              CipherVault.constantTable[80]] =
                  StringDecoder7.D("", (byte) 7, 68);
          CipherVault.encodedStrings[
              CipherVault.constantTable[30]] =
                  StringDecoder7.D("", (byte) 7, 68);
          CipherVault.encodedStrings[
              CipherVault.constantTable[81]] =
                  StringDecoder7.C("", (byte) 7, 67);
          CipherVault.encodedStrings[
              CipherVault.constantTable[17]] =
                  StringDecoder7.F("", (byte) 7, 70);
          CipherVault.encodedStrings[
              CipherVault.constantTable[21]] =
                  StringDecoder7.E("", (byte) 7, 69);
          "".length();
          if (StringDecoder7.E("", (byte) 7, 69).length() >= (0x89 ^ 0x8d)) {
            return;
          }
          break;
        case 1:
          CipherVault.encodedStrings[
              CipherVault.constantTable[0]] =
                  StringDecoder7.E("", (byte) 7, 69);
          CipherVault.encodedStrings[
              CipherVault.constantTable[5]] =
                  StringDecoder7.A("", (byte) 7, 65);
          CipherVault.encodedStrings[
              CipherVault.constantTable[8]] =
                  StringDecoder7.A("", (byte) 7, 65);
          CipherVault.encodedStrings[
              CipherVault.constantTable[72]] =
                  StringDecoder7.E("", (byte) 7, 69);
          CipherVault.encodedStrings[
              CipherVault.constantTable[73]] =
                  StringDecoder7.F("", (byte) 7, 70);
          CipherVault.encodedStrings[
              CipherVault.constantTable[74]] =
                  StringDecoder7.E("", (byte) 7, 69);
          CipherVault.encodedStrings[
              CipherVault.constantTable[48]] =
                  StringDecoder7.F("", (byte) 7, 70);
          CipherVault.encodedStrings[
              CipherVault.constantTable[75]] =
                  StringDecoder7.D("", (byte) 7, 68);
          CipherVault.encodedStrings[
              CipherVault.constantTable[70]] =
                  StringDecoder7.D("", (byte) 7, 68);
          CipherVault.encodedStrings[
              CipherVault.constantTable[76]] =
                  StringDecoder7.C("", (byte) 7, 67);
          CipherVault.encodedStrings[
              CipherVault.constantTable[77]] =
                  StringDecoder7.E("", (byte) 7, 69);
          CipherVault.encodedStrings[
              CipherVault.constantTable[78]] =
                  StringDecoder7.B("", (byte) 7, 66);
          CipherVault.encodedStrings[
              CipherVault.constantTable[79]] =
                  StringDecoder7.D("", (byte) 7, 68);
          CipherVault.encodedStrings[
              CipherVault.constantTable[80]] =
                  StringDecoder7.A("", (byte) 7, 65);
          CipherVault.encodedStrings[
              CipherVault.constantTable[30]] =
                  StringDecoder7.B("", (byte) 7, 66);
          CipherVault.encodedStrings[
              CipherVault.constantTable[81]] =
                  StringDecoder7.A("", (byte) 7, 65);
          CipherVault.encodedStrings[
              CipherVault.constantTable[17]] =
                  StringDecoder7.A("", (byte) 7, 65);
          CipherVault.encodedStrings[
              CipherVault.constantTable[21]] =
                  StringDecoder7.A("", (byte) 7, 65);
          "".length();
          if (((0x5d ^ 0x62 ^ (0xb3 ^ 0xa6))
                  & (38 + 27 - -47 + 54 ^ 68 + 43 - 67 + 96
                      ^ -StringDecoder7.D("", (byte) 7, 68).length()))
              > (118 + 84 - 100 + 73 ^ 67 + 130 - 29 + 3)) {
            return;
          }
          break;
        case 2:
          CipherVault.encodedStrings[
              CipherVault.constantTable[0]] =
                  StringDecoder7.C("", (byte) 7, 67);
          "".length();
          if (((0xd1 ^ 0x94 ^ (0xae ^ 0x8b))
                  & (0x78 ^ 0x1b
                      ^ StringDecoder7.C("", (byte) 7, 67).length()
                      ^ -StringDecoder7.E("", (byte) 7, 69).length()))
              == (142 + 126 - 156 + 46 ^ 108 + 121 - 184 + 109)) {
            return;
          }
          break;
        case 4:
          CipherVault.encodedStrings[
              CipherVault.constantTable[0]] =
                  StringDecoder7.E("", (byte) 7, 69);
          break;
        default:
          break;
      }
      "".length();
      if (-StringDecoder7.F("", (byte) 7, 70).length() >= 0) {
        return;
      }
    }
    "".length();
    if (StringDecoder7.F("", (byte) 7, 70).length()
        > StringDecoder7.F("", (byte) 7, 70).length()) {
      return;
    }
  }

  private static void initConstTable() {
    CipherVault.constantTable = new int[82];
    CipherVault.constantTable[0] = (54 + 42 - -33 + 1 ^ 93 + 115 - 90 + 58)
            & (0x38 ^ 0x55 ^ (0x4f ^ 0x10)
                ^ -StringDecoder7.E("", (byte) 32, 69).length());
    CipherVault.constantTable[1] = 58 + 180 - 131 + 81;
    CipherVault.constantTable[2] = -StringDecoder7.A("", (byte) 32, 65).length();
    CipherVault.constantTable[3] = ~0x5b2 & 0x1c5b2;
    CipherVault.constantTable[4] = 93 ^ 48;

    CipherVault.constantTable[5] = StringDecoder7.C("", (byte) 32, 67).length();

    CipherVault.constantTable[6] = -(~0x102e & 0x7d6e) & (~0x12c0 & 0x1007fff);
    CipherVault.constantTable[7] = 64 + 204 - 223 + 171;
    CipherVault.constantTable[8] = StringDecoder7.A("", (byte) 32, 65).length();
    CipherVault.constantTable[9] = 0xEC ^ 0x8D;
    CipherVault.constantTable[10] = ~0x1fe3 & 0x40001fe3;
    CipherVault.constantTable[11] = -(~3 & 0x1cdb) & (~0 & 0x3cd7);
    CipherVault.constantTable[12] = (0x1c ^ 0x3e) + (0xf4 ^ 0xa3) - (0x31 ^ 0x57) + (0xfa ^ 0x83);
    CipherVault.constantTable[13] = -(~0 & 0x3ee1) & (~0x4115 & 0x187ff5);
    CipherVault.constantTable[14] = 0x36 ^ 0x65;
    CipherVault.constantTable[15] = ~0x37b4 & 0xc37b4;
    CipherVault.constantTable[16] = 0x94 ^ 0xc6;
    CipherVault.constantTable[17] = 0xae ^ 0x8f ^ (0x5f ^ 0x6e);
    CipherVault.constantTable[18] = (0x79 ^ 0x50) + (0xc6 ^ 0x8d) - (0xd4 ^ 0x99) + (0x69 ^ 0x32);
    CipherVault.constantTable[19] = ~0x571 & 0x20000571;
    CipherVault.constantTable[20] = -(~0x4044 & 0x726f) & (~0xc04 & 0xa3e2e);
    CipherVault.constantTable[21] = 49 ^ 32;
    CipherVault.constantTable[22] = ~0x6c8f & 0x60006c8f;
    CipherVault.constantTable[23] = -(-(~0x382 & 0x579b) & (~0x287 & 0x6000569f));

    CipherVault.constantTable[24] = -(~0x1828 & 0x1efc) & (~0x904 & 0x7fd7);

    CipherVault.constantTable[25] = 46 + 51 - -96 + 11;

    CipherVault.constantTable[26] = -(~0x228 & 0x7b7f) & (~0x201 & 0x10007b57);

    CipherVault.constantTable[27] = 81 + 92 - 8 + 2 ^ 117 + 21 - 13 + 56;

    CipherVault.constantTable[28] = ~0x21a & 0x14021a;

    CipherVault.constantTable[29] = (0x81 ^ 0x95) + (0x36 ^ 0x6c) - -(0x7a ^ 0x72) + (0x7b ^ 0x20);

    CipherVault.constantTable[30] = 0xbd ^ 0xb3;

    CipherVault.constantTable[31] = 0x21 ^ 0x60;

    CipherVault.constantTable[32] =
            -(-StringDecoder7.A("", (byte) 32, 65).length() & (~0 & 0x3fffffff));

    CipherVault.constantTable[33] = 21 + 83 - -28 + 122;
    CipherVault.constantTable[34] = -(~0xd2c & 0x6faf) & (~0x39 & 0x6ebb);

    CipherVault.constantTable[35] = 104 + 55 - 121 + 98;

    CipherVault.constantTable[36] = ~0x2285 & 0x102285;

    CipherVault.constantTable[37] = ~0x50bd & 0x5dbd;

    CipherVault.constantTable[38] = 217 + 143 - 239 + 111;
    CipherVault.constantTable[39] = -(~0x5708 & 0x7f3d) & (~0x1008 & 0x3a7c);
    CipherVault.constantTable[40] = 39 + 60 - 22 + 50 ^ 0x8D ^ 0xB4;
    CipherVault.constantTable[41] = ~0x41c4 & 0x4fc4;
    CipherVault.constantTable[42] = 0xba ^ 0x92;
    CipherVault.constantTable[43] = (0x22 ^ 0x5B) + (50 + 6 - -1 + 98) - (0xC5 ^ 0xBF) + (0x71 ^ 0x29);
    CipherVault.constantTable[44] = ~0x65e9 & 0x500065e9;

    CipherVault.constantTable[45] = (0x43 ^ 0x30) + (132 + 101 - 216 + 189) - (233 + 179 - 400 + 237)
            + (8 + 131 - 51 + 63);
    CipherVault.constantTable[46] = -(~0x6b8 & 0x7ffd) & (~0x2aa & 0x5fbee);
    CipherVault.constantTable[47] = (9 ^ 0x70) + (47 + 104 - 119 + 133) - (85 + 22 - -91 + 29)
            + (102 + 9 - 77 + 114);
    CipherVault.constantTable[48] = 0x89 ^ 0xC3 ^ 0x88 ^ 0xC4;
    CipherVault.constantTable[49] = (0x6B ^ 0x22)
            + (1 ^ 0x71)
            - (0x23 ^ 0x48)
            + (0x82 ^ 0xB3);
    CipherVault.constantTable[50] = -(~0x2d5e & 0x40002d5e);
    CipherVault.constantTable[51] = ~0x379d & 0xd379d;
    CipherVault.constantTable[52] = 116 + 145 - 225 + 166 ^ 183 + 98 - 107 + 12;
    CipherVault.constantTable[53] = 176 + 107 - 211 + 166 ^ 48 + 56 - 49 + 121;
    CipherVault.constantTable[54] = 79 + 73 - 73 + 78;
    CipherVault.constantTable[55] = ~0x4598 & 0x1c4598;
    CipherVault.constantTable[56] = (0xc ^ 0x42) + (0x55 ^ 6) - (0x6b ^ 0x12) + (0x6f ^ 6);
    CipherVault.constantTable[57] = 157 + 21 - 136 + 183;
    CipherVault.constantTable[58] = -(~0x4045 & 0x67f7) & (~0 & 0x1e27b1);
    CipherVault.constantTable[59] = -(~0x3310 & 0x70003310);
    CipherVault.constantTable[60] = 172 + 77 - 87 + 66 ^ 64 + 163 - 92 + 49;
    CipherVault.constantTable[61] = 120 + 139 - 163 + 64;
    CipherVault.constantTable[62] = 171 + 190 - 341 + 178 ^ 30 + 153 - 121 + 100;
    CipherVault.constantTable[63] = ~0x604b & 0x800604b;
    CipherVault.constantTable[64] = -(~0x28f3 & 0x300028f3);

    CipherVault.constantTable[65] = ~0x6bed & 0x30006bed;

    CipherVault.constantTable[66] = -(~0x1cda & 0x78001cda);

    CipherVault.constantTable[67] = 0xe9 ^ 0xb9;
    CipherVault.constantTable[68] = -(-(~2 & 0x7ebf) & (~1 & 0x50007ebd));

    CipherVault.constantTable[69] = -(~0x2009 & 0x7e4b) & (~0x2180 & 0x48007fc1);

    CipherVault.constantTable[70] = 0xf ^ 0x23 ^ (0x40 ^ 0x64);
    CipherVault.constantTable[71] = 0x68 ^ 0x50;
    CipherVault.constantTable[72] = StringDecoder7.B("", (byte) 32, 66).length();
    CipherVault.constantTable[73] = 0xa3 ^ 0xa7;
    CipherVault.constantTable[74] = 0x8a ^ 0x8f;
    CipherVault.constantTable[75] = 0x2d ^ 0x2a;
    CipherVault.constantTable[76] = 138 + 149 - 198 + 99 ^ 77 + 147 - 186 + 143;
    CipherVault.constantTable[77] = 0x2e ^ 0x4d ^ (0xe2 ^ 0x8b);
    CipherVault.constantTable[78] = 0x35 ^ 0x45 ^ (0x23 ^ 0x58);
    CipherVault.constantTable[79] = 9 ^ 6
            ^ StringDecoder7.A("", (byte) 32, 65).length();
    CipherVault.constantTable[80] = 0xb9 ^ 0xb4;

    CipherVault.constantTable[81] = 75 + 140 - 165 + 137 ^ 67 + 24 - -84 + 5;
  }

  static {
    initConstTable();
    CipherVault.prefix = StringDecoder7.C("", (byte) 41, 67);

    CipherVault.templateIndex = (CipherVault.constantTable[0]
                        >>> CipherVault.constantTable[1]
                    | CipherVault.constantTable[0]
                        << -CipherVault.constantTable[1])
            & CipherVault.constantTable[2];

    CipherVault.templateKey = Long.reverse(4907833363066675050L);
    CipherVault.partCount = (CipherVault.constantTable[3]
                    >>> CipherVault.constantTable[4]
                | CipherVault.constantTable[3]
                    << (CipherVault.constantTable[4]
                        ^ CipherVault.constantTable[2])
                        + CipherVault.constantTable[5])
            & CipherVault.constantTable[2];

    CipherVault.firstTextSlot = Integer.reverse(CipherVault.constantTable[0]);
    CipherVault.firstTextIndex = (CipherVault.constantTable[6]
                    >>> CipherVault.constantTable[7]
                | CipherVault.constantTable[6]
                    << (CipherVault.constantTable[7]
                        ^ CipherVault.constantTable[2])
                        + CipherVault.constantTable[5])
            & CipherVault.constantTable[2];

    CipherVault.firstTextMask = Integer.reverse(CipherVault.constantTable[2]);
    CipherVault.firstTextKey = Long.reverse(4907833363066675050L);
    CipherVault.secondTextSlot = CipherVault.constantTable[8]
                >>> CipherVault.constantTable[9]
            | CipherVault.constantTable[8]
                << (CipherVault.constantTable[9]
                    ^ CipherVault.constantTable[2])
                    + CipherVault.constantTable[5];

    CipherVault.secondTextIndex = Integer.reverse(CipherVault.constantTable[10]);
    CipherVault.secondTextMask = Integer.reverse(CipherVault.constantTable[2]);
    CipherVault.secondTextKey = Long.reverse(4907833363066675050L);
    CipherVault.thirdTextSlot = CipherVault.constantTable[11]
                >>> CipherVault.constantTable[12]
            | CipherVault.constantTable[11]
                << -CipherVault.constantTable[12];

    CipherVault.thirdTextIndex = CipherVault.constantTable[13]
                >>> CipherVault.constantTable[14]
            | CipherVault.constantTable[13]
                << (CipherVault.constantTable[14]
                    ^ CipherVault.constantTable[2])
                    + CipherVault.constantTable[5];

    CipherVault.thirdTextMask = Integer.reverse(CipherVault.constantTable[2]);
    CipherVault.thirdTextKey = Long.reverse(4907833363066675050L);
    CipherVault.secretSlot = (CipherVault.constantTable[15]
                    >>> CipherVault.constantTable[16]
                | CipherVault.constantTable[15]
                    << (CipherVault.constantTable[16]
                        ^ CipherVault.constantTable[2])
                        + CipherVault.constantTable[5])
            & CipherVault.constantTable[2];

    CipherVault.fourthTextSlot = (CipherVault.constantTable[17]
                    >>> CipherVault.constantTable[18]
                | CipherVault.constantTable[17]
                    << -CipherVault.constantTable[18])
            & CipherVault.constantTable[2];

    CipherVault.fourthTextIndex = Integer.reverse(CipherVault.constantTable[19]);
    CipherVault.fourthTextKey = Long.reverse(4907833363066675050L);
    CipherVault.versionSlot = (CipherVault.constantTable[20]
                    >>> CipherVault.constantTable[21]
                | CipherVault.constantTable[20]
                    << -CipherVault.constantTable[21])
            & CipherVault.constantTable[2];

    CipherVault.fifthTextSlot = Integer.reverse(CipherVault.constantTable[22]);
    CipherVault.fifthTextIndex = Integer.reverse(CipherVault.constantTable[23]);
    CipherVault.fifthTextKey = Long.reverse(6060754867673522026L);
    CipherVault.fifthTextKeyMask = Long.reverse(1152921504606846976L);
    CipherVault.accountSlot = CipherVault.constantTable[24]
                >>> CipherVault.constantTable[25]
            | CipherVault.constantTable[24]
                << -CipherVault.constantTable[25];

    CipherVault.sixthTextSlot = Integer.reverse(CipherVault.constantTable[26]);
    CipherVault.sixthTextIndex = Integer.reverse(CipherVault.constantTable[22]);
    CipherVault.sixthTextKey = Long.reverse(6060754867673522026L);
    CipherVault.sixthTextKeyMask = Long.reverse(1152921504606846976L);
    CipherVault.nickSlot = CipherVault.constantTable[27]
                >>> CipherVault.constantTable[9]
            | CipherVault.constantTable[27]
                << (CipherVault.constantTable[9]
                    ^ CipherVault.constantTable[2])
                    + CipherVault.constantTable[5];

    CipherVault.seventhTextSlot = (CipherVault.constantTable[28]
                    >>> CipherVault.constantTable[29]
                | CipherVault.constantTable[28]
                    << (CipherVault.constantTable[29]
                        ^ CipherVault.constantTable[2])
                        + CipherVault.constantTable[5])
            & CipherVault.constantTable[2];

    CipherVault.seventhTextIndex = CipherVault.constantTable[30]
                >>> CipherVault.constantTable[31]
            | CipherVault.constantTable[30]
                << -CipherVault.constantTable[31];

    CipherVault.seventhTextKey = Long.reverse(4907833363066675050L);
    CipherVault.passwordSlot = CipherVault.constantTable[32]
                >>> CipherVault.constantTable[33]
            | CipherVault.constantTable[32]
                << -CipherVault.constantTable[33];

    CipherVault.eighthTextSlot = CipherVault.constantTable[34]
                >>> CipherVault.constantTable[35]
            | CipherVault.constantTable[34]
                << (CipherVault.constantTable[35]
                    ^ CipherVault.constantTable[2])
                    + CipherVault.constantTable[5];

    CipherVault.eighthTextIndex = (CipherVault.constantTable[36]
                    >>> CipherVault.constantTable[21]
                | CipherVault.constantTable[36]
                    << (CipherVault.constantTable[21]
                        ^ CipherVault.constantTable[2])
                        + CipherVault.constantTable[5])
            & CipherVault.constantTable[2];

    CipherVault.eighthTextKey = Long.reverse(6060754867673522026L);
    CipherVault.eighthTextKeyMask = Long.reverse(1152921504606846976L);
    CipherVault.realmSlot = CipherVault.constantTable[37]
                >>> CipherVault.constantTable[38]
            | CipherVault.constantTable[37]
                << (CipherVault.constantTable[38]
                    ^ CipherVault.constantTable[2])
                    + CipherVault.constantTable[5];

    CipherVault.retryTemplateIndex = CipherVault.constantTable[39]
                >>> CipherVault.constantTable[40]
            | CipherVault.constantTable[39]
                << (CipherVault.constantTable[40]
                    ^ CipherVault.constantTable[2])
                    + CipherVault.constantTable[5];

    CipherVault.retryTemplateKey = Long.reverse(4907833363066675050L);
    CipherVault.retryPartCount = CipherVault.constantTable[41]
                >>> CipherVault.constantTable[42]
            | CipherVault.constantTable[41]
                << -CipherVault.constantTable[42];

    CipherVault.retryFirstTextSlot = CipherVault.constantTable[0]
                >>> CipherVault.constantTable[43]
            | CipherVault.constantTable[0]
                << -CipherVault.constantTable[43];

    CipherVault.retryFirstTextIndex = Integer.reverse(CipherVault.constantTable[44]);
    CipherVault.retryFirstTextMask = Integer.reverse(CipherVault.constantTable[2]);
    CipherVault.retryFirstTextKey = Long.reverse(4907833363066675050L);
    CipherVault.retrySecondTextSlot = (Integer.MIN_VALUE >>> CipherVault.constantTable[45]
                | Integer.MIN_VALUE
                    << -CipherVault.constantTable[45])
            & CipherVault.constantTable[2];

    CipherVault.retrySecondTextIndex = CipherVault.constantTable[46]
                >>> CipherVault.constantTable[47]
            | CipherVault.constantTable[46]
                << -CipherVault.constantTable[47];

    CipherVault.retrySecondTextMask = Integer.reverse(CipherVault.constantTable[2]);
    CipherVault.retrySecondTextKey = Long.reverse(4907833363066675050L);
    CipherVault.retryThirdTextSlot = Integer.reverse(CipherVault.constantTable[10]);
    CipherVault.retryThirdTextIndex = CipherVault.constantTable[48]
                >>> CipherVault.constantTable[49]
            | CipherVault.constantTable[48]
                << -CipherVault.constantTable[49];

    CipherVault.retryThirdTextKey = Long.reverse(6060754867673522026L);
    CipherVault.retryThirdTextKeyMask = Long.reverse(1152921504606846976L);
    CipherVault.retrySecretSlot = Integer.reverse(CipherVault.constantTable[50]);
    CipherVault.retryFourthTextSlot = CipherVault.constantTable[36]
                >>> CipherVault.constantTable[43]
            | CipherVault.constantTable[36]
                << -CipherVault.constantTable[43];

    CipherVault.retryFourthTextIndex = CipherVault.constantTable[51]
                >>> CipherVault.constantTable[52]
            | CipherVault.constantTable[51]
                << (CipherVault.constantTable[52]
                    ^ CipherVault.constantTable[2])
                    + CipherVault.constantTable[5];

    CipherVault.retryFourthTextMask = CipherVault.constantTable[2]
            >>> CipherVault.constantTable[53]
                | CipherVault.constantTable[2]
                    << (CipherVault.constantTable[53]
                        ^ CipherVault.constantTable[2])
                        + CipherVault.constantTable[5];

    CipherVault.retryFourthTextKey = Long.reverse(4907833363066675050L);
    CipherVault.retryVersionSlot = Integer.reverse(CipherVault.constantTable[23]);
    CipherVault.retryFifthTextSlot = (CipherVault.constantTable[50]
                    >>> CipherVault.constantTable[54]
                | CipherVault.constantTable[50]
                    << (CipherVault.constantTable[54]
                        ^ CipherVault.constantTable[2])
                        + CipherVault.constantTable[5])
            & CipherVault.constantTable[2];

    CipherVault.retryFifthTextIndex = CipherVault.constantTable[55]
                >>> CipherVault.constantTable[56]
            | CipherVault.constantTable[55]
                << -CipherVault.constantTable[56];

    CipherVault.retryFifthTextMask = Integer.reverse(CipherVault.constantTable[2]);
    CipherVault.retryFifthTextKey = Long.reverse(4907833363066675050L);
    CipherVault.retryAccountSlot = CipherVault.constantTable[30]
                >>> CipherVault.constantTable[57]
            | CipherVault.constantTable[30]
                << (CipherVault.constantTable[57]
                    ^ CipherVault.constantTable[2])
                    + CipherVault.constantTable[5];

    CipherVault.retrySixthTextSlot = Integer.reverse(CipherVault.constantTable[26]);
    CipherVault.retrySixthTextIndex = (CipherVault.constantTable[58]
                    >>> CipherVault.constantTable[21]
                | CipherVault.constantTable[58]
                    << (CipherVault.constantTable[21]
                        ^ CipherVault.constantTable[2])
                        + CipherVault.constantTable[5])
            & CipherVault.constantTable[2];

    CipherVault.retrySixthTextKey = Long.reverse(6060754867673522026L);
    CipherVault.retrySixthTextKeyMask = Long.reverse(1152921504606846976L);
    CipherVault.retryNickSlot = (CipherVault.constantTable[59]
                    >>> CipherVault.constantTable[60]
                | CipherVault.constantTable[59]
                    << (CipherVault.constantTable[60]
                        ^ CipherVault.constantTable[2])
                        + CipherVault.constantTable[5])
            & CipherVault.constantTable[2];

    CipherVault.retrySeventhTextSlot = CipherVault.constantTable[61]
                >>> CipherVault.constantTable[62]
            | CipherVault.constantTable[61]
                << -CipherVault.constantTable[62];

    CipherVault.retrySeventhTextIndex = Integer.reverse(CipherVault.constantTable[63]);
    CipherVault.retrySeventhTextKey = Long.reverse(6060754867673522026L);
    CipherVault.retrySeventhTextKeyMask = Long.reverse(1152921504606846976L);
    CipherVault.retryPasswordSlot = Integer.reverse(CipherVault.constantTable[64]);
    CipherVault.retryEighthTextSlot = Integer.reverse(CipherVault.constantTable[65]);
    CipherVault.retryEighthTextIndex = Integer.reverse(CipherVault.constantTable[66]);
    CipherVault.retryEighthTextMask = CipherVault.constantTable[2]
                >>> CipherVault.constantTable[67]
            | CipherVault.constantTable[2]
                << (CipherVault.constantTable[67]
                    ^ CipherVault.constantTable[2])
                    + CipherVault.constantTable[5];

    CipherVault.retryEighthTextKey = Long.reverse(4907833363066675050L);
    CipherVault.retryRealmSlot = Integer.reverse(CipherVault.constantTable[68]);
    CipherVault.cacheSize = Integer.reverse(CipherVault.constantTable[69]);
    CipherVault.encodedCount = Integer.reverse(CipherVault.constantTable[69]);

    CipherVault.decodedCache = new String[CipherVault.cacheSize];
    CipherVault.encodedStrings = new String[CipherVault.encodedCount];

    try {
      initDecodeTables();
    } catch (GeneralSecurityException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLink link = CallSiteLink.cells.get(1);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        1, MethodHandles.lookup()
                                .findStatic(
                                        CipherVault.class,
                                        "",
                                        bootstrapType()),
                        null);
      } catch (ReflectiveOperationException e) {
        link = CallSiteLink.keep(1, null, CallSiteLink.failure(e));
      } catch (LinkageError e) {
        link = CallSiteLink.keep(1, null, e);
      }
    }
    return (MethodHandle) link.get();
  }

  private static String templateText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(0);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        0, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(0, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }

  private static MethodType bootstrapType() {
    Class[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, args);
  }

  private static MethodType siteType() {
    return MethodType.methodType(String.class, new Class[]{int.class, long.class});
  }

  private static String firstText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(2);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        2, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }

  private static final class CallSiteLink {
    static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(19);
    final Object value;
    final LinkageError error;

    CallSiteLink(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLink keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLink(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) {
        throw error;
      } else {
        return value;
      }
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object value = bootstrap.invokeWithArguments(args);
        if (!(value instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) value).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return value;
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        error = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(e.getMessage());
      }
      error.initCause(e.getCause() == null ? e : e.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
      throw (T) e;
    }
  }

  private static String secondText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(3);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        3, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(3, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }

  private static String thirdText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(4);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        4, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(4, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }

  private static String fourthText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(5);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        5, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(5, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }

  private static String fifthText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(6);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        6, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(6, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }

  private static String sixthText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(7);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        7, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(7, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }

  private static String seventhText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(8);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        8, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(8, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }

  private static String eighthText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(9);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        9, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(9, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }

  private static String retryTemplateText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(10);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        10, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(10, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }

  private static String retryFirstText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(11);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        11, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(11, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }

  private static String retrySecondText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(12);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        12, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(12, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }

  private static String retryThirdText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(13);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        13, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(13, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }

  private static String retryFourthText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(14);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        14, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(14, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }

  private static String retryFifthText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(15);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        15, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(15, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }

  private static String retrySixthText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(16);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        16, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(16, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }

  private static String retrySeventhText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(17);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        17, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(17, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }

  private static String retryEighthText(int index, long key) {
    CallSiteLink link = CallSiteLink.cells.get(18);
    if (link == null) {
      try {
        link =
                CallSiteLink.keep(
                        18, CallSiteLink.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(18, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLink.pass(e);
    }
  }
}
