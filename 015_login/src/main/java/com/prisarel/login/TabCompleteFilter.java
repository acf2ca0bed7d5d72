/*
 * Cancels incoming tab-complete packets from players whose name SessionCache does not report as
 * authenticated, using a ProtocolLib packet adapter that removes itself when the module stops. The
 * static initializer fills an int table and derives three fields from it: the size of the
 * packet-type array, the slot that holds the type, and the cancel flag. The constructor hands that
 * one-type array to PacketAdapter. If reading the packet fails, the error is logged with a message
 * string that is resolved through a call site linked on first use and cached in BootstrapLinkage
 * cells.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.FieldAccessException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.entity.Player;

public class TabCompleteFilter extends PacketAdapter implements ModuleLifecycle {

    private static long keyLong;
    private static int keyInt;
    /**
     * Filled once by initKeyTable; only the static initializer reads it, in slots 0 to 3.
     */
    private static int[] keyTable;
    private static long spareKey;
    private static int cachedIndex;
    private static int cachedMask;
    private static int packetTypeCount;
    private static String[] stringTable;
    private static int packetTypeIndex;
    /**
     * A nonzero value makes onPacketReceiving cancel the packet; any other value leaves it
     * uncancelled.
     */
    private static int cancelFlag;

    static {
        // The table must be filled first: the three fields below read it, as in TabCompleteGuard.
        initKeyTable();
        // Integer.reverse(Integer.MIN_VALUE) is 1 and keyTable[0] is 0: a one-entry array, slot 0.
        packetTypeCount = Integer.reverse(Integer.MIN_VALUE);
        packetTypeIndex = Integer.reverse(keyTable[0]);
        // This is a right rotation of keyTable[1] by keyTable[2], masked with keyTable[3]: Java
        // uses only the low five bits of an int shift distance, so shifting left by -n equals
        // shifting left by 32-n.
        cancelFlag = (keyTable[1] >>> keyTable[2] | keyTable[1] << -keyTable[2]) & keyTable[3];
    }

    public TabCompleteFilter(nLogin plugin) {
        // The packet types come from a static helper because super must be the first statement;
        // the static block has set packetTypeCount and packetTypeIndex by then.
        super(plugin.getLoader(), ListenerPriority.NORMAL, createPacketTypes());
    }

    // Only tab-complete packets are listened to.
    private static PacketType[] createPacketTypes() {
        // The static initializer has finished before any constructor call, so packetTypeCount and
        // packetTypeIndex already hold their values here.
        PacketType[] types = new PacketType[packetTypeCount];
        types[packetTypeIndex] = PacketType.Play.Client.TAB_COMPLETE;
        return types;
    }

    @Override
    public void onStop() {
        // Unregisters this adapter from the protocol manager so no tab-complete packets are
        // intercepted after the module stops.
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    private static void initKeyTable() {
        // Every slot is a constant expression or a decoded string's length, and all slots are set
        // before the static initializer reads them.
        keyTable = new int[10];
        keyTable[0] = (0x3D ^ 6) & ~(0x16 ^ 0x2D);
        keyTable[1] = -(~0x4240 & 26347) & (~0x5815 & 0x40007cbf);
        keyTable[2] = 120 + 30 - 93 + 101;
        keyTable[3] = -StringDecoder7.D("\u0486", (byte) 0x3B, 68).length();
        keyTable[4] = -(~0x4aa4 & 27574) & (~0x1c0e & 16159);
        keyTable[5] = (0xB7 ^ 0xC5) + (82 + 49 - 37 + 44) - (0x19 ^ 0x7A) + (0x8C ^ 0x9C);
        keyTable[6] = StringDecoder7.C("\u0486", (byte) 0x3B, 67).length();
        keyTable[7] = 0x25 ^ 0x2D;
        keyTable[8] = 73 + 43 - -18 + 21 ^ 117 + 10 - -3 + 33;
        keyTable[9] = StringDecoder7.B("\u0115\u0116", (byte) 0x3B, 66).length();
    }

    public void onPacketReceiving(PacketEvent event) {
        // Leaves alone any packet that an earlier listener has already cancelled.
        if (event.isCancelled()) {
            return;
        }

        Player player = event.getPlayer();
        // A packet with no player attached passes through unchanged.
        if (player == null) {
            return;
        }

        try {
            if (!SessionCache.isAuthenticated(player.getName())) {
                // The packet was not cancelled on entry, so a zero flag leaves the event as it
                // was.
                event.setCancelled(cancelFlag != 0);
            }
        } catch (FieldAccessException e) {
            // A ProtocolLib field-access failure is logged here and not propagated, so the packet
            // goes on uncancelled.
            ErrorLogger.log(decryptString(keyInt, keyLong), e);
        }
    }

    // Resolves the message text through a lazily bootstrapped call site.
    private static String decryptString(int value, long i) {
        // Cell 0 holds either the linked call site or the LinkageError from linking it, so a
        // failed link is rethrown on every later call and never retried.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap handle receives a lookup, a name and the (int, long)String type;
                // site() checks that the returned target has exactly this type.
                linked = BootstrapLinkage.keep(0, BootstrapLinkage.site(createCallSiteHandle(), MethodHandles.lookup(), "-1212065027", decryptType()), null);
            } catch (LinkageError e) {
                linked = BootstrapLinkage.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String signature, and the String cast is part
            // of that signature.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, i);
        } catch (Throwable t) {
            // Rethrows the throwable unchanged, checked or not, without wrapping it.
            throw BootstrapLinkage.pass(t);
        }
    }

    private static MethodHandle createCallSiteHandle() {
        // Cell 1 caches a handle to a static method of this class typed (Lookup, String,
        // MethodType)Object.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(1);

        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(TabCompleteFilter.class, "_1623505506", callSiteHandleType()), null);
            } catch (ReflectiveOperationException e) {
                // Converts a reflective exception into the matching LinkageError so that it can be
                // cached and rethrown.
                linked = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(e));
            } catch (LinkageError e) {
                linked = BootstrapLinkage.keep(1, null, e);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType callSiteHandleType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class BootstrapLinkage {

        /**
         * Two cells: slot 0 for the call site, slot 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;


        BootstrapLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store a record; a thread that loses the
            // race gets the stored record back, not its own.
            cells.compareAndSet(cell, null, new BootstrapLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, and the target must match it exactly.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // An existing LinkageError cause is returned as it is; otherwise, for example, a
            // NoSuchMethodException becomes a NoSuchMethodError, and IncompatibleClassChangeError
            // is the default.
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
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * The cast to T is erased at runtime, so a checked throwable escapes without being
         * declared; the RuntimeException return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
