/*
 * Compresses the paths under the plugin data folder into one file inside a subfolder of it, tells
 * an optional sender the outcome, and keeps the static copying flag true while the work runs.
 * Folder names, name pieces and messages come from 15 Base64 DES ciphertexts that the static block
 * stores once and a() decrypts and caches on demand. Each decryptSiteN reaches a() through a
 * MutableCallSite made by the bootstrap method. That site is kept in its own CallSiteLinkage cell,
 * so linking happens on first use and later calls reuse it.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ResourceCopyTask {

	/**
	 * Runs once from the static block and fills all 15 entries of encryptedStrings. The static
	 * block sits after the field initializers, and Java runs them in textual order, so both arrays
	 * exist before this method writes.
	 */
	private static void initStrings() {
		Cipher localCipher;
		SecretKeyFactory localSecretKeyFactory;
		byte[] arrayOfByte;
		long localLong;
		try {
			cipherKey = -8573791705718130210L;
			localLong = cipherKey ^ 0xff668b5841bc24e5L;
			localCipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
			localSecretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
			// Splits the long big-endian into 8 DES key bytes: byte 0 is the top 8 bits, and each
			// later byte first shifts the next 8 bits to the top. For example 0x1122334455667788
			// gives {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 0x88}.
			arrayOfByte = new byte[8];
			arrayOfByte[0] = ((byte) (int) (localLong >>> 56));
			for (int val = 1; val < 8; val++) {
				arrayOfByte[val] = ((byte) (int) (localLong << val * 8 >>> 56));
			}
			// Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, the same IV a() uses.
			localCipher.init(2, localSecretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
			// count is 1, so the loop body runs once with val = 0, and case 0 fills indices 0 to
			// 14.
			int count = 1;
			for (int val = 0; val < count; val++) {

				switch (val) {

				case 0:
					encryptedStrings[0] = StringDecoder7.D("",
					(byte) 101, 68);
					encryptedStrings[1] = StringDecoder7.E("",
					(byte) 101, 69);
					encryptedStrings[2] = StringDecoder7.A("",
					(byte) 101, 65);
					encryptedStrings[3] = StringDecoder7.A("",
					(byte) 101, 65);
					encryptedStrings[4] = StringDecoder7.A("",
					(byte) 101, 65);
					encryptedStrings[5] = StringDecoder7.A("",
					(byte) 101, 65);
					encryptedStrings[6] = StringDecoder7.D("",
					(byte) 101, 68);
					encryptedStrings[7] = StringDecoder7.F("",
					(byte) 101, 70);
					encryptedStrings[8] = StringDecoder7.B("",
					(byte) 101, 66);
					encryptedStrings[9] = StringDecoder7.A("",
					(byte) 101, 65);
					encryptedStrings[10] = StringDecoder7.A("",
					(byte) 101, 65);
					encryptedStrings[11] = StringDecoder7.B("",
					(byte) 101, 66);
					encryptedStrings[12] = StringDecoder7.C("",
					(byte) 101, 67);
					encryptedStrings[13] = StringDecoder7.A("",
					(byte) 101, 65);
					encryptedStrings[14] = StringDecoder7.A("",
					(byte) 101, 65);
					break;
				case 1:
					encryptedStrings[0] = StringDecoder7.D("",
					(byte) 101, 68);
					encryptedStrings[1] = StringDecoder7.D("",
					(byte) 101, 68);
					encryptedStrings[2] = StringDecoder7.F("",
					(byte) 101, 70);
					encryptedStrings[3] = StringDecoder7.C("",
					(byte) 101, 67);
					encryptedStrings[4] = StringDecoder7.F("",
					(byte) 101, 70);
					encryptedStrings[5] = StringDecoder7.D("",
					(byte) 101, 68);
					encryptedStrings[6] = StringDecoder7.F("",
					(byte) 101, 70);
					encryptedStrings[7] = StringDecoder7.B("",
					(byte) 101, 66);
					encryptedStrings[8] = StringDecoder7.C("",
					(byte) 101, 67);
					encryptedStrings[9] = StringDecoder7.B("",
					(byte) 101, 66);
					encryptedStrings[10] = StringDecoder7.D("",
					(byte) 101, 68);
					encryptedStrings[11] = StringDecoder7.C("",
					(byte) 101, 67);
					encryptedStrings[12] = StringDecoder7.F("",
					(byte) 101, 70);
					encryptedStrings[13] = StringDecoder7.A("",
					(byte) 101, 65);
					encryptedStrings[14] = StringDecoder7.F("",
					(byte) 101, 70);
					break;
				case 2:
					encryptedStrings[0] = StringDecoder7.F("",
					(byte) 101, 70);
					break;
				case 4:
					encryptedStrings[0] = StringDecoder7.A("",
					(byte) 101, 65);
					break;
				default:
					break;
				}

			}
		} catch (Throwable thrown) {
			// Any failure leaves unwrapped through rethrow. Because this runs inside class
			// initialization, a non-Error reaches callers as ExceptionInInitializerError.
			throw rethrow(thrown);
		}
	}

	/**
	 * Throws the given throwable unchanged while the compiler treats T as unchecked, so no checked
	 * exception needs declaring. The RuntimeException return type only lets callers write throw
	 * rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	// Keeps the name "a": the call site bootstrap resolves this method by name.
	private static String a(int paramInt, long paramLong)
			throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// Each site passes its own long. Mixing it with 0x3e and the shared constant gives the DES
		// key for that entry, so a key that does not belong to the index gives a padding failure
		// or garbled text.
		long localObject4tau = paramLong ^ 0x3eL ^ 0xff668b5841bc24e5L;
		int j;
		// Decrypts only when the cache slot is empty, and later calls with the same index return
		// the stored string. Nothing locks this check, so two threads may both decrypt and store
		// one slot. An index outside 0 to 14 throws ArrayIndexOutOfBoundsException.
		if (null == decodedStrings[paramInt]) {
			Cipher localCipher;
			SecretKeyFactory localSecretKeyFactory;
			try {
				localCipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
				localSecretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
			} catch (Exception localException) {
				// Failures in obtaining the cipher or key factory become an unchecked
				// RuntimeException. Failures in init and doFinal leave as the declared checked
				// exceptions.
				throw new RuntimeException(StringDecoder7.F("", (byte) 86, 70));
			}
			byte[] arrayOfByte = new byte[8];
			arrayOfByte[0] = ((byte) (int)(localObject4tau >>> 56));
			for (j = 1; j < 8; j++) {
				arrayOfByte[j] = ((byte) (int)(localObject4tau << j * 8 >>> 56));
			}
			localCipher.init(2, localSecretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
			// A null ciphertext at this index fails in the Base64 decoder before any decryption.
			decodedStrings[paramInt] = new String(localCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[paramInt])), StandardCharsets.UTF_8);
		}
		return decodedStrings[paramInt];
	}

	/**
	 * Set to true when copyFiles starts file work and cleared on each later exit; read through
	 * getCopying.
	 */
	private static boolean copying;
	/**
	 * Shift distances use only their low 5 bits, so x >>> n | x << -n rotates right by n & 31. 0
	 * rotated stays 0, so this index is 0.
	 */
	private static int zeroB = (0 >>> 171 | 0 << ~171 + 1) & ~0;
	/**
	 * Integer.reverse moves bit 31 to bit 0, so this is 1.
	 */
	private static int minValueE = Integer.reverse(Integer.MIN_VALUE);
	/**
	 * 100 & 31 is 4 and -100 & 31 is 28. 32 >>> 4 is 2 and 32 << 28 overflows to 0, giving index
	 * 2.
	 */
	private static int offsetH = 32 >>> 100 | 32 << -100;
	/**
	 * 0x80000001 rotated right by 31 gives 0x00000003, index 3.
	 */
	private static int maskK = -2147483647 >>> 127 | -2147483647 << ~127 + 1;
	/**
	 * Bit 29 reversed lands on bit 2, giving 4. maskN is -1, so 4 & -1 stays 4 at the call.
	 */
	private static int bitMaskM = Integer.reverse(536870912);
	private static int maskN = Integer.reverse(-1);
	/**
	 * 40960 is 0xA000, and rotating it right by 13 gives 5 while the left part overflows to 0.
	 */
	private static int modeMask = (40960 >>> 173 | 40960 << ~173 + 1) & ~0;
	/**
	 * 64 rotated right by 3 is 8.
	 */
	private static int lengthMask = (64 >>> 131 | 64 << -131) & ~0;
	private static int flagOff = (0 >>> 1 | 0 << -1) & ~0;
	private static int reverseZero = Integer.reverse(0);
	/**
	 * Rotating 0x70000041 right by 8 gives 0x41700000, the float bits of 15.0. The next line
	 * rotates 0x101 to 0x40400000, which is 3.0.
	 */
	private static float soundVolume = Float.intBitsToFloat(1879048257 >>> 40 | 1879048257 << -40);
	private static float soundPitch = Float.intBitsToFloat((257 >>> 10 | 257 << -10) & ~0);
	/**
	 * Reversing Integer.MIN_VALUE gives 1, so copyFiles sets copying to true. flagOff, zeroAt,
	 * failFlag and copyOkFlag are all 0, so each exit clears it.
	 */
	private static int copyFlag = Integer.reverse(Integer.MIN_VALUE);
	/**
	 * 0x60000000 reversed is 6, and the next line's 0xE0000000 reversed is 7.
	 */
	private static int maskT = Integer.reverse(1610612736);
	private static int nameMask = Integer.reverse(-536870912);
	private static int copyOkFlag = Integer.reverse(0);
	private static int failFlag = Integer.reverse(0);
	/**
	 * 0xF0000000 reversed is 15, so both string arrays have slots 0 to 14.
	 */
	private static int stringTotal = Integer.reverse(-268435456);
	private static int stringCount = Integer.reverse(-268435456);
	/**
	 * Each site receives one of these longs, or the XOR of two. a() turns it into the DES key for
	 * its entry, so changing a field breaks the entry it feeds.
	 */
	private static long keyD = Long.reverse(549261417981919377L);
	private static long keyF = Long.reverse(8907942326381559953L);
	private static long keyG = Long.reverse(8935141660703064064L);
	private static long keyI = Long.reverse(8907942326381559953L);
	private static long keyJ = Long.reverse(8935141660703064064L);
	private static long keyL = Long.reverse(549261417981919377L);
	private static long keyQ = Long.reverse(8907942326381559953L);
	private static long keyR = Long.reverse(8935141660703064064L);
	private static long keyU = Long.reverse(549261417981919377L);
	private static long keyW = Long.reverse(8907942326381559953L);
	private static long keyX = Long.reverse(8935141660703064064L);
	private static long keyZ = Long.reverse(549261417981919377L);
	private static int sizeMask = Integer.reverse(-1);
	private static long hashKeyD = Long.reverse(549261417981919377L);
	/**
	 * 576 rotated right by 6 is 9, and with sizeMask = -1 the index stays 9.
	 */
	private static int maskAd = 0x240 >>> 70 | 0x240 << ~70 + 1;
	/**
	 * 0x50000000 reversed is 10, and 0xD0000000 two lines down reversed is 11.
	 */
	private static int maskAg = Integer.reverse(1342177280);
	private static long keyAh = Long.reverse(8907942326381559953L);
	private static long hashKeyC = Long.reverse(8935141660703064064L);
	private static int maskAk = Integer.reverse(-805306368);
	private static int maskAl = Integer.reverse(-1);
	private static long keyAm = Long.reverse(549261417981919377L);
	/**
	 * 393216 rotated right by 15 is 12, and 0xB0000000 reversed three lines down is 13.
	 */
	private static int maskAn = (393216 >>> 47 | 393216 << -47) & ~0;
	private static long keyAo = Long.reverse(8907942326381559953L);
	private static long hashKeyB = Long.reverse(8935141660703064064L);
	private static int maskAq = Integer.reverse(-1342177280);
	private static int maskAr = Integer.reverse(-1);
	private static long keyS = Long.reverse(549261417981919377L);
	private static int zeroAt = 0 >>> 82 | 0 << ~82 + 1;
	/**
	 * 0x70000000 reversed is 14 (bits 1 to 3), the index of the text the path filter looks for.
	 */
	private static int maskAv = Integer.reverse(1879048192);
	private static long hashKeyA = Long.reverse(8907942326381559953L);
	private static long keyAx = Long.reverse(8935141660703064064L);
	/**
	 * 2^26 rotated right by 26 is 1 while skipFlag is 0, so the filter keeps a path only when its
	 * text lacks the index 14 string.
	 */
	private static int flagOn = (67108864 >>> 186 | 67108864 << -186) & ~0;
	private static int skipFlag = Integer.reverse(0);
	private static long cipherKey;
	private static long hashKeyE = Long.reverse(549261417981919377L);
	/**
	 * Created after stringTotal and stringCount hold 15, because field initializers run in textual
	 * order. The static block below then fills encryptedStrings.
	 */
	private static String[] decodedStrings = new String[stringTotal];
	private static String[] encryptedStrings = new String[stringCount];

	static {
		initStrings();
	}

	/**
	 * Builds the output name, makes sure the output folder exists, compresses the kept paths into
	 * it, and reports to sender when it is not null. copyVerification only picks which message
	 * texts are sent. Exceptions are logged and reported instead of thrown, and Errors pass on
	 * after copying is cleared.
	 */
	public static void copyFiles(LoginContext loginContext, CommandSource2 sender, boolean copyVerification) {
		LocalizedDuration localizedDuration = new LocalizedDuration();
		// The name is the formatDate text with one substring replaced, a piece, the formatTime
		// text with its own replacement, and a closing piece; these use indices 0 to 5 in order.
		// formatDate gets false because reverseZero is 0.
		String str = TimeFormatter.formatDate(localizedDuration, reverseZero != 0)
				.replace(decryptSite0(zeroB, keyD), decryptSite1(ResourceCopyTask.minValueE, keyF ^ keyG))
				+ decryptSite2(offsetH, keyI ^ keyJ)
				+ TimeFormatter.formatTime(localizedDuration)
				.replace(decryptSite3(maskK, keyL), decryptSite4(bitMaskM & maskN, hashKeyE))
				+ decryptSite5(modeMask, keyQ ^ keyR);

		// Set before any file work, so getCopying reports true while the folder is made and the
		// output file is written.
		copying = copyFlag != 0;

		try {
			try {
				// The output folder is a child of the data folder, named by index 6.
				File localFile = new File(loginContext.getDataFolder(), decryptSite6(maskT, keyU));
				// mkdirs runs only when the folder is missing. A false result becomes an
				// IOException, with indices 7 and 8 around the path, which the catch below logs
				// and reports.
				if ((!localFile.exists()) && (!localFile.mkdirs())) {
					throw new IOException(decryptSite7(nameMask, keyW ^ keyX) + localFile + decryptSite8(lengthMask, keyZ));
				}
				// Each path under the data folder is kept when its text does not contain the index
				// 14 string. The ternary reduces to true for those paths and false for the rest.
				List<File> arrayList = FileUtils.listPaths(loginContext.getDataFolder()).stream()
						.filter(path -> !path.toString().contains(decryptSite9(maskAv, hashKeyA ^ keyAx))
						? (flagOn & 1) != 0
						: (skipFlag & 1) != 0)
						.map(Path::toFile).collect(Collectors.toList());
				// With nothing kept, no file is written and no message is sent. This return skips
				// the final assignment, so the flag is cleared here.
				if (arrayList.isEmpty()) {
					copying = flagOff != 0;
					return;
				}

				// The output file goes in the output folder under the name built above.
				ZipStringCrypto.compress(arrayList, new File(localFile, str));

				if (sender != null) {
					// Volume and pitch are 15.0 and 3.0 from the float fields.
					Messenger2.playSound(sender, BukkitSounds.LEVEL_UP, soundVolume, soundPitch);
					// copyVerification chooses index 9 when true and index 10 otherwise.
					sender.sendMessage((copyVerification ? decryptSite10(sizeMask & maskAd, hashKeyD) : decryptSite11(maskAg, keyAh ^ hashKeyC) ));
				}

			} catch (Exception ex) {
				// Any Exception from folder creation, listing, compression or messaging lands here
				// and is logged with index 11.
				Logger2.error((decryptSite12(maskAk & maskAl, keyAm)) , ex);

				if (sender != null) {
					// Failure messages use index 12 when copyVerification is true and index 13
					// otherwise.
					sender.sendMessage((copyVerification
							? decryptSite13(maskAn, keyAo ^ hashKeyB)
							: decryptSite14(maskAq & maskAr, keyS)));
				}

				// This return also skips the final assignment, so the flag is cleared first.
				copying = zeroAt != 0;
				return;
			}
		} catch (Throwable thrown) {
			// Reached by Errors from the work above and by anything thrown inside the catch block,
			// such as a failing log call. The flag is cleared and the throwable passes on
			// unchanged.
			copying = failFlag != 0;
			throw thrown;
		}

		// Normal completion clears the flag because copyOkFlag is 0.
		copying = copyOkFlag != 0;
	}

	/**
	 * True only between the start of copyFiles' file work and one of its exits.
	 */
	public static boolean getCopying() {
		return copying;
	}

	/**
	 * Bootstrap for every site: finds the static method a with the descriptor from the string
	 * table and wraps it, adapted to the requested type, in a MutableCallSite. A failure becomes a
	 * RuntimeException carrying the site name, the type and the original cause.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
		try {
			return new MutableCallSite(lookup
					.findStatic(ResourceCopyTask.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
									MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 60, 67),
									ResourceCopyTask.class.getClassLoader())).asType(methodType));

		} catch (Exception ex) {
			throw new RuntimeException(StringDecoder7.C("", (byte) 60, 67) + name
					+ StringDecoder7.C("", (byte) 60, 67) + methodType.toString(), ex);
		}
	}

	/**
	 * 16 cells: cell 0 for site 0, cell 1 for the shared bootstrap handle, and cells 2 to 15 for
	 * sites 1 to 14. Each cell holds either a linked value or the LinkageError from linking, so a
	 * failed link fails the same way on every later call.
	 */
	private static final class CallSiteLinkage {
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet lets only the first writer store. Returning the cell's content makes
		 * racing threads agree on one linkage even when their own store lost.
		 */
		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A stored error is rethrown as the same instance on every call.
		 */
		Object get() {
			if (error != null) throw error;
			return value;
		}

		/**
		 * Invokes the bootstrap and rejects a result that is not a CallSite, or whose target type
		 * differs from arguments[2], the requested type. Errors pass through as they are, and
		 * other throwables become BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) throw new ClassCastException();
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
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Turns a reflective failure into a LinkageError so it fits in a cell. A LinkageError
		 * cause is reused as is. Otherwise IllegalAccessException, NoSuchMethodException and
		 * NoSuchFieldException map to their Error counterparts, anything else to
		 * IncompatibleClassChangeError, and the cause is chained.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError)
				return (LinkageError) thrown.getCause();
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
			if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
			if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Same unchecked rethrow as rethrow above, so invokeExact's Throwable can leave the
		 * decryptSite methods undeclared.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * (int, long)String must match exactly, since invokeExact in the decryptSite methods fails on
	 * any other type.
	 */
	private static MethodType decryptType() {
		Class<?>[] parameters = new Class<?>[]{int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Looks up the bootstrap once and caches it in cell 1. Reflective failures go through failure,
	 * so later calls rethrow the stored error.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
		if (callSiteLinkage == null) {
			try {
				Object handle = MethodHandles.lookup().findStatic(ResourceCopyTask.class, "", bootstrapType());
				callSiteLinkage = CallSiteLinkage.keep(1, handle, null);
			} catch (ReflectiveOperationException failure) {
				callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
			} catch (LinkageError error) {
				callSiteLinkage = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) callSiteLinkage.get();
	}

	/**
	 * Matches what a bootstrap receives: the Lookup, the site name and the MethodType.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	// Each decryptSite links its own call site once, in its own cell, and then invokes it.
	private static String decryptSite0(int index, long encoded) {
		// Site 0 uses cell 0, and every site k from 1 to 14 uses cell k + 1, since cell 1 holds
		// the bootstrap handle.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
		if (callSiteLinkage == null) {
			try {
				Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
				callSiteLinkage = CallSiteLinkage.keep(0, callSite, null);
			} catch (LinkageError error) {
				callSiteLinkage = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the argument types (int, long) and the String cast to match
			// decryptType exactly. A stored link error is thrown by get() before any call.
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, encoded);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite1(int index, long encoded) {
		// Cell 2; copyFiles passes index 1, the replacement inside the date text.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
		if (callSiteLinkage == null) {
			try {
				Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
				callSiteLinkage = CallSiteLinkage.keep(2, callSite, null);
			} catch (LinkageError error) {
				callSiteLinkage = CallSiteLinkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, encoded);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite2(int index, long encoded) {
		// Cell 3; copyFiles passes index 2, the piece after the date text.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
		if (callSiteLinkage == null) {
			try {
				Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
				callSiteLinkage = CallSiteLinkage.keep(3, callSite, null);
			} catch (LinkageError error) {
				callSiteLinkage = CallSiteLinkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, encoded);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite3(int index, long encoded) {
		// Cell 4; copyFiles passes index 3, the substring replaced in the time text.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
		if (callSiteLinkage == null) {
			try {
				Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
				callSiteLinkage = CallSiteLinkage.keep(4, callSite, null);
			} catch (LinkageError error) {
				callSiteLinkage = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, encoded);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite4(int index, long encoded) {
		// Cell 5; copyFiles passes index 4, its replacement.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
		if (callSiteLinkage == null) {
			try {
				Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
				callSiteLinkage = CallSiteLinkage.keep(5, callSite, null);
			} catch (LinkageError error) {
				callSiteLinkage = CallSiteLinkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, encoded);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite5(int index, long encoded) {
		// Cell 6; copyFiles passes index 5, the last piece of the name.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
		if (callSiteLinkage == null) {
			try {
				Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
				callSiteLinkage = CallSiteLinkage.keep(6, callSite, null);
			} catch (LinkageError error) {
				callSiteLinkage = CallSiteLinkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, encoded);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite6(int index, long encoded) {
		// Cell 7; copyFiles passes index 6, the output folder name.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
		if (callSiteLinkage == null) {
			try {
				Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
				callSiteLinkage = CallSiteLinkage.keep(7, callSite, null);
			} catch (LinkageError error) {
				callSiteLinkage = CallSiteLinkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, encoded);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite7(int index, long encoded) {
		// Cell 8; copyFiles passes index 7, the text before the path in the IOException.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
		if (callSiteLinkage == null) {
			try {
				Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
				callSiteLinkage = CallSiteLinkage.keep(8, callSite, null);
			} catch (LinkageError error) {
				callSiteLinkage = CallSiteLinkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, encoded);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite8(int index, long encoded) {
		// Cell 9; copyFiles passes index 8, the text after the path.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
		if (callSiteLinkage == null) {
			try {
				Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
				callSiteLinkage = CallSiteLinkage.keep(9, callSite, null);
			} catch (LinkageError error) {
				callSiteLinkage = CallSiteLinkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, encoded);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite9(int index, long encoded) {
		// Cell 10; the path filter passes index 14 and may call this once per listed path.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
		if (callSiteLinkage == null) {
			try {
				Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
				callSiteLinkage = CallSiteLinkage.keep(10, callSite, null);
			} catch (LinkageError error) {
				callSiteLinkage = CallSiteLinkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, encoded);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite10(int index, long encoded) {
		// Cell 11; copyFiles passes index 9 for success when copyVerification is true.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
		if (callSiteLinkage == null) {
			try {
				Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
				callSiteLinkage = CallSiteLinkage.keep(11, callSite, null);
			} catch (LinkageError error) {
				callSiteLinkage = CallSiteLinkage.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, encoded);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite11(int index, long encoded) {
		// Cell 12; copyFiles passes index 10 for success otherwise.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
		if (callSiteLinkage == null) {
			try {
				Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
				callSiteLinkage = CallSiteLinkage.keep(12, callSite, null);
			} catch (LinkageError error) {
				callSiteLinkage = CallSiteLinkage.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, encoded);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite12(int index, long encoded) {
		// Cell 13; copyFiles passes index 11 as the log message.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
		if (callSiteLinkage == null) {
			try {
				Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
				callSiteLinkage = CallSiteLinkage.keep(13, callSite, null);
			} catch (LinkageError error) {
				callSiteLinkage = CallSiteLinkage.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, encoded);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite13(int index, long encoded) {
		// Cell 14; copyFiles passes index 12 for failure when copyVerification is true.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
		if (callSiteLinkage == null) {
			try {
				Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
				callSiteLinkage = CallSiteLinkage.keep(14, callSite, null);
			} catch (LinkageError error) {
				callSiteLinkage = CallSiteLinkage.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, encoded);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite14(int index, long encoded) {
		// Cell 15, the last of the 16; copyFiles passes index 13 for failure otherwise.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
		if (callSiteLinkage == null) {
			try {
				Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
				callSiteLinkage = CallSiteLinkage.keep(15, callSite, null);
			} catch (LinkageError error) {
				callSiteLinkage = CallSiteLinkage.keep(15, null, error);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, encoded);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

}
