/*
 * Starts and wires the login system on a BungeeCord proxy. onEnable starts the API manager and
 * initialises the ModuleLoader extension. It then registers a plugin-message handler, a fixed set
 * of listeners and one command. setupCore decides whether the core is started here and which owner
 * listener runs. Every text the class needs comes from a decodeSiteN call, and each of those links
 * once through Linkage and is cached in its own cell. The static initializer must run
 * initConstants first, because every index, mask, count and key below is derived from
 * constantTable; any Throwable during onEnable stops the proxy.
 */
package com.prisarel.login.proxy.bungee;


import com.prisarel.login.StringDecoder7;
import com.prisarel.login.api.nLoginApiManager;
import com.prisarel.login.loader.platform.BungeeLoader;
import com.prisarel.login.FieldAccessHelper;
import com.prisarel.login.EncryptedStringRunner;
import com.prisarel.login.PluginListenerBase;
import com.prisarel.login.LoginLogger;
import com.prisarel.login.ObjectListener;
import com.prisarel.login.PreLoginHandler;
import com.prisarel.login.ListenerStub;
import com.prisarel.login.Stopwatch;
import com.prisarel.login.LoginCommand13;
import com.prisarel.login.BungeeLoginListener;
import com.prisarel.login.BackendReportListener;
import com.prisarel.login.BungeeAuthListener;
import com.prisarel.login.BungeeGuardModule;
import com.prisarel.login.ChatFilterListener;
import com.prisarel.login.CommandFilter;
import com.prisarel.login.BungeeDisconnectListener;
import com.prisarel.login.BungeeSessionListener;
import com.prisarel.login.ModuleLoader;
import com.prisarel.login.AbstractMessenger;
import com.prisarel.login.BungeeBootstrap;
import com.prisarel.login.BungeePluginMessageListener;
import com.prisarel.login.ProxyRegistry;
import com.prisarel.login.FloodgateBridge;
import com.prisarel.login.LoginProxyOwner;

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

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.plugin.PluginManager;

public class nLoginBungee extends BungeeBootstrap {

    /**
     * Created along with the instance and handed out unchanged by getHelper; being final, every
     * caller gets the same object for the life of the plugin.
     */
    public final EncryptedStringRunner helper = new EncryptedStringRunner();
    /**
     * Stays null unless initHookIfPresent finds the plugin whose name comes from decodeSite4. That
     * check happens only inside setupCore when login is enabled, so getHook returns null on
     * proxies where login is off or the plugin is absent.
     */
    public FloodgateBridge hook;
    /**
     * Written once per setupCore call from bit 0 of activeFlag or inactiveFlag. It picks
     * LoginProxyOwner over PreLoginHandler and, together with the register toggle, decides whether
     * the core is started and whether BungeeLoginListener is added.
     */
    public boolean active;

    /**
     * The siteN fields below are inputs for decodeSiteN. Where a site has KeyA and KeyB, the
     * caller XORs them into one key. Where it has a Mask, the index is ANDed with it first. All of
     * these fields are assigned only in the static initializer.
     */
    public static long site8KeyA;
    public static long site24KeyB;
    public static int site13Index;
    public static int site26Index;
    public static long site8KeyB;
    /**
     * Holds one decrypted string per table index, sized by cacheSize. A null entry means
     * decryptString has not yet produced it; after the first call, the same String instance is
     * returned for that index.
     */
    public static String[] decryptedCache;
    public static int site19Mask;
    public static int site11Index;
    public static int site17Index;
    public static long site7KeyB;
    public static long site13KeyB;
    /**
     * Only bit 0 is read: setupCore turns it into active with (i & 1) != 0 when all four start
     * conditions hold.
     */
    public static int activeFlag;
    public static long site1KeyA;
    /**
     * Length of the ObjectListener array passed with ChatFilterListener; the array is created
     * empty, so every slot is null.
     */
    public static int chatFilterArgCount;
    public static long site23KeyA;
    /**
     * Length of encryptedStrings; every index initStringTable writes must be below it, or the
     * write throws ArrayIndexOutOfBoundsException during class initialisation.
     */
    public static int tableSize;
    public static int site6Index;
    public static int site22Index;
    /**
     * Base64 text indexed the same way as decryptedCache. initStringTable fills it, and
     * decryptString reads an entry only on a cache miss.
     */
    public static String[] encryptedStrings;
    public static long site22Key;
    public static long site2Key;
    public static int site16Index;
    public static long site18KeyB;
    public static int site12Index;
    /**
     * Array length for BungeeLoginListener's registration. The static initializer computes it with
     * the same expression as ownerListenerArgCount, so both arrays have equal length.
     */
    public static int loginListenerArgCount;
    public static long site15KeyA;
    public static long site6KeyB;
    public static long site0KeyA;
    /**
     * Slot of the disconnect listener's argument array that receives the ListenerStub. It must be
     * below proxyListenerArgCount, or onEnable fails with an index exception and the proxy is
     * stopped.
     */
    public static int stubSlot;
    public static int inactiveFlag;
    public static int site23Index;
    public static int site22Mask;
    public static int site0Index;
    public static int cacheSize;
    public static int site12Mask;
    public static long site6KeyA;
    public static int site10Index;
    public static int site4Index;
    public static int commandArgCount;
    public static long site25KeyB;
    public static long site17KeyA;
    public static long site1KeyB;
    public static int proxyListenerArgCount;
    public static int site19Index;
    public static long site20Key;
    public static long site5KeyA;
    public static int site10Mask;
    public static long site3Key;
    public static long site16Key;
    public static int site15Index;
    public static long site24KeyA;
    public static int site18Index;
    public static long site10Key;
    public static long site13KeyA;
    public static long site17KeyB;
    /**
     * Milliseconds setupCore sleeps after a failed core start before it calls reload.
     */
    public static long shutdownDelay;
    public static int site3Index;
    public static long site26KeyA;
    public static long site4KeyB;
    /**
     * Bit 0 of this value becomes isUnsupportedProxy's answer when none of the four decoded
     * fragments occurs in the proxy name or version.
     */
    public static int noMatchFlag;
    public static long site4KeyA;
    public static int site24Index;
    public static int site21Index;
    public static int site7Index;
    public static long site14Key;
    public static int site20Index;
    public static int site9Index;
    public static long site11Key;
    public static int site1Index;
    public static long site15KeyB;
    public static long site26KeyB;
    public static int site14Index;
    public static long site9Key;
    public static long site7KeyA;
    public static long site12Key;
    /**
     * Shared pool of 74 ints from which nearly every other static value is computed. It is null
     * until initConstants runs, so that call has to come first in the static initializer.
     */
    public static int[] constantTable;
    public static long site5KeyB;
    public static int site5Index;
    public static int site8Index;
    public static long site19Key;
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1, so bit 0 is set and a fragment match makes
     * isUnsupportedProxy return true.
     */
    public static int matchFlag;
    public static long site0KeyB;
    public static int ownerListenerArgCount;
    /**
     * Assigned inside initStringTable and then XORed with the same fixed mask that decryptString
     * applies to its own key argument.
     */
    public static long tableKey;
    public static long site25KeyA;
    public static long site21Key;
    public static int site2Index;
    public static int site25Index;
    public static long site18KeyA;
    public static long site23KeyB;
    public static int site2Mask;

