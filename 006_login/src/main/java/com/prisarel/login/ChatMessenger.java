/*
 * Sends chat output to one player, either as plain text or as BungeeCord components carrying hover
 * text and click actions. The fixed labels it needs are held as Base64 ciphertext in
 * encodedStrings and decrypted on first use by a, which caches each result in decodedStrings. Each
 * label is reached through a linkX method that links a call site once via the bootstrap c, keeps
 * it in a CallSiteLinkage cell and then invokes it with an index and a seed. The static block
 * sizes and fills the string arrays before the shared separator component is built, so field
 * initializers must run first.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

public class ChatMessenger implements Messenger2 {

	// The bootstrap method c looks this method up by its name "a".
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The seed comes from the caller's long fields and is XORed with 0x62 and a shared
		// constant to form the key. Slot index is decrypted only while decodedStrings[index] is
		// null, so repeated calls for the same index return the cached string.
		long key = seed ^ 0x62L ^ 0x44C19F90B39DEAE1L;
		if (decodedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				// The transformation and key-factory names are assembled from byte arrays at run
				// time; failing to obtain either becomes an unchecked exception.
				cipher = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (4 + 65), (byte) (73 + 10),
						(byte) (26 + 21), (byte) (41 + 26), (byte) (51 + 15), (byte) (18 + 49), (byte) (6 + 41),
						(byte) (40 + 40), 75, 67, (byte) (40 + 43), (byte) (43 + 10), (byte) (62 + 18),
						(byte) (43 + 54), (byte) (59 + 41), (byte) (63 + 37), (byte) (83 + 22), (byte) (69 + 41),
						(byte) (30 + 73)}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (67 + 1), 69, 83},
						StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.A("\u016a\u0177\u0176\u0139\u0179\u0175\u0170\u0179\u0184\u0173\u0140\u017e\u0182\u017b\u017e\u0184\u0146\u04cb\u04dd\u04ad\u04d9\u04ce\u04d9\u04be\u04c2\u04e5\u04e8",
						(byte) 68, 65));
			}

			// The key bytes are the eight bytes of key, most significant first: byte i is (key <<
			// 8i) >>> 56, so keyBytes[0] is the top byte and keyBytes[7] the lowest.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (key >>> 56);
			for (int position = 1; position < 8; position++) {
				keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
			}
			// Mode 2 is Cipher.DECRYPT_MODE; the key is wrapped in a DESKeySpec before the factory
			// turns it into a secret key.
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// The stored text is Base64-decoded, decrypted, then read as UTF-8.
			decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decodedStrings[index];
	}

	/**
	 * Most int fields are rotate-rights, x >>> n | x << -n, with the shift taken mod 32; 4194304
	 * (2^22) rotated right by 245 mod 32 = 21 gives 2. The six index fields come out as error 0,
	 * text 1, prefix 2, suffix 3, title 4 and banner 5.
	 */
	private static int prefixInt = (4194304 >>> 245 | 4194304 << ~245 + 1) & ~0;

	/**
	 * Integer.reverse flips bit order, so 0xC0000000 becomes 3.
	 */
	private static int suffixInt = Integer.reverse(-1073741824);

	private static int textInt = (1048576 >>> 84 | 1048576 << ~84 + 1) & ~0;

	private static int titleInt = (134217728 >>> 121 | 134217728 << ~121 + 1) & ~0;

	private static int bannerInt = Integer.reverse(-1610612736);

	/**
	 * Rotating zero leaves zero, so sendBatch starts at the first entry.
	 */
	private static int startIndex = (0 >>> 249 | 0 << -249) & ~0;

	/**
	 * 24576 (0x6000) rotated right by 12 is 6, and encodedSize rotates 3·2^26 right by 25 to 6 as
	 * well, so both arrays have six slots.
	 */
	private static int decodedSize = (24576 >>> 76 | 24576 << -76) & ~0;

	private static int errorInt = (0 >>> 153 | 0 << ~153 + 1) & ~0;

	/**
	 * Rotating -1 keeps all bits set, so textInt & textMask equals textInt; bannerMask, the
	 * reverse of -1, is also -1.
	 */
	private static int textMask = (-1 >>> 170 | -1 << ~170 + 1) & ~0;

	private static int cipherKey = (192512 >>> 204 | 192512 << ~204 + 1) & ~0;

	private static int zeroIndex = Integer.reverse(0);

	/**
	 * 0xE0000005 rotated right by 29 (left by 3) is 47, and cipherKey rotates 192512 (0x2F000)
	 * right by 12 to 47 too, so send compares against and prepends the same character, '/'.
	 */
	private static int expectedChar = (-536870907 >>> 157 | -536870907 << ~157 + 1) & ~0;

	/**
	 * 1 >>> 31 is 0 and 1 << 1 is 2, so maxEntries is 2.
	 */
	private static int maxEntries = 1 >>> 63 | 1 << ~63 + 1;

	private static int encodedSize = (201326592 >>> 89 | 201326592 << -89) & ~0;

	/**
	 * Reversing 0x80000000 gives 1, so legacyComponents always passes true.
	 */
	private static int legacyFlag = Integer.reverse(0x80000000);

	private static int bannerMask = Integer.reverse(-1);

	private static long cipherSeed;

	/**
	 * Callers XOR each A/B pair to form the seed for a; prefix, suffix, title and error hold
	 * identical pairs and so share one seed, while text and banner each pass a single long.
	 */
	private static long suffixLongA = Long.reverse(8246703631772320162L);

	private static long suffixLongB = Long.reverse(5044031582654955520L);

	private static long prefixLongA = Long.reverse(8246703631772320162L);

	private static long prefixLongB = Long.reverse(5044031582654955520L);

	private static long titleLongA = Long.reverse(8246703631772320162L);

	private static long titleLongB = Long.reverse(5044031582654955520L);

	private static long textLong = Long.reverse(3779132801420788130L);

	private static long bannerLong = Long.reverse(3779132801420788130L);

	private static long errorLongA = Long.reverse(8246703631772320162L);

	private static long errorLongB = Long.reverse(5044031582654955520L);

	private final Player2 player;

	/**
	 * Read once per instance; when false, send ignores every option and sends plain text.
	 */
	private final boolean richText = ConfigKey.RICH_TEXT.asBoolean();

	static {
		// These statements run after the field initializers above because static initialization
		// follows textual order; the sizes must exist before allocation, and encodedStrings must
		// be filled before linkBanner decrypts slot 5.
		decodedStrings = new String[decodedSize];
		encodedStrings = new String[encodedSize];
		initStrings();
		separator = new TextComponent(linkBanner(bannerInt & bannerMask, bannerLong));
	}

	// Bootstrap method for the string call sites, looked up by its name "c".
	private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			// c resolves method a and adapts it with asType to the requested site type, (int,
			// long) returning String; name appears only in the error message.
			return new MutableCallSite(lookup.findStatic(ChatMessenger.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04E6\u0508\u050A\u04EA\u050E\u052D\u0525\u053B\u0527\u04F6\u0534\u052A\u0538\u0532\u04FB\u0520\u0542\u0541\u0539\u053F\u0539\u050E", (byte) 2, 69),
							ChatMessenger.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.B("\u00E6\u00F3\u00F2\u00B5\u00F5\u00F1\u00EC\u00F5\u0100\u00EF\u00BC\u00FA\u00FE\u00F7\u00FA\u0100\u00C2\u0447\u0459\u0429\u0455\u044A\u0455\u043A\u043E\u0461\u0464\u00D8", (byte) 2, 66)
					+ name + StringDecoder7.A("\u00BD", (byte) 2, 65) + type.toString(), e);
		}
	}

	ChatMessenger(Player2 player) {
		this.player = player;
	}

	@Override
	public void sendBatch(int number, ModuleEntry[] entries) {
		// An empty array sends nothing, not even the trailing title line.
		if (entries.length == 0) {
			return;
		}
		// With maxEntries at 2, a third entry throws; the message is slot 0's text followed by the
		// count.
		if (entries.length > maxEntries) {
			throw new IllegalArgumentException(linkError(errorInt, errorLongA ^ errorLongB) + entries.length);
		}
		// The root carries slot 1's text, and every entry is appended to it as a child.
		TextComponent component = new TextComponent(linkText(textInt & textMask, textLong));
		// All entries share slot 2 + number + slot 3 as the command, and each appends its own
		// module tag.
		String command = linkPrefix(prefixInt, prefixLongA ^ prefixLongB) + number + linkSuffix(suffixInt, suffixLongA ^ suffixLongB);
		for (int position = startIndex; position < entries.length; position++) {
			// Three copies of the shared separator go between consecutive entries and none before
			// the first.
			if (position > 0) {
				component.addExtra(separator);
				component.addExtra(separator);
				component.addExtra(separator);
			}
			ModuleEntry entry = entries[position];
			ModuleEntryPair pair = entry.getPair();
			TextComponent entryComponent = new TextComponent(legacyComponents(pair.getName()));
			entryComponent.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command + entry.getModule().getTag()));
			String hover = pair.getTag();
			// Hover text is attached only when the pair's tag is non-null.
			if (hover != null) {
				entryComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, legacyComponents(hover)));
			}
			component.addExtra(entryComponent);
		}
		// After the component, slot 4's text follows as a separate plain message.
		this.player.sendComponent(component);
		this.player.sendMessage(linkTitle(titleInt, titleLongA ^ titleLongB));
	}

	@Override
	public void send(String message, @Nullable String hover, @Nullable String suggestCommand, @Nullable String runCommand, @Nullable String url) {
		if (!this.richText) {
			this.player.sendMessage(message);
			return;
		}
		TextComponent component = new TextComponent(legacyComponents(message));
		if (hover != null) {
			component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, legacyComponents(hover)));
		}
		// At most one click event is set: suggestCommand wins over runCommand, which wins over
		// url.
		if (suggestCommand != null) {
			component.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, NameMapper.formatText(suggestCommand)));
		} else if (runCommand != null) {
			String command = NameMapper.formatText(runCommand);
			// An empty formatted command sets no click event, but the component is still sent.
			if (!command.isEmpty()) {
				// A missing leading '/' is added, so "help" becomes "/help" and "/help" stays as
				// it is.
				if (command.charAt(zeroIndex) != expectedChar) {
					command = (char) cipherKey + command;
				}
				component.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
			}
		} else if (url != null) {
			component.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, NameMapper.formatText(url)));
		}
		this.player.sendComponent(component);
	}

	@Override
	public void sendTitle(String message, String command) {
		sendTagged(message, null, command);
	}

	@Override
	public Player2 getConnection() {
		return this.player;
	}

	private static String[] decodedStrings;

	private static String[] encodedStrings;

	/**
	 * Assigned once in the static block from slot 5's text and reused by every batch.
	 */
	private static final TextComponent separator;

	private static BaseComponent[] legacyComponents(String text) {
		// The text is formatted by NameMapper, then fromLegacyText splits its section-sign colour
		// codes into components.
		return TextComponent.fromLegacyText(NameMapper.formatLegacy(text, legacyFlag != 0));
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so any throwable, checked ones included, is thrown unchanged
		// without a throws clause.
		throw (T) thrown;
	}

	private static void initStrings() {
		try {
			cipherSeed = 5008405040507145806L;
			long key = cipherSeed ^ 0x44C19F90B39DEAE1L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (38 + 31), 83,
					(byte) (22 + 25), (byte) (46 + 21), (byte) (40 + 26), (byte) (10 + 57), (byte) (46 + 1),
					(byte) (9 + 71), (byte) (53 + 22), (byte) (44 + 23), 83, (byte) (5 + 48), (byte) (59 + 21),
					(byte) (16 + 81), (byte) (94 + 6), (byte) (20 + 80), (byte) (72 + 33), (byte) (90 + 20),
					(byte) (22 + 81)}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (40 + 29), 83},
					StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (key >>> 56);
			for (int position = 1; position < 8; position++) {
				keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// With count 1 the loop runs once, and step 0 fills all six encodedStrings slots that
			// a later decrypts.
			int count = 1;
			for (int step = 0; step < count; step++) {
				switch (step) {
					case 0:
						encodedStrings[0] = StringDecoder7.D("\u0468\u045a\u042d\u045d\u0433\u0471\u046a\u0456\u0475\u0459\u0432\u0463\u0477\u0454\u0470\u0453\u043a\u0477\u043a\u0454\u047e\u043c\u0461\u045e\u0444\u047e\u046b\u045c\u044c\u046e\u046e\u0486",
								(byte) 22, 68);
						encodedStrings[1] = StringDecoder7.F("\u052b\u0548\u053a\u0548\u053e\u0502\u052e\u053d\u054f\u050c\u0525\u051a",
								(byte) 22, 70);
						encodedStrings[2] = StringDecoder7.F("\u0544\u0536\u0518\u0525\u0508\u0549\u050b\u054c\u051b\u0514\u0545\u0550\u0550\u0549\u052c\u0558\u0538\u054c\u0539\u0531\u055e\u051a\u054a\u052c\u055b\u053e\u055c\u0542\u053c\u0532\u0563\u0553\u0556\u0522\u054a\u0544\u053b\u0540\u0572\u0566\u0562\u0563\u056b\u053a",
								(byte) 22, 70);
						encodedStrings[3] = StringDecoder7.D("\u0426\u0444\u045b\u043c\u0467\u046b\u0456\u0464\u0450\u0472\u0468\u043f",
								(byte) 22, 68);
						encodedStrings[4] = StringDecoder7.E("\u0509\u0541\u0517\u0540\u054e\u0548\u052a\u051b\u0552\u0550\u0531\u051a",
								(byte) 22, 69);
						encodedStrings[5] = StringDecoder7.E("\u052b\u0548\u053a\u0548\u053e\u0502\u052e\u053d\u054f\u050c\u0525\u051a",
								(byte) 22, 69);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.E("\u0543\u0535\u0508\u0538\u050e\u054c\u0545\u0531\u0550\u0534\u050d\u053e\u0552\u052f\u054b\u052e\u0515\u0552\u0515\u052f\u0559\u0520\u054f\u0532\u0564\u0554\u0564\u0566\u0530\u0564\u0553\u0534",
								(byte) 22, 69);
						encodedStrings[1] = StringDecoder7.C("\u0429\u042a\u044a\u0470\u045d\u0441\u042e\u0448\u0472\u0449\u0431\u043f",
								(byte) 22, 67);
						encodedStrings[2] = StringDecoder7.A("\u011d\u010f\u00f1\u00fe\u00e1\u0122\u00e4\u0125\u00f4\u00ed\u011e\u0129\u0129\u0122\u0105\u0131\u0111\u0125\u0112\u010a\u0137\u00f3\u0123\u0105\u0134\u0117\u0135\u011b\u0115\u010b\u013c\u012c\u013f\u0135\u0113\u0126\u00fa\u0141\u013a\u0148\u011b\u0140\u011e\u0113",
								(byte) 22, 65);
						encodedStrings[3] = StringDecoder7.E("\u053d\u051f\u0516\u0517\u051c\u053b\u053a\u053d\u0543\u0506\u0535\u051a",
								(byte) 22, 69);
						encodedStrings[4] = StringDecoder7.F("\u053c\u0543\u0547\u0516\u052e\u053a\u054a\u050d\u0520\u051c\u054b\u051a",
								(byte) 22, 70);
						encodedStrings[5] = StringDecoder7.B("\u00dc\u0106\u00fb\u0117\u0105\u00f5\u00e1\u0119\u0122\u011c\u0118\u00f3",
								(byte) 22, 66);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.F("\u051e\u0543\u0519\u053c\u051a\u0526\u0543\u054a\u050d\u052a\u0547\u0556\u0552\u0526\u0515\u0526\u0516\u0557\u0535\u0532\u051c\u0528\u0525\u0526",
								(byte) 22, 70);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.C("\u0471\u043d\u045b\u0430\u0471\u043e\u0434\u046e\u042e\u0477\u046c\u043f",
								(byte) 22, 67);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			// Any failure is rethrown unchanged, which aborts class initialization.
			throw rethrow(thrown);
		}
	}

	// Caches each linked call site, or the error from linking it, by cell index.
	private static final class CallSiteLinkage {
		/**
		 * Cells: 0 banner, 1 bootstrap handle, 2 error, 3 text, 4 prefix, 5 suffix, 6 title.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			// Only the first record stored in a cell is kept; returning the cell's content gives
			// racing threads the same record even when theirs was discarded.
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			// A stored error is thrown on every call, so a failed link is never retried.
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// The built site's target must have exactly the requested type, arguments[2], here
				// (int, long) returning String.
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
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			// A LinkageError cause is reused directly; otherwise the subclass follows the
			// exception type, defaulting to IncompatibleClassChangeError, with the original cause
			// attached.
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

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	private static String linkBanner(int value, long seed) {
		// The first call links the site through c and stores it, or stores the LinkageError; later
		// calls reuse cell 0. The name argument only reaches c's error message.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the exact (int, long) String type, which the parameter types and
			// the String cast provide.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String linkError(int value, long seed) {
		// Same linking pattern as linkBanner, using cell 2.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String linkPrefix(int value, long seed) {
		// Same linking pattern, using cell 4.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String linkSuffix(int value, long seed) {
		// Same linking pattern, using cell 5.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String linkText(int value, long seed) {
		// Same linking pattern, using cell 3.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String linkTitle(int value, long seed) {
		// Same linking pattern, using cell 6.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// The handle to c is looked up once and cached in cell 1; reflective failures are
		// converted by failure into a stored LinkageError.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ChatMessenger.class, "c", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		// This type must match c's parameters and return type, or findStatic fails.
		return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
	}

	private static MethodType siteType() {
		// It matches a's (int, long) parameters and String result, and site rejects any target of
		// another type.
		return MethodType.methodType(String.class, new Class[] {int.class, long.class});
	}

}
