package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

public class CallSiteLinker {

    private static int pageCode;
    private static long cipherKey;
    private static int mode;
    private static long seed;
    private static int keyIndex;
    private static int index2;
    private static long timestamp;
    private static long offset;
    private static int limit;
    private static int dirty;
    private static int flag;
    /**
     * Reversing the bits of 0 gives 0, so mask starts at 0.
     */
    private static int mask = Integer.reverse(0);

    /**
     * Both fields are final and no setter exists. The getters below return these same instances.
     */
    private final ConnectionProvider dataSource;
    private final SessionManager session;

    /**
     * dirty becomes a boolean: 0 gives false and any other value gives true. The value is set
     * before save() is called.
     */
    public void flush() {
        session.setBoolean(decode85(keyIndex, cipherKey), dirty != 0);
        session.save();
    }

    public SessionManager getSession() {
        return session;
    }

    /**
     * A failed commit is logged and not rethrown, so the caller cannot tell from this method
     * whether it worked.
     */
    public void commit() {
        try {
            dataSource.commit();
        } catch (SQLException e) {
            // The index is index2 masked by limit. For example, 13 & 6 (1101 & 0110) gives 4.
            ErrorLogger.error(decode86(index2 & limit, offset), e);
        }
    }

    public ConnectionProvider getDatabase() {
        return dataSource;
    }

    /**
     * flag becomes the boolean passed with the key: 0 gives false and any other value gives true.
     */
    public boolean isActive2() {
        return session.getBoolean(decode87(pageCode, seed), flag != 0);
    }

    // Bootstrap method: links a call site to the static method named "a" of this class
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the call site asks for. If the two cannot
            // be converted, it throws, and the catch below wraps that in a RuntimeException.
            return new MutableCallSite(lookup.findStatic(CallSiteLinker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(DescriptorDecoder2.decode("\u0535\u0557\u0559\u0539\u055d\u057c\u0574\u058a\u0576\u0545\u0583\u0579\u0587\u0581\u054a\u056f\u0591\u0590\u0588\u058e\u0588\u055d", (byte)81, 70), CallSiteLinker.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type so a failed link shows which site it
            // was.
            throw new RuntimeException(EncodedStringTable27.decode("\u0184\u0191\u0190\u0153\u0193\u018f\u018a\u0193\u019e\u018d\u015a\u0198\u019c\u0195\u0198\u019e\u0160\u04ef\u04e7\u04e6\u04fd\u04f6\u04fd\u04e1\u04fd\u04fb\u0500\u04f5\u04f7\u0504\u04e8\u04e8\u017b", (byte)81, 66) + name + TextDecoder03.decode("\u0547", (byte)81, 69) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T is erased at run time, so this throws any Throwable, checked ones
     * included, without declaring it. It never returns normally. The RuntimeException return type
     * only lets callers write "throw rethrow(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * This links its call site once through the shared bootstrap and then calls the site's current
     * target with index and key.
     */
    private static String decode0(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // Each decode method owns one slot in CallSiteCell.cells: decode0 uses 0, slot 1
                // holds the shared bootstrap handle, and decodeN uses N + 1 from decode1 on.
                // Reusing a slot would hand one method another's linked site.
                linked = CallSiteCell.keep(0, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                // Only a LinkageError is recorded in this slot. Any other exception from linking
                // leaves the slot empty here, so the next call tries to link again.
                linked = CallSiteCell.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call's type to match the target's exactly: the (String) cast
            // and the (int, long) arguments must agree with decodeType(), or the call fails with
            // WrongMethodTypeException even where a plain invoke would convert.
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            // Every throwable from the target, checked or not, goes through CallSiteCell.pass.
            // Writing "throw" here lets the compiler see that the method ends without a return
            // value.
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle methodHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                // One bootstrap handle in slot 1 is shared by every decode site. Only the first
                // decode call to find slot 1 empty does the lookup.
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(CallSiteLinker.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * This matches the signature of c. Keep the two in step.
     */
    private static MethodType bootstrapType() {
        MethodType type =
            MethodType.methodType(
                Object.class,
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
            );
        return type;
    }

    /**
     * This is the (int, long) -> String shape every decode site is linked and invoked with.
     */
    private static MethodType decodeType() {
        MethodType type =
            MethodType.methodType(
                String.class,
                int.class,
                long.class
            );
        return type;
    }

    private static String decode1(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode2(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode3(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                // The name string matches the one used by decode0, decode4, decode5 and decode6.
                // Each still gets its own slot and its own call site.
                linked = CallSiteCell.keep(4, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode4(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode5(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode6(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode7(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode8(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode9(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode10(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode11(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode12(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode13(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode14(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode15(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode16(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e9e", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode17(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ea1", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode18(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ea4", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode19(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ea7", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode20(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(21, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3eaa", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(21, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode21(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(22, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ead", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(22, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode22(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(23, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3eb0", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(23, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode23(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(24, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3eb3", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(24, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode24(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(25, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3eb6", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(25, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode25(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(26, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3eb9", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(26, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode26(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(27, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ebc", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(27, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decode27(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(28, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ebf", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(28, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }
}
