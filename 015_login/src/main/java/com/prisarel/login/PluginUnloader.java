/*
 * Unloads a BungeeCord plugin at runtime. unloadPlugin calls onDisable and closes the plugin
 * logger's handlers, then unregisters listeners, commands and scheduled tasks, and shuts down the
 * plugin executor. It then interrupts threads whose class came from the plugin's class loader,
 * strips plugin entries from PluginManager's private maps through reflection, and finally closes
 * the plugin's URLClassLoader. Log message prefixes and reflective field names come from the
 * decodeSite methods, which lazily link a call site and cache it, or its linkage error, in
 * CallSiteLinkage.cells. The static initializer must finish first, because every derived field and
 * the string table depend on the constants table it fills.
 */
package com.prisarel.login;

import com.google.common.collect.Multimap;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

/**
 * Stateless utility: every field is static and assigned once during class initialization, before
 * unloadPlugin can run.
 */
@SuppressWarnings("all")
public class PluginUnloader {

    /**
     * Milliseconds (the unit of Thread.join(long)) that unloadPlugin waits for each interrupted
     * plugin thread; if this came out as 0, join would wait with no limit.
     */
    static long threadJoinTimeout;
    /**
     * Base64 ciphertexts indexed the same way as decryptedStrings; initEncryptedStrings fills the
     * slots that the constants table selects.
     */
    static String[] encryptedStrings;
    /**
     * Cache for decryptString: a null slot means that index has not been decrypted yet, and a
     * filled slot is returned without touching the cipher again.
     */
    static String[] decryptedStrings;
    /**
     * Integer table that initConstants fills; other static fields, array sizes, key and IV
     * lengths, shift amounts and the cipher mode are all read from it, so it must be filled before
     * anything else runs.
     */
    static int[] constants;
    static int keyShiftA;
    static int keyMaskA;
    static long siteSeedA;
    static int keyMaskB;
    static long keyMaskC;
    static long keyMaskD;
    static int keyMaskE;
    static long keyMaskF;
    static long keyMaskG;
    static int keyMaskH;
    static long keyMaskI;
    static int keyMaskJ;
    static long keyMaskK;
    static long keyMaskL;
    /**
     * Starting index of the handler-closing loop in unloadPlugin.
     */
    static int firstHandlerIndex;
    /**
     * Converted to a boolean with != 0 when passed to Field.setAccessible for the command map
     * field.
     */
    static int setAccessibleFlagA;
    static int setAccessibleFlagB;
    static int siteSeedB;
    static long keyMaskM;
    static long keyMaskN;
    static int setAccessibleFlagC;
    static int siteSeedC;
    static long keyMaskO;
    static int setAccessibleFlagD;
    static int siteSeedD;
    static long keyMaskP;
    static long keyMaskQ;
    static long keyMaskR;
    /**
     * Seed that initEncryptedStrings stores and then mixes with a fixed mask before expanding it
     * into DES key bytes.
     */
    static long desKeySeed;
    /**
     * Length of encryptedStrings, computed in the static initializer before the array is
     * allocated.
     */
    static int encryptedCacheSize;
    /**
     * Length of decryptedStrings; an index at or beyond it makes decryptString throw
     * ArrayIndexOutOfBoundsException.
     */
    static int decryptedCacheSize;

