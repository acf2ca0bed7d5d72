/*
 * Runs one step of login packet handling and then hands the held ProtocolLib packet event back.
 * Subclasses supply process(). run() wraps it: on any throwable it kicks the player with a message
 * built around the tag and logs the failure. In every case it then sets the event's cancelled flag
 * under the event's processing lock and signals transmission. Message text is read from Base64 DES
 * ciphertexts in static arrays. Each text helper links a call site once per slot through
 * CallSiteLinkage; its target is the static method a, which decrypts one index and caches the
 * result.
 */
package com.prisarel.login;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketEvent;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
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

import org.bukkit.entity.Player;

/**
 * Abstract Runnable whose final fields are all set at construction and are what subclasses read
 * inside process(); run() is the only caller of process() shown here.
 */
public abstract class AsyncPacketHandler implements Runnable {

    /**
     * Inserted between the text pieces of both the kick message and the log line, so the failing
     * handler can be told apart.
     */
    private final String tag;
    /**
     * Length of decryptedStrings, computed in the static block before the array is allocated.
     */
    private static int decryptedStringCount;
    /**
     * Each message piece has an index into the string arrays and a key handed to a; at the call
     * sites some indexes are ANDed with a mask and some keys XORed with a mask before use.
     */
    private static long missingAddressSuffixKey;
    private static int kickPrefixMask;
    private static int logMiddleIndex;
    private static long kickPrefixKey;
    private static int missingAddressSuffixIndex;
    private static long logSuffixKey;
    private static long logPrefixKey;
    private static long logMiddleKey;
    /**
     * Length of encryptedStrings, computed in the static block before the array is allocated.
     */
    private static int encryptedStringCount;
    /**
     * Protected so subclasses can reach the connection for the packet being handled.
     */
    protected final Channel channel;
    /**
     * Lazy cache parallel to encryptedStrings: a slot stays null until a decrypts that index, then
     * holds the plain text for every later call.
     */
    private static String[] decryptedStrings;
    private static long logSuffixMask;
    private static long keySeed;
    private static int kickPrefixIndex;
    private static int missingAddressPrefixIndex = (0 >>> 171 | 0 << -171) & ~0;
    private static int logSuffixIndex;
    /**
     * Set by either constructor; the first constructor never stores null here because it throws
     * first.
     */
    protected final InetSocketAddress remoteAddress;
    private static int logPrefixIndex;
    /**
     * Shared registry passed in by the creator; this class only stores it for subclasses.
     */
    protected final AccountRegistry session;
    /**
     * Also used by run() for its processing lock and for the final transmission signal, so it must
     * belong to ProtocolLib's asynchronous handling.
     */
    protected final PacketEvent packetEvent;
    private static long logMiddleMask;
    /**
     * Base64 text of DES ciphertext, one entry per index, filled by loadEncryptedStrings.
     */
    private static String[] encryptedStrings;
    private static int kickSuffixIndex;
    /**
     * run() turns each of these three ints into a boolean with != 0 to choose the cancelled flag
     * on the success, error and after-reporting paths.
     */
    private static int cancelOnFailure;
    private static int cancelOnError;
    private static long missingAddressPrefixKey;
    private static int cancelOnSuccess;
    private static long missingAddressSuffixMask;
    /**
     * Taken from the packet event by the first constructor and passed in directly by the second.
     */
    protected final Player player;
    private static int missingAddressPrefixMask = -1 >>> 246 | -1 << ~246 + 1;
    private static long kickSuffixKey;

    static {
        // Every constant is built at class load through bit reversal or shifts, so the fields hold
        // their values only after this block finishes.
        missingAddressPrefixKey = Long.reverse(-5270490039949352069L);
        missingAddressSuffixIndex = (131072 >>> 113 | 131072 << ~113 + 1) & ~0;
        missingAddressSuffixKey = Long.reverse(-7576333049163046021L);
        missingAddressSuffixMask = Long.reverse(2305843009213693952L);
        cancelOnSuccess = Integer.reverse(Integer.MIN_VALUE);
        kickPrefixIndex = Integer.reverse(1073741824);
        kickPrefixMask = Integer.reverse(-1);
        kickPrefixKey = Long.reverse(-5270490039949352069L);
        kickSuffixIndex = 201326592 >>> 90 | 201326592 << ~90 + 1;
        kickSuffixKey = Long.reverse(-5270490039949352069L);
        logPrefixIndex = (2 >>> 31 | 2 << -31) & ~0;
        logPrefixKey = Long.reverse(-5270490039949352069L);
        logMiddleIndex = Integer.reverse(-1610612736);
        logMiddleKey = Long.reverse(-7576333049163046021L);
        logMiddleMask = Long.reverse(2305843009213693952L);
        logSuffixIndex = 402653184 >>> 90 | 402653184 << ~90 + 1;
        logSuffixKey = Long.reverse(-7576333049163046021L);
        logSuffixMask = Long.reverse(2305843009213693952L);
        cancelOnFailure = 256 >>> 232 | 256 << ~232 + 1;
        cancelOnError = 16777216 >>> 88 | 16777216 << -88;
        decryptedStringCount = 14 >>> 33 | 14 << ~33 + 1;
        encryptedStringCount = 7340032 >>> 212 | 7340032 << -212;
        // Both arrays are sized from the counts just computed and must exist before
        // loadEncryptedStrings writes into encryptedStrings.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
    }

