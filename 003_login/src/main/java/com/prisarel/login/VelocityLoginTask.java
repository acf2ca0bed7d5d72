/*
 * Adapts the login core to a Velocity proxy. The constructor builds one plugin-message listener,
 * prepare registers it on the plugin's two channels and adds connect, disconnect and post-login
 * hooks, and execute unregisters the two channels again. The getters hand out fresh settings,
 * event-listener and API objects built on the plugin's proxy handle. enablePlugin may log two
 * lines whose text comes from helpers that invoke call sites cached in the nested CallSiteLinker.
 * The static method a separately decrypts Base64 DES entries from encodedStrings by index and
 * caches the results.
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
 * Each lifecycle method delegates to the shared velocityPlugin. The static int fields below
 * evaluate to small indexes and array sizes, and the long fields evaluate to key arguments.
 */
public class VelocityLoginTask extends AbstractLoginTask {

    /**
     * Computed once at class initialisation. Long.reverse mirrors all 64 bits, so the stored value
     * differs from the literal. keyLongA is read only when XORed with keyLong25 in enablePlugin.
     */
    private static long keyLongA = Long.reverse(-5729650634600953839L);
    private static long keyLong25 = Long.reverse(2161727821137838080L);
    /**
     * Integer.reverse mirrors bit order. MIN_VALUE has only bit 31 set, which moves to bit 0, so
     * sizeH is 1, the index passed to decryptHeader.
     */
    private static int sizeH = Integer.reverse(Integer.MIN_VALUE);
    private static long keyLongF = Long.reverse(-5873765822676809711L);
    /**
     * Java masks int shift distances to five bits, so >>> 111 shifts by 15 and << -111 by 17,
     * which is a rotate right by 15. 65536 (bit 16) becomes 2, so maskL is 2.
     */
    private static int maskL = 65536 >>> 111 | 65536 << -111;
    private static int offsetInt15 = -1 >>> 249 | -1 << -249;
    private static long volumeLong = Long.reverse(-5873765822676809711L);
    /**
     * Same rotation pattern: 247 masks to 23 and -247 to 9. 25165824 has bits 24 and 23 set, which
     * become 3 after the shift, and maskO & offsetInt35 stays 3.
     */
    private static int maskO = 25165824 >>> 247 | 25165824 << -247;
    /**
     * Rotating -1 by any distance leaves -1, and & ~0 keeps every bit, so this is -1 and acts as a
     * pass-through mask.
     */
    private static int offsetInt35 = (-1 >>> 140 | -1 << ~140 + 1) & ~0;
    private static long keyLong09 = Long.reverse(-5873765822676809711L);
    private static int offsetInt33 = Integer.reverse(0);
    /**
     * 536870912 is bit 29 alone, which reverses to bit 2, so flagS is 4. With maskT at -1, the
     * decryptCommand index is 4.
     */
    private static int flagS = Integer.reverse(536870912);
    private static int maskT = Integer.reverse(-1);
    private static long keyLongG = Long.reverse(-5873765822676809711L);
    /**
     * Zero rotated stays zero. noArgCount, like offsetInt33, countAF and countAJ, sizes the
     * zero-length argument array passed to ErrorLogger.log.
     */
    private static int noArgCount = 0 >>> 194 | 0 << ~194 + 1;
    /**
     * Rotate right by 24 (184 masks to 24, -184 to 8): bits 26 and 24 move to bits 2 and 0, so
     * maskW is 5, the decryptAltHeader index.
     */
    private static int maskW = 83886080 >>> 184 | 83886080 << -184;
    private static long keyLong02 = Long.reverse(-5729650634600953839L);
    private static long keyLongB = Long.reverse(2161727821137838080L);
    /**
     * 1610612736 has bits 30 and 29, which reverse to bits 1 and 2, so flagZ is 6, the
     * decryptAltMiddle index.
     */
    private static int flagZ = Integer.reverse(1610612736);
    private static long keyLongD = Long.reverse(-5729650634600953839L);
    private static long keyLongE = Long.reverse(2161727821137838080L);
    /**
     * Bits 31, 30 and 29 reverse to bits 0, 1 and 2, so flagAC is 7. Masking with offsetInt22 (-1)
     * leaves 7.
     */
    private static int flagAC = Integer.reverse(-536870912);
    private static int offsetInt22 = Integer.reverse(-1);
    private static long keyLong28 = Long.reverse(-5873765822676809711L);
    private static int countAF = Integer.reverse(0);
    /**
     * 16384 is bit 14. Rotating right by 11 (75 masks to 11, -75 to 21) gives bit 3, so
     * offsetInt01 is 8, the last of the nine indexes.
     */
    private static int offsetInt01 = 16384 >>> 75 | 16384 << -75;
    private static long keyLongC = Long.reverse(-5729650634600953839L);
    private static long keyLong33 = Long.reverse(2161727821137838080L);
    private static int countAJ = (0 >>> 159 | 0 << ~159 + 1) & ~0;
    /**
     * channelIndexA, channelIndexB and offsetInt32 are all 0, so prepare passes zero-length
     * ObjectListener arrays to registerHook.
     */
    private static int channelIndexA = (0 >>> 121 | 0 << -121) & ~0;
    private static int channelIndexB = Integer.reverse(0);
    private static int offsetInt32 = Integer.reverse(0);
    /**
     * Set by initStrings before the key bytes are derived from it; no other code in this class
     * reads it.
     */
    private static long accumulatorLong;
    /**
     * Supplies the channel bridge, channel names, proxy handle and proxy server; fixed at
     * construction.
     */
    private final nLoginVelocity velocityPlugin;
    /**
     * Created once in the constructor and shared: prepare registers this same instance on both
     * channels, and getMessages hands it to every LoginSessionHandler.
     */
    private final VelocityPluginMessageListener messageListener;