    /**
     * Fills all 0x1a slots, each from literal arithmetic or the length of a StringDecoder7 result,
     * so StringDecoder7 must be loadable before this class can initialize.
     */
    static void initConstants() {
        constants = new int[0x1a];
        constants[0x0] = (0x19 ^ 0x15) & ~(0x1b ^ 0x17);
        constants[0x1] = 0x6 ^ 0x47;
        constants[0x2] = -StringDecoder7.A("", (byte) 0x43, 0x41).length();
        constants[0x3] = StringDecoder7.F("", (byte) 0x43, 0x46).length();
        constants[0x4] = -(~0x2402 & 0x3f7f) & (~0x2483 & 0x40003fff);
        constants[0x5] = ~0x37a & 0x3000037a;
        constants[0x6] = 144 + 129 - 128 + 0 + (0x30 ^ 0x5f) - (0xb7 ^ 0xc5) + (0x12 ^ 0x1c);
        constants[0x7] = (0x2e ^ 0x7f) + (0xc9 ^ 0xb4) - (0x1c + 0x4 - -0x42 + 0x35) + (0xdf ^ 0xb8);
        constants[0x8] = -(-(~0x4840 & 0x7ff4) & (~0x804 & 0x60003fb7));
        constants[0x9] = 0x60 ^ 0x11 ^ (0x3f ^ 0x46);
        constants[0xa] = (0xf9 ^ 0xc5) + (0x73 ^ 0x6) - (0x4e ^ 0x10) + (0x6e + 0x25 - 0x37 + 0x34);
        constants[0xb] = ~0x41a1 & 0x600041a1;
        constants[0xc] = 0x5d ^ 0x27 ^ (0x23 ^ 0x7a);
        constants[0xd] = -(~0x1194 & 0x3ffe) & (~0x180 & 0x38002fe9);
        constants[0xe] = 0x3d ^ 0x26;
        constants[0xf] = -(~0xd1 & 0x67f1) & (~0x1800 & 0x10007f1f);
        constants[0x10] = -(~0x2cfd & 0x70002cfd);
        constants[0x11] = -(~0x4410 & 0x7dbb) & (~0x4054 & 0x4879fe);
        constants[0x12] = 0x72 + 0xa2 - 0xb1 + 0x47 + (0xea ^ 0x9b) - (0x43 + 0x1e - -0x33 + 0x20) + (0x48 ^ 0x24);
        constants[0x13] = 0x3 ^ 0x3b;
        constants[0x14] = StringDecoder7.E("", (byte) 0x43, 0x45).length();
        constants[0x15] = StringDecoder7.E("", (byte) 0x43, 0x45).length();
        constants[0x16] = 0xa8 ^ 0xac;
        constants[0x17] = 0x8c ^ 0x89;
        constants[0x18] = 0x6b ^ 0x76 ^ (0x2d ^ 0x36);
        constants[0x19] = 0xde ^ 0x80 ^ (0x45 ^ 0x1c);
    }

    static {
        // Must come first because every assignment below reads the constants table.
        initConstants();
        firstHandlerIndex = Integer.reverse(constants[0x0]);
        // Combines a right shift and a left shift of one table value and masks the result; values
        // built this way become the index arguments passed to the decodeSite methods.
        keyMaskA = (constants[0x0] >>> constants[0x1] | constants[0x0] << (constants[0x1] ^ constants[0x2]) + constants[0x3]) & constants[0x2];
        // Long values are kept bit-reversed and restored with Long.reverse at load time; several
        // are XORed in pairs at the call sites (for example keyMaskC ^ keyMaskD) to form the key
        // argument.
        siteSeedA = Long.reverse(-8783784574660707597L);
        threadJoinTimeout = Long.reverse(855683929200394240L);
        keyMaskB = Integer.reverse(Integer.MIN_VALUE);
        keyMaskC = Long.reverse(-6766171941598725389L);
        keyMaskD = Long.reverse(2594073385365405696L);
        keyMaskE = Integer.reverse(constants[0x4]);
        keyMaskF = Long.reverse(-6766171941598725389L);
        keyMaskG = Long.reverse(2594073385365405696L);
        setAccessibleFlagA = Integer.reverse(Integer.MIN_VALUE);
        keyMaskH = constants[0x5] >>> constants[0x6] | constants[0x5] << (constants[0x6] ^ constants[0x2]) + constants[0x3];
        keyMaskI = Long.reverse(-8783784574660707597L);
        keyMaskJ = (constants[0x3] >>> constants[0x7] | constants[0x3] << (constants[0x7] ^ constants[0x2]) + constants[0x3]) & constants[0x2];
        keyMaskK = Long.reverse(-6766171941598725389L);
        keyMaskL = Long.reverse(2594073385365405696L);
        setAccessibleFlagB = Integer.reverse(Integer.MIN_VALUE);
        siteSeedB = Integer.reverse(constants[0x8]);
        keyMaskM = Long.reverse(-6766171941598725389L);
        keyMaskN = Long.reverse(2594073385365405696L);
        setAccessibleFlagC = constants[0x9] >>> constants[0xa] | constants[0x9] << -constants[0xa];
        siteSeedC = Integer.reverse(constants[0xb]);
        keyMaskO = Long.reverse(-8783784574660707597L);
        setAccessibleFlagD = (constants[0x9] >>> constants[0xc] | constants[0x9] << -constants[0xc]) & constants[0x2];
        keyShiftA = constants[0xd] >>> constants[0xe] | constants[0xd] << -constants[0xe];
        keyMaskP = Long.reverse(-8783784574660707597L);
        siteSeedD = Integer.reverse(constants[0xf]);
        keyMaskQ = Long.reverse(-6766171941598725389L);
        keyMaskR = Long.reverse(2594073385365405696L);
        decryptedCacheSize = Integer.reverse(constants[0x10]);
        encryptedCacheSize = (constants[0x11] >>> constants[0x12] | constants[0x11] << (constants[0x12] ^ constants[0x2]) + constants[0x3]) & constants[0x2];
        // Both arrays are allocated before initEncryptedStrings, which writes into
        // encryptedStrings and would throw NullPointerException otherwise.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        initEncryptedStrings();
    }

