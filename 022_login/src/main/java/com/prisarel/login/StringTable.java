/*
 * Keeps a process-wide grid of configuration values, one row per TokenEntry and one slot per
 * ArgumentAccessor count, and exports the grid as nested JSON. register reads each value from a
 * LoginFileStore, store converts and optionally formats it, and get and toJson read it back. A row
 * must exist before get can return anything, and store creates it on demand through growTable.
 * Exception texts and some lookup keys come from a table of encrypted strings. Each message method
 * links a call site once, caches it in a Linkage cell, and then calls it with an index and a key.
 */
package com.prisarel.login;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Function;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Only static members, so every row, flag and cache below is shared by all callers in the process.
 */
public abstract class StringTable {
	private static long getRangeKey;
	private static long storeRangeKey;
	private static int enabledCheckIndex;
	private static int firstNameIndex;
	private static int getLengthMask;
	private static int separatorIndex;
	private static boolean enabled;
	private static long separatorKey;
	private static int unassignedMarker;
	private static int accessorStartIndex;
	private static int unconvertedIndex;
	private static long nullValueKeyMask;
	private static int initialTableSize;
	private static int pathStartIndex;
	private static long getLengthKey;
	private static int copySourcePos;
	private static int defaultFormatFlag;
	private static int enabledValueIndex;
	private static long enabledValueKey;
	private static int nullNamesIndex;
	private static int missingDefaultIndex;
	private static int storeSlotIndex;
	private static int leafOffset;
	private static long enabledCheckKey;
	private static int growStep;
	private static int decodedCacheSize;
	private static int primaryNameIndex;
	private static int entryStartIndex;
	private static int storeLengthIndex;
	private static int nullNamesMask;
	private static int initialSlot;
	private static long getSlotKey;
	private static int getSlotIndex;
	private static int getRangeIndex;
	private static int getLengthIndex;
	private static long nullValueKey;
	private static int storeRangeIndex;
	private static long nullNamesKey;
	private static int lastSlotOffset;
	private static long emptyNamesKey;
	private static long storeSlotKey;
	/**
	 * Rows are indexed by TokenEntry.weight, and each row has entry.code slots indexed by
	 * ArgumentAccessor.getCount(); rows are replaced only inside the synchronized growTable.
	 */
	static ConnectionContext[][] entries;
	/**
	 * Decrypted text cache, parallel to encodedStrings and filled one index at a time by a.
	 */
	private static String[] decodedStrings;
	private static int encodedCount;
	private static long storeSlotKeyMask;
	private static int pathEndOffset;
	private static int setValueFormatFlag;
	private static long unconvertedKey;
	private static int copyTargetPos;
	private static long getSlotKeyMask;
	/**
	 * Integer.reverse(-1) is -1, and rotating -1 at 106 also gives -1, so get and store use the
	 * same "no row yet" value.
	 */
	private static int unassignedIndex = Integer.reverse(-1);
	private static int storeLengthMask;
	private static long missingDefaultKey;
	private static long missingDefaultKeyMask;
	private static int nullValueIndex;
	private static long storeLengthKey;
	private static int storeFormatFlag;
	private static int emptyNamesIndex;
	private static int sectionStartIndex;
	/**
	 * Set only by configure and read by isActive.
	 */
	private static boolean active;
	private static long cipherKey;
	private static String[] encodedStrings;
	private static int firstTableIndex;

