/*
 * Runs the shared lifecycle of a login bridge whose subclasses supply the onInit and onStop hooks.
 * shutdown calls onStop, re-registers permission levels, sends the stored messages and schedules
 * the main queue task. It then resumes sessions for non-bypassed players, runs the database task
 * and writes three keyed entries to the executor's channel. Each entry key comes from callSite0,
 * callSite1 or callSite2, which links a MutableCallSite once through bootstrap to a(). a()
 * DES-decrypts the matching Base64 slot of encryptedStrings and caches the text in
 * decryptedStrings. The static initializer must size and fill these arrays before any key lookup
 * runs.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking the single final field, context, so every subclass must
 * pass a PluginFacade up to it.
 */
@RequiredArgsConstructor
public abstract class AbstractLoginTask implements NLoginBridge {
    private static long bootstrapKey = Long.reverse(-653767499199166587L);
    private final PluginFacade<?> context;
    /**
     * Evaluates to 0, because 0 shifted either way stays 0; callSite0 passes it to a() as the
     * string slot.
     */
    private static int bootstrapIndex = 0 >>> 222 | 0 << ~222 + 1;

    /**
     * Plaintext cache indexed like encryptedStrings; a null slot means a() has not decrypted that
     * index yet.
     */
    private static String[] decryptedStrings;
    private static long stringKeySeed;
    private static long bootstrapKeyTwo = Long.reverse(-653767499199166587L);

    private static long bootstrapKeyThree = Long.reverse(66808441180112773L);
    private static long bootstrapKeyFour = Long.reverse(-720575940379279360L);
    /**
     * Java uses only the low five bits of an int shift count, so 209 acts as 17 and -209 as 15.
     * 131072 is 2^17, so the right shift gives 1 and the left shift overflows to 0, giving slot 1.
     */
    private static int bootstrapIndexTwo = (131072 >>> 209 | 131072 << -209) & ~0;
    /**
     * Reversing the bits of 2^30 moves its single bit to position 1, giving 2, the slot used by
     * callSite2.
     */
    private static int bootstrapIndexThree = Integer.reverse(1073741824);
    /**
     * Evaluates to 0, so the no-session message in shutdown is formatted with an empty argument
     * array.
     */
    private static int bootstrapCount = (0 >>> 38 | 0 << ~38 + 1) & ~0;
    /**
     * 98304 is 3·2^15. 143 acts as a right shift of 15, giving 3, and -143 as a left shift of 17,
     * which overflows to 0, so decryptedStrings gets 3 slots.
     */
    private static int bootstrapLength = (98304 >>> 143 | 98304 << -143) & ~0;
    /**
     * Reversing 0xC0000000 sets only the two lowest bits, giving 3 slots, the same size as
     * decryptedStrings.
     */
    private static int bootstrapSize = Integer.reverse(-1073741824);
    private static String[] encryptedStrings;

    @Override
    public LoginSettings getSettings() {
        // Both casts are checked at run time, so the service must be a LoginPlugin2 and its handle
        // a PlatformFacade, or this throws ClassCastException.
        return new LoginSettingsImpl((LoginPlugin2) context.getService(), (PlatformFacade) context.getService().getHandle());
    }

    public abstract void onStop();

    @Override
    public boolean isRegistered() {
        return LoginBootstrap.isPlayerRegistered((LoginPlugin2) context.getService());
    }

    @Override
    public void shutdown() {
        LoginPlugin2 plugin2 = (LoginPlugin2) context.getService();
        // The subclass stop hook runs before permissions and sessions are rebuilt, so anything
        // onStop tears down is already gone when they are restored.
        onStop();
        PermissionManager permissionManager = plugin2.getPermissionManager();
        permissionManager.registerAllLevels();
        StringDecoder2.sendMessage(context.getDataStore().getMessages(), permissionManager);
        LoginMainQueueTask.schedule(plugin2);
        SessionManager sessionManager = plugin2.getSessionManager();
        // Bypassed players are skipped entirely. The rest are queued with their existing session,
        // or told they have none, so no player is queued without a session.
        plugin2.getPlayerManager().getPlayers().forEach(playerId -> {
            if (playerId.isBypassed()) {
                return;
            }

            if (sessionManager.getSession(playerId) != null) {
                plugin2.getTaskQueue().getExecutor().enqueue(playerId, sessionManager.requireSession(playerId));
            } else {
                playerId.send(MessageSender.format(ConfigHolder.NO_SESSION_MESSAGE, new Object[bootstrapCount]));
            }
        });

        AbstractDatabaseTask.run(plugin2);
        ServerConnection2 connection = plugin2.getExecutor().getChannel();
        // Each key comes from a lazily linked call site; the first call per site links it, and a
        // linkage failure then throws here on every later shutdown.
        connection.addEntry(callSite0(bootstrapIndex, bootstrapKey), plugin2.getLaunchInfo().getTimestamp());
        connection.addEntry(callSite1(bootstrapIndexTwo, bootstrapKeyTwo), MessageSender.getDefaultLocale());
        // Lowercasing with a fixed locale keeps the value the same on any default locale, so 'I'
        // never turns into a dotless 'ı'.
        connection.addEntry(callSite2(bootstrapIndexThree, bootstrapKeyThree ^ bootstrapKeyFour), AuthSettings.getSessionInfo().name().toLowerCase(Locale.ENGLISH));
    }

