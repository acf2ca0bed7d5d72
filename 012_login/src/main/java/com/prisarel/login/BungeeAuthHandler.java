/*
 * Hooks the login system into a BungeeCord proxy. onStart registers a plugin-messaging channel;
 * onLoginCancelled registers the shared BungeeMessageListener, three connection listeners and a
 * log filter; reload logs extra lines when proxy mode is on and BungeeCord prevents proxy
 * connections. Every text literal comes from a decryptSiteN helper, which links a MutableCallSite
 * through bootstrap on first use, keeps it in one slot of CallSiteCache.cells and invokes it with
 * an index and a seed. The call-site type matches a(int, long), which decrypts a Base64 DES entry
 * of encryptedStrings5 and memoizes it in decryptedStrings. The static initializer sizes and fills
 * those arrays, so it must finish before any helper runs.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.proxy.bungee.nLoginBungee;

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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.PreLoginEvent;

/**
 * The proxy-side handler built once per nLoginBungee plugin; the parent gets the same plugin
 * through super(plugin) before this class stores its own reference.
 */
public class BungeeAuthHandler extends AbstractAuthHandler2 {

    /**
     * Length of decryptedStrings, the memo cache read and written by a, so every index a call site
     * passes must be below it.
     */
    private static int intSizeDecrypted;
    /**
     * Length of encryptedStrings5; initEncryptedStrings writes indices 0 to 25, so this size must
     * be at least 26.
     */
    private static int intSizeEncrypted;
    /**
     * Plaintext cache: a slot stays null until a decrypts that index, then holds the result for
     * the rest of the class's life.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts filled once by initEncryptedStrings; a decodes the entry at the index it
     * is given.
     */
    private static String[] encryptedStrings5;

    static {
        // Both sizes are derived here, in the static block, and must stay compile-time constant
        // expressions or be computed here, because static fields declared below with non-constant
        // initializers are assigned only after this block.
        intSizeDecrypted = (6656>>>40|6656<<~40+1)&~0;
        intSizeEncrypted = Integer.reverse(1476395008);
        decryptedStrings = new String[intSizeDecrypted];
        encryptedStrings5 = new String[intSizeEncrypted];
        // Must run after both arrays exist, since it writes into encryptedStrings5; an exception
        // thrown from it surfaces as ExceptionInInitializerError and leaves the class unusable.
        initEncryptedStrings();
    }

    /**
     * One listener instance shared in two places: onLoginCancelled registers it for incoming
     * messages and getSettings hands it to each LoginStateHandler2, so both see the same session
     * state.
     */
    private final BungeeMessageListener sessionState;
    private final nLoginBungee plugin;

    /**
     * Builds the shared listener immediately, so sessionState is never null when onLoginCancelled
     * or getSettings run.
     */
    public BungeeAuthHandler(nLoginBungee plugin) {
        super(plugin);
        this.plugin = plugin;
        this.sessionState = new BungeeMessageListener(plugin);
    }

    @Override
    public void onStart() {
        // The channel name comes from decryptSite0; the index is the AND of two masks and the seed
        // is a single key field, and the first call links call-site slot 0.
        plugin.getMessenger().registerChannel(decryptSite0(intSizeAv&intMaskAw,longKeyAx));
    }

