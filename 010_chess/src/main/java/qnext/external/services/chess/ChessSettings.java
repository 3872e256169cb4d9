/*
 * Holds chess options in a fixed ten-character digit string and in matching int fields. The is/get
 * methods always parse slices of settingsString, while the setters change only the fields, and
 * toString builds a new string from those fields. loadSettings ties the two together by parsing a
 * string and copying each slice into its field. A caller therefore sees its setter changes only in
 * toString output, and the getters keep returning the last loaded string until resetString or
 * loadSettings runs.
 */
package qnext.external.services.chess;

public class ChessSettings
{
  /**
   * Only a string of exactly this length is parsed; any other length falls back to the defaults.
   */
  public static final int SETTINGS_LENGTH = 10;
  public String settingsString = null;
  /**
   * The defaults produce "1001101005": flags 1 and 0, third value 0, both timing flags 1, game
   * time "010" and moves time "05".
   */
  public int firstFlag = 1;
  public int secondFlag = 0;
  public int thirdValue = 0;
  public int timedGame = 1;
  public int timedMoves = 1;
  public int gameTime = 10;
  public int movesTime = 5;

  public ChessSettings()
  {
    this.settingsString = toString();
  }

  /**
   * A non-empty string whose length is not ten is not parsed; the defaults are rendered into
   * settingsString instead.
   */
  public ChessSettings(String s) {
    if (s != "")
    {
      if (s.length() == SETTINGS_LENGTH)
        loadSettings(s);
      else
        this.settingsString = toString();
    }
    else
    {
      this.settingsString = toString();
    }
  }

  public void resetString() {
    this.settingsString = toString();
  }

  /**
   * Replaces the stored string and copies every slice into its field. A non-digit slice throws
   * NumberFormatException from parseInt.
   */
  public void loadSettings(String s) {
    this.settingsString = s;

    if (isFirstFlag()) {
      setFirstFlag(1);
    }
    else
    {
      setFirstFlag(0);
    }

    if (isSecondFlag()) {
      setSecondFlag(1);
    }
    else
    {
      setSecondFlag(0);
    }

    if (isTimedMoves()) {
      setTimedMoves(1);
    }
    else
    {
      setTimedMoves(0);
    }

    if (isTimedGame()) {
      setTimedGame(1);
    }
    else
    {
      setTimedGame(0);
    }

    setThirdValue(getThirdValue());
    setGameTime(getGameTime());
    setMovesTime(getMovesTime());
  }

  public boolean isFirstFlag()
  {
    int value = Integer.parseInt(this.settingsString.substring(0, 1), 10);

    // Any digit other than 1 reads as false, so "2" in this slot counts as off.
    return value == 1;
  }

  public void setFirstFlag(int firstFlag)
  {
    this.firstFlag = firstFlag;
  }

  public boolean isSecondFlag()
  {
    int value = Integer.parseInt(this.settingsString.substring(1, 2), 10);

    return value == 1;
  }

  public void setSecondFlag(int secondFlag)
  {
    this.secondFlag = secondFlag;
  }

  public int getThirdValue()
  {
    int value = Integer.parseInt(this.settingsString.substring(2, 3), 10);

    return value;
  }

  public void setThirdValue(int thirdValue)
  {
    this.thirdValue = thirdValue;
  }

  public boolean isTimedGame()
  {
    int value = Integer.parseInt(this.settingsString.substring(3, 4), 10);

    return value == 1;
  }

  public void setTimedGame(int timedGame)
  {
    this.timedGame = timedGame;
  }

  public boolean isTimedMoves()
  {
    int value = Integer.parseInt(this.settingsString.substring(4, 5), 10);

    return value == 1;
  }

  public void setTimedMoves(int timedMoves)
  {
    this.timedMoves = timedMoves;
  }

  public int getGameTime()
  {
    // Characters 5 to 7 hold the game time, for example "300" gives 300 and "010" gives 10.
    int value = Integer.parseInt(this.settingsString.substring(5, 8), 10);

    return value;
  }

  public void setGameTime(int gameTime)
  {
    this.gameTime = gameTime;
  }

  public int getMovesTime()
  {
    int value = Integer.parseInt(this.settingsString.substring(8, 10), 10);

    return value;
  }

  public void setMovesTime(int movesTime)
  {
    this.movesTime = movesTime;
  }

  // Layout: first flag, second flag, third value, timed game, timed moves,
  // three-digit game time, two-digit moves time.
  public String toString()
  {
    String firstFlagString = Integer.toString(this.firstFlag, 10);
    String secondFlagString = Integer.toString(this.secondFlag, 10);

    String timedGameString = Integer.toString(this.timedGame, 10);
    String timedMovesString = Integer.toString(this.timedMoves, 10);

    // A third value outside 0 to 9 is reset to 0 in the field itself, so the slot always stays one
    // digit wide.
    if ((this.thirdValue > 9) || (this.thirdValue < 0)) {
      this.thirdValue = 0;
    }
    String thirdValueString = Integer.toString(this.thirdValue, 10);

    String gameTimeString = Integer.toString(this.gameTime, 10);
    // Zero-padding only widens the text; a game time of 1000 or more would still make the string
    // longer than SETTINGS_LENGTH.
    if (gameTimeString.length() == 1) {
      gameTimeString = new StringBuffer().append("00").append(gameTimeString).toString();
    }
    else if (gameTimeString.length() == 2) {
      gameTimeString = new StringBuffer().append("0").append(gameTimeString).toString();
    }
    String movesTimeString = Integer.toString(this.movesTime, 10);
    if (movesTimeString.length() == 1) {
      movesTimeString = new StringBuffer().append("0").append(movesTimeString).toString();
    }
    return new StringBuffer().append(firstFlagString).append(secondFlagString).append(thirdValueString).append(timedGameString).append(timedMovesString).append(gameTimeString).append(movesTimeString).toString();
  }
}
