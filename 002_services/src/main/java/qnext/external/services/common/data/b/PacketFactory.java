/*
 * Singleton registry that maps each packet id byte to a prototype and builds new packets by id.
 * The static block registers eleven prototypes under eleven distinct ids, each keyed by its own
 * getPacketId.
 */
package qnext.external.services.common.data.b;

public class PacketFactory extends qnext.external.services.lib.c.a.a
{ private static final PacketFactory packetFactory= new PacketFactory();

  public static void registerPacket(Packet prototype)
  { Byte id= prototype.getPacketId();
    PacketFactory.getInstance().addPrototype(id,prototype);
  }
  static
  {  
     PacketFactory.registerPacket(new SyncPacket());
     PacketFactory.registerPacket(new NodeDataPacket());
     PacketFactory.registerPacket(new DataCommandPacket());
     PacketFactory.registerPacket(new DuidArrayPacket());
     PacketFactory.registerPacket(new Packet());
     PacketFactory.registerPacket(new ExceptionPacket());
     PacketFactory.registerPacket(new DuidVersionPacket());
     PacketFactory.registerPacket(new ControlPacket());
     PacketFactory.registerPacket(new ResponsePacket());
     PacketFactory.registerPacket(new TypedDuidPacket());
     PacketFactory.registerPacket(new ZipDataPacket());
  }

  private PacketFactory()
  { super();
  }
  
  public static PacketFactory getInstance()
  { return packetFactory;
  }

  /**
   * Boxes the byte into the same Byte key type used at registration.
   */
  public Packet createPacket(byte id)
  { return (Packet)newInstance(new Byte(id));
  }

  /**
   * Copies a prototype through Packet.clone, which is shallow.
   */
  public Object clonePrototype(Cloneable prototype)
  throws CloneNotSupportedException
  { return ((Packet)prototype).clone();
  }

}
