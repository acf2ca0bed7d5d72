package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketListenerAbstract;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.netty.channel.ChannelHelper;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Routes each packet event to the handler registered for its packet type. If a handler throws
 * anything, the event is cancelled, the connection is closed and an error is logged with the
 * packet type and versions.
 */
public class PacketEventGuard extends PacketListenerAbstract {

    /**
     * Java masks int shift counts to 5 bits, so 144 and -144 both become 16. 65536 >>> 16 is 1 and
     * 65536 << 16 overflows to 0, giving 1.
     */
    private static int cancelOnReceive = (65536 >>> 144 | 65536 << -144) & ~0;
    /**
     * Same pattern: 136 and -136 mask to 8 and 24. 256 >>> 8 is 1 and 256 << 24 wraps to 0, so the
     * value is 1.
     */
    private static int cancelOnSend = (256 >>> 136 | 256 << -136) & ~0;

    final DesStringTable handlerRegistry;

    public PacketEventGuard(DesStringTable handlerRegistry) {
        this.handlerRegistry = handlerRegistry;
    }

    public void onPacketSend(PacketSendEvent event) {
        // Events another listener already cancelled are left alone, so no handler runs and nothing
        // is logged for them.
        if (event.isCancelled()) {
            return;
        }

        try {
            // An unregistered packet type yields null and the packet passes through unchanged. A
            // registered entry that is not a PacketListener2 throws ClassCastException inside the
            // try and is treated like a handler failure.
            PacketListener2 listener = (PacketListener2) handlerRegistry.serverHandlers.get(event.getPacketType());
            if (listener != null) {
                listener.handle(event);
            }
        } catch (Throwable t) {
            // With cancelOnSend at its initial 1 this cancels the packet. The channel is closed
            // right after either way, so the connection ends regardless of the flag.
            event.setCancelled(cancelOnSend != 0);
            ChannelHelper.close(event.getChannel());

            // getUser may return null here; the message then uses the no-user piece instead of a
            // client version.
            User user = event.getUser();
            // The message pieces are fetched only on this failure path, so normal traffic never
            // touches the string table. sendServerPrefixIndex evaluates to 6, and the send path
            // uses table entries 6 to 11.
            String sv = siteString0(sendServerPrefixIndex, sendServerPrefixKey) + event.getServerVersion();
            String uv = user != null ?
                    siteString1(sendClientPrefixIndex, sendClientPrefixKeyA ^ sendClientPrefixKeyB) + user.getClientVersion() :
                    siteString2(sendNoUserIndex, sendNoUserKeyA ^ sendNoUserKeyB);
            // sendArgCount is 0, so an empty argument array is passed.
            Logger3.error(siteString3(sendPacketPrefixIndex, sendPacketPrefixKeyA ^ sendPacketPrefixKeyB) + event.getPacketType() +
                    siteString4(sendSeparatorIndex, sendSeparatorKeyA ^ sendSeparatorKeyB) + sv + uv +
                    siteString5(sendSuffixIndex, sendSuffixKey), t, new Object[sendArgCount]);
        }
    }

    public void onPacketReceive(PacketReceiveEvent event) {
        if (event.isCancelled()) {
            return;
        }

        try {
            // As on the send path, but the lookup goes to clientHandlers and casts to
            // PacketListener. Receive messages use table entries 0 to 5.
            PacketListener listener = (PacketListener) handlerRegistry.clientHandlers.get(event.getPacketType());
            if (listener != null) {
                listener.handle(event);
            }
        } catch (Throwable t) {
            // cancelOnReceive is 1 as initialised, so the incoming packet is dropped before the
            // channel is closed.
            event.setCancelled(cancelOnReceive != 0);
            ChannelHelper.close(event.getChannel());

            User user = event.getUser();
            String sv = siteString6(receiveServerPrefixIndex, receiveServerPrefixKeyA ^ receiveServerPrefixKeyB)
                    + event.getServerVersion();
            String uv = user != null ?
                    siteString7(receiveClientPrefixIndex, receiveClientPrefixKey) + user.getClientVersion() :
                    siteString8(receiveNoUserIndex, receiveNoUserKey);
            // receiveSuffixMask is -1, so the AND leaves receiveSuffixIndex at 5.
            Logger3.error(siteString9(receivePacketPrefixIndex, receivePacketPrefixKey) + event.getPacketType() +
                    siteString10(receiveSeparatorIndex, receiveSeparatorKeyA ^ receiveSeparatorKeyB) + sv + uv +
                    siteString11(receiveSuffixIndex & receiveSuffixMask, receiveSuffixKey), t, new Object[receiveArgCount]);
        }
    }

