package com.prisarel.login;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public class EncryptedStrings {

	static {
		BaseStringCipher.initIntConstants();
		BaseStringCipher.initEncryptedParts();
		BaseStringCipher.initDecryptedStrings();
	}

	public static String decryptString(String encryptedBase64, String extraString, long extraNumber) {
		try {
			byte[] aesAlgoBytes = new byte[BaseStringCipher.intConstants[8]];
			Charset utf8 = StandardCharsets.UTF_8;
			aesAlgoBytes[BaseStringCipher.intConstants[5]] = (byte) BaseStringCipher.intConstants[9];
			aesAlgoBytes[BaseStringCipher.intConstants[3]] = (byte) BaseStringCipher.intConstants[10];
			byte[] hashAlgoBytes = new byte[BaseStringCipher.intConstants[3]];
			aesAlgoBytes[BaseStringCipher.intConstants[4]] = (byte) BaseStringCipher.intConstants[11];
			hashAlgoBytes[BaseStringCipher.intConstants[1]] = (byte) BaseStringCipher.intConstants[12];
			hashAlgoBytes[BaseStringCipher.intConstants[2]] = (byte) BaseStringCipher.intConstants[13];
			aesAlgoBytes[BaseStringCipher.intConstants[6]] = (byte) BaseStringCipher.intConstants[14];
			aesAlgoBytes[BaseStringCipher.intConstants[7]] = (byte) BaseStringCipher.intConstants[15];
			new String(hashAlgoBytes, utf8);
			hashAlgoBytes[BaseStringCipher.intConstants[0]] = (byte) BaseStringCipher.intConstants[16];
			String hashAlgo = new String(hashAlgoBytes, utf8);
			aesAlgoBytes[BaseStringCipher.intConstants[1]] = (byte) BaseStringCipher.intConstants[17];
			aesAlgoBytes[BaseStringCipher.intConstants[0]] = (byte) BaseStringCipher.intConstants[18];
			aesAlgoBytes[BaseStringCipher.intConstants[2]] = (byte) BaseStringCipher.intConstants[19];
			String aesAlgo = new String(aesAlgoBytes, utf8);
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(hashAlgo)
					.digest(String.valueOf(extraNumber + extraString).getBytes(utf8)), aesAlgo);
			Cipher aesCipher = Cipher.getInstance(aesAlgo);
			aesCipher.init(BaseStringCipher.intConstants[2], secretKeySpec);
			String payload = encryptedBase64;
			int payloadLength = encryptedBase64.length();
			char[] digitChars = new char[BaseStringCipher.intConstants[2]];
			digitChars[BaseStringCipher.intConstants[0]] = (char) BaseStringCipher.intConstants[20];
			digitChars[BaseStringCipher.intConstants[1]] = (char) BaseStringCipher.intConstants[21];
			String encryptionKey = new String(digitChars);
			int threshold = BaseStringCipher.intConstants[22];
			int shouldReverseB;
			if (payload.charAt(payloadLength + payloadLength * BaseStringCipher.intConstants[23])
					== (char) (BaseStringCipher.intConstants[24]
					/ (Integer.parseInt(encryptionKey) + BaseStringCipher.intConstants[1])
					* BaseStringCipher.intConstants[25]
					+ BaseStringCipher.intConstants[26]) + threshold) {
				shouldReverseB = BaseStringCipher.intConstants[1];
				"".length();
				if (-StringDecoderD.decodeOffsetXLAlt("", (byte) 98, 71).length() >= 0) {
					return null;
				}
			} else {
				shouldReverseB = BaseStringCipher.intConstants[0];
			}
			int shouldReverse = shouldReverseB;
			int plus = BaseStringCipher.intConstants[2];
			int minus = plus - BaseStringCipher.intConstants[1];
			String encodedPart = payload;
			int encodedLength = payload.length();
			int lengthToRemove;
			if (shouldReverse != 0) {
				lengthToRemove = plus;
				"".length();
				if (ByteStringDecoderI.decode("", (byte) 98, 65).length() == KeyStringDecoder.decodeAsciiB("",
						(byte) 98, 65).length()) {
					return null;
				}
			} else {
				lengthToRemove = minus;
			}
			String numberPart = encodedPart.substring(encodedLength - lengthToRemove);
			int lengthToSkip = Integer.parseInt(numberPart);
			payload = payload.substring(lengthToSkip);
			encryptedBase64.length();
			String base64Part = payload;
			int start = BaseStringCipher.intConstants[1];
			int encryptedBuildingStringLength = payload.length();
			int subtractBy;
			if (shouldReverse != 0) {
				subtractBy = plus;
				"".length();
				if (-(0x1b ^ 0x1e) >= 0) {
					return null;
				}
			} else {
				subtractBy = minus;
			}
			String encryptedString = base64Part.substring(start,
					encryptedBuildingStringLength - subtractBy);
			byte[] inputBytes = encryptedString.getBytes(utf8);
			byte[] cipherBytes = Base64.getDecoder().decode(inputBytes);
			byte[] decryptedBytes = aesCipher.doFinal(cipherBytes);
			return new String(decryptedBytes, utf8);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	protected static String hashToHex(@NonNull String algorithm, @NonNull String value) {
		if (algorithm == null) {
			throw new NullPointerException(BaseStringCipher.stringConstants[BaseStringCipher.intConstants[0]]);
		} else if (value == null) {
			throw new NullPointerException(BaseStringCipher.stringConstants[BaseStringCipher.intConstants[1]]);
		} else {
			try {
				MessageDigest md = MessageDigest.getInstance(algorithm);
				md.reset();
				md.update(value.getBytes());

				byte[] digest = md.digest();
				String hashedValue = String.valueOf(new StringBuilder()
						.append(BaseStringCipher.stringConstants[BaseStringCipher.intConstants[2]])
						.append(digest.length << BaseStringCipher.intConstants[1])
						.append(BaseStringCipher.stringConstants[BaseStringCipher.intConstants[3]]));
				Object[] arg = new Object[BaseStringCipher.intConstants[1]];

				arg[BaseStringCipher.intConstants[0]] = new BigInteger(BaseStringCipher.intConstants[1], digest);
				return String.format(hashedValue, arg);
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static String decryptWithCallerKey(String encryptedBase64, String extra1, long extra2) {
		try {
			StackTraceElement caller = Thread.currentThread().getStackTrace()[BaseStringCipher.intConstants[2]];
			caller.getLineNumber();
			String callerClassName = caller.getClassName();
			long key = extra2;
			long finalKey = key ^ (encryptedBase64.length() % BaseStringCipher.intConstants[5]
					+ (callerClassName != null ? callerClassName : "").hashCode());
			char[] encryptedString = new char[encryptedBase64.length()];
			int mask1 = BaseStringCipher.intConstants[23];
			char[] inputChars = encryptedBase64.toCharArray();
			int inputLength = inputChars.length;
			int index = BaseStringCipher.intConstants[0];

			while (index < inputLength) {
				char encryptedChar = inputChars[index];
				++mask1;
				encryptedString[mask1] = (char) (encryptedChar ^ mask1 ^ finalKey);
				++index;
				"".length();
				if (ArrayCipher.shiftBack127("", (byte) 50, 67).length() <= 0) {
					return null;
				}
			}

			Charset utf8 = StandardCharsets.UTF_8;
			byte[] hashAlgoBytes = new byte[BaseStringCipher.intConstants[3]];
			hashAlgoBytes[BaseStringCipher.intConstants[1]] = (byte) BaseStringCipher.intConstants[12];
			hashAlgoBytes[BaseStringCipher.intConstants[2]] = (byte) BaseStringCipher.intConstants[13];
			new String(hashAlgoBytes, utf8);
			String base64Str = new String(encryptedString);
			hashAlgoBytes[BaseStringCipher.intConstants[0]] = (byte) BaseStringCipher.intConstants[16];
			String hashAlgo = new String(hashAlgoBytes, utf8);
			byte[] aesAlgoBytes = new byte[BaseStringCipher.intConstants[3]];
			aesAlgoBytes[BaseStringCipher.intConstants[2]] = (byte) BaseStringCipher.intConstants[27];
			aesAlgoBytes[BaseStringCipher.intConstants[0]] = (byte) BaseStringCipher.intConstants[12];
			aesAlgoBytes[BaseStringCipher.intConstants[1]] = (byte) BaseStringCipher.intConstants[28];
			String aesAlgo = new String(aesAlgoBytes, utf8);
			SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(
					MessageDigest.getInstance(hashAlgo).digest(String.valueOf(extra2 + extra1).getBytes(utf8)),
					BaseStringCipher.intConstants[8]),
					aesAlgo);
			Cipher aesCipher = Cipher.getInstance(aesAlgo);
			aesCipher.init(BaseStringCipher.intConstants[2], secretKeySpec);
			byte[] cipherBytes = Base64.getDecoder().decode(base64Str.getBytes(utf8));
			byte[] decryptedBytes = aesCipher.doFinal(cipherBytes);
			return new String(decryptedBytes, utf8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void initStringConstants() {
		BaseStringCipher.stringConstants = new String[BaseStringCipher.intConstants[4]];
		BaseStringCipher.stringConstants[BaseStringCipher.intConstants[0]] = BaseStringCipher.decryptAesPayload(
				BaseStringCipher.encryptedParts[BaseStringCipher.intConstants[0]],
				BaseStringCipher.encryptedParts[BaseStringCipher.intConstants[1]], 3948563766785775884L);
		BaseStringCipher.stringConstants[BaseStringCipher.intConstants[1]] = BaseStringCipher.decryptWithStackKey(
				BaseStringCipher.encryptedParts[BaseStringCipher.intConstants[2]],
				BaseStringCipher.encryptedParts[BaseStringCipher.intConstants[3]], 4542007794232133635L);
		BaseStringCipher.stringConstants[BaseStringCipher.intConstants[2]] = BaseStringCipher.decryptWithStackKey(
				BaseStringCipher.encryptedParts[BaseStringCipher.intConstants[4]],
				BaseStringCipher.encryptedParts[BaseStringCipher.intConstants[5]], 530617224776270942L);
		BaseStringCipher.stringConstants[BaseStringCipher.intConstants[3]] = BaseStringCipher.decryptAesPayload(
				BaseStringCipher.encryptedParts[BaseStringCipher.intConstants[6]],
				BaseStringCipher.encryptedParts[BaseStringCipher.intConstants[7]], 1897737146959103437L);

		BaseStringCipher.encryptedParts = null;
	}

	private static void initFileNameParts() {
		Exception exception = new Exception();
		StackTraceElement[] stack = exception.getStackTrace();
		String filename = stack[BaseStringCipher.intConstants[0]].getFileName();
		String mainPart = filename.substring(
				filename.indexOf(ByteProbeB.decode("", (byte) 106, 67)) + BaseStringCipher.intConstants[1],
				filename.lastIndexOf(ByteProbeI.decode("", (byte) 106, 70)));
		String splitregex = StringDecoderC.decode("", (byte) 106, 68);
		BaseStringCipher.encryptedParts = mainPart.split(splitregex);
	}
}
