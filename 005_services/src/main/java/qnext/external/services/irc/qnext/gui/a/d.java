package qnext.external.services.irc.qnext.gui.a;

/**
 * One history line, held as its raw text, its decoded text and its styled words.
 */
public final class d
{
	private String original;
	private String decoded;
	/**
	 * Null until setWords is called. Drawing with words then fails.
	 */
	private b_2[] words;
	
	public String getDecoded() {
    return decoded;
  }
	public void setDecoded(String decoded) {
		this.decoded = decoded;
	}
	public String getOriginal() {
    return original;
  }
	public void setOriginal(String original) {
		this.original = original;
	}

  public void setWords(b_2[] words)
	{
		this.words = words;
	}
	public b_2[] getWords() {
    return words;
  }
}
