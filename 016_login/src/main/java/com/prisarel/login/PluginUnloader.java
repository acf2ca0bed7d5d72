/*
 * Unloads a BungeeCord plugin at runtime by disabling it, cancelling its tasks and threads, and
 * deleting its entries from the proxy's plugin manager, then closing its class loader.
 * unloadPlugin uses the public PluginManager calls first, then reaches private PluginManager
 * fields by reflection. Those field names and every log message come from encrypted text. The
 * static initializer fills encryptedStrings, and a() decrypts and caches one entry per index. Each
 * siteStringN call reaches a() through a lazily linked, cached call site held in CallSiteLinkage.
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
import javax.crypto.IllegalBlockSizeException;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public class PluginUnloader {

    /**
     * Base64 ciphertexts indexed by string number, filled once by initEncryptedStrings; a() reads
     * slot n only when the matching cache slot is empty.
     */
    private static String[] encryptedStrings;
    /**
     * Cache parallel to encryptedStrings; a null slot means that index has not been decrypted yet,
     * so each index is decrypted at most once per thread that sees it empty.
     */
    private static String[] decryptedStrings;
    private static int zeroMask = Integer.reverse(0);
    /**
     * Upper bound in milliseconds for each join on a plugin thread; Thread.join treats zero as
     * wait without limit, so a zero here would block unloading on a stuck thread.
     */
    private static long joinTimeoutMillis = Long.reverse(855683929200394240L);
    private static int byteMask = (-1 >>> 57) | (-1 << (~57+1));
    private static int truthyFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int shiftI = Integer.reverse(1073741824);
    private static int allOnesJ = Integer.reverse(-1);
    private static int allOnesG = Integer.reverse(-1);
    private static int shiftF = ((134217728 >>> 251) | (134217728 << (-251))) & (~0);
    /**
     * Length of encryptedStrings; initEncryptedStrings writes slots 0 to 8, so this must be at
     * least 9 or the static initializer throws ArrayIndexOutOfBoundsException.
     */
    private static int encryptedCount = Integer.reverse(-1879048192);
    /**
     * Length of decryptedStrings; every n passed to a() must be below it.
     */
    private static int stringCacheSize = Integer.reverse(-1879048192);
    private static int shiftP = ((128 >>> 197) | (128 << (~197+1)));
    private static int shiftS = ((64 >>> 102) | (64 << (-102)));
    private static int negMask = Integer.reverse(-536870912);
    private static int shiftT = ((5242880 >>> 148) | (5242880 << (-148)));
    private static int flagW = Integer.reverse(Integer.MIN_VALUE);
    private static int flagX = Integer.reverse(1610612736);
    private static int maskAe = ((2097152 >>> 210) | (2097152 << (~210+1)));
    private static int allOnesU = Integer.reverse(-1);
    private static int shiftM = ((-2147483647 >>> 223) | (-2147483647 << (-223))) & (~0);
    private static int flagY = Integer.reverse(-1);
    private static int shiftAa = ((1073741824 >>> 94) | (1073741824 << (~94+1)));
    private static int allOnesAf = ((-1 >>> 251) | (-1 << (~251+1))) & (~0);

    /**
     * Call-site bootstrap: finds a static method of this class whose name is built from one byte
     * and whose type is parsed from a descriptor string. It adapts that method with asType to the
     * requested type, so a String(int,long) request fits. Any lookup or adaptation failure is
     * rethrown as RuntimeException with the requested name and type in the message.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginUnloader.class, new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)23, 66), PluginUnloader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)23, 67) + name + StringDecoder7.D("", (byte)23, 68) + type.toString(), e);
        }
    }

    // Disables the plugin and strips everything it registered from the proxy
    public static void unloadPlugin(Plugin plugin) {
        PluginManager pluginManager = ProxyServer.getInstance().getPluginManager();
        // Taken before anything is torn down because it is the identity used to pick out the
        // plugin's threads and commands, and it is the loader closed at the end.
        ClassLoader classLoader = plugin.getClass().getClassLoader();

        // onDisable and log-handler closing share one try; if either throws, the error is logged
        // and unloading still goes on with the steps below.
        try {
            plugin.onDisable();
            final Handler[] handlers = plugin.getLogger().getHandlers();
            for (final Handler handler : handlers) {
                handler.close();
            }

        } catch (Throwable throwable) {
            LoginLogger.logException(siteString0(zeroMask & byteMask, keyD) + plugin.getDescription().getName(), throwable);
        }

        // Public API removal runs before the reflective steps, so listeners, commands, scheduled
        // tasks and the executor are released even if reflection later fails.
        pluginManager.unregisterListeners(plugin);
        pluginManager.unregisterCommands(plugin);
        ProxyServer.getInstance().getScheduler().cancel(plugin);
        plugin.getExecutorService().shutdownNow();
        // Thread.getAllStackTraces gives a snapshot of live threads. A thread matches only when
        // its own Thread subclass was loaded by the plugin's loader. A plain java.lang.Thread
        // running plugin code has the bootstrap loader and is not matched.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getClassLoader() == classLoader) {
                try {
                    t.interrupt();
                    // Waits at most joinTimeoutMillis, then interrupts once more if the thread is
                    // still alive; nothing forces the thread to end.
                    t.join(joinTimeoutMillis);
                    if (t.isAlive()) {
                        t.interrupt();
                    }
                } catch (Throwable throwable) {
                    LoginLogger.logException(siteString1(shiftF & allOnesG, keyH) + plugin.getDescription().getName(), throwable); 
                }
            }
        }

        try {
            // Reads a private PluginManager field as a String-to-Command map. Entries are dropped
            // when the command object's class came from the plugin's loader, which catches
            // commands that unregisterCommands missed.
            Field commandsField = PluginManager.class.getDeclaredField(siteString2(shiftI & allOnesJ, keyK));
            // A nonzero flag yields true; a zero flag leaves the field inaccessible, and get then
            // throws into the catch below.
            commandsField.setAccessible(truthyFlag != 0);
            Map<String, Command> commands = (Map<String, Command>) commandsField.get(pluginManager);
            Iterator<Map.Entry<String, Command>> commandsIterator = commands.entrySet().iterator();
            while (commandsIterator.hasNext()) {
                if (commandsIterator.next().getValue().getClass().getClassLoader() == classLoader) {
                    // Removal goes through the iterator, because removing from the map while
                    // iterating its entry set would throw ConcurrentModificationException.
                    commandsIterator.remove();
                }
            }

        } catch (Throwable throwable) {
            LoginLogger.logException(siteString3(shiftM, (keyN ^ keyO)) + plugin.getDescription().getName(), throwable); 
        }

        try {
            // Runs as one try, so a failure at any field stops the later ones. For example, if
            // this lookup throws, the two multimaps below are left untouched.
            Field pluginsField = PluginManager.class.getDeclaredField(siteString4(shiftP, (keyQ ^ keyR)));
            pluginsField.setAccessible(shiftS != 0);
            Map<String, Plugin> plugins = (Map<String, Plugin>) pluginsField.get(pluginManager);
            // values().remove removes only the first entry whose value equals the plugin; the key
            // it was stored under does not need to be known.
            plugins.values().remove(plugin);

            Field listenersByPluginField = PluginManager.class.getDeclaredField(siteString5(shiftT & allOnesU, keyV));
            listenersByPluginField.setAccessible(flagW != 0);
            Multimap<Plugin, ?> listenersByPlugin = (Multimap<Plugin, ?>) listenersByPluginField.get(pluginManager);
            // Clears every listener stored under this plugin key; removeAll on a key with no
            // entries has no effect.
            listenersByPlugin.removeAll(plugin);

            Field commandsByPluginField = PluginManager.class.getDeclaredField(siteString6(flagX & flagY, maskZ));
            commandsByPluginField.setAccessible(shiftAa != 0);
            Multimap<Plugin, Command> commandsByPlugin = (Multimap<Plugin, Command>) commandsByPluginField.get(pluginManager);
            commandsByPlugin.removeAll(plugin);

        } catch (Throwable throwable) {
            LoginLogger.logException(siteString7(negMask, (keyAc ^ keyAd)) + plugin.getDescription().getName(), throwable); 
        }

        // Closing comes last, after all references held by the proxy are gone. Loaders that are
        // not URLClassLoader are left open.
        if (classLoader instanceof URLClassLoader) {
            try {
                ((URLClassLoader) classLoader).close();
            } catch (Throwable throwable) {
                LoginLogger.logException(siteString8(maskAe & allOnesAf, keyAg) + plugin.getDescription().getName(), throwable);
            }
        }
    }

    // === STRING DECODER ===
    private static long desKeySeed;
    /**
     * Builds a DES key from desKeySeed XOR a constant and puts the cipher in decrypt mode with an
     * all-zero 8-byte IV. It then fills encryptedStrings. The loop runs once with i equal to 0, so
     * the case 0 assignments fill slots 0 to 8.
     */
    private static void initEncryptedStrings() {
        try {
            desKeySeed = 5909994351267794702L;
            long key = desKeySeed ^ 0xD93F5894C615D155L;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] digest = new byte[8];
            // Splits the long into 8 big-endian bytes; for a key of 0x0102030405060708 the loop
            // yields 1,2,3,4,5,6,7,8, since shifting left by i*8 and then right by 56 isolates
            // byte i.
            digest[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                digest[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(digest)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i)
                {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte)31, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)31, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)31, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)31, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)31, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte)31, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)31, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)31, 67);
                        break;
                    default: break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer unchanged in type, so
            // class initialization fails with that error.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches one string; the name is looked up by the call-site bootstrap
    private static String a(int n, long decoderKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key for this call comes from the caller's long XOR two constants. Callers pass
        // keys such as keyD or keyN^keyO, and a wrong key surfaces as BadPaddingException from
        // doFinal.
        long d = decoderKey ^ 0x44L ^ 0xD93F5894C615D155L;
        // Unsynchronized lazy fill: two threads may both decrypt the same index, and each stores
        // an equal string, so the race only costs extra work.
        if (decryptedStrings[n] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory keyFactory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)3, 70));
            }
            byte[] digest = new byte[8];
            digest[0] = (byte) (d >>> 56);
            for (int i = 1; i < 8; i++) {
                digest[i] = (byte) ((d << (i * 8)) >>> 56);
            }
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(digest)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the bytes as UTF-8; malformed
            // Base64 throws IllegalArgumentException before decryption starts.
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    /**
     * Uses an unchecked cast to a type parameter so a checked Throwable leaves the method without
     * being declared; the RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static { decryptedStrings = new String[stringCacheSize]; encryptedStrings = new String[encryptedCount]; initEncryptedStrings(); }
    private static long keyD = Long.reverse(5977270471582883914L);
    /**
     * Shared call pattern: each siteStringN owns one cell index (0, 2 to 9), and index 1 belongs
     * to linkHandle, which fills all 10 cells. The first call links a call site of type
     * String(int,long) and stores it or its LinkageError. Later calls reuse that result.
     * invokeExact needs the exact int, long and String-cast shape used here.
     */
    private static String siteString0(int v, long key) { int idx = 0; CallSiteLinkage c = CallSiteLinkage.cells.get(idx); if (c == null) { try { c = CallSiteLinkage.keep(idx, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), (Object) "", linkStringType()), null); } catch (LinkageError e) { c = CallSiteLinkage.keep(idx, null, e); } } try { return (java.lang.String)((CallSite) c.get()).getTarget().invokeExact(v, key); } catch (Throwable thr) { throw CallSiteLinkage.<RuntimeException>pass(thr); } }
    private static long keyH = Long.reverse(5977270471582883914L);
    private static String siteString1(int v, long key) { int idx = 2; CallSiteLinkage c = CallSiteLinkage.cells.get(idx); if (c == null) { try { c = CallSiteLinkage.keep(idx, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), (Object) "", linkStringType()), null); } catch (LinkageError e) { c = CallSiteLinkage.keep(idx, null, e); } } try { return (java.lang.String)((CallSite) c.get()).getTarget().invokeExact(v, key); } catch (Throwable thr) { throw CallSiteLinkage.<RuntimeException>pass(thr); } }
    private static long keyK = Long.reverse(5977270471582883914L);
    private static String siteString2(int v, long key) { int idx = 3; CallSiteLinkage c = CallSiteLinkage.cells.get(idx); if (c == null) { try { c = CallSiteLinkage.keep(idx, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), (Object) "", linkStringType()), null); } catch (LinkageError e) { c = CallSiteLinkage.keep(idx, null, e); } } try { return (java.lang.String)((CallSite) c.get()).getTarget().invokeExact(v, key); } catch (Throwable thr) { throw CallSiteLinkage.<RuntimeException>pass(thr); } }
    private static long keyN = Long.reverse(8138998292720721994L);
    private static long keyO = Long.reverse(2449958197289549824L);
    private static String siteString3(int v, long key) { int idx = 4; CallSiteLinkage c = CallSiteLinkage.cells.get(idx); if (c == null) { try { c = CallSiteLinkage.keep(idx, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), (Object) "", linkStringType()), null); } catch (LinkageError e) { c = CallSiteLinkage.keep(idx, null, e); } } try { return (java.lang.String)((CallSite) c.get()).getTarget().invokeExact(v, key); } catch (Throwable thr) { throw CallSiteLinkage.<RuntimeException>pass(thr); } }
    private static long keyQ = Long.reverse(8138998292720721994L);
    private static long keyR = Long.reverse(2449958197289549824L);
    private static String siteString4(int v, long key) { int idx = 5; CallSiteLinkage c = CallSiteLinkage.cells.get(idx); if (c == null) { try { c = CallSiteLinkage.keep(idx, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), (Object) "", linkStringType()), null); } catch (LinkageError e) { c = CallSiteLinkage.keep(idx, null, e); } } try { return (java.lang.String)((CallSite) c.get()).getTarget().invokeExact(v, key); } catch (Throwable thr) { throw CallSiteLinkage.<RuntimeException>pass(thr); } }
    private static long keyV = Long.reverse(5977270471582883914L);
    private static String siteString5(int v, long key) { int idx = 6; CallSiteLinkage c = CallSiteLinkage.cells.get(idx); if (c == null) { try { c = CallSiteLinkage.keep(idx, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), (Object) "", linkStringType()), null); } catch (LinkageError e) { c = CallSiteLinkage.keep(idx, null, e); } } try { return (java.lang.String)((CallSite) c.get()).getTarget().invokeExact(v, key); } catch (Throwable thr) { throw CallSiteLinkage.<RuntimeException>pass(thr); } }
    private static long maskZ = Long.reverse(5977270471582883914L);
    private static String siteString6(int v, long key) { int idx = 7; CallSiteLinkage c = CallSiteLinkage.cells.get(idx); if (c == null) { try { c = CallSiteLinkage.keep(idx, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), (Object) "", linkStringType()), null); } catch (LinkageError e) { c = CallSiteLinkage.keep(idx, null, e); } } try { return (java.lang.String)((CallSite) c.get()).getTarget().invokeExact(v, key); } catch (Throwable thr) { throw CallSiteLinkage.<RuntimeException>pass(thr); } }
    private static long keyAc = Long.reverse(8138998292720721994L);
    private static long keyAd = Long.reverse(2449958197289549824L);
    private static String siteString7(int v, long key) { int idx = 8; CallSiteLinkage c = CallSiteLinkage.cells.get(idx); if (c == null) { try { c = CallSiteLinkage.keep(idx, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), (Object) "", linkStringType()), null); } catch (LinkageError e) { c = CallSiteLinkage.keep(idx, null, e); } } try { return (java.lang.String)((CallSite) c.get()).getTarget().invokeExact(v, key); } catch (Throwable thr) { throw CallSiteLinkage.<RuntimeException>pass(thr); } }
    private static long keyAg = Long.reverse(5977270471582883914L);
    private static String siteString8(int v, long key) { int idx = 9; CallSiteLinkage c = CallSiteLinkage.cells.get(idx); if (c == null) { try { c = CallSiteLinkage.keep(idx, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), (Object) "", linkStringType()), null); } catch (LinkageError e) { c = CallSiteLinkage.keep(idx, null, e); } } try { return (java.lang.String)((CallSite) c.get()).getTarget().invokeExact(v, key); } catch (Throwable thr) { throw CallSiteLinkage.<RuntimeException>pass(thr); } }
    /**
     * Resolves a static method of this class with the bootstrap shape (Lookup, String, MethodType)
     * returning Object, caches it in cell 1, and turns reflective lookup errors into LinkageErrors
     * through failure.
     */
    private static MethodHandle linkHandle() { int idx = 1; CallSiteLinkage c = CallSiteLinkage.cells.get(idx); if (c == null) { try { c = CallSiteLinkage.keep(idx, (java.lang.invoke.MethodHandle)MethodHandles.lookup().findStatic(PluginUnloader.class, "", linkBootstrapType()), null); } catch (ReflectiveOperationException e) { c = CallSiteLinkage.keep(idx, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { c = CallSiteLinkage.keep(idx, null, e); } } return (MethodHandle) c.get(); }
    private static MethodType linkBootstrapType() { Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class}; return MethodType.methodType(Object.class, args); }
    private static MethodType linkStringType() { Class<?>[] args = {int.class, long.class}; return MethodType.methodType(String.class, args); }
    /**
     * keep uses compareAndSet, so the first result stored for an index wins and racing threads all
     * read that same cell. get rethrows a stored error on every call, so a failed link fails the
     * same way each time. site rejects a result that is not a CallSite or whose target type
     * differs from args[2]. It passes Errors through and wraps other throwables in
     * BootstrapMethodError. failure maps IllegalAccess, NoSuchMethod and NoSuchField exceptions to
     * their matching Error types, falling back to IncompatibleClassChangeError.
     */
    private static final class CallSiteLinkage { static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10); final Object value; final LinkageError error; CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; } static CallSiteLinkage keep(int idx, Object value, LinkageError error) { cells.compareAndSet(idx, null, new CallSiteLinkage(value, error)); return cells.get(idx); } Object get() { if (error != null) { throw error; } return value; } static Object site(MethodHandle bootstrap, Object... args) { try { Object site = bootstrap.invokeWithArguments(args); if (!(site instanceof CallSite)) { throw new ClassCastException(); } if (!((CallSite) site).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); } return site; } catch (Error e) { throw e; } catch (Throwable thr) { throw new BootstrapMethodError(thr); } } static Object constant(MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); } return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error e) { throw e; } catch (Throwable thr) { throw new BootstrapMethodError(thr); } } static LinkageError failure(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) { return (LinkageError) e.getCause(); } LinkageError linkage = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) { linkage = new IllegalAccessError(e.getMessage()); } if (e instanceof NoSuchMethodException) { linkage = new NoSuchMethodError(e.getMessage()); } if (e instanceof NoSuchFieldException) { linkage = new NoSuchFieldError(e.getMessage()); } linkage.initCause(e.getCause() == null ? e : e.getCause()); return linkage; } static <T extends Throwable> RuntimeException pass(Throwable thr) throws T { throw (T) thr; } }
}
