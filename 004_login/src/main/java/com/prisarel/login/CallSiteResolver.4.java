/*
 * Starts PacketEvents for whichever server platform the login plugin runs on, and supplies a set
 * of cached string lookups that the startup code uses to build its texts. initPacketEvents builds
 * the platform-specific API from the loader held in the login context, installs a log filter,
 * registers the API globally, then loads, configures and initializes it in that order. Each
 * decryptString method lazily links a call site through a bootstrap handle, stores the result in a
 * numbered CallSiteCache slot, and invokes the site's target with an int and a long.
 * createBootstrapHandle has its own cache slot and is shared by every decryptString method, so the
 * bootstrap method is looked up at most once while its slot holds a value.
 */
package com.prisarel.login;
import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.PacketEventsAPI;
import com.prisarel.login.lib.packetevents.api.util.TimeStampMode;
import com.prisarel.login.lib.packetevents.impl.bungee.factory.BungeePacketEventsBuilder;
import com.prisarel.login.lib.packetevents.impl.factory.spigot.SpigotPacketEventsBuilder;
import com.prisarel.login.lib.packetevents.impl.velocity.factory.VelocityPacketEventsBuilder;
import com.prisarel.login.loader.platform.VelocityLoader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/**
 * Holds the login context and the static values passed as key arguments to the string lookups and
 * as PacketEvents settings.
 */
public class CallSiteResolver {
    /**
     * The int and long fields below are passed in pairs to the string lookups; the shown code
     * reads them but never assigns them.
     */
    private static int suffixKey;
    private static int matchedFilterFlag;
    private static long prefixSeed;
    private static int checkForUpdates;
    private static int messageKeyMask;
    private static long messageKeyLong;
    private static int messageKeyHigh;
    /**
     * These three values become the PacketEvents debug, update-check and re-encode settings, each
     * treated as true when non-zero.
     */
    private static int debugFlag;
    private static int index;
    private static int prefixKey = Integer.reverse(0);
    private static int unmatchedFilterFlag;
    private static long messageOffset;
    /**
     * Provides the platform, the loader object and the verbosity-independent environment that
     * initPacketEvents branches on.
     */
    private final AuthContext loginContext;

