package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Every stringSite method links one call site and returns the String its target yields for an int
 * and a long. Each site owns its own cell index and name constant. The cell index is always one
 * above the number in the method name. A new or copied site must take an unused index, or two
 * sites would share one cached linkage.
 */
public class Provider {

    // Each site links its call site once, caches it (or the linkage error) by index, then invokes it.
    private static String stringSite43(int opcode, long classId) {
        // Cell 44 is read here and written by both keep calls below, so all three indices must
        // agree. If they differ, the site relinks on every call or reads another site's linkage.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(44);
        // Null means this site has not tried to link yet. After the first attempt the cell holds
        // either the call site or the error, so a failed link is not retried on later calls.
        if (linkage == null) {
            try {
                // The bootstrap handle, its type and a lookup for this class are fetched only on
                // this first path, not on every call.
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", bootstrapType());
                // The value keep returns is used, not a fresh local. If two threads both see an
                // empty cell and both link, each caller goes on with whatever keep handed back.
                linkage = BootstrapLinkage.keep(44, callSite, null);
            } catch (LinkageError error) {
                // Only LinkageError is stored. Any other throwable from linking leaves this method
                // with nothing kept for index 44, so the next call tries to link again.
                linkage = BootstrapLinkage.keep(44, null, error);
            }
        }
        try {
            // invokeExact takes its call type from this exact expression: an int and a long in, a
            // String out. Dropping the (String) cast, or widening opcode or classId, changes that
            // type. The target must then match it exactly, or the call fails with
            // WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            // pass returns a throwable, and throwing it here is what ends this path. Without the
            // throw, the method would have no return on this branch and would not compile.
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite44(int opcode, long classId) {
        // Cell 45 belongs to this site alone, one above its name, as in stringSite43.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(45);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", bootstrapType());
                linkage = BootstrapLinkage.keep(45, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite45(int opcode, long classId) {
        // Cell 46 is read, then written by both keep calls, so all three must stay equal.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(46);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", bootstrapType());
                linkage = BootstrapLinkage.keep(46, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite46(int opcode, long classId) {
        // The same pattern applies at cell 47. A stored error keeps every later call on the error
        // path, without relinking.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(47);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", bootstrapType());
                linkage = BootstrapLinkage.keep(47, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite47(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(48);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", bootstrapType());
                linkage = BootstrapLinkage.keep(48, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite48(int opcode, long classId) {
        // Cell 49. Changing the name constant below points this site at a different linkage, but
        // it still shares nothing with the other cells.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(49);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", bootstrapType());
                linkage = BootstrapLinkage.keep(49, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite49(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(50);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", bootstrapType());
                linkage = BootstrapLinkage.keep(50, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite50(int opcode, long classId) {
        // Cell 51. The (String) cast and the int, long arguments further down fix the exact call
        // type, as in stringSite43.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(51);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", bootstrapType());
                linkage = BootstrapLinkage.keep(51, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite51(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(52);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", bootstrapType());
                linkage = BootstrapLinkage.keep(52, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite52(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(53);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", bootstrapType());
                linkage = BootstrapLinkage.keep(53, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite53(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(54);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", bootstrapType());
                linkage = BootstrapLinkage.keep(54, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite54(int opcode, long classId) {
        // Cell 55. Only a LinkageError from linking is kept. Other failures leave the cell empty
        // for the next call.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(55);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", bootstrapType());
                linkage = BootstrapLinkage.keep(55, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite55(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(56);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", bootstrapType());
                linkage = BootstrapLinkage.keep(56, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite56(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(57);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", bootstrapType());
                linkage = BootstrapLinkage.keep(57, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite57(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(58);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", bootstrapType());
                linkage = BootstrapLinkage.keep(58, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite58(int opcode, long classId) {
        // Cell 59. Racing first calls may each link once. Callers use whatever keep returns.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(59);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", bootstrapType());
                linkage = BootstrapLinkage.keep(59, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite59(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(60);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", bootstrapType());
                linkage = BootstrapLinkage.keep(60, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite60(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(61);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", bootstrapType());
                linkage = BootstrapLinkage.keep(61, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite61(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(62);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", bootstrapType());
                linkage = BootstrapLinkage.keep(62, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite62(int opcode, long classId) {
        // Cell 63, read here and written by both keep calls below.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(63);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", bootstrapType());
                linkage = BootstrapLinkage.keep(63, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite63(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(64);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", bootstrapType());
                linkage = BootstrapLinkage.keep(64, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite64(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(65);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", bootstrapType());
                linkage = BootstrapLinkage.keep(65, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite65(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(66);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eef", bootstrapType());
                linkage = BootstrapLinkage.keep(66, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite66(int opcode, long classId) {
        // Cell 67, one above this method's number.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(67);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef2", bootstrapType());
                linkage = BootstrapLinkage.keep(67, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(67, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite67(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(68);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef5", bootstrapType());
                linkage = BootstrapLinkage.keep(68, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite68(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(69);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef8", bootstrapType());
                linkage = BootstrapLinkage.keep(69, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite69(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(70);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efb", bootstrapType());
                linkage = BootstrapLinkage.keep(70, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(70, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite70(int opcode, long classId) {
        // Cell 71. Both keep calls below must use the same index.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(71);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efe", bootstrapType());
                linkage = BootstrapLinkage.keep(71, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(71, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite71(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(72);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f01", bootstrapType());
                linkage = BootstrapLinkage.keep(72, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(72, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite72(int opcode, long classId) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(73);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f04", bootstrapType());
                linkage = BootstrapLinkage.keep(73, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(73, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static String stringSite73(int opcode, long classId) {
        // Cell 74 is the highest index used in this class. Its two keep calls must match it.
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(74);
        if (linkage == null) {
            try {
                CallSite callSite = BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f07", bootstrapType());
                linkage = BootstrapLinkage.keep(74, callSite, null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(74, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(opcode, classId);
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }
}
