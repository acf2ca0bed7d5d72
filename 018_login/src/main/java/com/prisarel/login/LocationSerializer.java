/*
 * Reads and writes a Bukkit Location as a fixed binary record: the world name via writeUTF, then
 * x, y and z as doubles, then yaw and pitch as floats. writeLocation rejects a location with no
 * world. The message for that rejection comes from a one-entry encrypted string table, which the
 * static initializer fills. On the first lookup, the message is resolved through a call site built
 * by bootstrap and cached in CallSiteLinkage cells. readLocation returns null when the named world
 * is not loaded. Checked exceptions escape unwrapped through rethrow.
 */
package com.prisarel.login;

import java.io.DataInputStream;
import java.io.DataOutputStream;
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

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

@SuppressWarnings({"squid:S6423", "java:S2160", "java:S1192"})
public class LocationSerializer {

	// Set in initStrings and XORed with a constant there to form the 64-bit DES key.
	private static long cipherKey;
	// keyMask XOR keyPart is the key argument writeLocation passes to the decryptor, which XORs it
	// again with constants in a.
	private static long keyMask = Long.reverse(-4233624223441412527L);
	private static long keyPart = Long.reverse(-1873497444986126336L);
	// Evaluates to 0: both shifts of 0 give 0, and masking with ~0 keeps it. It is the table slot
	// of the missing-world message.
	private static int messageIndex = (0 >>> 25 | 0 << ~25 + 1) & ~0;
	// Integer.MIN_VALUE has only bit 31 set, so reversing it leaves only bit 0 set, giving a cache
	// size of 1.
	private static int decryptedCacheSize = Integer.reverse(Integer.MIN_VALUE);
	// 64 >>> 6 is 1, and 64 << -6 shifts by 26, pushing the only set bit past bit 31 to give 0, so
	// the count is 1.
	private static int encryptedStringCount = 64 >>> 6 | 64 << (~6 + 1);
	// decryptedCache and encryptedStrings share indexes; a cache slot stays null until a first
	// decrypts it.
	private static String[] decryptedCache = new String[decryptedCacheSize];
	private static String[] encryptedStrings = new String[encryptedStringCount];

	// Decrypts and caches the string at the given index; resolved by name from the bootstrap method
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

		// The two XORs turn the caller's key into the value whose bytes become the DES key.
		long k = key ^ 0x67L ^ 0x5a72badb6d651df6L;
		// Each index is decrypted at most once on this path; later calls return the cached string.
		if (decryptedCache[index] == null) {
			Cipher cipher;
			byte[] keyBytes;
			SecretKeyFactory keyFactory;

			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				// Failure to obtain either algorithm surfaces as a RuntimeException rather than a
				// checked exception.
				throw new RuntimeException(StringDecoder7.C("", (byte)51, 67));
			}

			// Big-endian split: byte i is (k << 8i) >>> 56, so for k = 0x0102030405060708 the
			// bytes are 01 through 08.
			keyBytes = new byte[8];
			keyBytes[(0)] = (byte) ((k >>> (8 * 8 - 8 * (0 + 1)))  & 0xFF);
			for (int byteIndex = 1; byteIndex < keyBytes.length; byteIndex++)
				keyBytes[byteIndex] = (byte) ((k << byteIndex * 8 >>> (8 * 8 - 8)) & 0xFF);

