/*
 * Adapts a Velocity console command source to the CommandSenderAdapter interface. Permission
 * checks and messages are forwarded to the wrapped sender, messages are parsed from legacy
 * section-sign text that may carry hex colors, and commands run through the proxy's command
 * manager. getName produces the display name on demand: invokeDecrypt links a call site through
 * bootstrap to the private method a, which Base64-decodes and DES-decrypts an entry of
 * encodedStrings with a key derived from a long, then caches the plaintext in decodedStrings. The
 * static block must size both arrays and run initTables before any name lookup, because a reads
 * and writes them by index.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.ConsoleCommandSource;
import com.velocitypowered.api.proxy.ProxyServer;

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

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class VelocityConsoleSender implements CommandSenderAdapter {

    /**
     * Built once and shared by all instances; the hexColors option makes deserialize accept hex
     * color codes as well as the legacy ones.
     */
    private static final LegacyComponentSerializer legacySerializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().build();
    private static long cipherSeed;
    private static long nameKeyLow;
    // Lazily filled cache of decrypted strings
    private static String[] decodedStrings;
    private static int prefixChar;
    private static int prefixMinLength;
    private static String[] encodedStrings;
    private static int encodedCount;
    private static int prefixLength;
    private static int decodedCount;
    private static int nameIndex;
    private static long nameKeyHigh;
    private static int prefixIndex;
    private final ProxyServer proxy;
    private final ConsoleCommandSource sender;

    /**
     * The constructor is private, so instances are made only through this factory.
     */
    public static VelocityConsoleSender create(ProxyServer proxy, ConsoleCommandSource sender) {
        return new VelocityConsoleSender(proxy, sender);
    }

    private VelocityConsoleSender(ProxyServer proxy, ConsoleCommandSource sender) {
        this.proxy = proxy;
        this.sender = sender;
    }

    /**
     * Unchecked cast: the caller picks T, and a wrong choice fails with ClassCastException at the
     * caller's assignment, not here.
     */
    @Override
    public <T> T getSender() {
        return (T) this.sender;
    }

    @Override
    public String getName() {
        // nameIndex selects the cache slot, and the XOR of the two key halves is the long that a
        // turns into the DES key; both are set in the static block.
        return invokeDecrypt(nameIndex, nameKeyLow ^ nameKeyHigh);
    }

    @Override
    public boolean hasPermission(String permission) {
        return this.sender.hasPermission(permission);
    }

    @Override
    public void sendMessage(String component) {
        // Parses the string as legacy-formatted text into an Adventure component, so formatting
        // codes become styling rather than literal characters.
        this.sender.sendMessage(legacySerializer.deserialize(component));
    }

    @Override
    public void dispatchCommand(String command) {
        // Strip the leading command prefix before dispatching
        if (command.length() >= prefixMinLength && command.charAt(prefixIndex) == prefixChar) {
            command = command.substring(prefixLength);
        }
        // executeImmediatelyAsync runs the command on the proxy without waiting; the future it
        // returns is not kept here.
        this.proxy.getCommandManager().executeImmediatelyAsync(sender, command);
    }

    private static void initTables() {
        try {
            // The same XOR constant appears in a, so key derivation here follows the same steps
            // used there for decryption.
            cipherSeed = 7509465161327562486L;
            long seed = cipherSeed ^ 0xdc46942e0cbef804L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The eight key bytes are the long in big-endian order: byte 0 holds the top eight
            // bits, and byte i holds the top eight bits after shifting left by 8*i. For example,
            // seed 0x0102030405060708 gives the bytes 1 through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for(int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (seed << (byteIndex * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1, the loop runs only caseIndex 0, so only the first branch
            // stores into encodedStrings.
            int count = 1;
            for(int caseIndex = 0; caseIndex < count; caseIndex++) {
                switch (caseIndex) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 4, 68);
                        break;

                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 4, 67);
                        break;

                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
                        break;

                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 4, 66);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow throws the original Throwable unchanged through an unchecked generic cast,
            // so checked exceptions leave this method without a throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Matches bootstrapType. It finds the static method a on this class and returns a
     * MutableCallSite whose target is adapted with asType to the requested type; any lookup
     * failure is wrapped in a RuntimeException whose message carries the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(VelocityConsoleSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 89, 67), VelocityConsoleSender.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 89, 68) + invokedName + StringDecoder7.B("", (byte) 89, 66) + invokedType.toString(), e);
        }
    }

    // Looked up by name through the call site bootstrap
    private static String a(int index, long seedFactor) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the passed long with two constants to get the key seed; only the first call for a
        // given index decrypts, and later calls return the cached string.
        long seed = seedFactor ^ 17L ^ 0xdc46942e0cbef804L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 92, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for(int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (seed << (byteIndex * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, so it is decoded to bytes before decryption; the
            // plaintext bytes are read as UTF-8 and cached at the same index.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Holds the outcome of linking one slot, either a value or the LinkageError raised while
     * making it, so a failed link is replayed on each later use instead of retried.
     */
    private static final class CallSiteCell {

        /**
         * Slot 0 caches the decryption call site and slot 1 caches the bootstrap method handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets the first stored cell win; a racing thread's cell is
            // dropped, and every caller gets the stored one back.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type, then checks that the result is a
         * CallSite whose target type equals name[2], the requested type. Errors pass through, and
         * other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ...name) {
            try {
                Object made = bootstrap.invokeWithArguments(name);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(name[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error unchecked) {
                throw unchecked;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * Checks that the handle takes at least two parameters with a Lookup first, then runs it
         * and passes the result through an identity handle for the class in name[2], which casts
         * it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... name) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) name[2]).invoke(bootstrap.invokeWithArguments(name));
            } catch (Error unchecked) {
                throw unchecked;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is,
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException become their
         * Error counterparts, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Uses the same unchecked-cast rethrow as rethrow; callers write throw pass(t) so the
         * compiler sees the path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
            throw (T)thr;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of bootstrapType's shape; the outcome, handle or error,
                // is stored in slot 1, so later calls reuse it.
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(VelocityConsoleSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(cause));
            } catch (LinkageError cause) {
                linked = CallSiteCell.keep(1, null, cause);
            }
        }
        return (MethodHandle)linked.get();
    }

    // Links the decryption call site once, then invokes it
    private static String invokeDecrypt(int name, long mask) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // Linking runs in order: bootstrapHandle resolves slot 1, then site runs that
                // handle and checks the call site against decryptType before slot 0 stores it.
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteCell.keep(0, null, cause);
            }
        }
        try {
            // invokeExact needs the static types at this call to match the target exactly, (int,
            // long) returning String, which site has already checked.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(name, mask);
        } catch (Throwable thr) {
            throw CallSiteCell.pass(thr);
        }
    }

    /**
     * Returns (Lookup, String, MethodType) returning Object, the shape of a bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T)e;
    }

    static {
        // Values come from Integer.reverse and Long.reverse, which mirror the bit order, and from
        // the rotate forms; nameKeyLow XOR nameKeyHigh is the long that getName passes on.
        prefixChar = Integer.reverse(-201326592);
        prefixMinLength = (268435456 >>> 155 | 268435456 << -155) & ~0;
        prefixLength = (8388608 >>> 119 | 8388608 << ~119 + 1) & ~0;
        nameIndex = Integer.reverse(0);
        nameKeyHigh = Long.reverse(8030929964991736854L);
        nameKeyLow = Long.reverse(-8646911284551352320L);
        decodedCount = (32768 >>> 79 | 32768 << ~79 + 1) & ~0;
        encodedCount = Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << -191;
        // Both arrays must exist before initTables writes encodedStrings[0] and before a indexes
        // decodedStrings.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initTables();
        // Set after initTables has returned; dispatchCommand reads it through an instance, which
        // exists only once this static block has finished.
        prefixIndex = Integer.reverse(0);
    }
}
