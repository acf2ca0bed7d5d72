/*
 * Adapts the login core to a Velocity proxy: it hands out a session repository, an API bridge and
 * per-connection session handlers, registers two plugin-message channels and three event
 * listeners, and logs two messages at startup when the plugin is enabled and the proxy refuses
 * client proxy connections. The constructor creates one message helper that both createSession and
 * registerListeners pass on, so every session handler and both channels share that one instance.
 * The log text lives in a nine-entry table of Base64 ciphertext that the static initializer fills
 * before any method can run. Each decryptN method reaches the decrypting method a through a call
 * site linked on first use and kept in CallSiteCache, and a caches each plaintext by index.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The static fields below feed startup logging and listener registration; the instance fields hold
 * the plugin and the shared message helper.
 */
public class VelocityProxyGuard extends AbstractLoginAdapter {

    /**
     * Each index field below picks an entry in the string tables, and each key field, or XOR of a
     * left and right pair, is the seed handed to the decrypting method along with that index.
     */
    private static long firstKeyLeft;
    private static long firstKeyRight;
    private static int secondIndex;
    private static long secondKey;
    private static int thirdIndex;
    private static long thirdKeyLeft;
    private static long thirdKeyRight;
    private static int fourthIndexBits;
    private static int fourthIndexMask;
    private static long fourthKey;
    /**
     * The log argument counts and listener priority counts all work out to zero, so the arrays
     * built from them are empty.
     */
    private static int firstLogArgCount;
    private static int fifthIndexBits;
    private static int fifthIndexMask;
    private static long fifthKey;
    private static int secondLogArgCount;
    private static int sixthIndex;
    private static long sixthKeyLeft;
    private static long sixthKeyRight;
    private static int seventhIndex;
    private static long seventhKey;
    private static int eighthIndex;
    private static long eighthKeyLeft;
    private static long eighthKeyRight;
    private static int thirdLogArgCount;
    private static int ninthIndex;
    private static long ninthKeyLeft;
    private static long ninthKeyRight;
    private static int fourthLogArgCount;
    private static int firstPriorityCount;
    private static int secondPriorityCount;
    private static int thirdPriorityCount;
    private static int cacheCount;
    private static int encryptedCount;
    /**
     * An unsigned right shift OR'ed with a left shift by the negated distance is a rotation, and
     * zero rotated by any distance stays zero, so this is index 0.
     */
    private static int firstIndex = 0 >>> 206 | 0 << -206;
    private static long stringKeySeed;