    @Override
    public void onLoginCancelled() {
        // The channel name here uses a seed made by XOR of two key fields; the sessionState
        // instance registered here is the same one later passed to LoginStateHandler2.
        plugin.getMessenger().registerIncoming(decryptSite10(intMaskAo,longKeyAp^longKeyAq), sessionState);

        // Each listener receives the plugin and its proxy; the option array's length comes from a
        // derived constant rather than a literal.
        plugin.registerListener(new ConnectListener(plugin, plugin.getProxy()), new ListenerOption[intIndexAr]);

        plugin.registerListener(new ServerConnectListener(plugin, plugin.getProxy()), new ListenerOption[intIndexAs]);

        plugin.registerListener(new PlayerJoinListener(plugin, plugin.getProxy()), new ListenerOption[intIndexAt]);

        // Carries state between separate filter calls: a three-argument match sets it so the next
        // two-argument message can be tested, and any other argument count resets it. The lambda
        // cannot reassign a local, hence the holder object.
        AtomicBoolean handled = new AtomicBoolean();
        // The filter picks its rule by the number of format arguments; whatever boolean it returns
        // is what Logger2 receives for that message, and both matched and unmatched paths end in
        // an explicit return.
        Logger2.addFilter((source, text, args) -> {
            switch (args.length) {
                case 2:
                    // Two-argument messages are examined only while the flag set by an earlier
                    // three-argument match still holds.
                    if (handled.get()) {
                        // A message matches either by exact text or by a prefix, an inner piece
                        // and a suffix all being present; all four pieces are decrypted on each
                        // call, though a caches the plaintext after the first.
                        if (text.equals(decryptSite11(intMaskAy&intMaskAz,longKeyBa)) ||
                                (text.startsWith(decryptSite12(intMaskBb,longKeyBc^longKeyBd)) &&
                                        text.contains(decryptSite13(intMaskBe,longKeyBf)) &&
                                        text.endsWith(decryptSite14(intMaskBg,longKeyBh)))) {
                            // The result depends on the argument at a derived index being a
                            // PreLoginEvent while proxy mode is on and direct mode is off; each
                            // branch tests only the lowest bit of its flag constant, so for
                            // example a flag of 2 would read as false.
                            return args[intIndexBi] instanceof PreLoginEvent && Affix.proxyMode.isEnabled()
                                    && !Affix.directMode.isEnabled()
                                    ? (intFlagBj&1)!=0 : (intFlagBk&1)!=0;
                        }
                    }
                    break;
                case 3:
                    // Same matching scheme as the two-argument case, except the last test is a
                    // second contains check, not endsWith.
                    if (text.equals(decryptSite15(intMaskBl,longKeyBm^longKeyBn)) || (text.startsWith(decryptSite16(intSizeBo,longKeyBp^longKeyBq))
                            && text.contains(decryptSite17(intMaskBr,longKeyBs)) && text.contains(decryptSite18(intMaskBt&intMaskBu,longKeyBv)))) {
                        // The cast throws ClassCastException if that argument is not a String; it
                        // then runs inside the filter call.
                        String pluginName = (String) args[intIndexBw];
                        // Only names that start with the decrypted prefix are handled here; other
                        // names fall through to break and the final return.
                        if (pluginName.startsWith(decryptSite19(siteOffsetX,longKeyBy^longKeyBz))) {
                            Object value = args[intIndexCa];
                            Object target = args[intIndexCb];
                            // getCanonicalName gives the fully qualified name, so only
                            // ConnectListener itself matches, and only in proxy mode without
                            // direct mode.
                            if (pluginName.equals(ConnectListener.class.getCanonicalName()) && Affix.proxyMode.isEnabled() && !Affix.directMode.isEnabled()) {
                                // The warning text is the value argument wrapped between two
                                // decrypted pieces.
                                Logger2.warn(decryptSite20(intMaskCc&intMaskCd,longKeyCe)+value+decryptSite21(intMaskCf,longKeyCg), new Object[intCountCh]);
                            } else {
                                // The log line joins the plugin name, the simple class name of the
                                // target argument and the value; target.getClass() throws
                                // NullPointerException if that argument is null.
                                Logger2.log(decryptSite22(intMaskCi,longKeyCj^longKeyCk)+ pluginName +decryptSite23(intMaskCl,longKeyCm)+target.getClass().getSimpleName()+decryptSite24(intCountCn,longKeyCo^longKeyCp)+value+decryptSite25(intMaskCq,longKeyCr^longKeyCs), new Object[intFlagCt]);
                            }
                            // Records the match so the following two-argument message is checked
                            // against the case 2 rules.
                            handled.set(intFlagCu!=0);
                            return intFlagCv!=0;
                        }
                    }
                    break;
                default:
                    // Any argument count other than two or three sets the flag from intFlagCw.
                    handled.set(intFlagCw!=0);
            }
            return intFlagCx!=0;
        }, new LogFilterOption[intIndexAu]);
    }

