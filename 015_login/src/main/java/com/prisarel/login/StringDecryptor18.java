package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor18 {

	private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(StringTable.class,

			StringDecoder7.B("", (byte) 101, 66),

			MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 101, 66),

			StringTable.class.getClassLoader())).asType(type));
		} catch (final Exception e) {
			throw new RuntimeException(StringDecoder7.B("", (byte) 101, 66) + name
			+ StringDecoder7.B("", (byte) 101, 66) + type.toString(), e);
		}
	}

	// Fills the shared constant table used for array sizes, indices and shift widths.
	private static void initKeyTable() {
		StringTable.INK = new int[93];
		StringTable.INK[0] = 83 & (83 ^ -StringDecoder7.E("", (byte) 124, 69).length());
		StringTable.INK[1] = 0x40000000;
		StringTable.INK[2] = 222;
		StringTable.INK[3] = -StringDecoder7.A("", (byte) 124, 65).length();
		StringTable.INK[4] = 0x8000000;
		StringTable.INK[5] = 91;
		StringTable.INK[6] = -0x40000000;
		StringTable.INK[7] = 0x20000000;
		StringTable.INK[8] = -0x60000000;
		StringTable.INK[9] = 0x30000;
		StringTable.INK[10] = 207;
		StringTable.INK[11] = -0x20000000;
		StringTable.INK[12] = 16;
		StringTable.INK[13] = 97;
		StringTable.INK[14] = -0x70000000;
		StringTable.INK[15] = 252;
		StringTable.INK[16] = StringDecoder7.B("", (byte) 124, 66).length();
		StringTable.INK[17] = 0x50000000;
		StringTable.INK[18] = -0x7ffffffb;
		StringTable.INK[19] = 223;
		StringTable.INK[20] = 0x30000000;
		StringTable.INK[21] = 0x340000;
		StringTable.INK[22] = 50;
		StringTable.INK[23] = 156;
		StringTable.INK[24] = -0x10000000;
		StringTable.INK[25] = 0x800;
		StringTable.INK[26] = 135;
		StringTable.INK[27] = 0x220000;
		StringTable.INK[28] = 81;
		StringTable.INK[29] = 0x2400000;
		StringTable.INK[30] = 181;
		StringTable.INK[31] = -0x38000000;
		StringTable.INK[32] = 0x28000000;
		StringTable.INK[33] = -0x58000000;
		StringTable.INK[34] = 0x68000000;
		StringTable.INK[35] = 0xb800000;
		StringTable.INK[36] = 183;
		StringTable.INK[37] = 0xc000;
		StringTable.INK[38] = 107;
		StringTable.INK[39] = 0x32000000;
		StringTable.INK[40] = 25;
		StringTable.INK[41] = 0x58000000;
		StringTable.INK[42] = -0x28000000;
		StringTable.INK[43] = 0x38000000;
		StringTable.INK[44] = StringDecoder7.B("", (byte) 124, 66).length();
		StringTable.INK[45] = 0x3a000000;
		StringTable.INK[46] = 121;
		StringTable.INK[47] = 0x7800;
		StringTable.INK[48] = 170;
		StringTable.INK[49] = 0x7c0000;
		StringTable.INK[50] = 114;
		StringTable.INK[51] = 168;
		StringTable.INK[52] = 0x1000000;
		StringTable.INK[53] = 243;
		StringTable.INK[54] = 0x10800;
		StringTable.INK[55] = 0x44000000;
		StringTable.INK[56] = -0x3c000000;
		StringTable.INK[57] = 0x12000;
		StringTable.INK[58] = 171;
		StringTable.INK[59] = 0x1200000;
		StringTable.INK[60] = 51;
		StringTable.INK[61] = 8;
		StringTable.INK[62] = 56;
		StringTable.INK[63] = StringDecoder7.C("", (byte) 124, 67).length();
		StringTable.INK[64] = 4;
		StringTable.INK[65] = 5;
		StringTable.INK[66] = 6;
		StringTable.INK[67] = 7;
		StringTable.INK[68] = 9;
		StringTable.INK[69] = 10;
		StringTable.INK[70] = 11;
		StringTable.INK[71] = 12;
		StringTable.INK[72] = 13;
		StringTable.INK[73] = 14;
		StringTable.INK[74] = 15;
		StringTable.INK[75] = 17;
		StringTable.INK[76] = 18;
		StringTable.INK[77] = 19;
		StringTable.INK[78] = 20;
		StringTable.INK[79] = 21;
		StringTable.INK[80] = 22;
		StringTable.INK[81] = 23;
		StringTable.INK[82] = 24;
		StringTable.INK[83] = 26;
		StringTable.INK[84] = 27;
		StringTable.INK[85] = 28;
		StringTable.INK[86] = 29;
		StringTable.INK[87] = 30;
		StringTable.INK[88] = 31;
		StringTable.INK[89] = 32;
		StringTable.INK[90] = 33;
		StringTable.INK[91] = 34;
		StringTable.INK[92] = 35;
	}

	// Decrypts and caches the string at the given index, deriving the DES key bytes from the seed.
	private static String decrypt(final int index,
			final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		final long derivedKey = seed ^ 0x6cL ^ 0xB42C9EA854876A08L;

		if (StringTable.decryptedStrings[index] == null) {
			final Cipher cipher;
			final SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 26, 66));
				keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 26, 66));
			} catch (final Exception e) {
				throw new RuntimeException(StringDecoder7.D("", (byte) 26, 68));
			}

			"".length();
			if (StringDecoder7.F("", (byte) 26, 70).length() <= (25
					& (25 ^ -StringDecoder7.E("", (byte) 26, 69).length()))) {
				return null;
			}
			final byte[] keyBytes = new byte[StringTable.INK[61]];
			keyBytes[StringTable.INK[0]] = (byte) (derivedKey >>> StringTable.INK[62]);
			for (int idx = StringTable.INK[16]; idx < StringTable.INK[61]; idx++) {
				keyBytes[idx] = (byte) (((derivedKey << (idx * StringTable.INK[61])) >>> StringTable.INK[62]));
				"".length();
				if (4 < 0) {
					return null;
				}
			}
			cipher.init(StringTable.INK[44], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[StringTable.INK[61]]));

			StringTable.decryptedStrings[index] = new String(
					cipher.doFinal(Base64.getDecoder().decode(StringTable.encryptedStrings[index])),
					StandardCharsets.UTF_8);
		}

		return StringTable.decryptedStrings[index];
	}

	// Sets the key seed and fills the table of encrypted strings.
	private static void loadStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {

		StringTable.keySeed = -1579913666435990261L;

		long derivedKey = StringTable.keySeed ^ 0xB42C9EA854876A08L;

		final Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 59, 69));
		final SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance(StringDecoder7.C("", (byte) 59, 67));

		final byte[] keyBytes = new byte[StringTable.INK[61]];
		keyBytes[StringTable.INK[0]] = (byte) (derivedKey >>> StringTable.INK[62]);
		for (int idx = StringTable.INK[16]; idx < StringTable.INK[61]; idx++) {
			keyBytes[idx] = (byte) (((derivedKey << (idx * StringTable.INK[61])) >>> StringTable.INK[62]));
			"".length();
			if ((95 & (95 ^ -StringDecoder7.C("", (byte) 59, 67).length())) < 0) {
				return;
			}
		}
		cipher.init(StringTable.INK[44], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(new byte[StringTable.INK[61]]));

		final int limit = StringTable.INK[16];
		for (int variant = StringTable.INK[0]; variant < limit; variant++) {
			switch (variant) {
				case 0:
					StringTable.encryptedStrings[StringTable.INK[0]] = StringDecoder7.D("", (byte) 59, 68);
					StringTable.encryptedStrings[StringTable.INK[16]] = StringDecoder7.D("", (byte) 59, 68);
					StringTable.encryptedStrings[StringTable.INK[44]] = StringDecoder7.B("", (byte) 59, 66);
					StringTable.encryptedStrings[StringTable.INK[63]] = StringDecoder7.C("", (byte) 59, 67);
					StringTable.encryptedStrings[StringTable.INK[64]] = StringDecoder7.D("", (byte) 59, 68);
					StringTable.encryptedStrings[StringTable.INK[65]] = StringDecoder7.C("", (byte) 59, 67);
					StringTable.encryptedStrings[StringTable.INK[66]] = StringDecoder7.D("", (byte) 59, 68);
					StringTable.encryptedStrings[StringTable.INK[67]] = StringDecoder7.A("", (byte) 59, 65);
					StringTable.encryptedStrings[StringTable.INK[61]] = StringDecoder7.F("", (byte) 59, 70);
					StringTable.encryptedStrings[StringTable.INK[68]] = StringDecoder7.F("", (byte) 59, 70);
					StringTable.encryptedStrings[StringTable.INK[69]] = StringDecoder7.F("", (byte) 59, 70);
					StringTable.encryptedStrings[StringTable.INK[70]] = StringDecoder7.C("", (byte) 59, 67);
					StringTable.encryptedStrings[StringTable.INK[71]] = StringDecoder7.E("", (byte) 59, 69);
					StringTable.encryptedStrings[StringTable.INK[72]] = StringDecoder7.A("", (byte) 59, 65);
					StringTable.encryptedStrings[StringTable.INK[73]] = StringDecoder7.F("", (byte) 59, 70);
					StringTable.encryptedStrings[StringTable.INK[74]] = StringDecoder7.F("", (byte) 59, 70);
					StringTable.encryptedStrings[StringTable.INK[12]] = StringDecoder7.D("", (byte) 59, 68);
					StringTable.encryptedStrings[StringTable.INK[75]] = StringDecoder7.B("", (byte) 59, 66);
					StringTable.encryptedStrings[StringTable.INK[76]] = StringDecoder7.F("", (byte) 59, 70);
					StringTable.encryptedStrings[StringTable.INK[77]] = StringDecoder7.E("", (byte) 59, 69);
					StringTable.encryptedStrings[StringTable.INK[78]] = StringDecoder7.D("", (byte) 59, 68);
					StringTable.encryptedStrings[StringTable.INK[79]] = StringDecoder7.C("", (byte) 59, 67);
					StringTable.encryptedStrings[StringTable.INK[80]] = StringDecoder7.B("", (byte) 59, 66);
					StringTable.encryptedStrings[StringTable.INK[81]] = StringDecoder7.F("", (byte) 59, 70);
					StringTable.encryptedStrings[StringTable.INK[82]] = StringDecoder7.A("", (byte) 59, 65);
					StringTable.encryptedStrings[StringTable.INK[40]] = StringDecoder7.E("", (byte) 59, 69);
					StringTable.encryptedStrings[StringTable.INK[83]] = StringDecoder7.D("", (byte) 59, 68);
					StringTable.encryptedStrings[StringTable.INK[84]] = StringDecoder7.A("", (byte) 59, 65);
					StringTable.encryptedStrings[StringTable.INK[85]] = StringDecoder7.D("", (byte) 59, 68);
					StringTable.encryptedStrings[StringTable.INK[86]] = StringDecoder7.E("", (byte) 59, 69);
					StringTable.encryptedStrings[StringTable.INK[87]] = StringDecoder7.B("", (byte) 59, 66);
					StringTable.encryptedStrings[StringTable.INK[88]] = StringDecoder7.F("", (byte) 59, 70);
					StringTable.encryptedStrings[StringTable.INK[89]] = StringDecoder7.A("", (byte) 59, 65);
					StringTable.encryptedStrings[StringTable.INK[90]] = StringDecoder7.F("", (byte) 59, 70);
					StringTable.encryptedStrings[StringTable.INK[91]] = StringDecoder7.E("", (byte) 59, 69);
					StringTable.encryptedStrings[StringTable.INK[92]] = StringDecoder7.D("", (byte) 59, 68);
					"".length();
					if (null != null) {
						return;
					}
					break;
				case 1:
					StringTable.encryptedStrings[StringTable.INK[0]] = StringDecoder7.F("", (byte) 59, 70);
					StringTable.encryptedStrings[StringTable.INK[16]] = StringDecoder7.E("", (byte) 59, 69);
					StringTable.encryptedStrings[StringTable.INK[44]] = StringDecoder7.F("", (byte) 59, 70);
					StringTable.encryptedStrings[StringTable.INK[63]] = StringDecoder7.E("", (byte) 59, 69);
					StringTable.encryptedStrings[StringTable.INK[64]] = StringDecoder7.C("", (byte) 59, 67);
					StringTable.encryptedStrings[StringTable.INK[65]] = StringDecoder7.B("", (byte) 59, 66);
					StringTable.encryptedStrings[StringTable.INK[66]] = StringDecoder7.C("", (byte) 59, 67);
					StringTable.encryptedStrings[StringTable.INK[67]] = StringDecoder7.C("", (byte) 59, 67);
					StringTable.encryptedStrings[StringTable.INK[61]] = StringDecoder7.A("", (byte) 59, 65);
					StringTable.encryptedStrings[StringTable.INK[68]] = StringDecoder7.D("", (byte) 59, 68);
					StringTable.encryptedStrings[StringTable.INK[69]] = StringDecoder7.E("", (byte) 59, 69);
					StringTable.encryptedStrings[StringTable.INK[70]] = StringDecoder7.A("", (byte) 59, 65);
					StringTable.encryptedStrings[StringTable.INK[71]] = StringDecoder7.E("", (byte) 59, 69);
					StringTable.encryptedStrings[StringTable.INK[72]] = StringDecoder7.A("", (byte) 59, 65);
					StringTable.encryptedStrings[StringTable.INK[73]] = StringDecoder7.C("", (byte) 59, 67);
					StringTable.encryptedStrings[StringTable.INK[74]] = StringDecoder7.C("", (byte) 59, 67);
					StringTable.encryptedStrings[StringTable.INK[12]] = StringDecoder7.C("", (byte) 59, 67);
					StringTable.encryptedStrings[StringTable.INK[75]] = StringDecoder7.D("", (byte) 59, 68);
					StringTable.encryptedStrings[StringTable.INK[76]] = StringDecoder7.E("", (byte) 59, 69);
					StringTable.encryptedStrings[StringTable.INK[77]] = StringDecoder7.D("", (byte) 59, 68);
					StringTable.encryptedStrings[StringTable.INK[78]] = StringDecoder7.C("", (byte) 59, 67);
					StringTable.encryptedStrings[StringTable.INK[79]] = StringDecoder7.E("", (byte) 59, 69);
					StringTable.encryptedStrings[StringTable.INK[80]] = StringDecoder7.F("", (byte) 59, 70);
					StringTable.encryptedStrings[StringTable.INK[81]] = StringDecoder7.C("", (byte) 59, 67);
					StringTable.encryptedStrings[StringTable.INK[82]] = StringDecoder7.E("", (byte) 59, 69);
					StringTable.encryptedStrings[StringTable.INK[40]] = StringDecoder7.C("", (byte) 59, 67);
					StringTable.encryptedStrings[StringTable.INK[83]] = StringDecoder7.B("", (byte) 59, 66);
					StringTable.encryptedStrings[StringTable.INK[84]] = StringDecoder7.C("", (byte) 59, 67);
					StringTable.encryptedStrings[StringTable.INK[85]] = StringDecoder7.B("", (byte) 59, 66);
					StringTable.encryptedStrings[StringTable.INK[86]] = StringDecoder7.B("", (byte) 59, 66);
					StringTable.encryptedStrings[StringTable.INK[87]] = StringDecoder7.F("", (byte) 59, 70);
					StringTable.encryptedStrings[StringTable.INK[88]] = StringDecoder7.E("", (byte) 59, 69);
					StringTable.encryptedStrings[StringTable.INK[89]] = StringDecoder7.F("", (byte) 59, 70);
					StringTable.encryptedStrings[StringTable.INK[90]] = StringDecoder7.E("", (byte) 59, 69);
					StringTable.encryptedStrings[StringTable.INK[91]] = StringDecoder7.A("", (byte) 59, 65);
					StringTable.encryptedStrings[StringTable.INK[92]] = StringDecoder7.C("", (byte) 59, 67);
					"".length();
					if ((8 & ~8) != 0) {
						return;
					}
					break;
				case 2:
					StringTable.encryptedStrings[StringTable.INK[0]] = StringDecoder7.A("", (byte) 59, 65);
					"".length();
					if ((StringDecoder7.D("", (byte) 59, 68).length()
							& (StringDecoder7.E("", (byte) 59, 69).length()
									^ -StringDecoder7.A("", (byte) 59, 65).length())) != 0) {
						return;
					}
					break;
				case 4:
					StringTable.encryptedStrings[StringTable.INK[0]] = StringDecoder7.B("", (byte) 59, 66);
					break;
				default:
					break;
			}
			"".length();
			if (4 > 4) {
				return;
			}
		}
		"".length();
		if (-StringDecoder7.D("", (byte) 59, 68).length() >= 0) {
			return;
		}
	}
}
