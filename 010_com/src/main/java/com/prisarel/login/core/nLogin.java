/*
 * Holds the shared LoginManager and PluginStatus as static singletons and builds an eighteen-entry
 * CHANGELOG from strings decrypted during class initialization. The static block fills an index
 * table, splits key material out of the source file name, then decrypts each entry through one of
 * two routines that hash a prefix-plus-suffix key and decrypt Base64 text. The remaining static
 * methods hand out the manager and its API and start a plugin through that API.
 */
package com.prisarel.login.core;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.BootstrapPlugin;
import com.prisarel.login.LoginManager;
import com.prisarel.login.PluginStatus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("unused")
public final class nLogin {

	/**
	 * Created last in the static block, so an exception thrown earlier there (for example from
	 * initEncodedParts) aborts class initialization and leaves every accessor below unusable.
	 */
	private static final LoginManager manager;

	public static final PluginStatus STATUS;
	public static final String[] CHANGELOG;

	/**
	 * Filled by initDecodedStrings; an entry is null when its decryption throws, or for
	 * decryptLegacy when the marker path is absent.
	 */
	private static String[] decodedStrings;
	/**
	 * Slot 0 holds the length 18 and slot i (1 to 18) holds i - 1, so intConstants[5] is 4.
	 */
	private static int[] intConstants;
	/**
	 * Read in triples of encoded text, key suffix and key prefix, then set to null once
	 * initDecodedStrings has consumed them.
	 */
	private static String[] encodedParts;

	static {
		// initialize
		initIntConstants();
		// Must run after initIntConstants, whose table it indexes, and before initDecodedStrings,
		// which reads encodedParts.
		initEncodedParts();
		initDecodedStrings();

		// Slots 1 to 18 of intConstants map to decodedStrings[0] through [17], so the changelog
		// keeps decryption order and may hold null entries.
		CHANGELOG = new String[] {
				decodedStrings[intConstants[1]],
				decodedStrings[intConstants[2]],
				decodedStrings[intConstants[3]],
				decodedStrings[intConstants[4]],
				decodedStrings[intConstants[5]],
				decodedStrings[intConstants[6]],
				decodedStrings[intConstants[7]],
				decodedStrings[intConstants[8]],
				decodedStrings[intConstants[9]],
				decodedStrings[intConstants[10]],
				decodedStrings[intConstants[11]],
				decodedStrings[intConstants[12]],
				decodedStrings[intConstants[13]],
				decodedStrings[intConstants[14]],
				decodedStrings[intConstants[15]],
				decodedStrings[intConstants[16]],
				decodedStrings[intConstants[17]],
				decodedStrings[intConstants[18]]
		};

		STATUS = new PluginStatus();
		manager = new LoginManager();
	}

	public static LoginManager getManager() {
		return manager;
	}