    /**
     * Plain accessor for the per-instance helper created at construction.
     */
    public EncryptedStringRunner getHelper() {
        return this.helper;
    }

    /**
     * Hands the loader, a name from decodeSite26 and ModuleLoader::new as the extension factory to
     * BungeeBootstrap. Class initialisation finishes before any constructor runs, so constantTable
     * and the site fields are already set when the decode happens.
     */
    public nLoginBungee(BungeeLoader loader) {
        super(loader, decodeSite26(site26Index, site26KeyA ^ site26KeyB), ModuleLoader::new);
    }

    /**
     * Reports whether this proxy matches a recognised name or version. Two decoded fragments are
     * tested against the name and two against the version. Any hit returns bit 0 of matchFlag; no
     * hit returns bit 0 of noMatchFlag.
     */
    public final boolean isUnsupportedProxy() {
        // Name and version are lower-cased before the contains checks, so a fragment holding
        // capital letters can never match.
        String name = BungeeCord.getInstance().getName().toLowerCase();
        String version = BungeeCord.getInstance().getVersion().toLowerCase();
        int i;
        // The chain short-circuits. For example, if the name contains the first fragment, the
        // remaining three decodes are never called. Only when all four tests miss does the
        // no-match branch run.
        if (!name.contains(decodeSite0(site0Index, site0KeyA ^ site0KeyB))
                && !name.contains(decodeSite1(site1Index, site1KeyA ^ site1KeyB))
                && !version.contains(decodeSite2(site2Index & site2Mask, site2Key))
                && !version.contains(decodeSite3(site3Index, site3Key))) {
            i = noMatchFlag;
        } else {
            // A match takes matchFlag, whose bit 0 is set, so the normal path returns true.
            i = matchFlag;
            "".length();
            if (StringDecoder7.A("", (byte) 57, 65).length()
                    < ((0x26 ^ 0x50 ^ (0xc2 ^ 0xba)) & (0x9c ^ 0xb8 ^ (0x45 ^ 0x6f)
                    ^ -StringDecoder7.C("", (byte) 57, 67).length()))) {
                return ((0x5f ^ 0x3e ^ (0xb3 ^ 0x97)) & (0xda ^ 0x87 ^ (0x7c ^ 0x64)
                        ^ -StringDecoder7.C("", (byte) 57, 67).length()) & 1) != 0;
            }
        }
        // Only the lowest bit of the chosen flag decides the result; higher bits are ignored.
        return (i & 1) != 0;
    }

    /**
     * Creates the bridge only when the plugin manager reports a plugin under the decoded name.
     * getPlugin gives null when none is loaded, and hook is then left as it was. A repeated call
     * with the plugin present replaces hook with a fresh bridge.
     */
    private void initHookIfPresent(PluginManager manager) {
        if (manager.getPlugin(decodeSite4(site4Index, site4KeyA ^ site4KeyB)) == null) {
            return;
        }
        hook = new FloodgateBridge();
    }

    /**
     * Returns null until initHookIfPresent has created a bridge.
     */
    public FloodgateBridge getHook() {
        return hook;
    }

