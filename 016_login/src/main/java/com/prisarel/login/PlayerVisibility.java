/*
 * Decides once, when the class loads, whether the server's Player type has a hide/show method that
 * takes a Plugin and a Player, and then routes every hide or show call to either that form or the
 * one-argument form. The bulk methods loop over a set of players and call the single-pair helpers
 * in both directions, so each pair ends up hidden from, or shown to, one another. Log texts and
 * the probed method name are kept as Base64 ciphertext and decrypted on first use through cached
 * MethodHandle call sites. The static initializer must fill the string tables before any
 * decryptSite method runs.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.loader.platform.BukkitLoader;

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

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Utility to handle player visibility with support for legacy and modern hide/show APIs.
 */
public class PlayerVisibility {

    /**
     * Assigned exactly once in the static block and read by both single-pair helpers; it never
     * changes afterwards, so every call in a run takes the same branch.
     */
    private static final boolean supportsPluginHide;

    /**
     * Each pair of long fields is XORed together where it is used, and the result is the key
     * argument passed with the matching int index, e.g. cipherKeyQ ^ cipherKeyR goes with
     * stringIndexP.
     */
    private static long cipherKeyB;
    private static long cipherKeyD;
    private static int stringIndexE;
    private static long cipherKeyF;
    private static long cipherKeyG;
    private static int stringIndexH;
    private static long cipherKeyI;
    private static long cipherKeyJ;
    private static int stringIndexK;
    private static long cipherKeyL;
    private static long cipherKeyM;
    private static long cipherKeyQ;
    private static long cipherKeyR;
    /**
     * These three ints size and fill the parameter-type array used for the reflective method probe
     * in the static block.
     */
    private static int paramTypeCount;
    private static int pluginParamIndex;
    private static int playerParamIndex;
    /**
     * Only the lowest bit of these two flags is read, to produce the boolean stored in
     * supportsPluginHide.
     */
    private static int hideFlagTrue;
    private static int hideFlagFalse;
    private static long cipherKeyC;
    private static int encryptedStringCount;
    private static int decryptedStringCount;
    private static int stringIndexA = Integer.reverse(0);
    private static int stringIndexP;
    /**
     * Parallel tables: slot i of encryptedStrings holds Base64 ciphertext, and slot i of
     * decryptedStrings caches its plaintext once a has run for i.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    static {
        cipherKeyB = Long.reverse(-2293093991829651734L);
        cipherKeyD = Long.reverse(5044031582654955520L);
        // Expressions of the form x >>> n | x << -n rotate x right by n; Java masks int shift
        // distances to their low five bits, so 50 acts as 18 and -50 acts as 14, giving 262144 >>>
        // 18 = 1, while 262144 << 14 overflows to 0.
        stringIndexE = 262144 >>> 50 | 262144 << ~50 + 1;
        cipherKeyF = Long.reverse(-2293093991829651734L);
        cipherKeyG = Long.reverse(5044031582654955520L);
        stringIndexH = Integer.reverse(1073741824);
        cipherKeyI = Long.reverse(-2293093991829651734L);
        cipherKeyJ = Long.reverse(5044031582654955520L);
        stringIndexK = (192 >>> 102 | 192 << -102) & ~0;
        cipherKeyL = Long.reverse(-2293093991829651734L);
        cipherKeyM = Long.reverse(5044031582654955520L);
        decryptedStringCount = Integer.reverse(-1610612736);
        encryptedStringCount = Integer.reverse(-1610612736);
        stringIndexP = Integer.reverse(536870912);
        cipherKeyQ = Long.reverse(-2293093991829651734L);
        cipherKeyR = Long.reverse(5044031582654955520L);
        paramTypeCount = Integer.reverse(1073741824);
        pluginParamIndex = Integer.reverse(0);
        playerParamIndex = Integer.reverse(Integer.MIN_VALUE);
        hideFlagTrue = 16 >>> 4 | 16 << ~4 + 1;
        hideFlagFalse = Integer.reverse(0);

        // Both arrays must exist before initEncryptedStrings writes into them, and the strings
        // must be filled in before decryptSite0 on the method-name line reads them; reordering
        // these statements fails class initialization.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        // The Plugin-aware hide/show methods are used only when the server API provides them
        Class playerClass = Player.class;
        String methodName = decryptSite0(stringIndexP, cipherKeyQ ^ cipherKeyR);
        Class[] parameterTypes = new Class[paramTypeCount];
        parameterTypes[pluginParamIndex] = Plugin.class;
        parameterTypes[playerParamIndex] = Player.class;
        // Traced: paramTypeCount reverses to 2, the two indexes to 0 and 1, hideFlagTrue is 16 >>>
        // 4 | 16 << 28 = 1 and hideFlagFalse is 0, so the flag is simply whether the (Plugin,
        // Player) method was found.
        supportsPluginHide = ReflectUtil.findMethod(playerClass, methodName, parameterTypes) != null
                            ? (hideFlagTrue & 1) != 0
                            : (hideFlagFalse & 1) != 0;
    }

    /**
     * The first Player argument is the viewer and the second is the one hidden from them; the
     * single-argument call is used when the Plugin-aware overload is absent.
     */
    public static void hidePlayerFrom(Plugin plugin, Player player, Player player2) {
        if (supportsPluginHide) {
            player.hidePlayer(plugin, player2);
        } else {
            player.hidePlayer(player2);
        }
    }

