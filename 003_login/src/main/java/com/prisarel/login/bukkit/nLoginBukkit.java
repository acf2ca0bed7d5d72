/*
 * Supplies the Bukkit side of the login plugin: the Player class, command hooks, event dispatch
 * and the choice of setup module. Every string it needs comes from linkedString0 to linkedString9.
 * Each of those lazily links a MutableCallSite through bootstrapCallSite to the static decryptor
 * a(int, long). That decryptor DES-decrypts one entry of encryptedStrings and caches the text in
 * decryptedStrings. The static initializer must fill both arrays before any string is resolved,
 * which includes the constructor's call to super. onStart sets cancelOnHook from compatibility
 * checks and static flag bits, and onReload later reads it to choose between TaskManager with
 * BukkitPluginModule and NLoginPluginBootstrap alone.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.StringDecoder7;

import com.prisarel.login.ActionMessage;

import com.prisarel.login.loader.MemClassLoader;
import com.prisarel.login.loader.platform.BukkitLoader;
import com.prisarel.login.EventBridge;
import com.prisarel.login.Hook;
import com.prisarel.login.StringDecoder16;
import com.prisarel.login.FlagConstants;
import com.prisarel.login.TaskManager;
import com.prisarel.login.ErrorFactory;
import com.prisarel.login.CommandOwner;
import com.prisarel.login.BlockDecryptor;
import com.prisarel.login.StringDecoder13;
import com.prisarel.login.BukkitPluginModule;
import com.prisarel.login.ModuleOwner;
import com.prisarel.login.KeyDecryptor;
import com.prisarel.login.ErrorMessages2;
import com.prisarel.login.PluginSetup;
import com.prisarel.login.AbstractLoginPlugin;
import com.prisarel.login.BukkitCompat;
import com.prisarel.login.StringDecoder03;
import com.prisarel.login.MessageCatalog;
import com.prisarel.login.ConfigTable;
import com.prisarel.login.PromptDecryptor;
import com.prisarel.login.StringDecoder19;
import com.prisarel.login.ChatDecryptor;
import com.prisarel.login.StringTable2;
import com.prisarel.login.NLoginPluginBootstrap;
import com.prisarel.login.HelpMessages;
import com.prisarel.login.CooldownMessages;
import com.prisarel.login.RegisterMessages;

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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class nLoginBukkit extends AbstractLoginPlugin implements EventBridge {

    private static int classLoaderMask;
    private static long configSeedL;
    private static int cancelFlag;
    private static int eventMaskK;
    private static long keySeedW;
    /**
     * Encoded source text filled by initEncryptedStrings; a(int, long) reads an entry by the same
     * index it uses for decryptedStrings.
     */
    private static String[] encryptedStrings;
    private static int tickMaskM;
    private static int allowFlag;
    private static long tokenSeedH;
    private static long keySeedO;
    private static int hookFlagsY;
    private static int eventSeedI;
    private static int stageMaskR;
    private static int enabledFlagAc2;
    private static long keySeedQ;
    /**
     * x >>> n | x << -n rotates x right by n, counted modulo 32 for int and 64 for long, and ~n +
     * 1 equals -n in two's complement. The static masks below are built from such rotations and
     * from Integer.reverse or Long.reverse of literals.
     */
    private static int eventMaskF = 128 >>> 39 | 128 << -39;
    private static int stageMaskV;
    private static int hookMask;
    private static int hookFlagAe;
    private static int enabledFlagAc;
    private static int stageMaskS;
    private static long bootSeedD = Long.reverse(-7034094028011418193L);
    private static int stageMaskG;
    private static long bootSeedAb;
    private static long tokenSeedN;
    private static int decryptedCacheSize;
    private static int offsetInt17;
    private static long keySeedJ;
    private static long decryptKey;
    private static int loaderMaskP;
    private static long keySeedT;
    private static int encryptedCount;
    private static long keySeedZ;
    private static long stageSeedE = Long.reverse(-6629298651489370112L);
    private static int loginModeBits = 0 >>> 131 | 0 << ~131 + 1;
    /**
     * Lazily filled cache parallel to encryptedStrings: a null entry means the string at that
     * index has not been decrypted yet.
     */
    private static String[] decryptedStrings;

    /**
     * Written in onStart and read in onReload, where it decides whether a TaskManager is created
     * and which PluginSetup is built; Lombok generates isCancelOnHook().
     */
    @Getter
    private boolean cancelOnHook;

    /**
     * Assigned only in onReload when cancelOnHook is true, so getListener() returns null until
     * such a reload has run.
     */
    private TaskManager listener;

    public nLoginBukkit(BukkitLoader loader) {
        // All arguments are resolved from static fields before the superclass constructor runs, so
        // the class must be fully initialized first. Each int is paired with a long, sometimes
        // after combining two fields with & or ^, and the pair is passed through a linked call
        // site to a(int, long).
        super(
                loader,
                linkedString0(loginModeBits, bootSeedD ^ stageSeedE),
                new ModuleOwner(
                        linkedString1(eventMaskF & stageMaskG, tokenSeedH),
                        linkedString2(eventSeedI, keySeedJ),
                        linkedString3(eventMaskK, configSeedL),
                        linkedString4(tickMaskM, tokenSeedN ^ keySeedO),
                        linkedString5(loaderMaskP, keySeedQ),
                        linkedString6(stageMaskR & stageMaskS, keySeedT),
                        linkedString7(offsetInt17 & stageMaskV, keySeedW))
        );
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORing the seed with two constants yields the 64-bit value that becomes the DES key, so
        // callers must pass the exact seed paired with each index.
        long cur = seed ^ 0x25L ^ 0xd379f14d0bd11049L;
        // Only the first request for an index pays for cipher setup and decryption; later requests
        // return the cached text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // Any failure to obtain the cipher or key factory surfaces as an unchecked
                // RuntimeException instead of one of the checked exceptions the method declares.
                throw new RuntimeException(StringDecoder7.F("", (byte) 111, 70));
            }

            // The key bytes are taken big-endian from cur: key[0] is bits 63 to 56, and (cur << 8)
            // >>> 56 gives bits 55 to 48 for key[1], and so on down to key[7]. DESKeySpec needs at
            // least eight bytes.
            byte[] key = new byte[8];
            key[0] = (byte) (cur >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                key[i1] = (byte) ((cur << i1 * 8) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(key);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            // The IV is eight bytes long, which is the DES block size that an IvParameterSpec must
            // match.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            // The stored entry is Base64 text: it is decoded to bytes, decrypted, read as UTF-8
            // and cached under the same index.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    protected Hook[] getCommandExecutors() {
        // The enum constants serve directly as the Hook array; values() hands back a fresh copy on
        // each call, so callers may modify the result freely.
        return FlagConstants.values();
    }

    @Override
    public Class<?> getPlayerClass() {
        // Tells shared code which platform class represents a player.
        return Player.class;
    }

    static {
        stageMaskG = Integer.reverse(-1);
        tokenSeedH = Long.reverse(4206890641905339823L);
        eventSeedI = Integer.reverse(1073741824);
        keySeedJ = Long.reverse(4206890641905339823L);
        eventMaskK = Integer.reverse(-1073741824);
        configSeedL = Long.reverse(4206890641905339823L);
        tickMaskM = (67108864 >>> 152 | 67108864 << ~152 + 1) & ~0;
        tokenSeedN = Long.reverse(-7034094028011418193L);
        keySeedO = Long.reverse(-6629298651489370112L);
        loaderMaskP = 5120 >>> 202 | 5120 << -202;
        keySeedQ = Long.reverse(4206890641905339823L);
        stageMaskR = Integer.reverse(1610612736);
        stageMaskS = -1 >>> 188 | -1 << -188;
        keySeedT = Long.reverse(4206890641905339823L);
        offsetInt17 = (1792 >>> 72 | 1792 << -72) & ~0;
        stageMaskV = (-1 >>> 159 | -1 << -159) & ~0;
        keySeedW = Long.reverse(4206890641905339823L);
        classLoaderMask = 524288 >>> 176 | 524288 << ~176 + 1;
        hookFlagsY = Integer.reverse(-1);
        keySeedZ = Long.reverse(4206890641905339823L);
        hookMask = Integer.reverse(-1879048192);
        bootSeedAb = Long.reverse(4206890641905339823L);
        enabledFlagAc = 512 >>> 137 | 512 << -137;
        enabledFlagAc2 = 0 >>> 59 | 0 << ~59 + 1;
        hookFlagAe = Integer.reverse(0);
        cancelFlag = Integer.reverse(Integer.MIN_VALUE);
        allowFlag = Integer.reverse(0);
        decryptedCacheSize = (40 >>> 2 | 40 << ~2 + 1) & ~0;
        encryptedCount = 2560 >>> 40 | 2560 << ~40 + 1;
        // Both arrays must exist before initEncryptedStrings runs, because it writes into
        // encryptedStrings and a(int, long) later reads and writes decryptedStrings.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        // Runs last in the static initializer, after every mask and seed above is assigned. Any
        // failure is rethrown, so the class fails to initialize.
        initEncryptedStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initEncryptedStrings() {
        try {
            // The same key derivation as a(int, long), this time with a fixed seed in place of a
            // caller-supplied one.
            decryptKey = -742119805623499143L;
            long cur = decryptKey ^ 0xd379f14d0bd11049L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte) (cur >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                key[i1] = (byte) ((cur << i1 * 8) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(key);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            // With count set to 1, the loop body runs only for i1 equal to 0, which selects case
            // 0.
            int count = 1;

            for (int i1 = 0; i1 < count; i1++) {
                switch (i1) {
                    case 0: {
                        // Case 0 writes indices 0 through 9, so encryptedStrings must hold at
                        // least ten entries or an ArrayIndexOutOfBoundsException is rethrown
                        // below.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 105, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 105, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 105, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 105, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Throwables that are not Errors, including checked ones, escape the static
            // initializer and reach the JVM, which wraps them in ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown unwrapped while the
     * compiler treats it as unchecked. The RuntimeException return type only lets callers write
     * throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Bootstrap that links each call site to the string decryptor a(int, long).
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String s, MethodType mt) {
        try {
            // The static target is resolved by name and descriptor, both built from data.
            // asType(mt) then adapts it to the type requested at the call site, which stringType()
            // sets to (int, long) returning String. That adapted handle becomes the target of a
            // new MutableCallSite.
            return new MutableCallSite(lookup.findStatic(nLoginBukkit.class, new String(new byte[] { 97 } , StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E(new String(new byte[] { }, StandardCharsets.UTF_8), (byte) 19, 69), nLoginBukkit.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            // Resolution failures are wrapped together with the requested name s and type mt, so
            // the message identifies which link could not be made.
            throw new RuntimeException(StringDecoder7.A(new String(new byte[] { }, StandardCharsets.UTF_8), (byte) 19, 65) + s + StringDecoder7.A(new String(new byte[] { }, StandardCharsets.UTF_8), (byte) 19, 65) + mt.toString(), e);
        }
    }

    public TaskManager getListener() {
        return this.listener;
    }

    @Override
    protected void onReload() {
        // The listener is built before the setup module so that it already exists when
        // BukkitPluginModule or CommandOwner receive this instance.
        if (cancelOnHook) {
            listener = new TaskManager(this);
        }

        PluginSetup setup = cancelOnHook ? new BukkitPluginModule(this) : new NLoginPluginBootstrap(this);
        // The new CommandOwner is installed before super.onReload(), so the base reload runs with
        // it in place.
        setCommandOwner(new CommandOwner(setup, this, cancelOnHook));
        super.onReload();
    }

    @Override
    protected void onStart() {
        try {
            MemClassLoader loader = getDelegate().getPluginConfig();
            ClassLoader l = loader.getParentLoader();
            // A loader with no parent is a top-level loader, so the system class loader is used as
            // the fallback place to look the class up.
            ClassLoader parent = l.getParent() != null ? l.getParent() : ClassLoader.getSystemClassLoader();
            // This lookup acts as a presence test: the filter below is configured only if the
            // named class can be loaded.
            parent.loadClass(linkedString8(classLoaderMask & hookFlagsY, keySeedZ));
            Set<String> groups = Collections.singleton(linkedString9(hookMask, bootSeedAb));
            // The filter gets a single-element group set. A missing class skips this step through
            // the empty catch, but other exceptions still propagate out of onStart.
            loader.configureFilter(groups);
        } catch (ClassNotFoundException ignored) { }

        // When StringTable2.disabled is false and either compatibility check passes, bit 0 of
        // enabledFlagAc decides the result; otherwise bit 0 of enabledFlagAc2 decides it.
        this.cancelOnHook = !StringTable2.disabled && (BukkitCompat.hasPrimarySupport() || BukkitCompat.hasSecondarySupport()) ? (enabledFlagAc & 1) != 0 : (enabledFlagAc2 & 1) != 0;

        if (cancelOnHook) {
            // Flags are applied before super.onStart(), so base startup sees them whenever
            // cancelOnHook is set.
            applyFlags(hookFlagAe);
        }

        super.onStart();
    }

    @Override
    public boolean callEvent(Object object) {
        // The argument must be a Bukkit Event, or the cast throws ClassCastException. The plugin
        // manager dispatches the event to listeners before the cancellation state is read.
        getPluginLogger().getPluginManager().callEvent((Event) object);
        // A cancelled Cancellable event returns bit 0 of allowFlag; every other event, and every
        // event that is not Cancellable, returns bit 0 of cancelFlag.
        return object instanceof Cancellable && ((Cancellable) object).isCancelled() ? (allowFlag & 1) != 0 : (cancelFlag & 1) != 0;
    }

    public CommandOwner getLoginSettings() {
        // Throws ClassCastException if the object held by the base class is not a CommandOwner.
        return (CommandOwner) super.getPluginServer();
    }

    private static String linkedString0(int v0, long seed) {
        // Slot 0 of CallSiteLinkage.cells caches this helper's call site; linkedString1 to
        // linkedString9 use slots 2 to 10 the same way, and slot 1 holds the bootstrap handle.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The first call bootstraps a call site typed (int, long) returning String. A
                // LinkageError is cached in the slot, so later calls rethrow that same error
                // rather than retrying.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to match (int, long) returning String exactly,
            // which CallSiteLinkage.site already checked. Exceptions from the decryptor are
            // rethrown unchanged through pass.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(v0, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // The handle's type comes from bootstrapType(), which matches the signature of
                // bootstrapCallSite.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(nLoginBukkit.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError, so every slot
                // records its failure in one uniform form.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        // (Lookup, String, MethodType) returning Object is the shape that CallSiteLinkage.site
        // invokes with its three arguments.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        // (int, long) returning String matches the parameters of a(int, long) and of every
        // linkedString helper.
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int v0, long seed) {
        // The same pattern as linkedString0, using slot 2.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(v0, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString2(int v0, long seed) {
        // The same pattern as linkedString0, using slot 3.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(v0, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString3(int v0, long seed) {
        // The same pattern as linkedString0, using slot 4.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(v0, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString4(int v0, long seed) {
        // The same pattern as linkedString0, using slot 5.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(v0, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString5(int v0, long seed) {
        // The same pattern as linkedString0, using slot 6.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(v0, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString6(int v0, long seed) {
        // The same pattern as linkedString0, using slot 7.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(v0, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString7(int v0, long seed) {
        // The same pattern as linkedString0, using slot 8.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(v0, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString8(int v0, long seed) {
        // The same pattern as linkedString0, using slot 9; onStart uses the result as a class
        // name.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(v0, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString9(int v0, long seed) {
        // The same pattern as linkedString0, using slot 10; onStart puts the result into a
        // singleton filter group.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(v0, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds the result of one linking step: either a value or the LinkageError that linking
     * produced, never reported both ways at once.
     */
    private static final class CallSiteLinkage {

        /**
         * Eleven slots: slot 1 holds the shared bootstrap handle, and slots 0 and 2 to 10 hold the
         * call sites of the ten linkedString helpers.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(11);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet installs only into an empty slot. If two threads link at once, the
            // first store wins, and both callers return whatever the slot holds afterwards.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is thrown again on every access, so a slot that failed once
                // stays failed.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args must be (lookup, name, type), because args[2] is compared with the returned
                // call site's target type.
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A bootstrap method must take at least two parameters with Lookup first, or it is
                // rejected before being invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // The bootstrap's result is passed through an identity handle for the class in
                // args[2], which converts it to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as is, without being
            // wrapped.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The error defaults to IncompatibleClassChangeError and is narrowed for access,
            // missing-method and missing-field failures; the last matching check wins.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the underlying cause when there is one, and otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Like rethrow: erasure lets any throwable leave as if unchecked, and the return type
         * allows callers to write throw pass(x).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