	static {
		// Each "x >>> a | x << -a" pair is an int rotation, because Java shifts ints by the low
		// five bits of the count; for example 16384 >>> 174 shifts by 14 to give 1, and 16384 <<
		// -174 shifts by 18 and overflows to 0.
		getRangeIndex = 0 >>> 72 | 0 << ~72 + 1;
		getRangeKey = Long.reverse(-5286508001245504125L);
		getSlotIndex = 256 >>> 200 | 256 << -200;
		getSlotKey = Long.reverse(8260319677884947843L);
		getSlotKeyMask = Long.reverse(-4323455642275676160L);
		getLengthIndex = (2 >>> 64 | 2 << ~64 + 1) & ~0;
		getLengthMask = Integer.reverse(-1);
		getLengthKey = Long.reverse(-5286508001245504125L);
		unassignedMarker = -1 >>> 179 | -1 << ~179 + 1;
		nullValueIndex = 192 >>> 166 | 192 << -166;
		nullValueKey = Long.reverse(8260319677884947843L);
		nullValueKeyMask = Long.reverse(-4323455642275676160L);
		unconvertedIndex = (8388608 >>> 117 | 8388608 << ~117 + 1) & ~0;
		unconvertedKey = Long.reverse(-5286508001245504125L);
		storeRangeIndex = Integer.reverse(-1610612736);
		storeRangeKey = Long.reverse(-5286508001245504125L);
		storeSlotIndex = Integer.reverse(1610612736);
		storeSlotKey = Long.reverse(8260319677884947843L);
		storeSlotKeyMask = Long.reverse(-4323455642275676160L);
		storeLengthIndex = Integer.reverse(-536870912);
		storeLengthMask = Integer.reverse(-1);
		storeLengthKey = Long.reverse(-5286508001245504125L);
		storeFormatFlag = Integer.reverse(Integer.MIN_VALUE);
		setValueFormatFlag = Integer.reverse(Integer.MIN_VALUE);
		nullNamesIndex = Integer.reverse(268435456);
		nullNamesMask = Integer.reverse(-1);
		nullNamesKey = Long.reverse(-5286508001245504125L);
		emptyNamesIndex = (-2147483644 >>> 127 | -2147483644 << -127) & ~0;
		emptyNamesKey = Long.reverse(-5286508001245504125L);
		missingDefaultIndex = 10485760 >>> 244 | 10485760 << -244;
		missingDefaultKey = Long.reverse(8260319677884947843L);
		missingDefaultKeyMask = Long.reverse(-4323455642275676160L);
		firstNameIndex = Integer.reverse(0);
		enabledCheckIndex = Integer.reverse(-805306368);
		enabledCheckKey = Long.reverse(-5286508001245504125L);
		enabledValueIndex = Integer.reverse(805306368);
		enabledValueKey = Long.reverse(-5286508001245504125L);
		accessorStartIndex = Integer.reverse(0);
		defaultFormatFlag = 67108864 >>> 58 | 67108864 << ~58 + 1;
		// growStep, lastSlotOffset (140) and initialTableSize (142) all work out to 1, so the
		// table starts with one row and grows by one row, with the new row placed last.
		growStep = (16384 >>> 174 | 16384 << ~174 + 1) & ~0;
		copySourcePos = Integer.reverse(0);
		copyTargetPos = Integer.reverse(0);
		lastSlotOffset = 32768 >>> 47 | 32768 << -47;
		firstTableIndex = 0 >>> 128 | 0 << -128;
		initialTableSize = Integer.reverse(Integer.MIN_VALUE);
		initialSlot = Integer.reverse(0);
		sectionStartIndex = Integer.reverse(0);
		entryStartIndex = (0 >>> 89 | 0 << -89) & ~0;
		primaryNameIndex = Integer.reverse(0);
		separatorIndex = (-805306368 >>> 188 | -805306368 << ~188 + 1) & ~0;
		separatorKey = Long.reverse(-5286508001245504125L);
		pathStartIndex = (0 >>> 213 | 0 << -213) & ~0;
		pathEndOffset = Integer.reverse(Integer.MIN_VALUE);
		leafOffset = (262144 >>> 50 | 262144 << ~50 + 1) & ~0;
		// decodedCacheSize and encodedCount both work out to 14, matching the 14 slots that
		// initStrings fills.
		decodedCacheSize = Integer.reverse(1879048192);
		encodedCount = (117440512 >>> 87 | 117440512 << ~87 + 1) & ~0;
		decodedStrings = new String[decodedCacheSize];
		encodedStrings = new String[encodedCount];
		// Must run after both arrays exist, because it writes into encodedStrings.
		initStrings();
	}

