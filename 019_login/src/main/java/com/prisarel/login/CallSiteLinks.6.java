/*
 * Holds a plugin context and a handler built from it, and resolves strings through lazily linked
 * call sites and a decrypt-and-cache routine. Each site$ method links one CallSite on first use
 * and stores it in its own Linkage$.cells slot. The CallSite is built from the bootstrap handle
 * that handle$0 links to the static method c, with the name the site passes and the type (int,
 * long) -> String. Later calls reuse the stored entry and invoke its target with the caller's int
 * and long. lookupCallSite turns Base64 entries of encryptedStrings into cached plain strings,
 * using a key derived from its long argument.
 */
package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CallSiteLinks {
    /**
     * No code here assigns this field, so it keeps its default of 0 and the constructor passes an
     * empty Object array to the log call.
     */
    private static int argCount;
    private static long keySeed;
    /**
     * Every operand being shifted is 0, so the whole expression is 0 whatever the distances. Java
     * masks int shift counts to five bits, so 80 and -80 both become 16.
     */
    private static int messageIndex = 0 >>> 80 | 0 << -80;
    /**
     * Only a nonzero value makes the constructor pass true to createHandler; at its default of 0
     * it passes false.
     */
    private static int handlerFlag;
    /**
     * Indexed in parallel with decryptedStrings. Both arrays must be non-null and long enough for
     * any index given to lookupCallSite, or the array access throws.
     */
    private static String[] encryptedStrings;
    private final PluginContext database;
    /**
     * Long.reverse mirrors the bit order of the literal. The constructor combines this value with
     * siteKeyMask by XOR before passing it to site$100.
     */
    private static long siteKey = Long.reverse(-3084016735601147643L);
    private static String[] decryptedStrings;
    /**
     * The literal is 2^60, a single set bit at position 60. Reversing moves it to bit 3, so this
     * field holds 8.
     */
    private static long siteKeyMask = Long.reverse(1152921504606846976L);
    private final SqlExecutor handler;

    // Decrypts the string at the given index once and caches the result.
    private static String lookupCallSite(int hash0, long hash1) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key material is the caller's long XORed with 8 and a fixed constant, so each hash1
        // maps to exactly one key. With a wrong key, decryption usually ends in
        // BadPaddingException, which the method declares and passes to the caller.
        long l = hash1 ^ 8L ^ 0x4a7d624b8356829L;
        // The check and the later store are not synchronized, so two threads can both decrypt the
        // same index and write equal strings into the slot.
        if (decryptedStrings[hash0] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // Both algorithm names are built from byte values when the method runs, and the
                // instances are fetched fresh each time a slot is still empty.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (49 + 20), (byte) (37 + 46),
                        (byte) (23 + 24), (byte) (30 + 37), (byte) (8 + 58), (byte) (4 + 63), (byte) (35 + 12),
                        (byte) (63 + 17), (byte) (10 + 65), (byte) (46 + 21), (byte) (80 + 3), (byte) (10 + 43),
                        (byte) (78 + 2), (byte) (43 + 54), (byte) (68 + 32), (byte) (94 + 6), (byte) (58 + 47), 110,
                        (byte) (41 + 62)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (52 + 16), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure from the two getInstance calls becomes this RuntimeException. Its
                // message comes from StringDecoder7.C, and the caught exception is not attached to
                // it.
                throw new RuntimeException(StringDecoder7.C("\u0514\u0521\u0520\u04e3\u0523\u051f\u051a\u0523\u052e\u051d\u04ea\u0528\u052c\u0525\u0528\u052e\u04f0\u0885\u0857\u0889\u0878\u0880\u0889\u0885\u085c\u0885\u0889",
                        (byte) 84, 67));
            }
            // DESKeySpec reads the first 8 bytes of this array, so the whole 64-bit value becomes
            // the key, most significant byte first.
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 drops the i higher bytes, then >>> 56 brings the next byte
                // down. For example, with l = 0x0102030405060708 and i = 2, the left shift gives
                // 0x0304050607080000 and >>> 56 gives 0x03.
                desKeyBytes[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The 8-byte IvParameterSpec matches the DES block size
            // of 8 bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, then decrypted, then read as UTF-8. Text that is not
            // valid Base64 makes the decoder throw IllegalArgumentException before the cipher
            // runs.
            decryptedStrings[hash0] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[hash0])), StandardCharsets.UTF_8);
        }
        // Once a slot is filled, later calls return it without using hash1, so a key mismatch can
        // surface only on the first call for an index.
        return decryptedStrings[hash0];
    }

    /**
     * The constructor stores the context, logs a message resolved through site$100, then builds
     * the handler; the log call therefore runs before handler is set.
     */
    public CallSiteLinks(PluginContext dispatcher, ConfigDefaults messages) {
        this.database = dispatcher;
        // The second argument is siteKey ^ siteKeyMask, and siteKeyMask is 8.
        Logger3.log(site$100(messageIndex, siteKey ^ siteKeyMask), new Object[argCount]);
        // createHandler receives the constructor's own arguments rather than the fields. The flag
        // is evaluated on each construction, so a change to handlerFlag affects later instances
        // only.
        handler = createHandler(dispatcher, messages, handlerFlag != 0);
    }

    /**
     * Declaring T as the thrown type lets a checked Throwable leave without a throws clause naming
     * it. The RuntimeException return type lets callers write "throw rethrow$(t)" so the compiler
     * sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException occurs and the original
        // object is thrown unchanged.
        throw (T) thrown;
    }

    /**
     * Links on the first call and keeps the result in cell 0; every later call reuses that cell,
     * whether it holds a CallSite or an error.
     */
    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                // The CallSite is built from the shared bootstrap handle, this class's lookup, the
                // site's name string and type$1. Whatever keep returns is used, even if another
                // thread stored a value first.
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored instead of being thrown here, so later calls find a
                // filled cell and do not retry linking.
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly: an int and a
            // long in, String out. That is why the result is cast to String right at the call.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Every Throwable from the target goes through Linkage$.pass, and the site throws what
            // pass returns.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Every site$ method uses this bootstrap handle, and it is stored in cell 1. That is why the
     * sites after site$0 start at cell 2.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                // findStatic resolves the static method c in this class with type$0's type. If c
                // is missing or has a different type, the lookup fails.
                linked = Linkage$.keep(1,
                        MethodHandles.lookup().findStatic(CallSiteLinks.class, "c", type$0()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A lookup failure (such as NoSuchMethodException or IllegalAccessException) is
                // wrapped by Linkage$.failure before storing. A LinkageError is stored as it is.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        // Returns the cell's content cast to MethodHandle. All sites share this cell, so the
        // lookup runs once per cell fill.
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        // Lookup, name and MethodType are the three leading arguments a bootstrap method receives.
        // Changing this list changes which c findStatic will match.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must agree with the casts and argument types at every invokeExact in the site methods, or
     * those calls fail with WrongMethodTypeException.
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * For k of 1 or more, site$k uses cell k+1, so site$1 is in cell 2. Two sites sharing a cell
     * would return each other's CallSite.
     */
    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                // Uses the same name string as site$5, site$9 and others, but each of those links
                // and caches a separate CallSite in its own cell.
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same shape as site$0 but cached in cell 3. It passes the same name string as site$0, so both
     * are bootstrapped alike while held in separate cells.
     */
    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Linked into cell 4. A LinkageError caught here affects only this site's cell.
     */
    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cached in cell 5. It repeats site$0's name and type, so both bootstrap calls receive the
     * same arguments.
     */
    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 6, following the k+1 rule (5 + 1).
     */
    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 7. Its name string differs from those of site$0 through site$5.
     */
    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 8. Its name string is the same one site$11, site$17 and site$26 use.
     */
    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e89", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 9.
     */
    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 10.
     */
    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 11.
     */
    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 12.
     */
    private static String site$11(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e89", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 13, with a name string shared only with site$27.
     */
    private static String site$12(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8c", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 14, with a name string shared only with site$28.
     */
    private static String site$13(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8f", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 15. From here the names repeat the pattern that starts at site$0.
     */
    private static String site$14(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 16.
     */
    private static String site$15(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 17.
     */
    private static String site$16(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 18.
     */
    private static String site$17(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e89", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 19, with a name string no other site uses.
     */
    private static String site$18(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e92", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 20, also with a name string unique to this site.
     */
    private static String site$19(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e95", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 21.
     */
    private static String site$20(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 22.
     */
    private static String site$21(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 23.
     */
    private static String site$22(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage$.keep(23, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 24.
     */
    private static String site$23(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage$.keep(24, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 25.
     */
    private static String site$24(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage$.keep(25, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 26.
     */
    private static String site$25(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage$.keep(26, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 27.
     */
    private static String site$26(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage$.keep(27, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e89", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 28.
     */
    private static String site$27(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage$.keep(28, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8c", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 29, the highest index used here, so Linkage$.cells must hold at least 30 entries.
     */
    private static String site$28(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage$.keep(29, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8f", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(29, null, error);
            }
        }
        // As at the other sites, a cell that holds an error instead of a CallSite is handled
        // inside linked.get(), before the cast.
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }
}
