/*
 * Defines a login command for a Bukkit plugin whose labels and other text are kept in encrypted
 * form and recovered when the class loads. The static initializer fills the shared StringPool
 * tables in a fixed order: constants first, then the name parts, then the messages built from
 * both. The decrypt method turns one encoded string back into text by pairing a hashed key with a
 * trimmed, Base64-decoded payload. The constructor passes the first three recovered messages to
 * the AuthCommand base.
 */
package com.prisarel.login;

import static com.prisarel.login.StringPool.constants;
import static com.prisarel.login.StringPool.messages;
import static com.prisarel.login.StringPool.nameParts;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the shared StringPool arrays, so every use of the class depends on the static initializer
 * having run first.
 */
public class BukkitLoginCommand extends AuthCommand {

    private static String[] aliasList;
    
    private static String[] usageList;
    
    private static int[] codeList;
    
    static {
        // This order is required because initMessages indexes both constants and nameParts, and
        // would hit a null array if either were still unset.
        StringPool.initConstants();
        StringPool.initNameParts();
        StringPool.initMessages();
    }

	// Decodes an encrypted string with a key digested from the salt and the key text.
	public static String decrypt(String cipher, String key, long salt) {
		// Any exception inside is caught at the end and turned into a null result, so callers must
		// handle null rather than an exception.
		try {
			// The algorithm names are assembled byte by byte from constants-pool entries, in
			// interleaved order, and are only converted to strings once every slot has been
			// written.
			byte[] cipherNameBytes = new byte[constants[8]];
			cipherNameBytes[constants[5]] = (byte)constants[47];
			cipherNameBytes[constants[3]] = (byte)constants[48];
			byte[] digestNameBytes = new byte[constants[3]];
			cipherNameBytes[constants[4]] = (byte)constants[49];
			digestNameBytes[constants[1]] = (byte)constants[42];
			digestNameBytes[constants[2]] = (byte)constants[43];
			cipherNameBytes[constants[6]] = (byte)constants[50];
			cipherNameBytes[constants[7]] = (byte)constants[51];
			// This first string is built before the last digest byte is set; it is rebuilt on the
			// next lines, so only the complete name reaches MessageDigest.
			String MESSAGE_DIGEST = new String(digestNameBytes, StandardCharsets.UTF_8);
			digestNameBytes[constants[0]] = (byte)constants[44];
			MESSAGE_DIGEST = new String(digestNameBytes, StandardCharsets.UTF_8);
			cipherNameBytes[constants[1]] = (byte)constants[52];
			cipherNameBytes[constants[0]] = (byte)constants[53];
			cipherNameBytes[constants[2]] = (byte)constants[54];
			String DECRYPTION = new String(cipherNameBytes, StandardCharsets.UTF_8);
			// The key bytes are the digest of the salt's decimal text followed by the key text;
			// for example, salt 7 with key "ab" hashes the UTF-8 bytes of "7ab".
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(MESSAGE_DIGEST).digest((new StringBuilder()).append(salt).append(key).toString().getBytes(StandardCharsets.UTF_8)), DECRYPTION);
			Cipher cipher2 = Cipher.getInstance(DECRYPTION);
			// The cipher mode is taken from the constants pool, so the constant at that index must
			// be a valid Cipher mode.
			cipher2.init(constants[2], secretKeySpec);
			String base64 = cipher;
			int cipherLength = cipher.length();
			char[] cArr = new char[constants[2]];
			cArr[constants[0]] = (char)constants[55];
			cArr[constants[1]] = (char)constants[56];
			String digits = new String(cArr);
			int markerOffset = constants[57];
			int hasMarker;
			// A single character of the input, at an index derived from its length, is compared
			// with a computed value to decide which suffix length to use; an index out of range
			// throws and ends in a null result.
			if (base64.charAt(cipherLength + cipherLength * constants[41]) == (char)(constants[39]/(Integer.parseInt(digits) + constants[1])*constants[10]+constants[9]) + markerOffset) {
				hasMarker = constants[1];
				"".length();
				if (StringDecryptor9.decryptShift127("", (byte)125, 65).length() < 0) {
					return null;
				}
			} else {
				hasMarker = constants[0];
			}
			// The short suffix is always exactly one character shorter than the long one.
			int longSuffix = constants[2];
			int shortSuffix = longSuffix - constants[1];
			int suffixLength;
			if (hasMarker != 0) {
				suffixLength = longSuffix;
				"".length();
				if (-StringDecoder14.decodeOffset1212("", (byte)125, 71).length() >= 0) {
					return null;
				}
			} else {
				suffixLength = shortSuffix;
			}
			String offsetText = base64.substring(base64.length() - suffixLength);
			int offset = Integer.parseInt(offsetText);
			double unusedFactor = 25.6737373474;
			// If the offset exceeds the input length, substring throws and the method returns
			// null.
			base64 = base64.substring(offset);
			cipher.length();
			int endTrim;
			if (hasMarker != 0) {
				endTrim = longSuffix;
				"".length();
				if ((0x3d ^ 0x39) <= StringDecoder18.shiftDecode127("", (byte)125, 65).length()) {
					return null;
				}
			} else {
				endTrim = shortSuffix;
			}
			// Because endTrim equals suffixLength and the end of the string is unchanged, this
			// removes exactly the digits parsed above, along with constants[1] leading characters.
			byte[] bytes = base64.substring(constants[1], base64.length() - endTrim).getBytes(StandardCharsets.UTF_8);
			// Invalid Base64 throws IllegalArgumentException, which is caught below.
			byte[] decode = Base64.getDecoder().decode(bytes);
			return new String(cipher2.doFinal(decode), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Failures print a stack trace and return null, so a message table entry may hold
			// null.
			e.printStackTrace();
			return null;
		}
	}

