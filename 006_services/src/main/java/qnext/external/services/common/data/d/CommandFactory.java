package qnext.external.services.common.data.d;

/**
 * The class for creating the objects which are
 * subclasses of Command.
 * This is a singleton class. You can obtain the unique instance
 * by calling the getInstance().
 * 
 */
public class CommandFactory
        extends qnext.external.services.lib.data.b.PrototypeFactory {

    /**
     * Created eagerly when the class loads, so every caller shares one prototype registry.
     */
    private static final CommandFactory commandFactory = new CommandFactory();

    private CommandFactory() {
    }

    public static CommandFactory getInstance() {
        return commandFactory;
    }

    public Command newCommand(byte typeId) {
        // Prototypes are keyed by the boxed Byte. An ID resolves only after that command class has
        // run its static initializer.
        return (Command) newInstance(new Byte(typeId));
    }

    /**
     * Clone the Command by calling Command.clone().
     */
    public Object clonePrototype(Cloneable prototype)
            throws CloneNotSupportedException {
        return ((Command) prototype).clone();
    }
}
