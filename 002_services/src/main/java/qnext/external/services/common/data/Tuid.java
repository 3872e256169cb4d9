/*
 * Defines an immutable identifier on top of c whose value is composed from parts. TuidGenerator
 * joins a service prefix, an object id drawn from its idGen by the owner's node id, a caller
 * suffix and a ClassHash of the owner's class into one composite key. ClassHash weights the
 * owner's public field types, and RawValue keeps whatever bits of the Tuid width the other parts
 * leave. The static block reserves UNDEFINED and INVALID in the shared generator, and the in-place
 * setters always throw IllegalStateException.
 */
package qnext.external.services.common.data;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import qnext.external.services.common.b_2;
import qnext.external.services.common.data.a.g;
import qnext.external.services.common.data.a.h;
import qnext.external.services.lib.e.a.a.b;
import qnext.external.services.lib.e.a.a.c;
import qnext.external.services.lib.e.a.a.d;
import qnext.external.services.lib.e.a.a.e;
import qnext.external.services.lib.f.a.f;

public class Tuid
   extends c
{
	private static final b.a CNT = new b.a (31);
	private static final String IMMUTABLE_EXCEPTION = "Tuid class is Immutable by design.";;
	public static final Tuid UNDEFINED;
	public static final Tuid INVALID;
	private static final qnext.external.services.lib.f.a.c DBG_FIELD = null;
	static
	{
		Tuid.TuidGenerator tuidGen = b_2.getConstants().getTuidGen();
		UNDEFINED = new Tuid ();
		// Claims the sentinel values in the generator; checkAndAdd throws IllegalArgumentException
		// when idGen does not grant the requested value.
		tuidGen.checkAndAdd (UNDEFINED);
		INVALID = (Tuid) UNDEFINED.createInvalid ();
		tuidGen.checkAndAdd (INVALID);
	}

	private Tuid ()
	{
	}

	private Tuid (b source)
	{
		super (source);
	}

	public static Tuid getInstance (int id)
	{
		Tuid tuid = g.getTuid (id);
		return tuid;
	}

	public void toByteStream (java.io.DataOutputStream stream)
	throws java.io.IOException
	{
		super.toByteStream (stream);
	}

	public void fromByteStream (f stream)
	throws java.io.IOException
	{
		throw new IllegalStateException (IMMUTABLE_EXCEPTION);
	}

	public void fromString (String value)
	{
		throw new IllegalStateException (IMMUTABLE_EXCEPTION);
	}

	public final d.a getDescriptor ()
	{
		return CNT;
	}

	public static Tuid newFromByteArray (f stream)
	throws java.io.IOException
	{
		int rawValue = stream.readInt ();
		// Unlike Duid, the raw int is resolved through getInstance instead of being wrapped in a
		// new object.
		Tuid newObj = Tuid.getInstance (rawValue) ;
		return newObj;
	}

	static Class classByte;
	static Class classForName (String name)
	{
		Class clazz;
		try
		{
			clazz = Class.forName (name);
		}
		catch (ClassNotFoundException e1)
		{
			// A missing class becomes an unchecked NoClassDefFoundError, so a failure inside
			// ClassHash's static block aborts that class's initialization.
			throw new NoClassDefFoundError (e1.getMessage ());
		}
		return clazz;
	}

	static Class classShort;
	static Class classInteger;
	static Class classLong;
	static Class classFloat;
	static Class classDouble;
	static Class classCharacter;
	static Class classString;
	static Class classBoolean;
	public static class RawValue
		extends c
	{
		public static final b.a CNT;
		public static final Tuid.RawValue UNDEFINED;
		private static long MASK;
		static
		{
			// The raw value width is what remains of the Tuid width (built with 31) after the
			// service-count bits, the per-service count bits and the class-hash bits.
			int bitCnt = Tuid.CNT.getBitCnt () - b_2.MAX_SEVICE_COUNT_BIT_COUNT
			- Tuid.TuidGenerator.MAX_TUID_COUNT_PER_SEVICE_BIT_COUNT
			- Tuid.ClassHash.CNT.getBitCnt ();
			CNT = new b.a (bitCnt);
			UNDEFINED = new RawValue ();
			// A non-positive width only prints a trace; MASK becomes 0 and every RawValue then
			// holds 0.
			if (1 > bitCnt)
			{
				Throwable e = new Throwable ("Incorrect TUID format.");
				e.printStackTrace ();
				MASK = 0;
			}
			else
				MASK = (1 << bitCnt) - 1;
		}

		private RawValue ()
		{
		}

		public RawValue (long value)
		{
			super (MASK & value);
		}

		public final d.a getDescriptor ()
		{
			return CNT;
		}
	}


	protected static class ClassHash
		extends c
	{
		public static final b.a CNT;
		public static final Tuid.ClassHash UNDEFINED;
		private static final long MASK;
		private static final HashMap typeIndex;
		static
		{
			CNT = new b.a (8);
			UNDEFINED = new ClassHash ();
			MASK = (1 << CNT.getBitCnt ()) - 1;
			typeIndex = new HashMap ();
			// The null key holds the default weight 11 for any field type not listed; the keys are
			// wrapper classes, so primitive fields such as int also get 11.
			typeIndex.put (null , new Long (11));
			typeIndex.put (classByte == null ? (classByte = classForName ("java.lang.Byte")) : classByte , new Long (13));
			typeIndex.put (classShort == null ? (classShort = classForName ("java.lang.Short")) : classShort , new Long (17));
			typeIndex.put (classInteger == null ? (classInteger = classForName ("java.lang.Integer")) : classInteger , new Long (19));
			typeIndex.put (classLong == null ? (classLong = classForName ("java.lang.Long")) : classLong , new Long (23));
			typeIndex.put (classFloat == null ? (classFloat = classForName ("java.lang.Float")) : classFloat , new Long (29));
			typeIndex.put (classDouble == null ? (classDouble = classForName ("java.lang.Double")) : classDouble , new Long (31));
			typeIndex.put (classCharacter == null ? (classCharacter = classForName ("java.lang.Character")) : classCharacter , new Long (37));
			typeIndex.put (classString == null ? (classString = classForName ("java.lang.String")) : classString , new Long (41));
			typeIndex.put (classBoolean == null ? (classBoolean = classForName ("java.lang.Boolean")) : classBoolean , new Long (43));
		}

		private ClassHash ()
		{
		}

		public ClassHash (Class type)
		{
			super (calcHash (type));
		}

		public final d.a getDescriptor ()
		{
			return CNT;
		}

		// sums a weight per non-transient public field type, then folds the sum into CNT bits
		private static long calcHash (Class type)
		{
			long retVal = 0;
			// getFields includes inherited public fields, so they add to the sum as well.
			Field[] field = type.getFields ();
			for (int idx = 0; idx < field.length; idx++)
			{
				Field curr;
				// Reduces to: the field is not transient.
				if (1 == (false == Modifier.isTransient ((curr = field [idx]).getModifiers ()) ? 1 : 0))
				{
					Class currType = curr.getType ();
					retVal += ((Long) (true == (typeIndex.containsKey (currType))
						? typeIndex.get (currType)
						: typeIndex.get (null))).longValue ();
				}
			}
			long res = 0;
			// XOR-folds the sum in chunks of CNT's bit count (built with 8); with 8-bit chunks,
			// Integer plus String fields sum to 60 and give 60, and a sum of 300 gives 44 ^ 1 =
			// 45.
			for (int bitCnt = CNT.getBitCnt (); 0 != retVal; retVal = retVal >> bitCnt)
				res ^= retVal & MASK;
			return res;
		}
	}


	public static class TuidGenerator
	{
		public static final int MAX_TUID_COUNT_PER_SEVICE = 1024;
		public static final int MAX_TUID_COUNT_PER_SEVICE_BIT_COUNT;
		private b_2.b serviceId;
		private qnext.external.services.lib.e.a.h.b idGen;
		static
		{
			MAX_TUID_COUNT_PER_SEVICE_BIT_COUNT = qnext.external.services.lib.e.a.h.c.valueCntToBitCnt (MAX_TUID_COUNT_PER_SEVICE);
		}

		public TuidGenerator (b_2.b tuidSequenceId)
		{
			// idGen is sized by the per-service bit count and shared by checkAndAdd and create,
			// which both lock this generator.
			idGen = new qnext.external.services.lib.e.a.h.b (MAX_TUID_COUNT_PER_SEVICE_BIT_COUNT);
			serviceId = tuidSequenceId;
		}

		public synchronized void checkAndAdd (Tuid tuid)
		{
			long desiredValue = tuid.longValue ();
			qnext.external.services.lib.e.a.h.c.a usedKey = new qnext.external.services.lib.e.a.h.c.a (desiredValue, idGen.getCnt ());
			// The requested value counts as free only when idGen returns exactly that value.
			if (idGen.get (usedKey).longValue () != desiredValue)
				throw new IllegalArgumentException ("desiredValue = " + desiredValue + " has been used");
		}

		public synchronized Tuid create (h ownerObj, b suffix)
		{
			Tuid.ClassHash classDescr = new Tuid.ClassHash (ownerObj.getClass ());
			// getNodeId must return a String, or the cast throws ClassCastException.
			return createTuid (idGen.get ((String) ownerObj.getNodeId ()), suffix, classDescr);
		}

		protected Tuid createTuid (b objectId, b suffix, b typeDescr)
		{
			b prefix = serviceId.getKey ();
			b[] tuidKeys = new b [4];
			int keyIdx = 0;
			tuidKeys [keyIdx++] = prefix;
			tuidKeys [keyIdx++] = objectId;
			tuidKeys [keyIdx++] = suffix;
			tuidKeys [keyIdx++] = typeDescr;
			// Part order in the composite key is prefix, object id, suffix, type hash; reordering
			// changes every generated value.
			e key = new e (tuidKeys);
			Tuid tuid = new Tuid (key);
			return tuid;
		}
	}

}
