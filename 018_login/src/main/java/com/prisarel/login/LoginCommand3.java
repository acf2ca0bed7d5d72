/*
 * Provides a login command: run sends the target a message, logs the target's name with more text,
 * reads an optional numeric argument, and starts the login countdown with that value or a
 * fallback. Every literal string the command uses is held as Base64 ciphertext in encodedStrings
 * and decrypted on first use by the static method a, which builds an eight-byte DES key from a
 * seed passed by the caller. Callers reach a only through the callSiteN helpers, which bind a once
 * through the bootstrap method and cache the binding in CallSiteLinkage's shared atomic table. The
 * static initializer must fill encodedStrings before any command is built or run.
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

public class LoginCommand3 extends BaseCommand {

    @Override
    public void run(MessageTarget target, String[] args) {
        // The chosen text depends on the shared LoginCountdownTask.state; each branch passes its
        // own index and seed pair, and the seed is often the XOR of two long fields, which a XORs
        // again with its own constants.
        target.sendMessage(LoginCountdownTask.state != indexM ? callSite0(indexN, keyPartO) : callSite1(offsetP, keyPartQ ^ keyPartR));
        Logger2.log(target.getName() + (LoginCountdownTask.state != offsetS ? callSite2(offsetT, keyPartU ^ keyPartV) : callSite3(offsetW, keyMaskX)) + callSite4(flagMaskY & flagMaskZ, keyMaskA));
        // timeout begins at defaultLevel and is replaced only when enough arguments are given;
        // IntParser receives the current timeout as its second argument.
        int timeout = defaultLevel;
        if (args.length > thresholdAc) {
            timeout = IntParser.parseInteger(args[indexAd], timeout);
        }

        // A zero or negative timeout, parsed or default, is never passed on; fallbackLevel is used
        // in its place.
        LoginCountdownTask.startLoginCountdown(plugin, timeout > 0 ? timeout : fallbackLevel);
    }

    public LoginCommand3(AuthPlugin plugin) {
        // Name strings for the base class are decrypted here, so the static block must already
        // have run; the two int fields turn into booleans by comparing with zero.
        super(plugin, callSite5(prefixOffset, keyPartE ^ keyPartF), callSite6(offsetG, keyPartH ^ keyPartI), enabledJ != 0, enabledK != 0, new String[emptyArgCount]);
    }

    /**
     * Set inside loadEncodedStrings rather than here, so the value exists only once the static
     * block has run.
     */
    private static long cipherKeySeed;
    /**
     * Each int field below is computed at class initialization by Integer.reverse or by a rotate,
     * where x >>> n | x << -n rotates x right by n modulo 32; for instance, 8 rotated right by 3
     * gives 1.
     */
    private static int prefixOffset = Integer.reverse(0);
    /**
     * Long fields come in pairs whose XOR serves as the seed handed to a, so changing one half
     * alters the key used to decrypt that string.
     */
    private static long keyPartE = Long.reverse(7358665163506072560L);
    private static long keyPartF = Long.reverse(5476377146882523136L);
    private static int offsetG = Integer.reverse(Integer.MIN_VALUE);
    private static long keyPartH = Long.reverse(7358665163506072560L);
    private static long keyPartI = Long.reverse(5476377146882523136L);
    private static int enabledJ = Integer.reverse(0);
    private static int enabledK = (512 >>> 137 | 512 << -137) & ~0;
    private static int emptyArgCount = 0 >>> 12 | 0 << -12;
    private static int indexM = Integer.reverse(-1);
    private static int indexN = Integer.reverse(1073741824);
    private static long keyPartO = Long.reverse(3035209521230396400L);
    private static int offsetP = Integer.reverse(-1073741824);
    private static long keyPartQ = Long.reverse(7358665163506072560L);
    private static long keyPartR = Long.reverse(5476377146882523136L);
    private static int offsetS = -1 >>> 230 | -1 << ~230 + 1;
    private static int offsetT = 256 >>> 38 | 256 << -38;
    private static long keyPartU = Long.reverse(7358665163506072560L);
    private static long keyPartV = Long.reverse(5476377146882523136L);
    private static int offsetW = Integer.reverse(-1610612736);
    private static long keyMaskX = Long.reverse(3035209521230396400L);
    private static int flagMaskY = (384 >>> 198 | 384 << ~198 + 1) & ~0;
    private static int flagMaskZ = Integer.reverse(-1);
    private static long keyMaskA = Long.reverse(3035209521230396400L);
    private static int defaultLevel = 1920 >>> 5 | 1920 << ~5 + 1;
    private static int thresholdAc = Integer.reverse(Integer.MIN_VALUE);
    private static int indexAd = 16384 >>> 14 | 16384 << ~14 + 1;
    private static int fallbackLevel = (1966080 >>> 47 | 1966080 << -47) & ~0;
    private static int decodedCount = Integer.reverse(-536870912);
    private static int encodedCount = Integer.reverse(-536870912);
    /**
     * Both arrays are sized by fields declared above them, which Java initializes first in textual
     * order; moving these lines higher would size them from zero.
     */
    private static String[] decodedStrings = new String[decodedCount];
    private static String[] encodedStrings = new String[encodedCount];

    static {
        // Runs after every field initializer above, so encodedStrings already exists when it is
        // filled.
        loadEncodedStrings();
    }

    private static void loadEncodedStrings() {
        try {
            cipherKeySeed = 1142871755180537958L;
            // The load-time key and the key in a share the final XOR constant, so both keep the
            // same layout.
            long key = cipherKeySeed ^ 0xfc290d2309a3f9f3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight big-endian bytes: key 0x0102030405060708 gives bytes 01
            // through 08, with the top byte first.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // The switch chooses which set of entries fills the fixed slots 0 to 6 of
            // encodedStrings on each pass.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = BootstrapErrorMessageDecryptor.restore("", ((byte) 98), 70);
                        encodedStrings[1] = ByteStringDecoder.restore("", ((byte) 98), 70);
                        encodedStrings[2] = ByteDecoder.decode("", ((byte) 98), 65);
                        encodedStrings[3] = ChannelTableDecoderA.unscramble("", ((byte) 98), 69);
                        encodedStrings[4] = ErrorStringsA.unmask("", ((byte) 98), 67);
                        encodedStrings[5] = ClassStringsA.restore("", ((byte) 98), 70);
                        encodedStrings[6] = ErrorStringsA.decrypt("", ((byte) 98), 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringCodec2.restore("", ((byte) 98), 70);
                        encodedStrings[1] = ChannelTableDecoderB.reveal("", ((byte) 98), 68);
                        encodedStrings[2] = BootstrapErrorMessageDecoder.unscramble("", ((byte) 98), 69);
                        encodedStrings[3] = BootstrapErrorMessageDecoder.unmask("", ((byte) 98), 67);
                        encodedStrings[4] = StringCodec2.unmask("", ((byte) 98), 67);
                        encodedStrings[5] = StringCodec2.decrypt("", ((byte) 98), 66);
                        encodedStrings[6] = ErrorMessageDecoder2.decode("", ((byte) 98), 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoderB.unscramble("", ((byte) 98), 69);
                        break;
                    case 4:
                        encodedStrings[0] = LoginTextDecoder.decode("", ((byte) 98), 65);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow lets any failure, checked or not, escape the static block unchanged, and the
            // throw statement tells the compiler this path ends.
            throw rethrow(undeclared);
        }
    }

    // Looked up by name from the bootstrap method, so the name has to stay "a".
    private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is XORed with 0x32 and then with the shared constant, so one encoded
        // slot needs its own matching seed at every call site.
        long key = seed ^ 0x32L ^ 0xfc290d2309a3f9f3L;
        // Each index is decrypted once and cached; later calls return the stored string without
        // touching the cipher.
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A provider lookup failure becomes an unchecked RuntimeException, because the
                // method's throws clause lists only key and cipher errors.
                throw new RuntimeException(StringDecoderNine.reveal("", ((byte) 102), 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted, and read as UTF-8; a bad key or
            // ciphertext surfaces as BadPaddingException or IllegalBlockSizeException.
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType mt) {
        try {
            // Looks up the static method a with the descriptor loaded at runtime, adapts its
            // handle to the requested type mt with asType, and wraps it in a MutableCallSite that
            // the caller then invokes.
            return new MutableCallSite(lookup.findStatic(LoginCommand3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(CipherErrorDecoder.unmask("", ((byte) 104), 67), LoginCommand3.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            // The error message carries the requested name s and type mt, so a failed link shows
            // which binding broke.
            throw new RuntimeException(ChannelTableDecoderB.reveal("", ((byte) 104), 68) + s + MessageBundleM.restore("", ((byte) 104), 70) + mt.toString(), e);
        }
    }

    /**
     * T is inferred as an unchecked type at each call, so a checked Throwable escapes without
     * being declared; the RuntimeException return type exists only so callers can write throw
     * rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Each call site is linked once through the bootstrap method and cached in its own cell.
    private static String callSite0(int i, long i2) {
        // callSite0 owns cell 0; bootstrapHandle owns cell 1, and callSite1 to callSite6 own cells
        // 2 to 7, which fills the table's eight slots.
        CallSiteLinkage linked = CallSiteLinkage.tableX.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.makeX(0, CallSiteLinkage.extractY(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // rather than retrying.
                linked = CallSiteLinkage.makeX(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which is why the result is cast
            // to String and the arguments keep their declared types; any other shape throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, i2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.propagate(throwable);
        }
    }

    /**
     * Resolves the bootstrap method handle once and caches it in cell 1, which all six callSite
     * helpers share.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.tableX.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.makeX(1, MethodHandles.lookup().findStatic(LoginCommand3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are turned into the matching LinkageError through
                // failure so they can be stored in the cell.
                linked = CallSiteLinkage.makeX(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.makeX(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, new Class[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class});
    }

    private static java.lang.invoke.MethodType decryptType() {
        // The type must match a's signature and the invokeExact calls: int index and long seed in,
        // String out.
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, new Class[]{int.class, long.class});
    }

    private static String callSite1(int i, long i2) {
        CallSiteLinkage linked = CallSiteLinkage.tableX.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.makeX(2, CallSiteLinkage.extractY(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.makeX(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, i2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.propagate(throwable);
        }
    }

    private static String callSite2(int i, long i2) {
        CallSiteLinkage linked = CallSiteLinkage.tableX.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.makeX(3, CallSiteLinkage.extractY(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.makeX(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, i2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.propagate(throwable);
        }
    }

    private static String callSite3(int i, long i2) {
        CallSiteLinkage linked = CallSiteLinkage.tableX.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.makeX(4, CallSiteLinkage.extractY(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.makeX(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, i2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.propagate(throwable);
        }
    }

    private static String callSite4(int i, long i2) {
        CallSiteLinkage linked = CallSiteLinkage.tableX.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.makeX(5, CallSiteLinkage.extractY(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.makeX(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, i2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.propagate(throwable);
        }
    }

    private static String callSite5(int i, long i2) {
        CallSiteLinkage linked = CallSiteLinkage.tableX.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.makeX(6, CallSiteLinkage.extractY(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.makeX(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, i2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.propagate(throwable);
        }
    }

    private static String callSite6(int i, long i2) {
        CallSiteLinkage linked = CallSiteLinkage.tableX.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.makeX(7, CallSiteLinkage.extractY(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.makeX(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, i2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.propagate(throwable);
        }
    }

    /**
     * One cached outcome per linkage slot: either the linked value or the LinkageError raised
     * while linking, never both in the way the helpers build it.
     */
    static private final class CallSiteLinkage {
        /**
         * Shared by every thread; the slots start null and each is set at most once, by makeX.
         */
        static final AtomicReferenceArray<CallSiteLinkage> tableX = new AtomicReferenceArray<CallSiteLinkage>(8);
        final java.lang.Object callSiteZ;
        final java.lang.LinkageError throwableX;

        CallSiteLinkage(java.lang.Object value, java.lang.LinkageError t) {
            callSiteZ = value;
            throwableX = t;
        }

        static CallSiteLinkage makeX(int i, java.lang.Object value, java.lang.LinkageError t) {
            // compareAndSet installs only into an empty cell, and rereading the cell makes racing
            // threads all use the first stored result.
            tableX.compareAndSet(i, null, new CallSiteLinkage(value, t));
            return tableX.get(i);
        }

        java.lang.Object get() {
            // A stored error is thrown again on every access, so a failed link stays failed.
            if (throwableX != null) {
                throw (throwableX);
            }
            return callSiteZ;
        }

        static Object extractY(MethodHandle indyFactory, Object... args) {
            try {
                // args are the Lookup, the name and the MethodType, in that order, matching the
                // bootstrap method's parameters.
                Object result = indyFactory.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The call site's target must have exactly the requested type args[2], or later
                // invokeExact calls would fail.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap handle must take at least two parameters with a Lookup first;
                // otherwise BootstrapMethodError is thrown before it is called.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for the class in args[2] casts it
                // to that type, so a mismatch throws here.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static java.lang.LinkageError failure(ReflectiveOperationException cause) {
            // If the reflective exception already wraps a LinkageError, that error is returned as
            // it is.
            if (cause.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) cause.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below narrow it, so
            // NoSuchMethodException becomes NoSuchMethodError with the same message.
            java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof java.lang.IllegalAccessException)
                error = new java.lang.IllegalAccessError(cause.getMessage());
            if (cause instanceof java.lang.NoSuchMethodException)
                error = new java.lang.NoSuchMethodError(cause.getMessage());
            if (cause instanceof java.lang.NoSuchFieldException)
                error = new java.lang.NoSuchFieldError(cause.getMessage());

            // The new error's cause is the original's own cause when there is one, or else the
            // reflective exception itself.
            error.initCause((cause.getCause() != null) ? cause.getCause() : cause);
            return error;
        }

        /**
         * The same unchecked rethrow as rethrow, used by the callSite helpers to pass on failures
         * from invokeExact.
         */
        static <T extends java.lang.Throwable> RuntimeException propagate(java.lang.Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
