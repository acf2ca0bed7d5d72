/*
 * Builds SqlQuery objects from a prefix and a flat list of values read as pairs: even positions
 * are written into the SQL text and odd positions become bind arguments. Every fixed piece of SQL
 * text comes from a stringSite method. Each site lazily links a MutableCallSite in its own
 * CallSiteLinkage cell through bootstrapCallSite, targeting method a, which decrypts one Base64
 * entry of encryptedBlobs into decryptedCache on first use. The static initializer must finish
 * before any formatting: it sets the int indices and long key parts passed to the sites, sizes
 * both arrays to 23 and fills encryptedBlobs through initStrings.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class SqlQueryFormatter {

	/**
	 * The int fields below are passed as the first argument of a string site and reach a as the
	 * cache index, the long fields (often XORed in pairs) as its key input, and a few ints serve
	 * as loop bounds and divisors in the two format methods.
	 */
	private static long keyCodeC;
	private static long desKeySeed;
	private static long wordMaskB;
	private static int keyLongE;
	private static int keyMaskA;
	private static long maskLongA;
	private static long maskLongB;
	private static int maskY;
	private static long wordMaskE;
	private static int flagCountB;
	private static int stepSizeB;
	private static int loopStartA;
	private static long maskZ;
	private static int tagCountA;
	private static int stepSizeC;
	private static long wordMaskG;
	private static long wordMaskH;
	private static int arrayIndexA;
	private static long wordMaskI;
	private static int existsFlagA;
	/**
	 * Plain-text cache indexed like encryptedBlobs; a null slot has not been decrypted yet.
	 */
	private static String[] decryptedCache;
	private static long reloadFlag;
	private static int maskIntB;
	private static long wordMaskK;
	private static long wordMaskL;
	private static long wordMaskM;
	private static long wordMaskN;
	private static long wordMaskO;
	private static int maskIntC;
	private static int stepSizeD;
	private static long wordMaskP;
	private static int maskIntD;
	private static int flagCountC;
	private static long wordMaskQ;
	private static int maskIntE;
	private static int maskIntF;
	private static int startIndexB;
	private static int startIndexC;
	private static int maskIntG;
	private static long wordMaskR;
	private static int stepSizeE;
	private static long wordMaskS;
	/**
	 * Base64 ciphertexts, one per string index, filled once by initStrings.
	 */
	private static String[] encryptedBlobs;
	private static int stepSizeF;
	private static int maskIntH;
	private static long wordMaskT;
	private static long wordMaskU;
	private static long wordMaskV;
	private static int maskIntI;
	private static int flagCountD;
	private static long encodedCount;
	private static int totalStrings;
	private static int keyLowA;
	private static int maskIntK;
	private static long wordMaskX;
	private static int maskIntL;
	private static long keyLongC;
	private static int maskIntM;
	private static int maskIntN;
	private static long wordMaskZ;
	private static int startIndexD;
	private static int keyLongJ;
	private static int divisorA;
	private static int keyLongG;
	private static long cacheSize;
	private static int deleteResultB;
	private static long maskG;
	private static long maskLongC;
	private static int divisorC;
	private static int stringCount;
	private static int shiftZero;
	private static int maskIntR;
	private static long wordMaskAd;
	private static int formatDivisor;
	private static long maskLongD;
	private static int startIndexE;
	private static long wordMaskAf;
	private static long wordMaskAg;
	private static long wordMaskAh;
	private static long wordMaskAi;
	private static long wordMaskAj;
	private static long containsFlagA;

	// Resolved by its name "a" from bootstrapCallSite.
	private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The caller's long is XORed with 0x6B and a fixed constant to give the 64-bit key, so the
		// long each site passes decides the key for that index.
		keyPart = keyPart ^ 0x6B ^ 0x3A4AF0121C757226L;
		// Each index is decrypted only on its first request and then served from the cache; with
		// 23 slots, an index outside 0..22 throws ArrayIndexOutOfBoundsException.
		if (decryptedCache[index] == null) {
			javax.crypto.Cipher des;
			javax.crypto.SecretKeyFactory keyFactory;
			try {
				des = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				// A missing cipher or key factory becomes an unchecked RuntimeException carrying a
				// StringDecoder7 message.
				throw new RuntimeException(StringDecoder7.E("", (byte) 122, 69));
			}
			// Big-endian split: byte 0 is the top 8 bits, and byte ii comes from shifting left
			// ii*8 bits and keeping the top 8.
			byte[] desKey = new byte[8]; desKey[0] = (byte) (keyPart >>> 56); for (int ii = 1; ii < 8; ii++) { desKey[ii] = (byte) ((keyPart << (ii * 8)) >>> 56); }
			// Decryption uses an all-zero 8-byte IV.
			des.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(desKey)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
			// Base64-decodes the stored blob, decrypts it and stores the bytes read as UTF-8.
			decryptedCache[index] = new String(des.doFinal(Base64.getDecoder().decode(encryptedBlobs[index])), StandardCharsets.UTF_8);
		}
		return decryptedCache[index];
	}

	/**
	 * Expects values as pairs; even entries go into the SQL text and odd entries are returned as
	 * bind arguments in order. The last numberSize pairs form a second group with its own
	 * fragments, and suffix is appended at the end. Example: six values with numberSize 1 give
	 * limit 4, so entries 0 and 2 fill the first group, entry 4 fills the second, and bindArgs is
	 * values[1], values[3], values[5].
	 */
	@CheckReturnValue
	public static SqlQuery formatIndexed(String prefix, int numberSize, String suffix, Object... values) {
		// formatDivisor is 2: 4194304 is 2^22, >>>53 acts as >>>21 and gives 2, and the left shift
		// by 11 overflows to 0. An odd number of values is therefore rejected with the message at
		// string index shiftZero.
		if (values.length % formatDivisor != 0) {
			throw new IllegalArgumentException(stringSite0(shiftZero, wordMaskO ^ wordMaskI));
		}
		// maskIntI is 2, so limit is the index of the first of the last numberSize pairs and is
		// even. With numberSize 0, every pair lands in the first group and the second loop does
		// nothing. A numberSize above values.length / 2 makes limit negative, and the second loop
		// then reads below index 0 and throws ArrayIndexOutOfBoundsException.
		int limit = values.length - numberSize * maskIntI;
		StringBuilder sql = new StringBuilder().append(stringSite2(maskIntE, wordMaskM)).append(prefix).append(stringSite1(stepSizeB,wordMaskE ^ encodedCount));
		// keyMaskA is 0, so every even index below limit is visited.
		for (int i = keyMaskA; i < limit; i += 2) {
			// Separator before every entry except the first of the group.
			if (i != 0) {
				sql.append(stringSite3(maskIntK,wordMaskAd ^ wordMaskS));
			}
			// Each entry sits between three fragments and is added with
			// StringBuilder.append(Object), so a null entry is written as the text null.
			sql.append(stringSite6(keyLowA & existsFlagA,reloadFlag)).append(values[i]).append(stringSite5(stepSizeF,wordMaskN ^ containsFlagA)).append(stringSite4(maskIntF,keyCodeC ^ wordMaskX));
		}
		// Fragment between the two groups; it is written even when one of them is empty.
		sql.append(stringSite7(maskY,maskZ));
		// The loop starts at limit, so the separator test compares against limit instead of 0.
		for (int i = limit; i < values.length; i += 2) {
			if (i > limit) {
				sql.append(stringSite8(keyLongE,wordMaskAj ^ wordMaskU));
			}
			// Same shape as the first group but with its own three fragments.
			sql.append(stringSite11(maskIntD,wordMaskK)).append(values[i]).append(stringSite10(keyLongG,maskG ^ keyLongC)).append(stringSite9(deleteResultB & maskIntB,wordMaskAg));
		}
		// Closing fragment, then suffix appended as given.
		sql.append(stringSite12(maskIntH,wordMaskG ^ wordMaskAh)).append(suffix);
		// divisorA is 2, giving one bind slot per pair; the even-count check above makes the slots
		// fill exactly.
		Object[] bindArgs = new Object[values.length / divisorA];
		int idx = arrayIndexA;
		// startIndexB is Integer.reverse(-2147483648), which is 1, and arrayIndexA is 0, so slot k
		// receives values[2k + 1].
		for (int i = startIndexB; i < values.length; i += 2) {
			bindArgs[idx++] = values[i];
		}
		return new SqlQuery(sql.toString(), bindArgs);
	}

	/**
	 * Writes the even entries of the pairs as one separated list, then one fixed fragment per
	 * pair, and returns the odd entries as bind arguments. Example: four values give the list
	 * values[0], values[2], then two site-21 fragments joined by one site-20 separator, and
	 * bindArgs values[1], values[3].
	 */
	@CheckReturnValue
	public static SqlQuery formatLines(String prefix, Object... values) {
		// flagCountC is 2 (131 mod 32 is 3, and 16 >>> 3 is 2, while the left part overflows to
		// 0), so an odd count is rejected with the message from site 13.
		if (values.length % flagCountC != 0) {
			throw new IllegalArgumentException(stringSite13(keyLongJ,wordMaskT ^ cacheSize));
		}
		StringBuilder sql = new StringBuilder().append(stringSite15(maskIntC & maskIntG,wordMaskAi)).append(prefix).append(stringSite14(stepSizeD & flagCountD, wordMaskZ));
		// startIndexC is 0, so every even index is listed.
		for (int i = startIndexC; i < values.length; i += 2) {
			if (i != 0) {
				sql.append(stringSite16(maskIntN,wordMaskAf));
			}
			// Each listed entry sits between the site-18 and site-17 fragments; a null entry is
			// written as null.
			sql.append(stringSite18(maskIntM,maskLongC ^ wordMaskL)).append(values[i]).append(stringSite17(tagCountA,maskLongB ^ wordMaskQ));
		}
		// Fragment between the entry list and the per-pair fragments.
		sql.append(stringSite19(flagCountB,maskLongA ^ wordMaskV));
		// loopStartA is (1 << 0) >>> 48, and 48 mod 32 is 16, so it is 0. stepSizeE is 2, so this
		// loop only counts pairs and never reads values.
		for (int i = loopStartA; i < values.length / stepSizeE; ++i) {
			if (i != 0) {
				sql.append(stringSite20(maskIntL,wordMaskB ^ wordMaskP));
			}
			sql.append(stringSite21(stepSizeC,wordMaskH));
		}
		// Closing fragment; unlike formatIndexed, no suffix follows.
		sql.append(stringSite22(maskIntR,maskLongD ^ wordMaskR));
		// divisorC is 2, startIndexD is 0 and startIndexE is 1, so bindArgs holds values[1],
		// values[3] and so on, one per pair.
		Object[] bindArgs = new Object[values.length / divisorC];
		int idx = startIndexD;
		for (int i = startIndexE; i < values.length; i += 2) {
			bindArgs[idx++] = values[i];
		}
		return new SqlQuery(sql.toString(), bindArgs);
	}

	/**
	 * Sets desKeySeed and fills the 23 encryptedBlobs slots from StringDecoder7 calls; each slot
	 * is decrypted later, in a, on its first request.
	 */
	private static void initStrings() {
		try {
			desKeySeed = -7690978747486969984L;
			final long desKey_ = desKeySeed;
			// The seed is XORed with the same constant a uses, then split big-endian into eight
			// key bytes.
			final long desKey = desKey_ ^ 0x3A4AF0121C757226L;
			javax.crypto.Cipher des = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] desKeyBytes = new byte[8]; desKeyBytes[0] = (byte) (desKey >>> 56); for (int ii = 1; ii < 8; ii++) { desKeyBytes[ii] = (byte) ((desKey << (ii * 8)) >>> 56); }
			des.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(desKeyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
			// limit is 1, so only case 0 runs, and it writes slots 0 to 22, matching totalStrings.
			for (int i = 0, limit = 1; i < limit; i++) {
				switch (i) {
					case 0:
						encryptedBlobs[0] = StringDecoder7.D("", (byte) 110, 68);
						encryptedBlobs[1] = StringDecoder7.D("", (byte) 110, 68);
						encryptedBlobs[2] = StringDecoder7.C("", (byte) 110, 67);
						encryptedBlobs[3] = StringDecoder7.A("", (byte) 110, 65);
						encryptedBlobs[4] = StringDecoder7.F("", (byte) 110, 70);
						encryptedBlobs[5] = StringDecoder7.A("", (byte) 110, 65);
						encryptedBlobs[6] = StringDecoder7.B("", (byte) 110, 66);
						encryptedBlobs[7] = StringDecoder7.F("", (byte) 110, 70);
						encryptedBlobs[8] = StringDecoder7.C("", (byte) 110, 67);
						encryptedBlobs[9] = StringDecoder7.C("", (byte) 110, 67);
						encryptedBlobs[10] = StringDecoder7.F("", (byte) 110, 70);
						encryptedBlobs[11] = StringDecoder7.E("", (byte) 110, 69);
						encryptedBlobs[12] = StringDecoder7.C("", (byte) 110, 67);
						encryptedBlobs[13] = StringDecoder7.B("", (byte) 110, 66);
						encryptedBlobs[14] = StringDecoder7.A("", (byte) 110, 65);
						encryptedBlobs[15] = StringDecoder7.E("", (byte) 110, 69);
						encryptedBlobs[16] = StringDecoder7.A("", (byte) 110, 65);
						encryptedBlobs[17] = StringDecoder7.E("", (byte) 110, 69);
						encryptedBlobs[18] = StringDecoder7.E("", (byte) 110, 69);
						encryptedBlobs[19] = StringDecoder7.A("", (byte) 110, 65);
						encryptedBlobs[20] = StringDecoder7.A("", (byte) 110, 65);
						encryptedBlobs[21] = StringDecoder7.C("", (byte) 110, 67);
						encryptedBlobs[22] = StringDecoder7.E("", (byte) 110, 69);
						break;
					case 1:
						encryptedBlobs[0] = StringDecoder7.C("", (byte) 110, 67);
						encryptedBlobs[1] = StringDecoder7.C("", (byte) 110, 67);
						encryptedBlobs[2] = StringDecoder7.C("", (byte) 110, 67);
						encryptedBlobs[3] = StringDecoder7.C("", (byte) 110, 67);
						encryptedBlobs[4] = StringDecoder7.E("", (byte) 110, 69);
						encryptedBlobs[5] = StringDecoder7.C("", (byte) 110, 67);
						encryptedBlobs[6] = StringDecoder7.C("", (byte) 110, 67);
						encryptedBlobs[7] = StringDecoder7.B("", (byte) 110, 66);
						encryptedBlobs[8] = StringDecoder7.C("", (byte) 110, 67);
						encryptedBlobs[9] = StringDecoder7.F("", (byte) 110, 70);
						encryptedBlobs[10] = StringDecoder7.C("", (byte) 110, 67);
						encryptedBlobs[11] = StringDecoder7.E("", (byte) 110, 69);
						encryptedBlobs[12] = StringDecoder7.D("", (byte) 110, 68);
						encryptedBlobs[13] = StringDecoder7.E("", (byte) 110, 69);
						encryptedBlobs[14] = StringDecoder7.F("", (byte) 110, 70);
						encryptedBlobs[15] = StringDecoder7.E("", (byte) 110, 69);
						encryptedBlobs[16] = StringDecoder7.F("", (byte) 110, 70);
						encryptedBlobs[17] = StringDecoder7.A("", (byte) 110, 65);
						encryptedBlobs[18] = StringDecoder7.A("", (byte) 110, 65);
						encryptedBlobs[19] = StringDecoder7.C("", (byte) 110, 67);
						encryptedBlobs[20] = StringDecoder7.B("", (byte) 110, 66);
						encryptedBlobs[21] = StringDecoder7.B("", (byte) 110, 66);
						encryptedBlobs[22] = StringDecoder7.E("", (byte) 110, 69);
						break;
					case 2:
						encryptedBlobs[0] = StringDecoder7.C("", (byte) 110, 67);
						break;
					case 4:
						encryptedBlobs[0] = StringDecoder7.A("", (byte) 110, 65);
						break;
				}
			}
		} catch (Throwable thrown) {
			// Any failure leaves the static initializer unchanged, where the JVM reports a
			// non-Error as ExceptionInInitializerError.
			throw rethrow(thrown);
		}
	}

	/**
	 * The cast to T is erased at run time, so any Throwable, checked ones included, is thrown
	 * without being declared; the return type lets callers write throw rethrow(x).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Bootstrap shared by every string site: finds static method a by the one-byte name 'a' and a
	 * descriptor produced by StringDecoder7, adapts it with asType to the requested (int, long)
	 * String type and wraps it in a MutableCallSite.
	 */
	private static Object bootstrapCallSite(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType targetType) {
		try {
			return new java.lang.invoke.MutableCallSite(lookup.findStatic(SqlQueryFormatter.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 102, 66), SqlQueryFormatter.class.getClassLoader())).asType(targetType));
		} catch (Exception e) {
			// Lookup failures become a RuntimeException naming the requested call-site name and
			// type, with the original exception as cause.
			throw new RuntimeException(StringDecoder7.D("", (byte) 102, 68) + name + StringDecoder7.C("", (byte) 102, 67) + targetType.toString(), e);
		}
	}

	/**
	 * One linked result per cell: either a value or the LinkageError raised while linking it, so a
	 * failed link is rethrown on each later use instead of being retried.
	 */
	private static final class CallSiteLinkage {
		/**
		 * Cell 1 caches the bootstrap handle; cell 0 and cells 2 to 23 hold the call sites of
		 * stringSite0 to stringSite22.
		 */
		static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(24);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet keeps only the first result stored in a cell; a thread that loses the race
		 * drops its own and returns the winner's, so all callers share one call site.
		 */
		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrows the stored error on every call, otherwise returns the value.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Runs a bootstrap with (lookup, name, type) and requires that it return a CallSite whose
		 * target type equals args[2]; failures that are not Errors are wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof java.lang.invoke.CallSite)) {
					throw new ClassCastException();
				}
				// A type mismatch is reported at link time rather than at the first invokeExact.
				if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
					throw new java.lang.invoke.WrongMethodTypeException();
				}
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new java.lang.BootstrapMethodError(t);
			}
		}

		/**
		 * Checks that the bootstrap takes at least two parameters with a Lookup first, then runs
		 * it and passes the result through an identity handle of class args[2], which casts it to
		 * that class.
		 */
		static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
			try {
				if ((bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)) {
					throw new BootstrapMethodError();
				}
				return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new java.lang.BootstrapMethodError(t);
			}
		}

		/**
		 * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
		 * NoSuchMethodException and NoSuchFieldException map to their own Error types, and
		 * anything else becomes IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException cause) {
			if (cause.getCause() instanceof LinkageError) {
				return (LinkageError) cause.getCause();
			}
			LinkageError out = new IncompatibleClassChangeError(cause.getMessage());
			if (cause instanceof IllegalAccessException) out = new IllegalAccessError(cause.getMessage());
			if (cause instanceof NoSuchMethodException) out = new NoSuchMethodError(cause.getMessage());
			if (cause instanceof NoSuchFieldException) out = new NoSuchFieldError(cause.getMessage());
			// The cause is the original cause when present, else the exception itself, so the
			// reflective stack trace survives.
			out.initCause(cause.getCause() == null ? cause : cause.getCause());
			return out;
		}

		/**
		 * Same erased-cast throw as rethrow, used for anything thrown while invoking a site.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}

	/**
	 * Links cell 0 on first call and invokes it with the index and key part; formatIndexed uses it
	 * only for its odd-count message. A link failure is cached in the cell and rethrown on every
	 * call.
	 */
	private static String stringSite0(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(0,null,error);
			}
		}
		try {
			// invokeExact needs the exact shape (int, long) String, which the String cast and the
			// primitive arguments give; exceptions from a pass through unwrapped.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Looks up the bootstrap once and caches the handle, or the converted lookup failure, in cell
	 * 1 for all 23 string sites.
	 */
	private static java.lang.invoke.MethodHandle bootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(1,java.lang.invoke.MethodHandles.lookup().findStatic(SqlQueryFormatter.class, "", bootstrapType()), null);
			} catch (java.lang.ReflectiveOperationException linkError) {
				linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(linkError));
			} catch (LinkageError linkError) {
				linked = CallSiteLinkage.keep(1,null,linkError);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}
	/**
	 * Must match bootstrapCallSite's signature (Lookup, String, MethodType) returning Object, or
	 * findStatic fails.
	 */
	private static java.lang.invoke.MethodType bootstrapType() {
		return java.lang.invoke.MethodType.methodType(Object.class, new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class});
	}
	/**
	 * The type every string site is linked with; CallSiteLinkage.site rejects a call site whose
	 * target differs from it.
	 */
	private static java.lang.invoke.MethodType stringSiteType() {
		return java.lang.invoke.MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
	}
	/**
	 * Cell 2: the fragment formatIndexed appends right after prefix; its key input is wordMaskE ^
	 * encodedCount.
	 */
	private static String stringSite1(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(2,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(2,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 3: the opening fragment formatIndexed writes before prefix.
	 */
	private static String stringSite2(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(3,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(3,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 4: the separator between entries of formatIndexed's first group, written from the
	 * second entry on.
	 */
	private static String stringSite3(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(4,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(4,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 5: the last of the fragments following each first-group entry, written after the site-5
	 * fragment.
	 */
	private static String stringSite4(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(5,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(5,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 6: written directly after each first-group entry.
	 */
	private static String stringSite5(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(6,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(6,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 7: written before each first-group entry; its index is keyLowA & existsFlagA, and
	 * existsFlagA is Integer.reverse(-1), all ones, so the mask leaves keyLowA as it is.
	 */
	private static String stringSite6(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(7,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(7,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 8: the fragment between formatIndexed's two groups, written once per call.
	 */
	private static String stringSite7(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(8,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(8,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 9: the separator between second-group entries, written when i is past limit.
	 */
	private static String stringSite8(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(9,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(9,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 10: the last fragment after each second-group entry; its index deleteResultB & maskIntB
	 * is unchanged by the mask, since maskIntB is Integer.reverse(-1), all ones.
	 */
	private static String stringSite9(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(10,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(10,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 11: written directly after each second-group entry.
	 */
	private static String stringSite10(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(11,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(11,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 12: written before each second-group entry.
	 */
	private static String stringSite11(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(12,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(12,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 13: closes formatIndexed's text just before suffix.
	 */
	private static String stringSite12(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(13,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(13,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 14: the message for an odd value count in formatLines.
	 */
	private static String stringSite13(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(14,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(14,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 15: written after prefix in formatLines. Its index mask flagCountD is -1 >>> 19 OR -1
	 * << 13 (243 and -243 taken mod 32), which is all ones, so stepSizeD passes through unchanged.
	 */
	private static String stringSite14(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(15,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(15,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 16: the opening fragment of formatLines, before prefix; maskIntG is
	 * Integer.reverse(-1), all ones, so the index is maskIntC.
	 */
	private static String stringSite15(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(16,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(16,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 17: the separator between listed entries in formatLines.
	 */
	private static String stringSite16(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(17,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(17,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 18: written directly after each listed entry.
	 */
	private static String stringSite17(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(18,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(18,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 19: written before each listed entry.
	 */
	private static String stringSite18(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(19,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(19,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 20: the fragment between the entry list and the per-pair fragments.
	 */
	private static String stringSite19(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(20,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(20,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 21: the separator between per-pair fragments, written from the second pair on.
	 */
	private static String stringSite20(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(21,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(21,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 22: the fragment formatLines writes once per pair.
	 */
	private static String stringSite21(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(22,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(22,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
	/**
	 * Cell 23: the closing fragment of formatLines.
	 */
	private static String stringSite22(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(23,CallSiteLinkage.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(23,null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	static {
		// Shifting 0 either way gives 0, so formatIndexed's odd-count message is string index 0.
		shiftZero = (0 >>> 123) | (0 << (-123));
		wordMaskO = Long.reverse(142900398618059433L);
		wordMaskI = Long.reverse(-3026418949592973312L);
		// Int shift distances are taken mod 32: (1 << 28) >>> 155 acts as >>> 27 and gives 2,
		// while << -155 acts as << 5 and pushes the bit past bit 31, giving 0. So maskIntI is 2,
		// the pair width used for limit.
		maskIntI = (((1 << 28) >>> 155) | ((1 << 28) << (-155))) & ~0;
		maskIntE = Integer.reverse(-2147483648);
		wordMaskM = Long.reverse(-2883518550974913879L);
		stepSizeB = (((1 << 2) >>> 161) | ((1 << 2) << (-161))) & ~0;
		wordMaskE = Long.reverse(142900398618059433L);
		encodedCount = Long.reverse(-3026418949592973312L);
		keyMaskA = (((1 * 0) >>> 15) | ((1 * 0) << (-15))) & ~0;
		maskIntK = Integer.reverse(-1073741824);
		wordMaskAd = Long.reverse(142900398618059433L);
		wordMaskS = Long.reverse(-3026418949592973312L);
		keyLowA = (1 << 10) >>> 40 | (1 << 10) << (-40);
		existsFlagA = Integer.reverse(-1);
		reloadFlag = Long.reverse(-2883518550974913879L);
		stepSizeF = (10485760 >>> 245 | 10485760 << -245) & ~0;
		wordMaskN = Long.reverse(142900398618059433L);
		containsFlagA = Long.reverse(-3026418949592973312L);
		maskIntF = Integer.reverse(1610612736);
		keyCodeC = Long.reverse(142900398618059433L);
		wordMaskX = Long.reverse(-3026418949592973312L);
		maskY = (29360128 >>> 246 | 29360128 << ~246 + 1) & ~0;
		maskZ = Long.reverse(-2883518550974913879L);
		keyLongE = (268435456 >>> 249 | 268435456 << ~249 + 1) & ~0;
		wordMaskAj = Long.reverse(142900398618059433L);
		wordMaskU = Long.reverse(-3026418949592973312L);
		maskIntD = Integer.reverse(-1879048192);
		wordMaskK = Long.reverse(-2883518550974913879L);
		keyLongG = (5 + 5 >>> 64) | (5 + 5 << (~64 + 1)) & ~0;
		maskG = Long.reverse(142900398618059433L);
		keyLongC = Long.reverse(-3026418949592973312L);
		deleteResultB = Integer.reverse(-805306368);
		maskIntB = Integer.reverse(-1);
		wordMaskAg = Long.reverse(-2883518550974913879L);
		maskIntH = Integer.reverse(805306368);
		wordMaskG = Long.reverse(142900398618059433L);
		wordMaskAh = Long.reverse(-3026418949592973312L);
		startIndexB = Integer.reverse(-2147483648);
		divisorA = (((1 << 9) >>> 104) | ((1 << 9) << (-104)));
		arrayIndexA = Integer.reverse(0);
		formatDivisor = (4194304 >>> 53) | (4194304 << (~53 + 1));
		flagCountC = (16 >>> 131 | 16 << -131) & ~0;
		keyLongJ = (((1744830464 >>> 91) | (1744830464 << (-91)))) & ~0;
		wordMaskT = Long.reverse(142900398618059433L);
		cacheSize = Long.reverse(-3026418949592973312L);
		maskIntC = (+(917504 >>> 112)) | (917504 << (-112));
		maskIntG = Integer.reverse(-1);
		wordMaskAi = Long.reverse(-2883518550974913879L);
		stepSizeD = 15728640 >>> 20 | 15728640 << -20;
		flagCountD = -1 >>> 243 | -1 << -243;
		wordMaskZ = Long.reverse(-2883518550974913879L);
		startIndexC = ((((0 * 1) << (+160)) | ((0 * 1) >>> (-160)))) & ~0;
		maskIntN = Integer.reverse(134217728);
		wordMaskAf = Long.reverse(-2883518550974913879L);
		maskIntM = Integer.reverse(-2013265920);
		maskLongC = Long.reverse(142900398618059433L);
		wordMaskL = Long.reverse(-3026418949592973312L);
		tagCountA = Integer.reverse(1207959552);
		maskLongB = Long.reverse(142900398618059433L);
		wordMaskQ = Long.reverse(-3026418949592973312L);
		flagCountB = (38 >>> 97 | 38 << ~97 + 1) & ~0;
		maskLongA = Long.reverse(142900398618059433L);
		wordMaskV = Long.reverse(-3026418949592973312L);
		loopStartA = (1 << 0 >>> 48);
		stepSizeE = (8388608 >>> 150 | 8388608 << -150) & ~0;
		maskIntL = Integer.reverse(671088640);
		wordMaskB = Long.reverse(142900398618059433L);
		wordMaskP = Long.reverse(-3026418949592973312L);
		stepSizeC = (704643072 >>> 121 | 704643072 << ~121 + 1) & ~0;
		wordMaskH = Long.reverse(-2883518550974913879L);
		maskIntR = Integer.reverse(1744830464);
		maskLongD = Long.reverse(142900398618059433L);
		wordMaskR = Long.reverse(-3026418949592973312L);
		divisorC = 16384 >>> 205 | 16384 << -205;
		startIndexD = Integer.reverse(0);
		startIndexE = (1048576 >>> 148 | 1048576 << ~148 + 1) & ~0;
		// 184 is 23 * 8; >>> 99 acts as >>> 3 and gives 23, and << -99 acts as << 29 and overflows
		// to 0, so decryptedCache gets 23 slots.
		stringCount = (184 >>> 99 | 184 << -99) & ~0;
		// 753664 is 23 * 2^15; the rotation by 143 (15 mod 32) brings it back to 23, matching the
		// slots initStrings fills.
		totalStrings = (753664 >>> 143 | 753664 << ~143 + 1) & ~0;
		// Both arrays must exist before initStrings writes encryptedBlobs and before any site
		// reaches a; formatting cannot start until class initialization has finished here.
		decryptedCache = new String[stringCount];
		encryptedBlobs = new String[totalStrings];
		initStrings();
	}
}
