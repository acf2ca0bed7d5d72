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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class EventResult {
    private static long siteKey;
    private static String[] encryptedStrings;
    private static int decryptedCacheSize;
    private int position = EventResult.initialPosition;
    private static int initialPosition;
    private final boolean strictMode;
    private static long keySeed;
    private static int lookahead = Integer.reverse(Integer.MIN_VALUE); // 1
    private final LoginPlugin context;
    private static int matchValue;
    private static int mask;
    private final boolean allowRetry;
    private static int step = Integer.reverse(Integer.MIN_VALUE); // 1
    private static int copyFlag;
    private static int seed;
    private final boolean negated;
    private static int endPosition;
    private static int encryptedCount;
    private static String[] decryptedCache;
    private static int noMatchValue;

    static {
        matchValue = Integer.reverse(Integer.MIN_VALUE);
        noMatchValue = 0 >>> 185 | 0 << ~185 + 1;
        copyFlag = Integer.reverse(Integer.MIN_VALUE);
        endPosition = Integer.reverse(-1);
        seed = Integer.reverse(0);
        mask = Integer.reverse(-1);
        siteKey = Long.reverse(-6304223646463186427L);
        initialPosition = Integer.reverse(-1);
        decryptedCacheSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            EventResult.keySeed = -6893445438768725664L;
            final long key = EventResult.keySeed ^ 0xe0ecc116854ab4f8L;
            // DES/CBC/PKCS5Padding
            Cipher cipher = Cipher.getInstance(
                    new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100,
                            105, 110, 103 },
                    StandardCharsets.UTF_8));
            // DES
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[] { 68, 69, 83 },
                            StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stringCount = 1;
            for (int index = 0; index < stringCount; ++index) {
                switch (index) {
                    case 0: {
                        EventResult.encryptedStrings[0] = StringDecoder7.D("\u041a\u044a\u0425\u0443\u041c\u044e\u0449\u040d\u042e\u043a\u042f\u040a\u0443\u044e\u0427\u0423\u042b\u043a\u0444\u0418\u0433\u0453\u045d\u043d\u045f\u0442\u0434\u041a\u042e\u0463\u0442\u0459", (byte)9, 68);
                        break;
                    }
                    case 1: {
                        EventResult.encryptedStrings[0] = StringDecoder7.E("\u050f\u053f\u051a\u0538\u0511\u0543\u053e\u0502\u0523\u052f\u0524\u04ff\u0538\u0543\u051c\u0518\u0520\u052f\u0539\u050d\u0528\u054f\u050a\u0535\u050d\u0526\u054e\u0554\u0510\u054e\u0539\u051a\u051e\u0556\u0540\u0521\u051f\u052f\u055f\u053f\u051c\u0558\u0566\u052d", (byte)9, 69);
                        break;
                    }
                    case 2: {
                        EventResult.encryptedStrings[0] = StringDecoder7.E("\u0518\u0511\u0511\u0510\u0516\u0503\u0532\u04ff\u0516\u0522\u051c\u050d", (byte)9, 69);
                        break;
                    }
                    case 4: {
                        EventResult.encryptedStrings[0] = StringDecoder7.D("\u0432\u0402\u0418\u041b\u0421\u0418\u0437\u0439\u043c\u0423\u0440\u0431\u040f\u042f\u0442\u0453\u0449\u0449\u0424\u0433\u045d\u045c\u0423\u0424", (byte)9, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (final Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Advances to the next processor that accepts the given command and session,
     * or returns null when no processors remain.
     */
    @Nullable
    public synchronized LoginProcessor nextMatching(final Command2 command, final LoginSession loginSession) {
        if (this.position + EventResult.lookahead >= PluginContext3.size()) {
            return null;
        }
        final LoginProcessor task = PluginContext3.resolve(this.position += EventResult.step, this.context.getSettings().getVariant()).getProcessor();
        if (task instanceof CallSiteSource && !this.allowRetry) {
            return this.nextMatching(command, loginSession);
        }
        if (this.strictMode && !(task instanceof PluginPlatform)) {
            return this.nextMatching(command, loginSession);
        }
        int match;
        if (task instanceof AuthHandler) {
            match = (((AuthHandler)task).appliesTo(this.context) ? EventResult.matchValue : EventResult.noMatchValue);
        }
        else {
            match = EventResult.noMatchValue;
        }
        if ((this.negated && match == 0) || (!this.negated && match != 0)) {
            return this.nextMatching(command, loginSession);
        }
        if (!task.accepts(this.context, command, loginSession)) {
            return this.nextMatching(command, loginSession);
        }
        return task;
    }
    
    // Bootstrap for the call site in siteLookup; links it to the string decryptor a(int, long).
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(EventResult.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0105\u0127\u0129\u0109\u012d\u014c\u0144\u015a\u0146\u0115\u0153\u0149\u0157\u0151\u011a\u013f\u0161\u0160\u0158\u015e\u0158\u012d", (byte) 47, 66), EventResult.class.getClassLoader())).asType(methodType));
        }
        catch (final Exception ex) {
            throw new RuntimeException(StringDecoder7.C("\u04a5\u04b2\u04b1\u0474\u04b4\u04b0\u04ab\u04b4\u04bf\u04ae\u047b\u04b9\u04bd\u04b6\u04b9\u04bf\u0481\u0810\u0805\u0809\u0816\u081a\u080e\u081a\u0815\u080f\u0824\u0497", (byte) 47, 67) + name + StringDecoder7.D("\u047c", (byte) 47, 68) + methodType.toString(), ex);
        }
    }
    
    public synchronized LoginProcessor currentEntry() {
        if (this.position == EventResult.endPosition) {
            throw new IllegalStateException(siteLookup(EventResult.seed & EventResult.mask, siteKey));
        }
        return PluginContext3.resolve(this.position, this.context.getSettings().getVariant()).getProcessor();
    }
    
    private static String a(final int index, final long keyMask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = keyMask ^ 0x75L ^ 0xe0ecc116854ab4f8L;
        if (EventResult.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // DES/CBC/PKCS5Padding
                cipher = Cipher.getInstance(
                        new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100,
                                105, 110, 103 },
                        StandardCharsets.UTF_8));
                // DES
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            }
            catch (final Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u047e\u048b\u048a\u044d\u048d\u0489\u0484\u048d\u0498\u0487\u0454\u0492\u0496\u048f\u0492\u0498\u045a\u07e9\u07de\u07e2\u07ef\u07f3\u07e7\u07f3\u07ee\u07e8\u07fd", (byte) 34, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            EventResult.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(EventResult.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return EventResult.decryptedCache[index];
    }
    
    public synchronized PluginContext3 currentValue() {
        return this.currentEntry().getEntry();
    }
    
    @Generated
    public EventResult(final LoginPlugin context, final boolean strictMode, final boolean negated, final boolean allowRetry) {
        this.context = context;
        this.strictMode = strictMode;
        this.negated = negated;
        this.allowRetry = allowRetry;
    }
    
    public EventResult copy() {
        final EventResult eventResult = new EventResult(this.context, this.strictMode, this.negated, EventResult.copyFlag != 0);
        eventResult.position = this.position;
        return eventResult;
    }
    
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    private static String siteLookup(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            }
            catch (final LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(EventResult.class, "c", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException ex) {
                linkage = Linkage.keep(1, null, Linkage.failure(ex));
            }
            catch (final LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }
    
    private static MethodType bootstrapType() {
        final Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }
    
    private static MethodType siteType() {
        final Class[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }
    
    private static final class Linkage
    {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            cells = new AtomicReferenceArray<Linkage>(2);
        }
    }
}
