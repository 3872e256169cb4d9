/*
 * Holds one line as its original text, its decoded text and its styled words. StyledDocumentDrawer
 * draws either the words or the decoded text, so whichever is drawn must be set first.
 */
package qnext.external.services.irc.qnext.gui.a;

public final class DecodedLine
{
	private String original;
	private String decoded;
	private StyledWord[] words;
	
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

  public void setWords(StyledWord[] words)
	{
		this.words = words;
	}
	public StyledWord[] getWords() {
    return words;
  }
}
