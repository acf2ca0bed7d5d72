/*
 * Loads every entry under one key of a configuration section and then calls finish for the sender.
 * loadPages asks a ConfigStore for the keys under keyName and passes each to the subclass's
 * loadEntry with a composed value. It logs any failure and counts every attempt. The text pieces
 * in those values and log messages come from decrypt0 to decrypt6. Each links a MutableCallSite
 * once per slot of CallSiteLinkage.cells, through bootstrap, to the static decoder that
 * Base64-decodes and deciphers an entry of encodedStrings and caches the result in file. The
 * static initializer must size both arrays and fill encodedStrings before any of these calls.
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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclasses only supply loadEntry. keyLongK, saveResultA, backend, getContext and finish are not
 * declared here, so they come from AbstractPageLoader.
 */
public abstract class AbstractSettingsLoader extends AbstractPageLoader {

    /**
     * Passed to the ConfigStore constructor on every loadPages call.
     */
    private final String sectionName;
    /**
     * Used twice: to select the key set and as the leading text of every value passed to
     * loadEntry.
     */
    private final String keyName;                  

    public AbstractSettingsLoader(AccountRegistry accountRegistry, TaskScheduler iExecutor, String sectionName, String keyName) {
        super(accountRegistry, iExecutor);
        this.sectionName = sectionName;
        this.keyName = keyName;
    }

    /**
     * Called once per key. Any exception it throws is caught and logged by loadPages, and the loop
     * moves on to the next key.
     */
    protected abstract void loadEntry(ConfigStore config, String key, String value);

    @Override
    protected void loadPages(CommandSender2 commandSender) {
        ConfigStore config = new ConfigStore(sectionName, getContext());
        Set<String> keys = config.getKeys(keyName);
        // Records the total key count before the loop, while saveResultA counts the keys actually
        // processed.
        keyLongK = keys.size();
        for (String key : keys) {

            try {
                // The value is keyName, a decoded piece from slot 0 (fileLoadFlag is
                // Integer.reverse(0) = 0), the key, and a piece from slot 1 (keyMaskB & keyCodeB =
                // 1 & -1 = 1).
                loadEntry(config, key, keyName + decrypt0(fileLoadFlag, keyCodeA) + key + decrypt1(keyMaskB & keyCodeB, keyMaskC));
            } catch (Exception e) {
                // The message joins decoded pieces with the backend name and the key. A null key
                // takes decrypt4 (maskY = 4) in place of the key and decrypt5 suffix.
                LoginLogger.logException(decrypt2(keyLowA,reloadFlag)+backend.getName()+decrypt3(createdResult,containsFlagA ^ keyCodeC)+(key == null ? decrypt4(maskY,maskZ ^ keyLongE) :key+decrypt5(deleteCodeA & maskG,keyLongC))+decrypt6(loadedFlagB & deleteResultB,loadedFlagA),e);
            } finally {
                // Runs whether or not loadEntry threw, so the counter grows by exactly one per
                // key.
                saveResultA++;
            }
        }
        // Clearing after the loop, not inside it, avoids a ConcurrentModificationException from
        // the for-each iterator.
        keys.clear();
        finish(commandSender);
    }

