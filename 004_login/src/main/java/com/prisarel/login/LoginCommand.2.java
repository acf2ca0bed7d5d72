/*
 * Implements a command that tells the sender whether a login reminder task is running, logs that
 * with the sender's name, and schedules the reminder for a time taken from the second argument or
 * a default of 60. Every message text comes from a static helper that links a call site once into
 * its own cell of a shared atomic array and then invokes that site's target with a slot index and
 * a long key. The target decrypts a Base64 DES cipher text from the encrypted array into the
 * decrypted cache. The static initializer fills the encrypted array before any constructor or run
 * call can reach those helpers.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand extends BaseCommand {
    /**
     * The three constants are bit-reversed when the class initializes. Callers pass either
     * DIRECT_KEY or KEY_PART ^ KEY_MASK as the long key to each helper, and a() XORs that key
     * again before using it.
     */
    private static final long KEY_PART = Long.reverse(4055504550327426896L);
    private static final long KEY_MASK = Long.reverse(-6773413839565225984L);
    private static final long DIRECT_KEY = Long.reverse(-7329595307665186992L);
    /**
     * DEFAULT_TIME applies when no second argument is given; FALLBACK_TIME replaces any result
     * that is zero or negative.
     */
    private static final int DEFAULT_TIME = 60;
    private static final int FALLBACK_TIME = 60;

    // decrypted strings, filled on first use
    private static String[] decrypted = new String[7];
    // Base64 encoded DES cipher texts
    private static String[] encrypted = new String[7];
    /**
     * Set only inside loadStrings, which XORs it with the same long constant that a() uses.
     */
    private static long loaderKey;

    static {
        // Runs before any helper can be called, so the encrypted slots are filled first; any
        // throwable escaping here makes class initialization fail.
        loadStrings();
    }

    public LoginCommand(AuthContext ctx) {
        // The helper's cell number and the slot index differ: cell 0 reads slot 0, and cell 2
        // reads slot 1.
        super(ctx, firstConstructorString(0, KEY_PART ^ KEY_MASK), secondConstructorString(1, DIRECT_KEY), false, true,
                new String[0]);
    }

    // bootstrap resolved by name through a method handle lookup
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class by a name built from a one-byte array and a
        // descriptor from StringDecoder7, adapts it with asType to the requested type, and wraps
        // it in a MutableCallSite; the name argument appears only in the error text.
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 1, 66), LoginCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 1, 67) + name + StringDecoder7.A("", (byte) 1, 65)
                    + type.toString(), e);
        }
    }

    @Override
    public void run(MessageSender source, String[] args) {
        // A taskId of -1 selects the inactive notice (slot 3); any other value selects the active
        // notice (slot 2).
        Messages.send(source,
                LoginReminder.taskId != -1 ? activeNotice(2, DIRECT_KEY) : inactiveNotice(3, KEY_PART ^ KEY_MASK),
                new Object[0]);
        // The log line joins the sender name, a suffix chosen by the same taskId test (slot 4 or
        // 5), and a fixed ending (slot 6).
        ErrorLogger.log(source.getName()
                + (LoginReminder.taskId != -1 ? activeLogSuffix(4, KEY_PART ^ KEY_MASK) : inactiveLogSuffix(5, DIRECT_KEY))
                + logEnding(6, DIRECT_KEY), new Object[0]);
        int time = DEFAULT_TIME;
        if (args.length > 1) {
            // Only the second argument is read. With args of length 1 the time stays 60.
            time = ByteSizeUtil.parseInteger(args[1], time);
        }
        // A non-positive result falls back to 60; for example, a parsed -5 becomes 60, while 30
        // passes through unchanged.
        LoginReminder.scheduleReminder(ctx, time > 0 ? time : FALLBACK_TIME);
    }

    // string decryption target, resolved by the name "a"
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is derived from the caller's key with two further XORs, so both key
        // expressions used by callers feed into this derivation.
        long desKey = key ^ 0x45L ^ 0x6df01930463bf302L;
        // Each slot is decrypted at most once per cached result; later calls return the stored
        // string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 1, 65));
            }
            // Splits the 64-bit key big-endian into eight bytes: 0x0102030405060708 gives bytes 01
            // through 08, because each pass shifts the wanted byte to the top and then down by 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (desKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight bytes, matching the DES block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot's cipher text, decrypts it, and reads the plaintext as UTF-8
            // before caching it.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static void loadStrings() {
        try {
            loaderKey = 790659719513510428L;
            // Uses the same constant XOR as a(), but without the extra 0x45 term.
            long key = loaderKey ^ 0x6df01930463bf302L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With chunkCount at 1 the loop runs once with part 0, so the assignments in case 0
            // are the ones that fill all seven slots.
            int chunkCount = 1;
            for (int part = 0; part < chunkCount; part++) {
                switch (part) {
                    case 0:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 50, 69);
                        encrypted[1] = StringDecoder7.E("",
                                (byte) 50, 69);
                        encrypted[2] = StringDecoder7.E("",
                                (byte) 50, 69);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 50, 66);
                        encrypted[4] = StringDecoder7.C("",
                                (byte) 50, 67);
                        encrypted[5] = StringDecoder7.E("",
                                (byte) 50, 69);
                        encrypted[6] = StringDecoder7.F("",
                                (byte) 50, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 50, 67);
                        encrypted[1] = StringDecoder7.C("",
                                (byte) 50, 67);
                        encrypted[2] = StringDecoder7.F("",
                                (byte) 50, 70);
                        encrypted[3] = StringDecoder7.D("",
                                (byte) 50, 68);
                        encrypted[4] = StringDecoder7.A("",
                                (byte) 50, 65);
                        encrypted[5] = StringDecoder7.D("",
                                (byte) 50, 68);
                        encrypted[6] = StringDecoder7.F("",
                                (byte) 50, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 50, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 50, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged rather than wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets checked exceptions leave without a throws clause; the
     * RuntimeException return type lets callers write throw at the call site.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String firstConstructorString(int index, long key) {
        // Cell 0 caches this helper's call site. The first call links it, and later calls reuse
        // it; a LinkageError is stored too and rethrown on every later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links through the shared bootstrap handle with an empty name and the (int, long)
                // to String site type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) to String, so the String cast and the
            // argument types must stay as they are, or a WrongMethodTypeException results.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes any throwable from the target through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by every helper, so it is resolved only once.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class with the bootstrap signature, which is
                // the shape c has.
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Converts reflective failures into the matching LinkageError so that they are
                // cached the same way as linkage errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and MethodType returning Object is the standard bootstrap parameter list.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Every helper's call site uses this type, which Linkage.site checks against.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondConstructorString(int index, long key) {
        // Same pattern as the first helper, using cell 2 for slot 1.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String activeNotice(int index, long key) {
        // Same pattern, using cell 3 for slot 2.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String inactiveNotice(int index, long key) {
        // Same pattern, using cell 4 for slot 3.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String activeLogSuffix(int index, long key) {
        // Same pattern, using cell 5 for slot 4.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String inactiveLogSuffix(int index, long key) {
        // Same pattern, using cell 6 for slot 5.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String logEnding(int index, long key) {
        // Same pattern, using cell 7 for slot 6.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // lazily linked call sites and handles, one cell each
    private static final class Linkage {
        /**
         * Eight cells: cell 1 holds the bootstrap handle, and cells 0 and 2 through 7 hold one
         * call site each.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        /**
         * Callers store either a value with a null error or a null value with an error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so when threads race, each of them
            // returns the first Linkage stored.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every access instead of linking again.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, the name and the MethodType, so arguments[2] is
                // the expected site type checked below.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first, then passes the bootstrap
                // result through the identity handle of the class in arguments[2], which casts it
                // to that type.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly. Otherwise IncompatibleClassChangeError is
            // the default, replaced by the specific error for access, method or field failures.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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
            // The new error's cause is the original cause, or the exception itself when it has no
            // cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as sneakyThrow, so a call site can write throw pass(...).
            throw (T) thrown;
        }
    }
}
