/*
 * Sends two kinds of messages through the host's handler, each carrying text that is stored
 * encrypted and decrypted on first use. Each text comes from its own dynamically linked call site:
 * a decryptCallSite method links once through bootstrapHandle and c, then invokes a. That call
 * derives a DES key from a seed, decrypts the Base64 entry of encodedStrings and caches the
 * plaintext in decryptedStrings. The static initializer must fill encodedStrings before any
 * dispatch runs. Linkage results, failures included, are kept in CallSiteLinkage.cells so each one
 * is stored once and reused.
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

public class StringDecryptor extends AbstractAuthListener {

    private final AuthHandler host;

    public StringDecryptor(CallSiteStrings pluginInstance) {
        super(pluginInstance);
        // The provided object must be an AuthHandler, otherwise construction fails with
        // ClassCastException.
        host = (AuthHandler) pluginInstance.provide();
    }

    /**
     * Rotates 131072 right by 17 bits: shift distances are taken mod 32, so 131072>>>17 = 1 and
     * 131072<<15 overflows to 0, giving 1.
     */
    private final static int dispatchIdA = 131072 >>> 177 | 131072 << ~177 + 1;

    @Override
    public void dispatchWithFlag(LoginPlayer player, SessionStore target, boolean flag) {
        // Sends id 1 with four values: the plaintext of slot 0, the integer 0, the plaintext of
        // slot 1, and the flag.
        host.getHandler().dispatch(player, dispatchIdA,
                new Object[]{decryptCallSite0(keyA, keyB ^ keyC), slotIndexC,
                        decryptCallSite1(maskA & maskB, keyD), flag}
        );
    }

    /**
     * The same rotate on 1024 by 10 gives 1 | 0 = 1, and & ~0 keeps every bit.
     */
    private final static int dispatchIdB = (1024 >>> 10 | 1024 << ~10 + 1) & ~0;

    @Override
    public void dispatch(LoginPlayer player, SessionStore target) {
        // Sends id 1 with the plaintext of slot 2 and the integer 1 taken from maskE.
        host.getHandler().dispatch(player, dispatchIdB,
                new Object[]{decryptCallSite2(maskC & maskD, keyE), maskE}
        );
    }

    /**
     * 1536>>>9 = 3 and 1536<<23 overflows to 0, so there are three cache slots, one per
     * encodedStrings entry.
     */
    private static String[] decryptedStrings = new String[(1536 >>> 9 | 1536 << ~9 + 1) & ~0];

    /**
     * Reversing 0xC0000000 gives 3, which matches decryptedStrings, so slot indexes passed to a
     * must lie in 0..2.
     */
    private static String[] encodedStrings = new String[Integer.reverse(-1073741824)];

    private static long seedLong;

    /**
     * Reversing 0 gives 0, so keyA selects slot 0 in dispatchWithFlag.
     */
    private static int keyA = Integer.reverse(0);

    private static long keyB = Long.reverse(-9174419541559065043L);

    /**
     * keyB ^ keyC is the seed sent with slot 0, and a combines it with two further xors to form
     * the key bytes.
     */
    private static long keyC = Long.reverse(-8646911284551352320L);

    private static int slotIndexC = Integer.reverse(0);

    /**
     * Reversing MIN_VALUE gives 1, and maskB is -1 rotated, which is still all ones, so maskA &
     * maskB = 1 selects slot 1.
     */
    private static int maskA = Integer.reverse(Integer.MIN_VALUE);

    private static int maskB = -1 >>> 44 | -1 << ~44 + 1;

    private static long keyD = Long.reverse(625413247599134253L);

    /**
     * Reversing 0x40000000 gives 2, and maskD is all ones, so maskC & maskD = 2 selects slot 2.
     */
    private static int maskC = Integer.reverse(1073741824);

    private static int maskD = (-1 >>> 210 | -1 << ~210 + 1) & ~0;

    private static long keyE = Long.reverse(625413247599134253L);

    /**
     * 2^28 rotated right by 220 mod 32 = 28 bits gives 1 | 0 = 1.
     */
    private static int maskE = 268435456 >>> 220 | 268435456 << ~220 + 1;

    static {
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            seedLong = -5448758243447294719L;
            long seed$0 = seedLong ^ 0x243fe10a5c9ec831L;
            Cipher cipher = Cipher.getInstance(
                    new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8)
            );
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8)
            );
            // Key bytes are taken big-endian: pass[0] is the top byte and pass[i] is byte i
            // counted from the top, so seed 0x0102030405060708 gives {1,2,...,8}.
            byte[] pass = new byte[8];
            pass[0] = (byte) (int) (seed$0 >>> 56);
            for (int i = 1; i < 8; i++) {
                int j = i * 8;
                pass[i] = (byte) (int) ((seed$0 << j) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(pass)), new IvParameterSpec(new byte[8]));
            // With slotCount at 1 the loop runs only for slotIndex 0, so case 0 is the branch that
            // fills all three entries.
            int slotCount = 1;
            for (int slotIndex = 0; slotIndex < slotCount; slotIndex++) {
                switch (slotIndex) {
                    case 0:
                        encodedStrings[0] =
StringDecoder7.F("\u057d\u059b\u057f\u0596\u0589\u05a8\u05a2\u059c\u057a\u057f\u05b2\u0579", (byte) 117, 70);
encodedStrings[1] =
StringDecoder7.B("\u01d0\u01d0\u01d4\u019d\u01dd\u01e6\u01c2\u01a5\u01b5\u01a3\u01cb\u01df\u01ad\u01e5\u01ca\u01e2\u01a4\u01f4\u01cf\u01cf\u01de\u01f1\u01e2\u01ec\u01d7\u01d6\u01bc\u01fd\u01b4\u01fa\u01dc\u01cd", (byte) 117, 66);
encodedStrings[2] =
StringDecoder7.E("\u057d\u059b\u057f\u0596\u0589\u05a8\u05a2\u059c\u057a\u057f\u05b2\u0579", (byte) 117, 69);

                        break;
                    case 1:
                        encodedStrings[0] =
StringDecoder7.F("\u0588\u05a2\u0599\u05a2\u056d\u0587\u058b\u058f\u0583\u05ac\u057d\u05aa\u0571\u0598\u0580\u0583\u05ae\u0594\u0590\u058d\u059d\u0587\u0584\u0585", (byte) 117, 70);
encodedStrings[1] =
StringDecoder7.B("\u01d0\u01d0\u01d4\u019d\u01dd\u01e6\u01c2\u01a5\u01b5\u01a3\u01cb\u01df\u01ad\u01e5\u01ca\u01e2\u01a4\u01f4\u01cf\u01cf\u01de\u01f3\u01b4\u01e3\u01e9\u01b5\u01eb\u01c5\u01bc\u01b5\u01c8\u01bb", (byte) 117, 66);
encodedStrings[2] =
StringDecoder7.F("\u059a\u055d\u058d\u0585\u0584\u05ac\u05a7\u05b0\u0571\u0592\u05ad\u05b5\u0582\u0592\u056f\u0570\u05b0\u05b6\u05b3\u0577\u0575\u05bd\u0584\u0585", (byte) 117, 70);

                        break;
                    case 2:
                        encodedStrings[0] =
StringDecoder7.E("\u0578\u0573\u0569\u05a2\u056b\u058a\u05a1\u058f\u0589\u0582\u058b\u0584\u05b0\u0577\u05a7\u05ac\u058c\u059a\u05aa\u0594\u0574\u05ad\u0584\u0585", (byte) 117, 69);

                        break;
                    case 4:
                        encodedStrings[0] =
StringDecoder7.C("\u0564\u0546\u057e\u055a\u0591\u054f\u0561\u058c\u0565\u056b\u0574\u0569\u0562\u0598\u058b\u057c\u055a\u0571\u057a\u055b\u0557\u0594\u0560\u0576\u0596\u0577\u05a0\u05a6\u0579\u0573\u05aa\u059c", (byte) 117, 67);

                        break;
                }
            }
        } catch (Throwable thr$) {
            // rethrow lets any failure, checked ones included, escape unchanged, so class
            // initialization fails with it.
            throw rethrow(thr$);
        }
    }

    // Bootstrap method: binds each call site to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The target is a static method of this class whose type is parsed from a descriptor
        // string; asType adapts it to the call-site type so that invokeExact in the
        // decryptCallSite methods matches.
        try {
            MethodHandle target = lookup.findStatic(
                        StringDecryptor.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                        MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04d9\u04fb\u04fd\u04dd\u0501\u0520\u0518\u052e\u051a\u04e9\u0527\u051d\u052b\u0525\u04ee\u0513\u0535\u0534\u052c\u0532\u052c\u0501", (byte) 84, 67), StringDecryptor.class.getClassLoader())
                    ).asType(type);
            return new MutableCallSite(target);
        } catch(Exception ex) {
            // The message includes the call-site name and type; name is used nowhere else here.
            throw new RuntimeException(StringDecoder7.B("\u018a\u0197\u0196\u0159\u0199\u0195\u0190\u0199\u01a4\u0193\u0160\u019e\u01a2\u019b\u019e\u01a4\u0166\u04cb\u04d9\u04ef\u0503\u04fe\u04f9\u04f2\u0501\u04e6\u0506\u0501\u0504\u04d7\u0506\u0506\u0181", (byte) 84, 66) + name + StringDecoder7.D("\u04eb", (byte) 84, 68) + type.toString(), ex);
        }
    }

    /**
     * Returns the cached plaintext for slotIndex; only the first request for a slot builds a
     * cipher, derives the key, Base64-decodes and decrypts, then stores the result.
     */
    private static String a(int slotIndex, long seed$1) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed passes through two xors, 0x11 and then the fixed mask, before key
        // bytes are cut from it, so each seed is paired with the key its slot was encrypted under.
        long seed$0 = seed$1 ^ 0x11L;
        seed$1 = seed$0 ^ 0x243fe10a5c9ec831L;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        if (decryptedStrings[slotIndex] == null) {
            try {
                cipher = Cipher.getInstance(
                        new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8)
                );
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8)
                );
            } catch (Exception e) {
                // A missing cipher or key factory is reported as an unchecked exception rather
                // than one of the declared checked ones.
                throw new RuntimeException(StringDecoder7.C("\u048a\u0497\u0496\u0459\u0499\u0495\u0490\u0499\u04a4\u0493\u0460\u049e\u04a2\u049b\u049e\u04a4\u0466\u07cb\u07d9\u07ef\u0803\u07fe\u07f9\u07f2\u0801\u07e6\u0806\u0801\u0804\u07d7\u0806\u0806", (byte) 38, 67));
            }
            byte[] pass = new byte[8];
            pass[0] = (byte) (int) (seed$1 >>> 56);
            for (int i = 1; i < 8; i++) {
                int j = i * 8;
                pass[i] = (byte) (int) ((seed$1 << j) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(pass)), new IvParameterSpec(new byte[8]));
            // If decoding or doFinal throws, the slot stays null, so a later call repeats the
            // whole decryption.
            decryptedStrings[slotIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[slotIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[slotIndex];
    }

    /**
     * The type parameter is erased, so the cast is unchecked and the original throwable escapes
     * undeclared; the RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T)error;
    }

    /**
     * Links cell 0 on first use with type (int,long)String. A LinkageError is stored in place of
     * the site, so every later call rethrows that same error instead of retrying.
     */
    private static String decryptCallSite0(int slotIndex, long seed$1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String shape, which the String cast and the
            // primitive arguments supply; site has already checked that the target type equals
            // decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slotIndex, seed$1);
        } catch (Throwable invokeError) {
            throw CallSiteLinkage.pass(invokeError);
        }
    }

    /**
     * Cell 1 holds the handle for c and is shared by all three call-site methods. Reflection
     * failures are turned into a LinkageError by failure, so get can throw it unchecked.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectionError) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectionError));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object must match c's signature exactly, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[3];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        return MethodType.methodType(Object.class, params);
    }
    private static MethodType decryptType() {
        Class<?>[] params = new Class[2];
        params[0] = int.class;
        params[1] = long.class;
        return MethodType.methodType(String.class, params);
    }
    /**
     * Same steps as decryptCallSite0, but it uses cell 2.
     */
    private static String decryptCallSite1(int slotIndex, long seed$1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slotIndex, seed$1);
        } catch (Throwable invokeError) {
            throw CallSiteLinkage.pass(invokeError);
        }
    }

    /**
     * Same steps as decryptCallSite0, but it uses cell 3.
     */
    private static String decryptCallSite2(int slotIndex, long seed$1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slotIndex, seed$1);
        } catch (Throwable invokeError) {
            throw CallSiteLinkage.pass(invokeError);
        }
    }

    // Lazily links and caches the call sites and the bootstrap handle
    private static final class CallSiteLinkage {
        /**
         * Cells 0, 2 and 3 hold call sites and cell 1 holds the bootstrap handle; each entry
         * carries either a value or an error.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs an entry only into an empty cell. When threads race, the losing
         * result is dropped and every caller returns the first stored entry.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Stored failures are thrown again on each access, so one failed linkage fails all later
         * uses the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are lookup, name and type, and args[2] is the expected type. Errors pass through
         * unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // It requires at least two parameters with Lookup first. The bootstrap result then
                // goes through identity of the class in args[2], which casts it to that class or
                // throws.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectionError) {
            // A cause that is already a LinkageError is returned directly. Otherwise the default
            // IncompatibleClassChangeError is replaced by a matching error for the three listed
            // exception types.
            if (reflectionError.getCause() instanceof LinkageError) {
                return (LinkageError) reflectionError.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflectionError.getMessage());
            if (reflectionError instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectionError.getMessage());
            }
            if (reflectionError instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectionError.getMessage());
            }
            if (reflectionError instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectionError.getMessage());
            }
            // The cause is set to the original cause when there is one, else to the exception
            // itself.
            error.initCause(reflectionError.getCause() == null ? reflectionError : reflectionError.getCause());
            return error;
        }

        /**
         * Like rethrow, it throws the given throwable unchanged past the compiler's
         * checked-exception rules.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