    @Override
    public DataAccess getConfig2() {
        // Delegates to createDataAccess, so each call builds a new DesStringDecoder and nothing is
        // cached.
        return createDataAccess();
    }

    @Override
    public LoginCallback getSettings() {
        // Creates a new handler on every call, but all of them share the single sessionState
        // listener.
        return new LoginStateHandler2(plugin, sessionState);
    }

    @Override
    public void reload() {
        // The parent reload runs first, so the proxy-mode check below sees the state it leaves.
        super.reload();

        // Both conditions must hold: proxy mode in this plugin and BungeeCord's
        // prevent-proxy-connections setting; otherwise reload adds no log lines.
        if (Affix.proxyMode.isEnabled() && BungeeCord.getInstance().getConfig().isPreventProxyConnections()) {
            String proxyName = ProxyServer.getInstance().getName();
            // The same detail text is spliced into whichever message branch runs below.
            String detail = decryptSite1(intZeroB&intMaskC2,longKeyH);
            // Debug and normal output use different decrypted pieces around the same detail and
            // proxy name, each followed by one more separate line.
            if (Messenger2.isDebugEnabled()) {
                Logger2.log(decryptSite2(intMaskJ&intMaskN,longKeyO)
                                + detail + decryptSite3(intMaskP,longKeyQ^longKeyR) + proxyName
                                + decryptSite4(intMaskS,longKeyT^longKeyU),
                        new Object[intFlagV]);
                Logger2.log(decryptSite5(intMaskW&intMaskX,longKeyY), new Object[intZeroZ]);
            } else {
                Logger2.log(decryptSite6(intSizeAa,longKeyAb^longKeyAc)
                                + detail + decryptSite7(intMaskAd&intMaskAe,longKeyAf) + proxyName
                                + decryptSite8(intMaskAg&intMaskAh,longKeyAi),
                        new Object[intFlagAj]);
                Logger2.log(decryptSite9(intMaskAk,longKeyAl^longKeyAm), new Object[intCountAn]);
            }
        }
    }

    @Override
    public nLoginAPI getApi() {
        // Returns a new bridge over the proxy on each call; callers that need one shared instance
        // must keep it.
        return new LoginApiBridge(plugin.getProxy());
    }

    @Override
    public DesStringDecoder createDataAccess() {
        // Serves as the implementation behind getConfig2, so each call also yields a fresh decoder
        // bound to the proxy.
        return new DesStringDecoder(plugin.getProxy());
    }

    /**
     * These constants feed the call sites above, combined there by AND for indices and by XOR for
     * seeds. Those built with Integer.reverse or Long.reverse are not compile-time constants, so
     * they are assigned in textual order after the static block and may only be read once class
     * initialization ends.
     */
    private static final int intZeroB = (0>>>189|0<<~189+1)&~0;

    private static final int intMaskC2 = (-1>>>216|-1<<-216)&~0;

    /**
     * Seed fields are the long argument handed to a, where it is XORed with two fixed values to
     * form the DES key; changing one changes the key and so the decrypted text.
     */
    private static final long longKeyH = Long.reverse(-7504248048431018530L);

    private static final int intMaskJ = (4>>>194|4<<-194)&~0;

    private static final int intMaskN = Integer.reverse(-1);

    private static final long longKeyO = Long.reverse(-7504248048431018530L);

    private static final int intMaskP = Integer.reverse(1<<(int)30);

    /**
     * Key pairs like this one and the next are XORed at the call site, so the seed a receives is
     * their combination, never either field alone.
     */
    private static final long longKeyQ = Long.reverse(6186694818775289310L);

    private static final long longKeyR = Long.reverse(-4467570830351532032L);

    private static final int intMaskS = 3072>>>74|3072<<-74;

