/*
 * Handles a command that takes a set number of arguments, finds an account session by one
 * argument, and sets another argument as that account's password once it passes length,
 * comparePassword and prefix checks; it then reports and logs the result. Every user-facing text
 * and alias is stored as Base64 ciphertext in encodedStrings and decrypted on demand by
 * lookupString, which caches plaintexts in decodedStrings. Indexes, array sizes and keys come from
 * static seed fields that the static initializer derives from the constants28 table. So
 * initConstants31 must run before any seed is computed, and both string tables must exist before
 * initEncodedStrings fills one of them.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The superclass constructor receives the decrypted name, a second decrypted string, the alias
 * list and two flags, all drawn from static state; Java runs the static initializer before any
 * constructor, so these are ready by then.
 */
public class RegisterCommand extends BukkitCommandBase {
	
	/**
	 * Int seeds act as string-table indexes, array sizes, argument positions or flags; long seeds
	 * are keys for lookupString, XORed in pairs or used alone.
	 */
	static int seedInt01;
	static int seedInt02;
	static long seedLong03;
	static int seedInt04;
	static int seedInt05;
	static int seedInt06;
	static int seedInt07;
	static int seedInt08;
	static long seedLong09;
	static long seedLong10;
	static long seedLong11;
	static long seedLong12;
	/**
	 * Table of 66 ints filled by initConstants31; it supplies shift amounts, masks, key-byte
	 * counts and string-table indexes, and every later static value depends on it.
	 */
	static int[] constants28;
	static int seedInt14;
	static int seedInt15;
	static int seedInt16;
	static int seedInt17;
	static int seedInt18;
	static int seedInt19;
	static int seedInt20;
	static long seedLong21;
	static long seedLong22;
	static int seedInt23;
	static long seedLong24;
	static int seedInt25;
	static int seedInt26;
	static long seedLong27;
	static int seedInt28;
	static long seedLong29;
	static int seedInt30;
	static int seedInt31;
	static long seedLong32;
	static int seedInt33;
	static int seedInt34;
	static int seedInt35;
	static long seedLong36;
	static long seedLong37;
	/**
	 * Base64 ciphertexts, sized by seedInt41 and filled by initEncodedStrings; decryptString reads
	 * them by the same index it uses for decodedStrings.
	 */
	static String[] encodedStrings;
	static int seedInt39;
	static long seedLong40;
	static int seedInt41;
	static long seedLong42;
	static long seedLong43;
	static long seedLong44;
	static long seedLong45;
	static int seedInt46;
	static long seedLong47;
	static long seedLong48;
	static long seedLong49;
	static long seedLong50;
	static int seedInt51;
	static int seedInt52;
	static long seedLong53;
	static long seedLong54;
	static int seedInt55;
	static long seedLong56;
	static int seedInt57;
	static long seedLong58;
	static long seedLong59;
	static long seedLong60;
	static int seedInt61;
	static int seedInt62;
	static long seedLong63;
	static int seedInt64;
	static long seedLong65;
	static long seedLong66;
	static int seedInt67;
	static int seedInt68;
	static long seedLong69;
	static long seedLong70;
	static int seedInt71;
	static int seedInt72;
	static int seedInt73;
	/**
	 * Plaintext cache sized by seedInt23; an entry stays null until decryptString first decrypts
	 * that index.
	 */
	static String[] decodedStrings;
	static long seedLong75;
	static int seedInt76;

