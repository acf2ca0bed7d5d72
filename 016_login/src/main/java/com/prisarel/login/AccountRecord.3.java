package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.UUID;

/**
 * Holds one account's fields. The static helpers above the fields link call sites lazily: each
 * helper owns one cell in LinkedCallSite.cells, and cell 1 is reserved for the bootstrap handle.
 */
public class AccountRecord {

    /**
     * keySeedLow and keySeedHigh are combined with XOR and passed together with keyIndex when the
     * default authToken is computed.
     */
    private static long keySeedHigh;
    private static long keySeedLow;
    private static int keyIndex;

    /**
     * The unchecked cast to T lets any Throwable, including a checked one, leave without being
     * declared. The original object is thrown unchanged. The declared return type only lets
     * callers write "throw rethrow(e)"; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T) error;
    }

    // Looks up the static bootstrap method "c" once and caches it in cell 1.
    private static MethodHandle bootstrapHandle() {
        // Cell 1 is shared by every helper, so the bootstrap method is looked up at most once per
        // cached entry rather than once per call site.
        LinkedCallSite site = LinkedCallSite.cells.get(1);
        // The null check runs without a lock, so concurrent first calls can each perform the
        // lookup. What keep does with a second entry for the same cell is decided by
        // LinkedCallSite.
        if (site == null) {
            try {
                // findStatic matches name and type exactly, so "c" must be static and have exactly
                // the signature from bootstrapType(). A mismatch raises a
                // ReflectiveOperationException, which the next branch catches.
                site = LinkedCallSite.keep(1, MethodHandles.lookup().findStatic(AccountRecord.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Neither failure branch throws from here. The error is handed to keep together
                // with a null handle, and the cast on site.get() below is where a caller meets the
                // outcome.
                site = LinkedCallSite.keep(1, null, LinkedCallSite.failure(error));
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(1, null, error);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap signature is (Lookup, String, MethodType) returning Object. It must stay
        // in step with the declaration of "c", or the lookup in bootstrapHandle() fails.
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        // This is the call type every helper links and invokes: (int, long) returning String. It
        // has to equal the static types used at each invokeExact below.
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    // Each lookup below links its call site on first use, caches it in its own cell and then invokes it.
    private static String decryptString0(int index, long key) {
        // Helper N uses cell N + 1 (for example, decryptString5 uses cell 6). The exception is
        // helper 0, which uses cell 0 because cell 1 holds the bootstrap handle. Reusing a cell
        // number would make two helpers share one linked site.
        LinkedCallSite site = LinkedCallSite.cells.get(0);
        if (site == null) {
            try {
                // The name string is what the bootstrap receives for this site. Several helpers
                // pass the same name (cells 5 to 8 all do), yet each still links and caches its
                // own cell.
                site = LinkedCallSite.keep(0, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(0, null, error);
            }
        }
        try {
            // invokeExact takes its type from the call expression itself: an int and a long in,
            // cast to String out. Changing the cast, or widening the argument types, makes the
            // call fail at run time with WrongMethodTypeException instead of being adapted.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            // Every Throwable from the target, checked or not, goes through pass. Writing "throw"
            // in front satisfies the compiler's reachability check, since the method needs no
            // return after this.
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString1(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(2);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(2, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString2(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(3);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(3, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString3(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(4);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(4, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString4(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(5);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(5, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString5(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(6);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(6, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString6(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(7);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(7, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString7(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(8);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(8, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString8(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(9);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(9, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString9(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(10);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(10, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString10(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(11);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(11, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString11(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(12);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(12, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString12(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(13);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(13, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString13(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(14);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(14, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString14(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(15);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(15, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString15(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(16);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(16, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString16(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(17);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(17, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString17(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(18);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(18, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString18(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(19);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(19, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString19(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(20);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(20, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString20(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(21);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(21, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString21(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(22);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(22, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString22(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(23);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(23, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString23(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(24);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(24, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString24(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(25);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(25, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString25(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(26);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(26, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString26(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(27);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(27, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString27(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(28);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(28, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString28(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(29);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(29, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString29(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(30);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(30, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString30(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(31);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(31, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString31(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(32);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(32, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString32(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(33);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(33, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    private static String decryptString33(int index, long key) {
        LinkedCallSite site = LinkedCallSite.cells.get(34);
        if (site == null) {
            try {
                site = LinkedCallSite.keep(34, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", decryptType()), null);
            } catch (LinkageError error) {
                site = LinkedCallSite.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw LinkedCallSite.pass(error);
        }
    }

    Long accountId;
    String ipAddress;
    UUID accountUuid;
    UUID bedrockId;
    String userName;
    // Default value; the constructor replaces it with its argument.
    String authToken = decryptString90(keyIndex, keySeedLow ^ keySeedHigh);
    UUID sessionId;
    long createdAt;
    long createdAt2;

    /**
     * Field initializers run in textual order before the constructor body, so "this" reaches
     * SessionStore2 while accountId, userName and the other constructor-set fields still hold null
     * or 0, and authToken still holds its default. Anything these constructors read from the
     * record sees those values.
     */
    final SessionStore2 listener = new SessionStore2(this);
    /**
     * This initializer runs after listener has been assigned but still before the constructor
     * body.
     */
    final ProfileHolder handler = new ProfileHolder(this);

    /**
     * Parameter order differs from field declaration order: sessionId is the third argument, not
     * the eighth. Callers passing values by position must follow this list. accountId is a boxed
     * Long, so null is accepted. No argument is checked or copied; each is stored as given.
     */
    AccountRecord(Long accountId, String ipAddress, UUID sessionId, UUID accountUuid, UUID bedrockId, String userName, String authToken, long createdAt, long createdAt2) {
        this.accountId = accountId;
        this.ipAddress = ipAddress;
        this.sessionId = sessionId;
        this.accountUuid = accountUuid;
        this.bedrockId = bedrockId;
        this.userName = userName;
        this.authToken = authToken;
        this.createdAt = createdAt;
        this.createdAt2 = createdAt2;
    }

    /**
     * This always returns the same instance, created with the record and held in a final field.
     */
    public SessionStore2 getSessionState() {
        return listener;
    }

    /**
     * @return the Bedrock id.
     */
    public UUID getBedrockId() {
        return bedrockId;
    }

}
