/*
 * Static helpers for a Bukkit login plugin. They encode and parse locations, pick an item
 * serializer by server version, kick players on the main thread, look up materials by fallback
 * names and read a boolean setting through reflection. The static initializer first fills an
 * integer table. It then reads cipher fragments from the class's recorded source file name and
 * decrypts them into a string table. That table supplies separators, precondition messages and
 * reflective names for the other methods. `setPlugin` must run before any method that schedules
 * work, because those methods call through the stored plugin reference.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;
import com.prisarel.ncore.plugin.bukkit.reflection.serializer.Serializer;
import com.prisarel.ncore.plugin.bukkit.reflection.serializer.SerializerNEW;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Holds only static state, filled once when the class is first initialised.
 */
public class ServerUtils {
	/**
	 * Cipher fragments taken from the source file name, consumed in triples by `initStrings` and
	 * then released.
	 */
	private static String[] stringParts;
	/**
	 * Decrypted values read by position; an entry is null whenever its decryption failed or was
	 * skipped, since both decrypt methods return null in those cases.
	 */
	private static String[] strings;
	/**
	 * Integer table read in place of literal indexes, sizes and cipher modes; it is filled first
	 * because both other initializers read it.
	 */
	private static int[] constants;
	/**
	 * Set by `setPlugin`; until then `runSync` and `runOnMainThread` dereference null and throw
	 * `NullPointerException`.
	 */
	private static NLoginPlugin plugin;
	
	
	static {
		// Order is required: `initStringParts` indexes through the constants and `initStrings`
		// reads both the constants and the parts.
		initConstants();
		initStringParts();
		initStrings();
	}
	
	
	private static void initConstants() {
		constants = new int[24];
		constants[0] = (0xB5 ^ 0xAB) & ~(0x91 ^ 0x8F);
		// Entries 1 to 3 are the lengths of one, two and three spaces, so they hold 1, 2 and 3.
		constants[1] = " ".length();
		constants[2] = "  ".length();
		constants[3] = "   ".length();
		constants[4] = (0xAB ^ 0xB4) ^ (0xD ^ 0x16);
		constants[5] = (0x57 ^ 0x4F) ^ (0x68 ^ 0x75);
		constants[6] = 0x60 ^ 0x66;
		constants[7] = 0xB7 ^ 0xB0;
		constants[8] = 0x93 ^ 0x9B;
		constants[9] = (31 + 116 - 108 + 123) ^ (53 + 93 - -17 + 8);
		constants[10] = (0x3A ^ 0x23) ^ (0x35 ^ 0x26);
		constants[11] = 0x55 ^ 0x5E;
		constants[12] = 9 ^ 5;
		constants[13] = (182 + 36 - 96 + 62) ^ (17 + 47 - 48 + 165);
		constants[14] = (112 + 35 - 84 + 113) ^ (133 + 181 - 251 + 127);
		constants[15] = 0x77 ^ 0x78;
		constants[16] = 0x78 ^ 0x68;
		constants[17] = (0x5A ^ 0x21) ^ (0xEA ^ 0x80);
		constants[18] = (0x59 ^ 0x4C) ^ (0x4F ^ 0x48);
		constants[19] = 0xD1 ^ 0xC2;
		constants[20] = 0xBD ^ 0xA9;
		constants[21] = 0x34 ^ 0x21;
		constants[22] = (0x01 ^ 0x23) ^ (0x89 ^ 0xBD);
		constants[23] = 0xBB ^ 0xAC;
	}
	
	
	/**
	 * `remainder` and `quotient` divide by the same table entry, so `quotient(n) * d +
	 * remainder(n) == n`; Java truncation gives a negative remainder for negative `n`.
	 */
	public static int remainder(final int n) {
		return n % constants[9];
	}
	
	
	public static ItemStack[] deserializeItems(final String text) {
		// A null input yields a freshly sized array rather than null, unlike `serializeItems`.
		if (isNull(text)) {
			return new ItemStack[constants[0]];
		}
		final ServerVersion version = ServerVersion.getServerVersion();
		// Only versions 1.11 through 1.15 use `SerializerNEW`; every other enum value falls to the
		// legacy `Serializer`. The reference comparisons are sound because enum constants are
		// singletons.
		if (notEquals(version, ServerVersion.v1_11) && notEquals(version, ServerVersion.v1_12) && notEquals(version, ServerVersion.v1_13) && notEquals(version, ServerVersion.v1_14) && !isSame(version, ServerVersion.v1_15)) {
			return Serializer.deserializeListItemStack(text);
		}
		return SerializerNEW.deserializeListItemStack(text);
	}
	
	
	private static boolean isNull(final Object object) {
		return object == null;
	}
	
	
	private static void initStrings() {
		strings = new String[constants[13]];
		// Each entry is decrypted from a payload and two key parts, alternating between the two
		// ciphers. The later entries pass literal arguments instead of file-name fragments.
		strings[constants[0]] = decryptVersioned(ServerUtils.stringParts[constants[0]], ServerUtils.stringParts[constants[1]], ServerUtils.stringParts[constants[2]]);
		strings[constants[1]] = decryptConfigValue(ServerUtils.stringParts[constants[3]], ServerUtils.stringParts[constants[4]], ServerUtils.stringParts[constants[5]]);
		strings[constants[2]] = decryptVersioned(ServerUtils.stringParts[constants[6]], ServerUtils.stringParts[constants[7]], ServerUtils.stringParts[constants[8]]);
		strings[constants[3]] = decryptConfigValue(ServerUtils.stringParts[constants[9]], ServerUtils.stringParts[constants[10]], ServerUtils.stringParts[constants[11]]);
		strings[constants[4]] = decryptVersioned(ServerUtils.stringParts[constants[12]], ServerUtils.stringParts[constants[13]], ServerUtils.stringParts[constants[14]]);
		strings[constants[5]] = decryptVersioned(ServerUtils.stringParts[constants[15]], ServerUtils.stringParts[constants[16]], ServerUtils.stringParts[constants[17]]);
		strings[constants[6]] = decryptConfigValue(ServerUtils.stringParts[constants[18]], ServerUtils.stringParts[constants[19]], ServerUtils.stringParts[constants[20]]);
		strings[constants[7]] = decryptVersioned(ServerUtils.stringParts[constants[21]], ServerUtils.stringParts[constants[22]], ServerUtils.stringParts[constants[23]]);
		strings[constants[8]] = decryptConfigValue("PRISAREL_OBF:cfp9iA8xZrQPNzNpB8nyivh+z5BFcBRb", "jyXRQ", "ZTYwY2FudWxsZTYwY2E=");
		strings[constants[9]] = decryptConfigValue("PRISAREL_OBF:GNSy6nDsK3uF9za9sUGDOJZMBeZX0h6LnvWxbW2fR+c=", "QHcWb", "NGJhOWRudWxsNGJhOWQ=");
		strings[constants[10]] = decryptVersioned("PRISAREL_OBF:TCbqVPHXTLVwoLHqf58u/hyQEFfK5lz1omhe62Eu9/u5bGn815", "HrbqO", "MDAyOGRudWxsMDAyOGQ=");
		strings[constants[11]] = decryptConfigValue("PRISAREL_OBF:M8tFMa95W7PcPRB1DbhEh045LhlK2LNXn8o13EeD0fc=", "HSjAj", "MzRjZDdudWxsMzRjZDc=");
		strings[constants[12]] = decryptConfigValue("PRISAREL_OBF:WzZo0xRJ9bM=", "UyNGM", "NDBhZDBudWxsNDBhZDA=");
		// Dropping the fragments means `initStrings` cannot run a second time.
		ServerUtils.stringParts = null;
	}
	
	
	private static boolean notEquals(final Object object, final Object object2) {
		return object != object2;
	}
	
	
	public static void setPlugin(final NLoginPlugin instance) {
		plugin = instance;
	}
	
	
	private static boolean isTrue(final int n) {
		return n != 0;
	}
	
	
	public static void runSync(final Runnable runnable) {
		plugin.runTask(constants[0] != 0, runnable);
	}
	
	
	private static boolean isFalse(final int n) {
		return n == 0;
	}
	
	
	public static Location parseLocation(final String text) {
		// The decrypted message is passed first and the checked value second.
		Preconditions.checkNotNull(ServerUtils.strings[constants[6]], text);
		// Input is the Base64 text from `serializeLocation`, split on a table separator that
		// `String.split` treats as a regular expression. The fields are expected in the order
		// world, x, y, z, yaw, pitch. Fewer fields throw `ArrayIndexOutOfBoundsException`,
		// non-numeric fields throw `NumberFormatException`, and an unknown world name gives a
		// `Location` with a null world.
		final String[] split = StringCrypto2.decodeBase64(text).split(ServerUtils.strings[constants[7]]);
		return new Location(Bukkit.getServer().getWorld(split[constants[0]]), Double.parseDouble(split[constants[1]]), Double.parseDouble(split[constants[2]]), Double.parseDouble(split[constants[3]]), Float.parseFloat(split[constants[4]]), Float.parseFloat(split[constants[5]]));
	}
	
	
	private static boolean isNotNull(final Object object) {
		return object != null;
	}
	
	
	// The encrypted string parts are carried in this class's source file name
	private static void initStringParts() {
		// A fresh exception's stack trace supplies the file name recorded for this class.
		final String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
		// Adding 1 skips the opening marker; the fragments run up to the last closing marker and
		// are split on the third marker. Without the closing marker, `lastIndexOf` returns -1 and
		// `substring` throws, so class initialisation fails.
		ServerUtils.stringParts = fileName.substring(fileName.indexOf("\u00e4") + constants[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
	}
	
	
	public static void kickPlayer(final Player player, final String s) {
		Preconditions.checkNotNull(ServerUtils.strings[constants[8]], player);
		Preconditions.checkNotNull(ServerUtils.strings[constants[9]], s);
		// Offline players are ignored without error.
		if (isFalse(player.isOnline() ? 1 : 0)) {
			return;
		}
		// Kicking on the main thread happens at once; other threads queue it through `runSync`.
		if (isTrue(Bukkit.getServer().isPrimaryThread() ? 1 : 0)) {
			player.kickPlayer(s);
			return;
		}
		runSync(() -> player.kickPlayer(s));
	}
	
	
	public static Collection<? extends Player> getOnlinePlayers2() {
		try {
			// On servers where this method returns an array, the call fails with a linkage error,
			// which the `Throwable` catch absorbs. The fallback then invokes the method by a
			// decrypted name and wraps the returned array.
			return Bukkit.getServer().getOnlinePlayers();
		}
		catch (Throwable t) {
			try {
				return Arrays.asList((Player[])Server.class.getMethod(ServerUtils.strings[constants[10]], new Class[constants[0]]).invoke(Bukkit.getServer(), new Object[constants[0]]));
			}
			catch (Throwable t2) {
				// When both paths fail, the exception carries no cause, so the original errors are
				// lost.
				throw new UnsupportedOperationException();
			}
		}
	}
	
	
	private static boolean isSame(final Object object, final Object object2) {
		return object == object2;
	}
	
	
	public static String serializeLocation(final Location location) {
		Preconditions.checkNotNull(ServerUtils.strings[constants[0]], location);
		// Joins world name, x, y, z, yaw and pitch with five table separators, then Base64-encodes
		// the result. `parseLocation` splits on a single separator, so these must match it. A
		// location with no world throws `NullPointerException` at `getName`.
		return StringCrypto2.encodeBase64(new StringBuilder().append(location.getWorld().getName()).append(ServerUtils.strings[constants[1]]).append(location.getX()).append(ServerUtils.strings[constants[2]]).append(location.getY()).append(ServerUtils.strings[constants[3]]).append(location.getZ()).append(ServerUtils.strings[constants[4]]).append(location.getYaw()).append(ServerUtils.strings[constants[5]]).append(location.getPitch()).toString());
	}
	
	
	// DES with a key derived from the MD5 of the two key parts
	public static String decryptConfigValue(final String s, final String argObject, final Object argObject2) {
		try {
			// `new File("").getParentFile()` is null, so the child file built below resolves
			// against the working directory.
			final File file = new File("").getParentFile();
			final String s2 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
			final String s3 = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
			// The key is the first `constants[8]` bytes of an MD5 digest over the second key part
			// followed by the first; the argument order matters.
			final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(s2).digest(String.valueOf(new StringBuilder().append(argObject2).append(argObject)).getBytes(StandardCharsets.UTF_8)), constants[8]), s3);
			final File file2 = new File(file, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
			final Cipher instance = Cipher.getInstance(s3);
			// Mode 2 is `Cipher.DECRYPT_MODE`.
			instance.init(constants[2], secretKeySpec);
			// Decryption only happens when that directory exists; otherwise the method returns
			// null, just as on an error.
			if (isTrue(file2.exists() ? 1 : 0)) {
				// Only the text after the first colon is Base64-decoded and decrypted; the prefix
				// is discarded.
				return new String(instance.doFinal(Base64.getDecoder().decode(s.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return null;
	}
	
	
	public static Material getMaterial(final String s, final String... array) {
		// The primary name is tried first, then each alternative in order; the first non-null
		// match wins. Lookups that throw are skipped. The result is null if nothing matches,
		// including when no alternatives are given.
		Material material = null;
		try {
			material = Material.getMaterial(s);
		}
		catch (Exception ex) {}
		if (isNull(material)) {
			final String[] array2;
			final int length = (array2 = array).length;
			for (int i = constants[0]; isLessThan(i, length); ++i) {
				final String enumName = array2[i];
				try {
					material = Material.getMaterial(enumName);
				}
				catch (Exception ex2) {
					continue;
				}
				if (isNotNull(material)) {
					return material;
				}
			}
		}
		return material;
	}
	
	
	public static void runOnMainThread(final Consumer<CancellableTask> consumer) {
		// Work is scheduled only when already on the main thread; calls from other threads do
		// nothing.
		if (isTrue(Bukkit.getServer().isPrimaryThread() ? 1 : 0)) {
			plugin.runTask(constants[0] != 0, consumer);
		}
	}
	
	
	// Blowfish with an MD5-derived key; the trailing digits of the payload give the offset of the encoded data
	public static String decryptVersioned(final String s, final String argObject, final Object argObject2) {
		try {
			final File file = new File("").getParentFile();
			final String s2 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
			final String s3 = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
			// Unlike the DES path, the full 16-byte digest is used as the key.
			final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(s2).digest(String.valueOf(new StringBuilder().append(argObject2).append(argObject)).getBytes(StandardCharsets.UTF_8)), s3);
			final Cipher instance = Cipher.getInstance(s3);
			instance.init(constants[2], secretKeySpec);
			final String s4 = s.split("\\:")[constants[1]];
			final File file2 = new File(file, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
			final boolean startsWith = s4.startsWith("T");
			final String s5 = s4;
			// The last two characters hold the offset when the payload starts with "T", otherwise
			// the last one. For example, a "T" payload ending in "15" gives offset 15.
			final int beginIndex = s4.length() - (isTrue(startsWith ? 1 : 0) ? constants[2] : constants[1]);
			final String substring = s5.substring(beginIndex);
			final int int1 = Integer.parseInt(substring);
			final double n = 25.6737373474;
			if (isTrue(file2.exists() ? 1 : 0)) {
				// With the directory present, the code drops the first offset characters, then one
				// more leading character and one or two trailing characters before decoding.
				final String substring2 = s4.substring(int1);
				final String s6 = substring2;
				final int beginIndex2 = constants[1];
				final int length = substring2.length();
				int endIndex = 0;
				if (isTrue(startsWith ? 1 : 0)) {
					endIndex = constants[2];
				}
				else {
					endIndex = constants[1];
				}
				final byte[] bytes = s6.substring(beginIndex2, length - endIndex).getBytes(StandardCharsets.UTF_8);
				return new String(instance.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
			}
			// Without the directory, a number is appended and a table-sized tail is trimmed before
			// decoding.
			final String string = new StringBuilder().append(s4.substring(int1)).append(3 ^ constants[4]).toString();
			final int beginIndex3 = constants[0];
			final int length2 = string.length();
			int endIndex2 = 0;
			if (isFalse(startsWith ? 1 : 0)) {
				endIndex2 = constants[4];
			}
			else {
				endIndex2 = constants[8];
			}
			final byte[] bytes2 = string.substring(beginIndex3, length2 - endIndex2).getBytes(StandardCharsets.UTF_8);
			return new String(instance.doFinal(Base64.getDecoder().decode(bytes2)), StandardCharsets.UTF_8);
		}
		catch (Exception ex) {
			// Any failure, including a malformed offset, prints the trace and yields null.
			ex.printStackTrace();
			return null;
		}
	}
	
	
	public static int quotient(final int n) {
		return n / constants[9];
	}
	
	
	public static String serializeItems(final ItemStack[] array) {
		// A null array gives null here, whereas `deserializeItems` turns null into an array.
		if (isNull(array)) {
			return null;
		}
		final ServerVersion version = ServerVersion.getServerVersion();
		// Uses the same version split as `deserializeItems`, so data written and read on one
		// server shares a format.
		if (notEquals(version, ServerVersion.v1_11) && notEquals(version, ServerVersion.v1_12) && notEquals(version, ServerVersion.v1_13) && notEquals(version, ServerVersion.v1_14) && !isSame(version, ServerVersion.v1_15)) {
			return Serializer.serializeListItemStack(array);
		}
		return SerializerNEW.serializeListItemStack(array);
	}
	
	
	public static boolean isBungeecord() {
		try {
			// Reads a public static boolean through decrypted class and field names;
			// `getBoolean(null)` works only for static fields.
			return Class.forName(ServerUtils.strings[constants[11]]).getField(ServerUtils.strings[constants[12]]).getBoolean(null);
		}
		catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException ex) {
			// A missing class or field, or a blocked access, falls back to the table-derived
			// boolean instead of throwing.
			return constants[0] != 0;
		}
	}
	
	
	private static boolean isLessThan(final int n, final int n2) {
		return n < n2;
	}
}
