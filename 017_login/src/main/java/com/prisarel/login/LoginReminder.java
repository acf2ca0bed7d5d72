/*
 * Schedules and sends post-login reminders to a player, and holds the number and string tables
 * that those reminders read. On class load the static block fills an int table, splits encoded
 * strings out of the source file name of a stack frame, and turns each pair of them into plain
 * text through one of two routines. One routine keys a cipher with a digest of a timestamp and a
 * secret; the other XORs characters with a key mixed with the calling class name.
 * scheduleLoginReminder queues a task, with a delay of 3 in TimeUnit.SECONDS, that runs
 * sendLoginReminders. That method checks feature flags and session state and sends at most one
 * reminder message per run.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.SecurityMessagesTask;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.bukkit.entity.Player;

/**
 * All state is static and built once, when the class is initialised; no instances are created by
 * the shown code.
 */
public final class LoginReminder {
	/**
	 * Written only through setActive.
	 */
	static boolean active;

	static {
		// The three calls must stay in this order: the two later steps index into constants, and
		// fillStrings reads cipherStrings, which initClassNameParts sets. The static fields are
		// declared below without initializers, so the values assigned here are not reset when
		// those declarations are reached.
		initConstants();
		initClassNameParts();
		fillStrings();
	}

	/**
	 * Overwrites the shared static flag for every caller; it is not synchronised.
	 */
	public static void setActive(boolean active) {
		LoginReminder.active = active;
	}

	/**
	 * The lambda captures accountData, so the reminder runs against the object passed in here, not
	 * against a fresh lookup when the task fires.
	 */
	public static void scheduleLoginReminder(nLoginBukkit bukkit, AccountData accountData) {
		// The boolean first argument is derived from the table (constants[1] != 0), not written as
		// a literal, so a change to that entry changes how runTaskLater is asked to run the task.
		bukkit.runTaskLater(constants[1] != 0, new SecurityMessagesTask(() -> sendLoginReminders(accountData)),
				3L, TimeUnit.SECONDS);
		"".length();
	}

	/**
	 * Each entry is either constant integer arithmetic or the length of a string returned by a
	 * decoder method. Nearly every array size, array index, character code and cipher mode in this
	 * class is read from this table, so changing one entry moves indices or characters in several
	 * methods at once.
	 */
	static void initConstants() {
		// The size must cover the highest index read anywhere in the class; reading past it throws
		// ArrayIndexOutOfBoundsException during class initialisation.
		constants = new int[143];
        constants[0] = (175 ^ 163) & ~(187 ^ 183);
        // These entries depend on decoder classes, so they can only be computed once those classes
        // load; a failure there stops this class from initialising.
        constants[1] = CharShiftCipher.decode("\u009f", (byte)58, 67).length();
        constants[2] = ByteStringDecoderH.decode("\u04dc\u04dd", (byte)58, 71).length();
        constants[3] = StringDecrypter2.decode("\u04dc\u04dd\u04de", (byte)58, 70).length();
        constants[4] = -StringDecoder.decode("\u03d5", (byte)58, 69).length();
        constants[5] = 243 ^ 151;
        constants[6] = 24 ^ 91 ^ (124 ^ 25);
        constants[7] = 85 ^ 81;
        constants[8] = 66 ^ 31 ^ (32 ^ 120);
        constants[9] = 71 ^ 123 ^ (40 ^ 18);
        constants[10] = 105 ^ 25 ^ (125 ^ 10);
        constants[11] = 115 ^ 123;
        constants[12] = 180 ^ 130 ^ (21 ^ 42);
        constants[13] = 130 + 83 - 199 + 123 ^ 65 + 100 - 142 + 108;
        constants[14] = 77 ^ 87 ^ (64 ^ 81);
        constants[15] = 7 ^ 11;
        constants[16] = 103 ^ 121 ^ (162 ^ 177);
        constants[17] = 31 + 1 - 18 + 113 ^ (230 ^ 151);
        constants[18] = 45 ^ 15 ^ (125 ^ 80);
        constants[19] = 152 ^ 136;
        constants[20] = 3 ^ 18;
        constants[21] = 210 ^ 141 ^ (53 ^ 120);
        constants[22] = 150 ^ 133;
        constants[23] = 64 ^ 84;
        constants[24] = 93 ^ 72;
        constants[25] = 120 ^ 110;
        constants[26] = 56 ^ 47;
        constants[27] = 142 ^ 150;
        constants[28] = 75 ^ 82;
        constants[29] = 64 ^ 90;
        constants[30] = 1 ^ 26;
        constants[31] = 160 ^ 188;
        constants[32] = 17 ^ 57 ^ (145 ^ 164);
        constants[33] = 186 ^ 164;
        constants[34] = -(~0x200 & 0x2e5e) & (~0x80 & 0x2ffd);
        constants[35] = 49 ^ 46;
        constants[36] = 174 ^ 189 ^ (188 ^ 143);
        constants[37] = 151 ^ 182;
        constants[38] = 9 ^ 101 ^ (55 ^ 121);
        constants[39] = 152 ^ 182 ^ (53 ^ 56);
        constants[40] = 114 + 13 - 109 + 212 ^ 165 + 50 - 106 + 85;
        constants[41] = 46 ^ 11;
        constants[42] = 35 + 157 - 171 + 146 ^ 1 + 102 - 53 + 78;
        constants[43] = 14 ^ 38;
        constants[44] = 39 ^ 14;
        constants[45] = 7 ^ 53 ^ (123 ^ 99);
        constants[46] = 102 ^ 77;
        constants[47] = 64 ^ 96 ^ (81 ^ 93);
        constants[48] = 155 ^ 186 ^ (162 ^ 174);
        constants[49] = 56 ^ 22;
        constants[50] = 188 ^ 181 ^ (108 ^ 74);
        constants[51] = 64 + 48 - 36 + 92 ^ 115 + 9 - -4 + 24;
        constants[52] = 58 ^ 11;
        constants[53] = 121 ^ 75;
        constants[54] = 183 ^ 173 ^ (160 ^ 137);
        constants[55] = 106 ^ 94;
        constants[56] = 141 ^ 184;
        constants[57] = 182 ^ 128;
        constants[58] = 75 ^ 41 ^ (243 ^ 166);
        constants[59] = 123 ^ 67;
        // Mixes a decoded string length with a constant by XOR, so the result depends on both
        // parts.
        constants[60] = 95 ^ 102;
        constants[61] = 79 ^ 117;
        constants[62] = 49 ^ 42 ^ (121 ^ 89);
        constants[63] = 107 ^ 87;
        constants[64] = 12 ^ 69 ^ (16 ^ 100);
        constants[65] = 154 ^ 164;
        constants[66] = 112 ^ 97 ^ (83 ^ 125);
        constants[67] = 2 + 190 - 23 + 57 ^ 62 + 128 - 103 + 75;
        constants[68] = 36 + 10 - -38 + 115 ^ 46 + 73 - 55 + 70;
        constants[69] = 232 ^ 158 ^ (121 ^ 77);
        constants[70] = 63 ^ 25 ^ (33 ^ 68);
        constants[71] = 66 ^ 6;
        constants[72] = 102 + 155 - 152 + 144 ^ 143 + 37 - 39 + 47;
        constants[73] = 69 ^ 3;
        constants[74] = 222 ^ 153;
        constants[75] = 204 ^ 132;
        constants[76] = 49 ^ 120;
        constants[77] = 95 + 47 - 117 + 113 ^ 126 + 187 - 233 + 112;
        constants[78] = 5 ^ 78;
        constants[79] = 126 ^ 50;
        constants[80] = 88 ^ 107 ^ (195 ^ 189);
        constants[81] = 201 ^ 135;
        constants[82] = 47 + 20 - -5 + 69 ^ 159 + 78 - 150 + 107;
        constants[83] = 158 ^ 199 ^ (24 ^ 17);
        constants[84] = 105 + 19 - 116 + 137 ^ 168 + 43 - 95 + 76;
        constants[85] = 49 ^ 3 ^ (242 ^ 146);
        constants[86] = 7 + 134 - 41 + 102 ^ 2 + 152 - 30 + 29;
        constants[87] = 5 ^ 24 ^ (109 ^ 36);
        constants[88] = 29 ^ 72;
        constants[89] = 1 ^ 87;
        constants[90] = 210 ^ 133;
        constants[91] = 45 ^ 117;
        constants[92] = 157 ^ 196;
        constants[93] = 42 ^ 121 ^ (95 ^ 86);
        constants[94] = 0 + 91 - -44 + 118 ^ 97 + 95 - 55 + 29;
        constants[95] = 174 ^ 136 ^ (224 ^ 154);
        constants[96] = 43 ^ 118;
        constants[97] = 60 ^ 113 ^ (60 ^ 47);
        constants[98] = 118 ^ 34 ^ (175 ^ 164);
        constants[99] = ByteProbeJ.decode("\u04dc", (byte)58, 71).length() ^ (77 ^ 44);
        constants[100] = 31 ^ 126;
        constants[101] = 105 + 78 - 174 + 236 ^ 104 + 29 - 115 + 133;
        constants[102] = 196 ^ 143 ^ (19 ^ 59);
        constants[103] = 205 + 135 - 209 + 83 ^ 146 + 21 - 164 + 176;
        constants[104] = 77 + 38 - 88 + 204 ^ 125 + 5 - 101 + 100;
        constants[105] = 39 ^ 0 ^ (227 ^ 163);
        constants[106] = 183 + 102 - 242 + 211 ^ 31 + 128 - 126 + 117;
        constants[107] = 56 ^ 121 ^ (8 ^ 32);
        constants[108] = 195 + 140 - 228 + 124 ^ 106 + 123 - 153 + 65;
        constants[109] = 254 ^ 149;
        constants[110] = 241 ^ 157;
        constants[111] = 244 ^ 141 ^ (16 ^ 4);
        constants[112] = 63 ^ 81;
        constants[113] = 111 ^ 33 ^ (159 ^ 190);
        constants[114] = 35 ^ 9 ^ (68 ^ 30);
        constants[115] = 144 ^ 182 ^ (36 ^ 115);
        constants[116] = 52 ^ 62 ^ (126 ^ 6);
        constants[117] = 237 ^ 197 ^ (83 ^ 8);
        constants[118] = 125 ^ 9;
        constants[119] = 176 + 116 - 186 + 128 ^ 39 + 78 - 82 + 124;
        constants[120] = 230 + 192 - 249 + 72 ^ 129 + 29 - 128 + 101;
        constants[121] = 189 ^ 144 ^ (88 ^ 2);
        constants[122] = 51 ^ 75;
        constants[123] = 233 ^ 144;
        constants[124] = 19 ^ 105;
        constants[125] = 248 ^ 131;
        constants[126] = 0 + 63 - 44 + 222 ^ 122 + 117 - 123 + 25;
        constants[127] = 75 ^ 54;
        constants[128] = 35 + 10 - 44 + 196 ^ 121 + 156 - 156 + 66;
        constants[129] = (43 ^ 24) + (114 ^ 16) - (62 + 6 - -23 + 56) + (39 ^ 90);
        constants[130] = 95 + 68 - 108 + 73;
        // Like entry 99, this entry depends on a decoder's output length as well as on literal
        // arithmetic.
        constants[131] = (67 ^ 110) + (134 ^ 147) - LookupStringDecoder.decode("\u04dc", (byte)58, 71).length() + (62 ^ 126);
        constants[132] = (79 ^ 40) + (13 ^ 73) - (64 ^ 30) + (10 ^ 63);
        constants[133] = (89 ^ 51) + (58 ^ 48) - (158 ^ 197) + (214 ^ 188);
        constants[134] = 44 + 9 - -60 + 19;
        constants[135] = (226 ^ 186) + (158 ^ 189) - (208 ^ 138) + (20 ^ 112);
        constants[136] = 120 + 69 - 118 + 63;
        constants[137] = 91 + 57 - 45 + 32;
        constants[138] = 11 + 88 - 20 + 57;
        constants[139] = 30 + 90 - 17 + 34;
        constants[140] = (8 ^ 42) + (14 ^ 43) - (155 ^ 183) + (196 ^ 171);
        constants[141] = (2 ^ 48) + (73 ^ 101) - (62 ^ 51) + (254 ^ 196);
        constants[142] = 19 + 79 - 48 + 90;
	}

