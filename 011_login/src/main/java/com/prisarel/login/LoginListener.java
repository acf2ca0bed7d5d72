/*
 * Handles Bukkit PlayerLoginEvent at two priorities. At LOW it refuses a join when a player with
 * the same exact name, or failing that the same unique id, is already online. At HIGHEST it looks
 * up the PlayerSession for the connection: with no session it writes an audit entry and kicks with
 * a multi-line message; otherwise the guard checks the account and session, and a non-null reason
 * kicks the player. Message text comes from the decryptSite helpers. Each helper links a call site
 * once, keeps it in its own CallSiteLinker slot, and calls its target with an int and a long; a
 * turns such a pair into cached plain text.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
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

import lombok.RequiredArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;

/**
 * Lombok generates a constructor for the final fields that have no initializer, taking plugin,
 * guard and enabled in declaration order.
 */
@RequiredArgsConstructor
public class LoginListener implements EventListener {

    /**
     * Shifting zero in either direction leaves zero, so this is the length of the empty argument
     * array passed to MessageSender.format.
     */
    private static int zeroIntA = 0 >>> 191 | 0 << -191;
    private static int seedIntB2 = 0 >>> 218 | 0 << -218;

    /**
     * These static values are passed, alone or combined with XOR or AND, as the int and long
     * arguments of the decryptSite helpers. They are also used as array lengths and indexes in
     * onPlayerLoginHighest, so changing one changes which text is produced or which slot of the
     * kick message it fills.
     */
    private static long seedLongD = Long.reverse(-4487268047652198175L);
    private static long seedLongE = Long.reverse(432345564227567616L);
    private static int seedIntF = 1 >>> 32 | 1 << -32;
    private static long seedLongG2 = Long.reverse(-4054922483424630559L);
    private static int seedIntH = Integer.reverse(1073741824);
    private static long seedLongI = Long.reverse(-4487268047652198175L);
    private static long seedLongJ = Long.reverse(432345564227567616L);
    private static int seedIntK = 0 >>> 206 | 0 << ~206 + 1;
    private static int seedIntL = (1342177280 >>> 60 | 1342177280 << -60) & ~0;
    private static int seedIntM = 0 >>> 216 | 0 << -216;
    private static int seedIntN = 196608 >>> 208 | 196608 << ~208 + 1;
    private static long seedLongO = Long.reverse(-4487268047652198175L);
    private static long seedLongP2 = Long.reverse(432345564227567616L);
    private static int seedIntQ2 = Integer.reverse(Integer.MIN_VALUE);
    private static int seedIntR = 8192 >>> 75 | 8192 << -75;
    private static long seedLongS = Long.reverse(-4487268047652198175L);
    private static long seedLongT = Long.reverse(432345564227567616L);
    private static int seedIntU = Integer.reverse(1073741824);
    private static int seedIntV = Integer.reverse(-1610612736);
    private static int seedIntW = Integer.reverse(-1);
    private static long seedLongX = Long.reverse(-4054922483424630559L);
    private static int seedIntY = 393216 >>> 209 | 393216 << ~209 + 1;
    private static int seedIntZ = Integer.reverse(1610612736);
    private static long seedLongAa = Long.reverse(-4487268047652198175L);
    private static long seedLongAb = Long.reverse(432345564227567616L);
    private static int seedIntAc = 8192 >>> 75 | 8192 << ~75 + 1;
    private static int seedIntAd = 458752 >>> 48 | 458752 << -48;
    private static long seedLongAe = Long.reverse(-4487268047652198175L);
    private static long seedLongAf = Long.reverse(432345564227567616L);
    /**
     * Lengths of decryptCache and decodedStrings; initStrings writes indexes 0 through 8 into
     * decodedStrings, so sizeAh must be at least nine or class initialization fails.
     */
    private static int sizeAg = (144 >>> 196 | 144 << -196) & ~0;
    private static int sizeAh = Integer.reverse(-1879048192);
    private static int seedIntAi = (524288 >>> 16 | 524288 << -16) & ~0;
    private static int seedIntAj = Integer.reverse(-1);
    private static long seedLongAk = Long.reverse(-4054922483424630559L);
    private static int zeroIntAl = Integer.reverse(0);
    private static int flagIntAm = Integer.reverse(Integer.MIN_VALUE);
    private static int flagIntAn = Integer.reverse(0);

