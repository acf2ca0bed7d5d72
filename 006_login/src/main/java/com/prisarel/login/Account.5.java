package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;

/**
 * Account holds private static helpers, each turning an (int, long) pair into a String through a
 * lazily linked call site. Every helper owns its own numbered cell, and decryptN always uses cell
 * N + 1.
 */
public class Account {

    // Each method links its call site on first use and caches it, or the linkage error, in a numbered cell.
    private static String decrypt33(int index, long flag) {
        // Cell 34 belongs to this method alone. If another method read the same cell, it would run
        // the target linked here under a different name string.
        Linkage linkage = Linkage.cells.get(34);
        // The null check is not synchronized, so more than one thread can reach the linking step
        // for this cell. The caller uses whatever Linkage.keep returns.
        if (linkage == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive and grants Account's own access.
                // Moving this call into a helper in another class would change what the bootstrap
                // can see.
                linkage = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", siteType()), null);
            } catch (LinkageError error) {
                // Only a LinkageError is stored. Any other exception from bootstrapHandle or
                // Linkage.site leaves the cell empty, so the next call tries to link again.
                linkage = Linkage.keep(34, null, error);
            }
        }
        // The get call sits inside this try, so anything it throws goes through Linkage.pass, just
        // like a failure of the target itself.
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            // invokeExact matches on the exact type (int, long)String, which comes from the
            // argument types and the String cast. If siteType() or the target differs, a
            // WrongMethodTypeException is thrown and passed on below.
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            // Linkage.pass must return a Throwable for this throw to compile. The throw also tells
            // the compiler that the method cannot fall off the end without a return.
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt34(int index, long flag) {
        // Same steps as decrypt33, but on cell 35. The number must stay unique among these
        // methods.
        Linkage linkage = Linkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(35, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt35(int index, long flag) {
        // Uses cell 36. A cached error here affects only this method.
        Linkage linkage = Linkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(36, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt36(int index, long flag) {
        // Uses cell 37. The name string and the cell change together and must not be copied from a
        // neighbour.
        Linkage linkage = Linkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(37, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt37(int index, long flag) {
        // Uses cell 38. Linking happens on the first call, not when the class loads.
        Linkage linkage = Linkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(38, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt38(int index, long flag) {
        // Uses cell 39. A stored LinkageError keeps this method failing without another attempt to
        // link.
        Linkage linkage = Linkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(39, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt39(int index, long flag) {
        // Uses cell 40, with the same (int, long)String shape as the other helpers.
        Linkage linkage = Linkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(40, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt40(int index, long flag) {
        // Uses cell 41. Reusing this index in another helper would hand that helper this call
        // site.
        Linkage linkage = Linkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(41, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt41(int index, long flag) {
        // Uses cell 42. Only linkage errors are cached; other failures are retried.
        Linkage linkage = Linkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(42, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt42(int index, long flag) {
        // Uses cell 43. Any target failure leaves through Linkage.pass.
        Linkage linkage = Linkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(43, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt43(int index, long flag) {
        // Uses cell 44. The cast to String is part of the exact invocation type and must stay.
        Linkage linkage = Linkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(44, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt44(int index, long flag) {
        // Uses cell 45. The lookup must be taken inside Account.
        Linkage linkage = Linkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eef", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(45, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt45(int index, long flag) {
        // Uses cell 46, one above the number in the method name.
        Linkage linkage = Linkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef2", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(46, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt46(int index, long flag) {
        // Uses cell 47. Both threads in a race use the value that Linkage.keep returns.
        Linkage linkage = Linkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef5", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(47, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt47(int index, long flag) {
        // Uses cell 48. The name string passed to the bootstrap is specific to this cell.
        Linkage linkage = Linkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef8", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(48, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt48(int index, long flag) {
        // Uses cell 49. Once stored, an error in this cell is reported on every call.
        Linkage linkage = Linkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efb", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(49, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt49(int index, long flag) {
        // Uses cell 50, following the N + 1 rule.
        Linkage linkage = Linkage.cells.get(50);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efe", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(50, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt50(int index, long flag) {
        // Uses cell 51. Changing the argument types here breaks invokeExact against siteType().
        Linkage linkage = Linkage.cells.get(51);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f01", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(51, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt51(int index, long flag) {
        // Uses cell 52. A non-LinkageError during linking leaves this cell empty.
        Linkage linkage = Linkage.cells.get(52);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f04", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(52, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt52(int index, long flag) {
        // Uses cell 53, following the same first-use linking as the other helpers.
        Linkage linkage = Linkage.cells.get(53);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f07", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(53, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt53(int index, long flag) {
        // Uses cell 54. This index must not appear in any other helper.
        Linkage linkage = Linkage.cells.get(54);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0a", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(54, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt54(int index, long flag) {
        // Uses cell 55. Failures of get and of the target share one exit.
        Linkage linkage = Linkage.cells.get(55);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(55, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt55(int index, long flag) {
        // Uses cell 56, one above the method number.
        Linkage linkage = Linkage.cells.get(56);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(56, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt56(int index, long flag) {
        // Uses cell 57. A cached call site is reused for every later call.
        Linkage linkage = Linkage.cells.get(57);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(57, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(57, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt57(int index, long flag) {
        // Uses cell 58. The lookup here carries Account's access.
        Linkage linkage = Linkage.cells.get(58);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(58, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(58, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt58(int index, long flag) {
        // Uses cell 59. A stored LinkageError is never cleared by this method.
        Linkage linkage = Linkage.cells.get(59);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(59, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(59, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt59(int index, long flag) {
        // Uses cell 60, following the N + 1 rule.
        Linkage linkage = Linkage.cells.get(60);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(60, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(60, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt60(int index, long flag) {
        // Uses cell 61. The String cast fixes the return type that invokeExact checks.
        Linkage linkage = Linkage.cells.get(61);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(61, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(61, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt61(int index, long flag) {
        // Uses cell 62. Only this method links it.
        Linkage linkage = Linkage.cells.get(62);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(62, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(62, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt62(int index, long flag) {
        // Uses cell 63. If linking throws anything other than a LinkageError, the next call
        // retries.
        Linkage linkage = Linkage.cells.get(63);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(63, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(63, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt63(int index, long flag) {
        // Uses cell 64. Concurrent first calls may both link here.
        Linkage linkage = Linkage.cells.get(64);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(64, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(64, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt64(int index, long flag) {
        // Uses cell 65, one above the method number.
        Linkage linkage = Linkage.cells.get(65);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(65, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(65, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt65(int index, long flag) {
        // Uses cell 66. Reusing this index elsewhere would mix two call sites.
        Linkage linkage = Linkage.cells.get(66);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(66, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(66, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt66(int index, long flag) {
        // Uses cell 67. Errors from the target leave through Linkage.pass.
        Linkage linkage = Linkage.cells.get(67);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(67, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f31", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(67, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt67(int index, long flag) {
        // Uses cell 68, following the N + 1 rule.
        Linkage linkage = Linkage.cells.get(68);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(68, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f34", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(68, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt68(int index, long flag) {
        // Uses cell 69. A stored error keeps every later call failing.
        Linkage linkage = Linkage.cells.get(69);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(69, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f37", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(69, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt69(int index, long flag) {
        // Uses cell 70. The exact type (int, long)String must match siteType().
        Linkage linkage = Linkage.cells.get(70);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(70, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3a", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(70, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decrypt70(int index, long flag) {
        // Uses cell 71, the highest cell these helpers use. A new helper needs a number outside 34
        // to 71.
        Linkage linkage = Linkage.cells.get(71);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(71, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3d", siteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(71, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, flag);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

}
