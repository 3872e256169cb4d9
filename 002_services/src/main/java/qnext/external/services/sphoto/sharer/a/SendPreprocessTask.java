/*
 * Runs a preprocessing pass as a build graph that owns a SendCache and a SendNotificator and shows
 * a progress dialog while it works. On init it creates both units and the dialog. On connect it
 * wires the cache's requests into the notificator and the notificator's responses back into the
 * cache. On start it shows the dialog, and on stop it hides it. A CountersListener turns counter
 * changes into status text and a progress fraction. The dialog also closes by itself once the
 * graph has stopped and every expected tile response has arrived.
 */
package qnext.external.services.sphoto.sharer.a;

import com.qnext.skin.SkinDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import qnext.external.services.common.gui.skin.SkinGuiParams;
import qnext.external.services.lib.a.a.FilterStateControl;
import qnext.external.services.sphoto.sharer.gui.PreprocProgressDlg;

public class SendPreprocessTask extends qnext.external.services.lib.a.a.BuildGraph {
  private static final Dimension DLG_DIMENSION = new Dimension(337, 102);
  private SkinGuiParams parentParams;
  private PreprocProgressDlg progressDlg;
  private SendCache sendCache;
  private qnext.external.services.common.data.e.SendNotificator sendNotificatorUnit;
  /**
   * Raised while doStop runs, so that a close event fired by hiding the dialog does not start a
   * second stop.
   */
  private boolean stopping = false;

