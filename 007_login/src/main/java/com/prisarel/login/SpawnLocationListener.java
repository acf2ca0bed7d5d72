/*
 * Handles the spawn-location event for joining players. When a session is found for the player's
 * name and address, it swaps the spawn point for a limbo location and records the original spawn,
 * either on the session or in the spawn registry. When no session is found, it logs a line and
 * sends the player a five-line message instead. Every text fragment in that message comes from an
 * eight-entry table of Base64 ciphertext, filled once in the static initializer and decrypted
 * lazily by a, which caches each result in decodedStrings. Calls reach a through eight decryptSite
 * methods, each linking a MutableCallSite via bootstrap on first use and keeping it, or its
 * linkage failure, in one slot of CallSiteCache.cells.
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
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

/**
 * Lombok generates a constructor taking the two final fields in declaration order, so instances
 * are built with the plugin first and the limbo handler second.
 */
@RequiredArgsConstructor
public class SpawnLocationListener implements EventRegistrar6 {
    /**
     * Source of the player manager, which maps the Bukkit player to a Player2, and of the runtime
     * loader, which holds the spawn registry used when database auth is off.
     */
    private final nLoginBukkit plugin;
    /**
     * Supplies the limbo manager that decides whether a spawn point is replaced and with what
     * location.
     */
    private final LimboPlayerHandler spawnService;
    // Index and key constants for the encrypted string table.
    private static long keyLongA;
    /**
     * Combined with indexMask3 by bitwise AND to give the table index for the first message line;
     * the initializer sets it to 3.
     */
    private static int maskIntA;
    private static long keyLongB;
    private static long keyLongC;
    private static long keyLongD;
    /**
     * Evaluates to 0 in the initializer, so resolveLocation is always given false as its flag.
     */
    private static int flagA;
    private static int maskIntB;
    /**
     * Lazily filled cache of plaintext, one slot per ciphertext entry; a null slot means index n
     * has not been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertext entries, all written by initEncodedStrings before any decrypt call can
     * run, because the static initializer finishes first.
     */
    private static String[] encodedStrings;
    /**
     * Integer.reverse(0) is 0, so the log prefix reads table entry 0.
     */
    private static int stringIndex0 = Integer.reverse(0);
    private static long stringKey0 = Long.reverse(-5553957249979091415L);
    private static long keyMask0;
    private static int stringIndex1;
    private static long stringKey1;
    private static int stringIndex2;
    private static long stringKey2;
    private static int noArgsLength;
    private static int lineCount;
    private static int lineIndex0;
    private static int indexMask3;
    private static long stringKey3;
    private static int lineIndex1;
    private static int stringIndex4;
    private static int lineIndex2;
    private static int indexMask5;
    private static long stringKey5;
    private static int lineIndex3;
    private static int stringIndex6;
    private static long stringKey6;
    private static long keyMask6;
    private static int lineIndex4;
    private static int stringIndex7;
    private static long stringKey7;
    private static int decodedCount;
    private static int encodedCount;

