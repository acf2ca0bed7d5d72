package com.prisarel.login;

import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
import com.prisarel.login.api.event.velocity.auth.request.LoginRequestEvent;
import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.proxy.Player;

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

public class VelocityLockableLoginListener extends AbstractLoginListener {
    final LoginContext context;

    public VelocityLockableLoginListener(LoginContext context) {
        this.context = context;
    }

    @Override
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        ((nLoginVelocity) context.core.getPlatformPlugin()).callEvent(event);
    }

    @Override
    public void lockableEvent(
            LockableEvent event,
            byte operation,
            byte operationAction) {
        // Assumes the platform plugin is an nLoginVelocity. Any other plugin throws
        // ClassCastException.
        nLoginVelocity plugin = (nLoginVelocity) context.core.getPlatformPlugin();
        // Only operation 0 is handled. Every other value is ignored without error.
        switch (operation) {
            case 0:
                LoginRequestEvent loginRequestEvent = (LoginRequestEvent) event;
                Player player = loginRequestEvent.getPlayer();
                switch (operationAction) {
                    case 1:
                        plugin.callEvent(loginRequestEvent);
                        break;
                    case 2:
                        // Passes the event's cancelled state as it stands at this call.
                        context.core.getServices().getAuthHandler().handleLoginRequest(
                                context.core.getPlayerAdapter().adapt(player),
                                loginRequestEvent.isCancelled()
                        );
                        break;
                    default:
                        // Reached only when operationAction is neither 1 nor 2. The message text
                        // is resolved through resolveString with index callSiteIndex (0) and key
                        // keySeedLow ^ keySeedHigh.
                        throw new IllegalArgumentException(resolveString(callSiteIndex, keySeedLow ^ keySeedHigh) + operation);
                }
                break;
            default:
                break;
        }
    }

    private static String[] cipherTexts;
    private static long keySeedHigh;
    private static String[] decryptedCache;
    private static long keySeedLow;
    private static long keySeed;
    private static int callSiteIndex = Integer.reverse(0);
    private static int cacheSize;
    private static int cipherTextCount;

    static {
        keySeedLow = Long.reverse(2330694849259023961L);
        keySeedHigh = Long.reverse(7061644215716937728L);
        // Int shift distances use only the low 5 bits, so 87 acts as 23 and -87 acts as 9. 8388608
        // (2^23) >>> 23 is 1, and 2^23 << 9 overflows to 0, so cacheSize is 1.
        cacheSize = (8388608 >>> 87) | (8388608 << -87);
        // 256 >>> 8 is 1. ~8 + 1 is -8, which acts as 24, and 256 << 24 overflows to 0. & ~0
        // changes nothing, so cipherTextCount is 1.
        cipherTextCount = (((256 >>> 8) | (256 << (~8 + 1))) & ~0);
        decryptedCache = new String[cacheSize];
        cipherTexts = new String[cipherTextCount];
        // Must run after both arrays are allocated, because it writes into cipherTexts.
        populateCipherTexts();
    }

    // Bootstrap that links the call site to the static method a(int, long)
    private static Object c(MethodHandles.Lookup methodHandles, String unused, MethodType type) {
        try {
            return new MutableCallSite(
                    methodHandles.findStatic(
                            VelocityLockableLoginListener.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F("\u0523\u0545\u0547\u0527\u054b\u056a\u0562\u0578\u0564\u0533\u0571\u0567\u0575\u056f\u0538\u055d\u057f\u057e\u0576\u057c\u0576\u054b", (byte) 63, 70), VelocityLockableLoginListener.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04d5\u04e2\u04e1\u04a4\u04e4\u04e0\u04db\u04e4\u04ef\u04de\u04ab\u04e9\u04ed\u04e6\u04e9\u04ef\u04b1\u084c\u084d\u084e\u082e\u0838\u081b\u083b\u083e\u0847\u0843\u0836\u0821\u082f\u0851\u04cb", (byte) 63, 67) + unused + StringDecoder7.C("\u04ac", (byte) 63, 67) + type.toString(), e);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // decryptedCache is keyed only by index. Once a slot is filled, any later key for that
        // index returns the first result. The check and the write are not synchronized, so two
        // first calls may both decrypt, and the last write wins.
        long modifiedKey = key ^ 70 ^ 0xe11b08d00cc2923dL;
        if (decryptedCache[index] == null) {
            // Create DES cipher
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(
                        new String(new byte[]
                                {
                                        (byte) (9 + 59), (byte) (26 + 43), (byte) (34 + 49),
                                        (byte) (20 + 27), (byte) (43 + 24), (byte) (53 + 13),
                                        (byte) (57 + 10), (byte) (22 + 25), (byte) (19 + 61),
                                        (byte) (50 + 25), (byte) (22 + 45), 83,
                                        (byte) (45 + 8), (byte) (23 + 57), (byte) (43 + 54),
                                        (byte) (8 + 92), 100, (byte) (58 + 47),
                                        (byte) (90 + 20), (byte) (58 + 45)
                                },
                                StandardCharsets.UTF_8
                        )
                );
                secretKeyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[]
                                {
                                        (byte) (25 + 43), 69, (byte) (10 + 73)
                                },
                                StandardCharsets.UTF_8
                        )
                );
            } catch (Exception ignore) {
                throw new RuntimeException(StringDecoder7.A("\u01b0\u01bd\u01bc\u017f\u01bf\u01bb\u01b6\u01bf\u01ca\u01b9\u0186\u01c4\u01c8\u01c1\u01c4\u01ca\u018c\u0527\u0528\u0529\u0509\u0513\u04f6\u0516\u0519\u0522\u051e\u0511\u04fc\u050a\u052c", (byte) 103, 65));
            }

            // Decrypt text
            byte[] keyed = new byte[8];

            // Big-endian split of the 64-bit key. keyed[0] is the top byte and keyed[i] is the
            // i-th byte from the top. For example, 0x0102030405060708L gives {1, 2, 3, 4, 5, 6, 7,
            // 8}.
            keyed[0] = (byte) (modifiedKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyed[i] = (byte) (modifiedKey << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyed)), new IvParameterSpec(new byte[8]));
            // cipherTexts[index] must already be filled by populateCipherTexts. A null slot fails
            // with NullPointerException, and malformed Base64 fails with IllegalArgumentException.
            // A wrong key usually fails in doFinal with BadPaddingException.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void populateCipherTexts() {
        try {
            // Create DES cipher
            long modifiedKey = (keySeed = -7316845710432658940L) ^ 0xe11b08d00cc2923dL;
            Cipher cipher = Cipher.getInstance(
                    new String(new byte[]
                            {
                                    (byte) (34 + 34), (byte) (53 + 16), (byte) (13 + 70), (byte) (34 + 13), (byte) (20 + 47),
                                    (byte) (7 + 59), 67, (byte) (37 + 10), (byte) (8 + 72), (byte) (17 + 58),
                                    (byte) (37 + 30), (byte) (9 + 74), (byte) (29 + 24), (byte) (53 + 27), (byte) (29 + 68),
                                    (byte) (36 + 64), 100, (byte) (38 + 67), (byte) (95 + 15),
                                    (byte) (74 + 29)
                            },
                            StandardCharsets.UTF_8
                    )
            );
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[]
                            {
                                    68, (byte) (35 + 34), (byte) (58 + 25)
                            },
                            StandardCharsets.UTF_8
                    )
            );

            byte[] keyed = new byte[8];

            keyed[0] = (byte) (modifiedKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyed[i] = (byte) (modifiedKey << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyed)), new IvParameterSpec(new byte[8]));

            // Every case writes slot 0. With cipherTextCount at 1, only i = 0 runs.
            for (int i = 0; i < cipherTextCount; i++) {
                switch (i) {
                    case 0: {
                        cipherTexts[0] = StringDecoder7.E("\u0568\u0591\u057e\u0566\u0586\u0586\u0594\u0588\u0578\u0594\u056c\u056d\u057c\u0567\u058e\u0595\u0594\u059d\u055a\u059c\u055d\u05a3\u056a\u056b", (byte) 91, 69);
                        break;
                    }
                    case 1: {
                        cipherTexts[0] = StringDecoder7.A("\u0186\u01af\u019c\u0184\u01a4\u01a4\u01b2\u01a6\u0196\u01b2\u0189\u01ac\u0170\u01a5\u01b4\u0178\u0176\u0178\u01a8\u0181\u018a\u017f\u018e\u0177\u018e\u01ba\u01a8\u0183\u0181\u0181\u01a8\u01a2", (byte) 91, 65);
                        break;
                    }
                    case 2: {
                        cipherTexts[0] = StringDecoder7.A("\u0176\u01af\u01af\u0192\u01aa\u01a9\u0183\u0185\u0182\u01af\u01b2\u0172\u018d\u0185\u01ad\u018c\u0197\u018b\u0194\u01ae\u017f\u01b3\u01bf\u0193\u01c4\u01a5\u01b6\u01a2\u01bd\u01cb\u01c4\u01a4", (byte) 91, 65);
                        break;
                    }
                    case 4: {
                        cipherTexts[0] = StringDecoder7.E("\u0579\u057b\u0550\u054a\u058e\u056a\u056b\u0556\u056c\u0584\u0575\u057a\u0576\u058c\u057b\u0592\u05a0\u0592\u058a\u0561\u055f\u0571\u0574\u057f\u059c\u059d\u058a\u05ab\u0597\u0580\u05ac\u0590", (byte) 91, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow never returns. Writing throw keeps the compiler satisfied, and checked
            // exceptions escape unwrapped.
            throw rethrow(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever linkage is stored first, so racing threads all use the
            // same one. A stored failure is also kept, so later calls rethrow that same error and
            // never retry the lookup.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. The target must match it exactly, because
                // callers use invokeExact.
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

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters, with Lookup first. The result
                // passes through identity for the class in args[2], which fails if the types do
                // not fit.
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
         * Maps a reflective exception to the matching LinkageError. Later checks override the
         * IncompatibleClassChangeError default. A cause that is already a LinkageError is returned
         * as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Unchecked rethrow. Because T is inferred, any Throwable leaves without being wrapped or
         * declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links the call site in cell 0 on first use and reuses it afterwards. The name argument only
     * appears in c's error message.
     */
    private static String resolveString(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long)String. The bootstrap c adapts
            // a's handle with asType, and site checks that type before this point.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }


    /**
     * Cell 1 caches the handle to c. A ReflectiveOperationException is converted through failure,
     * so callers see a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                VelocityLockableLoginListener.class,
                                "c",
                                bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Must match c's signature exactly, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }


    /**
     * Must match a's parameters, because resolveString invokes the target with (int, long).
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

}
