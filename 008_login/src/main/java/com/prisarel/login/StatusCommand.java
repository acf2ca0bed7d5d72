/*
 * Builds a status command whose name, alias and fixed message text are stored as Base64 entries
 * that are decrypted on demand. At class load the static initializer fills encryptedStrings. Each
 * stringSiteN helper then links, once, a call site through CallSiteLinkage whose target is method
 * a, which decrypts the entry for the given index with a key derived from the given long and
 * caches the plaintext in decryptedStrings. The constructor and buildAliases fetch the command
 * name and alias this way, and execute sends its lines in a fixed order, mixing this text with
 * values read from context. Linked call sites, and any linking errors, are kept in one shared
 * atomic array.
 */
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each string is fetched by passing an index and a key to a stringSiteN helper. The key is usually
 * the XOR of two static long fields, so both fields of such a pair have to change together or the
 * decrypted text is wrong.
 */
public class StatusCommand extends AbstractCommand {
/**
 * Static fields are initialized in declaration order before the static block below runs, so these
 * key parts and both string tables already exist when initStrings runs or any string site is first
 * used.
 */
private static long keyPartA = Long.reverse(4022818921167931985L);
private static long keyPartB = Long.reverse(4035225266123964416L);
private static int strIndex19 = Integer.reverse(0);
/**
 * Java masks shift counts to their low five bits for int, so 225 acts as 1 and -225 as 31. The
 * expression x >>> 225 | x << -225 is therefore a rotation of x, not a shift that clears it.
 */
private static int hiddenFlag = (0 >>> 225 | 0 << -225) & ~0;
private static int asyncFlag = (4194304 >>> 118 | 4194304 << ~118 + 1) & ~0;
/**
 * Size of the alias array that buildAliases creates; aliasIndex must stay below it or that method
 * throws ArrayIndexOutOfBoundsException.
 */
private static int aliasCount = 1;
private static int aliasIndex = 0 >>> 62 | 0 << ~62 + 1;
private static int minArgCount = 134217728 >>> 91 | 134217728 << -91;
private static long keyPartH = Long.reverse(4022818921167931985L);
private static long keyPartC = Long.reverse(4035225266123964416L);
private static int keyPartD = Integer.reverse(1073741824);
private static long nameArgIndex = Long.reverse(4022818921167931985L);
private static long strKey0 = Long.reverse(4035225266123964416L);
private static int keyPartE = Integer.reverse(-1073741824);
private static long keyPartF = Long.reverse(4022818921167931985L);
private static long passwordArgIndex = Long.reverse(4035225266123964416L);
private static int passwordDefault = (33554432 >>> 119 | 33554432 << -119) & ~0;
private static long secondArgIndex = Long.reverse(4022818921167931985L);
private static long secondDefault = Long.reverse(4035225266123964416L);
private static int stringCacheSize = Integer.reverse(-1610612736);
private static long encryptedStringCount = Long.reverse(4022818921167931985L);
private static long strKey3 = Long.reverse(4035225266123964416L);
private static int strIndex4 = 100663296 >>> 120 | 100663296 << ~120 + 1;
private static long strData4 = Long.reverse(4022818921167931985L);
private static long strKey4 = Long.reverse(4035225266123964416L);
private static int strIndex5 = Integer.reverse(-536870912);
private static long strData5 = Long.reverse(4022818921167931985L);
private static long strKey5 = Long.reverse(4035225266123964416L);
private static int expectedCount = Integer.reverse(-1879048192);
private static int strIndex6 = (32 >>> 226 | 32 << ~226 + 1) & ~0;
private static long strData6 = Long.reverse(4022818921167931985L);
private static long strKey6 = Long.reverse(4035225266123964416L);
private static int strIndex7 = (72 >>> 227 | 72 << -227) & ~0;
private static long strData7 = Long.reverse(4022818921167931985L);
private static long strKey7 = Long.reverse(4035225266123964416L);
/**
 * Fields named strMaskA and strMaskB are ANDed at the call site to form the index.
 * Integer.reverse(-1) is still -1, so this B mask keeps every bit of its A mask.
 */
private static int strMaskA8 = Integer.reverse(1342177280);
private static int strMaskB8 = Integer.reverse(-1);
/**
 * Sites 8, 9, 10, 13, 14 and 17 pass their strData field directly as the key instead of XORing it
 * with a partner field.
 */
private static long strData8 = Long.reverse(1140515159650814545L);
private static int strIndex9 = 23068672 >>> 85 | 23068672 << ~85 + 1;
private static long strData9 = Long.reverse(1140515159650814545L);
private static int strMaskA10 = Integer.reverse(805306368);
private static int strMaskB10 = (-1 >>> 180 | -1 << -180) & ~0;
private static long strData10 = Long.reverse(1140515159650814545L);
private static int strIndex11 = Integer.reverse(-1342177280);
private static long strData11 = Long.reverse(4022818921167931985L);
private static long strKey11 = Long.reverse(4035225266123964416L);
private static int strIndex12 = 448 >>> 133 | 448 << ~133 + 1;
private static long strData12 = Long.reverse(4022818921167931985L);
private static long strKey12 = Long.reverse(4035225266123964416L);
private static int strMaskA13 = Integer.reverse(-268435456);
private static int strMaskB13 = (-1 >>> 45 | -1 << -45) & ~0;
private static long strData13 = Long.reverse(1140515159650814545L);
private static int strMaskA14 = Integer.reverse(134217728);
private static int strMaskB14 = Integer.reverse(-1);
private static long strData14 = Long.reverse(1140515159650814545L);
private static int strIndex15 = (272 >>> 4 | 272 << ~4 + 1) & ~0;
private static long strData15 = Long.reverse(4022818921167931985L);
private static long strKey15 = Long.reverse(4035225266123964416L);
private static int strIndex16 = (18432 >>> 138 | 18432 << -138) & ~0;
private static long strData16 = Long.reverse(4022818921167931985L);
private static long strKey16 = Long.reverse(4035225266123964416L);
private static int strMaskA17 = 622592 >>> 143 | 622592 << ~143 + 1;
private static int strMaskB17 = Integer.reverse(-1);
private static long strData17 = Long.reverse(1140515159650814545L);
private static int strIndex18 = Integer.reverse(671088640);
private static long strData18 = Long.reverse(4022818921167931985L);
private static long strKey18 = Long.reverse(4035225266123964416L);
private static int decryptedSize = Integer.reverse(-1476395008);
private static int encryptedSize = (42 >>> 33 | 42 << -33) & ~0;
/**
 * Plaintext cache indexed like encryptedStrings; a null slot means that entry has not been
 * decrypted yet, so a decrypts it on first request.
 */
private static String[] decryptedStrings = new String[decryptedSize];
/**
 * Must hold at least 21 entries, because initStrings writes indices 0 through 20.
 */
private static String[] encryptedStrings = new String[encryptedSize];
private static long keySeed;

static {
	// Runs after every static field initializer above, so both tables exist here. Moving this
	// block above their declarations would leave encryptedStrings null when initStrings writes to
	// it.
	StatusCommand.initStrings();
}

// Fills the table of encrypted strings.
private static void initStrings() {
	// Any failure, checked or not, is rethrown as is through throwUnchecked, so a non-Error
	// failure here makes class initialization fail with ExceptionInInitializerError.
	try {
		StatusCommand.keySeed = -8479442548988326932L;
		// The table key is the seed XORed with a fixed mask; a derives its own key from the
		// caller's long with the same mask and an extra 0x1c.
		long key = StatusCommand.keySeed ^ 0x562d2aacdb37b21L;
		Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
		// Splits the 64-bit key into eight bytes, most significant first. For key
		// 0x0102030405060708, index 0 takes the top byte 0x01; at i = 1 the key is shifted left 8
		// bits and then right 56, giving 0x02, and so on up to 0x08 at i = 7.
		byte[] pbeKey = new byte[8];
		pbeKey[0] = (byte) (key >>> 56);
		for (int i = 1; i < 8; i++)
			pbeKey[i] = (byte) (key << i * 8 >>> 56);
		// Uses a zero-filled eight-byte IV, the same one that a uses.
		cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(pbeKey)),
				new IvParameterSpec(new byte[8]));

