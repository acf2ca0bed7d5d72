/*
 * Reads the Netty Channel behind a BungeeCord PendingConnection through two reflected fields: the
 * ChannelWrapper held by InitialHandler, then the Channel held by that wrapper. The static
 * initializer sets the numeric fields, allocates the string tables, fills the encrypted table
 * through initStrings, and only then resolves both fields, so they are ready before getChannel
 * runs. When a read fails, the log text comes from decryptSiteA and decryptSiteB, which lazily
 * link a MutableCallSite through bootstrap to a, which DES-decrypts a Base64 entry and caches it.
 * CallSiteLinker keeps each linked result, or its linkage error, in one of three atomic cells, and
 * the first stored holder wins.
 */
package com.prisarel.login;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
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

import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.netty.ChannelWrapper;

public class ChannelAccessor {

    /**
     * InitialHandler field of type ChannelWrapper, picked by its position among fields of that
     * type (wrapperFieldIndex); assigned once in the static initializer.
     */
    private static final Field wrapperField;
    /**
     * ChannelWrapper field of type Channel, picked by channelFieldIndex the same way.
     */
    private static final Field channelField;

    /**
     * Key and index inputs handed to decryptSiteA and decryptSiteB when the failure message is
     * built; all are set in the static initializer, apart from the two masked index fields that
     * carry their own initializers.
     */
    private static long firstKey;
    private static int channelFieldIndex;
    private static int wrapperFieldIndex;
    private static long secondKeyMask;
    private static int firstIndex = Integer.reverse(0);
    private static long secondKey;
    private static long stringKeySeed;
    private static String[] encryptedStrings;
    private static int secondIndex;
    private static int decryptedCacheSize;
    // Lazily filled cache of decrypted strings
    private static String[] decryptedStrings;
    private static int firstIndexMask = Integer.reverse(-1);
    private static int logArgumentCount;
    private static int encryptedCount;

    /**
     * Returns null instead of throwing when the cast or either field read fails; owner only
     * supplies its class name for the error log.
     */
    @Nullable
    public static Channel getChannel(Object owner, PendingConnection connection) {
        try {
            // Any other PendingConnection implementation throws ClassCastException here, which the
            // catch below turns into a logged null result.
            InitialHandler initialHandler = (InitialHandler) connection;
            ChannelWrapper channelWrapper = (ChannelWrapper) wrapperField.get(initialHandler);
            return (Channel) channelField.get(channelWrapper);
        } catch (Exception ex) {
            // The message is the owner's canonical class name between two decrypted fragments; the
            // first index is firstIndex masked with firstIndexMask, and the second key is
            // secondKey XORed with secondKeyMask.
            Logger3.error(decryptSiteA(firstIndex & firstIndexMask, firstKey) + owner.getClass().getCanonicalName()
                    + decryptSiteB(secondIndex, secondKey ^ secondKeyMask), ex, new Object[logArgumentCount]);
            return null;
        }
    }