  /**
   * Guards the check of the two finished flags in tryClose.
   */
  private Object requestFinishedLock = new Object();
  private boolean requestFinished = false;
  private boolean responceFinished = false;
  /**
   * Reads the skin parameters from the environment, builds the dialog, and makes both cancel and
   * close stop the task. Close does so only while the graph is RUNNING or HALTED.
   */
  private void initProgressDlg() {
    parentParams = (SkinGuiParams) getEnvironmentInnerSide().getEnvironmentVariableOfClass(new SkinGuiParams().getClass());
    progressDlg = new PreprocProgressDlg(parentParams, parentParams
        .getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_CFG_PEPROCESS_DLG_TITLE),
        DLG_DIMENSION, false);
    progressDlg.setText(parentParams.getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_CFG_PEPROCESS_DLG_INFO));
    progressDlg.addCancelActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SendPreprocessTask.this.stop();
      }
    });
    progressDlg.addCloseActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        synchronized (this) {
          if(true == stopping)
            return;
        }
        qnext.external.services.lib.a.a.FilterState cntrState = getFilterCommandControl().getState();
        if (qnext.external.services.lib.a.a.FilterState.RUNNING == cntrState
            || qnext.external.services.lib.a.a.FilterState.HALTED == cntrState)
          SendPreprocessTask.this.stop();
      }
    });
  }
  
  private CountersListener cntrProc;
  /**
   * Builds the SendCache with this graph as its owner and subscribes a CountersListener to its
   * counters; both must exist before doConnect wires the cache.
   */
  private void initSendCache(){
    sendCache = new SendCache();
    sendCache.setBuildGraph(this);
    sendCache.init();
    SendCounters counters = sendCache.getCounters();
    cntrProc = new CountersListener(counters);
    counters.addStateListener(cntrProc);
    // the request side is finished once the filter control reaches STOPPED
    FilterStateControl.StateListener stopAwaiter = new FilterStateControl.StateListener() {
      public void whentInto() {
        requestFinished = true;
        tryClose();
      }
    };
    qnext.external.services.lib.a.a.FilterCommandControl cntr = getFilterCommandControl();
    // The stop hook needs the FilterStateControl state listener API. With any other control requestFinished never
    // becomes true, and tryClose never hides the dialog.
    if(cntr instanceof FilterStateControl)
      ((FilterStateControl)cntr).addInStateListener(qnext.external.services.lib.a.a.FilterState.STOPPED, stopAwaiter);
  }
  
  /**
   * Runs once: a second call returns when destroyState is 1. The dialog is destroyed after the
   * base graph, and the fields are then cleared.
   */
  public void destroy(){
    if( destroyState == 0 ){
      synchronized (this) {
        if( destroyState == 0 )
          destroyState = 1;
      }
    }else if( destroyState == 1 )
      return;
    
    super.destroy();
    progressDlg.destroy();
    sendNotificatorUnit = null;
    sendCache = null;
    progressDlg = null;
    requestFinishedLock = null;
    cntrProc = null;
  }
  
  private int destroyState = 0; 

  protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl() {
    return new FilterControl(this);
  }

  protected class FilterControl extends qnext.external.services.lib.a.a.BuildGraph.ConnectControl {
    public FilterControl(qnext.external.services.lib.a.a.Filter owner) {
      super(owner);
    }

    /**
     * Units are created only when the base init reports INITIALIZED. The dialog comes before the
     * cache because the counters listener writes into it.
     */
    public qnext.external.services.lib.a.a.FilterState doInit() {
      qnext.external.services.lib.a.a.FilterState result = super.doInit();
      if (qnext.external.services.lib.a.a.FilterState.INITIALIZED == result) {
        sendNotificatorUnit = new qnext.external.services.common.data.e.SendNotificator();
        sendNotificatorUnit.setBuildGraph(SendPreprocessTask.this);
        initProgressDlg();
        initSendCache();
        sendNotificatorUnit.init();
      }
      return result;
    }

    /**
     * Crosses the two units: cache requests go to the notificator, and notificator responses go to
     * the cache's response setter.
     */
    public qnext.external.services.lib.a.a.FilterState doConnect() {
      qnext.external.services.lib.a.a.FilterState result = super.doConnect();
      if (qnext.external.services.lib.a.a.FilterState.CONNECTED == result) {
        sendCache.setOutDataProtocolRequest(sendNotificatorUnit.getInDataProtocolRequest());
        sendNotificatorUnit.setOutDataProtocolResponse(sendCache.getInDataProtocolResponse());
      }
      return result;
    }
    
    /**
     * Resets the dialog, places it at the top-left corner and shows it, but only when the base
     * start reached RUNNING.
     */
    public qnext.external.services.lib.a.a.FilterState doStart() {
      qnext.external.services.lib.a.a.FilterState result = super.doStart();
      if (qnext.external.services.lib.a.a.FilterState.RUNNING == result) {
        SkinDialog dlg = progressDlg.getSkinDialog();
        progressDlg.reset();
        dlg.setLocation(0, 0);
        progressDlg.setVisible(true);
      }
      return result;
    }

    /**
     * The dialog is hidden only if the base stop reaches STOPPED; the stopping flag is cleared
     * either way.
     */
    public qnext.external.services.lib.a.a.FilterState doStop() {
      synchronized (this) {
        stopping = true;
      }
      qnext.external.services.lib.a.a.FilterState result = super.doStop();
      if(qnext.external.services.lib.a.a.FilterState.STOPPED == result)
      {
        progressDlg.setVisible(false);
      }
      synchronized (this) {
        stopping = false;
      }
      return result;
    }
  }
  
  /**
   * Hides the dialog only when both the request side and the response side are done.
   */
  private void tryClose(){
    synchronized (requestFinishedLock) {
      if( true == responceFinished && true == requestFinished )
        progressDlg.setVisible(false);
    }
  }
  
  private class CountersListener implements SendCounters.StateListener {
    private final SendCounters counters;
    public CountersListener(SendCounters counters) {
      this.counters = counters;
    }
    
    /**
     * Fills the localized progress template, then prefixes it with the preparing label. The
     * patterns match the literal text %current% and %total%, and the replacements are plain
     * digits. Example: with total 12 and current 5, "%current%" becomes 5 and "%total%" becomes
     * 12.
     */
    private String getPreprocessProgress( int total, int current ){
      String prog = parentParams.getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_CFG_PREPROCESS_DLG_ST_PROGRESS);
      prog = prog.replaceFirst("\\%current\\%", String.valueOf(current));
      prog = prog.replaceFirst("\\%total\\%", String.valueOf(total));
      
      StringBuffer result = new StringBuffer().append(parentParams.getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_CFG_PREPROCESS_DLG_ST_PREP));
      result.append(" ").append(prog);
      
      return result.toString();
    }
    
    private  void printAlbumStatus(int total, int current){
      String text = getPreprocessProgress(total, current);
      progressDlg.setText(text);
    }
    private void printImageStatus(int total, int current){
      String text = getPreprocessProgress(total, current);
      progressDlg.setText(text);
    }
    /**
     * Album totals and answered albums both show as "answered of total" text.
     */
    public void albumCntChng(int newVal) {
      printAlbumStatus(newVal, counters.getRespAlbum());
    }
    public void imageCntChng(int newVal){
    }
    public void imageSubNodeCntChng(int newVal){
    }
    /**
     * False until the first tile response, which switches the text to the waiting message once.
     */
    private boolean imageSubNodeProc = false;
    
    public void respAlbumCntChng(int newVal) {
      printAlbumStatus(counters.getAlbum(), newVal);
    }
    public void respImageCntChng(int newVal){
      printImageStatus(counters.getImage(), newVal);
    }
    public void respImageSubNodeCntChng(int newVal){
      if( false == imageSubNodeProc ){
        String text = new StringBuffer().append(parentParams.getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_CFG_PREPROCESS_DLG_ST_PREP)).
          append(" ").append(parentParams.getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_CFG_PREPROCESS_DLG_ST_WAIT)).toString();
        progressDlg.setText(text);
        imageSubNodeProc = true;
      }
      // Tile totals come from the image handlers, which add them before the tile requests are
      // sent.
      int total = counters.getImageSubNode();
      if( 0 < total ){
        // Example: total 40 and newVal 10 give progress 0.25. At newVal 40 the response side
        // counts as finished and tryClose runs. A total of 0 gives no progress and only prints a
        // trace.
        progressDlg.setProgress((double)newVal / (double)total);
        responceFinished = (newVal == total);
        if( true == responceFinished )
          tryClose();
      }else
        new IllegalStateException("imageSubNode = "+total).printStackTrace();
    }
  }
}