		// The loop visits each case number below version. With version 1 only case 0 runs, so its
		// 21 assignments are the table's contents.
		int version = 1;
		for (int i = 0; i < version; i++) {
			switch (i) {
				case 0:
					// Each entry comes from StringDecoder7. Later, a Base64-decodes the slot it is
					// asked for, so every slot that is read must hold valid Base64 or the decoder
					// throws IllegalArgumentException.
					StatusCommand.encryptedStrings[0] = StringDecoder7.C("", (byte) 125, 67);
					StatusCommand.encryptedStrings[1] = StringDecoder7.B("", (byte) 125, 66);
					StatusCommand.encryptedStrings[2] = StringDecoder7.A("", (byte) 125, 65);
					StatusCommand.encryptedStrings[3] = StringDecoder7.A("", (byte) 125, 65);
					StatusCommand.encryptedStrings[4] = StringDecoder7.B("", (byte) 125, 66);
					StatusCommand.encryptedStrings[5] = StringDecoder7.A("", (byte) 125, 65);
					StatusCommand.encryptedStrings[6] = StringDecoder7.F("", (byte) 125, 70);
					StatusCommand.encryptedStrings[7] = StringDecoder7.C("", (byte) 125, 67);
					StatusCommand.encryptedStrings[8] = StringDecoder7.B("", (byte) 125, 66);
					StatusCommand.encryptedStrings[9] = StringDecoder7.D("", (byte) 125, 68);
					StatusCommand.encryptedStrings[10] = StringDecoder7.F("", (byte) 125, 70);
					StatusCommand.encryptedStrings[11] = StringDecoder7.D("", (byte) 125, 68);
					StatusCommand.encryptedStrings[12] = StringDecoder7.C("", (byte) 125, 67);
					StatusCommand.encryptedStrings[13] = StringDecoder7.F("", (byte) 125, 70);
					StatusCommand.encryptedStrings[14] = StringDecoder7.A("", (byte) 125, 65);
					StatusCommand.encryptedStrings[15] = StringDecoder7.B("", (byte) 125, 66);
					StatusCommand.encryptedStrings[16] = StringDecoder7.E("", (byte) 125, 69);
					StatusCommand.encryptedStrings[17] = StringDecoder7.E("", (byte) 125, 69);
					StatusCommand.encryptedStrings[18] = StringDecoder7.F("", (byte) 125, 70);
					StatusCommand.encryptedStrings[19] = StringDecoder7.C("", (byte) 125, 67);
					StatusCommand.encryptedStrings[20] = StringDecoder7.E("", (byte) 125, 69);
					break;
				case 1:
					StatusCommand.encryptedStrings[0] = StringDecoder7.C("", (byte) 125, 67);
					StatusCommand.encryptedStrings[1] = StringDecoder7.F("", (byte) 125, 70);
					StatusCommand.encryptedStrings[2] = StringDecoder7.F("", (byte) 125, 70);
					StatusCommand.encryptedStrings[3] = StringDecoder7.C("", (byte) 125, 67);
					StatusCommand.encryptedStrings[4] = StringDecoder7.B("", (byte) 125, 66);
					StatusCommand.encryptedStrings[5] = StringDecoder7.F("", (byte) 125, 70);
					StatusCommand.encryptedStrings[6] = StringDecoder7.B("", (byte) 125, 66);
					StatusCommand.encryptedStrings[7] = StringDecoder7.B("", (byte) 125, 66);
					StatusCommand.encryptedStrings[8] = StringDecoder7.F("", (byte) 125, 70);
					StatusCommand.encryptedStrings[9] = StringDecoder7.B("", (byte) 125, 66);
					StatusCommand.encryptedStrings[10] = StringDecoder7.C("", (byte) 125, 67);
					StatusCommand.encryptedStrings[11] = StringDecoder7.E("", (byte) 125, 69);
					StatusCommand.encryptedStrings[12] = StringDecoder7.B("", (byte) 125, 66);
					StatusCommand.encryptedStrings[13] = StringDecoder7.D("", (byte) 125, 68);
					StatusCommand.encryptedStrings[14] = StringDecoder7.D("", (byte) 125, 68);
					StatusCommand.encryptedStrings[15] = StringDecoder7.C("", (byte) 125, 67);
					StatusCommand.encryptedStrings[16] = StringDecoder7.C("", (byte) 125, 67);
					StatusCommand.encryptedStrings[17] = StringDecoder7.D("", (byte) 125, 68);
					StatusCommand.encryptedStrings[18] = StringDecoder7.C("", (byte) 125, 67);
					StatusCommand.encryptedStrings[19] = StringDecoder7.B("", (byte) 125, 66);
					StatusCommand.encryptedStrings[20] = StringDecoder7.A("", (byte) 125, 65);
					break;
				case 2:
					StatusCommand.encryptedStrings[0] = StringDecoder7.E("", (byte) 125, 69);
					break;
				case 4:
					StatusCommand.encryptedStrings[0] = StringDecoder7.E("", (byte) 125, 69);
					break;
				default:
					break;
			}
		}
	} catch (final Throwable throwable) {
		// throwUnchecked never returns; the throw keyword is there only for the compiler's flow
		// analysis.
		throw throwUnchecked(throwable);
	}
}

