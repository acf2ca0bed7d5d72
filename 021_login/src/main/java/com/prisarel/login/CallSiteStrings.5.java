package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

// Each resolver links its call site once, caches it (or the linkage error) by slot, then invokes it.
public class CallSiteStrings {

    /**
     * Returns the String produced by the call site in slot 7 for the given (index, seed) pair.
     * Resolver N always uses slot N + 1, so resolveString6 uses 7 and resolveString45 uses 46. A
     * copied resolver must change both slot literals and the name literal together, or two
     * resolvers end up sharing one call site.
     */
    private static String resolveString6(int index, long seed) {
        // A null cell means this slot has not been linked yet. A non-null cell holds either the
        // linked call site or the LinkageError from the earlier attempt, so linking is not retried
        // after such an error.
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive. Called here, it carries this class's
                // access rights into the bootstrap, and moving the call into a helper would hand
                // over that helper's rights instead. The name literal is the call site name and is
                // unique to this slot.
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                // Only LinkageError is stored. Any other throwable from linking skips keep, leaves
                // the cell empty and propagates, so the next call tries to link again.
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        // invokeExact declares Throwable, so this catch is needed for the method to compile
        // without a throws clause. Because the result of pass is thrown from a method that
        // declares nothing, it must be an unchecked type.
        try {
            // invokeExact demands an exact type match, so the call site type must be (int,
            // long)String. Dropping the String cast, or passing a boxed or widened argument,
            // throws WrongMethodTypeException instead of converting. The CallSite cast fails if
            // the cell holds no call site.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            // Keeping the throw keyword lets the compiler see that this path never falls through
            // to a missing return.
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 8 and its own name literal.
     */
    private static String resolveString7(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 9 and its own name literal.
     */
    private static String resolveString8(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 10 and its own name literal.
     */
    private static String resolveString9(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 11 and its own name literal.
     */
    private static String resolveString10(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 12 and its own name literal.
     */
    private static String resolveString11(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 13 and its own name literal.
     */
    private static String resolveString12(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 14 and its own name literal.
     */
    private static String resolveString13(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 15 and its own name literal.
     */
    private static String resolveString14(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 16 and its own name literal.
     */
    private static String resolveString15(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 17 and its own name literal.
     */
    private static String resolveString16(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 18 and its own name literal.
     */
    private static String resolveString17(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 19 and its own name literal.
     */
    private static String resolveString18(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 20 and its own name literal.
     */
    private static String resolveString19(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 21 and its own name literal.
     */
    private static String resolveString20(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 22 and its own name literal.
     */
    private static String resolveString21(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 23 and its own name literal.
     */
    private static String resolveString22(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 24 and its own name literal.
     */
    private static String resolveString23(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 25 and its own name literal.
     */
    private static String resolveString24(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(25);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 26 and its own name literal.
     */
    private static String resolveString25(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(26);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 27 and its own name literal.
     */
    private static String resolveString26(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(27);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 28 and its own name literal.
     */
    private static String resolveString27(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(28);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 29 and its own name literal.
     */
    private static String resolveString28(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(29);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 30 and its own name literal.
     */
    private static String resolveString29(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(30);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 31 and its own name literal.
     */
    private static String resolveString30(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(31);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 32 and its own name literal.
     */
    private static String resolveString31(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(32);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 33 and its own name literal.
     */
    private static String resolveString32(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(33);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 34 and its own name literal.
     */
    private static String resolveString33(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(34);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 35 and its own name literal.
     */
    private static String resolveString34(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(35);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 36 and its own name literal.
     */
    private static String resolveString35(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(36);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 37 and its own name literal.
     */
    private static String resolveString36(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(37);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 38 and its own name literal.
     */
    private static String resolveString37(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(38);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 39 and its own name literal.
     */
    private static String resolveString38(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(39);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eef", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 40 and its own name literal.
     */
    private static String resolveString39(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(40);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(40, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef2", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 41 and its own name literal.
     */
    private static String resolveString40(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(41);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(41, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef5", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 42 and its own name literal.
     */
    private static String resolveString41(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(42);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(42, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef8", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 43 and its own name literal.
     */
    private static String resolveString42(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(43);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(43, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efb", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 44 and its own name literal.
     */
    private static String resolveString43(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(44);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(44, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efe", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveString6, using slot 45 and its own name literal.
     */
    private static String resolveString44(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(45);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(45, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f01", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Last resolver here, using slot 46. A new resolver would take resolveString46 and slot 47,
     * with a name literal not used by any other slot.
     */
    private static String resolveString45(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(46);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(46, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f04", bootstrapType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

}
