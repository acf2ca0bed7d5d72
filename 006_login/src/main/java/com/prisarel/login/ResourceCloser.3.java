package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;

/**
 * Each private method below serves one numbered call site and takes the same (int, long) arguments
 * returning a String. The methods differ only in the number and the name string passed to the
 * bootstrap. Several numbers share a name, so a cell is looked up by its number and never by its
 * name.
 */
public class ResourceCloser {

    // Links call site 53 on first use, then invokes its target.
    private static String invokeSite53(int mode, long payload) {
        // The lookup reads no lock and no prior state. A null result is the only sign that this
        // number has not yet been linked.
        CallSiteCell site0 = CallSiteCell.cells.get(53);
        // No lock is held between this check and keep, so the first calls from several threads may
        // each run the bootstrap. The cell that keep returns is the one used, so keep has to
        // accept a second store for the same number.
        if (site0 == null) {
            try {
                // The lookup is taken here so that the bootstrap resolves with this class's
                // access. Moving this code to another class changes which members it can reach.
                // The method type comes from methodType() and must stay (int, long)String to match
                // the invokeExact call below.
                site0 = CallSiteCell.keep(53, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e83", methodType()), null);
            } catch (LinkageError bootstrapError) {
                // A failed bootstrap is stored with no site. Later calls then find a non-null cell
                // and do not run the bootstrap again. Only LinkageError is kept this way; any
                // other exception from site() leaves the cell empty and goes to the caller.
                site0 = CallSiteCell.keep(53, null, bootstrapError);
            }
        }
        try {
            // The cell's value is cast to CallSite. Its target is read on every call rather than
            // cached, so a target that is set again after linking takes effect on the next call.
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            // invokeExact needs the static call type to match the target exactly. Widening mode or
            // payload, or dropping the String cast, makes the call fail with
            // WrongMethodTypeException instead of converting.
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            // invokeExact is declared to throw Throwable, so every failure, checked or not, goes
            // through pass. The result of pass is thrown here so the compiler sees that the method
            // cannot fall through without a return.
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 54 on first use, then invokes its target.
    private static String invokeSite54(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(54);
        if (site0 == null) {
            try {
                // Same steps as site 53. Only the number and the name string change. The number
                // passed to keep must equal the one read from cells, or every call would run the
                // bootstrap again.
                site0 = CallSiteCell.keep(54, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e86", methodType()), null);
            } catch (LinkageError bootstrapError) {
                // The stored error replaces a site for number 54 only. The other numbers keep
                // linking on their own.
                site0 = CallSiteCell.keep(54, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 55 on first use, then invokes its target.
    private static String invokeSite55(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(55);
        if (site0 == null) {
            try {
                // The number in cells.get, in both keep calls and in the method name must agree. A
                // mismatch would pair this method with another site's target.
                site0 = CallSiteCell.keep(55, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e89", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(55, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 56 on first use, then invokes its target.
    private static String invokeSite56(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(56);
        if (site0 == null) {
            try {
                // Same steps as site 53. The (int, long)String shape is fixed by invokeExact, so a
                // new site copied from these must keep it.
                site0 = CallSiteCell.keep(56, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e8c", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(56, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 57 on first use, then invokes its target.
    private static String invokeSite57(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(57);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(57, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e8f", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(57, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 58 on first use, then invokes its target.
    private static String invokeSite58(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(58);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(58, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e92", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(58, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 59 on first use, then invokes its target.
    private static String invokeSite59(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(59);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(59, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e95", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(59, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 60 on first use, then invokes its target.
    private static String invokeSite60(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(60);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(60, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e98", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(60, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 61 on first use, then invokes its target.
    private static String invokeSite61(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(61);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(61, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e9b", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(61, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 62 on first use, then invokes its target.
    private static String invokeSite62(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(62);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(62, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e9e", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(62, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 63 on first use, then invokes its target.
    private static String invokeSite63(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(63);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(63, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3ea1", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(63, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 64 on first use, then invokes its target.
    private static String invokeSite64(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(64);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(64, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3ea4", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(64, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 65 on first use, then invokes its target.
    private static String invokeSite65(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(65);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(65, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3ea7", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(65, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 66 on first use, then invokes its target.
    private static String invokeSite66(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(66);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(66, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3eaa", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(66, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 67 on first use, then invokes its target.
    private static String invokeSite67(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(67);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(67, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3ead", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(67, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 68 on first use, then invokes its target.
    private static String invokeSite68(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(68);
        if (site0 == null) {
            try {
                // This name string is also used by sites 70, 77, 85, 86 and 88. Each of those
                // numbers still gets its own cell and its own bootstrap call.
                site0 = CallSiteCell.keep(68, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e80", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(68, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 69 on first use, then invokes its target.
    private static String invokeSite69(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(69);
        if (site0 == null) {
            try {
                // Same name string as sites 53, 71, 78 and 87. Linking this number does not link
                // those, since cells are looked up only by number.
                site0 = CallSiteCell.keep(69, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e83", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(69, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 70 on first use, then invokes its target.
    private static String invokeSite70(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(70);
        if (site0 == null) {
            try {
                // Shares its name string with site 68 but is linked separately under number 70.
                site0 = CallSiteCell.keep(70, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e80", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(70, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 71 on first use, then invokes its target.
    private static String invokeSite71(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(71);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(71, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e83", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(71, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 72 on first use, then invokes its target.
    private static String invokeSite72(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(72);
        if (site0 == null) {
            try {
                // Same name string as sites 54 and 79. This cell is separate from theirs.
                site0 = CallSiteCell.keep(72, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e86", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(72, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 73 on first use, then invokes its target.
    private static String invokeSite73(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(73);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(73, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e89", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(73, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 74 on first use, then invokes its target.
    private static String invokeSite74(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(74);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(74, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e8c", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(74, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 75 on first use, then invokes its target.
    private static String invokeSite75(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(75);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(75, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e8f", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(75, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 76 on first use, then invokes its target.
    private static String invokeSite76(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(76);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(76, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e92", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(76, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 77 on first use, then invokes its target.
    private static String invokeSite77(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(77);
        if (site0 == null) {
            try {
                // Uses the same name string as site 68. A failure stored for 68 does not affect
                // this number.
                site0 = CallSiteCell.keep(77, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e80", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(77, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 78 on first use, then invokes its target.
    private static String invokeSite78(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(78);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(78, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e83", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(78, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 79 on first use, then invokes its target.
    private static String invokeSite79(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(79);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(79, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e86", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(79, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 80 on first use, then invokes its target.
    private static String invokeSite80(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(80);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(80, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e89", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(80, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 81 on first use, then invokes its target.
    private static String invokeSite81(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(81);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(81, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e8c", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(81, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 82 on first use, then invokes its target.
    private static String invokeSite82(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(82);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(82, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e8f", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(82, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 83 on first use, then invokes its target.
    private static String invokeSite83(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(83);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(83, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e92", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(83, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 84 on first use, then invokes its target.
    private static String invokeSite84(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(84);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(84, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e95", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(84, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 85 on first use, then invokes its target.
    private static String invokeSite85(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(85);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(85, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e80", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(85, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 86 on first use, then invokes its target.
    private static String invokeSite86(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(86);
        if (site0 == null) {
            try {
                // Sites 85 and 86 pass the same name string back to back. Each is still looked up,
                // linked and stored under its own number.
                site0 = CallSiteCell.keep(86, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e80", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(86, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 87 on first use, then invokes its target.
    private static String invokeSite87(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(87);
        if (site0 == null) {
            try {
                site0 = CallSiteCell.keep(87, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e83", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(87, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Links call site 88 on first use, then invokes its target.
    private static String invokeSite88(int mode, long payload) {
        CallSiteCell site0 = CallSiteCell.cells.get(88);
        if (site0 == null) {
            try {
                // Last site in this class. Adding another means a new number and a new method with
                // the same check, link, store and invoke order.
                site0 = CallSiteCell.keep(88, CallSiteCell.site(handle(), MethodHandles.lookup(),
                        "\u3e80", methodType()), null);
            } catch (LinkageError bootstrapError) {
                site0 = CallSiteCell.keep(88, null, bootstrapError);
            }
        }
        try {
            MethodHandle target = ((CallSite) site0.get()).getTarget();
            return (String) target.invokeExact(mode, payload);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

}