    static {
        // Field assignments run in this order before initStrings, so every index and table size is
        // set before any table is touched.
        firstKeyLeft = Long.reverse(-7267295648381088122L);
        firstKeyRight = Long.reverse(-7349874591868649472L);
        // Integer.reverse moves the top bit of MIN_VALUE to bit 0, giving index 1.
        secondIndex = Integer.reverse(Integer.MIN_VALUE);
        secondKey = Long.reverse(82578943487561350L);
        // Shift distances use their low five bits: 142 gives 14 and -142 gives 18, so 32768 >>> 14
        // is 2 while 32768 << 18 overflows to 0, and the index is 2.
        thirdIndex = 32768 >>> 142 | 32768 << -142;
        thirdKeyLeft = Long.reverse(-7267295648381088122L);
        thirdKeyRight = Long.reverse(-7349874591868649472L);
        // ~0 + 1 is 0, so this is 3, and masking with Integer.reverse(-1), which is -1, keeps it
        // at 3.
        fourthIndexBits = (3 >>> 0 | 3 << ~0 + 1) & ~0;
        fourthIndexMask = Integer.reverse(-1);
        fourthKey = Long.reverse(82578943487561350L);
        firstLogArgCount = 0 >>> 147 | 0 << ~147 + 1;
        // Reversing 2^29 lands on bit 2, so the index is 4, and the all-ones mask on the next line
        // leaves it at 4.
        fifthIndexBits = Integer.reverse(536870912);
        fifthIndexMask = (-1 >>> 119 | -1 << -119) & ~0;
        fifthKey = Long.reverse(82578943487561350L);
        secondLogArgCount = Integer.reverse(0);
        // 81920 is 5 * 2^14, so the right rotation by 14 gives 5 and the left shift by 18
        // overflows to 0.
        sixthIndex = (81920 >>> 14 | 81920 << -14) & ~0;
        sixthKeyLeft = Long.reverse(-7267295648381088122L);
        sixthKeyRight = Long.reverse(-7349874591868649472L);
        // 155 and -155 reduce to 27 and 5, so 3 * 2^28 >>> 27 is 6 and the left part overflows,
        // giving index 6.
        seventhIndex = (805306368 >>> 155 | 805306368 << -155) & ~0;
        seventhKey = Long.reverse(82578943487561350L);
        // The top three set bits reverse to bits 0 through 2, giving index 7, and reversing 2^28
        // on the ninth index gives 8.
        eighthIndex = Integer.reverse(-536870912);
        eighthKeyLeft = Long.reverse(-7267295648381088122L);
        eighthKeyRight = Long.reverse(-7349874591868649472L);
        thirdLogArgCount = (0 >>> 214 | 0 << -214) & ~0;
        ninthIndex = Integer.reverse(268435456);
        ninthKeyLeft = Long.reverse(-7267295648381088122L);
        ninthKeyRight = Long.reverse(-7349874591868649472L);
        fourthLogArgCount = Integer.reverse(0);
        firstPriorityCount = Integer.reverse(0);
        secondPriorityCount = 0 >>> 128 | 0 << ~128 + 1;
        thirdPriorityCount = Integer.reverse(0);
        // 294912 is 9 * 2^15, and 239 reduces to 15, so the size is 9; the next line also works
        // out to 9, since 18 >>> 1 is 9 and 18 << 31 drops every set bit.
        cacheCount = 294912 >>> 239 | 294912 << -239;
        encryptedCount = (18 >>> 33 | 18 << -33) & ~0;
        // Both tables have nine slots for indices 0 through 8; a null slot in cachedStrings means
        // that entry has not been decrypted yet.
        cachedStrings = new String[cacheCount];
        encryptedStrings = new String[encryptedCount];
        // This has to follow the array allocation, because it writes into encryptedStrings.
        initStrings();
    }

    /**
     * One helper per adapter, bound to both plugin channels and passed to every session handler.
     */
    private final PluginMessageListener2 sessionHelper;

    /**
     * The plugin is kept in a final field because every override reads its core, server, channel
     * names or registrar from it.
     */
    public VelocityProxyGuard(nLoginVelocity plugin) {
        super(plugin);
        this.velocityPlugin = plugin;
        this.sessionHelper = new PluginMessageListener2(plugin);
    }

    /**
     * Each call builds a new repository over the plugin's core instead of returning a stored one.
     */
    @Override
    public AccountRepository getSessions() {
        return new AccountRepository(velocityPlugin.getCore());
    }

    /**
     * Also built fresh on each call around the same core.
     */
    @Override
    public nLoginAPI getApi() {
        return new LoginApiBridge(velocityPlugin.getCore());
    }

    @Override
    public void initialize() {
        // The parent's initialization runs first, then the proxy check adds its log output.
        super.initialize();
        // Logging happens only when the plugin config is enabled and Velocity's own configuration
        // asks it to prevent client proxy connections.
        if (Settings.config.isEnabled() && velocityPlugin.getServer().getConfiguration().shouldPreventClientProxyConnections()) {
            String velocityName = velocityPlugin.getServer().getVersion().getName();
            // Entry 0 is decrypted once here and placed in whichever message the branch below
            // builds.
            String decodedText = decrypt0(firstIndex, firstKeyLeft ^ firstKeyRight);

            // The flag picks between two message sets: entries 1 to 4 on one side and entries 5 to
            // 8 on the other.
            if (Messages.isSecondaryFlagSet()) {
                // Entries 1, 2 and 3, where 3 comes from 3 & -1, wrap the shared text and the
                // proxy's version name, and the zero-length array passes no format arguments.
                Logger2.log(decrypt1(secondIndex, secondKey)
                        + decodedText + decrypt2(thirdIndex, thirdKeyLeft ^ thirdKeyRight)
                        + velocityName + decrypt3(fourthIndexBits & fourthIndexMask, fourthKey),
                        new Object[firstLogArgCount]);
                // Entry 4 gives a second line, again with no arguments.
                Logger2.log(decrypt4(fifthIndexBits & fifthIndexMask, fifthKey), new Object[secondLogArgCount]);
            } else {
                // Same message layout as the other branch, built from entries 5, 6 and 7.
                Logger2.log(decrypt5(sixthIndex, sixthKeyLeft ^ sixthKeyRight)
                        + decodedText + decrypt6(seventhIndex, seventhKey)
                        + velocityName + decrypt7(eighthIndex, eighthKeyLeft ^ eighthKeyRight),
                        new Object[thirdLogArgCount]);
                // Entry 8 supplies this branch's second line.
                Logger2.log(decrypt8(ninthIndex, ninthKeyLeft ^ ninthKeyRight), new Object[fourthLogArgCount]);
            }
        }
    }