    /**
     * Builds a DES key from a derived long and initializes a cipher, then fills encryptedStrings
     * through StringDecoder7; any failure is rethrown unchanged, so it aborts class
     * initialization.
     */
    private static void initStrings() {
        try {
            stringKeySeed = -7870390198488120171L;
            // Uses the same XOR constant that a applies to its key.
            long key = stringKeySeed ^ 0x6f9c7c6da9a520acL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            // Splits the long into eight big-endian bytes: shifting left by i*8 and then right by
            // 56 isolates byte i, so 0x0102030405060708 gives {1, 2, ..., 8}.
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs once with index 0, so entries 0 and 1 are set by case
            // 0.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        // encryptedStrings needs at least two slots; the static initializer
                        // allocates it from encryptedCount before calling this method.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 114, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 114, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 114, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 114, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The JVM wraps a non-Error thrown from the static initializer in
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to the erased type T is unchecked, so th is thrown as is, checked or not; the
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Parameter list (Lookup, String, MethodType) returning Object, matching bootstrap.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * (int, long) returning String, the exact type the decrypt sites invoke and a declares.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Caches the handle for bootstrap in cell 1; a lookup failure is cached as well, so every
     * later call rethrows the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker holder = CallSiteLinker.cells.get(1);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ChannelAccessor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A ReflectiveOperationException is first turned into the matching LinkageError by
                // failure.
                holder = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e2) {
                holder = CallSiteLinker.keep(1, null, e2);
            }
        }
        return (MethodHandle) holder.get();
    }

    // Links a call site to the string decryptor a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // The handle found for the decryptor is adapted with asType to the caller's requested
            // type before it becomes the call-site target.
            return new MutableCallSite(lookup.findStatic(ChannelAccessor.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 118, 67),
                            ChannelAccessor.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            // The failure message carries the requested name and type for diagnosis.
            throw new RuntimeException(StringDecoder7.D("", (byte) 118, 68) + methodName
                    + StringDecoder7.F("", (byte) 118, 70) + methodType.toString(), ex);
        }
    }

    // Looked up by name in bootstrap()
    private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        byte[] keyData;
        // Two XOR steps recover the DES key; the second matches the derivation in initStrings.
        long key = keyPart ^ 0x25L;
        key ^= 0x6f9c7c6da9a520acL;
        // index must be within both decryptedStrings and encryptedStrings, or this throws
        // ArrayIndexOutOfBoundsException.
        if (decryptedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A cipher or key-factory lookup failure becomes an unchecked exception with a
                // decrypted message.
                throw new RuntimeException(StringDecoder7.E("", (byte) 43, 69));
            }
            keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (key << i * 8 >>> 56);
            }
            // Decrypts with an all-zero 8-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));
            // Once an entry is cached, later calls with that index return it without using keyPart
            // at all.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Links cell 0 once through site(), then calls its target with invokeExact, which needs the
     * (int, long) String type that site() has already checked; any throwable passes through
     * unchanged.
     */
    private static String decryptSiteA(int magicSeed, long keyHint) {
        CallSiteLinker holder = CallSiteLinker.cells.get(0);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError e) {
                holder = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(magicSeed, keyHint);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    /**
     * Same as decryptSiteA, but it uses cell 2, so it has its own call site.
     */
    private static String decryptSiteB(int magicSeed, long keyHint) {
        CallSiteLinker holder = CallSiteLinker.cells.get(2);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError e) {
                holder = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(magicSeed, keyHint);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    static {
        // Order matters here: the scalar fields are set first, the arrays are sized from them,
        // initStrings fills encryptedStrings, and the field lookups come last.
        firstKey = Long.reverse(946431992743027529L);
        secondIndex = Integer.reverse(Integer.MIN_VALUE);
        secondKey = Long.reverse(-6259327411049766071L);
        secondKeyMask = Long.reverse(-6629298651489370112L);
        logArgumentCount = Integer.reverse(0);
        decryptedCacheSize = 134217728 >>> 154 | 134217728 << ~154 + 1;
        encryptedCount = Integer.reverse(1073741824);
        wrapperFieldIndex = 0 >>> 201 | 0 << -201;
        channelFieldIndex = Integer.reverse(0);
        // Both arrays must exist before initStrings and a touch them.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        // If either lookup throws, class initialization fails and later use of this class fails
        // with NoClassDefFoundError.
        wrapperField = MethodLookup.findFieldByTypeIndex(InitialHandler.class, ChannelWrapper.class, wrapperFieldIndex);
        channelField = MethodLookup.findFieldByTypeIndex(ChannelWrapper.class, Channel.class, channelFieldIndex);
    }

    /**
     * Immutable holder for either a linked value or the LinkageError that stopped linking.
     */
    private static final class CallSiteLinker {
        /**
         * Cell 0 holds site A, cell 1 the bootstrap handle, and cell 2 site B.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell; returning the cell's content makes racing
         * threads share the first stored holder.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call rather than retrying the link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals args[2]; Errors propagate as they are, and other throwables are
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object bootstrapped = handle.invokeWithArguments(args);
                if (!(bootstrapped instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) bootstrapped).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return bootstrapped;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Requires at least two parameters with Lookup first; the handle's result goes through an
         * identity handle of the class in args[2], so a mismatched result is wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Maps reflection failures to linkage errors: a LinkageError cause is returned directly,
         * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
         * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
         * becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original cause, or the exception itself when it has none.
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        /**
         * Same unchecked-throw method as rethrow, used by the decrypt sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
