/*
 * Caches one IRC channel's mode flags, key, limit, bans, invites and topic history, and turns
 * edits to them back into /mode commands. The constructor registers the object as the channel's
 * listener for channel events and for ban and invite lists, so those callbacks fill the lists as
 * server replies arrive. retrieveModes parses the mode string cached by the last updateChannel,
 * and applySettings compares the wanted values with that same string. getInvites may block for up
 * to one second on a separate lock while invitesListAdd and invitesListEnd mark an invite list as
 * in progress or complete.
 */
package qnext.external.services.irc.qnext;

import java.util.Vector;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.irc.a.Channel;
import qnext.external.services.irc.a.Source;
import qnext.external.services.irc.a.BansInvitesListener;
import qnext.external.services.irc.a.ChannelListener;

public class ChannelState
  extends IrcSourceBase implements ChannelListener, BansInvitesListener {
  private Channel channel;
  private String channelMode;
  private String channelName;
  private String channelTopic;
  private boolean topicOpSet = false;
  private boolean noExternalMsg = false;
  private boolean inviteOnly = false;
  private boolean moderated = false;
  private boolean key = false;
  private boolean limitTo = false;
  private boolean privatee = false;
  private boolean secret = false;
  private String keyString = "";
  private String limitString = "";
  private Vector bans;
  private Vector invites;
  private Vector topicHistory;
  /**
   * A separate monitor lets getInvites wait without holding this object's lock, so the
   * synchronized invite callbacks can still run.
   */
  private Object invitedEndLock = new Object();
  /**
   * Starts true, so getInvites returns at once until a server invite list begins.
   */
  private boolean invitedListFinished = true;
  
  public ChannelState(Channel ircChannel) {
    channel = ircChannel;
    channelName = ircChannel.getName();
    bans = new Vector();
    invites = new Vector();
    topicHistory = new Vector();
    
    ircChannel.addChannelListener(this);
    ircChannel.addBansInvitesListener(this);
    
    updateChannel();
  }
  
  public synchronized void updateChannel() {
    channelMode = channel.getMode();
    channelTopic = channel.getTopic();
    // Empty topics are skipped and repeats are ignored, so the history holds distinct topics in
    // first-seen order.
    if ((channelTopic.length() > 0) && (false == topicHistory.contains(channelTopic))) {
      topicHistory.add(channelTopic);
    }
  }
  
  public Source getSource() {
    return channel;
  }
  
  public synchronized boolean isTopicOpSet() {
    return topicOpSet;
  }
  
  public synchronized void setTopicOpSet(boolean enabled) {
    topicOpSet = enabled;
  }
  
  public synchronized boolean isNoExternalMsg() {
    return noExternalMsg;
  }
  
  public synchronized void setNoExternalMsg(boolean enabled) {
    noExternalMsg = enabled;
  }
  
  public synchronized boolean isInviteOnly() {
    return inviteOnly;
  }
  
  public synchronized void setInviteOnly(boolean enabled) {
    inviteOnly = enabled;
  }
  
  public synchronized boolean isModerated() {
    return moderated;
  }
  
  public synchronized void setModerated(boolean enabled) {
    moderated = enabled;
  }
  
  public synchronized boolean isKey() {
    return key;
  }
  
  public synchronized void setKey(boolean enabled) {
    key = enabled;
  }
  
  public synchronized boolean isLimitTo() {
    return limitTo;
  }
  
  public synchronized void setLimitTo(boolean enabled) {
    limitTo = enabled;
  }
  
  public synchronized boolean isPrivate() {
    return privatee;
  }
  
  public synchronized void setPrivate(boolean enabled) {
    privatee = enabled;
  }
  
  public synchronized boolean isSecret() {
    return secret;
  }
  
  public synchronized void setSecret(boolean enabled) {
    secret = enabled;
  }
  
  public synchronized String getKeyString() {
    return keyString;
  }
  
  public synchronized void setKeyString(String newKey) {
    keyString = newKey;
  }
  
  public synchronized String getLimitString() {
    return limitString;
  }
  
  public synchronized void setLimitString(String newLimit) {
    // Only a positive integer is kept: "20" is stored, while "0", "-5" or "abc" leave an empty
    // string.
    try {
      if (Integer.parseInt(newLimit) <= 0) {
        throw new NumberFormatException("The parsed int is negative or zero");
      }
    }
    catch (NumberFormatException e) {
      limitString = "";
      return;
    }
    limitString = newLimit;
  }
  
  public synchronized Vector getBans() {
    return bans;
  }
  
  public synchronized void setBans(Vector newBans) {
    // A null argument empties the current vector in place; otherwise the caller's vector replaces
    // it, and later adds go into that vector.
    if (newBans == null) {
      bans.clear();
    } else {
      bans = newBans;
    }
  }
  
  public Vector getInvites()
  {
    // Waits briefly for a pending invite list to be completed by the server
    synchronized (invitedEndLock) {
      if (true == invitedListFinished) {
        return invites;
      }
      try {
        // This wait releases invitedEndLock, and the object monitor is not held here, so
        // invitesListEnd can run and end the wait early.
        invitedEndLock.wait(1000L);
        // Set after a timeout as well as after a notify, so a list that never ends costs at most
        // one wait. After an interrupt the flag stays false and the next call waits again.
        invitedListFinished = true;
      } catch (InterruptedException e) {
        DebugTrace.traceErr(e, DebugTrace.TraceLevel.INFO);
      }
    }
    return invites;
  }
  
  public synchronized void setInvites(Vector newInvites)
  {
    if (newInvites == null) {
      invites.clear();
    } else {
      invites = newInvites;
    }
  }
  
  public synchronized Vector getTopicHistory() {
    return topicHistory;
  }
  
  public synchronized void setTopicHistory(Vector newTopicHistory) {
    if (newTopicHistory == null) {
      topicHistory.clear();
    } else {
      topicHistory = newTopicHistory;
    }
  }
  
  public synchronized void retrieveBans() {
    channel.sendString("/mode " + channelName + " +b");
  }
  
  public synchronized void retrieveInvites() {
    channel.sendString("/mode " + channelName + " +I");
  }
  
  public synchronized void retrieveModes() {
    // Flags are read from the mode string cached by the last updateChannel, not from the server.
    // The key and limit keep their old values when their flag is absent.
    inviteOnly = hasMode('i');
    moderated = hasMode('m');
    noExternalMsg = hasMode('n');
    secret = hasMode('s');
    privatee = hasMode('p');
    topicOpSet = hasMode('t');
    limitTo = hasMode('l');
    key = hasMode('k');
    
    if ((true == key) && (true == limitTo))
    {
      // Mode arguments follow the order of their flags in the mode string
      int keyFirst = channelMode.indexOf('k') < channelMode.indexOf('l') ? 1 : 0;
      String[] modeTokens = getModeTokens();
      if (keyFirst != 0) {
        keyString = modeTokens[1];
        limitString = modeTokens[2];
      } else {
        keyString = modeTokens[2];
        limitString = modeTokens[1];
      }
    } else if (true == key) {
      keyString = getModeTokens()[1];
    } else if (true == limitTo) {
      limitString = getModeTokens()[1];
    }
  }
  
  /**
   * Sends a mode command only for flags whose wanted state, or wanted key or limit, differs from
   * the cached mode string; nothing is sent for flags already in that state.
   */
  public synchronized void applySettings()
  {
    applyCommand('i', inviteOnly);
    applyCommand('m', moderated);
    applyCommand('n', noExternalMsg);
    applyCommand('t', topicOpSet);
    applyCommand('p', privatee);
    applyCommand('s', secret);
    applyCommand('k', key, keyString);
    applyCommand('l', limitTo, limitString);
  }
  
  private void applyCommand(char mode, boolean enable) {
    // An empty argument never counts as changed, so flags without arguments are sent only when
    // their on or off state differs.
    applyCommand(mode, enable, "");
  }
  
  private void applyCommand(char mode, boolean enable, String argument)
  {
    char sign = enable ? '+' : '-';
    // Mode arguments follow the order of their flags in the mode string, as in retrieveModes
    String[] modeTokens = getModeTokens();
    // Counts the k and l letters before this flag in the first token. For "+kl secret 20" and mode
    // 'l', the prefix "+k" gives 1, so the argument index is 2 ("20"). An absent flag gives index
    // 1.
    int argumentAt = 1 + modeTokens[0].substring(0, Math.max(0, modeTokens[0].indexOf(mode))).replaceAll("[^kl]", "").length();
    // Asking for an index past the last token counts as changed. The key or limit is then resent
    // even when the flag is already set.
    boolean argumentChanged = (argument.length() > 0) && ((argumentAt >= modeTokens.length) || (false == argument.equals(modeTokens[argumentAt])));
    
    // Sends when enabling a flag that is unset or whose argument differs, or when disabling a flag
    // that is set. Example: with "+nt", enabling 'k' with "abc" sends "/mode #chan +k abc".
    if (((true == enable) && ((false == hasMode(mode)) || (true == argumentChanged))) || ((false == enable) && (true == hasMode(mode))))
    {
      channel.sendString("/mode " + channelName + " " + sign + mode + " " + argument);
    }
  }
  
  private boolean hasMode(char mode)
  {
    // Matches the letter only in the first token, which holds the flag letters, so argument tokens
    // such as a key are not read as flags.
    return -1 != getModeTokens()[0].indexOf(mode);
  }
  
  private String[] getModeTokens() {
    // Splits on single spaces; token 0 holds the flag letters, and later tokens hold the k and l
    // arguments in flag order.
    return channelMode.split(" ");
  }
  
  public synchronized void nickModeApply(String target, String mode, String extra, Channel source) {
    // Only ban changes are tracked. "+b" adds the mask once, "-b" removes it if present, and other
    // nick modes are ignored.
    if (mode.equals("+b")) {
      if (false == bans.contains(target)) {
        bans.add(target);
      }
    }
    else if (mode.equals("-b")) {
      bans.remove(target);
    }
  }
  
  public synchronized void topicChanged(String nick, String topic, Channel source) {
    // Unlike updateChannel this does not skip an empty topic, and it does not refresh
    // channelTopic.
    if (false == topicHistory.contains(topic)) {
      topicHistory.add(topic);
    }
  }
  
  /**
   * The remaining channel callbacks are deliberately empty, since only bans, invites and topics
   * are tracked here.
   */
  public void reportReceived(String text, Source source) {}
  
  public void messageReceived(String nick, String text, Source source) {}
  
  public void noticeReceived(String nick, String text, Source source) {}
  
  public void action(String nick, String text, Source source) {}
  
  public void clear(Source source) {}
  
  public void nickSet(String[] nicks, String[] modes, Channel source) {}
  
  public void nickJoin(String nick, String info, Channel source) {}
  
  public void nickQuit(String nick, String message, Channel source) {}
  
  public void nickPart(String nick, String message, Channel source) {}
  
  public void nickKick(String nick, String by, String reason, Channel source) {}
  
  public void modeApply(String mode, String nick, Channel source) {}
  
  public void nickChanged(String oldNick, String newNick, Channel source) {}
  
  public void nickWhoisUpdated(String nick, String info, Channel source) {}
  
  public void nickInvited(String mask, String info, Channel source) {
    // Adds to the same deduplicated list as invitesListAdd, but does not mark a list as in
    // progress.
    if (false == invites.contains(mask)) {
      invites.add(mask);
    }
  }
  
  public synchronized void bansListAdd(String mask, String info, Channel source)
  {
    if (false == bans.contains(mask)) {
      bans.add(mask);
    }
  }
  
  public synchronized void bansListEnd(Channel source) {}
  
  public synchronized void invitesListAdd(String mask, String info, Channel source) {
    if (false == invites.contains(mask)) {
      invites.add(mask);
    }
    // Each entry marks the list unfinished, so getInvites waits until invitesListEnd or its
    // timeout.
    invitedListFinished = false;
  }
  
  public synchronized void invitesListEnd(Channel source) {
    // Setting the flag inside invitedEndLock before notify lets a waiting getInvites wake up and
    // return the completed list.
    synchronized (invitedEndLock) {
      invitedListFinished = true;
      invitedEndLock.notify();
    }
  }
}