    /**
     * Each cleanup stage sits in its own labeled block whose catch logs the failure with the
     * plugin name and breaks out of the block, so one failing stage does not stop the later ones.
     * Only a failure to close the class loader ends the method early, and that is the last stage
     * anyway.
     */
    public static void unloadPlugin(Plugin plugin) {
        PluginManager pm = ProxyServer.getInstance().getPluginManager();
        // Captured first because later stages decide plugin ownership by comparing a thread's or
        // command's class loader with this one.
        ClassLoader pluginClassLoader = plugin.getClass().getClassLoader();

        // disable
        disable:
        {
            // The inner try/finally closes the logger handlers even when onDisable throws; the
            // outer catch then logs that throwable and unloading continues.
            try {
                try {
                    plugin.onDisable();
                } finally {
                    // Closing the handlers releases resources such as open log files before the
                    // class loader is closed at the end.
                    Handler[] handlers = plugin.getLogger().getHandlers();
                    for (int i = firstHandlerIndex; i < handlers.length; i++) {
                        handlers[i].close(); // close all handlers (including file handles)
                        if ((0xb2 ^ 0xb6) < StringDecoder7.A("", (byte) 0x3a, 0x41).length()) {
                            return;
                        }
                    }
                }
            } catch (Throwable t) {
                // The decoded text is a message prefix, and the plugin's descriptor name is
                // appended to it.
                LoginLogger.logException(decodeSite0(keyMaskA, siteSeedA) + plugin.getDescription().getName(), t);
                break disable;
            }
            if (StringDecoder7.F("", (byte) 0x3a, 0x46).length() < 0) {
                return;
            }
        }

        // unregister listeners, commands, and schedulers
        pm.unregisterListeners(plugin);
        // The command map pass further down also removes entries that are still present after this
        // call, as long as their Command class came from the plugin's loader.
        pm.unregisterCommands(plugin);
        // Cancels the plugin's tasks on the proxy scheduler; the executor service below is handled
        // separately.
        ProxyServer.getInstance().getScheduler().cancel(plugin);

        // Under the ExecutorService contract, shutdownNow interrupts running tasks and discards
        // queued ones without waiting for them to end.
        plugin.getExecutorService().shutdownNow(); // forcefully kill async executor

        // stop remaining threads in the plugin's ClassLoader
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // A thread matches only if its own class was defined by the plugin's loader; a plain
            // java.lang.Thread running a plugin Runnable reports the bootstrap loader (null) and
            // does not match.
            stopThread:
            if (thread.getClass().getClassLoader() == pluginClassLoader) {
                try {
                    // Interrupt, wait up to threadJoinTimeout milliseconds, then interrupt once
                    // more if the thread is still alive. A thread that ignores interrupts
                    // therefore delays unloading by one timeout and is then skipped.
                    thread.interrupt();
                    thread.join(threadJoinTimeout);
                    if (thread.isAlive()) {
                        // interrupt again if it is still running
                        thread.interrupt();
                    }
                } catch (Throwable t) {
                    // join throws InterruptedException if the unloading thread is itself
                    // interrupted; the error is logged and the loop moves on to the next thread.
                    LoginLogger.logException(decodeSite1(keyMaskB, keyMaskC ^ keyMaskD) + plugin.getDescription().getName(), t);
                    break stopThread;
                }
                if ((0xb2 ^ 0xb6) <= -StringDecoder7.A("", (byte) 0x3a, 0x41).length()) {
                    return;
                }
            }
            if (-StringDecoder7.A("", (byte) 0x3a, 0x41).length() >= StringDecoder7.D("", (byte) 0x3a, 0x44).length()) {
                return;
            }
        }