    /**
     * Decides how this proxy runs login. active holds when login is enabled,
     * FieldAccessHelper.$assertionsOff is true, the core is not standalone and isUnsupportedProxy
     * is false. The core is started when register is on, or login is on and active is false. Then
     * login registers LoginProxyOwner (active) or PreLoginHandler. Register adds
     * BungeeLoginListener unless login is on and active is false. For example, login on, register
     * off, active false starts the core and registers only PreLoginHandler.
     */
    private void setupCore(ModuleLoader core) {
        boolean login = ProxyRegistry.LOGIN.isEnabled();
        boolean register = ProxyRegistry.REGISTER.isEnabled();
        int i;
        // The && chain short-circuits, so isUnsupportedProxy and its four decodes run only after
        // the other three conditions have already passed.
        if (login && FieldAccessHelper.$assertionsOff && !core.isStandalone() && !isUnsupportedProxy()) {
            i = activeFlag;
            "".length();
            if (null != null) {
                return;
            }
        } else {
            i = inactiveFlag;
        }
        // Stored before any start attempt, so isActive reflects the decision even when core.start
        // later fails.
        active = (i & 1) != 0;
        // Example: login off and register on starts the core. Login on, register off and active
        // true skips the start entirely and goes straight to listener registration.
        if (register || login && !active) {
            try {
                // Only Exception is caught here. An Error thrown by start reaches onEnable's
                // Throwable handler, which logs it and stops the proxy.
                core.start();
            } catch (Exception e) {
                e.printStackTrace();
                // Picks one of two sets of seven warning lines. The alternate set decodes sites 5
                // to 11, and the default set decodes sites 12 to 18.
                if (ProxyRegistry.useAlternateMessages()) {
                    LoginLogger.logWarning(decodeSite5(site5Index, site5KeyA ^ site5KeyB));
                    LoginLogger.logWarning(decodeSite6(site6Index, site6KeyA ^ site6KeyB));
                    LoginLogger.logWarning(decodeSite7(site7Index, site7KeyA ^ site7KeyB));
                    LoginLogger.logWarning(decodeSite8(site8Index, site8KeyA ^ site8KeyB));
                    LoginLogger.logWarning(decodeSite9(site9Index, site9Key));
                    // As with sites 2, 12, 19 and 22, the index is masked before it is decoded.
                    LoginLogger.logWarning(decodeSite10(site10Index & site10Mask, site10Key));
                    LoginLogger.logWarning(decodeSite11(site11Index, site11Key));
                    "".length();
                    if (-(0x4d ^ 0x49) > 0) {
                        return;
                    }
                } else {
                    // First line of the default warning set, shown when useAlternateMessages is
                    // false.
                    LoginLogger.logWarning(decodeSite12(site12Index & site12Mask, site12Key));
                    LoginLogger.logWarning(decodeSite13(site13Index, site13KeyA ^ site13KeyB));
                    LoginLogger.logWarning(decodeSite14(site14Index, site14Key));
                    LoginLogger.logWarning(decodeSite15(site15Index, site15KeyA ^ site15KeyB));
                    LoginLogger.logWarning(decodeSite16(site16Index, site16Key));
                    LoginLogger.logWarning(decodeSite17(site17Index, site17KeyA ^ site17KeyB));
                    LoginLogger.logWarning(decodeSite18(site18Index, site18KeyA ^ site18KeyB));
                }
                try {
                    // Waits shutdownDelay milliseconds after logging the warnings, then reloads.
                    Thread.sleep(shutdownDelay);
                } catch (InterruptedException e1) {
                    // If the sleep is interrupted, the trace is printed and reload still runs,
                    // only earlier.
                    e1.printStackTrace();
                    reload();
                    return;
                }
                "".length();
                if (StringDecoder7.A("", (byte) 20, 65).length() == 0) {
                    return;
                }
                // After a failed start, the method returns right after reload, so no login
                // listeners are registered by this call.
                reload();
                return;
            }
            "".length();
            if (-(0xd1 ^ 0xc7 ^ (0x65 ^ 0x77)) > 0) {
                return;
            }
        }
        // Reached only when the core was not started or started without an exception.
        PluginManager pluginManager = getProxy().getPluginManager();
        if (login) {
            // The bridge lookup is tied to login; with login disabled, hook stays null.
            this.initHookIfPresent(pluginManager);
            PluginListenerBase listener;
            if (active) {
                // The active case: the core was not started by this method unless register is also
                // on.
                listener = new LoginProxyOwner();
                "".length();
                if (null != null) {
                    return;
                }
            } else {
                // Used whenever login is on but active is false, which is also the case in which
                // the core was started above.
                listener = new PreLoginHandler();
            }
            // Both owner listeners get an array of ownerListenerArgCount null slots.
            this.registerListener(listener, new ObjectListener[ownerListenerArgCount]);
        }
        // Skipped only when login is on and active is false, so PreLoginHandler and
        // BungeeLoginListener are never registered together by this method.
        if (register && (!login || active)) {
            this.registerListener(new BungeeLoginListener(), new ObjectListener[loginListenerArgCount]);
        }
    }

    @Override
    protected void onEnable() {
        // The API manager is started before the try block, so it is up even if later
        // initialisation fails and the proxy is stopped.
        nLoginApiManager.startup(this);
        try {
            // Timing starts here, so the figure logged at the end covers core init, every
            // registration and setupCore.
            Stopwatch stopwatch = new Stopwatch();
            // The cast relies on the extension being built by the ModuleLoader::new factory that
            // the constructor supplies.
            ModuleLoader core = (ModuleLoader) getExtension();
            // init runs before any listener is registered and before setupCore may call start.
            core.init();
            // Binds a BungeePluginMessageListener to the channel named by decodeSite19.
            getChannelHandler().send(decodeSite19(site19Index & site19Mask, site19Key), new BungeePluginMessageListener());
            // a backend's reports (older format) fired as the BungeeCord API events
            this.registerListener(new BackendReportListener(), new ObjectListener[0]);
            // change-password replies and the proxy-side auth command of a logged-in player
            this.registerListener(new BungeeAuthListener(), new ObjectListener[0]);
            // This listener is the only one whose argument array has a non-null slot.
            BungeeDisconnectListener proxyListener = new BungeeDisconnectListener();
            ObjectListener[] listenerArgs = new ObjectListener[proxyListenerArgCount];
            // Only the stubSlot entry is filled; every other slot of the
            // proxyListenerArgCount-long array stays null.
            listenerArgs[stubSlot] = new ListenerStub();
            this.registerListener(proxyListener, listenerArgs);
            // Receives the proxy instance at construction, unlike the other listeners here.
            this.registerListener(new BungeeSessionListener(getProxy()), new ObjectListener[0]);
            // Runs after the base listeners. A failed core start inside it returns normally, so
            // the registrations below and the timing log still happen.
            this.setupCore(core);
            // The chat filter is registered only when its toggle is on, and it receives this
            // plugin instance.
            if (ProxyRegistry.CHAT_FILTER.isEnabled()) {
                this.registerListener(new ChatFilterListener(this), new ObjectListener[chatFilterArgCount]);
            }
            // the plugin's own command names held back from chat, tab completion and the command list
            this.registerListener(new CommandFilter(this), new ObjectListener[0]);
            // Registers the command with an array of commandArgCount null messengers.
            this.registerCommand(new LoginCommand13(), new AbstractMessenger[commandArgCount]);
            if (ProxyRegistry.GUARD.isEnabled()) {
                // BungeeGuardModule registers its own listeners when the guard toggle is on.
                new BungeeGuardModule(this).registerListeners();
            }
            // The startup line is built from four parts: a decoded prefix, a variant, the elapsed
            // milliseconds and a decoded suffix.
            StringBuilder builder = new StringBuilder().append(decodeSite20(site20Index, site20Key));
            String variant;
            // The same setting that chose the warning set in setupCore also chooses between sites
            // 21 and 22 here.
            if (ProxyRegistry.useAlternateMessages()) {
                variant = decodeSite21(site21Index, site21Key);
                "".length();
                if (-StringDecoder7.F("", (byte) 91, 70).length()
                        == (0x43 ^ 2 ^ (0xde ^ 0x9b))) {
                    return;
                }
            } else {
                variant = decodeSite22(site22Index & site22Mask, site22Key);
            }
            // String.valueOf on the builder yields its contents; the elapsed time is taken when
            // this line runs, after all registrations.
            LoginLogger.logTagged(String.valueOf(builder.append(variant)
                    .append(stopwatch.elapsedMillis())
                    .append(decodeSite23(site23Index, site23KeyA ^ site23KeyB))));
        } catch (Throwable e) {
            // Any Throwable from the steps above is logged with a decoded message, and the proxy
            // is then shut down with a decoded reason.
            LoginLogger.logException(decodeSite24(site24Index, site24KeyA ^ site24KeyB), e);
            BungeeCord.getInstance().stop(decodeSite25(site25Index, site25KeyA ^ site25KeyB));
            // Returns without rethrowing, so the failure does not propagate out of onEnable.
            return;
        }
        "".length();
        if (((0x3a ^ 0x3f ^ (0x3a ^ 0x1a)) & (0xa9 ^ 0xa4 ^ (0x32 ^ 0x1a)
                ^ -StringDecoder7.E("", (byte) 91, 69).length())) < 0) {
            return;
        }
    }

