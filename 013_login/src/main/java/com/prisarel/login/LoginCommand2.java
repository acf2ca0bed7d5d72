/*
 * Handles a command by calling AuthProviderHolder.loopStart(owner) and answering the messenger
 * with a failure message and sound or a success message and sound. The strings it needs are kept
 * as Base64 ciphertext in a static table, filled by the static initializer before any decoding can
 * run. Each decodeSiteN method links a method-handle call site once, caches it in a CallSiteLinker
 * cell and invokes it. The call site's target is method a, which derives a key from its long
 * argument, decrypts one table entry and caches the plain text. The constructor uses sites 0 to 3
 * to build its superclass arguments, and handle uses site 4.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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

public class LoginCommand2 extends Command2 {

    /**
     * Each decoded argument is produced on the fly through its own call site, so the first
     * construction also links those sites. The two boolean arguments are false because flagB and
     * flagC hold zero.
     */
    public LoginCommand2(LoaderContext context) {
        super(context, decodeSite0(maskC, keyLow), decodeSite1(flagA, keyMid ^ seedHigh), flagB != 0, flagC != 0, new String[]{decodeSite2(maskD, keyAltMid ^ keyHigh), decodeSite3(maskA & maskE, seedLow)});
    }

    /**
     * Decryption cache, parallel to encryptedStrings; a null entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts, written once by initEncodedStrings and only read afterward by a.
     */
    private static String[] encryptedStrings;

    /**
     * Both sizes come from rotate-style shift expressions; any index passed to a must fit in both
     * arrays.
     */
    private static final int decodedCount = (1073741825 >>> 254 | 1073741825 << ~254 + 1) & ~0;
    private static final int encodedCount = (335544320 >>> 58 | 335544320 << ~58 + 1) & ~0;

    static {
        // The arrays must exist before initEncodedStrings runs, because it writes straight into
        // encryptedStrings.
        decryptedStrings = new String[decodedCount];
        encryptedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    /**
     * This is a compile-time constant, so the static block above can read it even though it is
     * declared later.
     */
    private static final long desKeyBits = 3224260062537334997L;

    private static void initEncodedStrings() {
        try {
            // The key value is recovered by XORing with the same mask that a also applies.
            long k = desKeyBits ^ 0x12ed735a118c9dedL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // The eight key bytes are taken from the top of the long downward; for example,
            // 0x0102030405060708 gives key[0] = 0x01, and for i = 2 shifting left 16 and then
            // right 56 leaves 0x03.
            key[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (k << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With l fixed at 1 the body runs once, with i equal to 0, which fills entries 0 to 4.
            for (int i = 0, l = 1; i < l; i++) {
                switch (i) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x4c, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 0x4c, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 0x4c, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 0x4c, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 0x4c, 66);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0x4c, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 0x4c, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 0x4c, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 0x4c, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 0x4c, 70);
                    }
                    case 2 -> {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 0x4c, 67);
                    }
                    case 4 -> {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0x4c, 68);
                    }
                    default -> {
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or not, leaves the static initializer unchanged in type, so
            // class loading fails with it.
            throw rethrow(t);
        }
    }

    // Decrypts the table entry at the given index once and caches it; linked by name from bootstrap.
    private static String a(int i, long v0) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long becomes the key only after both XORs, so each call site must pass a
        // value matched to its entry's encryption.
        long v1 = v0 ^ 0x6dL ^ 0x12ed735a118c9dedL;
        String decodedString = decryptedStrings[i];
        // Only the first call for an index decrypts; later calls return the cached string without
        // touching the cipher.
        if (decodedString == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A cipher or key factory that cannot be obtained is turned into an unchecked
                // exception, so this path declares no extra checked exception.
                throw new RuntimeException(StringDecoder7.E("", (byte) 0x3d, 69));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (v1 >>> 56);
            for (int j = 1; j < 8; j++) {
                key[j] = (byte) (v1 << (j * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted in one doFinal, read as UTF-8, and then
            // stored in both the cache and the local variable.
            decryptedStrings[i] = decodedString = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedString;
    }

    @Override
    public void handle(Messenger2 messenger, String[] args) {
        // A false result sends the decoded message from site 4, plays the failure sound and skips
        // the success path.
        if (!AuthProviderHolder.loopStart(owner)) {
            messenger.send2(decodeSite4(maskB, keyAltLow ^ keyAltHigh));
            LoginUtils.playSoundTo(messenger, CommandResult.FAILURE);
            return;
        }
        // The argument array is empty because argCount is zero; shifting zero in either direction
        // always yields zero.
        LoginUtils.sendMessage(messenger, DisplayMode.SUCCESS, new Object[argCount]);
        LoginUtils.playSoundTo(messenger, CommandResult.SUCCESS);
    }

    /**
     * Several of these share literals, so keyMid, keyAltLow and keyAltMid are equal, as are
     * keyHigh, keyAltHigh and seedHigh, and keyLow and seedLow. These fields are set after the
     * static block runs, which matters only because they are read later by the constructor and
     * handle.
     */
    private static final long keyLow = Long.reverse(2090269278652300596L);
    private static final long keyMid = Long.reverse(-6124296441671484108L);
    private static final long keyHigh = Long.reverse(-5332261958806667264L);
    private static final long keyAltLow = Long.reverse(-6124296441671484108L);
    private static final long keyAltMid = Long.reverse(-6124296441671484108L);
    private static final long keyAltHigh = Long.reverse(-5332261958806667264L);
    private static final long seedLow = Long.reverse(2090269278652300596L);
    private static final long seedHigh = Long.reverse(-5332261958806667264L);
    private static final int maskA = Integer.reverse(-1073741824);
    /**
     * Unlike the Long.reverse and Integer.reverse fields, these shift expressions are compile-time
     * constants and are folded in.
     */
    private static final int maskB = (16 >>> 130 | 16 << ~130 + 1) & ~0;
    private static final int maskC = (0 >>> 118 | 0 << -118) & ~0;
    private static final int maskD = 65536 >>> 175 | 65536 << ~175 + 1;
    private static final int maskE = Integer.reverse(-1);
    private static final int flagA = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Reversing zero stays zero, so both flags are zero.
     */
    private static final int flagB = (int) (Long.reverse(0L));
    private static final int flagC = (int) (Long.reverse(0L));
    private static final int argCount = 0 >>> 214 | 0 << ~214 + 1;

    // Links each call site to the static decoding method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 0x4, 65), LoginCommand2.class.getClassLoader())).asType(type));
        } catch (Exception r) {
            // The error message combines decoded text with the requested name and type to show
            // which link failed.
            throw new RuntimeException(StringDecoder7.E("", (byte) 0x4, 69)+name+ StringDecoder7.C("", (byte) 0x4, 67)+type.toString(), r);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        // The unchecked cast is erased, so the original throwable is rethrown without being
        // declared; the RuntimeException return type lets callers write throw rethrow(t).
        throw (T) x;
    }

    private static String decodeSite0(int v0, long v1) {
        // Cell 0 belongs to this site; cell 1 is reserved for the bootstrap handle, and sites 1 to
        // 4 use cells 2 to 5.
        CallSiteLinker cs = CallSiteLinker.cells.get(0);
        if (cs == null) {
            try {
                // The bootstrap result is stored through keep, so if two threads link at once, the
                // first stored site is the one everyone uses.
                cs = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError t) {
                // A link failure is cached as well, so every later call rethrows the same error
                // instead of retrying.
                cs = CallSiteLinker.keep(0, null, t);
            }
        }
        try {
            // invokeExact needs the static types int, long and String to match decodeType exactly,
            // which the cast and the parameter types ensure.
            return (String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(v0, v1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // The bootstrap method handle is looked up once and shared by all five decode sites
        // through cell 1.
        CallSiteLinker s = CallSiteLinker.cells.get(1);
        if (s == null) {
            try {
                s = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginCommand2.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException t) {
                // Reflective lookup exceptions are mapped to the matching LinkageError so that
                // they can be cached and rethrown like any other link error.
                s = CallSiteLinker.keep(1, null, CallSiteLinker.failure(t));
            } catch (LinkageError t) {
                s = CallSiteLinker.keep(1, null, t);
            }
        }
        return (java.lang.invoke.MethodHandle) s.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // This must match the signature of bootstrap, (Lookup, String, MethodType) returning
        // Object, or findStatic fails.
        java.lang.Class<?>[] params = new java.lang.Class<?>[] { java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class };
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, params);
    }

    private static java.lang.invoke.MethodType decodeType() {
        // The call-site type (int, long) returning String is also what CallSiteLinker.site checks
        // the linked target against.
        java.lang.Class<?>[] params = new java.lang.Class<?>[] { int.class, long.class };
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, params);
    }

    private static String decodeSite1(int v0, long v1) {
        // Same steps as decodeSite0, using cell 2.
        CallSiteLinker cs = CallSiteLinker.cells.get(2);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError t) {
                cs = CallSiteLinker.keep(2, null, t);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(v0, v1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite2(int v0, long v1) {
        // Same steps, using cell 3.
        CallSiteLinker cs = CallSiteLinker.cells.get(3);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError t) {
                cs = CallSiteLinker.keep(3, null, t);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(v0, v1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite3(int v0, long v1) {
        // Same steps, using cell 4.
        CallSiteLinker cs = CallSiteLinker.cells.get(4);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError t) {
                cs = CallSiteLinker.keep(4, null, t);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(v0, v1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite4(int v0, long v1) {
        // Same steps, using cell 5, used by handle for its failure message.
        CallSiteLinker cs = CallSiteLinker.cells.get(5);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError t) {
                cs = CallSiteLinker.keep(5, null, t);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(v0, v1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it, one per cell index.
     */
    private static final class CallSiteLinker {

        /**
         * Six cells: index 1 holds the bootstrap handle and the others hold one call site each.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, and the re-read returns whichever holder
            // won, so a cell never changes once it is set.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A holder that recorded a failure throws it on every access rather than returning
            // null.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args must be (lookup, name, type), because the target check compares against args[2].
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                // A site whose target type differs from the requested type is rejected, which
                // keeps the later invokeExact from failing with a mismatch.
                if (!((java.lang.invoke.CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Errors pass through unchanged, but any other throwable, including the two thrown
                // above, is wrapped in BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap handle with at least two parameters, the first being Lookup, and
         * checks the result against the class in args[2].
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invoking identity on the class in args[2] casts the bootstrap result to that
                // class, so a wrong result type fails here.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns a LinkageError cause unchanged; otherwise the exception type picks the error,
         * with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(java.lang.ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the original exception's cause when it has one, and otherwise the
            // exception itself.
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