    /**
     * Matches the (Lookup, String, MethodType) signature of bootstrap, so findStatic can resolve
     * it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * The (int, long) String type that each decryptN uses with invokeExact and that site() checks
     * against the call site's target.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterTypes = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Resolves the bootstrap handle once into slot 1. A reflective failure is turned into a
     * LinkageError by failure and stored, so every later call rethrows that same error from get.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(1);

        if (callSite == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteLinkage.keep(1, lookup.findStatic(AbstractSettingsLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                callSite = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(1, null, e);
            }
        }

        return (MethodHandle) callSite.get();
    }

    /**
     * On first use, links a call site in slot 0 by calling the bootstrap handle with a lookup, a
     * name and decryptType. Later calls reuse the stored site. Any throwable from the target
     * leaves unchanged and unchecked through pass.
     */
    private static String decrypt0(int i,long j) {
        int groupIndex = 0;
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(groupIndex);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(groupIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(groupIndex, null, e);
            }
        }
    
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i,j);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as decrypt0, stored in slot 2; loadPages passes index 1.
     */
    private static String decrypt1(int i,long j) {
        int groupIndex = 2;
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(groupIndex);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(groupIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(groupIndex, null, e);
            }
        }
    
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i,j);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, slot 3; loadPages passes keyLowA, which is Integer.reverse(1 << 30) = 2.
     */
    private static String decrypt2(int i,long j) {
        int groupIndex = 3;
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(groupIndex);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(groupIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(groupIndex, null, e);
            }
        }
    
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i,j);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, slot 4; createdResult is Integer.reverse(0xC0000000) = 3.
     */
    private static String decrypt3(int i,long j) {
        int groupIndex = 4;
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(groupIndex);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(groupIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(groupIndex, null, e);
            }
        }
    
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i,j);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, slot 5; maskY is Integer.reverse(1 << 29) = 4.
     */
    private static String decrypt4(int i,long j) {
        int groupIndex = 5;
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(groupIndex);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(groupIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(groupIndex, null, e);
            }
        }
    
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i,j);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, slot 6; deleteCodeA & maskG is 5 & -1 = 5.
     */
    private static String decrypt5(int i,long j) {
        int groupIndex = 6;
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(groupIndex);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(groupIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(groupIndex, null, e);
            }
        }
    
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i,j);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, slot 7; loadedFlagB & deleteResultB is 6 & -1 = 6.
     */
    private static String decrypt6(int i,long j) {
        int groupIndex = 7;
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(groupIndex);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(groupIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(groupIndex, null, e);
            }
        }
    
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i,j);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static long keyLongA;
    /**
     * Cache of decoded strings indexed like encodedStrings; a null entry means that index has not
     * been decoded yet.
     */
    private static String[] file;
    private static int fileLoadFlag = Integer.reverse(0);
    private static long keyCodeA = Long.reverse(7624359521555617835L);

    private static int encodedCount;
    /**
     * Base64 inputs, filled by initEncodedStrings during class initialization.
     */
    private static String[] encodedStrings;
    private static int deleteCodeA;
    private static int createdResult;
    private static int keyCodeB = Integer.reverse(-1);
    private static long keyLongC;
    /**
     * Integer.reverse(MIN_VALUE) moves bit 31 to bit 0, giving 1.
     */
    private static int keyMaskB = Integer.reverse(Integer.MIN_VALUE);
    private static long keyMaskC = Long.reverse(7624359521555617835L);
    private static int keyLowA;
    private static long reloadFlag = Long.reverse(7624359521555617835L);
    private static long keyCodeC = Long.reverse(720575940379279360L);
    private static long containsFlagA = Long.reverse(7192013957328050219L);

    private static int maskY = Integer.reverse(536870912);
    /**
     * Integer.reverse(0xE0000000) sets bits 0 to 2, giving 7, the length of file.
     */
    private static int containsFlagB = Integer.reverse(-536870912);

    private static int deleteResultB;

    private static long keyLongE = Long.reverse(720575940379279360L);
    /**
     * Integer.reverse(-1) stays -1, so masking with it leaves the other operand unchanged.
     */
    private static int maskG = Integer.reverse(-1);

    private static long maskZ = Long.reverse(7192013957328050219L);
    /**
     * Assigned in the static block; Integer.reverse(0x60000000) sets bits 1 and 2, giving 6.
     */
    private static int loadedFlagB;
    private static long loadedFlagA = Long.reverse(7624359521555617835L);

    private static void initEncodedStrings() {
        try {
            keyLongA = -3163483676502330426L;
            long deobfuscatedLong = keyLongA ^ 0x42c1ff1105ea29a9L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Splits the long into bytes, most significant first; for 0x0102030405060708 this
            // yields 01, 02 through 08.
            keyBytes[0] = (byte) (deobfuscatedLong >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then right by 56 isolates byte i.
                keyBytes[i] = (byte) (deobfuscatedLong << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++) {
                switch(i) {
                    case 0:
                        // Fills all seven slots, 0 to 6, before any decode call can read them.
                        encodedStrings[0] = StringDecoder7.E("", (byte) 10, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 10, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 10, 69);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 10, 69);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 10, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 10, 70);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 10, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 10, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 10, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 10, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 10, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 10, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 10, 68);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 10, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 10, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 10, 68);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Lets any Throwable, checked or not, leave the initializer without a throws clause.
            // The JVM then reports it as an ExceptionInInitializerError unless it is already an
            // Error.
            throw rethrow(thrown);
        }
    }

    static {
        // Runs after the field initializers above, in text order. The arrays must exist before
        // initEncodedStrings writes into encodedStrings.
        keyLowA = Integer.reverse(1073741824);
        createdResult = Integer.reverse(-1073741824);
        // A right rotation by 12: 20480 >>> 12 = 5. The shift count -12 masks to 20, and 20480 <<
        // 20 overflows to 0, so the result is 5.
        deleteCodeA = (20480 >>> 12 | 20480 << ~12 + 1) & ~0;
        keyLongC = Long.reverse(7624359521555617835L);
        loadedFlagB = Integer.reverse(1610612736);
        // The shift counts mask to 26 and 6. -1 rotated by either is still -1.
        deleteResultB = -1 >>> 186 | -1 << -186;
        // A right rotation by 121 & 31 = 25: 234881024 (14 * 2^24) >>> 25 = 7, and the left part
        // shifts out to 0, so the arrays hold 7 entries.
        encodedCount = (234881024 >>> 121 | 234881024 << ~121 + 1) & ~0;
        file = new String[containsFlagB];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    // Resolved by name from the bootstrap method; decrypts a string once and caches it.
    private static String a(int bufferIndex, long keyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // The per-call long is mixed with two constants before the key bytes are cut from it, as
        // in initEncodedStrings.
        long deobfuscatedLong = keyLong ^ 0x50L ^ 0x42c1ff1105ea29a9L;

        // Only the first call for an index deciphers; later calls return the cached string.
        if (file[bufferIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The original exception is not attached as a cause.
                throw new RuntimeException(StringDecoder7.F("", (byte) 6, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (deobfuscatedLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (deobfuscatedLong << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Malformed Base64 raises IllegalArgumentException; wrong padding or key raises the
            // declared cipher exceptions.
            file[bufferIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[bufferIndex])), StandardCharsets.UTF_8);
        }
        return file[bufferIndex];
    }

    /**
     * Finds a static method of this class by name and descriptor, adapts it with asType to the
     * requested (int, long) String type, and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(
            final MethodHandles.Lookup lookup
            ,final String callsite
            , final MethodType type
    ) {

        try {
            return new MutableCallSite(lookup.findStatic(AbstractSettingsLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8)
                            ,MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 50, 69)
                    ,AbstractSettingsLoader.class.getClassLoader()
            )
            ).asType(type));
        } catch (Exception e) {
            // The call site name and type are added to the message, with the original exception as
            // the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 50, 69) + callsite + StringDecoder7.E("", (byte) 50, 69) + type.toString(), e);
        }
    }

    /**
     * T is inferred as an unchecked type, so checked exceptions pass without a throws clause. The
     * return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the result of one linkage: either a value or the LinkageError that stopped it.
     */
    private static final class CallSiteLinkage {

        /**
         * Eight slots: 1 for the bootstrap handle, and 0 and 2 to 7 for decrypt0 to decrypt6.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(8);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {

            this.value = value;

            this.error = error;

        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {

            // compareAndSet lets the first writer win. A thread that loses the race gets the
            // stored cell and drops its own.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));

            return cells.get(index);

        }

        /**
         * A stored error is thrown on every call, so a failed link fails the same way each time
         * instead of retrying.
         */
        Object get() {

            if (error != null) {

                throw error;

            }

            return value;

        }

        /**
         * Calls the bootstrap with (lookup, name, type). It requires a CallSite whose target type
         * equals args[2], so the later invokeExact matches.
         */
        static Object site(MethodHandle bootstrapBase, Object... args) {

            try {

                Object result = bootstrapBase.invokeWithArguments(args);

                if (!(result instanceof CallSite)) {

                    throw new ClassCastException();

                }

                if (!((CallSite) result).getTarget().type().equals(args[2])) {

                    throw new WrongMethodTypeException();

                }

                return result;

            } catch (Error e) {

                // Errors pass through unchanged; other throwables become BootstrapMethodError.
                throw e;

            } catch (Throwable e) {

                throw new BootstrapMethodError(e);

            }

        }

        /**
         * Requires a handle whose first of at least two parameters is a Lookup. Its result passes
         * through identity for the type in args[2].
         */
        static Object constant(MethodHandle bootstrapBase, Object... args) {

            try {

                if (bootstrapBase.type().parameterCount() < 2 || bootstrapBase.type().parameterType(0) != MethodHandles.Lookup.class) {

                    throw new BootstrapMethodError();

                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapBase.invokeWithArguments(args));

            } catch (Error e) {

                throw e;

            } catch (Throwable e) {

                throw new BootstrapMethodError(e);

            }

        }

        /**
         * Uses the cause when it is already a LinkageError. Otherwise it maps each reflective
         * exception to its matching error, falling back to IncompatibleClassChangeError.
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

            // The cause is the original's cause, or the original itself when it has none.
            error.initCause(e.getCause() == null ? e : e.getCause());

            return error;

        }

        /**
         * The same unchecked rethrow as rethrow, used for failures in call site targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {

            throw (T) throwable;

        }

    }
}
