package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

// Each resolver links its call site once, caches it by index, and invokes it to decode a string.
public class LoginSession {

    /**
     * Resolves through cache slot 35, one above the number in this method's name. The same index
     * appears in the lookup and in both keep calls, and all three must stay equal. Every method
     * below follows this pattern with its own slot.
     */
    private static String resolveString34(int op, long mask) {
        // A null cell means nothing has been stored for this slot yet, so linking happens only on
        // this path.
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                // MethodHandles.lookup() is created here, so the site is linked with
                // LoginSession's own access rights. The site's type must be exactly (int, long)
                // returning String to suit the invokeExact call below.
                cell = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", bootstrapType()), null);
            } catch (LinkageError e) {
                // Only a LinkageError is handed to keep, in place of a site. Any other exception
                // from site() propagates before keep is called, so nothing is passed to keep for
                // this slot.
                cell = CallSiteCell.keep(35, null, e);
            }
        }
        try {
            // invokeExact needs the call's types to match the target exactly. Removing the String
            // cast, or passing boxed or widened arguments, throws WrongMethodTypeException instead
            // of converting.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            // invokeExact declares Throwable, so everything is caught here. Writing "throw" in
            // front of pass lets the compiler see that the method cannot fall through without a
            // return value.
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 36, one above the 35 in the name.
     */
    private static String resolveString35(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 37, one above the 36 in the name.
     */
    private static String resolveString36(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(37, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 38, one above the 37 in the name.
     */
    private static String resolveString37(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(38, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 39, one above the 38 in the name.
     */
    private static String resolveString38(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(39, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 40, one above the 39 in the name.
     */
    private static String resolveString39(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(40, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 41, one above the 40 in the name.
     */
    private static String resolveString40(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(41, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 42, one above the 41 in the name.
     */
    private static String resolveString41(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(42, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eef", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(42, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 43, one above the 42 in the name.
     */
    private static String resolveString42(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(43);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(43, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef2", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(43, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 44, one above the 43 in the name.
     */
    private static String resolveString43(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(44);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(44, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef5", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(44, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 45, one above the 44 in the name.
     */
    private static String resolveString44(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(45);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(45, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef8", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(45, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 46, one above the 45 in the name.
     */
    private static String resolveString45(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(46);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(46, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efb", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(46, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 47, one above the 46 in the name.
     */
    private static String resolveString46(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(47);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(47, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efe", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(47, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 48, one above the 47 in the name.
     */
    private static String resolveString47(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(48);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(48, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f01", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(48, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 49, one above the 48 in the name.
     */
    private static String resolveString48(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(49);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(49, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f04", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(49, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 50, one above the 49 in the name.
     */
    private static String resolveString49(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(50);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(50, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f07", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(50, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 51, one above the 50 in the name.
     */
    private static String resolveString50(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(51);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(51, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0a", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(51, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 52, one above the 51 in the name.
     */
    private static String resolveString51(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(52);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(52, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(52, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 53, one above the 52 in the name.
     */
    private static String resolveString52(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(53);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(53, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(53, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 54, one above the 53 in the name.
     */
    private static String resolveString53(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(54);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(54, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(54, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 55, one above the 54 in the name.
     */
    private static String resolveString54(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(55);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(55, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(55, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 56, one above the 55 in the name.
     */
    private static String resolveString55(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(56);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(56, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(56, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 57, one above the 56 in the name.
     */
    private static String resolveString56(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(57);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(57, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(57, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 58, one above the 57 in the name.
     */
    private static String resolveString57(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(58);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(58, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(58, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 59, one above the 58 in the name.
     */
    private static String resolveString58(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(59);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(59, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(59, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 60, one above the 59 in the name.
     */
    private static String resolveString59(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(60);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(60, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(60, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 61, one above the 60 in the name.
     */
    private static String resolveString60(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(61);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(61, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(61, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 62, one above the 61 in the name.
     */
    private static String resolveString61(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(62);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(62, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(62, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 63, one above the 62 in the name.
     */
    private static String resolveString62(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(63);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(63, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(63, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 64, one above the 63 in the name.
     */
    private static String resolveString63(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(64);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(64, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f31", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(64, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 65, one above the 64 in the name.
     */
    private static String resolveString64(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(65);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(65, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f34", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(65, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 66, one above the 65 in the name.
     */
    private static String resolveString65(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(66);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(66, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f37", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(66, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 67, one above the 66 in the name.
     */
    private static String resolveString66(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(67);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(67, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3a", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(67, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 68, one above the 67 in the name.
     */
    private static String resolveString67(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(68);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(68, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3d", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(68, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 69, one above the 68 in the name.
     */
    private static String resolveString68(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(69);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(69, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f40", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(69, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 70, one above the 69 in the name.
     */
    private static String resolveString69(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(70);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(70, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f43", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(70, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 71, one above the 70 in the name.
     */
    private static String resolveString70(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(71);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(71, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f46", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(71, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 72, one above the 71 in the name.
     */
    private static String resolveString71(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(72);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(72, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(72, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 73, one above the 72 in the name.
     */
    private static String resolveString72(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(73);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(73, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(73, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


    /**
     * Uses slot 74, one above the 73 in the name.
     */
    private static String resolveString73(int op, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(74);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(74, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(74, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(op, mask);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }


}
