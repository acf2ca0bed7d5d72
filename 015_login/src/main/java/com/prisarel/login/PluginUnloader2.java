/*
 * Unloads a BungeeCord proxy plugin in a fixed order. It first calls the plugin's onDisable and
 * closes its logger handlers. It then unregisters its listeners, commands and scheduled tasks,
 * shuts down its executor and interrupts threads whose class came from the plugin's class loader.
 * Next it removes leftover entries from PluginManager's private maps by reflection and, last,
 * closes the class loader when it is a URLClassLoader. Log messages and reflected field names come
 * from a Base64 ciphertext table that the static initializer fills and that decryptString decodes
 * with a Cipher and caches per index. The decryptSite methods reach a static String(int, long)
 * method through MutableCallSites that bootstrap builds lazily and that CallSiteLinkage keeps per
 * cell.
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
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Handler;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

/**
 * Every field below is set in the static initializer. Each one derives from constantProbeValues or
 * from a bit-reversed literal.
 */
public class PluginUnloader2 {
    /**
     * loadConstantProbeValues fills this array before any other field is computed, and nearly
     * every index, shift, size and flag here reads entries of it. It must therefore stay first in
     * the static block.
     */
    private static int[] constantProbeValues;
    /**
     * Holds the Base64 ciphertexts indexed by string slot, written by initEncryptedStrings. Its
     * length is encryptedCacheSize.
     */
    private static String[] encryptedStrings;
    /**
     * Holds plaintext parallel to encryptedStrings. A null slot means the index has not been
     * decoded yet. Its length is decryptedCacheSize.
     */
    private static String[] decryptedStrings;
    /**
     * Set in initEncryptedStrings and XORed with a fixed constant there to form that method's
     * 64-bit key.
     */
    private static long desKeySeed;
    /**
     * Start index for the loop that closes the plugin logger's handlers.
     */
    private static int firstHandlerIndex;
    /**
     * This index and disableErrorKey are the pair passed to decryptSite0 for the message logged
     * when onDisable or a handler close fails.
     */
    private static int disableErrorIndex;
    private static long disableErrorKey;
    /**
     * The number of milliseconds each matching thread is given to finish after its first
     * interrupt.
     */
    private static long threadJoinTimeout;
    /**
     * This index is passed to decryptSite1 with threadErrorKey XOR threadErrorKeyMask. The key and
     * mask are stored apart and only combined at the call.
     */
    private static int threadErrorIndex;
    private static long threadErrorKey;
    private static long threadErrorKeyMask;
    /**
     * This index goes to decryptSite2 with commandsFieldKey XOR commandsFieldKeyMask, and the
     * resulting string names the PluginManager field read for the command map.
     */
    private static int commandsFieldIndex;
    private static long commandsFieldKey;
    private static long commandsFieldKeyMask;
    /**
     * A nonzero value makes the reflected commands field accessible. The same rule holds for flags
     * B, C and D.
     */
    private static int setAccessibleFlagA;
    /**
     * Passed with commandsErrorKey to decryptSite3 for the message logged when the command map
     * sweep fails.
     */
    private static int commandsErrorIndex;
    private static long commandsErrorKey;
    /**
     * This index and key pair feeds decryptSite4 for the name of PluginManager's plugin map field.
     */
    private static int pluginsFieldIndex;
    private static long pluginsFieldKey;
    private static long pluginsFieldKeyMask;
    private static int setAccessibleFlagB;
    /**
     * This index and key pair feeds decryptSite5 for the name of the first listener Multimap
     * field.
     */
    private static int listenersFieldIndex;
    private static long listenersFieldKey;
    private static long listenersFieldKeyMask;
    private static int setAccessibleFlagC;
    /**
     * This index and key pair feeds decryptSite6, with no mask, for the name of the second
     * listener Multimap field.
     */
    private static int byEventBaseFieldIndex;
    private static long byEventBaseFieldKey;
    private static int setAccessibleFlagD;
    /**
     * Passed to decryptSite7 for the message logged when the reflective registry cleanup fails.
     */
    private static int registryErrorIndex;
    private static long registryErrorKey;
    /**
     * Passed to decryptSite8 with closeErrorKey XOR closeErrorKeyMask for the message logged when
     * closing the class loader fails.
     */
    private static int closeErrorIndex;
    private static long closeErrorKey;
    private static long closeErrorKeyMask;
    /**
     * These two sizes are computed separately, so the plaintext cache and the ciphertext table may
     * differ in length.
     */
    private static int decryptedCacheSize;
    private static int encryptedCacheSize;

