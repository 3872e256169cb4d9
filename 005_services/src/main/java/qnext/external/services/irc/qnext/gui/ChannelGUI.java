/*
 * Shows one IRC channel: it listens to Channel events, keeps the channel's members in a sorted
 * list, and passes each change on to the NickList view and, when present, the nick-completion
 * field. It also prints optional notices into the history. Members are held twice: in sortedList,
 * ordered by NickComparator (rank of the first mode char among the server's nick modes, then
 * lower-cased name), and in nicks, keyed by the lower-cased name; addNick and removeNick keep the
 * two in step. The title shows the channel mode and the member count, so each event that can
 * change either one calls title() afterwards. Listener methods are synchronized on this window.
 */
package qnext.external.services.irc.qnext.gui;

import com.qnext.skin.InstanceList;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Locale;

import qnext.external.services.irc.a.Channel;
import qnext.external.services.irc.a.ParameterProvider;
import qnext.external.services.irc.a.ModeSet;

/**
 * Channel window: message history plus the list of nicks on the channel.
 */
public class ChannelGUI extends SourceGUI implements NickListListener, qnext.external.services.irc.a.ChannelListener {

   /**
    * Keep list of nicks
    */
   private NickList nickList;

   /**
    * List of nicks sorted by mode prefix, then by name
    */
   private ArrayList sortedList;

   /**
    * Comparator for nick sorting, by mode prefix and then by name.
    */
   private Comparator sortingComparator;

   /**
    * Hashtable of nicks keyed by the lower-cased nick name.
    */
   private Hashtable nicks;

   /**
    * Popup for nicklist
    */
   private NickPopupMenu nickListPopup;

   /**
    * Holds the nick type chars that are declared as supported for this IRC
    * Server
    */
   private final char[] nickModes;

   /**
    * Hold the channel mode declared for this IRC server.
    */
   private final char[][] channelModes;

   /**
    * Holds the width of the nicklist portion of the window
    */
   private int nicksListWidth;

   private static final boolean DEBUG = false;

   private static final void trace(String pStr) {
   }

   /**
    * Nick object containg the name of the nick, its whois data and the mode;
    * the mode is used for sorting.
    */
   public static class Nick {

      public String name;

      public String whois;

      public ModeSet mode;

      /**
       * Only ChannelGUI can build a Nick; the mode string is parsed against the server's tables,
       * and whois stays empty until nickWhoisUpdated fills it.
       */
      private Nick(String nick, String mode, char[][] modes, char[] nickModes) {
         name = nick;
         this.mode = new ModeSet(mode, modes, nickModes);
         whois = "";
      }
   }

