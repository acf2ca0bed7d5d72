/*
 * Decides whether a retry action applies and carries it out. It is allowed only when the command
 * owner's retry policy is enabled. resolveDecoders sends the player an argument-less message and
 * returns the lookup for a one-element Account array holding Account.authMode2. When that choice
 * comes back, handle runs findHandler(playerSession).execute(session). If that throws, a decrypted
 * text is logged with the exception and a second is sent to the player. Both texts come from two
 * Base64 ciphertext slots filled at class load and decrypted on first use by a, reached through
 * call sites linked once and kept in CallSiteLinker.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class RetryPolicyRule implements PluginSpec, PluginBridge {

    @Getter
    private final PluginContext2 context;

    @Override
    public boolean isAllowed(CommandOwner session, AuthPlayer player, PlayerSession playerSession) {
        // Depends only on the command owner; player and playerSession are ignored.
        return session.getRetryPolicy().isEnabled();
    }

    @Override
    public ActionMessage[] resolveDecoders(
            CommandOwner session, AuthPlayer player, PlayerSession playerSession, ActionRunner action) {
        // callArgCount is 0, so the message goes out with an empty argument array on every call,
        // before the choices are built.
        Messages.send(player, ActionState.kind, new Object[callArgCount]);
        // arraySize resolves to 1: 16384 is 2^14, so >>> 174 acts as >>> 14 = 1 and << -174 acts
        // as << 18, which overflows to 0. slot is 0, so the array holds exactly authMode2.
        Account[] accounts = new Account[arraySize];
        accounts[slot] = Account.authMode2;
        return ActionMessage.lookupAll(player, accounts);
    }

    @Override
    public void handle(
            CommandOwner session, AuthPlayer player, PlayerSession playerSession, ActionRunner action, Account add) {
        // Compared by reference, so only that constant triggers the handler; any other choice does
        // nothing.
        if (add == Account.authMode2) {
            try {
                findHandler(playerSession).execute(session);
            } catch (Exception ex) {
                // Only Exception is caught, so Errors propagate. stringIndex & fullMask is 0 & -1
                // = 0, which selects slot 0 as the log text. If decrypting it throws, that
                // exception leaves the catch block and the player gets no message.
                ErrorLogger.log(linkDecryptA(stringIndex & fullMask, accumulatorLong), ex, new Object[errorArgCount]);
                // altIndex resolves to 1 (2^18 >>> 18 = 1, and the left part overflows), which
                // selects slot 1. keyLongB equals accumulatorLong because both are Long.reverse of
                // the same constant.
                Messages.send(player, linkDecryptB(altIndex, keyLongB), new Object[replyArgCount]);
            }
        }
    }

    private static int decryptedCacheSize;
    private static int arraySize;
    private static int errorArgCount;
    private static int replyArgCount;
    private static long cipherSeed;
    private static int fullMask;
    private static int slot;
    private static String[] encryptedStrings;
    /**
     * This initializer runs before the static block because static initializers execute in text
     * order. It evaluates to 0.
     */
    private static int callArgCount = Integer.reverse(0);
    private static int stringIndex;
    private static int altIndex;
    private static long accumulatorLong;
    private static int encryptedCount;
    private static long keyLongB;
    private static String[] decryptedStrings;

    // Values are stored as bit rotations and resolved once at class load.
    static {
        arraySize = 16384 >>> 174 | 16384 << ~174 + 1;
        slot = Integer.reverse(0);
        stringIndex = (0 >>> 88 | 0 << -88) & ~0;
        fullMask = -1 >>> 223 | -1 << ~223 + 1;
        accumulatorLong = Long.reverse(1785738062245604344L);
        errorArgCount = (0 >>> 161 | 0 << ~161 + 1) & ~0;
        altIndex = (262144 >>> 242 | 262144 << -242) & ~0;
        keyLongB = Long.reverse(1785738062245604344L);
        replyArgCount = Integer.reverse(0);
        // decryptedCacheSize and encryptedCount both resolve to 2 (2^25 >>> 24 and 2^13 >>> 12).
        // initEncodedStrings must follow the allocation of both arrays.
        decryptedCacheSize = 33554432 >>> 248 | 33554432 << -248;
        encryptedCount = 8192 >>> 204 | 8192 << ~204 + 1;
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncodedStrings();
    }

    /**
     * Has the bootstrap shape (Lookup, String, MethodType)Object. It binds the decoder through the
     * given lookup, adapts it to methodType and wraps it in a MutableCallSite. A failure becomes a
     * RuntimeException naming the site and type, which CallSiteLinker.site then wraps in
     * BootstrapMethodError.
     */
    private static Object getCallSite(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType methodType) {
        try {
            MethodHandle a2 = lookup.findStatic(
                    RetryPolicyRule.class,
                    new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8),
                    java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 50, 65), RetryPolicyRule.class.getClassLoader()));
            MutableCallSite c = new MutableCallSite(a2.asType(methodType));
            return c;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 50, 69) + name + StringDecoder7.B("", (byte) 50, 66) + methodType.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            cipherSeed = 2293687317391217485L;
            // Derived from the same mask that a applies, but without a's 85 term.
            long key = cipherSeed ^ 0xe6cded5164cc4602L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0: {
                        // Fills the two slots a can read, indices 0 and 1.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 16, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 16, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 16, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 16, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Thrown without wrapping. The JVM turns a non-Error raised during class
            // initialization into ExceptionInInitializerError, and later uses of the class then
            // fail with NoClassDefFoundError.
            throw sneakyThrow(undeclared);
        }
    }

    // Looked up by name ("a") from getCallSite, so the name must stay.
    private static String a(int x, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the incoming key with 85 and the mask to get the DES seed. The seed is used only on
        // a cache miss, so once slot x is cached any key returns the same text. x must be 0 or 1.
        key = key ^ 85L ^ 0xe6cded5164cc4602L;
        if (decryptedStrings[x] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70));
            }

            byte[] keyBytes = new byte[8];
            // Takes the seed's bytes from most significant down: seed 0x1122334455667788 gives 11,
            // 22, and so on up to 88.
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decrypts in DECRYPT_MODE with a zero IV and reads the result as UTF-8. Checked
            // crypto exceptions reach the caller through the call site and CallSiteLinker.pass
            // without being wrapped.
            decryptedStrings[x] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[x])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return decryptedStrings[x];
    }

    /**
     * Under erasure the cast is unchecked, so a checked Throwable escapes undeclared. The return
     * type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 keeps the linked site or its LinkageError. Either one is reused on every later call,
     * so a failed link is never retried.
     */
    private static String linkDecryptA(int id, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(0);
        if (site == null) {
            try {
                MethodHandle handle = RetryPolicyRule.linkHandle();
                site = CallSiteLinker.keep(0, CallSiteLinker.site(handle, MethodHandles.lookup(), "",
                        RetryPolicyRule.decryptType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(0, null, err);
            }
        }
        try {
            // invokeExact requires exactly (int, long)String here, the type that site checked
            // against decryptType.
            String result = (String) ((CallSite) site.get()).getTarget().invokeExact(id, key);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by both decrypt sites. Reflective failures are
     * mapped by failure to LinkageErrors and cached.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker slot = CallSiteLinker.cells.get(1);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(RetryPolicyRule.class,
                        "", RetryPolicyRule.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                slot = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(1, null, err);
            }
        }
        return (MethodHandle) slot.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Uses cell 2, so this site is linked separately from linkDecryptA even though both use the
     * same bootstrap.
     */
    private static String linkDecryptB(int id, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(2);
        if (site == null) {
            try {
                MethodHandle handle = RetryPolicyRule.linkHandle();
                site = CallSiteLinker.keep(2, CallSiteLinker.site(handle, MethodHandles.lookup(), "",
                        RetryPolicyRule.decryptType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(2, null, err);
            }
        }
        try {
            String result = (String) ((CallSite) site.get()).getTarget().invokeExact(id, key);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static final class CallSiteLinker {
        /**
         * Cells 0 and 2 hold the two decrypt sites, and cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // Stores only into an empty cell. Reading the cell back makes racing threads agree on
            // the first stored value or error.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the name and the MethodType. A non-CallSite result, or a
                // target type other than args[2], raises a non-Error, which the catch below wraps
                // in BootstrapMethodError.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a Lookup first parameter and at least two parameters. It then converts the
         * bootstrap result through an identity handle for the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned directly. The three checked types map to their matching
         * Errors, anything else maps to IncompatibleClassChangeError, and the cause is e's cause
         * or e itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() != null ? e.getCause() : e);
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