    // Decrypts the string at the given index once and caches it.
    private static String decryptString(int stringIndex, long keyMask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived on every call, but it only matters on the first call for an index,
        // because later calls return the cached entry.
        long combinedKey = keyMask ^ 0x24L ^ 0x3b86dca97b2a42f4L;
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // A failure to obtain either the cipher or the key factory is turned into an unchecked
            // RuntimeException, so callers only see the declared key and padding exceptions.
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 79, 68));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 79, 70));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 79, 65));
            }
            if (-StringDecoder7.E("", (byte) 79, 69).length() > 0) {
                return null;
            }
            // Byte 0 takes combinedKey shifted right, unsigned, by constantProbeValues[19]. Byte i
            // first shifts left by i times the array length, so each byte reads a different slice
            // of the same long.
            byte[] keyBytes = new byte[constantProbeValues[9]];
            keyBytes[constantProbeValues[0]] = (byte) (combinedKey >>> constantProbeValues[19]);
            for (int i = constantProbeValues[3]; i < constantProbeValues[9]; i++) {
                keyBytes[i] = (byte) (combinedKey << (i * constantProbeValues[9]) >>> constantProbeValues[19]);
                if (StringDecoder7.F("", (byte) 79, 70).length() > StringDecoder7.C("", (byte) 79, 67).length()) {
                    return null;
                }
            }
            // The opmode is constantProbeValues[20], and the IV is a new array of the key's
            // length. DESKeySpec takes its key from the first eight bytes of keyBytes.
            cipher.init(constantProbeValues[20], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantProbeValues[9]]));
            // The ciphertext is Base64-decoded, run through doFinal and read as UTF-8. Storing the
            // result makes every later call for this index skip the cipher entirely.
            decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringIndex];
    }
    /**
     * Sets desKeySeed and builds a key and cipher the same way decryptString does, then fills
     * encryptedStrings slot by slot. It must run after encryptedStrings is allocated in the static
     * block.
     */
    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        desKeySeed = -3503989884088117179L;
        long combinedKey = desKeySeed ^ 0x3b86dca97b2a42f4L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 51, 68));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 51, 67));
        byte[] keyBytes = new byte[constantProbeValues[9]];
        keyBytes[constantProbeValues[0]] = (byte) (combinedKey >>> constantProbeValues[19]);
        for (int i = constantProbeValues[3]; i < constantProbeValues[9]; i++) {
            keyBytes[i] = (byte) (combinedKey << (i * constantProbeValues[9]) >>> constantProbeValues[19]);
            if (StringDecoder7.F("", (byte) 51, 70).length() < 0) {
                return;
            }
        }
        cipher.init(constantProbeValues[20], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantProbeValues[9]]));
        // variant counts from constantProbeValues[0] up to constantProbeValues[3]. Each pass
        // writes slots through the switch, so a later pass overwrites any slot an earlier case
        // already set.
        int variantCount = constantProbeValues[3];
        int variant = constantProbeValues[0];
        while (variant < variantCount) {
            switch (variant) {
                case 0:
                    encryptedStrings[constantProbeValues[0]] = StringDecoder7.B("", (byte) 51, 66);
                    encryptedStrings[constantProbeValues[3]] = StringDecoder7.C("", (byte) 51, 67);
                    encryptedStrings[constantProbeValues[20]] = StringDecoder7.C("", (byte) 51, 67);
                    encryptedStrings[constantProbeValues[21]] = StringDecoder7.D("", (byte) 51, 68);
                    encryptedStrings[constantProbeValues[22]] = StringDecoder7.B("", (byte) 51, 66);
                    encryptedStrings[constantProbeValues[23]] = StringDecoder7.E("", (byte) 51, 69);
                    encryptedStrings[constantProbeValues[24]] = StringDecoder7.F("", (byte) 51, 70);
                    encryptedStrings[constantProbeValues[25]] = StringDecoder7.B("", (byte) 51, 66);
                    encryptedStrings[constantProbeValues[9]] = StringDecoder7.C("", (byte) 51, 67);
                    break;
                case 1:
                    encryptedStrings[constantProbeValues[0]] = StringDecoder7.F("", (byte) 51, 70);
                    encryptedStrings[constantProbeValues[3]] = StringDecoder7.A("", (byte) 51, 65);
                    encryptedStrings[constantProbeValues[20]] = StringDecoder7.D("", (byte) 51, 68);
                    encryptedStrings[constantProbeValues[21]] = StringDecoder7.A("", (byte) 51, 65);
                    encryptedStrings[constantProbeValues[22]] = StringDecoder7.A("", (byte) 51, 65);
                    encryptedStrings[constantProbeValues[23]] = StringDecoder7.E("", (byte) 51, 69);
                    encryptedStrings[constantProbeValues[24]] = StringDecoder7.D("", (byte) 51, 68);
                    encryptedStrings[constantProbeValues[25]] = StringDecoder7.C("", (byte) 51, 67);
                    encryptedStrings[constantProbeValues[9]] = StringDecoder7.F("", (byte) 51, 70);
                    if (-StringDecoder7.F("", (byte) 51, 70).length() >= 0) {
                        return;
                    }
                    break;
                case 2:
                    encryptedStrings[constantProbeValues[0]] = StringDecoder7.E("", (byte) 51, 69);
                    if (StringDecoder7.B("", (byte) 51, 66).length() <= ((0x63 ^ 0x52)
                            & ~(0x9c ^ 0xad) & ~((0x63 ^ 0x4f) & ~(0xae ^ 0x82)) & ~((0xa0 ^ 0x97) & ~(0x52 ^ 0x65)))) {
                        return;
                    }
                    break;
                case 4:
                    encryptedStrings[constantProbeValues[0]] = StringDecoder7.E("", (byte) 51, 69);
                    break;
                default:
                    break;
            }
            variant++;
        }
        if (StringDecoder7.B("", (byte) 51, 66).length() <= 0) {
            return;
        }
    }
    /**
     * Finds a static method of this class by a name and descriptor taken from StringDecoder7,
     * adapts it to the requested methodType with asType, and wraps it in a MutableCallSite. Lookup
     * failures become a RuntimeException whose message carries methodName and methodType, with the
     * cause attached.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(l.findStatic(PluginUnloader2.class, StringDecoder7.C("", (byte) 48, 67), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 48, 70), PluginUnloader2.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 48, 69) + methodName + StringDecoder7.E("", (byte) 48, 69) + methodType.toString(), e);
        }
    }
    static {
        // Every derived field below reads constantProbeValues, so this call has to come first.
        loadConstantProbeValues();
        // Integer.reverse mirrors the 32 bits. For example, Integer.reverse(Integer.MIN_VALUE) is
        // 1, which is how threadErrorIndex and setAccessibleFlagA become 1.
        firstHandlerIndex = Integer.reverse(constantProbeValues[0]);
        // Ors an unsigned right shift with a left shift of the same value, then masks the result
        // with constantProbeValues[2]. Java takes shift counts modulo 32, so only the low five
        // bits of each count matter.
        disableErrorIndex = ((constantProbeValues[0] >>> constantProbeValues[1]) | (constantProbeValues[0] << ((constantProbeValues[1]) ^ constantProbeValues[2]) + constantProbeValues[3])) & constantProbeValues[2];
        // Long.reverse mirrors all 64 bits, so each literal is the bit-reversed form of the stored
        // key or timeout.
        disableErrorKey = Long.reverse(-8783784574660707597L);
        threadJoinTimeout = Long.reverse(855683929200394240L);
        threadErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        threadErrorKey = Long.reverse(-6766171941598725389L);
        threadErrorKeyMask = Long.reverse(2594073385365405696L);
        commandsFieldIndex = Integer.reverse(constantProbeValues[4]);
        commandsFieldKey = Long.reverse(-6766171941598725389L);
        commandsFieldKeyMask = Long.reverse(2594073385365405696L);
        setAccessibleFlagA = Integer.reverse(Integer.MIN_VALUE);
        commandsErrorIndex = ((constantProbeValues[5] >>> constantProbeValues[6]) | (constantProbeValues[5] << ((constantProbeValues[6]) ^ constantProbeValues[2]) + constantProbeValues[3]));
        commandsErrorKey = Long.reverse(-8783784574660707597L);
        pluginsFieldIndex = ((constantProbeValues[3] >>> constantProbeValues[7]) | (constantProbeValues[3] << ((constantProbeValues[7]) ^ constantProbeValues[2]) + constantProbeValues[3])) & constantProbeValues[2];
        pluginsFieldKey = Long.reverse(-6766171941598725389L);
        pluginsFieldKeyMask = Long.reverse(2594073385365405696L);
        setAccessibleFlagB = Integer.reverse(Integer.MIN_VALUE);
        listenersFieldIndex = Integer.reverse(constantProbeValues[8]);
        listenersFieldKey = Long.reverse(-6766171941598725389L);
        listenersFieldKeyMask = Long.reverse(2594073385365405696L);
        // (x >>> n) | (x << -n) equals Integer.rotateRight(x, n), because -n modulo 32 is the
        // complementary left shift.
        setAccessibleFlagC = ((constantProbeValues[9] >>> constantProbeValues[10]) | (constantProbeValues[9] << -constantProbeValues[10]));
        byEventBaseFieldIndex = Integer.reverse(constantProbeValues[11]);
        byEventBaseFieldKey = Long.reverse(-8783784574660707597L);
        setAccessibleFlagD = ((constantProbeValues[9] >>> constantProbeValues[12]) | (constantProbeValues[9] << -constantProbeValues[12])) & constantProbeValues[2];
        registryErrorIndex = ((constantProbeValues[13] >>> constantProbeValues[14]) | (constantProbeValues[13] << -constantProbeValues[14]));
        registryErrorKey = Long.reverse(-8783784574660707597L);
        closeErrorIndex = Integer.reverse(constantProbeValues[15]);
        closeErrorKey = Long.reverse(-6766171941598725389L);
        closeErrorKeyMask = Long.reverse(2594073385365405696L);
        decryptedCacheSize = Integer.reverse(constantProbeValues[16]);
        encryptedCacheSize = ((constantProbeValues[17] >>> constantProbeValues[18]) | (constantProbeValues[17] << ((constantProbeValues[18]) ^ constantProbeValues[2]) + constantProbeValues[3])) & constantProbeValues[2];
        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings and
        // before any decryptString call.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        try {
            initEncryptedStrings();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
    public static void unloadPlugin(Plugin plugin) {
        // The class loader is captured up front because threads and commands are later recognised
        // by the class loader of their own class.
        PluginManager pm = ProxyServer.getInstance().getPluginManager();
        ClassLoader pluginClassLoader = plugin.getClass().getClassLoader();
        // If onDisable or any handler close throws, the error is logged and the block is left, so
        // unregistering still runs. The first failing handler ends the handler loop.
        disable:
        {
            try {
                plugin.onDisable();
                Handler[] handlers = plugin.getLogger().getHandlers();
                for (int i = firstHandlerIndex; i < handlers.length; i++) {
                    Handler handler = handlers[i];
                    handler.close();
                    if ((0xb2 ^ 0xb6) < StringDecoder7.F("", (byte) 96, 70).length()) {
                        return;
                    }
                }
            }
            catch (Throwable ex) {
                ErrorLogger.logException(decryptSite0(disableErrorIndex, disableErrorKey) + plugin.getDescription().getName(), ex);
                break disable;
            }
            if (StringDecoder7.F("", (byte) 96, 70).length() < 0) {
                return;
            }
        }
        // These public unregister calls run before the reflective sweep, which then removes
        // entries they did not reach.
        pm.unregisterListeners(plugin);
        pm.unregisterCommands(plugin);
        ProxyServer.getInstance().getScheduler().cancel(plugin);
        // shutdownNow interrupts running tasks of the plugin's executor and drops any queued ones.
        plugin.getExecutorService().shutdownNow();
        // Takes a snapshot of live threads from Thread.getAllStackTraces, so a thread started
        // after this line is not visited.
        Thread[] allThreads = Thread.getAllStackTraces().keySet().toArray(new Thread[0]);
        Thread[] allThreads2 = allThreads;
        for (Thread thread : allThreads2) {
            stopThread:
            {
                // A thread matches only when its own class was loaded by the plugin's class
                // loader.
                if (thread.getClass().getClassLoader() == pluginClassLoader) {
                    try {
                        thread.interrupt();
                        // join waits at most threadJoinTimeout milliseconds, and a timeout of 0
                        // would mean waiting with no limit. A thread still alive afterwards gets a
                        // second interrupt and is then left alone.
                        thread.join(threadJoinTimeout);
                        if (thread.isAlive()) {
                            thread.interrupt();
                        }
                    }
                    catch (Throwable ex) {
                        ErrorLogger.logException(decryptSite1(threadErrorIndex, threadErrorKey ^ threadErrorKeyMask) + plugin.getDescription().getName(), ex);
                        break stopThread;
                    }
                    if ((0xb2 ^ 0xb6) <= -StringDecoder7.D("", (byte) 96, 68).length()) {
                        return;
                    }
                }
            }
            if (-StringDecoder7.D("", (byte) 96, 68).length() >= StringDecoder7.C("", (byte) 96, 67).length()) {
                return;
            }
        }
        removeCommands:
        {
            try {
                // Reads PluginManager's command map through a field whose name is decoded at call
                // time. A wrong name raises NoSuchFieldException, which the catch logs.
                Field commandsField = PluginManager.class.getDeclaredField(decryptSite2(commandsFieldIndex, commandsFieldKey ^ commandsFieldKeyMask));
                commandsField.setAccessible(setAccessibleFlagA != 0);
                Map<String, Command> commands = (Map<String, Command>)commandsField.get(pm);
                // Removing through the iterator avoids the ConcurrentModificationException that a
                // direct map remove during iteration would cause in standard maps.
                Iterator<Map.Entry<String, Command>> iterator = commands.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<?, ?> entry = iterator.next();
                    Command command = (Command)entry.getValue();
                    // Drops each command whose class came from the plugin's loader, whatever
                    // plugin it was registered under.
                    if (command.getClass().getClassLoader() == pluginClassLoader) {
                        iterator.remove();
                    }
                    if (((0x44 ^ 0x1d) & ~(0x53 ^ 0xa)) <= -StringDecoder7.A("", (byte) 96, 65).length()) {
                        return;
                    }
                }
            }
            catch (Throwable ex) {
                ErrorLogger.logException(decryptSite3(commandsErrorIndex, commandsErrorKey) + plugin.getDescription().getName(), ex);
                break removeCommands;
            }
            if (StringDecoder7.A("", (byte) 96, 65).length() < StringDecoder7.C("", (byte) 96, 67).length()) {
                return;
            }
        }
        removeRegistrations:
        {
            try {
                // values().remove(plugin) removes a single entry whose value equals the plugin.
                // The two Multimap removeAll calls then drop every value stored under the plugin
                // as a key.
                Field pluginsField = PluginManager.class.getDeclaredField(decryptSite4(pluginsFieldIndex, pluginsFieldKey ^ pluginsFieldKeyMask));
                pluginsField.setAccessible(setAccessibleFlagB != 0);
                ((Map)pluginsField.get(pm)).values().remove(plugin);
                Field listenersField = PluginManager.class.getDeclaredField(decryptSite5(listenersFieldIndex, listenersFieldKey ^ listenersFieldKeyMask));
                listenersField.setAccessible(setAccessibleFlagC != 0);
                ((Multimap)listenersField.get(pm)).removeAll(plugin);
                // If any reflective step in this block throws, the steps after it are skipped and
                // a single message is logged.
                Field byEventBaseField = PluginManager.class.getDeclaredField(decryptSite6(byEventBaseFieldIndex, byEventBaseFieldKey));
                byEventBaseField.setAccessible(setAccessibleFlagD != 0);
                ((Multimap)byEventBaseField.get(pm)).removeAll(plugin);
            }
            catch (Throwable ex) {
                ErrorLogger.logException(decryptSite7(registryErrorIndex, registryErrorKey) + plugin.getDescription().getName(), ex);
                break removeRegistrations;
            }
            if (StringDecoder7.D("", (byte) 96, 68).length() > StringDecoder7.B("", (byte) 96, 66).length()) {
                return;
            }
        }
        // The loader is closed last, after listeners, commands, threads and map entries that refer
        // to plugin classes have been removed. A close failure is logged and ends the method.
        if (pluginClassLoader instanceof URLClassLoader) {
            try {
                ((URLClassLoader)pluginClassLoader).close();
            }
            catch (Throwable ex) {
                ErrorLogger.logException(decryptSite8(closeErrorIndex, closeErrorKey ^ closeErrorKeyMask) + plugin.getDescription().getName(), ex);
                return;
            }
            if (StringDecoder7.D("", (byte) 96, 68).length() <= 0) {
                return;
            }
        }
    }

    // Links the decrypting call site on first use and invokes its target.
    private static String decryptSite0(int idx, long key) {
        // Cell 0 holds this site. A link failure is stored as the cell's error, so later calls
        // rethrow that same LinkageError without retrying.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String. The cast to String and the int
            // and long arguments produce it, and stringSiteType is the type checked at link time.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            // Rethrows any Throwable from the target unchanged, checked ones included, without
            // wrapping.
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Same linking scheme as decryptSite0, using cell 2; it supplies the thread-stop error
     * message.
     */
    private static String decryptSite1(int idx, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Uses cell 3 and supplies the name of the commands field.
     */
    private static String decryptSite2(int idx, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Uses cell 4 and supplies the message for a failed command sweep.
     */
    private static String decryptSite3(int idx, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Uses cell 5 and supplies the plugins map field name.
     */
    private static String decryptSite4(int idx, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Uses cell 6 and supplies the first listener Multimap field name.
     */
    private static String decryptSite5(int idx, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Uses cell 7 and supplies the second listener Multimap field name.
     */
    private static String decryptSite6(int idx, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Uses cell 8 and supplies the message for a failed registry cleanup.
     */
    private static String decryptSite7(int idx, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Uses cell 9, the last of the ten cells, and supplies the message for a failed loader close.
     */
    private static String decryptSite8(int idx, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * The handle is cached in cell 1 and shared by all sites. A ReflectiveOperationException is
     * converted through failure so it can be stored and rethrown like a linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage result = CallSiteLinkage.cells.get(1);
        if (result == null) {
            try {
                result = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PluginUnloader2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                result = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                result = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    /**
     * The type (Lookup, String, MethodType)Object matches bootstrap's parameter list.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Each instance records a single linkage outcome: either a value or the LinkageError that
     * prevented it.
     */
    private static final class CallSiteLinkage {
        /**
         * Ten cells: index 1 holds the bootstrap handle, and 0 and 2 to 9 hold the nine call
         * sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the outcome only if the cell is still empty. Reading the cell
         * back means a thread that loses a race uses the winner's result.
         */
        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        /**
         * A stored error is thrown on every call instead of the value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and rejects any result that is not a
         * CallSite. Errors pass through and other throwables are wrapped in BootstrapMethodError,
         * as in JVM invokedynamic linkage.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, so the linked target must have exactly
                // the type the caller will invoke.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being Lookup. Its result is
         * passed through MethodHandles.identity for the class in arguments[2], which converts it
         * to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * An existing LinkageError cause is returned as is. Otherwise IllegalAccess, NoSuchMethod
         * and NoSuchField exceptions map to the matching Error, and anything else maps to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (!(exception.getCause() instanceof LinkageError)) {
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
                // The new error's cause is the exception's own cause when it has one, or else the
                // exception itself.
                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
            return (LinkageError) exception.getCause();
        }

        /**
         * Generic erasure lets the unchecked cast throw a checked Throwable undeclared. The
         * RuntimeException return type only lets callers write throw pass(...), since the method
         * never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }
}