    /**
     * Despite the name, this calls showPlayerTo both ways: for each account that the permission
     * registry contains, the given player and that account's player are made visible to one
     * another.
     */
    public static void hideFromVisiblePlayers(nLoginBukkit plugin, Player player) {
        try {
            PermissionRegistry playerManager = plugin.getSessionCache().getPermissionRegistry();

            BukkitLoader rawPlugin = plugin.getLoader();
            // An exception thrown for any account ends the loop, so accounts later in the list are
            // left as they were.
            for (Command2 account : plugin.getAccountManager().getAccounts()) {
                if (playerManager.contains(account)) {
                    Player iterPlayer = (Player)account.getPlayer();
                    showPlayerTo(rawPlugin, iterPlayer, player);
                    showPlayerTo(rawPlugin, player, iterPlayer);
                }
            }
        } catch (Exception exception) {
            // The stack trace is printed only in debug mode; the warning naming the player is
            // logged either way.
            if (Logger2.isDebug()) {
                exception.printStackTrace();
            }
            Logger2.warn(decryptSite1(stringIndexH, cipherKeyI ^ cipherKeyJ) + player.getName() + decryptSite2(stringIndexK, cipherKeyL ^ cipherKeyM));
        }
    }

    /**
     * For every online player, hides the given player from them and them from the given player; an
     * exception ends the loop at that point and leaves the remaining players untouched.
     */
    public static void hideFromOnlinePlayers(nLoginBukkit plugin, Player player) {
        try {
            BukkitLoader rawPlugin = plugin.getLoader();
            for (Player iterPlayer : BukkitCompat.getOnlinePlayers2()) {
                hidePlayerFrom(rawPlugin, iterPlayer, player);
                hidePlayerFrom(rawPlugin, player, iterPlayer);
            }
        } catch (Exception exception) {
            if (Logger2.isDebug()) {
                exception.printStackTrace();
            }
            Logger2.warn(decryptSite3(stringIndexA, cipherKeyB ^ cipherKeyD) + player.getName() + decryptSite4(stringIndexE, cipherKeyF ^ cipherKeyG));
        }
    }

    /**
     * Mirror of hidePlayerFrom: the first Player argument is the viewer and the second becomes
     * visible to them.
     */
    public static void showPlayerTo(Plugin plugin, Player player, Player player2) {
        if (supportsPluginHide) {
            player.showPlayer(plugin, player2);
        } else {
            player.showPlayer(player2);
        }
    }