    // String table indices and key parts for the log message pieces.
    private static int sendServerPrefixIndex = 786432 >>> 17 | 786432 << ~17 + 1;
    private static long sendServerPrefixKey = Long.reverse(1582493082072528089L);
    /**
     * 252 and -252 mask to 28 and 4. 0x70000000 >>> 28 is 7 and the left shift wraps to 0, so the
     * index is 7.
     */
    private static int sendClientPrefixIndex = (1879048192 >>> 252 | 1879048192 << -252) & ~0;
    /**
     * The call passes sendClientPrefixKeyA ^ sendClientPrefixKeyB, never either part alone.
     * Changing one part changes the key a() derives for that entry.
     */
    private static long sendClientPrefixKeyA = Long.reverse(-2596847372127292199L);
    private static long sendClientPrefixKeyB = Long.reverse(-3602879701896396800L);
    /**
     * 195 masks to 3 and -195 to 29. 64 >>> 3 is 8 and 64 << 29 wraps to 0, giving 8.
     */
    private static int sendNoUserIndex = (64 >>> 195 | 64 << ~195 + 1) & ~0;
    private static long sendNoUserKeyA = Long.reverse(-2596847372127292199L);
    private static long sendNoUserKeyB = Long.reverse(-3602879701896396800L);
    /**
     * Integer.reverse mirrors the bit order. 0x90000000 has bits 31 and 28 set, which become bits
     * 0 and 3, giving 9. The next two give 10 from 0x50000000 and 11 from 0xD0000000.
     */
    private static int sendPacketPrefixIndex = Integer.reverse(-1879048192);
    private static long sendPacketPrefixKeyA = Long.reverse(-2596847372127292199L);
    private static long sendPacketPrefixKeyB = Long.reverse(-3602879701896396800L);
    private static int sendSeparatorIndex = Integer.reverse(1342177280);
    private static long sendSeparatorKeyA = Long.reverse(-2596847372127292199L);
    private static long sendSeparatorKeyB = Long.reverse(-3602879701896396800L);
    private static int sendSuffixIndex = Integer.reverse(-805306368);
    private static long sendSuffixKey = Long.reverse(1582493082072528089L);
    private static int sendArgCount = Integer.reverse(0);

    /**
     * Receive indices evaluate in turn to 0, 1 (reverse of MIN_VALUE), 2 (32 >>> 4), 3 (12 >>> 2),
     * 4 (2^20 >>> 18) and 5.
     */
    private static int receiveServerPrefixIndex = Integer.reverse(0);
    private static long receiveServerPrefixKeyA = Long.reverse(-2596847372127292199L);
    private static long receiveServerPrefixKeyB = Long.reverse(-3602879701896396800L);
    private static int receiveClientPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long receiveClientPrefixKey = Long.reverse(1582493082072528089L);
    private static int receiveNoUserIndex = (32 >>> 132 | 32 << -132) & ~0;
    private static long receiveNoUserKey = Long.reverse(1582493082072528089L);
    private static int receivePacketPrefixIndex = (12 >>> 194 | 12 << ~194 + 1) & ~0;
    private static long receivePacketPrefixKey = Long.reverse(1582493082072528089L);
    private static int receiveSeparatorIndex = 1048576 >>> 18 | 1048576 << ~18 + 1;
    private static long receiveSeparatorKeyA = Long.reverse(-2596847372127292199L);
    private static long receiveSeparatorKeyB = Long.reverse(-3602879701896396800L);
    /**
     * 41943040 is 5 * 2^23. 183 masks to 23 and -183 to 9, so the result is 5.
     */
    private static int receiveSuffixIndex = (41943040 >>> 183 | 41943040 << ~183 + 1) & ~0;
    private static int receiveSuffixMask = Integer.reverse(-1);
    private static long receiveSuffixKey = Long.reverse(1582493082072528089L);
    private static int receiveArgCount = Integer.reverse(0);

