/*
 * Reads user accounts from a configured store and turns each result row into an account entry.
 * Every piece of text it needs is held as Base64 ciphertext and decrypted on demand: config keys,
 * column labels, message text and split patterns. The static initializer runs first. It sets the
 * index, seed and mask fields, allocates the two string tables and fills the ciphertext table
 * through loadEncodedStrings before any lookup. Each lookup goes through a linkedString method,
 * which on first use links a MutableCallSite via linkHandle and the bootstrap c to the method a,
 * which decrypts one slot once and caches it. isAvailable and setupConnector read a YAML section
 * to judge whether the store is usable and to build its connector, and readAccount maps one
 * ResultSet row onto addAccount or addPremiumAccount.
 */
package com.prisarel.login;

import java.io.File;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Fills in three hooks of SqlTableBase: an availability check, connector setup from configuration,
 * and per-row account reading. The fields connector, holder, table and currentTable that these
 * hooks touch are not declared here, so they come from the base class.
 */
public class DatabaseAccountStorage extends SqlTableBase {

	/**
	 * Each text constant is named by an index field, a seed field and often a mask field. Call
	 * sites pass the index, ANDed with its index mask when one exists, and the seed, XORed with
	 * its seed mask when one exists, to a linkedString method. The method a turns the index into a
	 * slot in decodedStrings and the seed into a decryption key.
	 */
	private static int labelIndex = Integer.reverse(0);
	private static long labelSeed = Long.reverse(1451163701332047390L);
	private static long labelSeedMask;
	private static int detailIndex;
	private static long detailSeed;
	private static long detailSeedMask;
	private static int sectionIndex;
	private static long sectionSeed;
	private static long sectionSeedMask;
	private static int firstOptionIndex;
	private static int firstOptionIndexMask;
	private static long firstOptionSeed;
	private static int secondOptionIndex;
	private static long secondOptionSeed;
	private static long secondOptionSeedMask;
	private static int thirdOptionIndex;
	private static long thirdOptionSeed;
	private static long thirdOptionSeedMask;
	private static int fourthOptionIndex;
	private static long fourthOptionSeed;
	private static int fifthOptionIndex;
	private static long fifthOptionSeed;
	private static int availableFlag;
	private static int missingOptionFlag;
	private static int unavailableFlag;
	private static int typeOptionIndex;
	private static int typeOptionIndexMask;
	private static long typeOptionSeed;
	private static int typeDefaultIndex;
	private static long typeDefaultSeed;
	private static int unmatchedType;
	private static int firstTypeIndex;
	private static long firstTypeSeed;
	private static int firstTypeId;
	private static int secondTypeIndex;
	private static long secondTypeSeed;
	private static long secondTypeSeedMask;
	private static int secondTypeId;
	private static int thirdTypeIndex;
	private static int thirdTypeIndexMask;
	private static long thirdTypeSeed;
	private static int thirdTypeId;
	private static int fileNameIndex;
	private static long fileNameSeed;
	private static long fileNameSeedMask;
	private static int prefixOptionIndex;
	private static long prefixOptionSeed;
	private static long prefixOptionSeedMask;
	private static int prefixDefaultIndex;
	private static int prefixDefaultIndexMask;
	private static long prefixDefaultSeed;
	private static int emptyPrefixMessageIndex;
	private static long emptyPrefixMessageSeed;
	private static long emptyPrefixMessageSeedMask;
	private static int portOptionIndex;
	private static int portOptionIndexMask;
	private static long portOptionSeed;
	private static int defaultPort;
	private static int addressOptionIndex;
	private static long addressOptionSeed;
	private static long addressOptionSeedMask;
	private static int usernameOptionIndex;
	private static long usernameOptionSeed;
	private static long usernameOptionSeedMask;
	private static int passwordOptionIndex;
	private static int passwordOptionIndexMask;
	private static long passwordOptionSeed;
	private static int propertiesOptionIndex;
	private static long propertiesOptionSeed;
	private static long propertiesOptionSeedMask;
	private static int secretTypeIndex;
	private static int secretTypeIndexMask;
	private static long secretTypeSeed;
	private static int unsupportedTypeMessageIndex;
	private static int unsupportedTypeMessageIndexMask;
	private static long unsupportedTypeMessageSeed;
	private static int keyColumnIndex;
	private static long keyColumnSeed;
	private static long keyColumnSeedMask;
	private static int uuidColumnIndex;
	private static int uuidColumnIndexMask;
	private static long uuidColumnSeed;
	private static int premiumUuidColumnIndex;
	private static long premiumUuidColumnSeed;
	private static long premiumUuidColumnSeedMask;
	private static int passwordColumnIndex;
	private static int passwordColumnIndexMask;
	private static long passwordColumnSeed;
	private static int hashSeparatorIndex;
	private static long hashSeparatorSeed;
	private static long hashSeparatorSeedMask;
	/**
	 * The only two part counts readAccount accepts after splitting a stored password value; any
	 * other count makes it log and skip the row.
	 */
	private static int shortHashParts;
	private static int longHashParts;
	/**
	 * Position of the character compared with prefixChar to choose between prefixedOffset and
	 * plainOffset as the index of the algorithm part.
	 */
	private static int firstCharIndex;
	private static int prefixChar;
	private static int prefixedOffset;
	private static int plainOffset;
	private static int unmatchedAlgorithm;
	private static int firstAlgorithmIndex;
	private static long firstAlgorithmSeed;
	private static int firstAlgorithmId;
	private static int secondAlgorithmIndex;
	private static long secondAlgorithmSeed;
	private static int secondAlgorithmId;
	private static int thirdAlgorithmIndex;
	private static long thirdAlgorithmSeed;
	private static long thirdAlgorithmSeedMask;
	private static int thirdAlgorithmId;
	private static int hashPrefixIndex;
	private static long hashPrefixSeed;
	private static int middleSeparatorIndex;
	private static long middleSeparatorSeed;
	private static long middleSeparatorSeedMask;
	/**
	 * Added to the algorithm part index both for the bound check in readAccount and to read the
	 * part placed after the middle separator in the rebuilt value.
	 */
	private static int laterPartOffset;
	private static int lastSeparatorIndex;
	private static long lastSeparatorSeed;
	private static long lastSeparatorSeedMask;
	private static int nextPartOffset;
	private static int shortHashPrefixIndex;
	private static long shortHashPrefixSeed;
	private static long shortHashPrefixSeedMask;
	private static int unsupportedAlgorithmIndex;
	private static long unsupportedAlgorithmSeed;
	private static int invalidHashMessageIndex;
	private static long invalidHashMessageSeed;
	private static long invalidHashMessageSeedMask;
	private static int invalidHashPartsIndex;
	private static long invalidHashPartsSeed;
	private static long invalidHashPartsSeedMask;
	private static int invalidHashValueIndex;
	private static long invalidHashValueSeed;
	private static int nameColumnIndex;
	private static long nameColumnSeed;
	private static long nameColumnSeedMask;
	private static int ipColumnIndex;
	private static long ipColumnSeed;
	private static long ipColumnSeedMask;
	private static int lastLoginColumnIndex;
	private static int lastLoginColumnIndexMask;
	private static long lastLoginColumnSeed;
	private static int registeredColumnIndex;
	private static long registeredColumnSeed;
	private static long registeredColumnSeedMask;
	private static int propertySeparatorIndex;
	private static long propertySeparatorSeed;
	/**
	 * A configured property entry is kept only when splitting it yields exactly this many pieces;
	 * propertyNamePart and propertyValuePart then pick the key and the value out of those pieces.
	 */
	private static int propertyPartCount;
	private static int propertyNamePart;
	private static int propertyValuePart;
	/**
	 * Sizes decodedStrings, so every index that reaches a must be below it or the array access
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static int decodedCount;
	/**
	 * Sizes encodedStrings, which loadEncodedStrings fills slot by slot; it has to cover every
	 * slot written there.
	 */
	private static int encodedCount;
	private static int preloadIndex;
	private static long preloadSeed;
	private static long preloadSeedMask;
	/**
	 * Plain-text cache per slot, where null means the slot has not been decrypted yet. It is
	 * written without locking, so two threads may both decrypt the same slot, and the later write
	 * simply replaces the earlier one.
	 */
	private static String[] decodedStrings;
	/**
	 * Base64 ciphertext per slot, written once during class initialization and only read after
	 * that by a.
	 */
	private static String[] encodedStrings;
	/**
	 * Set inside loadEncodedStrings, where it is XORed with a fixed constant to form that method's
	 * DES key.
	 */
	private static long keySeed;
	/**
	 * Decrypted during class initialization, so a broken key, a bad ciphertext slot or a linking
	 * failure surfaces as soon as the class loads.
	 */
	private static final String PRELOADED_STRING;

