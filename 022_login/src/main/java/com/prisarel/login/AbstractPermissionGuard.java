/*
 * Decides whether a login player may act for a command, and passes an action on to the session's
 * default handling only when a handler exists for the current load operation. One check in
 * isAllowed builds a permission node from text recovered at run time. decryptCall links a
 * MutableCallSite through bootstrap to the static method a, which Base64-decodes an entry of
 * encryptedStrings, decrypts it with a DES key derived from a long seed, and caches the text in
 * decryptedStrings. The static initializer must fill encryptedStrings before any lookup.
 * LinkageCache keeps each linked handle, or the linkage error, in one atomic slot, so every later
 * call reuses it.
 */
package com.prisarel.login;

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

public abstract class AbstractPermissionGuard implements PermissionHolder, ConfirmableSession {

    /**
     * Index passed to decryptCall by isAllowed; both string arrays have length 1, so 0 is the only
     * index that fits.
     */
    private static int keyIndex = 0;
    /**
     * Low bit is what isAllowed returns when every check passes; 1 makes that result true.
     */
    private static int allowBits = 1;
    /**
     * Any nonzero value makes isVerbose return true.
     */
    private static int verboseFlags = 1;
    private static long keySeed;
    private final CommandInfo player;
    private static int cacheSize = 0;
    private static int enabledFlags = 0;
    private static int decryptedSize = 0;
    private final Message2 config;
    private final PluginHost context;
    private static int denyBits = 0;
    /**
     * XORed with xorMask in isAllowed to form the seed handed to decryptCall; a then mixes in 75
     * and a fixed constant to get the DES key.
     */
    private static long xorKey = Long.reverse(5611755370855393240L);
    private static int argCount = 0;
    private static String[] decryptedStrings;
    private static int resultCount = 0;
    private static long xorMask = Long.reverse(-3314649325744685056L);
    private static String[] encryptedStrings;

    static {
        initStrings();
    }