    @Override
    public LoginSession3 createSession() {
        return new LoginSessionHandler(velocityPlugin, sessionHelper);
    }

    @Override
    public void registerChannels() {
        // Both channels go to the registrar in a fixed order, primary then secondary.
        ChannelRegistrationHandler pluginMessageRegistrar2 = velocityPlugin.getChannelRegistrar();
        pluginMessageRegistrar2.write(velocityPlugin.getPrimaryChannel());
        pluginMessageRegistrar2.write(velocityPlugin.getSecondaryChannel());
    }

    @Override
    public void registerListeners() {
        // Both channels deliver to the same helper instance, so messages from either reach one
        // listener.
        ChannelRegistrationHandler pluginMessageRegistrar2 = velocityPlugin.getChannelRegistrar();
        pluginMessageRegistrar2.onEvent(velocityPlugin.getPrimaryChannel(), sessionHelper);
        pluginMessageRegistrar2.onEvent(velocityPlugin.getSecondaryChannel(), sessionHelper);
        // The three listeners share the plugin and its core; the priority arrays are empty because
        // each count is zero.
        velocityPlugin.registerListener(new ClientConnectListener(velocityPlugin, velocityPlugin.getCore()),
                new ListenerPriority[firstPriorityCount]);
        velocityPlugin.registerListener(new ProxyDetectListener(velocityPlugin, velocityPlugin.getCore()),
                new ListenerPriority[secondPriorityCount]);
        velocityPlugin.registerListener(new ServerSwitchListener(velocityPlugin, velocityPlugin.getCore()),
                new ListenerPriority[thirdPriorityCount]);
    }

    /**
     * Plaintext cache and Base64 ciphertext, both indexed 0 to 8 and allocated in the static
     * initializer.
     */
    private static String[] cachedStrings;
    private static String[] encryptedStrings;

    /**
     * Fills the ciphertext table during class initialization; any failure is rethrown unchanged.
     */
    private static void initStrings() {
        try {
            stringKeySeed = 7021957383115416793L;
            // The DES key material is a 64-bit value unpacked into eight bytes, highest byte
            // first.
            long fk = stringKeySeed ^ 0xb3b28be73e9bba8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // Byte 0 is the top eight bits; for byte i, shifting left by 8 * i drops the bytes
            // above it and >>> 56 then isolates it, so i = 1 yields bits 55 to 48.
            key[0] = (byte) (fk >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (fk << 8 * i >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, with the key built from the DESKeySpec and an IV of
            // eight bytes.
            cipher.init(
                    2,
                    secretKeyFactory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8])
            );
            
            // The loop runs once, with i equal to 0, so the first case fills all nine entries.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 3, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 3, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 3, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 3, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Throwing from a static initializer makes class initialization fail, and later uses
            // of the class then fail too.
            throw rethrow(t);
        }
    }

    /**
     * Set once in the constructor and read by every instance method.
     */
    private final nLoginVelocity velocityPlugin;

    /**
     * Links on first call and keeps the result in cell 0; every later call reuses that call site,
     * or rethrows the stored linkage error without trying again.
     */
    private static String decrypt0(int ref, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // The bootstrap receives a lookup, a name and the (int, long) to String type, and
                // site checks that the returned target has exactly that type.
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A failed link is recorded in the cell, so later calls fail the same way instead
                // of bootstrapping again.
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match the target, so ref stays int, key stays
            // long and the result is cast to String.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ref, key);
        } catch (Throwable t) {
            // Whatever the target throws is passed on unwrapped, with checked exceptions included.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle, which all nine decrypt methods share, so the reflective
     * lookup happens once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(VelocityProxyGuard.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into the matching LinkageError so get can
                // rethrow them like a link failure.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        // Either returns the cached handle or throws the stored error.
        return (MethodHandle) cache.get();
    }

    // Bootstrap that binds the string call sites to a(int, long).
    private static Object e(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is adapted with asType to the call-site type the caller asked for, so
            // site's type check passes.
            return new MutableCallSite(
                    lookup.findStatic(VelocityProxyGuard.class,
                            new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.A("", (byte) 46, 65),
                                    VelocityProxyGuard.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message holds the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 46, 70) + name
                    + StringDecoder7.C("", (byte) 46, 67) + type.toString(), e);
        }
    }

