package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AccountCommand2 extends ModuleBase {
	private static String[] encryptedStrings;
	private static String[] strings;

	// Decodes a value with DES keyed by the first 8 bytes of the MD5 of id + passphrase; null unless a "plugins" folder exists
	public static String decryptPluginString(String input, String passphrase, Object id) {
        try {
            // new File("") has no parent, so parentDir is null and pluginsDir resolves against the
            // working directory, not against any plugin folder.
            File parentDir = new File("").getParentFile();
            String mdName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secret = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance(mdName).digest(String.valueOf(new StringBuilder().append(id).append(passphrase)).getBytes(StandardCharsets.UTF_8)), constants[8]), cipherName);
            File pluginsDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            Cipher cipher = Cipher.getInstance(cipherName);
            // The mode comes from constants[2], so constants must be initialised before any
            // decryption runs.
            cipher.init(constants[2], secret);
            if (pluginsDir.exists()) {
                // Only the field after the first colon is decoded. Input without a colon throws,
                // is caught, and yields null.
                return new String(cipher.doFinal(Base64.getDecoder().decode(input.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } else {
                return null;
            }
        } catch (Exception ignored) {
            // Every failure (bad Base64, wrong key, bad padding) ends here, and the method returns
            // null instead of throwing.
            ignored.printStackTrace();
        }
        return null;
	}
	
	// Decodes a value with Blowfish keyed by the MD5 of id + passphrase; the trailing digits give the payload offset
	public static String decryptString(String input, String passphrase, Object id) {
		try {
			File parentDir = (new File("")).getParentFile();
			String mdName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
			String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

			SecretKeySpec secret = new SecretKeySpec(MessageDigest.getInstance(mdName)
					.digest(String.valueOf(new StringBuilder().append(id).append(passphrase)).getBytes(StandardCharsets.UTF_8)), cipherName);
			File pluginsDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
			Cipher cipher = Cipher.getInstance(cipherName);
			cipher.init(constants[2], secret);
			
			// An input without a colon fails here, which also gives null.
			String input1 = input.split("\\:")[constants[1]];
			// A field starting with "T" ends in two offset digits, and any other field ends in
			// one. The same flag sets how many characters are trimmed from the payload's end.
			boolean isObf = input1.startsWith("T");
			int len = isObf ? constants[2] : constants[1];
			double t = 25.6737373474;
			// Non-digit trailing characters make parseInt throw, which is caught and returns null.
			// This parse runs before the folder check, so a bad offset fails on both branches.
			int start = Integer.parseInt(input1.substring(input1.length() - len));
			if (pluginsDir.exists()) {
				String input2 = input1.substring(start);
				byte[] bytes = input2.substring(constants[1], input2.length() - (!(isObf) ? constants[1] : constants[2])).getBytes(StandardCharsets.UTF_8);
				return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
			} else {
				// Without the folder, a number is appended and the slice uses different bounds.
				// Callers cannot assume both branches give the same text.
				String input2 = String.valueOf(new StringBuilder().append(input1.substring(start)).
						append(Integer.valueOf("   ".length() ^ constants[4])));
				byte[] bytes = input2.substring(constants[0], input2.length() - (!(isObf) ? constants[4] : constants[8]))
						.getBytes(StandardCharsets.UTF_8);
				return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		return null;
	}

	private static int[] constants;

    public AccountCommand2(nLoginBukkit nLoginBukkit) {
        // Both boolean flags depend only on constants[0]. The static block has filled strings and
        // constants before any instance exists.
        super(nLoginBukkit, strings[constants[0]], strings[constants[1]],
                Arrays.asList(strings[constants[2]]), constants[0] != 0, constants[0] != 0);
    }

	@Override
	public void execute(MessageSenderCommand sender, String[] strings) {
    // Any argument count other than constants[2] prints the usage lines, including zero arguments.
    if (notEquals(strings.length, constants[2])) {
            String label = getName().toLowerCase();
            sender.sendMessage(AccountCommand2.strings[constants[3]]);
            sender.sendMessage(String.valueOf(new StringBuilder().append(AccountCommand2.strings[constants[4]]).append(label)
            		.append(AccountCommand2.strings[constants[5]])
            		.append(isSame(language, LoginStatus.PRIMARY) ? AccountCommand2.strings[constants[6]] : AccountCommand2.strings[constants[7]])));
            sender.sendMessage(String.valueOf(new StringBuilder().append(AccountCommand2.strings[constants[8]]).append(label)
            		.append(AccountCommand2.strings[constants[9]])
            		.append(isSame(language, LoginStatus.PRIMARY) ? AccountCommand2.strings[constants[10]] : AccountCommand2.strings[constants[11]])));
            sender.sendMessage(String.valueOf(new StringBuilder().append(AccountCommand2.strings[constants[12]]).append(label)
            		.append(AccountCommand2.strings[constants[13]])
            		.append(isSame(language, LoginStatus.PRIMARY) ? AccountCommand2.strings[constants[14]] : AccountCommand2.strings[constants[15]])));
            sender.sendMessage(AccountCommand2.strings[constants[16]]);
        } else {
            // The argument is lowercased before matching, so the table entries it is compared with
            // must be lowercase to ever match.
            String name = strings[constants[1]].toLowerCase();
            boolean matchesFirst = name.equals(AccountCommand2.strings[constants[17]]);
            boolean matchesSecond = name.equals(AccountCommand2.strings[constants[18]]);
            boolean matchesThird = name.equals(AccountCommand2.strings[constants[19]]);
            if (isZero(matchesFirst ? 1 : 0)
            		&& isZero(matchesSecond ? 1 : 0)
            		&& isZero(matchesThird ? 1 : 0)) {
                sender.sendMessage(isSame(language, LoginStatus.PRIMARY) ? AccountCommand2.strings[constants[20]] : AccountCommand2.strings[constants[21]]);
                return;
            }

            // Lookup and execution both use keys built from table prefixes plus the name. run() is
            // reached only after find returned non-null.
            final Object found = plugin.getManagement().getRegistry().find(String.valueOf(new StringBuilder().append(AccountCommand2.strings[constants[22]]).append(name)));
            if (isNotNull(found)) {
                plugin.getManagement().getRegistry().get(String.valueOf(new StringBuilder().append(AccountCommand2.strings[constants[23]]).append(name))).run();
                sender.sendMessage(isSame(language, LoginStatus.PRIMARY) ? AccountCommand2.strings[constants[24]] : AccountCommand2.strings[constants[25]]);
            } else {
                sender.sendMessage(isSame(language, LoginStatus.PRIMARY) ? AccountCommand2.strings[constants[26]] : AccountCommand2.strings[constants[27]]);
            }
        }
	}

    /**
     * This compares references, so language matches only when it is the very same object as
     * LoginStatus.PRIMARY.
     */
    private static boolean isSame(Object a, Object b) {
		return a == b;
	}

	private static boolean notEquals(int len, int a) {
		return len != a;
	}

	private static boolean isZero(int a) {
		return a == 0;
	}

	private static boolean isNotNull(Object value) {
		return value != null;
	}

	private static void initStrings() {
        // Any entry can be null if its decryption failed. decryptPluginString entries are also
        // null whenever the folder is missing.
        strings = new String[constants[28]];
        // Each table-driven entry takes three consecutive table fields: the input, the passphrase
        // and the id.
        strings[constants[0]] = decryptString(encryptedStrings[constants[0]], encryptedStrings[constants[1]], encryptedStrings[constants[2]]);
        strings[constants[1]] = decryptString(encryptedStrings[constants[3]], encryptedStrings[constants[4]], encryptedStrings[constants[5]]);
        strings[constants[2]] = decryptString(encryptedStrings[constants[6]], encryptedStrings[constants[7]], encryptedStrings[constants[8]]);
        strings[constants[3]] = decryptString(encryptedStrings[constants[9]], encryptedStrings[constants[10]], encryptedStrings[constants[11]]);
        strings[constants[4]] = decryptPluginString(encryptedStrings[constants[12]], encryptedStrings[constants[13]], encryptedStrings[constants[14]]);
        strings[constants[5]] = decryptPluginString(encryptedStrings[constants[15]], encryptedStrings[constants[16]], encryptedStrings[constants[17]]);
        strings[constants[6]] = decryptString(encryptedStrings[constants[18]], encryptedStrings[constants[19]], "NmU3MWRudWxsNmU3MWQ=");
        strings[constants[7]] = decryptString("PRISAREL_OBF:FuwtivCpYahaHP+6X3MXJ/nlzlC7YyZRaKU2", "QYPkc", "YmQ1OGNudWxsYmQ1OGM=");
        strings[constants[8]] = decryptString("PRISAREL_OBF:FbFoTqoOsHf+Jj4qAP0wxfBdA3ZtlCDa7BIIDr76", "TIGjc", "MTM1OTBudWxsMTM1OTA=");
        strings[constants[9]] = decryptPluginString("PRISAREL_OBF:gfsfwK6sKQR5J6cIifCxng==", "GxUqU", "Y2U0YzFudWxsY2U0YzE=");
        strings[constants[10]] = decryptString("PRISAREL_OBF:FdPFobP08XEtiXcF1hBQUBvV/ga1LS/AjzfsB156", "iIwSY", "NzU2MWVudWxsNzU2MWU=");
        strings[constants[11]] = decryptPluginString("PRISAREL_OBF:y/8FtrYpkHf2afYTi1ueqYG4Btd09c4q", "uzXLJ", "NmFjZTVudWxsNmFjZTU=");
        strings[constants[12]] = decryptPluginString("PRISAREL_OBF:uO3aOL+kl40Juj5Hj/Stb7di/XElXbSN", "qKFrX", "ODYyMGVudWxsODYyMGU=");
        strings[constants[13]] = decryptPluginString("PRISAREL_OBF:pbafoHsZuKsidnBKan7eEw==", "xnJyJ", "YzI0YmJudWxsYzI0YmI=");
        strings[constants[14]] = decryptPluginString("PRISAREL_OBF:3d5vChevQFYcez1G3zqNwjc7aA9vFk5aD2wQZJs9MSWVgZVXdJMnYA==", "vkcFc", "MmMzM2ZudWxsMmMzM2Y=");
        strings[constants[15]] = decryptString("PRISAREL_OBF:FwoVAbkNkId5kHi4tco6WWLU1dR10wxLw+xYnn1iuYTdtZg6Nq0U=8", "SqBRS", "YmJjZjZudWxsYmJjZjY=");
        strings[constants[16]] = decryptString("PRISAREL_OBF:FZLz5OpW8z6Bw=1", "sUbSd", "NWE2NTBudWxsNWE2NTA=");
        strings[constants[17]] = decryptPluginString("PRISAREL_OBF:MlAsP+M2USY=", "xOiVr", "NTA4NmZudWxsNTA4NmY=");
        strings[constants[18]] = decryptString("PRISAREL_OBF:FuZRozM/hAqhV8P0=4", "MiXcf", "NmM2YWVudWxsNmM2YWU=");
        strings[constants[19]] = decryptString("PRISAREL_OBF:FTvSqmY4VK498=1", "aEGdl", "N2RlOGFudWxsN2RlOGE=");
        strings[constants[20]] = decryptPluginString("PRISAREL_OBF:BPlDyyPvVGyb7LYe73wp1dE5YZjLujGwGbzxc8YzjJ1eWlMkiruQuw==", "TvuEV", "N2NkZDJudWxsN2NkZDI=");
        strings[constants[21]] = decryptPluginString("PRISAREL_OBF:HZf2yDFUkRhYJIUUopRSI/fNVkaNKZ4pLhoX+JczE1yV+yodPLFxew==", "oWgYz", "MWFiOWRudWxsMWFiOWQ=");
        strings[constants[22]] = decryptString("PRISAREL_OBF:FoFZNRomFE6iuUV6eNk9g=9", "SylTW", "NjlmOWVudWxsNjlmOWU=");
        strings[constants[23]] = decryptString("PRISAREL_OBF:TdFqgbNRddTRgkVLwHAFSHu0VXUqcqg=19", "ZAvBe", "ZGI2YThudWxsZGI2YTg=");
        strings[constants[24]] = decryptString("PRISAREL_OBF:FwbA3vluHy6Qyll2sMONgohAX+tRGpR8SPqj6jewN4V9omjT5DeS9zANuwCpyFISNDNg3", "TmhXS", "NWFiNTdudWxsNWFiNTc=");
        strings[constants[25]] = decryptPluginString("PRISAREL_OBF:M5ZI+L7dJj1wOnRFSHakfSQn4vF/5G69lID+EYY2oEcI6xHay4CzdQ==", "GtxLf", "MTJkYzRudWxsMTJkYzQ=");
        strings[constants[26]] = decryptString("PRISAREL_OBF:FkTSmZpzkN8J1CGRMXwcMltBEPKd6v8q9919nCzi0FzEKL21HMkSC+8Sg==2", "lAfVE", "Zjk3ZThudWxsZjk3ZTg=");
        strings[constants[27]] = decryptPluginString("PRISAREL_OBF:guAa+lU2yDdxGaliuNJTdb/mwtrjQvANJtfzY2LGhYWryKhBptLq1w==", "IJkKo", "YzFhZjFudWxsYzFhZjE=");
        // The raw table is dropped after decoding, so initStrings cannot run a second time.
        encryptedStrings = null;
	}

	private static void initConstants() {
	    constants = new int[29];
	    constants[0] = (0x55 ^ 0x48) & ~(0x1a ^ 0x07);
	    constants[1] = " ".length();
	    constants[2] = "  ".length();
	    constants[3] = "   ".length();
	    constants[4] = 3 + 31 - -57 + 90 ^ 107 + 119 - 164 + 115;
	    constants[5] = (0x13 ^ 0x16);
	    constants[6] = (0x79 ^ 0x42) ^ (0x16 ^ 0x2b);
	    constants[7] = (0x2c ^ 0x2b);
	    constants[8] = 0xa2 ^ 0xaa;
	    constants[9] = 0xa9 ^ 0xa0;
	    constants[10] = 73 + 97 - 76 + 91 ^ 34 + 40 - 20 + 125;
	    constants[11] = (0x53 ^ 0x58);
	    constants[12] = 57 + 52 - -79 + 0 ^ 45 + 21 - 30 + 140;
	    constants[13] = (0x4b ^ 0x5e) ^ (4 ^ 0x1c);
	    constants[14] = (0x7d ^ 0x45) ^ (0xf6 ^ 0xc0);
	    constants[15] = (0x50 ^ 0x5f);
	    constants[16] = (0x98 ^ 0x96) ^ (0x66 ^ 0x78);
	    constants[17] = (0x7c ^ 0x6d);
	    constants[18] = (0xe ^ 0x1c);
	    constants[19] = (0x89 ^ 0x9a);
	    constants[20] = (0x3c ^ 0x32) ^ (0x8d ^ 0x97);
	    constants[21] = (0x2c ^ 0x3b) ^ "  ".length();
	    constants[22] = 0x24 ^ 0x32;
	    constants[23] = (0x56 ^ 0x41);
	    constants[24] = (0x20 ^ 0x7d) ^ 0xdc ^ 0x99;
	    constants[25] = 38 + 134 - 83 + 68 ^ 14 + 98 - 29 + 49;
	    constants[26] = (0xb7 ^ 0xad);
	    constants[27] = (0x2c ^ 0x37);
	    constants[28] = (0x42 ^ 0x5e);
	}

	// The encrypted string table is carried in the source file name between the marker characters
	private static void initEncryptedStrings() {
	    // getFileName can return null. In that case this throws during static initialisation, and
	    // the class fails to load.
	    String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
	    // If the closing marker is missing, lastIndexOf gives -1 and substring throws.
	    encryptedStrings = fileName.substring(fileName.indexOf("\u00e4") + constants[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
	}

    static {
        // The order is required: the other two steps index through constants, and initStrings
        // reads encryptedStrings.
        initConstants();
        initEncryptedStrings();
        initStrings();
    }
}
