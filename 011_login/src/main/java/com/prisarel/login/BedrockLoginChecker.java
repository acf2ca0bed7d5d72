/*
 * Decides whether a player UUID belongs to a live Bedrock connection by asking the Geyser API, and
 * builds log messages from Base64 DES ciphertext when that check throws. The static initializer
 * sets numeric flags and fills a two-slot table of ciphertext. Messages are fetched through lazily
 * linked call sites that route through bootstrap to a static decrypting method, which caches each
 * plaintext. CallSiteLinker keeps the linked call sites, the bootstrap handle or the error raised
 * while linking them in three atomic cells shared by all callers.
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

public class BedrockLoginChecker implements SessionChecker {

    /**
     * Rotates 8192 right by 141, which Java masks to 13: 8192 >>> 13 is 1 and 8192 << 19 overflows
     * to 0, so the flag is 1 and connected players get true.
     */
    private static int onlineFlag = (8192 >>> 141 | 8192 << (~141 + 1)) & ~0;

    /**
     * Integer.reverse(0) is 0, so bit 0 is clear and players without a connection get false.
     */
    private static int offlineFlag = Integer.reverse(0);

    private static int mask;

    private static long cipherSeed;

    private static int siteSeed;

    private static int siteKey;
    
    private static long messageKey;
    
    private static long typeKey;
    
    private static long nameKey;

    /**
     * Base64 ciphertexts, indexed the same as decryptedStrings and filled once by
     * initEncodedStrings.
     */
    private static String[] encodedStrings;

    /**
     * Plaintext cache; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;

    private static int ready;

    private static int cacheSize;
    private static int encodedCount;
    
    private static int argCount;
    private static int argLength;
    
    private static int messageIndex;

    @Override
    public boolean isActive() {
        // ready is only assigned in the static initializer, to Integer.reverse(0), which is 0, so
        // this returns false.
        return ready != 0;
    }

    // Resolved by name from the call site bootstrap, so the name must stay as is.
    private static String a(int index, long selector) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The selector only matters on the first call for an index; later calls return the cached
        // text whatever selector they pass.
        long key = selector ^ 0x70L ^ 0x61ed970af57e383cL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 96, 66));
            }
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key big-endian into 8 bytes: shifting left by i*8 then right by 56
            // leaves byte i, so i=1 takes bits 55 to 48.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and caches the UTF-8 text, so later
            // calls skip the cipher.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            cipherSeed = -7322853104371137090L;
            long key = cipherSeed ^ 0x61ed970af57e383cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so only case 0 runs, filling slots 0 and 1.
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 52, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 52, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 52, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 52, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 52, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 52, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // sneakyThrow rethrows the original throwable unchecked, so a failure here propagates
            // out of the static initializer.
            throw sneakyThrow(throwable);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Finds a static method of this class by a one-byte name and a descriptor from
            // StringDecoder7, adapts it to the requested type with asType and wraps it in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(BedrockLoginChecker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 36, 68), BedrockLoginChecker.class.getClassLoader())).asType(methodType));
        }
        catch (Exception e) {
            // The error text carries the requested name and method type.
            throw new RuntimeException(StringDecoder7.B("", (byte) 36, 66) + string + StringDecoder7.B("", (byte) 36, 66) + methodType.toString(), e);
        }
    }

    @Override
    public boolean hasAccount(UUID playerUUID) {
        try {
            // A UUID counts only while Geyser reports a connection for it; a null UUID skips the
            // API call.
            if (playerUUID != null && Geyser.api().connectionByUuid(playerUUID) != null) {
                return (onlineFlag & 1) != 0;
            }
            return (offlineFlag & 1) != 0;
        } catch (Throwable e) {
            // With a ClassNotFoundException cause, argLength is 1 and messageIndex 0, so the
            // exception message is the only argument given to Logger3.log.
            if (e.getCause() instanceof ClassNotFoundException) {
                // siteKey is 0, so this asks for slot 0 of the string tables.
                String message = decryptLinked(siteKey, BedrockLoginChecker.nameKey ^ messageKey);
                
                Object[] messageArgs = new Object[argLength];
                messageArgs[messageIndex] = e.getMessage();
                Logger3.log(message, messageArgs);
            } else {
                // mask is -1, so siteSeed & mask is siteSeed, which is 1: this asks for slot 1.
                String errorMessage = decryptLinkedAlt((siteSeed & mask), typeKey);
                
                // argCount is 0, so the argument array is empty.
                Object[] args = new Object[argCount];
                Logger3.logError(errorMessage, e, args);
            }
            // errorResult is 0, so any failure yields false.
            return errorResult != 0;
        }
    }

    private static int errorResult;

    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        // The generic cast lets a checked throwable escape without a throws clause; the return
        // type only lets callers write throw.
        throw (T)throwable;
    }
    
    static {
        siteKey = Integer.reverse(0);
        BedrockLoginChecker.nameKey = Long.reverse(9052773781528902233L);
        BedrockLoginChecker.messageKey = Long.reverse(1008806316530991104L);
        // Rotates 512 right by 105, masked to 9: 512 >>> 9 is 1 and 512 << 23 overflows to 0, so
        // argLength is 1.
        BedrockLoginChecker.argLength = (512 >>> 105 | 512 << (~105 + 1)) & ~0;
        BedrockLoginChecker.messageIndex = Integer.reverse(0);
        siteSeed = Integer.reverse(Integer.MIN_VALUE);
        // Rotating -1 by any distance keeps every bit set, so mask is -1.
        mask = (-1 >>> 198 | -1 << (~198 + 1)) & ~0;
        typeKey = Long.reverse(8332197841149622873L);
        argCount = Integer.reverse(0);
        errorResult = Integer.reverse(0);
        ready = Integer.reverse(0);
        // Reversing bit 30 gives bit 1, so both tables hold 2 entries.
        cacheSize = Integer.reverse(1073741824);
        encodedCount = Integer.reverse(1073741824);
        // Both arrays must exist before initEncodedStrings writes into them, so this order must
        // stay.
        decryptedStrings = new String[BedrockLoginChecker.cacheSize];
        BedrockLoginChecker.encodedStrings = new String[BedrockLoginChecker.encodedCount];
        initEncodedStrings();
    }

    /*
     * Lazily links the call site in cell 0 and invokes it.
     */
    private static String decryptLinked(final int index, final long key) {
        // A null cell means not yet linked; a linking error is cached as well, so later calls
        // rethrow it instead of retrying.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(BedrockLoginChecker.lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) returning String, which
            // site checked against decryptType.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            // pass rethrows unchecked, so exceptions from the decrypting target reach the caller
            // unchanged.
            throw CallSiteLinker.pass(error);
        }
    }

    /*
     * Lazily resolves the bootstrap method handle in cell 1.
     */
    private static MethodHandle lookupHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                // lookupType matches bootstrap's parameters (Lookup, String, MethodType) and its
                // Object return.
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BedrockLoginChecker.class, "", lookupType()), null);
            }
            catch (ReflectiveOperationException e) {
                // Reflective failures become LinkageErrors, so they fit the cached error slot.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            }
            catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linker.get();
    }

    private static MethodType lookupType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /*
     * Lazily links the call site in cell 2 and invokes it.
     */
    private static String decryptLinkedAlt(final int index, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                // Same linking as decryptLinked but stored in cell 2, so the two sites link and
                // fail independently.
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(BedrockLoginChecker.lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    /*
     * Caches linked call sites and method handles, or the error raised while linking them.
     */
    private static final class CallSiteLinker
    {
        final LinkageError error;
        final Object value;
        static final AtomicReferenceArray<CallSiteLinker> cells;
        
        CallSiteLinker(final Object callSite, final LinkageError error) {
            this.error = error;
            this.value = callSite;
        }
        
        static CallSiteLinker keep(final int index, final Object val, final LinkageError err) {
            // compareAndSet keeps only the first value stored; a thread that loses the race
            // returns the winner's entry, so all callers share one result.
            CallSiteLinker.cells.compareAndSet(index, null, new CallSiteLinker(val, err));
            return CallSiteLinker.cells.get(index);
        }
        
        Object get() {
            if (this.error != null) {
                // A cached failure is rethrown on every access.
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle handle, final Object... arguments) {
            try {
                final Object result = handle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final CallSite newSite = (CallSite)result;
                // arguments[2] is the requested MethodType, so the bootstrap's call site must have
                // exactly that type.
                if (!newSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                // Errors pass through as they are; other throwables are wrapped in
                // BootstrapMethodError.
                throw e;
            }
            catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }
        
        static Object constant(final MethodHandle handle, final Object... arguments) {
            try {
                // Only handles shaped like a bootstrap, with at least two parameters and a Lookup
                // first, are accepted.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final MethodHandle identity = MethodHandles.identity((Class<?>)arguments[2]);
                // The bootstrap result goes through identity of the class in arguments[2], which
                // casts it to that type.
                return identity.invoke(handle.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException e) {
            // A LinkageError cause is returned directly rather than wrapped.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            // Starts from IncompatibleClassChangeError and narrows it for access, missing-method
            // and missing-field failures.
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
            // The cause is the original exception's cause if it has one, otherwise the exception
            // itself.
            linkageError.initCause((e.getCause() == null) ? e : e.getCause());
            return linkageError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            // Three cells: 0 and 2 hold the two decrypt call sites, 1 the bootstrap handle.
            cells = new AtomicReferenceArray<CallSiteLinker>(3);
        }
    }
}
