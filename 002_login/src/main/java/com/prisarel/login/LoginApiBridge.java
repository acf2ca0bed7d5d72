/*
 * Implements the login API for a Bukkit server. getSpawnLocation looks up a stored location string
 * under a key made from a prefix plus the lowercased spawn type, and turns it into an API
 * Location. requestLogin checks its plugin and identity arguments, then refreshes the named
 * player's session on the server's primary thread. The argument-error messages come from private
 * helpers that each lazily link a MutableCallSite through bootstrap to a(int, long). That method
 * deciphers one Base64 entry of encryptedStrings, filled by the static initializers, and caches
 * the text in decryptedStrings. Link results and link failures are memoized per helper in
 * CallSiteCell.cells.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;
import com.prisarel.login.tasks.SynchronizeWithServerThreadTask;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginApiBridge extends LoginApiBase {
	/**
	 * Built once per bridge with this bridge passed in; internal() hands back this same object on
	 * every call.
	 */
	private final NLoginInternalImpl nLoginInternalImpl = new NLoginInternalImpl(this);
	/**
	 * isAvailable reads only the low bit of this value, and only while core reports it is loaded.
	 */
	private static int availableMaskA = Integer.reverse(-2147483648);
	/**
	 * Each Index/Key/Mask group feeds one message helper: the index picks the table slot, and key
	 * XOR mask is the long that a(int, long) turns into its cipher key. Where a group has no mask
	 * field, the key is passed alone. Changing one value of a group without the others yields a
	 * different key or slot for that message.
	 */
	private static int spawnTypeErrorIndex;
	private static long spawnTypeErrorKey;
	private static long spawnTypeErrorMask;
	private static int spawnKeyPrefixIndex;
	private static long spawnKeyPrefixKey;
	private static long spawnKeyPrefixMask;
	private static int pluginNullErrorIndex;
	private static long pluginNullErrorKey;
	private static long pluginNullErrorMask;
	private static int pluginTypeErrorStartIndex;
	private static long pluginTypeErrorStartKey;
	private static long pluginTypeErrorStartMask;
	private static int pluginTypeErrorMiddleIndex;
	private static long pluginTypeErrorMiddleKey;
	private static int pluginTypeErrorEndIndex;
	private static long pluginTypeErrorEndKey;
	private static long pluginTypeErrorEndMask;
	private static int identityNullErrorIndex;
	/**
	 * ANDed with identityNullErrorIndex in requestLogin before the index reaches
	 * identityNullError.
	 */
	private static int identityNullErrorIndexMask;
	private static long identityNullErrorKey;
	private static int identityTypeErrorStartIndex;
	/**
	 * ANDed with identityTypeErrorStartIndex in requestLogin, like the mask above.
	 */
	private static int identityTypeErrorStartIndexMask;
	private static long identityTypeErrorStartKey;
	private static int identityTypeErrorMiddleIndex;
	private static long identityTypeErrorMiddleKey;
	private static long identityTypeErrorMiddleMask;
	/**
	 * Read only as primaryThreadFlag != 0, the boolean handed to the scheduler in requestLogin.
	 */
	private static int primaryThreadFlag;

	static {
		// Static initializers and field initializers run in textual order, so this block sets
		// every index, key and mask before the table block below and before any helper can be
		// called.
		spawnTypeErrorIndex = (0 >>> 157 | 0 << -157);
		spawnTypeErrorKey = Long.reverse(-4319182590610548459L);
		spawnTypeErrorMask = Long.reverse(-2449958197289549824L);

		spawnKeyPrefixIndex = (134217728 >>> 219 | 134217728 << -219) & 0xFFFFFFFF;
		spawnKeyPrefixKey = Long.reverse(-4319182590610548459L);
		spawnKeyPrefixMask = Long.reverse(-2449958197289549824L);

		pluginNullErrorIndex = (134217728 >>> 154 | 134217728 << -154);
		pluginNullErrorKey = Long.reverse(-4319182590610548459L);
		pluginNullErrorMask = Long.reverse(-2449958197289549824L);

		pluginTypeErrorStartIndex = Integer.reverse(-1073741824);
		pluginTypeErrorStartKey = Long.reverse(-4319182590610548459L);
		pluginTypeErrorStartMask = Long.reverse(-2449958197289549824L);

		pluginTypeErrorMiddleIndex = Integer.reverse(536870912);
		pluginTypeErrorMiddleKey = Long.reverse(1877770496651254037L);

		pluginTypeErrorEndIndex = ((1310720 >>> 210) | (1310720 << -210));
		pluginTypeErrorEndKey = Long.reverse(-4319182590610548459L);
		pluginTypeErrorEndMask = Long.reverse(-2449958197289549824L);

		identityNullErrorIndex = Integer.reverse(1610612736);
		identityNullErrorIndexMask = (((-1 >>> 193) | (-1 << -193)));
		identityNullErrorKey = Long.reverse(1877770496651254037L);
		identityTypeErrorStartIndex = Integer.reverse(-536870912);
		identityTypeErrorStartIndexMask = ((-1 >>> 143) | (-1 << -143)) & 0xFFFFFFFF;
		identityTypeErrorStartKey = Long.reverse(1877770496651254037L);

		identityTypeErrorMiddleIndex = ((268435456 >>> 57) | (268435456 << -57)) & 0xFFFFFFFF;
		identityTypeErrorMiddleKey = Long.reverse(-4319182590610548459L);
		identityTypeErrorMiddleMask = Long.reverse(-2449958197289549824L);

		primaryThreadFlag = Integer.reverse(0);
	}

	/**
	 * cacheSize sizes decryptedStrings and keyCount sizes encryptedStrings; a(int, long) indexes
	 * both with the same ordinal, so each ordinal passed must fit in both arrays.
	 */
	private static int cacheSize;
	private static int keyCount;
	/**
	 * Counterpart of availableMaskA, consulted by isAvailable while core is not loaded; again only
	 * bit 0 matters.
	 */
	private static int availableMaskB = ((0 >>> 106) | (0 << -106)) & 0xFFFFFFFF;
	private static String[] decryptedStrings;
	private static String[] encryptedStrings;

	/**
	 * Assigned in initEncryptedStrings and XORed there with the same constant that a(int, long)
	 * also applies to its key.
	 */
	private static long cipherKeyLong;

	static {
		// Both sizes must be set before the arrays are allocated, and the arrays must exist before
		// initEncryptedStrings writes into encryptedStrings, which fixes the order of these
		// statements.
		keyCount = Integer.reverse(-1879048192);

		cacheSize = ((603979776 >>> 250) | (603979776 << -250)) & 0xFFFFFFFF;
		decryptedStrings = new String[cacheSize];
		encryptedStrings = new String[keyCount];

		initEncryptedStrings();
	}

	/**
	 * Resolves the static bootstrap method of this class once and parks the handle in slot 1. A
	 * ReflectiveOperationException is converted by failure and a LinkageError is stored as is.
	 * Once a cell holds an error, every later call rethrows that same error instead of retrying
	 * the lookup.
	 */
	private static MethodHandle bootstrapHandle() {
    CallSiteCell linked = CallSiteCell.cells.get(1);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(
                        LoginApiBridge.class,
                        "",
                        bootstrapType()),
                null);
      } catch (java.lang.ReflectiveOperationException ex) {
        linked = CallSiteCell.keep(1, null, CallSiteCell.failure(ex));
      } catch (java.lang.LinkageError ex) {
        linked = CallSiteCell.keep(1, null, ex);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Builds the (Lookup, String, MethodType)Object shape that the findStatic lookup above searches
   * for, the same parameter list that bootstrap declares.
   */
  private static java.lang.invoke.MethodType bootstrapType() {
    Class<?>[] types = new Class<?>[3];
    types[0] = java.lang.invoke.MethodHandles.Lookup.class;
    types[1] = java.lang.String.class;
    types[2] = java.lang.invoke.MethodType.class;
    return java.lang.invoke.MethodType.methodType(java.lang.Object.class, types);
  }

	/**
	 * Uses slot 0. The first call invokes the bootstrap handle with a lookup, an empty name and
	 * decryptType(). site() checks the result, and a LinkageError is memoized like in
	 * bootstrapHandle. invokeExact needs the call to match (int, long)String exactly, which is why
	 * the result is cast to String. Any Throwable from the target, including a's checked cipher
	 * exceptions, leaves unwrapped through pass.
	 */
	private static String spawnTypeError(int ordinal, long key) {
    CallSiteCell linked = null;
    linked = CallSiteCell.cells.get(0);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                0,
                CallSiteCell.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                null);
      } catch (java.lang.LinkageError ex) {
        linked = CallSiteCell.keep(0, null, ex);
      }
    }
    try {
      return (String)
          ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  /**
   * The type every call site must carry; bootstrap adapts the found method to it with asType, and
   * site() rejects any target whose type differs.
   */
  private static java.lang.invoke.MethodType decryptType() {
    Class<?>[] params = new Class<?>[2];
    params[0] = int.class;
    params[1] = long.class;
    return java.lang.invoke.MethodType.methodType(java.lang.String.class, params);
  }

	/**
	 * Same linking as spawnTypeError, but in slot 2. Each helper needs its own slot because keep
	 * stores only the first cell written to a slot.
	 */
	private static String spawnKeyPrefix(int ordinal, long key) {
    CallSiteCell linked = null;
    linked = CallSiteCell.cells.get(2);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                2,
                CallSiteCell.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                null);
      } catch (java.lang.LinkageError ex) {
        linked = CallSiteCell.keep(2, null, ex);
      }
    }
    try {
      return (String)
          ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

	/**
	 * Same linking pattern in slot 3; requestLogin calls it when plugin is null.
	 */
	private static String pluginNullError(int ordinal, long key) {
    CallSiteCell linked = null;
    linked = CallSiteCell.cells.get(3);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                3,
                CallSiteCell.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                null);
      } catch (java.lang.LinkageError ex) {
        linked = CallSiteCell.keep(3, null, ex);
      }
    }
    try {
      return (String)
          ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

	/**
	 * Slot 4; yields the text placed before the offending plugin object in the type-mismatch
	 * message.
	 */
	private static String pluginTypeErrorStart(int ordinal, long key) {
    CallSiteCell linked = null;
    linked = CallSiteCell.cells.get(4);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                4,
                CallSiteCell.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                null);
      } catch (java.lang.LinkageError ex) {
        linked = CallSiteCell.keep(4, null, ex);
      }
    }
    try {
      return (String)
          ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

	/**
	 * Slot 5; its text sits between the plugin object and the Plugin class in that message, and it
	 * is given its key without a mask.
	 */
	private static String pluginTypeErrorMiddle(int ordinal, long key) {
    CallSiteCell linked = null;
    linked = CallSiteCell.cells.get(5);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                5,
                CallSiteCell.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                null);
      } catch (java.lang.LinkageError ex) {
        linked = CallSiteCell.keep(5, null, ex);
      }
    }
    try {
      return (String)
          ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

	/**
	 * Slot 6; supplies the last piece of the plugin type-mismatch message.
	 */
	private static String pluginTypeErrorEnd(int ordinal, long key) {
    CallSiteCell linked = null;
    linked = CallSiteCell.cells.get(6);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                6,
                CallSiteCell.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                null);
      } catch (java.lang.LinkageError ex) {
        linked = CallSiteCell.keep(6, null, ex);
      }
    }
    try {
      return (String)
          ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

	/**
	 * Slot 7; message used when identity is null.
	 */
	private static String identityNullError(int ordinal, long key) {
    CallSiteCell linked = null;
    linked = CallSiteCell.cells.get(7);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                7,
                CallSiteCell.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                null);
      } catch (java.lang.LinkageError ex) {
        linked = CallSiteCell.keep(7, null, ex);
      }
    }
    try {
      return (String)
          ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

	/**
	 * Slot 8; text placed before the expected class name in the identity type-mismatch message.
	 */
	private static String identityTypeErrorStart(int ordinal, long key) {
    CallSiteCell linked = null;
    linked = CallSiteCell.cells.get(8);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                8,
                CallSiteCell.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                null);
      } catch (java.lang.LinkageError ex) {
        linked = CallSiteCell.keep(8, null, ex);
      }
    }
    try {
      return (String)
          ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

	/**
	 * Slot 9, the last of the ten cells; text between the expected class name and the actual class
	 * name.
	 */
	private static String identityTypeErrorMiddle(int ordinal, long key) {
    CallSiteCell linked = null;
    linked = CallSiteCell.cells.get(9);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                9,
                CallSiteCell.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                null);
      } catch (java.lang.LinkageError ex) {
        linked = CallSiteCell.keep(9, null, ex);
      }
    }
    try {
      return (String)
          ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

	public LoginApiBridge(LoginPlugin loginPlugin) {
		super(loginPlugin);
	}

	@Nonnull
	public nLoginAPI.nLoginInternal internal() {
		return nLoginInternalImpl;
	}

	/**
	 * A null spawn type is rejected before any repository access. The name is lowercased with
	 * Locale.ENGLISH so the key does not shift with the default locale. For example, a constant
	 * named FOO_BAR gives the prefix followed by foo_bar.
	 */
	public Optional<Location> getSpawnLocation(SpawnType spawnType) {
		if (spawnType == null) {
			throw new IllegalArgumentException(spawnTypeError(spawnTypeErrorIndex, spawnTypeErrorKey ^ spawnTypeErrorMask));
		}
		String location = core.getContext().getRepository().find(
				spawnKeyPrefix(spawnKeyPrefixIndex, spawnKeyPrefixKey ^ spawnKeyPrefixMask) + spawnType.name().toLowerCase(Locale.ENGLISH));
		// No stored entry for that key means an empty Optional, and the parser is never reached.
		if (location == null) {
			return Optional.empty();
		}
		// Copies world name, x, y, z, yaw and pitch into an ApiLocation, so callers receive no
		// Bukkit object.
		org.bukkit.Location bukkitLocation = LocationParser.parse(location);
		return Optional.of(new ApiLocation(bukkitLocation.getWorld().getName(), bukkitLocation.getX(),
				bukkitLocation.getY(), bukkitLocation.getZ(), bukkitLocation.getYaw(), bukkitLocation.getPitch()));
	}

	/**
	 * The checks run in a fixed order: plugin null, plugin type, identity null, identity type, and
	 * the first one that fails decides the message. The plugin mismatch message embeds plugin's
	 * toString and Plugin.class's toString. The identity mismatch message names the expected class
	 * first, then the actual class.
	 */
	public void requestLogin(Identity identity, Object plugin) {
		if (plugin == null) {
			throw new IllegalArgumentException(pluginNullError(pluginNullErrorIndex, pluginNullErrorKey ^ pluginNullErrorMask));
		} else if (!(plugin instanceof org.bukkit.plugin.Plugin)) {
			throw new IllegalArgumentException(
					pluginTypeErrorStart(pluginTypeErrorStartIndex, pluginTypeErrorStartKey ^ pluginTypeErrorStartMask) + plugin
							+ pluginTypeErrorMiddle(pluginTypeErrorMiddleIndex, pluginTypeErrorMiddleKey) + org.bukkit.plugin.Plugin.class
							+ pluginTypeErrorEnd(pluginTypeErrorEndIndex, pluginTypeErrorEndKey ^ pluginTypeErrorEndMask));
		}
		if (identity == null) {
			throw new IllegalArgumentException(
					identityNullError(identityNullErrorIndex & identityNullErrorIndexMask, identityNullErrorKey));
		} else if (!(identity instanceof PlayerIdentity)) {
			throw new IllegalArgumentException(
					identityTypeErrorStart(identityTypeErrorStartIndex & identityTypeErrorStartIndexMask, identityTypeErrorStartKey)
							+ PlayerIdentity.class.getCanonicalName()
							+ identityTypeErrorMiddle(identityTypeErrorMiddleIndex, identityTypeErrorMiddleKey ^ identityTypeErrorMiddleMask)
							+ identity.getClass().getCanonicalName());
		}
		// The name is computed once on the calling thread. The lambda then looks the player up
		// again when it runs, so a player no longer found by then is skipped without error.
		final String name = format(identity);
		Runnable synchronizer = () -> {
			Player player = core.getRepository().find(name);
			if (player != null) {
				core.getManager().getSessions().update(player, core.getFormatter().format(player));
			}
		};
		// On the primary thread the update runs at once. From any other thread it is wrapped in
		// SynchronizeWithServerThreadTask and handed to the scheduler instead.
		if (org.bukkit.Bukkit.getServer().isPrimaryThread()) {
			synchronizer.run();
		} else {
			core.getScheduler().execute(primaryThreadFlag != 0, new SynchronizeWithServerThreadTask(synchronizer));
		}
	}

	// Lazily linked call site, or the linkage error that linking produced.
	private final static class CallSiteCell {
    /**
     * Ten slots: 0 and 2 through 9 hold the message helpers' call sites, and 1 holds the bootstrap
     * handle.
     */
    static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell> cells =
        new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell>(10);
    /**
     * In practice one of value and error is set: keep is called with either a linked object or an
     * error.
     */
    final Object value;
    final java.lang.LinkageError error;

    CallSiteCell(Object value, java.lang.LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet from null lets the first writer win when threads race to link. Returning the
     * slot's current content makes every racer use the winning cell even if its own result was
     * discarded.
     */
    static CallSiteCell keep(int index, Object value, java.lang.LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteCell(value, error));
      return cells.get(index);
    }

    /**
     * A stored error is thrown again, as the same instance, on each call.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * args are (lookup, name, type), so args[2] is the expected MethodType. A non-CallSite result
     * or a target of the wrong type is turned into an error. Errors pass through unchanged, and
     * any other Throwable is wrapped in BootstrapMethodError.
     */
    static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof java.lang.invoke.CallSite)) {
          throw new java.lang.ClassCastException();
        }
        if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
          throw new java.lang.invoke.WrongMethodTypeException();
        }
        return result;
      } catch (java.lang.Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new java.lang.BootstrapMethodError(throwable);
      }
    }

    static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
          throw new java.lang.BootstrapMethodError();
        }
        return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2])
            .invoke(bootstrap.invokeWithArguments(args));
      } catch (java.lang.Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new java.lang.BootstrapMethodError(throwable);
      }
    }

    /**
     * Maps a reflective failure to the matching LinkageError, and returns the cause itself when
     * that is already a LinkageError. The default is IncompatibleClassChangeError, replaced for
     * access, method and field failures. The cause is the original's cause, or the exception
     * itself if it has none. Example: a NoSuchMethodException without a cause becomes a
     * NoSuchMethodError whose cause is that exception.
     */
    static java.lang.LinkageError failure(java.lang.ReflectiveOperationException ex) {
      if (ex.getCause() instanceof java.lang.LinkageError) {
        return (java.lang.LinkageError) ex.getCause();
      }
      java.lang.LinkageError le = new java.lang.IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof java.lang.IllegalAccessException) {
        le = new java.lang.IllegalAccessError(ex.getMessage());
      }
      if (ex instanceof java.lang.NoSuchMethodException) {
        le = new java.lang.NoSuchMethodError(ex.getMessage());
      }
      if (ex instanceof java.lang.NoSuchFieldException) {
        le = new java.lang.NoSuchFieldError(ex.getMessage());
      }
      le.initCause(ex.getCause() == null ? ex : ex.getCause());
      return le;
    }

    /**
     * Rethrows any Throwable without the compiler demanding a throws clause, since T is inferred
     * as unchecked. It never returns normally, and the return type lets callers write throw
     * pass(t).
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }

	// Links a call site to the string decryption method a(int, long).
	private static java.lang.Object bootstrap(
    java.lang.invoke.MethodHandles.Lookup lookup,
    java.lang.String magic,
    java.lang.invoke.MethodType type) {
    // Looks up a static method of this class by the given name and descriptor and adapts it to the
    // requested type with asType. The result is placed in a MutableCallSite. Any lookup failure
    // becomes a RuntimeException whose message carries the requested name and type, with the cause
    // attached.
    try {
      return new java.lang.invoke.MutableCallSite(
          lookup
              .findStatic(
                  LoginApiBridge.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      DescriptorDecoder.decode("", (byte) (78), (int) (65)),
                      LoginApiBridge.class.getClassLoader()))
              .asType(type));
    } catch (Exception ex) {
      throw new RuntimeException(
          BootstrapErrorDecoder.unmask("", (byte) (78), (int) (68))
              + magic
              + BootstrapDetailDecoder.reveal("", (byte) (78), (int) (69))
              + type.toString(),
          ex);
    }
  }

	@Override
	public boolean isAvailable() {
		// Only bit 0 of the chosen mask decides the answer, and which mask is chosen depends on
		// core.isLoaded() at the moment of the call.
		return core.isLoaded() ? (availableMaskA & 0x1) != 0 : (availableMaskB & 0x1) != 0;
	}

	// Decrypts and caches the string at the given index; bootstrap looks this method up by its name.
	private static String a(int ordinal, long key)
			throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException {
		// Both constants are folded into the incoming key before it is split into bytes; the
		// second one is the constant initEncryptedStrings XORs with cipherKeyLong.
		key ^= 0x7bL;
		key ^= 0x25ff922ba81851efL;

		// Each slot is deciphered at most once per stored result. There is no lock, so two threads
		// may both fill the same slot, but with the same inputs.
		if (decryptedStrings[ordinal] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				// A failed cipher or key factory lookup is replaced by a RuntimeException; the
				// original exception is not attached as its cause.
				throw new RuntimeException(TextDecoder04.restore("", (byte) (5), (int) (70)));
			}

			// Splits the long into eight bytes, most significant first: shifting left by 8n and
			// then right by 56 isolates byte n. For example, 0x0102030405060708L gives 01, 02, 03,
			// 04, 05, 06, 07, 08.
			byte[] bytes = new byte[8];
			bytes[0] = (byte) (key >>> 56);
			for (int n = 1; n < 8; n++) {
				bytes[n] = (byte) (key << n * 8 >>> 56);
			}

			// DESKeySpec takes these eight bytes as the key, and the IV is a new eight-byte array.
			SecretKey key2 = secretKeyFactory.generateSecret(new DESKeySpec(bytes));
			IvParameterSpec IvParameters = new IvParameterSpec(new byte[8]);
			cipher.init(Cipher.DECRYPT_MODE, key2, IvParameters);
			// The table entry is Base64-decoded, deciphered and read as UTF-8. Bad padding or
			// block size escapes as the declared checked exceptions, which the helpers pass on
			// unwrapped.
			decryptedStrings[ordinal] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[ordinal])),
					StandardCharsets.UTF_8);
		}

		return decryptedStrings[ordinal];
	}

	// Fills the table of encrypted strings read by a(int, long).
	private static void initEncryptedStrings() {
		try {
			// Derives its eight key bytes exactly as a(int, long) does: XOR with the shared
			// constant, then split most significant first.
			cipherKeyLong = -6297482008592060381L;
			long key = cipherKeyLong ^ 0x25ff922ba81851efL;

			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
					StandardCharsets.UTF_8));

			byte[] bytes = new byte[8];
			bytes[0] = (byte) (key >>> 56);
			for (int n = 1; n < 8; n++) {
				bytes[n] = (byte) (key << n * 8 >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)),
					new IvParameterSpec(new byte[8]));
			// With the bound of 1 the switch sees id 0 only, whose case writes slots 0 through 8,
			// so encryptedStrings needs at least nine entries.
			for (int id = 0; id < 1; id++) {
				switch (id) {
					case 0: {
						encryptedStrings[0] = LabelCipher.unscramble("", (byte) 28, 67);
						encryptedStrings[1] = TextDecoder20.restore("", (byte) 28, 70);
						encryptedStrings[2] = TextDecoder04.decode("", (byte) 28, 65);
						encryptedStrings[3] = TextDecoder17.reveal("", (byte) 28, 69);
						encryptedStrings[4] = TextDecoder10.unscramble("", (byte) 28, 67);
						encryptedStrings[5] = TextDecoder20.restore("", (byte) 28, 70);
						encryptedStrings[6] = TextDecoder14.unscramble("", (byte) 28, 67);
						encryptedStrings[7] = TextDecoder.unmask("", (byte) 28, 68);
						encryptedStrings[8] = TextDecoder18.restore("", (byte) 28, 70);
						break;
					}
					case 1: {
						encryptedStrings[0] = TextDecoder04.unscramble("", (byte) 28, 67);
						encryptedStrings[1] = TextDecoder21.unmask("", (byte) 28, 68);
						encryptedStrings[2] = LabelCipher.unmask("", (byte) 28, 68);
						encryptedStrings[3] = TextDecoder26.decipher("", (byte) 28, 66);
						encryptedStrings[4] = TextDecoder04.unmask("", (byte) 28, 68);
						encryptedStrings[5] = LabelCipher.decipher("", (byte) 28, 66);
						encryptedStrings[6] = TextDecoder01.restore("", (byte) 28, 70);
						encryptedStrings[7] = TextDecoder28.reveal("", (byte) 28, 69);
						encryptedStrings[8] = ChannelStringDecoder.decode("", (byte) 28, 65);
						break;
					}
					case 2: {
						encryptedStrings[0] = TextDecoder10.reveal("", (byte) 28, 69);
						break;
					}
					case 4: {
						encryptedStrings[0] = ChannelStringDecoder.decipher("", (byte) 28, 66);
						break;
					}
					default: {
						break;
					}
				}
			}
		} catch (Throwable thrown) {
			// Any failure, checked or not, leaves unchanged. A non-Error thrown from a static
			// initializer surfaces as ExceptionInInitializerError, and the class then cannot be
			// used.
			throw rethrow(thrown);
		}
	}

	/**
	 * Same unchecked rethrow as CallSiteCell.pass, kept here for the static initializer path.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
