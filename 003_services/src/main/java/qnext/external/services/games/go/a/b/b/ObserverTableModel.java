package qnext.external.services.games.go.a.b.b;

import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

/**
 * 
 * Klasa obserwatorow.
 * 
 */
public class ObserverTableModel extends AbstractTableModel {
    /**
     * Liczba kolumn.
     *  
     */
    private final static byte COLUMN_COUNT = 1;

    /**
     * Lista obserwatorÛw.
     * 
     */
    private LinkedList observers = new LinkedList();

    /**
     * Metoda zwraca liczbe kolumn.
     * 
     */
    public int getColumnCount() {
        return ObserverTableModel.COLUMN_COUNT;
    }

    /**
     * Metoda zwraca liczbe wierszy.
     * 
     */
    public int getRowCount() {
        return observers.size();
    }

    /**
     * Metoda zwraca wartosc w komurce tablicy.
     * 
     */
    public Object getValueAt(int row, int column) {
        // Rows past the end yield null instead of throwing.
        if (row < observers.size()) return observers.get(row);

        return null;
    }

    /**
     * Metoda dodaje do listy obserwator.
     * 
     */
    public void addObserver(String observer) {
        // Duplicates are not filtered; the same name added twice shows as two rows.
        observers.add(observer);
        this.fireTableDataChanged();
    }

    /**
     * Metoda czyœci list
     *  
     */
    public void clear() {
        observers.clear();
        this.fireTableDataChanged();
    }

    public boolean isEmpty() {
        // True when no observer has been added since construction or the last clear().
        return observers.size() == 0 ? true : false;
    }

}
