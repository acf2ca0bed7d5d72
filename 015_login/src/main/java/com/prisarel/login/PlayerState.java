/*
 * Keeps one player's login-time state and offers two actions on it: broadcastJoin, which runs a
 * per-player action for every online player together with the asking player, and
 * scheduleStatsRestore, which hands a restore callback to the plugin's task runner. broadcastJoin
 * picks its route from a static reflective Method. When that Method is set, it is invoked on each
 * online player with an argument array laid out by three static int fields; when it is null,
 * showTo is used for each pair instead. The text of the failure warning comes from static
 * decodeText methods. Each of these links a call site on first use through a shared bootstrap
 * handle, caches it in a numbered CallLinkage cell, and then calls it with an int and a long.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.PlayerStatsRestoreTask;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Instance fields belong to one player, while every static field is shared by all instances, so
 * the argument layout, the task mode and the decoder keys are the same for every PlayerState.
 */
public class PlayerState {

    /**
     * Supplies the plugin descriptor for the reflective call and the config store that runs the
     * restore task; both broadcastJoin and scheduleStatsRestore dereference it without a null
     * check.
     */
    final nLogin plugin;
    /**
     * Passed with failurePrefixSeed to the decoder whose text is placed before the player's name
     * in the warning.
     */
    static int failurePrefixKey;
    static long failurePrefixSeed;
    double savedHealth;
    double savedMaxHealth;
    /**
     * Slot in the reflective argument array that receives the asking player. It must be below
     * invokeArgCount, and if it equals pluginArgIndex the player overwrites the descriptor,
     * because the player is stored second.
     */
    static int playerArgIndex;
    /**
     * May be null; scheduleStatsRestore tests for that before it asks whether the player is
     * online.
     */
    final Player player;
    /**
     * Only its zero or non-zero state matters, since it is reduced to the boolean first argument
     * of runTask.
     */
    static int restoreTaskMode;
    /**
     * When non-null, broadcastJoin invokes it with each online player as the receiver instead of
     * calling showTo.
     */
    static final Method altPlayerMethod;
    /**
     * Slot for the plugin descriptor. For example, with invokeArgCount 2, pluginArgIndex 0 and
     * playerArgIndex 1, each call receives {descriptor, asking}.
     */
    static int pluginArgIndex;
    Location savedLocation;
    /**
     * Not passed as is: the suffix decoder receives failureSuffixSeed ^ failureSuffixMask, so
     * changing either field alone changes the decoded suffix.
     */
    static long failureSuffixSeed;
    boolean restored;
    static final Method hookMethod;
    static int failureSuffixKey;
    /**
     * Length of each fresh argument array. Slots not named by the two index fields stay null. An
     * index at or past this length throws ArrayIndexOutOfBoundsException, which the inner catch
     * does not cover, so it ends the loop and goes to the outer warning.
     */
    static int invokeArgCount;
    static long failureSuffixMask;
    int count;
    boolean active;

    public boolean isActive() {
        return active;
    }

