package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

public class AuthProviderHolder {

    // Each siteN links its call site once, caching either the site or the linkage failure, then invokes its target.
    private static String site67(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(68);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(68, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(68, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site68(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(69);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(69, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(69, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site69(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(70);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(70, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(70, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site70(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(71);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(71, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(71, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site71(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(72);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(72, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(72, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site72(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(73);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(73, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(73, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site73(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(74);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(74, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(74, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site74(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(75);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(75, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(75, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site75(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(76);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(76, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(76, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site76(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(77);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(77, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(77, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site77(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(78);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(78, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(78, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site78(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(79);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(79, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(79, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site79(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(80);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(80, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(80, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site80(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(81);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(81, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(81, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site81(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(82);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(82, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(82, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site82(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(83);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(83, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(83, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site83(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(84);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(84, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(84, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site84(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(85);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(85, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(85, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site85(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(86);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(86, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(86, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site86(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(87);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(87, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(87, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site87(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(88);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(88, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(88, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site88(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(89);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(89, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(89, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site89(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(90);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(90, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(90, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site90(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(91);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(91, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(91, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site91(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(92);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(92, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(92, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site92(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(93);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(93, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(93, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site93(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(94);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(94, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(94, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site94(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(95);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(95, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(95, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site95(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(96);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(96, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(96, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site96(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(97);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(97, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(97, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site97(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(98);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(98, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(98, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site98(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(99);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(99, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(99, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site99(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(100);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(100, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(100, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site100(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(101);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(101, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(101, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site101(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(102);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(102, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(102, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site102(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(103);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(103, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(103, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site103(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(104);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(104, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(104, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site104(int intArg, long longArg) {
        CallSiteCell cel = CallSiteCell.cells.get(105);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(105, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(105, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

}
