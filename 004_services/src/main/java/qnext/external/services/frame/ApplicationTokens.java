package qnext.external.services.frame;

/** Tokens of this toolkit.
  */
public interface ApplicationTokens
{
    /**
     * This string is fixed, so anything matching it by text has to change together with it.
     */
    public static final String ROOT_TOKEN = "application";
}
