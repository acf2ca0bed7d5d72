package com.prisarel.login;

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

public final class AccountKey {
	static int hashSeed01          ;
    static long hashSeed02         ;
    static long hashSeed03         ;
    static long hashSeed04         ;
    public static final int encryptMode ;
    static long hashSeed05         ;
    final AccountNameResolver owner    ;
    static long hashSeed06         ;
    final String key               ;
    static long hashSeed07         ;
    static int hashSeed08          ;
    public static final int codeG       ;
    static int hashSeed09          ;
    static long hashSeed10         ;
    static long hashSeed11         ;
    static int hashSeed12          ;
    static int hashSeed13          ;
    static int hashSeed14          ;
    static int hashSeed15          ;
    static int hashSeed16          ;
    static long hashSeed17         ;
    static int hashSeed18          ;
    static String[] decryptedCache ;
    static long hashSeed19         ;
    static int hashSeed20          ;
    static long hashSeed21         ;
    static int hashSeed22          ;
    static long hashSeed23         ;
    static long hashSeed24         ;
    static int hashSeed25          ;
    static long hashSeed26         ;
    static int[] constants         ;
    static int hashSeed27          ;
    static long hashSeed28         ;
    static long hashSeed29         ;
    static long hashSeed30         ;
    static int hashSeed31          ;
    public static final int codeE       ;
    static long hashSeed32         ;
    static long hashSeed33         ;
    static int hashSeed34          ;
    static int hashSeed35          ;
    static long hashSeed36         ;
    static long hashSeed37         ;
    static String[] encryptedStrings;
    static long hashSeed38         ;
    static int hashSeed39          ;
    static long hashSeed40         ;
    static long hashSeed41         ;
    static long hashSeed42         ;
    static int hashSeed43          ;
    static long hashSeed44         ;
    static int hashSeed45          ;
    static long hashSeed46         ;
    static long hashSeed47         ;
    static int hashSeed48          ;
    static int hashSeed49          ;
    static int hashSeed50          ;
    static int hashSeed51          ;
    static long hashSeed52         ;
    public static final int codeD       ;
    static int hashSeed53          ;
    static long hashSeed54         ;
    static int hashSeed55          ;
    final String salt              ;
    static long hashSeed56         ;
    static long hashSeed57         ;
    static int hashSeed58          ;
    static long hashSeed59         ;
    static int hashSeed60          ;
    public static final int codeI       ;
    static int hashSeed61          ;
    static int hashSeed62          ;
    public static final int codeH       ;
    static long hashSeed63         ;
    
	public String getSalt() {
		return this.salt;
	}
    
