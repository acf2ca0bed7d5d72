package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Each decryptSiteN method links one call site on first use and caches it in BootstrapLinkage cell
 * N+1, so this class uses cells 91 to 116. Every later call reuses the cached site or rethrows its
 * cached failure.
 */
public class StringDecryptor7 extends AbstractCommand<ServerHost<?>> {

    /**
     * Returns the String the linked target produces for the two arguments. The lookup and both
     * keep calls must use the same cell index, or this method would read another method's site.
     */
    private static String decryptSite90(int decryptSeedIndex, long seed) {
        // A null cell means nothing is linked yet. Two threads can both see null here and both run
        // the bootstrap; keep lets only the first record stand and hands that same record to both.
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(91);
        if (linkage == null) {
            try {
                // MethodHandles.lookup() is taken inside this class, so the bootstrap resolves
                // with this class's access. site turns any non-Error failure into
                // BootstrapMethodError, a LinkageError, so the catch below caches it. Other Errors
                // propagate uncached, and linking is tried again on the next call.
                linkage = StringDecryptor7.BootstrapLinkage.keep(91, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f85", siteType()), null);
            } catch (LinkageError error) {
                // Caching the error means a failed link is never retried: every later call
                // rethrows this same LinkageError from get().
                linkage = StringDecryptor7.BootstrapLinkage.keep(91, null, error);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long)String, counting the
            // String cast. Any mismatch raises WrongMethodTypeException here.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            // This catch covers both the cached LinkageError from get() and anything the target
            // throws; pass rethrows each unchanged instead of wrapping it.
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite91(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(92);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(92, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f88", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(92, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite92(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(93);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(93, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f8b", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(93, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite93(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(94);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(94, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f8e", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(94, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite94(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(95);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(95, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f91", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(95, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite95(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(96);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(96, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f94", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(96, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite96(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(97);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(97, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f9a", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(97, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite97(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(98);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(98, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f9d", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(98, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite98(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(99);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(99, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fa0", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(99, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite99(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(100);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(100, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fa3", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(100, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite100(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(101);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(101, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fa6", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(101, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite101(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(102);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(102, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fa9", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(102, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite102(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(103);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(103, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fac", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(103, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite103(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(104);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(104, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3faf", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(104, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite104(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(105);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(105, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fb2", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(105, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite105(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(106);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(106, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fb5", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(106, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite106(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(107);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(107, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fb8", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(107, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite107(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(108);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(108, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fbb", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(108, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite108(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(109);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(109, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fbe", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(109, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite109(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(110);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(110, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fc1", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(110, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite110(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(111);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(111, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fc4", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(111, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite111(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(112);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(112, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f97", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(112, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite112(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(113);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(113, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3fc7", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(113, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite113(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(114);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(114, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(114, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite114(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(115);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(115, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(115, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    private static String decryptSite115(int decryptSeedIndex, long seed) {
        StringDecryptor7.BootstrapLinkage linkage = StringDecryptor7.BootstrapLinkage.cells.get(116);
        if (linkage == null) {
            try {
                linkage = StringDecryptor7.BootstrapLinkage.keep(116, StringDecryptor7.BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linkage = StringDecryptor7.BootstrapLinkage.keep(116, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptSeedIndex, seed);
        } catch (Throwable throwable) {
            throw StringDecryptor7.BootstrapLinkage.pass(throwable);
        }
    }

    // Caches one linked call site (or its linkage failure) per cell index.
    private static final class BootstrapLinkage {
        /**
         * 117 slots cover indices 0 to 116; an index outside that range makes get or compareAndSet
         * throw IndexOutOfBoundsException. A slot only goes from null to a record, never back.
         */
        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<BootstrapLinkage>(117);
        final Object value;
        final LinkageError error;

        /**
         * Callers pass either a value with a null error or a null value with an error.
         */
        BootstrapLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so the first record wins and later ones are
            // dropped. Reading the slot back returns the winner, which may not be the record built
            // here.
            cells.compareAndSet(index, null, new BootstrapLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error takes precedence, so a failed cell never yields a value.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Callers pass args as (lookup, name, type), so args[2] is the expected call-site type.
         * The result must be a CallSite whose target type equals it. Otherwise ClassCastException
         * or WrongMethodTypeException is raised, and the catch below turns either into
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                // Wrapping makes every checked or runtime failure a LinkageError, which the
                // callers' catch then records in the cell.
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup. args[2] must be a
         * Class; identity(...).invoke converts the bootstrap's result to that type, allowing
         * casts, boxing and unboxing. A result that can't be converted fails there and is wrapped
         * below.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and anything else
         * IncompatibleClassChangeError, each keeping the message. Example:
         * NoSuchMethodException("m") with no cause gives NoSuchMethodError("m") whose cause is
         * that exception.
         */
        static LinkageError failure(ReflectiveOperationException reason) {
            if (reason.getCause() instanceof LinkageError) {
                return (LinkageError)reason.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reason.getMessage());
            if (reason instanceof IllegalAccessException) {
                error = new IllegalAccessError(reason.getMessage());
            }
            if (reason instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reason.getMessage());
            }
            if (reason instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reason.getMessage());
            }
            // The new error has no cause yet, so initCause succeeds. When the reason has an inner
            // cause, pointing at it skips one wrapper level.
            error.initCause(reason.getCause() == null ? reason : reason.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it as checked.
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The cast to T is erased, so the throwable leaves unchanged, checked or not. The
            // RuntimeException return type lets callers write throw pass(...); no value is ever
            // returned.
            throw (T) throwable;
        }
    }
}