			// The IV is eight zero bytes, matching the 8-byte DES block size.
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// The stored entry is Base64 text; it is decoded, decrypted and read as UTF-8.
			decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}

		return decryptedCache[index];
	}

	static {
		// Fills the encrypted table at class load, before writeLocation can need its message.
		initStrings();
	}

	@CheckReturnValue
	@Nullable
	public Location readLocation(DataInputStream stream) {
		try {
			String worldName = stream.readUTF();
			double x = stream.readDouble();
			double y = stream.readDouble();
			double z = stream.readDouble();
			float yaw = stream.readFloat();
			float pitch = stream.readFloat();
			World world;
			// All six fields are consumed before the world check, so a null result still leaves
			// the stream at the next record.
			return ((world = Bukkit.getServer().getWorld(worldName)) != null
					? new Location(world, x, y, z, yaw, pitch)
					: null);
		} catch (Throwable throwable) {
			// I/O failures such as EOFException propagate as-is, although no throws clause
			// declares them.
			throw rethrow(throwable);
		}
	}

	public void writeLocation(Location location, DataOutputStream stream) {
		try {
			World world = location.getWorld();
			// The check runs before any write, so a rejected location leaves the stream untouched.
			if (world == null) {
				// Fetches string slot 0 with key keyMask ^ keyPart through the lazily linked call
				// site.
				throw new IllegalArgumentException(invokeDecrypt(messageIndex, keyMask ^
						keyPart));
			}

			stream.writeUTF(world.getName());
			stream.writeDouble(location.getX());
			stream.writeDouble(location.getY());
			stream.writeDouble(location.getZ());
			stream.writeFloat(location.getYaw());
			stream.writeFloat(location.getPitch());
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	// Links call sites to the static string decryptor
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			// Finds a static method of this class and adapts it with asType to the requested type.
			// It returns the result as a MutableCallSite; site later checks that the target type
			// matches.
			return new MutableCallSite(lookup.findStatic(LocationSerializer.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)125, 70),
							LocationSerializer.class.getClassLoader()))
					.asType(type));
		} catch (Exception e) {
			// A lookup failure is rethrown with the requested name and type in the message.
			throw new RuntimeException(StringDecoder7.C("", (byte)125, 67) + name
					+ StringDecoder7.D("", (byte)125, 68) + type.toString(), e);
		}
	}

	@SuppressWarnings("all")
	private static void initStrings() {
		try {
			cipherKey = -8468857983023645533L;
			long key = cipherKey ^ 0x5a72badb6d651df6L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[(0)] = (byte) ((key >>> (8 * 8 - 8 * (0 + 1))) & 0xFF);
			for (int byteIndex = 1; byteIndex < keyBytes.length; byteIndex++)
				keyBytes[byteIndex] = (byte) ((key << byteIndex * 8 >>> (8 * 8 - 8)) & 0xFF);

			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// With count 1 the loop runs only step 0, so only case 0 assigns the table entry.
			int count = 1;
			for (int step = 0; step < count; step++) {
				switch (step) {
					case 0: {
						encryptedStrings[((0))] = StringDecoder7.F("", (byte)75, 70);
						break;
					}
					case 1: {
						encryptedStrings[((0))] = StringDecoder7.E("", (byte)75, 69);
						break;
					}
					case 2: {
						encryptedStrings[(0)] = StringDecoder7.C("", (byte)75, 67);
						break;
					}
					case 4: {
						encryptedStrings[((0))] = StringDecoder7.A("", (byte)75, 65);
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

	// The cast to T is erased, so the original throwable is thrown unwrapped; the return type lets
	// callers write throw rethrow(e).
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	// Cell 0 caches the call site; a LinkageError from building it is stored too, so every later
	// call rethrows the same error.
	private static String invokeDecrypt(int args0, long args1) {
		int index = 0;
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
		if (linkage == null) {
			try {
				Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
				linkage = CallSiteLinkage.keep(index, site, null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(index, null, error);
			}
		}

		try {
			// invokeExact needs the exact (int, long)String shape, which the String cast and the
			// int and long arguments provide.
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	// Cell 1 caches the handle to the bootstrap; reflective failures are converted to LinkageError
	// by failure before being stored.
	private static MethodHandle bootstrapHandle() {
		int index = 1;
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
		if (linkage == null) {
			try {
				MethodHandle handle = MethodHandles.lookup().findStatic(LocationSerializer.class, "", bootstrapType());
				linkage = CallSiteLinkage.keep(index, handle, null);
			} catch(ReflectiveOperationException e) {
				linkage = CallSiteLinkage.keep(index, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linkage = CallSiteLinkage.keep(index, null, e);
			}
		}

		return (MethodHandle) linkage.get();
	}

	@SuppressWarnings("all")
	private static MethodType bootstrapType() {
		// Matches the signature of bootstrap: (Lookup, String, MethodType) returning Object.
		return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
	}

	@SuppressWarnings("all")
	private static MethodType decryptType() {
		// Matches the signature of a: (int, long) returning String.
		return MethodType.methodType(String.class, new Class[]{int.class, long.class});
	}

	// Holds either a linked value or the LinkageError that prevented linking, for one cell.
	private static final class CallSiteLinkage {

		/**
		 * Cell 0 holds the call site and cell 1 the bootstrap handle.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			// Only the first entry stored wins; racing threads all get that same entry back.
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) throw error;
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object raw = (Object) bootstrap.invokeWithArguments(arguments);
				if (!(raw instanceof CallSite)) throw new ClassCastException();
				// arguments[2] is the requested MethodType; a target of any other type is
				// rejected.
				if (!(((CallSite)raw).getTarget().type().equals(arguments[2]))) throw new WrongMethodTypeException();
				return raw;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				// Errors pass through unchanged, while any other throwable is wrapped in
				// BootstrapMethodError.
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// Requires at least two parameters with a Lookup first; the identity handle casts
				// the result to the Class in arguments[2].
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			// A LinkageError cause is returned directly instead of being wrapped.
			if (e.getCause() instanceof LinkageError)
				return (LinkageError)e.getCause();

			LinkageError result = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException)
				result = new IllegalAccessError(e.getMessage());

			// Later checks override earlier ones, so NoSuchMethodException yields
			// NoSuchMethodError, and unmatched types yield IncompatibleClassChangeError.
			if (e instanceof NoSuchMethodException)
				result = new NoSuchMethodError(e.getMessage());

			if (e instanceof NoSuchFieldException)
				result = new NoSuchFieldError(e.getMessage());

			// The new error's cause is the original cause, or the exception itself when it has
			// none.
			result.initCause(e.getCause() == null ? e : e.getCause());
			return result;
		}

		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
