/*
 * Unloads a running BungeeCord plugin. unloadPlugin disables it, closes its logger handlers,
 * unregisters its listeners, commands and tasks, stops its executor and its threads, removes it
 * from PluginManager's private maps by reflection, and then closes its class loader. Each risky
 * step has its own try block, so a failure is logged through ErrorLogger and the later steps still
 * run. The log prefixes and reflected field names come from a string table: initStrings fills
 * encryptedStrings at class load, and decryptSite0 to decryptSite8 each lazily link a
 * MutableCallSite through linkDecryptSite to the accessor a, which decrypts a slot on first use
 * and caches it in decryptedStrings.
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
 * Has only static members. Static initialisers run in textual order, so every field below is set
 * before the static block calls initStrings.
 */
public class PluginUnloader {

    /**
     * Both counts come from the same expression, so the plaintext cache and the ciphertext table
     * always have the same length and share slot numbers.
     */
    private static int decryptedCount = Integer.reverse(-1879048192);
    private static int encryptedCount = Integer.reverse(-1879048192);
    /**
     * A null slot means that entry has not been decrypted yet; a fills it on first request and
     * returns the cached text afterwards.
     */
    private static String[] decryptedStrings = new String[decryptedCount];
    /**
     * Holds Base64 ciphertext filled by initStrings; a indexes it directly, so each slot a is
     * asked for must already be set.
     */
    private static String[] encryptedStrings = new String[encryptedCount];
    /**
     * Assigned only in initStrings; it is the seed from which that method derives its DES key.
     */
    private static long cipherKey;
    private static int zeroIndex = 0 >>> 155 | 0 << -155;
    private static int prefixIndex = (0 >>> 147 | 0 << ~147 + 1) & ~0;
    /**
     * Each index/key/mask group feeds one decryptSite call: the index picks the table slot, and
     * key ^ mask is passed to a as its identity key.
     */
    private static long prefixKey = Long.reverse(2918823378900390880L);
    private static long prefixMask = Long.reverse(8358680908399640576L);
    /**
     * Upper bound, in milliseconds, that unloadPlugin waits in Thread.join for each matching
     * thread before interrupting it a second time.
     */
    private static long joinTimeout = Long.reverse(855683929200394240L);
    private static int threadIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long threadKey = Long.reverse(2918823378900390880L);
    private static long threadMask = Long.reverse(8358680908399640576L);
    private static int commandsIndex = 64 >>> 229 | 64 << -229;
    private static long commandsKey = Long.reverse(2918823378900390880L);
    private static long commandsMask = Long.reverse(8358680908399640576L);
    /**
     * The accessible flags are turned into booleans by a != 0 test before setAccessible, so any
     * nonzero value grants access.
     */
    private static int commandsAccessible = Integer.reverse(Integer.MIN_VALUE);
    private static int handlersIndex = (24576 >>> 109 | 24576 << ~109 + 1) & ~0;
    /**
     * Integer.reverse(-1) is -1, so ANDing it with handlersIndex keeps every bit of that index.
     */
    private static int handlersMask = Integer.reverse(-1);
    private static long handlersKey = Long.reverse(6665818268872643552L);
    private static int pluginsIndex = Integer.reverse(536870912);
    private static long pluginsKey = Long.reverse(2918823378900390880L);
    private static long pluginsMask = Long.reverse(8358680908399640576L);
    private static int pluginsAccessible = Integer.reverse(Integer.MIN_VALUE);
    private static int listenersIndex = Integer.reverse(-1610612736);
    private static long listenersKey = Long.reverse(2918823378900390880L);
    private static long listenersMask = Long.reverse(8358680908399640576L);
    private static int listenersAccessible = 65536 >>> 176 | 65536 << -176;
    private static int cacheIndex = (48 >>> 227 | 48 << -227) & ~0;
    /**
     * Unlike the other groups, cacheKey has no mask and is passed to decryptSite6 unchanged.
     */
    private static long cacheKey = Long.reverse(6665818268872643552L);
    private static int cacheAccessible = Integer.reverse(Integer.MIN_VALUE);
    private static int closeIndex = 3584 >>> 169 | 3584 << ~169 + 1;
    private static long closeKey = Long.reverse(2918823378900390880L);
    private static long closeMask = Long.reverse(8358680908399640576L);
    private static int urlIndex = Integer.reverse(268435456);
    private static long urlKey = Long.reverse(2918823378900390880L);
    private static long urlMask = Long.reverse(8358680908399640576L);

