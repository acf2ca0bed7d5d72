/*
 * Answers whether a UUID belongs to a player currently connected through the Geyser API, and
 * always reports itself as inactive. The message logged on failure is stored only in encrypted
 * form. The static initializer fills encryptedStrings first. decryptString then links a call site
 * on first use, through bootstrapHandle and bootstrap, to a static method that decrypts one entry
 * with a key derived from a seed and caches the text in decryptedStrings. CallSiteCell keeps the
 * linked objects, or the linkage error, in two shared slots so that linking happens once.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.api.Geyser;

public class BedrockPlayerChecker implements PlayerAccounts {

    /**
     * Passed as the seed to decryptString for index 0, the log message in hasAccount.
     */
    private static final long MESSAGE_SEED = Long.reverse(348935548305989521L);
    /**
     * Each slot is filled lazily by a and then reused, so each string is decrypted at most once.
     */
    private static final String[] decryptedStrings = new String[1];
    private static final String[] encryptedStrings = new String[1];

    static {
        // Must run before any decryptString call, because a reads encryptedStrings.
        loadEncryptedStrings();
    }

    @Override
    public boolean hasAccount(UUID uuid) {
        try {
            // A null UUID short-circuits to false without calling Geyser. A player counts as
            // having an account only while a Geyser connection exists for that UUID.
            return uuid != null && Geyser.api().connectionByUuid(uuid) != null;
        } catch (Throwable e) {
            ErrorLogger.log(decryptString(0, MESSAGE_SEED), e);
            return false;
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }

    // Looked up by name from the bootstrap method
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two constants. A wrong seed yields a wrong key, and doFinal then
        // fails or returns garbage.
        long k = seed ^ 0x79L ^ 0xa20f5834eff0a561L;
        // Decrypts only on a cache miss. Concurrent first calls may each decrypt, but they store
        // the same text.
        if (decryptedStrings[idx] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 81, 66));
            }

            byte[] keyBytes = new byte[8];
            // The key is the eight bytes of k in big-endian order. For example, k =
            // 0x0102030405060708 gives bytes 01 02 … 08.
            keyBytes[0] = (byte)((int)(k >>> 56));

            for(int i = 1; i < 8; ++i) {
                // Shifting left by i*8 and then right by 56 isolates the i-th byte from the top.
                keyBytes[i] = (byte)((int)(k << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            c.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[idx] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[idx];
    }

    private static void loadEncryptedStrings() {
        try {
            // Key bytes are derived the same way as in a, but from a fixed value. The cipher
            // initialized here is not used in the loop below.
            long k = -8504183190241023143L ^ 0xa20f5834eff0a561L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(k >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(k << i * 8 >>> 56));
            }

            c.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count set to 1, only case 0 runs.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 43, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 43, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 43, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 43, 66);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable e) {
            // Rethrows the original Throwable unchanged, even a checked one, from the static
            // initializer.
            throw rethrow(e);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType mt) {
        try {
            // Resolves a static method of this class whose name and descriptor are built at
            // runtime, then adapts it to the type the call site expects.
            MethodHandle mh = caller.findStatic(BedrockPlayerChecker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 43, 66), BedrockPlayerChecker.class.getClassLoader()));
            return new MutableCallSite(mh.asType(mt));
        } catch (Exception e) {
            // A failed lookup is wrapped with the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.A("", (byte) 43, 65) + name + StringDecoder7.F("", (byte) 43, 70) + mt.toString(), e);
        }
    }

    /**
     * Generic throw trick: T is inferred as an unchecked type at the call site, so checked
     * exceptions escape without a throws clause. The return type lets callers write "throw
     * rethrow(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptString(int index, long seed) {
        // Slot 0 caches the linked CallSite, so linking happens only on the first call.
        CallSiteCell cell = CallSiteCell.HOLDER.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.initialize(0, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // from ofData.
                cell = CallSiteCell.initialize(0, null, e);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String signature. Both the String cast and
            // decryptType must match it.
            return (String)((CallSite) cell.ofData()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCell.throwBT(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.HOLDER.get(1);
        if (cell == null) {
            try {
                // Slot 1 caches the handle to the bootstrap method. Reflective failures are
                // converted to LinkageError so they can be stored in the cell.
                cell = CallSiteCell.initialize(1, MethodHandles.lookup().findStatic(BedrockPlayerChecker.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCell.initialize(1, null, CallSiteCell.convertLink(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.initialize(1, null, e);
            }
        }

        return (MethodHandle)cell.ofData();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteCell {
        /**
         * Slot 0 holds the decrypt call site and slot 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> HOLDER = new AtomicReferenceArray<>(2);
        final Object data;
        final LinkageError error;

        CallSiteCell(Object data, LinkageError error) {
            this.data = data;
            this.error = error;
        }

        static CallSiteCell initialize(int cellId, Object data, LinkageError error) {
            // The first writer wins. Losing threads return the cell already stored, so all callers
            // see one outcome.
            HOLDER.compareAndSet(cellId, null, new CallSiteCell(data, error));
            return HOLDER.get(cellId);
        }

        Object ofData() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.data;
            }
        }

        static Object link(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                Object data = bootstrapMethod.invokeWithArguments(arguments);
                if (!(data instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)data).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return data;
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                // Accepts only bootstrap methods that take a Lookup first and at least two
                // parameters. The result passes through identity on the class in arguments[2],
                // which checks its type.
                if (bootstrapMethod.type().parameterCount() >= 2 && bootstrapMethod.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrapMethod.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError convertLink(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            } else {
                LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
                // Later checks override earlier ones, so the most specific mapping wins.
                // IncompatibleClassChangeError is the fallback.
                if (e instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(e.getMessage());
                }

                // Keeps the deepest available cause for diagnosis.
                linkageError.initCause(e.getCause() == null ? e : e.getCause());
                return linkageError;
            }
        }

        static <T extends Throwable> RuntimeException throwBT(Throwable error) throws T {
            throw (T) error;
        }
    }
}
