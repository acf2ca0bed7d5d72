package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Each decryptSiteN method owns exactly one cache index, N + 1, so indices 45 through 75 are in
 * use here. Two methods sharing an index would make the later one receive the other's linked site.
 */
public class DatabaseStorage {

    // Each method links its call site on first use, caches it under its own index and then invokes it.
    private static String decryptSite44(int p0, long p1) {
        // The index is one above the number in the method name (44 uses 45). Copying a method
        // without changing all three uses of the index in it would tie it to another method's
        // cell.
        LinkCell c = LinkCell.cells.get(45);
        // Two threads can both find the slot empty and both link. The cell that wins is the one
        // keep returns, and the method goes on with that value rather than its own.
        if (c == null) {
            try {
                // The name string and siteType() are handed to the bootstrap at link time.
                // siteType() must describe (int, long) returning String, or the invokeExact below
                // cannot match the linked target.
                c = LinkCell.keep(45, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f04", siteType()), null);
            } catch (LinkageError e) {
                // Only LinkageError is caught while linking. The error is kept in place of a site,
                // so the slot receives a cell either way and later calls stop at the lookup above
                // instead of linking again. What get does for such a cell is decided in LinkCell.
                c = LinkCell.keep(45, null, e);
            }
        }
        try {
            // invokeExact needs the call's static type to equal the target's type exactly. The
            // (String) cast and the int and long parameter types form part of that type, so
            // dropping the cast or passing p0 as long throws WrongMethodTypeException at run time.
            // The (CallSite) cast sits inside the try, so a cell holding anything else also ends
            // up in the catch below.
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            // invokeExact declares Throwable. Throwing what pass returns lets the compiler see
            // that this branch ends, so the method needs neither a return here nor a throws
            // clause.
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite45(int p0, long p1) {
        // Index 46, one above the method number, like the others.
        LinkCell c = LinkCell.cells.get(46);
        if (c == null) {
            try {
                c = LinkCell.keep(46, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f07", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(46, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite46(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(47);
        if (c == null) {
            try {
                c = LinkCell.keep(47, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0a", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(47, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite47(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(48);
        if (c == null) {
            try {
                c = LinkCell.keep(48, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(48, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite48(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(49);
        if (c == null) {
            try {
                // Same pattern as above, with index 49. Only the index and the name string change
                // from one method to the next.
                c = LinkCell.keep(49, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(49, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite49(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(50);
        if (c == null) {
            try {
                c = LinkCell.keep(50, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(50, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite50(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(51);
        if (c == null) {
            try {
                c = LinkCell.keep(51, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(51, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite51(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(52);
        if (c == null) {
            try {
                c = LinkCell.keep(52, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(52, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite52(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(53);
        if (c == null) {
            try {
                c = LinkCell.keep(53, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(53, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite53(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(54);
        if (c == null) {
            try {
                c = LinkCell.keep(54, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(54, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite54(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(55);
        if (c == null) {
            try {
                c = LinkCell.keep(55, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(55, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite55(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(56);
        if (c == null) {
            try {
                c = LinkCell.keep(56, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(56, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite56(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(57);
        if (c == null) {
            try {
                c = LinkCell.keep(57, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(57, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite57(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(58);
        if (c == null) {
            try {
                c = LinkCell.keep(58, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(58, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite58(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(59);
        if (c == null) {
            try {
                c = LinkCell.keep(59, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(59, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite59(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(60);
        if (c == null) {
            try {
                c = LinkCell.keep(60, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f31", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(60, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite60(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(61);
        if (c == null) {
            try {
                c = LinkCell.keep(61, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f34", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(61, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite61(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(62);
        if (c == null) {
            try {
                c = LinkCell.keep(62, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f37", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(62, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite62(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(63);
        if (c == null) {
            try {
                c = LinkCell.keep(63, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3a", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(63, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite63(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(64);
        if (c == null) {
            try {
                c = LinkCell.keep(64, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3d", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(64, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite64(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(65);
        if (c == null) {
            try {
                c = LinkCell.keep(65, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f40", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(65, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite65(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(66);
        if (c == null) {
            try {
                // From here on, name strings repeat. Here 65, 66, 68, 71, 72 and 73 all pass the
                // same one. Each method still caches under its own index, so equal names never
                // merge two cells and each link happens on its own.
                c = LinkCell.keep(66, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(66, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite66(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(67);
        if (c == null) {
            try {
                // This name matches decryptSite65's, but it is cached under index 67, not 66. A
                // cell kept for 66, including a kept failure, does not carry over here.
                c = LinkCell.keep(67, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(67, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite67(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(68);
        if (c == null) {
            try {
                // This name repeats in decryptSite69 and decryptSite74. Those are linked
                // separately under indices 70 and 75.
                c = LinkCell.keep(68, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(68, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite68(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(69);
        if (c == null) {
            try {
                // The name is shared with 65, 66, 71, 72 and 73. Index 69 is used only by this
                // method.
                c = LinkCell.keep(69, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(69, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite69(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(70);
        if (c == null) {
            try {
                c = LinkCell.keep(70, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(70, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite70(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(71);
        if (c == null) {
            try {
                // The only method in this group that uses this name string, linked under index 71.
                c = LinkCell.keep(71, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(71, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite71(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(72);
        if (c == null) {
            try {
                // The name repeats again. Index 72 keeps this link apart from the others that
                // share it.
                c = LinkCell.keep(72, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(72, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite72(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(73);
        if (c == null) {
            try {
                c = LinkCell.keep(73, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(73, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite73(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(74);
        if (c == null) {
            try {
                c = LinkCell.keep(74, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(74, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decryptSite74(int p0, long p1) {
        LinkCell c = LinkCell.cells.get(75);
        if (c == null) {
            try {
                // Index 75 is the highest used in this class. A new method added after this one
                // would take 76 under the same N + 1 rule.
                c = LinkCell.keep(75, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                c = LinkCell.keep(75, null, e);
            }
        }
        try {
            // The same exact-type rule applies: the target must take (int, long) and return
            // String.
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

}
