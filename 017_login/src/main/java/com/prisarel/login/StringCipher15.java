package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringCipher15 extends BaseCommand {
	private static String[] cachedKeys;
	private static List < String > cachedList;
	private static String[] cachedNames;

	public static String decryptAes(String encryptedBase64, String algorithm, long aesKeySalt) {
		String defaultRetrun = null;
		try {
			byte[] cipherNameBytes = new byte[LoginCommand7.constants[9]];
			Charset charset = StandardCharsets.UTF_8;
			cipherNameBytes[LoginCommand7.constants[6]] = (byte) LoginCommand7.constants[26];
			cipherNameBytes[LoginCommand7.constants[4]] = (byte) LoginCommand7.constants[27];
			byte[] digestNameBytes = new byte[LoginCommand7.constants[4]];
			cipherNameBytes[LoginCommand7.constants[5]] = (byte) LoginCommand7.constants[28];
			digestNameBytes[LoginCommand7.constants[0]] = (byte) LoginCommand7.constants[29];
			digestNameBytes[LoginCommand7.constants[3]] = (byte) LoginCommand7.constants[30];
			cipherNameBytes[LoginCommand7.constants[7]] = (byte) LoginCommand7.constants[31];
			cipherNameBytes[LoginCommand7.constants[8]] = (byte) LoginCommand7.constants[32];
			new String(digestNameBytes, charset);
			digestNameBytes[LoginCommand7.constants[1]] = (byte) LoginCommand7.constants[33];
			String digestAlgorithm = new String(digestNameBytes, charset);
			cipherNameBytes[LoginCommand7.constants[0]] = (byte) LoginCommand7.constants[34];
			cipherNameBytes[LoginCommand7.constants[1]] = (byte) LoginCommand7.constants[35];
			cipherNameBytes[LoginCommand7.constants[3]] = (byte) LoginCommand7.constants[36];
			String cipherAlgorithm = new String(cipherNameBytes, charset);
			SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(aesKeySalt).append(algorithm)).getBytes(charset)), cipherAlgorithm);
			Cipher cipher = Cipher.getInstance(cipherAlgorithm);
			cipher.init(LoginCommand7.constants[3], key);
			String encryptedBase64Text = encryptedBase64;
			int n = encryptedBase64.length();
			char[] digitChars = new char[LoginCommand7.constants[3]];
			digitChars[LoginCommand7.constants[1]] = (char) LoginCommand7.constants[37];
			digitChars[LoginCommand7.constants[0]] = (char) LoginCommand7.constants[38];
			String snowFlakeFileCount = new String(digitChars);
			int charOffset = LoginCommand7.constants[39];
			int markerResult;
			// The first character decides how many trailing digits hold the payload offset
			if (encryptedBase64Text.charAt(n + n * LoginCommand7.constants[19]) == (char) (LoginCommand7.constants[40] / (Integer.parseInt(snowFlakeFileCount) + LoginCommand7.constants[0]) * LoginCommand7.constants[11] + LoginCommand7.constants[10]) + charOffset) {
				markerResult = LoginCommand7.constants[0];
				"".length();
				if (null != null) {
					return null;
				}
			} else {
				markerResult = LoginCommand7.constants[1];
			}
			int hasMarker = markerResult;
			int suffixLength = LoginCommand7.constants[3];
			int shortSuffixLength = suffixLength - LoginCommand7.constants[0];
			String sourceText = encryptedBase64Text;
			int textLength = encryptedBase64Text.length();
			int cutLength;
			if (hasMarker != 0) {
				cutLength = suffixLength;
				"".length();
				if (StringSource1.compose("", (byte) 45, 67).length() > StringSource2.generate("", (byte) 45, 71).length()) {
					return null;
				}
			} else {
				cutLength = shortSuffixLength;
			}
			String offsetText = sourceText.substring(textLength - cutLength);
			int payloadStart = Integer.parseInt(offsetText);
			double unusedFactor = 25.6737373474;
			encryptedBase64Text = encryptedBase64Text.substring(payloadStart);
			encryptedBase64.length();
			String encryptedBase64TextFinal = encryptedBase64Text;
			int beginIndex = LoginCommand7.constants[0];
			int finalLength = encryptedBase64Text.length();
			int endCut;
			if (hasMarker != 0) {
				endCut = suffixLength;
				"".length();
				if (-StringSource3.compose("", (byte) 45, 67).length() > 0) {
					return null;
				}
			} else {
				endCut = shortSuffixLength;
			}
			byte[] encryptedBase64Bytes = encryptedBase64TextFinal.substring(beginIndex, finalLength - endCut).getBytes(charset);
			byte[] decodedBytes = Base64.getDecoder().decode(encryptedBase64Bytes);
			byte[] plainBytes = cipher.doFinal(decodedBytes);
			return new String(plainBytes, charset);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return defaultRetrun;
	}

	public static String decryptWithCallerKey(String encrypted, String salt, long seed) {
		try {
			StackTraceElement caller = Thread.currentThread().getStackTrace()[LoginCommand7.constants[3]];
			caller.getLineNumber();
			String className = caller.getClassName();
			long baseSeed = seed;
			long xorSeed = seed;
			int saltMod = encrypted.length() % LoginCommand7.constants[6];
			String callerName;
			if (className != null) {
				callerName = className;
				"".length();
				if (((0xe ^ 0x20) & ~(0x6f ^ 0x41)) >= StringSource2.compose("", (byte) 13, 67).length()) {
					return null;
				}
			} else {
				callerName = "";
			}
			// The XOR key depends on the calling class
			seed = xorSeed ^ saltMod + callerName.hashCode();
			char[] decodedChars = new char[encrypted.length()];
			int index = LoginCommand7.constants[19];
			char[] encryptedChars = encrypted.toCharArray();
			int length = encryptedChars.length;
			int position = LoginCommand7.constants[1];
			while (position < length) {
				char ch = encryptedChars[position];
				index++;
				decodedChars[index] = (char) (int) (ch ^ index ^ seed);
				position++;
				"".length();
				if (StringSource4.decode("", (byte) 13, 68).length() < 0) {
					return null;
				}
			}
			Charset charset = StandardCharsets.UTF_8;
			byte[] digestNameBytes = new byte[LoginCommand7.constants[4]];
			digestNameBytes[LoginCommand7.constants[0]] = (byte) LoginCommand7.constants[29];
			digestNameBytes[LoginCommand7.constants[3]] = (byte) LoginCommand7.constants[30];
			new String(digestNameBytes, charset);
			String decodedText = new String(decodedChars);
			digestNameBytes[LoginCommand7.constants[1]] = (byte) LoginCommand7.constants[33];
			String digestAlgorithm = new String(digestNameBytes, charset);
			byte[] cipherNameBytes = new byte[LoginCommand7.constants[4]];
			cipherNameBytes[LoginCommand7.constants[3]] = (byte) LoginCommand7.constants[41];
			cipherNameBytes[LoginCommand7.constants[1]] = (byte) LoginCommand7.constants[29];
			cipherNameBytes[LoginCommand7.constants[0]] = (byte) LoginCommand7.constants[42];
			String cipherAlgorithm = new String(cipherNameBytes, charset);
			SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
					.digest(String.valueOf(new StringBuilder().append(baseSeed).append(salt)).getBytes(charset)),
					LoginCommand7.constants[9]), cipherAlgorithm);
			Cipher cipher = Cipher.getInstance(cipherAlgorithm);
			cipher.init(LoginCommand7.constants[3], key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(decodedText.getBytes(charset))), charset);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public StringCipher15(String string) {
		super(string, TwoFactorType2.DEFAULT);
	}

	private static boolean suffixMatches(String text, int start, String candidate) {
		return candidate.toLowerCase().startsWith(text.substring(start));
	}

	// Splits this class's source file name into the encoded string parts
	private static void loadEncodedParts() {
		String fileName = new Exception().getStackTrace()[LoginCommand7.constants[1]].getFileName();
		LoginCommand7.encodedParts = fileName.substring(fileName.indexOf(StringSource5.encode("",
				(byte) 87, 69)) + LoginCommand7.constants[0],
				fileName.lastIndexOf(StringSource6.decode("", (byte) 87, 68)))
				.split(StringSource7.decode("", (byte) 87, 68));
	}

	private static void initConstants() {
		LoginCommand7.constants = new int[43];
		LoginCommand7.constants[0] = StringSource8.shuffle("",
				(byte) 93, 70).length();
		LoginCommand7.constants[1] = (0x97 ^ 0x86 ^ (0xb9 ^ 0xac)) & (0xcd ^ 0x89 ^ (0xe0 ^ 0xa0)
				^ -StringSource9.encode("", (byte) 93, 69).length());
		LoginCommand7.constants[2] = 122 + 101 - 46 + 34 + (67 + 37 - 46 + 80)
				- (136 + 115 - 164 + 157) + (121 + 89 - 129 + 69);
		LoginCommand7.constants[3] = StringSource10.generate("",
				(byte) 93, 71).length();
		LoginCommand7.constants[4] = StringSource11.compose("",
				(byte) 93, 67).length();
		LoginCommand7.constants[5] = 0x17 ^ 0x34 ^ (0x1c ^ 0x3b);
		LoginCommand7.constants[6] = 161 + 105 - 109 + 17 ^ 41 + 72 - -51 + 7;
		LoginCommand7.constants[7] = 8 ^ 0x64 ^ (0x14 ^ 0x7e);
		LoginCommand7.constants[8] = 0xa8 ^ 0xaf;
		LoginCommand7.constants[9] = 0xe9 ^ 0xae ^ (0x3b ^ 0x74);
		LoginCommand7.constants[10] = 0x8e ^ 0x87;
		LoginCommand7.constants[11] = 33 + 57 - -5 + 48 ^ 8 + 24 - 12 + 113;
		LoginCommand7.constants[12] = 0x39 ^ 0x32;
		LoginCommand7.constants[13] = 0x99 ^ 0x95;
		LoginCommand7.constants[14] = 0x5f ^ 0x52;
		LoginCommand7.constants[15] = 0x58 ^ 1 ^ (0x57 ^ 0);
		LoginCommand7.constants[16] = 0x59 ^ 0x22 ^ (0xed ^ 0x99);
		LoginCommand7.constants[17] = 0x29 ^ 0x39;
		LoginCommand7.constants[18] = 0xe3 ^ 0xa3;
		LoginCommand7.constants[19] = -StringSource12.decode("",
				(byte) 93, 68).length();
		LoginCommand7.constants[20] = 0x9f ^ 0x8e;
		LoginCommand7.constants[21] = 0x3c ^ 0x4a ^ (0x29 ^ 0x4d);
		LoginCommand7.constants[22] = 0x82 ^ 0x91;
		LoginCommand7.constants[23] = 0xb ^ 0x7f ^ (0x22 ^ 0x42);
		LoginCommand7.constants[24] = 41 + 147 - 49 + 75 ^ 69 + 133 - 183 + 176;
		LoginCommand7.constants[25] = 0x22 ^ 0x59 ^ (0xa9 ^ 0xc4);
		LoginCommand7.constants[26] = 0x43 ^ 0x48 ^ (0xf7 ^ 0x95);
		LoginCommand7.constants[27] = 0xe3 ^ 0x85 ^ (0x20 ^ 0x31);
		LoginCommand7.constants[28] = 0x36 ^ 0x50 ^ (0xf0 ^ 0xbd) & ~(0xca ^ 0x87);
		LoginCommand7.constants[29] = 54 + 164 - 0 + 36 ^ 68 + 136 - 138 + 120;
		LoginCommand7.constants[30] = 0x1e ^ 0x2b;
		LoginCommand7.constants[31] = 0x75 ^ 6;
		LoginCommand7.constants[32] = 0xd6 ^ 0xbe;
		LoginCommand7.constants[33] = 0x7b ^ 0x68 ^ (0x65 ^ 0x3b);
		LoginCommand7.constants[34] = 0x53 ^ 0x3f;
		LoginCommand7.constants[35] = 133 + 103 - 81 + 83 ^ 40 + 43 - -53 + 36;
		LoginCommand7.constants[36] = 0xd8 ^ 0xb7;
		LoginCommand7.constants[37] = 0x3b ^ 0x49 ^ (0x68 ^ 0x28);
		LoginCommand7.constants[38] = 43 + 81 - 47 + 109 ^ 24 + 18 - 22 + 111;
		LoginCommand7.constants[39] = 146 + 2 - -23 + 17 ^ 13 + 79 - 24 + 71;
		LoginCommand7.constants[40] = 0x19 ^ 8 ^ (0x45 ^ 0x68);
		LoginCommand7.constants[41] = 0x5d ^ 0xe;
		LoginCommand7.constants[42] = 0xca ^ 0x8f;
	}

	private static String spliceAt(String text, int end, String tail) {
		return String.valueOf(new StringBuilder().append(text.substring(LoginCommand7.constants[1], end))
				.append(tail));
	}

	private static void initStrings() {
		LoginCommand7.decryptedStrings = new String[LoginCommand7.constants[25]];
		LoginCommand7.decryptedStrings[LoginCommand7.constants[1]] = LoginCommand7.decryptAes(LoginCommand7.encodedParts[LoginCommand7.constants[1]],
				LoginCommand7.encodedParts[LoginCommand7.constants[0]],
				-7176066760764138050L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[0]] = LoginCommand7.decryptAes(LoginCommand7.encodedParts[LoginCommand7.constants[3]],
				LoginCommand7.encodedParts[LoginCommand7.constants[4]],
				1308875487020820723L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[3]] = LoginCommand7.decryptWithCallerKey(LoginCommand7.encodedParts[LoginCommand7.constants[5]],
				LoginCommand7.encodedParts[LoginCommand7.constants[6]],
				-2391701490167935028L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[4]] = LoginCommand7.decryptAes(LoginCommand7.encodedParts[LoginCommand7.constants[7]],
				LoginCommand7.encodedParts[LoginCommand7.constants[8]],
				-6065370374558995132L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[5]] = LoginCommand7.decryptWithCallerKey(LoginCommand7.encodedParts[LoginCommand7.constants[9]],
				LoginCommand7.encodedParts[LoginCommand7.constants[10]],
				-1694111171118103239L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[6]] = LoginCommand7.decryptAes(LoginCommand7.encodedParts[LoginCommand7.constants[11]],
				LoginCommand7.encodedParts[LoginCommand7.constants[12]],
				2204090468504288705L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[7]] = LoginCommand7.decryptWithCallerKey(LoginCommand7.encodedParts[LoginCommand7.constants[13]],
				LoginCommand7.encodedParts[LoginCommand7.constants[14]],
				4793848871352364566L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[8]] = LoginCommand7.decryptAes(LoginCommand7.encodedParts[LoginCommand7.constants[15]],
				LoginCommand7.encodedParts[LoginCommand7.constants[16]],
				4611129685637962468L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[9]] = LoginCommand7.decryptWithCallerKey(LoginCommand7.encodedParts[LoginCommand7.constants[17]],
				StringSource13.decode("", (byte) 18, 68),
				4814521005838587281L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[10]] = LoginCommand7.decryptAes(StringSource14.encode("",
				(byte) 18, 69), StringSource15.encode("", (byte) 18, 69),
				-7952928803810232674L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[11]] = LoginCommand7.decryptAes(StringSource8.scramble("",
				(byte) 18, 65),
				StringSource5.decode("", (byte) 18,
				68), 1681559295817796637L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[12]] = LoginCommand7.decryptWithCallerKey(StringSource16.generate("",
				(byte) 18, 71),
				StringSource17.compose("", (byte) 18, 67),
				1168056498654211513L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[13]] = LoginCommand7.decryptAes(StringSource10.encode("",
				(byte) 18, 69),
				StringSource8.decode("", (byte) 18, 68),
				4324440959573728334L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[14]] = LoginCommand7.decryptWithCallerKey(StringSource1.scramble("",
				(byte) 18, 65),
				StringSource8.decode("", (byte) 18, 68),
				2231448202197485087L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[15]] = LoginCommand7.decryptWithCallerKey(StringSource10.compose("",
				(byte) 18, 67),
				StringSource18.decode("", (byte) 18, 68),
				-3335622862652746686L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[16]] = LoginCommand7.decryptAes(StringSource7.encode("",
				(byte) 18, 69),
				StringSource9.decode("", (byte) 18,
				68), -1952626123391216454L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[17]] = LoginCommand7.decryptWithCallerKey(StringSource19.shuffle("",
				(byte) 18, 70),
				StringSource5.generate("", (byte) 18,
				71), -5332273967899575413L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[20]] = LoginCommand7.decryptAes(StringSource20.shuffle("",
				(byte) 18, 70),
				StringSource21.encode("", (byte) 18, 69),
				8236072410367226271L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[21]] = LoginCommand7.decryptAes(StringSource14.scramble("",
				(byte) 18, 65),
				StringSource12.shuffle("", (byte) 18, 70),
				3682597543164860459L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[22]] = LoginCommand7.decryptAes(StringSource22.scramble("",
				(byte) 18, 65), StringSource15.decode("", (byte) 18, 68),
				-6385679495118752105L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[23]] = LoginCommand7.decryptWithCallerKey(StringSource23.compose("",
				(byte) 18, 67), StringSource23.scramble("", (byte) 18, 65),
				-1157889449059574579L);
		LoginCommand7.decryptedStrings[LoginCommand7.constants[24]] = LoginCommand7.decryptWithCallerKey(StringSource24.generate("",
				(byte) 18, 71),
				StringSource20.compose("", (byte) 18, 67),
				295468421594346192L);
		LoginCommand7.encodedParts = null;
	}

	protected void execute(PluginSender sender, String label, String[] args) {
		throw new AbstractMethodError();
	}

}