// Decrypts the string at the given index once and caches it; the call sites look this method up by name.
private static String a(int id, long dataKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
	// Applies the initStrings mask plus 0x1c to the caller's key, so the long each site passes
	// decides which DES key decrypts the slot.
	long key = dataKey ^ 0x1cL ^ 0x562d2aacdb37b21L;
	final Cipher cipher;
	final SecretKeyFactory keyFactory;
	// Only the first request for an id decrypts. Later requests return the cached string, so a
	// different key passed later for the same id has no effect.
	if (StatusCommand.decryptedStrings[id] == null) {
		try {
			cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
		}
		catch (final Exception ex) {
			// Failing to obtain the cipher or the key factory is reported as an unchecked
			// exception, unlike the declared crypto exceptions below.
			throw new RuntimeException(StringDecoder7.D("", (byte) 34, 68));
		}
		// Same most-significant-first byte split as in initStrings.
		final byte[] pbeKey = new byte[8];
		pbeKey[0] = (byte) (key >>> 56);
		for (int i = 1; i < 8; i++)
			pbeKey[i] = (byte) (key << i * 8 >>> 56);
		cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(pbeKey)), new IvParameterSpec(new byte[8]));
		// Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8. A wrong key
		// or a damaged entry throws one of the declared crypto exceptions before anything is
		// cached, so the slot stays null and the next call tries again.
		StatusCommand.decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(StatusCommand.encryptedStrings[id])), StandardCharsets.UTF_8);
	}
	return StatusCommand.decryptedStrings[id];
}

