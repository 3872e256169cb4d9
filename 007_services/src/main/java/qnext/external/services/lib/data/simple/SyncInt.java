/*
 * Holds an int whose methods here read and update it only under the monitor from SyncBase, so
 * objects built with the same lock object also exclude any other work guarded by that lock.
 * Arithmetic and bitwise updates return the new value, while set returns the old one. Comparison,
 * equality, hashing and text each use a locked snapshot of the value.
 */
package qnext.external.services.lib.data.simple;

public class SyncInt extends SyncBase implements Comparable, Cloneable
{
	public SyncInt (int v)
	{
		super ();
		value_ = v;
	}
	public SyncInt (int v, Object lock)
	{
		super (lock);
		value_ = v;
	}
	public final int get ()
	{
		synchronized (lock_)
		{
			return value_;
		}
	}
	public int set (int newValue)
	{
		synchronized (lock_)
		{
			int old = value_;
			value_ = newValue;
			return old;
		}
	}
	/**
	 * Compare-and-set: newValue is written only when the current value equals assumedValue. For
	 * example, with value 5, commit(5, 9) gives true and leaves 9, while commit(4, 9) leaves 5 and
	 * gives false.
	 */
	public boolean commit (int assumedValue, int newValue)
	{
		synchronized (lock_)
		{
			boolean ok = (assumedValue == value_);
			if (ok)
				value_ = newValue;
			return ok;
		}
	}
	public int swap (SyncInt other)
	{
		if (other == this)
			return get ();

		// lock both in identity-hash order so concurrent swaps cannot deadlock
		SyncInt fst = this;
		SyncInt snd = other;
		if (System.identityHashCode (fst.lock_) > System.identityHashCode (snd.lock_))
		{
			fst = other;
			snd = this;
		}

		synchronized (fst.lock_)
		{
			synchronized (snd.lock_)
			{
				// The nested set calls re-enter monitors already held, and the two values trade
				// places whichever object is fst. With this=3 and other=7, get then returns 7, the
				// other object's former value.
				fst.set (snd.set (fst.get ()));
				return get ();
			}
		}
	}
	public int increment ()
	{
		synchronized (lock_)
		{
			return ++value_;
		}
	}
	public int decrement ()
	{
		synchronized (lock_)
		{
			return --value_;
		}
	}
	public int add (int amount)
	{
		synchronized (lock_)
		{
			return value_ += amount;
		}
	}
	public int subtract (int amount)
	{
		synchronized (lock_)
		{
			return value_ -= amount;
		}
	}
	public int multiply (int factor)
	{
		synchronized (lock_)
		{
			return value_ *= factor;
		}
	}
	public int divide (int factor)
	{
		synchronized (lock_)
		{
			// A zero factor throws ArithmeticException and leaves the value unchanged.
			return value_ /= factor;
		}
	}
	public int negate ()
	{
		synchronized (lock_)
		{
			value_ = -value_;
			return value_;
		}
	}
	public int complement ()
	{
		synchronized (lock_)
		{
			value_ = ~value_;
			return value_;
		}
	}
	public int and (int bits)
	{
		synchronized (lock_)
		{
			value_ = value_ & bits;
			return value_;
		}
	}
	public int or (int bits)
	{
		synchronized (lock_)
		{
			value_ = value_ | bits;
			return value_;
		}
	}
	public int xor (int bits)
	{
		synchronized (lock_)
		{
			value_ = value_ ^ bits;
			return value_;
		}
	}
	public int compareTo (int other)
	{
		int current = get ();
		return (current < other ? -1 : (current == other ? 0 : 1));
	}
	public int compareTo (SyncInt other)
	{
		return compareTo (other.get ());
	}
	public int compareTo (Object other)
	{
		return compareTo ((SyncInt) other);
	}
	public boolean equals (Object other)
	{
		if (other != null && other instanceof SyncInt)
			return (get () == ((SyncInt) other).get ());
		else
			return false;
	}
	public int hashCode ()
	{
		return get ();
	}
	public String toString ()
	{
		return String.valueOf (get ());
	}
	protected int value_;
}