    /**
     * Plain text per id, filled lazily by a; a null slot means that id has not been decrypted yet.
     */
    private static String[] decryptCache;
    /**
     * Base64 text per id, filled by initStrings and read by a before decryption.
     */
    private static String[] decodedStrings;
    /**
     * Assigned inside initStrings, where it is mixed with a constant to form the key bytes.
     */
    private static long seedLongC;

    /**
     * Computed once during class initialization, as the low bit of one of two flag values
     * depending on the server version and a class check.
     */
    public static final boolean loginBypassed;

    static {
        // Both arrays and the string table must exist before loginBypassed is computed, because
        // that computation already calls decryptSite0 and the decryption path reads them.
        decryptCache = new String[sizeAg];
        decodedStrings = new String[sizeAh];
        initStrings();
        // The ternary picks flagIntAm only when the version is at least VERSION_B and the class
        // check succeeds; otherwise flagIntAn decides.
        loginBypassed = ServerVersion.getCurrentVersion().isAtLeast(ServerVersion.VERSION_B)
                && ReflectionChecks.hasClass(decryptSite0(seedIntAi & seedIntAj, seedLongAk), new String[zeroIntAl])
                ? (flagIntAm & 1) != 0
                : (flagIntAn & 1) != 0;
    }

    /**
     * Supplies the account service used by onPlayerLoginHighest.
     */
    private final nLoginBukkit plugin;
    /**
     * Decides exemption in both handlers and produces the kick reason after a session is found.
     */
    private final AirFilter guard;

    /**
     * When true, onPlayerLogin returns at once; onPlayerLoginHighest does not read it.
     */
    private final boolean enabled;