    public abstract void onInit();

    @Override
    public void initialize() {
        onInit();
        // Casts context itself, not its service, so the facade passed to the constructor must also
        // implement PlatformFacade; a null executor means there is nothing to stop.
        BatchedPacketSender executor = ((PlatformFacade) context).getConnectTasks();
        if (executor != null) {
            executor.shutdown();
        }
    }
    static {
        // Java runs static initializers in text order, so bootstrapLength and bootstrapSize
        // already hold 3 here. If this block moved above their declarations, both arrays would get
        // length 0.
        decryptedStrings = new String[bootstrapLength];
        encryptedStrings = new String[bootstrapSize];

        decryptStrings();
    }

    private static void decryptStrings() {
        stringKeySeed = -6781416934662818048L;
        // The eight key bytes below take keyDecoded in big-endian order: for 0x0102030405060708,
        // key[0] gets the top byte 1, and each shift left by i*8 then right by 56 gives byte i+1,
        // so key is 1 to 8.
        long keyDecoded = stringKeySeed ^ 0xdaa89cd3ba88ed1aL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (keyDecoded >>> 56L);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (keyDecoded << i*8 >>> 56L);
            }
            // The IV is eight zero bytes, the same as in a(), so both places must use matching
            // cipher settings.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            for (int i = 0, index = 1; i < index; i = ++i) {
                switch (i) {
                    case 0:
                        // Slots 0, 1 and 2 line up with the indices callSite0, callSite1 and
                        // callSite2 hand to a().
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 32, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 32, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 32, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 32, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer, so class loading fails
            // and the class is left unusable.
            throw rethrow(thrown);
        }

    }
    /**
     * Resolves a static method of this class by name and descriptor, then adapts it with asType to
     * the requested type. It wraps the result in a MutableCallSite and adds the name and type to
     * the message of any failure.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractLoginTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 56, 70), AbstractLoginTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 56, 66) + name + StringDecoder7.E("",
                    (byte) 56, 69) + type.toString(), e);
        }
    }

    // Resolved by name from bootstrap(), so the name must stay as it is.
    private static String a(int index, long keyShift) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same big-endian byte split as decryptStrings, but keyShift is first XORed with 111
        // and the fixed constant. A caller's long must therefore be chosen to yield the key its
        // slot was encrypted under.
        long keyDecoded = keyShift ^ 111L ^ 0xdaa89cd3ba88ed1aL;
        // Get string
        if (decryptedStrings[index] == null) {
            // Decrypt string
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Converts provider lookup failures into an unchecked exception, since callers
                // reach this through a method handle typed without checked exceptions.
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 94, 69));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (keyDecoded >>> 56L);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (keyDecoded << i*8 >>> 56L);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded first and then decrypted, and the bytes are read as
            // UTF-8; an index of 3 or more throws ArrayIndexOutOfBoundsException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The unchecked cast to T lets a checked exception escape without being declared. The
     * RuntimeException return type lets callers write throw rethrow(x) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use and keeps either the call site or the LinkageError. A second
     * thread racing here gets whichever entry keep stored first.
     */
    private static String callSite0(int i, long l) {
        AbstractLoginTask.CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(AbstractLoginTask.bootstrapHandle(), MethodHandles.lookup(), "", AbstractLoginTask.decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the target type to be exactly (int, long) String. site checks this
            // against decryptType, so a mismatch fails at linking and not here.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all three call sites, so it is looked up only
     * once.
     */
    private static MethodHandle bootstrapHandle() {
        AbstractLoginTask.CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractLoginTask.class, "", AbstractLoginTask.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective lookup failures are turned into the matching LinkageError, so get()
                // can rethrow them unchecked.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameterArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterArray);
    }

    private static MethodType decryptType() {
        Class[] parameterArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterArray);
    }

    /**
     * Same as callSite0, but it uses cell 2; each call site needs its own cell so their linkages
     * never overwrite each other.
     */
    private static String callSite1(int i, long l) {
        AbstractLoginTask.CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(AbstractLoginTask.bootstrapHandle(), MethodHandles.lookup(), "", AbstractLoginTask.decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as callSite0 with cell 3, the last of the four cells.
     */
    private static String callSite2(int i, long l) {
        AbstractLoginTask.CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(AbstractLoginTask.bootstrapHandle(), MethodHandles.lookup(), "", AbstractLoginTask.decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds one linkage result per cell, either a value or the error that stopped it, so failures
     * are cached and rethrown as well as successes.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<AbstractLoginTask.CallSiteLinkage> cells = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static AbstractLoginTask.CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet stores only into an empty cell, and reading the cell back makes every
            // racing caller agree on one result.
            cells.compareAndSet(n, null, new AbstractLoginTask.CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // objectArray[2] is the requested MethodType; a call site whose target differs is
                // rejected so the later invokeExact cannot fail on type.
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Requires a Lookup first parameter and at least two parameters. The result then
                // goes through identity on the class in objectArray[2], which casts it to that
                // type.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks the
            // subclass, with IncompatibleClassChangeError as the fallback, and the original is
            // attached as the cause.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as rethrow, so call sites can write throw pass(t) for any
         * Throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