    // Decrypts and caches the string table entry at the given index; the DES key is derived from the long argument.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same fixed mask is XORed into the key in initStringTable, so both build their DES
        // key bytes from identically masked longs.
        key ^= 0x48L ^ 0xe19a620a7e657efL;
        // On a cache hit, the cipher and key factory are never created and the stored string is
        // returned directly.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A new Cipher and SecretKeyFactory are created on every cache miss; nothing is
                // shared between calls.
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 112, 67));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 112, 66));
            } catch (Exception e) {
                // A failed algorithm lookup is turned into an unchecked RuntimeException, so
                // callers see no checked provider exception.
                throw new RuntimeException(StringDecoder7.F("", (byte) 112, 70));
            }
            "".length();
            if (((0x7e ^ 0x47) & ~(0xa1 ^ 0x98)) != ((0x2f ^ 0x77) & ~(0x72 ^ 0x2a))) {
                return null;
            }
            // The key array's length comes from constantTable[49], and the IV below uses the same
            // length.
            byte[] bytes = new byte[constantTable[49]];
            // Byte 0 comes from a plain right shift of the key; each later byte first shifts the
            // key left by i times the array length, then shifts right by the same distance, so
            // every byte draws on a different part of the long.
            bytes[constantTable[0]] = (byte) (key >>> constantTable[50]);
            for (int i = constantTable[4]; i < constantTable[49]; i++) {
                bytes[i] = (byte) (key << (i * constantTable[49]) >>> constantTable[50]);
                "".length();
                if (((0x62 ^ 0x3e) & ~(0x67 ^ 0x3b)) != 0) {
                    return null;
                }
            }
            // The cipher mode comes from constantTable[51], and the IV is all zero bytes, so equal
            // inputs under equal keys always decrypt the same way.
            cipher.init(constantTable[51], secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[constantTable[49]]));
            // The stored text is Base64-decoded, decrypted, read as UTF-8 and cached. A bad key or
            // corrupt entry surfaces as BadPaddingException or IllegalBlockSizeException, and
            // nothing is cached.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // Returns the cached entry whether it was just filled or filled earlier.
        return decryptedCache[index];
    }

    /**
     * Called from the static initializer after encryptedStrings has been allocated. It builds a
     * key from tableKey the same way decryptString does, then fills the table. Any Throwable is
     * rethrown unchanged through rethrow, which makes class initialisation fail.
     */
    public static void initStringTable() {
        try {
            tableKey = 6157596701702206842L;
            // Same mask as decryptString, so both start from identically prepared key bits.
            long key = tableKey ^ 0xe19a620a7e657efL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 98, 69));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 98, 69));
            byte[] bytes = new byte[constantTable[49]];
            bytes[constantTable[0]] = (byte) (key >>> constantTable[50]);
            // Same byte-spreading loop as in decryptString.
            for (int i = constantTable[4]; i < constantTable[49]; i++) {
                bytes[i] = (byte) (key << (i * constantTable[49]) >>> constantTable[50]);
                "".length();
                if (((0x70 ^ 0x43) & ~(0x8d ^ 0xbe))
                        > StringDecoder7.A("", (byte) 98, 65).length()) {
                    return;
                }
            }
            cipher.init(constantTable[51], secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[constantTable[49]]));
            // The loop counts i2 from constantTable[0] up to, but not including, constantTable[4],
            // and each pass runs one case of the switch.
            for (int i = constantTable[4], i2 = constantTable[0]; i2 < i; i2++) {
                // Cases 0 and 1 write the same set of indices, so when both run, the case 1 values
                // replace the case 0 values. Cases 2 and 4 rewrite only the entry at
                // constantTable[0], and any other pass falls to default and writes nothing.
                switch (i2) {
                    case 0: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[constantTable[4]] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[constantTable[51]] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[constantTable[52]] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[constantTable[53]] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[constantTable[54]] = StringDecoder7.B("", (byte) 98, 66);
                        encryptedStrings[constantTable[55]] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[constantTable[56]] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[constantTable[49]] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[constantTable[57]] = StringDecoder7.B("", (byte) 98, 66);
                        encryptedStrings[constantTable[58]] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[constantTable[59]] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[constantTable[60]] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[constantTable[61]] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[constantTable[62]] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[constantTable[63]] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[constantTable[10]] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[constantTable[64]] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[constantTable[65]] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[constantTable[66]] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[constantTable[67]] = StringDecoder7.B("", (byte) 98, 66);
                        encryptedStrings[constantTable[68]] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[constantTable[69]] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[constantTable[70]] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[constantTable[71]] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[constantTable[72]] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[constantTable[73]] = StringDecoder7.C("", (byte) 98, 67);
                        "".length();
                        if ((60 + 48 - 0 + 40 ^ 0 + 71 - 51 + 125) <= 0) {
                            return;
                        }
                        break;
                    }
                    // Covers exactly the same indices as case 0, in the same order.
                    case 1: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[constantTable[4]] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[constantTable[51]] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[constantTable[52]] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[constantTable[53]] = StringDecoder7.B("", (byte) 98, 66);
                        encryptedStrings[constantTable[54]] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[constantTable[55]] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[constantTable[56]] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[constantTable[49]] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[constantTable[57]] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[constantTable[58]] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[constantTable[59]] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[constantTable[60]] = StringDecoder7.B("", (byte) 98, 66);
                        encryptedStrings[constantTable[61]] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[constantTable[62]] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[constantTable[63]] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[constantTable[10]] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[constantTable[64]] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[constantTable[65]] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[constantTable[66]] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[constantTable[67]] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[constantTable[68]] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[constantTable[69]] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[constantTable[70]] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[constantTable[71]] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[constantTable[72]] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[constantTable[73]] = StringDecoder7.D("", (byte) 98, 68);
                        "".length();
                        if (-StringDecoder7.C("", (byte) 98, 67)
                                .length() > (0x59 ^ 3 ^ (0x67 ^ 0x39))) {
                            return;
                        }
                        break;
                    }
                    // Only index constantTable[0] is written in this pass.
                    case 2: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.B("", (byte) 98, 66);
                        "".length();
                        if ((0x78 ^ 0x7d) == 0) {
                            return;
                        }
                        break;
                    }
                    // Like case 2, this rewrites only the entry at constantTable[0].
                    case 4:
                        encryptedStrings[constantTable[0]] = StringDecoder7.B("", (byte) 98, 66);
                        break;
                    default:
                        break;
                }
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (-(0x56 ^ 0x53) >= 0) {
                return;
            }
        } catch (Throwable undeclared) {
            // rethrow lets a checked exception from the cipher calls leave this method without a
            // throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns the decision made by the last setupCore run; it is false before onEnable has reached
     * setupCore.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, be thrown without a throws
     * clause. The RuntimeException return type lets callers write throw rethrow(x) so the compiler
     * sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Every assignment below reads constantTable, which is null until this call.
        initConstants();
        // x >>> n | x << -n rotates x right by n bits, because Java takes int shift distances
        // modulo 32. For example, rotating 1 right by 1 gives Integer.MIN_VALUE. Several index
        // fields below use this form.
        site26Index = constantTable[0] >>> constantTable[1] | constantTable[0] << -constantTable[1];
        // Keys are stored bit-reversed and restored with Long.reverse. Every KeyA and KeyB pair in
        // this block comes from the same two constants, so all two-part sites get the same XORed
        // key, and all single-key sites share one other constant.
        site26KeyA = Long.reverse(6822329835368754858L);
        site26KeyB = Long.reverse(1297036692682702848L);
        // Integer.reverse moves bit 31 to bit 0, so this index is 1.
        site19Index = Integer.reverse(Integer.MIN_VALUE);
        // Combines a right shift with a left shift whose distance comes from constantTable[2] and
        // constantTable[4], then masks the result with constantTable[2]; several mask and count
        // fields use this pattern.
        site19Mask = (constantTable[2] >>> constantTable[3]
                | constantTable[2] << (constantTable[3] ^ constantTable[2]) + constantTable[4])
                & constantTable[2];
        site19Key = Long.reverse(5525293142686052010L);
        // Sets the length of the disconnect listener's argument array, which must be larger than
        // stubSlot below.
        proxyListenerArgCount = constantTable[5] >>> constantTable[6]
                | constantTable[5] << (constantTable[6] ^ constantTable[2]) + constantTable[4];
        stubSlot = constantTable[0] >>> constantTable[7]
                | constantTable[0] << (constantTable[7] ^ constantTable[2]) + constantTable[4];
        chatFilterArgCount = constantTable[0] >>> constantTable[8]
                | constantTable[0] << (constantTable[8] ^ constantTable[2]) + constantTable[4];
        commandArgCount = (constantTable[0] >>> constantTable[9]
                | constantTable[0] << (constantTable[9] ^ constantTable[2]) + constantTable[4])
                & constantTable[2];
        site20Index = constantTable[10] >>> constantTable[11] | constantTable[10] << -constantTable[11];
        site20Key = Long.reverse(5525293142686052010L);
        site21Index = Integer.reverse(constantTable[12]);
        site21Key = Long.reverse(5525293142686052010L);
        site22Index = Integer.reverse(constantTable[13]);
        site22Mask = (constantTable[2] >>> constantTable[14]
                | constantTable[2] << (constantTable[14] ^ constantTable[2]) + constantTable[4])
                & constantTable[2];
        site22Key = Long.reverse(5525293142686052010L);
        site23Index = (constantTable[15] >>> constantTable[16] | constantTable[15] << -constantTable[16])
                & constantTable[2];
        site23KeyA = Long.reverse(6822329835368754858L);
        site23KeyB = Long.reverse(1297036692682702848L);
        site24Index = Integer.reverse(constantTable[17]);
        site24KeyA = Long.reverse(6822329835368754858L);
        site24KeyB = Long.reverse(1297036692682702848L);
        site25Index = Integer.reverse(constantTable[18]);
        site25KeyA = Long.reverse(6822329835368754858L);
        site25KeyB = Long.reverse(1297036692682702848L);
        // Only bit 0 of activeFlag, and of inactiveFlag below, matters to setupCore.
        activeFlag = (constantTable[4] >>> constantTable[19]
                | constantTable[4] << (constantTable[19] ^ constantTable[2]) + constantTable[4])
                & constantTable[2];
        inactiveFlag = Integer.reverse(constantTable[0]);
        site5Index = Integer.reverse(constantTable[20]);
        site5KeyA = Long.reverse(6822329835368754858L);
        site5KeyB = Long.reverse(1297036692682702848L);
        site6Index = constantTable[21] >>> constantTable[22]
                | constantTable[21] << (constantTable[22] ^ constantTable[2]) + constantTable[4];
        site6KeyA = Long.reverse(6822329835368754858L);
        site6KeyB = Long.reverse(1297036692682702848L);
        site7Index = Integer.reverse(constantTable[23]);
        site7KeyA = Long.reverse(6822329835368754858L);
        site7KeyB = Long.reverse(1297036692682702848L);
        site8Index = Integer.reverse(constantTable[24]);
        site8KeyA = Long.reverse(6822329835368754858L);
        site8KeyB = Long.reverse(1297036692682702848L);
        site9Index = Integer.reverse(constantTable[25]);
        site9Key = Long.reverse(5525293142686052010L);
        site10Index = constantTable[26] >>> constantTable[27] | constantTable[26] << -constantTable[27];
        // The same reversed constant supplies site2Mask further down.
        site10Mask = Integer.reverse(constantTable[2]);
        site10Key = Long.reverse(5525293142686052010L);
        site11Index = (constantTable[28] >>> constantTable[29] | constantTable[28] << -constantTable[29])
                & constantTable[2];
        site11Key = Long.reverse(5525293142686052010L);
        site12Index = Integer.reverse(constantTable[30]);
        site12Mask = (constantTable[2] >>> constantTable[31]
                | constantTable[2] << (constantTable[31] ^ constantTable[2]) + constantTable[4])
                & constantTable[2];
        site12Key = Long.reverse(5525293142686052010L);
        site13Index = Integer.reverse(constantTable[32]);
        site13KeyA = Long.reverse(6822329835368754858L);
        site13KeyB = Long.reverse(1297036692682702848L);
        site14Index = constantTable[33] >>> constantTable[7]
                | constantTable[33] << (constantTable[7] ^ constantTable[2]) + constantTable[4];
        site14Key = Long.reverse(5525293142686052010L);
        site15Index = Integer.reverse(constantTable[34]);
        site15KeyA = Long.reverse(6822329835368754858L);
        site15KeyB = Long.reverse(1297036692682702848L);
        site16Index = constantTable[35] >>> constantTable[36]
                | constantTable[35] << (constantTable[36] ^ constantTable[2]) + constantTable[4];
        site16Key = Long.reverse(5525293142686052010L);
        site17Index = Integer.reverse(constantTable[37]);
        site17KeyA = Long.reverse(6822329835368754858L);
        site17KeyB = Long.reverse(1297036692682702848L);
        site18Index = constantTable[38] >>> constantTable[39] | constantTable[38] << -constantTable[39];
        site18KeyA = Long.reverse(6822329835368754858L);
        site18KeyB = Long.reverse(1297036692682702848L);
        // The sleep length is stored bit-reversed like the keys and restored here.
        shutdownDelay = Long.reverse(1827335548805578752L);
        // Both listener array lengths come from the same expression, so they are always equal.
        ownerListenerArgCount = Integer.reverse(constantTable[0]);
        loginListenerArgCount = Integer.reverse(constantTable[0]);
        site4Index = Integer.reverse(constantTable[40]);
        site4KeyA = Long.reverse(6822329835368754858L);
        site4KeyB = Long.reverse(1297036692682702848L);
        site0Index = constantTable[41] >>> constantTable[42] | constantTable[41] << -constantTable[42];
        site0KeyA = Long.reverse(6822329835368754858L);
        site0KeyB = Long.reverse(1297036692682702848L);
        site1Index = Integer.reverse(constantTable[43]);
        site1KeyA = Long.reverse(6822329835368754858L);
        site1KeyB = Long.reverse(1297036692682702848L);
        site2Index = Integer.reverse(constantTable[44]);
        site2Mask = Integer.reverse(constantTable[2]);
        site2Key = Long.reverse(5525293142686052010L);
        site3Index = constantTable[45] >>> constantTable[46] | constantTable[45] << -constantTable[46];
        site3Key = Long.reverse(5525293142686052010L);
        matchFlag = Integer.reverse(Integer.MIN_VALUE);
        noMatchFlag = Integer.reverse(constantTable[0]);
        // cacheSize and tableSize are computed separately; decryptString indexes both arrays with
        // the same index, so that index must fit in both.
        cacheSize = (constantTable[47] >>> constantTable[31]
                | constantTable[47] << (constantTable[31] ^ constantTable[2]) + constantTable[4])
                & constantTable[2];
        tableSize = Integer.reverse(constantTable[48]);
        // Both arrays must exist before initStringTable runs on the next line, since it writes
        // into encryptedStrings right away.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initStringTable();
    }

    /**
     * Fills the 74-entry table from integer arithmetic and from the lengths of StringDecoder7
     * results. Assigning constantTable replaces any earlier table, so it must run before the
     * fields that read it are computed, as the static initializer does.
     */
    public static void initConstants() {
        constantTable = new int[74];
        constantTable[0] = (53 + 134 - 104 + 113 ^ 31 + 13 - 41 + 126)
                & (StringDecoder7.A("", (byte) 62, 65).length()
                ^ (0xfe ^ 0xba)
                ^ -StringDecoder7.C("", (byte) 62, 67).length());
        constantTable[1] = 0x95 ^ 0xa5;
        constantTable[2] = -StringDecoder7.E("", (byte) 62, 69).length();
        constantTable[3] = 236 + 99 - 164 + 66;
        constantTable[4] = StringDecoder7.C("", (byte) 62, 67).length();
        constantTable[5] = ~0x997 & 0x8997;
        constantTable[6] = (5 ^ 0x41) + (118 + 16 - -10 + 3) - (121 + 15 - 28 + 23) + (0xb9 ^ 0xc2);
        constantTable[7] = (0x3a ^ 0x79) + (0x3e ^ 0x24) - (0x18 ^ 0x39) + (90 + 113 - 91 + 25);
        constantTable[8] = (0xd4 ^ 0x81) + (0x2e ^ 0x69) - (0x6e ^ 0x4c) + (0x47 ^ 0x6b);
        constantTable[9] = 0xdc ^ 0x9b
                ^ StringDecoder7.B("", (byte) 62, 66).length();
        constantTable[10] = 0x9b ^ 0x8b;
        constantTable[11] = 92 + 19 - 52 + 136;
        constantTable[12] = -(~0x801 & 0x40000801);
        constantTable[13] = ~0xfba & 0x20000fba;
        constantTable[14] = 1 + 126 - 58 + 63 + (0x28 ^ 0x58) - (66 + 47 - 37 + 159) + (13 + 79 - 28 + 75);
        constantTable[15] = -(~0x422 & 0x6fff) & (~0 & 0x7fdc);
        constantTable[16] = 0x29 ^ 3;
        constantTable[17] = -(~0x441a & 0x757a) & (~0x80 & 0x600031df);
        constantTable[18] = -(-(~0x1888 & 0x5acb) & (~0x39a8 & 0x20007bea));
        constantTable[19] = 47 + 28 - 44 + 97;
        constantTable[20] = ~0xb62 & 0x10000b62;
        constantTable[21] = ~0x2296 & 0x122296;
        constantTable[22] = 11 + 129 - 76 + 76 + (0x14 ^ 0x71) - (0x48 ^ 9) + (0x4a ^ 0x6b);
        constantTable[23] = -(~0x400e & 0x7b3f) & (~0x48c & 0x50003fbc);
        constantTable[24] = -(-(~0x4084 & 0x77f6) & (~0x408a & 0x300077fb));
        constantTable[25] = -(~0x3024 & 0x7d2d) & (~0x3216 & 0x30007f1e);
        constantTable[26] = -(-StringDecoder7.A("", (byte) 62, 65).length() & (~0 & 0x5fffffff));
        constantTable[27] = 0x15 ^ 0x7b ^ (0x6c ^ 0x5f);
        constantTable[28] = 115 + 140 - 72 + 41;
        constantTable[29] = (0xe ^ 0x3c) + ((0x8c ^ 0x9f) & ~(0x7b ^ 0x68)) - (0xa8 ^ 0xa0) + (0x68 ^ 0x32);
        constantTable[30] = -(~0xd6f & 0x10000d6f);
        constantTable[31] = 74 + 135 - 116 + 141;
        constantTable[32] = -(~0x2011 & 0x7e3f) & (~0x2142 & 0x8007f6f);
        constantTable[33] = ~0x1c5b & 0x1e7b;
        constantTable[34] = ~0x68e8 & 0x480068e8;
        constantTable[35] = -(~0x2e4 & 0x52e4) & (~0x2000 & 0x4c06fff);
        constantTable[36] = 129 + 107 - 117 + 31;
        constantTable[37] = ~0x13f9 & 0x280013f9;
        constantTable[38] = ~0x4359 & 0x54004359;
        constantTable[39] = 26 + 118 - 4 + 21 + (125 + 75 - 77 + 35) - (182 + 93 - 118 + 65) + (150 + 49 - 113 + 67);
        constantTable[40] = -(~0x6002 & 0x6767) & (~0x309b & 0x680037ff);
        constantTable[41] = 86 + 47 - 112 + 163;
        constantTable[42] = 99 + 106 - 80 + 6 + (0x27 ^ 3) - (13 + 52 - -48 + 14) + (0xbd ^ 0xc6);
        constantTable[43] = -(~0x941 & 0x5df7) & (~0x30a & 0x180057bf);
        constantTable[44] = -(~0x2ea8 & 0x68002ea8);
        constantTable[45] = ~0x7e22 & 0x6807e22;
        constantTable[46] = (0xb6 ^ 0x9f) + (0 ^ 0x59) - -(0x6f ^ 0x2f) + (0x27 ^ 0x33);
        constantTable[47] = ~0x1017 & 0x7c17;
        constantTable[48] = -(~0x3222 & 0x28003222);
        constantTable[49] = 0xa5 ^ 0xad;
        constantTable[50] = 0xd ^ 5 ^ (0x94 ^ 0xa4);
        constantTable[51] = StringDecoder7.C("", (byte) 62, 67).length();
        constantTable[52] = StringDecoder7.E("", (byte) 62, 69).length();
        constantTable[53] = 0xc6 ^ 0xc2;
        constantTable[54] = 0x4f ^ 0x29 ^ (0x75 ^ 0x16);
        constantTable[55] = 0x55 ^ 0x17 ^ (0x33 ^ 0x77);
        constantTable[56] = 0x45 ^ 0x37 ^ (0xb7 ^ 0xc2);
        constantTable[57] = 175 + 150 - 319 + 180 ^ 126 + 7 - 121 + 167;
        constantTable[58] = 0xb5 ^ 0xbf;
        constantTable[59] = 0x71 ^ 0x5c ^ (0x29 ^ 0xf);
        constantTable[60] = 0xb7 ^ 0x8b ^ (0xc ^ 0x3c);
        constantTable[61] = 0x2c ^ 0x67 ^ (0xee ^ 0xa8);
        constantTable[62] = 0x65 ^ 0x2b ^ (9 ^ 0x49);
        constantTable[63] = 0x60 ^ 0x6f;
        constantTable[64] = 0x75 ^ 1 ^ (0xec ^ 0x89);
        constantTable[65] = 26 + 99 - 114 + 127 ^ 126 + 9 - 67 + 84;
        constantTable[66] = 0x7f ^ 0x6c;
        constantTable[67] = 0x5a ^ 0x4e;
        constantTable[68] = 0xb ^ 0x2e ^ (3 ^ 0x33);
        constantTable[69] = 0xd7 ^ 0xc1;
        constantTable[70] = 0x76 ^ 0x61;
        constantTable[71] = 141 + 50 - 94 + 119 ^ 46 + 12 - -134 + 0;
        constantTable[72] = 0x7f ^ 0x2e ^ (0x51 ^ 0x19);
        constantTable[73] = 0x34 ^ 0x2e;
    }

    /**
     * Has the (Lookup, String, MethodType) shape that bootstrapType describes. It finds a static
     * method of this class by a decoded name and descriptor, adapts it to the requested type with
     * asType, and wraps it in a MutableCallSite. A lookup failure becomes a RuntimeException that
     * names the requested name and type.
     */
    public static Object bootstrap0(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(nLoginBungee.class,
                    StringDecoder7.E("", (byte) 46, 69),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 46, 69),
                            nLoginBungee.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.E("", (byte) 46, 69)).append(name)
                    .append(StringDecoder7.C("", (byte) 46, 67))
                    .append(type.toString())), e);
        }
    }

    /**
     * Links the call site for cell 0 on first use and then calls its target with the index and
     * key. isUnsupportedProxy uses this site for its first name fragment. A linkage failure is
     * cached in the cell, so every later call rethrows the same error without trying to link
     * again.
     */
    private static String decodeSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site checks that the bootstrap result is a CallSite whose target type
                // equals siteType. That check is what makes the invokeExact below match the (int,
                // long) String signature.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static types. The String cast and the int and long
            // arguments form the (int,long)String type that site verified.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw unchanged, including checked exceptions.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method handle once and keeps it in cell 1, which all 27 decode sites
     * share. A reflective failure is converted by Linkage.failure and cached like any other
     * linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(nLoginBungee.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get throws the cached error if resolution failed, so each decode site's link attempt
        // fails the same way.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same shape as bootstrap0.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the same signature as decodeSiteN and decryptString.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; supplies the second name fragment tested in isUnsupportedProxy. Each decodeSiteN
     * uses cell N+1, except that site 0 uses cell 0 because cell 1 holds the bootstrap handle.
     */
    private static String decodeSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the first version fragment, and its caller passes an index already ANDed
     * with site2Mask.
     */
    private static String decodeSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the second version fragment, the last test before isUnsupportedProxy falls
     * back to noMatchFlag.
     */
    private static String decodeSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; gives the plugin name initHookIfPresent looks up before it creates the bridge.
     */
    private static String decodeSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; first of the seven warning lines logged when core.start fails and alternate messages
     * are enabled.
     */
    private static String decodeSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; second line of the alternate warning set.
     */
    private static String decodeSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; third line of the alternate warning set.
     */
    private static String decodeSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; fourth line of the alternate warning set.
     */
    private static String decodeSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; fifth line of the alternate warning set, and the first of that set to use a single
     * key with no XOR.
     */
    private static String decodeSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; sixth line of the alternate warning set, called with an index masked by site10Mask.
     */
    private static String decodeSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; last line of the alternate warning set, just before the sleep and reload.
     */
    private static String decodeSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; first line of the default warning set, called with an index masked by site12Mask.
     */
    private static String decodeSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; second line of the default warning set.
     */
    private static String decodeSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; third line of the default warning set.
     */
    private static String decodeSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; fourth line of the default warning set.
     */
    private static String decodeSite15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; fifth line of the default warning set.
     */
    private static String decodeSite16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; sixth line of the default warning set.
     */
    private static String decodeSite17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; last line of the default warning set.
     */
    private static String decodeSite18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; gives the channel name onEnable binds BungeePluginMessageListener to, from an index
     * masked by site19Mask.
     */
    private static String decodeSite19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; gives the first part of the startup timing line.
     */
    private static String decodeSite20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; gives the variant part of the startup line when alternate messages are enabled.
     */
    private static String decodeSite21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; gives the variant part otherwise, from an index masked by site22Mask.
     */
    private static String decodeSite22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; gives the text appended after the elapsed milliseconds.
     */
    private static String decodeSite23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; gives the message logged with the Throwable when onEnable fails.
     */
    private static String decodeSite24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26; gives the reason passed to BungeeCord's stop after a failed enable.
     */
    private static String decodeSite25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27, the last of the 28 cells; gives the name the constructor passes to BungeeBootstrap.
     */
    private static String decodeSite26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Resolves each call site once through its bootstrap method and caches the result or the linkage error.
    private static final class Linkage {
        /**
         * One slot per cell: 0 and 2 to 27 for the decode sites, 1 for the bootstrap handle. A
         * null slot means that cell has not been linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(28);
        /**
         * At most one of value and error is used: get throws error if it is set and returns value
         * otherwise.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first result stored. A thread that loses a race drops its own
         * result and returns the winner's, so every caller sees the same linkage outcome for a
         * cell.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, not just the first.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, name and type. The result must be a CallSite whose
         * target type equals the requested type. Errors pass through unchanged, and any other
         * Throwable is wrapped in BootstrapMethodError, so callers only need to catch
         * LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the caller asked for; decode sites pass siteType
                // here.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. A LinkageError cause is
         * returned as is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The new error's cause is the exception's own cause when there is one, and otherwise
            // the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-cast rethrow as the outer rethrow, used by the decode sites to pass on
         * whatever invokeExact threw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
