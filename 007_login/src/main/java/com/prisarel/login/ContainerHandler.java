package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.item.ItemStack;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerWindowItems;

import io.netty.channel.Channel;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

@RequiredArgsConstructor
public class ContainerHandler {

	private static long seedHigh, seedLow;
	private static int stateId, emptyStackCount, stateIdOffset, stackSize;
	private static int slotCountValue, cacheSizeMaskValue, blockMaskValue, windowIdOffsetValue, flagMaskValue;
	private static final int slotCount, cacheSizeMask, blockMask, windowIdOffset, flagMask;
	private static String[] encryptedStrings;
	private static String[] decryptedCache;
	private static int tableSize, tableCount, keyIndex, keyMask, cancelValue;
	private static int enabledFlags;
	/**
	 * Built once in the static block with every slot set to ItemStack.EMPTY; shared by all
	 * handlers, so it must not be changed after construction.
	 */
	private static final WrapperPlayServerWindowItems emptyWindowPacket;
	private final CommandSender2 authManager;
	private static int cancelFlags = Integer.reverse(Integer.MIN_VALUE);

	public final ContainerPacketListener protectionHandler = new ContainerPacketListener(this);
	public final ContainerPacketListener2 packetSender = new ContainerPacketListener2(this);

	static {
		enabledFlags = Integer.reverse(0);
		cancelValue = (2097152 >>> 117 | 2097152 << -117) & ~0;
		keyIndex = Integer.reverse(0);
		keyMask = (-1 >>> 22 | -1 << -22) & ~0;
		seedHigh = Long.reverse(940368585253784132L);
		emptyStackCount = Integer.reverse(0);
		tableCount = Integer.reverse(Integer.MIN_VALUE);
		tableSize = (1024 >>> 138 | 1024 << -138) & ~0;
		slotCountValue = 0 >>> 147 | 0 << ~147 + 1;
		cacheSizeMaskValue = 1024 >>> 168 | 1024 << ~168 + 1;
		blockMaskValue = -2147483646 >>> 95 | -2147483646 << -95;
		windowIdOffsetValue = Integer.reverse(-1879048192);
		flagMaskValue = (3538944 >>> 49 | 3538944 << -49) & ~0;
		stackSize = Integer.reverse(-1275068416);
		stateIdOffset = 0 >>> 92 | 0 << -92;
		stateId = Integer.reverse(0);
		// Both tables must exist before initStringTables runs, because it writes
		// encryptedStrings[0] and a() reads and fills decryptedCache by index.
		decryptedCache = new String[tableCount];
		encryptedStrings = new String[tableSize];

		initStringTables();

		// The final fields can be assigned only once, so they copy their working values after the
		// tables are set up.
		slotCount = slotCountValue;
		cacheSizeMask = cacheSizeMaskValue;
		blockMask = blockMaskValue;
		windowIdOffset = windowIdOffsetValue;
		flagMask = flagMaskValue;

		ItemStack[] stacks = new ItemStack[stackSize];
		Arrays.fill(stacks, ItemStack.EMPTY);
		emptyWindowPacket = new WrapperPlayServerWindowItems(stateIdOffset, stateId, Arrays.asList(stacks), null);
	}