        // clean the command map
        cleanCommands:
        {
            try {
                // Reads a private PluginManager field whose name comes from decodeSite2, and casts
                // it to the alias-to-Command map.
                Field fCommandMap = PluginManager.class.getDeclaredField(decodeSite2(keyMaskE, keyMaskF ^ keyMaskG));
                fCommandMap.setAccessible(setAccessibleFlagA != 0);
                Map<String, Command> commandMap = (Map<String, Command>) fCommandMap.get(pm);
                // Entries are removed through Iterator.remove; removing them through the map while
                // iterating would typically raise ConcurrentModificationException.
                for (Iterator<Map.Entry<String, Command>> it = commandMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, Command> entry = it.next();
                    // Every entry is checked on its own, so each alias that points to a
                    // plugin-owned command is removed.
                    if (entry.getValue().getClass().getClassLoader() == pluginClassLoader) {
                        it.remove();
                    }
                    if (((0x44 ^ 0x1d) & ~(0x53 ^ 0xa)) <= -StringDecoder7.C("", (byte) 0x3a, 0x43).length()) {
                        return;
                    }
                }
            } catch (Throwable t) {
                // A missing field, a failed cast or a failure partway through the loop is logged,
                // and the remaining entries are left in place.
                LoginLogger.logException(decodeSite3(keyMaskH, keyMaskI) + plugin.getDescription().getName(), t);
                break cleanCommands;
            }
            if (StringDecoder7.F("", (byte) 0x3a, 0x46).length() < StringDecoder7.B("", (byte) 0x3a, 0x42).length()) {
                return;
            }
        }

        // clean plugin registry
        cleanRegistry:
        {
            try {
                // Collection.remove on values() removes a single mapping whose value equals the
                // plugin, which takes its key with it.
                Field fPlugins = PluginManager.class.getDeclaredField(decodeSite4(keyMaskJ, keyMaskK ^ keyMaskL));
                fPlugins.setAccessible(setAccessibleFlagB != 0);
                Map<?, Plugin> map = (Map<?, Plugin>) fPlugins.get(pm);
                map.values().remove(plugin);

                // Guava's Multimap.removeAll drops every value stored under the plugin key. The
                // two multimap fields are looked up one after another, so an error on the second
                // leaves the first map already cleaned.
                Field fByListenerAndPriority = PluginManager.class.getDeclaredField(decodeSite5(siteSeedB, keyMaskM ^ keyMaskN));
                fByListenerAndPriority.setAccessible(setAccessibleFlagC != 0);
                Multimap<Plugin, ?> byListenerAndPriority = (Multimap<Plugin, ?>) fByListenerAndPriority.get(pm);
                byListenerAndPriority.removeAll(plugin);

                Field fByEvent = PluginManager.class.getDeclaredField(decodeSite6(siteSeedC, keyMaskO));
                fByEvent.setAccessible(setAccessibleFlagD != 0);
                Multimap<Plugin, ?> byEvent = (Multimap<Plugin, ?>) fByEvent.get(pm);
                byEvent.removeAll(plugin);
            } catch (Throwable t) {
                // Because the three removals share one try block, an exception, for example
                // NoSuchFieldException on the second field, leaves the plugin map cleaned but the
                // event multimap untouched.
                LoginLogger.logException(decodeSite7(keyShiftA, keyMaskP) + plugin.getDescription().getName(), t);
                break cleanRegistry;
            }
            if (StringDecoder7.E("", (byte) 0x3a, 0x45).length() > StringDecoder7.D("", (byte) 0x3a, 0x44).length()) {
                return;
            }
        }