   public ChannelGUI(GUIConfiguration configuration, Channel channel) {
      super(configuration, channel);

      channel.addChannelListener(this);
      // Both tables are read once from the server and passed to every Nick and to the comparator,
      // so mode parsing and ranking follow the server's declared modes.
      channelModes = channel.getIRCServer().getChannelModes();
      nickModes = channel.getIRCServer().getNickModes();
      nicks = new Hashtable();
      sortedList = new ArrayList();
      sortingComparator = new NickComparator();
      InstanceList mInstances = sourceTemplate.getNewChannelNicks();
      // The view is configured by the skin's channel-nick instances, and this window registers as
      // its listener.
      nickList = new NickList(configuration, channel, mInstances);
      nickList.addQNNickListListener(this);
      nicksListWidth = guiConfiguration.getIRCConfiguration().getI(
         "nickswidth");
      sourceHistory.addMouseListener(new MouseAdapter() {

         public void mouseClicked(MouseEvent e) {
            // Only an unconsumed left double-click on the history raises the async popupRequired
            // event, with this window as the event source.
            if (!e.isConsumed() && e.getClickCount() == 2
               && e.getButton() == MouseEvent.BUTTON1) {
               listeners.sendEventAsync("popupRequired", e, ChannelGUI.this);
            }
         }
      });
      sourceSplitter.addPropertyChangeListener("dividerLocation",
         new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
               // The divider location is measured from the left, so the nick list gets what
               // remains: a 600-pixel splitter with the divider at 450 gives a width of 150. The
               // result is stored under nickswidth, which the constructor reads back.
               nicksListWidth = sourceSplitter.getWidth()
                  - ((Integer) evt.getNewValue()).intValue();
               guiConfiguration.getIRCConfiguration().set(
                  "nickswidth", new Integer(nicksListWidth));
               ParameterProvider mParameterProvider = guiConfiguration
                  .getIRCConfiguration().getParameterProvider();
               // A ZoneIrcConfig provider also receives the width, as a string parameter.
               if (mParameterProvider instanceof qnext.external.services.irc.qnext.a.c.ZoneIrcConfig) {
                  ((qnext.external.services.irc.qnext.a.c.ZoneIrcConfig) mParameterProvider).setParameter(
                     "nickswidth", "" + nicksListWidth);
               }
            }
         });
      // The own-join notice is printed only when enabled; GUIParamDefaults turns it on by default.
      if (guiConfiguration.getB(GUIParamDefaults.SHOW_CHANNEL_YOU_JOIN)) {
         print("*** "
            + getText(IrcGuiConstants.SOURCE_YOU_JOINED_AS, channel
               .getName(), channel.getServer().getNick()),
            3);
      }
      title();
      topic();
   }

   /**
    * Detaches from both event sources before emptying the nick collections, then hands over to
    * SourceGUI.release.
    */
   public void release() {
      ((Channel) source).removeChannelListener(this);
      nickList.removeQNNickListListener(this);
      nickList.release();
      sortedList.clear();
      nicks.clear();
      super.release();
   }

   public String doAddToFavorites() {
      trace("QNGUIChannel - Add To Favorites: " + source.getName());
      return this.source.getName();
   }

   public int getNicksListWidth() {
      return nicksListWidth;
   }

   private void title() {
      String mode = ((Channel) source).getMode();
      // Only the mode flags before the first space are kept, so channel #x with mode "+tnl 50" and
      // 12 listed nicks is titled "#x [+tnl] [12]".
      int index = mode.indexOf(' ');
      if (index != -1) {
         mode = mode.substring(0, index);
      }
      setTitle(source.getName() + " [" + mode + "]" + " [" + sortedList.size()
         + "]");
   }

   private void topic() {
      setTopic(((Channel) source).getTopic());
   }

   /**
    * add nick to the already existing nicklist
    */
   private void addNick(Nick nn) {
      // A null Nick reaches here when a caller's map lookup found nothing.
      if (null == nn) {
         trace("Trying to add NULL nick!!!");
         return;
      }
      // Only nicks that the Channel reports as present are listed; a join or rename the Channel
      // has not yet recorded is dropped here.
      if (false == ((Channel)this.getSource()).hasNick(nn.name)) {
         trace("The nick name: " + nn + " :is not on the selected Channel nick list.");
         return;
      }
      
      // Keys use the English-locale lower case, so "Bob" and "bob" are one nick; a duplicate is
      // ignored rather than replacing the entry.
      if (nicks.containsKey(nn.name.toLowerCase(Locale.ENGLISH))) {
         trace("Nick List already contains nick: " + nn);
         return;
      }
      // keep the list ordered by mode prefix first, then by name.
      int index = Collections.binarySearch(sortedList, nn, sortingComparator);
      if (index < 0) {
         // binarySearch returns -(insertion point) - 1 when there is no equal element, so a result
         // of -3 means insert at index 2.
         index = -index - 1;
      }
      sortedList.add(index, nn);
      nicks.put(nn.name.toLowerCase(Locale.ENGLISH), nn);
      // The view uses the same index as sortedList, which keeps the two position-aligned; indexOf
      // matches by identity, because Nick does not override equals.
      nickList.add(nn, sortedList.indexOf(nn));
      if (sourceCommand instanceof qnext.external.services.irc.qnext.gui.qnext.components.NickCompletionField) {
         ((qnext.external.services.irc.qnext.gui.qnext.components.NickCompletionField) sourceCommand).addToCompleteList(nn.name);
      }
   }

   /**
    * remove nick from the already existing nicklist
    */
   private void removeNick(Nick Nick) {
      if (null == Nick) {
         trace("Try to remove nick null!!!");
         return;
      }
      // The view index must be read before the nick leaves sortedList, because both lists share
      // positions.
      nickList.remove(sortedList.indexOf(Nick));
      if (sourceCommand instanceof qnext.external.services.irc.qnext.gui.qnext.components.NickCompletionField) {
         ((qnext.external.services.irc.qnext.gui.qnext.components.NickCompletionField) sourceCommand).removeFromCompleteList(Nick.name);
      }
      sortedList.remove(Nick);
      nicks.remove(Nick.name.toLowerCase(Locale.ENGLISH));
   }

   /**
    * set list of nicks (used with nicklist command)
    */
   private void setNicks(String[] nicks, String[] modes) {
      // modes pairs with nicks by index and must be at least as long; each pair goes through
      // addNick, so unknown or already listed names are skipped.
      for (int i = 0; i < nicks.length; i++) {
         addNick(new Nick(nicks[i], modes[i], channelModes, nickModes));
      }
   }

   /**
    * nickList/Source iterface
    */
   public synchronized void nickSet(String[] nicks, String[] modes,
      Channel source) {
      setNicks(nicks, modes);
      title();
   }

   public synchronized void nickJoin(String nick, String currentModes,
      Channel source) {
      addNick(new Nick(nick, currentModes, this.channelModes, this.nickModes));
      title();
      if (guiConfiguration.getB(GUIParamDefaults.SHOW_CHANNEL_NICK_JOIN)) {
         print("*** "
            + getText(IrcGuiConstants.SOURCE_HAS_JOINED, nick,
               this.source.getName()), 3);
      }
   }

   public synchronized void nickQuit(String nick, String reason, Channel source) {
      // An unknown nick gives null, which removeNick ignores; the notice is still printed.
      removeNick((Nick) nicks.get(nick.toLowerCase(Locale.ENGLISH)));
      title();
      if (guiConfiguration.getB(GUIParamDefaults.SHOW_CHANNEL_NICK_QUIT)) {
         // A non-empty reason is appended in parentheses, for example "... (Ping timeout)".
         if (reason.length() > 0) {
            print("*** " + getText(IrcGuiConstants.SOURCE_HAS_QUIT, nick)
               + " (" + reason + ")", 2);
         } else {
            print("*** " + getText(IrcGuiConstants.SOURCE_HAS_QUIT, nick),
               2);
         }
      }
   }

   public synchronized void nickPart(String nick, String reason, Channel source) {
      removeNick((Nick) nicks.get(nick.toLowerCase(Locale.ENGLISH)));
      title();
      if (guiConfiguration.getB(GUIParamDefaults.SHOW_CHANNEL_NICK_PART)) {
         if (reason.length() > 0) {
            print("*** " + getText(IrcGuiConstants.SOURCE_HAS_LEFT, nick,
               this.source.getName())
               + " (" + reason + ")", 3);
         } else {
            print("*** " + getText(IrcGuiConstants.SOURCE_HAS_LEFT, nick,
               this.source.getName()), 3);
         }
      }
   }

   public synchronized void nickKick(String nick, String who, String reason,
      Channel source) {
      removeNick((Nick) nicks.get(nick.toLowerCase(Locale.ENGLISH)));
      title();
      if (guiConfiguration.getB(GUIParamDefaults.SHOW_CHANNEL_NICK_KICK)) {
         if (reason.length() > 0) {
            print("*** " + getText(IrcGuiConstants.SOURCE_HAS_BEEN_KICKED_BY,
               nick, who)
               + " (" + reason + ")", 3);
         } else {
            print("*** " + getText(IrcGuiConstants.SOURCE_HAS_BEEN_KICKED_BY,
               nick, who), 3);
         }
      }
   }

   public synchronized void nickModeApply(String nick, String mode, String who,
      Channel source) {
      Nick Nick = (Nick) nicks.get(nick.toLowerCase(Locale.ENGLISH));
      if (Nick == null) {
         if (guiConfiguration.getB(GUIParamDefaults.SHOW_CHANNEL_NICK_MODE_APPLY)) {
            print("*** "
               + getText(IrcGuiConstants.SOURCE_USER_MODE, who, mode,
                  nick), 3);
         }
         return;
      }
      // The mode change can alter the nick's rank, so it is taken out and reinserted to keep
      // sortedList ordered for binarySearch.
      removeNick(Nick);
      Nick.mode.apply(mode);
      addNick(Nick);
      if (guiConfiguration.getB(GUIParamDefaults.SHOW_CHANNEL_NICK_MODE_APPLY)) {
         print("*** "
            + getText(IrcGuiConstants.SOURCE_USER_MODE, who, mode, nick),
            3);
      }
   }

   public synchronized void nickChanged(String oldNick, String newNick,
      Channel source) {
      Nick oldNickObj = (Nick) nicks.get(oldNick.toLowerCase(Locale.ENGLISH));
      // A rename of a nick that is not listed is ignored, and no notice is printed.
      if (oldNickObj == null) {
         return;
      }
      // The new Nick inherits the old mode string and whois text. It is listed only if the Channel
      // already holds newNick, while the old entry is removed either way.
      Nick newNickObj = new Nick(newNick, oldNickObj.mode.getMode(),
         channelModes, nickModes);
      newNickObj.whois = oldNickObj.whois;
      removeNick(oldNickObj);
      addNick(newNickObj);
      if (guiConfiguration.getB(GUIParamDefaults.SHOW_CHANNEL_NICK_CHANGED)) {
         print("*** " + getText(IrcGuiConstants.SOURCE_KNOWN_AS, oldNick,
            newNick), 3);
      }
   }

   public synchronized void nickWhoisUpdated(String nick, String whois,
      Channel source) {
      Nick n = (Nick) nicks.get(nick.toLowerCase(Locale.ENGLISH));
      // Whois data for a nick that is not listed is discarded.
      if (n != null) {
         n.whois = whois;
      }
   }

   public void nickInvited(String nick, String inviter, Channel source) {
   }

   public synchronized void topicChanged(String nick, String topic,
      Channel source) {
      if (guiConfiguration.getB(GUIParamDefaults.SHOW_CHANNEL_TOPIC_CHANGED)) {
         // An empty topic prints the topic-is text with only the nick; otherwise both the topic
         // and the nick are passed.
         if (topic.length() == 0) {
            print("*** " + getText(IrcGuiConstants.SOURCE_TOPIC_IS, nick),
               3);
         } else {
            print("*** "
               + getText(IrcGuiConstants.SOURCE_CHANGED_TOPIC, topic, nick),
               3);
         }
      }
      topic();
   }

   public synchronized void modeApply(String mode, String who, Channel source) {
      if (guiConfiguration.getB(GUIParamDefaults.SHOW_CHANNEL_MODE_APPLY)) {
         // An empty who selects the mode-is form. The title is refreshed even when printing is
         // off, because it shows the mode.
         if (who.length() > 0) {
            print("*** "
               + getText(IrcGuiConstants.SOURCE_CHANNEL_MODE, who, mode),
               3);
         } else {
            print("*** " + getText(IrcGuiConstants.SOURCE_CHANNEL_MODE_IS,
               mode), 3);
         }
      }

      title();
   }

   public void eventOccured(String message, MouseEvent e) {
      // A left double-click on any nick except our own sends "/query nick" through the source. A
      // popup-trigger event shows the nick menu, which is created on first use and reused
      // afterwards.
      if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
         if (!message.equals(source.getServer().getNick())) {
            source.sendString("/query " + message);
         }
      } else if (e.isPopupTrigger()) {
         if (null == nickListPopup) {
            nickListPopup = new NickPopupMenu(guiConfiguration, source);
         }
         nickListPopup.invokePopupMenu(message, e);
      }
   }

   /**
    * This comparator first compares based on the flag field, and then compares
    * the nicks alphabetically.
    */
   private class NickComparator implements Comparator {

      /**
       * The rank is the index of the mode's first char in nickModes, and lower ranks sort first.
       * An empty mode, or a char not in nickModes, ranks nickModes.length, after all prefixed
       * nicks. With three nick modes, a mode starting with nickModes[1] ranks 1 and a plain nick
       * ranks 3. Scanning from the end means a repeated char takes its last index.
       */
      private int getPrefixCompareIndex(Nick o) {
         String mode = o.mode.getMode();
         if (mode.length() == 0) {
            return nickModes.length;
         }
         for (int i = nickModes.length - 1; i >= 0; i--) {
            if (mode.charAt(0) == nickModes[i]) {
               return i;
            }
         }
         return nickModes.length;
      }

      public int compare(Object o1, Object o2) {
         Nick n1 = (Nick) o1;
         Nick n2 = (Nick) o2;
         int index1 = getPrefixCompareIndex(n1);
         int index2 = getPrefixCompareIndex(n2);
         // Ranks are small non-negative ints, so the difference cannot overflow. Equal ranks fall
         // back to English-locale lower-case name order, so names differing only in case compare
         // as equal.
         int result = index1 - index2;
         if (result < 0) {
            return -1;
         } else if (result > 0) {
            return 1;
         } else {
            return n1.name.toLowerCase(Locale.ENGLISH).compareTo(
               n2.name.toLowerCase(Locale.ENGLISH));
         }
      }
   }
}
