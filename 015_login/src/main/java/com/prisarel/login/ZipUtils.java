package com.prisarel.login;

import com.prisarel.login.lib.zip4j.ZipFile;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Zip helpers built on zip4j's ZipFile. songsFile is always the archive; scriptsFile is the folder
 * or file on disk.
 */
public class ZipUtils {
    private static String[] stringTableA;
    private static String[] stringTableB;
    private static int[] constants;
    private static long seedLong;
    private static int seedA;
    private static int seedB;
    private static int seedC;
    private static int tableBSize;
    private static long unusedSeed;

    static {
        // Must run first, because every seed and table size below is read from the constants
        // array.
        initConstants();
        seedA = Integer.reverse(constants[0]);
        seedB = Integer.reverse(constants[1]);
        seedLong = Long.reverse(3932465758168005018L);
        seedC = (constants[2] >>> constants[3] | constants[2] << constants[4] + (constants[3] ^ constants[1])) & constants[1];
        // (x >>> n | x << -n) is a right rotation by n, since Java uses only the low five bits of
        // an int shift count. The result is then masked with constants[1].
        tableBSize = (constants[5] >>> constants[6] | constants[5] << -constants[6]) & constants[1];
        // Both tables are sized from the seeds. A negative size would throw
        // NegativeArraySizeException and fail class initialization.
        stringTableA = new String[seedC];
        stringTableB = new String[tableBSize];
        bootstrapSites();
    }

    private static void initConstants() {
        constants = new int[10];
        constants[0] = (1 + 124 - 8 + 26 ^ 87 + 49 - 25 + 35) & (0x6d ^ 9
                ^ (0x2a ^ 0x53) ^ -StringDecoder7.B("\u0157", (byte) 92, 66).length());
        constants[1] = -StringDecoder7.B("\u0157", (byte) 92, 66).length();
        constants[2] = 0x7b ^ 0x34 ^ (0 ^ 0xf);
        constants[3] = 0xf3 ^ 0xb5;
        constants[4] = StringDecoder7.D("\u04e9", (byte) 92, 68).length();
        constants[5] = ~0x57bc & 0x457bc;
        constants[6] = 0xb8 ^ 0xb1 ^ (0x95 ^ 0xae);
        constants[7] = 0x78 ^ 0x70;
        constants[8] = 0xd2 ^ 0xa9 ^ (0xd6 ^ 0x95);
        constants[9] = StringDecoder7.E("\u0538\u0539", (byte) 92, 69).length();
    }

    private static void bootstrapSites() {
    }

    /**
     * A directory goes in with its contents through addFolder. Anything else is added as a single
     * entry.
     */
    public static void addToZip(File scriptsFile, File songsFile) throws Exception {
        ZipFile zipFile = new ZipFile(songsFile);
        if (scriptsFile.isDirectory()) {
            zipFile.addFolder(scriptsFile);
            "".length();
            if (StringDecoder7.D("\u0546", (byte) 123, 68).length() < 0) {
                return;
            }
        } else {
            zipFile.addFile(scriptsFile);
        }
    }

    public static void extractZip(File songsFile, File scriptsFile) throws Exception {
        ZipFile zipFile = new ZipFile(songsFile);
        // Every entry is written under scriptsFile's path, which is used as the output directory.
        zipFile.extractAll(scriptsFile.toString());
    }

