/*
 * Converts the plugin's Location values to and from a JSONObject that holds one string entry. The
 * entry's text comes from LocationCodec, and its key name is produced at runtime. Both key lookups
 * go through a cached CallSite that the bootstrap c links to method a, which decrypts one Base64
 * entry of encodedStrings and keeps the result in decodedStrings. The static block must size both
 * arrays and fill encodedStrings before INSTANCE exists. Each link result, good or failed, is
 * stored per slot in CallSiteLinkage.cells, so each site is bootstrapped once.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.Location;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;

public class LocationJsonAdapter implements JsonAdapter<Location> {
	private static long keyA;
	private static int saltA;
	public static LocationJsonAdapter INSTANCE;
	private static long keyB;
	private static int cacheSize;
	private static long desKeySeed;
	/**
	 * Base64 ciphertext per index, read by a when its cache slot is empty.
	 */
	private static String[] encodedStrings;
	private static long keyC;
	private static int encodedCount;
	/**
	 * Shifting 0 either way stays 0, so saltB is 0, the slot toJson asks for.
	 */
	private static int saltB = 0 >>> 48 | 0 << ~48 + 1;
	private static String[] decodedStrings;
	private static long keyD;

	static {
		// keyC and keyD equal keyA and keyB, so the read and write sites pass the same XOR key to
		// a, and only the index differs.
		keyC = Long.reverse(5170444549396399257L);
		keyD = Long.reverse(-4179340454199820288L);
		// Shift counts are taken mod 32: 128>>>7 is 1 and 128<<25 overflows to 0, so saltA is 1,
		// the slot fromJson reads.
		saltA = (128 >>> 167 | 128 << -167) & ~0;
		keyA = Long.reverse(5170444549396399257L);
		keyB = Long.reverse(-4179340454199820288L);
		// 8>>>2 is 2 and 8<<30 overflows to 0, so cacheSize is 2.
		cacheSize = (8 >>> 130 | 8 << -130) & ~0;
		// Both shifts are by 0 (96 and -96 mod 32), so encodedCount is 2, matching cacheSize so an
		// index is valid in both arrays.
		encodedCount = (2 >>> 96 | 2 << ~96 + 1) & ~0;
		decodedStrings = new String[cacheSize];
		encodedStrings = new String[encodedCount];
		// Must follow the allocations above, since it writes into encodedStrings.
		initEncodedStrings();
		INSTANCE = new LocationJsonAdapter();
	}

	private static void initEncodedStrings() {
		try {
			desKeySeed = -7412637368934956062L;
			// The key is the seed XOR a constant, spread big-endian into eight bytes below.
			long key = desKeySeed ^ 0x8e39145ee623fd07L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (44 + 24), 69, (byte) (73 + 10), (byte) (25 + 22), (byte) (51 + 16), (byte) (55 + 11), (byte) (36 + 31), (byte) (27 + 20), (byte) (40 + 40), (byte) (44 + 31), (byte) (53 + 14), (byte) (14 + 69), (byte) (40 + 13), 80, (byte) (66 + 31),
					(byte) (45 + 55), (byte) (36 + 64), (byte) (58 + 47), (byte) (103 + 7), (byte) (53 + 50)}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, (byte) (66 + 3), 83}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (key >>> 56);
			for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
				// Shifting left by 8*i, then unsigned right by 56, isolates byte i from the most
				// significant end; for example, i=1 takes bits 55..48.
				keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
			}
			// Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int count = 1;
			// With count fixed at 1, the loop runs index 0 only, so case 0 fills both slots that
			// the read and write keys use.
			for (int index = 0; index < count; index++) {
				switch (index) {
					case 0:
						encodedStrings[0] = StringDecoder7.C("\u0434\u0406\u0406\u043c\u0417\u044b\u0443\u044d\u0447\u044b\u042b\u0418", (byte) 9, 67);
						encodedStrings[1] = StringDecoder7.E("\u0529\u04fb\u04fb\u0531\u050c\u0540\u0538\u0542\u053c\u0540\u0520\u050d", (byte) 9, 69);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.C("\u0415\u0448\u0444\u044b\u042b\u042d\u0406\u0443\u0448\u0410\u0451\u0434\u0423\u0424\u0412\u0444\u0426\u0437\u0413\u0456\u045c\u044c\u0423\u0424", (byte) 9, 67);
						encodedStrings[1] = StringDecoder7.C("\u0403\u0426\u0436\u044d\u0443\u043f\u042f\u043a\u041a\u041e\u0440\u041f\u0434\u0435\u0454\u0436\u0447\u0422\u044e\u0458\u0415\u0436\u0423\u0424", (byte) 9, 67);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.A("\u0107\u00de\u00df\u010a\u00d9\u00e0\u00e1\u00c8\u00ea\u00eb\u00e1\u00d1\u00d4\u0117\u00f9\u00cb\u010f\u00e3\u010a\u00e8\u00f2\u010d\u00e4\u00e5", (byte) 9, 65);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.E("\u053f\u0520\u052e\u04fe\u053f\u052e\u050c\u0530\u0534\u0539\u0547\u052a\u0540\u0513\u0541\u050a\u052b\u0544\u053e\u053b\u0527\u0541\u0518\u0519", (byte) 9, 69);
						break;
					default:
						break;
				}
			}
		} catch (Throwable throwable) {
			// rethrow passes the original throwable on unwrapped, checked ones included.
			throw rethrow(throwable);
		}
	}


	@Override
	public Location fromJson(@Nonnull JSONObject jsonObject) {
		// Reads the string stored under the key from slot saltA (1) and hands it to
		// LocationCodec.deserialize.
		org.bukkit.Location location = LocationCodec.deserialize(jsonObject.getString(resolveReadKey(saltA, keyA ^ keyB)));
		// The codec gives no location when the stored world is not loaded.
		if (location == null) {
			return null;
		}
		return new WorldLocation(location.getWorld().getName(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
	}

	// Decrypts the string at the given index once and caches it.
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The caller's key is XORed with two constants, and its eight bytes become the DESKeySpec
		// material below.
		long derivedKey = key ^ 0x63L ^ 0x8e39145ee623fd07L;
		// Decryption runs only while the slot is null, and later calls return the stored text; an
		// index outside 0..1 throws ArrayIndexOutOfBoundsException here.
		if (decodedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {(byte) (63 + 5), (byte) (64 + 5), 83, (byte) (44 + 3), (byte) (60 + 7), (byte) (51 + 15), (byte) (19 + 48), 47, (byte) (75 + 5), (byte) (9 + 66), (byte) (10 + 57), (byte) (44 + 39), (byte) (2 + 51), (byte) (6 + 74),
						(byte) (25 + 72), (byte) (74 + 26), (byte) (65 + 35), (byte) (31 + 74), (byte) (36 + 74), (byte) (51 + 52)}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (59 + 9), 69, 83}, StandardCharsets.UTF_8));
			} catch (Exception exception) {
				// A failed cipher or key-factory lookup becomes unchecked, while key and padding
				// errors propagate as the declared checked types.
				throw new RuntimeException(StringDecoder7.B("\u0152\u015f\u015e\u0121\u0161\u015d\u0158\u0161\u016c\u015b\u0128\u0166\u016a\u0163\u0166\u016c\u012e\u04c0\u04c7\u04ba\u04c4\u04c1\u04b6\u04bf\u04ad", (byte) 56, 66));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (derivedKey >>> 56);
			for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
				keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// The Base64 text is decoded, decrypted and read as UTF-8.
			decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decodedStrings[index];
	}


	@Override
	public Class<?> getType() {
		return Location.class;
	}

	@Override
	public JSONObject toJson(@Nonnull Location location) {
		JSONObject jsonObject = new JSONObject();
		// If no world with that name is loaded, Bukkit's getWorld returns null, and the Location
		// is built with a null world.
		org.bukkit.Location bukkitLocation = new org.bukkit.Location(Bukkit.getServer().getWorld(location.getWorldName()), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
		// The value is the codec's single string, and the key is resolved from slot saltB (0).
		jsonObject.put(resolveWriteKey(saltB, keyC ^ keyD), LocationCodec.serialize(bukkitLocation));
		return jsonObject;
	}


	// Bootstrap for the string call sites; binds them to the decrypting method "a".
	private static Object c(MethodHandles.Lookup lu, String name, MethodType type) {
		try {
			// The descriptor is parsed with this class's loader, and asType adapts the handle to
			// the call-site type; a mismatch throws into the catch below.
			return new MutableCallSite(lu.findStatic(LocationJsonAdapter.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04fe\u0520\u0522\u0502\u0526\u0545\u053d\u0553\u053f\u050e\u054c\u0542\u0550\u054a\u0513\u0538\u055a\u0559\u0551\u0557\u0551\u0526", (byte) 26, 69), LocationJsonAdapter.class.getClassLoader())).asType(type));
		} catch (Exception exception) {
			// The message appends the requested name and type, and keeps the cause.
			throw new RuntimeException(StringDecoder7.A("\u0116\u0123\u0122\u00e5\u0125\u0121\u011c\u0125\u0130\u011f\u00ec\u012a\u012e\u0127\u012a\u0130\u00f2\u0484\u048b\u047e\u0488\u0485\u047a\u0483\u0471\u0106", (byte) 26, 65) + name + StringDecoder7.D("\u043d", (byte) 26, 68) + type.toString(), exception);
		}
	}

	/**
	 * T is inferred as an unchecked type at the call, so checked throwables escape undeclared; the
	 * return type only lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			throw (T)thrown;
	}

	private static String resolveReadKey(int index, long key) {
		// Slot 0 caches the read call site, which the first call links through linkHandle and
		// site.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if ((linked) == null) {
			try {
				// A LinkageError is stored as well, so later calls rethrow it instead of retrying.
				linked = CallSiteLinkage.keep(0, CallSiteLinkage.site((linkHandle()), MethodHandles.lookup(), "\u3e80", (stringLongType())), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the exact (int,long)String shape, which site verified when
			// linking.
			return (String)((CallSite)(linked).get()).getTarget().invokeExact((index), (key));
			
		} catch (Throwable throwable) {
			// Throwables from the target, checked ones included, escape unchanged.
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Slot 1 caches the handle to c; reflective failures are turned into the matching LinkageError
	 * by failure and stored.
	 */
	private static MethodHandle linkHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if ((linked) == null) {
			try {
				linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LocationJsonAdapter.class, ("c"), (bootstrapType())), null);
			} catch (ReflectiveOperationException exception) {
				linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(1, null, error);
			}
		}
		// get rethrows a stored error, so a failed lookup fails every later call the same way.
		return (MethodHandle)(linked).get();
	}

	/**
	 * (Lookup,String,MethodType)Object, the signature c is looked up with.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = { (MethodHandles.Lookup.class), (String.class), (MethodType.class) };
		return MethodType.methodType((Object.class), (parameters));
	}

	private static MethodType stringLongType() {
		Class<?>[] parameters = { (int.class), (long.class) };
		return MethodType.methodType((String.class), (parameters));
	}

	/**
	 * Same as resolveReadKey, but cached in slot 2, so each key has its own CallSite.
	 */
	private static String resolveWriteKey(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if ((linked) == null) {
			try {
				linked = CallSiteLinkage.keep(2, CallSiteLinkage.site((linkHandle()), MethodHandles.lookup(), "\u3e80", (stringLongType())), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(2, null, error);
			}
		}
		try {
			return (String)((CallSite)(linked).get()).getTarget().invokeExact((index), (key));
			
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Holds either a linked value or the LinkageError from linking; a slot, once filled, is never
	 * replaced.
	 */
	private static final class CallSiteLinkage {
		final Object value;
		final LinkageError error;
		/**
		 * Three slots: 0 is the read site, 1 the bootstrap handle, 2 the write site.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(3);

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int index, Object value, LinkageError error) {
			// compareAndSet lets the first record for a slot win; a racing caller's record is
			// dropped, and it returns the winner.
			cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
			return cells.get(index);
		}

		Object get() {
			if ((error) != null)
				throw (error);
			return (value);
		}

		static Object site(MethodHandle mh, Object... args) {
			try {
				Object bound = (mh).invokeWithArguments((args));
				if (!((bound) instanceof CallSite))
					throw new ClassCastException();
				// args[2] is the requested MethodType, and a target of any other type is rejected.
				if (!(((CallSite) (bound)).getTarget().type()).equals((args[2])))
					throw new WrongMethodTypeException();
				return (bound);
			} catch (Error error) {
				throw (error);
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle mh, Object... args) {
			try {
				// Rejects handles that do not take a Lookup first plus at least one more argument.
				if ((mh).type().parameterCount() < 2 || (mh).type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				// identity on the class in args[2] casts the bootstrap result to that type and
				// throws ClassCastException if it does not fit.
				return MethodHandles.identity((Class<?>) (args[2])).invoke((mh).invokeWithArguments((args)));
			} catch (Error error) {
				throw (error);
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException exception) {
			// A LinkageError cause is returned as is.
			if( (exception.getCause()) instanceof LinkageError )
				return (LinkageError) (exception.getCause());
			LinkageError le = (new IncompatibleClassChangeError(exception.getMessage()));
			// Later checks override earlier ones, so the error matches the exception's kind, and
			// other kinds stay IncompatibleClassChangeError.
			if( exception instanceof IllegalAccessException )
				le = (new IllegalAccessError(exception.getMessage()));
			if( exception instanceof NoSuchMethodException )
				le = (new NoSuchMethodError(exception.getMessage()));
			if( exception instanceof NoSuchFieldException )
				le = (new NoSuchFieldError(exception.getMessage()));
			// The cause is the exception's own cause when present, otherwise the exception itself.
			le.initCause((exception.getCause()) == null ? exception : (exception.getCause()));
			return (le);
		}

		/**
		 * Same unchecked rethrow as rethrow, used when a call-site invocation fails.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable raised) throws T {
			throw (T)raised;
		}
	}
}
