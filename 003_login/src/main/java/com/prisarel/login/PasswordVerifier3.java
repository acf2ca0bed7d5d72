package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordVerifier3 {

    private static int constant1;
    private static int constant2;
    private static long constant3;
    private static long constant4;
    public static final PluginInfo ownerClass;
    private static String[] encodedStrings;
    private static long constant7;
    private static int constant8;
    private static int constant9;
    private static int constant10;
    private static long constant11;
    private static long keyMaterial;
    private static long constant13;
    private static int constant14 = (0 >>> 27 | 0 << -0x1b) & ~0x0;
    private static long constant15;
    private static int constant16;
    private static int constant17;
    private static int constant18;
    private static int constant19;
    private static long constant20;
    private static int constant21;
    private static int constant22;
    private static int constant23;
    private static int constant24;
    private static long constant25;
    private static int constant26;
    private static int constant27;
    private static int constant28;
    private static int constant29;
    private static int constant30;
    private static int constant31;
    private static int constant32;
    private static int constant33;
    public static final String decodedConstant;
    private static int constant35;
    private static int constant36;
    private static long constant37;
    private static long constant38;
    private static int constant39;
    private static int constant40;
    private static int constant41;
    private static long constant42;
    private static int constant43;
    private static int constant44;
    private static String[] decryptedStrings;
    private static long constant46;
    private static int constant47;
    private static long constant48;
    private static int constant49;
    private static long constant50;
    private static int constant51;
    private static long constant52;
    private static long constant53;
    private static int constant54;
    private static long constant55;
    private static int constant56;
    private static int constant57;
    private static int constant58;
    private static long constant59;
    private static long constant60;
    private static long constant61;
    private static long constant62;
    private static int constant63;
    private static long constant64;
    private static int constant65;
    private static int constant66;
    private static long constant67;
    private static long constant68;
    private static int constant69;
    private static long constant70;
    private static long constant71;
    private static long constant72 = Long.reverse(-9082567668007259540L);
    private static long constant73;
    private static int constant74;
    private static int constant75;
    private static int constant76;
    private static int constant77;
    private static int constant78;
    private static int constant79;
    private static long constant80;
    private static int constant81;
    private static int constant82;
    private static int constant83;
    private static long constant84;
    private static int constant85;
    private static long constant86;
    private static int constant87;
    private static int constant88;
    private static int constant89;
    private static int constant90;
    private static int constant91;
    private static long constant92;
    private static long constant93;
    private static long constant94;
    private static long constant95;
    private static long constant96;
    private static long constant97;
    private static int constant98;
    private static long constant99;
    private static long constant100;
    private static long constant101;
    private static long constant102;
    private static long constant103;
    private static int constant104;
    private static long constant105;
    private static int constant106;
    private static int constant107;
    private static int constant108;
    private static int constant109;
    private static long constant110;
    private static long constant111;
    private static int constant112;
    private static long constant113;
    private static long constant114;
    private static int constant115;
    private static long constant116;
    private static int constant117;
    private static long constant118;
    private static int constant119;
    private static int constant120;
    private static long constant121;
    private static long constant122;
    private static int constant123;
    private static long constant124;
    private static long constant125;
    private static long constant126;
    private static long constant127;
    private static long constant128;
    private static long constant129;
    private static int constant130;
    private static int constant131;
    private static int constant132;
    private static long constant133;

    public static boolean verifyPassword(final String password, final String passwordSha) {
        if (passwordSha.length() < resolveString1(constant14, constant72 ^ constant61).length() + constant41) {
            return constant28 != 0;
        } else {
            try {
                final byte[] data = Base64.getDecoder().decode(passwordSha.substring(resolveString2(constant56 & constant115, constant121).length() + constant9).getBytes(StandardCharsets.UTF_8));
                int result;
                try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
                    final int hashTypeId = Math.toIntExact(in.readLong());
                    final HashType hashType = HashType.fromId(hashTypeId);
                    if (hashType == null) {
                        Logger2.warn(resolveString3(constant76, constant84) + ownerClass.getName() + resolveString4(constant81 & constant104, constant53) + hashTypeId, new Object[constant119]);
                        return constant131 != 0;
                    } else {
                        switch (hashType.ordinal()) {
                            // salted chain of digest steps
                            case 6: {
                                final String salt = in.readUTF();
                                final String hashedPassword = in.readUTF();
                                final int steps = in.readInt();
                                String hashedPassword0 = password;

                                for (int i = constant83; i < steps; ++i) {
                                    hashedPassword0 = hashByAlgorithm(in.readInt(), hashedPassword0, salt);
                                }

                                return hashedPassword.equals(hashedPassword0);
                            }
                            // bcrypt: cost, salt and hash bytes
                            case 9: {
                                final int cost = in.read();
                                final byte[] salt = DatabaseStorage.readFully(in, constant66);
                                final byte[] hashBytes = DatabaseStorage.readFully(in, constant65);
                                return BCrypt.verifyer(BCrypt.Version.VERSION_BC).verify(prepareHashInput(password), cost, salt, hashBytes).verified;
                            }
                            default: {
                                Logger2.warn(resolveString5(constant29, constant125 ^ constant55) + ownerClass.getName() + resolveString6(constant78 & constant120, constant93) + hashType, new Object[constant47]);
                                result = constant69;
                                break;
                            }
                        }
                    }
                }
                return result != 0;
            } catch (Exception e) {
                Logger2.error(resolveString7(constant2 & constant17, constant73) + ownerClass.getName() + resolveString8(constant10, constant71 ^ constant37), e, new Object[constant27]);
                return constant32 != 0;
            }
        }
    }

    // name is looked up by bootstrapCallSite
    private static String a(final int index, long keyMaterial0) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = keyMaterial0 ^ 0x3dL ^ 0x5c5931d931d34bc6L;
        if (decryptedStrings[index] == null) {
            final Cipher decryptor;
            final SecretKeyFactory secretKeyFactoryDecryptor;
            try {
                decryptor = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactoryDecryptor = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 63, 70));
            }

            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            decryptor.init(Cipher.DECRYPT_MODE, secretKeyFactoryDecryptor.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decryptedStrings[index] = new String(decryptor.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static String digestHex(final String value, final String algorithm) {
        final MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        digest.reset();
        digest.update(value.getBytes(StandardCharsets.UTF_8));
        byte[] digestBytes = digest.digest();
        final String format = resolveString9(constant109 & constant112, constant60) + (digestBytes.length << constant90) + resolveString10(constant106, constant50);
        Object[] args = new Object[constant85];
        args[constant58] = new BigInteger(constant98, digestBytes);
        return String.format(format, args);
    }

    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic(
                    PasswordVerifier3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                                    StringDecoder7.A("", (byte) 65, 65),
                                    PasswordVerifier3.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 65, 65) + name + StringDecoder7.E("", (byte) 65, 69) + type.toString(), e);
        }
    }

    private static void loadEncodedStrings() {
        try {
            keyMaterial = 3912888980147548033L;
            final long key = keyMaterial ^ 0x5c5931d931d34bc6L;

            final Cipher decryptor = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactoryDecryptor = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            final byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (key >>> 56);

            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }

            decryptor.init(Cipher.DECRYPT_MODE, secretKeyFactoryDecryptor.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int i = 1;

            for (int index = 0; index < i; index++) {
                switch (index) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[24] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[26] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[27] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[28] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[30] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[31] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[32] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[33] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[34] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[35] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[36] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[37] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[38] = StringDecoder7.B("", (byte) 90, 66);
                        continue;
                    }

                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[24] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[26] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[27] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[28] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[30] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[31] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[32] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[33] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[34] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[35] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[36] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[37] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[38] = StringDecoder7.B("", (byte) 90, 66);
                        continue;
                    }

                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 90, 70);
                        continue;
                    }

                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 90, 67);
                        continue;
                    }

                    default: {
                        continue;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static String hashByAlgorithm(int algorithm, String password, String salt) {
        switch (algorithm) {
            case 1: {
                return password;
            }

            case 2: {
                return password + salt;
            }

            case 3: {
                return digestHex(password, resolveString11(constant8, constant113 ^ constant124));
            }

            case 4: {
                return digestHex(password, resolveString12(constant21 & constant107, constant97));
            }

            case 5: {
                return LoginCredentialVerifier.withPrefix(password);
            }

            case 6: {
                return digestHex(password, resolveString13(constant40, constant48 ^ constant20));
            }

            case 7: {
                return digestHex(password, resolveString14(constant31, constant62));
            }

            case 8: {
                return digestHex(password, resolveString15(constant26, constant94 ^ constant42));
            }

            case 9: {
                return SaltedTokenDigest.decodeText(password);
            }

            case 10: {
                return digestHex(password, resolveString16(constant123, constant86 ^ constant122));
            }

            case 11: {
                return TokenDigests.prefixWithTag(password);
            }

            case 12: {
                return digestHex(password, resolveString17(constant77 & constant33, constant129));
            }

            case 13: {
                return digestHex(password, resolveString18(constant19, constant111 ^ constant4));
            }

            case 14: {
                return digestHex(password, resolveString19(constant130, constant52));
            }

            case 15: {
                return digestHex(password, resolveString20(constant16, constant105 ^ constant128));
            }

            case 16: {
                return digestHex(password, resolveString21(constant91, constant67));
            }

            case 17: {
                return digestHex(password, resolveString22(constant79 & constant87, constant133));
            }

            case 18: {
                return digestHex(password, resolveString23(constant49, constant64 ^ constant118));
            }

            case 19: {
                return digestHex(password, resolveString24(constant132, constant59 ^ constant80));
            }

            case 20: {
                throw new UnsupportedOperationException(resolveString25(constant18, constant25 ^ constant7));
            }

            case 21: {
                throw new UnsupportedOperationException(resolveString26(constant57 & constant43, constant96));
            }

            case 22: {
                throw new UnsupportedOperationException(resolveString27(constant74, constant38));
            }

            case 23: {
                throw new UnsupportedOperationException(resolveString28(constant117 & constant36, constant3));
            }

            case 24: {
                return digestHex(password, resolveString29(constant82 & constant35, constant102));
            }

            case 25: {
                return digestHex(password, resolveString30(constant1, constant68 ^ constant46));
            }

            case 26: {
                return digestHex(password, resolveString31(constant23 & constant24, constant101));
            }

            case 27: {
                return digestHex(password, resolveString32(constant51, constant70));
            }

            case 28: {
                return digestHex(password, resolveString33(constant75, constant127));
            }

            case 29: {
                return digestHex(password, resolveString34(constant89, constant92 ^ constant126));
            }

            case 30: {
                return digestHex(password, resolveString35(constant88, constant116 ^ constant100));
            }

            case 31: {
                return digestHex(password, resolveString36(constant63, constant110 ^ constant103));
            }

            default: {
                throw new UnsupportedOperationException(resolveString37(constant44, constant114 ^ constant11) + algorithm);
            }
        }
    }

    private static byte[] prepareHashInput(final String password) throws NoSuchAlgorithmException {
        byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > constant22) {
            final MessageDigest d = MessageDigest.getInstance(resolveString38(constant54, constant95 ^ constant13));
            bytes = d.digest(bytes);
        }

        return bytes;
    }

    static {
        constant61 = Long.reverse(-4899916394579099648L);
        constant41 = Integer.reverse(-2147483648);
        constant28 = Integer.reverse(0);
        constant56 = (4 >>> 2 | 4 << ~2 + 1) & ~0x0;
        constant115 = -1 >>> 34 | -1 << ~34 + 1;
        constant121 = Long.reverse(4464260011123192428L);
        constant9 = Integer.reverse(1073741824);
        constant76 = Integer.reverse(1073741824);
        constant84 = Long.reverse(4464260011123192428L);
        constant81 = Integer.reverse(-1073741824);
        constant104 = Integer.reverse(-1);
        constant53 = Long.reverse(4464260011123192428L);
        constant119 = Integer.reverse(0);
        constant131 = Integer.reverse(0);
        constant83 = 0 >>> 79 | 0 << ~79 + 1;
        constant66 = Integer.reverse(134217728);
        constant65 = -2147483647 >>> 124 | -2147483647 << ~124 + 1;
        constant29 = 2048 >>> 105 | 2048 << ~105 + 1;
        constant125 = Long.reverse(-9082567668007259540L);
        constant55 = Long.reverse(-4899916394579099648L);
        constant78 = Integer.reverse(-1610612736);
        constant120 = (-1 >>> 75 | -1 << -75) & ~0x0;
        constant93 = Long.reverse(4464260011123192428L);
        constant47 = Integer.reverse(0);
        constant69 = 0 >>> 54 | 0 << -54;
        constant2 = 6291456 >>> 52 | 6291456 << -52;
        constant17 = (-1 >>> 30 | -1 << ~30 + 1) & ~0x0;
        constant73 = Long.reverse(4464260011123192428L);
        constant10 = (896 >>> 231 | 896 << ~231 + 1) & ~0x0;
        constant71 = Long.reverse(-9082567668007259540L);
        constant37 = Long.reverse(-4899916394579099648L);
        constant27 = 0 >>> 26 | 0 << -0x1a;
        constant32 = (0 >>> 135 | 0 << -135) & ~0x0;
        constant22 = 603979776 >>> 247 | 603979776 << ~247 + 1;
        constant54 = (2 >>> 158 | 2 << -158) & ~0x0;
        constant95 = Long.reverse(-9082567668007259540L);
        constant13 = Long.reverse(-4899916394579099648L);
        constant8 = Integer.reverse(-1879048192);
        constant113 = Long.reverse(-9082567668007259540L);
        constant124 = Long.reverse(-4899916394579099648L);
        constant21 = (1310720 >>> 209 | 1310720 << -209) & ~0x0;
        constant107 = Integer.reverse(-1);
        constant97 = Long.reverse(4464260011123192428L);
        constant40 = Integer.reverse(-805306368);
        constant48 = Long.reverse(-9082567668007259540L);
        constant20 = Long.reverse(-4899916394579099648L);
        constant31 = 3145728 >>> 82 | 3145728 << -82;
        constant62 = Long.reverse(4464260011123192428L);
        constant26 = 104 >>> 35 | 104 << -35;
        constant94 = Long.reverse(-9082567668007259540L);
        constant42 = Long.reverse(-4899916394579099648L);
        constant123 = -1073741823 >>> 29 | -1073741823 << -29;
        constant86 = Long.reverse(-9082567668007259540L);
        constant122 = Long.reverse(-4899916394579099648L);
        constant77 = Integer.reverse(-268435456);
        constant33 = Integer.reverse(-1);
        constant129 = Long.reverse(4464260011123192428L);
        constant19 = Integer.reverse(134217728);
        constant111 = Long.reverse(-9082567668007259540L);
        constant4 = Long.reverse(-4899916394579099648L);
        constant130 = 2228224 >>> 81 | 2228224 << -81;
        constant52 = Long.reverse(4464260011123192428L);
        constant16 = (37748736 >>> 181 | 37748736 << -181) & ~0x0;
        constant105 = Long.reverse(-9082567668007259540L);
        constant128 = Long.reverse(-4899916394579099648L);
        constant91 = Integer.reverse(-939524096);
        constant67 = Long.reverse(4464260011123192428L);
        constant79 = (5 >>> 254 | 5 << ~254 + 1) & ~0x0;
        constant87 = Integer.reverse(-1);
        constant133 = Long.reverse(4464260011123192428L);
        constant49 = Integer.reverse(-1476395008);
        constant64 = Long.reverse(-9082567668007259540L);
        constant118 = Long.reverse(-4899916394579099648L);
        constant132 = Integer.reverse(1744830464);
        constant59 = Long.reverse(-9082567668007259540L);
        constant80 = Long.reverse(-4899916394579099648L);
        constant18 = 2944 >>> 199 | 2944 << ~199 + 1;
        constant25 = Long.reverse(-9082567668007259540L);
        constant7 = Long.reverse(-4899916394579099648L);
        constant57 = Integer.reverse(402653184);
        constant43 = Integer.reverse(-1);
        constant96 = Long.reverse(4464260011123192428L);
        constant74 = Integer.reverse(-1744830464);
        constant38 = Long.reverse(4464260011123192428L);
        constant117 = Integer.reverse(1476395008);
        constant36 = Integer.reverse(-1);
        constant3 = Long.reverse(4464260011123192428L);
        constant82 = 55296 >>> 75 | 55296 << ~75 + 1;
        constant35 = Integer.reverse(-1);
        constant102 = Long.reverse(4464260011123192428L);
        constant1 = Integer.reverse(939524096);
        constant68 = Long.reverse(-9082567668007259540L);
        constant46 = Long.reverse(-4899916394579099648L);
        constant23 = 237568 >>> 45 | 237568 << -45;
        constant24 = -1 >>> 82 | -1 << ~82 + 1;
        constant101 = Long.reverse(4464260011123192428L);
        constant51 = Integer.reverse(2013265920);
        constant70 = Long.reverse(4464260011123192428L);
        constant75 = 124 >>> 66 | 124 << -66;
        constant127 = Long.reverse(4464260011123192428L);
        constant89 = 268435456 >>> 55 | 268435456 << ~55 + 1;
        constant92 = Long.reverse(-9082567668007259540L);
        constant126 = Long.reverse(-4899916394579099648L);
        constant88 = Integer.reverse(-2080374784);
        constant116 = Long.reverse(-9082567668007259540L);
        constant100 = Long.reverse(-4899916394579099648L);
        constant63 = 17 >>> 127 | 17 << -127;
        constant110 = Long.reverse(-9082567668007259540L);
        constant103 = Long.reverse(-4899916394579099648L);
        constant44 = 4480 >>> 39 | 4480 << -39;
        constant114 = Long.reverse(-9082567668007259540L);
        constant11 = Long.reverse(-4899916394579099648L);
        constant109 = Integer.reverse(603979776);
        constant112 = (-1 >>> 135 | -1 << ~135 + 1) & ~0x0;
        constant60 = Long.reverse(4464260011123192428L);
        constant90 = (256 >>> 136 | 256 << -136) & ~0x0;
        constant106 = Integer.reverse(-1543503872);
        constant50 = Long.reverse(4464260011123192428L);
        constant85 = 65536 >>> 112 | 65536 << -112;
        constant58 = 0 >>> 63 | 0 << ~63 + 1;
        constant98 = Integer.reverse(-2147483648);
        constant39 = 1879048194 >>> 220 | 1879048194 << -220;
        constant108 = Integer.reverse(-469762048);
        constant30 = Integer.reverse(1677721600);
        constant99 = Long.reverse(-9082567668007259540L);
        constant15 = Long.reverse(-4899916394579099648L);
        decryptedStrings = new String[constant39];
        encodedStrings = new String[constant108];
        loadEncodedStrings();
        decodedConstant = resolveString0(constant30, constant99 ^ constant15);
        ownerClass = PluginInfo.instance;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    private static String resolveString0(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(0);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker resolver = CallSiteLinker.cells.get(1);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PasswordVerifier3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                resolver = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) resolver.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] def = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, def);
    }

    private static MethodType stringType() {
        Class<?>[] def = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, def);
    }
    private static String resolveString1(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(2);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString2(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(3);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString3(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(4);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString4(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(5);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString5(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(6);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString6(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(7);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString7(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(8);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString8(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(9);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString9(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(10);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString10(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(11);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString11(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(12);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString12(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(13);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString13(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(14);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString14(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(15);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString15(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(16);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString16(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(17);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString17(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(18);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString18(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(19);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString19(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(20);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString20(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(21);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString21(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(22);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString22(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(23);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString23(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(24);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString24(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(25);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString25(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(26);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString26(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(27);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString27(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(28);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString28(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(29);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString29(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(30);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString30(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(31);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString31(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(32);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString32(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(33);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString33(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(34);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString34(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(35);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString35(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(36);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString36(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(37);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString37(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(38);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String resolveString38(int nameKey, long saltKey) {
        CallSiteLinker resolver = CallSiteLinker.cells.get(39);
        if (resolver == null) {
            try {
                resolver = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                resolver = CallSiteLinker.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolver.get()).getTarget().invokeExact(nameKey, saltKey);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(40);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new CallSiteLinker(value, error));
            return cells.get(key);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
