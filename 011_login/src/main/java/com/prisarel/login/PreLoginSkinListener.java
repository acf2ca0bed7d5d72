/*
 * Fills in a joining player's Paper profile at async pre-login: when a PlayerSession is found for
 * the name and addresses, its UUID replaces the profile id and its connection info becomes a
 * signed profile property. The property name, the profile-method name and allowedConnections come
 * from resolver methods. Each resolver lazily links a MutableCallSite, through bootstrapCallSite,
 * to the static method a, which Base64-decodes and DES-decrypts an entry of encryptedStrings and
 * caches the text in decryptedCache. The static initializer must create both arrays and run
 * initEncryptedStrings before any resolver runs. All resolvers share the Linkage slots: slot 1
 * holds the bootstrap handle, and slots 0, 2 and 3 hold call sites.
 */
package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.prisarel.login.bukkit.PlayerSession;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

@RequiredArgsConstructor
public class PreLoginSkinListener implements ListenerModule {

    private final nLoginBukkit plugin;

    /**
     * Set once in the static initializer; it can be true only if ReflectionHelper finds the
     * resolved method name on AsyncPlayerPreLoginEvent.
     */
    public static final boolean hasPlayerProfileApi;

	private static int propertyIndex = 0 >>> 27 | 0 << ~27 + 1;

	private static long propertyNameKey = Long.reverse(6303416157902979681L);

	private static long propertyKey;

	private static int hasPlayerProfileFlag;

	private static int noPlayerProfileFlag;

	private static long desKeySeed;

	/**
	 * Base64 ciphertexts read by a, which uses its int argument as the index here.
	 */
	private static String[] encryptedStrings;

	/**
	 * Plain text for each index, written on first request and never cleared, so later lookups skip
	 * the cipher.
	 */
	private static String[] decryptedCache;

	private static int stringCount;

	private static int cacheSize;

	private static int lookupIndex;

	private static int maskAll;

	private static long lookupSalt;

	/**
	 * Resolved once through Linkage slot 0 during class initialization.
	 */
	private static final String allowedConnections;

	private static int classNameIndex;

	private static long classNameSalt;

	private static long desKeyMask;

	private static int classIndex;

    static {
		propertyKey = Long.reverse(1297036692682702848L);
		cacheSize = Integer.reverse(-1073741824);
		stringCount = (768 >>> 104 | 768 << -104) & ~0;
		lookupIndex = 512 >>> 137 | 512 << ~137 + 1;
		maskAll = Integer.reverse(-1);
		lookupSalt = Long.reverse(5006379465220276833L);
		classNameIndex = 134217728 >>> 218 | 134217728 << -218;
		classNameSalt = Long.reverse(6303416157902979681L);
		desKeyMask = Long.reverse(1297036692682702848L);
		classIndex = 0 >>> 119 | 0 << ~119 + 1;
		hasPlayerProfileFlag = Integer.reverse(Integer.MIN_VALUE);
		noPlayerProfileFlag = 0 >>> 60 | 0 << -60;
		// Both arrays must exist before initEncryptedStrings writes to them and before any
		// resolver reads through a.
		decryptedCache = new String[cacheSize];
		encryptedStrings = new String[stringCount];
		initEncryptedStrings();
		allowedConnections = resolveAllowedResult(lookupIndex & maskAll, lookupSalt);
		// classIndex is zero, so the lookup asks for a no-argument method; noPlayerProfileFlag is
		// zero, so a failed lookup yields false.
		hasPlayerProfileApi = ReflectionHelper.findMethod(AsyncPlayerPreLoginEvent.class,
				resolveMethodName(classNameIndex, classNameSalt ^ desKeyMask), new Class[classIndex])
				!= null ? (hasPlayerProfileFlag & 1) != 0 : (noPlayerProfileFlag & 1) != 0;
	}

