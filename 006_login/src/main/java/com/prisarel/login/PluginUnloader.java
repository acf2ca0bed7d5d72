/*
 * Unloads a running BungeeCord plugin from the proxy in one fixed sequence. It calls onDisable and
 * closes the logger handlers. It unregisters listeners, commands and scheduled tasks, stops the
 * executor, and interrupts threads whose class came from the plugin's class loader. It then
 * removes the plugin from private PluginManager maps by reflection and finally closes its
 * URLClassLoader. Log message prefixes and reflected field names are Base64 strings decrypted on
 * first use through lazily linked call sites, which are cached in LinkageCell slots. The static
 * initializer must fill the string arrays before any of this runs.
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

public class PluginUnloader {
    /**
     * The int and long fields below are index and key arguments for the dynamicStringN helpers.
     * Some are combined with a mask by & or with a key mask by ^ at the call, so changing any one
     * of them changes which cached string a call returns.
     */
    private static int threadFailureIndex;
    private static int disableFailureMask;
    private static long pluginMapFieldKey;
    private static int secondMultimapFieldMask;
    private static int closeFailureMask;
    private static long firstMultimapFieldKey;
    private static int commandMapFieldIndex;
    private static long secondMultimapFieldKey;
    private static int pluginMapFieldIndex;
    private static int firstMultimapAccessible;
    /**
     * Per-index cache of decrypted strings; a slot stays null until a first decrypts it.
     */
    private static String[] decodedStrings;
    private static int secondMultimapAccessible;
    private static long threadFailureKeyMask;
    private static int cacheSize;
    private static long registryFailureKey;
    /**
     * Integer.reverse(0) is 0, so the handler loop starts at the first handler.
     */
    private static int loopStart = Integer.reverse(0);
    private static long cipherSeed;
    private static long disableFailureKey;
    private static long closeFailureKey;
    private static int registryFailureIndex;
    private static int pluginMapAccessible;
    private static long joinTimeoutMillis;
    private static int encodedSize;
    private static int firstMultimapFieldIndex;
    private static int commandFailureIndex;
    /**
     * Base64 ciphertexts, one per index, written by initEncodedStrings and read only by a.
     */
    private static String[] encodedStrings;
    private static int secondMultimapFieldIndex;
    private static long commandFailureKey;
    private static long commandFailureKeyMask;
    private static int closeFailureIndex;
    private static int commandMapFieldMask;
    /**
     * Every shift of 0 is 0, so zeroOffset & anyMask is always 0 and selects index 0.
     */
    private static int zeroOffset = 0 >>> 74 | 0 << -74;
    private static long commandMapFieldKey;
    private static long registryFailureKeyMask;
    private static long firstMultimapFieldKeyMask;
    private static int commandMapAccessible;
    private static long threadFailureKey;

    /**
     * Derives an 8-byte key from cipherSeed and initialises a zero-IV cipher, then fills
     * encodedStrings. Because count is 1, the loop runs once with index 0, and that branch writes
     * all nine slots 0 through 8. This must run after the static block has allocated
     * encodedStrings.
     */
    private static void initEncodedStrings() {
        try {
            cipherSeed = 8290189949901122983L;
            long seedXor = cipherSeed ^ 0xC80ADFCF5769EB30L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Big-endian split of the 64-bit value: byte i is (x << 8i) >>> 56, so for i = 1 the
            // result is bits 55 to 48.
            keyBytes[0] = (byte) (seedXor >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seedXor << i * 8 >>> 56);
            }
            // This cipher stays local. Each entry is decrypted later, on demand, by a with its own
            // cipher and a per-call key.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 115, 69);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 115, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 115, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 115, 69);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 115, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 115, 70);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 115, 65);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 115, 65);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 115, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 115, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 115, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 115, 66);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 115, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 115, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 115, 68);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 115, 65);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 115, 65);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 115, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 115, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 115, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Lets checked crypto exceptions leave the static initializer without wrapping, so
            // class initialisation fails on any error here.
            throw rethrow(t);
        }
    }

    /**
     * The step order matters. onDisable runs while the plugin is still registered, the executor
     * stops before its threads are interrupted, and the class loader is closed last so that
     * classes the earlier steps still need can load. Most steps sit in their own try, so a failure
     * is logged with the plugin name and the next step still runs.
     */
    public static void unloadPlugin(Plugin plugin) {
        PluginManager pluginManager = ProxyServer.getInstance().getPluginManager();
        // Captured once and used as the identity test for threads and commands. Objects whose
        // class was defined by another loader are never matched.
        ClassLoader pluginClassLoader = plugin.getClass().getClassLoader();
        try {
            // onDisable and the handler closing share one try, so an exception in onDisable leaves
            // every handler open.
            plugin.onDisable();
            Handler[] handlers = plugin.getLogger().getHandlers();
            int length = handlers.length;
            for (int i = loopStart; i < length; i++) {
                handlers[i].close();
            }
        } catch (Throwable t) {
            // The prefix index is zeroOffset & disableFailureMask, which is 0 whatever the mask
            // holds.
            Logger2.logError(dynamicString0(zeroOffset & disableFailureMask, disableFailureKey) + plugin.getDescription().getName(), t);
        }
        pluginManager.unregisterListeners(plugin);
        pluginManager.unregisterCommands(plugin);
        ProxyServer.getInstance().getScheduler().cancel(plugin);
        plugin.getExecutorService().shutdownNow();
        // Walks a snapshot of all live threads. Only threads whose own class (a Thread subclass)
        // came from the plugin's loader match; a plain Thread running a plugin Runnable has a
        // class from the JDK and is skipped.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getClassLoader() == pluginClassLoader) {
                try {
                    thread.interrupt();
                    // Waits at most joinTimeoutMillis and then interrupts once more if the thread
                    // still lives; nothing forces it to stop. Under Thread.join, a value of 0
                    // would wait forever.
                    thread.join(joinTimeoutMillis);
                    if (thread.isAlive()) {
                        thread.interrupt();
                    }
                } catch (Throwable t) {
                    // A failure for one thread is logged and the loop goes on to the next thread.
                    Logger2.logError(dynamicString1(threadFailureIndex, threadFailureKey ^ threadFailureKeyMask) + plugin.getDescription().getName(), t);
                }
            }
        }
        try {
            // Reads a private PluginManager field by its decrypted name. commandMapAccessible is
            // Integer.reverse(Integer.MIN_VALUE), which is 1, so setAccessible receives true.
            Field commandMap = PluginManager.class.getDeclaredField(dynamicString2(commandMapFieldIndex & commandMapFieldMask, commandMapFieldKey));
            commandMap.setAccessible(0 != commandMapAccessible);
            Map<String, Command> cmdMap = (Map<String, Command>) commandMap.get(pluginManager);
            // Removal goes through the iterator to avoid ConcurrentModificationException. It drops
            // every alias whose Command class came from the plugin loader, including entries that
            // unregisterCommands left behind.
            Iterator<Map.Entry<String, Command>> it = cmdMap.entrySet().iterator();
            while (it.hasNext()) {
                Command command = it.next().getValue();
                if (command.getClass().getClassLoader() == pluginClassLoader) {
                    it.remove();
                }
            }
        } catch (Throwable t) {
            Logger2.logError(dynamicString3(commandFailureIndex, commandFailureKey ^ commandFailureKeyMask) + plugin.getDescription().getName(), t);
        }
        try {
            // values().remove removes a single mapping whose value equals the plugin. All three
            // removals share one try, so a missing first field leaves both multimaps untouched.
            Field plugins = PluginManager.class.getDeclaredField(dynamicString4(pluginMapFieldIndex, pluginMapFieldKey));
            plugins.setAccessible(0 != pluginMapAccessible);
            ((Map<String, Plugin>) plugins.get(pluginManager)).values().remove(plugin);
            // Both multimaps are keyed by Plugin, and removeAll drops every value stored under
            // this plugin.
            Field firstMultimapField = PluginManager.class.getDeclaredField(dynamicString5(firstMultimapFieldIndex, firstMultimapFieldKey ^ firstMultimapFieldKeyMask));
            firstMultimapField.setAccessible(0 != firstMultimapAccessible);
            ((Multimap<Plugin, ?>) firstMultimapField.get(pluginManager)).removeAll(plugin);
            Field secondMultimapField = PluginManager.class.getDeclaredField(dynamicString6(secondMultimapFieldIndex & secondMultimapFieldMask, secondMultimapFieldKey));
            secondMultimapField.setAccessible(0 != secondMultimapAccessible);
            ((Multimap<Plugin, ?>) secondMultimapField.get(pluginManager)).removeAll(plugin);
        } catch (Throwable t) {
            Logger2.logError(dynamicString7(registryFailureIndex, registryFailureKey ^ registryFailureKeyMask) + plugin.getDescription().getName(), t);
        }
        // Only a URLClassLoader can be closed here. Any other loader type stays open and nothing
        // is logged for it.
        if (pluginClassLoader instanceof URLClassLoader) {
            try {
                ((URLClassLoader) pluginClassLoader).close();
            } catch (Throwable t) {
                Logger2.logError(dynamicString8(closeFailureIndex & closeFailureMask, closeFailureKey) + plugin.getDescription().getName(), t);
            }
        }
    }

    static {
        // Values are built with Integer/Long.reverse and with shift pairs that act as rotations.
        // For example, 9216 rotated right by 138 mod 32 = 10 gives 9, and
        // Integer.reverse(-1879048192) is also 9, so both arrays hold nine slots. Every accessible
        // flag works out to 1. initEncodedStrings has to stay last because it writes into
        // encodedStrings.
        disableFailureMask = -1 >>> 50 | -1 << ~50 + 1;
        disableFailureKey = Long.reverse(-2615049660232552242L);
        joinTimeoutMillis = Long.reverse(855683929200394240L);
        threadFailureIndex = Integer.reverse(Integer.MIN_VALUE);
        threadFailureKey = Long.reverse(-1894473719853272882L);
        threadFailureKeyMask = Long.reverse(4467570830351532032L);
        commandMapFieldIndex = Integer.reverse(1073741824);
        commandMapFieldMask = Integer.reverse(-1);
        commandMapFieldKey = Long.reverse(-2615049660232552242L);
        commandMapAccessible = Integer.reverse(Integer.MIN_VALUE);
        commandFailureIndex = Integer.reverse(-1073741824);
        commandFailureKey = Long.reverse(-1894473719853272882L);
        commandFailureKeyMask = Long.reverse(4467570830351532032L);
        pluginMapFieldIndex = 131072 >>> 175 | 131072 << ~175 + 1;
        pluginMapFieldKey = Long.reverse(-2615049660232552242L);
        pluginMapAccessible = Integer.reverse(Integer.MIN_VALUE);
        firstMultimapFieldIndex = (40 >>> 131 | 40 << -131) & ~0;
        firstMultimapFieldKey = Long.reverse(-1894473719853272882L);
        firstMultimapFieldKeyMask = Long.reverse(4467570830351532032L);
        firstMultimapAccessible = (1 >>> 96 | 1 << ~96 + 1) & ~0;
        secondMultimapFieldIndex = Integer.reverse(1610612736);
        secondMultimapFieldMask = Integer.reverse(-1);
        secondMultimapFieldKey = Long.reverse(-2615049660232552242L);
        secondMultimapAccessible = Integer.reverse(Integer.MIN_VALUE);
        registryFailureIndex = (1879048192 >>> 60 | 1879048192 << ~60 + 1) & ~0;
        registryFailureKey = Long.reverse(-1894473719853272882L);
        registryFailureKeyMask = Long.reverse(4467570830351532032L);
        closeFailureIndex = Integer.reverse(268435456);
        closeFailureMask = (-1 >>> 31 | -1 << -31) & ~0;
        closeFailureKey = Long.reverse(-2615049660232552242L);
        cacheSize = (9216 >>> 138 | 9216 << -138) & ~0;
        encodedSize = Integer.reverse(-1879048192);
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initEncodedStrings();
    }

    // Decrypts and caches the string at the given index; the bootstrap looks this method up by its name.
    private static String a(int index, long seedSuffix) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Key: seedSuffix ^ 0x7C ^ the same constant that initEncodedStrings uses. Decryption
        // happens only on the first request for an index, and later calls return the cached
        // string. Two threads racing on one index may both decrypt, but each stores the same
        // result.
        long key = seedSuffix ^ 0x7CL ^ 0xC80ADFCF5769EB30L;
        if (decodedStrings[index] == null) {
            Cipher cipher_obj;
            SecretKeyFactory keyFactory;
            javax.crypto.spec.DESKeySpec keySpec;
            javax.crypto.spec.IvParameterSpec iv = null;
            try {
                cipher_obj = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory surfaces as an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.F("", (byte) 122, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            keySpec = new javax.crypto.spec.DESKeySpec(keyBytes);
            java.security.Key key_obj = keyFactory.generateSecret(keySpec);
            iv = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            cipher_obj.init(Cipher.DECRYPT_MODE, key_obj, iv);
            // index must be 0 to 8 to fit both arrays; any other value throws
            // ArrayIndexOutOfBoundsException.
            decodedStrings[index] = new String(cipher_obj.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Links each string call site to the decrypting method above.
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Adapts the found handle with asType to the type the call site requests and wraps it
            // in a MutableCallSite.
            return new MutableCallSite(caller.findStatic(PluginUnloader.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 77, 68), PluginUnloader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup or adaptation failure becomes a RuntimeException that names the site and
            // its type.
            throw new RuntimeException(StringDecoder7.C("", (byte)77, 67) + name + StringDecoder7.C("", (byte)77, 67) + type.toString(), e);
        }
    }

    /**
     * Generic throw: T is inferred as an unchecked type, so a checked Throwable escapes
     * undeclared. The RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use by running the bootstrap handle with (lookup, "",
     * (int,long)String). A link failure is stored in the cell, so every later call rethrows the
     * same LinkageError. invokeExact needs the exact (int,long)String signature, which
     * makeCallSite has already checked.
     */
    private static String dynamicString0(int arg0, long arg1) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null)
            try {
                cell = LinkageCell.keepCell(0, LinkageCell.makeCallSite(dynamicHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keepCell(0, null, e);
            }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageCell.<RuntimeException>rethrowUnchecked(t);
        }
    }

    /**
     * Resolves the bootstrap-shaped static method once and caches it in cell 1, which is reserved
     * for it. Reflective failures are turned into LinkageErrors first, so the cell always holds a
     * handle or an error.
     */
    private static MethodHandle dynamicHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null)
            try {
                cell = LinkageCell.keepCell(1, MethodHandles.lookup().findStatic(PluginUnloader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = LinkageCell.keepCell(1, null, LinkageCell.toLinkageError(e));
            } catch (LinkageError e) {
                cell = LinkageCell.keepCell(1, null, e);
            }
        return (MethodHandle)cell.get();
    }

    /**
     * Bootstrap signature (Lookup, String, MethodType) returning Object, matching the bootstrap
     * method above.
     */
    private static MethodType bootstrapType() {
        Class[] args = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, args);
    }

    /**
     * Call-site signature (int, long) returning String, matching a and every dynamicStringN.
     */
    private static MethodType stringSiteType() {
        Class[] args = { int.class, long.class };
        return MethodType.methodType(String.class, args);
    }

    /**
     * Same lazy linking as dynamicString0, using cell 2; it supplies the thread-failure message
     * prefix.
     */
    private static String dynamicString1(int arg0, long arg1) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null)
            try {
                cell = LinkageCell.keepCell(2, LinkageCell.makeCallSite(dynamicHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keepCell(2, null, e);
            }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageCell.<RuntimeException>rethrowUnchecked(t);
        }
    }

    /**
     * Cell 3; supplies the command-map field name.
     */
    private static String dynamicString2(int arg0, long arg1) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null)
            try {
                cell = LinkageCell.keepCell(3, LinkageCell.makeCallSite(dynamicHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keepCell(3, null, e);
            }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageCell.<RuntimeException>rethrowUnchecked(t);
        }
    }

    /**
     * Cell 4; supplies the command-map failure message prefix.
     */
    private static String dynamicString3(int arg0, long arg1) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null)
            try {
                cell = LinkageCell.keepCell(4, LinkageCell.makeCallSite(dynamicHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keepCell(4, null, e);
            }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageCell.<RuntimeException>rethrowUnchecked(t);
        }
    }

    /**
     * Cell 5; supplies the plugin-map field name.
     */
    private static String dynamicString4(int arg0, long arg1) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null)
            try {
                cell = LinkageCell.keepCell(5, LinkageCell.makeCallSite(dynamicHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keepCell(5, null, e);
            }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageCell.<RuntimeException>rethrowUnchecked(t);
        }
    }

    /**
     * Cell 6; supplies the first multimap's field name.
     */
    private static String dynamicString5(int arg0, long arg1) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null)
            try {
                cell = LinkageCell.keepCell(6, LinkageCell.makeCallSite(dynamicHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keepCell(6, null, e);
            }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageCell.<RuntimeException>rethrowUnchecked(t);
        }
    }

    /**
     * Cell 7; supplies the second multimap's field name.
     */
    private static String dynamicString6(int arg0, long arg1) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null)
            try {
                cell = LinkageCell.keepCell(7, LinkageCell.makeCallSite(dynamicHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keepCell(7, null, e);
            }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageCell.<RuntimeException>rethrowUnchecked(t);
        }
    }

    /**
     * Cell 8; supplies the registry-failure message prefix.
     */
    private static String dynamicString7(int arg0, long arg1) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null)
            try {
                cell = LinkageCell.keepCell(8, LinkageCell.makeCallSite(dynamicHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keepCell(8, null, e);
            }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageCell.<RuntimeException>rethrowUnchecked(t);
        }
    }

    /**
     * Cell 9, the last of the ten slots; supplies the class-loader close failure message prefix.
     */
    private static String dynamicString8(int arg0, long arg1) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null)
            try {
                cell = LinkageCell.keepCell(9, LinkageCell.makeCallSite(dynamicHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keepCell(9, null, e);
            }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageCell.<RuntimeException>rethrowUnchecked(t);
        }
    }

    /**
     * Immutable record of one linkage attempt, holding either a value or the LinkageError that
     * stopped it. Slots 0 and 2 to 9 hold call sites and slot 1 holds the bootstrap handle.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(10);

        final Object value;

        final LinkageError error;

        LinkageCell(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        static LinkageCell keepCell(int pos, Object v, LinkageError e) {
            // The first writer wins. A thread that loses the race discards its own cell and
            // receives the stored one, so all threads see one outcome per slot.
            cells.compareAndSet(pos, null, new LinkageCell(v, e));
            return cells.get(pos);
        }

        /**
         * Replays a stored linkage failure on every access instead of retrying the link.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * args[2] must be the expected MethodType. A result that is not a CallSite or has a
         * different target type is rejected, and non-Error failures are wrapped in
         * BootstrapMethodError.
         */
        static Object makeCallSite(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. The result is
         * passed through identity for the class in args[2], which casts it to that type.
         */
        static Object makeConstant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object result = bootstrapMethod.invokeWithArguments(args);
                return MethodHandles.identity((Class)args[2]).invoke(result);
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective exceptions onto matching linkage errors and falls back to
         * IncompatibleClassChangeError. For example, a NoSuchMethodException with no cause becomes
         * a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        /**
         * Same generic rethrow as the outer class, so dynamicStringN can rethrow any Throwable
         * from invokeExact.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T)t;
        }
    }
}