	/**
	 * Loads one setting: it validates the accessor's names and default, resolves the stored value,
	 * then stores it in the entry's row.
	 */
	public static void register(
		ArgumentAccessor accessor,
		TokenEntry entry,
		LoginFileStore loginFileStore,
		boolean flag) {
		String[] strings = accessor.getDescriptor().getNames();
		if (strings == null) {
			// All three checks throw before anything is stored, so an invalid accessor never gets
			// a row slot.
			throw new IllegalArgumentException(message0(nullNamesIndex & nullNamesMask, nullNamesKey));
		}
		if (strings.length == 0) {
			throw new IllegalArgumentException(message1(emptyNamesIndex, emptyNamesKey));
		}
		Object object = accessor.getDefaultValue();
		if (object == null) {
			throw new IllegalArgumentException(message2(missingDefaultIndex, missingDefaultKey ^ missingDefaultKeyMask)
				+ accessor);
		}
		// Names are tried in order from index 0, and the default is the fallback when no name
		// gives a matching value.
		store(accessor, entry, resolve(strings, object, loginFileStore, firstNameIndex), flag);
	}

	// Adds a new row for the entry and records the row's index on it.
	private static synchronized void growTable(TokenEntry entry) {
		// Example: with 3 existing rows, the new array has 4 rows, rows 0 to 2 are copied, and the
		// entry gets weight 3 and a new row of entry.code slots.
		if (entries != null) {
			ConnectionContext[][] current = entries;
			ConnectionContext[][] connections = new ConnectionContext[current.length + growStep][];
			System.arraycopy(current, copySourcePos, connections, copyTargetPos, current.length);
			int i = connections.length - lastSlotOffset;
			entry.weight = i;
			connections[i] = new ConnectionContext[entry.code];
			entries = connections;
		} else {
			// The first entry always gets row 0 of a one-row table.
			entry.weight = firstTableIndex;
			ConnectionContext[][] connections = new ConnectionContext[initialTableSize][];
			connections[initialSlot] = new ConnectionContext[entry.code];
			entries = connections;
		}
	}

