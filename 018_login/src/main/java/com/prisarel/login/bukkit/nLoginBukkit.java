/*
 * Bukkit bootstrap for the login module. At load it decides whether authentication is required. At
 * reload it builds the matching PluginBridge, wraps it in an AuthPlugin handler, and fires Bukkit
 * events for EventCaller users. The string handed to the superclass constructor comes from
 * decrypting a Base64 entry in encryptedStrings with a DES key derived from static longs. That
 * call goes through a MutableCallSite made by bootstrap method c, whose target is a. The static
 * initializer must fill both string arrays before any constructor runs. LinkageCell keeps the
 * bootstrap handle and the call site, or the error from creating either, in a two-slot atomic
 * array.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.StringDecoder7;

import com.prisarel.login.loader.platform.BukkitLoader;
import com.prisarel.login.ServerVersion;
import com.prisarel.login.AuthPlugin;
import com.prisarel.login.EventCaller;
import com.prisarel.login.ActivePlayerSet;
import com.prisarel.login.OnlineLoginHandler;
import com.prisarel.login.PluginBridge;
import com.prisarel.login.BukkitPluginBootstrap;
import com.prisarel.login.LoginBootstrap2;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class nLoginBukkit extends LoginBootstrap2 implements EventCaller {

	/**
	 * Set in onLoad and read by onReload and isAuthRequired. It picks both whether selectHandler
	 * runs and which PluginBridge is built.
	 */
	private boolean authRequired;
	/**
	 * Assigned only in onReload when authRequired is true, so getSessionGuard returns null
	 * otherwise.
	 */
	private ActivePlayerSet sessionGuard;
	/**
	 * Integer.reverse(0) is 0, the slot the constructor asks a to decrypt.
	 */
	private static int linkSlot = Integer.reverse(0);
	/**
	 * linkKeyA ^ linkKeyB is the long passed to a, which XORs it twice more before taking key
	 * bytes.
	 */
	private static long linkKeyA = Long.reverse(1942618407498172734L);
	private static long linkKeyB = Long.reverse(2017612633061982208L);
	/**
	 * Shift distances wrap mod 32: 2048 >>> 11 is 1 and 2048 << 21 overflows to 0, so this is 1
	 * and offlineFlag & 1 gives true.
	 */
	private static int offlineFlag = (2048 >>> 43 | 2048 << -43) & ~0;
	/**
	 * Evaluates to 0, so this branch in onLoad gives false.
	 */
	private static int onlineFlag = Integer.reverse(0);
	/**
	 * Evaluates to 0, the index passed to selectHandler.
	 */
	private static int handlerIndex = 0 >>> 190 | 0 << ~190 + 1;
	/**
	 * Integer.reverse(Integer.MIN_VALUE) is 1, so callEvent reports true for events that were not
	 * cancelled.
	 */
	private static int eventFlag = Integer.reverse(-2147483648);
	/**
	 * Evaluates to 0, so a cancelled Cancellable event makes callEvent return false.
	 */
	private static int cancelFlag = (0 >>> 86 | 0 << -86) & ~0;
    private static int cacheSize;
    private static int stringCount;
	private static long cipherKey;
	/**
	 * Per-slot cache filled lazily by a. A null entry means that slot has not been decrypted yet.
	 */
	private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts indexed by slot, filled in initEncryptedStrings.
     */
    private static String[] encryptedStrings;

    // The name "a" is required: c() looks this method up by that name.
    private static String a(int slotId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XORs run on every call, but the derived key only matters when the slot is not yet
        // cached.
        key ^= 0x38;
        key ^= 0x981EE187E933030FL;
        if (decryptedStrings[slotId] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Cipher and factory names are assembled from bytes at run time. Any lookup
                // failure becomes a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (0x3E + 0x6), (byte) (0x32 + 0x13), (byte) 0x53, (byte) 0x2F, (byte) (0x18 + 0x2B), (byte) (0x1C + 0x26), (byte) (0x02 + 0x41), (byte) (0x14 + 0x1B), (byte) (0x1A + 0x36), (byte) (0x35 + 0x16), (byte) (0x22 + 0x21), (byte) (0x3C + 0x17), (byte) (0x2C + 0x9), (byte) (0x2D + 0x23), (byte) (0x59 + 0x8), (byte) (0x47 + 0x1D), (byte) (0x59 + 0xB), (byte) (0x50 + 0x19), (byte) (0x35 + 0x39), (byte) (0x04 + 0x63)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (0x38 + 0xC), (byte) 0x45, (byte) 0x53}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0130\u013d\u013c\u00ff\u013f\u013b\u0136\u013f\u014a\u0139\u0106\u0144\u0148\u0141\u0144\u014a\u010c\u0140\u0154\u014b\u014c\u014b\u0157\u0113\u0153\u0132\u0156\u014f\u0152\u0158\u012d\u0161\u0158\u0159\u0158\u0164", (byte) 0x27, 0x42));
            }
            // Splits the long into eight bytes, most significant first. For example, keyData[1] is
            // (key << 8) >>> 56, the second-highest byte.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            int i = 1;
            while (true) {
                if (i >= 8) {
                    break;
                }
                long shifted = key << (i * 8);
                keyData[i] = (byte) (shifted >>> 56);
                i++;
            }
            // DESKeySpec takes the first eight bytes as the key. The IV is eight zero bytes, so
            // ciphertext must have been made with that same IV.
            DESKeySpec desKeySpec = new DESKeySpec(keyData);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            byte[] iv = new byte[8];
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, new IvParameterSpec(iv));
            // A Base64 or padding failure propagates out of a and leaves the slot null, so a later
            // call tries again.
            byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[slotId]);
            byte[] decrypted = cipher.doFinal(encrypted);
            // Later calls for this slot skip the cipher setup and return this cached text.
            decryptedStrings[slotId] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedStrings[slotId];
    }

    private static void initEncryptedStrings() {
        // 2^26 >>> 26 is 1 and 2^26 << 6 overflows to 0, so cacheSize is 1. stringCount is
        // Integer.reverse(MIN_VALUE), also 1, giving each array one slot.
        cacheSize = 67108864 >>> 26 | 67108864 << ~26 + 1;
        stringCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        try {
            cipherKey = 8976246406378008408L;
            // Same second XOR constant that a applies to its key.
            long key = cipherKey ^ 0x981EE187E933030FL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) 0x44, (byte) (0x37 + 0x0E), (byte) (0x14 + 0x3F), (byte) 0x2F, (byte) (0x25 + 0x1E), (byte) (0x2E + 0x14), (byte) (0x08 + 0x3B), (byte) (0x09 + 0x26), (byte) (0x31 + 0x1F), (byte) (0x35 + 0x16), (byte) (0x14 + 0x2F), (byte) (0x3E + 0x15), (byte) (0x04 + 0x31), (byte) (0x41 + 0x0F), (byte) (0x17 + 0x4A), (byte) (0x17 + 0x4D), (byte) (0x49 + 0x1B), (byte) (0x13 + 0x56), (byte) (0x23 + 0x4B), (byte) (0x09 + 0x5E)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (0x08 + 0x3C), (byte) 0x45, (byte) (0x2B + 0x28)}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            int keyIdx = 1;
            while (true) {
                if (keyIdx >= 8) {
                    break;
                }
                long shifted = key << (keyIdx * 8);
                keyData[keyIdx] = (byte) (shifted >>> 56);
                keyIdx++;
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyData);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            byte[] iv = new byte[8];
            cipher.init(2, secretKey, new IvParameterSpec(iv));
            // With count at 1, only case 0 runs, so encryptedStrings[0] comes from
            // StringDecoder7.E.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u054e\u0528\u0551\u0567\u0530\u056e\u0532\u0548\u053f\u0552\u056f\u053e", (byte) 0x3A, 0x45);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u055b\u0568\u052c\u055b\u054f\u054d\u0561\u0554\u0563\u054d\u0572\u0543\u0548\u052e\u054b\u057e\u054e\u0559\u056e\u0555\u055c\u054c\u0549\u054a", (byte) 0x3A, 0x46);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u015b\u012c\u013d\u015f\u012f\u0164\u016e\u014e\u013d\u014f\u0160\u0129\u014e\u0173\u014e\u017a\u0176\u0168\u0134\u0148\u0136\u0159\u0146\u0147", (byte) 0x3A, 0x41);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0493\u04d3\u0496\u04aa\u04dc\u04d3\u04bf\u04e1\u04e2\u04bc\u04dd\u04a5\u04b1\u04d4\u04a2\u04cb\u04e8\u04ba\u04cd\u04eb\u04c6\u04ef\u04b6\u04b7", (byte) 0x3A, 0x43);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any throwable, checked or not, escapes the static initializer through rethrow, so
            // class initialization fails.
            throw rethrow(undeclared);
        }
    }

	public nLoginBukkit(BukkitLoader plugin) {
		// Runs before the superclass constructor and depends on the static initializer having
		// filled slot 0.
		super(plugin, nLoginBukkit.decryptViaCallSite(linkSlot,
				linkKeyA ^ linkKeyB));
	}

	public AuthPlugin getPlayerHandler() {
		// The cast holds once onReload has installed its AuthPlugin.
		return (AuthPlugin) super.getHandler();
	}

	@Override
	public Class<?> getPlayerClass() {
		return Player.class;
	}

	@Override
	protected void onLoad() {
		// With offlineFlag at 1 and onlineFlag at 0, this is true exactly when either
		// ServerVersion check is true.
		this.authRequired = ServerVersion.isBooleanFieldSet() || ServerVersion.isOnlineModeEnabled()
				? (offlineFlag & 1) != 0
				: (onlineFlag & 1) != 0;
		if (this.authRequired)
			selectHandler(handlerIndex);
		super.onLoad();
	}

	static {
        // Fills the string arrays before any constructor or call to a can read them.
        nLoginBukkit.initEncryptedStrings();
    }

    // The name "c" is required: bootstrapHandle() looks this method up by that name.
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
		try {
			// Finds static method a using the descriptor from StringDecoder7.A, then asType adapts
			// it to the requested type, here (int, long)String from decryptType.
			return new MutableCallSite(caller.findStatic(nLoginBukkit.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0113\u0135\u0137\u0117\u013b\u015a\u0152\u0168\u0154\u0123\u0161\u0157\u0165\u015f\u0128\u014d\u016f\u016e\u0166\u016c\u0166\u013b", (byte) 0x36, 0x41), nLoginBukkit.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			// The name argument is used only here, in the failure message, together with the
			// requested type.
			throw new RuntimeException(StringDecoder7.F("\u0555\u0562\u0561\u0524\u0564\u0560\u055b\u0564\u056f\u055e\u052b\u0569\u056d\u0566\u0569\u056f\u0531\u0565\u0579\u0570\u0571\u0570\u057c\u0538\u0578\u0557\u057b\u0574\u0577\u057d\u0552\u0586\u057d\u057e\u057d\u0589\u0550", (byte) 0x36, 0x46) + name + StringDecoder7.D("\u0491", (byte) 0x36, 0x44) + type.toString(), e);
		}
	}

	@Override
	public boolean callEvent(Object ev) {
		// The cast throws ClassCastException for non-Event objects. Bukkit dispatch is
		// synchronous, so cancellation is settled when this returns.
		getServer().getPluginManager().callEvent((Event) ev);
		// True unless the event is Cancellable and cancelled, because cancelFlag is 0 and
		// eventFlag is 1.
		return ev instanceof Cancellable && ((Cancellable) ev).isCancelled()
				? (cancelFlag & 1) != 0
				: (eventFlag & 1) != 0;
	}

	public boolean isAuthRequired() {
		return this.authRequired;
	}

	public ActivePlayerSet getSessionGuard() {
		return this.sessionGuard;
	}

	@Override
	protected void onReload() {
		if (this.authRequired)
			this.sessionGuard = new ActivePlayerSet(this);
		PluginBridge bootstrap;
		// Online handling when authentication is required, the plain Bukkit bootstrap otherwise.
		bootstrap = this.authRequired ? new OnlineLoginHandler(this) : new BukkitPluginBootstrap(this);
		// getPlayerHandler returns this handler. It receives the same authRequired flag.
		setHandler(new AuthPlugin(bootstrap, this, this.authRequired));
		super.onReload();
	}

	/*
	 * Throws the given throwable without the compiler requiring it to be
	 * declared; T is inferred as an unchecked type at the call site.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}

	/**
	 * Holds either a resolved value or the LinkageError raised while resolving it. Slot 0 of cells
	 * caches the call site and slot 1 the handle to c.
	 */
	private static final class LinkageCell {

		final static AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(2);

		final Object value;
		final LinkageError error;

		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static LinkageCell keep(int index, Object value, LinkageError error) {
			// compareAndSet keeps whichever cell was stored first. If another thread won, its cell
			// is returned instead of the new one.
			cells.compareAndSet(index, null, new LinkageCell(value, error));
			return cells.get(index);
		}

		Object get() {
			// A stored error is rethrown on every access, so a failed resolution is never retried.
			if (error != null)
				throw error;
			return value;
		}

		static Object constant(MethodHandle bootstrap, Object lookup, Object name, Object type) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) type).invoke(
						bootstrap.invokeWithArguments(lookup, name, type));
			} catch (Error error) {
				throw error;
			} catch (Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}

		static Object site(MethodHandle bootstrap, Object lookup, Object name, Object type) {
			try {
				// Errors pass through unchanged. A non-CallSite result, a type mismatch or any
				// other throwable is wrapped in BootstrapMethodError by the catch below.
				Object result = bootstrap.invokeWithArguments(lookup, name, type);
				if (result instanceof CallSite) {
					// The target must match the requested type exactly. Convertible types are not
					// enough.
					if (!((CallSite) result).getTarget().type().equals(type))
						throw new WrongMethodTypeException();
					return result;
				}
				throw new ClassCastException();
			} catch (Error error) {
				throw error;
			} catch (Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}

		static LinkageError failure(ReflectiveOperationException error) {
			// A LinkageError cause is returned as is. Otherwise the exception type picks the
			// error, defaulting to IncompatibleClassChangeError, and the cause is kept.
			if (error.getCause() instanceof LinkageError)
				return (LinkageError) error.getCause();
			LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
			if (error instanceof IllegalAccessException)
				mapped = new IllegalAccessError(error.getMessage());
			if (error instanceof NoSuchMethodException)
				mapped = new NoSuchMethodError(error.getMessage());
			if (error instanceof NoSuchFieldException)
				mapped = new NoSuchFieldError(error.getMessage());
			mapped.initCause(error.getCause() == null ? error : error.getCause());
			return mapped;
		}

		/**
		 * Rethrows anything unchanged, including checked exceptions, the same way rethrow does.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
			throw (T) error;
		}
	}

	private static String decryptViaCallSite(int slot, long keyA) {
		// The first call builds and caches the site. Later calls reuse it without bootstrapping
		// again.
		LinkageCell cell = LinkageCell.cells.get(0);
		if (cell == null)
			try {
				cell = LinkageCell.keep(0,
						LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
			} catch (LinkageError error) {
				// Caches the error so every later call fails the same way.
				cell = LinkageCell.keep(0, null, error);
			}
		try {
			// invokeExact needs static types int, long and a String cast matching decryptType. Any
			// other combination throws WrongMethodTypeException.
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, keyA);
		} catch (Throwable t) {
			throw LinkageCell.pass(t);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Slot 1 caches the handle to c, or the error from finding it.
		LinkageCell cell = LinkageCell.cells.get(1);
		if (cell == null)
			try {
				cell = LinkageCell.keep(1,
						MethodHandles.lookup().findStatic(nLoginBukkit.class, "c", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
			} catch (LinkageError error) {
				cell = LinkageCell.keep(1, null, error);
			}
		return (MethodHandle) cell.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
		// (Lookup, String, MethodType)Object, the signature of c and the arguments site passes to
		// it.
		return MethodType.methodType(Object.class, params);
	}

	private static MethodType decryptType() {
		Class<?>[] params = { int.class, long.class };
		// (int, long)String, the slot and key arguments of a.
		return MethodType.methodType(String.class, params);
	}

}