	static {
		// Seed masks only matter XORed with their seeds at the call sites; the combined value is
		// what a receives.
		labelSeedMask = Long.reverse(864691128455135232L);
		// The form x >>> n | x << -n, written here with ~n + 1 for -n, is a 32-bit rotate right by
		// n mod 32, because Java masks an int shift distance to its low five bits: a distance of
		// 42 acts as 10. Trailing & ~0 ANDs with all ones and leaves the value unchanged.
		detailIndex = (1024 >>> 42 | 1024 << ~42 + 1) & ~0;
		// Long.reverse reverses the order of all 64 bits; most seed and mask fields are built from
		// the same two reversed constants, so many slots share one combined key.
		detailSeed = Long.reverse(1451163701332047390L);
		detailSeedMask = Long.reverse(864691128455135232L);
		sectionIndex = 32768 >>> 110 | 32768 << ~110 + 1;
		sectionSeed = Long.reverse(1451163701332047390L);
		sectionSeedMask = Long.reverse(864691128455135232L);
		firstOptionIndex = (6 >>> 97 | 6 << ~97 + 1) & ~0;
		firstOptionIndexMask = (-1 >>> 29 | -1 << -29) & ~0;
		firstOptionSeed = Long.reverse(1739394077483759134L);
		secondOptionIndex = 16777216 >>> 86 | 16777216 << ~86 + 1;
		secondOptionSeed = Long.reverse(1451163701332047390L);
		secondOptionSeedMask = Long.reverse(864691128455135232L);
		// Integer.reverse reverses the order of the 32 bits of an int; applied to 0 it gives 0 and
		// applied to -1 it gives -1.
		thirdOptionIndex = Integer.reverse(-1610612736);
		thirdOptionSeed = Long.reverse(1451163701332047390L);
		thirdOptionSeedMask = Long.reverse(864691128455135232L);
		fourthOptionIndex = (48 >>> 99 | 48 << -99) & ~0;
		fourthOptionSeed = Long.reverse(1739394077483759134L);
		fifthOptionIndex = 1835008 >>> 50 | 1835008 << ~50 + 1;
		fifthOptionSeed = Long.reverse(1739394077483759134L);
		// 262144 is 2 to the 18th, so rotating it right by 18 gives 1.
		availableFlag = 262144 >>> 18 | 262144 << ~18 + 1;
		// Integer.reverse(0) is 0, so this flag and unavailableFlag below both evaluate to 0.
		missingOptionFlag = Integer.reverse(0);
		unavailableFlag = Integer.reverse(0);
		typeOptionIndex = Integer.reverse(268435456);
		typeOptionIndexMask = Integer.reverse(-1);
		typeOptionSeed = Long.reverse(1739394077483759134L);
		typeDefaultIndex = Integer.reverse(-1879048192);
		typeDefaultSeed = Long.reverse(1739394077483759134L);
		unmatchedType = Integer.reverse(-1);
		firstTypeIndex = -1610612736 >>> 92 | -1610612736 << ~92 + 1;
		firstTypeSeed = Long.reverse(1739394077483759134L);
		firstTypeId = Integer.reverse(0);
		secondTypeIndex = (-1342177280 >>> 220 | -1342177280 << -220) & ~0;
		secondTypeSeed = Long.reverse(1451163701332047390L);
		secondTypeSeedMask = Long.reverse(864691128455135232L);
		secondTypeId = 65536 >>> 240 | 65536 << ~240 + 1;
		thirdTypeIndex = 196608 >>> 174 | 196608 << -174;
		thirdTypeIndexMask = -1 >>> 102 | -1 << ~102 + 1;
		thirdTypeSeed = Long.reverse(1739394077483759134L);
		thirdTypeId = 32768 >>> 206 | 32768 << -206;
		fileNameIndex = 1744830464 >>> 155 | 1744830464 << -155;
		fileNameSeed = Long.reverse(1451163701332047390L);
		fileNameSeedMask = Long.reverse(864691128455135232L);
		prefixOptionIndex = (-536870912 >>> 60 | -536870912 << ~60 + 1) & ~0;
		prefixOptionSeed = Long.reverse(1451163701332047390L);
		prefixOptionSeedMask = Long.reverse(864691128455135232L);
		prefixDefaultIndex = Integer.reverse(-268435456);
		prefixDefaultIndexMask = Integer.reverse(-1);
		prefixDefaultSeed = Long.reverse(1739394077483759134L);
		emptyPrefixMessageIndex = Integer.reverse(134217728);
		emptyPrefixMessageSeed = Long.reverse(1451163701332047390L);
		emptyPrefixMessageSeedMask = Long.reverse(864691128455135232L);
		portOptionIndex = 272 >>> 68 | 272 << ~68 + 1;
		portOptionIndexMask = -1 >>> 229 | -1 << ~229 + 1;
		portOptionSeed = Long.reverse(1739394077483759134L);
		defaultPort = (-2147482822 >>> 30 | -2147482822 << -30) & ~0;
		addressOptionIndex = 9 >>> 95 | 9 << -95;
		addressOptionSeed = Long.reverse(1451163701332047390L);
		addressOptionSeedMask = Long.reverse(864691128455135232L);
		usernameOptionIndex = Integer.reverse(-939524096);
		usernameOptionSeed = Long.reverse(1451163701332047390L);
		usernameOptionSeedMask = Long.reverse(864691128455135232L);
		passwordOptionIndex = 10240 >>> 137 | 10240 << -137;
		passwordOptionIndexMask = -1 >>> 90 | -1 << -90;
		passwordOptionSeed = Long.reverse(1739394077483759134L);
		propertiesOptionIndex = Integer.reverse(-1476395008);
		propertiesOptionSeed = Long.reverse(1451163701332047390L);
		propertiesOptionSeedMask = Long.reverse(864691128455135232L);
		secretTypeIndex = 92274688 >>> 214 | 92274688 << ~214 + 1;
		secretTypeIndexMask = Integer.reverse(-1);
		secretTypeSeed = Long.reverse(1739394077483759134L);
		unsupportedTypeMessageIndex = Integer.reverse(-402653184);
		unsupportedTypeMessageIndexMask = (-1 >>> 206 | -1 << ~206 + 1) & ~0;
		unsupportedTypeMessageSeed = Long.reverse(1739394077483759134L);
		keyColumnIndex = -1073741824 >>> 155 | -1073741824 << -155;
		keyColumnSeed = Long.reverse(1451163701332047390L);
		keyColumnSeedMask = Long.reverse(864691128455135232L);
		uuidColumnIndex = (204800 >>> 109 | 204800 << -109) & ~0;
		uuidColumnIndexMask = Integer.reverse(-1);
		uuidColumnSeed = Long.reverse(1739394077483759134L);
		premiumUuidColumnIndex = (6815744 >>> 114 | 6815744 << ~114 + 1) & ~0;
		premiumUuidColumnSeed = Long.reverse(1451163701332047390L);
		premiumUuidColumnSeedMask = Long.reverse(864691128455135232L);
		passwordColumnIndex = Integer.reverse(-671088640);
		passwordColumnIndexMask = Integer.reverse(-1);
		passwordColumnSeed = Long.reverse(1739394077483759134L);
		hashSeparatorIndex = Integer.reverse(939524096);
		hashSeparatorSeed = Long.reverse(1451163701332047390L);
		hashSeparatorSeedMask = Long.reverse(864691128455135232L);
		shortHashParts = Integer.reverse(-1073741824);
		longHashParts = Integer.reverse(536870912);
		firstCharIndex = 0 >>> 35 | 0 << ~35 + 1;
		prefixChar = (36864 >>> 202 | 36864 << -202) & ~0;
		prefixedOffset = Integer.reverse(Integer.MIN_VALUE);
		plainOffset = 0 >>> 109 | 0 << ~109 + 1;
		unmatchedAlgorithm = (-1 >>> 98 | -1 << ~98 + 1) & ~0;
		firstAlgorithmIndex = Integer.reverse(-1207959552);
		firstAlgorithmSeed = Long.reverse(1739394077483759134L);
		firstAlgorithmId = Integer.reverse(0);
		secondAlgorithmIndex = 15 >>> 191 | 15 << -191;
		secondAlgorithmSeed = Long.reverse(1739394077483759134L);
		secondAlgorithmId = (8192 >>> 205 | 8192 << ~205 + 1) & ~0;
		thirdAlgorithmIndex = (126976 >>> 12 | 126976 << ~12 + 1) & ~0;
		thirdAlgorithmSeed = Long.reverse(1451163701332047390L);
		thirdAlgorithmSeedMask = Long.reverse(864691128455135232L);
		thirdAlgorithmId = Integer.reverse(1073741824);
		hashPrefixIndex = Integer.reverse(67108864);
		hashPrefixSeed = Long.reverse(1739394077483759134L);
		middleSeparatorIndex = 1073741832 >>> 190 | 1073741832 << -190;
		middleSeparatorSeed = Long.reverse(1451163701332047390L);
		middleSeparatorSeedMask = Long.reverse(864691128455135232L);
		laterPartOffset = Integer.reverse(1073741824);
		lastSeparatorIndex = Integer.reverse(1140850688);
		lastSeparatorSeed = Long.reverse(1451163701332047390L);
		lastSeparatorSeedMask = Long.reverse(864691128455135232L);
		nextPartOffset = Integer.reverse(Integer.MIN_VALUE);
		shortHashPrefixIndex = (73400320 >>> 21 | 73400320 << ~21 + 1) & ~0;
		shortHashPrefixSeed = Long.reverse(1451163701332047390L);
		shortHashPrefixSeedMask = Long.reverse(864691128455135232L);
		unsupportedAlgorithmIndex = (73728 >>> 139 | 73728 << ~139 + 1) & ~0;
		unsupportedAlgorithmSeed = Long.reverse(1739394077483759134L);
		invalidHashMessageIndex = (77594624 >>> 53 | 77594624 << ~53 + 1) & ~0;
		invalidHashMessageSeed = Long.reverse(1451163701332047390L);
		invalidHashMessageSeedMask = Long.reverse(864691128455135232L);
		invalidHashPartsIndex = (79691776 >>> 53 | 79691776 << ~53 + 1) & ~0;
		invalidHashPartsSeed = Long.reverse(1451163701332047390L);
		invalidHashPartsSeedMask = Long.reverse(864691128455135232L);
		invalidHashValueIndex = Integer.reverse(-469762048);
		invalidHashValueSeed = Long.reverse(1739394077483759134L);
		nameColumnIndex = Integer.reverse(335544320);
		nameColumnSeed = Long.reverse(1451163701332047390L);
		nameColumnSeedMask = Long.reverse(864691128455135232L);
		ipColumnIndex = Integer.reverse(-1811939328);
		ipColumnSeed = Long.reverse(1451163701332047390L);
		ipColumnSeedMask = Long.reverse(864691128455135232L);
		lastLoginColumnIndex = (1344 >>> 229 | 1344 << ~229 + 1) & ~0;
		lastLoginColumnIndexMask = -1 >>> 46 | -1 << -46;
		lastLoginColumnSeed = Long.reverse(1739394077483759134L);
		registeredColumnIndex = Integer.reverse(-738197504);
		registeredColumnSeed = Long.reverse(1451163701332047390L);
		registeredColumnSeedMask = Long.reverse(864691128455135232L);
		propertySeparatorIndex = Integer.reverse(872415232);
		propertySeparatorSeed = Long.reverse(1739394077483759134L);
		propertyPartCount = 1 >>> 63 | 1 << ~63 + 1;
		propertyNamePart = (0 >>> 88 | 0 << -88) & ~0;
		propertyValuePart = (8 >>> 131 | 8 << ~131 + 1) & ~0;
		decodedCount = 188416 >>> 172 | 188416 << ~172 + 1;
		encodedCount = Integer.reverse(1946157056);
		preloadIndex = Integer.reverse(-1275068416);
		preloadSeed = Long.reverse(1451163701332047390L);
		preloadSeedMask = Long.reverse(864691128455135232L);
		// Both tables must exist before loadEncodedStrings writes into encodedStrings and before
		// any call to a reads decodedStrings, so these allocations stay ahead of the next two
		// statements.
		decodedStrings = new String[decodedCount];
		encodedStrings = new String[encodedCount];
		// Must run before the first string lookup, because a Base64-decodes encodedStrings[index]
		// and a still-null slot would make that decode fail.
		loadEncodedStrings();
		// Last step of initialization, after both tables are ready. It is also the first string
		// lookup, so cell 0 and the bootstrap handle in cell 1 get linked here.
		PRELOADED_STRING = linkedString0(preloadIndex, preloadSeed ^ preloadSeedMask);
	}

	/**
	 * Hands the accounts table type and two decrypted text constants, from cells 45 and 46, to the
	 * base class constructor.
	 */
	public DatabaseAccountStorage(CommandContext holder) {
		super(holder, TableType.ACCOUNTS, linkedString44(labelIndex, labelSeed ^ labelSeedMask), linkedString45(detailIndex, detailSeed ^ detailSeedMask));
	}

