/*
 * Returns strings by calling lazily linked call sites, one per numbered slot, with the two
 * arguments each method receives. Each resolveString method reads its slot from the array shared
 * through LinkageCell. On first use it runs the bootstrap handle through LinkageCell.site with
 * this class's lookup, a name string and the call-site type, and stores the result with keep. The
 * stored result is either the CallSite or the LinkageError that linking raised. Later calls reuse
 * that stored cell: get either returns the site, whose target is then invoked, or throws the
 * stored error again. Anything thrown on the way leaves through pass unchanged.
 */
package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class StringTable5 {

/**
 * Returns the String produced by the call site in slot 69, passing both arguments straight to its
 * target; the slot is always one more than the number in the method's name, and every sibling
 * below repeats these steps with only the slot and the name argument changed.
 */
private static String resolveString68(int s, long z) {
    // A plain read is enough on this fast path, because keep only writes into an empty slot, so a
    // stored cell stays put.
    LinkageCell linked = LinkageCell.cells.get(69);
    // Null means no thread has linked this slot yet; two threads may both see null and both
    // bootstrap, and keep then hands both of them the one result that got stored first.
    if (linked == null) {
      try {
        // The bootstrap gets the lookup of this class, the name string and the call-site type, in
        // that order; site depends on that order because it compares the target's type with the
        // third argument.
        linked = LinkageCell.keep(69, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", callSiteType()), null);
      } catch (LinkageError error) {
        // A LinkageError is cached rather than thrown here, so this call and every later one fail
        // with that same error from get instead of bootstrapping again; other failures inside site
        // already arrive wrapped in BootstrapMethodError, which is a LinkageError.
        linked = LinkageCell.keep(69, null, error);
      }
    }
    try {
      // get throws the cached error for a failed slot. invokeExact needs the target's type to be
      // exactly (int, long) returning String, and site has already checked that it equals
      // callSiteType(), so that type must match as well, or this call throws
      // WrongMethodTypeException.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      // Whatever the target or get throws, checked or not, propagates as the same object rather
      // than being wrapped.
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Same steps on slot 70, with its own name argument.
 */
private static String resolveString69(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(70);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(70, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(70, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Same steps on slot 71.
 */
private static String resolveString70(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(71);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(71, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(71, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Same steps on slot 72.
 */
private static String resolveString71(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(72);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(72, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(72, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Same steps on slot 73.
 */
private static String resolveString72(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(73);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(73, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(73, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Same steps on slot 74.
 */
private static String resolveString73(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(74);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(74, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(74, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Same steps on slot 75.
 */
private static String resolveString74(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(75);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(75, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(75, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Same steps on slot 76.
 */
private static String resolveString75(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(76);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(76, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(76, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Same steps on slot 77.
 */
private static String resolveString76(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(77);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(77, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(77, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Same steps on slot 78.
 */
private static String resolveString77(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(78);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(78, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(78, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Same steps on slot 79.
 */
private static String resolveString78(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(79);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(79, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(79, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Same steps on slot 80.
 */
private static String resolveString79(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(80);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(80, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(80, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Same steps on slot 81.
 */
private static String resolveString80(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(81);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(81, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f31", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(81, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Same steps on slot 82.
 */
private static String resolveString81(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(82);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(82, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f34", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(82, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Same steps on slot 83.
 */
private static String resolveString82(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(83);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(83, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f37", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(83, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Same steps on slot 84.
 */
private static String resolveString83(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(84);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(84, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3a", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(84, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Same steps on slot 85.
 */
private static String resolveString84(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(85);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(85, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3d", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(85, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Same steps on slot 86; its name argument differs from those of every method above.
 */
private static String resolveString85(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(86);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(86, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f40", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(86, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Links slot 87; resolveString88, 90, 94 to 97 and 100 pass the same name argument, yet each keeps
 * its own slot, so each bootstraps and caches its result separately.
 */
private static String resolveString86(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(87);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(87, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(87, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Links slot 88; its name argument is shared with resolveString89, 91 and 98, each still on a
 * separate slot.
 */
private static String resolveString87(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(88);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(88, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(88, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Slot 89, same name argument as resolveString86, but this slot's cell is linked on its own.
 */
private static String resolveString88(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(89);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(89, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(89, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Slot 90, same name argument as resolveString87.
 */
private static String resolveString89(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(90);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(90, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(90, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Slot 91, same name argument as resolveString86.
 */
private static String resolveString90(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(91);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(91, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(91, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Slot 92, same name argument as resolveString87.
 */
private static String resolveString91(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(92);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(92, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(92, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Slot 93; resolveString99 passes the same name argument on its own slot.
 */
private static String resolveString92(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(93);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(93, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(93, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Slot 94, with a name argument no other method here uses.
 */
private static String resolveString93(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(94);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(94, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(94, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Slot 95, same name argument as resolveString86.
 */
private static String resolveString94(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(95);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(95, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(95, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Slot 96, same name argument as resolveString86.
 */
private static String resolveString95(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(96);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(96, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(96, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Slot 97, same name argument as resolveString86.
 */
private static String resolveString96(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(97);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(97, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(97, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Slot 98, same name argument as resolveString86.
 */
private static String resolveString97(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(98);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(98, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(98, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Slot 99, same name argument as resolveString87.
 */
private static String resolveString98(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(99);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(99, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(99, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Slot 100, same name argument as resolveString92.
 */
private static String resolveString99(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(100);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(100, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(100, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/**
 * Slot 101, the last index the shared array can hold.
 */
private static String resolveString100(int s, long z) {
    LinkageCell linked = LinkageCell.cells.get(101);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(101, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(101, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s, z);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }
/** Caches, per slot, either a bootstrapped call site or the linkage error that bootstrapping raised. */
private static final class LinkageCell {

    /**
     * Indexes run from 0 to 101 and the methods above use 69 to 101; a slot number above 101 would
     * make get and compareAndSet throw IndexOutOfBoundsException.
     */
    static final AtomicReferenceArray<LinkageCell> cells =
            new AtomicReferenceArray<>(102);

    /**
     * Holds the CallSite when linking succeeded and null when an error is held; it is typed Object
     * so that keep takes site's result directly.
     */
    final Object value;

    /**
     * Non-null only for a failed slot; get checks it first, so a cell holding an error never hands
     * out its value.
     */
    final LinkageError error;

    /**
     * The resolve methods pass exactly one non-null argument: site never returns null, and the
     * caught error is non-null.
     */
    LinkageCell(Object value, LinkageError error) {
      this.value = value;

      this.error = error;
    }

    // The first result stored for a slot wins; later callers get that one.
    static LinkageCell keep(int cell, Object value, LinkageError error) {
      // compareAndSet fails quietly when the slot is already filled, which is why the cell is read
      // back instead of returning the new one. Example: two threads linking slot 69 at once both
      // call keep; the first stores its cell, the second's compareAndSet returns false, and both
      // read back the first cell.
      cells.compareAndSet(cell, null, new LinkageCell(value, error));

      return cells.get(cell);
    }

    /**
     * A failed slot throws the same error instance on every call, so its stack trace shows the
     * first linking attempt, not the current caller.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        // invokeWithArguments spreads the array, so the bootstrap receives the lookup, name and
        // type as separate arguments, adapted to its own parameter types.
        Object value = bootstrap.invokeWithArguments(args);
        // A result that is not a CallSite, null included, fails here, and the exception is wrapped
        // by the catch below.
        if (! (value instanceof CallSite)) {
          throw new ClassCastException();
        }
        // args[2] is the call-site type passed third; a mismatch turns into a BootstrapMethodError
        // through the catch below.
        if (! ((CallSite) value).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return value;
      } catch (Error e) {
        // Errors pass through unwrapped, so a LinkageError reaches the resolve methods as raised
        // and gets cached.
        throw e;
      } catch (Throwable e) {
        // Any other throwable, including the two raised above, becomes a BootstrapMethodError with
        // it as cause, so the resolve methods catch it as a LinkageError.
        throw new BootstrapMethodError(e);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        // Rejects a bootstrap that cannot take a Lookup first plus at least one more argument,
        // before invoking it.
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // The identity handle for the class in args[2], called through invoke, casts or converts
        // the bootstrap's result to that class; an incompatible result throws and is wrapped
        // below.
        return MethodHandles
            .identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    /**
     * Turns a reflective exception into the matching LinkageError subclass. Example: a
     * NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message, whose
     * cause is that exception.
     */
    static LinkageError failure(ReflectiveOperationException exception) {
      // A cause that is already a LinkageError is returned as it stands, with no new error and no
      // copied message.
      if (exception.getCause() instanceof LinkageError) {
        return (LinkageError) exception.getCause();
      }

      // IncompatibleClassChangeError is the fallback for any other ReflectiveOperationException;
      // at most one check below replaces it, since none of the three exception classes extends
      // another.
      LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException) {
        error = new IllegalAccessError(exception.getMessage());
      }

      if (exception instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(exception.getMessage());
      }

      if (exception instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(exception.getMessage());
      }

      // Uses the exception's own cause when it has one, and the exception itself otherwise, so the
      // underlying failure stays reachable from the returned error.
      error.initCause(exception.getCause() == null ? exception : exception.getCause());
      return error;
    }

    // Rethrows any throwable unchecked; the return type only lets callers write "throw pass(...)".
    static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
      // The cast to T is erased and checks nothing, so a checked exception escapes without callers
      // having to declare it.
      throw (T) exception;
    }
  }
}
