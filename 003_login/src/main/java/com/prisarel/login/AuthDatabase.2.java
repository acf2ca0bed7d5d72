package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Resolvers of type (int, long) -> String, each owning one cell of CallSiteLinkage.cells from 39
 * through 72. The cell is always one more than the number in the method name, so a new resolver
 * needs an unused cell.
 */
public class AuthDatabase {

	// Each resolver links its call site on first use and caches it, or the linkage error, in its own cell.
	private static String resolveString38(int index, long key) {
		// Cell 39 belongs to this resolver only. The get and both keep calls must name the same
		// index, or the result is cached where another resolver reads it.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
		// The check and the keep below are not one atomic step, so two threads that both see an
		// empty cell will each link the site.
		if (linked == null) {
			try {
				// siteType() must be exactly (int, long)String, because invokeExact below applies
				// no conversion at all.
				linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
			} catch (LinkageError error) {
				// A LinkageError is cached like a success, so a failed link is not retried on
				// later calls. Any other exception from linking leaves the cell empty and reaches
				// the caller, so the next call tries again.
				linked = CallSiteLinkage.keep(39, null, error);
			}
		}

		// invokeExact declares Throwable, so the catch has to be this wide.
		try {
			// The String cast and the int and long arguments make up the call's type. invokeExact
			// throws WrongMethodTypeException if that type differs from the target's in any way,
			// even by boxing or widening.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			// Written as throw so the compiler sees that the method cannot end without a return
			// value.
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 40 only.
	 */
	private static String resolveString39(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(40, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 41 only.
	 */
	private static String resolveString40(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(41, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 42 only.
	 */
	private static String resolveString41(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(42, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 43 only.
	 */
	private static String resolveString42(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(43, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 44 only.
	 */
	private static String resolveString43(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(44, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 45 only.
	 */
	private static String resolveString44(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(45, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 46 only.
	 */
	private static String resolveString45(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(46, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 47 only.
	 */
	private static String resolveString46(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(47, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 48 only.
	 */
	private static String resolveString47(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(48, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 49 only.
	 */
	private static String resolveString48(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(49, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(49, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 50 only.
	 */
	private static String resolveString49(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(50, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(50, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 51 only.
	 */
	private static String resolveString50(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(51, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(51, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 52 only.
	 */
	private static String resolveString51(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(52, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(52, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 53 only.
	 */
	private static String resolveString52(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(53);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(53, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(53, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 54 only.
	 */
	private static String resolveString53(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(54);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(54, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(54, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 55 only.
	 */
	private static String resolveString54(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(55);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(55, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(55, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 56 only.
	 */
	private static String resolveString55(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(56);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(56, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(56, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 57 only.
	 */
	private static String resolveString56(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(57);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(57, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(57, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 58 only.
	 */
	private static String resolveString57(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(58);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(58, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(58, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 59 only.
	 */
	private static String resolveString58(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(59);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(59, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(59, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 60 only.
	 */
	private static String resolveString59(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(60);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(60, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(60, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 61 only.
	 */
	private static String resolveString60(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(61);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(61, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(61, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 62 only.
	 */
	private static String resolveString61(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(62);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(62, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(62, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 63 only.
	 */
	private static String resolveString62(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(63);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(63, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(63, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 64 only.
	 */
	private static String resolveString63(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(64);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(64, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(64, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 65 only.
	 */
	private static String resolveString64(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(65);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(65, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(65, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 66 only.
	 */
	private static String resolveString65(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(66);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(66, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(66, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 67 only.
	 */
	private static String resolveString66(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(67);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(67, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(67, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 68 only.
	 */
	private static String resolveString67(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(68);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(68, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(68, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 69 only.
	 */
	private static String resolveString68(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(69);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(69, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(69, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 70 only.
	 */
	private static String resolveString69(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(70);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(70, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(70, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 71 only.
	 */
	private static String resolveString70(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(71);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(71, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(71, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

	/**
	 * Same steps as resolveString38, using cell 72, the last cell used in this class.
	 */
	private static String resolveString71(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(72);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(72, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(72, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}

	}

}
