package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * String resolvers that link their call site on first use and cache it by index.
 */
public class CallSiteBridge {

    /**
     * Each resolver owns exactly one slot in CallSiteLinker.cells, and the slot number is one
     * above the number in the method's name. So resolveString38 uses slot 39 and resolveString71
     * uses slot 72. If two resolvers shared a slot, whichever filled it first would answer for
     * both.
     */
    private static String resolveString38(int id, long nonce) {
        // A null slot means no link has been attempted here yet. Any non-null holder is reused as
        // is, with no check of what it holds.
        CallSiteLinker holder = CallSiteLinker.cells.get(39);
        if (holder == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive, so the site is linked with
                // CallSiteBridge's own access rights. Moving this call into another class would
                // change what the link can reach. The slot number, the name string and
                // methodType() travel together, and changing one without the others breaks the
                // pairing.
                holder = CallSiteLinker.keep(39, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3e8c", methodType()), null);
            } catch (LinkageError error) {
                // Only a LinkageError is caught. It goes to keep with a null site, so the failure
                // is recorded under slot 39 instead of being thrown from the linking step. Any
                // other Throwable from site or handle() escapes here, and keep is not called for
                // it.
                holder = CallSiteLinker.keep(39, null, error);
            }
        }
        // This line runs for both a freshly linked and a cached holder, so every call goes through
        // holder.get().
        try {
            // invokeExact requires the call's static type to match the target exactly: (int, long)
            // in and String out. Dropping the String cast or passing id as a long still compiles,
            // but it fails at run time with WrongMethodTypeException.
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            // invokeExact is declared to throw Throwable, so everything is caught. The result of
            // pass is thrown so the compiler sees that this branch never falls through without a
            // return value.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 40.
     */
    private static String resolveString39(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(40);
        // Two threads can both find this slot null and both link before either stores a result.
        // Which holder ends up in the slot depends on keep.
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(40, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3e8f", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 41.
     */
    private static String resolveString40(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(41);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(41, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3e92", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 42.
     */
    private static String resolveString41(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(42);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(42, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3e95", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 43.
     */
    private static String resolveString42(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(43);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(43, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3e98", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 44.
     */
    private static String resolveString43(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(44);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(44, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3e9b", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 45.
     */
    private static String resolveString44(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(45);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(45, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3e9e", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 46.
     */
    private static String resolveString45(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(46);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(46, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ea1", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 47.
     */
    private static String resolveString46(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(47);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(47, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ea4", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 48.
     */
    private static String resolveString47(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(48);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(48, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ea7", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 49.
     */
    private static String resolveString48(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(49);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(49, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3eaa", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 50.
     */
    private static String resolveString49(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(50);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(50, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ead", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 51.
     */
    private static String resolveString50(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(51);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(51, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3eb0", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 52.
     */
    private static String resolveString51(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(52);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(52, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3eb3", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 53.
     */
    private static String resolveString52(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(53);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(53, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3eb6", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 54.
     */
    private static String resolveString53(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(54);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(54, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3eb9", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 55.
     */
    private static String resolveString54(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(55);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(55, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ebc", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 56.
     */
    private static String resolveString55(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(56);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(56, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ebf", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 57.
     */
    private static String resolveString56(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(57);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(57, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ec2", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 58.
     */
    private static String resolveString57(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(58);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(58, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ec5", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 59.
     */
    private static String resolveString58(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(59);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(59, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ec8", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 60.
     */
    private static String resolveString59(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(60);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(60, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ecb", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 61.
     */
    private static String resolveString60(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(61);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(61, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ece", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 62.
     */
    private static String resolveString61(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(62);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(62, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ed1", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 63.
     */
    private static String resolveString62(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(63);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(63, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ed4", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 64.
     */
    private static String resolveString63(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(64);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(64, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ed7", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 65.
     */
    private static String resolveString64(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(65);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(65, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3eda", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 66.
     */
    private static String resolveString65(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(66);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(66, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3edd", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 67.
     */
    private static String resolveString66(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(67);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(67, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ee0", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(67, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 68.
     */
    private static String resolveString67(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(68);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(68, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ee3", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 69.
     */
    private static String resolveString68(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(69);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(69, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ee6", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 70.
     */
    private static String resolveString69(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(70);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(70, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ee9", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(70, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as resolveString38, bound to slot 71.
     */
    private static String resolveString70(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(71);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(71, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3eec", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(71, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Last resolver in this class, bound to slot 72. A new resolver added after it would take slot
     * 73 under the same one-above rule.
     */
    private static String resolveString71(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(72);
        // The slot read here must use the same number as both keep calls below. A mismatch would
        // link on every call and never find its own cached holder.
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(72, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3eef", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(72, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

}
