package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Holds a run of private static String lookups, each taking (int idx, long key) and each bound to
 * its own CallLinkage cell. The cells used here run from 29 to 59, one per method with no two
 * sharing, and each index is one higher than the number in the method's name.
 */
public class StringDecryptor7 extends AbstractCommand<PluginHolder<?>> {

    // Each slot links its call site on first use, caching either the site or the linkage failure,
    // and then invokes the site's target with the given arguments.
    private static String decryptSlot28(int idx, long key) {
        // The cell index is a literal repeated in this get call and in both keep calls below. All
        // three must stay equal. Otherwise this method would read one slot and fill another, and
        // would link again on every call or pick up a different method's site.
        CallLinkage holder = CallLinkage.cells.get(29);
        // A null cell means nothing has been stored for this index yet, so linkage runs here on
        // the first call. Once a holder is kept, later calls skip straight to the invocation
        // below.
        if (holder == null) {
            try {
                // MethodHandles.lookup() is evaluated inside this class, so the lookup passed to
                // the bootstrap carries this class's access rights. Moving this call into a helper
                // class would change which members the bootstrap can resolve. The name argument is
                // distinct for each slot and is passed as it stands.
                holder = CallLinkage.keep(29, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", bootstrapType()), null);
            } catch (LinkageError error) {
                // Only LinkageError is caught here. The failure is stored in place of a site, so
                // the cell is no longer null. Any other throwable from bootstrapHandle,
                // bootstrapType or site escapes without anything being kept.
                holder = CallLinkage.keep(29, null, error);
            }
        }

        try {
            // invokeExact requires the call's type to match the target's type exactly, here (int,
            // long) returning String. The String cast and the int and long parameter types are
            // part of that type. Widening idx to long, boxing either argument, or dropping the
            // cast makes the call fail at run time with a WrongMethodTypeException instead of
            // converting.
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            // invokeExact declares Throwable, so every outcome, including a type mismatch, is
            // routed through CallLinkage.pass and its result is thrown. Using throw here also ends
            // the path for the compiler, so the method needs neither a return after the try nor a
            // throws clause.
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Same steps as decryptSlot28, with cell 30 and its own site name. Edits to the linkage or
     * invocation pattern need to be made in every slot method alike, since none of them delegates
     * to a shared helper.
     */
    private static String decryptSlot29(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(30);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(30, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(30, null, error);
            }
        }

        try {
            // The cast and argument types must match this slot's target exactly, just as in
            // decryptSlot28. A slot whose target has a different type fails at this call, not at
            // linkage.
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 31. Its site name differs from its neighbours' and is kept exactly as written.
     */
    private static String decryptSlot30(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(31);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(31, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(31, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot31(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(32);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(32, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(32, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot32(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(33);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(33, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(33, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot33(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(34);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(34, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(34, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot34(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(35);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(35, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(35, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot35(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(36);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(36, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(36, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 37. A LinkageError during the first call leaves the failure in this cell rather
     * than a null. What a later call does with it depends on holder.get.
     */
    private static String decryptSlot36(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(37);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(37, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(37, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot37(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(38);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(38, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(38, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot38(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(39);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(39, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eef", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(39, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot39(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(40);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(40, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef2", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(40, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot40(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(41);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(41, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef5", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(41, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot41(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(42);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(42, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef8", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(42, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot42(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(43);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(43, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efb", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(43, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot43(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(44);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(44, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efe", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(44, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 45. The cast to CallSite assumes holder.get yields the object site returned. A
     * cell kept with a failure has no site to cast.
     */
    private static String decryptSlot44(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(45);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(45, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f01", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(45, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot45(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(46);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(46, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f04", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(46, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot46(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(47);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(47, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f07", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(47, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot47(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(48);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(48, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0a", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(48, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot48(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(49);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(49, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(49, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot49(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(50);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(50, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(50, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot50(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(51);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(51, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(51, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot51(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(52);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(52, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(52, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot52(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(53);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(53, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(53, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot53(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(54);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(54, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(54, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot54(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(55);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(55, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(55, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot55(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(56);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(56, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(56, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSlot56(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(57);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(57, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(57, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 58. The site names here and in decryptSlot58 do not follow the increasing order of
     * their neighbours. Each name stays tied to its own cell as written.
     */
    private static String decryptSlot57(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(58);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(58, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(58, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 59, the highest index in this class. Adding a slot after this one means choosing
     * an index no other method here uses.
     */
    private static String decryptSlot58(int idx, long key) {
        CallLinkage holder = CallLinkage.cells.get(59);
        if (holder == null) {
            try {
                holder = CallLinkage.keep(59, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", bootstrapType()), null);
            } catch (LinkageError error) {
                holder = CallLinkage.keep(59, null, error);
            }
        }

        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

}
