package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/**
 * Holds twenty-eight String-returning entry points that each resolve their target through a shared
 * bootstrap method and a numbered cache cell. Cell 0 and cells 2 to 28 hold call sites, and cell 1
 * holds the bootstrap handle.
 */
public class StringDecryptor7 extends AbstractCommand<ServerHost<?>> {

    /**
     * The cast to the type variable is erased, so no check happens at run time. This lets a
     * checked Throwable escape without a throws clause. The RuntimeException return type lets a
     * caller write "throw rethrow(x)" so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable value) throws T {
        throw (T) value;
    }

    // Each call site is linked lazily through the bootstrap handle and cached in its own cell.
    private static String decryptValue0(int offset, long seed) {
        // Slot 0 belongs only to this method. Every other decryptValueN uses slot N + 1 because
        // slot 1 holds the bootstrap handle. For example, decryptValue5 reads cell 6 and
        // decryptValue27 reads cell 28.
        BootstrapLinkage cache = BootstrapLinkage.cells.get(0);
        if (cache == null) {
            try {
                // The lookup is created inside this class, so it carries this class's access
                // rights when handed to the bootstrap. A LinkageError raised while linking is
                // stored in the cell instead of being thrown from here.
                cache = BootstrapLinkage.keep(0, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to match the target exactly. The String
            // cast together with the int and long arguments must stay identical to decryptType().
            // Widening, boxing or dropping the cast would end in a WrongMethodTypeException.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    // Resolves the static bootstrap method "c" of this class.
    private static MethodHandle bootstrapHandle() {
        // Every decryptValue method shares cell 1. Once it is filled, the static lookup of "c" is
        // not repeated by later links.
        BootstrapLinkage cache = BootstrapLinkage.cells.get(1);
        if (cache == null) {
            try {
                // The name and type must match the declared signature of the static method "c"
                // exactly. If they do not, findStatic throws NoSuchMethodException, or
                // IllegalAccessException if the lookup lacks access.
                cache = BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor7.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Both findStatic failures are ReflectiveOperationExceptions. They are converted
                // by BootstrapLinkage.failure before being stored, so the cell holds the converted
                // value instead of the raw reflective exception.
                cache = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(error));
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(1, null, error);
            }
        }
        // The cast assumes cell 1 was filled with a MethodHandle. When linking failed, what get()
        // yields comes from the stored error, not a handle.
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        // This has the standard bootstrap shape of Lookup, name and MethodType, returning Object.
        // The callers depend on the result being a CallSite, since they cast it before calling
        // getTarget().
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        // This type is the contract shared by every call site in this class: an int and a long in,
        // a String out. It has to agree with the casts and arguments at each invokeExact call, or
        // the calls fail with a type mismatch.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * This follows the same pattern as decryptValue0 but uses cell 2. The pattern is: look up the
     * cell, link once if it is empty, then invoke the cached target with the same int and long.
     */
    private static String decryptValue1(int offset, long seed) {
        // The cell index and the name passed to site() go together per method. Changing one
        // without the other would tie this method to another method's cached call site.
        BootstrapLinkage cache = BootstrapLinkage.cells.get(2);
        if (cache == null) {
            try {
                // The name given to the bootstrap is the only input that differs between these
                // methods. The type and lookup are the same for all of them.
                cache = BootstrapLinkage.keep(2, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue2(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(3);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(3, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue3(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(4);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(4, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue4(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(5);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(5, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue5(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(6);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(6, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue6(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(7);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(7, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue7(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(8);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(8, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue8(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(9);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(9, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue9(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(10);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(10, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue10(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(11);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(11, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue11(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(12);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(12, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue12(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(13);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(13, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue13(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(14);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(14, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue14(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(15);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(15, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue15(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(16);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(16, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue16(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(17);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(17, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue17(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(18);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(18, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue18(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(19);
        if (cache == null) {
            try {
                // The names in this stretch do not rise in step with the cell numbers. Each
                // method's name stays paired with its own cell, so reordering the methods must
                // keep each name and index together.
                cache = BootstrapLinkage.keep(19, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue19(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(20);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(20, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue20(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(21);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(21, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue21(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(22);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(22, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue22(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(23);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(23, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue23(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(24);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(24, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue24(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(25);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(25, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue25(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(26);
        if (cache == null) {
            try {
                cache = BootstrapLinkage.keep(26, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue26(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(27);
        if (cache == null) {
            try {
                // This reuses the same name as decryptValue0 but keeps its own cell 27. It is
                // linked and cached separately, and a failure in one does not fill the other's
                // cell.
                cache = BootstrapLinkage.keep(27, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decryptValue27(int offset, long seed) {
        BootstrapLinkage cache = BootstrapLinkage.cells.get(28);
        if (cache == null) {
            try {
                // Cell 28 is the highest index used. Adding another method means taking a new
                // index that no other method reads.
                cache = BootstrapLinkage.keep(28, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", decryptType()), null);
            } catch (LinkageError error) {
                cache = BootstrapLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(offset, seed);
        } catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

}