    static {
        // Order matters here: the counts must be assigned before the two arrays are allocated, and
        // the arrays must exist before initEncodedStrings writes into encodedStrings.
        keyMask0 = Long.reverse(-3170534137668829184L);
        // Integer.reverse moves bit 31 to bit 0, so Integer.MIN_VALUE becomes 1 and this site
        // reads entry 1.
        stringIndex1 = Integer.reverse(Integer.MIN_VALUE);
        stringKey1 = Long.reverse(-5553957249979091415L);
        keyLongB = Long.reverse(-3170534137668829184L);
        // 1073741824 is 2^30; reversed, bit 30 becomes bit 1, giving index 2.
        stringIndex2 = Integer.reverse(1073741824);
        stringKey2 = Long.reverse(7416409676847937065L);
        // Reverse of 0 is 0, so the logger receives an empty Object array of length zero as its
        // arguments.
        noArgsLength = Integer.reverse(0);
        // -1610612736 is 0xA0000000 (bits 31 and 29); reversed, these become bits 0 and 2, so the
        // message has 5 lines, indexed 0 through 4.
        lineCount = Integer.reverse(-1610612736);
        lineIndex0 = Integer.reverse(0);
        // Java masks int shift distances to their low 5 bits, so 218 acts as 26 and -218 as 6;
        // 0x0C000000 >>> 26 is 3, and the left shift pushes every bit out, giving 3.
        maskIntA = 201326592 >>> 218 | 201326592 << -218;
        // Rotating -1 by any amount still yields -1, so ANDing with this mask leaves maskIntA
        // unchanged at 3.
        indexMask3 = -1 >>> 216 | -1 << -216;
        stringKey3 = Long.reverse(7416409676847937065L);
        lineIndex1 = Integer.reverse(Integer.MIN_VALUE);
        // 255 masks to 31 and ~255+1 (that is, -255) masks to 1; 2 >>> 31 is 0 and 2 << 1 is 4, so
        // this index is 4.
        stringIndex4 = 2 >>> 255 | 2 << ~255 + 1;
        keyLongA = Long.reverse(-5553957249979091415L);
        keyLongC = Long.reverse(-3170534137668829184L);
        lineIndex2 = Integer.reverse(1073741824);
        maskIntB = Integer.reverse(-1610612736);
        indexMask5 = -1 >>> 86 | -1 << ~86 + 1;
        stringKey5 = Long.reverse(7416409676847937065L);
        lineIndex3 = Integer.reverse(-1073741824);
        // 12582912 is 0xC00000; the distance 245 masks to 21 and -245 to 11, so the right shift
        // gives 6 and the left shift overflows to 0, and & ~0 keeps 6.
        stringIndex6 = (12582912 >>> 245 | 12582912 << ~245 + 1) & ~0;
        stringKey6 = Long.reverse(-5553957249979091415L);
        keyMask6 = Long.reverse(-3170534137668829184L);
        // 34 masks to 2 and -34 to 30; 16 >>> 2 is 4 and 16 << 30 overflows to 0, so the fifth
        // line lands at index 4.
        lineIndex4 = 16 >>> 34 | 16 << -34;
        // 58720256 is 0x3800000; shifting right by 23 gives 7 and shifting left by 9 overflows to
        // 0, so the last site reads entry 7.
        stringIndex7 = 58720256 >>> 23 | 58720256 << ~23 + 1;
        stringKey7 = Long.reverse(7416409676847937065L);
        flagA = (0 >>> 33 | 0 << -33) & ~0;
        // 268435456 is 2^28, which reverses to 2^3, so both tables hold 8 entries, matching
        // indices 0 through 7 used by the eight sites.
        decodedCount = Integer.reverse(268435456);
        encodedCount = Integer.reverse(268435456);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must run last, after both arrays are allocated; any failure inside escapes through
        // rethrow and aborts class initialization.
        initEncodedStrings();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerSpawnLocation(PlayerSpawnLocationEvent event) {
        // Wraps the Bukkit player so the session lookup can use its name and raw socket address.
        Player2 player = plugin.getPlayerManager().getPlayer(event.getPlayer());
        String playerName = player.getName();
        // Looks up the session by player name and IP address; a missing raw address is passed as
        // null rather than throwing.
        PlayerSession session = PlayerSession.find(
                playerName,
                Optional.ofNullable(player.getRawAddress()).map(InetSocketAddress::getAddress).orElse(null),
                null);
        // With no session, the spawn point is left unchanged; the player is only logged about and
        // messaged.
        if (session == null) {
            // Builds one line from decrypted entries 0, 1 and 2, with the player name and the
            // event's simple class name placed between them.
            String text = decryptSite0(stringIndex0, stringKey0 ^ keyMask0) + playerName
                    + decryptSite1(stringIndex1, stringKey1 ^ keyLongB) + event.getClass().getSimpleName()
                    + decryptSite2(stringIndex2, stringKey2);
            Logger2.log(text, new Object[noArgsLength]);

            // Five slots, filled from entries 3 through 7; the third line also carries the same
            // text that was just logged.
            String[] lines = new String[lineCount];
            lines[lineIndex0] = decryptSite3(maskIntA & indexMask3, stringKey3);
            lines[lineIndex1] = decryptSite4(stringIndex4, keyLongA ^ keyLongC);
            lines[lineIndex2] = decryptSite5(maskIntB & indexMask5, stringKey5) + text;
            lines[lineIndex3] = decryptSite6(stringIndex6, stringKey6 ^ keyMask6);
            lines[lineIndex4] = decryptSite7(stringIndex7, stringKey7);
            player.sendMessage(TextFormatter.join(lines));
            return;
        }

        // Captured before any change, so the stored location is the spawn the server originally
        // chose, not the limbo one.
        Location spawnLocation = event.getSpawnLocation();
        // A null result means no limbo applies, and the event keeps its original spawn.
        Location newLimbo = spawnService.getLimboManager().resolveLocation(spawnLocation, flagA != 0);
        if (newLimbo != null) {
            // The original spawn goes either onto the session or into the player's tracked list in
            // the spawn registry, depending on the static auth mode flag.
            if (LoginListener4.useDatabaseAuth) {
                session.lastLocation = spawnLocation;
            } else {
                plugin.getRuntimeLoader().getSpawnRegistry().track(player).getLocations().add(spawnLocation);
            }
            // Redirection happens only after the original point is stored, so that point is kept
            // in either branch.
            event.setSpawnLocation(newLimbo);
        }
    }

    /**
     * Bootstrap for every decryptSite call site. It resolves a static method of this class from a
     * byte-built name and a descriptor from StringDecoder7, adapts it with asType to the requested
     * type, and wraps it in a MutableCallSite. On any failure it throws a RuntimeException whose
     * message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SpawnLocationListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 6, 69),
            SpawnLocationListener.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 6, 68) + string + StringDecoder7.A("", (byte) 6, 65) + type.toString(), exception);
        }
    }

    // Named "a" because the bootstrap method looks it up by that name.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    	// The per-call key is the caller's long XORed with two fixed constants, so each site's key
    	// argument selects the DES key bytes used for its entry.
    	long l2 = l ^ 0x2bL ^ 0x49a4145fbf9d70f7L;
        // Decryption runs only on the first request for index n; later calls return the cached
        // plaintext.
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 86, 68));
            }
            byte[] byArray = new byte[8];
            // Splits the long into 8 bytes, most significant first: byte 0 is bits 63 to 56, and
            // for n2 = 1, (l2 << 8) >>> 56 takes bits 55 to 48.
            byArray[0] = (byte)(l2 >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray[n2] = (byte)(l2 << n2 * 8 >>> 56);
                ++n2;
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from DESKeySpec over the 8 bytes, and
            // the IV is a fresh 8-byte array.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, and reads the bytes as UTF-8 before
            // caching the result.
            decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    /**
     * Fills encodedStrings with eight ciphertext entries from StringDecoder7. Called once from the
     * static initializer, it turns any throwable into an unchecked throw.
     */
    private static void initEncodedStrings() {
        try {
            keyLongD = -7751167106833041587L;
            long l = keyLongD ^ 0x49a4145fbf9d70f7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            int n = 1;
            while (n < 8) {
                byArray[n] = (byte)(l << n * 8 >>> 56);
                ++n;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The loop bound of 1 means only i = 0 runs, which takes case 0 and writes all eight
            // slots.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        SpawnLocationListener.encodedStrings[0] = StringDecoder7.E("", (byte) 97, 69);
                        SpawnLocationListener.encodedStrings[1] = StringDecoder7.D("", (byte) 97, 68);
                        SpawnLocationListener.encodedStrings[2] = StringDecoder7.A("", (byte) 97, 65);
                        SpawnLocationListener.encodedStrings[3] = StringDecoder7.E("", (byte) 97, 69);
                        SpawnLocationListener.encodedStrings[4] = StringDecoder7.B("", (byte) 97, 66);
                        SpawnLocationListener.encodedStrings[5] = StringDecoder7.D("", (byte) 97, 68);
                        SpawnLocationListener.encodedStrings[6] = StringDecoder7.F("", (byte) 97, 70);
                        SpawnLocationListener.encodedStrings[7] = StringDecoder7.A("", (byte) 97, 65);
                        continue;
                    }
                    case 1: {
                        SpawnLocationListener.encodedStrings[0] = StringDecoder7.C("", (byte) 97, 67);
                        SpawnLocationListener.encodedStrings[1] = StringDecoder7.A("", (byte) 97, 65);
                        SpawnLocationListener.encodedStrings[2] = StringDecoder7.C("", (byte) 97, 67);
                        SpawnLocationListener.encodedStrings[3] = StringDecoder7.F("", (byte) 97, 70);
                        SpawnLocationListener.encodedStrings[4] = StringDecoder7.E("", (byte) 97, 69);
                        SpawnLocationListener.encodedStrings[5] = StringDecoder7.A("", (byte) 97, 65);
                        SpawnLocationListener.encodedStrings[6] = StringDecoder7.E("", (byte) 97, 69);
                        SpawnLocationListener.encodedStrings[7] = StringDecoder7.C("", (byte) 97, 67);
                        continue;
                    }
                    case 2: {
                        SpawnLocationListener.encodedStrings[0] = StringDecoder7.D("", (byte) 97, 68);
                        continue;
                    }
                    case 4: {
                        SpawnLocationListener.encodedStrings[0] = StringDecoder7.C("", (byte) 97, 67);
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw SpawnLocationListener.rethrow(throwable);
        }
    }

    /**
     * Throws any throwable, checked or not, without wrapping it; the cast to T is erased, so
     * callers can write "throw rethrow(t)" to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Reads entry 0 via the call site cached in cell 0. It links the site on first call and calls
     * its target with exactly (int, long) returning String; a linkage failure is cached and
     * rethrown on every later call.
     */
    private static String decryptSite0(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // CallSiteCache.site passes the lookup, a name and siteType to the bootstrap
                // method, and checks that the returned target has exactly siteType, which
                // invokeExact below requires.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(SpawnLocationListener.bootstrapHandle(), MethodHandles.lookup(), "", SpawnLocationListener.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types to match exactly, which is why the result is cast
            // to String and the arguments stay int and long.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // Passes the throwable up unchanged, including a cached LinkageError thrown by get.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Resolves the static bootstrap handle of this class with the (Lookup, String, MethodType) to
     * Object type, and caches it in cell 1, shared by all eight sites.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SpawnLocationListener.class, "", SpawnLocationListener.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are converted to a matching LinkageError so the same cache
                // slot can hold them.
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * The (int, long) to String shape shared by a and every decryptSite method; site checks
     * call-site targets against it.
     */
    private static MethodType siteType() {
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same linking and calling steps as decryptSite0, using cell 2 and serving entry 1.
     */
    private static String decryptSite1(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(SpawnLocationListener.bootstrapHandle(), MethodHandles.lookup(), "", SpawnLocationListener.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same steps using cell 3; serves entry 2, the log suffix.
     */
    private static String decryptSite2(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(SpawnLocationListener.bootstrapHandle(), MethodHandles.lookup(), "", SpawnLocationListener.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same steps using cell 4; serves entry 3, the first message line.
     */
    private static String decryptSite3(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(SpawnLocationListener.bootstrapHandle(), MethodHandles.lookup(), "", SpawnLocationListener.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same steps using cell 5; serves entry 4.
     */
    private static String decryptSite4(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(SpawnLocationListener.bootstrapHandle(), MethodHandles.lookup(), "", SpawnLocationListener.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same steps using cell 6; serves entry 5, which precedes the logged text on the third line.
     */
    private static String decryptSite5(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(SpawnLocationListener.bootstrapHandle(), MethodHandles.lookup(), "", SpawnLocationListener.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same steps using cell 7; serves entry 6.
     */
    private static String decryptSite6(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(SpawnLocationListener.bootstrapHandle(), MethodHandles.lookup(), "", SpawnLocationListener.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same steps using cell 8, the last of the nine cells; serves entry 7.
     */
    private static String decryptSite7(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(SpawnLocationListener.bootstrapHandle(), MethodHandles.lookup(), "", SpawnLocationListener.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Write-once holder for a linked value or its LinkageError. Slot 1 holds the bootstrap handle,
     * and slots 0 and 2 through 8 hold the eight call sites.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet from null makes the first stored entry win; a racing caller gets the
            // already-stored entry back, so every caller of slot n shares one result.
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is thrown again on each access rather than retrying the link.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // objectArray[2] is the MethodType passed as the third bootstrap argument.
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                // Errors, including LinkageErrors, pass through unchanged; anything else is
                // wrapped in BootstrapMethodError so the callers' LinkageError catch can cache it.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() >= 2 && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
                }
                throw new BootstrapMethodError();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: a LinkageError cause is
         * returned as is; otherwise IllegalAccess, NoSuchMethod and NoSuchField map to their Error
         * counterparts, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Chains the original cause, or the exception itself when it has none, so the stack
            // trace keeps the reflective failure.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked-rethrow idiom as the outer rethrow, used to pass call-site failures out
         * of the decryptSite methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
