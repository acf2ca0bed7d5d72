package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Every method here owns one fixed cell index, always its own number plus one, so indices run from
 * 30 to 67 with no gaps or repeats. The index is the only thing tying a method to its cached site,
 * so two methods given the same index would both run whichever target was stored first. Several
 * methods pass the same name string to site() but still keep separate cells, so a shared name
 * never means a shared cell.
 */
public class AuthProviderHolder {

    // Each method links its call site on first use, caches it (or the linkage error) in its cell, then invokes it.
    private static String decryptString29(int code, long key) {
        // Index 30; decryptString39 passes the same name but keeps index 40. A null cell means
        // this index has not been linked yet. Any non-null cell, even one holding only an error,
        // skips linking.
        CallSiteCell cell = CallSiteCell.cells.get(30);
        // Nothing here locks between this check and keep(), so two threads arriving together may
        // both link index 30. Each thread then uses the cell that keep() hands back.
        if (cell == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive and carries this class's access
                // rights, so it has to be called inside this class. Moving the call into a helper
                // elsewhere would change what the linked site may reach.
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e9b", methodType());
                // The cell returned by keep() is used rather than one built here, so whatever
                // keep() stores for index 30 is what gets invoked.
                cell = CallSiteCell.keep(30, site, null);
            } catch (LinkageError error) {
                // Only LinkageError is stored. Any other exception from site() leaves the cell
                // null and escapes the method, so the next call tries to link again. Storing the
                // error with a null site stops later calls from relinking.
                cell = CallSiteCell.keep(30, null, error);
            }
        }

