package qnext.external.services.common.data.b;

/**
 * Base exception for data errors.
 *
 */
public class DataException extends Exception
{
  /**
   * Carries no message; subclasses such as DuidException use this form.
   */
  public DataException()
  {
    super();
  }
  
  public DataException( String message)
  {
    super(message);
  }
  
}