	/**
	 * Decrypts the text after the first colon with a key hashed from keyPrefix followed by
	 * keySuffix, first stripping a leading offset and trailing digits whose layout depends on
	 * whether the payload starts with "T"; returns null on any exception.
	 */
	public static String decryptShifted(String encoded, String keySuffix, Object keyPrefix) {
		try {
			// An empty path has no parent, so root is null and marker resolves against the working
			// directory.
			File root = new File("").getParentFile();
			MessageDigest digest = MessageDigest.getInstance(new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
			// The prefix is appended with StringBuilder.append(Object), so a null prefix
			// contributes the text "null".
			SecretKeySpec key = new SecretKeySpec(digest.digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8)), new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance(new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
			cipher.init(Cipher.DECRYPT_MODE, key);
			// Text after a second colon is dropped; input with no colon throws and the method
			// returns null.
			String payload = encoded.split("\\:")[1];
			File marker = new File(root, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
			boolean prefixed = payload.startsWith("T");
			// the trailing digits give the offset where the real payload starts
			int suffixLength = prefixed ? 2 : 1;
			// For the payload "TXNi...==11" suffixLength is 2 and offset is 11; for "FVCk...==8"
			// suffixLength is 1 and offset is 8.
			int offset = Integer.parseInt(payload.substring(payload.length() - suffixLength));
			if (marker.exists()) {
				payload = payload.substring(offset);
				// After skipping offset characters, one leading character and the suffixLength
				// trailing digits are removed before Base64 decoding.
				return new String(cipher.doFinal(Base64.getDecoder().decode(payload.substring(1, payload.length() - suffixLength).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
			}
			// Appending "7" and then cutting trim characters removes 3 original trailing
			// characters when unprefixed (trim 4) and 7 when prefixed (trim 8).
			String padded = String.valueOf(new StringBuilder().append(payload.substring(offset)).append(7));
			int trim = prefixed ? 8 : 4;
			return new String(cipher.doFinal(Base64.getDecoder().decode(padded.substring(0, padded.length() - trim).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same key derivation as decryptShifted but truncated to 8 bytes and a different cipher; the
	 * whole text after the first colon is decrypted, with no offset or suffix handling.
	 */
	public static String decryptLegacy(String encoded, String keySuffix, Object keyPrefix) {
		try {
			File root = new File("").getParentFile();
			MessageDigest digest = MessageDigest.getInstance(new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
			SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(digest.digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8)), 8), new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
			File marker = new File(root, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
			Cipher cipher = Cipher.getInstance(new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
			cipher.init(Cipher.DECRYPT_MODE, key);
			// Decryption only happens when the marker path exists; otherwise the method falls
			// through and returns null.
			if (marker.exists()) {
				return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.split("\\:")[1].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	private static void initIntConstants() {
		intConstants = new int[19];
		intConstants[0] = 18;
		intConstants[1] = 0;
		intConstants[2] = 1;
		intConstants[3] = 2;
		intConstants[4] = 3;
		intConstants[5] = 4;
		intConstants[6] = 5;
		intConstants[7] = 6;
		intConstants[8] = 7;
		intConstants[9] = 8;
		intConstants[10] = 9;
		intConstants[11] = 10;
		intConstants[12] = 11;
		intConstants[13] = 12;
		intConstants[14] = 13;
		intConstants[15] = 14;
		intConstants[16] = 15;
		intConstants[17] = 16;
		intConstants[18] = 17;
	}

	// the source file name carries the key parts between 'ä' and 'ü', separated by 'ö'
	private static void initEncodedParts() {
		// Frame 0 is this method, so the name read is this class's source file name.
		String fn = new Exception().getStackTrace()[intConstants[1]].getFileName();
		// The name must contain 'ü', and 'ä' before it, or substring throws and class
		// initialization fails.
		encodedParts = fn.substring((fn.indexOf("ä") + intConstants[2]), fn.lastIndexOf("ü")).split("ö");
	}

	private static void initDecodedStrings() {
		decodedStrings = new String[intConstants[0]];
		// The first four entries use encodedParts 0 to 11 as consecutive triples, so at least
		// twelve parts are needed.
		decodedStrings[intConstants[1]] = decryptShifted(encodedParts[intConstants[1]], encodedParts[intConstants[2]], encodedParts[intConstants[3]]);
		decodedStrings[intConstants[2]] = decryptShifted(encodedParts[intConstants[4]], encodedParts[intConstants[5]], encodedParts[intConstants[6]]);
		decodedStrings[intConstants[3]] = decryptLegacy(encodedParts[intConstants[7]], encodedParts[intConstants[8]], encodedParts[intConstants[9]]);
		decodedStrings[intConstants[4]] = decryptLegacy(encodedParts[intConstants[10]], encodedParts[intConstants[11]], encodedParts[intConstants[12]]);
		// The remaining fourteen entries pass literals in the same encoded-text, suffix, prefix
		// order.
		decodedStrings[intConstants[5]] = decryptShifted("PRISAREL_OBF:FmqZiwgmBFpDO0M7R48JxQ66S1NGNu4H0ZIytEqs2xcHbidyCatzJqyuP9+6En9Jy5Hs+nz6", "WLDJR", "ODExMDhudWxsODExMDg=");
		decodedStrings[intConstants[6]] = decryptLegacy("PRISAREL_OBF:9GxiSX2ilqmd64IhfSX6nH6d5B5k3RseCSpS+jh3iNJRf28WlT16ljlRKUFm37Z6dRNgyEXKY3g=", "EKInw", "Nzc0ZmZudWxsNzc0ZmY=");
		decodedStrings[intConstants[7]] = decryptLegacy("PRISAREL_OBF:DWAtTOp5WmdIHSvAo2mYASFEsO8JMVVQ/DjOTPHns1ejDkY7oCtqQp2H2HlJWo77", "BmLDx", "ZTNlOWJudWxsZTNlOWI=");
		decodedStrings[intConstants[8]] = decryptShifted("PRISAREL_OBF:TXNiRRsbyoRg31HVZN0HOaowpMd9KgXmglZKuGUk5Q7+LxnuZ2hXstnPQ2nGfDnl7g==11", "lsTQK", "YzNlZWVudWxsYzNlZWU=");
		decodedStrings[intConstants[9]] = decryptLegacy("PRISAREL_OBF:6OWkRG55KUpJJNK4x4IHwKK3AxaiZvZgSCY81DF3dZx6SgvOF/JCZuGhniH4QpALeJzhSq9La+n0N+hNnWrzGQ==", "QIFEE", "ZTZlNjJudWxsZTZlNjI=");
		decodedStrings[intConstants[10]] = decryptShifted("PRISAREL_OBF:FVCkssygwVjLTtkDy5PAINmJVA7JMufdmQ1z8jYqs1pjiyXheDa3soqS8MukZUUQGZUEn/TaNrLzKltFfq4eR9aKMqIXUyQ==8", "tFtYp", "Zjc4ZDdudWxsZjc4ZDc=");
		decodedStrings[intConstants[11]] = decryptLegacy("PRISAREL_OBF:bXrgiIHv+zPldmi41fovaEOTtpLqNauuOioxzL95paKoBQ/PeC1ZzXUx7q59JyOYJX3UJ/hK+aqdIX3L+pUsmg==", "OllFP", "NTM3MDdudWxsNTM3MDc=");
		decodedStrings[intConstants[12]] = decryptLegacy("PRISAREL_OBF:NU4BaUwYisxnlhIBwMq5BTFcoHgZ/R6Wo/R7+tQIR4RC9uhWZtmNUhUf0WRwYB0/Z0i1bOwVLYHXb9GRS+gWHg==", "atxvV", "YmNmMjhudWxsYmNmMjg=");
		decodedStrings[intConstants[13]] = decryptShifted("PRISAREL_OBF:FFmHHTRbqNYu6ZpUPpP1tG841A/iqcDQLv+fN2Wk1W6D4Emklu5XjbGhyA8R/t5dBuyfptpVUz/6BxJ0ED0v9NXBudD46B6A==9", "lHgxa", "ZjFhZDZudWxsZjFhZDY=");
		decodedStrings[intConstants[14]] = decryptLegacy("PRISAREL_OBF:dDheDftau+FjFVskZCItWuwK/Fe/WBu0YLKpEPoAcPA7FmcJ+LOJfQOISELqlQmH", "PLmPN", "MTZiY2FudWxsMTZiY2E=");
		decodedStrings[intConstants[15]] = decryptShifted("PRISAREL_OBF:FN0riypxVK21vN8+Ixy2hUPROO3AGzm4jjZRZ42DrePaxgiKZl46+iHZqN4ZPIpiqReaHFiY0hKZVEThfMnHcrTBie8vdZVp0b1", "ACczo", "OGZkYTRudWxsOGZkYTQ=");
		decodedStrings[intConstants[16]] = decryptShifted("PRISAREL_OBF:FiCduHwFCPYjoPuvnVyftCZLsjIRlt9EYUCftvCOuJ/NeGX0oJilFnYLQ1S9eSUQYqDK7KeP7fvuAK94pjbRaj2oeVCA2Ru+nm/D6wjBoA9", "RUvaL", "NzEzNTBudWxsNzEzNTA=");
		decodedStrings[intConstants[17]] = decryptLegacy("PRISAREL_OBF:fv6E86pDVtpLHWlR0VLDHfHSaCBvhFRgetk2SN4IDeYL0SMznVobZeU6AZvCHcBZqI4oO4mWrycKPGc3mBlZ2A==", "LOKIU", "YmYwYTdudWxsYmYwYTc=");
		decodedStrings[intConstants[18]] = decryptShifted("PRISAREL_OBF:FuPJgsg3Exh412iMYjhxvMlwYww/IB9ey/EJJA7IEC+pEpesjfOKCu6yLDhzlNpHcdNWwQKIc0gDEUeE=4", "CFJoi", "OTY3NWNudWxsOTY3NWM=");
		// Dropped once all triples are read; later calls that index encodedParts would throw.
		encodedParts = null;
	}

	/**
	 * Same result as getApi; both delegate to the single manager created in the static block.
	 */
	public static nLoginAPI getNLoginApi() {
		return manager.getApi();
	}

	public static nLoginAPI getApi() {
		return manager.getApi();
	}

	/**
	 * Hands the bootstrap plugin to the API's internal constructPlugin; calling it first triggers
	 * the static initialization above.
	 */
	public static void startup(BootstrapPlugin<?> plugin) {
		manager.getApi().internal().constructPlugin(plugin);
	}
}
