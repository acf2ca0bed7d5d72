package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

public class FileDownloader {

    // Each site links its call site on first use and caches either the site or the linkage failure.
    private static String site33(int phase, long gate) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        // A null slot means this site has not been linked yet. Any non-null entry, whether it
        // holds a site or an error, skips linking from then on.
        route = CallSiteCache.cells.get(34);
        if (route == null) {
            try {
                // MethodHandles.lookup() is evaluated here, so linking gets the access rights of
                // FileDownloader. Moving this body into another class would link under that
                // class's lookup instead.
                route = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "929443881", bootstrapType()), null);
            } catch (LinkageError e) {
                // Only LinkageError is stored, with a null site. Other throwables from linking are
                // not caught, so they leave the slot empty and the next call tries to link again.
                route = CallSiteCache.keep(34, null, e);
            }
        }
        try {
            // The cast to CallSite assumes get() yields the linked site. The target is read on
            // every call instead of being held in a field, so a later change to the site's target
            // is picked up.
            target = ((CallSite) route.get()).getTarget();
            // invokeExact matches the handle type exactly against the static types written here:
            // (int, long) returning String. Removing the String cast, or passing boxed or widened
            // arguments, changes that type and fails with WrongMethodTypeException.
            piece = (String) target.invokeExact(phase, gate);
        } catch (final Throwable thrown) {
            // invokeExact is declared to throw Throwable, so everything is caught here. The result
            // of CallSiteCache.pass is thrown, so this method never returns normally on failure.
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 35; otherwise the same as site33, and the argument types must stay (int, long) for
     * the exact invocation.
     */
    private static String site34(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(35);
        if (route == null) {
            try {
                // The name string passed to site() differs for every method and is passed through
                // unchanged.
                route = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1439326629", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(35, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            // The exact call type is (int, long) returning String, as in site33.
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 36.
     */
    private static String site35(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(36);
        if (route == null) {
            try {
                route = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1178608512", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(36, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 37.
     */
    private static String site36(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(37);
        if (route == null) {
            try {
                route = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-779362365", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(37, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 38.
     */
    private static String site37(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(38);
        if (route == null) {
            try {
                route = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1664698576", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(38, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 39.
     */
    private static String site38(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(39);
        if (route == null) {
            try {
                route = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "876450826", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(39, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 40.
     */
    private static String site39(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(40);
        if (route == null) {
            try {
                route = CallSiteCache.keep(40, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1060732881", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(40, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 41.
     */
    private static String site40(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(41);
        if (route == null) {
            try {
                route = CallSiteCache.keep(41, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1931268292", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(41, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 42.
     */
    private static String site41(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(42);
        if (route == null) {
            try {
                route = CallSiteCache.keep(42, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1951811303", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(42, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 43.
     */
    private static String site42(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(43);
        if (route == null) {
            try {
                route = CallSiteCache.keep(43, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "526436609", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(43, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 44.
     */
    private static String site43(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(44);
        if (route == null) {
            try {
                route = CallSiteCache.keep(44, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1519544923", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(44, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 45.
     */
    private static String site44(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(45);
        if (route == null) {
            try {
                route = CallSiteCache.keep(45, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-114058312", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(45, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 46.
     */
    private static String site45(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(46);
        if (route == null) {
            try {
                route = CallSiteCache.keep(46, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1484717719", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(46, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 47.
     */
    private static String site46(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(47);
        if (route == null) {
            try {
                route = CallSiteCache.keep(47, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-446934590", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(47, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 48.
     */
    private static String site47(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(48);
        if (route == null) {
            try {
                route = CallSiteCache.keep(48, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "520107329", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(48, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 49.
     */
    private static String site48(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(49);
        if (route == null) {
            try {
                route = CallSiteCache.keep(49, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1311731976", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(49, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 50.
     */
    private static String site49(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(50);
        if (route == null) {
            try {
                route = CallSiteCache.keep(50, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "782758141", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(50, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 51.
     */
    private static String site50(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(51);
        if (route == null) {
            try {
                route = CallSiteCache.keep(51, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-288833595", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(51, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 52.
     */
    private static String site51(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(52);
        if (route == null) {
            try {
                route = CallSiteCache.keep(52, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "930169897", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(52, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 53.
     */
    private static String site52(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(53);
        if (route == null) {
            try {
                route = CallSiteCache.keep(53, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1361843693", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(53, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 54.
     */
    private static String site53(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(54);
        if (route == null) {
            try {
                route = CallSiteCache.keep(54, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "20315551", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(54, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 55.
     */
    private static String site54(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(55);
        if (route == null) {
            try {
                route = CallSiteCache.keep(55, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1193985203", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(55, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 56.
     */
    private static String site55(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(56);
        if (route == null) {
            try {
                route = CallSiteCache.keep(56, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1115129483", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(56, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 57.
     */
    private static String site56(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(57);
        if (route == null) {
            try {
                route = CallSiteCache.keep(57, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1190752229", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(57, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 58.
     */
    private static String site57(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(58);
        if (route == null) {
            try {
                route = CallSiteCache.keep(58, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-734284815", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(58, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 59.
     */
    private static String site58(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(59);
        if (route == null) {
            try {
                route = CallSiteCache.keep(59, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1232934013", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(59, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 60.
     */
    private static String site59(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(60);
        if (route == null) {
            try {
                route = CallSiteCache.keep(60, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1453613279", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(60, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 61.
     */
    private static String site60(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(61);
        if (route == null) {
            try {
                route = CallSiteCache.keep(61, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "716248037", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(61, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 62.
     */
    private static String site61(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(62);
        if (route == null) {
            try {
                route = CallSiteCache.keep(62, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1052647294", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(62, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 63.
     */
    private static String site62(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(63);
        if (route == null) {
            try {
                route = CallSiteCache.keep(63, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "285191744", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(63, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 64.
     */
    private static String site63(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(64);
        if (route == null) {
            try {
                route = CallSiteCache.keep(64, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-863859026", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(64, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 65.
     */
    private static String site64(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(65);
        if (route == null) {
            try {
                route = CallSiteCache.keep(65, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-374724014", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(65, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 66.
     */
    private static String site65(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(66);
        if (route == null) {
            try {
                route = CallSiteCache.keep(66, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1094220815", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(66, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 67.
     */
    private static String site66(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(67);
        if (route == null) {
            try {
                route = CallSiteCache.keep(67, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "193114969", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(67, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 68.
     */
    private static String site67(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(68);
        if (route == null) {
            try {
                route = CallSiteCache.keep(68, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "2007835159", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(68, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 69.
     */
    private static String site68(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(69);
        if (route == null) {
            try {
                route = CallSiteCache.keep(69, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "508773483", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(69, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 70, the highest slot in this class. A new site added after this one needs slot 71,
     * which must not already be taken by another site sharing CallSiteCache.cells.
     */
    private static String site69(int rowIndex, long sessionKey) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(70);
        if (route == null) {
            try {
                route = CallSiteCache.keep(70, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1923824525", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(70, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(rowIndex, sessionKey);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

}
