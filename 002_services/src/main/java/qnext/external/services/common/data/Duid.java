/*
 * Wraps a long as an immutable identifier on top of c. Values are fixed by a constructor or by the
 * newFromString and newFromByteArray factories, and the in-place setters fromByteStream and
 * fromString always throw IllegalStateException.
 */
package qnext.external.services.common.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.common.b.f;
import qnext.external.services.lib.e.a.a.b;
import qnext.external.services.lib.e.a.a.c;
import qnext.external.services.lib.e.a.a.d;

public class Duid
	extends c implements f
{
	private static final String IMMUTABLE_EXCEPTION = "Duid class is Immutable by design.";;
	/**
	 * Shared descriptor, built with 63, which getDescriptor returns for every Duid.
	 */
	private static final b.a CNT = new b.a (63);
	public static final Duid UNDEFINED = new Duid ();
	private static final qnext.external.services.lib.f.a.c DBG_FIELD = null;
	private Duid ()
	{
	}

	public Duid (long value)
	{
		super (value);
	}

	public final d.a getDescriptor ()
	{
		return CNT;
	}

	public String getStringValue ()
	{
		return toString ();
	}

	public void toByteStream (DataOutputStream stream)
	throws IOException
	{
		super.toByteStream (stream);
	}

	public void fromByteStream (DataInputStream stream)
	throws IOException
	{
		throw new IllegalStateException (Duid.IMMUTABLE_EXCEPTION);
	}

	public void fromString (String value)
	{
		throw new IllegalStateException (Duid.IMMUTABLE_EXCEPTION);
	}

	public static Duid newFromString (String value)
	{
		// Long.parseLong throws NumberFormatException on null, empty or non-decimal text; "42"
		// yields a Duid holding 42.
		Duid newObj = new Duid (Long.parseLong (value));
		return newObj;
	}

	public static Duid newFromByteArray (qnext.external.services.lib.f.a.f stream)
	throws IOException
	{
		long rawValue = stream.readLong ();
		Duid newObj = new Duid (rawValue);
		return newObj;
	}
}
