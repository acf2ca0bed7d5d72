/*
 * Bukkit entry class for the login plugin. prepare picks whether the full login features run (on
 * Paper or Spigot) or a plain bootstrap runs, and initialize builds the matching bridge and event
 * dispatcher. callEvent fires Bukkit events and reports whether they went through uncancelled. The
 * constructor hands super a String made by linkSite, which links a MutableCallSite once through
 * bootstrap c, caches it in CallSiteLinkage, and calls its target with siteSeed and cipherKeyLong.
 * The one slot of encryptedStrings is filled in the static initializer and turned into text by a,
 * which caches the result.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.loader.platform.BukkitLoader;
import com.prisarel.login.PlayerClassProvider;
import com.prisarel.login.EventDispatcher;
import com.prisarel.login.LoginHelper;
import com.prisarel.login.NLoginBukkitBridge;
import com.prisarel.login.PluginBridge;
import com.prisarel.login.PluginBootstrap;
import com.prisarel.login.LoginLoader;
import com.prisarel.login.ServerCompat;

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

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class nLoginBukkit extends LoginLoader implements PlayerClassProvider {
    /**
     * Both counts come out as 1, since Integer.reverse(Integer.MIN_VALUE) is 1, so each string
     * array below has a single slot and index 0 is the only valid index.
     */
    private static int decryptedCount, encryptedCount;
    private static String[] decryptedStrings, encryptedStrings;

    /**
     * Only bit 0 of these ints is read. enabledFlags and allowFlags become 1 and disabledFlags
     * becomes 0.
     */
    private static int enabledFlags, disabledFlags;
    /**
     * cancelFlags is 0: every term of its expression shifts or ORs zero, and masking with ~0 keeps
     * that 0.
     */
    private static int allowFlags, cancelFlags;

    private static int loginStage;
    private static long cipherKeySeed;
    private static long cipherKeyLong;
    private static int siteSeed = Integer.reverse(0);
    static {
        // Passed as the long argument of linkSite when the constructor runs, after this
        // initializer has set it.
        cipherKeyLong = Long.reverse(5240226757258210999L);
        enabledFlags = Integer.reverse(Integer.MIN_VALUE);
        disabledFlags = Integer.reverse(0);
        loginStage = Integer.reverse(0);
        allowFlags = Integer.reverse(Integer.MIN_VALUE);
        cancelFlags = (0 >>> 80 | 0 << ~80 + 1) & ~0;
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last, once both arrays exist, because it writes into encryptedStrings[0].
        initStringCipher();
    }
    /**
     * Stays false until prepare sets it, and initialize reads it, so a call to initialize before
     * prepare would take the bootstrap path and leave loginHelper null.
     */
    private boolean loginEnabled;
    private LoginHelper loginHelper;

    // Looked up by name ("a") from the call site bootstrap below.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte[] desKeyData = new byte[8];
        long decodeKey = key;
        // The incoming key is XORed with two constants to get the 64-bit DES key material. A
        // different key yields different key bytes and garbled or failing decryption.
        decodeKey = decodeKey ^ 33;
        decodeKey = decodeKey ^ 0xebd0383e25a41718L;
        // Decryption runs only the first time for an index. Later calls return the cached String,
        // so the slot holds the first result for good.
        if (decryptedStrings[index] == null) {
            SecretKeyFactory keyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain the cipher or key factory is wrapped in an unchecked
                // exception, so callers need no checked handling for it.
                throw new RuntimeException(StringDecoder7.E("\u0555\u0562\u0561\u0524\u0564\u0560\u055b\u0564\u056f\u055e\u052b\u0569\u056d\u0566\u0569\u056f\u0531\u0565\u0579\u0570\u0571\u0570\u057c\u0538\u0578\u0557\u057b\u0574\u0577\u057d\u0552\u0586\u057d\u057e\u057d\u0589", (byte) 54, 69));
            }
            // The long is split big-endian into 8 key bytes. For decodeKey 0x0102030405060708,
            // byte 0 is 0x01 and, for i = 3, shifting left 24 then unsigned right 56 gives 0x04.
            desKeyData[0] = (byte) (decodeKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                desKeyData[i] = (byte) (decodeKey << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
            // The IV is 8 zero bytes, matching the DES block size. The encrypted value must
            // therefore have been produced with the same zero IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // The stored slot is Base64 text. It is decoded to bytes, decrypted, and read as
            // UTF-8. A null slot, bad Base64 or bad padding throws here.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStringCipher() {
        try {
            cipherKeySeed = -1335604179936174797L;
            // Same XOR and byte split as in a. Any change to these constants must be made in both
            // places together.
            long encodeKey = cipherKeySeed ^ 0xebd0383e25a41718L;
            byte[] desKeyData = new byte[8];
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            desKeyData[0] = (byte) (encodeKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                desKeyData[i] = (byte) (encodeKey << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // With count set to 1 the loop runs once, for i = 0 only.
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u0463\u043a\u043a\u043e\u0443\u0426\u0420\u0455\u0468\u0426\u0420\u042c\u045e\u0446\u0463\u0452\u045f\u0456\u0461\u0471\u0467\u0451\u043e\u043f", (byte) 18, 67);
                        continue;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u00db\u00e7\u00f8\u00f2\u010f\u00d8\u0112\u010c\u0102\u00f6\u0120\u0106\u00f9\u0113\u00fd\u00fc\u0100\u0115\u010f\u00e7\u012b\u012f\u00f6\u00f7", (byte) 18, 66);
                        continue;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u00f8\u00fc\u00d7\u00f9\u011c\u00fa\u00eb\u00ff\u011f\u0120\u00dd\u00e0\u011c\u0108\u012b\u010a\u0105\u00e9\u0124\u012d\u012c\u0109\u00f6\u00f7", (byte) 18, 65);
                        continue;
                    case 0:
                        // Case 0 has no continue, so it falls into the empty default and the loop
                        // ends.
                        encryptedStrings[0] = StringDecoder7.D("\u044d\u041c\u0462\u0422\u045f\u0432\u0466\u043f\u0429\u042c\u0446\u0433", (byte) 18, 68);
                    default:
                }
            }
        } catch (Throwable throwable) {
            // The caught Throwable is rethrown unchanged, so the static initializer fails with the
            // original exception.
            throw nLoginBukkit.rethrow(throwable);
        }
    }

    /**
     * Generic rethrow: the cast to T is unchecked, so any Throwable leaves without a throws
     * clause. The RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    @Override
    public Class<?> getPlayerClass() {
        return Player.class;
    }

    // Call site bootstrap, looked up by name ("c"); links to the string decryption method.
    private static Object c(MethodHandles.Lookup lookup, String callKey, MethodType descriptor) {
        try {
            // The found handle is adapted with asType to the type the caller asked for, so
            // linkSite can invokeExact it as (int, long) -> String.
            return new MutableCallSite(lookup.findStatic(nLoginBukkit.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u043a\u045c\u045e\u043e\u0462\u0481\u0479\u048f\u047b\u044a\u0488\u047e\u048c\u0486\u044f\u0474\u0496\u0495\u048d\u0493\u048d\u0462", (byte) 31, 67), nLoginBukkit.class.getClassLoader())).asType(descriptor));
        } catch (Exception ex) {
            // The message carries the requested name and type, which ties a link failure to its
            // call site.
            throw new RuntimeException(StringDecoder7.D("\u0475\u0482\u0481\u0444\u0484\u0480\u047b\u0484\u048f\u047e\u044b\u0489\u048d\u0486\u0489\u048f\u0451\u0485\u0499\u0490\u0491\u0490\u049c\u0458\u0498\u0477\u049b\u0494\u0497\u049d\u0472\u04a6\u049d\u049e\u049d\u04a9\u0470", (byte) 31, 68) + callKey + StringDecoder7.D("\u044c", (byte) 31, 68) + descriptor.toString(), ex);
        }
    }

    public LoginHelper getLoginHelper() {
        return this.loginHelper;
    }

    public boolean isLoginEnabled() {
        return this.loginEnabled;
    }

    @Override
    protected void initialize() {
        if (this.loginEnabled) {
            // loginHelper is built only when login is enabled, and getLoginHelper returns null
            // otherwise.
            this.loginHelper = new LoginHelper(this);
        }
        PluginBridge impl = this.loginEnabled ? new NLoginBukkitBridge(this) : new PluginBootstrap(this);
        // The dispatcher is set before super.initialize() runs, and it receives the same
        // loginEnabled flag as the bridge choice.
        this.setDispatcher(new EventDispatcher(impl, this, this.loginEnabled));
        super.initialize();
    }

    @Override
    public boolean callEvent(Object objEvent) {
        Event event = (Event)objEvent;
        this.getServer().getPluginManager().callEvent(event);
        // Events that do not implement Cancellable count as not cancelled.
        boolean eventCancelled = event instanceof Cancellable && ((Cancellable)event).isCancelled();
        // Given the flag values, this returns true for an uncancelled event and false for a
        // cancelled one.
        return eventCancelled ? (cancelFlags & 1) != 0 : (allowFlags & 1) != 0;
    }

    public nLoginBukkit(BukkitLoader bukkitLoader) {
        // The String passed to super is produced by the linked call site. Linking or decryption
        // errors surface from this constructor.
        super(bukkitLoader, linkSite(siteSeed, cipherKeyLong));
    }

    @Override
    protected void prepare() {
        boolean isSpigot = ServerCompat.isPaperServer() || ServerCompat.isSpigotServer();
        // With enabledFlags 1 and disabledFlags 0, login is enabled exactly when the server is
        // Paper or Spigot.
        this.loginEnabled = isSpigot ? (enabledFlags & 1) != 0 : (disabledFlags & 1) != 0;
        if (this.loginEnabled) {
            this.setLoginStage(loginStage);
        }
        super.prepare();
    }

    public EventDispatcher getLoginConfig() {
        // Casts whatever dispatcher is set. It throws ClassCastException if it is not an
        // EventDispatcher, and returns null if none is set yet.
        return (EventDispatcher)super.getDispatcher();
    }

    private static String linkSite(int base, long key) {
        // Cell 0 caches the call site. The first caller builds it and later callers reuse it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkStringType()), null);
            }
            catch (LinkageError error) {
                // A link failure is cached too, so every later call rethrows that same error from
                // get().
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) -> String, which site
            // checks against linkStringType.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(base, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle linkHandle() {
        // Cell 1 caches the handle to bootstrap method c, or the error from looking it up.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(nLoginBukkit.class, new String(new byte[]{99}, StandardCharsets.UTF_8), linkBootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective lookup errors are turned into the matching LinkageError before they
                // are cached.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType linkBootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType linkStringType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Holds one cached link result, either a value or an error. The cells array keeps slot 0 for
     * the call site and slot 1 for the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store its entry. Racing threads then read
            // back that same entry, so all callers share one result.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, so a call site whose target type
                // differs is rejected.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors pass through unchanged, and any other Throwable is wrapped as
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first a Lookup, or it is
                // rejected up front.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle for the class in
                // arguments[2], which checks or casts it to that class.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A cause that is already a LinkageError is returned as is.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            // The later checks override earlier ones, and IncompatibleClassChangeError remains
            // only for other reflective failures.
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
