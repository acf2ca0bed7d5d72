package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * String constants resolved through lazily bootstrapped call sites; each linked site,
 * or its linkage failure, is cached by index in {@code Linkage$.cells}.
 */
public class CallSiteStrings2 extends Bindable<PluginHost<?>> {

    /**
     * Returns the string from the call site cached at index 56 for arguments n and s. Every site$
     * method here has the same shape, and only the cell index and the name passed to Linkage$.site
     * differ. The index is always one more than the method suffix: site$55 uses 56 and site$87
     * uses 88. Keep that offset when adding or renumbering a method. Otherwise two methods share a
     * cell, and the second one returns whatever site the first linked.
     */
    private static String site$55(int n, long s) {
        // A null cell means index 56 has not been linked yet. Any non-null cell, whether it holds
        // a success or a failure, is used as it is, and this method does not run the bootstrap
        // again.
        Linkage$ cl = Linkage$.cells.get(56);
        // The null check and the keep call are not one atomic step, so two threads arriving
        // together can both link index 56. Each thread then uses the cell that keep returns to it.
        if (cl == null)
            try {
                // MethodHandles.lookup() is evaluated here, inside CallSiteStrings2, so the lookup
                // handed to the bootstrap carries this class's access. handle$0() and type$1() are
                // the same for every site in this class. The type must describe (int, long)
                // returning String to match the invokeExact call below.
                cl = Linkage$.keep(56, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f22", type$1()), null);
            } catch (LinkageError tr) {
                // A LinkageError is stored in the cell instead of thrown. The failure is then
                // cached under the same index a success would use, and later calls skip linking.
                // Other throwables raised while linking are not caught and leave the cell
                // untouched.
                cl = Linkage$.keep(56, null, tr);
            }
        try {
            // invokeExact requires the call's symbolic type to match the target exactly: int,
            // long, returning String. Dropping the (String) cast, changing n or s to another
            // primitive type, or boxing them changes that type. The code still compiles, but it
            // fails at run time with WrongMethodTypeException. The cell's get() and the cast to
            // CallSite are inside this try as well, so anything they throw is routed through pass.
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            // invokeExact is declared to throw Throwable, so it has to be caught here. The throw
            // in front of pass lets the compiler accept that the method always ends in a return or
            // a throw, whatever pass returns.
            throw Linkage$.pass(tr);
        }
    }

    /**
     * Same pattern as site$55, bound to cell 57. Changing the index without changing the name
     * string points this method at another method's cached site.
     */
    private static String site$56(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(57);
        if (cl == null)
            try {
                cl = Linkage$.keep(57, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f25", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(57, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$57(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(58);
        if (cl == null)
            try {
                cl = Linkage$.keep(58, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f2b", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(58, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$58(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(59);
        if (cl == null)
            try {
                cl = Linkage$.keep(59, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f28", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(59, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$59(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(60);
        if (cl == null)
            try {
                cl = Linkage$.keep(60, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f2e", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(60, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$60(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(61);
        if (cl == null)
            try {
                cl = Linkage$.keep(61, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f31", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(61, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$61(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(62);
        if (cl == null)
            try {
                cl = Linkage$.keep(62, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f34", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(62, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$62(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(63);
        if (cl == null)
            try {
                cl = Linkage$.keep(63, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f37", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(63, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$63(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(64);
        if (cl == null)
            try {
                cl = Linkage$.keep(64, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f52", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(64, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$64(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(65);
        if (cl == null)
            try {
                cl = Linkage$.keep(65, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f55", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(65, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$65(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(66);
        if (cl == null)
            try {
                cl = Linkage$.keep(66, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f58", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(66, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$66(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(67);
        if (cl == null)
            try {
                cl = Linkage$.keep(67, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f3a", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(67, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$67(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(68);
        if (cl == null)
            try {
                cl = Linkage$.keep(68, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f3d", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(68, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$68(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(69);
        if (cl == null)
            try {
                cl = Linkage$.keep(69, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f40", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(69, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$69(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(70);
        if (cl == null)
            try {
                cl = Linkage$.keep(70, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f43", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(70, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$70(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(71);
        if (cl == null)
            try {
                cl = Linkage$.keep(71, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f46", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(71, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$71(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(72);
        if (cl == null)
            try {
                cl = Linkage$.keep(72, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f49", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(72, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$72(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(73);
        if (cl == null)
            try {
                cl = Linkage$.keep(73, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f4c", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(73, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$73(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(74);
        if (cl == null)
            try {
                cl = Linkage$.keep(74, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f4f", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(74, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$74(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(75);
        if (cl == null)
            try {
                cl = Linkage$.keep(75, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f5b", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(75, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$75(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(76);
        if (cl == null)
            try {
                cl = Linkage$.keep(76, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f5e", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(76, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$76(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(77);
        if (cl == null)
            try {
                cl = Linkage$.keep(77, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(77, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$77(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(78);
        if (cl == null)
            try {
                cl = Linkage$.keep(78, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(78, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$78(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(79);
        if (cl == null)
            try {
                cl = Linkage$.keep(79, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f61", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(79, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$79(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(80);
        if (cl == null)
            try {
                cl = Linkage$.keep(80, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f64", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(80, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$80(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(81);
        if (cl == null)
            try {
                cl = Linkage$.keep(81, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f67", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(81, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$81(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(82);
        if (cl == null)
            try {
                cl = Linkage$.keep(82, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f6a", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(82, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$82(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(83);
        if (cl == null)
            try {
                cl = Linkage$.keep(83, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f6d", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(83, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$83(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(84);
        if (cl == null)
            try {
                cl = Linkage$.keep(84, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f70", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(84, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$84(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(85);
        if (cl == null)
            try {
                cl = Linkage$.keep(85, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f73", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(85, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$85(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(86);
        if (cl == null)
            try {
                cl = Linkage$.keep(86, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f76", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(86, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$86(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(87);
        if (cl == null)
            try {
                cl = Linkage$.keep(87, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f79", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(87, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    /**
     * This is the only method that wraps the null-check block in braces. It behaves exactly like
     * the others: link once into cell 88, record a LinkageError instead of throwing it, and then
     * invoke.
     */
    private static String site$87(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(88);
        if (cl == null) {
            try {
                cl = Linkage$.keep(88, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f7c", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(88, null, tr);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

}
