/*
 * Supplies String values through forty private static accessors, each tied to its own index in the
 * shared CallLinkage.cells table, from 62 up to 101. On each call, an accessor reads its slot. If
 * the slot is empty, it builds a call site from bootstrapHandle(), this class's lookup, a
 * one-character name and bootstrapType(), then stores either that site or the LinkageError raised
 * while building it. It then invokes the stored site's current target with the caller's int and
 * long and returns the String it yields. Any Throwable from that step goes through
 * CallLinkage.pass and is rethrown.
 */
package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Declares no fields; its only shared state is the CallLinkage.cells table, so a stored site
 * outlives the call that built it and is reused by every later call to the same accessor.
 */
public class CallSiteStrings3 {

    // Each call site is linked on first use; the result, or the LinkageError it raised, is kept per slot.

    private static String callSiteString61(int index, long mask) {
        // Reads slot 62, one above the 61 in the method name; every accessor here keeps that
        // offset, so callSiteString100 uses slot 101. A null means nothing is stored yet, and any
        // non-null entry, even one holding an error, skips linking.
        CallLinkage linkage = CallLinkage.cells.get(62);
        if (linkage == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive, so the site is linked with
                // CallSiteStrings3 as the lookup class and that class's access rights; moving this
                // code to another class changes what the bootstrap can reach.
                linkage = CallLinkage.keep(62, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                // Only a LinkageError is stored, paired with a null site; any other exception from
                // site() or keep leaves slot 62 empty and propagates, so the next call tries
                // linking again.
                linkage = CallLinkage.keep(62, null, error);
            }
        }
        try {
            // invokeExact demands the exact symbolic type (int, long) returning String, fixed here
            // by the argument types and the String cast; if the target's type differs, a
            // WrongMethodTypeException is thrown and reaches the catch below.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            // The method declares no checked exceptions, so for this throw to compile, pass must
            // return an unchecked type; it receives any Throwable from get(), the CallSite cast,
            // getTarget() or the target itself.
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 63. Even where two accessors pass the same name, each links and stores its own
     * site under its own slot, so no two accessors share a site.
     */
    private static String callSiteString62(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(63);
        if (linkage == null) {
            try {
                // bootstrapHandle() and bootstrapType() run only on this path, when slot 63 is
                // empty; once anything is stored there, later calls never evaluate them again.
                linkage = CallLinkage.keep(63, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 64. The int index and long mask go to the target unchanged; this accessor never
     * reads or checks them, so their valid ranges are whatever the target accepts.
     */
    private static String callSiteString63(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(64);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(64, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(64, null, error);
            }
        }
        try {
            // getTarget() is read on every call rather than kept, so if the stored site is a
            // mutable kind whose target is later replaced, the next call here runs the new target.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 65. The site built by site() is not invoked directly; linkage is reassigned to the
     * value keep returns, and that value is what the invoke step uses.
     */
    private static String callSiteString64(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(65);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(65, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                // Storing a null site with the caught error makes slot 65 non-null, so a failed
                // link is recorded once and this catch is not reached again for this slot.
                linkage = CallLinkage.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 66. A null returned by the target comes back to the caller as is; nothing here
     * swaps in a default.
     */
    private static String callSiteString65(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(66);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(66, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            // A Throwable from the target, checked or not, reaches the caller only in the form
            // pass gives it.
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 67. Example: a first call with index 5 and mask 0L finds slot 67 null, links and
     * stores a site, then invokes its target with (5, 0L); a second call goes straight to the
     * invocation.
     */
    private static String callSiteString66(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(67);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(67, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(67, null, error);
            }
        }
        try {
            // The int and long reach the target unboxed, since invokeExact matches the (int, long)
            // String type without conversion.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    private static String callSiteString67(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(68);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(68, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 69. The name passed here also appears at slots 71, 73, 82 and 88, yet each of
     * those accessors links on its own, so linking runs once per slot, not once per name.
     */
    private static String callSiteString68(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(69);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(69, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 70 with the same name as slot 62; since the index differs, an error recorded at
     * slot 62 does not stop linking here.
     */
    private static String callSiteString69(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(70);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(70, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(70, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 71. The invocation always uses the entry read or stored just above for this same
     * slot, never a site from a neighbouring accessor.
     */
    private static String callSiteString70(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(71);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(71, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(71, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 72. After a LinkageError is stored, control still enters the invoke block, so
     * whatever the stored entry yields there, including any throw, is handled by the catch below
     * rather than escaping directly.
     */
    private static String callSiteString71(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(72);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(72, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(72, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 73. Nothing in this accessor clears or replaces a stored entry, so once slot 73
     * holds a site or an error, that entry stays for every later call made through here.
     */
    private static String callSiteString72(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(73);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(73, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(73, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 74, the fourth index given the same name as slot 62; each still links separately.
     */
    private static String callSiteString73(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(74);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(74, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(74, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 75. Changing the name passed to site() changes only what the bootstrap receives;
     * the index alone decides where the result is stored and found.
     */
    private static String callSiteString74(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(75);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(75, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(75, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 76. Only a LinkageError is caught while linking; an Error of another kind, such as
     * OutOfMemoryError, propagates and nothing is stored.
     */
    private static String callSiteString75(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(76);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(76, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(76, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 77. The String itself is not cached here, so each call invokes the target again,
     * even with an index and mask seen before.
     */
    private static String callSiteString76(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(77);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(77, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(77, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 78, linked with this class's lookup, so the bootstrap sees the members
     * CallSiteStrings3 can access.
     */
    private static String callSiteString77(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(78);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(78, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(78, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 79. The catch always ends in a throw, so the method returns only a value produced
     * by the target.
     */
    private static String callSiteString78(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(79);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(79, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(79, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 80. Arguments are evaluated left to right, so bootstrapHandle() runs before
     * lookup() and bootstrapType(); a LinkageError from any of them, not only from site(), is
     * caught and stored for this slot.
     */
    private static String callSiteString79(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(80);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(80, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(80, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 81, the first index to pass this name; it recurs only at slot 96.
     */
    private static String callSiteString80(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(81);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(81, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(81, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 82. Example: if linking throws NoClassDefFoundError, a LinkageError subclass, slot
     * 82 keeps it with a null site and later calls go straight to the invoke block.
     */
    private static String callSiteString81(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(82);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(82, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 83. The cast requires get() to yield a CallSite; another type raises
     * ClassCastException and null raises NullPointerException at getTarget(), both inside the try
     * and both handed to pass.
     */
    private static String callSiteString82(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(83);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(83, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(83, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 84. Being static, the method takes no receiver; its only shared state is its slot
     * in CallLinkage.cells.
     */
    private static String callSiteString83(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(84);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(84, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(84, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 85. A LinkageError is caught and stored only around linking; one raised later by
     * the target falls to the Throwable catch and is not stored.
     */
    private static String callSiteString84(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(85);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(85, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(85, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 86. A new Lookup is created only while linking, and this class keeps no reference
     * to it afterwards.
     */
    private static String callSiteString85(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(86);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(86, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(86, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 87. Any mapping from the (index, mask) pair to a String happens in the target, not
     * in this method.
     */
    private static String callSiteString86(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(87);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(87, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(87, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 88, whose name matches slots 69, 71, 73 and 82, yet it holds a distinct site.
     */
    private static String callSiteString87(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(88);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(88, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(88, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 89, the last index that passes the same name as slot 62.
     */
    private static String callSiteString88(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(89);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(89, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(89, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 90. Once linked, a call costs one table read, one get(), one getTarget() and the
     * exact invocation; no linking code runs.
     */
    private static String callSiteString89(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(90);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(90, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(90, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 91. The null check is what limits linking to calls that find the slot empty.
     */
    private static String callSiteString90(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(91);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(91, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(91, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 92. The parameters are declared exactly as the invokeExact call needs; declaring
     * index as long would change the call's type and break the exact match.
     */
    private static String callSiteString91(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(92);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(92, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(92, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 93. A stored error sits beside a null site, so the entry records which of the two
     * outcomes linking had.
     */
    private static String callSiteString92(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(93);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(93, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(93, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 94. Every path out either returns the target's String or throws what pass returns;
     * there is no fallback value.
     */
    private static String callSiteString93(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(94);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(94, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(94, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 95, which passes the same name as slot 80.
     */
    private static String callSiteString94(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(95);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(95, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(95, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 96, which repeats the name first used at slot 81.
     */
    private static String callSiteString95(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(96);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(96, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(96, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 97, which begins a run of names, through slot 101, that appear nowhere else in
     * these forty accessors.
     */
    private static String callSiteString96(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(97);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(97, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(97, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 98. Like its neighbours, it depends on bootstrapType() matching (int, long)
     * returning String; if that type changes, each accessor here fails at invocation.
     */
    private static String callSiteString97(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(98);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(98, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(98, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 99. Both linking branches assign linkage from keep, so after the if block linkage
     * holds whatever keep returned for this slot.
     */
    private static String callSiteString98(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(99);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(99, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(99, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 100. The index is a literal written three times in this method; all three must
     * stay equal, or the lookup, the stored site and the stored error would land in different
     * slots.
     */
    private static String callSiteString99(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(100);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(100, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(100, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Uses slot 101, the highest index here; this class touches no slot below 62.
     */
    private static String callSiteString100(int index, long mask) {
        CallLinkage linkage = CallLinkage.cells.get(101);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(101, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(101, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }
}