	/**
	 * Reports whether this store can be used: the base check must pass, and the decrypted section
	 * must contain all five decrypted option keys.
	 */
	@Override
	public boolean isAvailable() {
		// When the base check fails, getSection is never called and none of the option keys is
		// decrypted.
		if (super.isAvailable()) {
			YamlFileConfig section = getSection(linkedString1(sectionIndex, sectionSeed ^ sectionSeedMask));
			// The && chain stops at the first missing key, so later keys are not looked up at all.
			// With every key present the result is (availableFlag & 1) != 0, which is true since
			// availableFlag is 1. Otherwise it is (missingOptionFlag & 1) != 0, which is false
			// since that flag is 0.
			return section.contains(linkedString2(firstOptionIndex & firstOptionIndexMask, firstOptionSeed)) &&
					section.contains(linkedString3(secondOptionIndex, secondOptionSeed ^ secondOptionSeedMask)) &&
					section.contains(linkedString4(thirdOptionIndex, thirdOptionSeed ^ thirdOptionSeedMask)) &&
					section.contains(linkedString5(fourthOptionIndex, fourthOptionSeed)) &&
					section.contains(linkedString6(fifthOptionIndex, fifthOptionSeed)) ? (availableFlag & 1) != 0 : (missingOptionFlag & 1) != 0;
		}
		// unavailableFlag is 0, so this path returns false.
		return unavailableFlag != 0;
	}

	/**
	 * Builds the connector from the section's storage type. The type text is upper-cased and
	 * matched against three decrypted names, and the matched id picks either a local file store or
	 * one of two network connectors. An unmatched type throws IllegalArgumentException with the
	 * upper-cased text appended to the message.
	 */
	@Override
	protected void setupConnector(YamlFileConfig section) {
		// Locale.ENGLISH keeps the upper-casing independent of the default locale, so mixed-case
		// config values match the same way everywhere. The decrypted text from typeDefaultIndex is
		// passed to getString as the fallback, and it is upper-cased too.
		String upper = section.getString(linkedString7(typeOptionIndex & typeOptionIndexMask, typeOptionSeed), linkedString8(typeDefaultIndex, typeDefaultSeed)).toUpperCase(Locale.ENGLISH);
		// Stays unmatchedType unless one of the three names below matches exactly.
		int type = unmatchedType;
		// hashCode picks at most one candidate name and equals then guards against a different
		// string that happens to share the hash; this is the usual shape of a switch on strings.
		switch (upper.hashCode()) {
			case -1841605620:
				if (upper.equals(linkedString9(firstTypeIndex, firstTypeSeed))) {
					type = firstTypeId;
				}
				break;
			case 73844866:
				if (upper.equals(linkedString10(secondTypeIndex, secondTypeSeed ^ secondTypeSeedMask))) {
					type = secondTypeId;
				}
				break;
			case 1557169620:
				if (upper.equals(linkedString11(thirdTypeIndex & thirdTypeIndexMask, thirdTypeSeed))) {
					type = thirdTypeId;
				}
				break;
			default:
				break;
		}
		// The id from the match chooses the backend; unmatchedType is Integer.reverse(-1), which
		// is -1, so it has no case here and falls to default.
		switch (type) {
			case 0: {
				// The file sits in getDataFolder() under a decrypted name, and this backend gets
				// an empty Properties, not the configured list read by the network cases.
				File file = new File(getDataFolder(), linkedString12(fileNameIndex, fileNameSeed ^ fileNameSeedMask));
				connector = FileStorageFactory.create(holder, file, new Properties());
				break;
			}
			case 1:
			case 2: {
				// Cases 1 and 2 share everything up to the choice of factory. The table prefix
				// option must resolve to a non-empty string. An empty value, whether configured or
				// the fallback, throws before port, address or credentials are read.
				String tablePrefix = section.getString(linkedString13(prefixOptionIndex, prefixOptionSeed ^ prefixOptionSeedMask), linkedString14(prefixDefaultIndex & prefixDefaultIndexMask, prefixDefaultSeed));
				if (tablePrefix.isEmpty()) {
					throw new IllegalArgumentException(linkedString15(emptyPrefixMessageIndex, emptyPrefixMessageSeed ^ emptyPrefixMessageSeedMask));
				}
				// Read as an int with defaultPort passed as the fallback value.
				int port = section.getInt(linkedString16(portOptionIndex & portOptionIndexMask, portOptionSeed), defaultPort);
				// Address, user name and password go through readString, which takes no fallback
				// argument, unlike the getString calls above.
				String address = section.readString(linkedString17(addressOptionIndex, addressOptionSeed ^ addressOptionSeedMask));
				String username = section.readString(linkedString18(usernameOptionIndex, usernameOptionSeed ^ usernameOptionSeedMask));
				String password = section.readString(linkedString19(passwordOptionIndex & passwordOptionIndexMask, passwordOptionSeed));
				// Each list entry is meant to hold one name and one value joined by the decrypted
				// separator.
				List<String> properties = section.getStringList(linkedString20(propertiesOptionIndex, propertiesOptionSeed ^ propertiesOptionSeedMask));

				Properties props = new Properties();
				// String.split treats the separator as a regular expression and drops trailing
				// empty strings. An entry ending in the separator, with an empty value, therefore
				// yields fewer pieces. Every entry whose piece count differs from
				// propertyPartCount is skipped without a warning. When two entries share a name,
				// the later one replaces the earlier in props.
				properties.forEach(propertyData -> {
					String[] property = propertyData.split(linkedString21(propertySeparatorIndex, propertySeparatorSeed));
					if (property.length == propertyPartCount) {
						props.setProperty(property[propertyNamePart], property[propertyValuePart]);
					}
				});

				// Compares the decrypted name against the upper-cased type, so only that one type
				// gets SecretDataSourceConfigurator. The other network type goes to
				// SqlConnectionFactory, and both receive an identical DataSourceSettings built
				// from the same six values.
				if (linkedString22(secretTypeIndex & secretTypeIndexMask, secretTypeSeed).equals(upper)) {
					connector = SecretDataSourceConfigurator.create(holder, DataSourceSettings.of(address, port, tablePrefix, username, password, props));
				} else {
					connector = SqlConnectionFactory.create(holder, DataSourceSettings.of(address, port, tablePrefix, username, password, props));
				}
				break;
			}
			default:
				// Reached for any type id without a case, including an unmatched type; the thrown
				// message ends with the upper-cased type text.
				throw new IllegalArgumentException(linkedString23(unsupportedTypeMessageIndex & unsupportedTypeMessageIndexMask, unsupportedTypeMessageSeed) + upper);
		}
	}

	/**
	 * Turns one ResultSet row into an account entry. It returns without adding anything when the
	 * key column is null or the stored password value has an unexpected part count. SQLExceptions
	 * from ordinary column reads propagate to the caller, while failures while reading the two
	 * timestamp columns are swallowed.
	 */
	@Override
	protected void readAccount(ResultSet rs) throws SQLException {
		// currentTable is inherited state overwritten for every row, so after this call it holds
		// the key of the last row read, even when that key is null.
		currentTable = rs.getString(linkedString24(keyColumnIndex, keyColumnSeed ^ keyColumnSeedMask));
		if (currentTable == null) {
			return;
		}

		// Both UUID columns go through UuidCodec.parse; a non-null premium id later routes the row
		// to addPremiumAccount.
		UUID uniqueId = UuidCodec.parse(rs.getString(linkedString25(uuidColumnIndex & uuidColumnIndexMask, uuidColumnSeed)));
		UUID premiumUniqueId = UuidCodec.parse(rs.getString(linkedString26(premiumUuidColumnIndex, premiumUuidColumnSeed ^ premiumUuidColumnSeedMask)));
		String password = rs.getString(linkedString27(passwordColumnIndex & passwordColumnIndexMask, passwordColumnSeed));
		// A null password skips all rewriting, and the row is added with a null password.
		if (password != null) {
			// The decrypted separator is used as a regular expression, and trailing empty pieces
			// are dropped, which lowers parts.length for a value that ends in the separator.
			String[] parts = password.split(linkedString28(hashSeparatorIndex, hashSeparatorSeed ^ hashSeparatorSeedMask));
			// Any count other than shortHashParts or longHashParts logs the table name, the count
			// and the stored value, then returns so this row adds no account.
			if (parts.length != shortHashParts && parts.length != longHashParts) {
				Logger2.warn(linkedString29(invalidHashMessageIndex, invalidHashMessageSeed ^ invalidHashMessageSeedMask) + table.getName()
						+ linkedString30(invalidHashPartsIndex, invalidHashPartsSeed ^ invalidHashPartsSeedMask) + parts.length
						+ linkedString31(invalidHashValueIndex, invalidHashValueSeed) + password);
				return;
			}
			// The first character decides which part holds the algorithm name, and the same idx
			// also shifts every part read by the rewrite below.
			int idx = password.charAt(firstCharIndex) == prefixChar ? prefixedOffset : plainOffset;
			// Upper-casing with Locale.ENGLISH makes the match below ignore the stored case, and
			// the upper-cased name, not the stored spelling, is what cases 0 and 1 write into the
			// rebuilt value.
			String algorithm = parts[idx].toUpperCase(Locale.ENGLISH);
			// Matched the same way as the storage type in setupConnector: hashCode narrows to one
			// candidate, equals confirms it, and a name matching none of the three keeps
			// unmatchedAlgorithm.
			int algorithmId = unmatchedAlgorithm;
			switch (algorithm.hashCode()) {
				case -1850268089:
					if (algorithm.equals(linkedString32(firstAlgorithmIndex, firstAlgorithmSeed))) {
						algorithmId = firstAlgorithmId;
					}
					break;
				case -1850265334:
					if (algorithm.equals(linkedString33(secondAlgorithmIndex, secondAlgorithmSeed))) {
						algorithmId = secondAlgorithmId;
					}
					break;
				case 1953930828:
					if (algorithm.equals(linkedString34(thirdAlgorithmIndex, thirdAlgorithmSeed ^ thirdAlgorithmSeedMask))) {
						algorithmId = thirdAlgorithmId;
					}
					break;
				default:
					break;
			}
			// Ids 0 and 1 rebuild the value from its parts, id 2 keeps the stored text after the
			// algorithm name, and any other id throws.
			switch (algorithmId) {
				case 0:
				case 1:
					// Algorithms 0 and 1 are rebuilt from the algorithm name, then parts[idx + 2],
					// then parts[idx + 1], so the two stored parts after the name come out in
					// swapped order. This needs idx + 2 to be a valid index: idx 1 with 4 parts
					// reads parts[3] and then parts[2]. A value too short for that is logged like a bad
					// part count and skipped.
					if (parts.length <= idx + laterPartOffset) {
						Logger2.warn(linkedString29(invalidHashMessageIndex, invalidHashMessageSeed ^ invalidHashMessageSeedMask) + table.getName()
								+ linkedString30(invalidHashPartsIndex, invalidHashPartsSeed ^ invalidHashPartsSeedMask) + parts.length
								+ linkedString31(invalidHashValueIndex, invalidHashValueSeed) + password);
						return;
					}
					// The rebuilt value is the decrypted hash prefix, the upper-cased name, the
					// middle separator, the later part, the last separator and the next part. Both
					// separators are decrypted text appended verbatim.
					password = linkedString35(hashPrefixIndex, hashPrefixSeed) + algorithm
							+ linkedString36(middleSeparatorIndex, middleSeparatorSeed ^ middleSeparatorSeedMask) + parts[idx + laterPartOffset]
							+ linkedString37(lastSeparatorIndex, lastSeparatorSeed ^ lastSeparatorSeedMask) + parts[idx + nextPartOffset];
					break;
				case 2:
					// Drops the first algorithm.length() + idx characters and puts the decrypted
					// short prefix in front of the rest. With idx 1 and a six-letter name, for
					// example, the kept text starts at index 7.
					password = linkedString38(shortHashPrefixIndex, shortHashPrefixSeed ^ shortHashPrefixSeedMask) + password.substring(algorithm.length() + idx);
					break;
				default:
					// An unknown algorithm throws UnsupportedOperationException out of
					// readAccount, unlike a bad part count, which only skips the row.
					throw new UnsupportedOperationException(linkedString39(unsupportedAlgorithmIndex, unsupportedAlgorithmSeed) + algorithm);
			}
		}
		// Read only after the password checks, so a row skipped above never reads the name or
		// address columns.
		String name = rs.getString(linkedString40(nameColumnIndex, nameColumnSeed ^ nameColumnSeedMask));
		String ip = rs.getString(linkedString41(ipColumnIndex, ipColumnSeed ^ ipColumnSeedMask));

		Timestamp lastLoginTimestamp = null;
		Timestamp regTimestamp = null;
		// Both timestamp reads share one try. If the last-login read throws, the registration
		// column is never read and both stay null. If only the second read throws, the first keeps
		// its value. The exception is dropped without logging.
		try {
			lastLoginTimestamp = rs.getTimestamp(linkedString42(lastLoginColumnIndex & lastLoginColumnIndexMask, lastLoginColumnSeed));
			regTimestamp = rs.getTimestamp(linkedString43(registeredColumnIndex, registeredColumnSeed ^ registeredColumnSeedMask));
		} catch (Exception ignored) {
		}
		// Copied into final locals because the lambda may only capture effectively final
		// variables, and the two locals above are reassigned inside the try.
		final Timestamp lastLogin = lastLoginTimestamp;
		final Timestamp registrationDate = regTimestamp;

		// Passed to addAccount or addPremiumAccount along with the row data. When run, it sets the
		// last address only if the address column was non-null. It always calls setTimestamps with
		// registration first and last login second, passing epoch milliseconds from getTime or
		// null for a missing value.
		Consumer<Account> consumer = account -> {
			if (ip != null) {
				account.getDetails().setLastAddress(ip);
			}
			account.setTimestamps(registrationDate != null ? Long.valueOf(registrationDate.getTime()) : null,
					lastLogin != null ? Long.valueOf(lastLogin.getTime()) : null);
		};

		// Both paths receive currentTable, the possibly rewritten password, the name and the UUID;
		// only the premium path also gets the premium id.
		if (premiumUniqueId != null) {
			addPremiumAccount(currentTable, password, name, uniqueId, premiumUniqueId, consumer);
		} else {
			addAccount(currentTable, password, name, uniqueId, consumer);
		}
	}