	/**
	 * Fills encodedStrings with the Base64 ciphertexts that a later decrypts.
	 */
	private static void initStrings() {
		try {
			cipherKey = -4487272125061577394L;
			long l = cipherKey ^ 0xb0b4018627b3d85L;
			Cipher cipher = Cipher.getInstance(
				new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
				new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (l >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (l << i * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int passes = 1;
			for (int pass = 0; pass < passes; pass++) {
				switch (pass) {
					case 0:
						encodedStrings[0] = StringDecoder7.B("", (byte) 119, 66);
						encodedStrings[1] = StringDecoder7.C("", (byte) 119, 67);
						encodedStrings[2] = StringDecoder7.F("", (byte) 119, 70);
						encodedStrings[3] = StringDecoder7.F("", (byte) 119, 70);
						encodedStrings[4] = StringDecoder7.A("", (byte) 119, 65);
						encodedStrings[5] = StringDecoder7.B("", (byte) 119, 66);
						encodedStrings[6] = StringDecoder7.C("", (byte) 119, 67);
						encodedStrings[7] = StringDecoder7.F("", (byte) 119, 70);
						encodedStrings[8] = StringDecoder7.E("", (byte) 119, 69);
						encodedStrings[9] = StringDecoder7.A("", (byte) 119, 65);
						encodedStrings[10] = StringDecoder7.F("", (byte) 119, 70);
						encodedStrings[11] = StringDecoder7.F("", (byte) 119, 70);
						encodedStrings[12] = StringDecoder7.E("", (byte) 119, 69);
						encodedStrings[13] = StringDecoder7.B("", (byte) 119, 66);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.A("", (byte) 119, 65);
						encodedStrings[1] = StringDecoder7.B("", (byte) 119, 66);
						encodedStrings[2] = StringDecoder7.B("", (byte) 119, 66);
						encodedStrings[3] = StringDecoder7.F("", (byte) 119, 70);
						encodedStrings[4] = StringDecoder7.B("", (byte) 119, 66);
						encodedStrings[5] = StringDecoder7.F("", (byte) 119, 70);
						encodedStrings[6] = StringDecoder7.D("", (byte) 119, 68);
						encodedStrings[7] = StringDecoder7.E("", (byte) 119, 69);
						encodedStrings[8] = StringDecoder7.D("", (byte) 119, 68);
						encodedStrings[9] = StringDecoder7.A("", (byte) 119, 65);
						encodedStrings[10] = StringDecoder7.A("", (byte) 119, 65);
						encodedStrings[11] = StringDecoder7.A("", (byte) 119, 65);
						encodedStrings[12] = StringDecoder7.B("", (byte) 119, 66);
						encodedStrings[13] = StringDecoder7.B("", (byte) 119, 66);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.C("", (byte) 119, 67);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.E("", (byte) 119, 69);
						break;
					default:
						break;
				}
			}
		} catch (Throwable internalErr) {
			// rethrowInternal throws the original throwable unchanged, so a checked crypto
			// exception leaves the static initializer as is, and the JVM then wraps it in
			// ExceptionInInitializerError.
			throw rethrowInternal(internalErr);
		}
	}

	// Bootstrap for the message call sites; binds them to the decoder method named "a".
	private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
		// The found method handle is adapted with asType to the requested call-site type; any
		// lookup failure becomes a RuntimeException that includes the requested name and type.
		try {
			return new MutableCallSite(lookup.findStatic(StringTable.class,
				new String(new byte[] {97}, StandardCharsets.UTF_8),
				MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 103, 67),
					StringTable.class.getClassLoader())).asType(methodType));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.F("", (byte) 103, 70) + string
				+ StringDecoder7.E("", (byte) 103, 69) + methodType.toString(), e);
		}
	}

	/**
	 * Registers a batch of accessors for one entry after reading the global enabled flag from the
	 * same store.
	 */
	public static void register(
		ArgumentAccessor[] arrArgumentAccessor, TokenEntry entry, LoginFileStore fileStore) {
		// enabled is overwritten only when the store has the key; otherwise the value set earlier
		// by configure stays.
		if (fileStore.containsKey(message3(enabledCheckIndex, enabledCheckKey))) {
			enabled = fileStore.getBoolean(message4(enabledValueIndex, enabledValueKey));
		}
		ArgumentAccessor[] arrArgumentAccessor2 = arrArgumentAccessor;
		int n = arrArgumentAccessor2.length;
		for (int i = accessorStartIndex; i < n; i++) {
			// defaultFormatFlag works out to 1, so every accessor in the batch is stored with
			// formatting.
			register(arrArgumentAccessor2[i], entry, fileStore, defaultFormatFlag != 0);
		}
	}

	/**
	 * Overwrites both flags, with no check against the store.
	 */
	public static void configure(boolean flag1, boolean flag2) {
		enabled = flag1;
		active = flag2;
	}

	// Decrypts the string at the given index once and caches it.
	private static String a(int index, long key) throws InvalidAlgorithmParameterException,
		InvalidKeyException, InvalidKeySpecException, BadPaddingException,
		IllegalBlockSizeException {
		// The caller's key is mixed with two constants, so each message method passes its own key
		// for its index.
		long l = key ^ 0x23L ^ 0xb0b4018627b3d85L;
		// The cache is keyed by index only: after the first decrypt, later calls return the cached
		// text whatever key they pass.
		if (decodedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(
					new String(new byte[] {}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(
					new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.E("", (byte) 77, 69));
			}
			// Builds the 8-byte DES key big-endian, with byte i taken from bits 63-8i down to
			// 56-8i of l.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (l >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (l << i * 8 >>> 56);
			}
			// Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// Base64-decodes the stored text, decrypts it and reads the plaintext as UTF-8.
			decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
				StandardCharsets.UTF_8);
		}
		return decodedStrings[index];
	}

	/**
	 * Stores a value using the accessor's own key as its entry; setValueFormatFlag works out to 1,
	 * so strings are formatted.
	 */
	public static void setValue(ArgumentAccessor argumentAccessor, Object object) {
		store(argumentAccessor, argumentAccessor.getKey(), object, setValueFormatFlag != 0);
	}

	public static boolean isActive() {
		return active;
	}

	/**
	 * Recursively tries strings[n] onward and returns the first stored value whose class fits the
	 * default. Example: for names ["a","b"] and default Integer 5, if "a" holds a String and "b"
	 * holds 7, then "a" is skipped and 7 is returned; if neither fits, 5 is returned.
	 */
	private static Object resolve(
		String[] strings, Object object, LoginFileStore fileStore, int n) {
		if (n < strings.length) {
			Object found = fileStore.getValue(strings[n++]);
			// A null or Iterable default accepts any non-null found value; otherwise the found
			// value must be an instance of the default's class or one of its subclasses.
			if (found != null && (object == null || object instanceof Iterable
				|| object.getClass().isAssignableFrom(found.getClass()))) {
				return found;
			}
			return resolve(strings, object, fileStore, n);
		}
		return object;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * Builds one JSON object per handler label and nests each value under the path in its
	 * accessor's first name. Empty slots are skipped, and so are CachedStringSource accessors when
	 * skipCached is set.
	 */
	public static JSONObject toJson(boolean skipCached) {
		JSONObject jSONObject = new JSONObject();
		if (entries != null) {
			Map map = new HashMap<>();
			ConnectionContext[][] arrconnections = entries;
			int length = arrconnections.length;
			for (int row = sectionStartIndex; row < length; row++) {
				ConnectionContext[] arrconnections2 = arrconnections[row];
				int length1 = arrconnections2.length;
				for (int slot = entryStartIndex; slot < length1; slot++) {
					ConnectionContext context = arrconnections2[slot];
					if (context != null) {
						ArgumentAccessor accessor = context.channel;
						if (skipCached && accessor instanceof CachedStringSource) {
							continue;
						}
						String label = context.handler.label;
						// The shared map caches sections by label and nested objects by joined
						// path, so accessors with the same label or path prefix write into the
						// same JSON object.
						JSONObject section = (JSONObject) map.computeIfAbsent(label,
							(Function<String, JSONObject>) key -> {
								JSONObject created = new JSONObject();
								jSONObject.put(label, created);
								return created;
							});
						// message5 gives the separator used by split, so a name that splits into
						// [a,b,c] gives section/a/b and then a leaf named c.
						String[] path = accessor.getDescriptor().getNames()[primaryNameIndex]
							.split(message5(separatorIndex, separatorKey));
						JSONObject parent = section;
						int depth = pathStartIndex;
						String nestedKey = label;
						while (true) {
							// pathEndOffset is 1, so every segment except the last becomes an
							// intermediate object; a one-segment name puts its leaf directly in
							// the section.
							if (depth < path.length - pathEndOffset) {
								final int segment = depth;
								final JSONObject outer = parent;
								// Keys are label plus each segment joined with a NUL character,
								// for example "L\0a" and then "L\0a\0b", so equal segment names
								// under different parents stay separate.
								nestedKey = nestedKey + '\0' + path[depth];
								parent = (JSONObject) map.computeIfAbsent(nestedKey,
									(Function<String, JSONObject>) key -> {
										JSONObject created = new JSONObject();
										outer.put(path[segment], created);
										return created;
									});
								depth++;
								continue;
							}
							// leafOffset is 1, so the leaf is the last segment; a null payload is
							// written as JSONObject.NULL so the key still appears.
							parent.put(path[path.length - leafOffset],
								context.payload != null
									? (Object) context.payload
									: JSONObject.NULL);
							break;
						}
					}
				}
			}
		}
		return jSONObject;
	}

	/**
	 * Returns null when the entry has no row yet or its slot is empty, and throws when the
	 * accessor's count falls outside the row.
	 */
	@Nullable
	public static Object get(ArgumentAccessor argumentAccessor, TokenEntry tokenEntry) {
		int weight = tokenEntry.weight;
		if (weight != unassignedIndex) {
			ConnectionContext[] contexts = entries[weight];
			int count = argumentAccessor.getCount();
			// Row length is fixed by entry.code when the row is created, so a count of entry.code
			// or more is out of range.
			if (count >= contexts.length) {
				throw new ArrayIndexOutOfBoundsException(message6(getRangeIndex, getRangeKey)
					+ argumentAccessor
					+ message7(getSlotIndex, getSlotKey ^ getSlotKeyMask) + count
					+ message8(getLengthIndex & getLengthMask, getLengthKey)
					+ contexts.length);
			}
			ConnectionContext connectionContext = contexts[count];
			if (connectionContext != null) {
				return connectionContext.payload;
			}
		}
		return null;
	}

	/**
	 * Converts a value through the accessor and puts it in the entry's row at the accessor's
	 * count. A later store with the same count replaces the earlier one.
	 */
	public static void store(
		ArgumentAccessor argumentAccessor,
		TokenEntry tokenEntry,
		Object object,
		boolean formatted) {
		// The row is created before the null check, so a rejected null value still leaves the
		// entry with a row.
		if (tokenEntry.weight == unassignedMarker) {
			growTable(tokenEntry);
		}
		if (object == null) {
			throw new IllegalArgumentException(message9(nullValueIndex, nullValueKey ^ nullValueKeyMask));
		}
		// identity converts the raw value, and a null result means it could not be converted and
		// is rejected.
		Object value = argumentAccessor.identity(argumentAccessor, object);
		if (value == null) {
			throw new IllegalArgumentException(message10(unconvertedIndex, unconvertedKey));
		}
		// Only Strings and Lists change here; for Lists only String elements are formatted, and
		// other values are stored as converted.
		if (formatted) {
			if (value instanceof String) {
				value = ChatFormatter.format((String) value);
			} else if (value instanceof List) {
				// The list is copied first, so the caller's list is not changed by replaceAll.
				List list = new ArrayList<>((List) value);
				if (!list.isEmpty()) {
					list.replaceAll(element -> {
						if (element instanceof String) {
							element = ChatFormatter.format((String) element);
						}
						return element;
					});
				}
				// Empty lists are wrapped too, so every stored List goes through
				// ReadOnlyList.wrap.
				value = ReadOnlyList.wrap(list);
			}
		}
		ConnectionContext[] contexts = entries[tokenEntry.weight];
		int count = argumentAccessor.getCount();
		// The new ConnectionContext keeps the accessor and entry, and toJson reads them back as
		// channel and handler.
		if (count < contexts.length) {
			contexts[count] = new ConnectionContext(argumentAccessor, tokenEntry, value);
			return;
		}
		// Reached only when count is at least the row length; the message joins three decrypted
		// fragments with the accessor, the count and the row length.
		throw new ArrayIndexOutOfBoundsException(message11(storeRangeIndex, storeRangeKey)
			+ argumentAccessor + message12(storeSlotIndex, storeSlotKey ^ storeSlotKeyMask) + count
			+ message13(storeLengthIndex & storeLengthMask, storeLengthKey) + contexts.length);
	}

	public static void store(
		ArgumentAccessor argumentAccessor, TokenEntry tokenEntry, Object object) {
		// storeFormatFlag works out to 1, so this overload always formats.
		store(argumentAccessor, tokenEntry, object, storeFormatFlag != 0);
	}

	/**
	 * The unchecked cast to T lets a checked throwable escape without a throws clause; the method
	 * never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrowInternal(Throwable th) throws T {
		throw (T) th;
	}

	/**
	 * On first use it links a call site through bootstrapHandle and keeps it in cell 0. Later
	 * calls reuse the cell and invoke its target with the index and key, and any throwable passes
	 * through unchanged.
	 */
	private static String message0(int maskA, long keyA) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				// A LinkageError is cached too, so every later call rethrows it instead of linking
				// again.
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs exactly (int, long)String, which Linkage.site has already checked
			// against messageType.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(maskA, keyA);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Shared by all message methods through cell 1. A reflective failure is turned into a
	 * LinkageError and cached, so the lookup is attempted at most once.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
					MethodHandles.lookup().findStatic(StringTable.class, "", bootstrapType()),
					null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Matches the (Lookup, String, MethodType) to Object shape of bootstrapCallSite.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * The (int, long) to String type that every message call site must have.
	 */
	private static MethodType messageType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Same lazy linking as message0, cached in cell 2; used for the empty-names error in register.
	 */
	private static String message1(int maskB, long keyB) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(maskB, keyB);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 3; it starts the missing-default error, which register completes with the accessor.
	 */
	private static String message2(int maskC, long keyC) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(maskC, keyC);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 4; gives the key whose presence register(array) checks.
	 */
	private static String message3(int maskD, long keyD) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(maskD, keyD);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 5; gives the key whose boolean value becomes enabled.
	 */
	private static String message4(int maskE, long keyE) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(maskE, keyE);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 6; gives the separator toJson splits names on.
	 */
	private static String message5(int maskF, long keyF) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(maskF, keyF);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 7; the first fragment of get's out-of-range message.
	 */
	private static String message6(int maskG, long keyG) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(maskG, keyG);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 8; the fragment before the count in get's message.
	 */
	private static String message7(int maskH, long keyH) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(maskH, keyH);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 9; the fragment before the row length in get's message.
	 */
	private static String message8(int maskI, long keyI) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(maskI, keyI);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 10; the error store throws for a null value.
	 */
	private static String message9(int maskJ, long keyJ) {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(maskJ, keyJ);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 11; the error store throws when identity returns null.
	 */
	private static String message10(int maskK, long keyK) {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(maskK, keyK);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 12; the first fragment of store's out-of-range message.
	 */
	private static String message11(int maskL, long keyL) {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(maskL, keyL);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 13; the fragment before the count in store's message.
	 */
	private static String message12(int maskM, long keyM) {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(maskM, keyM);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 14; the fragment before the row length in store's message.
	 */
	private static String message13(int maskN, long keyN) {
		Linkage linked = Linkage.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(maskN, keyN);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	// Lazily linked call sites, one cell per site, kept after the first attempt.
	private static final class Linkage {
		/**
		 * Fifteen cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 14 hold the call
		 * sites for message0 to message13.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet only fills an empty cell, so when threads race the first result stored
		 * wins, and every caller gets back that same result.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrows the cached LinkageError on each call, so a failed link never returns a value.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Runs the bootstrap and accepts only a CallSite whose target type equals arguments[2],
		 * the requested MethodType. Other failures become BootstrapMethodError, and Errors pass
		 * through unchanged.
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

		/**
		 * Rejects bootstraps whose first parameter is not Lookup or that take fewer than two
		 * parameters, then casts the bootstrap's result to the class in arguments[2] through an
		 * identity handle.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
					|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * A LinkageError cause is returned as is; otherwise the most specific matching error wins,
		 * because later checks overwrite the default IncompatibleClassChangeError.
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
			// The cause is the original exception's cause when there is one, otherwise the
			// exception itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Same unchecked rethrow as rethrowInternal, so callers can write "throw pass(t)" to
		 * satisfy the compiler.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