    private static final long longKeyT = Long.reverse(6186694818775289310L);

    private static final long longKeyU = Long.reverse(-4467570830351532032L);

    private static final int intFlagV = 0>>>106|0<<-106;

    private static final int intMaskW = 33554432>>>151|33554432<<~151+1;

    private static final int intMaskX = Integer.reverse(-1);

    private static final long longKeyY = Long.reverse(-7504248048431018530L);

    private static final int intZeroZ = (0>>>26|0<<~26+1)&~0;

    private static final int intSizeAa = 1280>>>8|1280<<-8;

    private static final long longKeyAb = Long.reverse(6186694818775289310L);

    private static final long longKeyAc = Long.reverse(-4467570830351532032L);

    private static final int intMaskAd = Integer.reverse(1610612736);

    private static final int intMaskAe = Integer.reverse(-1);

    private static final long longKeyAf = Long.reverse(-7504248048431018530L);

    private static final int intMaskAg = -1073741823>>>94|-1073741823<<-94;

    private static final int intMaskAh = Integer.reverse(-1);

    private static final long longKeyAi = Long.reverse(-7504248048431018530L);

    private static final int intFlagAj = Integer.reverse(0);

    private static final int intMaskAk = 8388608>>>180|8388608<<-180;

    private static final long longKeyAl = Long.reverse(6186694818775289310L);

    private static final long longKeyAm = Long.reverse(-4467570830351532032L);

    private static final int intCountAn = (0>>>246|0<<-246)&~0;

    private static final int intMaskAo = Integer.reverse(-1879048192);

    private static final long longKeyAp = Long.reverse(6186694818775289310L);

    private static final long longKeyAq = Long.reverse(-4467570830351532032L);

    private static final int intIndexAr = Integer.reverse(0);

    private static final int intIndexAs = Integer.reverse(0);

    private static final int intIndexAt = Integer.reverse(0);

    private static final int intIndexAu = (0>>>110|0<<~110+1)&~0;

    private static final int intSizeAv = 10485760>>>180|10485760<<~180+1;

    private static final int intMaskAw = -1>>>57|-1<<-57;

    private static final long longKeyAx = Long.reverse(-7504248048431018530L);

    private static final int intMaskAy = Integer.reverse(-805306368);

    private static final int intMaskAz = -1>>>175|-1<<~175+1;

    private static final long longKeyBa = Long.reverse(-7504248048431018530L);

    private static final int intMaskBb = Integer.reverse(805306368);

    private static final long longKeyBc = Long.reverse(6186694818775289310L);

    private static final long longKeyBd = Long.reverse(-4467570830351532032L);

    private static final int intMaskBe = 13312>>>138|13312<<~138+1;

    private static final long longKeyBf = Long.reverse(-7504248048431018530L);

    private static final int intMaskBg = (58720256>>>246|58720256<<-246)&~0;

    private static final long longKeyBh = Long.reverse(-7504248048431018530L);

    /**
     * Argument indices used by the filter lambda; each must stay below the argument count its case
     * checks, two or three.
     */
    private static final int intIndexBi = 0>>>244|0<<-244;

    private static final int intFlagBj = 65536>>>80|65536<<~80+1;

    private static final int intFlagBk = Integer.reverse(0);

    private static final int intMaskBl = Integer.reverse(-1<<(int)28);

    private static final long longKeyBm = Long.reverse(6186694818775289310L);

    private static final long longKeyBn = Long.reverse(-4467570830351532032L);

    private static final int intSizeBo = 524288>>>15|524288<<~15+1;

    private static final long longKeyBp = Long.reverse(6186694818775289310L);

    private static final long longKeyBq = Long.reverse(-4467570830351532032L);

    private static final int intMaskBr = Integer.reverse(-2013265920);

    private static final long longKeyBs = Long.reverse(-7504248048431018530L);

    private static final int intMaskBt = Integer.reverse(1207959552);

    private static final int intMaskBu = -1>>>50|-1<<~50+1;

