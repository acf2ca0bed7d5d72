/*
 * Tears down a loaded BungeeCord plugin so that as little of it as possible stays registered or
 * running. unloadPlugin runs the steps in a fixed order: disable the plugin and close its log
 * handlers, unregister it through the public PluginManager API, stop its scheduled tasks, executor
 * and threads, then reflectively clear what remains in the manager's private maps, and finally
 * close its class loader. Each step catches its own failures and logs them, so a failing step
 * never stops the later ones. The log messages and private field names come from strings that are
 * decrypted on first use and cached; each is reached through its own lazily linked call site.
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
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public class PluginUnloader {
    /**
     * The plugin's class loader is captured up front because later steps use it to recognise the
     * plugin's own threads and commands by loader identity.
     */
    public static void unloadPlugin(Plugin plugin) {
        PluginManager manager = ProxyServer.getInstance().getPluginManager();
        ClassLoader pluginClassLoader = plugin.getClass().getClassLoader();

        try {
            // onDisable runs first, while commands, listeners and threads still exist, so the
            // plugin can release its resources in its normal way.
            plugin.onDisable();
            for (Handler handler : plugin.getLogger().getHandlers()) {
                handler.close();
            }
        } catch (Throwable e) {
            // The message is a decrypted prefix followed by the plugin name; the exception is
            // passed along so the cause is kept in the log.
            PluginLogger.log(stringSite0(keyIntB, keyLongD ^ keyLongE) + plugin.getDescription().getName(), e);
        }

        // The public API calls come before the reflective cleanup, so in the common case the
        // private maps below are already mostly empty.
        manager.unregisterListeners(plugin);
        manager.unregisterCommands(plugin);

        ProxyServer.getInstance().getScheduler().cancel(plugin);
        // shutdownNow interrupts running executor tasks and drops queued ones, rather than waiting
        // for them to finish.
        plugin.getExecutorService().shutdownNow();

        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // This compares the loader of the thread object's class, so it matches only Thread
            // subclasses defined by the plugin; a plain Thread running a plugin Runnable reports
            // the bootstrap loader and is left alone.
            if (thread.getClass().getClassLoader() == pluginClassLoader) {
                try {
                    thread.interrupt();
                    // Waiting up to joinTimeoutMillis gives the thread a chance to react to the
                    // interrupt; a zero timeout would make join wait without limit.
                    thread.join(joinTimeoutMillis);
                    // A thread still alive after the wait gets one more interrupt and is then
                    // abandoned; nothing here forces it to stop.
                    if (thread.isAlive()) {
                        thread.interrupt();
                    }
                } catch (Throwable e) {
                    PluginLogger.log(stringSite1(keyIntG, keyLongH ^ keyLongI) + plugin.getDescription().getName(), e);
                }
            }
        }

        try {
            // The field name is a decrypted string; getDeclaredField finds only fields declared
            // directly on PluginManager, not inherited ones.
            Field commandMapMapField = PluginManager.class.getDeclaredField(stringSite2(keyIntJ, keyLongK ^ keyLongL));
            // setAccessible gets true only when the flag is nonzero, and the get on the next line
            // depends on that access being granted.
            commandMapMapField.setAccessible(accessFlagMap != 0);
            @SuppressWarnings("unchecked")
            Map<String, Command> commandMap = (Map<String, Command>) commandMapMapField.get(manager);

            // Entries are removed through the iterator, because removing from the map while
            // looping over it would throw ConcurrentModificationException.
            Iterator<Map.Entry<String, Command>> iterator = commandMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Command> entry = iterator.next();
                // This catches commands whose class the plugin defined even when they were
                // registered under another owner, which the earlier unregisterCommands call would
                // not cover.
                if (entry.getValue().getClass().getClassLoader() == pluginClassLoader) {
                    iterator.remove();
                }
            }
        } catch (Throwable e) {
            PluginLogger.log(stringSite3(keyIntN, keyLongO ^ keyLongP) + plugin.getDescription().getName(), e);
        }

        try {
            // Here the slot index is keyIntQ masked with maskIntR, and the key is a single field
            // instead of an XOR of two fields.
            Field pluginsField = PluginManager.class.getDeclaredField(stringSite4(keyIntQ & maskIntR, keyLongS));
            pluginsField.setAccessible(accessFlagValues != 0);
            @SuppressWarnings("unchecked")
            Map<String, Plugin> plugins = (Map<String, Plugin>) pluginsField.get(manager);
            // values().remove deletes the first entry whose value equals the plugin and leaves the
            // map's keys untouched otherwise.
            plugins.values().remove(plugin);

            Field commandsByPluginField = PluginManager.class.getDeclaredField(stringSite5(keyIntU, keyLongV ^ keyLongW));
            commandsByPluginField.setAccessible(multimapAccessFlag != 0);
            @SuppressWarnings("unchecked")
            Multimap<Plugin, Command> commandsByPlugin = (Multimap<Plugin, Command>) commandsByPluginField.get(manager);
            // removeAll drops every command mapped to the plugin key at once; a key with no
            // commands is simply a no-op.
            commandsByPlugin.removeAll(plugin);

            Field listenersByPluginField = PluginManager.class.getDeclaredField(stringSite6(keyIntY, keyLongZ ^ keyLongAa));
            listenersByPluginField.setAccessible(accessFlagPluginMultimap != 0);
            @SuppressWarnings("unchecked")
            Multimap<Plugin, Listener> listenersByPlugin = (Multimap<Plugin, Listener>) listenersByPluginField.get(manager);
            // All three reflective removals share one try, so a failure on an earlier field skips
            // the later ones in this block.
            listenersByPlugin.removeAll(plugin);
        } catch (Throwable e) {
            PluginLogger.log(stringSite7(keyIntAc, keyLongAd) + plugin.getDescription().getName(), e);
        }

        // The loader is closed last because a closed URLClassLoader cannot load further classes or
        // resources, which the earlier steps might still need.
        if (pluginClassLoader instanceof URLClassLoader) {
            try {
                ((URLClassLoader) pluginClassLoader).close();
            } catch (Throwable e) {
                PluginLogger.log(stringSite8(keyIntAe, keyLongAf ^ keyLongAg) + plugin.getDescription().getName(), e);
            }
        }
    }

    // Slot indices and keys passed to the string call sites above.
    private static int maskIntR = Integer.reverse(-1);
    private static int accessFlagMap = Integer.reverse(-2147483648);
    private static int accessFlagValues = Integer.reverse(-2147483648);
    private static int multimapAccessFlag = Integer.reverse(-2147483648);
    private static int accessFlagPluginMultimap = Integer.reverse(-2147483648);
    private static long keyLongE = Long.reverse(-5620492334958379008L);
    private static long keyLongI = Long.reverse(-5620492334958379008L);
    private static long keyLongL = Long.reverse(-5620492334958379008L);
    private static long keyLongO = Long.reverse(-8193621275191446861L);
    private static long keyLongP = Long.reverse(-5620492334958379008L);
    private static long keyLongS = Long.reverse(4344400087408014003L);
    private static long keyLongK = Long.reverse(-8193621275191446861L);
    private static int keyIntQ = Integer.reverse(536870912);
    /**
     * Used as the per-thread join timeout in milliseconds in unloadPlugin.
     */
    private static long joinTimeoutMillis = Long.reverse(855683929200394240L);
    private static int keyIntG = 8192 >>> 173 | 8192 << ~173 + 1;
    private static int keyIntN = (3072 >>> 138 | 3072 << ~138 + 1) & ~0;
    private static int keyIntU = Integer.reverse(-1610612736);
    private static int keyIntAc = Integer.reverse(-536870912);
    private static int keyIntAe = Integer.reverse(268435456);
    private static long keyLongH = Long.reverse(-8193621275191446861L);
    private static long keyLongZ = Long.reverse(-8193621275191446861L);
    private static long keyLongAa = Long.reverse(-5620492334958379008L);
    private static int keyIntJ = (1024 >>> 9 | 1024 << ~9 + 1) & ~0;
    private static long keyLongW = Long.reverse(-5620492334958379008L);
    private static long keyLongV = Long.reverse(-8193621275191446861L);
    private static int keyIntB = Integer.reverse(0);
    private static long keyLongD = Long.reverse(-8193621275191446861L);
    private static long keyLongAd = Long.reverse(4344400087408014003L);
    private static int keyIntY = 25165824 >>> 182 | 25165824 << -182;
    private static long keyLongAg = Long.reverse(-5620492334958379008L);
    private static long keyLongAf = Long.reverse(-8193621275191446861L);
    /**
     * Sizes the cache of decrypted strings, which a() indexes by the same slot numbers as
     * encryptedStrings.
     */
    private static int decryptedArrayLength = Integer.reverse(-1879048192);
    /**
     * initEncryptedStrings writes slots 0 through 8, so this length must be at least nine or class
     * initialization fails with an index error.
     */
    private static int encryptedArrayLength = (73728 >>> 77 | 73728 << ~77 + 1) & ~0;
    private static String[] decryptedStrings = new String[decryptedArrayLength];
    private static String[] encryptedStrings = new String[encryptedArrayLength];

    static {
        // Static initializers run in textual order, so both arrays above already exist when this
        // fills them; any string site call happens only after the class is initialized.
        initEncryptedStrings();
    }

    /**
     * Fills encryptedStrings with the encoded texts that a() decrypts later; the cipher set up
     * here is not used to fill the slots.
     */
    private static void initEncryptedStrings() {
        long desKeySeed = 0L;
        try {
            desKeySeed = -3652836952310918543L;
            {
                // The same XOR constant appears in a(), so both places derive keys from one base
                // value.
                long rollingKey = desKeySeed ^ 0x35623e8693d92b76L;
                Cipher cipher = null;
                SecretKeyFactory skf = null;
                byte[] keyBytes = new byte[8];
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                // The key bytes are taken most significant first: for rollingKey
                // 0x0102030405060708, byte 0 is 0x01, and at i=1 shifting left 8 then right 56
                // leaves 0x02, through 0x08 at i=7.
                keyBytes[0] = (byte) (rollingKey >>> 56);
                for (int i = 1; i < keyBytes.length; i++) {
                    keyBytes[i] = (byte) (rollingKey << i * 8 >>> 56);
                }
                // DESKeySpec reads the first eight bytes of the array as the key; generateSecret
                // fails with InvalidKeySpecException if the factory does not accept that spec.
                SecretKey secretKey = skf.generateSecret(new DESKeySpec(keyBytes));
                // A zero IV means decryption depends only on the key and the ciphertext.
                cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
                int caseValue = 1;
                // The loop bound is caseValue, so with caseValue set to one the switch runs once,
                // at step 0.
                for (int step = 0; step < caseValue; step++) {
                    switch (step) {
                        case 0:
                            encryptedStrings[0] = StringDecoder7.A("", (byte) 19, 65);
                            encryptedStrings[1] = StringDecoder7.B("", (byte) 19, 66);
                            encryptedStrings[2] = StringDecoder7.F("", (byte) 19, 70);
                            encryptedStrings[3] = StringDecoder7.F("", (byte) 19, 70);
                            encryptedStrings[4] = StringDecoder7.D("", (byte) 19, 68);
                            encryptedStrings[5] = StringDecoder7.E("", (byte) 19, 69);
                            encryptedStrings[6] = StringDecoder7.B("", (byte) 19, 66);
                            encryptedStrings[7] = StringDecoder7.D("", (byte) 19, 68);
                            encryptedStrings[8] = StringDecoder7.E("", (byte) 19, 69);
                            break;
                        case 1:
                            encryptedStrings[0] = StringDecoder7.F("", (byte) 19, 70);
                            encryptedStrings[1] = StringDecoder7.D("", (byte) 19, 68);
                            encryptedStrings[2] = StringDecoder7.E("", (byte) 19, 69);
                            encryptedStrings[3] = StringDecoder7.B("", (byte) 19, 66);
                            encryptedStrings[4] = StringDecoder7.B("", (byte) 19, 66);
                            encryptedStrings[5] = StringDecoder7.D("", (byte) 19, 68);
                            encryptedStrings[6] = StringDecoder7.B("", (byte) 19, 66);
                            encryptedStrings[7] = StringDecoder7.E("", (byte) 19, 69);
                            encryptedStrings[8] = StringDecoder7.B("", (byte) 19, 66);
                            break;
                        case 2:
                            encryptedStrings[0] = StringDecoder7.C("", (byte) 19, 67);
                            break;
                        case 4:
                            encryptedStrings[0] = StringDecoder7.F("", (byte) 19, 70);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows the original exception unchanged; thrown from a static
            // initializer, a non-Error exception becomes an ExceptionInInitializerError and the
            // class cannot be used.
            throw sneakyThrow(t);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches one string slot.
    private static String a(int slotIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to form the DES key material; only the
        // first call for a slot uses it, because later calls return the cached text.
        long rollingKey = key ^ 0x4dL ^ 0x35623e8693d92b76L;
        // This check and the store below are not synchronized, so two threads may both decrypt a
        // slot; each stores the same text for the same key.
        if (decryptedStrings[slotIndex] == null) {
            Cipher cipher = null;
            SecretKeyFactory skf = null;
            byte[] keyBytes = new byte[8];
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 19, 67));
            }
            // The bytes are extracted the same way as in initEncryptedStrings: eight bytes, most
            // significant first.
            keyBytes[0] = (byte) (rollingKey >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (rollingKey << i * 8 >>> 56);
            }
            SecretKey secretKey = skf.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The stored slot is Base64 decoded and then decrypted; the plaintext bytes are read
            // as UTF-8 and cached so the cipher work happens once per slot.
            decryptedStrings[slotIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[slotIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[slotIndex];
    }

    /**
     * The bootstrap finds a static method of this class by a name built from bytes and a type read
     * from a descriptor, adapts it to mType with asType, and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup callerLookup, String mName, MethodType mType) {
        try {
            // asType makes the handle's type match mType exactly, which CallSiteLinker.site checks
            // and invokeExact later requires.
            CallSite callSite = new MutableCallSite(callerLookup.findStatic(PluginUnloader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 102, 68), PluginUnloader.class.getClassLoader())).asType(mType));
            return callSite;
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, keeping the original as cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 102, 66) + mName + StringDecoder7.F("", (byte) 102, 70) + mType.toString(), e);
        }
    }

    /**
     * Because of erasure, the cast to T has no runtime effect, so a checked Throwable escapes
     * without being declared; the RuntimeException return type lets callers write throw
     * sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    // Each string site links its call site once, caches it in its own cell, then invokes it.
    private static String stringSite0(int index, long key) {
        // Cell 0 holds this site, cell 1 the shared bootstrap handle, and cells 2 to 9 the other
        // eight sites, which accounts for all ten cells.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap is called with a fresh lookup of this class, a name, and the (int,
                // long) String type that invokeExact below relies on.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call throws that same error
                // instead of trying to link again.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly, so the
            // arguments must stay int and long and the result must be cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw unchanged, including checked cipher
            // exceptions from a().
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method once and shares it through cell 1 among all nine string sites.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PluginUnloader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are turned into the matching LinkageError so the
                // cell can store them like any other linkage failure.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, name and type, returning Object: this must match the bootstrap method's declared
     * signature or findStatic fails.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String stringSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds one lazily computed value or the linkage error that prevented it, in a shared array of
     * cells indexed by site.
     */
    private static final class CallSiteLinker {
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(10);

        private static CallSiteLinker keep(int n, Object v, LinkageError e) {
            // compareAndSet lets only the first writer fill a cell: if threads A and B both link
            // slot 3, A's write succeeds, B's fails, and both return A's value.
            cells.compareAndSet(n, null, new CallSiteLinker(v, e));
            return cells.get(n);
        }

        private final Object value;
        private final LinkageError error;

        /**
         * get either rethrows the stored error or returns the value, so a failed link fails the
         * same way on every use.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * site invokes the bootstrap the way invokedynamic linking would: the result must be a
         * CallSite whose target type equals the requested type in args[2].
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object result = boot.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                // Errors propagate unchanged, while any other throwable is wrapped in
                // BootstrapMethodError, as the JVM does when a bootstrap fails.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * constant requires a bootstrap whose first parameter is a Lookup and which takes at least
         * two parameters, then passes the result through an identity handle of the type in
         * args[2], which casts it to that type.
         */
        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError already present as the cause is returned as is; otherwise the
            // exception type picks IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
            // IncompatibleClassChangeError as the fallback.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                err = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause when there is one, else the reflective
            // exception itself, so the chain is not lost.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * pass works like sneakyThrow and lets the string sites rethrow any throwable from
         * invokeExact without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
