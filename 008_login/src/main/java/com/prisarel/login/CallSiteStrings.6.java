package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;

/**
 * Holds the string sites siteString46 through siteString78, 33 methods in all. Every method
 * follows the same steps, and only three things differ between them: the method number, the cell
 * number, and the name literal.
 */
public class CallSiteStrings {

    // Each site links its call site once, keeping either the site or the linkage error,
    // then invokes the site's target to resolve a string.

    private static String siteString46(final int key1, final long key2) {
        // The cell number is always one more than the method number, so siteString46 reads cell
        // 47. Across the class the sites use cells 47 to 79. The get call and both keep calls must
        // use the same number, or a failed lookup here would be filled under another site's cell.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(47);
        // A null cell means this site has not been linked yet. Two threads can both see null and
        // both run the linking steps and call keep. Nothing in this method stops that.
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                // The lookup is created inside this class, so access checks during linking are
                // made against CallSiteStrings.
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                // Whatever target this site ends up with must have type (int, long)String, because
                // the call below is exact and does no conversion.
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3eb6", type());
                // On success the site is kept with a null error, so the cell holds one or the
                // other, not both.
                linkage = CallSiteLinkage.keep(47, site, null);
            } catch (LinkageError e) {
                // Only LinkageError is kept. Any other exception from handle(), lookup() or site()
                // leaves the method at once, because the second try only starts after the linking
                // block.
                linkage = CallSiteLinkage.keep(47, null, e);
            }
        }

        try {
            // The target is read on every call, not stored, so if the site's target is changed
            // later, the next call uses the new one. The cast is needed because get() is not typed
            // as CallSite here.
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            // invokeExact needs an exact type match. The (String) cast and the int and long
            // argument types set the call's type to (int, long)String. If the cast is dropped, or
            // a key is widened or boxed, the call's type changes and invokeExact throws
            // WrongMethodTypeException, which the catch below then passes on.
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            // pass returns a Throwable that is thrown right here, so the compiler knows the method
            // cannot fall through without a return. Every failure goes through this throw: an
            // error from get(), a wrong-type call, or anything the target itself throws.
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString47(final int key1, final long key2) {
        // siteString47 uses cell 48, in its get call and in both keep calls.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(48);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3eb9", type());
                linkage = CallSiteLinkage.keep(48, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(48, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            // key1 and key2 are passed on unchanged. Any check on their range is left to the
            // target.
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString48(final int key1, final long key2) {
        // siteString48 uses cell 49. The one-above rule keeps the cells from overlapping with any
        // other site.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(49);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ebc", type());
                linkage = CallSiteLinkage.keep(49, site, null);
            } catch (LinkageError e) {
                // A failed link is stored the same way as a good one, so the error is reported by
                // get() below and not thrown from the linking block.
                linkage = CallSiteLinkage.keep(49, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            // If the target's type is anything other than (int, long)String, this throws
            // WrongMethodTypeException, and the catch passes it on.
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString49(final int key1, final long key2) {
        // siteString49 uses cell 50.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(50);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ebf", type());
                linkage = CallSiteLinkage.keep(50, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(50, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString50(final int key1, final long key2) {
        // siteString50 uses cell 51.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(51);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ec2", type());
                linkage = CallSiteLinkage.keep(51, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(51, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            // The return is the only normal way out of the method; every other path ends in the
            // throw below.
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString51(final int key1, final long key2) {
        // siteString51 uses cell 52.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(52);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ec5", type());
                linkage = CallSiteLinkage.keep(52, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(52, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString52(final int key1, final long key2) {
        // siteString52 uses cell 53.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(53);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ec8", type());
                linkage = CallSiteLinkage.keep(53, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(53, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString53(final int key1, final long key2) {
        // siteString53 uses cell 54.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(54);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ecb", type());
                linkage = CallSiteLinkage.keep(54, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(54, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString54(final int key1, final long key2) {
        // siteString54 uses cell 55.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(55);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ece", type());
                linkage = CallSiteLinkage.keep(55, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(55, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString55(final int key1, final long key2) {
        // siteString55 uses cell 56.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(56);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ed1", type());
                linkage = CallSiteLinkage.keep(56, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(56, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString56(final int key1, final long key2) {
        // siteString56 uses cell 57.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(57);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ed4", type());
                linkage = CallSiteLinkage.keep(57, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(57, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString57(final int key1, final long key2) {
        // siteString57 uses cell 58.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(58);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ed7", type());
                linkage = CallSiteLinkage.keep(58, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(58, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString58(final int key1, final long key2) {
        // siteString58 uses cell 59.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(59);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3eda", type());
                linkage = CallSiteLinkage.keep(59, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(59, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString59(final int key1, final long key2) {
        // siteString59 uses cell 60.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(60);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3edd", type());
                linkage = CallSiteLinkage.keep(60, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(60, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString60(final int key1, final long key2) {
        // siteString60 uses cell 61.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(61);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ee0", type());
                linkage = CallSiteLinkage.keep(61, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(61, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString61(final int key1, final long key2) {
        // siteString61 uses cell 62.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(62);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ee3", type());
                linkage = CallSiteLinkage.keep(62, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(62, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString62(final int key1, final long key2) {
        // siteString62 uses cell 63.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(63);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ee6", type());
                linkage = CallSiteLinkage.keep(63, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(63, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString63(final int key1, final long key2) {
        // siteString63 uses cell 64.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(64);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ee9", type());
                linkage = CallSiteLinkage.keep(64, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(64, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString64(final int key1, final long key2) {
        // siteString64 uses cell 65.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(65);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3eec", type());
                linkage = CallSiteLinkage.keep(65, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(65, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString65(final int key1, final long key2) {
        // siteString65 uses cell 66.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(66);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3eef", type());
                linkage = CallSiteLinkage.keep(66, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(66, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString66(final int key1, final long key2) {
        // siteString66 uses cell 67.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(67);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ef2", type());
                linkage = CallSiteLinkage.keep(67, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(67, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString67(final int key1, final long key2) {
        // siteString67 uses cell 68.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(68);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ef5", type());
                linkage = CallSiteLinkage.keep(68, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(68, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString68(final int key1, final long key2) {
        // siteString68 uses cell 69.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(69);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ef8", type());
                linkage = CallSiteLinkage.keep(69, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(69, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString69(final int key1, final long key2) {
        // siteString69 uses cell 70.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(70);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3efb", type());
                linkage = CallSiteLinkage.keep(70, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(70, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString70(final int key1, final long key2) {
        // siteString70 uses cell 71.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(71);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3efe", type());
                linkage = CallSiteLinkage.keep(71, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(71, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString71(final int key1, final long key2) {
        // siteString71 uses cell 72.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(72);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3f01", type());
                linkage = CallSiteLinkage.keep(72, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(72, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString72(final int key1, final long key2) {
        // siteString72 uses cell 73.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(73);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3f04", type());
                linkage = CallSiteLinkage.keep(73, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(73, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString73(final int key1, final long key2) {
        // siteString73 uses cell 74.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(74);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3f07", type());
                linkage = CallSiteLinkage.keep(74, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(74, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString74(final int key1, final long key2) {
        // siteString74 uses cell 75.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(75);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3f0a", type());
                linkage = CallSiteLinkage.keep(75, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(75, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString75(final int key1, final long key2) {
        // siteString75 uses cell 76.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(76);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3f0d", type());
                linkage = CallSiteLinkage.keep(76, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(76, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString76(final int key1, final long key2) {
        // siteString76 uses cell 77.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(77);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3f10", type());
                linkage = CallSiteLinkage.keep(77, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(77, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString77(final int key1, final long key2) {
        // siteString77 uses cell 78.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(78);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3f13", type());
                linkage = CallSiteLinkage.keep(78, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(78, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString78(final int key1, final long key2) {
        // siteString78 uses cell 79, the highest cell any site in this class uses.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(79);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3f16", type());
                linkage = CallSiteLinkage.keep(79, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(79, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            // The target can throw checked exceptions, but because pass hands back the Throwable
            // and it is thrown here, the method needs no throws clause.
            throw CallSiteLinkage.pass(e);
        }
    }

}