    /**
     * Never lets an Exception escape. Any failure is printed when debugging is on and is turned
     * into one warning that names the asking player.
     */
    final void broadcastJoin(Player asking) {
        try {
            if (altPlayerMethod != null) {
                Exception failure = null;
                for (Player other : OnlinePlayers.getAll()) {
                    try {
                        // A fresh array for each player keeps the values of one invocation out of
                        // the next.
                        Object[] args = new Object[invokeArgCount];
                        args[pluginArgIndex] = plugin.getPluginDescriptor();
                        args[playerArgIndex] = asking;
                        // Method.invoke takes the array as its argument list, so its length must
                        // match the target's parameter count. Otherwise IllegalArgumentException
                        // is thrown, which is not among the caught types and so aborts the loop.
                        altPlayerMethod.invoke(other, args);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // Each failing player's trace is printed here whatever the debug flag
                        // says; the outer handler prints the kept one again only in debug mode.
                        e.printStackTrace();
                        // The first reflective failure is kept and the loop goes on with the rest
                        // of the online players; it is thrown after the loop so a warning is logged.
                        if (failure == null) {
                            failure = e;
                        }
                    }
                }
                if (failure != null) {
                    // Throwing the kept exception hands it to the outer catch, so a partial
                    // failure ends in exactly one warning however many players failed.
                    throw failure;
                }
                // Returning here keeps the showTo path from also running when the reflective
                // method exists.
                return;
            }
            // Fallback when no reflective method is set. An exception from showTo for one player
            // stops forEach, and the players after it are not visited.
            OnlinePlayers.getAll().forEach(otherPlayer -> showTo(asking, otherPlayer));
        } catch (Exception e) {
            // Stack traces are printed only when the logger reports debug mode on.
            if (ErrorLogger.isDebugEnabled()) {
                e.printStackTrace();
            }
            // The warning is the decoded prefix, then the asking player's name, then the decoded
            // suffix; both decoder calls happen only on failure.
            ErrorLogger.warn(new StringBuilder()
                    .append(decodeText69(failurePrefixKey, failurePrefixSeed))
                    .append(asking.getName())
                    .append(decodeText68(failureSuffixKey, failureSuffixSeed ^ failureSuffixMask))
                    .toString());
        }
    }

