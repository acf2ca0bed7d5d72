package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Every resolveSiteN method here is private and has the same shape, and resolveSiteN owns cell
 * N+1, so the cells used run from 5 to 38 with no gaps and no repeats. The cell index appears
 * three times in each method: the lookup, the successful keep and the failed keep. All three must
 * agree, or the cell a method reads is never the one it fills and linking is attempted on every
 * call.
 */
public class CallSiteBridge {

    // Each resolver links its call site once, caches the result (or the linkage error)
    // in its own cell, and then invokes the linked target.

    private static String resolveSite4(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(5);
        // No lock guards this check or the store that follows. Threads that both find the cell
        // empty each run the bootstrap, and the cell is what stops later calls from repeating it.
        if (linkState == null) {
            try {
                // The call site is built with this class's own lookup, so the bootstrap receives
                // CallSiteBridge's access rights, not its caller's. The name string and siteType()
                // are passed on unchanged. Several cells pass the same name, yet each still gets
                // its own call site because the result is stored per cell, not per name.
                linkState = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                // Only LinkageError is kept in the cell. Any other exception from the bootstrap
                // escapes this method before keep runs and leaves the cell empty, so the next call
                // tries to link again.
                linkState = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            // invokeExact needs the call's type to match the target's type exactly: (int, long)
            // returning String. The String cast and the int and long parameters are part of that
            // type. Changing a parameter to Integer, widening opcode to long, or dropping the cast
            // fails at run time with WrongMethodTypeException, not at compile time. A CallSite's
            // target always has the site's type, so siteType() must describe this same signature.
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            // invokeExact declares Throwable and this method declares nothing, so every failure
            // leaves through pass. That covers a failure from get() as well as from the target,
            // since both sit inside this try. The result of pass is thrown here so the compiler
            // sees the method end on every path.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveSite4, but with cell 6. The name matches cell 5, yet the two sites are
     * linked and cached separately, so a failure kept for one does not affect the other.
     */
    private static String resolveSite5(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(6);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite6(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(7);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite7(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(8);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite8(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(9);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite9(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(10);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite10(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(11);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite11(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(12);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite12(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(13);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite13(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(14);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite14(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(15);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite15(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(16);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite16(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(17);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite17(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(18);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite18(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(19);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite19(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(20);
        if (linkState == null) {
            try {
                // This name is also passed by cells 5, 6, 7, 26 and 33 to 35. Keeping one cell per
                // method rather than one per name lets each of these sites link, and fail, on its
                // own.
                linkState = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite20(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(21);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite21(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(22);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite22(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(23);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite23(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(24);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite24(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(25);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite25(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(26);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite26(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(27);
        if (linkState == null) {
            try {
                // Cells 8, 21, 27 and 36 all pass this name. The runs of names that follow it
                // repeat too, each under a distinct cell index.
                linkState = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite27(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(28);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite28(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(29);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite29(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(30);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite30(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(31);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite31(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(32);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite32(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(33);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cells 33, 34 and 35 pass identical arguments to site() and differ only in which cell holds
     * the result. Merging them would make three callers share one linked target and one kept
     * error.
     */
    private static String resolveSite33(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(34);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite34(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(35);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite35(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(36);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite36(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(37);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(37, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite37(int opcode, long slot) {
        CallSiteLinker linkState = CallSiteLinker.cells.get(38);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(38, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

}