    // Bootstrap method for the dynamic call site; found by its name in bootstrapHandle()
    private static Object _1417635336(MethodHandles.Lookup caller, String name,
                                      MethodType type) {
        try {
            // Resolves a static method of this class by name and descriptor. asType then adapts it
            // to the call-site type and throws if the types cannot be converted.
            MethodHandle handle = caller.findStatic(ZipUtils.class, StringDecoder7.D("\u04bc\u04b7\u04bc\u04c0\u04be\u04c2\u04c0\u04bd", (byte) 69, 68), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0529\u054b\u054d\u052d\u0551\u0570\u0568\u057e\u056a\u0539\u0577\u056d\u057b\u0575\u053e\u0563\u0585\u0584\u057c\u0582\u057c\u0551", (byte) 69, 69), ZipUtils.class.getClassLoader())
            );
            // A MutableCallSite lets the target be swapped later without relinking.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception E) {
            // Any lookup failure is rethrown unchecked, with the requested name and type in the
            // message.
            throw new RuntimeException(StringDecoder7.C("\u04e7\u04f4\u04f3\u04b6\u04f6\u04f2\u04ed\u04f6\u0501\u04f0\u04bd\u04fb\u04ff\u04f8\u04fb\u0501\u04c3\u085d\u0829\u0860\u085c\u0852\u0856\u0864\u0856\u0864\u0866\u083a\u0848\u04db", (byte) 69, 67) + name + StringDecoder7.B("\u0143", (byte) 69, 66) + type.toString(), E);
        }
    }

    public static void zipFiles(List<File> files, File songsFile) throws Exception {
        // The call site is invoked with (seedA & seedB, seedLong), and its String result goes to
        // Validate.check with the list. This happens before the archive is opened.
        Validate.check(callSite(seedA & seedB, seedLong), files);
        ZipFile zipFile = new ZipFile(songsFile);
        zipFile.addFiles(files);
    }

    // Links the call site once and caches it (or the linkage error) in slot 0
    private static String callSite(int type, long obj) {
        final int slot = 0;
        CallSiteCache c = CallSiteCache.cells.get(slot);
        // Two threads may both link here. keep stores only the first result, and both threads use
        // that stored one.
        if (c == null) {
            try {
                c = CallSiteCache.keep(slot,
                        CallSiteCache.site(bootstrapHandle(),
                                MethodHandles.lookup(), "106258294", callSiteType()), null);
            } catch (LinkageError E) {
                // A linkage failure is cached too, so later calls rethrow the same error instead
                // of linking again.
                c = CallSiteCache.keep(slot, null, E);
            }
        }
        CallSite site = (CallSite) c.get();
        try {
            // invokeExact needs the exact static type (int, long)String. A different cast or
            // argument type throws WrongMethodTypeException.
            return (String) site.getTarget().invokeExact(type, obj);
        } catch (Throwable error) {
            // Rethrows the Throwable unchanged, checked ones included, without wrapping.
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle. A reflective failure is turned into the matching
     * LinkageError and cached.
     */
    private static MethodHandle bootstrapHandle() {
        final int slot = 1;
        CallSiteCache c = CallSiteCache.cells.get(slot);
        if (c == null) {
            try {
                c = CallSiteCache.keep(slot,
                        MethodHandles.lookup().findStatic(ZipUtils.class, "_1417635336", bootstrapType()), null);
            } catch (ReflectiveOperationException E) {
                c = CallSiteCache.keep(slot, null, CallSiteCache.failure(E));
            } catch (LinkageError E) {
                c = CallSiteCache.keep(slot, null, E);
            }
        }
        return (MethodHandle) c.get();
    }

    /**
     * Must match the parameters of the bootstrap method exactly, or findStatic fails with
     * NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType callSiteType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * One cell per slot, set at most once. Each cell holds either a value or the error that
     * stopped linkage.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            // The entry is stored only if the slot is still empty. The returned cell is the
            // winner, which may not be the one built here.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                // A cached error is thrown again on every get.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object site = bsm.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. The target's type must equal it exactly,
                // with no adaptation.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error E) {
                throw E;
            } catch (Throwable E) {
                throw new BootstrapMethodError(E);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error E) {
                throw E;
            } catch (Throwable E) {
                throw new BootstrapMethodError(E);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as it is. Otherwise the reflective exception is
            // mapped to the LinkageError subtype of the same kind.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError bootErr = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                bootErr = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                bootErr = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                bootErr = new NoSuchFieldError(error.getMessage());
            }

            // The cause is the original cause if there is one, else the reflective exception
            // itself.
            bootErr.initCause(error.getCause() == null ? error : error.getCause());

            return bootErr;
        }

        /**
         * The cast to T is erased, so checked exceptions escape undeclared. The return type lets
         * callers write "throw pass(e)".
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