    static {
        // This must run before any decryptSite call, because a reads encryptedStrings and fails on
        // a slot initStrings has not filled.
        initStrings();
    }

    // Resolved by name from linkDecryptSite; decrypts and caches one string of the table.
    private static String a(int stringIndex, long identityKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass key ^ mask. This XORs it with two further constants to get the 64 bits that
        // become the DES key, so changing any of the three constants changes every derived key.
        long cipherMaterial = identityKey ^ 46L ^ 0xae73dd09c4daf730L;
        // Decryption and key setup happen only on the first request for a slot; every later call
        // skips straight to the cached result.
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception failure) {
                // A provider lookup failure becomes an unchecked RuntimeException, so callers do
                // not have to declare or catch it.
                throw new RuntimeException(StringDecoder7.E("", (byte) 7, 69));
            }
            // DESKeySpec reads the first 8 bytes, one per byte of the long, taken big-endian.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherMaterial >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i. For
                // 0x0102030405060708 the array becomes {1,2,3,4,5,6,7,8}.
                keyBytes[i] = (byte) (cipherMaterial << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is 8 zero bytes, matching the 8-byte DES block
            // size.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted and read as UTF-8. A bad key surfaces here as
            // BadPaddingException, which a declares.
            decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringIndex];
    }

    /**
     * Sets cipherKey and fills the ciphertext table. Any failure is thrown unchecked, so it aborts
     * class initialisation.
     */
    private static void initStrings() {
        try {
            cipherKey = 561101263777661204L;
            // identityKey is cipherKey XORed with the same constant that a also mixes into its key
            // material.
            long identityKey = cipherKey;
            identityKey ^= 0xae73dd09c4daf730L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (identityKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (identityKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        // Fills slots 0 through 8 from StringDecoder7 calls, so both tables need
                        // at least nine slots or this throws ArrayIndexOutOfBoundsException.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 36, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 36, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 36, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 36, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 36, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 36, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 36, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 36, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 36, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 36, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 36, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 36, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 36, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 36, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 36, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 36, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 36, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 36, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 36, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                    }
                }
            }
        } catch (Throwable failure) {
            // rethrow throws the original Throwable unchanged, without wrapping, even when it is a
            // checked exception.
            throw rethrow(failure);
        }
    }

    /**
     * The plugin must be loaded and registered with the running proxy. The steps go from the
     * plugin's own shutdown, to the public unregister calls, to reflective map cleanup, to closing
     * the loader last, so no plugin code runs after its classes lose their source.
     */
    public static void unloadPlugin(Plugin p) {
        PluginManager manager = ProxyServer.getInstance().getPluginManager();
        // The loader is captured first because it is what identifies the plugin's threads and
        // commands later on.
        ClassLoader classLoader = p.getClass().getClassLoader();
        try {
            // onDisable runs while the plugin is still registered. If it throws, the handler loop
            // is skipped and only the error is logged.
            p.onDisable();
            Handler[] handlers = p.getLogger().getHandlers();
            // zeroIndex evaluates to 0, since 0 shifted either way stays 0, so the loop covers
            // every handler.
            for (int index = zeroIndex, length = handlers.length; index < length; ++index) {
                Handler logHandler = handlers[index];
                logHandler.close();
            }
        } catch (Throwable ex) {
            // The message is a decrypted prefix followed by the plugin's name from its
            // description.
            ErrorLogger.error(decryptSite0(prefixIndex, prefixKey ^ prefixMask) + p.getDescription().getName(), ex);
        }
        // These public PluginManager and scheduler calls run regardless of whether the disable
        // step failed.
        manager.unregisterListeners(p);
        manager.unregisterCommands(p);
        ProxyServer.getInstance().getScheduler().cancel(p);
        // shutdownNow interrupts the executor's running tasks and drops queued ones, without
        // waiting for them to finish.
        p.getExecutorService().shutdownNow();
        // Thread.getAllStackTraces gives a snapshot of live threads. Matching is by the class of
        // the Thread object itself, so it selects Thread subclasses the plugin's loader defined.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getClassLoader() == classLoader) {
                try {
                    thread.interrupt();
                    // join waits at most joinTimeout; a thread that is still alive gets one more
                    // interrupt and is then left running.
                    thread.join(joinTimeout);
                    if (thread.isAlive()) {
                        thread.interrupt();
                    }
                } catch (Throwable ex) {
                    // A failure on one thread is logged and the loop moves on to the next thread.
                    ErrorLogger.error(decryptSite1(threadIndex, threadKey ^ threadMask) + p.getDescription().getName(), ex);
                }
            }
        }
        try {
            // The field name is decrypted at run time; getDeclaredField finds private fields of
            // PluginManager only, not of a subclass.
            Field commandsField = PluginManager.class.getDeclaredField(decryptSite2(commandsIndex, commandsKey ^ commandsMask));
            commandsField.setAccessible(commandsAccessible != 0);
            Map<String, Command> commands = (Map) commandsField.get(manager);
            // An explicit Iterator is used so iterator.remove can delete entries during traversal
            // without a ConcurrentModificationException.
            Iterator<Map.Entry<String, Command>> iterator = commands.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Command> entry = iterator.next();
                Command command = entry.getValue();
                // Any command whose class the plugin's loader defined is removed, under every name
                // it is mapped to.
                if (command.getClass().getClassLoader() == classLoader) {
                    iterator.remove();
                }
            }
        } catch (Throwable ex) {
            // A reflective failure here is logged and the plugin-map cleanup below still runs.
            ErrorLogger.error(decryptSite3(handlersIndex & handlersMask, handlersKey) + p.getDescription().getName(), ex);
        }
        try {
            Field pluginsField = PluginManager.class.getDeclaredField(decryptSite4(pluginsIndex, pluginsKey ^ pluginsMask));
            pluginsField.setAccessible(pluginsAccessible != 0);
            Map<String, Plugin> plugins = (Map) pluginsField.get(manager);
            // values().remove deletes one entry whose value equals p, which drops the plugin's
            // name mapping.
            plugins.values().remove(p);
            Field listenersField = PluginManager.class.getDeclaredField(decryptSite5(listenersIndex, listenersKey ^ listenersMask));
            listenersField.setAccessible(listenersAccessible != 0);
            // The raw Multimap cast has the relocated Guava type. removeAll(p) deletes every value
            // stored under the plugin key.
            Multimap listeners = (Multimap) listenersField.get(manager);
            listeners.removeAll(p);
            // These three removals share one try block, so an exception in an earlier one skips
            // the later ones.
            Field cacheField = PluginManager.class.getDeclaredField(decryptSite6(cacheIndex, cacheKey));
            cacheField.setAccessible(cacheAccessible != 0);
            Multimap cache = (Multimap) cacheField.get(manager);
            cache.removeAll(p);
        } catch (Throwable ex) {
            ErrorLogger.error(decryptSite7(closeIndex, closeKey ^ closeMask) + p.getDescription().getName(), ex);
        }
        // Only a URLClassLoader can be closed here. Once it is closed it can no longer load new
        // classes or resources, so this step runs after all plugin code has been stopped.
        if (classLoader instanceof URLClassLoader) {
            try {
                ((URLClassLoader) classLoader).close();
            } catch (Throwable ex) {
                ErrorLogger.error(decryptSite8(urlIndex, urlKey ^ urlMask) + p.getDescription().getName(), ex);
            }
        }
    }

    // Bootstrap for the decrypt call sites: binds them to the string table accessor.
    private static Object linkDecryptSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        // findStatic resolves a private static method of this class by a name built from a
        // one-byte array and a descriptor from StringDecoder7. asType then adapts it to the type
        // the call site requests.
        try {
            return new MutableCallSite(lookup.findStatic(PluginUnloader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 80, 70),
                            PluginUnloader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception failure) {
            // Lookup failures are wrapped with the requested name and type in the message, keeping
            // the original as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 80, 65) + name
                    + StringDecoder7.E("", (byte) 80, 69) + type.toString(), failure);
        }
    }

    /**
     * (Lookup, String, MethodType) -> Object, the same three arguments that CallSiteCache.site
     * passes to the bootstrap handle.
     */
    private static MethodType bootstrapType() {
        Class<?>[] bootstrapParameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapParameters);
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle; cells 0 and 2 to 9 hold the nine decrypt call sites.
        CallSiteCache bootstrapCache = CallSiteCache.cells.get(1);
        if (bootstrapCache == null) {
            try {
                // The lookup is made once. Its result, or its failure, is stored so later calls do
                // not repeat it.
                MethodHandle bootstrapHandle = MethodHandles.lookup().findStatic(PluginUnloader.class, "", PluginUnloader.bootstrapType());
                bootstrapCache = CallSiteCache.keep(1, bootstrapHandle, null);
            } catch (ReflectiveOperationException failure) {
                // A reflective exception is converted to the matching LinkageError before caching,
                // so get rethrows an Error instead of a checked exception.
                bootstrapCache = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                bootstrapCache = CallSiteCache.keep(1, null, failure);
            }
        }
        // Rethrows the cached linkage error, if any, on every call rather than retrying the
        // lookup.
        return (MethodHandle) bootstrapCache.get();
    }

    private static MethodType decryptSiteType() {
        // (int, long) -> String, the shape of a and of every decryptSite method. site rejects a
        // target of any other type.
        Class<?>[] decryptParameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, decryptParameters);
    }

    /**
     * Links lazily on first call: it fetches the bootstrap handle, builds the call site and caches
     * it in cell 0. Later calls reuse the cached site and invoke its target with the index and
     * key.
     */
    private static String decryptSite0(int siteIndex, long siteKey) {
        CallSiteCache siteCache = CallSiteCache.cells.get(0);
        if (siteCache == null) {
            try {
                MethodHandle bootstrap = PluginUnloader.bootstrapHandle();
                // The site is built with this class's lookup, a name argument and the decrypt
                // type, matching the three parameters in bootstrapType.
                Object callSite = CallSiteCache.site(bootstrap, new Object[]{MethodHandles.lookup(), "", PluginUnloader.decryptSiteType()});
                siteCache = CallSiteCache.keep(0, (Object) callSite, null);
            } catch (LinkageError linkageError) {
                // A linkage failure is cached, so every later call rethrows the same error instead
                // of linking again.
                siteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) -> String, hence the String
            // cast. Any mismatch throws WrongMethodTypeException.
            return (String) ((CallSite) siteCache.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable decryptFailure) {
            // Decryption exceptions escape unchanged and unchecked through pass.
            throw CallSiteCache.pass(decryptFailure);
        }
    }

    /**
     * Same as decryptSite0 but cached in cell 2; it supplies the prefix for thread-stop failures.
     */
    private static String decryptSite1(int siteIndex, long siteKey) {
        CallSiteCache siteCache = CallSiteCache.cells.get(2);
        if (siteCache == null) {
            try {
                MethodHandle bootstrap = PluginUnloader.bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, new Object[]{MethodHandles.lookup(), "", PluginUnloader.decryptSiteType()});
                siteCache = CallSiteCache.keep(2, (Object) callSite, null);
            } catch (LinkageError linkageError) {
                siteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteCache.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable decryptFailure) {
            throw CallSiteCache.pass(decryptFailure);
        }
    }

    /**
     * Cell 3; it supplies the declared name of PluginManager's command map.
     */
    private static String decryptSite2(int siteIndex, long siteKey) {
        CallSiteCache siteCache = CallSiteCache.cells.get(3);
        if (siteCache == null) {
            try {
                MethodHandle bootstrap = PluginUnloader.bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, new Object[]{MethodHandles.lookup(), "", PluginUnloader.decryptSiteType()});
                siteCache = CallSiteCache.keep(3, (Object) callSite, null);
            } catch (LinkageError linkageError) {
                siteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteCache.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable decryptFailure) {
            throw CallSiteCache.pass(decryptFailure);
        }
    }

    /**
     * Cell 4; it supplies the prefix logged when command-map cleanup fails.
     */
    private static String decryptSite3(int siteIndex, long siteKey) {
        CallSiteCache siteCache = CallSiteCache.cells.get(4);
        if (siteCache == null) {
            try {
                MethodHandle bootstrap = PluginUnloader.bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, new Object[]{MethodHandles.lookup(), "", PluginUnloader.decryptSiteType()});
                siteCache = CallSiteCache.keep(4, (Object) callSite, null);
            } catch (LinkageError linkageError) {
                siteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteCache.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable decryptFailure) {
            throw CallSiteCache.pass(decryptFailure);
        }
    }

    /**
     * Cell 5; it supplies the declared name of the plugin map.
     */
    private static String decryptSite4(int siteIndex, long siteKey) {
        CallSiteCache siteCache = CallSiteCache.cells.get(5);
        if (siteCache == null) {
            try {
                MethodHandle bootstrap = PluginUnloader.bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, new Object[]{MethodHandles.lookup(), "", PluginUnloader.decryptSiteType()});
                siteCache = CallSiteCache.keep(5, (Object) callSite, null);
            } catch (LinkageError linkageError) {
                siteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteCache.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable decryptFailure) {
            throw CallSiteCache.pass(decryptFailure);
        }
    }

    /**
     * Cell 6; it supplies the declared name of the listener multimap.
     */
    private static String decryptSite5(int siteIndex, long siteKey) {
        CallSiteCache siteCache = CallSiteCache.cells.get(6);
        if (siteCache == null) {
            try {
                MethodHandle bootstrap = PluginUnloader.bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, new Object[]{MethodHandles.lookup(), "", PluginUnloader.decryptSiteType()});
                siteCache = CallSiteCache.keep(6, (Object) callSite, null);
            } catch (LinkageError linkageError) {
                siteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteCache.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable decryptFailure) {
            throw CallSiteCache.pass(decryptFailure);
        }
    }

    /**
     * Cell 7; it supplies the name of the third reflected multimap.
     */
    private static String decryptSite6(int siteIndex, long siteKey) {
        CallSiteCache siteCache = CallSiteCache.cells.get(7);
        if (siteCache == null) {
            try {
                MethodHandle bootstrap = PluginUnloader.bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, new Object[]{MethodHandles.lookup(), "", PluginUnloader.decryptSiteType()});
                siteCache = CallSiteCache.keep(7, (Object) callSite, null);
            } catch (LinkageError linkageError) {
                siteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteCache.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable decryptFailure) {
            throw CallSiteCache.pass(decryptFailure);
        }
    }

    /**
     * Cell 8; it supplies the prefix for a failure in the plugin-map block.
     */
    private static String decryptSite7(int siteIndex, long siteKey) {
        CallSiteCache siteCache = CallSiteCache.cells.get(8);
        if (siteCache == null) {
            try {
                MethodHandle bootstrap = PluginUnloader.bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, new Object[]{MethodHandles.lookup(), "", PluginUnloader.decryptSiteType()});
                siteCache = CallSiteCache.keep(8, (Object) callSite, null);
            } catch (LinkageError linkageError) {
                siteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteCache.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable decryptFailure) {
            throw CallSiteCache.pass(decryptFailure);
        }
    }

    /**
     * Cell 9; it supplies the prefix for a failure closing the class loader.
     */
    private static String decryptSite8(int siteIndex, long siteKey) {
        CallSiteCache siteCache = CallSiteCache.cells.get(9);
        if (siteCache == null) {
            try {
                MethodHandle bootstrap = PluginUnloader.bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, new Object[]{MethodHandles.lookup(), "", PluginUnloader.decryptSiteType()});
                siteCache = CallSiteCache.keep(9, (Object) callSite, null);
            } catch (LinkageError linkageError) {
                siteCache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) siteCache.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable decryptFailure) {
            throw CallSiteCache.pass(decryptFailure);
        }
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable is thrown unchanged while the
     * compiler sees no checked exception. The RuntimeException return type lets callers write
     * throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Lazily linked call sites and bootstrap handle, one cell each; a linkage failure is cached and rethrown.
    private static final class CallSiteCache {
        /**
         * Ten cells, indices 0 to 9. Each starts null and is written at most once through keep.
         */
        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(10);
        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell. When threads race, the loser's value is
         * discarded and every caller gets the first stored entry.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A cached error takes precedence: the same LinkageError instance is thrown on every
         * access.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            Object raw;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                raw = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class) arguments[2]).invoke(raw);
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type), then checks that it returned a CallSite
         * whose target type equals the requested type in arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error failure) {
                // Errors from the bootstrap pass through unchanged, while checked or runtime
                // exceptions are wrapped in BootstrapMethodError.
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. An existing LinkageError cause
         * is returned as is; otherwise NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, IllegalAccessException becomes
         * IllegalAccessError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveFailure) {
            if (reflectiveFailure.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveFailure.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(reflectiveFailure.getMessage());
            if (reflectiveFailure instanceof IllegalAccessException) {
                failure = new IllegalAccessError(reflectiveFailure.getMessage());
            }
            if (reflectiveFailure instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(reflectiveFailure.getMessage());
            }
            if (reflectiveFailure instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(reflectiveFailure.getMessage());
            }
            // The new error's cause is the original's cause when it has one, otherwise the
            // reflective exception itself.
            failure.initCause(reflectiveFailure.getCause() == null ? reflectiveFailure : reflectiveFailure.getCause());
            return failure;
        }

        /**
         * Same unchecked re-throw as rethrow, used by the call-site wrappers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