/**
 * Its signature matches bootstrapType, Object(Lookup, String, MethodType). The returned
 * MutableCallSite has a target adapted with asType to expectedType, which is what
 * CallSiteLinkage.link checks the target type against.
 */
private static Object bootstrap(final MethodHandles.Lookup caller, final String actualMethodName, final MethodType expectedType){
	// Links the call site to the static method a
	MutableCallSite callSite;
	try {
		// The descriptor must describe a's real signature, or findStatic fails. Because a already
		// takes (int, long) and returns String, asType to the site type String(int, long) leaves
		// the handle's shape unchanged.
		callSite = new MutableCallSite(caller.findStatic(StatusCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 29, 68), StatusCommand.class.getClassLoader())).asType(expectedType));
	} catch (final Exception e) {
		// Lookup or type errors become a RuntimeException that names the requested method and type
		// and keeps the cause. Because this is not an Error, link then wraps it in
		// BootstrapMethodError.
		throw new RuntimeException(StringDecoder7.E("", (byte) 29, 69) + actualMethodName + StringDecoder7.C("", (byte) 29, 67) + expectedType.toString(), e);
	}
	return callSite;
}

/**
 * The command name comes from string site 19. The two boolean arguments are true when hiddenFlag
 * and asyncFlag are non-zero, and buildAliases runs as part of the argument list before the
 * superclass constructor.
 */
