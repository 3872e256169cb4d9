package qnext.external.services.games.go.a.b.b;

import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

import qnext.external.services.games.go.a.Player;

/**
 * TableModel do zapisu ruchow podczas gry.
 *  
 */
public class MoveTableModel extends AbstractTableModel {
    /**
     * Sta³e oznaczaj¹ce wartoœci dla poszczególnych kolumn.
     *  
     */
    public final static String BLACK_CULUMN = "BC";

    /**
     * Column headers returned by getColumnName; column 0 is black and column 1 is white, matching
     * the order moves are appended.
     */
    public final static String WHITE_CULUMN = "WC";

    /**
     * Liczba kolumn.
     *  
     */
    private final static byte COLUMN_COUNT = 2;

    /**
     * Lista w ktorej przechowywane s¹ ruchy.
     *  
     */
    private LinkedList steps = new LinkedList();

    /**
     * Metoda zwracaj¹ca liczbe kolumn.
     *  
     */
    public int getColumnCount() {
        return MoveTableModel.COLUMN_COUNT;
    }

    /**
     * Metoda zwracaj¹ca liczbe wierszy w tabeli.
     *  
     */
    public int getRowCount() {
        // Two moves per row, rounded up: 5 moves give 2 + 1 = 3 rows, the last with only a black
        // entry.
        return steps.size() / 2 + steps.size() % 2;
    }

    /**
     * Metoda zwraca wartoœæ komurki o indeksach wiersz - kolumna.
     *  
     */
    public Object getValueAt(int row, int column) {
        // Moves are stored flat in play order, so row 2, column 1 maps to index 5; the white cell
        // of an unfinished last row has no move and yields null.
        int index = row * 2 + column;

        if (index < steps.size()) return steps.get(index);

        return null;
    }

    public String getColumnName(int column) {

        return column == 0 ? this.BLACK_CULUMN : this.WHITE_CULUMN;
    }

    /**
     * Dodaje ruch gracza.
     */
    public void addMove(String move) {
        // Each move is stored with a leading space.
        steps.add(new StringBuffer().append(" ").append(move).toString());
        this.fireTableDataChanged();

    }

    /**
     * Funkcja zwraca informacje który gracz ma rusza, metoda zlozona i
     * dziala zgodnie z kolejnoscia przypisywania wartoœci do tabeli.
     *  
     */
    public int getPlayerOnMove() {
        // An even count (including empty) means black, the first column, is next; an odd count
        // means white.
        if (steps.size() % 2 == 0) return Player.BLACK;

        return Player.WHITE;
    }

    /**
     * Metoda przelicza koordynaty na wyswietlana forme oznaczajaca
     * wierzcho³ek.
     *  
     */
    public static String coordToLetter(int coord) {
        // Shifts from 'A' by the coordinate, so 0 gives "A" and 2 gives "C"; no letter is skipped
        // and no range check is made.
        return new String(new StringBuffer().append(
                "" + (char) ((int) 'A' + coord)).toString());
    }

    /**
     * Metoda usuwa ze sobie stan tabeli.
     *  
     */
    public void clear() {
        steps.clear();
        this.fireTableDataChanged();

    }

}
