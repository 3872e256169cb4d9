package qnext.external.services.lib.a.a;

/**
 * The life-cycle states of a filter of a build graph; the commands of a FilterCommandControl move
 * a filter from one to the next. Compared by identity.
 */
public final class FilterState
{
	/**
	 * The constructor is private, so these eleven objects are the only states and == compares
	 * them.
	 */
	public static final FilterState UNDEFINED = new FilterState ("UNDEFINED");
	public static final FilterState INITIALIZING = new FilterState ("INITIALIZING");
	public static final FilterState INITIALIZED = new FilterState ("INITIALIZED");
	public static final FilterState CONNECTING = new FilterState ("CONNECTING");
	public static final FilterState CONNECTED = new FilterState ("CONNECTED");
	public static final FilterState RUNNING = new FilterState ("RUNNING");
	public static final FilterState STOPPING = new FilterState ("STOPPING");
	public static final FilterState STOPPED = new FilterState ("STOPPED");
	public static final FilterState HALTED = new FilterState ("HALTED");
	public static final FilterState DISCONNECTED = new FilterState ("DISCONNECTED");
	public static final FilterState DESTROYED = new FilterState ("DESTROYED");

	private final String name;

	/**
	 * The class is final and not Serializable, so neither subclassing nor deserialising adds
	 * instances.
	 */
	private FilterState (String name) {
		this.name = name;
	}

	/**
	 * name serves only toString; identity, not name, decides equality.
	 */
	public String toString () {
		return name;
	}
}
