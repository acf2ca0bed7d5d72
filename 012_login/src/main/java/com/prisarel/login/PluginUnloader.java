/*
 * Unloads a BungeeCord plugin at runtime. unloadPlugin disables the plugin, unregisters its
 * listeners, commands, tasks and threads, and strips it from PluginManager's private collections
 * by reflection. It then closes the plugin's class loader. Each stage has its own catch, so a
 * failure is logged with the plugin's name and the next stage still runs. The log prefixes and
 * reflected field names come from resolveName0 to resolveName8; each lazily links a
 * MutableCallSite through the bootstrap c, caches it in CallSiteHolder.map, and invokes it with an
 * index and a seed whose target decrypts an entry of encryptedStrings filled by the static
 * initializer.
 */
package com.prisarel.login;

import com.prisarel.login.lib.guava.common.collect.Multimap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Handler;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

/**
 * All members are static, and unloadPlugin is the only public entry point.
 */
public class PluginUnloader {

	/**
	 * Steps run in a fixed order: the plugin's own shutdown first, while its registrations still
	 * exist, then public deregistration, then the reflective sweeps, and closing the loader last,
	 * because a closed URLClassLoader cannot load plugin classes that were not already loaded.
	 */
	public static void unloadPlugin(Plugin plugin) {

        PluginManager pluginManager = ProxyServer.getInstance().getPluginManager();
        // Captured before any teardown; every later ownership test compares a class's loader with
        // this reference by identity.
        ClassLoader pluginClassLoader = plugin.getClass().getClassLoader();

        try {
            try {
                plugin.onDisable();
            } finally {
                // The finally closes the plugin logger's handlers even when onDisable throws, so
                // their resources are released. A throw from either place lands in the catch below
                // and does not stop the remaining stages.
                for (Handler handler : plugin.getLogger().getHandlers()) {
                    handler.close();
                }
            }
        } catch (Throwable t) {
            // The message is a resolved prefix followed by the plugin name; the throwable is
            // passed along with an argument array sized by emptyArgCount.
            Logger2.log(resolveName0(logPrefixIndex, logPrefixSeedA) + plugin.getDescription().getName(), t, new Object[emptyArgCount]);
        }

        // The reflective command sweep further down also removes any Command whose class came from
        // this plugin's loader, however it was registered.
        pluginManager.unregisterListeners(plugin);
        pluginManager.unregisterCommands(plugin);
        // Cancels tasks the proxy scheduler holds for this plugin; shutdownNow then attempts to
        // stop the plugin executor's running work and drops queued tasks without waiting for them.
        ProxyServer.getInstance().getScheduler().cancel(plugin);
        plugin.getExecutorService().shutdownNow();

        // Stop threads whose class was loaded by the plugin's class loader
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only threads whose own class was defined by the plugin loader match. A plain
            // java.lang.Thread started by the plugin has the bootstrap loader (null) as its class
            // loader and is skipped. The key set is a snapshot taken by getAllStackTraces.
            if (thread.getClass().getClassLoader() == pluginClassLoader) {
                try {
                    thread.interrupt();
                    // Waits at most joinTimeoutMillis milliseconds per matching thread, so the
                    // total wait grows with the number of matches. A thread still alive afterwards
                    // gets a second interrupt and is left running.
                    thread.join(joinTimeoutMillis);
                    if (thread.isAlive()) thread.interrupt();
                } catch (Throwable t) {
                    // A failure on one thread is logged and the loop continues with the next
                    // thread.
                    Logger2.log(resolveName1(logPrefixSeedB, logPrefixSeedC) + plugin.getDescription().getName(), t, new Object[noArgCountA]);
                }
            }
        }