    private static final long longKeyBv = Long.reverse(-7504248048431018530L);

    private static final int intIndexBw = Integer.reverse(0);

    private static final int siteOffsetX = 159383552>>>183|159383552<<-183;

    private static final long longKeyBy = Long.reverse(6186694818775289310L);

    private static final long longKeyBz = Long.reverse(-4467570830351532032L);

    private static final int intIndexCa = 32>>>5|32<<~5+1;

    private static final int intIndexCb = (4096>>>203|4096<<~203+1)&~0;

    private static final int intMaskCc = Integer.reverse(671088640);

    private static final int intMaskCd = Integer.reverse(-1);

    private static final long longKeyCe = Long.reverse(-7504248048431018530L);

    private static final int intMaskCf = Integer.reverse(-1476395008);

    private static final long longKeyCg = Long.reverse(-7504248048431018530L);

    private static final int intCountCh = (0>>>74|0<<-74)&~0;

    private static final int intMaskCi = Integer.reverse(1744830464);

    private static final long longKeyCj = Long.reverse(6186694818775289310L);

    private static final long longKeyCk = Long.reverse(-4467570830351532032L);

    private static final int intMaskCl = (771751936>>>185|771751936<<-185)&~0;

    private static final long longKeyCm = Long.reverse(-7504248048431018530L);

    private static final int intCountCn = 3>>>61|3<<-61;

    private static final long longKeyCo = Long.reverse(6186694818775289310L);

    private static final long longKeyCp = Long.reverse(-4467570830351532032L);

    private static final int intMaskCq = 200>>>163|200<<~163+1;

    private static final long longKeyCr = Long.reverse(6186694818775289310L);

    private static final long longKeyCs = Long.reverse(-4467570830351532032L);

    private static final int intFlagCt = 0>>>83|0<<~83+1;

    private static final int intFlagCu = (512>>>73|512<<~73+1)&~0;

    private static final int intFlagCv = Integer.reverse(Integer.MIN_VALUE);

    private static final int intFlagCw = Integer.reverse(0);

    private static final int intFlagCx = Integer.reverse(0);

