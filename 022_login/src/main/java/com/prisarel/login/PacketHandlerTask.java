/*
 * Runs a subclass's handling of one ProtocolLib asynchronous packet event as a Runnable, then
 * hands the packet back to ProtocolLib, choosing whether it is cancelled by how the handler ended.
 * If the handler throws, the player gets a notice and the error is logged. The message text is
 * built from the caller's prefix and strings resolved at run time. Those strings come from a table
 * filled in the static initializer, decrypted by index on first use and cached, and reached
 * through lazily linked call sites kept in an atomic array.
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
 * Subclasses supply handlePacket and read the protected fields captured at construction; run wraps
 * that call with error reporting and release of the event.
 */
public abstract class PacketHandlerTask implements Runnable {

    /**
     * Set in initEncryptedStrings and XORed there with a constant to form the table key.
     */
    private static long cipherSeed;
    /**
     * Index and key arguments for the two string lookups in the first constructor's error message;
     * each key goes to the decrypting method as its seed.
     */
    private static int infoOffset = java.lang.Integer.reverse(0);
    private static long keyLongB = Long.reverse(-4823413208773006419L);
    private static int keyIntC = (1048576 >>> 52 | 1048576 << -52) & ~0;
    private static long keyLongD = Long.reverse(-4823413208773006419L);
    /**
     * Non-zero means the event is cancelled when handlePacket returns normally.
     */
    private static int cancelOnSuccess = (262144 >>> 242 | 262144 << -242) & ~0;
    /**
     * Index, key and mask for the player notice; key and mask are XORed together at the call
     * before being passed on.
     */
    private static int noticeIndex = Integer.reverse(1073741824);
    private static long noticeKey = Long.reverse(8291068906129877933L);
    private static long noticeMask = Long.reverse(-3602879701896396800L);
    private static int noticeSuffixIndex = 402653184 >>> 219 | 402653184 << ~219 + 1;
    private static long noticeSuffixKey = Long.reverse(8291068906129877933L);
    private static long noticeSuffixMask = Long.reverse(-3602879701896396800L);
    /**
     * Pieces of the log line: each index is ANDed with its mask at the call, and each key goes to
     * the decrypting method as its seed.
     */
    private static int logPrefixIndex = (2 >>> 191 | 2 << -191) & ~0;
    private static int logPrefixIndexMask = Integer.reverse(-1);
    private static long logPrefixKey = Long.reverse(-4823413208773006419L);
    private static int logPlayerIndex = 163840 >>> 79 | 163840 << ~79 + 1;
    private static int logPlayerIndexMask = Integer.reverse(-1);
    private static long logPlayerKey = Long.reverse(-4823413208773006419L);
    private static int logSuffixIndex = (24 >>> 66 | 24 << -66) & ~0;
    private static long logSuffixKey = Long.reverse(-4823413208773006419L);
    /**
     * Non-zero cancels the event after handlePacket threw and the notice and log were sent;
     * cancelOnFailure does the same when sending the notice or log itself threw.
     */
    private static int cancelAfterFault = Integer.reverse(Integer.MIN_VALUE);
    private static int cancelOnFailure = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Sizes of the decrypted cache and the encrypted table; an index must be below both, or the
     * lookup throws ArrayIndexOutOfBoundsException.
     */
    private static int cacheSize = java.lang.Integer.reverse(-536870912);
    private static int encryptedCount = 1792 >>> 168 | 1792 << ~168 + 1;

    /**
     * Entry i stays null until a(i, ...) first decrypts encryptedStrings[i].
     */
    private static String[] decryptedStrings = new String[cacheSize];
    private static String[] encryptedStrings = new String[encryptedCount];

    static { initEncryptedStrings(); }