    private static int authMode2 = Integer.reverse(0);

    /**
     * Rotate right by 27 (251 masks to 27; ~251 + 1 is -251, which masks to 5): bits 30 and 27
     * become bits 3 and 0, so cacheSize is 9. It must be declared before decodedStrings, because
     * static fields initialise in textual order and a later declaration would leave the array
     * length 0.
     */
    private static int cacheSize = (1207959552 >>> 251 | 1207959552 << ~251 + 1) & ~0;

    /**
     * Bits 31 and 28 reverse to bits 3 and 0, so stringCount is 9, matching the slots 0 to 8 that
     * initStrings fills.
     */
    private static int stringCount = Integer.reverse(-1879048192);

    /**
     * Per-index cache of plaintext; a null entry means that index has not been decrypted yet.
     */
    private static String[] decodedStrings = new String[cacheSize];

    /**
     * Base64 ciphertext per index, filled by initStrings and read by a.
     */
    private static String[] encodedStrings = new String[stringCount];

    static {
        // Runs after the field initialisers above, so encodedStrings already has its nine slots
        // when initStrings writes them.
        initStrings();
    }

    @Override
    public void execute() {
        // Only the two channels are unregistered here; the hooks added in prepare are left in
        // place.
        VelocityChannelBridge channelBridge = this.velocityPlugin.getChannelBridge();
        channelBridge.unregister(this.velocityPlugin.getPrimaryChannel());
        channelBridge.unregister(this.velocityPlugin.getSecondaryChannel());
    }

    @Override
    public AuthPromptSender getSettings() {
        // A new AuthPromptSender is built on every call; no instance is cached.
        return new AuthPromptSender(this.velocityPlugin.getProxyHandle());
    }

    public VelocityLoginTask(nLoginVelocity velocityPlugin) {
        super(velocityPlugin);
        this.velocityPlugin = velocityPlugin;
        // Built before any lifecycle call, so prepare and getMessages both see this one listener.
        this.messageListener = new VelocityPluginMessageListener(velocityPlugin);
    }

    @Override
    public AuthEventListener getMessages() {
        // Each call builds a new handler, but every handler wraps the single messageListener.
        return new LoginSessionHandler(this.velocityPlugin, this.messageListener);
    }

    @Override
    public void prepare() {
        VelocityChannelBridge channelBridge = this.velocityPlugin.getChannelBridge();
        // Both channels route to the same listener, so it receives messages from either channel.
        channelBridge.register(this.velocityPlugin.getPrimaryChannel(), this.messageListener);
        channelBridge.register(this.velocityPlugin.getSecondaryChannel(), this.messageListener);
        // Each hook receives the plugin and its proxy handle. The trailing array is empty because
        // channelIndexA is 0.
        this.velocityPlugin.registerHook(new ConnectHook(this.velocityPlugin, this.velocityPlugin.getProxyHandle()), new ObjectListener[channelIndexA]);
        this.velocityPlugin.registerHook(new DisconnectHook(this.velocityPlugin, this.velocityPlugin.getProxyHandle()), new ObjectListener[channelIndexB]);
        this.velocityPlugin.registerHook(new PostLoginHook(this.velocityPlugin, this.velocityPlugin.getProxyHandle()), new ObjectListener[offsetInt32]);
    }

