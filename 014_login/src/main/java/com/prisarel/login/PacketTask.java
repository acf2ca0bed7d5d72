/*
 * Runs one asynchronous packet job for a player: subclasses supply handlePacket, and run wraps it
 * so any Throwable is reported to the player by chat and logged. Afterwards it sets the
 * ProtocolLib PacketEvent's cancelled state from a static flag and signals its transmission, so
 * processing resumes. Message text in run and the constructor comes from linkedDecode methods.
 * Each one lazily links a MutableCallSite through bootstrap, caches it in a CallSiteLinker cell,
 * and invokes its target with an int and a long key. The static initializer fills encodedStrings
 * before any instance exists, and a decrypts entries on demand into decodedStrings.
 */
package com.prisarel.login;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketEvent;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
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

/**
 * Instances are used as Runnables; all per-packet state is final and fixed at construction.
 */
public abstract class PacketTask implements Runnable {
    protected final Player player;
    private final String playerName;
    protected final CallSiteTable session;
    protected final PacketEvent packetEvent;
    protected final Channel channel;
    protected final InetSocketAddress remoteAddress;
    /**
     * These static numbers are only consumed as the int and long arguments to the linkedDecode
     * methods, sometimes combined with xor or and at the call site to form a key pair.
     */
    private static long seedD = Long.reverse(3026418949592973312L);
    private static int seedE = Integer.reverse(Integer.MIN_VALUE);
    private static long seedF = Long.reverse(-3633395210523919452L);
    private static long seedG = Long.reverse(3026418949592973312L);
    private static int keyI = (262144 >>> 145 | 262144 << ~145 + 1) & ~0;
    private static long keyJ = Long.reverse(-1759897765537793116L);
    private static int keyK = (201326592 >>> 26 | 201326592 << -26) & ~0;
    private static int keyL = -1 >>> 234 | -1 << -234;
    private static long keyM = Long.reverse(-1759897765537793116L);
    private static int keyN = (16384 >>> 236 | 16384 << -236) & ~0;
    private static long keyO = Long.reverse(-3633395210523919452L);
    private static long keyP = Long.reverse(3026418949592973312L);
    private static int keyQ = Integer.reverse(-1610612736);
    private static long keyR = Long.reverse(-1759897765537793116L);
    private static int keyS = (48 >>> 195 | 48 << -195) & ~0;
    private static int keyT = (-1 >>> 16 | -1 << ~16 + 1) & ~0;
    private static long keyU = Long.reverse(-1759897765537793116L);
    /**
     * Read in run's finally block and turned into a boolean by a non-zero test.
     */
    private static int cancelOnFinally = (134217728 >>> 27 | 134217728 << ~27 + 1) & ~0;
    private static long seedB = Long.reverse(-3633395210523919452L);
    private static int zeroSeed = Integer.reverse(0);
    /**
     * Assigned only inside initEncodedStrings, just before the decryption key is derived from it.
     */
    private static long cipherKeyBits;
    private static int keyX = (896 >>> 39 | 896 << -39) & ~0;
    private static int keyY = Integer.reverse(-536870912);
    /**
     * A null slot means entry index has not been decrypted yet. Both array sizes come from keyX
     * and keyY, which are initialised first because static initializers run in textual order.
     */
    private static String[] decodedStrings = new String[keyX];
    private static String[] encodedStrings = new String[keyY];

    static {
        // Runs after every static field initializer above, so encodedStrings is already allocated
        // when it is filled.
        initEncodedStrings();
    }

    /**
     * Uses the given values directly, so no address lookup happens and no exception is thrown for
     * a missing address.
     */
    public PacketTask(String playerName, CallSiteTable session, PacketEvent packetEvent, Channel channel, Player player, InetSocketAddress remoteAddress) {
        this.playerName = playerName;
        this.session = session;
        this.packetEvent = packetEvent;
        this.channel = channel;
        this.player = player;
        this.remoteAddress = remoteAddress;
    }

