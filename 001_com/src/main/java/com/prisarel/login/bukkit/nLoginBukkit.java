/*
 * Starts the Bukkit side of the login plugin: the constructor hands the base dispatcher strings
 * decoded at run time, initCore picks the premium flag and may set a class-loader filter, and
 * shutdownCore builds the PluginHost from that flag. Strings come from index and key pairs passed
 * through stringN helpers. Each helper links a CallSite once, caches it in a Linkage cell and then
 * calls method a. Method a DES-decrypts a Base64 entry of encryptedStrings and caches the text in
 * decryptedStrings. The static blocks fill indices, keys, bit fields and both tables in textual
 * order, ending with initStrings.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.loader.MemClassLoader;
import com.prisarel.login.loader.platform.BukkitLoader;
import com.prisarel.login.PluginHost;
import com.prisarel.login.LoginHandler;
import com.prisarel.login.EventBridge;
import com.prisarel.login.OnlinePlayers;
import com.prisarel.login.Level2;
import com.prisarel.login.NLoginBukkitModule;
import com.prisarel.login.StringDecoder4;
import com.prisarel.login.BuildType;
import com.prisarel.login.PluginInfo2;
import com.prisarel.login.CacheContext;
import com.prisarel.login.BukkitBootstrap;
import com.prisarel.login.TaskDispatcher;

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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Holds two per-instance values, premium and loaderHandler; everything else is static and shared
 * by every instance.
 */