    /**
     * Bukkit calls LOW listeners before HIGHEST ones, so a kick set here makes
     * onPlayerLoginHighest return at its result check without any session lookup.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerLogin(PlayerLoginEvent event) {
        if (enabled) return;

        // An event already disallowed by another listener is left alone, so its kick reason is not
        // overwritten.
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) return;

        Player player = event.getPlayer();
        // Exempt players skip the duplicate check entirely.
        if (guard.isExempt(player)) return;
        // Exact name match first; only when that returns null is the unique id tried, so a name
        // match wins even if the ids differ.
        Player existent = Bukkit.getServer().getPlayerExact(player.getName());
        if (existent == null) {
            // fall back to a lookup by unique id
            existent = Bukkit.getServer().getPlayer(player.getUniqueId());
        }

        // The isOnline check keeps a Player reference that is no longer connected from blocking
        // the join. For example, if a player with the same name is still connected, the new
        // connection is refused with the ALREADY_ONLINE message formatted with no arguments.
        if (existent != null && existent.isOnline()) {
            String str = MessageSender.format(MessageKey.ALREADY_ONLINE, new Object[zeroIntA]);
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, str);
        }
    }

    /**
     * Runs after the LOW handler and most other listeners, so only connections still allowed reach
     * the session lookup.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerLoginHighest(PlayerLoginEvent event) {
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) return;
        // Exempt players get neither a session lookup nor a guard check.
        Player player = event.getPlayer();
        if (guard.isExempt(player)) return;

        // servers without getRealAddress() fall back to no real address
        InetAddress realAddress;
        try {
            realAddress = event.getRealAddress();
        } catch (NoSuchMethodError ignored) {
            realAddress = null;
        }
        // realAddress may be null here, either from the server or from the NoSuchMethodError
        // fallback, and findSession receives it as is.
        PlayerSession session = PlayerSession.findSession(player.getName(), event.getAddress(), realAddress);
        // A null session ends the handler after the kick, so guard.check is never reached without
        // a session.
        if (session == null) {
            // no session could be created for this connection
            String str = decryptSite1(seedIntB2, seedLongD ^ seedLongE)
                    + player.getName() + decryptSite2(seedIntF, seedLongG2)
                    + event.getClass().getSimpleName() + decryptSite3(seedIntH, seedLongI ^ seedLongJ);
            // The composed text holds the player name and the event's simple class name, and it is
            // logged with an argument array of length seedIntK.
            AuditLogger.log(str, new Object[seedIntK]);
            PlayerLoginEvent.Result result = PlayerLoginEvent.Result.KICK_OTHER;
            // The array length and every index below come from the static values; each index must
            // be below seedIntL, and any slot not written stays null when passed to joinAll.
            String[] lines = new String[seedIntL];
            lines[seedIntM] = decryptSite4(seedIntN, seedLongO ^ seedLongP2);
            lines[seedIntQ2] = decryptSite5(seedIntR, seedLongS ^ seedLongT);
            // This line ends with the same text that was logged, so the kick message repeats the
            // audit entry.
            lines[seedIntU] = decryptSite6(seedIntV & seedIntW, seedLongX) + str;
            lines[seedIntY] = decryptSite7(seedIntZ, seedLongAa ^ seedLongAb);
            lines[seedIntAc] = decryptSite8(seedIntAd, seedLongAe ^ seedLongAf);
            // joinAll receives the lines in array order, so the index values decide the order of
            // the kick text.
            event.disallow(result, TextComponentFactory.joinAll(lines));
            return;
        }

        // The account comes from the plugin's account service for this player; a null return from
        // check means the login stays allowed.
        String disallowReason = guard.check(plugin.getServices().getAccounts().getAccount(player), session);
        if (disallowReason != null) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, disallowReason);
        }
    }

    // Fills the table of encoded strings
    private static void initStrings() {
        // Any failure during setup is rethrown unchanged through rethrow, which makes class
        // initialization fail because this runs from the static initializer.
        try {
            seedLongC = -8712391684880573053L;
            // The key long is seedLongC XOR a fixed constant; seedLongC is assigned just above, so
            // the result does not depend on earlier state.
            long k = seedLongC ^ 0x91b31c357026248cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            DESKeySpec keySpec;
            {
                // Key bytes are taken big-endian: byte 0 is the top eight bits of k, and byte i is
                // taken from the top eight bits after shifting k left by 8·i. For example, k =
                // 0x0102030405060708 gives bytes 01 02 03 04 05 06 07 08.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (k >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (k << i * 8 >>> 56);
                }
                keySpec = new DESKeySpec(keyBytes);
            }
            SecretKey key = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // With the bound of 1, the loop body runs once, with iterator equal to 0.
            for (int iterator = 0; iterator < 1; iterator++) {
                switch (iterator) {
                    case 0:
                        // Entries 0 through 8 are filled here, so a can only be asked for ids in
                        // that range; a slot left null would make the Base64 decoding in a throw.
                        decodedStrings[0] = StringDecoder7.D("", (byte) 69, 68);
                        decodedStrings[1] = StringDecoder7.F("", (byte) 69, 70);
                        decodedStrings[2] = StringDecoder7.F("", (byte) 69, 70);
                        decodedStrings[3] = StringDecoder7.C("", (byte) 69, 67);
                        decodedStrings[4] = StringDecoder7.E("", (byte) 69, 69);
                        decodedStrings[5] = StringDecoder7.B("", (byte) 69, 66);
                        decodedStrings[6] = StringDecoder7.F("", (byte) 69, 70);
                        decodedStrings[7] = StringDecoder7.C("", (byte) 69, 67);
                        decodedStrings[8] = StringDecoder7.B("", (byte) 69, 66);
                        break;
                    case 1:
                        decodedStrings[0] = StringDecoder7.F("", (byte) 69, 70);
                        decodedStrings[1] = StringDecoder7.A("", (byte) 69, 65);
                        decodedStrings[2] = StringDecoder7.B("", (byte) 69, 66);
                        decodedStrings[3] = StringDecoder7.E("", (byte) 69, 69);
                        decodedStrings[4] = StringDecoder7.A("", (byte) 69, 65);
                        decodedStrings[5] = StringDecoder7.B("", (byte) 69, 66);
                        decodedStrings[6] = StringDecoder7.E("", (byte) 69, 69);
                        decodedStrings[7] = StringDecoder7.F("", (byte) 69, 70);
                        decodedStrings[8] = StringDecoder7.C("", (byte) 69, 67);
                        break;
                    case 2:
                        decodedStrings[0] = StringDecoder7.B("", (byte) 69, 66);
                        break;
                    case 4:
                        decodedStrings[0] = StringDecoder7.F("", (byte) 69, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow never returns; the throw in front of the call only satisfies the compiler's
            // flow check.
            throw rethrow(t);
        }
    }

    /**
     * Bootstrap method for the string call sites.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class whose name is built from a one-byte array and whose
        // type comes from a descriptor string. asType then adapts it to the requested type, so the
        // call site's target type equals type exactly, which CallSiteLinker.site checks.
        try {
            return new MutableCallSite(lookup.findStatic(LoginListener.class, new String(new byte[] {97},
                StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                StringDecoder7.A("", (byte) 30, 65), LoginListener.class.getClassLoader()))
                .asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original exception attached as its cause.
            throw new RuntimeException(
                StringDecoder7.B("", (byte) 30, 66) + name + StringDecoder7.F("", (byte) 30, 70) + type.toString(),
                e);
        }
    }

    // Looked up by name from bootstrap(...)
    private static String a(int id, long ek) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key long is ek XOR two constants, so callers must pass the matching long for each id
        // or decryption fails with a padding error.
        long k = ek ^ 0x60L ^ 0x91b31c357026248cL;
        // Only the first call for an id builds a cipher and decrypts; later calls return the
        // cached text without touching the cipher. id must be within both arrays.
        if (decryptCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Setup failures here are replaced by a RuntimeException whose message comes from
                // StringDecoder7.
                throw new RuntimeException(StringDecoder7.A("", (byte) 104, 65));
            }
            DESKeySpec keySpec;
            {
                byte[] keyBytes = new byte[8];
                // Same big-endian byte extraction as in initStrings.
                keyBytes[0] = (byte) (k >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (k << i * 8 >>> 56);
                }
                keySpec = new DESKeySpec(keyBytes);
            }
            SecretKey key = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // The Base64 text is decoded, decrypted with doFinal and read as UTF-8;
            // BadPaddingException and IllegalBlockSizeException from a wrong key or damaged data
            // propagate as declared.
            decryptCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptCache[id];
    }

    /**
     * T is inferred as an unchecked type at the call site, so a checked Throwable leaves without
     * being wrapped or declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Links call sites lazily and caches either the result or the linkage failure
    private static final class CallSiteLinker {

        /**
         * Ten slots: slot 1 holds the handle from bootstrapHandle, slot 0 holds decryptSite0's
         * call site, and slots 2 through 9 hold those of decryptSite1 through decryptSite8.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);
        /**
         * Exactly one of value and error is meant to be set: either the linked object, or the
         * failure to rethrow.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError linkageError) {
            this.value = value;
            error = linkageError;
        }

        /**
         * compareAndSet installs a cell only into an empty slot, so when threads race, every one
         * returns the first stored cell. A failure stored first therefore stays in place for all
         * later calls.
         */
        static CallSiteLinker keep(int i, Object value, LinkageError linkageError) {
            cells.compareAndSet(i, null, new CallSiteLinker(value, linkageError));
            return cells.get(i);
        }