    /**
     * Takes the player from the event and the address from the player, so every task built this
     * way has a non-null remoteAddress.
     */
    public PacketTask(String playerName, CallSiteTable session, PacketEvent packetEvent, Channel channel) {
        this.playerName = playerName;
        this.session = session;
        this.packetEvent = packetEvent;
        this.channel = channel;

        this.player = packetEvent.getPlayer();
        InetSocketAddress remoteAddress = this.player.getAddress();

        // A player with no address aborts construction with IllegalStateException; the message is
        // two decoded fragments around the player.
        if (remoteAddress == null)
            throw new IllegalStateException(linkedDecode0(zeroSeed, seedB ^ seedD) + this.player + linkedDecode1(seedE, seedF ^ seedG));

        this.remoteAddress = remoteAddress;
    }
    /**
     * Looks up a static method of this class by name and descriptor, adapts it with asType to the
     * requested call-site type MT, and wraps it in a MutableCallSite. Any failure becomes a
     * RuntimeException whose message includes the requested name C and the type.
     */
    private static Object bootstrap(MethodHandles.Lookup L, String C, MethodType MT) {
    	try {
    return new MutableCallSite(L.findStatic(PacketTask.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 38, 67), PacketTask.class.getClassLoader())).asType(MT));
    } catch (Exception E){
    	throw new RuntimeException(StringDecoder7.C("", (byte) 38, 67) + C + StringDecoder7.E("", (byte) 38, 69) + MT.toString(), E);
    	}
    }

    @Override
    public void run() {
        // Catching Throwable keeps handler failures from escaping run. The player gets a chat
        // notice, and ErrorLogger gets the exception plus both the stored playerName and
        // player.getName().
        try {
            handlePacket();
        } catch (Throwable ex) {
            String errorMessage = linkedDecode2(keyI, keyJ) + playerName + linkedDecode3(keyK & keyL, keyM);

            PacketSender.sendChatMessage(player, errorMessage);
            ErrorLogger.error(linkedDecode4(keyN, keyO ^ keyP) + playerName + linkedDecode5(keyQ, keyR) + player.getName() + linkedDecode6(keyS & keyT, keyU), ex);
        } finally {
            // Cancel the PacketEvent and let ProtocolLib continue processing it
            synchronized (packetEvent.getAsyncMarker().getProcessingLock()) {
                // Setting cancellation while holding the async marker's processing lock serialises
                // it with any other code holding that lock.
                packetEvent.setCancelled(cancelOnFinally != 0);
            }

            // ProtocolLib holds an asynchronously handled packet until it is signalled; this
            // releases it whether handlePacket succeeded or failed.
            ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(packetEvent);
        }
    }

    /**
     * Holds the packet-specific work and runs on whichever thread executes run; anything it throws
     * is reported, not propagated.
     */
    protected abstract void handlePacket();

	/**
	 * On first use this links the call site for cell 0. bootstrapHandle supplies the bootstrap
	 * handle, site invokes it with this class's lookup and decodeType, and keep stores either the
	 * site or the LinkageError. Later calls reuse the cell, so a failed link is rethrown rather
	 * than retried.
	 */
	private static String linkedDecode0(int i, long l) {
		CallSiteLinker linked = CallSiteLinker.cells.get(0);
		if (linked == null)
			try {
			linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinker.keep(0, null, e);
			}
			try {
			// Runs on both fresh and cached cells; invokeExact requires the target to be exactly
			// (int, long) to String, and pass rethrows whatever it throws unwrapped.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
			} catch (Throwable e) {
			throw CallSiteLinker.pass(e);
			}
		}
	/**
	 * Same pattern on cell 2; cell 1 belongs to bootstrapHandle, so the decode methods use cells 0
	 * and 2 through 7.
	 */
	private static String linkedDecode1(int i, long l) {
		CallSiteLinker linked = CallSiteLinker.cells.get(2);
		if (linked == null)
			try {
			linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinker.keep(2, null, e);
			}
			try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
			} catch (Throwable e) {
			throw CallSiteLinker.pass(e);
			}
		}
	/**
	 * Resolves the static bootstrap method once into cell 1. A ReflectiveOperationException is
	 * converted by failure into the matching LinkageError, which get then rethrows on every later
	 * call.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinker linked = CallSiteLinker.cells.get(1);
		if (linked == null)
			try {
			linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PacketTask.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinker.keep(1, null, e);
			}
			return (MethodHandle) linked.get();
		}
	private static MethodType bootstrapType() {
		// (Lookup, String, MethodType) to Object matches bootstrap's signature, so findStatic can
		// resolve it.
		return MethodType.methodType(Object.class, java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class);
		}
	private static MethodType decodeType() {
		// site compares the linked target's type against exactly this type before any invokeExact
		// uses it.
		return MethodType.methodType(String.class, int.class, long.class);
		}
	/**
	 * Cell 3; supplies the leading fragment of the chat error message in run.
	 */
	private static String linkedDecode2(int i, long l) {
		CallSiteLinker linked = CallSiteLinker.cells.get(3);
		if (linked == null)
			try {
			linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinker.keep(3, null, e);
			}
			try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
			} catch (Throwable e) {
			throw CallSiteLinker.pass(e);
			}
		}
	/**
	 * Cell 4; its int key is keyK & keyL, computed by the caller.
	 */
	private static String linkedDecode3(int i, long l) {
		CallSiteLinker linked = CallSiteLinker.cells.get(4);
		if (linked == null)
			try {
			linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinker.keep(4, null, e);
			}
			try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
			} catch (Throwable e) {
			throw CallSiteLinker.pass(e);
			}
		}
	/**
	 * Cell 5; leading fragment of the logged error message.
	 */
	private static String linkedDecode4(int i, long l) {
		CallSiteLinker linked = CallSiteLinker.cells.get(5);
		if (linked == null)
			try {
			linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinker.keep(5, null, e);
			}
			try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
			} catch (Throwable e) {
			throw CallSiteLinker.pass(e);
			}
		}
	/**
	 * Cell 6; the fragment placed between the two player names in the log message.
	 */
	private static String linkedDecode5(int i, long l) {
		CallSiteLinker linked = CallSiteLinker.cells.get(6);
		if (linked == null)
			try {
			linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinker.keep(6, null, e);
			}
			try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
			} catch (Throwable e) {
			throw CallSiteLinker.pass(e);
			}
		}
	/**
	 * Cell 7; the trailing fragment of the log message, keyed by keyS & keyT.
	 */
	private static String linkedDecode6(int i, long l) {
		CallSiteLinker linked = CallSiteLinker.cells.get(7);
		if (linked == null)
			try {
			linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinker.keep(7, null, e);
			}
			try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
			} catch (Throwable e) {
			throw CallSiteLinker.pass(e);
			}
		}
	// Decrypts the encoded string at the given index once and caches the result
	private static String a(int index, long index2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The DES key is index2 xored with two constants, so each caller's long argument chooses
		// the key.
		long keyLong = index2 ^ 0x54L ^ 0x328d1cafce2882b0L;
		String decodedString = decodedStrings[index];
		if (decodedString == null) {
			Cipher cipher = null;
			SecretKeyFactory keyFac = null;
			try {
			cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			keyFac = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.F("", (byte) 0, 70));
			}
			// Byte i holds bits 63-8i down to 56-8i: shifting left by 8i drops the higher bytes,
			// and >>>56 keeps the top one. For example, 0x0102030405060708 yields bytes 01 through
			// 08 in order.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (keyLong >>> 56);
			for (int i = 1; i < 8; i++)
			keyBytes[i] = (byte) (keyLong << (i * 8) >>> 56);
			cipher.init(Cipher.DECRYPT_MODE, keyFac.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// A malformed Base64 entry throws IllegalArgumentException; a wrong key or ciphertext
			// throws BadPaddingException or IllegalBlockSizeException, which propagate as
			// declared.
			byte[] decryptedString = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index]));
			decodedString = new String(decryptedString, StandardCharsets.UTF_8);
			decodedStrings[index] = decodedString;
			}
		return decodedStrings[index];
		}
	/**
	 * Sets cipherKeyBits, derives an 8-byte key with the same byte-splitting as a, initialises a
	 * DES cipher with a zero IV, and then fills encodedStrings from StringDecoder7.
	 */
	private static void initEncodedStrings() {
		try {
		cipherKeyBits = 2728539527603407283L;
		long keyLong3 = cipherKeyBits;
		long keyLong2 = keyLong3 ^ 0x328d1cafce2882b0L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFac = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (keyLong2 >>> 56);
			for (int i = 1; i < 8; i++)
			keyBytes[i] = (byte) (keyLong2 << (i * 8) >>> 56);
			cipher.init(Cipher.DECRYPT_MODE, keyFac.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
		for (int i = 0; i < 1; i++)
		switch (i) {
		case 0:
			 encodedStrings[0] = StringDecoder7.C("", (byte) 109, 67);
			 encodedStrings[1] = StringDecoder7.D("", (byte) 109, 68);
			 encodedStrings[2] = StringDecoder7.C("", (byte) 109, 67);
			 encodedStrings[3] = StringDecoder7.F("", (byte) 109, 70);
			 encodedStrings[4] = StringDecoder7.C("", (byte) 109, 67);
			 encodedStrings[5] = StringDecoder7.E("", (byte) 109, 69);
			 encodedStrings[6] = StringDecoder7.F("", (byte) 109, 70);
			break;
		case 1:
			 encodedStrings[0] = StringDecoder7.F("", (byte) 109, 70);
			 encodedStrings[1] = StringDecoder7.B("", (byte) 109, 66);
			 encodedStrings[2] = StringDecoder7.E("", (byte) 109, 69);
			 encodedStrings[3] = StringDecoder7.B("", (byte) 109, 66);
			 encodedStrings[4] = StringDecoder7.D("", (byte) 109, 68);
			 encodedStrings[5] = StringDecoder7.A("", (byte) 109, 65);
			 encodedStrings[6] = StringDecoder7.E("", (byte) 109, 69);
			break;
		case 2:
			 encodedStrings[0] = StringDecoder7.F("", (byte) 109, 70);
			break;
		case 4:
			 encodedStrings[0] = StringDecoder7.E("", (byte) 109, 69);
			break;
		}
		} catch (Throwable thrown) {
			// A Throwable escaping a static initializer reaches the JVM, which wraps any non-Error
			// in ExceptionInInitializerError, so any failure here leaves the class unusable.
			throw sneakyThrow(thrown);
		}
		}
	/**
	 * Erasure makes the cast unchecked, so checked exceptions escape without being declared; the
	 * RuntimeException return type lets callers write throw sneakyThrow(...), though it never
	 * returns normally.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
    /**
     * Immutable holder of either a linked value or the LinkageError raised while linking it, kept
     * in eight shared cells.
     */
    private static final class CallSiteLinker {
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);
		final Object value;
		final LinkageError error;
		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
			}
		static CallSiteLinker keep(int cell, Object value, LinkageError error) {
			// compareAndSet only fills an empty cell, so when threads race the first stored result
			// wins and every caller returns that one.
			cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
			return cells.get(cell);
			}
		Object get() {
			// Once an error is stored, every later use of the cell fails with that same error.
			if (error != null)
				throw error;
			return value;
			}
		/**
		 * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
		 * CallSite whose target type equals arguments[2]. Errors pass through unchanged; other
		 * throwables become BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
			Object made = bootstrap.invokeWithArguments(arguments);
			if (!(made instanceof CallSite))
				throw new ClassCastException();
			if (!((CallSite) made).getTarget().type().equals(arguments[2]))
				throw new WrongMethodTypeException();
			return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}
		/**
		 * Requires a bootstrap whose first of at least two parameters is a Lookup. It invokes the
		 * bootstrap and passes the result through an identity handle for the class in
		 * arguments[2], which casts or unboxes it to that class.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
			if (bootstrap.type().parameterCount() < 2 ||
				bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
				throw new BootstrapMethodError();
			return MethodHandles.identity(
				(Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}
		/**
		 * An existing LinkageError cause is returned as is. Otherwise the reflective exception
		 * maps to its Error counterpart, defaulting to IncompatibleClassChangeError; for example,
		 * a causeless NoSuchMethodException becomes a NoSuchMethodError whose cause is that
		 * exception.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError)
				return (LinkageError) thrown.getCause();
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException)
				error = new IllegalAccessError(thrown.getMessage());
			if (thrown instanceof NoSuchMethodException)
				error = new NoSuchMethodError(thrown.getMessage());
			if (thrown instanceof NoSuchFieldException)
				error = new NoSuchFieldError(thrown.getMessage());
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}
		/**
		 * Same unchecked-cast rethrow as sneakyThrow, letting the decode methods rethrow whatever
		 * invokeExact throws.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
