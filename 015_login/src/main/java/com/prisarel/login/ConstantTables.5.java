package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

// Each entry lazily links its own call site through a shared bootstrap handle and caches it in a slot.
public class ConstantTables {

    /**
     * Only this entry uses slot 0. It links once, keyed by its slot and its own name string, then
     * passes salt and seed through unchanged.
     */
    private static String entry0(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // bootstrapHandle() is evaluated before MethodHandles.lookup(), so the first entry
                // that runs also fills slot 1. The lookup is taken here so the bootstrap sees this
                // class as the caller, with its access rights.
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1109306868", stringType()), null);
            } catch (LinkageError error) {
                // A LinkageError is handed to keep for slot 0 instead of escaping, so the cell is
                // filled either way and the call below still runs against it.
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        // getTarget() is read on every call rather than held, so a call site whose target changes
        // is followed.
        try {
            // invokeExact needs an exact type match. The (String) cast and the int and long
            // arguments line up with stringType(), so casting to Object or passing boxed values
            // would fail at run time with WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            // invokeExact declares Throwable. Routing it through pass and throwing the result lets
            // this method have no throws clause.
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Resolves the shared bootstrap once and caches it in slot 1. Every entry calls this before
     * linking, so whichever entry runs first fills the slot.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                // findStatic needs a static method with this name and exactly the type from
                // bootstrapType(). Any mismatch ends in the ReflectiveOperationException branch
                // below.
                cell = CallSiteCell.keep(
                        1,
                        MethodHandles.lookup().findStatic(CallSiteStrings2.class, "_980918990", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException failure) {
                // NoSuchMethodException and IllegalAccessException land here and go through
                // failure before being kept. The LinkageError branch keeps its error as it is.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(failure));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        // The cast relies on slot 1 holding the bootstrap handle, so no entry may take slot 1.
        return (MethodHandle) cell.get();
    }

    /**
     * The bootstrap takes a lookup, a name and a type and returns Object. The entries cast what
     * their slot holds to CallSite, so whatever site keeps must be one.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * This is the shared call-site type for every entry: (int, long) returning String. Changing it
     * means changing every cast and argument list used with invokeExact.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /**
     * Same pattern as entry0, on slot 2. Slot 1 belongs to bootstrapHandle, so from here on each
     * entry's slot is its number plus one.
     */
    private static String entry1(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1004224247", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 3, with its own name string. Reusing another entry's slot would hand back that entry's
     * call site.
     */
    private static String entry2(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-77247320", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 4. Each slot from 2 to 35 is held by exactly one entry.
     */
    private static String entry3(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1044903313", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 5. The name string and slot number must change together when an entry is added.
     */
    private static String entry4(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1085865443", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 6.
     */
    private static String entry5(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "54791958", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 7.
     */
    private static String entry6(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1499438691", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 8.
     */
    private static String entry7(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-12896283", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 9.
     */
    private static String entry8(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1149929147", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 10. From here on, entryN reads and keeps slot N+1.
     */
    private static String entry9(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-486724761", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 11.
     */
    private static String entry10(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1300443896", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 12.
     */
    private static String entry11(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1933828104", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 13.
     */
    private static String entry12(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "208953134", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 14.
     */
    private static String entry13(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "760221906", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 15.
     */
    private static String entry14(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "727984015", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 16.
     */
    private static String entry15(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-64528567", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 17.
     */
    private static String entry16(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1897428222", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 18.
     */
    private static String entry17(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-876208524", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 19.
     */
    private static String entry18(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-2105078096", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 20.
     */
    private static String entry19(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1976381202", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 21.
     */
    private static String entry20(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "984815771", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 22.
     */
    private static String entry21(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-635289124", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 23.
     */
    private static String entry22(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "352528374", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 24.
     */
    private static String entry23(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "159206119", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 25.
     */
    private static String entry24(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(25, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "831108410", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 26.
     */
    private static String entry25(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "669897257", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 27.
     */
    private static String entry26(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1449758342", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 28.
     */
    private static String entry27(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "438072722", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 29.
     */
    private static String entry28(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-692758170", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 30.
     */
    private static String entry29(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1077525538", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 31.
     */
    private static String entry30(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "951667563", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 32.
     */
    private static String entry31(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "131987154", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 33.
     */
    private static String entry32(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1839046415", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 34.
     */
    private static String entry33(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1708593075", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 35 is the highest slot used. A new entry needs a slot not already read here.
     */
    private static String entry34(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "24806219", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }
}
