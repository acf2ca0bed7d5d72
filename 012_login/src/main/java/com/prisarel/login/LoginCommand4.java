/*
 * A command that takes exactly two arguments and runs a parameterized database update keyed by the
 * second one, then reports how many rows changed. Its text comes from a table of ten Base64
 * strings, which a() decrypts on first use and caches. Each caller reaches that text through a
 * linkedStringN helper. The helper links a MutableCallSite once, using the bootstrap method, and
 * stores it (or the LinkageError) in a shared AtomicReferenceArray. The static initializer must
 * fill the encrypted table before any helper runs.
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
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The superclass receives the plugin, two decrypted strings, two boolean flags and an empty String
 * array; perform is the per-invocation entry point.
 */
public class LoginCommand4 extends AbstractCommand {

    // Keys handed to the string decryption call sites
    private static final long DIRECT_KEY = Long.reverse(-167458002156436315L);
    /**
     * Used only as KEY_MASK_A ^ KEY_MASK_B, so only that combined value, never either mask alone,
     * reaches the decryptor.
     */
    private static final long KEY_MASK_A = Long.reverse(-8093793346328509275L);
    private static final long KEY_MASK_B = Long.reverse(8214565720323784704L);

    /**
     * Indexed like encrypted; a null slot means the text has not yet been decrypted, and a() fills
     * it on first request.
     */
    private static String[] decrypted;
    private static String[] encrypted;
    /**
     * Written by initStrings and read only there, to derive the table key.
     */
    private static long seed;

    static {
        // Both arrays must exist before initStrings writes encrypted[0..9] and before any a() call
        // reads them; valid indexes are 0 to 9.
        decrypted = new String[10];
        encrypted = new String[10];
        initStrings();
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants before use, so a caller passes the masked
        // key, never the final DES key.
        long mixedKey = key ^ 0x4eL ^ 0xc221d28944fcda4dL;
        // The check and the store are not synchronized, so concurrent first calls may both
        // decrypt; they compute and store the same text.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key-factory names come from byte arrays; if either lookup fails, the
                // error surfaces as a RuntimeException whose message comes from StringDecoder7.F.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 33, 70));
            }
            // Splits the long big-endian into eight bytes: for 0x0102030405060708, position 1
            // shifts left 8 to get 0x0203040506070800, then >>>56 yields 0x02, and so on down to
            // 0x08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (mixedKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the eight key bytes, and the IV is a
            // fresh eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8; a wrong
            // key typically fails with BadPaddingException, which is declared and propagates to
            // the caller.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Strings 0 and 1 come through linkedString0 and linkedString1, which occupy cells 9 and 10,
     * so cell numbers and string indexes differ.
     */
    public LoginCommand4(Player2 playerPlugin) {
        super(playerPlugin, linkedString0(0, DIRECT_KEY), linkedString1(1, KEY_MASK_A ^ KEY_MASK_B), true, false,
                new String[0]);
    }

    @Override
    public void perform(CommandSender3 sender, String[] args) {
        // Any argument count other than two sends a usage message and touches no database.
        if (args.length != 2) {
            MessageKeys usageKey = MessageKeys.hashKey;
            Object[] usageArgs = new Object[1];
            // Usage text is decrypted pieces 2 and 3 around the lowercased command name;
            // Locale.ENGLISH keeps the lowercasing independent of the default locale.
            usageArgs[0] = linkedString2(2, KEY_MASK_A ^ KEY_MASK_B) + getName3().toLowerCase(Locale.ENGLISH) + linkedString4(3, DIRECT_KEY);
            Messenger2.sendKey(sender, usageKey, usageArgs);
            return;
        }

        DurationFormatter formatter = new DurationFormatter();
        String target = args[1];
        // A target equal to decrypted string 4 is refused with the same MessageKeys.seedT reply as
        // the no-rows case, before any database work.
        if (linkedString5(4, KEY_MASK_A ^ KEY_MASK_B).equals(target)) {
            Messenger2.sendKey(sender, MessageKeys.seedT, new Object[0]);
            return;
        }

        Database connect = (LoginCore.getDatabase()).connect();
        // The template from string 5 takes three format arguments: the resolved value and the
        // primary table name twice.
        String query = linkedString6(5, KEY_MASK_A ^ KEY_MASK_B);
        Object[] formatArgs = new Object[3];

        String resolvedPass = Plugin2.seedE.resolve(new Object[0]);
        formatArgs[0] = resolvedPass;
        formatArgs[1] = DataTable.primary.getName();
        formatArgs[2] = DataTable.primary.getName();
        query = String.format(query, formatArgs);

        // The target travels as a bind parameter, not as part of the formatted query text.
        Object[] params = new Object[1];
        params[0] = target;
        // The result is cast to Integer and unboxed, so a null result would throw
        // NullPointerException here.
        int result = (Integer) connect.update(query, params).get();

        // Nonzero means at least one row was updated: a sound plays, and message 6 is sent with
        // the target and row count, followed by messages 7 and 8.
        if (result != 0) {
            Messenger2.playSound(sender, MessageLevel.NOTICE, 15.0F, 3.0F);
            String message = linkedString7(6, KEY_MASK_A ^ KEY_MASK_B);
            Object[] messageArgs = new Object[2];
            messageArgs[0] = target;
            messageArgs[1] = result;
            Messenger2.sendMessage(sender, message, messageArgs);
            Messenger2.sendMessage(sender, linkedString8(7, KEY_MASK_A ^ KEY_MASK_B), new Object[0]);
            // Message 8 wraps the formatter's rendering of two seconds between decrypted pieces 8
            // and 9.
            Messenger2.sendMessage(sender, linkedString9(8, KEY_MASK_A ^ KEY_MASK_B) + formatter.format(TimeUnit.SECONDS, 2) + linkedString10(9, KEY_MASK_A ^ KEY_MASK_B), new Object[0]);
        } else {
            Messenger2.sendKey(sender, MessageKeys.seedT, new Object[0]);
        }
    }

