package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

// Helpers that each resolve a cached call site and invoke it to produce a string.
public class CallSiteLinker {

    /**
     * Returns the string that the call site kept in slot 29 yields for intArg and longArg. The
     * site is linked on first use and reused afterwards. The same slot number appears three times
     * here and must stay in step, or another method's slot is read or overwritten.
     */
    private static String invokeSite29(int intArg, long longArg) {
        // A null cell means slot 29 has not been linked yet. Any non-null cell is used as it
        // stands, with no relinking.
        CallSiteCell cell = CallSiteCell.cells.get(29);
        // Two threads can both see null and both link. The code always goes on with whatever keep
        // returns, not with the site it built itself.
        if (cell == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive, so it carries the access rights of
                // CallSiteLinker. Moving this call into a helper in another class would change
                // what the site may reach. The one-character name must match the one site expects
                // for slot 29.
                cell = CallSiteCell.keep(29, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ec2", methodType()), null);
            } catch (LinkageError error) {
                // Only LinkageError is caught. The error is handed to keep with no site, so it is
                // recorded for slot 29 instead of being thrown from here. Any other exception from
                // linking escapes without anything being kept.
                cell = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) returning String. The
            // String cast and the int and long argument types form that type. Widening an argument
            // or dropping the cast would throw WrongMethodTypeException at run time.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            // invokeExact is declared to throw Throwable, so everything is caught here. The result
            // of pass is thrown, so the compiler sees that this path never returns.
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same steps as slot 29, for slot 30. The slot number and the name character are the only
     * differences.
     */
    private static String invokeSite30(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(30, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ec5", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 31, following the slot 29 pattern.
     */
    private static String invokeSite31(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(31, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ec8", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 32. Keep the index identical in get, both keep calls and nowhere
     * else.
     */
    private static String invokeSite32(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(32, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ecb", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 33, following the slot 29 pattern.
     */
    private static String invokeSite33(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(33, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ece", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 34, following the slot 29 pattern.
     */
    private static String invokeSite34(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(34, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ed1", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 35, following the slot 29 pattern.
     */
    private static String invokeSite35(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(35, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ed4", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 36, following the slot 29 pattern.
     */
    private static String invokeSite36(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(36, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ed7", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 37, following the slot 29 pattern.
     */
    private static String invokeSite37(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(37, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3eda", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 38, following the slot 29 pattern.
     */
    private static String invokeSite38(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(38, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3edd", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 39, following the slot 29 pattern.
     */
    private static String invokeSite39(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(39, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ee0", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 40, following the slot 29 pattern.
     */
    private static String invokeSite40(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(40, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ee3", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 41, following the slot 29 pattern.
     */
    private static String invokeSite41(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(41, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ee6", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 42, following the slot 29 pattern.
     */
    private static String invokeSite42(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(42, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ee9", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 43, following the slot 29 pattern.
     */
    private static String invokeSite43(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(43);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(43, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3eec", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 44, following the slot 29 pattern.
     */
    private static String invokeSite44(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(44);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(44, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3eef", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 45, following the slot 29 pattern.
     */
    private static String invokeSite45(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(45);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(45, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ef2", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 46, following the slot 29 pattern.
     */
    private static String invokeSite46(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(46);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(46, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ef5", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 47, following the slot 29 pattern.
     */
    private static String invokeSite47(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(47);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(47, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ef8", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 48, following the slot 29 pattern.
     */
    private static String invokeSite48(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(48);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(48, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3efb", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 49, following the slot 29 pattern.
     */
    private static String invokeSite49(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(49);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(49, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3efe", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 50, following the slot 29 pattern.
     */
    private static String invokeSite50(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(50);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(50, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3f01", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 51, following the slot 29 pattern.
     */
    private static String invokeSite51(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(51);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(51, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3f04", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 52, following the slot 29 pattern.
     */
    private static String invokeSite52(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(52);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(52, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3f07", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 53, following the slot 29 pattern.
     */
    private static String invokeSite53(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(53);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(53, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3f0a", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 54, following the slot 29 pattern.
     */
    private static String invokeSite54(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(54);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(54, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3f0d", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 55, following the slot 29 pattern.
     */
    private static String invokeSite55(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(55);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(55, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3f10", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 56, following the slot 29 pattern.
     */
    private static String invokeSite56(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(56);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(56, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3f13", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 57, following the slot 29 pattern.
     */
    private static String invokeSite57(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(57);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(57, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3f16", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 58, following the slot 29 pattern.
     */
    private static String invokeSite58(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(58);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(58, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3f19", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 59, following the slot 29 pattern.
     */
    private static String invokeSite59(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(59);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(59, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3f1c", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 60, following the slot 29 pattern.
     */
    private static String invokeSite60(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(60);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(60, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3f1f", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 61, following the slot 29 pattern.
     */
    private static String invokeSite61(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(61);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(61, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3f22", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 62, following the slot 29 pattern.
     */
    private static String invokeSite62(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(62);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(62, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3f25", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 63, following the slot 29 pattern.
     */
    private static String invokeSite63(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(63);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(63, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3f28", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Links and invokes slot 64, the highest slot in this class. It follows the slot 29 pattern: a
     * LinkageError is kept, and any other Throwable from the call goes through pass.
     */
    private static String invokeSite64(int intArg, long longArg) {
        CallSiteCell cell = CallSiteCell.cells.get(64);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(64, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3f2b", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

}