    static {
        initConstants();
        codeI = constants[0];
        encryptMode = constants[1];
        codeG = constants[2];
        codeE = constants[3];
        codeD = constants[4];
        codeH = constants[5];
        hashSeed45 = Integer.reverse(constants[4]);
        hashSeed02 = Long.reverse(3490356210652366267L ^ 0L);
        hashSeed10 = Long.reverse(288230376151711744L);
        final int rotValue = constants[6];
        final int rotShift = constants[7];
        final int rotMix = constants[8];
        final int rotBase = constants[3];
        hashSeed25 = (rotValue >>> rotShift | rotValue << (rotShift ^ rotMix) + rotBase);
        hashSeed46 = Long.reverse(3490356210652366267L ^ 0L);
        hashSeed06 = Long.reverse(288230376151711744L);
        hashSeed58 = (constants[9] >>> constants[10] | constants[9] << -constants[10]);
        hashSeed21 = Long.reverse(3490356210652366267L ^ 0L);
        hashSeed30 = Long.reverse(288230376151711744L);
        hashSeed34 = (constants[11] >>> constants[12] | constants[11] << -constants[12]);
        hashSeed39 = (constants[8] >>> constants[13] | constants[8] << (constants[13] ^ constants[8]) + constants[3]) & constants[8];
        hashSeed54 = Long.reverse(3778586586804078011L);
        hashSeed16 = Integer.reverse(constants[14]);
        hashSeed12 = Integer.reverse(constants[8]);
        hashSeed59 = Long.reverse(3778586586804078011L);
        hashSeed50 = (constants[15] >>> constants[16] | constants[15] << -constants[16]);
        hashSeed37 = Long.reverse(3490356210652366267L ^ 0L);
        hashSeed05 = Long.reverse(288230376151711744L);
        hashSeed48 = (constants[17] >>> constants[18] | constants[17] << -constants[18]) & constants[8];
        hashSeed32 = Long.reverse(3490356210652366267L ^ 0L);
        hashSeed17 = Long.reverse(288230376151711744L);
        hashSeed61 = Integer.reverse(constants[19]);
        hashSeed19 = Long.reverse(3490356210652366267L ^ 0L);
        hashSeed44 = Long.reverse(288230376151711744L);
        final int rotValue2 = constants[20];
        final int rotShift2 = constants[21];
        final int rotMix2 = constants[8];
        final int rotBase2 = constants[3];
        hashSeed18 = (rotValue2 >>> rotShift2 | rotValue2 << (rotShift2 ^ rotMix2) + rotBase2) & constants[8];
        hashSeed24 = Long.reverse(3490356210652366267L ^ 0L);
        hashSeed52 = Long.reverse(288230376151711744L);
        hashSeed08 = (constants[22] >>> constants[23] | constants[22] << (constants[23] ^ constants[8]) + constants[3]);
        hashSeed07 = Long.reverse(3778586586804078011L);
        hashSeed60 = (constants[24] >>> constants[25] | constants[24] << (constants[25] ^ constants[8]) + constants[3]) & constants[8];
        hashSeed36 = Long.reverse(3778586586804078011L);
        hashSeed13 = Integer.reverse(constants[26]);
        hashSeed11 = Long.reverse(3778586586804078011L);
        hashSeed49 = Integer.reverse(constants[27]);
        hashSeed40 = Long.reverse(3778586586804078011L);
        hashSeed14 = Integer.reverse(constants[28]);
        hashSeed33 = Long.reverse(3778586586804078011L);
        hashSeed35 = (constants[29] >>> constants[30] | constants[29] << -constants[30]);
        hashSeed26 = Long.reverse(3490356210652366267L ^ 0L);
        hashSeed04 = Long.reverse(288230376151711744L);
        hashSeed01 = (constants[31] >>> constants[32] | constants[31] << -constants[32]);
        final int rotValue3 = constants[8];
        final int rotShift3 = constants[33];
        final int rotMix3 = constants[8];
        final int rotBase3 = constants[3];
        hashSeed43 = (rotValue3 >>> rotShift3 | rotValue3 << (rotShift3 ^ rotMix3) + rotBase3) & constants[8];
        hashSeed28 = Long.reverse(3778586586804078011L);
        hashSeed20 = Integer.reverse(constants[34]);
        hashSeed57 = Long.reverse(3490356210652366267L ^ 0L);
        hashSeed41 = Long.reverse(288230376151711744L);
        hashSeed51 = (constants[35] >>> constants[36] | constants[35] << -constants[36]) & constants[8];
        hashSeed03 = Long.reverse(3490356210652366267L ^ 0L);
        hashSeed23 = Long.reverse(288230376151711744L);
        hashSeed31 = (constants[37] >>> constants[3] | constants[37] << -constants[3]);
        hashSeed47 = Long.reverse(3490356210652366267L ^ 0L);
        hashSeed42 = Long.reverse(288230376151711744L);
        hashSeed62 = (constants[38] >>> constants[39] | constants[38] << -constants[39]) & constants[8];
        hashSeed56 = Long.reverse(3778586586804078011L);
        hashSeed22 = (constants[40] >>> constants[41] | constants[40] << (constants[41] ^ constants[8]) + constants[3]);
        hashSeed63 = Long.reverse(3490356210652366267L ^ 0L);
        hashSeed38 = Long.reverse(288230376151711744L);
        hashSeed55 = Integer.reverse(constants[42]);
        hashSeed53 = Integer.reverse(constants[42]);
        hashSeed27 = (constants[43] >>> constants[44] | constants[43] << (constants[44] ^ constants[8]) + constants[3]) & constants[8];
        hashSeed15 = Integer.reverse(constants[45]);
        hashSeed09 = Integer.reverse(constants[45]);
        decryptedCache = new String[AccountKey.hashSeed15];
        encryptedStrings = new String[AccountKey.hashSeed09];
        fillEncryptedStrings();
    }
    
