/*
 * Loads account records from an SQL result set into the storage base class and points its settings
 * at a properties file in the storage directory. Each column label, the file name and the two
 * constructor strings come from eight Base64 ciphertext slots. The static initializer fills these
 * slots, and method a decrypts a slot on first use and caches the text. Callers reach a through a
 * stringSiteN method, which links a call site once via the bootstrap c and keeps the result, or
 * the linkage error, in a shared atomic cell table. It then invokes the site's target with a slot
 * index and a salt.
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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlDataLoader extends AbstractSqlStorage {

	/**
	 * Reads the five columns of one row by labels taken from string sites, then hands the text
	 * fields to loadAccount. The callback applies the time and address read here; the lambda can
	 * capture lastLogin and ip because both are effectively final locals.
	 */
	@Override
	protected void processRow(ResultSet rs) throws SQLException {
		// columnIndexA works out to 3 (Integer.reverse moves bits 31 and 30 to bits 0 and 1), so
		// this label comes from slot 3; name is an inherited field, not a local.
		name = rs.getString(stringSite0(columnIndexA, (columnNameKeyA ^ columnNameKeyD)));
		// columnIndexC is Integer.reverse of 2^29, which is 4, so this label is slot 4.
		String email = rs.getString(stringSite1(columnIndexC, columnIndexB));
		// columnIndexD has bits 31 and 29 set, and reversing them gives bits 0 and 2, so this
		// label is slot 5.
		String encrypedPassword = rs.getString(stringSite2(columnIndexD, columnNameKeyB));
		// siteIndexA is 6 and zeroMask is -1, so the AND leaves slot 6.
		long ip = rs.getLong(stringSite3((siteIndexA & zeroMask), pageSizeKey));
		// valueMask evaluates to 7, the last slot.
		long lastLogin = rs.getLong(stringSite4(valueMask, columnNameKeyC));
		loadAccount(name, email, encrypedPassword, null, data -> {
			data.update(lastLogin, ip);
		});
	}

	// Looked up by name ("a") from the call site bootstrap below.
	private static String a(int index, long joinSalt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The salt each site passes is folded with 28 and a fixed constant, and the result becomes
		// the key, so a different salt gives a different key for the same slot.
		long desSeed = joinSalt ^ 28L ^ 0xcef3ea11c31b0880L;
		// The cache is keyed by slot only: once a slot is decrypted, later calls return that text
		// whatever salt they pass.
		if (decryptedCache4[index] == null) {
			Cipher decrypter;
			SecretKeyFactory secret;
			try {
				// Any provider lookup failure here is turned into an unchecked RuntimeException,
				// so callers do not see a checked lookup exception.
				decrypter = Cipher.getInstance(new String(new byte[] { (byte) (22 + 46), (byte) (51 + 18), (byte) (29 + 54), (byte) (17 + 30), (byte) (10 + 57), (byte) (57 + 9), (byte) (55 + 12), (byte) (8 + 39), (byte) (63 + 17), (byte) (70 + 5), (byte) (3 + 64), (byte) (11 + 72), 53, (byte) (29 + 51), (byte) (33 + 64), (byte) (27 + 73), (byte) (68 + 32), (byte) (65 + 40), (byte) (93 + 17), 103 }, StandardCharsets.UTF_8));
				secret = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (34 + 35), 83 }, StandardCharsets.UTF_8));
			} catch (Exception ex) {
				throw new RuntimeException(StringDecoder7.C("\u04ab\u04b8\u04b7\u047a\u04ba\u04b6\u04b1\u04ba\u04c5\u04b4\u0481\u04bf\u04c3\u04bc\u04bf\u04c5\u0487\u0822\u080d\u07ef\u0821\u0800\u07f9\u0828\u0821\u07f4\u081f", (byte) 49, 67));
			}
			// The eight key bytes are desSeed in big-endian order: byte idx is shifted left 8*idx
			// bits then right 56, so idx 1 yields bits 55 to 48.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (desSeed >>> 56);
			for (int idx = 1; idx < 8; ++idx) {
				keyBytes[idx] = (byte) (desSeed << (8 * idx) >>> 56);
			}
			// The IV is eight zero bytes, so a given key and ciphertext decrypt to the same text
			// on every call.
			decrypter.init(Cipher.DECRYPT_MODE, secret.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decryptedCache4[index] = new String(decrypter.doFinal(Base64.getDecoder().decode(encryptedStrings14[index])), StandardCharsets.UTF_8);
		}
		return decryptedCache4[index];
	}

	/**
	 * Fills the ciphertext slots that a reads, each from a StringDecoder7 call with its own
	 * encoded text and parameters. Any throwable, checked or not, is rethrown unwrapped, so a
	 * failure here surfaces as a class initialization failure.
	 */
	private static void initEncryptedStrings() {
		try {
			long resolvedDesKey = desKey;
			long desSeed = resolvedDesKey ^ 0xcef3ea11c31b0880L;
			Cipher decrypter = Cipher.getInstance(new String(new byte[] { (byte) 'D', (byte) (41 + 28), (byte) (49 + 34), (byte) (20 + 27), (byte) (39 + 28), (byte) (60 + 6), (byte) (12 + 55), (byte) (7 + 40), (byte) (65 + 15), 'K', (byte) (44 + 23), (byte) (33 + 50), (byte) (13 + 40), (byte) (32 + 48), (byte) (77 + 20), (byte) (40 + 60), (byte) (11 + 89), (byte) (23 + 82), (byte) (11 + 99), (byte) (29 + 74) }, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (21 + 47), 'E', 'S' }, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (desSeed >>> 56);
			for (int idx = 1; idx < 8; ++idx) {
				keyBytes[idx] = (byte) (desSeed << (8 * idx) >>> 56);
			}
			decrypter.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// With value set to 1 the loop runs once, with k = 0, and case 0 supplies slots 0 to
			// 7.
			int value = 1;

			for (int k = 0; k < value; k++) {
				switch (k) {
				case 0: {
					// Slot numbers here must match the indices the sites pass: stringSite6 uses 0,
					// stringSite7 uses 1, stringSite5 uses 2, and stringSite0 to stringSite4 use 3
					// to 7.
					encryptedStrings14[0] = StringDecoder7.F("\u054b\u0558\u0560\u055f\u056f\u0543\u053c\u0573\u0585\u0540\u0541\u0562\u0576\u0564\u053f\u058e\u058f\u055f\u056b\u056d\u0589\u0582\u0559\u055a", (byte) 74, 70);
					encryptedStrings14[1] = StringDecoder7.F("\u0579\u0540\u0551\u0553\u0576\u053d\u057a\u0556\u0544\u0565\u0564\u0556\u0579\u0579\u0560\u056f\u054e\u0589\u056c\u0572\u057c\u0582\u0559\u055a", (byte) 74, 70);
					encryptedStrings14[2] = StringDecoder7.D("\u04be\u0508\u04ce\u04e5\u0500\u04dc\u04fe\u04df\u04ff\u050c\u04f2\u0511\u04f6\u050a\u0517\u04eb\u050a\u050f\u04f0\u050d\u04eb\u04e9\u04e6\u04e7", (byte) 74, 68);
					encryptedStrings14[3] = StringDecoder7.A("\u0177\u015f\u0163\u014b\u015b\u014a\u016a\u0186\u0185\u0192\u0167\u0183\u0190\u0178\u0177\u016e\u0168\u016a\u0173\u018c\u0190\u0179\u0166\u0167", (byte) 74, 65);
					encryptedStrings14[4] = StringDecoder7.B("\u016d\u0149\u0166\u0170\u018f\u018d\u0162\u0184\u016f\u0186\u0166\u0184\u0190\u0193\u0194\u016a\u0158\u0167\u018c\u018a\u016b\u0169\u0166\u0167", (byte) 74, 66);
					encryptedStrings14[5] = StringDecoder7.A("\u014b\u017e\u0186\u0148\u0170\u018a\u0144\u014f\u0150\u0164\u015e\u015b", (byte) 74, 65);

					encryptedStrings14[6] = StringDecoder7.C("\u04c9\u04ee\u04f9\u04e1\u0502\u0506\u04e4\u04e8\u04df\u04e2\u04e2\u04c9\u04f3\u04e1\u04e8\u04d6\u04db\u04fd\u04d0\u04ea\u04dc\u051f\u04e6\u04e7", (byte) 74, 67);
					encryptedStrings14[7] = StringDecoder7.B("\u016a\u015d\u0188\u014a\u015c\u015a\u018f\u0166\u018c\u018a\u0151\u015b", (byte) 74, 66);

					break;
				}
				case 1: {
					encryptedStrings14[0] = StringDecoder7.B("\u0158\u0165\u016d\u016c\u017c\u0150\u0149\u0180\u0192\u014d\u014f\u0160\u0153\u0196\u0191\u0195\u0165\u018f\u019c\u016f\u015f\u0169\u0166\u0167", (byte) 74, 66);
					encryptedStrings14[1] = StringDecoder7.A("\u0186\u014d\u015e\u0160\u0183\u014a\u0187\u0163\u0151\u0172\u016f\u016c\u0181\u0184\u0158\u017a\u0168\u0194\u018a\u0180\u01a0\u018f\u0166\u0167", (byte) 74, 65);
					encryptedStrings14[2] = StringDecoder7.B("\u013e\u0188\u014e\u0165\u0180\u015c\u017e\u015f\u017f\u018c\u0174\u0154\u0185\u0195\u0174\u0177\u0173\u0155\u0176\u017a\u017f\u0179\u0166\u0167", (byte) 74, 66);
					encryptedStrings14[3] = StringDecoder7.C("\u04f7\u04df\u04e3\u04cb\u04db\u04ca\u04ea\u0506\u0505\u0512\u04e7\u04d2\u04f9\u0515\u0505\u0515\u051a\u050c\u04ff\u050c\u04ff\u04e9\u04e6\u04e7", (byte) 74, 67);
					encryptedStrings14[4] = StringDecoder7.B("\u016d\u0149\u0166\u0170\u018f\u018d\u0162\u0184\u016f\u0186\u0166\u0175\u016d\u016b\u0167\u018b\u016c\u019c\u0158\u0180\u0169\u0169\u0166\u0167", (byte) 74, 66);
					encryptedStrings14[5] = StringDecoder7.B("\u0148\u017a\u017c\u0165\u014f\u015d\u0152\u0186\u0164\u0196\u015f\u018a\u0156\u018e\u0183\u0167\u0187\u015a\u016c\u015a\u0193\u018f\u0166\u0167", (byte) 74, 66);
					encryptedStrings14[6] = StringDecoder7.A("\u0149\u016e\u0179\u0161\u0182\u0186\u0164\u0168\u015f\u0162\u0163\u0197\u0170\u0195\u0178\u019a\u017b\u0169\u017d\u018a\u0160\u0169\u0166\u0167", (byte) 74, 65);
					encryptedStrings14[7] = StringDecoder7.D("\u04ea\u04d8\u04ff\u04c8\u04e8\u0511\u04f0\u04df\u04ea\u04eb\u04e0\u04e8\u04d4\u04f3\u050a\u0507\u04e9\u050e\u04ed\u04eb\u050f\u04f9\u04e6\u04e7", (byte) 74, 68);

					break;
				}
				case 2: {
					encryptedStrings14[0] = StringDecoder7.D("\u04c4\u04c3\u04ee\u04e9\u050f\u04cb\u04fa\u0507\u050b\u04f0\u04ff\u0505\u04e5\u04d2\u04d9\u050b\u04e5\u0506\u051c\u050f\u04e9\u0510\u0518\u0510\u04e1\u04f0\u0527\u050f\u04f0\u04fb\u051e\u0521", (byte) 74, 68);
					break;
				}
				case 4: {
					encryptedStrings14[0] = StringDecoder7.C("\u04d9\u04e7\u04e2\u04cd\u04cc\u050b\u050e\u0507\u0505\u050e\u04cd\u04d7\u04e6\u0509\u0515\u0518\u0515\u04f3\u051a\u04ef\u04d2\u050f\u04e6\u04e7", (byte) 74, 67);
					break;
				}
				default: {
					break;
				}
				}
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	protected void loadSettings(ConfigSource config) {
		// fileNameIndex is Integer.reverse of 2^30, which is 2, so the file name is slot 2
		// relative to the storage directory.
		File file = new File(getDirectory(), stringSite5(fileNameIndex, (fileKeyHigh ^ fileKeyMid)));
		limitC = FileSettingsLoader.create(indexN, file, new Properties());
	}

	/**
	 * Both super arguments are decrypted before super runs, from slot 0 (reverseZero) and slot 1
	 * (siteIndexB). The JVM finishes class initialization, and so fills the slots, before any
	 * constructor body runs.
	 */
	public SqlDataLoader(Session users) {
		super(users, AccountInfo.DEFAULT, stringSite6(reverseZero, (keySeedA ^ keyMaskLow)),
				stringSite7(siteIndexB, (fileKeyLow ^ keyMaskHigh)));
	}

	@Override
	public File getDirectory() {
		return super.getDirectory();
	}

	// Bootstrap for the string call sites, looked up by name ("c").
	private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
		// Finds method a in this class by name and descriptor, adapts its handle to the requested
		// type and wraps it in a MutableCallSite. The name argument is used only in the failure
		// message.
		Object resolved;
		try {
			resolved = new MutableCallSite(lookup.findStatic(SqlDataLoader.class,
					new String(new byte[] { (byte) (97) }, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(
							StringDecoder7.C("\u03fe\u0420\u0422\u0402\u0426\u0445\u043d\u0453\u043f\u040e\u044c\u0442\u0450\u044a\u0413\u0438\u045a\u0459\u0451\u0457\u0451\u0426", (byte) 11, 67),
							SqlDataLoader.class.getClassLoader())).asType(type));
		} catch (Exception ex) {
			// A lookup or asType failure becomes a RuntimeException naming the site and type with
			// the original as cause, which CallSiteLinkage.site then wraps in
			// BootstrapMethodError.
			throw new RuntimeException(StringDecoder7.A("\u00f8\u0105\u0104\u00c7\u0107\u0103\u00fe\u0107\u0112\u0101\u00ce\u010c\u0110\u0109\u010c\u0112\u00d4\u046f\u045a\u043c\u046e\u044d\u0446\u0475\u046e\u0441\u046c\u00ea", (byte) 11, 65) + name
					+ StringDecoder7.C("\u0410", (byte) 11, 67) + type.toString(), ex);
		}
		return resolved;
	}

	/**
	 * The cast to T is erased, so the throwable propagates unchanged, checked or not, without a
	 * throws clause; the RuntimeException return type only lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	/**
	 * Every stringSiteN follows this pattern with its own cell. It links on the first call, caches
	 * the site or a LinkageError in that cell, then invokes the target as (int, long) returning
	 * String. Only a LinkageError is cached, so other errors escape and the next call tries to
	 * link again.
	 */
	private static String stringSite0(int index, long joinSalt) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				// keep returns whatever the cell holds after its compareAndSet, so threads racing
				// to link here all end up using the first stored result.
				linked = CallSiteLinkage.keep(0,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
								stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the static types int, long and the String cast to match the target
			// type exactly, which site checked at link time. Anything the target throws, including
			// a's checked crypto exceptions, passes through unwrapped via pass.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, joinSalt);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 1 holds the handle to c, and the eight sites use cells 0 and 2 to 8. A reflective
	 * lookup failure is mapped to the matching LinkageError and cached, so later calls rethrow
	 * that same error.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlDataLoader.class, "c",
						bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Must mirror c's signature, or findStatic in bootstrapHandle fails with
	 * NoSuchMethodException.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * This is the type every site target must have; site rejects a bootstrap result whose target
	 * type differs.
	 */
	private static MethodType stringSiteType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Cell 2; processRow calls it with slot 4.
	 */
	private static String stringSite1(int index, long joinSalt) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(2,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83",
								stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, joinSalt);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 3; processRow calls it with slot 5.
	 */
	private static String stringSite2(int index, long joinSalt) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(3,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86",
								stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, joinSalt);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 4; processRow calls it with slot 6.
	 */
	private static String stringSite3(int index, long joinSalt) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(4,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89",
								stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, joinSalt);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 5; processRow calls it with slot 7.
	 */
	private static String stringSite4(int index, long joinSalt) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(5,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c",
								stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, joinSalt);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 6; loadSettings calls it with slot 2.
	 */
	private static String stringSite5(int index, long joinSalt) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(6,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
								stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, joinSalt);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 7; the constructor calls it with slot 0.
	 */
	private static String stringSite6(int index, long joinSalt) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(7,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
								stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, joinSalt);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 8; the constructor calls it with slot 1.
	 */
	private static String stringSite7(int index, long joinSalt) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(8,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83",
								stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, joinSalt);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Holds the outcome of one lazy link, either a value or a LinkageError, in a nine-cell table
	 * shared by all sites. Entries are only written from null by compareAndSet and are never
	 * cleared.
	 */
	private static final class CallSiteLinkage {

		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);

		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * The first writer wins, and a losing caller gets the stored entry rather than its own.
		 */
		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A stored error is rethrown on every call, so a failed link fails each later call the
		 * same way without retrying.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * The bootstrap is invoked with (lookup, name, type), and the result must be a CallSite
		 * whose target type equals arguments[2]. Errors pass through, while other throwables
		 * become BootstrapMethodError, a LinkageError, so the callers' catch blocks cache them.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2])
						.invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * A LinkageError cause is returned as is. Otherwise the exception type picks the error,
		 * defaulting to IncompatibleClassChangeError; for example, NoSuchMethodException becomes
		 * NoSuchMethodError, with the cause set to the original cause or, failing that, to the
		 * exception itself.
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
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Same erased-cast rethrow as rethrow, used by the site methods.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}

	private static int fileNameIndex = Integer.reverse(1073741824);

	/**
	 * These longs go through Long.reverse and are XORed in pairs into the salts passed to a;
	 * changing one changes the key derived for the slot it feeds.
	 */
	private static long fileKeyLow = Long.reverse(-7439560742181127746L);

	private static long fileKeyMid = Long.reverse(4035225266123964416L);

	private static long fileKeyHigh = Long.reverse(-7439560742181127746L);

	private static int reverseZero = Integer.reverse(0);

	/**
	 * -1 >>> 13 and -1 << 19 (45 and -45 taken mod 32) together cover all 32 bits, so this is -1.
	 */
	private static int zeroMask = (-1 >>> 45 | -1 << ~45 + 1) & ~0;

	/**
	 * 224 >>> 5 is 7, and 224 << 27 shifts every set bit out, so the value is 7.
	 */
	private static int valueMask = (224 >>> 133 | 224 << -133) & ~0;

	private static int columnIndexA = Integer.reverse(-1073741824);

	private static long columnNameKeyA = Long.reverse(-7439560742181127746L);

	private static long columnNameKeyB = Long.reverse(-6863099989877704258L);

	private static long pageSizeKey = Long.reverse(-6863099989877704258L);

	private static long columnNameKeyC = Long.reverse(-6863099989877704258L);

	private static long columnIndexB = Long.reverse(-6863099989877704258L);

	private static int columnIndexC = Integer.reverse(536870912);

	private static int columnIndexD = Integer.reverse(-1610612736);

	private static long columnNameKeyD = Long.reverse(4035225266123964416L);

	/**
	 * The shifts are 15 and 17 (143 and -143 taken mod 32): 196608 >>> 15 is 6, and the left shift
	 * drops every bit, giving 6.
	 */
	private static int siteIndexA = 196608 >>> 143 | 196608 << ~143 + 1;

	/**
	 * 256 >>> 8 is 1, and 256 << 24 overflows to 0, giving 1.
	 */
	private static int siteIndexB = 256 >>> 104 | 256 << ~104 + 1;

	/**
	 * 2 >>> 30 is 0 and 2 << 2 is 8, so the cache has eight entries, one per ciphertext slot.
	 */
	private static int cacheSize = 2 >>> 94 | 2 << ~94 + 1;

	private static String[] decryptedCache4 = new String[cacheSize];

	/**
	 * Integer.reverse of 2^28 is 8, matching the cache length.
	 */
	private static int encryptedCacheSize = Integer.reverse(268435456);

	private static String[] encryptedStrings14 = new String[encryptedCacheSize];

	private static long keySeedA = Long.reverse(-7439560742181127746L);

	private static long keyMaskHigh = Long.reverse(4035225266123964416L);

	private static long keyMaskLow = Long.reverse(4035225266123964416L);

	/**
	 * Read only by initEncryptedStrings, so it must be assigned before the static block runs.
	 */
	private static long desKey = 9051209028029023001L;

	static {
		// Static initializers run in textual order, so this block sees both arrays and desKey
		// already assigned; placing it above them would leave them null or zero.
		initEncryptedStrings();
	}

}
