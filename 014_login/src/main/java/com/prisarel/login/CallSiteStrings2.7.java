package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Each decodeStringN method links one call site on first use and caches it in its own slot of
 * CallSiteLink.cells, from 89 to 116. Later calls reuse the cached site without running the
 * bootstrap again.
 */
public class CallSiteStrings2 extends AbstractCommand<PluginWrapper<?>> {

    /**
     * Slot 89. The returned handle is called with exactly (int, long) and its result is cast to
     * String.
     */
    private static String decodeString1(int p0, long p1) {
        // A null slot means no thread has stored a link yet, either a call site or a failure.
        CallSiteLink linked = CallSiteLink.cells.get(89);
        if (linked == null) {
            try {
                // Two threads can both reach this point and both run the bootstrap. keep() stores
                // only the first result and hands that same result to every caller, so all callers
                // share one call site.
                linked =
                        CallSiteLink.keep(
                                89,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f7f", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                // A failed link is cached like a successful one. Every later call rethrows this
                // same LinkageError instead of trying the bootstrap again.
                linked = CallSiteLink.keep(89, null, convertedFailure);
            }
        }
        try {
            // get() throws the cached LinkageError if linking failed. invokeExact needs the
            // target's type to be exactly (int, long)String. site() already rejects a target whose
            // type differs from callSiteType(), so callSiteType() must describe that exact type or
            // linking fails.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            // This rethrows any failure unchanged, including the cached LinkageError and whatever
            // the target throws, without declaring it.
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 90. Linking and caching work the same as in decodeString1.
     */
    private static String decodeString2(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(90);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                90,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f82", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(90, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 91. Works the same as decodeString1.
     */
    private static String decodeString3(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(91);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                91,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f85", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(91, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 92. Works the same as decodeString1.
     */
    private static String decodeString4(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(92);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                92,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f88", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(92, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 93. Works the same as decodeString1.
     */
    private static String decodeString5(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(93);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                93,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f8b", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(93, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 94. Works the same as decodeString1.
     */
    private static String decodeString6(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(94);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                94,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f8e", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(94, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 95. Works the same as decodeString1.
     */
    private static String decodeString7(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(95);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                95,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f91", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(95, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 96. Works the same as decodeString1.
     */
    private static String decodeString8(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(96);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                96,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f94", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(96, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 97. Works the same as decodeString1.
     */
    private static String decodeString9(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(97);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                97,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f9a", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(97, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 98. Works the same as decodeString1.
     */
    private static String decodeString10(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(98);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                98,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f9d", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(98, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 99. Works the same as decodeString1.
     */
    private static String decodeString11(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(99);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                99,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fa0", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(99, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 100. Works the same as decodeString1.
     */
    private static String decodeString12(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(100);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                100,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fa3", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(100, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 101. Works the same as decodeString1.
     */
    private static String decodeString13(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(101);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                101,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fa6", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(101, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 102. Works the same as decodeString1.
     */
    private static String decodeString14(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(102);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                102,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fa9", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(102, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 103. Works the same as decodeString1.
     */
    private static String decodeString15(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(103);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                103,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fac", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(103, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 104. Works the same as decodeString1.
     */
    private static String decodeString16(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(104);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                104,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3faf", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(104, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 105. Works the same as decodeString1.
     */
    private static String decodeString17(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(105);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                105,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fb2", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(105, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 106. Works the same as decodeString1.
     */
    private static String decodeString18(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(106);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                106,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fb5", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(106, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 107. Works the same as decodeString1.
     */
    private static String decodeString19(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(107);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                107,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fb8", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(107, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 108. Works the same as decodeString1.
     */
    private static String decodeString20(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(108);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                108,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fbb", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(108, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 109. Works the same as decodeString1.
     */
    private static String decodeString21(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(109);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                109,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fbe", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(109, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 110. Works the same as decodeString1.
     */
    private static String decodeString22(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(110);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                110,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fc1", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(110, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 111. Works the same as decodeString1.
     */
    private static String decodeString23(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(111);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                111,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fc4", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(111, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 112. Works the same as decodeString1.
     */
    private static String decodeString24(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(112);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                112,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f97", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(112, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 113. Works the same as decodeString1.
     */
    private static String decodeString25(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(113);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                113,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fc7", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(113, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 114. Works the same as decodeString1.
     */
    private static String decodeString26(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(114);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                114,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(114, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 115. Works the same as decodeString1.
     */
    private static String decodeString27(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(115);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                115,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(115, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 116. This is the highest slot the array can hold.
     */
    private static String decodeString28(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(116);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                116,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(116, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * This is a write-once link result, holding either a linked value or the LinkageError that
     * linking produced. Exactly one of the two is expected to be non-null.
     */
    private static final class CallSiteLink {
        /**
         * The array has 117 slots, so valid indices are 0 to 116. A larger index throws
         * IndexOutOfBoundsException. A new method needs a free slot, and possibly a larger array.
         */
        static final AtomicReferenceArray<CallSiteLink> cells =
                new AtomicReferenceArray<>(117);

        final Object value;

        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The compareAndSet succeeds only while the slot is still null, so the first stored result
         * wins and later results are dropped. Reading the slot back returns the winner, whether or
         * not this call's own result was stored.
         */
        static CallSiteLink keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLink(value, error));
            return cells.get(index);
        }

        /**
         * A failed link rethrows the same error object on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are passed to the bootstrap in this order: lookup, name, type.
         * arguments[2] must therefore be the expected MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object candidate = bootstrap.invokeWithArguments(arguments);
                // A non-CallSite result, or a null one, is thrown here. The Throwable branch then
                // wraps it in BootstrapMethodError.
                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) candidate;
                // A call site whose target type is not exactly the requested type is rejected.
                // This keeps the later invokeExact from failing at call time.
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * This links a constant value instead of a call site. Here arguments[2] is the expected
         * Class of the value.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup.
                // Otherwise it fails before the bootstrap is ever invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                // The identity handle converts the value to arguments[2]. For a primitive class
                // this unboxes it. A value of the wrong type throws ClassCastException, and a null
                // value for a primitive type throws NullPointerException. Both are wrapped in
                // BootstrapMethodError below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * This maps a reflective exception to the matching LinkageError subclass. A cause that is
         * already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // IncompatibleClassChangeError is the default for any ReflectiveOperationException not
            // matched below. The three checks are for unrelated types, so at most one replaces it.
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The new error has no cause yet, so initCause cannot fail here. The underlying cause
            // is preferred, and the reflective exception itself is used only when there is none.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            // This never returns normally. The RuntimeException return type only lets callers
            // write "throw pass(e)", so the compiler sees the branch ending.
            throw (T) failure;
        }
    }
}