	private static void initStringTables() {
		try {
			seedLow = 2472686887131361505L;
			long key = seedLow ^ 0xe780898b6ae0ec4L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (61 + 7), (byte) (65 + 4),
					(byte) (21 + 62), (byte) (32 + 15), (byte) (12 + 55), (byte) (53 + 13), (byte) (34 + 33),
					(byte) (15 + 32), (byte) (43 + 37), (byte) (6 + 69), (byte) (25 + 42), (byte) (2 + 81), 53,
					(byte) (9 + 71), (byte) (52 + 45), 100, (byte) (55 + 45), (byte) (55 + 50), (byte) (109 + 1),
					(byte) (9 + 94)}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (38 + 31),
					(byte) (26 + 57)}, StandardCharsets.UTF_8));
			// Packs the 64-bit key big-endian into the 8 bytes DESKeySpec reads, most significant
			// byte first.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);

			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

			int count = 1;
			// count is 1, so only case 0 runs and only encryptedStrings[0] gets a value.
			for (int idx = 0; idx < count; idx++) {
				switch (idx) {
					case 0:
						encryptedStrings[0] = StringDecoder7.B("\u016d\u0177\u014e\u0170\u0166\u017d\u0155\u0158\u0158\u013f\u0170\u0171\u0164\u0175\u015d\u0158\u0176\u0185\u0184\u017a\u016c\u017f\u0159\u017e\u017f\u015b\u0188\u0147\u0188\u018e\u016d\u0198\u0198\u015b\u0152\u017b\u0169\u0180\u0170\u0173\u0183\u0178\u0196\u017f\u017b\u01a1\u017e\u017f\u017b\u017c\u016b\u018b\u0177\u016d\u018e\u019a\u016f\u016c\u0181\u0194\u0196\u0193\u0176\u0174", (byte) 65, 66);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.E("\u0569\u0573\u054a\u056c\u0562\u0579\u0551\u0554\u0554\u053b\u056c\u056d\u0560\u0571\u0559\u0554\u0572\u0581\u0580\u0576\u0568\u057b\u0555\u057a\u057b\u0557\u0584\u0543\u0584\u058a\u0569\u0594\u0594\u0557\u054e\u0577\u0565\u057c\u056c\u056f\u057f\u0574\u0592\u057b\u0577\u059d\u057a\u057b\u0577\u0578\u0567\u0587\u0573\u0561\u0566\u0563\u0584\u057f\u0582\u056f\u05a5\u05af\u059d\u0580\u0592\u058d\u0595\u05ba\u05ba\u0574\u057b\u057a\u05b5\u05b5\u0590\u0585", (byte) 65, 69);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.F("\u0550\u0569\u0554\u0547\u057b\u0545\u0564\u054d\u057d\u0547\u056d\u056b\u0579\u053f\u0542\u053b\u0544\u0547\u0580\u0571\u0540\u0589\u0550\u0551", (byte) 65, 70);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.B("\u0170\u0155\u0155\u0135\u016d\u017f\u014e\u0161\u0153\u015f\u015a\u0161\u013c\u017e\u0173\u0148\u0148\u0186\u0159\u015e\u0161\u0167\u0184\u0191\u015a\u014e\u0193\u0169\u016a\u0182\u0161\u017a", (byte) 65, 66);
						break;
					default:
						break;
				}
			}
		} catch (Throwable e) {
			// Rethrows the original throwable unwrapped, so a failure here fails class
			// initialization.
			throw ContainerHandler.sneakyThrow(e);
		}
	}

	/**
	 * The same prebuilt packet is reused for every channel. Sending it silently keeps it from
	 * passing through PacketEvents listeners. Failures are logged, not thrown.
	 */
	public void sendWindowItems(final Channel channel) {
		try {
			PacketEvents.getAPI().getProtocolManager().sendPacketSilently(channel, emptyWindowPacket);
		} catch (Exception e) {
			Logger2.log(((String) ContainerHandler.linkedCall(ContainerHandler.keyIndex & ContainerHandler.keyMask, seedHigh)), e, new Object[ContainerHandler.emptyStackCount]);
		}
	}

	/**
	 * The result depends only on whether the plugin config is active, choosing between cancelFlags
	 * and enabledFlags; the handler instance plays no part.
	 */
	final boolean isFlagSet() {
		if (!PluginConfig.instance.isActive()) return (cancelFlags & 1) != 0;
		return (enabledFlags & 1) != 0;
	}

	// Entry point used by the packet listener
	static void handleSend(ContainerHandler handler, PacketSendEvent event, int i) {
		handler.cancelUnauthorized(event, i);
	}

	private void cancelUnauthorized(PacketSendEvent event, int i) {
		// Non-zero i leaves the packet alone.
		if (i != 0) return;

		Player player = (Player) event.getPlayer();
		// A null player is never treated as authenticated and falls through to the cancel.
		if (player != null && authManager.getSessionManager().isAuthenticated(authManager.getAccountManager().getAccount(player))) return;
		// cancelValue is non-zero after static init, so this always cancels for unauthenticated or
		// unknown players.
		event.setCancelled(cancelValue != 0);
	}

	// Looked up by name from the call site bootstrap
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The key depends on seed, so callers must pass the matching seed for the first call on an
		// index.
		long key = seed ^ 0x51L ^ 0xe780898b6ae0ec4L;
		if (decryptedCache[index] != null) {
			return decryptedCache[index];
		} else {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{(byte) (18 + 50), (byte) (54 + 15),
						(byte) (34 + 49), (byte) (4 + 43), (byte) (25 + 42), (byte) (27 + 39), 67, (byte) (30 + 17),
						(byte) (19 + 61), (byte) (14 + 61), (byte) (49 + 18), (byte) (9 + 74), 53, (byte) (3 + 77),
						(byte) (53 + 44), (byte) (30 + 70), (byte) (7 + 93), (byte) (37 + 68), (byte) (101 + 9),
						(byte) (98 + 5)}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (39 + 29), (byte) (63 + 6), 83},
						StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.A("\u016a\u0177\u0176\u0139\u0179\u0175\u0170\u0179\u0184\u0173\u0140\u017e\u0182\u017b\u017e\u0184\u0146\u04db\u04cd\u04ae\u04d9\u04d5\u04dc\u04db\u04c5\u04e3\u04b5\u04ca\u04e3", (byte) 68, 65));
			}

			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);

			for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
				keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
			return decryptedCache[index];
		}
	}

	/**
	 * Lets a checked throwable escape without a throws clause. The RuntimeException return type
	 * only allows callers to write "throw".
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T { throw (T) thrown; }

	/**
	 * Builds the call site on first use and stores it in cell 0. A LinkageError is stored too, so
	 * every later call rethrows the same error and never retries.
	 */
	private static String linkedCall(int index, long key) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) try { linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntType()), null); } catch (LinkageError error) { linked = Linkage.keep(0, null, error); }
		// invokeExact needs the exact (int, long) String signature, which stringIntType supplies
		// and Linkage.site checks.
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}

	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		// A reflective failure becomes the matching LinkageError before it is cached.
		if (linked == null) try { linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ContainerHandler.class, "c", bootstrapType()), null); } catch (java.lang.ReflectiveOperationException error) { linked = Linkage.keep(1, null, Linkage.failure(error)); } catch (LinkageError error) { linked = Linkage.keep(1, null, error); }
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType stringIntType() {
		Class<?>[] parameters = new Class<?>[] { int.class, long.class };
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Resolves a static method of this class and adapts it to the requested type with asType. Any
	 * failure becomes a RuntimeException that includes name and type.
	 */
	private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(ContainerHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04ec\u050e\u0510\u04f0\u0514\u0533\u052b\u0541\u052d\u04fc\u053a\u0530\u053e\u0538\u0501\u0526\u0548\u0547\u053f\u0545\u053f\u0514", (byte) 8, 69), ContainerHandler.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.B("\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u0463\u0455\u0436\u0461\u045d\u0464\u0463\u044d\u046b\u043d\u0452\u046b\u00e6", (byte) 8, 66) + name + StringDecoder7.C("\u0407", (byte) 8, 67) + type.toString(), e);
		}
	}

	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// The first writer wins. A thread that loses the race gets the stored cell, not its
			// own result, so every caller sees one outcome.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) throw error;
			return value;
		}

		static Object site(MethodHandle bootstrap, java.lang.Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) throw new ClassCastException();
				// arguments[2] is the requested MethodType, and the target must match it exactly
				// for the later invokeExact.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
				return made;
			} catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
		}

		static java.lang.Object constant(MethodHandle bootstrap, java.lang.Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
		}

		static LinkageError failure(java.lang.ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof java.lang.IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
			if (thrown instanceof java.lang.NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
			if (thrown instanceof java.lang.NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
			// Keeps the deepest known cause, falling back to the exception itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
	}
}