    /**
     * Links call-site slot 0 once and caches it; later calls only read the slot. A LinkageError
     * during linking is cached too, so every later call rethrows that same error instead of
     * retrying.
     */
    private static String siteString0(int siteGate, long randomEdge) {
        CallSiteLinker state = CallSiteLinker.cells.get(0);
        if (state == null) {
            try {
                state = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. The (String) cast and the int
            // and long argument types form that signature, so changing either throws
            // WrongMethodTypeException at run time.
            return (String) ((CallSite) state.get()).getTarget().invokeExact(siteGate, randomEdge);
        } catch (Throwable t) {
            // Rethrows the target's throwable unchanged, checked ones included, without declaring
            // them.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Per-slot holder for either a linked value or the LinkageError raised while linking it. Slot
     * 1 holds the bootstrap handle; slots 0 and 2 to 12 hold the twelve call sites.
     */
    private static final class CallSiteLinker {

        /**
         * The length 13 must cover every slot number used by siteString0 to siteString11 and
         * bootstrapHandle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(13);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            // compareAndSet against null makes the first stored result for a slot final.
            // Concurrent callers may each build a call site, but all of them get back the winner
            // through the re-read.
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A cached failure is thrown again on every access, the same error instance each time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object resolved = bootstrap.invokeWithArguments(args);
                // The bootstrap result must be a CallSite whose target type equals args[2], the
                // requested MethodType. invokeExact in the callers relies on that match.
                if (!(resolved instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) resolved).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return resolved;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError. A cause that is already
         * a LinkageError is returned as is.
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
            // Attaches the original cause when there is one, otherwise the exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at the call site, so any checked throwable escapes
         * undeclared. It never returns normally; the return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Same scheme as siteString0. siteString1 to siteString11 use slots 2 to 12, one each,
     * skipping slot 1.
     */
    private static String siteString1(int siteGate, long randomEdge) {
        CallSiteLinker state = CallSiteLinker.cells.get(2);
        if (state == null) {
            try {
                state = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(siteGate, randomEdge);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString2(int siteGate, long randomEdge) {
        CallSiteLinker state = CallSiteLinker.cells.get(3);
        if (state == null) {
            try {
                state = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(siteGate, randomEdge);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString3(int siteGate, long randomEdge) {
        CallSiteLinker state = CallSiteLinker.cells.get(4);
        if (state == null) {
            try {
                state = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringIntLongType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(siteGate, randomEdge);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString4(int siteGate, long randomEdge) {
        CallSiteLinker state = CallSiteLinker.cells.get(5);
        if (state == null) {
            try {
                state = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringIntLongType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(siteGate, randomEdge);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString5(int siteGate, long randomEdge) {
        CallSiteLinker state = CallSiteLinker.cells.get(6);
        if (state == null) {
            try {
                state = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringIntLongType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(siteGate, randomEdge);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString6(int siteGate, long randomEdge) {
        CallSiteLinker state = CallSiteLinker.cells.get(7);
        if (state == null) {
            try {
                // Shares its name argument with siteString0. c uses the name only in its error
                // message, so these sites still link separately, one per slot.
                state = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(siteGate, randomEdge);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString7(int siteGate, long randomEdge) {
        CallSiteLinker state = CallSiteLinker.cells.get(8);
        if (state == null) {
            try {
                state = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(siteGate, randomEdge);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString8(int siteGate, long randomEdge) {
        CallSiteLinker state = CallSiteLinker.cells.get(9);
        if (state == null) {
            try {
                state = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(siteGate, randomEdge);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString9(int siteGate, long randomEdge) {
        CallSiteLinker state = CallSiteLinker.cells.get(10);
        if (state == null) {
            try {
                state = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringIntLongType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(siteGate, randomEdge);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString10(int siteGate, long randomEdge) {
        CallSiteLinker state = CallSiteLinker.cells.get(11);
        if (state == null) {
            try {
                state = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringIntLongType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(siteGate, randomEdge);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString11(int siteGate, long randomEdge) {
        CallSiteLinker state = CallSiteLinker.cells.get(12);
        if (state == null) {
            try {
                state = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringIntLongType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(siteGate, randomEdge);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * The bootstrap handle is looked up once into slot 1 and shared by every call site. A lookup
     * failure is turned into a LinkageError by failure and cached, so it recurs on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker state = CallSiteLinker.cells.get(1);
        if (state == null) {
            try {
                // findStatic requires c to be static with exactly bootstrapType(), (Lookup,
                // String, MethodType)Object. Renaming c or changing its parameters makes every
                // site fail to link.
                state = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(PacketEventGuard.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                state = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                state = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) state.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] bootstrapParams = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapParams);
    }

    /**
     * Shared by every string call site and every invokeExact; a must keep matching it, taking int
     * and long and returning String.
     */
    private static MethodType stringIntLongType() {
        Class<?>[] siteParams = {int.class, long.class};
        return MethodType.methodType(String.class, siteParams);
    }

    // Bootstrap method, looked up by name; links each call site to the string method "a".
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle target = caller.findStatic(PacketEventGuard.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0119\u013b\u013d\u011d\u0141\u0160\u0158\u016e\u015a\u0129\u0167\u015d\u016b\u0165\u012e\u0153\u0175\u0174\u016c\u0172\u016c\u0141",
                            (byte) 57, 66), PacketEventGuard.class.getClassLoader()));
            // asType adapts the handle for a to the requested type, so the call site reports
            // exactly that type, which site() checks.
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            // A lookup failure becomes a RuntimeException carrying the call-site name and type.
            // site() wraps it in BootstrapMethodError, and it is then cached for the slot.
            throw new RuntimeException(StringDecoder7.A("\u0154\u0161\u0160\u0123\u0163\u015f\u015a\u0163\u016e\u015d\u012a\u0168\u016c\u0165\u0168\u016e\u0130\u04bc\u04b6\u04cd\u04ae\u04bc\u04c5\u049c\u04c5\u04bc\u04c8\u04ce\u04cd\u04a1\u04d2\u014a",
                    (byte) 57, 65) + name + StringDecoder7.F("\u052f", (byte) 57, 70) + type.toString(), e);
        }
    }

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    /**
     * 805306368 is 0x30000000, bits 29 and 28. Reversed they become bits 2 and 3, giving 12.
     * encryptedStringCount rotates 0x60000000 right by 27, also giving 12. Both tables must hold
     * indices 0 to 11.
     */
    private static int decryptedStringCount = Integer.reverse(805306368);
    private static int encryptedStringCount = 1610612736 >>> 59 | 1610612736 << -59;

    private static long desKeySeed;

    // Fills the encrypted string table; only the first variant of the switch is reached.
    private static void initEncryptedStrings() {
        // This runs from the static block at the end of the class, which executes after the field
        // initialisers above it in source order. Placed before the count fields, it would see both
        // counts as 0 and create empty arrays.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        try {
            desKeySeed = -7265346305664978981L;
            long desKey = desKeySeed ^ 0x931fa5a14af37372L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (66 + 2), (byte) (24 + 45),
                    (byte) (49 + 34), (byte) (27 + 20), (byte) (26 + 41), (byte) (17 + 49), (byte) (46 + 21),
                    (byte) (37 + 10), (byte) (51 + 29), (byte) (54 + 21), (byte) (15 + 52), (byte) (21 + 62),
                    (byte) (47 + 6), (byte) (60 + 20), (byte) (65 + 32), (byte) (92 + 8), (byte) (63 + 37), 105,
                    (byte) (109 + 1), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (19 + 50),
                    (byte) (54 + 29)}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // Splits the long into 8 bytes, most significant first: 0x0102030405060708 gives {1,
            // 2, 3, 4, 5, 6, 7, 8}.
            key[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (((desKey << (i * 8)) >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int variantCount = 1;
            for (int variant = 0; variant < variantCount; variant++) {
                switch (variant) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u0422\u0404\u042e\u0402\u040b\u0403\u0427\u0403\u040b\u03f8\u040d\u043f\u043e\u043e\u0439\u03f9\u03fe\u0420\u0441\u0443\u0443\u0437\u040e\u040f",
                                (byte) 2, 68);
                        encryptedStrings[1] = StringDecoder7.B("\u00e8\u00d2\u00bd\u00b7\u00dc\u00d9\u00ef\u00dc\u00fd\u00e4\u00f9\u00c0\u00d0\u00d3\u00d4\u00dd\u00f5\u00e9\u010a\u00ca\u00e3\u00ff\u00d6\u00d7",
                                (byte) 2, 66);
                        encryptedStrings[2] = StringDecoder7.D("\u0425\u03ed\u041e\u0424\u03f1\u03f5\u0434\u043c\u0415\u03f6\u042c\u0403",
                                (byte) 2, 68);
                        encryptedStrings[3] = StringDecoder7.E("\u0515\u0501\u04f5\u04f1\u0504\u0529\u0537\u053e\u0515\u052c\u0514\u0521\u052d\u050c\u04fe\u0533\u0534\u0528\u0538\u0541\u051d\u0515\u050a\u0536\u051d\u051d\u0549\u051b\u054f\u0530\u0549\u0557\u0537\u050e\u0542\u0528\u053a\u054b\u054b\u0551\u051d\u0512\u0535\u0535\u052d\u0562\u0544\u053d\u0557\u0538\u0568\u0533\u0521\u0534\u0531\u0532",
                                (byte) 2, 69);
                        encryptedStrings[4] = StringDecoder7.B("\u00b9\u00b8\u00d5\u00fd\u00f1\u00f7\u00f6\u00ee\u00f8\u00df\u00da\u00cb",
                                (byte) 2, 66);
                        encryptedStrings[5] = StringDecoder7.F("\u0515\u04f8\u0505\u0535\u0511\u053b\u04f9\u0529\u0512\u0528\u053b\u0506",
                                (byte) 2, 70);
                        encryptedStrings[6] = StringDecoder7.E("\u0525\u0507\u0531\u0505\u050e\u0506\u052a\u0506\u050e\u04fb\u0510\u0542\u0541\u0541\u053c\u04fc\u0501\u0523\u0544\u0546\u0546\u053a\u0511\u0512",
                                (byte) 2, 69);
                        encryptedStrings[7] = StringDecoder7.F("\u0523\u050d\u04f8\u04f2\u0517\u0514\u052a\u0517\u0538\u051f\u0534\u04fb\u050b\u050e\u050f\u0518\u0530\u0524\u0545\u0505\u051e\u053a\u0511\u0512",
                                (byte) 2, 70);
                        encryptedStrings[8] = StringDecoder7.C("\u0425\u03ed\u041e\u0424\u03f1\u03f5\u0434\u043c\u0415\u03f6\u042c\u0403",
                                (byte) 2, 67);
                        encryptedStrings[9] = StringDecoder7.D("\u0412\u03fe\u03f2\u03ee\u0401\u0426\u0434\u043b\u0412\u0429\u0411\u041e\u042a\u0409\u03fb\u0430\u0431\u0425\u0435\u043e\u041a\u0415\u0441\u044c\u042c\u0426\u044c\u042c\u042f\u041c\u040e\u043c\u040e\u0451\u040e\u0409\u0450\u042c\u041a\u0418\u0419\u0427\u041e\u042f\u0420\u0460\u041b\u042d\u0430\u0431\u0423\u0425\u045a\u0431\u042e\u042f",
                                (byte) 2, 68);
                        encryptedStrings[10] = StringDecoder7.C("\u03f1\u03f0\u040d\u0435\u0429\u042f\u042e\u0426\u0430\u0417\u0412\u0403",
                                (byte) 2, 67);
                        encryptedStrings[11] = StringDecoder7.E("\u0515\u04f8\u0505\u0535\u0511\u053b\u04f9\u0529\u0512\u0528\u053b\u0506",
                                (byte) 2, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u0422\u0404\u042e\u0402\u040b\u0403\u0427\u0403\u040b\u03f8\u040a\u0427\u040e\u0438\u0421\u043b\u0421\u041e\u0427\u041b\u0429\u0447\u040e\u040f",
                                (byte) 2, 67);
                        encryptedStrings[1] = StringDecoder7.A("\u00e8\u00d2\u00bd\u00b7\u00dc\u00d9\u00ef\u00dc\u00fd\u00e4\u00fa\u00f2\u00be\u00df\u00f8\u00e2\u010b\u00ed\u010c\u0105\u010e\u010f\u00d6\u00d7",
                                (byte) 2, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u00ec\u00b6\u00f5\u00f6\u00f0\u00fd\u00dd\u00fb\u00c2\u00f1\u00f4\u00cb",
                                (byte) 2, 65);
                        encryptedStrings[3] = StringDecoder7.C("\u0412\u03fe\u03f2\u03ee\u0401\u0426\u0434\u043b\u0412\u0429\u0411\u041e\u042a\u0409\u03fb\u0430\u0431\u0425\u0435\u043e\u041a\u0412\u0407\u0433\u041a\u041a\u0446\u0418\u044c\u042d\u0446\u0454\u0434\u040b\u043f\u0425\u0437\u0448\u0448\u044e\u041a\u040f\u0432\u042b\u041b\u0418\u0438\u0459\u0420\u044d\u043d\u045b\u0449\u0467\u042e\u042f",
                                (byte) 2, 67);
                        encryptedStrings[4] = StringDecoder7.F("\u0500\u0522\u0502\u04f5\u0515\u050e\u050b\u052e\u04f6\u0513\u0511\u0506",
                                (byte) 2, 70);
                        encryptedStrings[5] = StringDecoder7.F("\u0506\u0531\u050b\u050f\u04f2\u0532\u0506\u0508\u0532\u051f\u0519\u0506",
                                (byte) 2, 70);
                        encryptedStrings[6] = StringDecoder7.F("\u0525\u0507\u0531\u0505\u050e\u0506\u052a\u0506\u050e\u04fb\u050d\u04fd\u0531\u0531\u053e\u0506\u0527\u0504\u0504\u0509\u0535\u0524\u0511\u0512",
                                (byte) 2, 70);
                        encryptedStrings[7] = StringDecoder7.E("\u0523\u050d\u04f8\u04f2\u0517\u0514\u052a\u0517\u0538\u051f\u0536\u0518\u0539\u0512\u050d\u0520\u0535\u0525\u0501\u0504\u050a\u0524\u0511\u0512",
                                (byte) 2, 69);
                        encryptedStrings[8] = StringDecoder7.C("\u03eb\u042a\u0436\u0434\u0431\u042a\u0426\u040e\u03f9\u0417\u0428\u0403",
                                (byte) 2, 67);
                        encryptedStrings[9] = StringDecoder7.D("\u0412\u03fe\u03f2\u03ee\u0401\u0426\u0434\u043b\u0412\u0429\u0411\u041e\u042a\u0409\u03fb\u0430\u0431\u0425\u0435\u043e\u041a\u0415\u0441\u044c\u042c\u0426\u044c\u042c\u042f\u041c\u040e\u043c\u040e\u0451\u040e\u0409\u0450\u042c\u041a\u0418\u0419\u0427\u0414\u0430\u0458\u0436\u0463\u0454\u0463\u042e\u0437\u0437\u0420\u0441\u042e\u042f",
                                (byte) 2, 68);
                        encryptedStrings[10] = StringDecoder7.B("\u00b9\u00f8\u00d3\u00de\u00d6\u00e9\u00eb\u00bb\u00f2\u00e0\u00f0\u00cb",
                                (byte) 2, 66);
                        encryptedStrings[11] = StringDecoder7.A("\u00c5\u00c8\u00d2\u00f9\u00fb\u00cb\u00cd\u00d8\u00c1\u00fb\u00e6\u00cb",
                                (byte) 2, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u00e8\u00c5\u00ce\u00fc\u00d2\u00fa\u00cf\u00ec\u00e5\u00bc\u00c2\u00d5\u00e9\u00f2\u00d5\u00bd\u00e7\u00d6\u00dc\u0103\u00f0\u00ce\u00e4\u0112\u00e1\u00d2\u0105\u00e9\u00e1\u010d\u010b\u010f",
                                (byte) 2, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0511\u0522\u04f5\u051b\u04fb\u052b\u0532\u052d\u0516\u052b\u0542\u0522\u0520\u0530\u0519\u0516\u050f\u0531\u0549\u0513\u0546\u053a\u0511\u0512",
                                (byte) 2, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure here escapes class initialisation. The class then fails to load, and any
            // later use of it fails as well.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Looked up by name from the bootstrap method; decrypts and caches one table entry.
    private static String a(int siteGate, long randomEdge) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key for an entry comes from the caller's key mixed with two fixed constants. The
        // result is cached by index alone, so the key given on the first call for an index decides
        // what every later call returns. siteGate must lie in 0 to 11; any other value throws
        // ArrayIndexOutOfBoundsException.
        long desKey = randomEdge ^ 0x73L ^ 0x931fa5a14af37372L;
        // The check and the store are not synchronized. Two threads may both decrypt one entry,
        // and with the same key they store equal strings.
        if (decryptedStrings[siteGate] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                        (byte) (50 + 18), (byte) (57 + 12), (byte) (48 + 35), (byte) (21 + 26), 67, (byte) (18 + 48),
                        (byte) (43 + 24), (byte) (5 + 42), 80, (byte) (12 + 63), (byte) (59 + 8), (byte) (30 + 53),
                        (byte) (19 + 34), (byte) (69 + 11), (byte) (89 + 8), (byte) (15 + 85), (byte) (75 + 25),
                        (byte) (101 + 4), (byte) (77 + 33), (byte) (99 + 4)
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                        68, (byte) (29 + 40), (byte) (27 + 56)
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory raises an unchecked exception.
                // Nothing is cached, so the next call tries again.
                throw new RuntimeException(StringDecoder7.A("\u0180\u018d\u018c\u014f\u018f\u018b\u0186\u018f\u019a\u0189\u0156\u0194\u0198\u0191\u0194\u019a\u015c\u04e8\u04e2\u04f9\u04da\u04e8\u04f1\u04c8\u04f1\u04e8\u04f4\u04fa\u04f9\u04cd\u04fe",
                        (byte) 79, 65));
            }

            byte[] key = new byte[8];
            key[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (((desKey << (i * 8)) >>> 56));
            }

            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

            String encrypted = encryptedStrings[siteGate];
            // Entries are stored as Base64 text and are decoded before decryption. If decoding or
            // doFinal throws, the entry stays null and a later call retries it.
            byte[] bytes = Base64.getDecoder().decode(encrypted);
            byte[] decrypted = cipher.doFinal(bytes);
            decryptedStrings[siteGate] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedStrings[siteGate];
    }

    static {
        // Fills encryptedStrings before any call site can reach a.
        initEncryptedStrings();
    }
}
