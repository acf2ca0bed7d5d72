/*
 * Routes calls that take an int id and a long key and return a String through lazily linked
 * CallSite objects, one per method. Each method reads its own slot in the shared
 * CallSiteCell.cells table. When that slot is empty, it builds a site with CallSiteCell.site from
 * handle(), a lookup made in this class, a one-character name literal and methodType(), and hands
 * the site to keep; if linking throws a LinkageError, it hands keep the error instead. It then
 * invokes the site's target with exactly id and key and rethrows any Throwable through
 * CallSiteCell.pass. The cells table is the state the methods share, and the method numbered N
 * uses slot N plus one.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Declares no fields; every method here keeps its cached site in CallSiteCell.cells rather than in
 * this class, under slots 46 to 84.
 */
public class LoginCore {

    // Each site links its call site once, caches it by slot number, then invokes its target.
    private static String decryptSite45(int id, long key) {
        // No other method in this class uses slot 46, so the table entry read here belongs to
        // decryptSite45 alone.
        CallSiteCell cell = CallSiteCell.cells.get(46);
        // A null from cells.get is the only thing that starts linking; once get returns a cell for
        // slot 46, later calls skip the try block and go straight to the invoke.
        if (cell == null) {
            try {
                // Arguments are evaluated left to right: handle(), then a lookup created in
                // LoginCore that carries this class's private access, then the name literal, then
                // methodType(). Keep receives the new site with a null error.
                cell = CallSiteCell.keep(46, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3eaa", methodType()), null);
            } catch (LinkageError error) {
                // Only LinkageError is caught, and keep gets a null site and the error for the
                // same slot; any other exception thrown by site() or handle() leaves the method
                // here without reaching keep.
                cell = CallSiteCell.keep(46, null, error);
            }
        }
        try {
            // invokeExact checks the call's type, (int, long) String as formed by the two
            // arguments and the cast, against the target's type exactly. Changing either argument
            // type or the cast makes the call throw WrongMethodTypeException at run time.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            // The method declares no checked exceptions, so pass must return an unchecked
            // throwable. Whatever pass returns is what the caller sees, whether the failure came
            // from the target, the cast or cell.get().
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite46(int id, long key) {
        // Looks up slot 47. Across the class, the method numbered N reads and writes slot N plus
        // one, so decryptSite46 maps to 47 and decryptSite83 to 84.
        CallSiteCell cell = CallSiteCell.cells.get(47);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(47, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ead", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(47, null, error);
            }
        }
        try {
            // getTarget() is read on every call rather than stored, so the invoke uses whatever
            // target the cached site holds at that moment.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite47(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(48);
        if (cell == null) {
            try {
                // The name literal is the only argument to site() that changes from method to
                // method; handle(), the lookup class and methodType() are the same in all of them.
                cell = CallSiteCell.keep(48, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3eb0", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(48, null, error);
            }
        }
        try {
            // id and key are passed through unchanged, so the returned String depends only on the
            // linked target and those two values.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite48(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(49);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(49, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3eb3", methodType()), null);
            } catch (LinkageError error) {
                // The method does not return early on this path; it goes on to the invoke below
                // with whatever cell keep returned for slot 49.
                cell = CallSiteCell.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite49(int id, long key) {
        // As in every method here, the table is read before any linking, so once a cell is kept,
        // later calls do not call handle() or methodType().
        CallSiteCell cell = CallSiteCell.cells.get(50);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(50, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3eb6", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite50(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(51);
        if (cell == null) {
            try {
                // decryptSite59 passes the same name literal but caches under slot 60, so the two
                // methods are linked and stored separately even though site() gets equal inputs.
                cell = CallSiteCell.keep(51, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e95", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite51(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(52);
        if (cell == null) {
            try {
                // Shares its name literal with decryptSite60, which uses slot 61; changing one
                // method's slot or literal leaves the other's cell untouched.
                cell = CallSiteCell.keep(52, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e98", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite52(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(53);
        if (cell == null) {
            try {
                // Same name literal as decryptSite61, which caches at slot 62; this method's cell
                // goes to slot 53.
                cell = CallSiteCell.keep(53, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e9b", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite53(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(54);
        if (cell == null) {
            try {
                // Its name literal is repeated by decryptSite62; slots 54 and 63 keep the two
                // cached sites apart.
                cell = CallSiteCell.keep(54, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e9e", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite54(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(55);
        if (cell == null) {
            try {
                // decryptSite63 passes this name literal too, caching under slot 64 instead of 55.
                cell = CallSiteCell.keep(55, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ea1", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            // Any Throwable from the target, including checked exceptions that this signature
            // cannot declare, leaves the method through pass.
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite55(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(56);
        if (cell == null) {
            try {
                // Pairs with decryptSite64 on the name literal, at slot 56 here and slot 65 there.
                cell = CallSiteCell.keep(56, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ea4", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite56(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(57);
        if (cell == null) {
            try {
                // decryptSite73 reuses this name literal under slot 74.
                cell = CallSiteCell.keep(57, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e8c", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(57, null, error);
            }
        }
        try {
            // The String cast is part of the exact call type; changing it to Object would make
            // invokeExact require a target of type (int, long) Object.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite57(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(58);
        if (cell == null) {
            try {
                // decryptSite74 reuses this name literal under slot 75.
                cell = CallSiteCell.keep(58, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e8f", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite58(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(59);
        if (cell == null) {
            try {
                // No other method in this class passes this name literal, so slot 59 is its only
                // cache entry.
                cell = CallSiteCell.keep(59, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e92", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite59(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(60);
        if (cell == null) {
            try {
                // Repeats decryptSite50's name literal; that method's cell sits in slot 51, this
                // one's in slot 60.
                cell = CallSiteCell.keep(60, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e95", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite60(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(61);
        if (cell == null) {
            try {
                // Second use of the name literal first cached at slot 52, now cached at slot 61.
                cell = CallSiteCell.keep(61, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e98", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite61(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(62);
        if (cell == null) {
            try {
                // Second use of the name literal from slot 53, stored here at slot 62.
                cell = CallSiteCell.keep(62, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e9b", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite62(int id, long key) {
        // With a cell already stored in slot 63, the whole try block with handle() and
        // methodType() is skipped.
        CallSiteCell cell = CallSiteCell.cells.get(63);
        if (cell == null) {
            try {
                // Second use of the name literal from slot 54.
                cell = CallSiteCell.keep(63, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e9e", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite63(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(64);
        if (cell == null) {
            try {
                // Second use of the name literal from slot 55, cached here at slot 64.
                cell = CallSiteCell.keep(64, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ea1", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite64(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(65);
        if (cell == null) {
            try {
                // Second use of the name literal from slot 56, cached here at slot 65.
                cell = CallSiteCell.keep(65, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ea4", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite65(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(66);
        if (cell == null) {
            try {
                // The only method in this class that passes this name literal; slot 66 is its
                // single cache entry.
                cell = CallSiteCell.keep(66, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ea7", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite66(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(67);
        if (cell == null) {
            try {
                // Same name literal as decryptSite45, which uses slot 46; here it is linked again
                // and cached at slot 67.
                cell = CallSiteCell.keep(67, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3eaa", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(67, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite67(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(68);
        if (cell == null) {
            try {
                // Same name literal as decryptSite46, at slot 47 there and slot 68 here.
                cell = CallSiteCell.keep(68, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3ead", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite68(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(69);
        if (cell == null) {
            try {
                // Same name literal as decryptSite47, at slot 48 there and slot 69 here.
                cell = CallSiteCell.keep(69, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3eb0", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite69(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(70);
        if (cell == null) {
            try {
                // First of five methods that pass this name literal: decryptSite69, 75, 79, 80 and
                // 81, at slots 70, 76, 80, 81 and 82.
                cell = CallSiteCell.keep(70, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e80", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(70, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite70(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(71);
        if (cell == null) {
            try {
                // decryptSite76 and decryptSite82 pass the same name literal, at slots 77 and 83.
                cell = CallSiteCell.keep(71, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e83", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(71, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite71(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(72);
        if (cell == null) {
            try {
                // decryptSite77 and decryptSite83 pass the same name literal, at slots 78 and 84.
                cell = CallSiteCell.keep(72, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e86", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(72, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite72(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(73);
        if (cell == null) {
            try {
                // decryptSite78 passes the same name literal at slot 79.
                cell = CallSiteCell.keep(73, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e89", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(73, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite73(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(74);
        if (cell == null) {
            try {
                // Same name literal as decryptSite56, whose cell is in slot 57.
                cell = CallSiteCell.keep(74, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e8c", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(74, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite74(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(75);
        if (cell == null) {
            try {
                // Same name literal as decryptSite57, whose cell is in slot 58.
                cell = CallSiteCell.keep(75, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e8f", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(75, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite75(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(76);
        if (cell == null) {
            try {
                // Second of the five methods with this name literal; its cell is kept at slot 76.
                cell = CallSiteCell.keep(76, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e80", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(76, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite76(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(77);
        if (cell == null) {
            try {
                // Second of the three methods with this name literal, after decryptSite70 at slot
                // 71.
                cell = CallSiteCell.keep(77, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e83", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(77, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite77(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(78);
        if (cell == null) {
            try {
                // Second of the three methods with this name literal, after decryptSite71 at slot
                // 72.
                cell = CallSiteCell.keep(78, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e86", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(78, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite78(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(79);
        if (cell == null) {
            try {
                // Last use of the name literal shared with decryptSite72, cached here at slot 79.
                cell = CallSiteCell.keep(79, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e89", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(79, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite79(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(80);
        if (cell == null) {
            try {
                // Third of the five methods with this name literal; slot 80 is separate from slots
                // 70 and 76 used earlier.
                cell = CallSiteCell.keep(80, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e80", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(80, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite80(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(81);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(81, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e80", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(81, null, error);
            }
        }
        try {
            // decryptSite79, decryptSite80 and decryptSite81 pass equal inputs to site(), yet each
            // one invokes its own cached site from slot 80, 81 or 82.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite81(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(82);
        if (cell == null) {
            try {
                // Last of the five methods with this name literal, cached at slot 82.
                cell = CallSiteCell.keep(82, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e80", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite82(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(83);
        if (cell == null) {
            try {
                // Third use of this name literal, after slots 71 and 77.
                cell = CallSiteCell.keep(83, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e83", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(83, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite83(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(84);
        if (cell == null) {
            try {
                // Third use of this name literal, after slots 72 and 78; slot 84 is the highest
                // slot used in the class.
                cell = CallSiteCell.keep(84, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e86", methodType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(84, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            // As in every method above, the result of pass is thrown, so this method either
            // returns the target's String or throws.
            throw CallSiteCell.pass(throwable);
        }
    }

}