    @Override
    public void enablePlugin() {
        // The base setup runs first, so the check below happens only if it returns without
        // throwing.
        super.enablePlugin();

        // Both conditions must hold: the proxyGuard flag, and Velocity's own setting to prevent
        // client proxy connections. Otherwise nothing is logged.
        if (ConfigFlags.proxyGuard.isEnabled() && this.velocityPlugin.getProxyServer().getConfiguration().shouldPreventClientProxyConnections()) {
            String versionString = this.velocityPlugin.getProxyServer().getVersion().getName();
            // Index 0 with the XOR of two reversed keys. The prefix is shared by both message
            // variants.
            String prefix = decryptPrefix(authMode2, keyLongA ^ keyLong25);
            if (Messages.isLegacyMode()) {
                // Pieces at indexes 1, 2 and 3 surround the prefix and the proxy version name. The
                // zero-length Object array means no extra arguments are passed.
                ErrorLogger.log(decryptHeader(sizeH, keyLongF) + prefix + decryptMiddle(maskL & offsetInt15, volumeLong) + versionString + decryptEnd(maskO & offsetInt35, keyLong09), new Object[offsetInt33]);
                ErrorLogger.log(decryptCommand(flagS & maskT, keyLongG), new Object[noArgCount]);
            } else {
                // The other wording uses indexes 5, 6 and 7. Its keys are either XORs of two
                // reversed longs or a reversed long used directly.
                ErrorLogger.log(decryptAltHeader(maskW, keyLong02 ^ keyLongB) + prefix + decryptAltMiddle(flagZ, keyLongD ^ keyLongE) + versionString + decryptAltEnd(flagAC & offsetInt22, keyLong28), new Object[countAF]);
                // Index 8 closes this branch, in the same place as decryptCommand at index 4.
                ErrorLogger.log(decryptAltCommand(offsetInt01, keyLongC ^ keyLong33), new Object[countAJ]);
            }
        }
    }

    /**
     * Returns the plaintext for one index, decrypting it on first use and caching it in
     * decodedStrings so later calls skip the cipher. The seed is XORed with 0x78 and then with a
     * fixed constant to form the 64-bit DES key. The index must lie in 0 to 8, or the array access
     * throws.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seed ^= 0x78L;
        long derivedKey = seed ^ 0xf0d67dc5eafcc5bfL;

        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // If either provider lookup fails, a RuntimeException is thrown instead of the
                // checked exception, and the cache entry stays null.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 67, 65));
            }
            // Splits the key big-endian. At pos 1 the key shifts left 8 and then right 56, which
            // isolates the second-highest byte; pos 7 takes the lowest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte) (derivedKey << pos * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            // The IV is eight zero bytes, so the first block depends only on the key and the
            // ciphertext.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(keySpec), ivSpec);
            // The entry is Base64-decoded, decrypted in one doFinal call and read as UTF-8. A
            // malformed entry throws from the decoder or from doFinal, and nothing is cached.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Fills encodedStrings once during class initialisation. Any failure, checked or not, leaves
     * through rethrow, so the class fails to initialise.
     */
    private static void initStrings() {
        try {
            accumulatorLong = -8641526240185139699L;
            // Same key derivation as in a, starting from the fixed accumulator value.
            long derivedKey = accumulatorLong ^ 0xf0d67dc5eafcc5bfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte) (derivedKey << pos * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, keyFactory.generateSecret(keySpec), ivSpec);

            // With count at 1 the loop makes one pass, so case 0 supplies all nine entries.
            int count = 1;
            for (int idx = 0; idx < count; idx++) {
                switch (idx) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 79, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 79, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 79, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 79, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 79, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 79, 65);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 79, 65);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 79, 66);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 79, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 79, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 79, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 79, 65);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 79, 66);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 79, 67);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 79, 69);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 79, 70);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 79, 66);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 79, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 79, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 79, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets checked exceptions leave the static initialiser without being wrapped
            // first.
            throw rethrow(t);
        }
    }

    @Override
    public nLoginAPI getApi() {
        // A new ServiceRegistry is built on the proxy handle on every call.
        return new ServiceRegistry(this.velocityPlugin.getProxyHandle());
    }