        try {
            // invokeExact checks the call's type exactly against the target: int and long in,
            // String out. The String cast is part of that type, so dropping it or passing the int
            // as a long throws WrongMethodTypeException instead of converting.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            // invokeExact declares Throwable, hence the broad catch. The result of pass() is
            // thrown rather than returned, so this path always ends abruptly and the method needs
            // no return after the catch.
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString30(int code, long key) {
        // Index 31; decryptString41, 48, 50, 55 and 63 pass the same name, each with its own cell.
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", methodType());
                cell = CallSiteCell.keep(31, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(31, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString31(int code, long key) {
        // Index 32; decryptString40, 47, 49, 54 and 62 pass the same name, each with its own cell.
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", methodType());
                cell = CallSiteCell.keep(32, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(32, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString32(int code, long key) {
        // Index 33; decryptString42, 51, 56 and 64 pass the same name.
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e86", methodType());
                cell = CallSiteCell.keep(33, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(33, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString33(int code, long key) {
        // Index 34; decryptString43, 52, 57 and 65 pass the same name.
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e89", methodType());
                cell = CallSiteCell.keep(34, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(34, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString34(int code, long key) {
        // Index 35; decryptString44, 53, 58 and 66 pass the same name.
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8c", methodType());
                cell = CallSiteCell.keep(35, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(35, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString35(int code, long key) {
        // Index 36; decryptString45 and 59 pass the same name.
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8f", methodType());
                cell = CallSiteCell.keep(36, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(36, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString36(int code, long key) {
        // Index 37; decryptString46 and 60 pass the same name.
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e92", methodType());
                cell = CallSiteCell.keep(37, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(37, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString37(int code, long key) {
        // Index 38; decryptString61 passes the same name.
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e95", methodType());
                cell = CallSiteCell.keep(38, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(38, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString38(int code, long key) {
        // Index 39; no other method passes this name.
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e98", methodType());
                cell = CallSiteCell.keep(39, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(39, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString39(int code, long key) {
        // Index 40; same name as decryptString29, whose site stays at index 30.
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e9b", methodType());
                cell = CallSiteCell.keep(40, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(40, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString40(int code, long key) {
        // Index 41; same name as decryptString31.
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", methodType());
                cell = CallSiteCell.keep(41, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(41, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString41(int code, long key) {
        // Index 42; same name as decryptString30.
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", methodType());
                cell = CallSiteCell.keep(42, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(42, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString42(int code, long key) {
        // Index 43; same name as decryptString32.
        CallSiteCell cell = CallSiteCell.cells.get(43);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e86", methodType());
                cell = CallSiteCell.keep(43, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(43, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString43(int code, long key) {
        // Index 44; same name as decryptString33.
        CallSiteCell cell = CallSiteCell.cells.get(44);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e89", methodType());
                cell = CallSiteCell.keep(44, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(44, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString44(int code, long key) {
        // Index 45; same name as decryptString34.
        CallSiteCell cell = CallSiteCell.cells.get(45);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8c", methodType());
                cell = CallSiteCell.keep(45, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(45, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString45(int code, long key) {
        // Index 46; same name as decryptString35.
        CallSiteCell cell = CallSiteCell.cells.get(46);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8f", methodType());
                cell = CallSiteCell.keep(46, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(46, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString46(int code, long key) {
        // Index 47; same name as decryptString36.
        CallSiteCell cell = CallSiteCell.cells.get(47);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e92", methodType());
                cell = CallSiteCell.keep(47, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(47, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString47(int code, long key) {
        // Index 48; same name as decryptString31.
        CallSiteCell cell = CallSiteCell.cells.get(48);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", methodType());
                cell = CallSiteCell.keep(48, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(48, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString48(int code, long key) {
        // Index 49; same name as decryptString30.
        CallSiteCell cell = CallSiteCell.cells.get(49);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", methodType());
                cell = CallSiteCell.keep(49, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(49, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString49(int code, long key) {
        // Index 50; same name as decryptString31.
        CallSiteCell cell = CallSiteCell.cells.get(50);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", methodType());
                cell = CallSiteCell.keep(50, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(50, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString50(int code, long key) {
        // Index 51; same name as decryptString30.
        CallSiteCell cell = CallSiteCell.cells.get(51);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", methodType());
                cell = CallSiteCell.keep(51, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(51, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString51(int code, long key) {
        // Index 52; same name as decryptString32.
        CallSiteCell cell = CallSiteCell.cells.get(52);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e86", methodType());
                cell = CallSiteCell.keep(52, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(52, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString52(int code, long key) {
        // Index 53; same name as decryptString33.
        CallSiteCell cell = CallSiteCell.cells.get(53);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e89", methodType());
                cell = CallSiteCell.keep(53, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(53, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString53(int code, long key) {
        // Index 54; same name as decryptString34.
        CallSiteCell cell = CallSiteCell.cells.get(54);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8c", methodType());
                cell = CallSiteCell.keep(54, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(54, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString54(int code, long key) {
        // Index 55; same name as decryptString31.
        CallSiteCell cell = CallSiteCell.cells.get(55);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", methodType());
                cell = CallSiteCell.keep(55, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(55, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString55(int code, long key) {
        // Index 56; same name as decryptString30.
        CallSiteCell cell = CallSiteCell.cells.get(56);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", methodType());
                cell = CallSiteCell.keep(56, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(56, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString56(int code, long key) {
        // Index 57; same name as decryptString32.
        CallSiteCell cell = CallSiteCell.cells.get(57);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e86", methodType());
                cell = CallSiteCell.keep(57, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(57, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString57(int code, long key) {
        // Index 58; same name as decryptString33.
        CallSiteCell cell = CallSiteCell.cells.get(58);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e89", methodType());
                cell = CallSiteCell.keep(58, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(58, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString58(int code, long key) {
        // Index 59; same name as decryptString34.
        CallSiteCell cell = CallSiteCell.cells.get(59);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8c", methodType());
                cell = CallSiteCell.keep(59, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(59, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString59(int code, long key) {
        // Index 60; same name as decryptString35.
        CallSiteCell cell = CallSiteCell.cells.get(60);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8f", methodType());
                cell = CallSiteCell.keep(60, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(60, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString60(int code, long key) {
        // Index 61; same name as decryptString36.
        CallSiteCell cell = CallSiteCell.cells.get(61);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e92", methodType());
                cell = CallSiteCell.keep(61, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(61, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString61(int code, long key) {
        // Index 62; same name as decryptString37.
        CallSiteCell cell = CallSiteCell.cells.get(62);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e95", methodType());
                cell = CallSiteCell.keep(62, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(62, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString62(int code, long key) {
        // Index 63; same name as decryptString31.
        CallSiteCell cell = CallSiteCell.cells.get(63);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", methodType());
                cell = CallSiteCell.keep(63, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(63, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString63(int code, long key) {
        // Index 64; same name as decryptString30.
        CallSiteCell cell = CallSiteCell.cells.get(64);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", methodType());
                cell = CallSiteCell.keep(64, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(64, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString64(int code, long key) {
        // Index 65; same name as decryptString32.
        CallSiteCell cell = CallSiteCell.cells.get(65);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e86", methodType());
                cell = CallSiteCell.keep(65, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(65, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString65(int code, long key) {
        // Index 66; same name as decryptString33.
        CallSiteCell cell = CallSiteCell.cells.get(66);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e89", methodType());
                cell = CallSiteCell.keep(66, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(66, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptString66(int code, long key) {
        // Index 67, the highest in this class; same name as decryptString34.
        CallSiteCell cell = CallSiteCell.cells.get(67);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8c", methodType());
                cell = CallSiteCell.keep(67, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(67, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }
}