	static {
		// Must come first: each seed below reads constants28, which is null until this call
		// assigns it, so any earlier read would throw NullPointerException.
		initConstants31();
		// Java masks int shift counts to their low five bits, so x >>> n | x << -n rotates x right
		// by n; for example 1 >>> 1 | 1 << -1 gives 0x80000000.
		seedInt16 = (constants28[0] >>> constants28[1]
				| constants28[0] << (constants28[1] ^ constants28[2]) + constants28[3]);
		// Long.reverse flips the bit order; every seed pair built from these two literals, such as
		// seedLong49 and seedLong32, XORs to the same value, so all lookups that combine such a
		// pair pass the same key.
		seedLong49 = Long.reverse(2722458894376327767L);
		seedLong32 = Long.reverse(6773413839565225984L);
		seedInt71 = ((constants28[4] >>> constants28[5] | constants28[4] << -constants28[5]) & constants28[2]);
		seedLong09 = Long.reverse(2722458894376327767L);
		seedLong29 = Long.reverse(6773413839565225984L);
		seedInt62 = Integer.reverse(constants28[6]);
		seedInt05 = (constants28[0] >>> constants28[7] | constants28[0] << (constants28[7] ^ constants28[2]) + constants28[3]);
		seedInt01 = (constants28[8] >>> constants28[9] | constants28[8] << -constants28[9]);
		seedLong60 = Long.reverse(2722458894376327767L);
		seedLong24 = Long.reverse(6773413839565225984L);
		seedInt57 = Integer.reverse(Integer.MIN_VALUE);
		seedInt02 = Integer.reverse(constants28[6]);
		seedLong53 = Long.reverse(2722458894376327767L);
		seedLong37 = Long.reverse(6773413839565225984L);
		seedInt17 = ((constants28[10] >>> constants28[11] | constants28[10] << -constants28[11]) & constants28[2]);
		seedInt46 = ((constants28[12] >>> constants28[13] | constants28[12] << -constants28[13]) & constants28[2]);
		// This third literal is used alone, with no partner, as the key for lookups such as the
		// third alias.
		seedLong66 = Long.reverse(8919411981638130263L);
		seedInt14 = Integer.reverse(Integer.MIN_VALUE);
		seedInt06 = (constants28[0] >>> constants28[14] | constants28[0] << (constants28[14] ^ constants28[2]) + constants28[3]);
		seedInt07 = Integer.reverse(constants28[6]);
		seedInt08 = Integer.reverse(Integer.MIN_VALUE);
		seedInt25 = Integer.reverse(constants28[0]);
		seedInt18 = ((constants28[15] >>> constants28[16] | constants28[15] << (constants28[16] ^ constants28[2]) + constants28[3]) & constants28[2]);
		seedLong36 = Long.reverse(2722458894376327767L);
		seedLong56 = Long.reverse(6773413839565225984L);
		seedInt31 = Integer.reverse(constants28[17]);
		seedLong03 = Long.reverse(2722458894376327767L);
		seedLong42 = Long.reverse(6773413839565225984L);
		seedInt55 = (constants28[18] >>> constants28[19] | constants28[18] << (constants28[19] ^ constants28[2]) + constants28[3]);
		seedInt64 = ((constants28[0] >>> constants28[20] | constants28[0] << (constants28[20] ^ constants28[2]) + constants28[3]) & constants28[2]);
		seedInt20 = ((constants28[0] >>> constants28[21] | constants28[0] << -constants28[21]) & constants28[2]);
		seedInt52 = (constants28[22] >>> constants28[23] | constants28[22] << -constants28[23]);
		seedInt67 = (constants28[0] >>> constants28[24] | constants28[0] << (constants28[24] ^ constants28[2]) + constants28[3]);
		seedInt04 = Integer.reverse(constants28[0]);
		seedInt30 = Integer.reverse(constants28[0]);
		seedInt73 = ((constants28[25] >>> constants28[26] | constants28[25] << (constants28[26] ^ constants28[2]) + constants28[3]) & constants28[2]);
		seedLong70 = Long.reverse(2722458894376327767L);
		seedLong50 = Long.reverse(6773413839565225984L);
		seedInt51 = Integer.reverse(constants28[27]);
		seedLong44 = Long.reverse(8919411981638130263L);
		seedInt76 = ((constants28[0] >>> constants28[28] | constants28[0] << -constants28[28]) & constants28[2]);
		seedInt72 = ((constants28[29] >>> constants28[30] | constants28[29] << -constants28[30]) & constants28[2]);
		seedLong45 = Long.reverse(2722458894376327767L);
		seedLong27 = Long.reverse(6773413839565225984L);
		seedInt61 = (constants28[31] >>> constants28[32] | constants28[31] << (constants28[32] ^ constants28[2]) + constants28[3]);
		seedLong59 = Long.reverse(2722458894376327767L);
		seedLong69 = Long.reverse(6773413839565225984L);
		seedInt35 = (constants28[33] >>> constants28[34] | constants28[33] << (constants28[34] ^ constants28[2]) + constants28[3]);
		seedLong22 = Long.reverse(2722458894376327767L);
		seedLong11 = Long.reverse(6773413839565225984L);
		seedInt34 = (constants28[35] >>> constants28[36] | constants28[35] << (constants28[36] ^ constants28[2]) + constants28[3]);
		seedLong10 = Long.reverse(2722458894376327767L);
		seedLong63 = Long.reverse(6773413839565225984L);
		seedInt28 = (constants28[37] >>> constants28[38] | constants28[37] << -constants28[38]);
		seedLong40 = Long.reverse(8919411981638130263L);
		seedInt33 = (constants28[39] >>> constants28[40] | constants28[39] << -constants28[40]);
		seedLong12 = Long.reverse(2722458894376327767L);
		seedLong54 = Long.reverse(6773413839565225984L);
		seedInt19 = ((constants28[41] >>> constants28[42] | constants28[41] << -constants28[42]) & constants28[2]);
		seedLong43 = Long.reverse(8919411981638130263L);
		seedInt68 = Integer.reverse(constants28[43]);
		seedLong75 = Long.reverse(2722458894376327767L);
		seedLong21 = Long.reverse(6773413839565225984L);
		seedInt39 = (constants28[44] >>> constants28[45] | constants28[44] << (constants28[45] ^ constants28[2]) + constants28[3]);
		seedLong47 = Long.reverse(2722458894376327767L);
		seedLong48 = Long.reverse(6773413839565225984L);
		seedInt15 = Integer.reverse(constants28[46]);
		seedInt26 = Integer.reverse(constants28[2]);
		seedLong58 = Long.reverse(8919411981638130263L);
		seedInt23 = Integer.reverse(constants28[47]);
		seedInt41 = (constants28[48] >>> constants28[49] | constants28[48] << -constants28[49]);
		// Both tables are allocated before initEncodedStrings runs, because it stores into
		// encodedStrings, and decryptString later reads and writes both tables by index.
		decodedStrings = new String[seedInt23];
		encodedStrings = new String[seedInt41];
		initEncodedStrings();
	}