// Bootstrap method
    private static Object bootstrapCallSite(
            MethodHandles.Lookup lookup,
            String encodedName,
            MethodType type
    ) {
        try {
            // Looks up a static method of this class whose name is built from a byte array and
            // whose descriptor comes from StringDecoder7. asType then adapts it to the requested
            // type, so the target type matches what CallSiteLinker.site checks. A MutableCallSite
            // lets the target be replaced later.
            return new MutableCallSite(
                    lookup.findStatic(
                            VelocityLoginTask.class,
                            new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F("", (byte) 19, 70),
                                    VelocityLoginTask.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception exc) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type, with the original exception as its cause.
            throw new RuntimeException(
                    StringDecoder7.E("", (byte) 19, 69)
                            + encodedName +
                            StringDecoder7.A("", (byte) 19, 65) + type.toString(), exc);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so throw rethrow(t) compiles without a
     * throws clause. The unchecked cast means the original Throwable is thrown as is. The method
     * never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

// Method invocation: Bootstrap
    private static String decryptPrefix(int encodedPrefix, long keyCode) {
        // decryptPrefix uses slot 0. The first call links a call site through bootstrapHandle with
        // the (int, long)String type and stores it, or stores the LinkageError if linking fails.
        // Every later call either reuses that site or rethrows the same error.
        CallSiteLinker site;

        if ((site = CallSiteLinker.cells.get(0)) == null) {
            try {
                site = CallSiteLinker.keep(
                        0, CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType())
                        , null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(0, null, err);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String signature, which site checked at link
            // time. Any throwable from the target is passed on unchanged.
            return (String) ((CallSite) site.get())
                    .getTarget()
                    .invokeExact(encodedPrefix, keyCode);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

// Method handle: Bootstrap
    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle itself, shared by all nine decrypt sites. A failed
        // lookup is converted to a LinkageError and kept, so it is reported the same way on every
        // call.
        CallSiteLinker method;

        if ((method = CallSiteLinker.cells.get(1)) == null) {
            try {
                method = CallSiteLinker.keep(
                        1, MethodHandles.lookup()
                                .findStatic(
                                        VelocityLoginTask.class
                                        ,
                                        ""
                                        ,
                                        bootstrapType()), null
                );
            } catch (ReflectiveOperationException ex) {
                method = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                method = CallSiteLinker.keep(1, null, err);
            }
        }

        return (MethodHandle) method.get();
    }

// Method type
    private static MethodType bootstrapType() {
        // Matches the shape of bootstrapCallSite: Lookup, String and MethodType in, Object out.
        Class<?>[] parameters = new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

// Method type
    private static MethodType decryptType() {
        // The shared (int, long)String type of every decrypt helper, and the type that site
        // compares the linked target against.
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

// Method invocation: Bootstrap
    private static String decryptHeader(int encodedMessage, long keyCode) {
        // Slot 2; linking, caching and error replay work as in decryptPrefix.
        CallSiteLinker site;

        if ((site = CallSiteLinker.cells.get(2)) == null) {
            try {
                site = CallSiteLinker.keep(
                        2, CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType())
                        , null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(2, null, err);
            }
        }

        try {
            return (String) ((CallSite) site.get())
                    .getTarget()
                    .invokeExact(encodedMessage, keyCode);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

// Method invocation: Bootstrap
    private static String decryptMiddle(int encodedMessage, long keyCode) {
        // Slot 3, same linking and caching as decryptPrefix.
        CallSiteLinker site;

        if ((site = CallSiteLinker.cells.get(3)) == null) {
            try {
                site = CallSiteLinker.keep(
                        3, CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType())
                        , null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(3, null, err);
            }
        }

        try {
            return (String) ((CallSite) site.get())
                    .getTarget()
                    .invokeExact(encodedMessage, keyCode);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

// Method invocation: Bootstrap
    private static String decryptEnd(int encodedMessage, long keyCode) {
        // Slot 4, same linking and caching as decryptPrefix.
        CallSiteLinker site;

        if ((site = CallSiteLinker.cells.get(4)) == null) {
            try {
                site = CallSiteLinker.keep(
                        4, CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType())
                        , null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(4, null, err);
            }
        }

        try {
            return (String) ((CallSite) site.get())
                    .getTarget()
                    .invokeExact(encodedMessage, keyCode);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

// Method invocation: Bootstrap
    private static String decryptCommand(int encodedMessage, long keyCode) {
        // Slot 5, same linking and caching as decryptPrefix.
        CallSiteLinker site;

        if ((site = CallSiteLinker.cells.get(5)) == null) {
            try {
                site = CallSiteLinker.keep(
                        5, CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType())
                        , null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(5, null, err);
            }
        }

        try {
            return (String) ((CallSite) site.get())
                    .getTarget()
                    .invokeExact(encodedMessage, keyCode);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

// Method invocation: Bootstrap
    private static String decryptAltHeader(int encodedMessage, long keyCode) {
        // Slot 6, same linking and caching as decryptPrefix.
        CallSiteLinker site;

        if ((site = CallSiteLinker.cells.get(6)) == null) {
            try {
                site = CallSiteLinker.keep(
                        6, CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType())
                        , null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(6, null, err);
            }
        }

        try {
            return (String) ((CallSite) site.get())
                    .getTarget()
                    .invokeExact(encodedMessage, keyCode);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

// Method invocation: Bootstrap
    private static String decryptAltMiddle(int encodedMessage, long keyCode) {
        // Slot 7, same linking and caching as decryptPrefix.
        CallSiteLinker site;

        if ((site = CallSiteLinker.cells.get(7)) == null) {
            try {
                site = CallSiteLinker.keep(
                        7, CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType())
                        , null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(7, null, err);
            }
        }

        try {
            return (String) ((CallSite) site.get())
                    .getTarget()
                    .invokeExact(encodedMessage, keyCode);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

// Method invocation: Bootstrap
    private static String decryptAltEnd(int encodedMessage, long keyCode) {
        // Slot 8, same linking and caching as decryptPrefix.
        CallSiteLinker site;

        if ((site = CallSiteLinker.cells.get(8)) == null) {
            try {
                site = CallSiteLinker.keep(
                        8, CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType())
                        , null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(8, null, err);
            }
        }

        try {
            return (String) ((CallSite) site.get())
                    .getTarget()
                    .invokeExact(encodedMessage, keyCode);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

// Method invocation: Bootstrap
    private static String decryptAltCommand(int encodedMessage, long keyCode) {
        // Slot 9, the highest slot that cells can hold.
        CallSiteLinker site;

        if ((site = CallSiteLinker.cells.get(9)) == null) {
            try {
                site = CallSiteLinker.keep(
                        9, CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType())
                        , null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(9, null, err);
            }
        }

        try {
            return (String) ((CallSite) site.get())
                    .getTarget()
                    .invokeExact(encodedMessage, keyCode);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Holds each cached link result as either a value or a LinkageError. Slot 0 is decryptPrefix,
     * slot 1 is the bootstrap handle, and slots 2 to 9 are the other decrypt helpers.
     */
    private static final class CallSiteLinker {

        /**
         * Size 10 is the highest slot index, 9, plus one. A slot outside 0 to 9 throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new holder only if the slot is still empty. When two threads
         * race, the first one wins and both get that winner's holder back.
         */
        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        /**
         * A stored error is thrown again on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are (lookup, name, type). The result must be a CallSite whose target type equals
         * args[2]; otherwise a ClassCastException or WrongMethodTypeException is thrown, and since
         * neither is an Error, it ends up wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors, including any LinkageError, pass through unwrapped.
                throw error;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the closest error type is chosen, with
         * later checks overriding the IncompatibleClassChangeError default; for example, a
         * NoSuchMethodException becomes a NoSuchMethodError with the same message.
         */
        static LinkageError failure(ReflectiveOperationException reflection) {
            if (reflection.getCause() instanceof LinkageError) {
                return (LinkageError) reflection.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(reflection.getMessage());
            if (reflection instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflection.getMessage());
            }
            if (reflection instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflection.getMessage());
            }
            if (reflection instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflection.getMessage());
            }
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(reflection.getCause() == null ? reflection : reflection.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow. It passes throwables from invokeExact out
         * of methods that declare none.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