        /**
         * A cached failure is rethrown on every call, the same instance each time, so linking is
         * never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, name and requested type; the result must be a CallSite whose target
         * type equals args[2] exactly. Errors pass through, and any other Throwable is wrapped in
         * BootstrapMethodError, which is a LinkageError, so the decryptSite callers can cache it.
         */
        static Object site(MethodHandle method, Object... args) {
            try {
                Object res = method.invokeWithArguments(args);
                if (!(res instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) res).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return res;
            } catch (Error error) {
                throw error;
            } catch (Throwable other) {
                throw new BootstrapMethodError(other);
            }
        }

        /**
         * Requires a method with at least two parameters whose first is a Lookup, then casts its
         * result to the class in args[2] through an identity handle; other Throwables become
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle method, Object... args) {
            try {
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(method.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable other) {
                throw new BootstrapMethodError(other);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the exception type
         * picks the error class, defaulting to IncompatibleClassChangeError; for example,
         * NoSuchMethodException becomes NoSuchMethodError with the same message. The cause is set
         * to the original cause, or to the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException t) {
            if (t.getCause() instanceof LinkageError) {
                return (LinkageError) t.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(t.getMessage());
            if (t instanceof IllegalAccessException)
                error = new IllegalAccessError(t.getMessage());
            if (t instanceof NoSuchMethodException)
                error = new NoSuchMethodError(t.getMessage());
            if (t instanceof NoSuchFieldException)
                error = new NoSuchFieldError(t.getMessage());
            error.initCause(t.getCause() == null ? t : t.getCause());
            return error;
        }

        /**
         * Lets a Throwable from invokeExact leave unchanged, so checked exceptions declared by the
         * target reach callers without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Links on first use into slot 0, caching either the call site or the LinkageError; two
     * threads may both link, but keep makes them share one cell.
     */
    private static String decryptSite0(int arg0, long arg1) {
        CallSiteLinker link = CallSiteLinker.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    decryptSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call-site type to be exactly (int, long) returning String,
            // which is why the result is cast to String and the parameters stay int and long;
            // changing either raises WrongMethodTypeException.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle for every decryptSite helper. A
     * ReflectiveOperationException is turned into a LinkageError by failure, so it can be cached
     * like any other linking failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginListener.class, "",
                    bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Matches bootstrap's signature: a Lookup, a String and a MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Matches a's signature and the exact types used with invokeExact in every decryptSite helper.
     */
    private static MethodType decryptSiteType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    /**
     * Same linking and calling steps as decryptSite0, using slot 2; together with decryptSite2 and
     * decryptSite3 it builds the audit text in onPlayerLoginHighest.
     */
    private static String decryptSite1(int arg0, long arg1) {
        CallSiteLinker link = CallSiteLinker.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    decryptSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 3; its text is placed between the player name and the event class name.
     */
    private static String decryptSite2(int arg0, long arg1) {
        CallSiteLinker link = CallSiteLinker.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    decryptSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 4; its text ends the audit entry.
     */
    private static String decryptSite3(int arg0, long arg1) {
        CallSiteLinker link = CallSiteLinker.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    decryptSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 5; fills the kick line at index seedIntM.
     */
    private static String decryptSite4(int arg0, long arg1) {
        CallSiteLinker link = CallSiteLinker.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    decryptSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 6; fills the kick line at index seedIntQ2.
     */
    private static String decryptSite5(int arg0, long arg1) {
        CallSiteLinker link = CallSiteLinker.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    decryptSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 7; its text comes before the logged text in the kick line at index seedIntU.
     */
    private static String decryptSite6(int arg0, long arg1) {
        CallSiteLinker link = CallSiteLinker.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    decryptSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 8; fills the kick line at index seedIntY.
     */
    private static String decryptSite7(int arg0, long arg1) {
        CallSiteLinker link = CallSiteLinker.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    decryptSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 9, the last of the ten cells; fills the kick line at index seedIntAc.
     */
    private static String decryptSite8(int arg0, long arg1) {
        CallSiteLinker link = CallSiteLinker.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                    decryptSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
}
