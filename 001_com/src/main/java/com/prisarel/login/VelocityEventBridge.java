package com.prisarel.login;

import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
import com.prisarel.login.api.event.velocity.auth.request.LoginRequestEvent;
import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.proxy.Player;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * This class forwards lockable events to the Velocity plugin and hands login-request outcomes to
 * the request handler. It also keeps a per-index string cache reached through a cached call site.
 */
public class VelocityEventBridge extends ListenerBase {
    private static int siteIndex = (0 >>> 20 | 0 << -20) & ~0;
    private static long siteSeed = Long.reverse(1313788456252232279L);
    private static long siteMask = Long.reverse(2305843009213693952L);
    /**
     * Int shifts use only the low five bits of the distance. Here 105 & 31 = 9, so 512 >>> 9 = 1,
     * and 512 << 23 overflows to 0. The length is therefore 1, the same as encryptedStrings.
     */
    private static String[] decryptedCache = new String[512 >>> 105 | 512 << -105];
    private static String[] encryptedStrings = new String[1 >>> 0 | 1 << -0];

    final NLoginApiImpl host;

    public VelocityEventBridge(NLoginApiImpl host) {
        super();
        this.host = host;
    }

    // Looked up by name from c(); decrypts and caches the string at the given index
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedSeed = seed;
        derivedSeed ^= 4L;