    /**
     * Fills encryptedStrings at class load; any failure here escapes from the static initializer,
     * so the class cannot be used.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = -2394321784235173015L;
            // The DES key is the seed XORed with a fixed constant; a derives its keys with the
            // same constant, so the two must change together.
            long key = keySeed ^ 0x6a3ba085fa4937eaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Packs the 64-bit key into eight bytes, most significant first; for example key
            // 0x0102030405060708L gives bytes 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; ++index) {
                // Shifting left by index*8 drops the higher bytes and the unsigned shift right by
                // 56 keeps the next one, so byte index takes bits 63-8*index down to 56-8*index.
                keyBytes[index] = (byte) ((key << (index * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            // The IV is eight zero bytes, matching DES's eight-byte block size.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // With groupCount at 1 the loop runs only group 0, so case 0 is the branch that fills
            // all seven entries.
            int groupCount = 1;
            for (int group = 0; group < groupCount; group++) {
                switch (group) {
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 60, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 60, 67);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 60, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 60, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped; thrown out of the static initializer it
            // surfaces as a class initialization failure.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads the player from the packet event and requires it to have a remote address, so
     * subclasses built this way can rely on remoteAddress being non-null.
     */
    public AsyncPacketHandler(String tag, AccountRegistry session, PacketEvent packetEvent, Channel channel) {
        this.tag = tag;
        this.session = session;
        this.packetEvent = packetEvent;
        this.channel = channel;
        this.player = packetEvent.getPlayer();
        InetSocketAddress remoteAddress = this.player.getAddress();
        // The exception message names the player between two decrypted pieces so the log shows
        // whose connection had no address.
        if (remoteAddress == null) {
            throw new IllegalStateException(missingAddressPrefix(missingAddressPrefixIndex & missingAddressPrefixMask, missingAddressPrefixKey) + player + missingAddressSuffix(missingAddressSuffixIndex, missingAddressSuffixKey ^ missingAddressSuffixMask));
        }
        this.remoteAddress = remoteAddress;
    }