	/**
	 * Its parameter and return types must match bootstrapType, or bootstrapHandle cannot find it;
	 * asType adapts a's handle to the type the resolver asked for.
	 */
	private static Object bootstrapCallSite(MethodHandles.Lookup callerLookup, String methodDescriptor, MethodType methodType) {
		try {
			// links the call site to the static method named "a" of this class
			return new MutableCallSite(callerLookup.findStatic(PreLoginSkinListener.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)77, 69),
							PreLoginSkinListener.class.getClassLoader()))
					.asType(methodType));
		} catch (Exception exception) {
			// Any lookup failure becomes a RuntimeException naming the descriptor and type;
			// Linkage.site then wraps that in a BootstrapMethodError.
			throw new RuntimeException(StringDecoder7.A("", (byte)77, 65) + methodDescriptor
					+ StringDecoder7.B("", (byte)77, 66) + methodType.toString(), exception);
		}
	}

	private static void initEncryptedStrings() {
		try {
			desKeySeed = -8771953508126794006L;
			// The key is split into eight bytes, most significant first, so 0x0102030405060708
			// would give bytes 1 through 8.
			long key = desKeySeed ^ 0x73461083c4ad2bL;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)((int)(key >>> 56));
			for (int bytePos = 1; bytePos < 8; bytePos++) {
				keyBytes[bytePos] = (byte)((int)(key << bytePos * 8 >>> 56));
			}
			// Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero eight-byte IV.
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// With count at 1, only case 0 runs, so only slots 0 to 2 are filled.
			int count = 1;
			for (int step = 0; step < count; step++) {
				switch (step) {
					case 0:
						encryptedStrings[0] = StringDecoder7.A("", (byte)63, 65);
						encryptedStrings[1] = StringDecoder7.F("", (byte)63, 70);
						encryptedStrings[2] = StringDecoder7.F("", (byte)63, 70);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.E("", (byte)63, 69);
						encryptedStrings[1] = StringDecoder7.E("", (byte)63, 69);
						encryptedStrings[2] = StringDecoder7.B("", (byte)63, 66);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.A("", (byte)63, 65);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.B("", (byte)63, 66);
						break;
					default:
						break;
				}
			}
		} catch (Throwable throwable) {
			// Throws the caught throwable itself, checked or not, without wrapping.
			throw rethrow(throwable);
		}
	}

	/**
	 * HIGHEST runs after lower priorities, so a disallow set by those handlers is seen by the
	 * check below.
	 */
	@EventHandler(
		priority = EventPriority.HIGHEST
	)
    public void onAsyncPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
        // Leaves logins already refused by another handler untouched.
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

		InetAddress address = event.getAddress();

		InetAddress proxyInetAddress;
        // Servers without getRawAddress throw NoSuchMethodError here, and the session lookup then
        // gets a null proxy address.
        try {
			proxyInetAddress = event.getRawAddress();
		} catch (NoSuchMethodError error) {
			proxyInetAddress = null;
		}

        PlayerSession session = PlayerSession.findSession(event.getName(), address, proxyInetAddress);
        if (session == null) {
            return;
        }

        UUID uuid = session.uniqueId;
        ConnectionInfo connectionInfo = session.connectionInfo;
        // The profile is fetched only when the session has an id or connection info to write.
        if (uuid != null || connectionInfo != null) {
			PlayerProfile playerProfile = event.getPlayerProfile();
			if (uuid != null) {
				playerProfile.setId(uuid);
			}

			if (connectionInfo != null) {
				// The property name comes from Linkage slot 3 at index propertyIndex, which is
				// zero; value and signature are copied from the session's connection info.
				playerProfile.setProperty(new ProfileProperty(
						resolvePropertyName(propertyIndex, propertyNameKey ^ propertyKey),
						connectionInfo.value,
						connectionInfo.signature
				));
			}
        }
    }

	// Looked up by name from bootstrapCallSite, so the name must stay "a".
	private static String a(int index, long keyMask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// Derives this index's key from keyMask and fixed constants, then expands it to eight
		// bytes the same way initEncryptedStrings does.
		long computedKey = keyMask ^ 0x48L ^ 0x73461083c4ad2bL;
		// Decryption runs only on a cache miss, so each index costs at most one cipher pass in
		// single-threaded use.
		if (decryptedCache[index] == null) {
			SecretKeyFactory keyFactory;
			Cipher cipher;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception exception) {
				throw new RuntimeException(StringDecoder7.F("", (byte)38, 70));
			}

			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)((int)(computedKey >>> 56));

			for (int bytePos = 1; bytePos < 8; bytePos++) {
				keyBytes[bytePos] = (byte)((int)(computedKey << bytePos * 8 >>> 56));
			}

			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// The stored text is Base64-decoded, decrypted, then read as UTF-8.
			decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}

		return decryptedCache[index];
	}

    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
		throw (T)exception;
	}

	private static String resolveAllowedResult(int delta, long mask) {
		// Slot 0 is linked on the first call; a linkage failure is stored too, so later calls
		// rethrow the same error instead of retrying.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the exact (int, long)String shape, which the cast and the int and
			// long arguments give, matching decryptorType.
			return (String)((CallSite)linked.get()).getTarget().invokeExact(delta, mask);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Shared by all three resolvers; a reflective failure is turned into a LinkageError
		// through Linkage.failure before it is stored.
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup().findStatic(PreLoginSkinListener.class, "", bootstrapType()),
						null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle)linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType decryptorType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String resolveMethodName(int delta, long mask) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(delta, mask);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String resolvePropertyName(int delta, long mask) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(delta, mask);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	// Lazily linked call sites and handles, cached once per slot.
	private static final class Linkage {
		/**
		 * Index 1 holds the bootstrap handle, and indexes 0, 2 and 3 hold the call sites of the
		 * three resolvers.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// Only the first stored value survives; a thread that loses the race gets back the
			// winner's Linkage.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			// A stored failure is thrown again on every access.
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the requested MethodType; a call site with any other target type
				// is refused.
				if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				// Errors pass through unchanged, and other throwables become BootstrapMethodError.
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// The bootstrap must take a Lookup first and at least two parameters; the result
				// is passed through an identity handle of the class in arguments[2], which casts
				// it to that class.
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			// Reuses a LinkageError cause directly; otherwise the exception type picks the
			// matching error, with IncompatibleClassChangeError as the default.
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
			// The cause is the underlying cause when present, else the reflective exception
			// itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Like rethrow, it throws the throwable unchanged and declares a return type only so
		 * callers can write throw.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T)thrown;
		}
	}
}
