package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class Account {

	/**
	 * Links slot 72 on first use and reuses it afterwards. The slot number is always one more than
	 * the method's suffix, so decryptSite71 uses 72. Each copy below must keep a distinct slot.
	 */
	private static String decryptSite71(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(72);
		// If two threads both see an empty slot, both run the bootstrap. keep() hands both the
		// result stored first, so every caller ends up with the same call site.
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3f40", Account.callSiteType());
				linkage = Linkage.keep(72, object, null);
			}
			catch (LinkageError linkageError) {
				// A failed link is cached as well. Later calls rethrow that same error from get()
				// and never retry the bootstrap.
				linkage = Linkage.keep(72, null, linkageError);
			}
		}
		try {
			// get() throws the cached LinkageError here, inside the try, so it leaves through
			// pass() unchanged.
			object = ((CallSite)linkage.get()).getTarget();
			// invokeExact needs the exact symbolic type (int, long) returning String. Changing the
			// parameter types or dropping the String cast makes the call fail with
			// WrongMethodTypeException.
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			// pass() never returns. The throw is only there so the compiler accepts that the
			// method ends here.
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite72(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(73);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3f43", Account.callSiteType());
				linkage = Linkage.keep(73, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(73, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite73(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(74);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3f46", Account.callSiteType());
				linkage = Linkage.keep(74, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(74, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite74(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(75);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e83", Account.callSiteType());
				linkage = Linkage.keep(75, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(75, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite75(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(76);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e86", Account.callSiteType());
				linkage = Linkage.keep(76, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(76, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite76(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(77);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e89", Account.callSiteType());
				linkage = Linkage.keep(77, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(77, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite77(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(78);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e8c", Account.callSiteType());
				linkage = Linkage.keep(78, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(78, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite78(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(79);
		if (linkage == null) {
			try {
				// This uses the same name string as decryptSite79 and others but caches in its own
				// slot, so each one bootstraps its own call site.
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(79, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(79, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite79(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(80);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(80, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(80, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite80(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(81);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e83", Account.callSiteType());
				linkage = Linkage.keep(81, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(81, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite81(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(82);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e86", Account.callSiteType());
				linkage = Linkage.keep(82, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(82, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite82(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(83);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(83, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(83, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite83(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(84);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(84, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(84, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite84(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(85);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(85, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(85, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite85(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(86);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(86, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(86, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite86(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(87);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(87, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(87, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite87(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(88);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e83", Account.callSiteType());
				linkage = Linkage.keep(88, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(88, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite88(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(89);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e86", Account.callSiteType());
				linkage = Linkage.keep(89, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(89, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite89(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(90);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(90, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(90, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite90(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(91);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(91, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(91, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite91(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(92);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(92, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(92, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite92(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(93);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(93, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(93, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptSite93(int k0, long k1) {
		Object object;
		Linkage linkage = Linkage.cells.get(94);
		if (linkage == null) {
			try {
				object = Linkage.site(Account.bootstrapHandle(), (Object)MethodHandles.lookup(), "\u3e80", Account.callSiteType());
				linkage = Linkage.keep(94, object, null);
			}
			catch (LinkageError linkageError) {
				linkage = Linkage.keep(94, null, linkageError);
			}
		}
		try {
			object = ((CallSite)linkage.get()).getTarget();
			return (String)((MethodHandle)object).invokeExact(k0, k1);
		}
		catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/** Caches one linked call site (or the error from linking it) per slot. */
	private static final class Linkage {
		/**
		 * Holds 95 slots, indexes 0 to 94. The methods here use 72 to 94, and any index above 94
		 * throws IndexOutOfBoundsException.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(95);
		final Object value;
		final LinkageError error;

		Linkage(Object object, LinkageError linkageError) {
			this.value = object;
			this.error = linkageError;
		}

		// The first result stored in a slot wins; later attempts get that one back.
		static Linkage keep(int slot, Object object, LinkageError linkageError) {
			// A new holder is built on every call, but only the one that wins the compareAndSet is
			// ever returned.
			Linkage linkage = new Linkage(object, linkageError);
			// This only succeeds on an empty slot. A stored success or failure is never replaced.
			cells.compareAndSet(slot, null, linkage);
			return cells.get(slot);
		}

		Object get() {
			if (this.error != null) {
				// The same error instance is thrown on every call, so its stack trace points at
				// the first failed link.
				throw this.error;
			}
			return this.value;
		}

		// Runs the bootstrap method and checks that the call site has the requested type (args[2]).
		static Object site(MethodHandle bootstrap, Object ... args) {
			try {
				Object object = bootstrap.invokeWithArguments(args);
				// A bootstrap that returns something other than a CallSite is reported as a
				// BootstrapMethodError wrapping a ClassCastException.
				if (!(object instanceof CallSite)) {
					throw new ClassCastException();
				}
				MethodType methodType = ((CallSite)object).getTarget().type();
				// args[2] is the requested call site type. A target of any other type is rejected
				// here rather than failing later at invokeExact.
				if (!methodType.equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return object;
			}
			catch (Error error) {
				// Errors pass through unwrapped, so a LinkageError from the bootstrap reaches the
				// callers' LinkageError catch and gets cached.
				throw error;
			}
			catch (Throwable throwable) {
				// Checked exceptions and non-Error runtime exceptions, including the two thrown
				// above, become a BootstrapMethodError. That is a LinkageError, so it is cached
				// too.
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Runs a bootstrap that must produce a constant and converts the result to the class in
		 * args[2].
		 */
		static Object constant(MethodHandle bootstrap, Object ... args) {
			try {
				MethodType methodType = bootstrap.type();
				// The bootstrap must take at least two parameters with a Lookup first. Otherwise
				// it fails before the bootstrap runs.
				if (methodType.parameterCount() < 2 || methodType.parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				Object object = bootstrap.invokeWithArguments(args);
				// identity(type).invoke casts or unboxes the result to args[2]. args[2] must be a
				// Class, or this throws ClassCastException, which is then wrapped below.
				return MethodHandles.identity((Class<?>)((Class)args[2])).invoke(object);
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Maps a reflective exception to the LinkageError of the matching kind.
		 */
		static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
			Object object;
			// A cause that is already a LinkageError is returned as is, without wrapping.
			if (reflectiveOperationException.getCause() instanceof LinkageError) {
				return (LinkageError)reflectiveOperationException.getCause();
			}
			// The new error's cause is the exception's own cause when it has one, otherwise the
			// exception itself. For example, a NoSuchMethodException with no cause becomes a
			// NoSuchMethodError with the same message whose cause is that NoSuchMethodException.
			object = reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause();
			// IncompatibleClassChangeError is the fallback when none of the three checks below
			// match. The three exception types are unrelated, so at most one check matches.
			LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
			if (reflectiveOperationException instanceof IllegalAccessException) {
				linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchMethodException) {
				linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchFieldException) {
				linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
			}
			linkageError.initCause((Throwable)object);
			return linkageError;
		}

		// Rethrows any throwable without the compiler requiring it to be declared.
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			// The cast to T is erased at run time, so the original throwable is thrown unchanged
			// even when it is a checked exception. The RuntimeException return type only lets
			// callers write "throw pass(...)".
			throw (T) throwable;
		}
	}
}