public class nLoginBukkit
        extends TaskDispatcher
        implements EventBridge {

    /**
     * Stays false until initCore sets it; shutdownCore reads it to choose the host's module
     * handler.
     */
    @Getter
    private boolean premium;
    /**
     * Only assigned when premium is true, so it stays null otherwise.
     */
    @Getter
    private CacheContext loaderHandler;

    public nLoginBukkit(BukkitLoader handle) {
        // Each stringN call resolves to slot N of the string tables, because the index fields are
        // worked out to 0 through 9; some keys are XORed with a mask first and some are used as
        // they are.
        super(handle, string0(string0Index, string0Key ^ string0KeyMask), new BuildType(
                string1(string1Index, string1Key ^ string1KeyMask),
                string2(string2Index, string2Key ^ string2KeyMask),
                string3(string3Index, string3Key),
                string4(string4Index & string4IndexMask, string4Key),
                string5(string5Index, string5Key ^ string5KeyMask),
                string6(string6Index, string6Key ^ string6KeyMask),
                string7(string7Index, string7Key ^ string7KeyMask)
        ));
    }

    public PluginHost getCore() {
        // Casts the base host, so a ClassCastException follows if something other than a
        // PluginHost was set.
        return (PluginHost) super.getHost();
    }

    @Override
    public boolean callEvent(Object event) {
        // Fires the event synchronously through the Bukkit plugin manager, so listeners have run
        // before the cancel check below.
        getServer2().getPluginManager().callEvent(((Event) event));
        // notCancelledBit works out to 1, so this returns true for any non-cancellable event and
        // for a cancellable one left uncancelled.
        if (!(event instanceof Cancellable) || !(((Cancellable) event).isCancelled())) return (notCancelledBit & 1) != 0;
        // cancelledBit is 0, so a cancelled event yields false.
        return (cancelledBit & 1) != 0;
    }

    @Override
    protected void shutdownCore() {
        // The cache context must exist before the host is built, as the premium handler is created
        // right after.
        if (premium) loaderHandler = new CacheContext(this);
        final LoginHandler moduleHandler = premium ? new BukkitBootstrap(this) : new NLoginBukkitModule(this);
        // The host is set before the base shutdown runs, so base logic that reads the host sees
        // this one.
        setHost(new PluginHost(moduleHandler, this, premium));
        super.shutdownCore();
    }

    @Override
    protected PluginInfo2[] createModules() {
        // Supplies the module list from the Level2 enum constants, in declaration order.
        return Level2.values();
    }

    @Override
    protected void initCore() {
        try {
            final MemClassLoader ctx = getLoader().getMemClassLoader();
            final ClassLoader loader = ctx.getParentLoader();
            // Walks one level above the parent loader; if that parent is null, the system class
            // loader is used instead.
            final ClassLoader rootLoader = (loader.getParent() != null ? loader.getParent() : ClassLoader.getSystemClassLoader());
            // The filter is only configured when this class can be found on the root loader
            rootLoader.loadClass(string8(string8Index & string8IndexMask, string8Key));
            ctx.configureFilter(Collections.singleton(string9(string9Index, string9Key)));
        } catch (ClassNotFoundException ignored) {}
        // premiumOnBit is 1 and premiumOffBit is 0, so premium ends true only when premiumDisabled
        // is false and at least one of the two availability checks passes.
        premium = (!StringDecoder4.premiumDisabled && (OnlinePlayers.isPremiumAvailable() || OnlinePlayers.isPremiumFallbackAvailable()) ? (premiumOnBit & 1) != 0 : (premiumOffBit & 1) != 0);
        // Runs before the base init, so base setup sees premium mode already applied; the argument
        // is 0.
        if (premium) applyPremiumMode(premiumModeArgument);
        // Base initialisation runs last, after the filter and premium flag are settled.
        super.initCore();
    }

    @Override
    public Class<?> getPlayerClass() {
        return Player.class;
    }

    /**
     * Integer.reverse(0) is 0, so string0 reads slot 0.
     */
    private static int string0Index = Integer.reverse(0);
    private static long string0Key;
    static {
        string0Key = Long.reverse(7266566107552814957L);
    }
    private static long string0KeyMask;
    static {
        string0KeyMask = Long.reverse(-2882303761517117440L);
    }
    private static int string1Index;
    static {
        string1Index = Integer.reverse(Integer.MIN_VALUE);
    }
    private static long string1Key;
    static {
        string1Key = Long.reverse(7266566107552814957L);
    }
    private static long string1KeyMask;
    static {
        string1KeyMask = Long.reverse(-2882303761517117440L);
    }
    private static int string2Index;
    static {
        // Shifts use only the low five bits of the count: 103 gives 7, so 256 >>> 7 = 2, while
        // -103 gives 25, and 256 << 25 drops every set bit, leaving index 2.
        string2Index = (256 >>> 103 | 256 << -103) & -1;
    }
    private static long string2Key;
    static {
        string2Key = Long.reverse(7266566107552814957L);
    }
    private static long string2KeyMask;
    static {
        string2KeyMask = Long.reverse(-2882303761517117440L);
    }
    private static int string3Index;
    static {
        // 116 gives a shift of 20, so 3145728 >>> 20 = 3; the left shift by 12 drops the bits,
        // leaving index 3.
        string3Index = (3145728 >>> 116 | 3145728 << ~116 + 1) & ~0;
    }
    private static long string3Key;
    static {
        string3Key = Long.reverse(-4839109690819078291L);
    }
    private static int string4Index;
    static {
        string4Index = (32 >>> 195 | 32 << -195) & ~0;
    }
    private static int string4IndexMask;
    static {
        // A rotation of -1 is still -1, so the mask keeps index 4 unchanged.
        string4IndexMask = (-1 >>> 58 | -1 << -58) & -1;
    }
    private static long string4Key;
    static {
        string4Key = Long.reverse(-4839109690819078291L);
    }
    private static int string5Index;
    static {
        // 61 gives a shift of 29, so bits 31 and 29 land on bits 2 and 0, giving index 5.
        string5Index = (-1610612736 >>> 61 | -1610612736 << ~61 + 1) & ~0;
    }
    private static long string5Key;
    static {
        string5Key = Long.reverse(7266566107552814957L);
    }
    private static long string5KeyMask;
    static {
        string5KeyMask = Long.reverse(-2882303761517117440L);
    }
    private static int string6Index;
    static {
        string6Index = Integer.reverse(1610612736);
    }
    private static long string6Key;
    static {
        string6Key = Long.reverse(7266566107552814957L);
    }
    private static long string6KeyMask;
    static {
        string6KeyMask = Long.reverse(-2882303761517117440L);
    }
    private static int string7Index;
    static {
        // 108 gives a shift of 12, so 28672 >>> 12 = 7; the left part shifts by 20 and drops every
        // bit.
        string7Index = 28672 >>> 108 | 28672 << ~108 + 1;
    }
    private static long string7Key;
    static {
        string7Key = Long.reverse(7266566107552814957L);
    }
    private static long string7KeyMask;
    static {
        string7KeyMask = Long.reverse(-2882303761517117440L);
    }
    private static int string8Index;
    static {
        string8Index = Integer.reverse(268435456);
    }
    private static int string8IndexMask;
    static {
        // Reversing -1 leaves -1, so string8Index stays 8 after masking.
        string8IndexMask = Integer.reverse(-1);
    }
    private static long string8Key;
    static {
        string8Key = Long.reverse(-4839109690819078291L);
    }
    private static int string9Index;
    static {
        string9Index = Integer.reverse(-1879048192);
    }
    private static long string9Key;
    static {
        string9Key = Long.reverse(-4839109690819078291L);
    }
    private static int premiumOnBit;
    static {
        // 129 gives a shift of 1, so 2 >>> 1 = 1, and 2 << 31 drops the only set bit, leaving 1.
        premiumOnBit = (2 >>> 129 | 2 << ~129 + 1) & -1;
    }
    private static int premiumOffBit;
    static {
        premiumOffBit = 0 >>> 191 | 0 << ~191 + 1;
    }
    private static int premiumModeArgument;
    static {
        premiumModeArgument = Integer.reverse(0);
    }
    private static int notCancelledBit;
    static {
        // 8388608 is 2 to the 23rd; 55 gives a shift of 23, making 1, and the left shift by 9
        // pushes the bit out, so the value is 1.
        notCancelledBit = (8388608 >>> 55 | 8388608 << ~55 + 1) & -1;
    }
    private static int cancelledBit;
    static {
        cancelledBit = Integer.reverse(0);
    }
    private static int decryptedStringCount;
    static {
        // 80 >>> 3 = 10, and 80 << 29 loses every set bit, so the table holds 10 entries.
        decryptedStringCount = 80 >>> 3 | 80 << -3;
    }
    private static int encryptedStringCount;
    static {
        // Reversing bits 30 and 28 gives bits 1 and 3, so the count is also 10, matching indices 0
        // through 9.
        encryptedStringCount = Integer.reverse(1342177280);
    }
    private static final String[] decryptedStrings;
    static {
        decryptedStrings = new String[decryptedStringCount];
    }
    private static final String[] encryptedStrings;
    static {
        encryptedStrings = new String[encryptedStringCount];
    }
    private static long stringKeySeed;
    static {
        stringKeySeed = -5266913997124265178L;
    }
    static {
        // Static blocks run in textual order, so this must stay after both arrays are allocated,
        // or initStrings would write into null tables.
        initStrings();
    }

    // Decrypts and caches the string at the given index; looked up reflectively by the name "a"
    private static String a(final int index, final long booster) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long input = booster ^ 0x1bL ^ 0x1eead08c85169ad9L;
        // A null slot means not yet decrypted; once filled, later calls return the cached text
        // without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 40, 66));
            }
            byte[] inputBytes = new byte[8];
            // Takes the top byte first; the loop then shifts each lower byte to the top and down
            // again, giving the long in big-endian order.
            inputBytes[0] = (byte) (input >>> 56 - 0 * 8);
            for (int shift = 1; shift < 8; shift++) {
                inputBytes[shift] = (byte) (input << shift * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec uses these 8 bytes, and the IV is all zero
            // bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(inputBytes)), new IvParameterSpec(new byte[8]));
            // Entries are stored Base64-encoded; the decrypted bytes are read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }
    private static void initStrings() {
        try {
            // The key derived here is set up the same way as in method a, but the table fill below
            // never uses this cipher.
            long booster = stringKeySeed ^ 0x1eead08c85169ad9L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] inputBytes = new byte[8];
            inputBytes[0] = (byte) (booster >>> 56 - 0 * 8);
            for (int shift = 1; shift < 8; shift++) {
                inputBytes[shift] = (byte) (booster << shift * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(inputBytes)), new IvParameterSpec(new byte[8]));
            int offset = 0;
            int blockSize = 1;
            // blockSize is 1, so the loop runs once with offset 0, and case 0 fills slots 0
            // through 9.
            while (offset < blockSize) {
                switch (offset) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 118, 68);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 118, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 118, 70);
                    }
                    break;
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 118, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 118, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 118, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 118, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 118, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 118, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 118, 67);
                    }
                    break;
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 118, 70);
                    }
                    break;
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 118, 69);
                    }
                    break;
                    default:
                        break;
                }
                offset++;
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initialiser unchanged, so class
            // loading fails with it.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable escape without a throws clause; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Links to the static method a and adapts it with asType to the type the call site
            // asked for, wrapped in a MutableCallSite.
            return new MutableCallSite(caller.findStatic(nLoginBukkit.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 27, 69), nLoginBukkit.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure becomes a RuntimeException whose message carries the
            // requested name and type, with the original as its cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 27, 65) + name + StringDecoder7.A("", (byte) 27, 65) + type.toString(), e);
        }
    }
    private static String string0(final int index, final long booster) {
        // Cell 0 belongs to string0; a null cell means this site has not been linked yet.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError error) {
            // A linkage failure is cached too, so every later call rethrows the same error instead
            // of retrying.
            linked = Linkage.keep(0, null, error);
        }
        try {
            // invokeExact needs the exact (int, long) String shape, which matches the type the
            // site was checked against in Linkage.site.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, booster);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle, which every stringN helper shares.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(nLoginBukkit.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into the matching LinkageError before caching.
            linked = Linkage.keep(1, null, Linkage.failure(error));
        } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap signature (Lookup, String, MethodType) returning Object.
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        // The call-site shape every stringN helper invokes: (int, long) returning String.
        final Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String string1(final int index, final long booster) {
        // Same pattern as string0; each helper N owns cell N plus 1, so string1 uses cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, booster);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String string2(final int index, final long booster) {
        // string2 uses cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, booster);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String string3(final int index, final long booster) {
        // string3 uses cell 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, booster);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String string4(final int index, final long booster) {
        // string4 uses cell 5.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, booster);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String string5(final int index, final long booster) {
        // string5 uses cell 6.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, booster);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String string6(final int index, final long booster) {
        // string6 uses cell 7.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, booster);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String string7(final int index, final long booster) {
        // string7 uses cell 8.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, booster);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String string8(final int index, final long booster) {
        // string8 uses cell 9.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, booster);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String string9(final int index, final long booster) {
        // string9 uses cell 10, the last of the 11 cells.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, booster);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        /**
         * Eleven slots: 0 and 2 through 10 for the ten string helpers, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet keeps the first stored result; a thread that loses a race gets the
            // winner's entry back, not its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }
        Object get() {
            // A cached failure is rethrown on each access.
            if (error != null) throw error;
            return value;
        }
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // arguments carries the lookup, the name and the requested MethodType, in that
                // order.
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // Rejects a site whose target type differs from the requested type at
                // arguments[2].
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged; every other throwable is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // Only accepts a bootstrap taking a Lookup first and at least two parameters, then
                // runs the result through an identity handle of the type at arguments[2].
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static LinkageError failure(final ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as is.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            // IncompatibleClassChangeError is the default, replaced by a closer error for access,
            // method or field failures.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The cause is the original exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            // Same unchecked-cast trick as rethrow, used by the stringN helpers to pass failures
            // from invokeExact on unchanged.
            throw (T) thrown;
        }
    }
}