    /**
     * Builds the (Lookup, String, MethodType) to Object signature used to find the bootstrap
     * method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[3];

        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;

        return MethodType.methodType(Object.class, params);
    }

    /**
     * Builds the (int, long) to String signature, which is both what the decrypt methods invoke
     * and what site checks.
     */
    private static MethodType decryptType() {
        Class<?>[] params = new Class[2];

        params[0] = int.class;
        params[1] = long.class;

        return MethodType.methodType(String.class, params);
    }

    /**
     * Same linking pattern as decrypt0, using cell 2; it receives index 1.
     */
    private static String decrypt1(int ref, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ref, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Uses cell 3 and receives index 2.
     */
    private static String decrypt2(int ref, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ref, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Uses cell 4 and receives index 3.
     */
    private static String decrypt3(int ref, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ref, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Uses cell 5 and receives index 4.
     */
    private static String decrypt4(int ref, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ref, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Uses cell 6 and receives index 5.
     */
    private static String decrypt5(int ref, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ref, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Uses cell 7 and receives index 6.
     */
    private static String decrypt6(int ref, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ref, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Uses cell 8 and receives index 7.
     */
    private static String decrypt7(int ref, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ref, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Uses cell 9 and receives index 8, the last table entry.
     */
    private static String decrypt8(int ref, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ref, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Decrypts the string table entry at the given index once and caches it.
    private static String a(int ref, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key value mixes the passed seed with two constants, so the left and right key pairs
        // from the caller only take effect through this XOR.
        long fk = seed ^ 0x59L ^ 0xb3b28be73e9bba8L;
        // A cache hit skips the cipher completely; ref must lie in 0 to 8 or the array access
        // throws.
        String result = cachedStrings[ref];
        
        if (result == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failure to obtain the cipher or key factory becomes a RuntimeException with
                // its own message.
                throw new RuntimeException(StringDecoder7.D("", (byte) 70, 68));
            }
            
            byte[] key = new byte[8];
            // Same unpacking as in initStrings: eight bytes of the key value, highest first.
            key[0] = (byte) (fk >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (fk << 8 * i >>> 56);
            }
            
            // A fresh cipher is set up for decryption on every cache miss.
            cipher.init(
                    2,
                    secretKeyFactory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8])
            );
            // The Base64 text is decoded, decrypted and read as UTF-8, then stored so the next
            // call with this index hits the cache.
            cachedStrings[ref] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[ref])), StandardCharsets.UTF_8);
            result = cachedStrings[ref];
        }
        return result;
    }

    /**
     * The cast to T is erased, so any throwable, checked ones included, leaves without wrapping;
     * the RuntimeException return type lets callers write throw rethrow(t) to satisfy flow
     * analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it.
     */
    private static final class CallSiteCache {

        /**
         * Ten cells: cell 0 and cells 2 to 9 hold the call sites of decrypt0 to decrypt8, and cell
         * 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell, and the cell's current content is returned, so
         * when threads race every caller ends up with the first entry stored.
         */
        static CallSiteCache keep(int ref, Object value, LinkageError error) {
            CallSiteCache cache = new CallSiteCache(value, error);
            cells.compareAndSet(ref, null, cache);
            return cells.get(ref);
        }

        /**
         * A stored error is thrown again on every read.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, name and type, and the bootstrap result must be a CallSite whose
         * target type equals args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        @SuppressWarnings("unused")
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as it is,
         * and otherwise the exception type picks the error class.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below swap it for the error
            // that matches the exception type.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The cause is the inner cause when one exists, otherwise the exception itself; a
            // NoSuchMethodException with no cause becomes a NoSuchMethodError caused by that
            // exception.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same erased cast as rethrow, used to pass on throwables from invoked targets unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