    // Fills the encrypted string table
    private static void initStrings() {
        // Any throwable is rethrown unchanged through sneakyThrow; because this runs from the
        // static initializer, a non-Error failure reaches callers as ExceptionInInitializerError.
        try {
            seed = -6547436395856087567L;
            // This key is derived the same way as in a(), and the byte split below matches a()'s.
            long key = seed ^ 0xc221d28944fcda4dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // With rounds fixed at 1 the loop runs once, taking case 0, which assigns every slot
            // from 0 to 9.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot gets the Base64 text returned by a StringDecoder7 method; a()
                        // later decodes and decrypts that text by the same index.
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encrypted[2] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encrypted[4] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encrypted[5] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encrypted[6] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encrypted[7] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encrypted[8] = StringDecoder7.F("",
                                (byte) 70, 70);
                        encrypted[9] = StringDecoder7.F("",
                                (byte) 70, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encrypted[1] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encrypted[2] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encrypted[3] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encrypted[4] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encrypted[5] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encrypted[6] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encrypted[7] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encrypted[8] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encrypted[9] = StringDecoder7.F("",
                                (byte) 70, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 70, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 70, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap that links each string call site to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic resolves a static method of this class from a descriptor built by
            // StringDecoder7.A. asType adapts it to the requested call-site type, and Linkage.site
            // then checks that type exactly.
            return new MutableCallSite(lookup.findStatic(LoginCommand4.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 83, 65), LoginCommand4.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the call-site name and type, with the original as cause.
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 83, 66) + name + StringDecoder7.D("", (byte) 83, 68)
                    + type.toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException at each call, so checked throwables pass through
     * undeclared; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0. Links a call site on first use through bootstrapHandle, then calls its target with
     * the index and key.
     */
    private static String linkedString2(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // keep uses compareAndSet, so threads that link at the same time all end up with
                // the first stored site.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // The error is stored, so every later call rethrows it through get() instead of
                // retrying the link.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape that decryptType gives, which is
            // why both the String cast and the primitive arguments matter.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows the target's throwable unchanged, including checked crypto exceptions from
            // a().
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds one bootstrap handle shared by all the string helpers; a reflective failure is
     * stored as the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginCommand4.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, which matches bootstrap's declaration.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, the type every string call site must expose.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, same linking and rethrow steps as linkedString2.
     */
    private static String linkedString4(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Cell 3, same steps as linkedString2.
     */
    private static String linkedString5(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Cell 4, same steps as linkedString2.
     */
    private static String linkedString6(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Cell 5, same steps as linkedString2.
     */
    private static String linkedString7(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Cell 6, same steps as linkedString2.
     */
    private static String linkedString8(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Cell 7, same steps as linkedString2.
     */
    private static String linkedString9(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Cell 8, same steps as linkedString2.
     */
    private static String linkedString10(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9, same steps as linkedString2.
     */
    private static String linkedString0(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10, the last slot of the eleven-cell array.
     */
    private static String linkedString1(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site
    private static final class Linkage {
        /**
         * Eleven slots: cell 1 holds the bootstrap handle, and cells 0 and 2 to 10 hold one call
         * site each.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first stored value for a cell wins; the method returns whatever the cell holds
         * afterwards, so a losing thread gets the winner's value.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, so one failed link fails all later uses of that
         * cell the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType. The result must be a CallSite whose target has
         * exactly that type, or linking fails with ClassCastException or WrongMethodTypeException
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires the bootstrap to take a Lookup first and at least two parameters. The value it
         * returns passes through an identity handle for the class in arguments[2], which converts
         * or rejects it.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise, for example, a
         * NoSuchMethodException becomes a NoSuchMethodError with the same message, caused by that
         * exception or by its own cause if it has one.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback for reflective exceptions not matched
            // by the three checks below.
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

        /**
         * Same unchecked rethrow as sneakyThrow, used by the string helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