public StatusCommand(AccountManager3 accountManager3) {
    super(accountManager3, stringSite19(strIndex19, keyPartA ^ keyPartB),
            null,
            hiddenFlag != 0,
            asyncFlag != 0,
            buildAliases());
}

/**
 * Fills the aliasIndex slot of a new array of aliasCount entries using string site 20; any other
 * slots would stay null.
 */
private static String[] buildAliases() {
    String[] aliases = new String[aliasCount];
    aliases[aliasIndex] = stringSite20(minArgCount, keyPartH ^ keyPartC);
    return aliases;
}

/**
 * Sends nine lines in a fixed order, plus one more after the second line when the bootstrap site
 * count matches expectedCount. The args array is not consulted.
 */
@Override
public void execute(Messenger2 sender, String[] args) {
    // Reads the context values up front. The int state id is widened to long when it is printed
    // near the end with TextFormatter.formatLong.
    int state = context.getState().getId();
    BootstrapSites sites = context.getBootstrapSites();
    SignatureVerifier2 identity = sites.getCredentials();
    TimedMessage timed = sites.getSettings();
    EncryptedStrings strings = context.getEncryptedStrings();

    sender.sendRaw(stringSite0(keyPartD, nameArgIndex ^ strKey0));
    // Joins title, subtitle and the sites' value into one line. The final fragment is site 4's
    // text when the auth handler reports enabled, otherwise site 5's text.
    sender.sendRaw(stringSite1(keyPartE, keyPartF ^ passwordArgIndex) + context.getTitle()
            + stringSite2(passwordDefault, secondArgIndex ^ secondDefault) + context.getSubtitle()
            + stringSite3(stringCacheSize, encryptedStringCount ^ strKey3) + sites.getValue()
            + (context.getAuthHandler().isEnabled()
            ? stringSite4(strIndex4, strData4 ^ strKey4)
            : stringSite5(strIndex5, strData5 ^ strKey5)));
    // The extra line from site 6 is sent only when the count equals expectedCount exactly.
    if (context.getBootstrapSites().getCount() == expectedCount) {
        sender.sendRaw(stringSite6(strIndex6, strData6 ^ strKey6));
    }
    sender.sendRaw(stringSite7(strIndex7, strData7 ^ strKey7));
    sender.sendRaw(stringSite8(strMaskA8 & strMaskB8, strData8));
    // A null credentials object selects site 11's text; otherwise site 10's text is followed by
    // the credentials' prefix.
    sender.sendRaw(stringSite9(strIndex9, strData9)
            + (identity != null
            ? stringSite10(strMaskA10 & strMaskB10, strData10) + identity.getPrefix()
            : stringSite11(strIndex11, strData11 ^ strKey11)));
    // Settings are handled the same way: when present, site 13's text is followed by the timestamp
    // formatted with TextFormatter.formatLong; when null, site 14's text is used.
    sender.sendRaw(stringSite12(strIndex12, strData12 ^ strKey12)
            + (timed != null
            ? stringSite13(strMaskA13 & strMaskB13, strData13) + TextFormatter.formatLong(timed.getTimestamp())
            : stringSite14(strMaskA14 & strMaskB14, strData14)));
    // getColorScheme is dereferenced without a check, so it must not return null here, unlike the
    // credentials and settings above.
    sender.sendRaw(stringSite15(strIndex15, strData15 ^ strKey15) + strings.getColorScheme().getName()
            + stringSite16(strIndex16, strData16 ^ strKey16) + strings.getSubtitle());
    sender.sendRaw(stringSite17(strMaskA17 & strMaskB17, strData17) + TextFormatter.formatLong(state));
    sender.sendRaw(stringSite18(strIndex18, strData18 ^ strKey18));
}