    // Looked up by name "a" from the bootstrap method below
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each index's key is the passed key XORed with 4 and the shared constant before it is
        // packed into DES key bytes.
        long desKey = key ^ 4L ^ 0x6a3ba085fa4937eaL;
        // Only the first request for an index decrypts; the check is unsynchronised, so two
        // threads may both decrypt a slot, but both write the same text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory is rethrown unchecked, so callers
                // see it as a RuntimeException.
                throw new RuntimeException(StringDecoder7.E("", (byte) 33, 69));
            }
            byte[] keyBytes = new byte[8];
            // Same most-significant-first packing as in loadEncryptedStrings.
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte) ((desKey << (byteIndex * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // Decodes Base64 first, then decrypts and reads the bytes as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Links a call site to method a, adapted with asType to the requested type, in a
     * MutableCallSite; any lookup failure is rethrown with the name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AsyncPacketHandler.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 110, 66), AsyncPacketHandler.class.getClassLoader())).asType(type));
        } catch (Exception exc) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 110, 66) + name + StringDecoder7.B("", (byte) 110, 66) + type.toString(), exc);
        }
    }

    /**
     * Trusts the caller for player and address; unlike the other constructor it does no null
     * check.
     */
    public AsyncPacketHandler(String tag, AccountRegistry session, PacketEvent packetEvent, Channel channel, Player player, InetSocketAddress remoteAddress) {
        this.tag = tag;
        this.session = session;
        this.packetEvent = packetEvent;
        this.channel = channel;
        this.player = player;
        this.remoteAddress = remoteAddress;
    }

    @Override
    public void run() {
        // Starts with the success-path flag, which is kept when process() returns normally.
        boolean cancelled = cancelOnSuccess != 0;
        try {
            process();
        } catch (Throwable e) {
            // stays in effect if reporting the error fails as well
            cancelled = cancelOnError != 0;
            // The kick is sent before logging, so the player is told even if logging then throws.
            PacketSender.sendDisconnectMessage(player, kickPrefix(kickPrefixIndex & kickPrefixMask, kickPrefixKey) + tag + kickSuffix(kickSuffixIndex, kickSuffixKey));
            LoginLogger.logException(logPrefix(logPrefixIndex, logPrefixKey) + tag + logMiddle(logMiddleIndex, logMiddleKey ^ logMiddleMask) + player.getName() + logSuffix(logSuffixIndex, logSuffixKey ^ logSuffixMask), e);
            // Reached only when both the kick and the log call return normally.
            cancelled = cancelOnFailure != 0;
        } finally {
            // ProtocolLib's processing lock guards the event while asynchronous listeners run, so
            // the flag is changed under it.
            synchronized (this.packetEvent.getAsyncMarker().getProcessingLock()) {
                packetEvent.setCancelled(cancelled);
            }
            // In finally so the held packet is always released, whether process() succeeded,
            // failed, or the error reporting itself threw.
            ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(packetEvent);
        }
    }

    /**
     * Work done by the subclass; any throwable escaping it leads to a kick and a log entry in
     * run().
     */
    protected abstract void process();

    /**
     * T is inferred as an unchecked type at the call site, so checked exceptions pass without a
     * throws clause; the return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves slot 0 once: builds a call site by running the bootstrap handle, caches it or the
     * linkage error, and then calls its target with the index and key.
     */
    private static String missingAddressPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site() runs the bootstrap with a lookup, a name and the (int,long)String type,
                // and rejects a result whose target has a different type.
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType());
                linked = CallSiteLinkage.keep(0, callSite, null);
            } catch (LinkageError error) {
                // Caching the error means every later call throws that same LinkageError instead
                // of retrying the link.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            // invokeExact needs exactly (int,long)String, which site() has already checked.
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target throws without wrapping it.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to the static bootstrap method; every message helper calls this, so
     * it is looked up only once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(AsyncPacketHandler.class, "", bootstrapType());
                linked = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError before caching, so
                // get() can rethrow them unchecked.
                LinkageError linkageError = CallSiteLinkage.failure(e);
                linked = CallSiteLinkage.keep(1, null, linkageError);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return ((MethodHandle) linked.get());
    }

    /**
     * Type (Lookup, String, MethodType)Object, which must match the bootstrap method's signature
     * for findStatic to succeed.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every linked target: takes an int index and a long key and returns the String.
     */
    private static MethodType decryptorType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same link-once pattern as missingAddressPrefix, using slot 2.
     */
    private static String missingAddressSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType());
                linked = CallSiteLinkage.keep(2, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same link-once pattern, using slot 3; its text opens the kick message.
     */
    private static String kickPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType());
                linked = CallSiteLinkage.keep(3, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same link-once pattern, using slot 4; its text closes the kick message.
     */
    private static String kickSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType());
                linked = CallSiteLinkage.keep(4, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same link-once pattern, using slot 5; its text opens the log line.
     */
    private static String logPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType());
                linked = CallSiteLinkage.keep(5, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same link-once pattern, using slot 6; its text sits between the tag and the player name.
     */
    private static String logMiddle(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType());
                linked = CallSiteLinkage.keep(6, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same link-once pattern, using slot 7; its text ends the log line.
     */
    private static String logSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType());
                linked = CallSiteLinkage.keep(7, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Caches lazily linked call sites together with any linkage error
    private static final class CallSiteLinkage {

        /**
         * Eight slots: 1 holds the bootstrap handle and 0 and 2 to 7 hold one call site per
         * message helper; a null slot means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * First writer wins: if two threads race, compareAndSet stores only one entry and both
         * return whatever the slot holds afterwards.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored linkage error if there is one, so a failed link keeps failing the same
         * way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap and accepts only a CallSite whose target type equals the requested
         * type; checked failures are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle target, Object... args) {
            try {
                Object result = target.invokeWithArguments(args);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                CallSite callSite = (CallSite) result;

                // Callers put the requested MethodType third in args, after the lookup and the
                // name.
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error e) {
                // Errors pass through unchanged so existing linkage errors are not wrapped twice.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a target with at least two parameters, the first a Lookup; runs it and passes
         * the result through an identity handle for the class given as args[2].
         */
        static Object constant(MethodHandle target, Object... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Class<?> type = (Class<?>) args[2];

                return MethodHandles.identity(type).invoke(target.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the nearest LinkageError; for example
         * NoSuchMethodException becomes NoSuchMethodError, and any other kind becomes
         * IncompatibleClassChangeError.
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

            // The cause is the exception's own cause when present, otherwise the exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());

            return error;
        }

        /**
         * Same unchecked rethrow trick as sneakyThrow, used by the helpers after a linked call
         * throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
