package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Every method here follows one pattern: read its own cell, link the call site once if the cell is
 * empty, then call the site's current target with both arguments. Each method's cell index is one
 * above the number in its name (site46 uses cell 47, site85 uses cell 86), and no two methods
 * share a cell.
 */
public class CallSiteStrings {

    // Each site links its call site on first use and caches the result, a linkage failure included.
    private static String site46(int cipherId, long lengthKey) {
        // Cell 47 belongs to this method only. If another method used the same index, both would
        // run whichever call site was linked first.
        SiteLinkage linkage = SiteLinkage.cells.get(47);
        // No lock guards this check. Two threads can both find the cell empty and both link; each
        // then uses the linkage that keep returns.
        if (linkage == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive, so the bootstrap gets a lookup with
                // this class's access. Moving this call into another class would change what the
                // bootstrap can reach.
                linkage = SiteLinkage.keep(47, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f07", siteType()), null);
            } catch (LinkageError error) {
                // Only LinkageError is stored. Any other exception from linking propagates before
                // keep runs, so the cell stays empty and the next call tries to link again.
                linkage = SiteLinkage.keep(47, null, error);
            }
        }
        try {
            // invokeExact needs the call's own type, (int, long) returning String, to match the
            // target's type exactly. Changing or dropping the cast, or passing a different
            // argument type, throws WrongMethodTypeException at run time instead of converting.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            // invokeExact declares Throwable, so everything is caught here and handed to pass.
            // Throwing what pass returns lets the method end without a return value.
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site47(int cipherId, long lengthKey) {
        // Cell 48. Otherwise this is the same as site46, including the exact (int, long) to String
        // type that invokeExact requires.
        SiteLinkage linkage = SiteLinkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(48, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0a", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site48(int cipherId, long lengthKey) {
        // Cell 49. The name string differs from every other site's, so this site links on its own.
        SiteLinkage linkage = SiteLinkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(49, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site49(int cipherId, long lengthKey) {
        // Cell 50. A linkage error stored here affects only this method.
        SiteLinkage linkage = SiteLinkage.cells.get(50);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(50, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site50(int cipherId, long lengthKey) {
        // Cell 51. Same link-once pattern; the cast must stay String for invokeExact.
        SiteLinkage linkage = SiteLinkage.cells.get(51);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(51, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site51(int cipherId, long lengthKey) {
        // Cell 52. An empty cell means linking has not yet succeeded or stored an error.
        SiteLinkage linkage = SiteLinkage.cells.get(52);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(52, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site52(int cipherId, long lengthKey) {
        // Cell 53. The arguments pass through unchanged to the linked target.
        SiteLinkage linkage = SiteLinkage.cells.get(53);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(53, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site53(int cipherId, long lengthKey) {
        // Cell 54. Same pattern as site46; only the index and name string differ.
        SiteLinkage linkage = SiteLinkage.cells.get(54);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(54, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site54(int cipherId, long lengthKey) {
        // Cell 55. Keep this index distinct from every other method's.
        SiteLinkage linkage = SiteLinkage.cells.get(55);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(55, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site55(int cipherId, long lengthKey) {
        // Cell 56. The lookup passed here is this class's, as in every site.
        SiteLinkage linkage = SiteLinkage.cells.get(56);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(56, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site56(int cipherId, long lengthKey) {
        // Cell 57. Same link-once pattern with its own name string.
        SiteLinkage linkage = SiteLinkage.cells.get(57);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(57, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site57(int cipherId, long lengthKey) {
        // Cell 58. The exact type rule for invokeExact applies here too.
        SiteLinkage linkage = SiteLinkage.cells.get(58);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(58, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site58(int cipherId, long lengthKey) {
        // Cell 59. Errors other than LinkageError during linking leave this cell empty.
        SiteLinkage linkage = SiteLinkage.cells.get(59);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(59, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site59(int cipherId, long lengthKey) {
        // Cell 60. Same pattern as site46.
        SiteLinkage linkage = SiteLinkage.cells.get(60);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(60, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site60(int cipherId, long lengthKey) {
        // Cell 61. Same pattern; the cached linkage is reused on every later call.
        SiteLinkage linkage = SiteLinkage.cells.get(61);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(61, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f31", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site61(int cipherId, long lengthKey) {
        // Cell 62. Same pattern as site46.
        SiteLinkage linkage = SiteLinkage.cells.get(62);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(62, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f34", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site62(int cipherId, long lengthKey) {
        // Cell 63. Same pattern; only the index and name string differ.
        SiteLinkage linkage = SiteLinkage.cells.get(63);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(63, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f37", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site63(int cipherId, long lengthKey) {
        // Cell 64. Same pattern as site46.
        SiteLinkage linkage = SiteLinkage.cells.get(64);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(64, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3a", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site64(int cipherId, long lengthKey) {
        // Cell 65. Same pattern; the argument types must stay int and long.
        SiteLinkage linkage = SiteLinkage.cells.get(65);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(65, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3d", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site65(int cipherId, long lengthKey) {
        // Cell 66. This is the last site whose name string is unique among these methods.
        SiteLinkage linkage = SiteLinkage.cells.get(66);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(66, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f40", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site66(int cipherId, long lengthKey) {
        // Cell 67. Same pattern as site46.
        SiteLinkage linkage = SiteLinkage.cells.get(67);
        if (linkage == null) {
            try {
                // This name string is also used by site67, site74, site77, site79, site80, site84
                // and site85. Each still links into its own cell, so equal names never share a
                // call site or a cached error.
                linkage = SiteLinkage.keep(67, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(67, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site67(int cipherId, long lengthKey) {
        // Cell 68. Its name string matches site66's, but the linkage is kept separately.
        SiteLinkage linkage = SiteLinkage.cells.get(68);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(68, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site68(int cipherId, long lengthKey) {
        // Cell 69.
        SiteLinkage linkage = SiteLinkage.cells.get(69);
        if (linkage == null) {
            try {
                // site75, site78 and site81 use the same name string; each links into its own
                // cell.
                linkage = SiteLinkage.keep(69, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site69(int cipherId, long lengthKey) {
        // Cell 70.
        SiteLinkage linkage = SiteLinkage.cells.get(70);
        if (linkage == null) {
            try {
                // site76 and site82 use the same name string, linked separately.
                linkage = SiteLinkage.keep(70, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(70, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site70(int cipherId, long lengthKey) {
        // Cell 71.
        SiteLinkage linkage = SiteLinkage.cells.get(71);
        if (linkage == null) {
            try {
                // site83 uses the same name string, linked separately.
                linkage = SiteLinkage.keep(71, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(71, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site71(int cipherId, long lengthKey) {
        // Cell 72. This name string appears only here.
        SiteLinkage linkage = SiteLinkage.cells.get(72);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(72, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(72, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site72(int cipherId, long lengthKey) {
        // Cell 73. This name string appears only here.
        SiteLinkage linkage = SiteLinkage.cells.get(73);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(73, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(73, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site73(int cipherId, long lengthKey) {
        // Cell 74. This name string appears only here.
        SiteLinkage linkage = SiteLinkage.cells.get(74);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(74, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(74, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site74(int cipherId, long lengthKey) {
        // Cell 75. Its name string matches site66's; the linkage is its own.
        SiteLinkage linkage = SiteLinkage.cells.get(75);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(75, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(75, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site75(int cipherId, long lengthKey) {
        // Cell 76. Its name string matches site68's; the linkage is its own.
        SiteLinkage linkage = SiteLinkage.cells.get(76);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(76, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(76, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site76(int cipherId, long lengthKey) {
        // Cell 77. Its name string matches site69's; the linkage is its own.
        SiteLinkage linkage = SiteLinkage.cells.get(77);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(77, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(77, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site77(int cipherId, long lengthKey) {
        // Cell 78. Its name string matches site66's.
        SiteLinkage linkage = SiteLinkage.cells.get(78);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(78, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(78, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site78(int cipherId, long lengthKey) {
        // Cell 79. Its name string matches site68's.
        SiteLinkage linkage = SiteLinkage.cells.get(79);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(79, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(79, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site79(int cipherId, long lengthKey) {
        // Cell 80. Its name string matches site66's.
        SiteLinkage linkage = SiteLinkage.cells.get(80);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(80, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(80, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site80(int cipherId, long lengthKey) {
        // Cell 81. Its name string matches site66's.
        SiteLinkage linkage = SiteLinkage.cells.get(81);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(81, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(81, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site81(int cipherId, long lengthKey) {
        // Cell 82. Its name string matches site68's.
        SiteLinkage linkage = SiteLinkage.cells.get(82);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(82, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site82(int cipherId, long lengthKey) {
        // Cell 83. Its name string matches site69's.
        SiteLinkage linkage = SiteLinkage.cells.get(83);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(83, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(83, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site83(int cipherId, long lengthKey) {
        // Cell 84. Its name string matches site70's.
        SiteLinkage linkage = SiteLinkage.cells.get(84);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(84, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(84, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site84(int cipherId, long lengthKey) {
        // Cell 85. Its name string matches site66's.
        SiteLinkage linkage = SiteLinkage.cells.get(85);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(85, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(85, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

    private static String site85(int cipherId, long lengthKey) {
        // Cell 86, the highest index used here. Its name string matches site66's.
        SiteLinkage linkage = SiteLinkage.cells.get(86);
        if (linkage == null) {
            try {
                linkage = SiteLinkage.keep(86, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = SiteLinkage.keep(86, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cipherId, lengthKey);
        } catch (Throwable throwable) {
            throw SiteLinkage.pass(throwable);
        }
    }

}
