/*
 * Produces strings from an int and a long through twenty-one private static methods, each bound to
 * its own slot in a shared 52-slot atomic array of cells. On first use a method builds a CallSite
 * by calling bootstrapHandle() with this class's lookup, a one-character name and siteType(). It
 * stores either that site or the LinkageError the attempt raised, so every later call reuses the
 * same outcome. The site's current target is then invoked exactly as (int, long) returning String.
 * Any throwable from the call is rethrown unchanged through pass, so checked exceptions leave
 * without being wrapped.
 */
package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

// Resolves strings through call sites that are bootstrapped lazily and cached per index.
public class CallSiteStrings {

	/**
	 * Reads slot 31, and bootstraps and stores it only when empty. Two threads may both bootstrap
	 * at once, but keep lets only the first stored cell win, and both go on with that winner. The
	 * cast to String plus the int and long arguments fix the exact call type (int, long)String, so
	 * the site's target must have exactly that type or invokeExact throws
	 * WrongMethodTypeException.
	 */
	private static String decryptSite30(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(31);
		if (cell == null) {
			try {
				// An Error from site that is not a LinkageError is not caught here, so nothing is
				// cached and the next call tries to bootstrap again.
				cell = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				// Caches the failure itself, so later calls rethrow this same error from get()
				// instead of bootstrapping again.
				cell = CallSiteCell.keep(31, (Object)null, error);
			}
		}

		// Throws the cached LinkageError if bootstrapping failed; otherwise returns the stored
		// site.
		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			// The target is read on every call rather than kept, so a target changed on a mutable
			// or volatile call site takes effect on the next call.
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			// pass never returns; the throw only lets the compiler see that this branch ends.
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 32 and its own name string.
	 */
	private static String decryptSite31(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(32);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(32, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 33.
	 */
	private static String decryptSite32(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(33);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(33, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 34.
	 */
	private static String decryptSite33(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(34);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(34, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 35.
	 */
	private static String decryptSite34(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(35);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(35, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 36.
	 */
	private static String decryptSite35(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(36);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(36, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 37.
	 */
	private static String decryptSite36(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(37);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(37, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 38.
	 */
	private static String decryptSite37(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(38);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(38, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 39.
	 */
	private static String decryptSite38(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(39);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(39, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 40.
	 */
	private static String decryptSite39(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(40);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(40, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 41.
	 */
	private static String decryptSite40(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(41);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(41, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 42.
	 */
	private static String decryptSite41(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(42);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(42, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(42, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 43.
	 */
	private static String decryptSite42(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(43);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(43, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(43, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 44.
	 */
	private static String decryptSite43(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(44);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(44, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(44, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 45.
	 */
	private static String decryptSite44(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(45);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(45, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(45, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 46.
	 */
	private static String decryptSite45(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(46);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(46, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(46, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 47.
	 */
	private static String decryptSite46(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(47);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(47, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(47, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 48.
	 */
	private static String decryptSite47(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(48);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(48, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(48, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 49; its name string is the same one decryptSite50
	 * passes.
	 */
	private static String decryptSite48(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(49);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(49, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(49, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 50.
	 */
	private static String decryptSite49(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(50);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(50, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(50, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Same steps as decryptSite30 with slot 51, the last valid index; its name matches
	 * decryptSite48's, but each slot is bootstrapped and cached separately.
	 */
	private static String decryptSite50(int intArgument, long longArgument) {
		CallSiteCell cell = CallSiteCell.cells.get(51);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(51, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), (LinkageError)null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(51, (Object)null, error);
			}
		}

		CallSite callSite = (CallSite)cell.get();

		try {
			MethodHandle target = callSite.getTarget();
			return (String)target.invokeExact(intArgument, longArgument);
		} catch (Throwable thrown) {
			throw CallSiteCell.pass(thrown);
		}
	}

	// Caches a bootstrapped call site, or the linkage error it failed with, per index.
	private static final class CallSiteCell {
		/**
		 * Valid indexes are 0 to 51, and an index outside that range makes get or compareAndSet
		 * throw IndexOutOfBoundsException. A null slot means not yet bootstrapped; once set, keep
		 * never replaces it.
		 */
		static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(52);
		/**
		 * Holds the bootstrapped result and stays null when bootstrapping failed.
		 */
		final Object value;
		/**
		 * Non-null only for a failed bootstrap, and in that case it takes precedence over value.
		 */
		final LinkageError error;

		CallSiteCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Stores a new cell only if the slot is still null, then rereads the slot. The result is
		 * whichever cell got there first, which may be another thread's cell and not the one just
		 * built.
		 */
		static CallSiteCell keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteCell(value, error));
			return (CallSiteCell)cells.get(index);
		}

		/**
		 * The same error instance is thrown on every call, so its stack trace shows the first
		 * failed attempt.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		/**
		 * The arguments are passed to the bootstrap method in order, and arguments[2] must be the
		 * expected MethodType for the check below.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				// A bootstrap that returns null or a non-CallSite lands here. Both
				// ClassCastException and the WrongMethodTypeException below are caught by the
				// Throwable clause and wrapped in BootstrapMethodError.
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				} else {
					return made;
				}
			} catch (Error error) {
				// Errors pass through as they are, so a LinkageError keeps its own type and other
				// Errors such as OutOfMemoryError are not wrapped.
				throw error;
			} catch (Throwable thrown) {
				// BootstrapMethodError is a LinkageError, so callers cache it like any other
				// linkage failure.
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Resolves a constant instead of a call site. The bootstrap must take at least two
		 * parameters with a Lookup first, and arguments[2] must be the Class the result is
		 * converted to.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
					// invoke on the identity handle applies asType, so the bootstrap result is
					// cast or unboxed to the class in arguments[2] and fails here if that
					// conversion is impossible.
					return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
				} else {
					throw new BootstrapMethodError();
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Turns a reflective exception into the matching linkage error. A cause that is already a
		 * LinkageError is returned as it is.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError)thrown.getCause();
			} else {
				// IncompatibleClassChangeError is the fallback for any other subtype. The checks
				// below are separate ifs, but the three exception types do not overlap, so at most
				// one replaces it.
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

				// Uses the underlying cause when there is one, else the exception itself. For
				// example, a NoSuchMethodException with no cause becomes a NoSuchMethodError with
				// the same message and that exception as its cause.
				error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
				return error;
			}
		}

		/**
		 * Because T is inferred as an unchecked type at call sites, the compiler allows any
		 * Throwable, checked ones included, to be rethrown without a throws clause. The declared
		 * RuntimeException return is never produced.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T)thrown;
		}
	}
}