    // Links the string call sites to the decrypting method "a"
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) { try { return new MutableCallSite(lookup.findStatic(PacketHandlerTask.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) (-121 + 242), 66), PacketHandlerTask.class.getClassLoader())).asType(type)); } catch (final Exception ex) { throw new RuntimeException(StringDecoder7.F("", (byte) (-121 + 242), 70) + name + StringDecoder7.A("", (byte) (-121 + 242), 65) + type.toString(), ex); } }

    /**
     * Fills encryptedStrings during class initialization; any failure is rethrown unchecked, so
     * loading the class fails and no instance can be made.
     */
    private static void initEncryptedStrings() {
        try {
            cipherSeed = -5344061368967106354L;
            // The 64-bit key is split below into eight bytes, most significant first, for the
            // DESKeySpec.
            final long key = 0x6f67aebab0d700adL ^ cipherSeed;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            cipher = Cipher.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
            byte[] keyBytes;
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Shifting left by i*8 and then unsigned right by 56 isolates byte i counted from the
            // top: for a key of 0x0102030405060708, i = 3 gives 0x04.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // (1 << 1) ^ 0 is 2, which is Cipher.DECRYPT_MODE, used with an IV of eight zero
            // bytes.
            cipher.init((1 << 1) ^ 0, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int part;
            // count is 1, so the loop only runs part 0, which fills slots 0 to 6.
            final int count = 0 + 1;
            for (part = 0; part < count; part++) {
                switch (part) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) (208 - 114), 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) (208 - 114), 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 94, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 94, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) (214 - 120), 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) (214 - 120), 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) (214 - 120), 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 94, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 94, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 94, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) (211 - 117), 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) (202 - 108), 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 94, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 94, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 94, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 94, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    protected final PacketEvent packetEvent;
    protected final CallSiteStrings packetSource;
    protected final Channel channel;
    protected final InetSocketAddress remoteAddress;
    protected final Player player;
    private final String messagePrefix;

    /**
     * Takes the player and address from the event, so remoteAddress is non-null for every instance
     * built here.
     */
    public PacketHandlerTask(String messagePrefix,
                             CallSiteStrings packetSource,
                             PacketEvent packetEvent,
                             Channel channel) {
        this.messagePrefix = messagePrefix;
        this.packetSource = packetSource;
        this.packetEvent = packetEvent;
        this.channel = channel;

        this.player = packetEvent.getPlayer();
        InetSocketAddress remoteAddress = player.getAddress();
        if (remoteAddress == null) {
            // Includes the player in the message so the failing connection can be identified.
            throw new IllegalStateException(resolveString5(infoOffset, keyLongB) + player + resolveString6(keyIntC, keyLongD));
        }
        this.remoteAddress = remoteAddress;
    }

    /**
     * Uses the given player and address as they are, with no null check, for callers that already
     * hold them.
     */
    public PacketHandlerTask(String messagePrefix,
                             CallSiteStrings packetSource,
                             PacketEvent packetEvent,
                             Channel channel,
                             Player player,
                             InetSocketAddress remoteAddress) {
        this.messagePrefix = messagePrefix;
        this.packetSource = packetSource;
        this.packetEvent = packetEvent;
        this.channel = channel;

        this.player = player;
        this.remoteAddress = remoteAddress;
    }

    /**
     * Called once by run on the executing thread; anything it throws is caught there, reported,
     * and leads to the cancelAfterFault release.
     */
    protected abstract void handlePacket();

    @Override
    public void run() {
        // ProtocolLib holds the packet until it is signalled, so every path releases it
        handled: {
            // The outer try only matters for the reporting in the inner catch: if the notice or
            // log throws, the event is cancelled per cancelOnFailure, released, and the new error
            // rethrown.
            try {
                try {
                    handlePacket();
                } catch (Throwable t) {
                    // Notice sent to the player, with messagePrefix placed between two resolved
                    // strings.
                    PacketSender2.sendMessage(player, resolveString0(noticeIndex, noticeKey ^ noticeMask) + messagePrefix + resolveString1(noticeSuffixIndex, noticeSuffixKey ^ noticeSuffixMask));
                    // Logs the prefix, the player's name and the original throwable.
                    ErrorLogger.log(resolveString2(logPrefixIndex & logPrefixIndexMask, logPrefixKey) + messagePrefix + resolveString3(logPlayerIndex & logPlayerIndexMask, logPlayerKey) + player.getName() + resolveString4(logSuffixIndex, logSuffixKey), t);
                    // Leaves the labelled block and skips the success release, so control reaches
                    // the cancelAfterFault release after the block.
                    break handled;
                }
            } catch (Throwable t) {
                // The cancelled flag is set under the async marker's processing lock and before
                // signalling, so the decision is in place when transmission resumes.
                synchronized (packetEvent.getAsyncMarker().getProcessingLock()) {
                    packetEvent.setCancelled(cancelOnFailure != 0);
                }
                ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(packetEvent);
                throw t;
            }
            // Normal completion: cancel per cancelOnSuccess, release, and return so the fault
            // release below is not run as well.
            synchronized (packetEvent.getAsyncMarker().getProcessingLock()) {
                packetEvent.setCancelled(cancelOnSuccess != 0);
            }
            ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(packetEvent);
            return;
        }
        synchronized (packetEvent.getAsyncMarker().getProcessingLock()) {
            packetEvent.setCancelled(cancelAfterFault != 0);
        }
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(packetEvent);
    }

    // Decrypts the string at the given index once and caches it
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long mixed = 0x73L ^ seed;
        final long key = mixed ^ 0x6f67aebab0d700adL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) (191 - 133), 70));
            }
            byte[] keyBytes;
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init((1 << 1) ^ 0, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it and reads the bytes as UTF-8; the result
            // is stored, so this runs once per index once a value is cached.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Throws its argument unchanged, checked or not, through an unchecked cast; the
     * RuntimeException return type only lets callers write throw rethrow(x).
     */
    private static<T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { throw (T) thrown; }

    /**
     * On first use, links slot 0 by calling the bootstrap handle with a lookup and the (int, long)
     * to String type, then invokes the call site's target with index and key. A linkage error is
     * stored and rethrown on every later call.
     */
    private static String resolveString0(int index, long key) { CallSiteCache linked = CallSiteCache.cells.get(0); if (linked == null) try { linked = CallSiteCache.keep(0, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { linked = CallSiteCache.keep(0, null, e); } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable e) { throw CallSiteCache.pass(e); } }
    /**
     * Slot 1 holds the bootstrap method handle shared by all string lookups; reflective failures
     * are converted to a LinkageError and cached like the other slots.
     */
    private static MethodHandle resolveHandle() { CallSiteCache linked = CallSiteCache.cells.get(1); if (linked == null) try { linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PacketHandlerTask.class, "", bootstrapType()), null); } catch (ReflectiveOperationException e) { linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e)); } catch (LinkageError e) { linked = CallSiteCache.keep(1, null, e); } return (MethodHandle) linked.get(); }
    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class }); }
    private static MethodType stringSiteType() { return MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class }); }
    /**
     * Same as resolveString0 on its own slot: each resolveStringN from 1 to 6 uses slot N + 1, so
     * each links separately.
     */
    private static String resolveString1(int index, long key) { CallSiteCache linked = CallSiteCache.cells.get(2); if (linked == null) try { linked = CallSiteCache.keep(2, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { linked = CallSiteCache.keep(2, null, e); } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable e) { throw CallSiteCache.pass(e); } }
    private static String resolveString2(int index, long key) { CallSiteCache linked = CallSiteCache.cells.get(3); if (linked == null) try { linked = CallSiteCache.keep(3, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { linked = CallSiteCache.keep(3, null, e); } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable e) { throw CallSiteCache.pass(e); } }
    private static String resolveString3(int index, long key) { CallSiteCache linked = CallSiteCache.cells.get(4); if (linked == null) try { linked = CallSiteCache.keep(4, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { linked = CallSiteCache.keep(4, null, e); } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable e) { throw CallSiteCache.pass(e); } }
    private static String resolveString4(int index, long key) { CallSiteCache linked = CallSiteCache.cells.get(5); if (linked == null) try { linked = CallSiteCache.keep(5, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { linked = CallSiteCache.keep(5, null, e); } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable e) { throw CallSiteCache.pass(e); } }
    private static String resolveString5(int index, long key) { CallSiteCache linked = CallSiteCache.cells.get(6); if (linked == null) try { linked = CallSiteCache.keep(6, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { linked = CallSiteCache.keep(6, null, e); } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable e) { throw CallSiteCache.pass(e); } }
    private static String resolveString6(int index, long key) { CallSiteCache linked = CallSiteCache.cells.get(7); if (linked == null) try { linked = CallSiteCache.keep(7, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { linked = CallSiteCache.keep(7, null, e); } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable e) { throw CallSiteCache.pass(e); } }

    /**
     * One immutable result per slot: either the linked value or the LinkageError from linking it.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet keeps the first result stored for a slot; a thread that loses the race
         * gets the winner's entry back, so every caller uses one value per slot.
         */
        static CallSiteCache keep(int i, Object value, LinkageError error) { cells.compareAndSet(i, null, new CallSiteCache(value, error)); return cells.get(i); }
        /**
         * Rethrows the stored error instead of retrying, so a slot that failed to link fails the
         * same way on every call.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * Checks that the bootstrap result is a CallSite whose target type equals the requested
         * type in arguments[2]. Errors pass through, and other throwables become a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) { try { Object made = bootstrap.invokeWithArguments(arguments); if (!(made instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException(); return made; } catch (Error e) { throw e; } catch (Throwable e) { throw new BootstrapMethodError(e); } }
        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, then converts
         * its result to the class in arguments[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)); } catch (Error e) { throw e; } catch (Throwable e) { throw new BootstrapMethodError(e); } }
        /**
         * Prefers a LinkageError already set as the cause. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their matching
         * errors and falls back to IncompatibleClassChangeError, keeping the original cause.
         */
        static LinkageError failure(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause(); LinkageError link = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) link = new IllegalAccessError(e.getMessage()); if (e instanceof NoSuchMethodException) link = new NoSuchMethodError(e.getMessage()); if (e instanceof NoSuchFieldException) link = new NoSuchFieldError(e.getMessage()); link.initCause(e.getCause() == null ? e : e.getCause()); return link; }
        /**
         * Same unchecked rethrow as rethrow, so errors from a call site's target reach the caller
         * with their own type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T { throw (T) e; }
    }
}
