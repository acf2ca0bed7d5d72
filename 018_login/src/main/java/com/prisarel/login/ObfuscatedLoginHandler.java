/*
 * Sends login responses through the plugin's session manager. handle and process each build an
 * argument array, fill its text entries by calling lazily linked call sites and its flag entries
 * from static fields, and pass it with an int code to sendResponse. The static initializer sets
 * the index, slot and key fields, sizes both string arrays and then runs initStrings. Each call
 * site and the bootstrap handle are linked once and kept in Linkage cells, so later calls reuse
 * them or rethrow the same linkage error.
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

public class ObfuscatedLoginHandler extends BaseLoginHandler {

    private static int handleTextIndex;
    private static int processDetailSlot;
    /**
     * Decrypted strings by index, null until a() first decrypts that index; a() never refills a
     * non-null slot.
     */
    private static String[] decodedStrings;
    private static int handleFlagValue;
    private static int processDetailMask;
    private static long handleTextMask;
    private static int handleTextSlot;
    private static long processDetailKey;
    private static int encodedCount;
    /**
     * Base64 text filled by initStrings and decrypted on demand by a(); it must hold the same
     * index range as decodedStrings.
     */
    private static String[] encodedStrings;
    private static int protocolVersion;
    private static int processTextIndex;
    private static int processDetailIndex;
    private static int processFlagIndex;
    private static int processParsedIndex;
    private static long keySeed;
    private static int processArgCount;
    private static int processTextSlot;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, so this is 1; it is set before the
     * static block runs.
     */
    private static int moduleKey = Integer.reverse(Integer.MIN_VALUE);
    private static int decodedCount;
    private static int processFlagValue;
    private static long processTextKey;
    /**
     * Holds the cast result of plugin.getPlugin(), so construction throws ClassCastException
     * unless that object is an AuthPlugin2.
     */
    private final AuthPlugin2 delegate;
    private static int handleArgCount;
    private static int handleFlagIndex;
    private static long handleTextKey;

    public ObfuscatedLoginHandler(PluginHost plugin) {
        super(plugin);
        this.delegate = (AuthPlugin2) plugin.getPlugin();
    }

    @Override
    public void handle(Player2 sender, EventPayload payload) {
        CallDispatcher tracker = delegate.getSessionManager();
        // The local shadows the static field; from the static block this is 1.
        int protocolVersion = ObfuscatedLoginHandler.protocolVersion;
        // handleArgCount is 2, with text at index 0 and flag 1 at index 1, so no slot stays null.
        Object[] args = new Object[handleArgCount];
        // The key is passed as handleTextKey XOR handleTextMask, not as either field alone.
        args[handleTextIndex] = handleTextSite(handleTextSlot, handleTextKey ^ handleTextMask);
        args[handleFlagIndex] = handleFlagValue;
        tracker.sendResponse(sender, protocolVersion, args);
    }

    @Override
    public void process(Player2 sender, EventPayload payload, boolean parsed) {
        CallDispatcher tracker = delegate.getSessionManager();
        int moduleKey = ObfuscatedLoginHandler.moduleKey;
        // processArgCount is 4, and indices 0 to 3 are filled below: text, flag 0, detail text and
        // the parsed value.
        Object[] args = new Object[processArgCount];
        args[processTextIndex] = processTextSite(processTextSlot, processTextKey);
        args[processFlagIndex] = processFlagValue;
        // processDetailSlot is 1 and the mask is -1, so the AND leaves the slot at 1.
        args[processDetailIndex] = processDetailSite(processDetailSlot & processDetailMask, processDetailKey);
        args[processParsedIndex] = parsed;
        tracker.sendResponse(sender, moduleKey, args);
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two constants; initStrings uses the same final constant but not
        // 0x2b, so both sides must change together.
        long key = seed ^ 0x2bL ^ 0x5408ae9ceba48fefL;
        if (ObfuscatedLoginHandler.decodedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory factory;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 87, 68));
            }
            byte[] pass = new byte[8];
            // The 8 DES key bytes are the long in big-endian order: byte 0 is bits 63 to 56 and
            // byte i is the i-th byte from the top.
            pass[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                pass[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            c.init(2, factory.generateSecret(new DESKeySpec(pass)), new IvParameterSpec(new byte[8]));
            ObfuscatedLoginHandler.decodedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(ObfuscatedLoginHandler.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return ObfuscatedLoginHandler.decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Looks up a static method of this class by name and by a descriptor read through
            // StringDecoder7, adapts it to the requested type and wraps it in a MutableCallSite.
            return new MutableCallSite(caller.findStatic(ObfuscatedLoginHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 10, 69), ObfuscatedLoginHandler.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup or descriptor failure is rethrown with the requested name and type in the
            // message.
            throw new RuntimeException(StringDecoder7.D("", (byte) 10, 68) + name + StringDecoder7.F("", (byte) 10, 70) + type.toString(), ex);
        }
    }

    static {
        // Integer.reverse(2^29) moves bit 29 to bit 2, giving 4.
        processArgCount = Integer.reverse(536870912);
        processTextIndex = 0 >>> 4 | 0 << -4;
        processTextSlot = Integer.reverse(0);
        processTextKey = Long.reverse(-2865903190443406663L);
        processFlagIndex = Integer.reverse(Integer.MIN_VALUE);
        processFlagValue = Integer.reverse(0);
        // Shift distances use only the low five bits: 118 & 31 is 22, so 2^23 >>> 22 is 2, and
        // -118 & 31 is 10, so 2^23 << 10 overflows to 0; the result is 2.
        processDetailIndex = 8388608 >>> 118 | 8388608 << ~118 + 1;
        processDetailSlot = Integer.reverse(Integer.MIN_VALUE);
        processDetailMask = Integer.reverse(-1);
        processDetailKey = Long.reverse(-2865903190443406663L);
        // 0xC0000000 reversed sets bits 0 and 1, giving 3.
        processParsedIndex = Integer.reverse(-1073741824);
        // 95 & 31 is 31, so MIN_VALUE >>> 31 is 1, and the left shift by 1 drops the bit; the
        // result is 1.
        protocolVersion = Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << ~95 + 1;
        handleArgCount = Integer.reverse(1073741824);
        handleTextIndex = (0 >>> 136 | 0 << ~136 + 1) & ~0;
        handleTextSlot = Integer.reverse(1073741824);
        handleTextKey = Long.reverse(881091699528846009L);
        handleTextMask = Long.reverse(-3170534137668829184L);
        handleFlagIndex = Integer.reverse(Integer.MIN_VALUE);
        handleFlagValue = Integer.reverse(Integer.MIN_VALUE);
        // 0x6000 >>> 13 is 3 and 0x6000 << 19 overflows to 0, so the array length is 3.
        decodedCount = 24576 >>> 173 | 24576 << ~173 + 1;
        // 0x300 >>> 8 is 3 and 0x300 << 24 overflows to 0, so this is also 3.
        encodedCount = 768 >>> 72 | 768 << -72;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // This must follow both allocations, because initStrings writes encodedStrings[0..2].
        initStrings();
    }

    private static void initStrings() {
        try {
            ObfuscatedLoginHandler.keySeed = -7110498670446748624L;
            long key = ObfuscatedLoginHandler.keySeed ^ 0x5408ae9ceba48fefL;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] pass = new byte[8];
            pass[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; ++j) {
                pass[j] = (byte) (key << j * 8 >>> 56);
            }
            c.init(2, factory.generateSecret(new DESKeySpec(pass)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs only step 0, which fills all three encoded slots.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        ObfuscatedLoginHandler.encodedStrings[0] = StringDecoder7.F("", (byte) 31, 70);
                        ObfuscatedLoginHandler.encodedStrings[1] = StringDecoder7.C("", (byte) 31, 67);
                        ObfuscatedLoginHandler.encodedStrings[2] = StringDecoder7.A("", (byte) 31, 65);
                        break;
                    case 1:
                        ObfuscatedLoginHandler.encodedStrings[0] = StringDecoder7.C("", (byte) 31, 67);
                        ObfuscatedLoginHandler.encodedStrings[1] = StringDecoder7.C("", (byte) 31, 67);
                        ObfuscatedLoginHandler.encodedStrings[2] = StringDecoder7.F("", (byte) 31, 70);
                        break;
                    case 2:
                        ObfuscatedLoginHandler.encodedStrings[0] = StringDecoder7.A("", (byte) 31, 65);
                        break;
                    case 4:
                        ObfuscatedLoginHandler.encodedStrings[0] = StringDecoder7.D("", (byte) 31, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The original throwable escapes unchanged from class initialization.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Generic erasure lets a checked Throwable be thrown without being declared; the
     * RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String handleTextSite(int slot, long key) {
        // Cell 0 belongs to this site; cells 2 and 3 belong to the process sites.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site requires the returned CallSite's target type to equal
                // textSiteType(), which is the third argument.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored, so later calls rethrow it and never retry.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String signature, which is why the String
            // cast is required.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by all three text sites.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ObfuscatedLoginHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are converted to the matching LinkageError before
                // they are stored.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String processTextSite(int slot, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String processDetailSite(int slot, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, each kept once per cell.
    private static final class Linkage {

        /**
         * There are four cells: 0, 2 and 3 hold call sites and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet makes the first stored value win; a racing thread gets that stored
            // Linkage back, not its own.
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A stored error is rethrown on every access.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a mismatch throws
                // WrongMethodTypeException.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap handle that takes fewer than two parameters or whose first
                // parameter is not Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Running the result through identity for the class in arguments[2] checks that it
                // has that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The later checks overwrite this default, so the most specific matching subtype wins.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the reflective exception's own cause when it has one, else the
            // exception itself.
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