    // Bootstrap for the dynamically linked segment calls.
    static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountKey.class, StringDecoder7.D("", (byte)125, 68), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)125, 66), AccountKey.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.E("", (byte)125, 69)).append(name).append(StringDecoder7.F("", (byte)125, 70)).append(methodType.toString())), ex);
        }
    }
    
    // Fills the table of encoded strings that decryptEntry reads from.
    static void fillEncryptedStrings() {
        try {
            hashSeed29 = -2476203707914777076L;
            final long keyBits = hashSeed29 ^ 0x8AD92200A31E1605L;
            final Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte)25, 68));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)25, 70));
            final byte[] keyBytes = new byte[AccountKey.constants[46]];
            keyBytes[AccountKey.constants[4]] = (byte)(keyBits >>> AccountKey.constants[47]);
            for (int i = AccountKey.constants[3]; i < AccountKey.constants[46]; i++) {
                keyBytes[i] = (byte)(keyBits << i * AccountKey.constants[46] >>> AccountKey.constants[47]);
                "".length();
                if (StringDecoder7.E("", (byte)25, 69).length() <= StringDecoder7.B("", (byte)25, 66).length()) {
                    return;
                }
            }
            cipher.init(AccountKey.constants[1], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[AccountKey.constants[46]]));
            for (int count = AccountKey.constants[3], round = AccountKey.constants[4]; round < count; ++round) {
                switch (round) {
                    case 4: {
                        encryptedStrings[AccountKey.constants[4]] = StringDecoder7.B("", (byte)25, 66);
                        break;
                    }
                    case 0: {
                        encryptedStrings[AccountKey.constants[4]] = StringDecoder7.A("", (byte)25, 65);
                        encryptedStrings[AccountKey.constants[3]] = StringDecoder7.F("", (byte)25, 70);
                        encryptedStrings[AccountKey.constants[1]] = StringDecoder7.F("", (byte)25, 70);
                        encryptedStrings[AccountKey.constants[2]] = StringDecoder7.C("", (byte)25, 67);
                        encryptedStrings[AccountKey.constants[5]] = StringDecoder7.B("", (byte)25, 66);
                        encryptedStrings[AccountKey.constants[0]] = StringDecoder7.D("", (byte)25, 68);
                        encryptedStrings[AccountKey.constants[48]] = StringDecoder7.D("", (byte)25, 68);
                        encryptedStrings[AccountKey.constants[49]] = StringDecoder7.D("", (byte)25, 68);
                        encryptedStrings[AccountKey.constants[46]] = StringDecoder7.C("", (byte)25, 67);
                        encryptedStrings[AccountKey.constants[50]] = StringDecoder7.B("", (byte)25, 66);
                        encryptedStrings[AccountKey.constants[51]] = StringDecoder7.C("", (byte)25, 67);
                        encryptedStrings[AccountKey.constants[52]] = StringDecoder7.A("", (byte)25, 65);
                        encryptedStrings[AccountKey.constants[12]] = StringDecoder7.A("", (byte)25, 65);
                        encryptedStrings[AccountKey.constants[53]] = StringDecoder7.C("", (byte)25, 67);
                        encryptedStrings[AccountKey.constants[29]] = StringDecoder7.C("", (byte)25, 67);
                        encryptedStrings[AccountKey.constants[54]] = StringDecoder7.E("", (byte)25, 69);
                        encryptedStrings[AccountKey.constants[13]] = StringDecoder7.F("", (byte)25, 70);
                        encryptedStrings[AccountKey.constants[55]] = StringDecoder7.C("", (byte)25, 67);
                        encryptedStrings[AccountKey.constants[56]] = StringDecoder7.B("", (byte)25, 66);
                        encryptedStrings[AccountKey.constants[57]] = StringDecoder7.D("", (byte)25, 68);
                        encryptedStrings[AccountKey.constants[58]] = StringDecoder7.A("", (byte)25, 65);
                        "".length();
                        if (StringDecoder7.F("", (byte)25, 70).length() != StringDecoder7.A("", (byte)25, 65).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[AccountKey.constants[4]] = StringDecoder7.F("", (byte)25, 70);
                        encryptedStrings[AccountKey.constants[3]] = StringDecoder7.E("", (byte)25, 69);
                        encryptedStrings[AccountKey.constants[1]] = StringDecoder7.E("", (byte)25, 69);
                        encryptedStrings[AccountKey.constants[2]] = StringDecoder7.B("", (byte)25, 66);
                        encryptedStrings[AccountKey.constants[5]] = StringDecoder7.E("", (byte)25, 69);
                        encryptedStrings[AccountKey.constants[0]] = StringDecoder7.E("", (byte)25, 69);
                        encryptedStrings[AccountKey.constants[48]] = StringDecoder7.F("", (byte)25, 70);
                        encryptedStrings[AccountKey.constants[49]] = StringDecoder7.F("", (byte)25, 70);
                        encryptedStrings[AccountKey.constants[46]] = StringDecoder7.B("", (byte)25, 66);
                        encryptedStrings[AccountKey.constants[50]] = StringDecoder7.C("", (byte)25, 67);
                        encryptedStrings[AccountKey.constants[51]] = StringDecoder7.C("", (byte)25, 67);
                        encryptedStrings[AccountKey.constants[52]] = StringDecoder7.D("", (byte)25, 68);
                        encryptedStrings[AccountKey.constants[12]] = StringDecoder7.C("", (byte)25, 67);
                        encryptedStrings[AccountKey.constants[53]] = StringDecoder7.B("", (byte)25, 66);
                        encryptedStrings[AccountKey.constants[29]] = StringDecoder7.F("", (byte)25, 70);
                        encryptedStrings[AccountKey.constants[54]] = StringDecoder7.A("", (byte)25, 65);
                        encryptedStrings[AccountKey.constants[13]] = StringDecoder7.C("", (byte)25, 67);
                        encryptedStrings[AccountKey.constants[55]] = StringDecoder7.D("", (byte)25, 68);
                        encryptedStrings[AccountKey.constants[56]] = StringDecoder7.C("", (byte)25, 67);
                        encryptedStrings[AccountKey.constants[57]] = StringDecoder7.F("", (byte)25, 70);
                        encryptedStrings[AccountKey.constants[58]] = StringDecoder7.B("", (byte)25, 66);
                        "".length();
                        if (StringDecoder7.E("", (byte)25, 69).length() < 0) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedStrings[AccountKey.constants[4]] = StringDecoder7.D("", (byte)25, 68);
                        "".length();
                        if (StringDecoder7.F("", (byte)25, 70).length() < StringDecoder7.D("", (byte)25, 68).length()) {
                            return;
                        }
                        break;
                    }
                }
                "".length();
                if (StringDecoder7.B("", (byte)25, 66).length() <= ((0x24 ^ 0x32) & ~(0x56 ^ 0x40))) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    static void initConstants() {
        (AccountKey.constants = new int[59])[0] = (0x6D ^ 0x68);
        AccountKey.constants[1] = StringDecoder7.D("", (byte)122, 68).length();
        AccountKey.constants[2] = StringDecoder7.D("", (byte)122, 68).length();
        AccountKey.constants[3] = StringDecoder7.F("", (byte)122, 70).length();
        AccountKey.constants[4] = ((0x19 ^ 0x50) & ~(0xEB ^ 0xA2));
        AccountKey.constants[5] = (0x95 ^ 0x84 ^ (0x3B ^ 0x2E));
        AccountKey.constants[6] = (~0x4C56 & 0x14C56);
        AccountKey.constants[7] = (0xBF ^ 0xA8 ^ (0x27 ^ 0x60));
        AccountKey.constants[8] = -StringDecoder7.F("", (byte)122, 70).length();
        AccountKey.constants[9] = (-(~0x3010 & 0x7FFF) & (~0x11 & 0x10004FFF));
        AccountKey.constants[10] = (0x26 ^ 0x67 ^ (0x4F ^ 0x75));
        AccountKey.constants[11] = (~0x4605 & 0x7605);
        AccountKey.constants[12] = (0x34 ^ 0x38);
        AccountKey.constants[13] = ((64 + 5 - 9 + 109 ^ 125 + 137 - 199 + 122) & 0xFF);
        AccountKey.constants[14] = (~0x363C & 0x2000363C);
        AccountKey.constants[15] = (~0x554 & 0x280554);
        AccountKey.constants[16] = (105 + 116 - 212 + 202 & 0xFF);
        AccountKey.constants[17] = (~0x28A1 & 0x1A8A1);
        AccountKey.constants[18] = (101 + 234 - 325 + 228 & 0xFF);
        AccountKey.constants[19] = (-(~0x6CEB & 0x20006CEB));
        AccountKey.constants[20] = -(0x36 ^ 0x45) & (~0x720D & 0x200727F);
        AccountKey.constants[21] = (213 + 23 - 77 + 87 & 0xFF);
        AccountKey.constants[22] = -(~0x5210 & 0x7B7D) & (~0x5002 & 0x7DEE);
        AccountKey.constants[23] = (142 + 6 - -37 + 14 & 0xFF);
        AccountKey.constants[24] = -(~0x3818 & 0x7D39) & (~0x209A & 0x6FBA);
        AccountKey.constants[25] = (137 + 190 - 200 + 73 & 0xFF);
        AccountKey.constants[26] = -(-(~0x24 & 0x4DE5) & (~0x122C & 0x30005FEC));
        AccountKey.constants[27] = -(~0x3414 & 0x7E3F) & (~0x30C0 & 0x30007AEA);
        AccountKey.constants[28] = -(~0x758C & 0x5000758C);
        AccountKey.constants[29] = (0x2C ^ 0x22);
        AccountKey.constants[30] = (23 + 86 - 45 + 64 & 0xFF);
        AccountKey.constants[31] = (~0x10F9 & 0x1FF9);
        AccountKey.constants[32] = (0xDC ^ 0x94);
        AccountKey.constants[33] = ((0x7D ^ 0x6A) + (34 + 143 - 51 + 18 & 0xFF) - (128 + 158 - 199 + 79 & 0xFF) + (125 + 182 - 259 + 171 & 0xFF));
        AccountKey.constants[34] = -(~0x2844 & 0x2B6D) & (~0x6053 & 0x800637B);
        AccountKey.constants[35] = (~0x1918 & 0x10001919);
        AccountKey.constants[36] = (0x2E ^ 0x63 ^ (0xF5 ^ 0xA4));
        AccountKey.constants[37] = (111 + 27 - 76 + 74 & 0xFF ^ 6 + 67 - -2 + 97 & 0xFF);
        AccountKey.constants[38] = -(~0x26A0 & 0x36EC) & (~0x800 & 0x2784B);
        AccountKey.constants[39] = (0xD6 ^ 0x9B);
        AccountKey.constants[40] = -(~0x888 & 0x5FED) & (~0x80B & 0x145F6F);
        AccountKey.constants[41] = (0x5C ^ 0x4B ^ (0x35 ^ 0x12));
        AccountKey.constants[42] = (~0x6EAA & 0x40006EAA);
        AccountKey.constants[43] = -(~0x1186 & 0x7B86) & (~0x1400 & 0x4007DFF);
        AccountKey.constants[44] = ((0xB5 ^ 0x8E) + (0x11 ^ 0x41) - -(0x73 ^ 0x5F) + (0x19 ^ 0x3B));
        AccountKey.constants[45] = -(-(~0x853 & 0x1977) & (~0x2A44 & 0x58003B67));
        AccountKey.constants[46] = (0x72 ^ 0x7A);
        AccountKey.constants[47] = (8 ^ 0x1C ^ (0x3C ^ 0x10));
        AccountKey.constants[48] = (0xBF ^ 0xA5 ^ (0xB5 ^ 0xA9));
        AccountKey.constants[49] = (0x46 ^ 0x41);
        AccountKey.constants[50] = (29 + 91 - -3 + 6 ^ 88 + 49 - 53 + 52);
        AccountKey.constants[51] = (0x80 ^ 0x8A);
        AccountKey.constants[52] = (0x14 ^ 0x38 ^ (0x38 ^ 0x1F));
        AccountKey.constants[53] = (117 + 130 - 166 + 73 ^ 132 + 0 - 128 + 147);
        AccountKey.constants[54] = (0xB6 ^ 0xB9);
        AccountKey.constants[55] = (0x4B ^ 0x27 ^ (0x37 ^ 0x4A));
        AccountKey.constants[56] = (0x1F ^ 0xD);
        AccountKey.constants[57] = (0x6A ^ 0x79);
        AccountKey.constants[58] = (0x72 ^ 0x66 ^ (0x49 ^ 0x28) & ~(8 ^ 0x69));
    }
    
    final int parseIfMatch(final String value, final String expected, final String number, final boolean enabled) {
        if (!enabled || (value == null) || (expected == null) || (number == null)) {
            return AccountKey.hashSeed53;
        }
        if (!value.equals(expected)) {
            return AccountKey.hashSeed55;
        }
        final int parsed = Integer.parseInt(number);
        "".length();
        if (-StringDecoder7.C("", (byte)70, 67).length() > StringDecoder7.F("", (byte)70, 70).length()) {
            return (0x20 ^ 0x15) & ~(0xF6 ^ 0xC3);
        }
        return parsed;
    }
    
    // Decrypts the encoded string at the given index once and caches the result.
    private static String decryptEntry(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long keyBits = seed ^ 32L ^ 0x8AD92200A31E1605L;
        if (AccountKey.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte)114, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)114, 68));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte)114, 68));
            }
            "".length();
            if (((0x77 ^ 0x3A ^ (8 ^ 0x19)) & (0x2F ^ 0x2B ^ (0x1A ^ 0x42) ^ -StringDecoder7.F("", (byte)114, 70).length())) != 0) {
                return null;
            }
            final byte[] keyBytes = new byte[AccountKey.constants[46]];
            keyBytes[AccountKey.constants[4]] = (byte)(keyBits >>> AccountKey.constants[47]);
            for (int i = AccountKey.constants[3]; i < AccountKey.constants[46]; ++i) {
                keyBytes[i] = (byte)(keyBits << i * AccountKey.constants[46] >>> AccountKey.constants[47]);
                "".length();
                if (((0 + 93 - 71 + 152 ^ 57 + 22 - 36 + 140) & (15 + 132 - 92 + 94 ^ 132 + 104 - 191 + 95 ^ -StringDecoder7.A("", (byte)114, 65).length())) >= (32 + 107 - 44 + 39 ^ 76 + 121 - 106 + 39)) {
                    return null;
                }
            }
            cipher.init(AccountKey.constants[1], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[AccountKey.constants[46]]));
            AccountKey.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(AccountKey.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return AccountKey.decryptedCache[index];
    }
    
	public AccountNameResolver getOwner() {
		return this.owner;
	}
    
	public int getStatus() {
		final AccountSettings data = this.owner.getData();
		if (CipherStrings7.skipCheck) {
			return AccountKey.hashSeed27;
		}
		final int status = this.parseIfMatch(data.getKey(), this.key, data.authenticated(), data.isEnabled());
		"".length();
		if (((0x42 ^ 0x63) & ~(0x80 ^ 0xA1)) != 0) {
			return (0x2A ^ 0xD) & ~(0x99 ^ 0xBE);
		}
		return status;
	}
	
	public AccountKey(final AccountNameResolver owner, final String salt) {
		this.owner = owner;
		this.salt = salt;
		try {
			this.key = String.valueOf(new StringBuilder().append(owner.getOwner().getName().toUpperCase()).append(segment8(AccountKey.hashSeed45, AccountKey.hashSeed02 ^ AccountKey.hashSeed10).concat(segment7(AccountKey.hashSeed25, AccountKey.hashSeed46 ^ AccountKey.hashSeed06)).concat(segment6(AccountKey.hashSeed58, AccountKey.hashSeed21 ^ AccountKey.hashSeed30)).concat(segment5(AccountKey.hashSeed34 & AccountKey.hashSeed39, AccountKey.hashSeed54)).concat(segment4(AccountKey.hashSeed16 & AccountKey.hashSeed12, AccountKey.hashSeed59)).concat(segment3(AccountKey.hashSeed50, AccountKey.hashSeed37 ^ AccountKey.hashSeed05)).concat(segment2(AccountKey.hashSeed48, AccountKey.hashSeed32 ^ AccountKey.hashSeed17)).concat(segment1(AccountKey.hashSeed61, AccountKey.hashSeed19 ^ AccountKey.hashSeed44))).append(TokenEncoder.encode(String.valueOf(new StringBuilder().append(salt).append(segment0(AccountKey.hashSeed18, AccountKey.hashSeed24 ^ AccountKey.hashSeed52))), TokenEncoder.toKey(CipherStrings7.encoderKey))));
		}
		catch (Exception ex) {
			throw new RuntimeException(segment20(AccountKey.hashSeed08, AccountKey.hashSeed07).concat(segment19(AccountKey.hashSeed60, AccountKey.hashSeed36)).concat(segment18(AccountKey.hashSeed13, AccountKey.hashSeed11)).concat(segment17(AccountKey.hashSeed49, AccountKey.hashSeed40)).concat(segment16(AccountKey.hashSeed14, AccountKey.hashSeed33)).concat(segment15(AccountKey.hashSeed35, AccountKey.hashSeed26 ^ AccountKey.hashSeed04)).concat(segment14(AccountKey.hashSeed01 & AccountKey.hashSeed43, AccountKey.hashSeed28)).concat(segment13(AccountKey.hashSeed20, AccountKey.hashSeed57 ^ AccountKey.hashSeed41)).concat(segment12(AccountKey.hashSeed51, AccountKey.hashSeed03 ^ AccountKey.hashSeed23)).concat(segment11(AccountKey.hashSeed31, AccountKey.hashSeed47 ^ AccountKey.hashSeed42)).concat(segment10(AccountKey.hashSeed62, AccountKey.hashSeed56)).concat(segment9(AccountKey.hashSeed22, AccountKey.hashSeed63 ^ AccountKey.hashSeed38)), ex);
		}
		"".length();
		if (((0x61 ^ 0x29 ^ (0x5C ^ 4)) & (105 + 49 - 40 + 33 ^ 55 + 42 - -23 + 11 ^ -StringDecoder7.E("", (byte)87, 69).length())) <= -StringDecoder7.E("", (byte)87, 69).length()) {
			throw null;
		}
	}
	
	public String getKey() {
		return this.key;
	}
	
	private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
		throw (T)t;
	}
    
    private static String segment0(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(0);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        CallLinkage callLinkage = CallLinkage.cells.get(1);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(AccountKey.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callLinkage = CallLinkage.keep(1, null, CallLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callLinkage.get();
    }
    
    private static MethodType bootstrapType() {
        final Class[] array = new Class[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(Object.class, array);
    }
    
    private static MethodType segmentType() {
        final Class[] array = new Class[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }
    
    private static String segment1(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(2);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment2(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(3);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment3(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(4);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment4(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(5);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment5(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(6);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment6(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(7);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment7(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(8);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment8(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(9);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment9(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(10);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(10, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment10(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(11);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(11, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment11(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(12);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(12, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment12(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(13);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(13, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment13(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(14);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(14, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment14(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(15);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(15, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment15(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(16);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(16, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment16(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(17);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(17, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment17(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(18);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(18, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment18(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(19);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(19, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(19, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment19(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(20);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(20, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(20, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    private static String segment20(final int index, final long seed) {
        CallLinkage callLinkage = CallLinkage.cells.get(21);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(21, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            }
            catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(21, null, failure);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    // Lazily linked call sites and handles, one cell per slot; a linkage failure is kept and rethrown on every use.
    private static final class CallLinkage
    {
        static final AtomicReferenceArray<CallLinkage> cells;
        final Object value;
        final LinkageError error;
        
        static {
            cells = new AtomicReferenceArray<CallLinkage>(22);
        }
        
        CallLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallLinkage keep(final int cell, final Object value, final LinkageError linkageError) {
            CallLinkage.cells.compareAndSet(cell, null, new CallLinkage(value, linkageError));
            return CallLinkage.cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object created = methodHandle.invokeWithArguments(array);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)created).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(ex.getMessage());
            }
            incompatibleClassChangeError.initCause((ex.getCause() != null) ? ex.getCause() : ex);
            return incompatibleClassChangeError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
