package qnext.external.services.irc.qnext.gui.a;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.irc.qnext.gui.a.a.SmileyRecognizer;

/**
 * Text drawer which uses a Swing StyledDocument to display the text.
 */
public class StyledDocumentDrawer extends TextDrawer {
  /**
   * Fetched once, so if the pane's document is replaced later, drawing still goes to this one.
   */
  private StyledDocument doc;
  protected qnext.external.services.irc.qnext.gui.a.b.CompositeTypeResolver wordCatcher;
  /**
   * When false, smiley words are drawn as plain text and drawPart traces a warning for each one.
   */
  protected boolean drawBitmaps=false;
  protected SmileyRecognizer smileyRecognizer;
  protected boolean cutToMaxHistoryLength=false;
  /**
   * Counted in document lines (root element children), not characters.
   */
  protected int maxHistoryLength=10000;
  protected boolean isSmileyDrawnInThisLine=false;

  /**
   * wordCatcher and smileyRecognizer must exist before addWordRecognizers runs.
   */
  public StyledDocumentDrawer(JTextPane sourceHistory) {
    doc = sourceHistory.getStyledDocument();
    wordCatcher=new qnext.external.services.irc.qnext.gui.a.b.CompositeTypeResolver();
    smileyRecognizer=new SmileyRecognizer();
    // The smiley recognizer is registered first, before any recognizers that subclasses add
    // through addWordRecognizers.
    wordCatcher.addRecognizer(smileyRecognizer);
    addWordRecognizers();
  }


  /**
   * Called from the constructor, so an override runs before the subclass's field initializers.
   */
  protected void addWordRecognizers(){
    // An override that does not call super drops channel recognition.
    wordCatcher.addRecognizer(new qnext.external.services.irc.qnext.gui.a.b.ChannelRecognizer());
  }

  public StyledDocumentDrawer(JTextPane sourceHistory, Color[] colors) {
    this(sourceHistory);
    setColors(colors);
  }


  public StyledDocumentDrawer(JTextPane sourceHistory, Color[] colors, Font font) {
    this(sourceHistory,colors);
    setFont(font);
  }


  public boolean isDrawBitmaps() {
    return drawBitmaps;
  }

  public void setDrawBitmaps(boolean drawBitmaps) {
    this.drawBitmaps = drawBitmaps;
  }

  public boolean isCutToMaxHistoryLength() {
    return cutToMaxHistoryLength;
  }

  public void setCutToMaxHistoryLength(boolean cutToMaxHistoryLength) {
    this.cutToMaxHistoryLength = cutToMaxHistoryLength;
  }

  public void setMaxHistoryLength(int maxHistoryLength) {
    this.maxHistoryLength = maxHistoryLength;
  }

  public SmileyRecognizer getSmileyRecognizer() {
    return smileyRecognizer;
  }



  ////////////////////////////////////////
  //protected methods
  //////////////////////////////////////

  protected int insertStyledText(int cur_pos, String text, AttributeSet attributeSet){
    try {
      doc.insertString(cur_pos,text,attributeSet);
    }
    catch (BadLocationException e) {
      e.printStackTrace();
    }
    // Returns the offset after the text even when the insert fails, so later fragments can land
    // past the end of the document.
    return cur_pos+text.length();
  }

  /**
   * Returns the offset after what was actually inserted. A smiley adds 2 characters however long
   * the text was.
   */
  protected int drawPart(CharStyle cs, String text, int cur_pos){
    SimpleAttributeSet attrSet=new SimpleAttributeSet();
    // Trimmed text is used only to classify the word. The untrimmed text is what gets inserted.
    String werteSoTrim=text.trim();
    String wordType = wordCatcher.getType(werteSoTrim);
    // A word that is neither a channel nor a smiley drawn as a bitmap is drawn as plain text.
    if(wordType != null && !wordType.equals("channel") && (!isDrawBitmaps() || !wordType.equals("smiley"))){
      DebugTrace.traceErr("Catched wrong word type while drawing the text: "+text, DebugTrace.TraceLevel.WARNING,true);
      wordType = null;
    }
    if(wordType == null){
      StyleConstants.setBold(attrSet, cs.isBold());
      StyleConstants.setUnderline(attrSet, cs.isUnderline());
      StyleConstants.setForeground(attrSet, cs.getFrontColor());
      if(!cs.isTransparent()){
        StyleConstants.setBackground(attrSet, cs.getBackColor());
      }
      return insertStyledText(cur_pos, text, attrSet);
    }
    //check if channel
    else if(wordType.equals("channel")){
      StyleConstants.setBold(attrSet, true);
      StyleConstants.setUnderline(attrSet, true);
      StyleConstants.setForeground(attrSet, Color.RED);

      return insertStyledText(cur_pos, text, attrSet);
    }

    /// check if it's really a SmileyType
    Icon smiley=smileyRecognizer.getSmileyMatch(werteSoTrim);
    if ( smiley!=null) {//smiley sign found
      // The icon is attached to the first inserted space. The smiley text and its surrounding
      // spaces are replaced, so ":) " (3 characters) becomes 2.
      StyleConstants.setIcon(attrSet,smiley);

      // insert seperation before
      cur_pos=insertStyledText(cur_pos, " ", attrSet);
      // set flag
      isSmileyDrawnInThisLine=true;
      // insert seperation behind
      cur_pos=insertStyledText(cur_pos, " ", null);
    }
    else{//not smiley
      // draw as normal text
      StyleConstants.setBold(attrSet, cs.isBold());
      StyleConstants.setUnderline(attrSet, cs.isUnderline());
      StyleConstants.setForeground(attrSet, cs.getFrontColor());
      if(!cs.isTransparent()){
        StyleConstants.setBackground(attrSet, cs.getBackColor());
      }
      cur_pos = insertStyledText(cur_pos, text, attrSet);
    }
    return cur_pos;
  }