    public int getCount() {
        return count;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isRestored() {
        return restored;
    }

    /**
     * Queues nothing when player is null or offline, so no restore task is scheduled for someone
     * who has left.
     */
    public void scheduleStatsRestore() {
        if (player != null && player.isOnline()) {
            // The task wraps a method reference bound to this instance, so this PlayerState stays
            // reachable until the task runs. restoreTaskMode becomes true for any non-zero value:
            // 2 gives true and 0 gives false.
            plugin.getConfigStore().runTask(restoreTaskMode != 0, new PlayerStatsRestoreTask(this::restore));
        }
    }

    /**
     * Because T is erased, the cast is not checked at run time, so any Throwable, checked ones
     * included, leaves without being declared. The RuntimeException return type lets a caller
     * write throw rethrow(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the decoder call site on first use and caches it in its cell.
    private static String decodeText0(int n, long l) {
        // Cell 0 is this method's own slot. findDecodeHandle owns cell 1, and each later
        // decodeTextK uses cell K + 1, so every call site has a distinct cache slot.
        CallLinkage callLinkage = CallLinkage.cells.get(0);
        if (callLinkage == null) {
            try {
                // The call site is built from the bootstrap handle, a lookup on this class, a
                // numeric name string and the (int, long)String type.
                callLinkage = CallLinkage.keep(
                        0,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "1359183260",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                // A LinkageError is not thrown from this point; it is handed to keep in place of a
                // value.
                callLinkage = CallLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly: an int, a long
            // and a String cast, as decodeType declares. Widening n to long or dropping the cast
            // would throw WrongMethodTypeException.
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            // Any Throwable from get or from the target, errors included, goes through
            // CallLinkage.pass, and its result is thrown.
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Looks up a static method on this class with the bootstrap shape (Lookup, String,
     * MethodType)Object and caches the handle in cell 1, which every decodeText method reads while
     * linking.
     */
    private static MethodHandle findDecodeHandle() {
        CallLinkage callLinkage = CallLinkage.cells.get(1);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(
                                        PlayerState.class,
                                        "_1473913363",
                                        bootstrapType()
                                ),
                        null
                );
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Checked lookup failures such as NoSuchMethodException are converted by
                // CallLinkage.failure before being stored, while a LinkageError is stored as is.
                callLinkage = CallLinkage.keep(1, null, CallLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(1, null, linkageError);
            }
        }
        // The cell's content is cast to MethodHandle, and callers pass it straight to
        // CallLinkage.site.
        return (MethodHandle)callLinkage.get();
    }

    /**
     * findStatic needs this exact shape: the target must declare Lookup, String, MethodType in
     * that order and return Object, or the lookup fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class[3];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArray);
    }

    /**
     * Describes the decoder as taking an int and a long and returning String. Every call site gets
     * this type, and it must agree with the invokeExact calls.
     */
    private static MethodType decodeType() {
        Class<?>[] clsArray = new Class[2];
        clsArray[0] = Integer.TYPE;
        clsArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArray);
    }

    /**
     * Same linking steps as decodeText0, but keyed to cell 2 and its own name string; sharing a
     * cell with another method would return that method's cached site.
     */
    private static String decodeText1(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(2);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        2,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "1642970897",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 3, following the rule cell = K + 1 for decodeTextK.
     */
    private static String decodeText2(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(3);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        3,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "-1383433787",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4. findDecodeHandle is called only while this cell is empty, so after the first
     * successful link the bootstrap lookup is skipped here.
     */
    private static String decodeText3(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(4);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        4,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "-2083541716",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5. The int and long go to the target unchanged, and the result is cast to String
     * without a null check, so a null from the target is returned as null.
     */
    private static String decodeText4(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(5);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        5,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "1756391112",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6. Only LinkageError is caught while linking; any other throwable from building the
     * site leaves this method directly.
     */
    private static String decodeText5(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(6);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        6,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "1758520081",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7. The lookup passed to site is created in this class, so the bootstrap sees
     * PlayerState as the caller.
     */
    private static String decodeText6(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(7);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        7,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "1186242027",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8. getTarget is read on every call, so whatever target the site holds at call time is
     * the one invoked.
     */
    private static String decodeText7(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(8);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        8,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "-1023494170",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9. An exception thrown by the target is not wrapped here; it reaches the caller only
     * through CallLinkage.pass.
     */
    private static String decodeText8(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(9);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        9,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "-758524737",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10. The name string is handed to site unchanged, together with the lookup and the
     * decoder type.
     */
    private static String decodeText9(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(10);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        10,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "326631454",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11. The cast to CallSite below assumes site returned a CallSite; any other object in
     * this cell would fail with ClassCastException.
     */
    private static String decodeText10(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(11);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        11,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "-472029123",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 12. The cell is read once into a local, so the same CallLinkage serves both the null
     * test and the call.
     */
    private static String decodeText11(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(12);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        12,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "-1057481452",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 13. n and l are not validated: any int and long are forwarded, and their meaning lies
     * with the linked target.
     */
    private static String decodeText12(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(13);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        13,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "-1989446506",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 14. A failed first link does not throw at link time, since keep receives the
     * LinkageError in place of a site.
     */
    private static String decodeText13(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(14);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        14,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "138200059",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 15. It is declared to return String, so every path either returns the cast result of
     * the target or throws.
     */
    private static String decodeText14(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(15);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        15,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "-1522902927",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 16. The int comes first and the long second, matching decodeType, so callers must pass
     * them in that order.
     */
    private static String decodeText15(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(16);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        16,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "-247119176",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 17. After linking, each call costs one cell read, one get and one invokeExact.
     */
    private static String decodeText16(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(17);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        17,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "-1745579254",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 18. MethodHandles.lookup() is evaluated only inside the linking branch, not on every
     * call.
     */
    private static String decodeText17(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(18);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        18,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "-2090568918",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 19. A Throwable from get() and one from the target are handled by the same catch.
     */
    private static String decodeText18(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(19);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        19,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "995377135",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 20. Like the other decoders, it takes its bootstrap handle from findDecodeHandle, so
     * all of them share the handle cached in cell 1.
     */
    private static String decodeText19(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(20);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        20,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "941212634",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 21. invokeExact is declared to throw Throwable, which is why the call sits in a catch
     * for Throwable.
     */
    private static String decodeText20(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(21);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        21,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "-994227006",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 22. The result of keep is assigned back to the local, so the call below uses what keep
     * returned rather than reading the cell again.
     */
    private static String decodeText21(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(22);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        22,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "-222585664",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 23, the highest index used in this class. It follows the same sequence as decodeText0:
     * link once, then call through the cached site.
     */
    private static String decodeText22(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(23);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(
                        23,
                        CallLinkage.site(
                                PlayerState.findDecodeHandle(),
                                MethodHandles.lookup(),
                                "-27525819",
                                PlayerState.decodeType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }
}