	/** Decrypts the string at the given index once and caches it. */
	private static String decryptString(int                                          intin, long longIn) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The key is the caller's long XORed with two fixed masks; since results are cached, only
		// the key given on the first call for an index affects what any later call returns.
		long key = longIn ^ 0x7aL ^ 0x3f0a21d5eccc8bfcL;
		if (decodedStrings[intin] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(StringDecoder7.E("",
						(byte) 39,  69));
				factory = SecretKeyFactory.getInstance(StringDecoder7.A("",
						(byte) 39,  65));
			} catch (Exception ex) {
				throw new RuntimeException(StringDecoder7.E("",
						(byte) 39, 69));
			}
			if (StringDecoder7.D("", (byte) 39, 68).length() == 0) {
				return null;
			}
			// Byte 0 is key >>> constants28[50]; each later byte i shifts the key left by i *
			// constants28[5] bits before that same right shift, so each step exposes a further
			// chunk of the key, and the (byte) cast keeps its low eight bits.
			byte[] keyBytes = new byte[constants28[5]];
			keyBytes[constants28[0]] = (byte) (key >>> constants28[50]);
			for (int i = constants28[3]; i < constants28[5]; i++) {
				keyBytes[i] = (byte) (key << i * constants28[5] >>> constants28[50]);
			}
			// DESKeySpec reads the first eight bytes of keyBytes and throws InvalidKeyException if
			// fewer are present; the IV is a new array of constants28[5] bytes, which Java fills
			// with zeros.
			cipher.init(constants28[51], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants28[5]]));
			// An entry that is not valid Base64 makes the decoder throw IllegalArgumentException,
			// and a wrong key usually fails in doFinal; in either case the assignment is skipped,
			// so nothing is cached and a later call tries again.
			decodedStrings[intin] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[intin])), StandardCharsets.UTF_8);
		}
		return decodedStrings[intin];
	}

	/** Decrypts a string, passing any failure on unchecked. */
	private static String lookupString(int index, long key) {
		// lookupString is the only caller of decryptString, so every lookup in this class gets
		// checked crypto exceptions unwrapped, without needing throws clauses.
		try {
			return decryptString(index, key);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Rethrows its argument as itself: under erasure the cast to T is unchecked, and T is inferred
	 * as RuntimeException at call sites, so checked exceptions escape unwrapped. The return type
	 * only lets callers write throw rethrow(x), so the compiler treats that path as ending.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	/**
	 * No entry here reads constants28, so the order of assignments does not matter; what matters
	 * is that all 66 entries are set before the static initializer reads them.
	 */
	static void initConstants31() {
		constants28 = new int[66];
		constants28[0] = (0x80 ^ 0x92) & ~(0x50 ^ 0x42);
		constants28[1] = (0xc0 ^ 0xac) + (0x3c ^ 0x55) - (0xa9 ^ 0x95) + (0x66 ^ 0x7b);
		constants28[2] = -StringDecoder7.A("",
				(byte) 0, 65).length();
		constants28[3] = StringDecoder7.F("", (byte) 0, 70).length();
		constants28[4] = ~0x1c2d & 0x1d2d;
		constants28[5] = 178 + 4 - 132 + 136 ^ 74 + 176 - 151 + 79;
		constants28[6] = -(~0x2d16 & 0x40002d16);
		constants28[7] = 0xa ^ 0x23 ^ (0x29 ^ 0x7d);
		constants28[8] = ~0x55 & 4181;
		constants28[9] = 0xb9 ^ 0x92;
		constants28[10] = -(~0x200 & 27235) & (~0x600 & 0x406e62);
		constants28[11] = 0xa5 ^ 0xb0;
		constants28[12] = ~0x46c & 9324;
		constants28[13] = (0xda ^ 0x98) + (75 + 92 - 49 + 11) - (0x71 ^ 0x30) + (0x5f ^ 0x56);
		constants28[14] = 245 + 31 - 272 + 247;
		constants28[15] = -(-StringDecoder7.F("",
				(byte) 0, 70).length() & (~1 & 0x7fffffff));
		constants28[16] = 184 + 58 - 96 + 77;
		constants28[17] = ~0x66ea & 0x600066ea;
		constants28[18] = ~0x7e94 & 0x4007e94;
		constants28[19] = 144 + 91 - 125 + 140 ^ 124 + 75 - 103 + 32;
		constants28[20] = 132 + 94 - 39 + 9;
		constants28[21] = 45 + 126 - 39 + 90 ^ 58 + 72 - 125 + 191;
		constants28[22] = 0x70 ^ 0x60;
		constants28[23] = (0x51 ^ 0xa) + (2 ^ 0x3d) - (0x9c ^ 0xb3) + (0x49 ^ 0x11);
		constants28[24] = 46 + 60 - 74 + 113 + (0x5e ^ 0x50) - (0xaa ^ 0xbc) + (0x79 ^ 0x52);
		constants28[25] = ~0xbee & 0x70bee;
		constants28[26] = 125 + 68 - 73 + 41 + (0x5a ^ 0x60) - (125 + 78 - 153 + 137) + (182 + 160 - 318 + 184);
		constants28[27] = ~0x19b3 & 0x100019b3;
		constants28[28] = (0x66 ^ 0x15) + (0xe3 ^ 0xc5) - (0xb6 ^ 0xa9) + (0x5b ^ 0x5d);
		constants28[29] = -(~0x2000 & 25575) & (~0 & 26598);
		constants28[30] = 0x5d ^ 0x65 ^ (0xe5 ^ 0x97);
		constants28[31] = -(~0x510 & 28159) & (~0x1110 & 0x2f9fe);
		constants28[32] = (0x32 ^ 0x63) + (0x8d ^ 0x86) - -(0xb7 ^ 0xbd) + (0x85 ^ 0xad);
		constants28[33] = -(-StringDecoder7.F("",
				(byte) 0, 70).length() & (~0 & 0x7ffffffb));
		constants28[34] = (0xf0 ^ 0xc1) + (0x7a ^ 0x30) - (6 ^ 0xa) + (30 ^ 14);
		constants28[35] = ~0x1cc4 & 0x31cc4;
		constants28[36] = 6 ^ 0x37 ^ (0xed ^ 0xb2);
		constants28[37] = -(~0x4404 & 0x57dd) & (~0xc20 & 0x35ff8);
		constants28[38] = (0xa2 ^ 0xba) + (160 + 8 - 28 + 69) - (19 + 26 - -114 + 1) + (158 + 50 - 166 + 123);
		constants28[39] = -(~0x2a18 & 0x7bbf) & (~0x2611 & 0xe077b7);
		constants28[40] = 75 + 140 - 126 + 59;
		constants28[41] = -(-StringDecoder7.E("",
				(byte) 0, 69).length() & (~4 & 0x7fffffff));
		constants28[42] = 176 + 133 - 189 + 71;
		constants28[43] = -(~8 & 0x6b3e) & (~0x1048 & 0x8007b7d);
		constants28[44] = -(~0x5884 & 0x7eaf) & (~0x1804 & 0x113e2e);
		constants28[45] = 0x8e ^ 0xbe;
		constants28[46] = ~0x2c03 & 0x48002c03;
		constants28[47] = -(-(~0x4186 & 0x7bdf) & (~0x4581 & 0x38007fd9));
		constants28[48] = ~0x6d61 & 0x986d61;
		constants28[49] = 34 + 39 - 30 + 104;
		constants28[50] = 0x96 ^ 0xae;
		constants28[51] = StringDecoder7.C("",
				(byte) 0, 67).length();
		constants28[52] = StringDecoder7.A("", (byte) 0, 65).length();
		constants28[53] = 0xf0 ^ 0x81 ^ (0x2d ^ 0x58);
		constants28[54] = 0x67 ^ 0x76 ^ (0x35 ^ 0x21);
		constants28[55] = 17 + 14 - -115 + 36 ^ 96 + 145 - 81 + 16;
		constants28[56] = 52 + 102 - 67 + 53 ^ 101 + 71 - 110 + 77;
		constants28[57] = 0xd ^ 4;
		constants28[58] = 0x4e ^ 0x44;
		constants28[59] = 0x4e ^ 0x45;
		constants28[60] = 0xcb ^ 0xc7;
		constants28[61] = 0x21 ^ 0x79 ^ (0x2c ^ 0x79);
		constants28[62] = 0xcf ^ 0xc2 ^ StringDecoder7.C("", (byte) 0, 67).length();
		constants28[63] = 0xc8 ^ 0x9c ^ (0x5d ^ 6);
		constants28[64] = 0x1b ^ 0x6f ^ (0xc4 ^ 0xa1);
		constants28[65] = 0x19 ^ 0xb;
	}
	
	/**
	 * Both string keys are XORs of the same two reversed literals, so the name and the second
	 * string decrypt with the same key; the flags are the nonzero tests of seedInt14 and
	 * seedInt06.
	 */
	public RegisterCommand(nLogin plugin) {
		super(plugin, lookupString(seedInt16, seedLong49 ^ seedLong32), lookupString(seedInt71, seedLong09 ^ seedLong29), Arrays.asList(buildAliases()), seedInt14 != 0, seedInt06 != 0);
	}

	/**
	 * Creates seedInt62 slots and sets three of them; Arrays.asList wraps this array as a
	 * fixed-size list, so calling add or remove on it throws UnsupportedOperationException.
	 */
	private static String[] buildAliases() {
		String[] strings = new String[seedInt62];
		strings[seedInt05] = lookupString(seedInt01, seedLong60 ^ seedLong24);
		strings[seedInt57] = lookupString(seedInt02, seedLong53 ^ seedLong37);
		strings[seedInt17] = lookupString(seedInt46, seedLong66);
		return strings;
	}
	
	/** Bootstrap method for <code>invokedynamic</code>. */
	static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
		try {
			// Looks up a static method of this class whose name and descriptor are decoded
			// strings; the descriptor is resolved with this class's loader, and findStatic throws
			// if no matching accessible method exists.
			MethodHandle handle = caller.findStatic(RegisterCommand.class, StringDecoder7.B("", (byte) 17, 66), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 17, 70), RegisterCommand.class.getClassLoader()));
			// asType adapts the handle to the call site's type, or throws
			// WrongMethodTypeException; a MutableCallSite allows its target to be replaced later.
			return new MutableCallSite(handle.asType(type));
		} catch (Exception ex) {
			// The failure is wrapped with the requested name and type in the message, and the
			// original exception is kept as the cause.
			throw new RuntimeException(StringDecoder7.D("",
					(byte) 17,  68) + name + StringDecoder7.B("", (byte) 17,  66) + type.toString(), ex);
		}
	}
	
	/** Fills the table of encrypted strings. */
	static void initEncodedStrings() {
		try {
			// Assigns seedLong65 as a side effect and derives the key with the same fixed mask
			// that decryptString applies.
			seedLong65 = -1559680002768235612L;
			long secretKey = seedLong65 ^ 0x3f0a21d5eccc8bfcL;
			Cipher cipher = Cipher.getInstance(StringDecoder7.F("",
					(byte) 2,  70));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.C("",
					(byte) 2,  67));
			// Key bytes are built exactly as in decryptString, from constants28[5],
			// constants28[0], constants28[3] and constants28[50].
			byte[] keyBytes = new byte[constants28[5]];
			keyBytes[constants28[0]] = (byte)(secretKey >>> constants28[50]);
			for (int i = constants28[3]; i < constants28[5]; i++) {
				keyBytes[i] = (byte)(secretKey << i * constants28[5] >>> constants28[50]);
				if (-StringDecoder7.A("", (byte) 2, 65).length() > 0) {
					return;
				}
			}
			cipher.init(constants28[51], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants28[5]]));
			// Runs steps from constants28[0] up to, but not including, constants28[3]; each case
			// writes into the table, so a later step overwrites slots that an earlier one set, and
			// the last step to run decides the final contents.
			for (int count = constants28[3], step = constants28[0]; step < count; step++) {
				switch(step) {
				case 0:
					encodedStrings[constants28[0]] = StringDecoder7.F("",
							(byte) 2,  70);
					encodedStrings[constants28[3]] = StringDecoder7.A("",
							(byte) 2,  65);
					encodedStrings[constants28[51]] = StringDecoder7.B("",
							(byte) 2,  66);
					encodedStrings[constants28[52]] = StringDecoder7.A("",
							(byte) 2,  65);
					encodedStrings[constants28[53]] = StringDecoder7.A("",
							(byte) 2,  65);
					encodedStrings[constants28[54]] = StringDecoder7.F("",
							(byte) 2,  70);
					encodedStrings[constants28[55]] = StringDecoder7.A("",
							(byte) 2,  65);
					encodedStrings[constants28[56]] = StringDecoder7.F("",
							(byte) 2,  70);
					encodedStrings[constants28[5]] = StringDecoder7.F("",
							(byte) 2,  70);
					encodedStrings[constants28[57]] = StringDecoder7.C("",
							(byte) 2,  67);
					encodedStrings[constants28[58]] = StringDecoder7.B("",
							(byte) 2,  66);
					encodedStrings[constants28[59]] = StringDecoder7.B("",
							(byte) 2,  66);
					encodedStrings[constants28[60]] = StringDecoder7.C("",
							(byte) 2,  67);
					encodedStrings[constants28[61]] = StringDecoder7.E("",
							(byte) 2,  69);
					encodedStrings[constants28[62]] = StringDecoder7.C("",
							(byte) 2,  67);
					encodedStrings[constants28[63]] = StringDecoder7.B("",
							(byte) 2,  66);
					encodedStrings[constants28[22]] = StringDecoder7.C("",
							(byte) 2,  67);
					encodedStrings[constants28[64]] = StringDecoder7.E("",
							(byte) 2,  69);
					encodedStrings[constants28[65]] = StringDecoder7.E("",
							(byte) 2,  69);
					if (StringDecoder7.A("", (byte) 2,  65).length() == StringDecoder7.E("", (byte) 2,  69).length()) {
						return;
					}
					break;
				case 1:
					encodedStrings[constants28[0]] = StringDecoder7.A("",
							(byte) 2,  65);
					encodedStrings[constants28[3]] = StringDecoder7.D("",
							(byte) 2,  68);
					encodedStrings[constants28[51]] = StringDecoder7.D("",
							(byte) 2,  68);
					encodedStrings[constants28[52]] = StringDecoder7.C("",
							(byte) 2,  67);
					encodedStrings[constants28[53]] = StringDecoder7.F("",
							(byte) 2,  70);
					encodedStrings[constants28[54]] = StringDecoder7.F("",
							(byte) 2,  70);
					encodedStrings[constants28[55]] = StringDecoder7.E("",
							(byte) 2,  69);
					encodedStrings[constants28[56]] = StringDecoder7.B("",
							(byte) 2,  66);
					encodedStrings[constants28[5]] = StringDecoder7.B("",
							(byte) 2,  66);
					encodedStrings[constants28[57]] = StringDecoder7.E("",
							(byte) 2,  69);
					encodedStrings[constants28[58]] = StringDecoder7.E("",
							(byte) 2,  69);
					encodedStrings[constants28[59]] = StringDecoder7.F("",
							(byte) 2,  70);
					encodedStrings[constants28[60]] = StringDecoder7.A("",
							(byte) 2,  65);
					encodedStrings[constants28[61]] = StringDecoder7.F("",
							(byte) 2,  70);
					encodedStrings[constants28[62]] = StringDecoder7.D("",
							(byte) 2,  68);
					encodedStrings[constants28[63]] = StringDecoder7.D("",
							(byte) 2,  68);
					encodedStrings[constants28[22]] = StringDecoder7.E("",
							(byte) 2,  69);
					encodedStrings[constants28[64]] = StringDecoder7.C("",
							(byte) 2,  67);
					encodedStrings[constants28[65]] = StringDecoder7.C("",
							(byte) 2,  67);
					if (((0x5f ^ 0x1d ^ (0xb4 ^ 0xac)) & (0xe4 ^ 0xa1 ^ (0x26 ^ 0x39)
							^ -StringDecoder7.C("", (byte) 2,  67).length())) != 0) {
						return;
					}
					break;
				// Cases 2 and 4 replace only the slot at constants28[0]; a step with no matching
				// case leaves the table unchanged.
				case 2:
					encodedStrings[constants28[0]] = StringDecoder7.B("",
							(byte) 2,  66);
					break;
				case 4:
					encodedStrings[constants28[0]] = StringDecoder7.A("",
							(byte) 2,  65);
					break;
				}
				if (StringDecoder7.B("",
						(byte) 2,  66).length() < 0) {
					return;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/** Executes the command with given input. */
	@Override
	public void execute(Nameable commandSender, String[] strings) {
		// Any argument count other than seedInt07 gets a usage message: the lowercased command
		// name between two decrypted pieces, stored at index seedInt25 of an array seedInt08 long.
		if (strings.length != seedInt07) {
			Object[] objects = new Object[seedInt08];
			objects[seedInt25] = lookupString(seedInt18, seedLong36 ^ seedLong56) + getName().toLowerCase() + lookupString(seedInt31, seedLong03 ^ seedLong42);
			commandSender.add(MessageService.format(MessageKey.USAGE, objects));
			return;
		}
		// The session is looked up by the argument at seedInt55; a null account is reported with
		// ERROR.
		AccountRecord session = AccountManager.getSession(strings[seedInt55]).getAccount();
		if (session == null) {
			commandSender.add(MessageService.format(MessageKey.ERROR, new Object[seedInt64]));
		} else if (!session.isRegistered()) {
			commandSender.add(MessageService.format(MessageKey.NOT_LOGGED_IN, new Object[seedInt20]));
		} else {
			String password = strings[seedInt52];
			int length = password.length();
			// Both bounds are inclusive: with a minimum of 4 and a maximum of 16, a 3-character
			// password gets TOO_SHORT, lengths 4 through 16 pass, and 17 gets TOO_LONG.
			if (length < ConfigSetting.MIN_LENGTH.get()) {
				commandSender.add(MessageService.format(MessageKey.TOO_SHORT, new Object[seedInt67]));
			} else if (length > ConfigSetting.MAX_LENGTH.get()) {
				commandSender.add(MessageService.format(MessageKey.TOO_LONG, new Object[seedInt04]));
			} else if (session.comparePassword(password)) {
				commandSender.add(MessageService.format(MessageKey.WEAK_PASSWORD, new Object[seedInt30]));
			} else if (password.startsWith(lookupString(seedInt73, seedLong70 ^ seedLong50))) {
				commandSender.add(lookupString(seedInt51, seedLong44));
			} else if (!changePassword(session, password)) {
				commandSender.add(MessageService.format(MessageKey.ERROR, new Object[seedInt76]));
			} else {
				String username = session.getName();
				// The confirmation depends on isAllowed(); each branch puts the username between
				// its own two decrypted pieces.
				commandSender.add(isAllowed() ? lookupString(seedInt72, seedLong45 ^ seedLong27) + username + lookupString(seedInt61, seedLong59 ^ seedLong69) : (lookupString(seedInt35, seedLong22 ^ seedLong11) + username + lookupString(seedInt34, seedLong10 ^ seedLong63)));
				String logLine;
				// The log line also names the sender, and MessageService.isEnabled() decides which
				// decrypted pieces frame the two names.
				if (MessageService.isEnabled()) {
					logLine = lookupString(seedInt28, seedLong40) + username + lookupString(seedInt33, seedLong12 ^ seedLong54) + commandSender.getName() + lookupString(seedInt19, seedLong43);
					if (((0xed ^ 0xbf) & ~(0x2f ^ 0x7d)) == StringDecoder7.B("", (byte) 118, 66).length()) {
						return;
					}
				} else {
					// The index is seedInt15 & seedInt26, the bitwise AND of two reversed
					// constants, and the key is seedLong58 used alone.
					logLine = lookupString(seedInt68, seedLong75 ^ seedLong21) + username + lookupString(seedInt39, seedLong47 ^ seedLong48) + commandSender.getName() + lookupString(seedInt15 & seedInt26, seedLong58);
				}
				// Only the success path logs, and only after the sender has been told the result.
				LoginLogger.logMessage(logLine);
			}
		}
	}

	/** The account's new password is stored; true when the write went through. */
	private static boolean changePassword(AccountRecord session, String password) {
		// The result is isAuthorized() as read after changePassword runs, so it reflects the
		// record's state at that moment, not a value returned by the write itself.
		session.changePassword(password);
		return session.isAuthorized();
	}
}