    // Bootstrap for the string call sites: binds them to the static method named "a"
    private static Object bootstrapMethod(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerVisibility.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)(69 + 37), 33 + 17 + 18), PlayerVisibility.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte)(69 + 37), 60 + 6) + name + StringDecoder7.F("", (byte)(69 + 37), 67 + 3) + type.toString(), exception);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyLong = key ^ 98L ^ 0xe16e9eb7d6d1f913L;

        if (decryptedStrings[index] == null) {
            Cipher cipherEngine;
            SecretKeyFactory keyFactoryEngine;
            try {
                cipherEngine = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactoryEngine = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte)(17 + 39), 54 + 15));
            }

            byte[] keyBytes = new byte[8];

            // The eight key bytes are the long split big-endian, most significant byte first: for
            // 0x0102030405060708 the bytes come out 01, 02 through 08, because shifting left by
            // i*8 and then unsigned right by 56 isolates byte i.
            keyBytes[0] = (byte)((int)(keyLong >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(keyLong << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, the block size that
            // DESKeySpec keys are used with.
            cipherEngine.init(2, keyFactoryEngine.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipherEngine.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Sets the base key, builds a decrypting cipher from it, and then loads the Base64 ciphertexts
     * into encryptedStrings; a checked exception from any step escapes unchecked through rethrow.
     */
    private static void initEncryptedStrings() {
        cipherKeyC = 6304078743876056071L;
        long keyLong;
        Cipher cipherEngine;
        SecretKeyFactory keyFactoryEngine;
        try {
            keyLong = cipherKeyC ^ 0xe16e9eb7d6d1f913L;
            cipherEngine = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactoryEngine = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception exception) {
            throw rethrow(exception);
        }

        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) ((int) (keyLong >>> 56));

        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) ((int) (keyLong << (i * 8) >>> 56));
        }

        try {
            cipherEngine.init(Cipher.DECRYPT_MODE,
                    keyFactoryEngine.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // With remainingBlocks set to 1 the loop body runs once with block 0, and that case
            // writes slots 0 to 4.
            int remainingBlocks = 1;

            for (int block = 0; block < remainingBlocks; block++) {
                switch (block) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",(byte) (70 + 12), 46 + 20);
                        encryptedStrings[1] = StringDecoder7.C("",(byte) (70 + 12), 27 + 40);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) (70 + 12), 33 + 32);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) (70 + 12), 73 - 7);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) (70 + 12), 13 + 55);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) (70 + 12), 53 + 14);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) (70 + 12), 14 + 51);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) (70 + 12), 70 - 4);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) (70 + 12), 68 - 2);
                        encryptedStrings[4] = StringDecoder7.B("",(byte) (70 + 12), 46 + 20);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) (70 + 12), 32 + 36);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) (70 + 12), 13 + 54);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Throws any Throwable, checked or not, without declaring it, because the cast to T is erased
     * at run time; the RuntimeException return type only lets callers write throw rethrow(e) so
     * the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

	/**
	 * Holds the outcome of linking each call site, either a value or the LinkageError it failed
	 * with, in one of six shared slots: slot 1 is the bootstrap handle, slot 0 belongs to
	 * decryptSite0 and slots 2 to 5 to decryptSite1 through decryptSite4.
	 */
	private static final class CallSiteLinkage {

		static final AtomicReferenceArray<PlayerVisibility.CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

		final Object value;

		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet keeps the first result stored for a slot; a thread that loses the race
		 * gets the winner's entry back, so all callers see one value per slot.
		 */
		static PlayerVisibility.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new PlayerVisibility.CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A stored failure is rethrown on every use, so a site that failed to link keeps failing
		 * the same way instead of retrying.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * arguments are (Lookup, name, MethodType); the result must be a CallSite whose target
		 * type equals that MethodType exactly. Errors pass through unchanged, and every other
		 * Throwable is wrapped in BootstrapMethodError.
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
		 * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
		 * parameters; its result is passed through an identity handle for the class in
		 * arguments[2], which casts it to that type or fails.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
		 * Turns a reflective lookup exception into the matching LinkageError: a LinkageError cause
		 * is returned as is, otherwise the error type follows the exception type and defaults to
		 * IncompatibleClassChangeError, with the original cause, or the exception itself,
		 * attached.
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
		 * Same unchecked rethrow trick as rethrow, used by the decryptSite methods so that any
		 * Throwable from invokeExact escapes without being wrapped.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Resolves once and caches in slot 1 a static method of this class with the bootstrap
	 * signature; on a lookup failure the LinkageError is cached instead and thrown by every later
	 * call.
	 */
	private static MethodHandle bootstrapHandle() {
		PlayerVisibility.CallSiteLinkage linkage = PlayerVisibility.CallSiteLinkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = PlayerVisibility.CallSiteLinkage.keep(1,
						MethodHandles.lookup().findStatic(PlayerVisibility.class, "", PlayerVisibility.bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linkage = PlayerVisibility.CallSiteLinkage.keep(1, (Object) null, PlayerVisibility.CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linkage = PlayerVisibility.CallSiteLinkage.keep(1, (Object) null, error);
			}
		}
		return (MethodHandle) linkage.get();
	}

	/**
	 * Matches bootstrapMethod's signature, (Lookup, String, MethodType) returning Object, which is
	 * what the lookup in bootstrapHandle requires.
	 */
	private static MethodType bootstrapType() {
		Class[] parameters = new Class[]{
			MethodHandles.Lookup.class, String.class, MethodType.class
		};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * The call-site type (int, long) returning String; site checks the linked target against it,
	 * and the invokeExact calls below must use exactly these types.
	 */
	private static MethodType decryptType() {
		Class[] parameters = new Class[]{
			Integer.TYPE, Long.TYPE
		};
		return MethodType.methodType(String.class, parameters);
	}
	/**
	 * Links its own slot on first use through the bootstrap handle and then calls the site's
	 * current target; the (String) cast and the int and long arguments make invokeExact's call
	 * signature equal decryptType, without which it throws WrongMethodTypeException.
	 */
	private static String decryptSite0(int index, long key) {
		PlayerVisibility.CallSiteLinkage linkage = PlayerVisibility.CallSiteLinkage.cells.get(0);
		if (linkage == null) {
			try {
				Object callSite = PlayerVisibility.CallSiteLinkage.site(PlayerVisibility.bootstrapHandle(), MethodHandles.lookup(), "", PlayerVisibility.decryptType());
				linkage = PlayerVisibility.CallSiteLinkage.keep(0, (Object) callSite, null);
			} catch (LinkageError error) {
				linkage = PlayerVisibility.CallSiteLinkage.keep(0, (Object) null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw PlayerVisibility.CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same pattern as decryptSite0 but cached in slot 2; it supplies the text placed before the
	 * player name in the warning logged by hideFromVisiblePlayers.
	 */
	private static String decryptSite1(int index, long key) {
		PlayerVisibility.CallSiteLinkage linkage = PlayerVisibility.CallSiteLinkage.cells.get(2);
		if (linkage == null) {
			try {
				Object callSite = PlayerVisibility.CallSiteLinkage.site(PlayerVisibility.bootstrapHandle(), MethodHandles.lookup(), "", PlayerVisibility.decryptType());
				linkage = PlayerVisibility.CallSiteLinkage.keep(2, (Object) callSite, (LinkageError) null);            } catch (LinkageError error) {
				linkage = PlayerVisibility.CallSiteLinkage.keep(2, (Object) null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw PlayerVisibility.CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Slot 3 version; it supplies the text placed after the player name in that same warning.
	 */
	private static String decryptSite2(int index, long key) {
		PlayerVisibility.CallSiteLinkage linkage = PlayerVisibility.CallSiteLinkage.cells.get(3);
		if (linkage == null) {
			try {
				Object callSite = PlayerVisibility.CallSiteLinkage.site(PlayerVisibility.bootstrapHandle(), MethodHandles.lookup(), "", PlayerVisibility.decryptType());
				linkage = PlayerVisibility.CallSiteLinkage.keep(3, (Object) callSite, (LinkageError) null);
			} catch (LinkageError error) {
				linkage = PlayerVisibility.CallSiteLinkage.keep(3, (Object) null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw PlayerVisibility.CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Slot 4 version; it supplies the text placed before the player name in the warning logged by
	 * hideFromOnlinePlayers.
	 */
	private static String decryptSite3(int index, long key) {
		PlayerVisibility.CallSiteLinkage linkage = PlayerVisibility.CallSiteLinkage.cells.get(4);
		if (linkage == null) {
			try {
				Object callSite = PlayerVisibility.CallSiteLinkage.site(PlayerVisibility.bootstrapHandle(), MethodHandles.lookup(), "", PlayerVisibility.decryptType());
				linkage = PlayerVisibility.CallSiteLinkage.keep(4, (Object) callSite, (LinkageError) null);
			} catch (LinkageError error) {
				linkage = PlayerVisibility.CallSiteLinkage.keep(4, (Object) null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw PlayerVisibility.CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Slot 5 version, the last of the six slots; it supplies the text placed after the player name
	 * in the hideFromOnlinePlayers warning.
	 */
	private static String decryptSite4(int index, long key) {
		PlayerVisibility.CallSiteLinkage linkage = PlayerVisibility.CallSiteLinkage.cells.get(5);
		if (linkage == null) {
			try {
				Object callSite = PlayerVisibility.CallSiteLinkage.site(PlayerVisibility.bootstrapHandle(), MethodHandles.lookup(), "", PlayerVisibility.decryptType());
				linkage = PlayerVisibility.CallSiteLinkage.keep(5, (Object) callSite, (LinkageError) null);
			} catch (LinkageError error) {
				linkage = PlayerVisibility.CallSiteLinkage.keep(5, (Object) null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw PlayerVisibility.CallSiteLinkage.pass(thrown);
		}
	}
}