	/**
	 * Decrypts a Base64 payload with a key hashed from the timestamp and the secret.
	 * The trailing digits of the payload give the length of a prefix that is skipped.
	 */
	public static String decryptAes(String encrypted, String secretKey, long timestamp) {
        // Any failure in the block below ends in the catch, which returns null. That covers an
        // unknown algorithm name, a bad key, malformed Base64, bad padding, a non-numeric suffix
        // or an index out of range.
        try {
			// The cipher name is assembled byte by byte from table entries into this array, then
			// turned into a String with UTF-8. The digest name is built the same way in
			// digestNameBytes. The writes are interleaved, but each array is complete before its
			// String is made.
			byte[] cipherNameBytes = new byte[constants[11]];
			Charset charset = StandardCharsets.UTF_8;
			cipherNameBytes[constants[8]] = (byte) constants[107];
			cipherNameBytes[constants[3]] = (byte) constants[121];
			byte[] digestNameBytes = new byte[constants[3]];
			cipherNameBytes[constants[7]] = (byte) constants[104];
			// The digest name array has three slots to fill; the slot at constants[0] is written
			// only after the discarded String on the next line, so digestAlgorithm is built from
			// the full array.
			digestNameBytes[constants[1]] = (byte) constants[71];
			digestNameBytes[constants[2]] = (byte) constants[56];
			cipherNameBytes[constants[9]] = (byte) constants[117];
			cipherNameBytes[constants[10]] = (byte) constants[106];
			new String(digestNameBytes, charset);
			digestNameBytes[constants[0]] = (byte) constants[80];
			String digestAlgorithm = new String(digestNameBytes, charset);
			cipherNameBytes[constants[1]] = (byte) constants[110];
			cipherNameBytes[constants[0]] = (byte) constants[69];
			cipherNameBytes[constants[2]] = (byte) constants[113];
			String cipherAlgorithm = new String(cipherNameBytes, charset);
			// The key bytes are the whole digest of the decimal timestamp followed by secretKey.
			// For example, timestamp 42 and secret "ab" hash the text "42ab". The digest length
			// must therefore suit the cipher named in cipherAlgorithm.
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
					.digest(String.valueOf(new StringBuilder().append(timestamp).append(secretKey)).getBytes(charset)), cipherAlgorithm);
			// Cipher.getInstance receives the same name used for the key spec, so its default mode
			// and padding for that name apply.
			Cipher cipher = Cipher.getInstance(cipherAlgorithm);
			// The operation mode is taken from the table; because the same integer is also used as
			// an array index and length in this class, it cannot be changed for one use alone.
			cipher.init(constants[2], keySpec);
			String payload = encrypted;
			int payloadLength = encrypted.length();
			// A two-character number string is built from table entries and parsed below; it only
			// feeds the expected value for the first-character check.
			char[] digitChars = new char[constants[2]];
			digitChars[constants[0]] = (char) constants[53];
			digitChars[constants[1]] = (char) constants[60];
			String digitString = new String(digitChars);
			// Added to the computed character code to give the character the first position of the
			// payload is compared against.
			int charOffset = constants[58];
			// marker ends up as constants[1] when the first character matches and as constants[0]
			// otherwise; only whether it is non-zero matters afterwards.
			int marker;
			// the first character tells whether the prefix length takes two digits or one
			if (payload.charAt(payloadLength + payloadLength * constants[4])
					== (char) (constants[63] / (Integer.parseInt(digitString) + constants[1]) * constants[13] + constants[12]) + charOffset) {
				marker = constants[1];
				"".length();
				if (OpaqueStringDecoder.decode("\u009f\u00a0\u00a1", (byte) 48, 65).length()
						<= ((0x41 ^ 8 ^ (0x33 ^ 0x6d)) & (8 + 86 - 42 + 98 ^ 71 + 58 - 10 + 10
						^ -StringDecryptorAlt.decode("\u009f", (byte) 48, 65).length()))) {
					return null;
				}
			} else {
				marker = constants[0];
			}
			// A non-zero value selects the longer suffix for both the prefix-length digits and the
			// final trim, so the two choices always agree.
			int twoDigitLength = marker;
			// longSuffixLength and shortSuffixLength differ by constants[1]; one of them is the
			// number of trailing characters that hold the prefix length.
			int longSuffixLength = constants[2];
			int shortSuffixLength = longSuffixLength - constants[1];
			String source = payload;
			int sourceLength = payload.length();
			int suffixLength;
			if (twoDigitLength != 0) {
				suffixLength = longSuffixLength;
				"".length();
				if (null != null) {
					return null;
				}
			} else {
				suffixLength = shortSuffixLength;
			}
			// Takes the trailing suffixLength characters of the untouched input. For example, if
			// the suffix is two characters and the input ends in "07", prefixLengthText is "07".
			String prefixLengthText = source.substring(sourceLength - suffixLength);
			// Integer.parseInt accepts leading zeros, so "07" gives 7; non-digit text throws
			// NumberFormatException and the method returns null.
			int prefixLength = Integer.parseInt(prefixLengthText);
			double unusedFactor = 25.6737373474;
			// Drops the first prefixLength characters; the trailing digits are still present at
			// this point and are removed by the substring below.
			payload = payload.substring(prefixLength);
			encrypted.length();
			String trimmed = payload;
			// The body starts at index constants[1] of what remains, so characters before that
			// index are discarded along with the prefix.
			int start = constants[1];
			int trimmedLength = payload.length();
			int endTrim;
			if (twoDigitLength != 0) {
				endTrim = longSuffixLength;
				"".length();
				if (ConditionStringDecoder.decode("\u009f\u00a0", (byte) 48, 67).length()
						== 0) {
					return null;
				}
			} else {
				endTrim = shortSuffixLength;
			}
			// Removes the same number of trailing characters that held the prefix length, leaving
			// only the Base64 body; if the string is too short the substring call throws and the
			// method returns null.
			byte[] encodedBytes = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);
			// Base64-decodes the body, runs it through the cipher and reads the result as UTF-8.
			return new String(cipher.doFinal(Base64.getDecoder().decode(encodedBytes)), charset);
        }
        catch (Exception e) {
            // Callers receive null rather than an exception, so fillStrings stores null in the
            // table for any entry that fails here.
            e.printStackTrace();
            return null;
        }
    }

	static void initClassNameParts() {
		// A fresh Exception gives a stack trace for the current thread without throwing it.
		StackTraceElement[] stackTrace = new Exception().getStackTrace();
		// getFileName returns the source file name stored for that frame. It can be null when none
		// was recorded, and the calls below would then throw during class initialisation.
		String callerClassName = stackTrace[constants[0]].getFileName();
		// The text between the first delimiter (skipping constants[1] characters past it) and the
		// last occurrence of a second delimiter is split on a third delimiter. The pieces become
		// cipherStrings, which fillStrings reads in pairs of payload and secret. Renaming the
		// source file therefore changes every decrypted string.
		cipherStrings = callerClassName.substring(callerClassName.indexOf(ShiftDecoder.decode("\u05a0", (byte)62, 70)) + constants[1],
				callerClassName.lastIndexOf(StringCipherUtils.decode("\u05b8", (byte)62, 70))).split(StringDecryptorAlt.decrypt("\u04ab", (byte)62, 68));
	}


    // Decodes every entry of the string table, then drops the raw cipher strings.
    static void fillStrings() {
        // The table is sized from constants[142], and entries are written by their constants
        // index, not in table order; any slot not assigned below stays null.
        stringTable = new String[constants[142]];
        // Early entries take their payload and secret from adjacent cipherStrings elements. Each
        // line fixes whether decryptAes or decrypt is used and the long key passed with it.
        stringTable[constants[0]] = decryptAes(cipherStrings[constants[0]], cipherStrings[constants[1]], -9129039043936589533L);
        stringTable[constants[1]] = decrypt(cipherStrings[constants[2]], cipherStrings[constants[3]], 6312030326111399464L);
        stringTable[constants[2]] = decrypt(cipherStrings[constants[7]], cipherStrings[constants[8]], 3105169126187111856L);
        stringTable[constants[3]] = decryptAes(cipherStrings[constants[9]], cipherStrings[constants[10]], -3633469217176950345L);
        stringTable[constants[7]] = decryptAes(cipherStrings[constants[11]], cipherStrings[constants[12]], 2452606377781356075L);
        stringTable[constants[8]] = decryptAes(cipherStrings[constants[13]], cipherStrings[constants[14]], 3105002790698138572L);
        stringTable[constants[9]] = decryptAes(cipherStrings[constants[15]], cipherStrings[constants[16]], -9209375182940679298L);
        stringTable[constants[10]] = decrypt(cipherStrings[constants[17]], cipherStrings[constants[18]], 2929377508673144243L);
        stringTable[constants[11]] = decrypt(cipherStrings[constants[19]], cipherStrings[constants[20]], -6877166287640117410L);
        stringTable[constants[12]] = decryptAes(cipherStrings[constants[21]], cipherStrings[constants[22]], 8171267130823307589L);
        stringTable[constants[13]] = decryptAes(cipherStrings[constants[23]], cipherStrings[constants[24]], -4498578358627010958L);
        stringTable[constants[14]] = decrypt(cipherStrings[constants[25]], cipherStrings[constants[26]], 8054345420398059072L);
        stringTable[constants[15]] = decrypt(cipherStrings[constants[27]], cipherStrings[constants[28]], 6369231821224314090L);
        // From here on the payload and secret come from decoder methods called on empty strings,
        // not from cipherStrings, while the choice of routine and key still varies per line.
        stringTable[constants[16]] = decrypt(CharShiftCipher.unshiftBytes949("", (byte) 82, 69), StringDecoder15.decodeWithOffset127("", (byte) 82, 67), -4262852013084122328L);
        stringTable[constants[17]] = decrypt(ShiftDecoder.decodeShift1212("", (byte) 82, 71), StringDecoder6.unshiftBy949("", (byte) 82, 69), -1229365464147527461L);
        stringTable[constants[18]] = decrypt(StringDecoderA.decodeHigh("", (byte) 82, 70), StringDecoder18.shiftDecode949("", (byte) 82, 68), -508342668388580384L);
        stringTable[constants[19]] = decrypt(StringDecoder21.decodeShiftedLowAlt("", (byte) 82, 65), StringDecoder11.decodeOffset127Alt("", (byte) 82, 65), 8626719272857454463L);
        stringTable[constants[20]] = decryptAes(StringDecoder14.decodeOffset127("", (byte) 82, 67), StringDecoderB.decodeLowAlt("", (byte) 82, 69), -6425458671069080644L);
        stringTable[constants[21]] = decryptAes(StringDecoder4.decodeOffset1212("", (byte) 82, 70), StringDecoder13.decodeIndexedAlt("", (byte) 82, 70), 4807921739200284621L);
        stringTable[constants[22]] = decrypt(StringDecoder7.decodeShift949("", (byte) 82, 68), StringUnshifter.unshiftOffset127Alt("", (byte) 82, 65), -2836890820343456387L);
        stringTable[constants[23]] = decryptAes(StringDecoder12.decodeShift1212("", (byte) 82, 70), StringUnshifter.unshiftOffset127Alt("", (byte) 82, 65), -5782842529646817649L);
        stringTable[constants[24]] = decryptAes(StringDecoder17.decodeCharsMinus127("", (byte) 82, 67), StringDecoder8.shiftBack949("", (byte) 82, 69), 6908116264747366946L);
        stringTable[constants[25]] = decrypt(CharShiftCipher.unshiftChars127("", (byte) 82, 65), LookupStringDecoder.shiftBack127Alt("", (byte) 82, 67), 6766408217217280547L);
        stringTable[constants[26]] = decrypt(StringDecoder12.decodeShift127("", (byte) 82, 65), StringDecryptorAlt.decryptShift949("", (byte) 82, 68), -2690555347537627722L);
        stringTable[constants[27]] = decryptAes(StringDecoder18.shiftDecode127Alt("", (byte) 82, 65), StringDecoder10.decodeOffset127("", (byte) 82, 65), 55965524074709621L);
        stringTable[constants[28]] = decrypt(StringUnshifter.unshiftOffset127("", (byte) 82, 67), StringDecoder9.decodeOffsetXLAlt("", (byte) 82, 71), 1169451464329837463L);
        stringTable[constants[29]] = decryptAes(StringDecoderB.decodeHigh("", (byte) 82, 70), StringDecoder6.unshiftBy127Alt("", (byte) 82, 65), -6668110467698057198L);
        stringTable[constants[30]] = decrypt(StringDecoder11.decodeOffset127("", (byte) 82, 67), StringDecoder5.decodeOffset127("", (byte) 82, 67), -7106514503142741660L);
        stringTable[constants[31]] = decrypt(StringDecoder6.unshiftBy1212("", (byte) 82, 71), StringDecoder17.decodeLegacyCharsMinus949("", (byte) 82, 68), -4046865886560073919L);
        stringTable[constants[32]] = decrypt(StringDecoder6.unshiftBy1212("", (byte) 82, 71), StringDecryptor9.decryptShift1212("", (byte) 82, 70), -8301829950119349361L);
        stringTable[constants[33]] = decrypt(StringDecoderB.decodeLowAlt("", (byte) 82, 69), CharShiftCipher.unshiftBytes949("", (byte) 82, 69), -8299735560155875007L);
        stringTable[constants[35]] = decryptAes(StringDecryptorAlt.decryptShift1212("", (byte) 82, 70), StringDecryptor9.decryptShift127("", (byte) 82, 65), -1931786072026206101L);
        stringTable[constants[36]] = decrypt(StringDecoder5.decodeOffset127("", (byte) 82, 67), CharShiftCipher.unshiftChars127("", (byte) 82, 65), -6709539732123422025L);
        stringTable[constants[37]] = decrypt(StringDecoder19.shiftBack949Alt("", (byte) 82, 69), StringDecoder21.decodeShiftedMid("", (byte) 82, 68), 2137369850521994662L);
        stringTable[constants[38]] = decrypt(StringDecoder15.decodeWithOffset127("", (byte) 82, 67), StringDecoder9.decodeOffsetSmallAlt("", (byte) 82, 67), 6521057343008684688L);
        stringTable[constants[39]] = decrypt(StringDecoder12.decodeShift127("", (byte) 82, 65), StringDecoder.decodeWideA("", (byte) 82, 69), -2790333095927281767L);
        stringTable[constants[40]] = decryptAes(StringDecoder10.decodeOffset1212("", (byte) 82, 70), StringDecoder7.decodeShift127Alt("", (byte) 82, 65), 7904984280104554715L);
        stringTable[constants[41]] = decryptAes(StringDecryptor9.decryptShift1212("", (byte) 82, 70), FallbackStringDecoder.decodeOffsetXL("", (byte) 82, 70), 2476725635039857466L);
        // Slots are assigned through whatever index the table gives, so constants[6] and, further
        // down, constants[5] fill slots out of the surrounding sequence.
        stringTable[constants[6]] = decryptAes(LookupStringDecoder.shiftBack949("", (byte) 82, 69), StringDecryptor9.decryptShift127Copy("", (byte) 82, 67), -248603067461720534L);
        stringTable[constants[42]] = decrypt(StringDecoder21.decodeShiftedMid("", (byte) 82, 68), StringDecoder4.decodeOffset127("", (byte) 82, 65), -5472232184471047474L);
        stringTable[constants[43]] = decryptAes(StringDecoder13.decodeIndexed949("", (byte) 82, 69), StringDecoder17.decodeLegacyCharsMinus949("", (byte) 82, 68), 4745100675988716241L);
        stringTable[constants[44]] = decryptAes(StringDecoder19.shiftBack127("", (byte) 82, 67), ShiftDecoder.decodeShift949Alt("", (byte) 82, 69), 8715517356711399412L);
        stringTable[constants[45]] = decryptAes(StringDecoder13.decodeIndexed949Alt("", (byte) 82, 68), StringDecrypter2.decodeShift127A("", (byte) 82, 65), -6971873733761595391L);
        stringTable[constants[46]] = decrypt(StringDecoder22.decodeMidAlt("", (byte) 82, 68), StringDecoder.decodeWideA("", (byte) 82, 69), -4713616908901092237L);
        stringTable[constants[47]] = decryptAes(StringDecoder21.decodeShiftedMid("", (byte) 82, 68), LookupStringDecoder.shiftBack127Alt("", (byte) 82, 67), -4995105955010098769L);
        stringTable[constants[48]] = decrypt(StringDecoderB.decodeLow("", (byte) 82, 68), LookupStringDecoder.shiftBack1212Alt("", (byte) 82, 71), -142412423544527981L);
        stringTable[constants[49]] = decrypt(StringDecoder6.unshiftBy1212Alt("", (byte) 82, 70), FallbackStringDecoder.decodeOffsetXLAlt("", (byte) 82, 71), -2284969949428315750L);
        stringTable[constants[50]] = decryptAes(StringDecoder4.decodeOffset127("", (byte) 82, 65), StringDecoder20.decodeOffset127Alt("", (byte) 82, 67), 6392138345219896000L);
        stringTable[constants[51]] = decrypt(StringDecoder19.shiftBack127("", (byte) 82, 67), StringDecoderA.decodeLowAlt("", (byte) 82, 69), -7073346156720236669L);
        stringTable[constants[52]] = decrypt(StringDecoder11.decodeOffset1212("", (byte) 82, 70), StringDecrypter2.decodeShift1212B("", (byte) 82, 70), -446438041673206554L);
        stringTable[constants[53]] = decryptAes(StringDecoder20.decodeOffset1212("", (byte) 82, 71), StringDecoder21.decodeShiftedMidAlt("", (byte) 82, 69), -8297757940056424590L);
        stringTable[constants[54]] = decryptAes(StringDecoder21.decodeShiftedHigh("", (byte) 82, 70), StringDecoder18.shiftDecode949Alt("", (byte) 82, 69), -8004752016917569144L);
        stringTable[constants[55]] = decrypt(CharShiftCipher.unshiftTokens1212("", (byte) 82, 71), StringDecoder7.decodeShift127("", (byte) 82, 67), -8739452102968693977L);
        stringTable[constants[56]] = decrypt(StringDecoderA.decodeBaseAlt("", (byte) 82, 67), StringUnshifter.unshiftOffset127Alt("", (byte) 82, 65), -3688408713043397804L);
        stringTable[constants[57]] = decrypt(StringDecoder9.decodeOffsetXLAlt("", (byte) 82, 71), CharShiftCipher.unshiftChars949("", (byte) 82, 68), -548856190725343904L);
        stringTable[constants[58]] = decryptAes(StringDecoder15.decodeWithOffset127("", (byte) 82, 67), CharShiftCipher.unshiftChars127("", (byte) 82, 65), 2463993287203195011L);
        stringTable[constants[59]] = decryptAes(StringDecryptor9.decryptShift127Copy("", (byte) 82, 67), StringDecoder6.unshiftBy949("", (byte) 82, 69), 8143912435136632105L);
        stringTable[constants[60]] = decrypt(StringDecoder10.decodeOffset949("", (byte) 82, 68), StringDecoder11.decodeOffset1212Alt("", (byte) 82, 71), 7425607158761350093L);
        stringTable[constants[61]] = decryptAes(StringDecoder20.decodeOffset949("", (byte) 82, 69), StringDecoder.decodeHighA("", (byte) 82, 71), -4905669588082276186L);
        stringTable[constants[62]] = decrypt(CharShiftCipher.unshiftChars949("", (byte) 82, 68), StringDecoder15.decodeWithOffset127Alt("", (byte) 82, 65), 1210811292331379999L);
        stringTable[constants[63]] = decrypt(StringDecoder22.decodeWideAlt("", (byte) 82, 70), StringDecoder22.decodeMid("", (byte) 82, 69), 2703740817944676675L);
        stringTable[constants[64]] = decrypt(FallbackStringDecoder.decodeOffsetSmallAlt("", (byte) 82, 67), FallbackStringDecoder.decodeOffsetSmall("", (byte) 82, 65), 413080121198030963L);
        stringTable[constants[65]] = decryptAes(StringDecoder13.decodeIndexed949("", (byte) 82, 69), StringDecoder.decodeWideA("", (byte) 82, 69), -9009093346335737972L);
        stringTable[constants[66]] = decryptAes(ShiftDecoder.decodeShift949Alt("", (byte) 82, 69), StringDecoder7.decodeShift127("", (byte) 82, 67), 8910895186769689213L);
        stringTable[constants[67]] = decryptAes(StringDecrypter2.decodeShift127B("", (byte) 82, 67), StringDecoder7.decodeShift127("", (byte) 82, 67), 612044216732972625L);
        stringTable[constants[68]] = decrypt(ShiftDecoder.decodeShift949("", (byte) 82, 68), StringDecrypter2.decodeShift1212B("", (byte) 82, 70), 8113266125353094049L);
        stringTable[constants[69]] = decrypt(StringDecoder22.decodeMidAlt("", (byte) 82, 68), StringDecoder17.decodeCharsMinus1212("", (byte) 82, 70), -3303199680771936551L);
        stringTable[constants[70]] = decrypt(StringDecoder15.decodeWithOffset1212Alt("", (byte) 82, 71), StringDecoder18.shiftDecode949Alt("", (byte) 82, 69), 4541712921793585832L);
        stringTable[constants[71]] = decryptAes(StringDecryptor9.decryptShift127Copy("", (byte) 82, 67), StringDecoder8.shiftBack1212Alt("", (byte) 82, 71), 3824585828863868619L);
        stringTable[constants[72]] = decrypt(StringDecoder7.decodeShift949Alt("", (byte) 82, 69), StringDecrypter2.decodeShift127A("", (byte) 82, 65), -7851648881095296155L);
        stringTable[constants[73]] = decrypt(StringDecoder13.decodeIndexed127("", (byte) 82, 67), StringDecoder19.shiftBack1212("", (byte) 82, 70), 5755864092389356629L);
        stringTable[constants[74]] = decryptAes(StringDecryptor9.decryptShift127Copy("", (byte) 82, 67), StringDecoder15.decodeWithOffset1212Alt("", (byte) 82, 71), -881182240836965366L);
        stringTable[constants[75]] = decryptAes(StringDecoder.decodeWideB("", (byte) 82, 68), StringDecoder21.decodeShiftedHighAlt("", (byte) 82, 71), -3221877003883115633L);
        stringTable[constants[76]] = decryptAes(StringDecoder20.decodeOffset949Alt("", (byte) 82, 68), StringDecryptorAlt.decryptShift127Copy("", (byte) 82, 67), 527935898001609984L);
        stringTable[constants[77]] = decryptAes(StringDecoderB.decodeLow("", (byte) 82, 68), StringDecoder8.shiftBack1212Alt("", (byte) 82, 71), 7352120931578202227L);
        stringTable[constants[78]] = decrypt(StringDecoder18.shiftDecode1212Alt("", (byte) 82, 71), StringDecoder11.decodeOffset127("", (byte) 82, 67), -7979314370252433385L);
        stringTable[constants[79]] = decrypt(StringDecoder6.unshiftBy949Alt("", (byte) 82, 68), CharShiftCipher.unshiftChars1212("", (byte) 82, 70), -3379571179571482743L);
        stringTable[constants[80]] = decryptAes(StringUnshifter.unshiftOffset1212("", (byte) 82, 71), CharShiftCipher.unshiftChars949("", (byte) 82, 68), -3109096560603843414L);
        stringTable[constants[81]] = decryptAes(StringDecryptorAlt.decryptShift127Copy("", (byte) 82, 67), LookupStringDecoder.shiftBack127("", (byte) 82, 65), 136574807861662387L);
        stringTable[constants[82]] = decryptAes(FallbackStringDecoder.decodeOffsetXL("", (byte) 82, 70), StringDecoder22.decodeWide("", (byte) 82, 71), 3420750721133617193L);
        stringTable[constants[83]] = decrypt(StringDecoder22.decodeMid("", (byte) 82, 69), StringDecoder22.decodeWideAlt("", (byte) 82, 70), -4897131298131989595L);
        stringTable[constants[84]] = decrypt(StringDecoder11.decodeOffset127Alt("", (byte) 82, 65), StringDecoder.decodeWideB("", (byte) 82, 68), 8219251285589334574L);
        stringTable[constants[85]] = decryptAes(StringDecryptorAlt.decryptShift949Copy("", (byte) 82, 69), StringDecoder15.decodeWithOffset127("", (byte) 82, 67), 6850177224510260478L);
        stringTable[constants[86]] = decryptAes(StringDecoder15.decodeWithOffset1212Alt("", (byte) 82, 71), LookupStringDecoder.shiftBack1212("", (byte) 82, 70), -1318299401351636455L);
        stringTable[constants[87]] = decrypt(StringDecoder11.decodeOffset1212Alt("", (byte) 82, 71), StringDecoder11.decodeOffset1212("", (byte) 82, 70), -4631673002996776633L);
        stringTable[constants[88]] = decryptAes(ShiftDecoder.decodeShift127("", (byte) 82, 67), StringDecoder11.decodeOffset1212Alt("", (byte) 82, 71), -1014935640057478191L);
        stringTable[constants[89]] = decrypt(StringDecoder6.unshiftBy949Alt("", (byte) 82, 68), StringDecoder19.shiftBack949("", (byte) 82, 68), -8149900681576770372L);
        stringTable[constants[90]] = decryptAes(StringDecoder22.decodeShort("", (byte) 82, 67), ShiftDecoder.decodeShift949Alt("", (byte) 82, 69), 1057221794320082743L);
        stringTable[constants[91]] = decrypt(CharShiftCipher.unshiftChars127("", (byte) 82, 65), StringDecoder10.decodeOffset949("", (byte) 82, 68), 4188729649563494359L);
        stringTable[constants[92]] = decryptAes(StringDecoder10.decodeOffset949Other("", (byte) 82, 69), StringDecoder15.decodeWithOffset1212("", (byte) 82, 70), 4685785723234920170L);
        stringTable[constants[93]] = decryptAes(StringDecoder14.decodeOffset1212("", (byte) 82, 71), StringDecoder18.shiftDecode127("", (byte) 82, 67), 7593641259302167675L);
        stringTable[constants[94]] = decrypt(FallbackStringDecoder.decodeOffsetLarge("", (byte) 82, 68), StringDecoder10.decodeOffset127("", (byte) 82, 65), -1371397582799768571L);
        stringTable[constants[95]] = decrypt(StringDecryptor9.decryptShift127("", (byte) 82, 65), StringDecoder21.decodeShiftedMid("", (byte) 82, 68), -7363312434689564463L);
        stringTable[constants[96]] = decrypt(StringDecoder8.shiftBack1212Alt("", (byte) 82, 71), StringDecryptorAlt.decryptShift1212Copy("", (byte) 82, 71), 1085144006931734231L);
        stringTable[constants[97]] = decryptAes(ShiftDecoder.decodeShift127("", (byte) 82, 67), StringDecoder14.decodeOffset127Alt("", (byte) 82, 65), 2543468874626613813L);
        stringTable[constants[98]] = decryptAes(StringDecoder19.shiftBack1212("", (byte) 82, 70), StringDecoder.decodeBase("", (byte) 82, 65), -6360456537571754795L);
        stringTable[constants[99]] = decrypt(StringDecoderB.decodeBaseAlt("", (byte) 82, 67), LookupStringDecoder.shiftBack949Alt("", (byte) 82, 68), 2475291147133149123L);
        stringTable[constants[100]] = decrypt(StringDecoder20.decodeOffset949Alt("", (byte) 82, 68), StringDecoder14.decodeOffset949("", (byte) 82, 69), 8946193041711705962L);
        stringTable[constants[101]] = decrypt(FallbackStringDecoder.decodeOffsetSmall("", (byte) 82, 65), StringDecoder21.decodeShiftedMidAlt("", (byte) 82, 69), 3868537881262045598L);
        stringTable[constants[102]] = decrypt(ShiftDecoder.decodeShift949("", (byte) 82, 68), StringDecoder17.decodeCharsMinus1212("", (byte) 82, 70), 6410062598174968656L);
        stringTable[constants[5]] = decrypt(FallbackStringDecoder.decodeOffsetXLAlt("", (byte) 82, 71), StringDecoder21.decodeShiftedMid("", (byte) 82, 68), -1733026788230235739L);
        stringTable[constants[103]] = decryptAes(StringDecoderA.decodeBaseAlt("", (byte) 82, 67), CharShiftCipher.unshiftChars127("", (byte) 82, 65), -7019857898623942501L);
        stringTable[constants[104]] = decrypt(StringDecoderB.decodeLowAlt("", (byte) 82, 69), StringDecoderA.decodeLowAlt("", (byte) 82, 69), -3161983477144438670L);
        stringTable[constants[105]] = decryptAes(StringDecoderB.decodeLow("", (byte) 82, 68), StringDecoder.decodeBase("", (byte) 82, 65), 1873164352621988431L);
        stringTable[constants[106]] = decrypt(StringDecoder8.shiftBack1212("", (byte) 82, 70), StringDecrypter2.decodeShift1212B("", (byte) 82, 70), -8332692688371744541L);
        stringTable[constants[107]] = decryptAes(StringDecoder10.decodeOffset949("", (byte) 82, 68), StringUnshifter.unshiftOffset127Alt("", (byte) 82, 65), 9020102642539447585L);
        stringTable[constants[108]] = decryptAes(StringUnshifter.unshiftOffset127Alt("", (byte) 82, 65), StringDecoder10.decodeOffset1212Other("", (byte) 82, 71), 6329700805258796397L);
        stringTable[constants[109]] = decryptAes(StringDecoder18.shiftDecode1212("", (byte) 82, 70), StringDecoder10.decodeOffset1212Other("", (byte) 82, 71), 2120870362853225017L);
        stringTable[constants[110]] = decryptAes(StringDecoder11.decodeOffset1212("", (byte) 82, 70), StringDecrypter2.decodeShift127B("", (byte) 82, 67), 3329166071051528118L);
        stringTable[constants[111]] = decrypt(StringDecoder4.decodeOffset127Block("", (byte) 82, 67), StringUnshifter.unshiftOffset1212("", (byte) 82, 71), 7784754940299152253L);
        stringTable[constants[112]] = decrypt(StringUnshifter.unshiftOffset949Alt("", (byte) 82, 68), StringDecoder12.decodeShift1212("", (byte) 82, 70), 5153024300201254640L);
        stringTable[constants[113]] = decryptAes(StringDecrypter2.decodeShift949B("", (byte) 82, 68), StringDecoder8.shiftBack1212Alt("", (byte) 82, 71), 2486617346605567992L);
        stringTable[constants[114]] = decryptAes(StringDecrypter2.decodeShift949A("", (byte) 82, 69), StringDecoder9.decodeOffsetXLAlt("", (byte) 82, 71), 5110738035834279625L);
        stringTable[constants[115]] = decryptAes(StringDecrypter2.decodeShift1212B("", (byte) 82, 70), StringDecoder18.shiftDecode949("", (byte) 82, 68), 1856524479135384207L);
        stringTable[constants[116]] = decrypt(CharShiftCipher.unshiftBytes127("", (byte) 82, 67), ShiftDecoder.decodeShift127("", (byte) 82, 67), -3234283088688577718L);
        stringTable[constants[117]] = decryptAes(StringDecoder6.unshiftBy127("", (byte) 82, 67), StringDecoder17.decodeCharsMinus949("", (byte) 82, 69), -2101824421089788627L);
        stringTable[constants[118]] = decryptAes(StringDecoder15.decodeWithOffset127Alt("", (byte) 82, 65), StringDecoder19.shiftBack1212Alt("", (byte) 82, 71), 7277685338651363928L);
        stringTable[constants[119]] = decrypt(CharShiftCipher.unshiftChars127("", (byte) 82, 65), StringUnshifter.unshiftOffset949Alt("", (byte) 82, 68), -1942571030437391579L);
        stringTable[constants[120]] = decryptAes(StringDecoder12.decodeShift127Alt("", (byte) 82, 67), StringDecoderB.decodeBaseAlt("", (byte) 82, 67), -2461100489025353974L);
        stringTable[constants[121]] = decrypt(StringDecoder14.decodeOffset127("", (byte) 82, 67), StringDecoder8.shiftBack1212("", (byte) 82, 70), -7014114192622521107L);
        stringTable[constants[122]] = decryptAes(StringDecryptor9.decryptShift127Copy("", (byte) 82, 67), ShiftDecoder.decodeShift1212Alt("", (byte) 82, 70), -3638552201084128522L);
        stringTable[constants[123]] = decryptAes(StringDecoder21.decodeShiftedLowAlt("", (byte) 82, 65), StringDecoderA.decodeLow("", (byte) 82, 68), 69450097836233206L);
        stringTable[constants[124]] = decryptAes(StringDecoder13.decodeIndexed1212("", (byte) 82, 71), StringDecoder12.decodeShift949Alt("", (byte) 82, 69), -6093823294669509091L);
        stringTable[constants[125]] = decryptAes(StringDecoder15.decodeWithOffset1212("", (byte) 82, 70), StringDecoderA.decodeBase("", (byte) 82, 65), 8095833406076794562L);
        stringTable[constants[126]] = decrypt(StringDecoder12.decodeShift949Alt("", (byte) 82, 69), FallbackStringDecoder.decodeOffsetSmall("", (byte) 82, 65), 2971861981115179422L);
        stringTable[constants[127]] = decrypt(StringDecoderA.decodeLowAlt("", (byte) 82, 69), StringDecoder.decodeWideB("", (byte) 82, 68), 2201292576860772291L);
        stringTable[constants[128]] = decryptAes(StringDecoderA.decodeHighAlt("", (byte) 82, 71), StringUnshifter.unshiftOffset949("", (byte) 82, 69), -2142688826610976998L);
        stringTable[constants[129]] = decryptAes(StringDecoder4.decodeOffset949("", (byte) 82, 69), FallbackStringDecoder.decodeOffsetXL("", (byte) 82, 70), 5540279480204936671L);
        stringTable[constants[130]] = decrypt(StringDecoder8.shiftBack1212("", (byte) 82, 70), LookupStringDecoder.shiftBack1212Alt("", (byte) 82, 71), -6860227810565427287L);
        stringTable[constants[131]] = decrypt(StringDecoder6.unshiftBy127Alt("", (byte) 82, 65), StringDecoder5.decodeOffset949("", (byte) 82, 69), -3687528215444838059L);
        stringTable[constants[132]] = decryptAes(LookupStringDecoder.shiftBack127("", (byte) 82, 65), StringDecoder14.decodeOffset127Alt("", (byte) 82, 65), 1061090024550328272L);
        stringTable[constants[133]] = decrypt(StringDecoder21.decodeShiftedMid("", (byte) 82, 68), StringDecoder6.unshiftBy127("", (byte) 82, 67), 1537619409280677487L);
        stringTable[constants[134]] = decrypt(StringDecoder14.decodeOffset127Alt("", (byte) 82, 65), ShiftDecoder.decodeShift127Alt("", (byte) 82, 65), -8584217806672909151L);
        stringTable[constants[135]] = decryptAes(StringDecoderA.decodeLow("", (byte) 82, 68), StringDecoder14.decodeOffset949("", (byte) 82, 69), -6159869220117945416L);
        stringTable[constants[136]] = decrypt(StringDecoder20.decodeOffset127Alt("", (byte) 82, 67), StringDecryptor9.decryptShift127Copy("", (byte) 82, 67), 7843751741365149995L);
        stringTable[constants[137]] = decrypt(StringUnshifter.unshiftOffset127Alt("", (byte) 82, 65), LookupStringDecoder.shiftBack949Alt("", (byte) 82, 68), 2555063065977089942L);
        stringTable[constants[138]] = decryptAes(CharShiftCipher.unshiftTokens1212("", (byte) 82, 71), StringDecryptorAlt.decryptShift1212Copy("", (byte) 82, 71), -904710777278212352L);
        stringTable[constants[139]] = decrypt(StringDecoder8.shiftBack949("", (byte) 82, 69), StringCipherUtils.unshiftCharsBy1212("", (byte) 82, 70), -2959433766828036581L);
        stringTable[constants[140]] = decrypt(StringDecoder21.decodeShiftedMidAlt("", (byte) 82, 69), StringDecoder17.decodeCharsMinus127("", (byte) 82, 67), -7581838330226848651L);
        stringTable[constants[141]] = decryptAes(StringDecoderB.decodeLowAlt("", (byte) 82, 69), StringDecoder19.shiftBack949Alt("", (byte) 82, 69), -518513036822736684L);
        // Any later call to initClassNameParts' consumers that reads cipherStrings would fail, so
        // this method must run once, after initClassNameParts.
        cipherStrings = null;
    }


    /**
     * Reverses an XOR layer, then decrypts the Base64 result with a key derived from the unmixed
     * key and the xor string. Like decryptAes, it prints the stack trace and returns null on any
     * failure.
     */
    public static String decrypt(String decode, String xor, long key) {
        try {
            // Picks the stack frame at constants[2] of the current thread, so the result depends
            // on which method calls decrypt and from which class. Moving the call into another
            // class changes the mixed key and the output.
            StackTraceElement st = Thread.currentThread().getStackTrace()[constants[2]];
            st.getLineNumber();
            String name = st.getClassName();
            // The argument is kept because the digest below uses the original key, while the
            // character loop uses the mixed one. In the mixing step, % binds tighter than +, so
            // the length remainder is added to the name's int hash before the XOR with key.
            long originalKey = key;

            // the calling class name is mixed into the character key
            key ^= decode.length() % constants[8] + (name != null ? name : "").hashCode();

            // The output has one character per input character.
            char[] decChars = new char[decode.length()];
            // x2 is pre-incremented before each write, so its start value must sit one below the
            // first array index or the writes go out of bounds.
            for (int i = constants[0], x2 = constants[4]; i < decode.length(); i++) {
                char letter = decode.toCharArray()[i];
                // The int XOR is widened to long by the key, and the char cast keeps only the low
                // 16 bits. For example, a letter with code 65 at position 0 with key 3 gives 65 ^
                // 0 ^ 3 = 66.
                decChars[++x2] = ((char) (letter ^ x2 ^ key));
            }

            // The digest name is built in a three-byte array like in decryptAes, with the
            // constants[0] slot written after the discarded String, so saltKey0 uses the complete
            // array.
            byte[] digestName = new byte[constants[3]];
            digestName[constants[1]] = (byte) constants[71];
            digestName[constants[2]] = (byte) constants[56];
            new String(digestName, StandardCharsets.UTF_8);
            String saltKey = new String(decChars);
            digestName[constants[0]] = (byte) constants[80];
            String saltKey0 = new String(digestName, StandardCharsets.UTF_8);
            // A second three-byte array holds the cipher name, used both for the key spec and for
            // Cipher.getInstance.
            byte[] cipherName = new byte[constants[3]];
            cipherName[constants[2]] = (byte) constants[86];
            cipherName[constants[0]] = (byte) constants[71];
            cipherName[constants[1]] = (byte) constants[72];
            String saltKey1 = new String(cipherName, StandardCharsets.UTF_8);

            // String.valueOf(originalKey + xor) concatenates the decimal key and the xor text; for
            // example, key 5 and xor "ab" hash the text "5ab". Arrays.copyOf then cuts the digest
            // to constants[11] bytes, or pads it with zero bytes if the digest is shorter.
            SecretKeySpec divKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(saltKey0).digest(String.valueOf(originalKey + xor).getBytes(StandardCharsets.UTF_8)), constants[11]), saltKey1);
            // The cipher name alone decides the default mode and padding used.
            Cipher saltSampleCipher = Cipher.getInstance(saltKey1);
            saltSampleCipher.init(constants[2], divKey);
            // The XORed characters must form valid Base64 after UTF-8 encoding; otherwise decoding
            // throws and null is returned.
            return new String(saltSampleCipher.doFinal(Base64.getDecoder().decode(saltKey.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // As in decryptAes, failures become a null return.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The checks run in a fixed priority: failed-login alert, duplicate accounts, password
     * reminder, then email, discord and twitter reminders. Every branch except the last returns
     * after sending, so one call sends at most one reminder. Reordering the blocks changes which
     * reminder a player sees first.
     */
    static void sendLoginReminders(AccountData account) {
        Player player = account.getPlayer();
        // The task runs later than the login, so the player may have left; nothing is sent in that
        // case.
        if (player != null && player.isOnline()) {
            String name = player.getName();
            // All reminders need a successful SessionManager.authenticate for this name; the
            // session is then looked up by the same name.
            if (SessionManager.authenticate(name)) {
                final PlayerSession2 session = SessionManager.getAccount(name);

                // report the stored counter to the player, then reset it
                if (FeatureFlags.LOGIN_FAILURE_ALERT.isEnabled()) {
                    // The alert fires only while the REMINDED flag is set, and the flag is cleared
                    // in the same block, so one set of stored failures is reported once.
                    if (session.hasFlag(AccessLevel.REMINDED)) {
                        // The counter value is read before it is reset below, so the message shows
                        // the count gathered so far.
                        int failures = session.getCounter(AccessLevel.COUNTER);
                        AuthManager.runPlayerAction(player, LoginAction.NOTIFY);
                        // A count equal to constants[1] picks the single-failure message; every
                        // other value, including zero, picks the multiple-failures message.
                        Message2 message = failures != constants[1] ? Message2.FAILED_LOGIN_MULTIPLE : Message2.FAILED_LOGIN_SINGLE;
                        Object[] args = new Object[constants[1]];
                        args[constants[0]] = failures;
                        AuthManager.sendLines(player, message, args);
                        // Both writes are chained on the value setValue returns; the counter is
                        // set from constants[0] and the flag from the boolean constants[0] != 0.
                        session.setValue(AccessLevel.COUNTER, Integer.valueOf(constants[0])).setValue(AccessLevel.REMINDED, Boolean.valueOf(constants[0] != 0));
                        return;
                    }
                }

                // send duplicate accounts alert
                if (FeatureFlags.DUPLICATE_ACCOUNTS_ALERT.isEnabled()) {
                    // The duplicate alert needs at least one linked account and a count at or
                    // above the configured limit. A limit of zero or less is met by any non-zero
                    // count.
                    final int accounts = account.getLinkedAccounts().size();
                    // accounts != 0 is checked first, so a player with no linked accounts never
                    // gets this alert whatever the limit is.
                    if (accounts != 0 && FeatureFlags.DUPLICATE_ACCOUNTS_LIMIT.getValue() <= accounts) {
                        String dupDecoded = AuthManager.formatLines(Message2.DUPLICATE_ACCOUNTS, name, new Object[constants[0]]);
                        // The formatted lines are sent together with the string at stringTable
                        // index constants[136]; that entry is null if its decryption failed at
                        // class load.
                        PlayerMessenger.forPlayer(player).sendInfo(dupDecoded, stringTable[constants[136]]);
                        return;
                    }
                }

                // send re-password reminder
                if (FeatureFlags.PASSWORD_REMINDER.isEnabled() && !session.hasFlag(AccessLevel.SENT) && RegexPatterns.matches(account.getStoredPassword())) {
                    // Runs only when the SENT flag is not yet set and the stored password matches
                    // RegexPatterns. Because the flag is set below, the reminder is skipped on
                    // later runs while the flag stays set.
                    AuthManager.runPlayerAction(player, LoginAction.NOTIFY);

                    // The code is three generated parts joined in order, with lengths
                    // constants[8], constants[7] and constants[1]; the first and last use type
                    // strings from the table, the middle one CodeType.DEFAULT.
                    String scode1 = CodeGenerator.generate(stringTable[constants[137]], constants[8]) + CodeGenerator.generate(CodeType.DEFAULT, constants[7]) + CodeGenerator.generate(stringTable[constants[138]], constants[1]);
                    Object[] args = new Object[constants[1]];
                    args[constants[0]] = scode1;
                    AuthManager.sendLines(player, Message2.PASSWORD_REMINDER, args);
                    // Marks the reminder as sent with the boolean constants[1] != 0, which the
                    // check above reads through session.hasFlag.
                    session.setValue(AccessLevel.SENT, Boolean.valueOf(constants[1] != 0));
                    return;
                }

                // send email reminder
                if (FeatureFlags.EMAIL_REMINDER.isEnabled() && !(account.getEmail() != null)
                        && player.hasPermission(stringTable[constants[139]])) {
                    // Sent only when no email is stored and the player holds the permission named
                    // by the table entry; that entry comes from the decrypted table, so a failed
                    // decryption leaves a null permission name.
                    AuthManager.sendLines(player, Message2.EMAIL_REMINDER, new Object[constants[0]]);
                    return;
                }

                // send discord reminder
                if (FeatureFlags.DISCORD_REMINDER.isEnabled() && !(account.getDiscord() != null)
                        && player.hasPermission(stringTable[constants[140]])) {
                    // Same rule as the email reminder, checked only when no earlier reminder was
                    // sent: no discord value stored and the permission from the table held.
                    AuthManager.sendLines(player, Message2.DISCORD_REMINDER, new Object[constants[0]]);
                    return;
                }

                // send twitter reminder
                if (FeatureFlags.TWITTER_REMINDER.isEnabled() && !(account.getTwitter() != null)
                        && player.hasPermission(stringTable[constants[141]])) {
                    // Last in the chain, so no return is needed; it is reached only when no
                    // earlier branch returned.
                    AuthManager.sendLines(player, Message2.TWITTER_REMINDER, new Object[constants[0]]);
                }
            }
        }
    }

	/**
	 * Set by initClassNameParts from the source file name, read in pairs by fillStrings, then set
	 * to null once the table is built.
	 */
	static String[] cipherStrings;
	/**
	 * Filled by initConstants before any other static step; used as sizes, indices and character
	 * codes throughout the class.
	 */
	static int[] constants;
	/**
	 * Holds the decrypted strings built by fillStrings; sendLoginReminders reads the entries at
	 * constants[136] through constants[141].
	 */
	static String[] stringTable;
}
