/*
 * Authenticates an account through an AuthHook and records the outcome as attributes on the plugin
 * context. It also keeps a static table of encrypted strings that are Base64-decoded, decrypted
 * with a key from a DESKeySpec, and cached on first use. authenticate and isAuthenticated both go
 * through resolveResult, which gets a permission name from linkSite before it builds the hook.
 * linkSite lazily links a MutableCallSite through a bootstrap handle and caches either the site or
 * its linkage error in CallSiteLinkage.cells; it then invokes the site with an index and a key.
 * The static initializer runs initStrings, so the encrypted table is filled before any lookup.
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

public class StringDecoder {

	/**
	 * Shared with the hook, with bound results and with MessageSender; it is set once in the
	 * constructor.
	 */
	private final AccountManager3 manager;

	public StringDecoder(AccountManager3 manager) {
		this.manager = manager;
	}

	public AuthResult authenticate(AccountRecord2 accountRecord, PluginContext pluginContext) {
		// flagD is built from zeros (0 shifted either way stays 0), so with its initial value
		// checkOnly is false here.
		return resolveResult(accountRecord, pluginContext, flagD != 0);
	}

	public boolean isAuthenticated(AccountRecord2 accountRecord, PluginContext pluginContext) {
		// flagA and bitsB start at Integer.reverse(0x80000000) = 1 and bitsC starts at 0. With
		// those values this returns true exactly when resolveResult yields a result, and that call
		// still has its side effects on the context.
		return resolveResult(accountRecord, pluginContext, flagA != 0) != null ? (bitsB & 0x1) != 0 : (bitsC & 0x1) != 0;
	}

	private AuthResult resolveResult(AccountRecord2 accountRecord, PluginContext pluginContext, boolean checkOnly) {
		// keyPartA is reverse(0) = 0 and keyPartB is -1 rotated, still -1, so the index is 0 & -1
		// = 0, the only slot in the table.
		boolean permitted = accountRecord.hasPermission(linkSite(keyPartA & keyPartB, keySeed));
		// The previous hook is removed first, so a null result leaves no stale hook under h.
		pluginContext.removeAttribute(AttributeKey2.h);
		boolean hasKey = pluginContext.containsKey(AttributeKey2.e);
		AuthHook hook = new AuthHook(hasKey, checkOnly, permitted);
		AuthResult result = hook.create(this.manager, accountRecord, pluginContext);
		if (result == null) {
			return null;
		}
		pluginContext.setAttribute(AttributeKey2.h, hook);
		// Plain results from a non-checkOnly call are only stored under u. Every other result is
		// bound to the manager, account and context first.
		if (!checkOnly && !(result instanceof AuthListener)) {
			pluginContext.setAttribute(AttributeKey2.u, result);
		} else {
			result.bind(this.manager, accountRecord, pluginContext);
			if (result instanceof AuthListener) {
				if (!checkOnly) {
					// flagH rotates 131072 (2^17) right by 177 & 31 = 17; the left part overflows
					// to 0, so the value is 1 and the stored flag is true.
					pluginContext.setAttribute(AttributeKey2.m, Boolean.valueOf(flagH != 0));
				}
				AuthListener listener = (AuthListener) result;
				if (listener.isReady()) {
					// retryCount is 0 as initialized, so ready listeners record a count of zero.
					pluginContext.setAttribute(AttributeKey2.n, Integer.valueOf(retryCount));
				}
				// PluginLoader and SourceBackedHandler results are exempt from this log entry.
				if (!(result instanceof PluginLoader) && !(result instanceof SourceBackedHandler)) {
					DebugMode.log(accountRecord, LocaleFileKind.m);
				}
			}
		}
		return result;
	}

	private void sendResult(AuthResult result, AccountRecord2 accountRecord, PluginContext pluginContext) {
		// Sends the result's protocol version, computed against this manager and context, to the
		// unique id of the result's source.
		MessageSender.create(this.manager, accountRecord).sendMessage(result
				.getSource().getUniqueId(), result.getProtocolVersion(this.manager, accountRecord, pluginContext));
	}

	/**
	 * Integer.reverse(0x80000000) is 1, so both string arrays hold a single slot.
	 */
	private static int minArgCount = Integer.reverse(-2147483648);

	private static int decryptedCount = Integer.reverse(-2147483648);

	/**
	 * Parallel to encryptedStrings; a null slot means that index has not been decrypted yet.
	 */
	private static String[] decryptedStrings = new String[decryptedCount];

	private static String[] encryptedStrings = new String[minArgCount];

	private static int flagA = Integer.reverse(-2147483648);

	private static int bitsB = Integer.reverse(-2147483648);

	private static int bitsC = 0 >>> 160 | 0 << 32 - 160;

	private static int flagD = (0 >>> 200 | 0 << 32 - 200) & 0xFFFFFFFF;

	private static long keySeed = Long.reverse(-1288069422404528171L);

	private static int retryCount = (0 >>> 216 | 0 << 32 - 216) & 0xFFFFFFFF;

	private static int flagH = (131072 >>> 177 | 131072 << 32 - 177) & 0xFFFFFFFF;

	private static int keyPartA = Integer.reverse(0);

	private static int keyPartB = (-1 >>> 134 | -1 << 32 - 134) & 0xFFFFFFFF;

	/**
	 * Assigned at the start of initStrings and XORed with the same constant that a() uses.
	 */
	private static long keyPartG;

	static {
		initStrings();
	}

	/**
	 * The loop bound j is 1, so only case 0 runs and only slot 0 of encryptedStrings is filled.
	 */
	private static void initStrings() {
		try {
			keyPartG = -6059432825934055333L;
			long l = keyPartG ^ 0xBD76CF89856BCBA4L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
			byte[] raw = new byte[8];
			// Splits l into big-endian bytes: for l = 0x0102030405060708 the loop yields 01
			// through 08.
			raw[0] = (byte) (int) (l >>> 56);
			for (int i = 1; i < 8; i++)
				raw[i] = (byte) (int) (l << i * 8 >>> 56);
			// Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
			cipher.init(2, factory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
			int j = 1;
			for (int k = 0; k < j; ) {
				int m = k;
				switch (m) {
				case 0:
					encryptedStrings[0] = StringDecoder7.D("", (byte) 112, 68);
					break;
				case 1:
					encryptedStrings[0] = StringDecoder7.E("", (byte) 112, 69);
					break;
				case 2:
					encryptedStrings[0] = StringDecoder7.F("", (byte) 112, 70);
					break;
				case 4:
					encryptedStrings[0] = StringDecoder7.E("", (byte) 112, 69);
					break;
				}
				k++;
			}
		} catch (Throwable thrown) {
			// Passes the throwable through unchanged, checked exceptions included, via the
			// unchecked generic cast in rethrow.
			throw rethrow(thrown);
		}
	}

	/**
	 * Builds a MutableCallSite whose target is a static method of this class, adapted with asType
	 * to the requested type. Any failure becomes a RuntimeException.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			MutableCallSite callSite = new MutableCallSite(lookup.findStatic(StringDecoder.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 123, 68), StringDecoder.class.getClassLoader())).asType(type));
			return callSite;
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.D("", (byte) 123, 68) + name + StringDecoder7.D("", (byte) 123, 68) + type.toString(), e);
		}
	}

	// Looked up by name from the bootstrap method; decrypts and caches the string at the given index
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// Derives the key from the caller's key XOR 0x2C XOR the shared constant; bytes are then
		// taken big-endian as in initStrings.
		long l = key ^ 0x2CL ^ 0xBD76CF89856BCBA4L;
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.D("", (byte) 45, 68));
			}
			byte[] raw = new byte[8];
			raw[0] = (byte) (int) (l >>> 56);
			for (int i = 1; i < 8; i++)
				raw[i] = (byte) (int) (l << i * 8 >>> 56);
			cipher.init(2, factory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
			// Base64 text is decoded, decrypted and read as UTF-8. It is cached, so later calls
			// for this index skip the cipher.
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	/**
	 * Holds either a linked value or the LinkageError from linking it. Cell 0 holds the call site
	 * and cell 1 holds the bootstrap handle.
	 */
	private static final class CallSiteLinkage {

		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);

		final Object value;

		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet keeps only the first stored outcome, and racing threads all read back
			// that winner.
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			// A failed link is stored, so every later use rethrows the same error instead of
			// retrying.
			if (this.error != null)
				throw this.error;
			return this.value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite))
					throw new ClassCastException();
				CallSite callSite = (CallSite) made;
				// The linked target must have exactly the type passed as the third argument, here
				// decryptType().
				if (!callSite.getTarget().type().equals(arguments[2]))
					throw new WrongMethodTypeException();
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				// The identity handle for the class in arguments[2] casts the bootstrap's result
				// to that type.
				return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			// A wrapped LinkageError is returned as is. Otherwise the reflective exception maps to
			// the matching Error subclass, defaulting to IncompatibleClassChangeError.
			if (thrown.getCause() instanceof LinkageError)
				return (LinkageError) thrown.getCause();
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException)
				error = new IllegalAccessError(thrown.getMessage());
			if (thrown instanceof NoSuchMethodException)
				error = new NoSuchMethodError(thrown.getMessage());
			if (thrown instanceof NoSuchFieldException)
				error = new NoSuchFieldError(thrown.getMessage());
			error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// Rethrows any throwable without declaring it, because the cast to T is unchecked.
			throw (T) thrown;
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static MethodHandle linkHandle() {
		// The handle is resolved once with bootstrapType() and cached in cell 1 along with any
		// failure.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
		if (callSiteLinkage == null)
			try {
				callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecoder.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException reflectiveOperationException) {
				callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
			} catch (LinkageError linkageError) {
				callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
			}
		return (MethodHandle) callSiteLinkage.get();
	}

	private static String linkSite(int index, long key) {
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
		if (callSiteLinkage == null)
			try {
				Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType());
				callSiteLinkage = CallSiteLinkage.keep(0, site, null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
			}
		try {
			// invokeExact needs the exact (int, long)String type; CallSiteLinkage.site checked
			// this against decryptType() when linking.
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.<RuntimeException>pass(throwable);
		}
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType decryptType() {
		Class<?>[] parameters = { int.class, long.class };
		return MethodType.methodType(String.class, parameters);
	}
}
