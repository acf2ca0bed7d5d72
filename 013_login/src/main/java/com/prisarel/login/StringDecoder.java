/*
 * The static side decrypts an embedded string table on demand: the class initializer fills the
 * encoded table, and invokeDecrypt lazily links a call site through bootstrap to method a, which
 * decrypts and caches one entry. The instance side is a cursor over PluginHost entries. Each
 * resolveSelection call moves it forward to the next provider that passes the three constructor
 * flags and isApplicable. Per-instance position is guarded by synchronized methods. getActiveEntry
 * and currentValue throw until resolveSelection has moved position off its start value.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder {

    /**
     * altStepSize, stepSize, offsetStep, cacheSize and bufferSize all evaluate to 1, because
     * reversing Integer.MIN_VALUE moves its single top bit to bit 0.
     */
    private static int altStepSize = Integer.reverse(Integer.MIN_VALUE);
    private static int stepSize = Integer.reverse(Integer.MIN_VALUE);
    private static int offsetStep = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Shift counts use only their low five bits, so this is -1 >>> 22 | -1 << 10, which covers
     * every bit and gives -1; errorCode likewise evaluates to 0.
     */
    private static int endPosition = (-1 >>> 150 | -1 << -150) & ~0;
    private static int errorCode = 0 >>> 139 | 0 << -139;
    private static long errorSeed = Long.reverse(4178341450437826973L);
    private static long errorKey = Long.reverse(-1441151880758558720L);
    private static long keySeed;
    /**
     * Evaluates to -1, and position starts from it, so a new instance sits before the first
     * PluginHost entry and equals endPosition until resolveSelection advances it.
     */
    private static int keyIndex = Integer.reverse(-1);
    private final boolean lazyMode;
    private final boolean invertFlag;
    private int position = keyIndex;
    private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);
    private static int bufferSize = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Both tables have one slot, indexed by the index passed to a; a null cache slot means that
     * encoded entry has not been decrypted yet.
     */
    private static String[] decodedCache = new String[cacheSize];
    private static String[] encodedStrings = new String[bufferSize];
    private static int defaultIndex = Integer.reverse(0);
    private final boolean forceDecode;

    /**
     * lazyMode keeps only AuthListener providers, forceDecode lets AuthEventHandler providers
     * through, and invertFlag keeps only registered AuthStateView providers when true and only the
     * rest when false.
     */
    public StringDecoder(boolean lazyMode, boolean invertFlag, boolean forceDecode) {
        this.lazyMode = lazyMode;
        this.invertFlag = invertFlag;
        this.forceDecode = forceDecode;
    }

    static {
        // Runs once at class load; anything thrown here leaves the class uninitialised, so every
        // later use fails as well.
        initDecoders();
    }

    private static void initDecoders() {
        try {
            keySeed = -5073087334530007140L;
            long securityKeyPlain = keySeed ^ 0xdef302b6bf7f2e19L;
            Cipher decoder = null;
            final String cs1 = new String(new byte[]{}, StandardCharsets.UTF_8);
            final String cs2 = new String(new byte[]{}, StandardCharsets.UTF_8);

            decoder = Cipher.getInstance(cs1);
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(cs2);
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first: shifting left by i*8 and
            // then unsigned right by 56 isolates byte i, so 0x0102030405060708L gives bytes 01
            // through 08.
            keyBytes[0] = (byte) (securityKeyPlain >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (securityKeyPlain << i * 8 >>> 56);
            }
            decoder.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // With totalVariants at 1, the loop runs only variant 0, so only the first case fills
            // encodedStrings[0].
            int totalVariants = 1;
            int variantIndex = 0;
            while (true) {
                if (variantIndex >= totalVariants) {
                    break;
                }
                switch (variantIndex) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 97, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 97, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 97, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 97, 66);
                        break;
                    default:
                        break;
                }
                variantIndex++;
            }
        } catch (Throwable t) {
            // Rethrows checked exceptions unchanged, even though the method does not declare them.
            throw sneakyThrow(t);
        }
    }

    // Looked up by name from bootstrap, so the name must stay "a".
    private static String a(int index, long encodedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key arrives masked twice and is recovered by XORing both masks back out before the
        // same byte split used by initDecoders.
        long decodedKey = encodedKey ^ 0x0000000000000037L;
        decodedKey ^= 0xdef302b6bf7f2e19L;
        // This check is not synchronized, so concurrent first calls may each decrypt the same
        // entry and store equal results.
        if (decodedCache[index] == null) {
            Cipher decoder;
            SecretKeyFactory keyFactory;
            try {
                decoder = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures become an unchecked exception, so callers see only the declared
                // crypto exceptions from init and doFinal.
                throw new RuntimeException(StringDecoder7.C("", (byte) 114, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decodedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decodedKey << i * 8 >>> 56);
            }
            decoder.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The stored text is Base64, decoded to ciphertext before decryption with an
            // eight-byte zeroed IV, and the plaintext bytes are read as UTF-8.
            decodedCache[index] = new String(
                    decoder.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * asType adapts the handle for a to the caller's requested type, so a later invokeExact with
     * that exact type links without a WrongMethodTypeException.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(StringDecoder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 50, 66),
                            StringDecoder.class.getClassLoader())
            ).asType(invokedType));
        } catch (Exception exception) {
            // The message carries the requested name and type, and the lookup failure is kept as
            // the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 50, 69) + invokedName + StringDecoder7.A("", (byte) 50, 65) + invokedType.toString(), exception);
        }
    }

    @Nullable
    public synchronized AuthStatusProvider resolveSelection(EventDispatcher eventDispatcher, PlayerSession player, PlayerSession3 multiCore) {
        // Stops when position + 1 would run past the list, leaving position where it was.
        if (position + altStepSize >= PluginHost.size()) {
            return null;
        }

        // Advancing before reading means each call, and each recursive retry, consumes exactly one
        // entry.
        AuthStatusProvider next = PluginHost.get(position += stepSize).getProvider();
        if (next instanceof AuthEventHandler && !forceDecode) {
            // Every skipped entry adds one recursive frame, so the stack depth grows with the
            // number of rejected entries in a row.
            return resolveSelection(eventDispatcher, player, multiCore);
        }

        if (lazyMode && !(next instanceof AuthListener)) {
            return resolveSelection(eventDispatcher, player, multiCore);
        }

        // selectedPool is 1 only for an AuthStateView that reports itself registered; every other
        // provider gets 0.
        int selectedPool = next instanceof AuthStateView && ((AuthStateView) next).isRegistered() ? offsetStep : defaultIndex;
        // Example: with invertFlag true, an unregistered provider (pool 0) is skipped; with
        // invertFlag false, a registered one (pool 1) is skipped.
        if ((invertFlag && selectedPool == 0) || (!invertFlag && selectedPool != 0)) {
            return resolveSelection(eventDispatcher, player, multiCore);
        }

        if (!next.isApplicable(eventDispatcher, player, multiCore)) {
            return resolveSelection(eventDispatcher, player, multiCore);
        }

        // position stays on this entry, so getActiveEntry and currentValue return the same
        // provider until the next call.
        return next;
    }

    /**
     * Throws the same IllegalStateException as getActiveEntry when nothing has been selected.
     */
    public synchronized PluginHost currentValue() {
        return getActiveEntry().getHost();
    }

    public synchronized AuthStatusProvider getActiveEntry() {
        // position is still -1 only if resolveSelection has never advanced it; the message text
        // comes from invokeDecrypt.
        if (position == endPosition) {
            throw new IllegalStateException(invokeDecrypt(errorCode, errorSeed ^ errorKey));
        }
        return PluginHost.get(position).getProvider();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String invokeDecrypt(int v, long k) {
        // Slot 0 caches the linked call site, built on the first call only.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                Object site;
                site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cell = CallSiteCell.keep(0, site, null);
            } catch (LinkageError error) {
                // The LinkageError is cached, so every later call rethrows the same error instead
                // of trying to link again.
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static type (int,long)String exactly; the cast and the
            // argument types give it, and site has already checked that the target has
            // decryptType.
            return (String)((CallSite) cell.get()).getTarget().invokeExact(v, k);
        } catch (Throwable th) {
            // Rethrows the target's throwable unchanged.
            throw CallSiteCell.pass(th);
        }
    }

    /**
     * Slot 1 caches the handle to the bootstrap method, looked up with the signature from
     * bootstrapType.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle core = MethodHandles.lookup().findStatic(StringDecoder.class, "", bootstrapType());
                cell = CallSiteCell.keep(1, core, null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into a LinkageError so they fit the cell and are
                // rethrown on later calls.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Matches the bootstrap signature (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters;
        parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String shape shared by a and invokeDecrypt.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Each cell holds either a value or the LinkageError from producing it, in one of two shared
     * slots.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(2);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int i, Object x, LinkageError err) {
            // compareAndSet only replaces null, so when threads race the first stored cell wins,
            // and every caller gets that stored cell back, not necessarily its own.
            cells.compareAndSet(i, null, new CallSiteCell(x, err));
            return cells.get(i);
        }

        /**
         * A stored failure is rethrown on every access.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args[2] is the requested MethodType; the result must be a CallSite whose target has
         * exactly that type, Errors pass through, and anything else is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the default
         * IncompatibleClassChangeError is replaced by the matching access, method or field error,
         * with the original cause, or the exception itself, as its cause.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError replacement = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(error.getMessage());
            }
            replacement.initCause(error.getCause() == null ? error : error.getCause());
            return replacement;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
