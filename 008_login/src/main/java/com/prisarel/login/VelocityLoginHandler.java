/*
 * Connects a Velocity proxy to login handling. onLogin chooses a player lookup from the features
 * the proxy's sender reports as enabled. On its first run it also registers the config listener on
 * two plugin-message channels and creates a LoginMessageSender; onLogout reverses this and clears
 * both. The feature names passed to isEnabled are produced at runtime: decryptFirst and
 * decryptSecond link a call site through bootstrap to the static method a, which DES-decrypts and
 * caches entries of a string table. CallSiteLinkage keeps each linkage result or failure once per
 * slot so later calls reuse it.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;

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

public class VelocityLoginHandler implements LoginManager {

    /**
     * Only stores its collaborators; nothing is registered until onLogin.
     */
    public VelocityLoginHandler(nLoginVelocity proxy, PluginMessageListener2 config) {
        this.proxy = proxy;
        this.config = config;
    }

    // Decrypts and caches the string at the given index; the bootstrap method looks this method up by the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long newKey = key ^ 0x38L ^ 0x6bd0b7ac2b837be2L; // newKey is the final key used for decryption
        // Decryption runs only the first time an index is requested; later calls return the cached
        // string.
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory surfaces as an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.E("", (byte) 11, 69));
            }

            byte[] key2=new byte[8];//key2 holds the DES key bytes taken from newKey, most significant first
            key2[0]=(byte)((int)(newKey>>>0x38));
            // For byte i, shifting left by i*8 drops the higher bytes and >>>56 keeps the next
            // one; for i=1 that is the second-highest byte of newKey.
            for(int i=1; i<8; ++i)key2[i]=(byte)((int)(newKey<<i*8>>>0x38));

            // The IV is eight zero bytes, matching the eight-byte DES block.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));

            // The stored text is Base64-decoded, decrypted, and read as UTF-8 before it is cached.
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    static {
        seedA=Integer.reverse(Integer.MIN_VALUE);
        seedB=Long.reverse(3634422513756346296L);
        seedC=Long.reverse(2017612633061982208L);
        offset=Integer.reverse(0);
        seedD=Long.reverse(3346192137604634552L);
        mask=Integer.reverse(-1);
        cacheSize=Integer.reverse(1073741824);
        stringCount=1024>>>137|1024<<~137+1;
        // Both arrays must exist before initStrings writes into encodedStrings.
        cache = new String[VelocityLoginHandler.cacheSize];
        encodedStrings = new String[VelocityLoginHandler.stringCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            encodedKey = 2155117611456138828L;
            // In Java, >>> binds tighter than ^, so the constant is shifted before it is XORed.
            long key=encodedKey^0x56c>>>0x30^0x6bd0b7ac2b837be2L; // key is the final key used for decryption

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key2=new byte[8];//key2 holds the DES key bytes taken from key, most significant first
            key2[0]=(byte)((int)(key>>>0x38));
            for(int i=1; i<8; ++i)key2[i]=(byte)((int)(key<<i*8>>>0x38));

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
            // The loop runs once with i=0, so only case 0 executes, filling encodedStrings[0] and
            // [1].
            for (int i=0; i<1; ++i)switch (i) {case 0: encodedStrings[0]=StringDecoder7.E("",(byte)44,69);encodedStrings[1]=StringDecoder7.A("",(byte)44,65);break;case 1: encodedStrings[0]=StringDecoder7.B("",(byte)44,66);encodedStrings[1]=StringDecoder7.D("",(byte)44,68);break;case 2: encodedStrings[0]=StringDecoder7.F("",(byte)44,70);break;case 4: encodedStrings[0]=StringDecoder7.B("",(byte)44,66);break;}

        }catch (Throwable thrown) {throw sneakyThrow(thrown);}
    }

    private final nLoginVelocity proxy;
    private final PluginMessageListener2 config;

    /**
     * Lookup picked by the latest onLogin; null when neither feature is enabled or after onLogout.
     */
    private PlayerLookup pendingState;
    /**
     * Non-null exactly while the listener is registered on both channels, so it also serves as the
     * registration flag.
     */
    private LoginMessageSender tracker;

    private static long encodedKey;
    private static String[] cache;
    private static String[] encodedStrings;
    /**
     * These values are combined into the arguments passed to decryptFirst and decryptSecond in
     * onLogin.
     */
    private static int seedA; private static long seedB; private static long seedC; private static int offset; private static long seedD; private static int mask; private static int cacheSize; private static int stringCount;

    @Override
    public void onLogout() {
        // Without a prior onLogin there is nothing to unregister, and only pendingState is
        // cleared.
        if (tracker != null) {
            ChannelBridge bridge = proxy.getTaskB();
            bridge.unregister(PluginMessageListener2.LEGACY_CHANNEL);
            bridge.unregister(PluginMessageListener2.MINECRAFT_CHANNEL);
            tracker = null;
        }
        pendingState = null;
    }

    @Override
    public PlayerLookup getStatus() {
        return pendingState;
    }

    @Override
    public void onLogin() {
        AccountManager3 accountManager = proxy.getState();
        // Checked first, so FloodgatePlayerLookup wins when both features are enabled.
        if (((Account)proxy).getSender().isEnabled(decryptFirst(offset, seedB^seedC))) {
            pendingState = new FloodgatePlayerLookup(accountManager);
        } else if (((Account)proxy).getSender().isEnabled(decryptSecond(seedA&mask, seedD))) {
            pendingState = new BedrockPlayerChecker();
        } else {
            pendingState = null;
        }

        // Guards against registering the listener twice when onLogin runs again, for example
        // through refresh; a repeat call only replaces the lookup.
        if (tracker == null) {
            ChannelBridge bridge = proxy.getTaskB();
            bridge.register(PluginMessageListener2.LEGACY_CHANNEL, config);
            bridge.register(PluginMessageListener2.MINECRAFT_CHANNEL, config);
            tracker = new LoginMessageSender(accountManager);
        }
    }

    @Override
    public void refresh(AccountManager3 accountManager) {
        // The argument is ignored; onLogin takes the account manager from proxy.getState()
        // instead.
        onLogin();
    }

    @Override
    public LoginMessageSender getTimer() {
        return tracker;
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is rethrown unchanged without
     * being declared; the return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Bootstrap method: binds a mutable call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The method type is parsed from a descriptor string with this class's loader, then
            // adapted with asType to the requested type before it becomes the MutableCallSite
            // target.
            return new MutableCallSite(lookup.findStatic(VelocityLoginHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 89, 66),
                            VelocityLoginHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure is wrapped with the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.B("", (byte) 89, 66) + name
                    + StringDecoder7.E("", (byte) 89, 69) + type.toString(), e);
        }
    }

    private static String decryptFirst(int i, long l) {
        // Slot 0 holds this method's call site, slot 1 the bootstrap handle, and slot 2
        // decryptSecond's call site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError is stored in the slot, so every later call rethrows the same
                // error instead of retrying the link.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs a target typed exactly (int, long)String; site has already checked
            // the target type against decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static MethodHandle bootstrapHandle(){
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(VelocityLoginHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    private static MethodType bootstrapType(){
        Class<?>[] args={MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }
    private static MethodType decryptType(){
        Class<?>[] args={int.class, long.class};
        return MethodType.methodType(String.class, args);
    }
    private static String decryptSecond(int i, long l){
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                // Uses the same bootstrap handle as decryptFirst but caches its own call site in
                // slot 2.
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets the first stored result win; a thread that loses the race reads
            // the winner's entry back, so all callers share one linkage.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again on every access.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle method, Object... args) {
            try {
                Object result = method.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a call site with any other target type is
                // rejected.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                // Errors pass through unchanged, while other throwables are wrapped in
                // BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle method, Object... args) {
            try {
                // The handle must take a Lookup first and at least two parameters; args[2] is then
                // treated as the Class used to adapt the result.
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Object value = args[2];
                return MethodHandles.identity(((Class<?>)value)).invoke(method.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // An existing LinkageError cause is returned as is. Otherwise the exception maps to
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError by type, and falls back to
            // IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the exception
            // itself.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used after invokeExact so checked exceptions pass
         * through undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable v) throws T {
            throw (T)v;
        }
    }
}