    /**
     * Splits the file name recorded in a stack frame into pieces; the frame index and the
     * delimiters come from the constants pool and decoded strings.
     */
    private static void initNameParts() {
        // getFileName can return null when no source file is recorded, which would make the next
        // line throw.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // Keeps the text after the first delimiter and before the last occurrence of another
        // delimiter, then splits it, so both delimiters must occur in the name.
        nameParts = fileName.substring(fileName.indexOf(StringDecoder17.decodeCharsMinus949("", (byte)99, 69)) + constants[1], fileName.lastIndexOf(StringDecoder21.decodeShiftedLow("", (byte)99, 67))).split(StringDecoder6.unshiftBy949("", (byte)99, 69));
    }

    private static void initMessages() {
        // The table is sized by constants[40], and that size must cover every index written below.
        messages = new String[constants[40]];
        // The first eleven entries each decrypt one consecutive pair of name parts, for example
        // parts 0 and 1 for entry 0, with decrypt or decryptAlt and a fixed salt.
        messages[constants[0]] = StringPool.decrypt(nameParts[constants[0]], nameParts[constants[1]], 4410537294154139963L);
        messages[constants[1]] = StringPool.decryptAlt(nameParts[constants[2]], nameParts[constants[3]], -2042737487665741490L);
        messages[constants[2]] = StringPool.decrypt(nameParts[constants[4]], nameParts[constants[5]], 9079839993859253994L);
        messages[constants[3]] = StringPool.decryptAlt(nameParts[constants[6]], nameParts[constants[7]], -1643652231873514274L);
        messages[constants[4]] = StringPool.decrypt(nameParts[constants[8]], nameParts[constants[9]], 519369747731825033L);
        messages[constants[5]] = StringPool.decrypt(nameParts[constants[10]], nameParts[constants[11]], -2719637268853827377L);
        messages[constants[6]] = StringPool.decrypt(nameParts[constants[12]], nameParts[constants[13]], -4736424508605763621L);
        messages[constants[7]] = StringPool.decrypt(nameParts[constants[14]], nameParts[constants[15]], -1959770422249057172L);
        messages[constants[8]] = StringPool.decrypt(nameParts[constants[16]], nameParts[constants[17]], 4912620851656118369L);
        messages[constants[9]] = StringPool.decrypt(nameParts[constants[18]], nameParts[constants[19]], -7743353535388821810L);
        messages[constants[10]] = StringPool.decryptAlt(nameParts[constants[20]], nameParts[constants[21]], -5462300627546282905L);
        // The remaining entries decrypt pairs of decoded literal strings instead, so they do not
        // depend on nameParts.
        messages[constants[11]] = StringPool.decryptAlt(StringDecoder9.decodeOffsetXLAlt("", (byte)57, 71), StringDecryptor9.decryptShift949("", (byte)57, 68), 5103807059463258274L);
        messages[constants[12]] = StringPool.decrypt(StringDecoder14.decodeOffset949("", (byte)57, 69), FallbackStringDecoder.decodeOffsetSmall("", (byte)57, 65), -8063470643539983181L);
        messages[constants[13]] = StringPool.decryptAlt(StringDecryptorAlt.decryptShift127("", (byte)57, 65), StringDecoder15.decodeWithOffset949("", (byte)57, 68), -6454158572345474597L);
        messages[constants[14]] = StringPool.decryptAlt(CharShiftCipher.unshiftTokens1212("", (byte)57, 71), FallbackStringDecoder.decodeOffsetLargeAlt("", (byte)57, 69), 3198925064177488899L);
        messages[constants[15]] = StringPool.decrypt(StringDecoder17.decodeCharsMinus1212("", (byte)57, 70), StringDecoder.decodeWideA("", (byte)57, 69), -3470138221478410585L);
        messages[constants[16]] = StringPool.decrypt(StringDecoderA.decodeLow("", (byte)57, 68), StringDecoder12.decodeShift949("", (byte)57, 68), 1829902468545397097L);
        messages[constants[17]] = StringPool.decryptAlt(StringDecoder4.decodeOffset949("", (byte)57, 69), StringDecoder13.decodeIndexed127Alt("", (byte)57, 65), -3810668027055143183L);
        messages[constants[18]] = StringPool.decryptAlt(StringDecoder5.decodeOffset127Alt("", (byte)57, 65), StringDecryptor9.decryptShift127Copy("", (byte)57, 67), 6433307767189699556L);
        messages[constants[19]] = StringPool.decrypt(LookupStringDecoder.shiftBack949Alt("", (byte)57, 68), StringDecoder21.decodeShiftedHighAlt("", (byte)57, 71), -3109790870343246068L);
        messages[constants[20]] = StringPool.decrypt(StringDecoder7.decodeShift1212("", (byte)57, 71), StringDecoder7.decodeShift949("", (byte)57, 68), 7573236946518981910L);
        messages[constants[21]] = StringPool.decrypt(StringDecoder4.decodeOffset1212Block("", (byte)57, 71), StringDecoder10.decodeOffset949Other("", (byte)57, 69), 3631558401647913267L);
        messages[constants[22]] = StringPool.decryptAlt(StringCipherUtils.unshiftCharsBy127("", (byte)57, 65), StringDecoder4.decodeOffset949("", (byte)57, 69), -580818048657484991L);
        messages[constants[23]] = StringPool.decryptAlt(StringUnshifter.unshiftOffset949("", (byte)57, 69), StringCipherUtils.unshiftCharsBy127("", (byte)57, 65), -5168839651577059509L);
        messages[constants[24]] = StringPool.decrypt(FallbackStringDecoder.decodeOffsetLarge("", (byte)57, 68), StringDecoder12.decodeShift949Alt("", (byte)57, 69), 5751967463464591335L);
        messages[constants[25]] = StringPool.decrypt(StringDecoder7.decodeShift949("", (byte)57, 68), StringDecoderA.decodeLowAlt("", (byte)57, 69), 6167000179700337681L);
        messages[constants[26]] = StringPool.decrypt(StringDecryptorAlt.decryptShift949("", (byte)57, 68), StringDecryptorAlt.decryptShift949("", (byte)57, 68), 7525396536432738865L);
        messages[constants[27]] = StringPool.decryptAlt(ShiftDecoder.decodeShift949("", (byte)57, 68), FallbackStringDecoder.decodeOffsetLarge("", (byte)57, 68), -77605256917105091L);
        messages[constants[28]] = StringPool.decryptAlt(StringDecrypter2.decodeShift949B("", (byte)57, 68), StringDecoder18.shiftDecode1212("", (byte)57, 70), -4476060854257566753L);
        messages[constants[29]] = StringPool.decryptAlt(StringDecoder10.decodeOffset949("", (byte)57, 68), StringDecoderA.decodeLow("", (byte)57, 68), 5135654677615522140L);
        messages[constants[30]] = StringPool.decryptAlt(StringDecoder9.decodeOffsetSmallAlt("", (byte)57, 67), StringDecoder21.decodeShiftedLowAlt("", (byte)57, 65), 2720910478609428420L);
        messages[constants[31]] = StringPool.decrypt(FallbackStringDecoder.decodeOffsetXL("", (byte)57, 70), StringDecoder13.decodeIndexed949Alt("", (byte)57, 68), 7651003210226883964L);
        messages[constants[32]] = StringPool.decryptAlt(StringDecoder15.decodeWithOffset949("", (byte)57, 68), StringDecoder21.decodeShiftedHigh("", (byte)57, 70), -3260284914104305374L);
        messages[constants[33]] = StringPool.decryptAlt(StringDecoder13.decodeIndexed1212("", (byte)57, 71), StringDecoder13.decodeIndexed127Alt("", (byte)57, 65), 3686715214069006077L);
        messages[constants[34]] = StringPool.decryptAlt(StringDecoder.decodeAsciiA("", (byte)57, 67), StringDecrypter2.decodeShift949B("", (byte)57, 68), 3657543829088888400L);
        messages[constants[35]] = StringPool.decryptAlt(StringDecoder18.shiftDecode949("", (byte)57, 68), LookupStringDecoder.shiftBack1212Alt("", (byte)57, 71), 4170309323049589579L);
        messages[constants[36]] = StringPool.decrypt(LookupStringDecoder.shiftBack1212("", (byte)57, 70), StringDecoderB.decodeBase("", (byte)57, 65), 3037162735361532681L);
        messages[constants[37]] = StringPool.decryptAlt(StringDecoder.decodeHighB("", (byte)57, 70), StringDecoder9.decodeOffsetLargeAlt("", (byte)57, 69), 223577929348720131L);
        messages[constants[38]] = StringPool.decryptAlt(StringDecoderA.decodeBase("", (byte)57, 65), StringDecoder22.decodeWide("", (byte)57, 71), 1531761298486473258L);
        // After nameParts is cleared, a second call would fail on the first eleven entries.
        nameParts = null;
    }

    @Override
    protected void execute(CommandSender3 sender, String[] argumentList) {
        // Any call to this override throws AbstractMethodError, so running the command through
        // this class always fails.
        throw new AbstractMethodError();
    }

    /**
     * Passes the sender to the session's handleJoin and adds no other logic.
     */
    private static void register(LoginSession5 loginInfo, CommandSender3 sender) {
        loginInfo.handleJoin(sender);
    }

    public BukkitLoginCommand(nLoginBukkit plugin) {
        // Both trailing boolean arguments are computed from the same expression, so they always
        // match; the messages are already filled because class initialization finishes before the
        // constructor runs.
        super(plugin, messages[constants[0]], messages[constants[1]], Arrays.asList(messages[constants[2]]), constants[0] != 0, constants[0] != 0);
    }
    
}
