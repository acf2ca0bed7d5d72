/*
 * Unloads a proxy plugin at runtime: it runs the plugin's disable hook and closes its logger
 * handlers, then unregisters its listeners, commands and scheduled tasks. It stops the plugin's
 * executor and threads, removes the plugin from the plugin manager's private maps through
 * reflection, and closes its class loader. Log prefixes and reflected field names come from an
 * encrypted table that the static initializer fills. Each stringSiteN call goes through a lazily
 * linked CallSite, cached in CallSiteCache, to the decrypting method a, which caches plaintext in
 * decodedStrings. The static int and long fields only supply the index and key arguments for those
 * calls, so class initialization has to finish before unload can log or reflect.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

/**
 * Holds only static members, and unload is its one public method; everything else supports the
 * string lookups unload needs.
 */
public class PluginUnloader {
    /**
     * Key paired with errorPrefixIndex for the string that prefixes a failed disable in the log.
     */
    private static long lookupKeyD = Long.reverse(-3915598893020889521L);
    private static int loopStartIndex = Integer.reverse(0);
    private static int errorPrefixIndex = Integer.reverse(0);
    private static long threadKeyI;
    private static int emptyArgCountE;
    /**
     * Timeout in milliseconds that unload waits on each plugin thread after interrupting it; its
     * value is set in the static initializer.
     */
    private static long joinTimeoutMillis;
    private static int threadMaskG;
    private static int threadMaskH;
    private static int indexMaskL;
    private static int handlerIndexK;
    private static long fieldKeyT;
    private static long fieldKeyU;
    private static long fieldKeyM;
    private static int accessibleFlagN;
    private static long decryptKeyHighY;
    private static long fieldKeyX;
    private static long fieldKeyAb;
    private static long fieldKeyAc;
    private static int logMaskO;
    private static long logKeyAg;
    private static long logMessageKeyHigh;
    private static long logKeyP;
    private static int emptyArgCountJ;
    private static int emptyArgCountR;
    private static int exceptionArgCountAh;
    private static int setAccessibleFlagD;
    private static int site1Offset;
    private static int accessibleFlagV;
    private static int fieldSiteW;
    private static int accessibleFlagZ;
    private static int fieldMaskAa;
    private static int removeMaskAe;
    private static int logMessageMaskAf;
    private static int closeMaskAi;
    private static long closeKeyAj;
    private static int closeArgCountAk;
    /**
     * Written at the start of loadEncodedStrings and XORed with a constant to form the DES key
     * bits there.
     */
    private static long keySeed;
    /**
     * Sizes decodedStrings, the per-index plaintext cache that method a fills on first use; slots
     * start null.
     */
    private static int decodedCount;
    /**
     * Sizes encodedStrings, which holds the Base64 ciphertexts that a decodes.
     */
    private static int encodedCount;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        // Each x >>> n | x << -n (or ~n + 1, which equals -n) is a right rotation by n mod 32,
        // because Java masks int shift counts to five bits. Integer.reverse(0) is 0, so every
        // emptyArgCount field sizes an empty varargs array for Logger2.error.
        emptyArgCountE = Integer.reverse(0);
        joinTimeoutMillis = Long.reverse(855683929200394240L);
        // Integer.reverse(MIN_VALUE) is 1 and threadMaskH is -1 rotated, which is still -1, so
        // threadMaskG & threadMaskH picks index 1.
        threadMaskG = Integer.reverse(Integer.MIN_VALUE);
        threadMaskH = -1 >>> 144 | -1 << ~144 + 1;
        threadKeyI = Long.reverse(-3915598893020889521L);
        emptyArgCountJ = Integer.reverse(0);
        // 64 rotated right by 37 mod 32 = 5 gives 2, and indexMaskL is Integer.reverse(-1) = -1,
        // so the masked index is 2.
        handlerIndexK = 64 >>> 37 | 64 << -37;
        indexMaskL = Integer.reverse(-1);
        fieldKeyM = Long.reverse(-3915598893020889521L);
        // Integer.reverse(MIN_VALUE) is 1, so the != 0 test at the use site passes true to
        // setAccessible.
        accessibleFlagN = Integer.reverse(Integer.MIN_VALUE);
        logMaskO = 1572864 >>> 179 | 1572864 << ~179 + 1;
        logKeyP = Long.reverse(1128432689634065999L);
        logMessageKeyHigh = Long.reverse(-4179340454199820288L);
        emptyArgCountR = (0 >>> 56 | 0 << ~56 + 1) & ~0;
        site1Offset = 2048 >>> 105 | 2048 << ~105 + 1;
        fieldKeyT = Long.reverse(1128432689634065999L);
        fieldKeyU = Long.reverse(-4179340454199820288L);
        accessibleFlagV = 32 >>> 165 | 32 << ~165 + 1;
        fieldSiteW = Integer.reverse(-1610612736);
        fieldKeyX = Long.reverse(1128432689634065999L);
        decryptKeyHighY = Long.reverse(-4179340454199820288L);
        accessibleFlagZ = 4 >>> 226 | 4 << -226;
        fieldMaskAa = (1610612736 >>> 252 | 1610612736 << ~252 + 1) & ~0;
        fieldKeyAb = Long.reverse(1128432689634065999L);
        fieldKeyAc = Long.reverse(-4179340454199820288L);
        setAccessibleFlagD = Integer.reverse(Integer.MIN_VALUE);
        removeMaskAe = 14336 >>> 171 | 14336 << ~171 + 1;
        logMessageMaskAf = -1 >>> 114 | -1 << -114;
        logKeyAg = Long.reverse(-3915598893020889521L);
        exceptionArgCountAh = (0 >>> 183 | 0 << ~183 + 1) & ~0;
        closeMaskAi = Integer.reverse(268435456);
        closeKeyAj = Long.reverse(-3915598893020889521L);
        closeArgCountAk = (0 >>> 149 | 0 << -149) & ~0;
        // 536870913 is 2^29 + 1, and rotating it right by 189 mod 32 = 29 moves those bits to 1
        // and 8, giving 9. 0x90000000 reversed is also 9, so both arrays have nine slots, matching
        // indices 0 through 8.
        decodedCount = 536870913 >>> 189 | 536870913 << -189;
        encodedCount = Integer.reverse(-1879048192);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Runs last because it writes into encodedStrings, which must already be allocated.
        loadEncodedStrings();
    }

    /**
     * The class loader is captured first and then serves as the identity test for the plugin's
     * threads and leftover commands. Closing it is the final step, so the plugin's classes stay
     * loadable while onDisable and the earlier steps run.
     */
    public static void unload(Plugin plugin) {
        final PluginManager pluginManager = ProxyServer.getInstance().getPluginManager();
        final ClassLoader pluginClassLoader = plugin.getClass().getClassLoader();

        try {
            // onDisable and the handler closes share one try, so if onDisable throws, the handlers
            // are not closed; the failure is logged together with the plugin name.
            plugin.onDisable();
            Handler[] handlers = plugin.getLogger().getHandlers();

            for (Handler handler : handlers) {
                handler.close();
            }
        } catch (Throwable throwable) {
            Logger2.error(stringSite0(PluginUnloader.errorPrefixIndex, PluginUnloader.lookupKeyD)
                    + plugin.getDescription().getName(), throwable, new Object[PluginUnloader.emptyArgCountE]);
        }

        // These four calls are outside any try, so an exception from any of them leaves unload
        // before the thread, reflection and loader steps.
        pluginManager.unregisterListeners(plugin);
        pluginManager.unregisterCommands(plugin);
        ProxyServer.getInstance().getScheduler().cancel(plugin);
        // shutdownNow stops queued tasks from starting and interrupts the pool's running workers.
        plugin.getExecutorService().shutdownNow();
        // getAllStackTraces gives a snapshot of the live threads at this moment; threads started
        // later are not visited.
        Iterator iterator = Thread.getAllStackTraces().keySet().iterator();

        // Stop every thread whose class was loaded by the plugin.
        while (iterator.hasNext()) {
            Thread thread = (Thread) iterator.next();

            // A thread matches only when its runtime class comes from the plugin's loader, that
            // is, a Thread subclass the plugin defines. A plain java.lang.Thread running a plugin
            // Runnable has the bootstrap loader (null) and does not match.
            if (thread.getClass().getClassLoader() == pluginClassLoader) {
                try {
                    thread.interrupt();
                    // Waits at most joinTimeoutMillis. A thread still alive afterwards gets one
                    // more interrupt and no further wait, so unload never blocks on it for longer
                    // than one timeout.
                    thread.join(PluginUnloader.joinTimeoutMillis);

                    if (thread.isAlive()) {
                        thread.interrupt();
                    }
                } catch (Throwable throwable) {
                    // Logged per thread, so a failure on one thread does not stop the loop over
                    // the others.
                    Logger2.error(stringSite1(PluginUnloader.threadMaskG
                            & PluginUnloader.threadMaskH, PluginUnloader.threadKeyI)
                            + plugin.getDescription().getName(), throwable, new Object[PluginUnloader.emptyArgCountJ]);
                }
            }
        }

        // Drop commands left in the manager's command map that belong to the plugin's class loader.
        try {
            // The field name is decrypted string 2 (2 & -1). This removes commands that
            // unregisterCommands left behind, matched by their class loader.
            Field declaredField = PluginManager.class.getDeclaredField(
                    stringSite2(PluginUnloader.handlerIndexK & PluginUnloader.indexMaskL, PluginUnloader.fieldKeyM));
            declaredField.setAccessible(PluginUnloader.accessibleFlagN != 0);
            // The map is raw. Each value is cast to Command inside the loop, so a value of another
            // type throws ClassCastException, and that is caught and logged below.
            Map commands = (Map) declaredField.get(pluginManager);
            iterator = commands.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();

                if (((Command) entry.getValue()).getClass().getClassLoader() == pluginClassLoader) {
                    // Removing through the iterator avoids ConcurrentModificationException while
                    // the entry set is being walked.
                    iterator.remove();
                }
            }
        } catch (Throwable throwable) {
            // logMaskO is 0x180000 rotated right by 19 (179 mod 32), which gives 3. The key is the
            // XOR of the two long fields.
            Logger2.error(stringSite3(PluginUnloader.logMaskO,
                    PluginUnloader.logKeyP ^ PluginUnloader.logMessageKeyHigh) + plugin.getDescription().getName(),
                    throwable, new Object[PluginUnloader.emptyArgCountR]);
        }

        // Remove the plugin from the manager's internal plugin map and multimaps.
        try {
            // site1Offset is 2048 rotated right by 9 (105 mod 32), which gives 4.
            // Map.values().remove drops only the first entry whose value equals the plugin.
            Field declaredField = PluginManager.class.getDeclaredField(
                    stringSite4(PluginUnloader.site1Offset, PluginUnloader.fieldKeyT ^ PluginUnloader.fieldKeyU));
            declaredField.setAccessible(PluginUnloader.accessibleFlagV != 0);
            ((Map) declaredField.get(pluginManager)).values().remove(plugin);
            // fieldSiteW reverses 0xA0000000 to 5. Multimap.removeAll removes every value stored
            // under the plugin as key.
            Field multimapField = PluginManager.class.getDeclaredField(
                    stringSite5(PluginUnloader.fieldSiteW, PluginUnloader.fieldKeyX ^ PluginUnloader.decryptKeyHighY));
            multimapField.setAccessible(PluginUnloader.accessibleFlagZ != 0);
            ((Multimap) multimapField.get(pluginManager)).removeAll(plugin);
            // fieldMaskAa is 0x60000000 rotated right by 28 (252 mod 32), which gives 6. All three
            // removals share one try, so a failure in an early one skips the ones after it.
            multimapField = PluginManager.class.getDeclaredField(
                    stringSite6(PluginUnloader.fieldMaskAa, PluginUnloader.fieldKeyAb ^ PluginUnloader.fieldKeyAc));
            multimapField.setAccessible(PluginUnloader.setAccessibleFlagD != 0);
            ((Multimap) multimapField.get(pluginManager)).removeAll(plugin);
        } catch (Throwable throwable) {
            // removeMaskAe is 0x3800 rotated right by 11 (171 mod 32), which gives 7, and ANDing
            // with the all-ones mask keeps 7.
            Logger2.error(stringSite7(PluginUnloader.removeMaskAe
                    & PluginUnloader.logMessageMaskAf, PluginUnloader.logKeyAg) + plugin.getDescription().getName(),
                    throwable, new Object[PluginUnloader.exceptionArgCountAh]);
        }

        // Only a URLClassLoader can be closed here; any other loader type is left open.
        if (pluginClassLoader instanceof URLClassLoader) {
            try {
                ((URLClassLoader) pluginClassLoader).close();
            } catch (Throwable throwable) {
                // Integer.reverse(2^28) is 8, the last of the nine string indices.
                Logger2.error(stringSite8(PluginUnloader.closeMaskAi, PluginUnloader.closeKeyAj)
                        + plugin.getDescription().getName(), throwable, new Object[PluginUnloader.closeArgCountAk]);
            }
        }
    }

    /**
     * Fills encodedStrings with the ciphertexts that method a later decrypts. It runs only from
     * the static initializer, before any stringSite call can reach a.
     */
    private static void loadEncodedStrings() {
        try {
            PluginUnloader.keySeed = -973400604611242512L;
            long keyBits = PluginUnloader.keySeed;
            keyBits ^= 0x3e98f517c3392f7aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits keyBits big-endian into bytes. Byte i is (keyBits << 8i) >>> 56, so
            // 0x0102030405060708 yields 01, 02 and so on up to 08.
            keyBytes[0] = (byte) (int) (keyBits >>> 56);

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) (int) (keyBits << index * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, iv);
            int stages = 1;

            // With stages at 1, the body runs once with stage 0, and its nine assignments fill
            // encodedStrings[0] through [8].
            for (int stage = 0; stage < stages; ++stage) {
                switch (stage) {
                case 0:
                    PluginUnloader.encodedStrings[0] = StringCipherNine.decode("", (byte) 119, 65);
                    PluginUnloader.encodedStrings[1] = ErrorMessageBuilder.decipher("", (byte) 119, 67);
                    PluginUnloader.encodedStrings[2] = StringDecoder.decode("", (byte) 119, 65);
                    PluginUnloader.encodedStrings[3] = CipherException.unscramble("", (byte) 119, 68);
                    PluginUnloader.encodedStrings[4] = NameStrings.unscramble("", (byte) 119, 68);
                    PluginUnloader.encodedStrings[5] = MessageDecoderK.decipher("", (byte) 119, 67);
                    PluginUnloader.encodedStrings[6] = ConfigStrings2.decode("", (byte) 119, 65);
                    PluginUnloader.encodedStrings[7] = ClassStrings.decode("", (byte) 119, 65);
                    PluginUnloader.encodedStrings[8] = ConfigStrings.decrypt("", (byte) 119, 66);
                    break;
                case 1:
                    PluginUnloader.encodedStrings[0] = ConfigStrings.unscramble("", (byte) 119, 68);
                    PluginUnloader.encodedStrings[1] = ErrorTextDecoder.decode("", (byte) 119, 65);
                    PluginUnloader.encodedStrings[2] = CryptoMessages.unscramble("", (byte) 119, 68);
                    PluginUnloader.encodedStrings[3] = StringDecoderL.decode("", (byte) 119, 65);
                    PluginUnloader.encodedStrings[4] = StringDecoderL.decipher("", (byte) 119, 67);
                    PluginUnloader.encodedStrings[5] = MessageDecoderK.decipher("", (byte) 119, 67);
                    PluginUnloader.encodedStrings[6] = StringCipherB.decipher("", (byte) 119, 67);
                    PluginUnloader.encodedStrings[7] = CommandStrings.decipher("", (byte) 119, 67);
                    PluginUnloader.encodedStrings[8] = ConfigStrings2.decode("", (byte) 119, 65);
                    break;
                case 2:
                    PluginUnloader.encodedStrings[0] = MessageStrings.decipher("", (byte) 119, 67);
                    break;
                case 4:
                    PluginUnloader.encodedStrings[0] = ErrorMessageBuilder.decode("", (byte) 119, 65);
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable leave without being declared. From the static
            // initializer, a non-Error throwable becomes ExceptionInInitializerError, and the
            // class fails to initialize.
            throw rethrow(thrown);
        }
    }

    // Resolved by name from the bootstrap method; decrypts and caches one string.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 99 and then with the same constant used in
        // loadEncodedStrings, so every stringSite key maps to its own DES key.
        long salt = 99L;
        key ^= salt;
        long keyBits = key;
        keyBits ^= 0x3e98f517c3392f7aL;
        // Only the first call for an index decrypts; later calls return the cached plaintext. An
        // index of 9 or more throws ArrayIndexOutOfBoundsException.
        if (PluginUnloader.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Cipher or key-factory lookup failures are turned into an unchecked
                // RuntimeException with a decoded message.
                throw new RuntimeException(MessageStrings.unwrap("", (byte) 120, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) (int) (keyBits << position * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            // Base64-decodes the stored entry, decrypts it with the key derived from the caller,
            // and reads the plaintext as UTF-8 into the cache slot.
            PluginUnloader.decodedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(PluginUnloader.encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return PluginUnloader.decodedStrings[index];
    }

    /**
     * Called through bootstrapHandle by CallSiteCache.site. It finds a static method of this class
     * from the name and descriptor built here and adapts it with asType to the requested type. It
     * wraps the handle in a MutableCallSite, and any failure becomes a RuntimeException naming the
     * requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            Class owner = PluginUnloader.class;
            String methodName = new String(new byte[] { 97 }, StandardCharsets.UTF_8);
            String descriptor = StringDecoderL.unmask("", (byte) 123, 69);
            ClassLoader loader = PluginUnloader.class.getClassLoader();
            MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
            MethodHandle handle = lookup.findStatic(owner, methodName, methodType);
            MethodHandle adapted = handle.asType(type);
            MutableCallSite callSite = new MutableCallSite(adapted);
            return callSite;
        } catch (Exception exception) {
            throw new RuntimeException(KeyStrings.unwrap("", (byte) 123, 70) + name
                    + ErrorTextDecoder.decode("", (byte) 123, 65) + type.toString(), exception);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so the compiler accepts throwing any
     * Throwable. It never returns, and the RuntimeException return type only lets callers write
     * throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links on first use: the bootstrap handle is called with a lookup, a name and the
     * (int,long)String type, and either the CallSite or the LinkageError is stored in cell 0.
     * invokeExact needs exactly that type, which site has already checked. A cached linkage error
     * is rethrown on every later call.
     */
    private static String stringSite0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle that all nine sites share. A reflective failure is turned
     * into the matching LinkageError and cached, so every later lookup throws the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PluginUnloader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException exception) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's signature (Lookup, String, MethodType)Object, as findStatic requires.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must equal the type used by each invokeExact in the stringSite methods, since site compares
     * the linked target against it.
     */
    private static MethodType stringSiteType() {
        Class[] parameters = new Class[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as stringSite0 but in cell 2, because cell 1 holds the bootstrap handle.
     */
    private static String stringSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking in cell 3; unload uses it for the command-map field name.
     */
    private static String stringSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking in cell 4; unload uses it for the command-cleanup log prefix.
     */
    private static String stringSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking in cell 5; unload uses it for the plugin-map field name.
     */
    private static String stringSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking in cell 6; unload uses it for the first multimap field name.
     */
    private static String stringSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking in cell 7; unload uses it for the second multimap field name.
     */
    private static String stringSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking in cell 8; unload uses it for the log prefix of failed map removal.
     */
    private static String stringSite7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking in cell 9, the last of the ten cells; unload uses it when closing the class
     * loader fails.
     */
    private static String stringSite8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Stores one linking outcome per cell, either a value or the LinkageError that replaced it.
     * Cell 1 holds the bootstrap handle, and cells 0 and 2 to 9 hold the nine call sites.
     */
    private static final class CallSiteCache {
        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);
        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet from null means the first writer wins. A thread that loses the race
            // drops its own result and returns the stored one, so every caller sees the same
            // outcome.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows a stored linking failure instead of returning null, so a failed cell fails the
         * same way each time.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Checks the bootstrap result as invokedynamic linking would: it must be a CallSite whose
         * target type equals the requested type in args[2]. Errors pass through unchanged, and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error exception) {
                throw exception;
            } catch (Throwable exception) {
                throw new BootstrapMethodError(exception);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters that takes a Lookup first. The result
         * is passed through an identity handle for the class in args[2], so it is converted to
         * that type.
         */
        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error exception) {
                throw exception;
            } catch (Throwable exception) {
                throw new BootstrapMethodError(exception);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subclass, with
         * IncompatibleClassChangeError as the fallback. A cause that is already a LinkageError is
         * returned as is.
         */
        private static LinkageError failure(ReflectiveOperationException exception) {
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
            // The new error's cause is the exception's own cause when there is one, otherwise the
            // exception itself.
            error.initCause((Throwable) (exception.getCause() == null ? exception : exception.getCause()));
            return error;
        }

        /**
         * Works like rethrow, letting a cached or invocation Throwable leave the stringSite
         * methods without being declared.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
