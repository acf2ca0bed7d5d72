/*
 * Implements SessionChecker by asking the Geyser API whether a player UUID belongs to a Bedrock
 * connection, and logs through Logger2 when that lookup throws. The answers, message slots and
 * argument counts come from static fields set in the static initializer, which also sizes two
 * string tables and fills the encoded one. Log text is produced lazily: linkDecodeMessage and
 * linkDecodeError link a MutableCallSite through bootstrap once, keep it in CallSiteCell, and
 * invoke its target, which decrypts one table entry with DES and caches the plaintext in
 * decodedStrings.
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

public class GeyserBedrockDetector implements SessionChecker {

    @Override
    public boolean isEnabled() {
        // enabledFlag is set to 0 in the static initializer (a rotation of 0 stays 0), so this
        // returns false.
        return enabledFlag != 0;
    }

    @Override
    public boolean isRegistered(UUID uuid) {
        try {
            // A null UUID skips the Geyser lookup and takes the javaFlag branch; only bit 0 of the
            // chosen flag is tested, so the initial values 1 and 0 give true for a Geyser
            // connection and false otherwise.
            return uuid != null && Geyser.api().connectionByUuid(uuid) != null ? (bedrockFlag & 1) != 0 : (javaFlag & 1) != 0;
        } catch (Throwable e) {
            // A failure caused by ClassNotFoundException is logged as a plain message with the
            // exception text as its argument; any other throwable goes to logError together with
            // the throwable itself.
            if (e.getCause() instanceof ClassNotFoundException) {
                // messageIndex 0 masked with messageIndexMask -1 stays 0, so message slot 0 is
                // decoded with messageKey.
                String message = linkDecodeMessage(messageIndex & messageIndexMask, messageKey);
                // messageArgCount is 1 and messageArgIndex is 0, so the array holds exactly the
                // exception message.
                Object[] args = new Object[messageArgCount];
                args[messageArgIndex] = e.getMessage();
                Logger2.log(message, args);
            } else {
                // errorIndex 1 masked with errorIndexMask -1 selects slot 1, and errorArgCount 0
                // passes an empty argument array.
                Logger2.logError(
                        linkDecodeError(
                                errorIndex & errorIndexMask,
                                errorKey),
                        e,
                        new Object[errorArgCount]
                );
            }
            // failureFlag is 0, so a failed lookup reports the UUID as not registered.
            return failureFlag != 0;
        }
    }

    private static long messageKey;
    private static int messageArgIndex;
    private static int javaFlag;
    private static int messageIndexMask;
    private static long cipherSeed;
    /**
     * Integer.reverse moves the sign bit to bit 0, giving 1.
     */
    private static int bedrockFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int decodedCount;
    private static int enabledFlag;
    private static int messageIndex;
    private static int errorIndex;
    private static String[] encodedStrings;
    private static int failureFlag;
    private static int encodedCount;
    private static int errorIndexMask;
    private static String[] decodedStrings;
    private static int messageArgCount;
    private static int errorArgCount;
    private static long errorKey;

    static
    {
        javaFlag = Integer.reverse(0);
        // Expressions of the form x >>> n | x << -n rotate x right by n mod 32; rotating 0 always
        // yields 0.
        messageIndex = (0 >>> 71 | 0 << -71) & ~0;
        messageIndexMask = Integer.reverse(-1);
        messageKey = Long.reverse(5322953930676653808L);
        messageArgCount = Integer.reverse(Integer.MIN_VALUE);
        messageArgIndex = (0 >>> 131 | 0 << -131) & ~0;
        // Rotating 1024 right by 10 gives 1, because the left shift by 22 pushes the set bit past
        // bit 31.
        errorIndex = 1024 >>> 10 | 1024 << -10;
        // -1 rotated by any distance stays -1, so the mask keeps every bit.
        errorIndexMask = -1 >>> 52 | -1 << ~52 + 1;
        errorKey = Long.reverse(5322953930676653808L);
        errorArgCount = 0 >>> 35 | 0 << -35;
        failureFlag = Integer.reverse(0);
        enabledFlag = (0 >>> 178 | 0 << -178) & ~0;
        // Integer.reverse(1 << 30) sets only bit 1, so both tables get length 2, covering message
        // slot 0 and error slot 1.
        decodedCount = Integer.reverse(1073741824);
        encodedCount = Integer.reverse(1073741824);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Runs after both arrays exist, since initStrings writes into encodedStrings.
        initStrings();
    };

    // Looked up by name "a" from bootstrap; decrypts and caches the string at the given index
    private static String a(final int stringID, final long proxyKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
    {
        // The caller's key is XORed with 0xf and a fixed constant to form the DES key; the cache
        // is keyed by index only, so a slot once decoded is returned for any later key.
        final long actualKey = proxyKey ^ 0xfL ^ 0x54b5059dd10b43d6L;
        // Once a slot holds plaintext, later calls return it without building a cipher.
        if (decodedStrings[stringID] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 3, 70));
            }
            // Splits the key big-endian: byte b is the key shifted left b*8 bits then right 56, so
            // 0x0102030405060708 yields bytes 01, 02, up to 08.
            final byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (actualKey >>> 56);
            for (int b = 1; b < 8; ++b) {
                byteKey[b] = (byte) (actualKey << b * 8 >>> 56);
            }
            // The IV is eight zero bytes, matching the key length of a DES block.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(byteKey)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8; a failing decrypt
            // throws one of the declared checked exceptions to the caller.
            decodedStrings[stringID] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringID])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringID];
    }

    /**
     * Called once from the static initializer; any throwable, checked or not, escapes unchanged
     * through rethrow.
     */
    private static void initStrings()
    {
        try {
            cipherSeed = 1112955956242119581L;
            final long actualKey = cipherSeed ^ 0x54b5059dd10b43d6L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            final byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (actualKey >>> 56);
            for (int b = 1; b < 8; ++b) {
                byteKey[b] = (byte) (actualKey << b * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(byteKey)), new IvParameterSpec(new byte[8]));
            // The loop runs once with i = 0, so case 0 fills both slots.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("", (byte)23, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte)23, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("", (byte)23, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte)23, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("", (byte)23, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("", (byte)23, 69);
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Matches bootstrapType: it finds a static method on this class, adapts it with asType to the
     * requested type and wraps it in a MutableCallSite, turning any lookup failure into a
     * RuntimeException whose text includes the name and type.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(GeyserBedrockDetector.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)81, 65), GeyserBedrockDetector.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte)81, 69) + s + StringDecoder7.B("", (byte)81, 66) + methodType.toString(), ex);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones included, is thrown as is without
     * being declared; the return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T
    {
        throw (T)t;
    }

    // Links call site 0 lazily through the bootstrap handle and invokes it
    private static String linkDecodeMessage(final int key0, final long key1) {
        // Slot 0 of the shared cell array; once filled, later calls skip linking and either reuse
        // the call site or rethrow the stored LinkageError.
        CallSiteCell box = CallSiteCell.cells.get(0);
        if (box == null) {
            try {
                // site calls the bootstrap handle with the lookup, a name and decodeType, and
                // accepts only a CallSite whose target type equals decodeType, which invokeExact
                // below depends on.
                box = CallSiteCell.keep(0, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                box = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String signature, and the String cast is part
            // of that signature.
            return (String) ((CallSite) box.get()).getTarget().invokeExact(key0, key1);
        }
        catch (Throwable e) {
            // pass rethrows the throwable unchanged, checked ones included.
            throw CallSiteCell.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle for bootstrap; reflective failures become LinkageErrors through
        // failure and are stored, so every later call throws the same error.
        CallSiteCell box = CallSiteCell.cells.get(1);
        if (box == null) {
            try {
                box = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(GeyserBedrockDetector.class, "", bootstrapType()), null);
            }
            catch (NoSuchMethodException e) {
                box = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            }
            catch (IllegalAccessException e2) {
                box = CallSiteCell.keep(1, null, CallSiteCell.failure(e2));
            }
            catch (LinkageError linkageError) {
                box = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) box.get();
    }

    /**
     * Builds (Lookup, String, MethodType)Object, the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] array = new Class[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(Object.class, array);
    }

    /**
     * Builds (int, long)String, the shape both decode call sites are linked to.
     */
    private static MethodType decodeType() {
        final Class<?>[] array = new Class[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }

    // Links call site 2 lazily through the bootstrap handle and invokes it
    private static String linkDecodeError(final int key0, final long key1) {
        // Same steps as linkDecodeMessage but kept in slot 2, so the message and error sites link
        // independently.
        CallSiteCell box = CallSiteCell.cells.get(2);
        if (box == null) {
            try {
                box = CallSiteCell.keep(2, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                box = CallSiteCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) box.get()).getTarget().invokeExact(key0, key1);
        }
        catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    // Holds a linked value or the linkage error, set once per slot
    private static final class CallSiteCell
    {
        /**
         * Three slots: 0 and 2 for the decode call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells;
        final Object value;
        final LinkageError error;

        CallSiteCell(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(final int id, final Object object, final LinkageError linkageError) {
            // compareAndSet only fills an empty slot, so under a race the first cell wins and
            // every caller reads that same cell back.
            CallSiteCell.cells.compareAndSet(id, null, new CallSiteCell(object, linkageError));
            return CallSiteCell.cells.get(id);
        }

        Object get() {
            // A stored LinkageError is thrown on every access instead of returning a value.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the requested MethodType, so a site whose target has any other type
                // is rejected.
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // Accepts only handles with at least two parameters and a Lookup first; the result
                // goes through an identity handle of the Class in array[2], which converts it to
                // that type or throws.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            // A LinkageError already present as the cause is returned as is.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the checks below replace it for access,
            // method and field failures.
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original cause when present, otherwise the exception
            // itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteCell>(3);
        }
    }
}
