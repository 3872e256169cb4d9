/*
 * Singleton command factory: newCommand boxes the id byte as a key for the inherited newInstance
 * and casts the result to Command, while clonePrototype casts a prototype to Command and returns
 * its clone.
 */
package qnext.external.services.common.data.f;

public class CommandFactory extends qnext.external.services.lib.c.a.a {
  private static final CommandFactory obj = new CommandFactory();
  private CommandFactory() { }
  public static CommandFactory getInstance() {
    return obj;
  }
  public Command newCommand(byte commandId) {
    Command cmd = (Command) newInstance(new Byte(commandId));
    return cmd;
  }

  public Object clonePrototype(Cloneable prototype)
  throws CloneNotSupportedException {
    Command command = (Command) prototype;
    return command.clone();
  }
}
