/*
 * Gives each private static method decrypt77 through decrypt107 a call site that is linked on
 * first use, doing in plain code the job of an invokedynamic instruction. On the first call, a
 * method asks the nested CallSiteCache to run the handle from bootstrapHandle(). It passes a
 * lookup for this class, a one-character name literal and bootstrapType(), checks the result, and
 * stores it in the method's own slot of a shared 109-entry atomic array. Later calls read that
 * slot and skip linking, then invoke the call site's current target with their (int, long)
 * arguments and return its String. A LinkageError from linking is stored instead and thrown again
 * on every later call.
 */
package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Each method calls MethodHandles.lookup() inside this class, so every bootstrap receives a lookup
 * whose lookup class is CryptoProvider, with full access to its private members.
 */
public class CryptoProvider {

    /**
     * The slot number is always one more than the number in the method name, so this method uses
     * slot 78 and decrypt107 uses slot 108, the last valid index of the 109-entry array.
     */
    private static String decrypt77(int p0, long p1) {
        // A null read means no thread has stored this slot yet. A non-null entry holds either a
        // CallSite or a cached LinkageError, and both cases skip linking.
        CallSiteCache linked = CallSiteCache.cells.get(78);
        if (linked == null) {
            try {
                // linkCallSite receives the lookup, the name literal and bootstrapType() as its
                // argument array, so bootstrapType() sits at index 2 and must equal the target's
                // type. If two threads both read null, both may link; store keeps the first entry
                // and drops the other CallSite, so the bootstrap can run more than once for one
                // slot.
                linked = CallSiteCache.store(
                        78,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e95",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                // Caching the LinkageError, including the BootstrapMethodError that linkCallSite
                // wraps around other failures, makes every later call fail the same way without
                // running the bootstrap again. An Error that is not a LinkageError is not caught
                // here and leaves the slot empty, so the next call tries to link again.
                linked = CallSiteCache.store(78, null, error);
            }
        }
        try {
            // get() throws any stored error before the cast, otherwise the value is cast to
            // CallSite. invokeExact needs the target's type to be exactly (int,long)String,
            // matching the cast and the parameter types here, or it throws
            // WrongMethodTypeException. The target is fetched on every call rather than kept.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Whatever the target throws, checked or not, leaves unwrapped through sneakyThrow.
            // The throw keyword only tells the compiler this path ends.
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Same steps as decrypt77, on slot 79. Its name literal also appears in decrypt103, but the
     * two methods keep separate slots, so each links and caches on its own.
     */
    private static String decrypt78(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        79,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e98",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(79, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 80. Its name literal is repeated in decrypt104, yet a failure cached in one of
     * those slots has no effect on the other.
     */
    private static String decrypt79(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        80,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e9b",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(80, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 81. It shares its name literal with decrypt105 but not its cached entry.
     */
    private static String decrypt80(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        81,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e9e",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(81, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 82. Its name literal is shared with decrypt106, and each method still runs its own
     * bootstrap on its first call.
     */
    private static String decrypt81(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        82,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3ea1",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 83. Its name literal is also passed by decrypt87 and decrypt95, three separate
     * slots that may each link, or fail, independently.
     */
    private static String decrypt82(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        83,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(83, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 84. Its name literal also appears in decrypt88 and decrypt96, each with its own
     * slot.
     */
    private static String decrypt83(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        84,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e83",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(84, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 85. Its name literal is shared with decrypt89 and decrypt97; p0 and p1 reach the
     * target unchanged.
     */
    private static String decrypt84(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        85,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e86",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(85, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 86. Its name literal is shared with decrypt90 and decrypt98, each cached
     * separately.
     */
    private static String decrypt85(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(86);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        86,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e89",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(86, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 87. Its name literal recurs in decrypt91 and decrypt99.
     */
    private static String decrypt86(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(87);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        87,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e8c",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(87, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 88, with the same name literal as decrypt82 but a different slot, so a cached
     * error in slot 83 does not reach this method.
     */
    private static String decrypt87(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(88);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        88,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(88, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 89. After the first successful call, each call costs one atomic read of the slot
     * plus the target invocation.
     */
    private static String decrypt88(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(89);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        89,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e83",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(89, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 90, linked at most once per winning store even if several threads race on the
     * first call.
     */
    private static String decrypt89(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        90,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e86",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(90, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 91. A LinkageError cached here is thrown again on every call for the rest of the
     * class's life, since entries are never replaced.
     */
    private static String decrypt90(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        91,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e89",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(91, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 92, with the same steps and the same (int,long)String contract as the methods
     * above.
     */
    private static String decrypt91(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(92);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        92,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e8c",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(92, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 93. Its name literal is also used by decrypt100.
     */
    private static String decrypt92(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(93);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        93,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e8f",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(93, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 94. Its name literal is also used by decrypt101.
     */
    private static String decrypt93(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(94);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        94,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e92",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(94, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 95. Its name literal is also passed by decrypt77 and decrypt102, which use slots
     * 78 and 103.
     */
    private static String decrypt94(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(95);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        95,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e95",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(95, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 96, the third slot linked with this name literal after those of decrypt82 and
     * decrypt87.
     */
    private static String decrypt95(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        96,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(96, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 97. Its name literal matches decrypt83 and decrypt88.
     */
    private static String decrypt96(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        97,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e83",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(97, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 98. Its name literal matches decrypt84 and decrypt89.
     */
    private static String decrypt97(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(98);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        98,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e86",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(98, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 99. Its name literal matches decrypt85 and decrypt90.
     */
    private static String decrypt98(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        99,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e89",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(99, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 100. Its name literal matches decrypt86 and decrypt91.
     */
    private static String decrypt99(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(100);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        100,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e8c",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(100, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 101. Its name literal matches decrypt92.
     */
    private static String decrypt100(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(101);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        101,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e8f",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(101, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 102. Its name literal matches decrypt93.
     */
    private static String decrypt101(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(102);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        102,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e92",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(102, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 103. Its name literal matches decrypt77 and decrypt94.
     */
    private static String decrypt102(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(103);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        103,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e95",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(103, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 104. Its name literal matches decrypt78.
     */
    private static String decrypt103(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(104);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        104,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e98",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(104, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 105. Its name literal matches decrypt79.
     */
    private static String decrypt104(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(105);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        105,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e9b",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(105, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 106. Its name literal matches decrypt80.
     */
    private static String decrypt105(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(106);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        106,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e9e",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(106, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 107. Its name literal matches decrypt81.
     */
    private static String decrypt106(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(107);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        107,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3ea1",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(107, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Uses slot 108, the highest index the 109-entry array allows. Its name literal appears in no
     * other method here.
     */
    private static String decrypt107(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(108);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        108,
                        CallSiteCache.linkCallSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3ea4",
                                bootstrapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(108, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    // One slot per dynamic call site: holds the linked value or the linkage error, set once.
    private static final class CallSiteCache {
        /**
         * Sized 109, so indices 0 through 108 are valid; an index outside that range makes get or
         * compareAndSet throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(109);
        /**
         * Holds the linked CallSite, or null when the entry records a failure; handed out only
         * when error is null.
         */
        final Object value;
        /**
         * When non-null, marks a failed slot. The same error object is thrown to every caller of
         * get.
         */
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        // First writer wins; later callers get the stored entry.
        static CallSiteCache store(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only against null, so an entry once set is never replaced.
            // Reading the slot again returns whichever entry won, which may differ from the one
            // just built.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }
        /**
         * Returns the linked value or throws the stored error; callers cast the result to
         * CallSite.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * Runs a call-site bootstrap and checks what it returns before the caller caches it.
         */
        static Object linkCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the array into separate arguments, so the bootstrap
                // is called as (lookup, name, type), and its parameters must accept those three
                // values.
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap that returns null or anything other than a CallSite fails here. The
                // ClassCastException is wrapped as a BootstrapMethodError by the catch below.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the expected type. If it is not a MethodType equal to the
                // target's type, equals returns false, and the WrongMethodTypeException is wrapped
                // the same way, so callers see only Errors from linking.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // BootstrapMethodError extends LinkageError, which lets the callers cache wrapped
                // checked and runtime failures.
                throw new BootstrapMethodError(thrown);
            }
        }
        /**
         * Runs a bootstrap that yields a constant rather than a call site, with the same argument
         * layout, except that arguments[2] must be a Class giving the constant's type.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with Lookup first. A handle failing this check
                // throws a BootstrapMethodError with no cause before the bootstrap runs.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity(type).invoke converts the bootstrap's result to that type, unboxing for
                // a primitive class and boxing the result back into Object. For example, with
                // int.class an Integer passes, while a String throws ClassCastException, which is
                // wrapped as a BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        /**
         * Maps a reflective exception to the LinkageError subtype a caller would expect.
         */
        static LinkageError toError(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned on its own, and the surrounding
            // exception is dropped.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // This is the default mapping, which the checks below overwrite for three exception
            // types. Any other ReflectiveOperationException, such as ClassNotFoundException, stays
            // an IncompatibleClassChangeError.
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
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself. For example, a NoSuchMethodException with message m and no cause becomes a
            // NoSuchMethodError with message m caused by that exception. initCause succeeds
            // because the new error was built without a cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
        // Rethrows any throwable without declaring it; never actually returns.
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased, so no check runs and the same throwable object is thrown.
            // In a statement written as throw sneakyThrow(x), T is inferred as RuntimeException,
            // so the caller needs no throws clause.
            throw (T) thrown;
        }
    }
}