/**
 * The cast to the type parameter is unchecked and erased, so any Throwable leaves unchanged and
 * callers need not declare it. The RuntimeException return type lets a call be written after
 * throw.
 */
private static <T extends Throwable> RuntimeException throwUnchecked(final Throwable throwable) throws T {
		throw (T) throwable;
	}

// Each string site links its call site on first use and then resolves the string through it.
private static String stringSite0(int arg0, long arg1) {
		// Uses cell 0. Cell 1 holds the bootstrap handle, so stringSite1 through stringSite20 use
		// cells 2 through 21.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				// Links with the shared bootstrap handle, this class's lookup and type String(int,
				// long). If linking throws a LinkageError, that error is stored instead, so every
				// later call rethrows it and linking is never retried.
				linked = CallSiteLinkage.remember(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(0, null, e);
			}
		}
		try {
			// invokeExact requires the exact type (int, long) to String. link has already checked
			// that the target has this type, and the cast to String is part of the call's type.
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			// Anything the target throws, including a's checked crypto exceptions, escapes without
			// being wrapped.
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}

/**
 * Looks up, once, a static method of this class with the bootstrap signature and caches the handle
 * in cell 1, which every string site shares.
 */
private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(1,
						MethodHandles.lookup().findStatic(StatusCommand.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				// A failed lookup is turned into the matching LinkageError and cached. The string
				// site that asked then stores that same error in its own cell too.
				linked = CallSiteLinkage.remember(1, null, CallSiteLinkage.toLinkageError(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(1, null, e);
			}
		}
		return (MethodHandle) linked.resolve();
	}

/**
 * Describes the bootstrap shape Object(Lookup, String, MethodType), which bootstrap declares.
 */
private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

/**
 * The type every string site is linked and invoked with; a has the same parameters and return
 * type.
 */
private static MethodType stringSiteType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

/**
 * Same pattern as stringSite0, on cell 2.
 */
private static String stringSite1(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(2, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


private static String stringSite2(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(3, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


private static String stringSite3(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(4, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


/**
 * Cell 5. execute calls either this or stringSite5 depending on the auth handler, so in a given
 * run only one of the two may ever be linked.
 */
private static String stringSite4(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(5, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


private static String stringSite5(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(6, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


/**
 * Cell 7, used only on the branch where the bootstrap site count equals expectedCount.
 */
private static String stringSite6(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(7, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


private static String stringSite7(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(8, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


private static String stringSite8(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(9, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


private static String stringSite9(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(10, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


private static String stringSite10(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(11, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


private static String stringSite11(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(12, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


private static String stringSite12(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(13, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


private static String stringSite13(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(14, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


private static String stringSite14(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(15, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


private static String stringSite15(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(16, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


private static String stringSite16(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(17, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(17, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


private static String stringSite17(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(18, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(18, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


private static String stringSite18(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(19, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(19, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


/**
 * Cell 20. It is called from the constructor, so it links before any site that execute uses on
 * that instance.
 */
private static String stringSite19(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(20, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(20, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}


/**
 * Cell 21, the last of the 22 cells; called only from buildAliases.
 */
private static String stringSite20(int arg0, long arg1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.remember(21, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.remember(21, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(arg0, arg1);
		} catch (final Throwable throwable) {
			throw CallSiteLinkage.throwUnchecked(throwable);
		}
	}

// Remembers, per cell, the linked target or the error linking failed with.
private static final class CallSiteLinkage {

		/**
		 * Index 1 holds the bootstrap handle, and each other index holds the linkage for one
		 * string helper. A null cell means that entry has not been linked yet.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(22);

		/**
		 * Either a CallSite or the bootstrap MethodHandle, depending on the cell; the code here
		 * stores null when linkError is set.
		 */
		final Object target;

		final LinkageError linkError;

		CallSiteLinkage(final Object target, final LinkageError linkError) {
			this.target = target;
			this.linkError = linkError;
		}

		/**
		 * Only the first compareAndSet on a null cell succeeds. A thread that loses the race gets
		 * the winner's entry back, so all threads see the same target or the same error for a
		 * cell.
		 */
		static CallSiteLinkage remember(final int index, final Object target, final LinkageError linkError) {
			cells.compareAndSet(index, null, new CallSiteLinkage(target, linkError));
			return cells.get(index);
		}

		/**
		 * Rethrows the stored error on every call instead of trying to link again.
		 */
		Object resolve() {
			if (this.linkError != null) {
				throw this.linkError;
			}
			return this.target;
		}

		/**
		 * args must be lookup, name and MethodType in that order. args[2] is the type that the
		 * returned CallSite's target must equal exactly.
		 */
		static Object link(final MethodHandle bootstrap, final Object... args) {
			try {
				final Object call = bootstrap.invokeWithArguments(args);

				if (!(call instanceof CallSite)) {
					// This ClassCastException and the WrongMethodTypeException below are not
					// Errors, so the catch turns them into BootstrapMethodError.
					throw new ClassCastException();
				}

				if (!((CallSite) call).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}

				return call;
			} catch (final Error bootstrapError) {
				// Errors, including LinkageErrors raised by the bootstrap, pass through unwrapped.
				throw bootstrapError;
			} catch (final Throwable bootstrapFailure) {
				throw new BootstrapMethodError(bootstrapFailure);
			}
		}

		/**
		 * Requires at least two bootstrap parameters with Lookup first. It then treats args[2] as
		 * a Class and passes the bootstrap result through an identity handle of that type, which
		 * converts the value and fails if it does not fit.
		 */
		static Object linkConstant(final MethodHandle bootstrap, final Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}

				final Class<?> constantType = (Class<?>) args[2];
				return MethodHandles.identity(constantType).invoke(bootstrap.invokeWithArguments(args));
			} catch (final Error bootstrapError) {
				throw bootstrapError;
			} catch (final Throwable bootstrapFailure) {
				throw new BootstrapMethodError(bootstrapFailure);
			}
		}

		/**
		 * A LinkageError cause is returned as is. Otherwise the error defaults to
		 * IncompatibleClassChangeError and is replaced by the error matching
		 * IllegalAccessException, NoSuchMethodException or NoSuchFieldException.
		 */
		static LinkageError toLinkageError(final ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError) exception.getCause();
			}

			LinkageError replacement = new IncompatibleClassChangeError(exception.getMessage());

			if (exception instanceof IllegalAccessException) {
				replacement = new IllegalAccessError(exception.getMessage());
			}

			if (exception instanceof NoSuchMethodException) {
				replacement = new NoSuchMethodError(exception.getMessage());
			}

			if (exception instanceof NoSuchFieldException) {
				replacement = new NoSuchFieldError(exception.getMessage());
			}

			// The new error's cause is the original cause if there is one, otherwise the exception
			// itself, so the reflective detail stays attached.
			replacement.initCause(exception.getCause() == null ? exception : exception.getCause());
			return replacement;
		}

		/**
		 * Same unchecked rethrow as the outer helper; the string sites use it to pass a target's
		 * exceptions on unchanged.
		 */
		static <T extends Throwable> RuntimeException throwUnchecked(final Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
