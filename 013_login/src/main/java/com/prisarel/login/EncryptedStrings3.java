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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStrings3 {
	private static int upperSeparatorSecondIndex;
	private static long fullSeparatorSecondKey;
	private static int fullSeparatorSecondIndex;
	private static long localeLanguageKey;
	private static int localeLanguageIndex;
	private static long fullSwappedSeparatorSecondKeyMask;
	private static int fullSeparatorThirdIndex;
	private static long upperSeparatorSecondKey;
	private static int fullSwappedSeparatorFirstIndex;
	private static int fullSwappedSeparatorFifthIndex;
	private static int lowerSeparatorFirstIndex;
	private static long desKeySeed;
	private static long upperSeparatorFirstKey;
	private static long fullSwappedSeparatorFourthKey;
	private static long fullSeparatorFirstKeyPart;
	private static String[] decodedStrings;
	private static long fullSwappedSeparatorThirdKeyPart;
	private static int fullSwappedSeparatorFourthIndexMask;
	private static String[] encodedStrings;
	private static long fullSwappedSeparatorThirdKeyMask;
	private static long fullSeparatorFourthKey;
	private static final Locale presetLocale;
	private static long fullSeparatorFirstKeyMask;
	private static long fullSwappedSeparatorFirstKeyPart;
	private static long lowerSeparatorFirstKey;
	private static long fullSeparatorFifthKey;
	private static int fullSeparatorSecondIndexMask;
	private static long upperSwappedSeparatorFirstKeyMask;
	private static int upperSeparatorSecondIndexMask;
	private static int fullSeparatorFourthIndex;
	private static int lowerSeparatorSecondIndex;
	private static int encodedCount;
	private static int localeCountryIndex;
	private static int fullSwappedSeparatorThirdIndex;
	private static int upperSeparatorFirstIndex;
	private static long localeCountryKeyPart;
	private static long upperSwappedSeparatorFirstKeyPart;
	private static int upperSwappedSeparatorSecondIndex;
	private static int fullSwappedSeparatorFourthIndex;
	private static long upperSwappedSeparatorSecondKey;
	private static int upperSwappedSeparatorFirstIndex;
	private static long lowerSeparatorSecondKey;
	private static long fullSwappedSeparatorSecondKeyPart;
	private static int zeroOffset = 0 >>> 105 | 0 << ~105 + 1;
	private static long fullSeparatorThirdKey;
	private static long fullSwappedSeparatorFirstKeyMask;
	private static int fullSwappedSeparatorSecondIndex;
	private static long localeCountryKeyMask;
	private static int fullSwappedSeparatorFifthIndexMask;
	private static long fullSwappedSeparatorFifthKey;
	private static int fullSeparatorFifthIndex;
	private static int decodedCount;
	private static int fullSeparatorFourthIndexMask;
	
	static {
		EncryptedStrings3.fullSeparatorFirstKeyPart = Long.reverse(-6557601582693636128L);
		EncryptedStrings3.fullSeparatorFirstKeyMask = Long.reverse(7926335344172072960L);
		EncryptedStrings3.fullSeparatorSecondIndex = Integer.reverse(Integer.MIN_VALUE);
		EncryptedStrings3.fullSeparatorSecondIndexMask = (-1 >>> 4 | -1 << -4) & ~0;
		EncryptedStrings3.fullSeparatorSecondKey = Long.reverse(-3819413009252374560L);
		EncryptedStrings3.fullSeparatorThirdIndex = (1073741824 >>> 125 | 1073741824 << ~125 + 1) & ~0;
		EncryptedStrings3.fullSeparatorThirdKey = Long.reverse(-3819413009252374560L);
		EncryptedStrings3.fullSeparatorFourthIndex = -1073741824 >>> 222 | -1073741824 << ~222 + 1;
		EncryptedStrings3.fullSeparatorFourthIndexMask = Integer.reverse(-1);
		EncryptedStrings3.fullSeparatorFourthKey = Long.reverse(-3819413009252374560L);
		EncryptedStrings3.fullSeparatorFifthIndex = Integer.reverse(536870912);
		EncryptedStrings3.fullSeparatorFifthKey = Long.reverse(-3819413009252374560L);
		EncryptedStrings3.fullSwappedSeparatorFirstIndex = (335544320 >>> 154 | 335544320 << -154) & ~0;
		EncryptedStrings3.fullSwappedSeparatorFirstKeyPart = Long.reverse(-6557601582693636128L);
		EncryptedStrings3.fullSwappedSeparatorFirstKeyMask = Long.reverse(7926335344172072960L);
		EncryptedStrings3.fullSwappedSeparatorSecondIndex = (3072 >>> 9 | 3072 << ~9 + 1) & ~0;
		EncryptedStrings3.fullSwappedSeparatorSecondKeyPart = Long.reverse(-6557601582693636128L);
		EncryptedStrings3.fullSwappedSeparatorSecondKeyMask = Long.reverse(7926335344172072960L);
		EncryptedStrings3.fullSwappedSeparatorThirdIndex = Integer.reverse(-536870912);
		EncryptedStrings3.fullSwappedSeparatorThirdKeyPart = Long.reverse(-6557601582693636128L);
		EncryptedStrings3.fullSwappedSeparatorThirdKeyMask = Long.reverse(7926335344172072960L);
		EncryptedStrings3.fullSwappedSeparatorFourthIndex = Integer.reverse(268435456);
		EncryptedStrings3.fullSwappedSeparatorFourthIndexMask = Integer.reverse(-1);
		EncryptedStrings3.fullSwappedSeparatorFourthKey = Long.reverse(-3819413009252374560L);
		EncryptedStrings3.fullSwappedSeparatorFifthIndex = Integer.reverse(-1879048192);
		EncryptedStrings3.fullSwappedSeparatorFifthIndexMask = Integer.reverse(-1);
		EncryptedStrings3.fullSwappedSeparatorFifthKey = Long.reverse(-3819413009252374560L);
		EncryptedStrings3.upperSeparatorFirstIndex = (40 >>> 2 | 40 << ~2 + 1) & ~0;
		EncryptedStrings3.upperSeparatorFirstKey = Long.reverse(-3819413009252374560L);
		EncryptedStrings3.upperSeparatorSecondIndex = (1476395008 >>> 251 | 1476395008 << ~251 + 1) & ~0;
		EncryptedStrings3.upperSeparatorSecondIndexMask = Integer.reverse(-1);
		EncryptedStrings3.upperSeparatorSecondKey = Long.reverse(-3819413009252374560L);
		EncryptedStrings3.upperSwappedSeparatorFirstIndex = Integer.reverse(805306368);
		EncryptedStrings3.upperSwappedSeparatorFirstKeyPart = Long.reverse(-6557601582693636128L);
		EncryptedStrings3.upperSwappedSeparatorFirstKeyMask = Long.reverse(7926335344172072960L);
		EncryptedStrings3.upperSwappedSeparatorSecondIndex = (425984 >>> 207 | 425984 << -207) & ~0;
		EncryptedStrings3.upperSwappedSeparatorSecondKey = Long.reverse(-3819413009252374560L);
		EncryptedStrings3.lowerSeparatorFirstIndex = (469762048 >>> 25 | 469762048 << ~25 + 1) & ~0;
		EncryptedStrings3.lowerSeparatorFirstKey = Long.reverse(-3819413009252374560L);
		EncryptedStrings3.lowerSeparatorSecondIndex = Integer.reverse(-268435456);
		EncryptedStrings3.lowerSeparatorSecondKey = Long.reverse(-3819413009252374560L);
		EncryptedStrings3.decodedCount = 9 >>> 159 | 9 << ~159 + 1;
		EncryptedStrings3.encodedCount = Integer.reverse(1207959552);
		EncryptedStrings3.localeLanguageIndex = (8192 >>> 137 | 8192 << -137) & ~0;
		EncryptedStrings3.localeLanguageKey = Long.reverse(-3819413009252374560L);
		EncryptedStrings3.localeCountryIndex = 272 >>> 4 | 272 << -4;
		EncryptedStrings3.localeCountryKeyPart = Long.reverse(-6557601582693636128L);
		EncryptedStrings3.localeCountryKeyMask = Long.reverse(7926335344172072960L);
		EncryptedStrings3.decodedStrings = new String[decodedCount];
		EncryptedStrings3.encodedStrings = new String[encodedCount];
		initEncodedStrings();
		presetLocale = new Locale(localeLanguage(localeLanguageIndex, localeLanguageKey), localeCountry(localeCountryIndex, localeCountryKeyPart ^ localeCountryKeyMask));
	}
	
	public static DurationFormatter2 createFormatter(final long value, final boolean preset) {
		return new DurationFormatter2(value, preset ? EncryptedStrings3.presetLocale : Locale.getDefault());
	}
	
	public static String joinLowerPatterns(final DurationFormatter2 formatter) {
		return formatter.getPatternThree() + lowerSeparatorFirst(lowerSeparatorFirstIndex, lowerSeparatorFirstKey) + formatter.getPatternTwo() + lowerSeparatorSecond(lowerSeparatorSecondIndex, lowerSeparatorSecondKey) + formatter.getPatternOne();
	}
	
	public static String joinUpperPatterns(final DurationFormatter2 formatter, final boolean preset) {
		return preset ? (formatter.getPatternFour() + upperSeparatorFirst(upperSeparatorFirstIndex, upperSeparatorFirstKey) + formatter.getPatternFive() + upperSeparatorSecond(upperSeparatorSecondIndex & upperSeparatorSecondIndexMask, upperSeparatorSecondKey) + formatter.getPatternSix()) : (formatter.getPatternFive() + upperSwappedSeparatorFirst(upperSwappedSeparatorFirstIndex, upperSwappedSeparatorFirstKeyPart ^ upperSwappedSeparatorFirstKeyMask) + formatter.getPatternFour() + upperSwappedSeparatorSecond(upperSwappedSeparatorSecondIndex, upperSwappedSeparatorSecondKey) + formatter.getPatternSix());
	}
	
	public static String joinAllPatterns(final DurationFormatter2 formatter, final boolean preset) {
		return preset ? (formatter.getPatternFour() + fullSeparatorFirst(zeroOffset, fullSeparatorFirstKeyPart ^ fullSeparatorFirstKeyMask) + formatter.getPatternFive() + fullSeparatorSecond(fullSeparatorSecondIndex & fullSeparatorSecondIndexMask, fullSeparatorSecondKey) + formatter.getPatternSix() + fullSeparatorThird(fullSeparatorThirdIndex, fullSeparatorThirdKey) + formatter.getPatternThree() + fullSeparatorFourth(fullSeparatorFourthIndex & fullSeparatorFourthIndexMask, fullSeparatorFourthKey) + formatter.getPatternTwo() + fullSeparatorFifth(fullSeparatorFifthIndex, fullSeparatorFifthKey) + formatter.getPatternOne()) : (formatter.getPatternFive() + fullSwappedSeparatorFirst(fullSwappedSeparatorFirstIndex, fullSwappedSeparatorFirstKeyPart ^ fullSwappedSeparatorFirstKeyMask) + formatter.getPatternFour() + fullSwappedSeparatorSecond(fullSwappedSeparatorSecondIndex, fullSwappedSeparatorSecondKeyPart ^ fullSwappedSeparatorSecondKeyMask) + formatter.getPatternSix() + fullSwappedSeparatorThird(fullSwappedSeparatorThirdIndex, fullSwappedSeparatorThirdKeyPart ^ fullSwappedSeparatorThirdKeyMask) + formatter.getPatternThree() + fullSwappedSeparatorFourth(fullSwappedSeparatorFourthIndex & fullSwappedSeparatorFourthIndexMask, EncryptedStrings3.fullSwappedSeparatorFourthKey) + formatter.getPatternTwo() + fullSwappedSeparatorFifth(fullSwappedSeparatorFifthIndex & fullSwappedSeparatorFifthIndexMask, fullSwappedSeparatorFifthKey) + formatter.getPatternOne());
	}
	
	public static String format(final long value, final boolean preset) {
		return joinAllPatterns(createFormatter(value, preset), preset);
	}
	
	private static void initEncodedStrings() {
		try {
			EncryptedStrings3.desKeySeed = 569002444287999781L;
			final long key = EncryptedStrings3.desKeySeed ^ 0x7448e2635385c54aL;
			final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(key >>> 56);
			for (int position = 1; position < 8; ++position) {
				keyBytes[position] = (byte)(key << position * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			for (int rounds = 1, round = 0; round < rounds; ++round) {
				switch (round) {
					case 0: {
						EncryptedStrings3.encodedStrings[0] = StringDecoder7.D("",(byte)11,68);
						EncryptedStrings3.encodedStrings[1] = StringDecoder7.E("",(byte)11,69);
						EncryptedStrings3.encodedStrings[2] = StringDecoder7.B("",(byte)11,66);
						EncryptedStrings3.encodedStrings[3] = StringDecoder7.E("",(byte)11,69);
						EncryptedStrings3.encodedStrings[4] = StringDecoder7.D("",(byte)11,68);
						EncryptedStrings3.encodedStrings[5] = StringDecoder7.B("",(byte)11,66);
						EncryptedStrings3.encodedStrings[6] = StringDecoder7.B("",(byte)11,66);
						EncryptedStrings3.encodedStrings[7] = StringDecoder7.D("",(byte)11,68);
						EncryptedStrings3.encodedStrings[8] = StringDecoder7.F("",(byte)11,70);
						EncryptedStrings3.encodedStrings[9] = StringDecoder7.B("",(byte)11,66);
						EncryptedStrings3.encodedStrings[10] = StringDecoder7.A("",(byte)11,65);
						EncryptedStrings3.encodedStrings[11] = StringDecoder7.B("",(byte)11,66);
						EncryptedStrings3.encodedStrings[12] = StringDecoder7.E("",(byte)11,69);
						EncryptedStrings3.encodedStrings[13] = StringDecoder7.A("",(byte)11,65);
						EncryptedStrings3.encodedStrings[14] = StringDecoder7.D("",(byte)11,68);
						EncryptedStrings3.encodedStrings[15] = StringDecoder7.A("",(byte)11,65);
						EncryptedStrings3.encodedStrings[16] = StringDecoder7.C("",(byte)11,67);
						EncryptedStrings3.encodedStrings[17] = StringDecoder7.F("",(byte)11,70);
						break;
					}
					case 1: {
						EncryptedStrings3.encodedStrings[0] = StringDecoder7.C("",(byte)11,67);
						EncryptedStrings3.encodedStrings[1] = StringDecoder7.E("",(byte)11,69);
						EncryptedStrings3.encodedStrings[2] = StringDecoder7.D("",(byte)11,68);
						EncryptedStrings3.encodedStrings[3] = StringDecoder7.B("",(byte)11,66);
						EncryptedStrings3.encodedStrings[4] = StringDecoder7.C("",(byte)11,67);
						EncryptedStrings3.encodedStrings[5] = StringDecoder7.B("",(byte)11,66);
						EncryptedStrings3.encodedStrings[6] = StringDecoder7.C("",(byte)11,67);
						EncryptedStrings3.encodedStrings[7] = StringDecoder7.A("",(byte)11,65);
						EncryptedStrings3.encodedStrings[8] = StringDecoder7.F("",(byte)11,70);
						EncryptedStrings3.encodedStrings[9] = StringDecoder7.C("",(byte)11,67);
						EncryptedStrings3.encodedStrings[10] = StringDecoder7.E("",(byte)11,69);
						EncryptedStrings3.encodedStrings[11] = StringDecoder7.C("",(byte)11,67);
						EncryptedStrings3.encodedStrings[12] = StringDecoder7.A("",(byte)11,65);
						EncryptedStrings3.encodedStrings[13] = StringDecoder7.A("",(byte)11,65);
						EncryptedStrings3.encodedStrings[14] = StringDecoder7.C("",(byte)11,67);
						EncryptedStrings3.encodedStrings[15] = StringDecoder7.B("",(byte)11,66);
						EncryptedStrings3.encodedStrings[16] = StringDecoder7.A("",(byte)11,65);
						EncryptedStrings3.encodedStrings[17] = StringDecoder7.F("",(byte)11,70);
						break;
					}
					case 2: {
						EncryptedStrings3.encodedStrings[0] = StringDecoder7.B("",(byte)11,66);
						break;
					}
					case 4: {
						EncryptedStrings3.encodedStrings[0] = StringDecoder7.F("",(byte)11,70);
						break;
					}
				}
			}
		}
		catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	// Decrypts the encoded string at the given index once and caches it; resolved by name from the bootstrap.
	private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		final long desKey = key ^ 0x76L ^ 0x7448e2635385c54aL;
		if (EncryptedStrings3.decodedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			}
			catch (Exception e) {
				throw new RuntimeException(StringDecoder7.E("",(byte)30,69));
			}
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(desKey >>> 56);
			for (int position = 1; position < 8; ++position) {
				keyBytes[position] = (byte)(desKey << position * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			EncryptedStrings3.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(EncryptedStrings3.encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return EncryptedStrings3.decodedStrings[index];
	}
	
	// Bootstrap for the string call sites: binds them to the static decrypt method.
	private static Object bootstrapDecoder(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(EncryptedStrings3.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("",(byte)13,65), EncryptedStrings3.class.getClassLoader())).asType(type));
		}
		catch (Exception e) {
			throw new RuntimeException(StringDecoder7.B("",(byte)13,66) + name + StringDecoder7.C("",(byte)13,67) + type.toString(), e);
		}
	}
	
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T)thrown;
	}
	
	// Each call site links lazily through the bootstrap and keeps its linkage in its own cell.
	private static String localeLanguage(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(0);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(0, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(0, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static String localeCountry(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(2);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(2, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(2, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static String lowerSeparatorFirst(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(3);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(3, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(3, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static String lowerSeparatorSecond(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(4);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(4, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(4, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static String upperSeparatorFirst(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(5);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(5, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(5, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static String upperSeparatorSecond(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(6);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(6, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(6, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static String upperSwappedSeparatorFirst(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(7);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(7, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(7, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static String upperSwappedSeparatorSecond(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(8);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(8, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(8, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static String fullSeparatorFirst(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(9);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(9, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(9, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static String fullSeparatorSecond(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(10);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(10, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(10, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static String fullSeparatorThird(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(11);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(11, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(11, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static String fullSeparatorFourth(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(12);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(12, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(12, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static String fullSeparatorFifth(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(13);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(13, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(13, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static String fullSwappedSeparatorFirst(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(14);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(14, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(14, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static String fullSwappedSeparatorSecond(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(15);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(15, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(15, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static String fullSwappedSeparatorThird(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(16);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(16, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(16, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static String fullSwappedSeparatorFourth(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(17);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(17, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(17, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static String fullSwappedSeparatorFifth(final int index, final long key) {
		CallSiteCache cell = CallSiteCache.cells.get(18);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(18, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", decoderType()), null);
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(18, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	private static MethodHandle resolveBootstrap() {
		CallSiteCache cell = CallSiteCache.cells.get(1);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings3.class, "", bootstrapType()), null);
			}
			catch (ReflectiveOperationException error) {
				cell = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
			}
			catch (LinkageError error) {
				cell = CallSiteCache.keep(1, null, error);
			}
		}
		return (MethodHandle)cell.get();
	}
	
	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
	}
	
	private static MethodType decoderType() {
		return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
	}
	
	private static final class CallSiteCache
	{
		static final AtomicReferenceArray<CallSiteCache> cells;
		final Object value;
		final LinkageError error;
		
		CallSiteCache(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}
		
		static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
			CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
			return CallSiteCache.cells.get(cell);
		}
		
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}
		
		static LinkageError failure(final ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError)thrown.getCause();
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
			error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
			return error;
		}
		
		static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
			throw (T)thrown;
		}
		
		static Object site(final MethodHandle bootstrap, final Object... arguments) {
			try {
				final Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (((CallSite)made).getTarget().type().equals(arguments[2])) {
					return made;
				}
				throw new WrongMethodTypeException();
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}
		
		static Object constant(final MethodHandle bootstrap, final Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}
		
		static {
			cells = new AtomicReferenceArray<EncryptedStrings3.CallSiteCache>(19);
		}
	}
}
