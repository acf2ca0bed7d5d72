/*
 * Wraps a Velocity console command source as a CommandSender4. Permission checks and messages go
 * to the console, with legacy section-coded text turned into components. Commands run through the
 * proxy's command manager after a leading slash is stripped. getName returns a string held
 * encrypted in the class: the static initializer fills encodedStrings, and decryptStringSite
 * reaches the decrypting method a through a MutableCallSite cached in CallSiteCache. The static
 * int fields are derived by shifts and bit reversals; they size both string arrays and drive the
 * slash check.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.ConsoleCommandSource;
import com.velocitypowered.api.proxy.ProxyServer;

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

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * Lombok generates a private constructor taking proxy and console in field order, so instances
 * come only from create.
 */
public @AllArgsConstructor(access = AccessLevel.PRIVATE) class ProxyCommandSender implements CommandSender4 {

    /**
     * Shared by all instances; it parses section-sign formatting codes, including hex colors, into
     * Adventure components.
     */
    private static final LegacyComponentSerializer serializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().build();

    private final ProxyServer proxy;
    private final ConsoleCommandSource console;

    @Override
    public boolean hasPermission(String permission) {
        return console.hasPermission(permission);
    }

    @Override
    public void sendMessage(String message) {
        console.sendMessage(serializer.deserialize(message));
    }

    @Override
    public String getName() {
        // Decrypts on the first call and afterwards returns the value cached in decodedStrings.
        return decryptStringSite(nameIndex, nameSeed);
    }

    /**
     * Integer.reverse moves the top bits to the bottom, so the value becomes 47, the code of '/',
     * which is compared with the first command character.
     */
    private static int slashChar = Integer.reverse(-201326592);
    
    /**
     * Evaluates to 0, the index of the character checked for a slash.
     */
    private static int prefixCharIndex = Integer.reverse(0);
    
    /**
     * 67108864 is 2^26; >>> 26 gives 1, while << -26 shifts by 6 and pushes the bit out to 0, so
     * one character is cut off.
     */
    private static int prefixLength = (67108864 >>> 26 | 67108864 << ~26 + 1) & ~0;
    
    /**
     * Reversing 2^30 gives 2^1 = 2, so a command needs at least two characters before its slash is
     * stripped; a bare "/" passes through unchanged.
     */
    private static int minPrefixLength = Integer.reverse(1073741824);
    
    /**
     * Evaluates to 1: 2^29 >>> 29 is 1, and the left shift by 3 overflows to 0, so decodedStrings
     * has one slot.
     */
    private static int decodedCount = 536870912 >>> 29 | 536870912 << ~29 + 1;
    
    /**
     * Shift distances are taken mod 32: >>> 144 acts as >>> 16 and gives 1, and << -144 acts as <<
     * 16 and gives 0, so the value is 1.
     */
    private static int encodedCount = 65536 >>> 144 | 65536 << -144;
    
    private static long decryptKey;
    
    /**
     * Plaintext cache filled lazily by a; a null slot means it has not been decrypted yet.
     */
    private static String[] decodedStrings = new String[decodedCount];
    
    /**
     * Base64 ciphertexts indexed like decodedStrings; slot 0 is set in the static initializer.
     */
    private static String[] encodedStrings = new String[encodedCount];
    
    static {
// Any failure here, such as an unavailable cipher or key factory, is rethrown unchecked through
// echo and makes class initialization fail.
try {
		decryptKey = 2108367518991467754L;
		
		long desKey = decryptKey ^ 0x0c3bd6fcf132cc32L;
		
		Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (30 + 38), (byte) (8 + 61),
				(byte) (7 + 76), (byte) (10 + 37), 67, (byte) (64 + 2), (byte) (42 + 25), (byte) (34 + 13),
				(byte) (71 + 9), (byte) (52 + 23), (byte) (43 + 24), (byte) (38 + 45), (byte) (9 + 44),
				(byte) (8 + 72), (byte) (2 + 95), (byte) (52 + 48), (byte) (52 + 48), (byte) (9 + 96), 110,
				(byte) (12 + 91)}, StandardCharsets.UTF_8));
		
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (11 + 57),
				(byte) (42 + 27), 83}, StandardCharsets.UTF_8));
		
		byte[] desKeyData = new byte[8];
		
		// Key bytes are desKey in big-endian order: byte i is (desKey << 8i) >>> 56, the i-th byte
		// from the top.
		desKeyData[0] = ((byte)(desKey >>> 56));
		for (int i = 1; i < desKeyData.length; i++) {
			desKeyData[i] = ((byte)(desKey << i * 8 >>> 56));
		}
		// Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
		cipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));
		
		// With i fixed at 1 the body runs once, for loopIndex 0, so only case 0 stores a value in
		// encodedStrings[0].
		int loopIndex = 0;
		for (int i = 1; loopIndex < i; loopIndex++)
		{
			switch (loopIndex)
			{
			case 0: 
				encodedStrings[0] = StringDecoder7.B("\u014f\u0150\u014d\u0107\u011e\u014b\u012b\u013a\u0122\u0131\u014a\u0121", (byte)45, 66);
				break;
			case 1: 
				encodedStrings[0] = StringDecoder7.C("\u04b5\u0475\u0472\u0493\u0482\u048a\u0488\u0485\u048f\u04ab\u04a7\u04ad\u0498\u04b3\u04ae\u04ae\u049b\u049c\u049e\u0482\u0499\u04c8\u048f\u0490", (byte)45, 67);
				break;
			case 2: 
				encodedStrings[0] = StringDecoder7.D("\u048c\u0472\u04a3\u0496\u04a3\u046c\u0496\u0474\u048b\u047a\u049d\u047c\u0479\u047d\u04c2\u047c\u04a1\u04c5\u0486\u04c8\u04bf\u04a2\u048f\u0490", (byte)45, 68); break;
			case 4: 
				encodedStrings[0] = StringDecoder7.A("\u011c\u0148\u0143\u010c\u010f\u0143\u012b\u0112\u014a\u0157\u0155\u012b\u0151\u0147\u012d\u0120\u0163\u0150\u014e\u013e\u0143\u0158\u013f\u0166\u0167\u0153\u016b\u0145\u015b\u0159\u0140\u015d", (byte)45, 65); break;
			default: 
				break;
			}
		}
	}
	catch (Throwable echo)
	{
		// echo throws the caught Throwable itself, so this outer throw only completes the
		// statement and is never reached.
		throw echo(echo);
	}
    }
    
    @Override
    public void dispatchCommand(String command) {
        // Strip a leading slash before handing the command to the proxy
        if ((command.length() >= minPrefixLength) && (command.charAt(prefixCharIndex) == slashChar)) {
            command = command.substring(prefixLength);
        }
        // Runs asynchronously as the console; the returned future is dropped, so the caller learns
        // nothing of success or failure.
        proxy.getCommandManager().executeImmediatelyAsync(console, command);
    }
    
    // Resolves the encrypted string through a call site bound to a(int, long)
    private static String decryptStringSite(int id, long magicKey)
    {
		try
		{
			// Slot 0 of CallSiteCache.cells holds this call site; slot 1 holds the bootstrap
			// handle.
			int siteInvId = 0;
			CallSiteCache cache = (CallSiteCache)CallSiteCache.cells.get(siteInvId);
			// On first use the site is built by invoking c through bootstrapHandle. A LinkageError
			// is cached as well, so later calls rethrow it instead of retrying.
			if (cache == null)
			{
				try
				{
					Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()); cache = CallSiteCache.keep(siteInvId, site, null);
				}
				catch (LinkageError e)
				{
					cache = CallSiteCache.keep(siteInvId, null, e);
				}
			}
			// invokeExact needs exactly the (int, long) to String type, which site checked against
			// decryptType while linking.
			return (String)((CallSite)cache.get()).getTarget().invokeExact(id, magicKey);
		}
		catch (Throwable __e)
		{
			// pass rethrows any Throwable unchanged, including checked exceptions from a, without
			// wrapping it.
			throw CallSiteCache.pass(__e);
		}
    }
    
    /**
     * Returns the cached plaintext for id, decrypting it on first request. id must be below
     * decodedCount (1), or the array access throws. No lock is taken, so concurrent first calls
     * may each decrypt and store the same value.
     */
    private static String a(int id, long magicKey)
        throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
    {
        Cipher cipher = null;
        SecretKeyFactory keyFactory = null;
        // The key is magicKey XOR 1 XOR the constant also used in the static initializer, so the
        // caller's magicKey decides the key.
        long desKey = magicKey ^ 1L ^ 0x0c3bd6fcf132cc32L;
        if (decodedStrings[id] == null)
        {
            try
            {
                cipher = 
                    Cipher.getInstance(new String(new byte[] {(byte) (7 + 61), (byte) (53 + 16), (byte) (66 + 17),
                        (byte) (37 + 10), (byte) (28 + 39), (byte) (56 + 10), (byte) (55 + 12), (byte) (30 + 17), 80,
                        (byte) (27 + 48), (byte) (56 + 11), (byte) (21 + 62), (byte) (19 + 34), 80, (byte) (37 + 60),
                        (byte) (26 + 74), (byte) (81 + 19), (byte) (49 + 56), (byte) (51 + 59), (byte) (30 + 73)},
                        StandardCharsets.UTF_8));

                keyFactory = 
                    SecretKeyFactory.getInstance(new String(new byte[] {68, (byte) (34 + 35), 83}, StandardCharsets.UTF_8));

            } catch (Exception e) { throw new RuntimeException(StringDecoder7.A("\u011a\u0127\u0126\u00e9\u0129\u0125\u0120\u0129\u0134\u0123\u00f0\u012e\u0132\u012b\u012e\u0134\u00f6\u0468\u0482\u048c\u047d\u046c\u048f\u048d\u0488\u0491\u0494\u0486\u0485\u0489", (byte)28, 65)); }
            // Same big-endian byte split as in the static initializer.
            byte[] desKeyData = new byte[8];
            desKeyData[0] = ((byte)(int)(desKey >>> 56));
            for (int i = 1; i < desKeyData.length; i++) {
                desKeyData[i] = ((byte)(int)(desKey << i * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));
            // Base64-decodes slot id of encodedStrings, decrypts it and reads the bytes as UTF-8
            // before caching the result.
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }
    
    /**
     * Both shifts of 0 give 0, so getName reads slot 0.
     */
    private static int nameIndex = 0 >>> 104 | 0 << -104;
    /**
     * Passed to a as magicKey, where it is XORed into the decryption key.
     */
    private static long nameSeed = Long.reverse(-2944599335516093768L);

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getSender() {
        return (T)console;
    }

    public static ProxyCommandSender create(ProxyServer proxy, ConsoleCommandSource console) {
        return new ProxyCommandSender(proxy, console);
    }
    
    /**
     * Bootstrap target reached through bootstrapHandle. It resolves a static method of this class
     * by name and by a descriptor string decoded with StringDecoder7.A under this class's loader.
     * It adapts that method to type with asType and wraps it in a MutableCallSite. Lookup failures
     * become a RuntimeException naming the requested name and type.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type)
    {
try
{
		return new MutableCallSite(lookup.findStatic(ProxyCommandSender.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), 

			MethodType.fromMethodDescriptorString(StringDecoder7.A("\u010b\u012d\u012f\u010f\u0133\u0152\u014a\u0160\u014c\u011b\u0159\u014f\u015d\u0157\u0120\u0145\u0167\u0166\u015e\u0164\u015e\u0133", (byte)50, 65), ProxyCommandSender.class.getClassLoader())).asType(type));
	}catch (Exception ex)
	{
		throw new RuntimeException(StringDecoder7.B("\u0146\u0153\u0152\u0115\u0155\u0151\u014c\u0155\u0160\u014f\u011c\u015a\u015e\u0157\u015a\u0160\u0122\u0494\u04ae\u04b8\u04a9\u0498\u04bb\u04b9\u04b4\u04bd\u04c0\u04b2\u04b1\u04b5\u013b", (byte)50, 66) + name + StringDecoder7.C("\u0485", (byte)50, 67) + type.toString(), ex);
	}
    }
    
    /**
     * Throws ex as is: the unchecked cast to T lets a checked exception escape without a throws
     * clause, and the RuntimeException return type lets callers write throw echo(ex).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException echo(Throwable ex)
        throws T
    {
        throw (T) ex;
    }
    
    /**
     * Caches the handle to c in slot 1. A ReflectiveOperationException is mapped by failure and
     * cached as a LinkageError, so every later get rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = (CallSiteCache)CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(ProxyCommandSender.class, "c", bootstrapType());
                cache = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException ex) { cache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError e) { cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle)cache.get();
    }
    
    /**
     * Matches the signature of c: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType()
    {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the signature of a and of the call-site target.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = { 
            int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }
    
    /**
     * Immutable holder for either a value or the LinkageError raised in its place.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;
        
        CallSiteCache(Object value, LinkageError error) { this.value = value;this.error = error;
        }
        
        static CallSiteCache keep(int index, Object value, LinkageError error)
        {
            // compareAndSet keeps the first entry stored, so racing threads all read back the same
            // holder, which may not be the one just built.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return (CallSiteCache)cells.get(index);
        }
        
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        
        /**
         * Invokes a bootstrap handle with (lookup, name, type) and checks that the result is a
         * CallSite whose target type equals args[2]. Errors pass through; other throwables become
         * a BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object value = handle.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        
        /**
         * Requires a handle with at least two parameters whose first is a Lookup. It invokes the
         * handle with args and passes the result through an identity handle of class args[2],
         * which casts it to that class.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if ((handle.type().parameterCount() < 2) || 
                    (handle.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                MethodHandle handle2 = MethodHandles.identity((Class<?>)args[2]);
                
                return handle2.invoke(handle.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        
        /**
         * Keeps a LinkageError cause as is. Otherwise it picks the matching error for illegal
         * access, a missing method or a missing field, defaulting to IncompatibleClassChangeError.
         * It attaches the original cause, or the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if ((error.getCause() instanceof LinkageError)) {
                return (LinkageError)error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if ((error instanceof IllegalAccessException)) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if ((error instanceof NoSuchMethodException)) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if ((error instanceof NoSuchFieldException)) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }
        
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