        // The key is seed ^ 4 ^ the constant. initDecryptTable folds the same constant into its
        // own key.
        long key = derivedSeed ^ 0xe184d3676708c05bL;
        // The cache is not synchronized. Concurrent first calls may each decrypt and store, and
        // later calls skip the cipher.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keySpecFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(57+11), (byte)(62+7), (byte)(61+22), (byte)(37+10), (byte)(63+4), (byte)(3+63), (byte)(9+58), (byte)(27+20), (byte)(55+25), (byte)(55+20), (byte)(47+20), (byte)(72+11), (byte)(29+24), (byte)(36+44), (byte)(11+86), (byte)(77+23), 100, (byte)(48+57), (byte)(57+53), (byte)(80+23)}, StandardCharsets.UTF_8));
                keySpecFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(21+47), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u0469\u046a\u046b\u044b\u0455\u0438\u0458\u045b\u0464\u0460\u0453\u043e\u044c\u046e", (byte)8, 65));
            }

            // The key bytes are laid out big-endian. For example, key 0x0102030405060708 gives {1,
            // 2, 3, 4, 5, 6, 7, 8}.
            byte[] indices = new byte[8];
            indices[0] = (byte)(key >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                indices[i1] = (byte)(key << i1 * 8 >>> 56);
            }

            Key secretKey = keySpecFactory.generateSecret(new DESKeySpec(indices));
            // The IV is eight zero bytes, so equal key and input always decrypt to the same text.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // encryptedStrings[index] must already be filled by initDecryptTable. An index of 1 or
            // more overruns both arrays.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    static {
        // This runs when the class loads, before any call can reach a().
        initDecryptTable();
    }

    private static void initDecryptTable() {
        try {
            long baseKey = -1564377276596757432L;
            baseKey = baseKey ^ 0xe184d3676708c05bL;
            long key = baseKey;
            Cipher cipher;
            cipher = Cipher.getInstance(new String(new byte[]{(byte)(21+47), (byte)(61+8), (byte)(31+52), (byte)(42+5), (byte)(32+35), (byte)(39+27), (byte)(30+37), (byte)(42+5), (byte)(36+44), (byte)(7+68), (byte)(36+31), (byte)(37+46), (byte)(29+24), (byte)(57+23), 97, 100, (byte)(18+82), (byte)(80+25), (byte)(93+17), (byte)(14+89)}, StandardCharsets.UTF_8));
            SecretKeyFactory keySpecFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(51+18), 83}, StandardCharsets.UTF_8));
            byte[] indices = new byte[8];
            indices[0] = (byte)(key >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                indices[i2] = (byte)(key << i2 * 8 >>> 56);
            }

            Key secretKey = keySpecFactory.generateSecret(new DESKeySpec(indices));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            int iter;
            int total = 1;
            for (iter = 0; iter < total; iter++) {
                switch (iter) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("\u041d\u042f\u042f\u0431\u042f\u0467\u0439\u0454\u045e\u0424\u0425\u0456\u046a\u045d\u044e\u0464\u0452\u0452\u0471\u044a\u0435\u0474\u043b\u043c", (byte)17, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("\u041d\u042f\u042f\u0431\u042f\u0467\u0439\u0454\u045e\u0424\u0425\u043e\u044b\u0456\u0464\u043d\u0448\u042c\u043e\u0462\u0444\u0466\u0450\u0465\u0456\u0455\u0447\u0465\u0469\u0456\u044f\u0455", (byte)17, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("\u0500\u0539\u0511\u051f\u0548\u053b\u0539\u0544\u0527\u0546\u0545\u054c\u0527\u054e\u0531\u0546\u054b\u054f\u0550\u0544\u0533\u0533\u0520\u0521", (byte)17, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("\u042f\u0461\u0441\u043a\u0445\u045a\u041f\u043c\u0421\u0434\u0443\u0430", (byte)17, 68);
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Checked exceptions leave unchanged and undeclared, because the cast in rethrow is
            // erased.
            throw rethrow(undeclared);
        }
    }

    // Bootstrap method, looked up by name from bootstrapHandle(); binds a call site to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType desc) {
        try {
            // asType adapts the handle to the type the caller asked for. site() then checks that
            // the target type equals that request.
            return new MutableCallSite(lookup.findStatic(VelocityEventBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0143\u0165\u0167\u0147\u016b\u018a\u0182\u0198\u0184\u0153\u0191\u0187\u0195\u018f\u0158\u017d\u019f\u019e\u0196\u019c\u0196\u016b", (byte)78, 65), VelocityEventBridge.class.getClassLoader())).asType(desc));
        } catch (Exception exception) {
            // Lookup failures name the requested call and type in the message and keep the
            // original exception as the cause.
            throw new RuntimeException(StringDecoder7.A("\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04f5\u04f6\u04f7\u04d7\u04e1\u04c4\u04e4\u04e7\u04f0\u04ec\u04df\u04ca\u04d8\u04fa\u0174", (byte)78, 65) + name + StringDecoder7.B("\u0155", (byte)78, 66) + desc.toString(), exception);
        }
    }

    /**
     * The event is passed to the Velocity plugin unchanged.
     */
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        ((nLoginVelocity)this.host.services.getVelocity()).callEvent(event);
    }

    /**
     * Only category 0 is handled, and other categories are ignored. Phase 1 fires the event, and
     * phase 2 acts on its cancelled state, so phase 1 must come first.
     */
    public void lockableEvent(LockableEvent event, byte category, byte phase) {
        nLoginVelocity velocity = (nLoginVelocity)this.host.services.getVelocity();
        switch (category) {
            case 0: {
                LoginRequestEvent requestEvent = (LoginRequestEvent)event;
                Player player = requestEvent.getPlayer();
                switch (phase) {
                    case 1: {
                        velocity.callEvent(requestEvent);
                        break;
                    }
                    case 2: {
                        this.host.services.getSessionHandler().getRequestHandler().handle(this.host.services.getPlayerRegistry().find(player), requestEvent.isCancelled());
                        break;
                    }
                    default: {
                        // Any phase other than 1 or 2 throws. The message is the linked string
                        // followed by the category.
                        throw new IllegalArgumentException(linkCallSite(siteIndex, siteSeed ^ siteMask) + category);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T)cause;
    }

    // Resolves the call site once through the bootstrap method and invokes it
    private static String linkCallSite(int index, long seed) {
        // Cell 0 caches the call site. A LinkageError is cached as well, so later calls rethrow it
        // instead of linking again.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                // The name argument is used only in c's error message.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs exactly (int, long)String, matching decryptType. Changing the
            // argument or cast types throws WrongMethodTypeException.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle for c. Reflective failures are turned into a LinkageError by
        // failure() before being stored.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(VelocityEventBridge.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * This is a two-slot holder that is filled lazily. Once a slot is set, it never changes.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * The first compareAndSet wins. The returned cell may hold another thread's result, in
         * which case the caller's own value is discarded.
         */
        static CallSiteLinkage keep(int cellIndex, Object object, LinkageError linkageError) {
            CallSiteLinkage callSiteLinkage;
            do {
                if ((callSiteLinkage = cells.get(cellIndex)) != null) continue;
                cells.compareAndSet(cellIndex, callSiteLinkage, new CallSiteLinkage(object, linkageError));
            } while ((callSiteLinkage = cells.get(cellIndex)) == null);
            return callSiteLinkage;
        }

        Object get() {
            // A stored error is rethrown on every call.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * objectArray is (lookup, name, type). Errors pass through unchanged, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object made = methodHandle.invokeWithArguments(objectArray);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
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

        /**
         * An existing LinkageError cause is returned as is. Otherwise the exception maps to the
         * matching error, defaulting to IncompatibleClassChangeError. The new error's cause is the
         * underlying cause, or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (!(cause.getCause() instanceof LinkageError)) {
                IncompatibleClassChangeError replacement = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    replacement = new IllegalAccessError(cause.getMessage());
                }
                if (cause instanceof NoSuchMethodException) {
                    replacement = new NoSuchMethodError(cause.getMessage());
                }
                if (cause instanceof NoSuchFieldException) {
                    replacement = new NoSuchFieldError(cause.getMessage());
                }
                replacement.initCause(cause.getCause() == null ? cause : cause.getCause());
                return replacement;
            }
            return (LinkageError)cause.getCause();
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T)cause;
        }
    }
}
