package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class LoginStringDecoder {
    private static int keyWordF;
    private static long keyLongI;
    private static int shiftValueD;
    private static long keyLongC;
    private static int keyWordB;
    private static int stringCount;
    private static int[] keys;
    private static long keyLongL;
    private static String[] decodedStrings;
    private static int shiftValueC;
    private static int keyWordI;
    private static int keyWordE;
    private static long keyLongA;
    private static long keyLongB;
    private static long keyLongD;
    private static int maskValueA;
    private static long keyLongE;
    private static int maskFlagA;
    private static String[] fileNames;
    private static int keyWordD;
    private static int keyWordC;
    private static int keyWordH;
    private static long keyLongJ;
    private static long keyLongK;
    private static int keyWordG;
    private static long keyLongF;
    private static long spareLongKey;
    private static int shiftValueA;
    private static long keyLongH;

    // Fills the key table and the string caches of EncryptedStringHolder.
    static {
        EncryptedStringHolder.initConstants();
        EncryptedStringHolder.keyWordA = Integer.reverse(EncryptedStringHolder.keys[0]);
        EncryptedStringHolder.keyWordF = Integer.reverse(EncryptedStringHolder.keys[1]);
        EncryptedStringHolder.keyLongK = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.maskValueA = Integer.reverse(Integer.MIN_VALUE);
        EncryptedStringHolder.shiftValueA = EncryptedStringHolder.keys[1]
                >>> EncryptedStringHolder.keys[2]
                | EncryptedStringHolder.keys[1]
                << (EncryptedStringHolder.keys[2]
                ^ EncryptedStringHolder.keys[1])
                + EncryptedStringHolder.keys[3];
        EncryptedStringHolder.keyLongH = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.keyWordH = Integer.reverse(EncryptedStringHolder.keys[4]);
        EncryptedStringHolder.shiftValueB = EncryptedStringHolder.keys[1]
                >>> EncryptedStringHolder.keys[5]
                | EncryptedStringHolder.keys[1]
                << (EncryptedStringHolder.keys[5]
                ^ EncryptedStringHolder.keys[1])
                + EncryptedStringHolder.keys[3];
        EncryptedStringHolder.keyLongF = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.maskFlagA = (EncryptedStringHolder.keys[6]
                >>> EncryptedStringHolder.keys[7]
                | EncryptedStringHolder.keys[6]
                << -EncryptedStringHolder.keys[7])
                & EncryptedStringHolder.keys[1];
        EncryptedStringHolder.keyLongG = Long.reverse(-5635668831435531019L);
        EncryptedStringHolder.keyLongJ = Long.reverse(4035225266123964416L);
        EncryptedStringHolder.keyWordE = Integer.reverse(EncryptedStringHolder.keys[8]);
        EncryptedStringHolder.keyWordD = Integer.reverse(EncryptedStringHolder.keys[1]);
        EncryptedStringHolder.keyLongB = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.keyWordB = Integer.reverse(EncryptedStringHolder.keys[9]);
        EncryptedStringHolder.keyLongL = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.keyWordC = Integer.reverse(EncryptedStringHolder.keys[10]);
        EncryptedStringHolder.keyLongM = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.shiftValueC = EncryptedStringHolder.keys[11]
                >>> EncryptedStringHolder.keys[12]
                | EncryptedStringHolder.keys[11]
                << -EncryptedStringHolder.keys[12];
        EncryptedStringHolder.maskValueC = Integer.reverse(EncryptedStringHolder.keys[1]);
        EncryptedStringHolder.keyLongE = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.keyWordI = Integer.reverse(EncryptedStringHolder.keys[13]);
        EncryptedStringHolder.keyLongA = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.keyWordG = Integer.reverse(EncryptedStringHolder.keys[14]);
        EncryptedStringHolder.keyLongC = Long.reverse(-5635668831435531019L);
        EncryptedStringHolder.keyLongD = Long.reverse(4035225266123964416L);
        EncryptedStringHolder.shiftValueD = EncryptedStringHolder.keys[15]
                >>> EncryptedStringHolder.keys[16]
                | EncryptedStringHolder.keys[15]
                << (EncryptedStringHolder.keys[16]
                ^ EncryptedStringHolder.keys[1])
                + EncryptedStringHolder.keys[3];
        EncryptedStringHolder.keyLongI = Long.reverse(-8517972592952648459L);
        EncryptedStringHolder.stringCount = EncryptedStringHolder.keys[17]
                >>> EncryptedStringHolder.keys[18]
                | EncryptedStringHolder.keys[17]
                << (EncryptedStringHolder.keys[18]
                ^ EncryptedStringHolder.keys[1])
                + EncryptedStringHolder.keys[3];
        EncryptedStringHolder.fileNameCount = (EncryptedStringHolder.keys[19]
                >>> EncryptedStringHolder.keys[20]
                | EncryptedStringHolder.keys[19]
                << (EncryptedStringHolder.keys[20]
                ^ EncryptedStringHolder.keys[1])
                + EncryptedStringHolder.keys[3])
                & EncryptedStringHolder.keys[1];
        EncryptedStringHolder.decodedStrings = new String[EncryptedStringHolder.stringCount];
        EncryptedStringHolder.fileNames = new String[EncryptedStringHolder.fileNameCount];
        EncryptedStringHolder.initEncodedStrings();
    }

    private static void initConstants() {
        EncryptedStringHolder.keys = new int[31];
        EncryptedStringHolder.keys[0] = (0x53 ^ 0x14) & ~(3 ^ 0x44);
        EncryptedStringHolder.keys[1] = -StringDecoder7.C("", (byte) 102, 67).length();
        EncryptedStringHolder.keys[2] = 14 + 105 - 23 + 45 ^ 36 + 168 - 126 + 106;
        EncryptedStringHolder.keys[3] = StringDecoder7.D("", (byte) 102, 68).length();
        EncryptedStringHolder.keys[4] = ~0x271c & 0x4000271c;
        EncryptedStringHolder.keys[5] = 123 + 228 - 317 + 200;
        EncryptedStringHolder.keys[6] = 0xa3 ^ 0xba ^ (0x7f ^ 0x6a);
        EncryptedStringHolder.keys[7] = 0xb6 ^ 0x94;
        EncryptedStringHolder.keys[8] = -(~0x4436 & 0x7db7) & (~0x403f & 0x200079bf);
        EncryptedStringHolder.keys[9] = -(-(~0x40 & 0x2ad3) & (~0x1464 & 0x60003ef6));
        EncryptedStringHolder.keys[10] = -(~0x44 & 0x29fe) & (~0x606 & 0x60002fbf);
        EncryptedStringHolder.keys[11] = 135 + 34 - 40 + 8 + (0x1a ^ 0x5b)
                - (115 + 44 - 122 + 159) + (73 + 103 - 1 + 43);
        EncryptedStringHolder.keys[12] = 132 + 68 - 114 + 47;
        EncryptedStringHolder.keys[13] = -(~0x2006 & 0x3a06) & (~0x2600 & 0x10003fff);
        EncryptedStringHolder.keys[14] = -(~0x2e69 & 0x70002e69);
        EncryptedStringHolder.keys[15] = ~0x7c4a & 0x7eca;
        EncryptedStringHolder.keys[16] = 57 + 79 - -28 + 34;
        EncryptedStringHolder.keys[17] = -(-(~0x108 & 0x737f) & (~0xd89 & 0x50007fff));
        EncryptedStringHolder.keys[18] = 69 + 139 - 75 + 14 ^ 143 + 50 - 80 + 62;
        EncryptedStringHolder.keys[19] = ~0x51ee & 0x58051ee;
        EncryptedStringHolder.keys[20] = 39 + 56 - 52 + 199 ^ 27 + 44 - -25 + 101;
        EncryptedStringHolder.keys[21] = 0xd3 ^ 0xa4 ^ 22 + 46 - 33 + 92;
        EncryptedStringHolder.keys[22] = 0xa1 ^ 0x99;
        EncryptedStringHolder.keys[23] = StringDecoder7.A("", (byte) 102, 65).length();
        EncryptedStringHolder.keys[24] = StringDecoder7.F("", (byte) 102, 70).length();
        EncryptedStringHolder.keys[25] = 0x53 ^ 0x57;
        EncryptedStringHolder.keys[26] = 4 + 49 - -3 + 100 ^ 95 + 52 - 42 + 48;
        EncryptedStringHolder.keys[27] = 0x19 ^ 0x44 ^ (0xf3 ^ 0xa8);
        EncryptedStringHolder.keys[28] = 0x7d ^ 0x5f ^ (0x91 ^ 0xb4);
        EncryptedStringHolder.keys[29] = 8 ^ 1;
        EncryptedStringHolder.keys[30] = 28 + 4 - -90 + 23 ^ 89 + 126 - 153 + 93;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(EncryptedStringHolder.class, StringDecoder7.B("", (byte) 123, 66), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 123, 66), EncryptedStringHolder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.C("", (byte) 123, 67)).append(name).append(StringDecoder7.B("", (byte) 123, 66)).append(type.toString()).toString(), e);
        }
    }

    // Moves stored values from their old keys to the current ones and renames the old data file.
    public static void migrateLegacyFile(nLogin plugin) {
        AccountStore store = plugin.getStore().getAccountStore();
        String oldFormatPassword = store.getString(decrypt0(EncryptedStringHolder.keyWordA & EncryptedStringHolder.keyWordF, EncryptedStringHolder.keyLongK));
        if (oldFormatPassword != null) {
            store.put(decrypt2(EncryptedStringHolder.maskValueA & EncryptedStringHolder.shiftValueA, EncryptedStringHolder.keyLongH), oldFormatPassword).remove(decrypt1(EncryptedStringHolder.keyWordH & EncryptedStringHolder.shiftValueB, EncryptedStringHolder.keyLongF)).save();
        }
        String newFormatPassword = store.getString(decrypt3(EncryptedStringHolder.maskFlagA, EncryptedStringHolder.keyLongG ^ EncryptedStringHolder.keyLongJ));
        if (newFormatPassword != null && !store.containsKey(decrypt4(EncryptedStringHolder.keyWordE & EncryptedStringHolder.keyWordD, EncryptedStringHolder.keyLongB)) && !store.containsKey(decrypt5(EncryptedStringHolder.keyWordB, EncryptedStringHolder.keyLongL))) {
            store.put(decrypt8(EncryptedStringHolder.keyWordC, EncryptedStringHolder.keyLongM), newFormatPassword).put(decrypt7(EncryptedStringHolder.shiftValueC & EncryptedStringHolder.maskValueC, EncryptedStringHolder.keyLongE), newFormatPassword).remove(decrypt6(EncryptedStringHolder.keyWordI, EncryptedStringHolder.keyLongA)).save();
        }
        new File(plugin.getDataFolder(), decrypt10(EncryptedStringHolder.keyWordG, EncryptedStringHolder.keyLongC ^ EncryptedStringHolder.keyLongD)).renameTo(new File(plugin.getDataFolder(), decrypt9(EncryptedStringHolder.shiftValueD, EncryptedStringHolder.keyLongI)));
        "".length();
    }

    private static String decrypt0(int handle, long session) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(0, null, failure);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(handle, session);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStringHolder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(1, null, failure);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decrypt1(int handle, long session) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(2, null, failure);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(handle, session);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decrypt2(int handle, long session) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(3, null, failure);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(handle, session);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decrypt3(int handle, long session) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(4, null, failure);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(handle, session);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decrypt4(int handle, long session) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(5, null, failure);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(handle, session);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decrypt5(int handle, long session) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(6, null, failure);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(handle, session);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decrypt6(int handle, long session) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(7, null, failure);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(handle, session);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decrypt7(int handle, long session) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(8, null, failure);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(handle, session);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decrypt8(int handle, long session) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(9, null, failure);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(handle, session);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decrypt9(int handle, long session) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(10, null, failure);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(handle, session);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decrypt10(int handle, long session) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(11, null, failure);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(handle, session);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Caches one linked call site (or its linkage failure) per slot.
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(12);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without wrapping it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
