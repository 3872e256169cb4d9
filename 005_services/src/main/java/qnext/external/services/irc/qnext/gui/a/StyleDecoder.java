/*
 * Walks a line once, turning IRC control characters into style changes and the other characters
 * into text. Text collects in run under the current CharStyle; each control character closes the
 * run into runs, and the first non-space after a space closes runs into a StyledWord, so a word
 * keeps its trailing spaces and leading spaces join the first word. The colour table and font come
 * from the constructors or setters; the font is only held and returned here.
 */
package qnext.external.services.irc.qnext.gui.a;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes the IRC text styles of a line: ^B (2) bold, ^C (3) colour "fg[,bg]" from the 16
 * colours, ^V (22) reverse, ^_ (31) underline, ^O (15) plain again. The result (DecodedLine) holds the
 * plain text and its words, each word a list of runs in one style.
 */
public class StyleDecoder
{
    private Color[] colors;
    private Font font;

    public StyleDecoder()
    {
        this(IrcStyleResolver.getDefaultColors());
    }

    public StyleDecoder(Color[] colors)
    {
        this(colors, IrcStyleResolver.getDefaultFont());
    }

    public StyleDecoder(Color[] colors, Font font)
    {
        this.colors = colors;
        this.font = font;
    }

    public void setColors(Color[] colors)
    {
        this.colors = colors;
    }

    public void setFont(Font font)
    {
        this.font = font;
    }

    public Font getFont()
    {
        return font;
    }

    /**
     * An index outside the table gives the fallback, so "^C99" keeps the current colour.
     */
    private Color color(int index, Color otherwise)
    {
        return index >= 0 && index < colors.length ? colors[index] : otherwise;
    }

    public DecodedLine decodeLine(String line)
    {
        List words = new ArrayList();
        List runs = new ArrayList();
        StringBuilder run = new StringBuilder();
        StringBuilder plain = new StringBuilder();
        // Lines start in colour 1, or black when the table is that short; base is the copy that ^O
        // returns to and an empty ^C takes its foreground from.
        CharStyle style = new CharStyle();
        style.setFrontColor(color(1, Color.black));
        CharStyle base = new CharStyle(style);
        boolean inSpace = false;
        int i = 0;
        while (i < line.length())
        {
            char ch = line.charAt(i);
            CharStyle next = null;
            // Control characters go into neither the plain text nor a run; their style holds for
            // the characters after them.
            if (ch == 2 || ch == 3 || ch == 15 || ch == 22 || ch == 31)
            {
                next = new CharStyle(style);
                i++;
                if (ch == 2)
                    next.setBold(!style.isBold());
                else if (ch == 31)
                    next.setUnderline(!style.isUnderline());
                else if (ch == 15)
                    next = new CharStyle(base);
                else if (ch == 22)
                {
                    // Reverse swaps front and back colours and makes the back opaque, so a second
                    // ^V swaps them back.
                    next.setReverse(!style.isReverse());
                    Color front = next.getFrontColor();
                    next.setFrontColor(next.getBackColor());
                    next.setBackColor(front);
                    next.setTransparent(false);
                }
                else
                {
                    int start = i;
                    // At most two digits are read: "^C123" is colour 12 followed by the text "3".
                    while (i < line.length() && i - start < 2 && Character.isDigit(line.charAt(i)))
                        i++;
                    // A bare ^C resets the foreground to the base colour and makes the background
                    // transparent.
                    if (i == start)
                    {
                        next.setFrontColor(base.getFrontColor());
                        next.setTransparent(true);
                    }
                    else
                    {
                        next.setFrontColor(color(Integer.parseInt(line.substring(start, i)), next.getFrontColor()));
                        // A background is read only when a comma is followed by a digit:
                        // "^C4,12hi" gives front 4, back 12 and text "hi", while in "^C4,x" the
                        // comma stays text.
                        if (i + 1 < line.length() && line.charAt(i) == ',' && Character.isDigit(line.charAt(i + 1)))
                        {
                            int back = ++i;
                            while (i < line.length() && i - back < 2 && Character.isDigit(line.charAt(i)))
                                i++;
                            next.setBackColor(color(Integer.parseInt(line.substring(back, i)), next.getBackColor()));
                            next.setTransparent(false);
                        }
                    }
                }
                // The text before the change keeps the old style; an empty run is dropped, so
                // codes in a row make no empty runs.
                if (run.length() > 0)
                    runs.add(new StyledRun(style, run.toString()));
                run.setLength(0);
                style = next;
                continue;
            }
            if (ch != ' ' && inSpace)
            {
                if (run.length() > 0)
                    runs.add(new StyledRun(style, run.toString()));
                run.setLength(0);
                words.add(new StyledWord((StyledRun[])runs.toArray(new StyledRun[runs.size()])));
                runs.clear();
            }
            inSpace = ch == ' ';
            run.append(ch);
            plain.append(ch);
            i++;
        }
        // The text after the last code or space becomes the last run and word.
        if (run.length() > 0)
            runs.add(new StyledRun(style, run.toString()));
        if (!runs.isEmpty())
            words.add(new StyledWord((StyledRun[])runs.toArray(new StyledRun[runs.size()])));
        DecodedLine result = new DecodedLine();
        result.setOriginal(line);
        result.setDecoded(plain.toString());
        result.setWords((StyledWord[])words.toArray(new StyledWord[words.size()]));
        return result;
    }
}