  /**
   * Runs are drawn in order, each at the offset the previous one returned.
   */
  protected int drawWord(StyledWord item, int cur_pos){
    int pos = cur_pos;
    StyledRun tuple;
    for( int j = 0; j < item.getItems().length; j++ )
    {
      tuple = item.getItems()[j];
      pos = drawPart(tuple.getInfo(), tuple.getGroup(), pos);
    }
    return pos;
  }

  //public methods
  public boolean draw( DecodedLine d , boolean useWords, boolean trace ) {

    //set insert  position to doc end
    int cur_pos=doc.getLength();

    boolean returnValue=drawLineAt(d,cur_pos,useWords);

    //cut by max line
    if(cutToMaxHistoryLength){
      // At most one line is removed per draw, so the limit is only held if it is never exceeded by
      // more than one line.
      if(this.doc.getDefaultRootElement().getElementCount() > maxHistoryLength){
        deleteFirstLine();
      }
    }
    return returnValue;//true if at least 1 smiley was insert
  }


  /**
   * The default path draws styled words, so getWords() must not be null.
   */
  public boolean draw( DecodedLine d, boolean trace ) {
    return draw(d,true,trace);
  }
  
  /**
  draw the line data at a given line index
  @param d line data to draw.
  @param index index of the line to draw the data at
  @param useWords if true the styled words are drawn, otherwise the plain decoded text.
  @return true if at least 1 smiley string found to show bitmap instead of plain text.
  */
  public boolean drawAt( DecodedLine d, int index, boolean useWords, boolean trace) {
    //get root element
    Element root=doc.getDefaultRootElement();
    
    //get line start offset
    Element line=root.getElement(index);

    // An index past the last line only traces the text and returns false, without drawing it.
    if(line == null) {
      DebugTrace.traceln(index+" "+d.getDecoded());
      return false;
    }
    
    // Inserts before the existing line at index, so the old line and every later one shift down.
    int cur_pos=line.getStartOffset();

    //draw the text
    boolean returnValue=drawLineAt(d,cur_pos,useWords);

    //cut by max line
    if(cutToMaxHistoryLength){
      if(root.getElementCount() > maxHistoryLength){
        deleteFirstLine();
      }
    }
    return returnValue;//true if at least 1 smiley was insert
  }


  
  /**
   * The smiley flag is read and then cleared, so each call reports only smileys drawn in its own
   * line.
   */
  protected boolean drawLineAt( DecodedLine d , int x_pos, boolean useWords)
  {
    int cur_pos=x_pos;
    if(useWords){
      StyledWord words[] = d.getWords();

      for( int i = 0 ; i < words.length ; i++ )
      {
        cur_pos=drawWord(words[i], cur_pos);
      }
    }
    //use plain text
    else{
      // The plain path applies no attributes, and it never sets the smiley flag.
      cur_pos=insertStyledText(cur_pos,d.getDecoded(),null);
    }
    // add new line sign
    insertStyledText(cur_pos,"\n",null);

    //add drawn flag info
    boolean returnValue=isSmileyDrawnInThisLine;//true if at least 1 smiley was insert

    //clean the draw flag
    isSmileyDrawnInThisLine=false;
    
    return returnValue;
  }




  public void clear() {
    try {
      // The start offset is 0, so this removes the whole content.
      doc.remove(doc.getStartPosition().getOffset(), doc.getLength());
    }
    catch (BadLocationException e) {
      e.printStackTrace();
    }
  }

  protected void deleteFirstLine(){
    try{
      // Removes the first paragraph including its newline, so the remaining lines move up by
      // exactly one.
      Element firstLine=doc.getParagraphElement(0);
      int start=firstLine.getStartOffset();
      int end=firstLine.getEndOffset();
      doc.remove(start,end-start);
    }
    catch (BadLocationException e){
      e.printStackTrace();
    }
  }
}
