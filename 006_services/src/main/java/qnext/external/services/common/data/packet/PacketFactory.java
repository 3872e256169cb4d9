/*
 * Singleton prototype registry that maps each packet's id byte to a template instance. The static
 * block builds the instance first and then registers one template of each packet class.
 * createPacket asks the base factory for an instance by id. clonePrototype copies a template with
 * PacketBase.clone.
 */
package qnext.external.services.common.data.packet;

/**
 * Factory for creating transfer packets
 */
public class PacketFactory extends qnext.external.services.lib.data.b.PrototypeFactory {
    private static final PacketFactory packetFactory;

    static {
        // This must run before the registerPacket calls, which reach the instance through
        // getInstance and would otherwise see null.
        packetFactory = new PacketFactory();

        registerPacket(new DataPairRequestPacket());
        registerPacket(new NodeDataPacket());
        registerPacket(new DataCommandPacket());
        registerPacket( new DuidListPacket());
        registerPacket( new PacketBase());
        registerPacket( new ExceptionPacket());
        registerPacket( new DuidVersionPacket());
        registerPacket( new CommonPacket());
        registerPacket( new DataPacket());
        registerPacket( new SubscriptionPacket());
        registerPacket( new ZipDataPacket());
    }

    public static PacketFactory getInstance()
    {
        return packetFactory;
    }

    private PacketFactory() {
        super();
    }

    public static void registerPacket(PacketBase packetTemplate)
    {
        // The key is the template's own getPacketId, so a new packet class needs a distinct id
        // before it is registered.
        Byte packetId = packetTemplate.getPacketId();
        PacketFactory.getInstance().addPrototype(packetId, packetTemplate);
    }
    /**
     * Creates a new packet of the type given by the packet id byte
     */
    public PacketBase createPacket( byte packetId)
    {
        // The byte is boxed to match the Byte keys used at registration, and the result is cast to
        // PacketBase.
        return (PacketBase) newInstance(new Byte(packetId));
    }

    public Object clonePrototype( Cloneable prototype)
        throws CloneNotSupportedException
    {
        // Shallow copy, so whatever field values a template holds carry over into each created
        // packet.
        return ( (PacketBase) prototype).clone();
    }
}
