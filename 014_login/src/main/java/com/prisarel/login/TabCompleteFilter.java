/*
 * Filters server tab-completion suggestions by dropping any suggestion whose first word,
 * lowercased, is in the set given to the constructor. The separator used to split each suggestion
 * is not a literal: onTabComplete fetches it through linkDecode_1, which resolves a method handle
 * and call site once, caches them in CallSiteLinkage cells, and invokes a target that
 * Base64-decodes, decrypts and caches the text. The static initializer sizes the string caches and
 * fills the encoded slot before any event can reach the decoder. A linking failure is stored once
 * and rethrown on every later use instead of being retried.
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Predicate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.TabCompleteEvent;

public class TabCompleteFilter implements CompletionListener {

    /**
     * Zero after the static block, so a suggestion that splits into no parts is kept.
     */
    private static int defaultResult;
    /**
     * Always evaluates to 0, so only the first split part is checked against the hidden set.
     */
    private static int firstIndex;
    private static long cipherSeed;
    private static long keySeed;
    private static long keyMask;
    /**
     * Plain-text cache indexed like encodedStrings; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1, so both string arrays hold exactly one slot.
     */
    private static int cacheSize;
    private static int encodedSize;
    /**
     * Integer.reverse(0) is 0. This initializer runs before the static block because it comes
     * first in the source.
     */
    private static int separatorIndex = Integer.reverse(0);
    /**
     * Kept by reference, not copied. Lookups use lowercase words, so entries with upper-case
     * letters never match.
     */
    private final Set<String> hiddenCommands;

    static {
        // keySeed ^ keyMask is the long passed to the decoder; neither value is used anywhere else
        // in the shown code.
        keySeed = Long.reverse(-3583802870180786912L);
        keyMask = Long.reverse(-5620492334958379008L);
        firstIndex = 0 >>> 79 | 0 << ~79 + 1;
        defaultResult = Integer.reverse(0);
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        encodedSize = Integer.reverse(Integer.MIN_VALUE);
        // The sizes must be set before these arrays are allocated, and initStrings must run after
        // them, because it writes encodedStrings[0].
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initStrings();
    }

    TabCompleteFilter(Set<String> paramSet) {
        this.hiddenCommands = paramSet;
    }

    /**
     * The loop bound i is 1, so only case 0 runs and the other branches are never reached. The
     * cipher set up here is not used afterwards.
     */
    private static void initStrings() {
        try {
            cipherSeed = 338503899862516339L;
            long l1 = cipherSeed ^ 0xF8ACF619BC2B9DC9L;
            Cipher localCipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory localSecretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] arrayOfByte = new byte[8];
            arrayOfByte[0] = ((byte) (int) (l1 >>> 56));
            int i = 1;
            while (i < 8) {
                // Writes the long in big-endian order: for 0x0102030405060708, byte i is (l1 <<
                // 8i) >>> 56, giving 01, 02, ..., 08.
                arrayOfByte[i] = ((byte) (int) (l1 << i * 8 >>> 56));
                i += 1;
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            localCipher.init(2, localSecretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
            i = 1;
            int j = 0;
            while (j < i) {
                switch (j) {
                    case 0:
                        encodedStrings[0] =
                                StringDecoder7.C("", (byte) 116, 67)
                ;
                        break;
                    case 1:
                        encodedStrings[0] =
                                StringDecoder7.A("", (byte) 116, 65)
                ;
                        break;
                    case 2:
                        encodedStrings[0] =
                                StringDecoder7.B("", (byte) 116, 66)
                ;
                        break;
                    case 4:
                        encodedStrings[0] =
                                StringDecoder7.D("", (byte) 116, 68)
                ;
                        break;
                    default:
                        break;
                }
                j += 1;
            }
        } catch (Throwable localThrowable) {
            // Rethrows checked crypto exceptions from class initialization without wrapping them.
            throw rethrow(localThrowable);
        }
    }

    // Bootstrap that links the call site to the static decoder "a"
    private static Object kaboom(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
        try {
            // Builds a MutableCallSite whose target is the found static method, adapted with
            // asType to the type the caller requested.
            return new MutableCallSite(paramLookup.findStatic(TabCompleteFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 64, 67), TabCompleteFilter.class.getClassLoader())).asType(paramMethodType));
        } catch (Exception localException) {
            // The error message includes the requested name and type, so a failed link can be
            // traced to its call.
            throw new RuntimeException(StringDecoder7.F("", (byte) 64, 70) + paramString + StringDecoder7.F("", (byte) 64, 70) + paramMethodType.toString(), localException);
        }
    }

    /**
     * LOW priority runs this early, so later handlers see the filtered list; events that are
     * already cancelled are skipped.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onTabComplete(TabCompleteEvent paramTabCompleteEvent) {
        // Filters a copy and then sets it back, so the event's original list is replaced rather
        // than edited in place.
        List localList = new ArrayList(paramTabCompleteEvent.getCompletions());
        // Drop completions whose first word is one of the hidden commands
        localList.removeIf((Predicate<String>) completion -> {
            // The separator is resolved again for every suggestion, but the decoder and the
            // linkage cells return cached values after the first call.
            String[] parts = completion.split(linkDecode_1(separatorIndex, keySeed ^ keyMask));
            if (parts.length > 0) {
                String command = parts[firstIndex].toLowerCase(Locale.ENGLISH);
                return hiddenCommands.contains(command);
            }
            // String.split returns an empty array when the input is made only of separators; such
            // a suggestion is kept because defaultResult is 0.
            return defaultResult != 0;
        });
        paramTabCompleteEvent.setCompletions(localList);
    }

    /**
     * Generic erasure makes the cast unchecked, so any Throwable escapes without a throws clause.
     * The RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T {
        throw (T) paramThrowable;
    }

    /**
     * Decrypts slot paramInt at most once: it builds a DES key from paramLong, decrypts the
     * Base64-decoded entry as UTF-8, and caches the result.
     */
    private static String a(int paramInt, long paramLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l1 = paramLong ^ 0x4DL ^ 0xF8ACF619BC2B9DC9L;
        // The check and the store are not atomic, so two threads may both decrypt; each stores the
        // same text.
        if (decodedStrings[paramInt] == null) {
            Cipher localCipher;
            SecretKeyFactory localSecretKeyFactory;
            try {
                localCipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                localSecretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception localException) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 57, 69));
            }
            byte[] arrayOfByte = new byte[8];
            arrayOfByte[0] = ((byte) (int) (l1 >>> 56));
            int j = 1;
            while (j < 8) {
                arrayOfByte[j] = ((byte) (int) (l1 << j * 8 >>> 56));
                j += 1;
            }
            localCipher.init(2, localSecretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
            decodedStrings[paramInt] = new String(localCipher.doFinal(Base64.getDecoder().decode(encodedStrings[paramInt])), StandardCharsets.UTF_8);
        }
        return decodedStrings[paramInt];
    }

    /**
     * Resolves the handle once and keeps it in cell 1. A lookup failure is converted to a
     * LinkageError and cached, so every later call throws that same error.
     */
    private static MethodHandle linkHandle_0() {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(1);
        if (localCallSiteLinkage == null) {
            try {
                localCallSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(TabCompleteFilter.class, "", bootstrapType_10()), null);
            } catch (ReflectiveOperationException localReflectiveOperationException) {
                localCallSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(localReflectiveOperationException));
            } catch (LinkageError localLinkageError) {
                localCallSiteLinkage = CallSiteLinkage.keep(1, null, localLinkageError);
            }
        }
        return (MethodHandle) localCallSiteLinkage.get();
    }

    private static String linkDecode_1(int paramInt, long paramLong) {
        CallSiteLinkage localCallSiteLinkage = CallSiteLinkage.cells.get(0);
        if (localCallSiteLinkage == null) {
            try {
                // Calls the handle with (lookup, name, type), as a bootstrap method expects; site
                // checks that the result matches decodeType_7.
                localCallSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle_0(), MethodHandles.lookup(), "", decodeType_7()), null);
            } catch (LinkageError localLinkageError) {
                localCallSiteLinkage = CallSiteLinkage.keep(0, null, localLinkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which site has already verified.
            return (String) ((CallSite) localCallSiteLinkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable localThrowable) {
            throw CallSiteLinkage.pass(localThrowable);
        }
    }

    /**
     * Type (int, long)String, matching the arguments that linkDecode_1 passes to invokeExact.
     */
    private static MethodType decodeType_7() {
        Class[] arrayOfClass = new Class[2];
        arrayOfClass[0] = Integer.TYPE;
        arrayOfClass[1] = Long.TYPE;
        return MethodType.methodType(String.class, arrayOfClass);
    }

    /**
     * Standard bootstrap shape: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType_10() {
        Class[] arrayOfClass = new Class[3];
        arrayOfClass[0] = MethodHandles.Lookup.class;
        arrayOfClass[1] = String.class;
        arrayOfClass[2] = MethodType.class;
        return MethodType.methodType(Object.class, arrayOfClass);
    }

    /**
     * Holds a resolved linkage result or the LinkageError from resolving it; cell 0 holds the call
     * site and cell 1 the bootstrap handle.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(2);
        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object paramObject, LinkageError paramLinkageError) {
            this.value = paramObject;
            this.error = paramLinkageError;
        }

        static CallSiteLinkage keep(int paramInt, Object paramObject, LinkageError paramLinkageError) {
            // compareAndSet from null lets only the first writer win; returning the stored cell
            // makes racing threads share one result.
            cells.compareAndSet(paramInt, null, new CallSiteLinkage(paramObject, paramLinkageError));
            return cells.get(paramInt);
        }

        /**
         * A cached error is rethrown on every call rather than being retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle paramMethodHandle, Object... paramVarArgs) {
            try {
                Object localObject = paramMethodHandle.invokeWithArguments(paramVarArgs);
                if (!(localObject instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // paramVarArgs[2] is the requested MethodType; a call site whose target type
                // differs is rejected.
                if (!((CallSite) localObject).getTarget().type().equals(paramVarArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return localObject;
            } catch (Error localError) {
                throw localError;
            } catch (Throwable localThrowable) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(localThrowable);
            }
        }

        /**
         * Requires a bootstrap handle with at least two parameters, the first a Lookup. It invokes
         * the handle and passes the result through an identity handle of the class in
         * paramVarArgs[2], which checks that the value has that class.
         */
        static Object constant(MethodHandle paramMethodHandle, Object... paramVarArgs) {
            try {
                if ((paramMethodHandle.type().parameterCount() < 2) || (paramMethodHandle.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) paramVarArgs[2]).invoke(paramMethodHandle.invokeWithArguments(paramVarArgs));
            } catch (Error localError) {
                throw localError;
            } catch (Throwable localThrowable) {
                throw new BootstrapMethodError(localThrowable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. The cause is reused directly
         * when it is already a LinkageError; anything not listed becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException paramReflectiveOperationException) {
            if ((paramReflectiveOperationException.getCause() instanceof LinkageError)) {
                return (LinkageError) paramReflectiveOperationException.getCause();
            }
            Object localObject = new IncompatibleClassChangeError(paramReflectiveOperationException.getMessage());
            if ((paramReflectiveOperationException instanceof IllegalAccessException)) {
                localObject = new IllegalAccessError(paramReflectiveOperationException.getMessage());
            }
            if ((paramReflectiveOperationException instanceof NoSuchMethodException)) {
                localObject = new NoSuchMethodError(paramReflectiveOperationException.getMessage());
            }
            if ((paramReflectiveOperationException instanceof NoSuchFieldException)) {
                localObject = new NoSuchFieldError(paramReflectiveOperationException.getMessage());
            }
            ((LinkageError) localObject).initCause(paramReflectiveOperationException.getCause() == null ? paramReflectiveOperationException : paramReflectiveOperationException.getCause());
            return (LinkageError) localObject;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used to surface whatever invokeExact
         * throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable paramThrowable) throws T {
            throw (T) paramThrowable;
        }
    }
}