	/**
	 * Records one linking outcome per cell, either the linked value or the LinkageError that
	 * linking raised. A failure is replayed on every later use instead of linking again.
	 */
	private static final class Linkage {
		/**
		 * One cell per lazily linked site: cell 0 for linkedString0, cell 1 for the bootstrap
		 * handle in linkHandle, and cell N + 1 for linkedStringN, so the 47 cells cover indexes 0
		 * through 46.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(47);

		/**
		 * Every call to keep passes a value with a null error or a null value with an error, so
		 * exactly one of these two fields is set.
		 */
		final Object value;
		final LinkageError error;
		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Stores only into an empty cell and returns whatever the cell holds afterwards. When two
		 * threads link the same cell at once, both continue with the first stored outcome, and the
		 * other is discarded.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrows the stored LinkageError, the same instance on every call, or returns the linked
		 * value.
		 */
		Object get() {
			if (error != null) throw error;
			return value;
		}

		/**
		 * Runs a bootstrap handle with arguments laid out as lookup, name and type, and returns
		 * the CallSite it makes.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				// Both checks throw runtime exceptions, which the catch below wraps in
				// BootstrapMethodError. Because that is a LinkageError, the linkedString callers
				// catch it and cache it in their cell.
				if (!(made instanceof CallSite)) throw new ClassCastException();
				// arguments[2] is the MethodType each caller passes; the comparison is exact
				// equality, so a target of any other type is refused.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Converts a reflective lookup failure into the matching LinkageError. A cause that is
		 * already a LinkageError is returned as is. Otherwise IllegalAccessException,
		 * NoSuchMethodException and NoSuchFieldException map to IllegalAccessError,
		 * NoSuchMethodError and NoSuchFieldError, and every other kind to
		 * IncompatibleClassChangeError, each keeping the message.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			// The cause becomes the exception's own cause when present and the exception itself
			// otherwise, so the trace points at the underlying problem.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Throws any Throwable, checked or not, without declaring it: the cast to T is erased, so
		 * nothing is checked at run time. It never returns normally; callers write throw
		 * Linkage.pass(...) only so the compiler sees a throw statement.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	// Bootstrap for the string call sites; binds them to the decrypting method "a".
	private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
		// Finds the static target through the given lookup, with a method type parsed from a
		// descriptor against this class's loader. It then adapts the target with asType to the
		// type the call site asked for, which throws if the conversion is impossible, and wraps
		// the result in a MutableCallSite.
		try {
			return new MutableCallSite(lookup.findStatic(
					DatabaseAccountStorage.class,
					new String(new byte[] { 97 }, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.E(
							"\u050b\u052d\u052f\u050f\u0533\u0552\u054a\u0560\u054c\u051b\u0559\u054f\u055d\u0557\u0520\u0545\u0567\u0566\u055e\u0564\u055e\u0533",
							(byte) 39, 69),
							DatabaseAccountStorage.class.getClassLoader()
					)
			).asType(type)
			);
		} catch (Exception e) {
			// Any failure becomes a RuntimeException that names the requested site and type and
			// keeps the original as cause. The name argument is used only here. Because this is
			// not an Error, Linkage.site wraps it in BootstrapMethodError.
			throw new RuntimeException(StringDecoder7.A(
					"\u0130\u013d\u013c\u00ff\u013f\u013b\u0136\u013f\u014a\u0139\u0106\u0144\u0148\u0141\u0144\u014a\u010c\u04a7\u04a7\u0473\u0498\u0497\u048c\u0496\u049d\u049a\u04a7\u0122",
					(byte) 39, 65) + name + StringDecoder7.D("\u0464", (byte) 39, 68) + type.toString(), e);
		}
	}

	// Decrypts the string at the given index once and caches it.
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The key depends only on the seed passed in, yet the cache below is keyed by index alone.
		// Whichever seed first reaches an index therefore fixes that slot's plain text for every
		// later call.
		long key = seed ^ 0x30L ^ 0x932b40d7079abf82L;
		// No lock guards this check and the write below, so concurrent first calls for one slot
		// may each decrypt and each store their own result.
		if (decodedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				// A new Cipher and SecretKeyFactory are created for each slot's first decryption.
				// Failing to obtain either throws a RuntimeException that does not carry the
				// original exception as its cause.
				cipher = Cipher.getInstance(new String(new byte[] { (byte) (42 + 26), 69, (byte) (33 + 50),
						(byte) (7 + 40), (byte) (12 + 55), (byte) (51 + 15), 67, (byte) (45 + 2), (byte) (4 + 76),
						(byte) (71 + 4), (byte) (63 + 4), (byte) (25 + 58), (byte) (4 + 49), (byte) (23 + 57),
						(byte) (60 + 37), (byte) (81 + 19), (byte) (56 + 44), (byte) (14 + 91), (byte) (97 + 13),
						(byte) (87 + 16) }, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, (byte) (74 + 9) },
						StandardCharsets.UTF_8));
			} catch (Exception ex) {
				throw new RuntimeException(StringDecoder7.C("\u04fc\u0509\u0508\u04cb\u050b\u0507\u0502\u050b\u0516\u0505\u04d2\u0510\u0514\u050d\u0510\u0516\u04d8\u0873\u0873\u083f\u0864\u0863\u0858\u0862\u0869\u0866\u0873",
						(byte) 76, 67));
			}

			// Splits the 64-bit key into eight bytes, most significant first: shifting left by 8 *
			// i and then unsigned right by 56 leaves byte i in the low eight bits. For a key of
			// 0x0102030405060708 this yields the bytes 01, 02 and so on up to 08.
			byte[] keyAsBytes = new byte[8];
			keyAsBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyAsBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			// Mode 2 is Cipher.DECRYPT_MODE; the IV is a fixed eight-byte array, so the same
			// ciphertext under the same key always yields the same text.
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));
			// The slot's Base64 text is decoded, decrypted and read as UTF-8. A wrong key or
			// damaged data surfaces as one of the checked cipher exceptions this method declares.
			decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decodedStrings[index];
	}

	// Fills the table of encrypted string constants.
	private static void loadEncodedStrings() {
		// Any failure here, including one from StringDecoder7, is rethrown unchanged; since this
		// runs inside the static initializer, it stops class initialization.
		try {
			keySeed = 8677991202509407272L;
			long key = keySeed ^ 0x932b40d7079abf82L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (50 + 18), (byte) (23 + 46),
					(byte) (22 + 61), (byte) (6 + 41), 67, (byte) (41 + 25), (byte) (10 + 57), (byte) (20 + 27),
					(byte) (16 + 64), (byte) (19 + 56), (byte) (35 + 32), (byte) (55 + 28), (byte) (34 + 19),
					(byte) (7 + 73), (byte) (76 + 21), (byte) (14 + 86), (byte) (27 + 73), (byte) (95 + 10),
					(byte) (78 + 32), 103 }, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (46 + 22),
					(byte) (12 + 57), 83 }, StandardCharsets.UTF_8));
			byte[] keyAsBytes = new byte[8];
			keyAsBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyAsBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));
			// The loop runs once, with pass equal to 0.
			int passes = 1;
			for (int pass = 0; pass < passes; pass++) {
				switch (pass) {
					case 0:
						// Each slot written here must be the index that the matching call site
						// passes to a, so moving an entry to another slot changes which text that
						// site receives.
						encodedStrings[0] = StringDecoder7.F("\u0572\u0542\u0546\u0576\u0565\u056d\u054e\u0553\u0571\u056c\u056c\u054b\u0542\u0562\u053e\u0558\u0587\u0559\u0556\u058b\u0542\u0577\u0540\u055e\u055c\u0592\u0551\u055b\u054c\u058a\u0577\u0583",
								(byte) 67, 70);
						encodedStrings[1] = StringDecoder7.C("\u04a9\u04f3\u04b4\u04e5\u04eb\u04cd\u04e8\u04b8\u04d0\u04d9\u04f0\u04d1\u04db\u04d8\u04b7\u04fa\u04e6\u0501\u04f2\u04dc\u04cb\u04d4\u04d1\u04d2",
								(byte) 67, 67);
						encodedStrings[2] = StringDecoder7.C("\u04f1\u04c1\u04c5\u04f5\u04e4\u04ec\u04cd\u04d2\u04f0\u04eb\u04eb\u04ca\u04c1\u04e1\u04bd\u04d7\u0506\u04d8\u04d5\u050a\u04c1\u04f6\u04bf\u04dd\u04db\u0511\u04d0\u04da\u04cb\u0509\u04f6\u0502",
								(byte) 67, 67);
						encodedStrings[3] = StringDecoder7.F("\u0551\u054f\u0563\u0534\u0544\u0552\u054c\u0549\u054d\u0576\u053c\u0572\u055f\u055d\u0545\u0574\u0559\u057f\u0555\u058a\u0561\u0565\u0552\u0553",
								(byte) 67, 70);
						encodedStrings[4] = StringDecoder7.C("\u04f5\u04f4\u04d3\u04f9\u04bb\u04f5\u04ce\u04f0\u04be\u04ba\u04e1\u04f7\u04bd\u04df\u04c1\u0503\u04f3\u04c6\u04e3\u04dc\u04ff\u04e4\u04d1\u04d2",
								(byte) 67, 67);
						encodedStrings[5] = StringDecoder7.C("\u04d4\u04d3\u04f7\u04c9\u04b6\u04fb\u04f2\u04f6\u04d7\u04d6\u0501\u04bd\u0503\u04e0\u04d7\u04c1\u04e6\u04d3\u04bb\u04d5\u04f9\u04e4\u04d1\u04d2",
								(byte) 67, 67);
						encodedStrings[6] = StringDecoder7.A("\u0173\u015c\u0172\u016e\u0176\u0156\u0170\u0179\u017f\u0179\u015e\u0181\u0161\u0163\u0175\u018c\u0163\u0148\u017e\u016f\u0170\u015b\u0158\u0159",
								(byte) 67, 65);
						encodedStrings[7] = StringDecoder7.C("\u04f5\u04f4\u04d3\u04f9\u04bb\u04f5\u04ce\u04f0\u04be\u04ba\u04e2\u04f2\u04fc\u04ed\u0505\u04c2\u04d5\u04f5\u0506\u04e1\u04dd\u050a\u04d1\u04d2",
								(byte) 67, 67);
						encodedStrings[8] = StringDecoder7.C("\u04eb\u04ca\u04fa\u04b7\u04f0\u04d0\u04f5\u04c6\u04d7\u04ee\u04f6\u04ec\u04c3\u04dd\u04d2\u04fc\u04f2\u04df\u04d3\u04d2\u04e4\u04e4\u04d1\u04d2",
								(byte) 67, 67);
						encodedStrings[9] = StringDecoder7.A("\u0175\u013c\u014b\u0172\u0175\u0152\u0174\u0160\u0171\u0180\u0160\u014d",
								(byte) 67, 65);
						encodedStrings[10] = StringDecoder7.C("\u04ae\u04d8\u04b6\u04da\u04cb\u04cd\u04eb\u04fb\u04f9\u04b2\u04d1\u04c6",
								(byte) 67, 67);
						encodedStrings[11] = StringDecoder7.C("\u04ee\u04b5\u04c4\u04eb\u04ee\u04cb\u04ed\u04d9\u04ea\u04f9\u04d9\u04c6",
								(byte) 67, 67);
						encodedStrings[12] = StringDecoder7.B("\u0158\u0158\u014a\u0180\u015e\u0173\u015b\u0164\u015c\u0173\u0154\u014d",
								(byte) 67, 66);
						encodedStrings[13] = StringDecoder7.F("\u056d\u0569\u0579\u0555\u054a\u054d\u057e\u055b\u057c\u054e\u053b\u0578\u0550\u0584\u0555\u055d\u057e\u0572\u0558\u0575\u0554\u0555\u0552\u0553",
								(byte) 67, 70);
						encodedStrings[14] = StringDecoder7.E("\u0555\u0554\u0578\u054a\u0537\u057c\u0573\u0577\u0558\u0557\u0582\u053e\u0584\u0561\u0558\u0542\u0567\u0554\u053c\u0556\u057a\u0565\u0552\u0553",
								(byte) 67, 69);
						encodedStrings[15] = StringDecoder7.D("\u04ea\u04e7\u04af\u04c5\u04b1\u04fa\u04d7\u04d0\u04bc\u04b7\u04dd\u04c6",
								(byte) 67, 68);
						encodedStrings[16] = StringDecoder7.D("\u04ea\u04ec\u04b6\u04d5\u04f6\u04ba\u04bd\u04ed\u04f7\u04ec\u04ef\u04b4\u04bf\u0505\u0502\u04c4\u04e1\u04d6\u04f7\u050b\u04d8\u04f8\u04db\u04cb\u04da\u04fc\u04ee\u04ff\u04ef\u0505\u04d1\u0516\u0513\u04e1\u051a\u04d9\u0513\u04d8\u0506\u04de\u051a\u051c\u0513\u04e6",
								(byte) 67, 68);
						encodedStrings[17] = StringDecoder7.D("\u04f5\u04f4\u04d3\u04f9\u04bb\u04f5\u04ce\u04f0\u04be\u04ba\u04e1\u04f7\u04bd\u04df\u04c1\u0503\u04f3\u04c6\u04e3\u04dc\u04ff\u04e4\u04d1\u04d2",
								(byte) 67, 68);
						encodedStrings[18] = StringDecoder7.D("\u04d0\u04ce\u04e2\u04b3\u04c3\u04d1\u04cb\u04c8\u04cc\u04f5\u04bb\u04f1\u04de\u04dc\u04c4\u04f3\u04d8\u04fe\u04d4\u0509\u04e0\u04e4\u04d1\u04d2",
								(byte) 67, 68);
						encodedStrings[19] = StringDecoder7.C("\u04ec\u04d5\u04eb\u04e7\u04ef\u04cf\u04e9\u04f2\u04f8\u04f2\u04d7\u04fa\u04da\u04dc\u04ee\u0505\u04dc\u04c1\u04f7\u04e8\u04e9\u04d4\u04d1\u04d2",
								(byte) 67, 67);
						encodedStrings[20] = StringDecoder7.D("\u04f5\u04f4\u04d3\u04f9\u04bb\u04f5\u04ce\u04f0\u04be\u04ba\u04e2\u04f2\u04fc\u04ed\u0505\u04c2\u04d5\u04f5\u0506\u04e1\u04dd\u050a\u04d1\u04d2",
								(byte) 67, 68);
						encodedStrings[21] = StringDecoder7.F("\u0576\u0575\u0554\u057a\u053c\u0576\u054f\u0571\u053f\u053b\u0563\u057d\u0550\u053b\u0538\u0539\u0573\u055c\u0587\u055e\u0544\u055c\u0566\u054c\u0571\u0580\u0582\u0566\u0552\u0568\u054d\u0576",
								(byte) 67, 70);
						encodedStrings[22] = StringDecoder7.A("\u0158\u0158\u014a\u0180\u015e\u0173\u015b\u0164\u015c\u0173\u0154\u014d",
								(byte) 67, 65);
						encodedStrings[23] = StringDecoder7.A("\u014e\u016f\u0180\u017f\u0182\u0173\u0176\u0174\u0166\u0182\u0155\u0165\u0167\u0159\u0143\u0163\u017c\u014d\u0142\u017b\u0191\u0167\u0189\u014c\u0187\u018c\u016c\u0163\u0189\u0194\u018f\u018c\u019c\u0180\u0168\u01a2\u016a\u019c\u019b\u0181\u019b\u0182\u019a\u016d",
								(byte) 67, 65);
						encodedStrings[24] = StringDecoder7.C("\u04b0\u04c3\u04ef\u04c4\u04d7\u04b7\u04d7\u04cc\u04d6\u04de\u04fc\u04d2\u04d4\u04e5\u04e1\u04db\u04fd\u04e4\u04e6\u04dc\u0507\u04fa\u04d1\u04d2",
								(byte) 67, 67);
						encodedStrings[25] = StringDecoder7.E("\u0566\u0553\u054d\u0537\u0579\u0548\u053c\u054a\u053e\u054b\u0554\u0543\u0572\u055d\u0557\u0572\u0585\u057b\u0561\u057a\u0585\u0555\u0552\u0553",
								(byte) 67, 69);
						encodedStrings[26] = StringDecoder7.D("\u04b5\u04ed\u04d6\u04b9\u04c6\u04db\u04f4\u04d6\u04e0\u04b2\u04e2\u04d7\u04fa\u04df\u04e4\u04ef\u0503\u04de\u04e5\u04c1\u0503\u04d4\u04d1\u04d2",
								(byte) 67, 68);
						encodedStrings[27] = StringDecoder7.E("\u0533\u0555\u0575\u053a\u0548\u055e\u0558\u057b\u057a\u056a\u0556\u055a\u055c\u0580\u0544\u0542\u0544\u058a\u055f\u0545\u0579\u0555\u0552\u0553",
								(byte) 67, 69);
						encodedStrings[28] = StringDecoder7.B("\u0167\u0155\u0137\u0152\u014d\u0157\u0157\u0142\u0151\u0158\u013f\u014d",
								(byte) 67, 66);
						encodedStrings[29] = StringDecoder7.D("\u04f3\u04d7\u04f8\u04ec\u04d8\u04d7\u04dd\u04f9\u04da\u04bb\u04f3\u04c6",
								(byte) 67, 68);
						encodedStrings[30] = StringDecoder7.F("\u0562\u055a\u052c\u0569\u0549\u056f\u053b\u057f\u0556\u0550\u0570\u0547",
								(byte) 67, 70);
						encodedStrings[31] = StringDecoder7.E("\u0566\u0558\u0555\u0558\u0532\u056f\u057d\u055c\u0550\u0537\u0552\u0547",
								(byte) 67, 69);
						encodedStrings[32] = StringDecoder7.A("\u0146\u015f\u016b\u016d\u0138\u0155\u015c\u0178\u013c\u014f\u0150\u014d",
								(byte) 67, 65);
						encodedStrings[33] = StringDecoder7.E("\u0540\u0559\u0565\u0567\u0532\u054f\u0556\u0572\u0536\u0549\u054a\u0547",
								(byte) 67, 69);
						encodedStrings[34] = StringDecoder7.D("\u04bf\u04d8\u04e4\u04e6\u04b1\u04ce\u04d5\u04f1\u04b5\u04c8\u04c9\u04c6",
								(byte) 67, 68);
						encodedStrings[35] = StringDecoder7.F("\u052f\u0549\u056c\u053a\u0553\u0539\u0573\u0537\u0555\u0581\u055e\u0547",
								(byte) 67, 70);
						encodedStrings[36] = StringDecoder7.A("\u014e\u016f\u0180\u017f\u0182\u0173\u0176\u0174\u0166\u0182\u0157\u0187\u0181\u0184\u0185\u0185\u0160\u015b\u018b\u0149\u016b\u015f\u0161\u016f\u0191\u018d\u014e\u0158\u019b\u016b\u016b\u018f\u0173\u0172\u018b\u018a\u0198\u019c\u0195\u0176\u0161\u01a1\u015f\u016d",
								(byte) 67, 65);
						encodedStrings[37] = StringDecoder7.E("\u0564\u0575\u0559\u056f\u0548\u055e\u055f\u0549\u056e\u0537\u0574\u0547",
								(byte) 67, 69);
						encodedStrings[38] = StringDecoder7.D("\u04cb\u04ee\u04e8\u04c4\u04cd\u04ce\u04ba\u04b6\u04d0\u04cf\u04ee\u04db\u04e2\u04f3\u04f9\u04f0\u04e0\u04c0\u04dc\u04e8\u0507\u04c2\u04f9\u0507\u0509\u04e1\u04cb\u050c\u050e\u04ec\u04e9\u04de\u04ee\u0504\u0502\u04da\u04f5\u050d\u04dd\u050e\u0511\u051f\u0510\u0503\u050c\u04d6\u04e1\u0507\u0526\u0507\u051c\u04f8\u051d\u0504\u04f1\u04f2",
								(byte) 67, 68);
						encodedStrings[39] = StringDecoder7.B("\u0136\u0174\u0168\u016c\u0154\u014e\u015b\u0173\u0158\u0176\u0143\u014d",
								(byte) 67, 66);
						encodedStrings[40] = StringDecoder7.A("\u016e\u0170\u0178\u014a\u015a\u0177\u0152\u0141\u013f\u014f\u0175\u0146\u0167\u0149\u016d\u017c\u0169\u0146\u0167\u0163\u0188\u015b\u0158\u0159",
								(byte) 67, 65);
						encodedStrings[41] = StringDecoder7.F("\u0532\u0552\u056a\u0544\u0567\u0576\u0575\u0535\u053d\u055e\u0578\u0561\u0562\u057a\u0550\u055b\u0569\u0557\u057b\u055f\u056b\u058b\u0552\u0553",
								(byte) 67, 70);
						encodedStrings[42] = StringDecoder7.F("\u0557\u0562\u0548\u0544\u0538\u057c\u055e\u0538\u0554\u054e\u0583\u056f\u0579\u0560\u054f\u0556\u0563\u0574\u055a\u058c\u057a\u058b\u0552\u0553",
								(byte) 67, 70);
						encodedStrings[43] = StringDecoder7.A("\u0154\u0154\u0138\u0155\u016e\u0172\u0178\u0181\u015d\u0188\u0176\u0153\u0145\u015c\u015c\u0163\u017d\u0158\u016f\u015b\u0189\u016b\u0158\u0159",
								(byte) 67, 65);
						encodedStrings[44] = StringDecoder7.D("\u04af\u04cf\u04b7\u04ca\u04db\u04b2\u04d0\u04ed\u04bf\u04cf\u04ef\u04c6",
								(byte) 67, 68);
						encodedStrings[45] = StringDecoder7.E("\u0572\u0542\u0546\u0576\u0565\u056d\u054e\u0553\u0571\u056c\u056c\u054b\u0542\u0562\u053e\u0558\u0587\u0559\u0556\u058b\u0542\u0577\u0540\u055e\u055c\u0592\u0551\u055b\u054c\u058a\u0577\u0583",
								(byte) 67, 69);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.D("\u04f1\u04c1\u04c5\u04f5\u04e4\u04ec\u04cd\u04d2\u04f0\u04eb\u04eb\u04ca\u04c1\u04e1\u04bd\u04d7\u0506\u04d8\u04d5\u050a\u04c1\u04f4\u050c\u04ce\u04ce\u04da\u050c\u04e8\u0514\u04ed\u04e2\u0506",
								(byte) 67, 68);
						encodedStrings[1] = StringDecoder7.A("\u0130\u017a\u013b\u016c\u0172\u0154\u016f\u013f\u0157\u0160\u0178\u018a\u015a\u016b\u0169\u014b\u017e\u018c\u0142\u0169\u0152\u018d\u014f\u0193\u0173\u0167\u0154\u017a\u017a\u019a\u0155\u0186",
								(byte) 67, 65);
						encodedStrings[2] = StringDecoder7.B("\u0178\u0148\u014c\u017c\u016b\u0173\u0154\u0159\u0177\u0172\u0172\u0151\u0148\u0168\u0144\u015e\u018d\u015f\u015c\u0191\u0148\u016d\u0167\u0163\u0186\u0184\u0173\u0189\u016a\u0155\u018d\u017c",
								(byte) 67, 66);
						encodedStrings[3] = StringDecoder7.A("\u0157\u0155\u0169\u013a\u014a\u0158\u0152\u014f\u0153\u017c\u013f\u0175\u018a\u0186\u0145\u0167\u0159\u0168\u0180\u016b\u014b\u0181\u0158\u0159",
								(byte) 67, 65);
						encodedStrings[4] = StringDecoder7.D("\u04f5\u04f4\u04d3\u04f9\u04bb\u04f5\u04ce\u04f0\u04be\u04ba\u04e2\u04f4\u04db\u04c3\u04db\u04db\u04e0\u04d8\u04e1\u04ff\u04e4\u04d4\u04d1\u04d2",
								(byte) 67, 68);
						encodedStrings[5] = StringDecoder7.A("\u015b\u015a\u017e\u0150\u013d\u0182\u0179\u017d\u015e\u015d\u0189\u0153\u0159\u015b\u0163\u017d\u014e\u0149\u0183\u0171\u017b\u0194\u015d\u0161\u0168\u0182\u0151\u0173\u0162\u017a\u0179\u0194",
								(byte) 67, 65);
						encodedStrings[6] = StringDecoder7.D("\u04ec\u04d5\u04eb\u04e7\u04ef\u04cf\u04e9\u04f2\u04f8\u04f2\u04d5\u04b9\u04b9\u04dc\u04c0\u04e5\u04e6\u04d8\u04d1\u04c0\u0509\u04d4\u04d1\u04d2",
								(byte) 67, 68);
						encodedStrings[7] = StringDecoder7.D("\u04f5\u04f4\u04d3\u04f9\u04bb\u04f5\u04ce\u04f0\u04be\u04ba\u04e2\u0501\u04c0\u04d4\u04e5\u04e1\u0500\u0506\u04d1\u050a\u04fb\u04d6\u04e5\u04ee\u04e6\u04fc\u04db\u050e\u050a\u04cb\u04eb\u0509",
								(byte) 67, 68);
						encodedStrings[8] = StringDecoder7.B("\u0172\u0151\u0181\u013e\u0177\u0157\u017c\u014d\u015e\u0175\u017a\u0179\u0141\u0176\u0148\u0187\u018e\u014e\u014b\u0181\u0168\u0181\u0158\u0159",
								(byte) 67, 66);
						encodedStrings[9] = StringDecoder7.C("\u04ef\u04f1\u04d7\u04ea\u04e8\u04ed\u04d0\u04d5\u04bd\u04d4\u04b8\u04c6",
								(byte) 67, 67);
						encodedStrings[10] = StringDecoder7.D("\u04af\u04e5\u04c2\u04c9\u04e3\u04fd\u04c8\u04f3\u04ea\u04f2\u04b9\u04be\u04ef\u0501\u04f3\u04bf\u0501\u04c7\u04d4\u04c1\u0509\u04e4\u04d1\u04d2",
								(byte) 67, 68);
						encodedStrings[11] = StringDecoder7.A("\u0172\u015a\u014b\u017e\u0153\u015b\u015f\u0172\u017d\u0151\u0148\u0154\u0176\u0160\u018a\u0146\u016b\u0188\u017b\u0149\u0148\u015b\u0158\u0159",
								(byte) 67, 65);
						encodedStrings[12] = StringDecoder7.D("\u04ed\u04e4\u04c5\u04c7\u04e8\u04cd\u04ca\u04cf\u04d1\u04de\u0502\u04d6\u04d4\u04cc\u04d6\u0504\u04e5\u04fd\u0505\u04c3\u04e0\u04e4\u04d1\u04d2",
								(byte) 67, 68);
						encodedStrings[13] = StringDecoder7.C("\u04ec\u04e8\u04f8\u04d4\u04c9\u04cc\u04fd\u04da\u04fb\u04cd\u04bb\u04db\u04b9\u04e0\u04e2\u04d6\u04f4\u04c8\u04c3\u0506\u04d6\u04e4\u04d1\u04d2",
								(byte) 67, 67);
						encodedStrings[14] = StringDecoder7.D("\u04d4\u04d3\u04f7\u04c9\u04b6\u04fb\u04f2\u04f6\u04d7\u04d6\u0502\u04ce\u04f8\u04e3\u04d5\u04fa\u04fa\u04e6\u04dc\u0506\u0508\u04c5\u0504\u04db\u04fb\u04e5\u04f1\u04ed\u04e8\u04ff\u04f0\u04d4",
								(byte) 67, 68);
						encodedStrings[15] = StringDecoder7.A("\u0158\u015b\u016b\u0174\u0183\u0175\u0150\u0160\u0176\u0159\u017e\u014d",
								(byte) 67, 65);
						encodedStrings[16] = StringDecoder7.D("\u04ea\u04ec\u04b6\u04d5\u04f6\u04ba\u04bd\u04ed\u04f7\u04ec\u04ef\u04b4\u04bf\u0505\u0502\u04c4\u04e1\u04d6\u04f7\u050b\u04d8\u04f8\u04db\u04cb\u04da\u04fc\u04ee\u04ff\u04ef\u0505\u04d1\u0516\u04ea\u0503\u04ea\u04ed\u04f5\u04ee\u051e\u04e8\u04e9\u04ee\u04e0\u04e6",
								(byte) 67, 68);
						encodedStrings[17] = StringDecoder7.E("\u0576\u0575\u0554\u057a\u053c\u0576\u054f\u0571\u053f\u053b\u0563\u0571\u054f\u0543\u0557\u0571\u0579\u0577\u0554\u0581\u056b\u058b\u0552\u0553",
								(byte) 67, 69);
						encodedStrings[18] = StringDecoder7.A("\u0157\u0155\u0169\u013a\u014a\u0158\u0152\u014f\u0153\u017c\u0142\u0160\u0174\u0148\u016a\u0175\u0145\u0162\u0149\u016e\u018a\u0181\u0158\u0159",
								(byte) 67, 65);
						encodedStrings[19] = StringDecoder7.B("\u0173\u015c\u0172\u016e\u0176\u0156\u0170\u0179\u017f\u0179\u015d\u018a\u014a\u014a\u0184\u018d\u018e\u018c\u0161\u0150\u0191\u0191\u0158\u0159",
								(byte) 67, 66);
						encodedStrings[20] = StringDecoder7.D("\u04f5\u04f4\u04d3\u04f9\u04bb\u04f5\u04ce\u04f0\u04be\u04ba\u04e2\u04cc\u04cd\u04fc\u04e5\u04e5\u0508\u04c7\u04d3\u0506\u0507\u04ff\u04dc\u04ca\u04f9\u04fd\u04fb\u0512\u04f0\u050f\u04ed\u0510",
								(byte) 67, 68);
						encodedStrings[21] = StringDecoder7.A("\u017c\u017b\u015a\u0180\u0142\u017c\u0155\u0177\u0145\u0141\u0169\u0183\u0156\u0141\u013e\u013f\u0179\u0162\u018d\u0164\u014a\u0165\u0151\u0182\u015f\u016f\u0195\u0163\u0179\u0199\u017b\u0187",
								(byte) 67, 65);
						encodedStrings[22] = StringDecoder7.C("\u04e5\u04e0\u04f9\u04c6\u04ed\u04ef\u04f4\u04bc\u04ea\u04ed\u04df\u04d3\u0502\u04f3\u04e0\u04d1\u04e5\u04e7\u04fd\u04e9\u050b\u050a\u04d1\u04d2",
								(byte) 67, 67);
						encodedStrings[23] = StringDecoder7.B("\u014e\u016f\u0180\u017f\u0182\u0173\u0176\u0174\u0166\u0182\u0155\u0165\u0167\u0159\u0143\u0163\u017c\u014d\u0142\u017b\u0191\u0167\u0189\u014c\u0187\u018c\u016c\u0163\u0189\u0194\u018f\u018c\u0196\u0177\u016d\u0161\u019f\u016f\u0190\u0176\u0165\u019d\u01a6\u016d",
								(byte) 67, 66);
						encodedStrings[24] = StringDecoder7.A("\u0137\u014a\u0176\u014b\u015e\u013e\u015e\u0153\u015d\u0165\u0182\u0155\u0144\u0178\u0161\u0188\u014e\u0148\u016a\u0166\u015a\u018d\u014b\u016a\u0189\u0150\u0156\u0189\u016d\u0153\u0194\u019d",
								(byte) 67, 65);
						encodedStrings[25] = StringDecoder7.E("\u0566\u0553\u054d\u0537\u0579\u0548\u053c\u054a\u053e\u054b\u0554\u0553\u054e\u057e\u054f\u0561\u0554\u0543\u0578\u0555\u0574\u058b\u0552\u0553",
								(byte) 67, 69);
						encodedStrings[26] = StringDecoder7.B("\u013c\u0174\u015d\u0140\u014d\u0162\u017b\u015d\u0167\u0139\u0169\u013b\u0177\u0154\u0159\u0169\u0145\u0181\u014d\u014f\u0168\u0191\u0158\u0159",
								(byte) 67, 66);
						encodedStrings[27] = StringDecoder7.E("\u0533\u0555\u0575\u053a\u0548\u055e\u0558\u057b\u057a\u056a\u0557\u0540\u053b\u0559\u0542\u055b\u0557\u0552\u0580\u0583\u0549\u057a\u0566\u057f\u054f\u0570\u0580\u0586\u0550\u054e\u0556\u0596",
								(byte) 67, 69);
						encodedStrings[28] = StringDecoder7.D("\u04ae\u04d5\u04b4\u04c2\u04eb\u04cc\u04e9\u04cc\u04f7\u04ef\u04ff\u04c6",
								(byte) 67, 68);
						encodedStrings[29] = StringDecoder7.B("\u016d\u0136\u0151\u016d\u016b\u0160\u0164\u016d\u0142\u0158\u0179\u0142\u0152\u0145\u0163\u017c\u0177\u016c\u0180\u0189\u014a\u0181\u0158\u0159",
								(byte) 67, 66);
						encodedStrings[30] = StringDecoder7.B("\u0146\u0153\u016a\u015f\u0179\u0155\u0160\u013b\u0182\u017f\u0167\u0148\u0178\u0141\u016c\u015c\u015d\u0181\u016d\u0172\u016e\u016b\u0158\u0159",
								(byte) 67, 66);
						encodedStrings[31] = StringDecoder7.F("\u052f\u0575\u0566\u0552\u0577\u0556\u053b\u054b\u0537\u0552\u0582\u057a\u0564\u0572\u0546\u0554\u0555\u057d\u057d\u0544\u057a\u058b\u0552\u0553",
								(byte) 67, 70);
						encodedStrings[32] = StringDecoder7.C("\u04ca\u04f4\u04d9\u04c4\u04e7\u04fa\u04c9\u04ed\u04cb\u04e8\u04dd\u04c6",
								(byte) 67, 67);
						encodedStrings[33] = StringDecoder7.E("\u0542\u0549\u0546\u053a\u053a\u0551\u0578\u057f\u0537\u0538\u0552\u0547",
								(byte) 67, 69);
						encodedStrings[34] = StringDecoder7.C("\u04af\u04e2\u04eb\u04f2\u04b3\u04bb\u04d0\u04e8\u04bf\u04d0\u04cd\u04c6",
								(byte) 67, 67);
						encodedStrings[35] = StringDecoder7.D("\u04c4\u04f3\u04cb\u04f6\u04c8\u04bb\u04c9\u04d0\u04b6\u04f8\u04ff\u04c6",
								(byte) 67, 68);
						encodedStrings[36] = StringDecoder7.B("\u014e\u016f\u0180\u017f\u0182\u0173\u0176\u0174\u0166\u0182\u0157\u0187\u0181\u0184\u0185\u0185\u0160\u015b\u018b\u0149\u016b\u015f\u0161\u016f\u0191\u018d\u014e\u0158\u019b\u016b\u016b\u018f\u0156\u015f\u016c\u017d\u016c\u017b\u017b\u019a\u0195\u0185\u019f\u01a9\u0193\u018c\u018a\u01a9\u0186\u01a3\u018a\u0199\u0180\u01a1\u0178\u0179",
								(byte) 67, 66);
						encodedStrings[37] = StringDecoder7.C("\u04f4\u04ec\u04b0\u04ac\u04c8\u04f5\u04ba\u04dc\u04bf\u04cc\u04cd\u04c6",
								(byte) 67, 67);
						encodedStrings[38] = StringDecoder7.F("\u054c\u056f\u0569\u0545\u054e\u054f\u053b\u0537\u0551\u0550\u056f\u055c\u0563\u0574\u057a\u0571\u0561\u0541\u055d\u0569\u0588\u0543\u057a\u0588\u058a\u0562\u054c\u058d\u058f\u056d\u056a\u055f\u056f\u0585\u0583\u055b\u0576\u058e\u055e\u058f\u0592\u05a0\u0591\u057f\u05a1\u059b\u0587\u0585\u05a7\u0589\u05a1\u0594\u057c\u059b\u0572\u0573",
								(byte) 67, 70);
						encodedStrings[39] = StringDecoder7.D("\u04ae\u04b4\u04c3\u04b6\u04c6\u04f1\u04c8\u04b0\u04fd\u04ba\u04fb\u04c6",
								(byte) 67, 68);
						encodedStrings[40] = StringDecoder7.F("\u0568\u056a\u0572\u0544\u0554\u0571\u054c\u053b\u0539\u0549\u056d\u0577\u0562\u0583\u057d\u0586\u0547\u0573\u0546\u0573\u0562\u058b\u0552\u0553",
								(byte) 67, 70);
						encodedStrings[41] = StringDecoder7.B("\u0138\u0158\u0170\u014a\u016d\u017c\u017b\u013b\u0143\u0164\u0180\u0189\u0142\u0169\u0166\u015a\u017c\u0146\u014d\u0187\u0149\u016b\u0158\u0159",
								(byte) 67, 66);
						encodedStrings[42] = StringDecoder7.B("\u015d\u0168\u014e\u014a\u013e\u0182\u0164\u013e\u015a\u0154\u0189\u0145\u0166\u014b\u014a\u0161\u0164\u0169\u015e\u015b\u015a\u0191\u0158\u0159",
								(byte) 67, 66);
						encodedStrings[43] = StringDecoder7.A("\u0154\u0154\u0138\u0155\u016e\u0172\u0178\u0181\u015d\u0188\u0176\u0187\u017b\u017b\u0169\u0187\u018e\u0180\u015d\u014e\u0183\u016b\u0158\u0159",
								(byte) 67, 65);
						encodedStrings[44] = StringDecoder7.F("\u0562\u0573\u0555\u055b\u0569\u054b\u055f\u0554\u0548\u0576\u0552\u0547",
								(byte) 67, 70);
						encodedStrings[45] = StringDecoder7.F("\u0572\u0542\u0546\u0576\u0565\u056d\u054e\u0553\u0571\u056c\u056c\u054b\u0542\u0562\u053e\u0558\u0587\u0559\u0556\u058b\u0542\u056a\u0586\u0547\u0547\u055d\u056e\u0560\u0587\u0572\u057e\u0551",
								(byte) 67, 70);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.E("\u0566\u0533\u0543\u057b\u0538\u054f\u0557\u0576\u055f\u0559\u0577\u053d\u0565\u0545\u0561\u0545\u0572\u0562\u0542\u0583\u056c\u0555\u0552\u0553",
								(byte) 67, 69);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.D("\u04c9\u04f8\u04b7\u04ce\u04cc\u04c9\u04f3\u04ee\u04f1\u04d7\u04fb\u04f2\u04dc\u04be\u04e3\u04f7\u04e7\u04f7\u04f3\u04c8\u0509\u04e4\u04d1\u04d2",
								(byte) 67, 68);
						break;
					default:
						break;
				}
			}
		} catch (Throwable e1) {
			// rethrow is declared to return RuntimeException only so this can be written as a
			// throw statement; the original Throwable is what actually propagates.
			throw rethrow(e1);
		}
	}

	/**
	 * Same unchecked-cast throw as Linkage.pass, letting a checked Throwable leave a method that
	 * does not declare it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	/**
	 * Returns the handle to the bootstrap c, looked up once through this class's own lookup and
	 * cached in cell 1. A failed lookup is cached too and rethrown by get on every later call.
	 */
	private static MethodHandle linkHandle() {
		Linkage linked0 = Linkage.cells.get(1);
		if (linked0 == null) {
			try {
				linked0 = Linkage.keep(1, MethodHandles.lookup().findStatic(
						DatabaseAccountStorage.class,
						"c",
						MethodType.methodType(
								Object.class,
								MethodHandles.Lookup.class,
								String.class,
								MethodType.class
						)
				), null);
			} catch (ReflectiveOperationException error) {
				// Reflective failures are converted by Linkage.failure so that get can throw them
				// as LinkageErrors; a LinkageError raised by the lookup itself is stored
				// unchanged.
				linked0 = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked0 = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked0.get();
	}

	// Lazily linked call sites that resolve the string constants.
	private static String linkedString0(int index, long seed) {
		// Cell 0, used by the static initializer for PRELOADED_STRING. This and every linkedString
		// method follow one pattern. The first call links a call site through the bootstrap and
		// caches it or its failure in the method's own cell. Each call then invokes the site's
		// target, which is a adapted to (int, long)String.
		Linkage linked1 = Linkage.cells.get(0);
		if (linked1 == null) {
			try {
				// The name argument is passed on to c, which uses it only in its failure message.
				linked1 = Linkage.keep(0, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e80",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				// A BootstrapMethodError from Linkage.site, or any other LinkageError such as one
				// from linkHandle, is stored so that later calls rethrow it without linking again.
				linked1 = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the call's static type to be exactly (int, long)String, which the
			// cast and the int and long parameters supply; changing either makes it throw
			// WrongMethodTypeException. Exceptions from a, including its checked cipher
			// exceptions, leave through Linkage.pass unwrapped.
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString1(int index, long seed) {
		// Cell 2; supplies the section name that isAvailable looks up.
		Linkage linked1 = Linkage.cells.get(2);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(2, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e80",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString2(int index, long seed) {
		// Cell 3; supplies the first of the five option keys that isAvailable requires.
		Linkage linked1 = Linkage.cells.get(3);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(3, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e83",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString3(int index, long seed) {
		// Cell 4; supplies the second option key that isAvailable requires.
		Linkage linked1 = Linkage.cells.get(4);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(4, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e86",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString4(int index, long seed) {
		// Cell 5; supplies the third option key that isAvailable requires.
		Linkage linked1 = Linkage.cells.get(5);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(5, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e89",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString5(int index, long seed) {
		// Cell 6; supplies the fourth option key that isAvailable requires.
		Linkage linked1 = Linkage.cells.get(6);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(6, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e8c",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString6(int index, long seed) {
		// Cell 7; supplies the fifth option key, which isAvailable checks only when the first four
		// are present.
		Linkage linked1 = Linkage.cells.get(7);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(7, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e8f",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString7(int index, long seed) {
		// Cell 8; supplies the storage type option key read in setupConnector.
		Linkage linked1 = Linkage.cells.get(8);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(8, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e80",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString8(int index, long seed) {
		// Cell 9; supplies the fallback storage type used when the type option yields none.
		Linkage linked1 = Linkage.cells.get(9);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(9, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e83",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString9(int index, long seed) {
		// Cell 10; supplies the first storage type name compared after its hash matches.
		Linkage linked1 = Linkage.cells.get(10);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(10, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e86",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString10(int index, long seed) {
		// Cell 11; supplies the second storage type name compared after its hash matches.
		Linkage linked1 = Linkage.cells.get(11);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(11, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e89",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString11(int index, long seed) {
		// Cell 12; supplies the third storage type name compared after its hash matches.
		Linkage linked1 = Linkage.cells.get(12);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(12, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e8c",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString12(int index, long seed) {
		// Cell 13; supplies the file name placed in the data folder for the file backend.
		Linkage linked1 = Linkage.cells.get(13);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(13, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e8f",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString13(int index, long seed) {
		// Cell 14; supplies the table prefix option key for both network backends.
		Linkage linked1 = Linkage.cells.get(14);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(14, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e92",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString14(int index, long seed) {
		// Cell 15; supplies the fallback table prefix, which must also be non-empty to avoid the
		// exception.
		Linkage linked1 = Linkage.cells.get(15);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(15, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e95",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(15, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString15(int index, long seed) {
		// Cell 16; supplies the message of the exception thrown for an empty table prefix.
		Linkage linked1 = Linkage.cells.get(16);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(16, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e98",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(16, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString16(int index, long seed) {
		// Cell 17; supplies the port option key, read with defaultPort as fallback.
		Linkage linked1 = Linkage.cells.get(17);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(17, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e9b",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(17, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString17(int index, long seed) {
		// Cell 18; supplies the address option key read through readString.
		Linkage linked1 = Linkage.cells.get(18);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(18, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e9e",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(18, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString18(int index, long seed) {
		// Cell 19; supplies the user name option key read through readString.
		Linkage linked1 = Linkage.cells.get(19);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(19, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3ea1",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(19, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString19(int index, long seed) {
		// Cell 20; supplies the password option key read through readString.
		Linkage linked1 = Linkage.cells.get(20);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(20, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3ea4",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(20, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString20(int index, long seed) {
		// Cell 21; supplies the key of the string list holding extra connection properties.
		Linkage linked1 = Linkage.cells.get(21);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(21, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3ea7",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(21, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString21(int index, long seed) {
		// Cell 22; supplies the regular expression that splits each property entry into name and
		// value.
		Linkage linked1 = Linkage.cells.get(22);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(22, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e80",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(22, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString22(int index, long seed) {
		// Cell 23; supplies the storage type name that selects SecretDataSourceConfigurator over
		// SqlConnectionFactory.
		Linkage linked1 = Linkage.cells.get(23);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(23, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3eaa",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(23, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString23(int index, long seed) {
		// Cell 24; supplies the prefix of the message thrown for a storage type with no case.
		Linkage linked1 = Linkage.cells.get(24);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(24, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3ead",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(24, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString24(int index, long seed) {
		// Cell 25; supplies the label of the key column, whose null value ends readAccount early.
		Linkage linked1 = Linkage.cells.get(25);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(25, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e80",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(25, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString25(int index, long seed) {
		// Cell 26; supplies the label of the column parsed into the account UUID.
		Linkage linked1 = Linkage.cells.get(26);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(26, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e83",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(26, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString26(int index, long seed) {
		// Cell 27; supplies the label of the column parsed into the premium UUID.
		Linkage linked1 = Linkage.cells.get(27);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(27, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e86",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(27, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString27(int index, long seed) {
		// Cell 28; supplies the label of the stored password column.
		Linkage linked1 = Linkage.cells.get(28);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(28, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e89",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(28, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString28(int index, long seed) {
		// Cell 29; supplies the regular expression that splits the stored password value into
		// parts.
		Linkage linked1 = Linkage.cells.get(29);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(29, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e8c",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(29, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString29(int index, long seed) {
		// Cell 30; supplies the opening text of both password warnings, followed by the table
		// name.
		Linkage linked1 = Linkage.cells.get(30);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(30, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3ea7",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(30, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString30(int index, long seed) {
		// Cell 31; supplies the warning text placed between the table name and the part count.
		Linkage linked1 = Linkage.cells.get(31);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(31, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3eaa",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(31, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString31(int index, long seed) {
		// Cell 32; supplies the warning text placed between the part count and the stored value.
		Linkage linked1 = Linkage.cells.get(32);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(32, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3ead",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(32, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString32(int index, long seed) {
		// Cell 33; supplies the first algorithm name, compared after its hash matches.
		Linkage linked1 = Linkage.cells.get(33);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(33, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e8f",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(33, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString33(int index, long seed) {
		// Cell 34; supplies the second algorithm name, compared after its hash matches.
		Linkage linked1 = Linkage.cells.get(34);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(34, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e92",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(34, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString34(int index, long seed) {
		// Cell 35; supplies the third algorithm name, compared after its hash matches.
		Linkage linked1 = Linkage.cells.get(35);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(35, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e95",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(35, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString35(int index, long seed) {
		// Cell 36; supplies the text that opens a password value rebuilt for ids 0 and 1.
		Linkage linked1 = Linkage.cells.get(36);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(36, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e98",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(36, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString36(int index, long seed) {
		// Cell 37; supplies the separator placed after the algorithm name in a rebuilt value.
		Linkage linked1 = Linkage.cells.get(37);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(37, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e9b",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(37, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString37(int index, long seed) {
		// Cell 38; supplies the separator placed before the final part in a rebuilt value.
		Linkage linked1 = Linkage.cells.get(38);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(38, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e9e",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(38, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString38(int index, long seed) {
		// Cell 39; supplies the prefix put in front of the kept text for id 2.
		Linkage linked1 = Linkage.cells.get(39);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(39, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3ea1",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(39, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString39(int index, long seed) {
		// Cell 40; supplies the prefix of the message thrown for an unknown algorithm name.
		Linkage linked1 = Linkage.cells.get(40);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(40, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3ea4",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(40, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString40(int index, long seed) {
		// Cell 41; supplies the label of the name column read for each row.
		Linkage linked1 = Linkage.cells.get(41);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(41, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3eb0",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(41, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString41(int index, long seed) {
		// Cell 42; supplies the label of the address column whose non-null value the consumer
		// applies.
		Linkage linked1 = Linkage.cells.get(42);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(42, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3eb3",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(42, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString42(int index, long seed) {
		// Cell 43; supplies the label of the last login timestamp column, read first inside the
		// try.
		Linkage linked1 = Linkage.cells.get(43);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(43, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3eb6",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(43, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString43(int index, long seed) {
		// Cell 44; supplies the label of the registration timestamp column, read only if the last
		// login read succeeds.
		Linkage linked1 = Linkage.cells.get(44);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(44, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3eb9",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(44, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString44(int index, long seed) {
		// Cell 45; supplies the first text constant passed to the base class constructor.
		Linkage linked1 = Linkage.cells.get(45);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(45, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e80",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(45, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString45(int index, long seed) {
		// Cell 46, the last of the 47; supplies the second text constant passed to the base class
		// constructor.
		Linkage linked1 = Linkage.cells.get(46);
		if (linked1 == null) {
			try {
				linked1 = Linkage.keep(46, Linkage.site(
						linkHandle(),
						MethodHandles.lookup(),
						"\u3e83",
						MethodType.methodType(String.class, int.class, long.class)), null);
			} catch (LinkageError error) {
				linked1 = Linkage.keep(46, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked1.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
}