        // Drop commands whose class was loaded by the plugin's class loader
        try {
            // The private field name is resolved at runtime. If PluginManager has no such field,
            // NoSuchFieldException goes to the catch and only this stage is skipped.
            Field f = PluginManager.class.getDeclaredField(resolveName2(fieldSeedD, fieldSeedE ^ fieldSeedF));
            // Any nonzero accessibleFlag1 gives true; the same pattern is used for the other
            // accessibleFlag constants.
            f.setAccessible(accessibleFlag1 != 0);
            // The unchecked cast assumes the field holds a Map of String to Command; any other
            // type surfaces as a ClassCastException in the catch.
            Iterator<Map.Entry<String, Command>> iterator = ((Map<String, Command>) f.get(pluginManager)).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Command> entry = iterator.next();
                // Every entry whose value's class matches is removed, so one Command stored under
                // several keys disappears under each of them.
                if (entry.getValue().getClass().getClassLoader() == pluginClassLoader) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that a direct map removal during iteration would raise.
                    iterator.remove();
                }
            }
        } catch (Throwable t) {
            Logger2.log(resolveName3(commandsFieldSeedA, fieldSeedG ^ fieldSeedH) + plugin.getDescription().getName(), t, new Object[errorArgCountA]);
        }

        // Remove the plugin from the plugin manager's internal collections
        try {
            // All three fields share one try, so if this lookup or cast fails, the two multimap
            // cleanups below are skipped as well. values().remove drops only the first entry whose
            // value equals the plugin.
            Field f = PluginManager.class.getDeclaredField(resolveName4(mapFieldSeedA & mapFieldMaskA, mapFieldSeedB));
            f.setAccessible(accessibleFlag2 != 0);
            ((Map<?, ?>) f.get(pluginManager)).values().remove(plugin);

            // removeAll treats the plugin as a key and clears every value mapped to it; a multimap
            // without that key is left unchanged.
            f = PluginManager.class.getDeclaredField(resolveName5(multimapFieldSeedA & multimapFieldMaskA, multimapFieldSeedB));
            f.setAccessible(accessibleFlag3 != 0);
            ((Multimap<?, ?>) f.get(pluginManager)).removeAll(plugin);

            // Same key-based removal on a second multimap field; its name comes from resolveName6.
            f = PluginManager.class.getDeclaredField(resolveName6(multimapFieldSeedC, fieldSeedJ ^ fieldSeedJ2));
            f.setAccessible(accessibleFlag4 != 0);
            ((Multimap<?, ?>) f.get(pluginManager)).removeAll(plugin);
        } catch (Throwable t) {
            Logger2.log(resolveName7(logSeedK, fieldSeedK ^ fieldSeedK2) + plugin.getDescription().getName(), t, new Object[errorArgCountB]);
        }

        // Only a URLClassLoader is closed, and other loader types are left alone. Closing releases
        // the loader's open resources; classes already loaded stay usable, but new ones cannot be
        // loaded from it.
        if (pluginClassLoader instanceof URLClassLoader) {
            try {
                ((URLClassLoader) pluginClassLoader).close();
            } catch (Throwable t) {
                // A failed close is logged; the method still returns normally.
                Logger2.log(resolveName8(logSeedJ, fieldSeedI ^ fieldSeedL) + plugin.getDescription().getName(), t, new Object[noArgCountB]);
            }
        }

    }

    /**
     * Each constant below is computed once at class initialisation from shifts and bit reversals.
     * They feed the resolveName calls as index and seed, size the argument arrays passed to
     * Logger2.log, or act as flags.
     */
    private static final int logPrefixIndex = 0 >>> 31 | 0 << ~31 + 1;
    private static final long logPrefixSeedA = Long.reverse(1274962487308153583L);
    private static final int emptyArgCount = (0 >>> 137 | 0 << -137) & ~0;
    /**
     * Passed to Thread.join in unloadPlugin, so it is read as milliseconds per thread.
     */
    private static final long joinTimeoutMillis = Long.reverse(855683929200394240L);
    private static final int logPrefixSeedB = (32768 >>> 239 | 32768 << -239) & ~0;
    private static final long logPrefixSeedC = Long.reverse(1274962487308153583L);
    private static final int noArgCountA = Integer.reverse(0);
    private static final int fieldSeedD = 32 >>> 164 | 32 << ~164 + 1;
    private static final long fieldSeedE = Long.reverse(-3336723531119234321L);
    private static final long fieldSeedF = Long.reverse(-4611686018427387904L);
    /**
     * Compared with zero to produce setAccessible's boolean argument.
     */
    private static final int accessibleFlag1 = Integer.reverse(Integer.MIN_VALUE);
    private static final int commandsFieldSeedA = Integer.reverse(-1073741824);
    private static final long fieldSeedG = Long.reverse(-3336723531119234321L);
    private static final long fieldSeedH = Long.reverse(-4611686018427387904L);
    private static final int errorArgCountA = (0 >>> 213 | 0 << ~213 + 1) & ~0;
    private static final int mapFieldSeedA = (16384 >>> 76 | 16384 << -76) & ~0;
    private static final int mapFieldMaskA = -1 >>> 53 | -1 << -53;
    private static final long mapFieldSeedB = Long.reverse(1274962487308153583L);
    private static final int accessibleFlag2 = Integer.reverse(Integer.MIN_VALUE);
    private static final int multimapFieldSeedA = (1310720 >>> 82 | 1310720 << -82) & ~0;
    private static final int multimapFieldMaskA = -1 >>> 113 | -1 << -113;
    private static final long multimapFieldSeedB = Long.reverse(1274962487308153583L);
    private static final int accessibleFlag3 = 268435456 >>> 60 | 268435456 << ~60 + 1;
    private static final int multimapFieldSeedC = Integer.reverse(1610612736);
    private static final long fieldSeedJ = Long.reverse(-3336723531119234321L);
    private static final long fieldSeedJ2 = Long.reverse(-4611686018427387904L);
    private static final int accessibleFlag4 = Integer.reverse(Integer.MIN_VALUE);
    private static final int logSeedK = Integer.reverse(-536870912);
    private static final long fieldSeedK = Long.reverse(-3336723531119234321L);
    private static final long fieldSeedK2 = Long.reverse(-4611686018427387904L);
    private static final int errorArgCountB = Integer.reverse(0);
    private static final int logSeedJ = Integer.reverse(268435456);
    private static final long fieldSeedI = Long.reverse(-3336723531119234321L);
    private static final long fieldSeedL = Long.reverse(-4611686018427387904L);
    private static final int noArgCountB = Integer.reverse(0);
    /**
     * Lengths of the two string tables; both must leave room for every index that the initializer
     * writes and that the resolveName callers request.
     */
    private static final int decryptedCount = Integer.reverse(-1879048192);
    private static final int encryptedCount = Integer.reverse(-1879048192);
    /**
     * Cache for a: a null slot means that index has not been decrypted yet.
     */
    private static final String[] decryptedStrings = new String[decryptedCount];
    private static final String[] encryptedStrings = new String[encryptedCount];
    /**
     * Set in initEncryptedStrings; a derives its key from the seed passed on each call, not from
     * this field.
     */
    private static long desSeed;

    static {
        // Runs when the class is initialised, so encryptedStrings is filled before any resolveName
        // call can read it.
        initEncryptedStrings();
    }

    /**
     * Fills encryptedStrings through StringDecoder7 decoders, each taking a literal, a byte and an
     * int. Each result must be Base64 text that a later decodes and decrypts.
     */
    private static void initEncryptedStrings() {
        try {
            desSeed = -626334938944664181L;
            // Mixes desSeed with a fixed mask; a uses the same mask but additionally XORs its seed
            // with 3.
            long runtimeKey = desSeed ^ 0xE69ACA6FE5AEA0E3L;
            // The cipher transformation and key factory names are assembled from byte values at
            // runtime.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (40 + 28), (byte) (37 + 32),
                    (byte) (13 + 70), (byte) (39 + 8), (byte) (27 + 40), (byte) (27 + 39), (byte) (46 + 21),
                    (byte) (34 + 13), (byte) (58 + 22), (byte) (54 + 21), (byte) (38 + 29), (byte) (25 + 58),
                    (byte) (34 + 19), 80, (byte) (53 + 44), (byte) (98 + 2), (byte) (17 + 83), 105, (byte) (90 + 20),
                    (byte) (73 + 30)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (53 + 15),
                    (byte) (5 + 64), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (runtimeKey >>> 56);
            // Splits runtimeKey into eight big-endian bytes, byte i being (runtimeKey << 8i) >>>
            // 56; for 0x0102030405060708 the array becomes 01 02 03 04 05 06 07 08.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (runtimeKey << (i * 8) >>> 56);
            // DESKeySpec uses the first eight bytes of keyBytes, and the IV is a freshly allocated
            // eight-byte array.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs i from 0 while below rounds, and the switch writes the slots for the
            // case that matches each i; an i with no label falls to default and writes nothing.
            int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0:
                        // The slot index written here is the idx later passed to a, so slot
                        // numbers must stay aligned with the index arguments given to the
                        // resolveName methods.
                        encryptedStrings[0] = StringDecoder7.C("\u0512\u053f\u050c\u053e\u0510\u053b\u0532\u0544\u0537\u052c\u0518\u052b\u0549\u0506\u050e\u053c\u0546\u0509\u0555\u0542\u0532\u0543\u0517\u0526\u0535\u0552\u0547\u0548\u053b\u0528\u055b\u0554\u0533\u055a\u0558\u0564\u055f\u0519\u055f\u055e\u0536\u055f\u055a\u0531",
                                (byte) 92, 67);
                        encryptedStrings[1] = StringDecoder7.E("\u0589\u0591\u0589\u0581\u0563\u0585\u0594\u0573\u0596\u0573\u0565\u0558\u056d\u056a\u057f\u0590\u0579\u059a\u0561\u0577\u0563\u055f\u0581\u0574\u057b\u0566\u05a4\u0579\u0565\u05a9\u057f\u05a8\u0590\u05b3\u05a7\u05a6\u05ad\u05a6\u058b\u0588\u05a4\u05ae\u0585\u05a6\u05a5\u05b4\u0579\u05b7\u057d\u058b\u059c\u05a2\u05a6\u0585\u05af\u057f\u05a9\u0596\u05bb\u05a7\u05a3\u05c1\u05cb\u0599",
                                (byte) 92, 69);
                        encryptedStrings[2] = StringDecoder7.C("\u0502\u0522\u0537\u051a\u0526\u0544\u053f\u0505\u0532\u0506\u052d\u0537\u054f\u050d\u0524\u0523\u054d\u0547\u0542\u0512\u0550\u052f\u051c\u051d",
                                (byte) 92, 67);
                        encryptedStrings[3] = StringDecoder7.A("\u01a8\u01b0\u01a8\u01a0\u0182\u01a4\u01b3\u0192\u01b5\u0192\u0182\u01b3\u01a8\u01b1\u0190\u018a\u019d\u01b5\u0197\u0183\u0184\u01b8\u01a3\u01a1\u019f\u01a8\u01c9\u01b4\u01c4\u01c1\u01a4\u0197\u01ce\u01cb\u019f\u018a\u01ae\u01d4\u01d1\u0190\u01c3\u01d3\u01c4\u019f",
                                (byte) 92, 65);
                        encryptedStrings[4] = StringDecoder7.F("\u0543\u0589\u0581\u0583\u0588\u0550\u0597\u0596\u056d\u0557\u056b\u0560",
                                (byte) 92, 70);
                        encryptedStrings[5] = StringDecoder7.D("\u0531\u04f9\u053e\u0541\u0505\u0520\u0547\u0507\u0503\u0537\u0521\u051d\u0547\u0527\u0508\u054c\u0549\u0509\u0551\u054b\u0537\u050d\u0511\u0532\u054b\u0533\u051c\u051d\u0546\u0515\u054d\u0542",
                                (byte) 92, 68);
                        encryptedStrings[6] = StringDecoder7.F("\u0583\u056e\u058f\u054d\u058a\u0580\u055f\u0597\u0571\u0568\u0564\u0572\u0567\u059e\u059e\u057b\u05a1\u05a0\u0570\u0580\u0577\u0560\u059c\u0573\u0561\u057a\u05a9\u0585\u0585\u057d\u05ac\u0580",
                                (byte) 92, 70);
                        encryptedStrings[7] = StringDecoder7.C("\u053a\u0542\u053a\u0532\u0514\u0536\u0545\u0524\u0547\u0524\u0514\u0545\u053a\u0543\u0522\u051c\u052f\u0547\u0529\u0515\u0516\u054d\u0550\u0550\u0513\u0539\u0548\u051b\u0526\u0548\u051b\u054b\u053f\u0537\u0564\u0556\u053d\u0538\u0521\u053a\u0559\u0546\u0546\u055c\u0537\u052f\u0545\u053d\u0553\u052f\u0564\u0533\u052f\u0566\u0545\u0551\u0545\u0575\u056c\u053c\u056e\u0535\u053e\u053b\u054b\u0584\u0542\u0552\u0576\u057b\u0562\u0571\u0562\u0581\u0555\u0589\u0579\u054d\u0581\u055e\u0551\u058a\u0566\u058a\u0582\u056f\u055c\u055d",
                                (byte) 92, 67);
                        encryptedStrings[8] = StringDecoder7.F("\u0589\u0591\u0589\u0581\u0563\u0585\u0594\u0573\u0596\u0573\u0563\u0558\u0558\u056c\u057a\u05a1\u055e\u0579\u0561\u0591\u055b\u0558\u0571\u05a1\u057c\u0583\u0563\u057e\u0587\u059d\u05a4\u0599\u0584\u05a0\u058d\u0587\u058c\u05b0\u0574\u0586\u05b5\u058c\u05b9\u059c\u057b\u0599\u05ae\u05a0\u05bd\u057f\u05c3\u0583\u0593\u0599\u0582\u05b5\u05b6\u05c2\u0597\u05a9\u05a8\u059a\u05ac\u05c7",
                                (byte) 92, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0561\u058e\u055b\u058d\u055f\u058a\u0581\u0593\u0586\u057b\u0567\u057a\u0598\u0555\u055d\u058b\u0595\u0558\u05a4\u0591\u0581\u0592\u0566\u0575\u0584\u05a1\u0596\u0597\u058a\u0577\u05aa\u05a3\u0599\u0587\u057f\u057d\u057f\u05a7\u0577\u058c\u05ba\u05a7\u0597\u0580",
                                (byte) 92, 70);
                        encryptedStrings[1] = StringDecoder7.D("\u053a\u0542\u053a\u0532\u0514\u0536\u0545\u0524\u0547\u0524\u0516\u0509\u051e\u051b\u0530\u0541\u052a\u054b\u0512\u0528\u0514\u0510\u0532\u0525\u052c\u0517\u0555\u052a\u0516\u055a\u0530\u0559\u0541\u0564\u0558\u0557\u055e\u0557\u053c\u0539\u0555\u055f\u0536\u0557\u0556\u0565\u052a\u0568\u052e\u053c\u054d\u0553\u0557\u0533\u0552\u0577\u0554\u0557\u0544\u053a\u055b\u057d\u0553\u0540",
                                (byte) 92, 68);
                        encryptedStrings[2] = StringDecoder7.C("\u0502\u0522\u0537\u051a\u0526\u0544\u053f\u0505\u0532\u0506\u0535\u0546\u052e\u050e\u053f\u051f\u0508\u0522\u052e\u0513\u054b\u052f\u051c\u051d",
                                (byte) 92, 67);
                        encryptedStrings[3] = StringDecoder7.B("\u01a8\u01b0\u01a8\u01a0\u0182\u01a4\u01b3\u0192\u01b5\u0192\u0182\u01b3\u01a8\u01b1\u0190\u018a\u019d\u01b5\u0197\u0183\u0184\u01b8\u01a3\u01a1\u019f\u01a8\u01c9\u01b4\u01c4\u01c1\u01a4\u0197\u01a4\u01a8\u01a7\u01b2\u01a2\u01c3\u01bf\u01a3\u01b2\u01c8\u01ba\u01af\u01cd\u01aa\u01b1\u01bd\u01b7\u01d3\u01be\u01b1\u01ce\u01ad\u01aa\u01ab",
                                (byte) 92, 66);
                        encryptedStrings[4] = StringDecoder7.B("\u01b1\u0189\u016e\u0188\u0180\u0185\u0192\u0186\u0185\u016f\u01a9\u0175\u01ae\u0173\u01b7\u019c\u01b4\u017e\u01aa\u01b9\u017b\u018d\u018a\u018b",
                                (byte) 92, 66);
                        encryptedStrings[5] = StringDecoder7.F("\u0580\u0548\u058d\u0590\u0554\u056f\u0596\u0556\u0552\u0586\u0570\u056c\u0596\u0576\u0557\u059b\u0598\u0558\u05a0\u059a\u0586\u05a6\u055d\u05a8\u0567\u059e\u0595\u057d\u0563\u057e\u05a1\u0582",
                                (byte) 92, 70);
                        encryptedStrings[6] = StringDecoder7.E("\u0583\u056e\u058f\u054d\u058a\u0580\u055f\u0597\u0571\u0568\u0564\u0572\u0567\u059e\u059e\u057b\u05a1\u05a0\u0570\u0580\u0577\u055c\u0574\u0599\u0580\u0596\u059e\u0588\u0595\u0567\u0597\u0580",
                                (byte) 92, 69);
                        encryptedStrings[7] = StringDecoder7.F("\u0589\u0591\u0589\u0581\u0563\u0585\u0594\u0573\u0596\u0573\u0563\u0594\u0589\u0592\u0571\u056b\u057e\u0596\u0578\u0564\u0565\u059c\u059f\u059f\u0562\u0588\u0597\u056a\u0575\u0597\u056a\u059a\u058e\u0586\u05b3\u05a5\u058c\u0587\u0570\u0589\u05a8\u0595\u0595\u05ab\u0586\u057e\u0594\u058c\u05a2\u057e\u05b3\u0582\u057e\u05b5\u0594\u05a0\u0594\u05c4\u05bb\u058b\u05bd\u0584\u058d\u058a\u059a\u05d3\u0591\u05a1\u05c5\u05ca\u05b1\u05c0\u05b1\u05d0\u05a3\u0592\u05d9\u05ae\u05ad\u05ca\u05a9\u05dc\u0599\u05a4\u05d7\u05d4\u05ab\u05ac",
                                (byte) 92, 70);
                        encryptedStrings[8] = StringDecoder7.C("\u053a\u0542\u053a\u0532\u0514\u0536\u0545\u0524\u0547\u0524\u0514\u0509\u0509\u051d\u052b\u0552\u050f\u052a\u0512\u0542\u050c\u0509\u0522\u0552\u052d\u0534\u0514\u052f\u0538\u054e\u0555\u054a\u0535\u0551\u053e\u0538\u053d\u0561\u0525\u0537\u0566\u053d\u056a\u054d\u052c\u054a\u055f\u0551\u056e\u0530\u0574\u0534\u0544\u054a\u0569\u0561\u0579\u0565\u054d\u0552\u056a\u057e\u0575\u0576",
                                (byte) 92, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u018c\u019b\u0171\u0173\u0170\u01b2\u017f\u01b0\u0186\u0185\u0179\u018e\u0186\u01b6\u0187\u01c0\u01aa\u0193\u019c\u0180\u0193\u01c3\u017e\u01b3\u01ba\u017b\u019d\u019b\u018a\u01bb\u01ab\u01a9",
                                (byte) 92, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0501\u051c\u0514\u0518\u0547\u0533\u0537\u0532\u0535\u0518\u0515\u0525\u0520\u053a\u054f\u054d\u0541\u051b\u050d\u053f\u0545\u0512\u0529\u0555\u053b\u0539\u0529\u0557\u054f\u051e\u0538\u052c",
                                (byte) 92, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows the original throwable without a checked declaration. Escaping
            // the static initializer, it fails class initialisation, and every later use of this
            // class then fails too.
            throw sneakyThrow(t);
        }
    }

    // Decrypts the string at idx once and caches it; linked by name from c(...)
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the seed, while the cache below is keyed by idx alone, so the
        // seed of the first call for an index decides the text cached for it.
        long runtimeKey = seed ^ 3L ^ 0xE69ACA6FE5AEA0E3L;
        // Cipher setup and decryption happen only while the slot is empty; later calls for the
        // same index return the cached string directly.
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (46 + 22), (byte) (56 + 13),
                        (byte) (61 + 22), (byte) (40 + 7), (byte) (27 + 40), (byte) (50 + 16), (byte) (66 + 1),
                        (byte) (25 + 22), (byte) (11 + 69), (byte) (3 + 72), (byte) (24 + 43), (byte) (75 + 8), 53,
                        (byte) (27 + 53), (byte) (22 + 75), 100, (byte) (59 + 41), (byte) (22 + 83), (byte) (18 + 92),
                        (byte) (72 + 31)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (62 + 6), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is rethrown unchecked with a decoded
                // message. Key and padding failures from init and doFinal propagate as the
                // declared checked exceptions.
                throw new RuntimeException(StringDecoder7.D("\u04c9\u04d6\u04d5\u0498\u04d8\u04d4\u04cf\u04d8\u04e3\u04d2\u049f\u04dd\u04e1\u04da\u04dd\u04e3\u04a5\u082c\u082f\u0840\u082c\u082e\u083d\u0823\u0830\u0825\u081b\u083b\u0835\u0829\u0843\u0839",
                        (byte) 59, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (runtimeKey >>> 56);
            // Same big-endian split as in initEncryptedStrings, applied to this call's runtimeKey.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (runtimeKey << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded, decrypted and read as UTF-8. A null slot or
            // malformed Base64 throws here, nothing is cached, and the next call tries again.
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    // Bootstrap for the string call sites; binds them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            // Finds a static method of this class by a name built from bytes, with a type parsed
            // from a decoded descriptor string against this class's loader.
            MethodHandle handle = lookup.findStatic(PluginUnloader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u011d\u013f\u0141\u0121\u0145\u0164\u015c\u0172\u015e\u012d\u016b\u0161\u016f\u0169\u0132\u0157\u0179\u0178\u0170\u0176\u0170\u0145", (byte) 59, 65), PluginUnloader.class.getClassLoader()));
            // asType adapts the handle to the requested type; CallSiteHolder.test rejects the site
            // unless its target type then equals that type exactly.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            // methodName is used only in this error message and plays no part in finding the
            // handle.
            throw new RuntimeException(StringDecoder7.A("\u0158\u0165\u0164\u0127\u0167\u0163\u015e\u0167\u0172\u0161\u012e\u016c\u0170\u0169\u016c\u0172\u0134\u04bb\u04be\u04cf\u04bb\u04bd\u04cc\u04b2\u04bf\u04b4\u04aa\u04ca\u04c4\u04b8\u04d2\u04c8\u014f", (byte) 59, 65) + methodName + StringDecoder7.D("\u04a0", (byte) 59, 68) + type.toString(), e);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable, checked ones included, leaves
     * unchanged. The RuntimeException return type lets callers write throw sneakyThrow(t) to
     * satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 of CallSiteHolder.map caches this method's call site. On first use it calls the
     * bootstrap with a lookup, a name and siteType, then stores either the site or the
     * LinkageError raised.
     */
    private static String resolveName0(int idx, long seed) {
        CallSiteHolder holder = CallSiteHolder.map.get(0);
        if (holder == null) {
            try {
                Object collection = CallSiteHolder.test(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType());
                // The stored holder, not the freshly built one, is used; if another thread stored
                // first, its value wins.
                holder = CallSiteHolder.store(0, collection, null);
            } catch (LinkageError ex) {
                // A stored error is thrown again by concat on every later call, so linking is
                // never retried for this slot.
                holder = CallSiteHolder.store(0, null, ex);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape; the primitive arguments and the
            // String cast keep the call matching siteType.
            return (String) ((CallSite) holder.concat()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            // Passes on whatever the target throws, including the checked exceptions of
            // decryption, without wrapping.
            throw CallSiteHolder.rethrow(t);
        }
    }

    /**
     * Slot 1 caches the handle to the bootstrap c, which all nine resolveName methods share. A
     * failed lookup is stored as a LinkageError and rethrown on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteHolder holder = CallSiteHolder.map.get(1);
        if (holder == null) {
            try {
                holder = CallSiteHolder.store(1, MethodHandles.lookup().findStatic(PluginUnloader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective exceptions are converted to the matching LinkageError so the holder's
                // single error field can carry them.
                holder = CallSiteHolder.store(1, null, CallSiteHolder.catching(ex));
            } catch (LinkageError ex) {
                holder = CallSiteHolder.store(1, null, ex);
            }
        }
        return (MethodHandle) holder.concat();
    }

    /**
     * Builds (Lookup, String, MethodType)Object, which must match c exactly for findStatic to
     * succeed.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds (int, long)String, shared by every resolveName call site and compared against the
     * site's target type in test.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as resolveName0, cached in slot 2.
     */
    private static String resolveName1(int idx, long seed) {
        CallSiteHolder holder = CallSiteHolder.map.get(2);
        if (holder == null) {
            try {
                Object collection = CallSiteHolder.test(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType());
                holder = CallSiteHolder.store(2, collection, null);
            } catch (LinkageError ex) {
                holder = CallSiteHolder.store(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) holder.concat()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteHolder.rethrow(t);
        }
    }
    /**
     * Same pattern as resolveName0, cached in slot 3.
     */
    private static String resolveName2(int idx, long seed) {
        CallSiteHolder holder = CallSiteHolder.map.get(3);
        if (holder == null) {
            try {
                Object collection = CallSiteHolder.test(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType());
                holder = CallSiteHolder.store(3, collection, null);
            } catch (LinkageError ex) {
                holder = CallSiteHolder.store(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) holder.concat()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteHolder.rethrow(t);
        }
    }
    /**
     * Same pattern as resolveName0, cached in slot 4.
     */
    private static String resolveName3(int idx, long seed) {
        CallSiteHolder holder = CallSiteHolder.map.get(4);
        if (holder == null) {
            try {
                Object collection = CallSiteHolder.test(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType());
                holder = CallSiteHolder.store(4, collection, null);
            } catch (LinkageError ex) {
                holder = CallSiteHolder.store(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) holder.concat()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteHolder.rethrow(t);
        }
    }
    /**
     * Same pattern as resolveName0, cached in slot 5.
     */
    private static String resolveName4(int idx, long seed) {
        CallSiteHolder holder = CallSiteHolder.map.get(5);
        if (holder == null) {
            try {
                Object collection = CallSiteHolder.test(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType());
                holder = CallSiteHolder.store(5, collection, null);
            } catch (LinkageError ex) {
                holder = CallSiteHolder.store(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) holder.concat()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteHolder.rethrow(t);
        }
    }
    /**
     * Same pattern as resolveName0, cached in slot 6.
     */
    private static String resolveName5(int idx, long seed) {
        CallSiteHolder holder = CallSiteHolder.map.get(6);
        if (holder == null) {
            try {
                Object collection = CallSiteHolder.test(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType());
                holder = CallSiteHolder.store(6, collection, null);
            } catch (LinkageError ex) {
                holder = CallSiteHolder.store(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) holder.concat()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteHolder.rethrow(t);
        }
    }
    /**
     * Same pattern as resolveName0, cached in slot 7.
     */
    private static String resolveName6(int idx, long seed) {
        CallSiteHolder holder = CallSiteHolder.map.get(7);
        if (holder == null) {
            try {
                Object collection = CallSiteHolder.test(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType());
                holder = CallSiteHolder.store(7, collection, null);
            } catch (LinkageError ex) {
                holder = CallSiteHolder.store(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) holder.concat()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteHolder.rethrow(t);
        }
    }
    /**
     * Same pattern as resolveName0, cached in slot 8.
     */
    private static String resolveName7(int idx, long seed) {
        CallSiteHolder holder = CallSiteHolder.map.get(8);
        if (holder == null) {
            try {
                Object collection = CallSiteHolder.test(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType());
                holder = CallSiteHolder.store(8, collection, null);
            } catch (LinkageError ex) {
                holder = CallSiteHolder.store(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) holder.concat()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteHolder.rethrow(t);
        }
    }
    /**
     * Same pattern as resolveName0, cached in slot 9.
     */
    private static String resolveName8(int idx, long seed) {
        CallSiteHolder holder = CallSiteHolder.map.get(9);
        if (holder == null) {
            try {
                Object collection = CallSiteHolder.test(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType());
                holder = CallSiteHolder.store(9, collection, null);
            } catch (LinkageError ex) {
                holder = CallSiteHolder.store(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) holder.concat()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteHolder.rethrow(t);
        }
    }
    /**
     * Per-slot cache entry holding either a linked value or the LinkageError that linking raised;
     * an entry is never replaced once stored.
     */
    private static final class CallSiteHolder {
        /**
         * Ten slots: slot 0 and slots 2 to 9 hold the call sites for resolveName0 to resolveName8,
         * and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteHolder> map = new AtomicReferenceArray<>(10);
        final Object concat;
        final LinkageError error;
        CallSiteHolder(Object c, LinkageError e) {
            concat = c;
            error = e;
        }
        static CallSiteHolder store(int id, Object value, LinkageError error) {
            // compareAndSet keeps the first holder stored for a slot. A thread that loses the race
            // discards its own holder and returns the winner's, so all callers see one value.
            map.compareAndSet(id, null, new CallSiteHolder(value, error));
            return map.get(id);
        }
        /**
         * Throws the cached linkage failure each time it is called; with no error it returns the
         * stored object.
         */
        Object concat() {
            if (error != null) throw error;
            return concat;
        }
        /**
         * callArguments are the bootstrap arguments in order (lookup, name, type), so index 2 is
         * the expected MethodType.
         */
        static Object test(MethodHandle mh, Object... callArguments) {
            try {
                Object o = mh.invokeWithArguments(callArguments);
                // The result must be a CallSite whose target type equals the requested type
                // exactly; otherwise the thrown exception is wrapped below.
                if (!(o instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) o).getTarget().type().equals(callArguments[2]))
                    throw new WrongMethodTypeException();
                return o;
            } catch (Error ex) {
                // Errors, LinkageError included, pass through unwrapped. Any other throwable
                // becomes a BootstrapMethodError, which is a LinkageError, so callers can cache
                // it.
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        /**
         * Requires a handle with at least two parameters and Lookup first, invokes it, and passes
         * the result through an identity handle of the class at callArguments[2], which casts it
         * to that type.
         */
        static Object get(MethodHandle mh, Object... callArguments) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) callArguments[2]).invoke(
                        mh.invokeWithArguments(callArguments));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is;
         * otherwise IllegalAccess, NoSuchMethod and NoSuchField exceptions become their Error
         * counterparts, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError catching(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError)
                return (LinkageError) roe.getCause();
            LinkageError error = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException)
                error = new IllegalAccessError(roe.getMessage());
            if (roe instanceof NoSuchMethodException)
                error = new NoSuchMethodError(roe.getMessage());
            if (roe instanceof NoSuchFieldException)
                error = new NoSuchFieldError(roe.getMessage());
            // The new error's cause is the original's cause when there is one, else the original
            // itself, so the underlying stack trace is kept.
            error.initCause(roe.getCause() == null ? roe : roe.getCause());
            return error;
        }
        /**
         * Same unchecked rethrow as sneakyThrow, used by the resolveName methods to pass call-site
         * failures through unchanged.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
            throw (T) e;
        }
    }
}
