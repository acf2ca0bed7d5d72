package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

// Each method links its call site once, keeps it in the numbered cell and calls its target.
public class CallSiteStrings {

    /**
     * Runs the site kept in cell 14 with the given key and c, and returns its String result. The
     * first call links the site, and later calls reuse what the cell holds. Every resolveCellN
     * method has this same shape and differs only in the cell number and the name string, so a
     * change to one belongs in all of them.
     */
    private static String resolveCell14(int key, long c) {
        // The cell number read here must be the same one passed to keep below. A mismatch would
        // link under one cell and read another, so the null check would keep passing and the site
        // would be linked again on every call.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
        // Two threads can both find the cell empty and both link. Whether the second keep replaces
        // the first is up to keep, and this method does not check for it.
        if (callSiteLinkage == null) {
            try {
                // MethodHandles.lookup() takes the access rights of the class it is called from.
                // This call must stay inside CallSiteStrings so the site is linked with this
                // class's access. createHandle() and createType() are called again each time a
                // link is attempted.
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e80", createType()), null);
            } catch (LinkageError e) {
                // A LinkageError is not thrown from here. It is handed to keep with a null site,
                // so the failed link is recorded for cell 14, and the call below goes ahead with
                // whatever get() returns.
                callSiteLinkage = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            // invokeExact takes its call type from this line exactly: an int and a long in, a
            // String out. The target's type must therefore be (int,long)String. Changing the cast,
            // widening key or narrowing c gives a WrongMethodTypeException. The target is read on
            // every call, so if the site's target is changed later, the next call uses the new
            // one. If get() holds no CallSite, the ClassCastException or NullPointerException is
            // raised inside this try and goes through pass like any other failure.
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            // invokeExact declares Throwable, so this catch is needed for the method to compile.
            // Failures thrown by the target itself also land here and go through pass. The throw
            // in front lets the compiler treat this path as finished without a return.
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same steps as resolveCell14 for cell 15. Cells 21, 26 and 30 use this same name string, but
     * each is still linked and kept on its own.
     */
    private static String resolveCell15(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e83", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same steps for cell 16. Cells 22, 27 and 31 share its name string and still have their own
     * cells.
     */
    private static String resolveCell16(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e86", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same steps for cell 17. Cells 28 and 32 share its name string and are linked separately.
     */
    private static String resolveCell17(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(17);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e89", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same steps for cell 18. Cell 42 uses the same name string, yet each cell links once on its
     * own first call.
     */
    private static String resolveCell18(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(18);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3ea7", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same steps for cell 19. Cell 43 shares its name string and keeps its own link.
     */
    private static String resolveCell19(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(19);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3eaa", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell20(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(20);
        if (callSiteLinkage == null) {
            try {
                // Cell 20 uses the same name string as cell 14, as do cells 23, 24, 25 and 29.
                // Sharing a name does not share a cell: each of these links separately on its
                // first call, and a link failure in one leaves the others untouched.
                callSiteLinkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e80", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            // As in resolveCell14, the int and long arguments and the String cast fix the exact
            // call type. Keep them identical across all cells.
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell21(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(21);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e83", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell22(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(22);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e86", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell23(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(23);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e80", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell24(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(24);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e80", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell25(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(25);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e80", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell26(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(26);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e83", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell27(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(27);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e86", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell28(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(28);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e89", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell29(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(29);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e80", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell30(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(30);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e83", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell31(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(31);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e86", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell32(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(32);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e89", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell33(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(33);
        if (callSiteLinkage == null) {
            try {
                // Cells 33 to 46 each use a different name string, stepping up by three from one
                // cell to the next. The cell numbers and name strings still have to be changed
                // together with the matching keep call.
                callSiteLinkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e8c", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell34(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(34);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e8f", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(34, null, e);
            }
        }
        try {
            // A NullPointerException or ClassCastException from reading the cell is caught below
            // and sent through pass, the same as a failure in the target.
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell35(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(35);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e92", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell36(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(36);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e95", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell37(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(37);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(37, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e98", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(37, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell38(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(38);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(38, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e9b", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(38, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell39(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(39);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(39, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e9e", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(39, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell40(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(40);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(40, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3ea1", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(40, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell41(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(41);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(41, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3ea4", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(41, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell42(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(42);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(42, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3ea7", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(42, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell43(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(43);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(43, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3eaa", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(43, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell44(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(44);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(44, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3ead", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(44, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell45(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(45);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(45, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3eb0", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(45, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell46(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(46);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(46, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3eb3", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(46, null, e);
            }
        }
        try {
            // Last cell in this class. Adding another means a new method with its own cell number
            // used in all three places: the cells lookup, the keep for a successful link and the
            // keep for a failed one.
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
}
