package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/** Lazily linked call sites, each cached by its index, that return strings. */
public class CallSiteStrings2 extends Bindable<PluginHost<?>> {

    /**
     * Returns the String produced by the call site kept in slot 24, linking it on first use. Later
     * calls reuse the kept link instead of calling site again.
     */
    private static String linkedString23(int id, long siteFlags) {
        // The slot index is one more than the number in the method name; here linkedString23 reads
        // and writes slot 24. Each method must use one slot for both the get and both keep calls.
        // Sharing a slot with another method would return that method's cached target.
        CallSiteLink link = CallSiteLink.cells.get(24);
        // The check and the later keep are not guarded by a lock. Two threads can both find null
        // and both link; each then uses whatever its own keep call returned.
        if (link == null) {
            try {
                // MethodHandles.lookup() is evaluated inside this class, so the lookup carries
                // this class's access rights. Moving this body into another class would change
                // what the linked site is allowed to reach.
                link = CallSiteLink.keep(24, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ec2",
                        methodType()), null);
            } catch (LinkageError linkage) {
                // A LinkageError is not thrown here. It is handed to keep under the same index as
                // the result, so it only comes out when the link is used in the try block below.
                // Any other exception from site is not caught and leaves the method before
                // anything is kept.
                link = CallSiteLink.keep(24, null, linkage);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target's type exactly: an int
            // and a long in, a String out. The (String) cast is part of that type, so dropping it
            // or widening either argument fails with WrongMethodTypeException rather than
            // converting. The same holds in every sibling method below.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            // invokeExact is declared to throw Throwable, so this catch covers checked and
            // unchecked failures alike. Writing throw in front of pass makes the compiler treat
            // this path as ending, which is why no return is needed after the catch.
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 25 and its own name argument.
     */
    private static String linkedString24(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(25);
        if (link == null) {
            try {
                link = CallSiteLink.keep(25, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ebf",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(25, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 26.
     */
    private static String linkedString25(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(26);
        if (link == null) {
            try {
                link = CallSiteLink.keep(26, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ecb",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(26, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 27.
     */
    private static String linkedString26(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(27);
        if (link == null) {
            try {
                link = CallSiteLink.keep(27, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(27, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 28.
     */
    private static String linkedString27(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(28);
        if (link == null) {
            try {
                link = CallSiteLink.keep(28, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ece",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(28, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 29.
     */
    private static String linkedString28(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(29);
        if (link == null) {
            try {
                link = CallSiteLink.keep(29, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ed1",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(29, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 30.
     */
    private static String linkedString29(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(30);
        if (link == null) {
            try {
                link = CallSiteLink.keep(30, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ed4",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(30, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 31.
     */
    private static String linkedString30(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(31);
        if (link == null) {
            try {
                link = CallSiteLink.keep(31, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ed7",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(31, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 32.
     */
    private static String linkedString31(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(32);
        if (link == null) {
            try {
                link = CallSiteLink.keep(32, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3eda",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(32, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 33.
     */
    private static String linkedString32(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(33);
        if (link == null) {
            try {
                link = CallSiteLink.keep(33, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3edd",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(33, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 34.
     */
    private static String linkedString33(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(34);
        if (link == null) {
            try {
                link = CallSiteLink.keep(34, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ee0",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(34, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 35.
     */
    private static String linkedString34(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(35);
        if (link == null) {
            try {
                link = CallSiteLink.keep(35, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ee3",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(35, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 36.
     */
    private static String linkedString35(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(36);
        if (link == null) {
            try {
                link = CallSiteLink.keep(36, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ee6",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(36, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 37.
     */
    private static String linkedString36(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(37);
        if (link == null) {
            try {
                link = CallSiteLink.keep(37, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ee9",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(37, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 38.
     */
    private static String linkedString37(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(38);
        if (link == null) {
            try {
                link = CallSiteLink.keep(38, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3eec",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(38, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 39.
     */
    private static String linkedString38(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(39);
        if (link == null) {
            try {
                link = CallSiteLink.keep(39, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3eef",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(39, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 40.
     */
    private static String linkedString39(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(40);
        if (link == null) {
            try {
                link = CallSiteLink.keep(40, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ef2",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(40, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 41.
     */
    private static String linkedString40(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(41);
        if (link == null) {
            try {
                link = CallSiteLink.keep(41, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ef5",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(41, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 42.
     */
    private static String linkedString41(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(42);
        if (link == null) {
            try {
                link = CallSiteLink.keep(42, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ef8",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(42, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 43.
     */
    private static String linkedString42(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(43);
        if (link == null) {
            try {
                link = CallSiteLink.keep(43, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3efb",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(43, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 44.
     */
    private static String linkedString43(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(44);
        if (link == null) {
            try {
                link = CallSiteLink.keep(44, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3efe",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(44, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 45.
     */
    private static String linkedString44(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(45);
        if (link == null) {
            try {
                link = CallSiteLink.keep(45, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f01",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(45, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 46.
     */
    private static String linkedString45(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(46);
        if (link == null) {
            try {
                link = CallSiteLink.keep(46, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f04",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(46, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 47.
     */
    private static String linkedString46(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(47);
        if (link == null) {
            try {
                link = CallSiteLink.keep(47, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f07",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(47, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 48.
     */
    private static String linkedString47(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(48);
        if (link == null) {
            try {
                link = CallSiteLink.keep(48, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f0a",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(48, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 49.
     */
    private static String linkedString48(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(49);
        if (link == null) {
            try {
                link = CallSiteLink.keep(49, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f0d",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(49, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 50.
     */
    private static String linkedString49(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(50);
        if (link == null) {
            try {
                link = CallSiteLink.keep(50, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f10",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(50, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 51.
     */
    private static String linkedString50(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(51);
        if (link == null) {
            try {
                link = CallSiteLink.keep(51, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f13",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(51, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 52.
     */
    private static String linkedString51(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(52);
        if (link == null) {
            try {
                link = CallSiteLink.keep(52, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f16",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(52, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 53.
     */
    private static String linkedString52(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(53);
        if (link == null) {
            try {
                link = CallSiteLink.keep(53, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f19",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(53, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 54.
     */
    private static String linkedString53(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(54);
        if (link == null) {
            try {
                link = CallSiteLink.keep(54, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f1c",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(54, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 55, the highest slot in this class.
     */
    private static String linkedString54(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(55);
        if (link == null) {
            try {
                link = CallSiteLink.keep(55, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f1f",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(55, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

}
