/*
 * Filters the tab completions offered to players. When the typed buffer starts with a string
 * fetched from an encrypted table, each suggestion is kept or dropped depending on whether its
 * first word starts with the plugin prefix between two characters or is in the allowed set; static
 * flags set the result for each branch. Strings come through linkStringA and linkStringB, which
 * lazily link a MutableCallSite via bootstrap to method a. Method a DES-decrypts a Base64 entry
 * from flagOne and caches it in flagTwo. Linkage stores linked sites and failures in an atomic
 * array, and the static initializer must set the arrays before init fills flagOne.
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.TabCompleteEvent;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class TabCompleteFilter implements EventRegistrar6 {

	private static String[] flagTwo;
	private static String[] flagOne;
	private static int cacheSize;
	private static int indexZero;
	private static int decryptCache;
	private static long zeroInt;
	private static long desKeySeed;
	private static long decodedStrings;
	private static long sizeOne;
	private static int flagZero;
	private static int siteSeedA;
	private static int siteKeyA;
	private static int siteKeyB;
	private static int siteSeedB;
	private static int siteMaskA;
	private static int siteMaskB;
	
	static {
		// Numeric fields and both arrays are set before init() runs, because init() writes into
		// flagOne and later lookups read flagOne and flagTwo by index; calling init() earlier
		// would hit null arrays.
		decryptCache = Integer.reverse(0);
		decodedStrings = Long.reverse(8638599528538903205L);
		flagZero = (268435456 >>> 124 | 268435456 << ~124 + 1) & ~0;
		zeroInt = Long.reverse(1865185688973677221L);
		sizeOne = Long.reverse(7926335344172072960L);
		indexZero = Integer.reverse(0);
		siteSeedA = Integer.reverse(0);
		siteKeyA = Integer.reverse(-201326592);
		siteKeyB = 464 >>> 195 | 464 << ~195 + 1;
		siteSeedB = (1024 >>> 42 | 1024 << -42) & ~0;
		siteMaskB = Integer.reverse(0);
		siteMaskA = Integer.reverse(1073741824);
		cacheSize = Integer.reverse(1073741824);
		// flagTwo caches decrypted strings and flagOne holds their Base64 ciphertext, both by the
		// same index; each must be longer than any index passed to a, or a throws
		// ArrayIndexOutOfBoundsException.
		flagTwo = new String[siteMaskA];
		flagOne = new String[cacheSize];
		init();
	}

	/**
	 * Both final fields are set by the package-private constructor that Lombok generates, taking
	 * them in declaration order.
	 */
	final private String prefix;
	final private Set<String> allowed;

	/**
	 * With ignoreCancelled the handler skips cancelled events, and at LOW priority it runs before
	 * handlers at higher priorities, which may change the list again.
	 */
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onTabComplete(TabCompleteEvent event) {
		// Non-player senders and empty completion lists are left untouched and return before any
		// string lookup.
		if (!(event.getSender() instanceof Player)) return;
		if (event.getCompletions().isEmpty()) return;

		String buffer = event.getBuffer();
		// Only buffers beginning with the string from linkStringA are filtered; any other buffer
		// keeps every suggestion.
		if (!buffer.startsWith(linkStringA(decryptCache, decodedStrings))) return;

		// A mutable copy is filtered and then handed back with setCompletions, so the event's own
		// list is never edited in place.
		List<String> completions = new ArrayList<>(event.getCompletions());
		completions.removeIf(c -> {
			// String.split drops trailing empty strings, so a completion made only of separator
			// matches yields an empty array; indexZero alone decides that case.
			String[] args = c.split(linkStringB(flagZero, zeroInt ^ sizeOne));
			if (args.length == 0) {
				return indexZero != 0;
			}

			// Lower-casing with Locale.ENGLISH keeps the comparison independent of the server's
			// default locale, such as Turkish dotted and dotless i.
			String command = args[siteSeedA].toLowerCase(Locale.ENGLISH);
			// A command counts as recognized if it starts with the prefix enclosed by the
			// characters siteKeyA and siteKeyB, or appears verbatim in allowed, so allowed entries
			// must be lower case to match. The low bit of siteMaskB or siteSeedB is the removeIf
			// result for the branch taken.
			return !command.startsWith((char) siteKeyA + prefix + (char) siteKeyB) && !allowed.contains(command)
					? (siteMaskB & 1) != 0 : (siteSeedB & 1) != 0;
		});
		event.setCompletions(completions);
	}



	// Looked up by name from the bootstrap method, so the name must stay "a".
	private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The caller's key is mixed with two constants into a 64-bit seed whose bytes become the
		// DES key, so each index is decrypted with the key passed alongside it.
		final long seed = key ^ 0x76L ^ 0xC2FA217ED9A51BBDL;
		// Decryption happens only on the first request for an index; afterwards the cached flagTwo
		// entry is returned. Two threads racing on a first request both decrypt and write the same
		// value.
		if (TabCompleteFilter.flagTwo[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			}
			catch (Exception e) {
				throw new RuntimeException(StringDecoder7.B("", (byte)3, 66));
			}
			final byte[] keyBytes = new byte[8];
			// The seed is split big-endian: byte 0 is its top eight bits, and shifting left by i*8
			// then right by 56 isolates byte i.
			keyBytes[0] = (byte)(seed >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte)(seed << i * 8 >>> 56);
			}
			// Mode 2 is Cipher.DECRYPT_MODE, so the Base64-decoded flagOne entry is decrypted and
			// its bytes are read as UTF-8.
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			TabCompleteFilter.flagTwo[index] = new String(cipher.doFinal(Base64.getDecoder().decode(TabCompleteFilter.flagOne[index])), StandardCharsets.UTF_8);
		}
		return TabCompleteFilter.flagTwo[index];
	}

	private static void init() {
		try {
			desKeySeed = -6536738472699476072L;
			final long seed = desKeySeed ^ 0xC2FA217ED9A51BBDL;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(seed >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte)(seed << i * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// Both slots of flagOne are written here, before any lookup through a can read them.
			for (int i = 0; i < 1; ++i) {
				switch (i) {
					case 0: {
						TabCompleteFilter.flagOne[0] = StringDecoder7.F("", (byte)52, 70);
						TabCompleteFilter.flagOne[1] = StringDecoder7.F("", (byte)52, 70);
						break;
					}
					case 1: {
						TabCompleteFilter.flagOne[0] = StringDecoder7.A("", (byte)52, 65);
						TabCompleteFilter.flagOne[1] = StringDecoder7.C("", (byte)52, 67);
						break;
					}
					case 2: {
						TabCompleteFilter.flagOne[0] = StringDecoder7.A("", (byte)52, 65);
						break;
					}
					case 4: {
						TabCompleteFilter.flagOne[0] = StringDecoder7.A("", (byte)52, 65);
						break;
					}
					default:
						break;
				}
			}
		}
		catch (Throwable thrown) {
			// Any failure, checked or not, leaves through rethrow without wrapping, so the class
			// fails to initialize with the original throwable.
			throw rethrow(thrown);
		}
	}

	/**
	 * The cast to T is erased, so the throwable is thrown as is; the RuntimeException return type
	 * only lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T)thrown;
	}

	/**
	 * Returns a MutableCallSite targeting the static method a, adapted with asType to the
	 * requested type; Linkage.site then checks that this type matches.
	 */
	private static Object bootstrap(final MethodHandles.Lookup lookup, final String invokedName, final MethodType invokedType) {
		try {
			return new MutableCallSite(lookup.findStatic(TabCompleteFilter.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)113, 69), TabCompleteFilter.class.getClassLoader())).asType(invokedType));
		}
		catch (Exception e) {
			// Any lookup failure is wrapped together with the requested name and type for
			// diagnosis.
			throw new RuntimeException(StringDecoder7.E("", (byte)113, 69) + invokedName + StringDecoder7.E("", (byte)113, 69) + invokedType.toString(), e);
		}
	}

	/**
	 * Links slot 0 on the first call, then invokes the site's current target with (index, key). A
	 * failed link is cached, so each later call rethrows the same LinkageError.
	 */
	private static String linkStringA(final int index, final long key) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the call's static type to be exactly (int, long)String, which is
			// why the result is cast to String in the call expression.
			return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}



	/**
	 * Slot 1 caches the handle to bootstrap; a reflective failure is converted by Linkage.failure
	 * to the matching LinkageError and cached like any other.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TabCompleteFilter.class, "", bootstrapType()), null);
			}
			catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			}
			catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle)linked.get();
	}



	private static MethodType bootstrapType() {
		final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(Object.class, parameters);
	}



	private static MethodType stringSiteType() {
		final Class<?>[] parameters = { int.class, long.class };
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Works like linkStringA but uses slot 2, so each string call site is linked and cached
	 * separately.
	 */
	private static String linkStringB(final int index, final long key) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

   // Caches each linked call site or handle once; a linkage failure is kept and rethrown on every use.
   private static final class Linkage {

      /**
       * Slots 0 and 2 hold the two string call sites and slot 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<Linkage> cells

	     = new AtomicReferenceArray<>(3);



      final Object value;

      final LinkageError error;



      Linkage(final Object value, final LinkageError error) {

         this.value = value;

         this.error = error;

      }



      static Linkage keep(final int index, final Object value, final LinkageError error) {

         // compareAndSet keeps the first entry stored; a thread that loses the race reads back the
         // winner's entry, so all callers share one result.
         cells.compareAndSet(index, null, new Linkage(value, error));

         return cells.get(index);

      }



      Object get() {

         // A cached error is thrown on every access, so a failed link is never retried.
         if (this.error != null) throw this.error;

         return this.value;

      }



      /**
       * arguments[2] must be the expected MethodType; a bootstrap result that is not a CallSite,
       * or whose target type differs, is rejected.
       */
      static Object site(final MethodHandle bootstrap, final Object... arguments) {

         try {

            final Object made = bootstrap.invokeWithArguments(arguments);

            if (!(made instanceof CallSite))

               throw new ClassCastException();

            if (!((CallSite)made).getTarget().type().equals(arguments[2]))

               throw new WrongMethodTypeException();

            return made;

         } catch (final Error error) {

            // Errors pass through unchanged, while any other throwable is wrapped in
            // BootstrapMethodError.
            throw error;

         } catch (final Throwable thrown) {

            throw new BootstrapMethodError(thrown);

         }

      }



      /**
       * Requires a bootstrap with at least two parameters and Lookup first; its result goes
       * through an identity handle of the class in arguments[2], which casts or unboxes it to that
       * type.
       */
      static Object constant(final MethodHandle bootstrap, final Object... arguments) {

         try {

            if (bootstrap.type().parameterCount() < 2

               || bootstrap.type().parameterType(0)

               != MethodHandles.Lookup.class)

               throw new BootstrapMethodError();

            return MethodHandles.identity((Class<?>)arguments[2])

               .invoke(bootstrap.invokeWithArguments(arguments));

         } catch (final Error error) {

            throw error;

         } catch (final Throwable thrown) {

            throw new BootstrapMethodError(thrown);

         }

      }



      static LinkageError failure(final ReflectiveOperationException thrown) {

         // A LinkageError cause is returned as is; otherwise IllegalAccessException maps to
         // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         // NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         if (thrown.getCause() instanceof LinkageError)

            return (LinkageError)thrown.getCause();

         LinkageError error = new IncompatibleClassChangeError(

            thrown.getMessage());

         if (thrown instanceof IllegalAccessException)

            error = new IllegalAccessError(thrown.getMessage());

         if (thrown instanceof NoSuchMethodException)

            error = new NoSuchMethodError(thrown.getMessage());

         if (thrown instanceof NoSuchFieldException)

            error = new NoSuchFieldError(thrown.getMessage());

         // The new error's cause is the original exception's cause when present, otherwise the
         // exception itself.
         error.initCause(

            thrown.getCause() == null ? thrown : thrown.getCause());

         return error;

      }



      /**
       * Same erased-cast rethrow as in the outer class, letting callers write throw
       * Linkage.pass(...) for any throwable.
       */
      static <T extends Throwable> RuntimeException pass(final Throwable thrown)

         throws T {

         throw (T)thrown;

      }

   }
}