    /**
     * Runs once from the static initializer and sizes both arrays to 1, which is why index 0 is
     * the only valid lookup.
     */
    private static void initStrings() {
        // Set count
        decryptedSize = 1;
        cacheSize = 1;
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[cacheSize];
        try {
            // Load seed and xor mask
            long key = (keySeed = 2010747698594908082L) ^ 0xbc370f026dd0e74aL;
            // Get instances
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Get key bytes
            byte[] keyBytes = new byte[8];
            // Splits key big-endian: byte i is shifted to the top and then down 56 bits, so
            // 0x0102030405060708 yields bytes 01 through 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Init cipher with key and IV
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Set decrypt count
            // Init string
            int count = 1;
            // count is 1, so only case 0 runs and fills the single slot of encryptedStrings.
            for (int index = 0; index < count; index++) {
                switch(index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 88, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 88, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 88, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 88, 67);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves unchanged, so class initialization fails with
            // the original throwable.
            throw rethrow(thrown);
        }
    }

    public CommandInfo getSession() {
        return this.player;
    }

    // Keeps its short name: the bootstrap method looks it up by name
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Key is seed ^ 75 ^ constant; the caller's seed must be exactly xorKey ^ xorMask for the
        // key to match.
        long key = seed ^ 75L ^ 0xbc370f026dd0e74aL;
        /* Decrypt */ {
            // Decrypts lazily on first use of an index; later calls return the cached text without
            // touching the cipher.
            if (decryptedStrings[index] == null) {
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    // Get instances
                    cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                    keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                } catch (Exception ex) {
                    // Not found algorithm
                    throw new RuntimeException(StringDecoder7.F("", (byte) 47, 70));
                }
                // Get key bytes
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (key << i * 8 >>> 56);
                }
                // Init cipher with key and IV
                cipher.init(Cipher.DECRYPT_MODE,
                        keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[8]));
                // Base64 text is decoded to ciphertext, decrypted in one doFinal, and read as
                // UTF-8; a wrong key or padding throws here.
                decryptedStrings[index] =  new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            }
        }
        return decryptedStrings[index];
    }

    @Override
    public EncryptedStringCache[] newResultArray(CallSiteStrings call, LoginPlayer loginPlayer, SessionStore store) {
        // Sends the configured message with argCount (0) arguments, then returns an array of
        // resultCount (0) entries.
        LoginMessages.send(loginPlayer, this.config, new Object[argCount]);
        return new EncryptedStringCache[resultCount];
    }

    AbstractPermissionGuard(PluginHost context, CommandInfo player, Message2 config) {
        this.context = context;
        this.player = player;
        this.config = config;
    }

    @Override
    public boolean isAllowed(CallSiteStrings call, LoginPlayer loginPlayer, SessionStore store) {
        LoadCallback operation = store.current();
        return this.player.hasAccess(call)
                && this.player.isActive()
                && (!operation.isLoading() && !operation.isFailed() || this.player.isBypassed())
                && !loginPlayer.hasPermission(decryptCall(keyIndex, xorKey ^ xorMask) + this.player.getName())
                && this.player.getHandler(operation) == null ? (allowBits & 1) != 0 : (denyBits & 1) != 0;
    }

    @Override
    public void onAction(CallSiteStrings call, LoginPlayer loginPlayer, SessionStore store) {
        LoadCallback operation = store.current();
        // Without a handler for the current operation the default action is skipped.
        if (this.player.getHandler(operation) == null) {
            return;
        }
        ConfirmableSession.super.onAction(call, loginPlayer, store);
    }

    @Override
    public PluginHost getContext() {
        return this.context;
    }

    @Override
    public boolean isEnabled() {
        return enabledFlags != 0;
    }

    @Override
    public boolean isVerbose() {
        return verboseFlags != 0;
    }

    /**
     * Generic throw lets checked exceptions escape as unchecked; the return type lets callers
     * write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptCall(int index, long key) {
        // Slot 0 holds the call site; only the first call links it, and a LinkageError is stored
        // so later calls rethrow the same error.
        LinkageCache linked = LinkageCache.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error){
                linked = LinkageCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type, matched by the argument types and
            // the String cast.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Finds a static method of this class by name, with the type parsed from a descriptor string,
     * and adapts it to the requested type; any lookup or adaptation failure becomes a
     * RuntimeException naming the site.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite callSite = null;
        try {
            MethodHandle handle = lookup.findStatic(AbstractPermissionGuard.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 0, 68), AbstractPermissionGuard.class.getClassLoader()));
            callSite = new MutableCallSite(handle.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 0, 68) + name
                    + StringDecoder7.E("", (byte) 0, 69) + type.toString(), ex);
        }
        return callSite;
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to bootstrap, or the error from finding it.
        LinkageCache linked = LinkageCache.cells.get(1);
        if (linked == null)
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(AbstractPermissionGuard.class, "",
                        (bootstrapType()));
                linked = LinkageCache.keep(1, handle, null);
            } catch (ReflectiveOperationException ex) {
                // Reflective exceptions are turned into the matching LinkageError before being
                // stored.
                linked = LinkageCache.keep(1, null, LinkageCache.failure(ex));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(1, null, error);
            }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match bootstrap's parameters, or the lookup in bootstrapHandle fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must match a's (int, long) signature, since site compares the linked target type with it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class LinkageCache {
        /**
         * Two slots: 0 for the decrypt call site, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;
        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static LinkageCache keep(int id, Object value, LinkageError ex) {
            // First writer wins; a thread that loses the race gets the winner's entry, so all
            // threads see the same handle or error.
            cells.compareAndSet(id, null, new LinkageCache(value, ex));
            return cells.get(id);
        }
        Object get() {
            // A stored error is thrown on every access instead of retrying the link.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        /**
         * args are lookup, name and type; the result must be a CallSite whose target type equals
         * args[2], otherwise the error is raised.
         */
        static Object site(MethodHandle factory, Object... args) {
            try {
                Object site = factory.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType the caller asked for, such as decryptType.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        /**
         * Requires a factory taking at least two parameters with Lookup first, then converts its
         * result to the class in args[2], so a mismatch ends as BootstrapMethodError.
         */
        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static LinkageError failure(ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as is.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // Falls back to IncompatibleClassChangeError, narrowed by type: a
            // NoSuchMethodException becomes NoSuchMethodError whose cause is the exception itself,
            // or its cause when one exists.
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
            return error;
        }
        /**
         * Same unchecked rethrow as rethrow, used for failures raised by the linked call.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