        // Only a URLClassLoader can be closed here. Closing it releases its jar handles, and
        // afterward it cannot load new classes, so this runs last, once plugin code should no
        // longer need to load anything.
        if (pluginClassLoader instanceof URLClassLoader) {
            try {
                ((URLClassLoader) pluginClassLoader).close();
            } catch (Throwable t) {
                // Logged and the method returns, since no later stage exists.
                LoginLogger.logException(decodeSite8(siteSeedD, keyMaskQ ^ keyMaskR) + plugin.getDescription().getName(), t);
                return;
            }
            if (StringDecoder7.E("", (byte) 0x3a, 0x45).length() <= 0) {
                return;
            }
        }
    }

    /**
     * Has the (Lookup, String, MethodType) shape that bootstrapType describes. It looks up a
     * static method on this class whose name and descriptor come from StringDecoder7, adapts it to
     * the requested type with asType (which throws WrongMethodTypeException if the conversion is
     * impossible), and wraps it in a MutableCallSite whose target can be replaced later. Any
     * Exception becomes a RuntimeException whose message includes the requested name and type.
     */
    static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle bootstrap = caller.findStatic(
                    PluginUnloader.class,
                    StringDecoder7.C("", (byte) 0x4d, 0x43),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 0x4d, 0x46),
                            PluginUnloader.class.getClassLoader())
            );
            return new MutableCallSite(bootstrap.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0x4d, 0x46) + name + StringDecoder7.D("", (byte) 0x4d, 0x44) + type.toString(), ex);
        }
    }

    /**
     * Decrypts encryptedStrings[index] once and caches it. The key argument is XORed with fixed
     * masks, each DES key byte is cut from that 64-bit value by a left shift of i times
     * constants[9] bits followed by an unsigned right shift, and the IV is a freshly zero-filled
     * array. Because decryption is deterministic, two threads racing on the same empty slot store
     * equal strings.
     */
    private static String decryptString(int index, long desKeySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        desKeySeed = desKeySeed ^ 0x24L ^ 0x3b86dca97b2a42f4L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A failure to obtain the cipher or key factory is rethrown as a RuntimeException
                // without the original cause.
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 0x47, 0x43));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 0x47, 0x45));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 0x47, 0x41));
            }
            if (-StringDecoder7.E("", (byte) 0x47, 0x45).length() > 0) return null;
            byte[] desKeyBytes = new byte[constants[0x9]];
            desKeyBytes[constants[0x0]] = (byte) (desKeySeed >>> constants[0x13]);
            for (int i = constants[0x3]; i < constants[0x9]; i++) {
                desKeyBytes[i] = (byte) ((desKeySeed << (i * constants[0x9])) >>> constants[0x13]);
                if (StringDecoder7.B("", (byte) 0x47, 0x42).length() > StringDecoder7.D("", (byte) 0x47, 0x44).length()) return null;
            }
            // DESKeySpec reads the first 8 bytes of the array and throws InvalidKeyException if
            // fewer are present.
            SecretKey sk = keyFactory.generateSecret(new DESKeySpec(desKeyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[constants[0x9]]);
            cipher.init(constants[0x14], sk, ivSpec);
            // The stored entry is Base64 text; it is decoded to bytes, decrypted, and the
            // plaintext read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Runs inside the static initializer. It stores desKeySeed, builds a cipher the same way
     * decryptString does, and fills the encryptedStrings slots chosen by the constants table. Any
     * Throwable is rethrown unchecked, so class initialization fails: an Error propagates as
     * itself, other throwables as ExceptionInInitializerError, and every later use of the class
     * then gets NoClassDefFoundError.
     */
    static void initEncryptedStrings() {
        try {
            PluginUnloader.desKeySeed = -3503989884088117179L;
            long desKeySeed = PluginUnloader.desKeySeed ^ 0x3b86dca97b2a42f4L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 0x33, 0x41));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 0x33, 0x45));
            byte[] desKeyBytes = new byte[constants[0x9]];
            desKeyBytes[constants[0x0]] = (byte) (desKeySeed >>> constants[0x13]);
            for (int i = constants[0x3]; i < constants[0x9]; i++) {
                desKeyBytes[i] = (byte) ((desKeySeed << (i * constants[0x9])) >>> constants[0x13]);
                if (StringDecoder7.C("", (byte) 0x33, 0x43).length() < 0) return;
            }
            SecretKey sk = keyFactory.generateSecret(new DESKeySpec(desKeyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[constants[0x9]]);
            cipher.init(constants[0x14], sk, ivSpec);
            // The loop runs j from constants[0] up to constants[3]; each switch case writes a set
            // of slots, and later iterations overwrite the constants[0] slot written by earlier
            // ones.
            for (int i = constants[0x3], j = constants[0x0]; j < i; j++) {
                switch (j) {
                    case 0:
                        encryptedStrings[constants[0x0]] = StringDecoder7.F("", (byte) 0x33, 0x46);
                        encryptedStrings[constants[0x3]] = StringDecoder7.F("", (byte) 0x33, 0x46);
                        encryptedStrings[constants[0x14]] = StringDecoder7.F("", (byte) 0x33, 0x46);
                        encryptedStrings[constants[0x15]] = StringDecoder7.F("", (byte) 0x33, 0x46);
                        encryptedStrings[constants[0x16]] = StringDecoder7.C("", (byte) 0x33, 0x43);
                        encryptedStrings[constants[0x17]] = StringDecoder7.F("", (byte) 0x33, 0x46);
                        encryptedStrings[constants[0x18]] = StringDecoder7.E("", (byte) 0x33, 0x45);
                        encryptedStrings[constants[0x19]] = StringDecoder7.B("", (byte) 0x33, 0x42);
                        encryptedStrings[constants[0x9]] = StringDecoder7.C("", (byte) 0x33, 0x43);
                        if (((0x43 ^ 0x5d) & ~(0x48 ^ 0x56)) != 0) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings[constants[0x0]] = StringDecoder7.C("", (byte) 0x33, 0x43);
                        encryptedStrings[constants[0x3]] = StringDecoder7.A("", (byte) 0x33, 0x41);
                        encryptedStrings[constants[0x14]] = StringDecoder7.D("", (byte) 0x33, 0x44);
                        encryptedStrings[constants[0x15]] = StringDecoder7.F("", (byte) 0x33, 0x46);
                        encryptedStrings[constants[0x16]] = StringDecoder7.D("", (byte) 0x33, 0x44);
                        encryptedStrings[constants[0x17]] = StringDecoder7.B("", (byte) 0x33, 0x42);
                        encryptedStrings[constants[0x18]] = StringDecoder7.C("", (byte) 0x33, 0x43);
                        encryptedStrings[constants[0x19]] = StringDecoder7.E("", (byte) 0x33, 0x45);
                        encryptedStrings[constants[0x9]] = StringDecoder7.B("", (byte) 0x33, 0x42);
                        if (-StringDecoder7.C("", (byte) 0x33, 0x43).length() >= 0) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings[constants[0x0]] = StringDecoder7.C("", (byte) 0x33, 0x43);
                        if (StringDecoder7.F("", (byte) 0x33, 0x46).length() <= ((0x63 ^ 0x52) & ~(0x9c ^ 0xad) & ~((0x63 ^ 0x4f) & ~(0xae ^ 0x82)) & ~((0xa0 ^ 0x97) & ~(0x52 ^ 0x65)))) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings[constants[0x0]] = StringDecoder7.F("", (byte) 0x33, 0x46);
                        break;
                }
                if (null != null) {
                    return;
                }
            }
            if (StringDecoder7.A("", (byte) 0x33, 0x41).length() <= 0) return;
        } catch (Throwable ex) {
            // initEncryptedStrings errors are fatal
            throw sneakyThrow(ex);
        }
    }

    /**
     * The cast to T is erased at runtime, so a checked exception can be thrown without being
     * declared. The RuntimeException return type only lets callers write throw sneakyThrow(ex);
     * the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * On first use, links a call site through the bootstrap handle and caches it in cell 0. A
     * LinkageError is cached as well, so every later call rethrows that same error instead of
     * retrying. invokeExact needs exactly (int, long)String, which CallSiteLinkage.site has
     * already checked against siteType.
     */
    private static String decodeSite0(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(methodHandle0(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(0, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
      }
    }

    /**
     * Resolves the bootstrap handle once and caches it in cell 1. A ReflectiveOperationException
     * is first converted to the matching LinkageError by failure, so the cell always holds either
     * a handle or an error.
     */
    private static MethodHandle methodHandle0() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(1,
              MethodHandles.lookup().findStatic(PluginUnloader.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
          linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(1, null, error);
        }
      }
      return (MethodHandle) linked.get();
    }

    /**
     * Must match the parameter list of the bootstrap method that findStatic resolves, or the
     * lookup fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
      return MethodType.methodType(
          Object.class,
          MethodHandles.Lookup.class,
          String.class,
          MethodType.class
      );
    }

    /**
     * The exact type that both the call site target and the invokeExact calls use; a mismatch at
     * either point throws WrongMethodTypeException.
     */
    private static MethodType siteType() {
      return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same linking and caching as decodeSite0, using cell 2.
     */
    private static String decodeSite1(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(methodHandle0(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(2, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
      }
    }

    /**
     * Same pattern, using cell 3.
     */
    private static String decodeSite2(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(methodHandle0(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(3, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
      }
    }

    /**
     * Same pattern, using cell 4.
     */
    private static String decodeSite3(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(methodHandle0(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(4, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
      }
    }

    /**
     * Same pattern, using cell 5.
     */
    private static String decodeSite4(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(methodHandle0(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(5, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
      }
    }

    /**
     * Same pattern, using cell 6.
     */
    private static String decodeSite5(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(methodHandle0(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(6, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
      }
    }

    /**
     * Same pattern, using cell 7.
     */
    private static String decodeSite6(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(methodHandle0(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(7, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
      }
    }

    /**
     * Same pattern, using cell 8.
     */
    private static String decodeSite7(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(methodHandle0(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(8, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
      }
    }

    /**
     * Same pattern, using cell 9, the last of the ten cells; cells 0 and 2 to 9 hold the nine call
     * sites and cell 1 holds the shared bootstrap handle.
     */
    private static String decodeSite8(final int index, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
        try {
          linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(methodHandle0(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
          linked = CallSiteLinkage.keep(9, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
      }
    }

    /**
     * Immutable record of one linkage attempt, holding either the linked object or the
     * LinkageError it produced.
     */
    private static final class CallSiteLinkage {

      /**
       * One slot per cached linkage; a new cached site needs an unused index below 10, or
       * cells.get throws IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);

      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
      }

      /**
       * First writer wins. For example, if two threads both find cell 4 empty and both link, the
       * second thread's compareAndSet fails and it returns the first thread's entry, so both use
       * the same CallSite.
       */
      static CallSiteLinkage keep(int index, Object value, LinkageError error) {
        cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
        return cells.get(index);
      }

      /**
       * Rethrows the stored error on every call, which makes a failed link fail the same way each
       * time.
       */
      Object get() {
        if (error != null) {
          throw error;
        }
        return value;
      }

      /**
       * Runs the bootstrap with (lookup, name, type) and checks two things: that the result is a
       * CallSite, and that its target type equals arguments[2]. Errors pass through unchanged, and
       * any other throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
        try {
          Object site = bootstrap.invokeWithArguments(arguments);
          if (!(site instanceof CallSite)) {
            throw new ClassCastException();
          }
          if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
            throw new WrongMethodTypeException();
          }
          return site;
        } catch (Error error) {
          throw error;
        } catch (Throwable throwable) {
          throw new BootstrapMethodError(throwable);
        }
      }

      /**
       * Requires a bootstrap with at least two parameters whose first is Lookup. The bootstrap's
       * result is then passed through MethodHandles.identity for the class in arguments[2], so a
       * value of the wrong type fails with ClassCastException, which is wrapped in
       * BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
        try {
          if (
              bootstrap.type().parameterCount() < 2 ||
              bootstrap.type().parameterType(0) != MethodHandles.Lookup.class
          ) {
            throw new BootstrapMethodError();
          }
          return MethodHandles
              .identity((Class<?>) arguments[2])
              .invoke(bootstrap.invokeWithArguments(arguments));
        } catch (Error error) {
          throw error;
        } catch (Throwable throwable) {
          throw new BootstrapMethodError(throwable);
        }
      }

      /**
       * Maps a reflective failure to its LinkageError counterpart. A LinkageError cause is
       * returned as is; otherwise the default is IncompatibleClassChangeError, overridden by the
       * specific checks. For example, a NoSuchMethodException with no cause becomes a
       * NoSuchMethodError carrying the same message, with the exception itself as its cause.
       */
      static LinkageError failure(ReflectiveOperationException exception) {
        if (exception.getCause() instanceof LinkageError) {
          return (LinkageError) exception.getCause();
        }
        LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
        if (exception instanceof IllegalAccessException) {
          error = new IllegalAccessError(exception.getMessage());
        }
        if (exception instanceof NoSuchMethodException) {
          error = new NoSuchMethodError(exception.getMessage());
        }
        if (exception instanceof NoSuchFieldException) {
          error = new NoSuchFieldError(exception.getMessage());
        }
        error.initCause(
            exception.getCause() == null ? exception : exception.getCause()
        );
        return error;
      }

      /**
       * The same erased-cast rethrow as sneakyThrow, so callers can write throw pass(t) for any
       * throwable caught from invokeExact.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
        throw (T) throwable;
      }
    }
}