    /**
     * Runs the startup checks before anything else, so if they throw, no PacketEvents instance is
     * built or registered.
     */
    private void initPacketEvents() {
        runStartupChecks();
        PacketEventsAPI api;
        // The loader is cast to a different type per platform, so a loader that does not match the
        // reported platform fails here with a ClassCastException.
        switch (loginContext.getEnvironment().getPlatform()) {
            case SPIGOT:
                api = SpigotPacketEventsBuilder.build((Plugin) loginContext.getLoader());
                break;
            case BUNGEECORD:
                api = BungeePacketEventsBuilder.build((net.md_5.bungee.api.plugin.Plugin) loginContext.getLoader());
                break;
            case VELOCITY:
                VelocityLoader loader = (VelocityLoader) loginContext.getLoader();
                // Velocity has no single plugin object, so the server, plugin container, logger
                // and data directory are taken from the loader and passed separately; the
                // directory is converted from a File to a Path.
                api = VelocityPacketEventsBuilder.build(loader.getServer(), loader.getPluginContainer(), loader.getLogger(), loader.getDataDirectory().toPath());
                break;
            default:
                // Any platform value other than the three handled ones stops startup, with the
                // platform's name placed between two looked-up message parts.
                throw new IllegalStateException(decryptString46(prefixKey, prefixSeed) + loginContext.getEnvironment().getPlatform() + decryptString47(suffixKey, messageOffset));
        }
        // Filters one specific PacketEvents warning message
        api.getLogger().setFilter(record -> {
            // A record is only dropped when all three hold: its level is exactly WARNING (not any
            // higher level), verbose error logging is off, and its raw, unformatted message equals
            // the looked-up text; equals is called on the looked-up string, so a record with a
            // null message simply does not match.
            if (record.getLevel() == Level.WARNING && !ErrorLogger.isVerbose() && decryptString48(messageKeyHigh & messageKeyMask, messageKeyLong).equals(record.getMessage())) {
                // Under the logging Filter contract, true means publish and false means drop, so
                // the lowest bit of matchedFilterFlag decides whether the matched warning is
                // shown.
                return (matchedFilterFlag & 1) != 0;
            }
            // Every record that does not match, including all non-warning levels, is printed.
            return true;
        });
        // The API must be registered globally first, because the following calls reach it through
        // PacketEvents.getAPI() rather than the local variable.
        PacketEvents.setAPI(api);
        PacketEvents.getAPI().load();
        // Settings are applied after load and before init, so init runs with these values;
        // timestamps are always taken in milliseconds regardless of the flags.
        PacketEvents.getAPI().getSettings()
                .debug(debugFlag != 0)
                .checkForUpdates(checkForUpdates != 0)
                .timeStampMode(TimeStampMode.MILLIS)
                .reEncodeByDefault(index != 0);
        // Last step of the sequence; calling it before load or before the settings would
        // initialize with different state.
        PacketEvents.getAPI().init();
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of these resolves its call site once through the bootstrap method, caches it and invokes it
    private static String decryptString0(int p0, long p1) {
        // A null slot means nothing has been stored yet, so linking runs; if two threads arrive
        // together, both may link, and which result is kept depends on CallSiteCache.keep.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), null);
            } catch (LinkageError error) {
                // A LinkageError during linking is stored in the slot instead of a site, so the
                // failure is recorded rather than retried on each call through this method.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types to match the site type exactly: the String
            // cast and the (int, long) arguments mirror decryptSiteType, and any difference throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Every throwable from get() or the target, checked or not, goes through
            // CallSiteCache.pass, whose result is thrown so this method needs no throws clause.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cache slot 1, which lies between decryptString0's slot 0 and the slots 2 and up used by
     * the other lookups. It finds the static method named c on this class with the bootstrap type
     * from bootstrapType.
     */
    private static MethodHandle createBootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // findStatic requires the exact type (Lookup, String, MethodType) Object; a method
                // named c with any other signature yields NoSuchMethodException.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CallSiteResolver.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures such as NoSuchMethodException or IllegalAccessException are
                // checked, so they are converted by CallSiteCache.failure before storing, while
                // LinkageErrors are stored as they are.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // The cached entry is returned as a MethodHandle; what get() does when the slot holds an
        // error instead is decided by CallSiteCache.
        return (MethodHandle) linked.get();
    }

    /**
     * Describes the standard bootstrap shape: caller lookup, site name and site type in, an Object
     * (the site) out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type shared by every lookup site: an int key and a long key in, a String out; it must
     * match the casts and arguments used with invokeExact.
     */
    private static MethodType decryptSiteType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * From here on, decryptString N uses slot N + 1 (here slot 2); only the name string given to
     * the bootstrap differs between methods, and this one passes the same name as decryptString0.
     */
    private static String decryptString1(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 3. Slots are fixed per method, so giving two methods the same slot number would make
     * them share one linked site.
     */
    private static String decryptString2(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 4; the arguments are passed to the target unchanged, so the same pair always goes to
     * the same site.
     */
    private static String decryptString3(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString4(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString5(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString6(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString7(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 9, with the same link-once, store-error, invoke-exactly steps as the methods above.
     */
    private static String decryptString8(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString9(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString10(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString11(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 13; a failure stored on first linking reaches every later caller through linked.get().
     */
    private static String decryptString12(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString13(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString14(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString15(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString16(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString17(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString18(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString19(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString20(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptString21(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 23, the highest slot in use here, so with slots 0 through 23 taken, 24 slots are in use
     * in all.
     */
    private static String decryptString22(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                // The bootstrap handle comes from createBootstrapHandle, so a failure stored in
                // slot 1 surfaces here the first time this method links.
                linked = CallSiteCache.keep(23, CallSiteCache.site(createBootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

}
