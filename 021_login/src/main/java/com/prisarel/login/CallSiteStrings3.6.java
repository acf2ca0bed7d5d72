/*
 * Produces strings by invoking CallSite targets with an int key and a long seed, through forty
 * private static methods, stringSite21 to stringSite60, that all follow the same steps. Each
 * method reads the CallLinkage cell at its own index, one more than the number in its name, so the
 * indices run from 22 to 61. When that cell is null, it links a site through CallLinkage.site with
 * this class's lookup, then records either the site or the LinkageError with CallLinkage.keep. It
 * then invokes the target exactly. The cells table in CallLinkage is the only shared state here,
 * so each index used below must stay distinct from the others. Any throwable raised while reading
 * the entry or running the target goes to CallLinkage.pass, and the value that pass returns is
 * thrown.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Returns strings through call sites that are linked lazily. Each method links its own call
 * site once, caches it under a fixed index, and then calls the cached target.
 */
public class CallSiteStrings3 {

    /**
     * Returns the String that the site kept at index 22 yields for key21 and seed21. Every method
     * below maps its number n to index n + 1, so stringSite21 uses 22 and stringSite60 uses 61.
     */
    private static String stringSite21(int key21, long seed21) {
        // The cell is read before any linking, so once index 22 holds an entry, later calls go
        // straight to the invocation below.
        CallLinkage callLinkage = CallLinkage.cells.get(22);
        if (callLinkage == null) {
            try {
                // MethodHandles.lookup() is evaluated in this class, so its lookup class is
                // CallSiteStrings3 and the site is linked with this class's access, not
                // CallLinkage's. The arguments are evaluated left to right, so bootstrapHandle()
                // runs before lookup() and bootstrapType() runs last.
                callLinkage = CallLinkage.keep(22, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError failure) {
                // The LinkageError is recorded with a null site instead of being thrown here. What
                // a later get() does with such an entry is decided inside CallLinkage.
                callLinkage = CallLinkage.keep(22, null, failure);
            }
        }
        try {
            // invokeExact takes its call type from this expression, (int, long) returning String,
            // so the parameter types and the String cast must stay exactly as written. A target of
            // any other type raises WrongMethodTypeException, which the catch hands to pass.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key21, seed21);
        } catch (Throwable throwable) {
            // invokeExact is declared to throw Throwable, so everything is caught here, including
            // a ClassCastException from the CallSite cast. The value that pass returns is what
            // gets thrown.
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Same steps as stringSite21, against index 23.
     */
    private static String stringSite22(int key22, long seed22) {
        CallLinkage callLinkage = CallLinkage.cells.get(23);
        if (callLinkage == null) {
            try {
                // The same string argument is passed again by stringSite25, stringSite30,
                // stringSite32 and others. Each of those keeps its own index, so equal arguments
                // still yield separate cells and separately linked sites.
                callLinkage = CallLinkage.keep(23, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(23, null, failure);
            }
        }
        try {
            // getTarget() is read on every call and not held in a local across calls, so a target
            // set on the site later is used by the next invocation.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key22, seed22);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Links and caches under index 24, then invokes with key23 followed by seed23. Swapping the
     * two would change the call type to (long, int), which fails at run time against the target.
     */
    private static String stringSite23(int key23, long seed23) {
        CallLinkage callLinkage = CallLinkage.cells.get(24);
        // A null cell is the only case that triggers linking; any non-null entry is used as it is.
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(24, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError failure) {
                // Only LinkageError is caught while linking. Any other exception from
                // bootstrapHandle, bootstrapType or site skips keep, so this method records
                // nothing for index 24 and a later call tries to link again.
                callLinkage = CallLinkage.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key23, seed23);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 25, one above its own number 24.
     */
    private static String stringSite24(int key24, long seed24) {
        CallLinkage callLinkage = CallLinkage.cells.get(25);
        if (callLinkage == null) {
            try {
                // bootstrapHandle() and bootstrapType() are called again on each miss, so each
                // linking attempt gets fresh values from them.
                callLinkage = CallLinkage.keep(25, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(25, null, failure);
            }
        }
        try {
            // The value of callLinkage.get() must be a CallSite. If it is not, the cast fails
            // inside the try block and that failure goes to pass like any other.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key24, seed24);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 26. It passes the same string as stringSite22, yet reads and fills cell 26 rather
     * than cell 23.
     */
    private static String stringSite25(int key25, long seed25) {
        CallLinkage callLinkage = CallLinkage.cells.get(26);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(26, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError failure) {
                // keep receives exactly one non-null value out of the site and the failure: here
                // the failure, and on the success path the site.
                callLinkage = CallLinkage.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key25, seed25);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 27, the cell one above 26. It passes the same string argument as stringSite24,
     * which uses cell 25.
     */
    private static String stringSite26(int key26, long seed26) {
        CallLinkage callLinkage = CallLinkage.cells.get(27);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(27, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError failure) {
                // The failure is recorded under 27, the same index the lookup above used, so the
                // read and the write concern the same cell.
                callLinkage = CallLinkage.keep(27, null, failure);
            }
        }
        try {
            // key26 and seed26 are passed unchanged. Whatever transformation produces the String
            // lives in the target, not here.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key26, seed26);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 28 and passes the same string argument as stringSite23.
     */
    private static String stringSite27(int key27, long seed27) {
        CallLinkage callLinkage = CallLinkage.cells.get(28);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(28, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError failure) {
                // Recorded under 28, matching the read above. A mismatch between the read index
                // and the keep index would make every call link anew.
                callLinkage = CallLinkage.keep(28, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key27, seed27);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 29. It shares its string argument with stringSite35, stringSite45 and
     * stringSite57, each of which has its own cell.
     */
    private static String stringSite28(int key28, long seed28) {
        CallLinkage callLinkage = CallLinkage.cells.get(29);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(29, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError failure) {
                // On a linking failure, index 29 receives a null site together with the
                // LinkageError.
                callLinkage = CallLinkage.keep(29, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key28, seed28);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 30 and passes the same string argument as stringSite21, which uses index 22.
     */
    private static String stringSite29(int key29, long seed29) {
        CallLinkage callLinkage = CallLinkage.cells.get(30);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(30, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError failure) {
                // Failure path for index 30. The catch is limited to LinkageError, as in the other
                // methods.
                callLinkage = CallLinkage.keep(30, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key29, seed29);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 31, one above 30.
     */
    private static String stringSite30(int key30, long seed30) {
        CallLinkage callLinkage = CallLinkage.cells.get(31);
        if (callLinkage == null) {
            try {
                // Passes the same string argument as stringSite22 and stringSite25, yet is kept
                // under its own index, 31.
                callLinkage = CallLinkage.keep(31, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(31, null, failure);
            }
        }
        try {
            // The cast to String fixes the return part of the call type. Removing it would make
            // the call expect Object and fail against a String-returning target.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key30, seed30);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 32.
     */
    private static String stringSite31(int key31, long seed31) {
        CallLinkage callLinkage = CallLinkage.cells.get(32);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(32, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError failure) {
                // Records the LinkageError for index 32; no site is passed on this path.
                callLinkage = CallLinkage.keep(32, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key31, seed31);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 33, for example stringSite32 maps 32 to 33.
     */
    private static String stringSite32(int key32, long seed32) {
        CallLinkage callLinkage = CallLinkage.cells.get(33);
        if (callLinkage == null) {
            try {
                // The lookup object is created anew for each linking attempt; it still carries
                // CallSiteStrings3 as its lookup class.
                callLinkage = CallLinkage.keep(33, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(33, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key32, seed32);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 34.
     */
    private static String stringSite33(int key33, long seed33) {
        CallLinkage callLinkage = CallLinkage.cells.get(34);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(34, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(34, null, failure);
            }
        }
        try {
            // The entry's get() value is cast to CallSite before getTarget(). Both steps run
            // inside the try block, so their failures also reach pass.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key33, seed33);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 35. It passes the same string argument as stringSite23, stringSite27 and
     * stringSite44.
     */
    private static String stringSite34(int key34, long seed34) {
        CallLinkage callLinkage = CallLinkage.cells.get(35);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(35, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError failure) {
                // Failure path for index 35.
                callLinkage = CallLinkage.keep(35, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key34, seed34);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 36.
     */
    private static String stringSite35(int key35, long seed35) {
        CallLinkage callLinkage = CallLinkage.cells.get(36);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(36, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(36, null, failure);
            }
        }
        try {
            // The result is returned directly from the target with no further check, so a null
            // from the target reaches the caller as null.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key35, seed35);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 37. It shares its string argument with stringSite21, stringSite29 and
     * stringSite46.
     */
    private static String stringSite36(int key36, long seed36) {
        CallLinkage callLinkage = CallLinkage.cells.get(37);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(37, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(37, null, failure);
            }
        }
        try {
            // Same invokeExact call type, (int, long) returning String, as every other method
            // here.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key36, seed36);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 38. It passes the same string argument as stringSite47 only.
     */
    private static String stringSite37(int key37, long seed37) {
        CallLinkage callLinkage = CallLinkage.cells.get(38);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(38, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError failure) {
                // Failure path for index 38.
                callLinkage = CallLinkage.keep(38, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key37, seed37);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 39. It shares its string argument with stringSite48.
     */
    private static String stringSite38(int key38, long seed38) {
        CallLinkage callLinkage = CallLinkage.cells.get(39);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(39, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(39, null, failure);
            }
        }
        try {
            // A throwable thrown by the target itself is caught here as well, not only failures of
            // linking or casting.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key38, seed38);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 40. It shares its string argument with stringSite49.
     */
    private static String stringSite39(int key39, long seed39) {
        CallLinkage callLinkage = CallLinkage.cells.get(40);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(40, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(40, null, failure);
            }
        }
        try {
            // The target is fetched and invoked within one try block, so a
            // WrongMethodTypeException and an exception thrown by the target take the same path to
            // pass.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key39, seed39);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 41. It shares its string argument with stringSite50.
     */
    private static String stringSite40(int key40, long seed40) {
        CallLinkage callLinkage = CallLinkage.cells.get(41);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(41, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError failure) {
                // Failure path for index 41.
                callLinkage = CallLinkage.keep(41, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key40, seed40);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 42. It shares its string argument with stringSite51.
     */
    private static String stringSite41(int key41, long seed41) {
        CallLinkage callLinkage = CallLinkage.cells.get(42);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(42, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(42, null, failure);
            }
        }
        try {
            // key41 is the int and seed41 the long, matching the order of the call type.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key41, seed41);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 43.
     */
    private static String stringSite42(int key42, long seed42) {
        CallLinkage callLinkage = CallLinkage.cells.get(43);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(43, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(43, null, failure);
            }
        }
        try {
            // No null check follows keep. If keep returned null, get() would throw a
            // NullPointerException inside the try block, and that exception would go to pass.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key42, seed42);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 44.
     */
    private static String stringSite43(int key43, long seed43) {
        CallLinkage callLinkage = CallLinkage.cells.get(44);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(44, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError failure) {
                // Failure path for index 44.
                callLinkage = CallLinkage.keep(44, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key43, seed43);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 45.
     */
    private static String stringSite44(int key44, long seed44) {
        CallLinkage callLinkage = CallLinkage.cells.get(45);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(45, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(45, null, failure);
            }
        }
        try {
            // Invokes the site kept at 45.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key44, seed44);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 46.
     */
    private static String stringSite45(int key45, long seed45) {
        CallLinkage callLinkage = CallLinkage.cells.get(46);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(46, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError failure) {
                // Failure path for index 46.
                callLinkage = CallLinkage.keep(46, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key45, seed45);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 47.
     */
    private static String stringSite46(int key46, long seed46) {
        CallLinkage callLinkage = CallLinkage.cells.get(47);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(47, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(47, null, failure);
            }
        }
        try {
            // Invokes the site kept at 47 with key46 and seed46.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key46, seed46);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 48.
     */
    private static String stringSite47(int key47, long seed47) {
        CallLinkage callLinkage = CallLinkage.cells.get(48);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(48, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError failure) {
                // Failure path for index 48.
                callLinkage = CallLinkage.keep(48, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key47, seed47);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 49.
     */
    private static String stringSite48(int key48, long seed48) {
        CallLinkage callLinkage = CallLinkage.cells.get(49);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(49, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(49, null, failure);
            }
        }
        try {
            // Invokes the site kept at 49.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key48, seed48);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 50.
     */
    private static String stringSite49(int key49, long seed49) {
        CallLinkage callLinkage = CallLinkage.cells.get(50);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(50, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError failure) {
                // Failure path for index 50.
                callLinkage = CallLinkage.keep(50, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key49, seed49);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 51.
     */
    private static String stringSite50(int key50, long seed50) {
        CallLinkage callLinkage = CallLinkage.cells.get(51);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(51, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(51, null, failure);
            }
        }
        try {
            // Invokes the site kept at 51.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key50, seed50);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 52.
     */
    private static String stringSite51(int key51, long seed51) {
        CallLinkage callLinkage = CallLinkage.cells.get(52);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(52, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", bootstrapType()), null);
            } catch (LinkageError failure) {
                // Failure path for index 52.
                callLinkage = CallLinkage.keep(52, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key51, seed51);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 53. Its string argument appears in no other method here.
     */
    private static String stringSite52(int key52, long seed52) {
        CallLinkage callLinkage = CallLinkage.cells.get(53);
        if (callLinkage == null) {
            try {
                // Links the site for index 53, with this class's lookup, on the first call.
                callLinkage = CallLinkage.keep(53, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(53, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key52, seed52);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 54. Its string argument also appears in no other method.
     */
    private static String stringSite53(int key53, long seed53) {
        CallLinkage callLinkage = CallLinkage.cells.get(54);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(54, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(54, null, failure);
            }
        }
        try {
            // Invokes the site kept at 54.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key53, seed53);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 55. It passes the same string argument as stringSite22.
     */
    private static String stringSite54(int key54, long seed54) {
        CallLinkage callLinkage = CallLinkage.cells.get(55);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(55, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(55, null, failure);
            }
        }
        try {
            // Invokes the site kept at 55.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key54, seed54);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 56. It passes the same string argument as stringSite24.
     */
    private static String stringSite55(int key55, long seed55) {
        CallLinkage callLinkage = CallLinkage.cells.get(56);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(56, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError failure) {
                // Failure path for index 56.
                callLinkage = CallLinkage.keep(56, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key55, seed55);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 57.
     */
    private static String stringSite56(int key56, long seed56) {
        CallLinkage callLinkage = CallLinkage.cells.get(57);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(57, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(57, null, failure);
            }
        }
        try {
            // Invokes the site kept at 57.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key56, seed56);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 58.
     */
    private static String stringSite57(int key57, long seed57) {
        CallLinkage callLinkage = CallLinkage.cells.get(58);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(58, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError failure) {
                // Failure path for index 58.
                callLinkage = CallLinkage.keep(58, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key57, seed57);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 59.
     */
    private static String stringSite58(int key58, long seed58) {
        CallLinkage callLinkage = CallLinkage.cells.get(59);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(59, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(59, null, failure);
            }
        }
        try {
            // Invokes the site kept at 59.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key58, seed58);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 60.
     */
    private static String stringSite59(int key59, long seed59) {
        CallLinkage callLinkage = CallLinkage.cells.get(60);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(60, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError failure) {
                // Failure path for index 60.
                callLinkage = CallLinkage.keep(60, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key59, seed59);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 61, the highest index in this class: number 60 plus one.
     */
    private static String stringSite60(int key60, long seed60) {
        CallLinkage callLinkage = CallLinkage.cells.get(61);
        if (callLinkage == null) {
            try {
                // Links the site for index 61 when its cell is still null.
                callLinkage = CallLinkage.keep(61, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError failure) {
                callLinkage = CallLinkage.keep(61, null, failure);
            }
        }
        try {
            // Invokes the site kept at 61 with key60 and seed60. A throwable raised here leaves
            // through pass, as in every other method.
            return (String) ((CallSite) callLinkage.get()).getTarget().invokeExact(key60, seed60);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }
}