    /**
     * Links call-site slot 0 on first use, then invokes its target on every call. keep uses
     * compare-and-set, so if two threads race only the first stored entry survives and both use
     * it. A LinkageError is stored in the slot and rethrown by get on every later call, so a
     * failed link never retries. invokeExact needs the exact (int, long) to String type, which the
     * String cast and the primitive arguments supply.
     */
    private static String decryptSite0(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            // Rethrows any Throwable, checked ones included, without wrapping; the throw keyword
            // is there for the compiler because sneakyThrow never returns.
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Caches the bootstrap method handle in slot 1, shared by all helpers. A
     * ReflectiveOperationException is turned into a LinkageError by toError and stored, so the
     * failure is rethrown by get on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        MethodHandle methodHandle;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BungeeAuthHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.toError(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        methodHandle = (MethodHandle) callSiteCache.get();
        return methodHandle;
    }

    /**
     * Shape of a bootstrap method: a Lookup, a name and a MethodType in, an Object out, which link
     * then checks to be a CallSite.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Call-site type for every helper; bootstrap adapts its target to it with asType, and link
     * checks that the target's type equals it.
     */
    private static MethodType decryptSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Uses slot 2: helper N, for N of 1 or more, uses slot N + 1, because slot 1 holds the
     * bootstrap handle. Only reload calls it, for the detail text.
     */
    private static String decryptSite1(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 3; reload's debug branch uses this helper and the next three for the pieces around the
     * detail and proxy name and for the extra line.
     */
    private static String decryptSite2(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 4; second piece of the debug message in reload, between the detail and the proxy name.
     */
    private static String decryptSite3(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 5; the piece that ends the first debug message in reload.
     */
    private static String decryptSite4(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 6; the second, standalone line logged in reload's debug branch.
     */
    private static String decryptSite5(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 7; first piece of reload's non-debug message, reached when debug is off.
     */
    private static String decryptSite6(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 8; the non-debug piece placed between the detail and the proxy name.
     */
    private static String decryptSite7(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 9; the piece that ends the first non-debug message.
     */
    private static String decryptSite8(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 10; the standalone second line of reload's non-debug branch.
     */
    private static String decryptSite9(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 11; used by onLoginCancelled for the incoming channel name.
     */
    private static String decryptSite10(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 12; the exact text the filter's two-argument case compares against.
     */
    private static String decryptSite11(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 13; the prefix for the two-argument case's pattern test.
     */
    private static String decryptSite12(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 14; the inner piece the two-argument case checks with contains.
     */
    private static String decryptSite13(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 15; the suffix the two-argument case checks with endsWith.
     */
    private static String decryptSite14(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 16; the exact text matched by the filter's three-argument case.
     */
    private static String decryptSite15(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(16, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 17; the prefix of the three-argument pattern.
     */
    private static String decryptSite16(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(17, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 18; first inner piece of the three-argument pattern.
     */
    private static String decryptSite17(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(18, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 19; second inner piece of the three-argument pattern.
     */
    private static String decryptSite18(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(19, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 20; the prefix the plugin-name argument must start with before either log call is made.
     */
    private static String decryptSite19(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(20, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 21; opening piece of the warning logged for ConnectListener.
     */
    private static String decryptSite20(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(21, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 22; closing piece of that warning, after the value.
     */
    private static String decryptSite21(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(22, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(22, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 23; opening piece of the general log line, before the plugin name.
     */
    private static String decryptSite22(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(23, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(23, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 24; the piece between the plugin name and the target's class name.
     */
    private static String decryptSite23(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(24, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(24, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 25; the piece between the class name and the value.
     */
    private static String decryptSite24(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(25);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(25, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(25, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    /**
     * Slot 26, the last of the 27 cells; the piece that ends the general log line.
     */
    private static String decryptSite25(int col, long seed) {
        String result;
        CallSiteCache cache = CallSiteCache.cells.get(26);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(26, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(26, null, linkageError);
            }
        }
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(col, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
        return result;
    }

    // links the string call sites to the decrypting method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        // The looked-up method is adapted with asType to the requested type and wrapped in a
        // MutableCallSite. Any failure becomes a RuntimeException naming the requested name and
        // type; link receives that as a non-Error throwable and wraps it in BootstrapMethodError,
        // a LinkageError that the helper then caches.
        Object result = null;
        try {
            result = new MutableCallSite(lookup.findStatic(BungeeAuthHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)73, 70), BungeeAuthHandler.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte)73, 69) + string + StringDecoder7.D("", (byte)73, 68) + methodType.toString(), exception);
        }
        return result;
    }

    /**
     * The generic T is inferred as RuntimeException at the call site, so a checked exception
     * passes through without a throws clause; the declared return type only lets callers write
     * throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One immutable cell per call site: either a linked value or the LinkageError from linking.
     * Cells live in a lock-free array whose slots are filled at most once.
     */
    private static final class CallSiteCache {

        final Object value;
        final LinkageError error;

        /**
         * 27 slots: slot 0 for decryptSite0, slot 1 for the bootstrap handle and slots 2 to 26 for
         * decryptSite1 to decryptSite25.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(27);

        /**
         * Calls the bootstrap with lookup, name and type, then checks that the result is a
         * CallSite whose target type equals arguments[2]. For example, a target typed (int, long)
         * to Object fails the equals test and raises WrongMethodTypeException. Errors pass through
         * as they are; anything else is wrapped in BootstrapMethodError.
         */
        private static Object link(MethodHandle bootstrap, Object... arguments) {
            Object callSite;
            try {
                callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return callSite;
        }

        private static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
            Object result;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                result = MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return result;
        }

        /**
         * A cause that is already a LinkageError is returned unchanged. Otherwise the exception
         * type selects the error: IllegalAccessException gives IllegalAccessError,
         * NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
         * NoSuchFieldError, and anything else gives IncompatibleClassChangeError. A
         * NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        private static LinkageError toError(ReflectiveOperationException ex) {
            LinkageError result;
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            result = error;
            return result;
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
            throw (T) exception;
        }

        /**
         * Throws the stored error each time it is called, so a failed link surfaces on every use
         * rather than only the first.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Stores the new cell only if the slot is still empty and then returns whatever the slot
         * holds, so a thread that loses the race gets the winner's cell, not its own.
         */
        static CallSiteCache keep(int i, Object linked, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteCache(linked, error));
            return cells.get(i);
        }

        CallSiteCache(Object linked, LinkageError error) {
            this.value = linked;
            this.error = error;
        }
    }

    /**
     * Runs once from the static initializer and fills encryptedStrings5, which a later reads on
     * demand.
     */
    private static void initEncryptedStrings() {
        try {
            // longKeyE is declared without an initializer, so this assignment, made while the
            // static block runs, is not overwritten later.
            longKeyE = 8913639049012566954L;
            long key = longKeyE ^ 0x2a948fec97c682acL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            // Splits the key into big-endian bytes: keyData[0] is the top byte, and for i = 1 the
            // shift left by 8 followed by the unsigned shift right by 56 leaves the second-highest
            // byte, and so on down to the lowest byte at i = 7.
            keyData[0x0] = (byte)(key >>> 56);
            for (int i=1; i<8; i++) {
                keyData[i] = (byte)(key << (i*8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));

            // With intCase set to 1 the loop body runs once, with i = 0, so the case 0 block fills
            // indices 0 to 25.
            int intCase = 1;
            for (int i=0; i<intCase; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings5[0] = StringDecoder7.F("", (byte)55, 70);
                        encryptedStrings5[1] = StringDecoder7.E("", (byte)55, 69);
                        encryptedStrings5[2] = StringDecoder7.D("", (byte)55, 68);
                        encryptedStrings5[3] = StringDecoder7.D("", (byte)55, 68);
                        encryptedStrings5[4] = StringDecoder7.B("", (byte)55, 66);
                        encryptedStrings5[5] = StringDecoder7.D("", (byte)55, 68);
                        encryptedStrings5[6] = StringDecoder7.B("", (byte)55, 66);
                        encryptedStrings5[7] = StringDecoder7.B("", (byte)55, 66);
                        encryptedStrings5[8] = StringDecoder7.A("", (byte)55, 65);
                        encryptedStrings5[9] = StringDecoder7.A("", (byte)55, 65);
                        encryptedStrings5[10] = StringDecoder7.F("", (byte)55, 70);
                        encryptedStrings5[11] = StringDecoder7.D("", (byte)55, 68);
                        encryptedStrings5[12] = StringDecoder7.D("", (byte)55, 68);
                        encryptedStrings5[13] = StringDecoder7.E("", (byte)55, 69);
                        encryptedStrings5[14] = StringDecoder7.F("", (byte)55, 70);
                        encryptedStrings5[15] = StringDecoder7.A("", (byte)55, 65);
                        encryptedStrings5[16] = StringDecoder7.B("", (byte)55, 66);
                        encryptedStrings5[17] = StringDecoder7.C("", (byte)55, 67);
                        encryptedStrings5[18] = StringDecoder7.F("", (byte)55, 70);
                        encryptedStrings5[19] = StringDecoder7.A("", (byte)55, 65);
                        encryptedStrings5[20] = StringDecoder7.B("", (byte)55, 66);
                        encryptedStrings5[21] = StringDecoder7.C("", (byte)55, 67);
                        encryptedStrings5[22] = StringDecoder7.C("", (byte)55, 67);
                        encryptedStrings5[23] = StringDecoder7.B("", (byte)55, 66);
                        encryptedStrings5[24] = StringDecoder7.D("", (byte)55, 68);
                        encryptedStrings5[25] = StringDecoder7.D("", (byte)55, 68);
                        break;
                    case 1:
                        encryptedStrings5[0] = StringDecoder7.E("", (byte)55, 69);
                        encryptedStrings5[1] = StringDecoder7.F("", (byte)55, 70);
                        encryptedStrings5[2] = StringDecoder7.E("", (byte)55, 69);
                        encryptedStrings5[3] = StringDecoder7.B("", (byte)55, 66);
                        encryptedStrings5[4] = StringDecoder7.E("", (byte)55, 69);
                        encryptedStrings5[5] = StringDecoder7.D("", (byte)55, 68);
                        encryptedStrings5[6] = StringDecoder7.C("", (byte)55, 67);
                        encryptedStrings5[7] = StringDecoder7.C("", (byte)55, 67);
                        encryptedStrings5[8] = StringDecoder7.C("", (byte)55, 67);
                        encryptedStrings5[9] = StringDecoder7.C("", (byte)55, 67);
                        encryptedStrings5[10] = StringDecoder7.C("", (byte)55, 67);
                        encryptedStrings5[11] = StringDecoder7.C("", (byte)55, 67);
                        encryptedStrings5[12] = StringDecoder7.D("", (byte)55, 68);
                        encryptedStrings5[13] = StringDecoder7.A("", (byte)55, 65);
                        encryptedStrings5[14] = StringDecoder7.A("", (byte)55, 65);
                        encryptedStrings5[15] = StringDecoder7.A("", (byte)55, 65);
                        encryptedStrings5[16] = StringDecoder7.F("", (byte)55, 70);
                        encryptedStrings5[17] = StringDecoder7.C("", (byte)55, 67);
                        encryptedStrings5[18] = StringDecoder7.C("", (byte)55, 67);
                        encryptedStrings5[19] = StringDecoder7.F("", (byte)55, 70);
                        encryptedStrings5[20] = StringDecoder7.F("", (byte)55, 70);
                        encryptedStrings5[21] = StringDecoder7.E("", (byte)55, 69);
                        encryptedStrings5[22] = StringDecoder7.F("", (byte)55, 70);
                        encryptedStrings5[23] = StringDecoder7.A("", (byte)55, 65);
                        encryptedStrings5[24] = StringDecoder7.F("", (byte)55, 70);
                        encryptedStrings5[25] = StringDecoder7.D("", (byte)55, 68);
                        break;
                    case 2:
                        encryptedStrings5[0] = StringDecoder7.C("", (byte)55, 67);
                        break;
                    case 4:
                        encryptedStrings5[0] = StringDecoder7.F("", (byte)55, 70);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure is rethrown unchecked; since this runs during static initialization, it
            // reaches callers as ExceptionInInitializerError.
            throw sneakyThrow(throwable);
        }
    }

    // looked up by name from bootstrap
    private static String a(int index, long userKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Builds the DES key from the seed by XOR with two fixed values, so changing the seed for
        // an index changes the key used to decrypt it.
        long key = userKey ^ 0x43L ^ 0x2a948fec97c682acL;
        // Decrypts only on the first request for an index and reuses the cached string afterwards;
        // an index outside the array throws ArrayIndexOutOfBoundsException.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to obtain the cipher or key factory is rethrown as an unchecked
                // exception with a decoded message, so the helpers' sneakyThrow passes it on.
                throw new RuntimeException(StringDecoder7.D("", (byte)70, 68));
            }
            byte[] keyData = new byte[8];
            // Same big-endian byte split as in initEncryptedStrings, applied to this call's key.
            keyData[0] = (byte)(key >>> 56);
            for (int i=1; i<8; i++) {
                keyData[i] = (byte)(key << (i*8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // Decodes the Base64 entry, decrypts it and reads the bytes as UTF-8; a null entry
            // makes the Base64 decoder throw NullPointerException, and padding or block-size
            // faults propagate as the declared exceptions.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings5[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Assigned only inside initEncryptedStrings during the static block; giving it an initializer
     * here would reset it, because field initializers run in textual order after that block.
     */
    private static long longKeyE;
}
