/*
 * Bukkit entry class for the login plugin, tying this server platform to the shared
 * LoginPluginBase lifecycle. Class setup fills a ten-slot table of encoded strings, and the
 * constructor turns several of them into the arguments for the superclass and a ResourceVerifier.
 * Every string goes through one of the decryptSiteN methods, which links a call site once per slot
 * through Linkage, then calls its (int, long) to String target, which a(int, long) serves from a
 * lazily filled cache. onStart picks bukkitMode before calling super.onStart, and onStop uses that
 * flag to build the router, facade and host before super.onStop.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.StringDecoder7;

import com.prisarel.login.loader.MemClassLoader;
import com.prisarel.login.loader.platform.BukkitLoader;
import com.prisarel.login.PluginContract;
import com.prisarel.login.FileNameProvider;
import com.prisarel.login.MessageRouter;
import com.prisarel.login.PluginHost;
import com.prisarel.login.BukkitLoginBridge;
import com.prisarel.login.ResourceVerifier;
import com.prisarel.login.PluginFacade;
import com.prisarel.login.LoginPluginBase;
import com.prisarel.login.ServerCompat;
import com.prisarel.login.LoginStage;
import com.prisarel.login.EncryptedStrings;
import com.prisarel.login.LoginPluginInitializer;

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

public class nLoginBukkit extends LoginPluginBase implements PluginContract {
    private static int cancelledResult;
    private static long site8KeyHigh;
    private static long site7KeyLow;
    private static long site2Key;
    private static int initialStage;
    private static long site5KeyLow;
    private static int site4MaskA;
    /**
     * Integer.reverse(0) is 0, so decryptSite0 reads slot 0.
     */
    private static int site0Index = Integer.reverse(0);
    private static long site0Key = Long.reverse(1121573509859429602L);
    private static long site7KeyHigh;
    private static int decryptedCacheSize;
    private static int encryptedStringsSize;
    private static long site9Key;
    private static long site5KeyHigh;
    private static int flagIfTrue;
    private static int site6Index;
    private static String[] decryptedCache;
    private static int site9MaskA;
    private static int defaultResult;
    private static int site3Index;
    private static int site2Index;
    private static long site4Key;
    private static long bootstrapSeed;
    private static int site5Index;
    private static int flagIfFalse;
    private static long site6Key;
    @Getter private boolean bukkitMode;
    private static int site4MaskB;
    private static long site1KeyHigh;
    private static int site8Index;
    private static String[] encryptedStrings;
    private static int site9MaskB;
    private static long site3KeyHigh;
    private static long site8KeyLow;
    @Getter private MessageRouter messageRouter;
    private static long site1KeyLow;
    /**
     * Both shifts are taken mod 32, so 230 acts as 6 and -230 as 26: 64 >>> 6 is 1 and 64 << 26
     * overflows to 0, giving index 1.
     */
    private static int site1Index = 64 >>> 230 | 64 << -230;
    private static int site7Index;
    private static long site3KeyLow;

    static {
        // Each site index below comes from a bit reversal that lands on its own site number, e.g.
        // 1073741824 is bit 30, which reverses to bit 1, giving 2 for site 2; site 8 gets 8 from
        // bit 28 the same way. Each site's key is the XOR of its high and low fields, or a single
        // field for the even-numbered sites.
        site1KeyHigh = Long.reverse(6886181032893664482L);
        site1KeyLow = Long.reverse(5764607523034234880L);
        site2Index = Integer.reverse(1073741824);
        site2Key = Long.reverse(1121573509859429602L);
        site3Index = Integer.reverse(-1073741824);
        site3KeyHigh = Long.reverse(6886181032893664482L);
        site3KeyLow = Long.reverse(5764607523034234880L);
        site4MaskA = Integer.reverse(536870912);
        // 232 acts as 8 and -232 as 24 here, so -1 >>> 8 | -1 << 24 is all ones, and masking with
        // site4MaskA (reverse of bit 29, which is 4) leaves index 4.
        site4MaskB = (-1 >>> 232 | -1 << ~232 + 1) & ~0;
        site4Key = Long.reverse(1121573509859429602L);
        site5Index = Integer.reverse(-1610612736);
        site5KeyHigh = Long.reverse(6886181032893664482L);
        site5KeyLow = Long.reverse(5764607523034234880L);
        site6Index = Integer.reverse(1610612736);
        site6Key = Long.reverse(1121573509859429602L);
        site7Index = Integer.reverse(-536870912);
        site7KeyHigh = Long.reverse(6886181032893664482L);
        site7KeyLow = Long.reverse(5764607523034234880L);
        site8Index = Integer.reverse(268435456);
        site8KeyHigh = Long.reverse(6886181032893664482L);
        site8KeyLow = Long.reverse(5764607523034234880L);
        // -1879048192 has bits 31 and 28 set, which reverse to bits 0 and 3, so site9MaskA is 9,
        // and site9MaskB is all ones, so site 9 reads index 9.
        site9MaskA = Integer.reverse(-1879048192);
        site9MaskB = Integer.reverse(-1);
        site9Key = Long.reverse(1121573509859429602L);
        // Reversing Integer.MIN_VALUE gives 1, so flagIfTrue has its low bit set and flagIfFalse
        // (0) does not; onStart turns these into true and false.
        flagIfTrue = Integer.reverse(Integer.MIN_VALUE);
        flagIfFalse = (0 >>> 147 | 0 << ~147 + 1) & ~0;
        initialStage = Integer.reverse(0);
        // ~30 + 1 is -30, which acts as a shift of 2: 2^30 >>> 30 is 1 and 2^30 << 2 overflows to
        // 0, so defaultResult is 1 while cancelledResult is 0.
        defaultResult = 1073741824 >>> 30 | 1073741824 << ~30 + 1;
        cancelledResult = Integer.reverse(0);
        // 1280 >>> 7 is 10, and 1280 << 25 drops every set bit, so the cache holds 10 slots;
        // reversing 1342177280 (bits 30 and 28) also gives 10, so both tables line up with indexes
        // 0 to 9.
        decryptedCacheSize = (1280 >>> 7 | 1280 << -7) & ~0;
        encryptedStringsSize = Integer.reverse(1342177280);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringsSize];
        // Must run after both arrays exist, because it writes into encryptedStrings.
        initEncryptedStrings();
    }

    /**
     * The superclass receives the slot 0 string, and the verifier receives slots 1 to 7 in order.
     * Each decryptSiteN call links its own Linkage cell the first time it runs.
     */
    public nLoginBukkit(BukkitLoader loader) {
        super(loader, decryptSite0(site0Index, site0Key), new ResourceVerifier(decryptSite1(site1Index,
                site1KeyHigh ^ site1KeyLow), decryptSite2(site2Index, site2Key),
                decryptSite3(site3Index, site3KeyHigh ^ site3KeyLow),
                decryptSite4((site4MaskA & site4MaskB), site4Key), decryptSite5(site5Index,
                site5KeyHigh ^ site5KeyLow), decryptSite6(site6Index, site6Key),
                decryptSite7(site7Index, site7KeyHigh ^ site7KeyLow)));
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void initEncryptedStrings() {
        try {
            // The seed is stored in a static field, and XOR with the shared constant gives the key
            // that is then split into bytes.
            bootstrapSeed = 5130467680645876218L;
            long key = bootstrapSeed ^ 0xaa2799fef95c9cb1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (key >>> 56);
            // Splits the long key big-endian into eight bytes: for byteIndex 1, the left shift by
            // 8 drops the top byte and >>> 56 keeps the next one, and so on down to the lowest
            // byte.
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) bs[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            // The IV is eight zero bytes, and the same key-to-bytes steps are repeated in a(int,
            // long).
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // caseCount is 1, so the loop runs once with caseIndex 0, and the case 0 assignments
            // fill all ten slots that a(int, long) later reads by index.
            for (int caseIndex = 0, caseCount = 1; caseIndex < caseCount; caseIndex++) switch (caseIndex) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 22, 66);
                    encryptedStrings[1] = StringDecoder7.E("", (byte) 22, 69);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 22, 65);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 22, 65);
                    encryptedStrings[4] = StringDecoder7.B("", (byte) 22, 66);
                    encryptedStrings[5] = StringDecoder7.D("", (byte) 22, 68);
                    encryptedStrings[6] = StringDecoder7.F("", (byte) 22, 70);
                    encryptedStrings[7] = StringDecoder7.B("", (byte) 22, 66);
                    encryptedStrings[8] = StringDecoder7.C("", (byte) 22, 67);
                    encryptedStrings[9] = StringDecoder7.C("", (byte) 22, 67);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 22, 67);
                    encryptedStrings[1] = StringDecoder7.A("", (byte) 22, 65);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 22, 70);
                    encryptedStrings[3] = StringDecoder7.D("", (byte) 22, 68);
                    encryptedStrings[4] = StringDecoder7.B("", (byte) 22, 66);
                    encryptedStrings[5] = StringDecoder7.C("", (byte) 22, 67);
                    encryptedStrings[6] = StringDecoder7.D("", (byte) 22, 68);
                    encryptedStrings[7] = StringDecoder7.D("", (byte) 22, 68);
                    encryptedStrings[8] = StringDecoder7.E("", (byte) 22, 69);
                    encryptedStrings[9] = StringDecoder7.B("", (byte) 22, 66);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 22, 69);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 22, 69);
                    break;
                default:
                    break;
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked cryptographic exception leave the static initializer
            // unchecked, so a failure here stops the class from initializing.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each site's key is XORed with 0xa and the shared constant before being split into bytes,
        // so the same index with a different key yields different key bytes.
        long obfKey = key ^ 0xaL ^ 0xaa2799fef95c9cb1L;
        // The cache check comes first, so cipher setup and decoding happen only on the first call
        // for each index, and later calls return the stored String.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // A missing cipher or key factory is reported as an unchecked RuntimeException
                // instead of the checked types this method declares.
                throw new RuntimeException(StringDecoder7.E("", (byte) 93, 69));
            }
            byte[] bs = new byte[8];
            bs[0] = (byte) (obfKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) bs[byteIndex] = (byte) (obfKey << byteIndex * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, run through the cipher in decrypt mode, and read as
            // UTF-8. An index outside 0 to 9 fails with ArrayIndexOutOfBoundsException at the
            // cache check above.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public Class<?> getPlayerClass() {
        // Lets shared code identify Bukkit player objects by class without depending on the Bukkit
        // API.
        return Player.class;
    }

    @Override
    protected void onStop() {
        // messageRouter is only assigned in bukkitMode, so otherwise its getter keeps returning
        // whatever was there before, null on a fresh instance.
        if (bukkitMode) messageRouter = new MessageRouter(this);
        PluginFacade facade = bukkitMode ?
                new BukkitLoginBridge(this) : new LoginPluginInitializer(this);
        // The host has to be set before super.onStop runs, so that the superclass logic it
        // triggers sees the PluginHost built here.
        setHost(new PluginHost(facade, this, bukkitMode));
        super.onStop();
    }

    public PluginHost getPluginHost() {
        // The cast relies on the host being the PluginHost installed in onStop.
        return (PluginHost) super.getHost();
    }

    @Override
    public boolean callEvent(Object eventObj) {
        // The argument must be a Bukkit Event, or the cast throws ClassCastException.
        Event event = (Event) eventObj;
        // Bukkit's plugin manager delivers the event to the registered listeners, and any of them
        // may cancel it.
        getServer().getPluginManager().callEvent(event);
        // With cancelledResult 0 and defaultResult 1, this returns false only for a Cancellable
        // event that ended cancelled, and true for every other event.
        return event instanceof Cancellable && ((Cancellable) event).isCancelled() ?
                (cancelledResult & 1) != 0 : (defaultResult & 1) != 0;
    }

    @Override
    protected FileNameProvider[] getCommands() {
        // Each LoginStage constant serves as one FileNameProvider entry.
        return LoginStage.values();
    }

    @Override
    protected void onStart() {
        try {
            // The executor's class loader is the one whose filter gets set below.
            MemClassLoader loader = getDelegate().getExecutor();
            ClassLoader parentLoader = loader.getParentLoader();
            (parentLoader.getParent() != null ? parentLoader.getParent() : ClassLoader.getSystemClassLoader())
                    .loadClass(decryptSite8(site8Index, site8KeyHigh ^ site8KeyLow));
            // Inside the same try, so a ClassNotFoundException on the previous step also skips
            // setting the filter to the single site 9 entry.
            loader.configureFilter(Collections.singleton(decryptSite9((site9MaskA & site9MaskB), site9Key)));
        } catch (ClassNotFoundException ignored) {}

        // bukkitMode is true only when EncryptedStrings.flagThree is unset and either ServerCompat
        // check passes, since flagIfTrue and flagIfFalse resolve to true and false.
        bukkitMode = !EncryptedStrings.flagThree && (ServerCompat.isFlagFieldSet() || ServerCompat.isEnabledInConfig()) ?
                (flagIfTrue & 1) != 0 : (flagIfFalse & 1) != 0;
        // The stage is reset to initialStage, which is 0, only in bukkitMode, and before
        // super.onStart so the superclass starts from that stage.
        if (bukkitMode) setStage(initialStage);
        super.onStart();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class whose name comes from a one-byte array and
            // whose descriptor comes from StringDecoder7, then adapts it with asType to the
            // requested call type. The MutableCallSite lets the target be replaced later.
            return new MutableCallSite(lookup.findStatic(nLoginBukkit.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                            (byte) 74, 66), nLoginBukkit.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in its
            // message, keeping the original as the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 74, 68) + name
                    + StringDecoder7.A("", (byte) 74, 65)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The unchecked cast to T lets a checked throwable escape without being declared. The
        // RuntimeException return type only lets callers write throw rethrow(t); the method never
        // returns normally.
        throw (T) t;
    }

    private static String decryptSite0(int index, long key) {
        // Slot 0 of Linkage.cells belongs to this site. Slot 1 holds the bootstrap handle, and
        // slots 2 to 10 belong to sites 1 to 9.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links by calling the bootstrap handle with this class's lookup, a name and
                // decryptType. The stored call site is reused on every later call.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            }
            catch (LinkageError error) {
                // A link failure is stored too, so each later call rethrows the same LinkageError
                // from get() instead of retrying.
                linked = Linkage.keep(0,
                        null, error);
            }
        }
        try {
            // invokeExact needs the call to match the target type exactly, (int, long) to String,
            // which Linkage.site has already checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Throwables from the target pass through unchanged, checked ones included.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Resolves the static bootstrap method of this class with the signature from
                // bootstrapType. Every site shares this one handle through slot 1.
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(nLoginBukkit.class, "", bootstrapType()),
                        null);
            }
            catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError so that get() can
                // store and rethrow it like any other linkage failure.
                linked = Linkage.keep(1,
                        null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[] { MethodHandles.Lookup.class, String.class,
                MethodType.class };
        // (Lookup, String, MethodType) returning Object, the argument order that Linkage.site
        // passes to the bootstrap handle.
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        Class<?>[] types = new Class[] { Integer.TYPE, Long.TYPE };
        // The call type every decryptSiteN target must have, and the type Linkage.site compares
        // the call site target against.
        return MethodType.methodType(String.class, types);
    }

    private static String decryptSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2,
                        null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3,
                        null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4,
                        null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5,
                        null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6,
                        null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(7,
                        null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(8,
                        null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(9,
                        null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(10,
                        null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * One Linkage per cell holds either a linked value or the LinkageError from trying to link it.
     * Once a cell is set, it never changes.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first Linkage stored, so when two threads link the same
            // cell, both get back the winner instead of their own result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Rethrows the failure recorded at link time on every access.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap,
                Object... arguments) {
            try {
                // arguments is (lookup, name, type), so arguments[2] is the expected MethodType.
                Object result = bootstrap.invokeWithArguments(arguments);
                if (result instanceof CallSite) {
                    if (((CallSite) result).getTarget().type()
                            .equals(arguments[2])) {
                        return result;
                    }
                    // A call site with a different target type, or a result that is not a
                    // CallSite, throws here. The catch below wraps either one in
                    // BootstrapMethodError.
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error error) {
                // Errors, BootstrapMethodError included, pass through unwrapped, so they are not
                // wrapped twice.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap,
                Object... arguments) {
            try {
                // Only accepts a bootstrap that takes at least two parameters with a Lookup first.
                // Otherwise it throws BootstrapMethodError.
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // Calls the bootstrap, then passes the result through an identity handle for
                    // the class in arguments[2], which checks that the value can be cast to that
                    // class.
                    return MethodHandles.identity((Class<?>) arguments[2])
                            .invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A reflective exception whose cause is already a LinkageError gives back that cause
            // as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError, then switches to the matching error for
            // access, missing-method and missing-field failures. The later checks win, but these
            // exception types do not overlap.
            LinkageError created = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                created = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                created = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                created = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original's cause when there is one, otherwise the
            // reflective exception itself.
            created.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return created;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same unchecked-cast rethrow as the outer rethrow, used so linked calls can throw
            // checked throwables without declaring them.
            throw (T) throwable;
        }
    }
}
