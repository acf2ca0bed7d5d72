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

/**
 * Sends packets to the session's player. Its error text is kept encrypted and decoded on first use
 * through a lazily linked call site.
 */
class PacketRelay implements AuthSession4 {

    final EntityFactory session;
    //----------------------------------------------------------------
    private static int decodeSeed = Integer.reverse(0);
    private static long keyMask = Long.reverse(-7012939537593584355L);
    private static long keyHigh = Long.reverse(-8358680908399640576L);
    private static int startIndex = (0 >>> 145) | (0 << -145);
    private static long keyLow;
    private static int encodedCount = Integer.reverse(-2147483648);
    private static int decodedCount = Integer.reverse(-2147483648);
    /**
     * Integer.reverse(-2147483648) is 1, so both tables hold exactly one entry.
     */
    private static String[] decodedStrings = new String[encodedCount];
    private static String[] encodedStrings = new String[decodedCount];

    static {
        // Runs after the static fields above are assigned, so both arrays exist before initStrings
        // fills them.
        initStrings();
    }

    PacketRelay(EntityFactory session) {
        this.session = session;
    }
    //----------------------------------------------------------------

    @Override
    public void sendPacket(Object packetObject, Object... extraPackets) {
        // An offline player is skipped silently: nothing is sent and nothing is thrown.
        if (!session.player.isOnline()) {
            return;
        }
        // The main packet goes first, then the extras in argument order. A failure stops the rest,
        // but earlier packets stay applied.
        try {
            PlayerDataReflector.setPlayerValue(session.player, packetObject);
            for (Object extra : extraPackets) {
                PlayerDataReflector.setPlayerValue(session.player, extra);
            }
        } catch (ReflectiveOperationException ex) {
            // The message is the decoded prefix followed by the session name. The reflective
            // exception is kept as the cause.
            throw new RuntimeException(PacketRelay.decodeString(decodeSeed, keyMask ^ keyHigh) + session.getName(), ex);
        }
    }
    //----------------------------------------------------------------
    // Decrypts and caches an encoded string; the name "a" is looked up by the call-site bootstrap.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XORs turn the caller's key into the cipher key, using the same constant as
        // initStrings.
        key ^= 49L;
        key ^= 0xbcdc78fef2976bedL;
        // Each index is decrypted once. Later calls return the cached text whatever key they pass.
        // With no locking, two threads may both decrypt before either stores.
        if (decodedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("\u0575\u0582\u0581\u0544\u0584\u0580\u057b\u0584\u058f\u057e\u054b\u0589\u058d\u0586\u0589\u058f\u0551\u08cb\u08bf\u08ee\u08d9\u08e8\u08c3\u08df\u08f1\u08e8\u08de\u08cd\u08f7\u08ef\u08f9", (byte) 86, 70));
            }
            // Big-endian split. A key of 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << 8 * i >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A malformed table entry throws from Base64 decoding or doFinal straight to the
            // caller.
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    // Fills the table of encoded strings used by a(int, long).
    private static void initStrings() {
        try {
            keyLow = -5139576455984794247L;
            long key = keyLow ^ 0xbcdc78fef2976bedL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << 8 * i >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only index 0 is filled.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("\u058f\u0588\u0583\u0564\u0574\u0589\u058a\u0570\u0589\u0599\u0584\u0593\u056c\u056b\u0553\u0556\u056e\u0589\u0582\u0582\u0578\u0571\u0594\u058e\u0584\u0596\u058a\u0586\u05a0\u059e\u057a\u0566", (byte) 90, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("\u058f\u0588\u0583\u0564\u0574\u0589\u058a\u0570\u0589\u0599\u0584\u0593\u056c\u056b\u0553\u0556\u056e\u0589\u0582\u0582\u0578\u056d\u055c\u0558\u0583\u059c\u0580\u0576\u057b\u05ab\u05a6\u05a0\u05a0\u059e\u05a6\u0587\u057e\u05a6\u05a1\u0581\u0586\u05b6\u05ab\u057e", (byte) 90, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("\u058e\u0558\u055f\u055a\u0569\u0587\u0551\u054e\u0591\u058a\u058e\u0566\u0584\u0587\u057b\u059a\u0574\u058c\u0579\u055f\u055d\u05a2\u0569\u056a", (byte) 90, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("\u058f\u056b\u0584\u054f\u0568\u056c\u0555\u056b\u0595\u0594\u0557\u0556\u0553\u058a\u0575\u058a\u0579\u055b\u059e\u0597\u057c\u05a2\u0569\u056a", (byte) 90, 70);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unwrapped. The JVM still wraps a non-Error thrown
            // here in ExceptionInInitializerError.
            throw rethrowUnchecked(throwable);
        }
    }

    // Bootstrap method; the name "c" is looked up by bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested call-site type, or throws if they
            // are incompatible.
            return new MutableCallSite(lookup.findStatic(PacketRelay.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04e7\u0509\u050b\u04eb\u050f\u052e\u0526\u053c\u0528\u04f7\u0535\u052b\u0539\u0533\u04fc\u0521\u0543\u0542\u053a\u0540\u053a\u050f", (byte) 3, 69), PacketRelay.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("\u00e8\u00f5\u00f4\u00b7\u00f7\u00f3\u00ee\u00f7\u0102\u00f1\u00be\u00fc\u0100\u00f9\u00fc\u0102\u00c4\u043e\u0432\u0461\u044c\u045b\u0436\u0452\u0464\u045b\u0451\u0440\u046a\u0462\u046c\u00de", (byte) 3, 65) + name + StringDecoder7.D("\u03f8", (byte) 3, 68) + type.toString(), ex);
        }
    }

    /**
     * T is inferred as RuntimeException, so checked exceptions escape undeclared. The return type
     * lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        throw (T)e;
    }

    private static String decodeString(int n, long l) {
        // Cell 0 caches the call site and cell 1 caches the bootstrap handle.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            }
            catch (LinkageError e) {
                // The error is cached, so later calls rethrow it instead of retrying the link.
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs exactly (int, long) returning String, as siteType declares.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            // Rethrows cipher and other checked exceptions unchanged.
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PacketRelay.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // Turns the reflective failure into the matching LinkageError before caching.
                linked = Linkage.keep(1, null, Linkage.failure(e));
            }
            catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType bootstrapType() {
        // This must match c's parameters exactly, or findStatic fails.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    
    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int n, final Object o, final LinkageError linkageError) {
            // Only the first value stored in a cell sticks. Racing threads all read back that
            // winner.
            Linkage.cells.compareAndSet(n, null, new Linkage(o, linkageError));
            return Linkage.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                // A stored failure is rethrown on every access.
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the requested MethodType, and the target must match it exactly.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            LinkageError linkageError;
            // An existing LinkageError cause is reused as is. Otherwise the later checks override
            // the IncompatibleClassChangeError default.
            if (ex.getCause() instanceof LinkageError) {
                linkageError = (LinkageError)ex.getCause();
            }
            else {
                linkageError = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(ex.getMessage());
                }
                // The cause is the original cause, or the exception itself when it has none.
                linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            }
            return linkageError;
        }
        
        static <X extends Throwable> RuntimeException pass(final Throwable t) throws X {
            throw (X)t;
        }

        static {
            cells = new AtomicReferenceArray<>(2);
        }
    }
}
