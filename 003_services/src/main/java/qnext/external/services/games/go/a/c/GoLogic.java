package qnext.external.services.games.go.a.c;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import qnext.external.services.games.go.a.b.b.BoardPoint;
import qnext.external.services.games.go.common.config.Profile;

/**
 * Board cells use the GoBoard constants: 0 empty, 1 white, 2 black, 7 and 8 dead white and black.
 * Black (2) moves first unless handicap stones were placed.
 */
class GoLogic {
    private static final boolean IS_DEBUG = false;

    private static final String DEBUG_CODE = "GoLogic::";

    /**
     * Wymiary planszy.
     */
    private int boardSize = 9;

    /**
     * Tablica reprezentuj¹ca planszê.
     */

    public int[][] logicBoard;

    /**
     * Kolor kamienia, ktory zostanie postawiony w nastepnym ruchu. Po
     * wykonaniu ruchu lub pasie zostaje zamieniony z altStoneForSet, dzieki
     * czemu kamienie sa stawiane na przemian - czarny, bialy, czarny, bialy
     * itd.
     *  
     */
    private int stoneForSet = GoBoard.BLACK_STONE;

    /**
     * Kolor kamienia przeciwnika gracza, ktory ma ruch.
     *  
     */
    private int altStoneForSet = GoBoard.WHITE_STONE;

    /**
     * Komi.
     *  
     */
    private double komi = 0.0;

    /**
     * Lista sprawdzonych kamieni koloru stoneForSet. Lista wykorzystywana
     * podczas sprawdzania legalnosci ruchu. Elementy listy to obiekty klasy BoardPoint.
     *  
     */
    private LinkedList stoneForSetChecked;

    /**
     * Lista sprawdzonych kamieni koloru altStoneForSet. Lista wykorzystywana
     * podczas sprawdzania legalnosci ruchu. Elementy listy to obiekty klasy BoardPoint.
     *  
     */
    private LinkedList altStoneForSetChecked;

    /**
     * Lista przechowuj¹ca wsp. bicia jako BoardPoint.
     *  
     */
    private LinkedList capturedStones;

    /**
     * Pozycja ko.
     */
    private BoardPoint ko;

    /**
     * Liczba czarnych jeeñców i obszarów w danej chwili.
     */
    private int blackPrisoners;

    /**
     * Liczba bia³ych jeeñców i obszarów w danej chwili.
     */
    private int whitePrisoners;

    /**
     * Ilosc czarnego terytorium.
     *  
     */
    private int blackTeritory;

    /**
     * Ilosc bia³ego terytorium.
     *  
     */
    private int whiteTeritory;

    /**
     * x-owa koordynat pozycji gdzie zostal postawiony kamien na planszy
     * logicznej.
     *  
     */
    private int setStoneXCoordinate;

    /**
     * y-kowa koordynat pozycji gdzie zostal postawiony kamien.
     *  
     */
    private int setStoneYCoordinate;

    /**
     * Zmienna przechowuj¹ca instancje klasy liczaj¹cej.
     *  
     */
    private TerritoryCounter counter;

    /**
     * Zmienna przechowuj¹ca iloœæ handicapów w danej grze.
     *  
     */
    private int handicaps;

    /**
     * Pole przechowuj¹ce gwiazdy na planszy.
     *  
     */
    private int[][] starPoints;

    /**
     * Zestaw zasad gry. Dla wartosci 1 liczeni sa jency, dla wartosci 2 liczba
     * jencow jest zerowana.
     *  
     */
    private int ruleSet;

    /**
     * Referencja do GUI.
     *  
     */
    private qnext.external.services.games.go.a.a.d.BoardView gui;

    /* CONSTRUCTORS */
    /**
     * Konstruktor. Pobiera referencjê do GUI jako parametr aby móc j¹
     * modyfikowaæ.
     *  
     */
    public GoLogic(qnext.external.services.games.go.a.a.d.BoardView gui, int[][] logicBoard, int handicaps) {
        // The board is taken as square; its row count is the size used for star points and the
        // off-board sentinel.
        boardSize = logicBoard.length;
        this.handicaps = handicaps;
        this.gui = gui;
        this.logicBoard = logicBoard;
        // Handicap must be placed before anything reads stoneForSet, because placing stones hands
        // the first move to white.
        setHandicap(handicaps);
        stoneForSetChecked = new LinkedList();
        altStoneForSetChecked = new LinkedList();
        capturedStones = new LinkedList();
        // Setting both coordinates to boardSize, one past the last index, means no square is
        // treated as tentatively occupied by isEmpty.
        setStoneXCoordinate = boardSize;
        setStoneYCoordinate = boardSize;
    }

    /* METHODS */
    public void setLogicBoard(int[][] logicBoard) {
        this.logicBoard = logicBoard;
        setBoardSize(logicBoard.length);
    }

    /**
     * Index 0 is black, 1 is white.
     */
    public int[] getPoints() {
        return new int[]{blackPrisoners + blackTeritory,
                whitePrisoners + whiteTeritory};
    }

    public int removeStone(int x, int y) {
        return 0;
    }

    /**
     * Metoda usatawia handicap. Przy postawieniu kamieni handicapowych zmienia
     * stoneForSet.
     *  
     */
    private void setHandicap(int handicap) {
        starPoints = qnext.external.services.games.go.a.b.a.StarPoints.getStarPoints(boardSize);
        // Only handicaps 2 to 9 place stones; 0, 1, negatives and values above 9 leave the board
        // untouched and black still to move.
        if (handicap <= 0 || handicap > 9 || handicap == 1) return;

        // The even part of the handicap goes on the first star points, as [x, y] pairs indexed
        // [y][x] into the board, as the board view places them.
        for (int i = 0; i < handicap / 2 * 2; i++) {
            logicBoard[starPoints[i][1]][starPoints[i][0]] = GoBoard.BLACK_STONE;
        }

        // For odd handicaps other than 3 an extra stone goes on the last star point; for 3, it
        // goes on star point 2.
        if (handicap != 3) {
            if (handicap % 2 == 1) {
                logicBoard[starPoints[starPoints.length - 1][1]][starPoints[starPoints.length - 1][0]] = GoBoard.BLACK_STONE;
            }
        }
        else {
            logicBoard[starPoints[2][1]][starPoints[2][0]] = GoBoard.BLACK_STONE;
        }

        // After handicap stones white moves first.
        this.changeStoneForSet();
        gui.update();
    }

    /**
     * Sprawdza czy na danym polu jest pusto.
     *  
     */
    private boolean isEmpty(int x, int y) {
        // The square under evaluation in isLegalMove counts as occupied even before its stone is
        // written, so liberty checks treat the new stone as present.
        return (logicBoard[y][x] == GoBoard.EMPTY && !(x == setStoneXCoordinate && y == setStoneYCoordinate))
                ? true
                : false;
    }

    /**
     * sprawdza czy podane wspó³rzêdne le¿¹ na planszy.
     *  
     */
    private boolean isOnBoard(int x, int y) {
        // Width comes from row 0, so all rows are assumed the same length.
        return (x >= 0 && x < logicBoard[0].length && y >= 0 && y < logicBoard.length)
                ? true
                : false;
    }

    /**
     * Rekurencyjna metoda sprawdzaj¹ca czy grupa kamieni koloru kamienia
     * przekazanego jako ostatni parametr jest osaczona. Sprzawdza kamieñ w
     * (x,y), a sasiednie kamienie tego samego koloru poddaje rekurencji.
     * Rekurencja trwa dopóki wszystkie kamienie nie bêd¹ sprawdzone lub nie
     * zostanie znalezione puste pole.
     *  
     */
    private boolean isGroupSurrounded(int x, int y, int stone) {
        // je¿eli mamy dobry kolor dodaj kamieñ do listy sprawdzonych
        if (logicBoard[y][x] == stoneForSet) {
            // Each visited stone is recorded so alreadyChecked stops the recursion from revisiting
            // it; the two colours use separate lists.
            checkStoneForSet(x, y);
        }
        else if (logicBoard[y][x] == altStoneForSet) {
            checkAltStoneForSet(x, y);
        }
        else {
            return false;
        }

        // A group is surrounded only if every neighbour is off-board, a stone of another colour,
        // or a same-coloured stone whose own subtree is surrounded; any empty neighbour ends the
        // search with false.
        boolean left = false, right = false, up = false, down = false;

        // BEG SPRAWDZANIE
        // SPRAWDZAM LEWO

        if (isOnBoard(x - 1, y)) { // je¿eli na planszy

            if (!isEmpty(x - 1, y)) { // je¿eli nie pusto

                // jesli kamien ma kolor grupy i do tej pory nie byl
                // sprawdzony
                if (logicBoard[y][x - 1] == stone
                        && !alreadyChecked(x - 1, y, stone)) {
                    left = isGroupSurrounded(x - 1, y, stone);
                }
                else {
                    // Stones of the other colour, and own-colour stones already visited, count as
                    // closed sides.
                    left = true;
                }
                if (!left) {
                    return false;
                }
            }
            else {
                // An empty neighbour is a liberty, so the group is not surrounded.
                return false;
            }
        }
        else {
            left = true;
        }
        // KONIEC SPRAWDZANIE LEWO

        // SPRAWDZAM OD GÓRY
        if (isOnBoard(x, y + 1)) {
            if (!isEmpty(x, y + 1)) {
                if (logicBoard[y + 1][x] == stone
                        && !alreadyChecked(x, y + 1, stone)) {
                    up = isGroupSurrounded(x, y + 1, stone);
                }
                else {
                    up = true;
                }

                if (!up) {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        else {
            up = true;
        }
        // KONIEC SPRAWDZANIE GORA

        // SPRAWDZAM PRAWO
        if (isOnBoard(x + 1, y)) {
            if (!isEmpty(x + 1, y)) {
                if (logicBoard[y][x + 1] == stone
                        && !alreadyChecked(x + 1, y, stone)) {
                    right = isGroupSurrounded(x + 1, y, stone);

                }
                else {
                    right = true;
                }

                if (!right) {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        else {
            right = true;
        }

        // KONIEC SPRAWDZANIE PRAWO

        // SPRAWDZAM OD DOLU
        if (isOnBoard(x, y - 1)) {
            if (!isEmpty(x, y - 1)) {
                if (logicBoard[y - 1][x] == stone
                        && !alreadyChecked(x, y - 1, stone)) {
                    down = isGroupSurrounded(x, y - 1, stone);
                }
                else {
                    down = true;
                }

                if (!down) {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        else {
            down = true;
        }

        // KONIEC SPRAWDZANIE OD DOLU

        //zwracam wartoæ logiczn¹ (sprawdzam czy wszystkie kamienie
        // znajduj¹ siê w obszarze grupy lub jeli s¹ na brzegu planszy
        // lub koniec planszy)

        return left && up && right && down;
    }

    /**
     * Metoda umieszczaj¹ca kamieñ ze stoneForSet na liœcie stoneForSetChecked.
     *  
     */
    private void checkStoneForSet(int x, int y) {
        stoneForSetChecked.add(new BoardPoint(x, y));
    }

    /**
     * Metoda umieszczaj¹ca kamieñ z altStoneForSet na liœcie altStoneForSetChecked.
     *  
     */
    private void checkAltStoneForSet(int x, int y) {

        BoardPoint temp = new BoardPoint(x, y);

        // Duplicates are skipped here because this list is later copied into capturedStones and
        // its size is used as an offset.
        if (!altStoneForSetChecked.contains(temp)) altStoneForSetChecked.add(temp);
    }

    /**
     * Sprawdza czy kamieñ o podanych wsp. ju¿ by³ sprawdzony. Trzeci parametr
     * wybiera liste: stoneForSetChecked gdy jest rowny stoneForSet, w
     * przeciwnym razie altStoneForSetChecked.
     *  
     */
    private boolean alreadyChecked(int x, int y, int stone) {

        // Any colour other than stoneForSet selects the opponent list.
        LinkedList tempList = stone == stoneForSet
                ? stoneForSetChecked
                : altStoneForSetChecked;

        for (int i = 0; i < tempList.size(); i++) {
            if (((BoardPoint) tempList.get(i)).getX() == x
                    && ((BoardPoint) tempList.get(i)).getY() == y) return true;
        }

        return false;
    }

    /**
     * Mozliwosc postawienia kamienia w podanym miejscu. Jednoczesnie tez okresla
     * czy nastapilo bicie kamienia lub popelnil samobojstwo.
     * @return <ul> 20 - Legal move; 21 - ILLEGAL_KO; 22 - ILLEGAL_SUICIDE; 23 -
     *         ILLEGAL_NOT_EMPTY; 25 ILLEGAL_OUTSIDE; </ul>
     *  
     */
    private int isLegalMove(int x, int y) {
        int toLeft = 0, toRight = 0, toDown = 0;
        boolean leftCaptured = false, rightCaptured = false, upCaptured = false, downCaptured = false;
        boolean leftSurrounded = false, rightSurrounded = false, upSurrounded = false, downSurrounded = false;

        // ILLEGAL
        if (isOnBoard(x, y) == false) // ILI POZA PLANSZA
            return GoBoard.ILLEGAL_OUTSIDE;
        else if (!isEmpty(x, y)) // ILI NIE PUSTO
            return GoBoard.ILLEGAL_NOT_EMPTY;

        // Marks the tentative stone so isEmpty treats it as occupied during the surround checks;
        // setStone resets the marker afterwards.
        setStoneXCoordinate = x;
        setStoneYCoordinate = y;

        capturedStones.clear();

        //LEWA STRONA
        if (isOnBoard(x - 1, y)) {
            if (isEmpty(x - 1, y)) // pusto
            {
                leftSurrounded = false;
                leftCaptured = false;
            }
            else if (logicBoard[y][x - 1] == stoneForSet) // kamieñ stoneForSet
            {
                // Own-colour neighbours decide suicide; opponent neighbours decide capture.
                if (!alreadyChecked(x - 1, y, stoneForSet))
                    leftSurrounded = isGroupSurrounded(x - 1, y, stoneForSet);
                else
                    leftSurrounded = true;
            }
            // przeciwny kamieñ (alter ego)
            else {
                if (!alreadyChecked(x - 1, y, altStoneForSet))
                    leftCaptured = isGroupSurrounded(x - 1, y, altStoneForSet);
                else
                    leftCaptured = false;

                // An opponent stone is never a liberty for the moving stone.
                leftSurrounded = true;
            }

        }
        else // jest POZA plansz¹
        {
            leftSurrounded = true;
            leftCaptured = false;
        }

        if (leftCaptured) {
            for (int i = 0; i < altStoneForSetChecked.size(); i++) {
                capturedStones.add(altStoneForSetChecked.get(i));
            }
        }
        else // nie dopisze do zbitych
        {
            // A group that is not captured is discarded so its stones are not carried into
            // capturedStones by a later direction.
            altStoneForSetChecked.clear(); // czyœcê i j/w
        }
        // dodaje do przyszlej iteracji
        if (!altStoneForSetChecked.isEmpty())
            toLeft = altStoneForSetChecked.size();
        //testGora;
        if (isOnBoard(x, y + 1)) {
            if (isEmpty(x, y + 1))
            {
                upSurrounded = false;
                upCaptured = false;
            }
            else if (logicBoard[y + 1][x] == stoneForSet)
            {
                if (!alreadyChecked(x, y + 1, stoneForSet))
                    upSurrounded = isGroupSurrounded(x, y + 1, stoneForSet);
                else
                    upSurrounded = true;
            }
            else // przeciwny kamieñ (alter ego)
            {
                if (!alreadyChecked(x, y + 1, altStoneForSet))
                    upCaptured = isGroupSurrounded(x, y + 1, altStoneForSet);
                else
                    upCaptured = false;

                upSurrounded = true;
            }
        }
        else // poza plansz¹
        {
            upSurrounded = true;
            upCaptured = false;
        }

        try {
            if (upCaptured) {
                // Starts at toLeft to skip stones copied from the left side's group.
                for (int i = toLeft; i < altStoneForSetChecked.size(); i++) {
                    capturedStones.add(altStoneForSetChecked.get(i));
                }
            }
            else {
                while (altStoneForSetChecked.size() > capturedStones.size()) altStoneForSetChecked.removeLast(); // czyœcê
            }
        }
        catch (NoSuchElementException ex) {
            altStoneForSetChecked.clear();
        }
        if (!altStoneForSetChecked.isEmpty())
            toRight = altStoneForSetChecked.size();
        //testPrawa;
        if (isOnBoard(x + 1, y)) {
            if (isEmpty(x + 1, y))
            {
                rightSurrounded = false;
                rightCaptured = false;
            }
            else if (logicBoard[y][x + 1] == stoneForSet)
            {
                if (!alreadyChecked(x + 1, y, stoneForSet))
                    rightSurrounded = isGroupSurrounded(x + 1, y, stoneForSet);
                else
                    rightSurrounded = true;
            }
            else {
                // przeciwny kamieñ (alter ego)
                if (!alreadyChecked(x + 1, y, altStoneForSet))
                    rightCaptured = isGroupSurrounded(x + 1, y, altStoneForSet);
                else
                    rightCaptured = false;

                rightSurrounded = true;
            }
        }
        else // poza plansz¹
        {
            rightSurrounded = true;
            rightCaptured = false;
        }

        try {
            if (rightCaptured) {
                for (int i = toRight; i < altStoneForSetChecked.size(); i++) {
                    capturedStones.add(altStoneForSetChecked.get(i));
                }
            }
            else {
                while (altStoneForSetChecked.size() > capturedStones.size()) altStoneForSetChecked.removeLast(); //czyœcê
            }
        }
        catch (NoSuchElementException ex) {
            altStoneForSetChecked.clear();
        }
        if (!altStoneForSetChecked.isEmpty())
            toDown = altStoneForSetChecked.size();
        //testDol;
        if (isOnBoard(x, y - 1)) {
            if (isEmpty(x, y - 1))
            {
                downSurrounded = false;
                downCaptured = false;
            }
            else if (logicBoard[y - 1][x] == stoneForSet)
            {
                if (!alreadyChecked(x, y - 1, stoneForSet))
                    downSurrounded = isGroupSurrounded(x, y - 1, stoneForSet);
                else
                    downSurrounded = true;
            }
            else // przeciwny kamieñ (alter ego)
            {
                if (!alreadyChecked(x, y - 1, altStoneForSet))
                    downCaptured = isGroupSurrounded(x, y - 1, altStoneForSet);
                else
                    downCaptured = false;

                downSurrounded = true;
            }
        }
        else // poza plansz¹
        {
            downSurrounded = true;
            downCaptured = false;
        }

        try {
            if (downCaptured) {
                for (int i = toDown; i < altStoneForSetChecked.size(); i++) {
                    capturedStones.add(altStoneForSetChecked.get(i));
                }
            }
            else {
                while (altStoneForSetChecked.size() > capturedStones.size()) altStoneForSetChecked.removeLast(); //czyœcê
            }
        }
        catch (NoSuchElementException ex) {
            altStoneForSetChecked.clear();
        }
        // KO SPRAWDZONE
        int capturedSize = capturedStones.size();

        // A single-stone capture back on the recorded ko point is refused; any other move clears
        // the ko point.
        if (null != ko) {
            if (ko.getX() == x && ko.getY() == y && capturedSize == 1) {
                stoneForSetChecked.clear();
                altStoneForSetChecked.clear();
                // The visit lists must be emptied on this early return or stale entries would
                // affect the next move's checks.
                return GoBoard.ILLEGAL_KO;
            }
            ko = null; // reset ko
        }
        if (capturedSize == 1) {
            // A move capturing exactly one stone records that stone's square as the ko point for
            // the opponent's reply.
            ko = new BoardPoint();
            int koX = ((BoardPoint) capturedStones.getFirst()).getX();
            int koY = ((BoardPoint) capturedStones.getFirst()).getY();
            ko.setX(koX);
            ko.setY(koY);
        }

        // Both visit lists are shared fields and must be empty before the next legality check.
        stoneForSetChecked.clear();
        altStoneForSetChecked.clear();

        // Suicide means every side is closed with no liberty and nothing was captured; one capture
        // makes the move legal.
        if (leftSurrounded && !leftCaptured && rightSurrounded && !rightCaptured
                && upSurrounded && !upCaptured && downSurrounded
                && !downCaptured) {
            return GoBoard.ILLEGAL_SUICIDE;
        }

        return GoBoard.LEGAL_MOVE;
    }

    /**
     * Metoda postawi kamieñ na planszy, zbije je¿eli mo¿e itp.
     */
    public int setStone(int x, int y, boolean notify) {
        int fail = this.isLegalMove(x, y);
        // On any code other than LEGAL_MOVE the board, prisoners and turn stay unchanged.
        if (GoBoard.LEGAL_MOVE == fail) {
            logicBoard[y][x] = stoneForSet;

            // Captures are removed and counted before the turn switches, so addPrisoners credits
            // the colour that just moved.
            deleteGroup(capturedStones);
            addPrisoners(capturedStones.size());
            changeStoneForSet();

            if (notify) {
                gui.setPoints(blackPrisoners, whitePrisoners);
                gui.update(x, y);
            }
        }

        // The tentative-stone marker is cleared on every outcome, legal or not.
        setStoneXCoordinate = boardSize;
        setStoneYCoordinate = boardSize;

        return fail;

    }

    /**
     * Metoda usuwaj¹ca kamienie z listy kamieni.
     *  
     */
    private void deleteGroup(LinkedList group) {
        for (int i = 0; i < group.size(); i++) {
            BoardPoint stone = (BoardPoint) group.get(i);

            logicBoard[stone.getY()][stone.getX()] = GoBoard.EMPTY;

        }
    }

    /**
     * Aktualizuje liczbe jencow.
     *  
     */
    private void addPrisoners(int size) {
        // Rule set 1 adds captures to the mover's count; rule set 2 keeps both counts at zero; any
        // other value changes nothing.
        switch (ruleSet) {
            case 1:

                if (stoneForSet == GoBoard.BLACK_STONE)
                    blackPrisoners += size;
                else if (stoneForSet == GoBoard.WHITE_STONE) whitePrisoners += size;
                break;

            case 2:

                blackPrisoners = 0;
                whitePrisoners = 0;
                break;
        }
    }

    /**
     * Metoda s³u¿¹ca do przerywania - zmienna stoneForSet jest zmieniana.
     * Naciniêcie przycisku pass wywo³uje t¹ metodê.
     */
    public void pass() {
        // Passing only switches the colour to move; ko and prisoners are untouched.
        changeStoneForSet();
    }

    /**
     * Zwraca wartoœæ stoneForSet.
     */
    public int getStoneForSet() {
        return stoneForSet;
    }

    /**
     * Zwraca wartoœæ altStoneForSet.
     *  
     */
    public int getAltStoneForSet() {
        return altStoneForSet;
    }

    /**
     * Metoda odpowiedzialna za zmianê kolorów.
     *  
     */
    private void changeStoneForSet() {
        int i = stoneForSet;
        stoneForSet = altStoneForSet;
        altStoneForSet = i;
    }

    /**
     * Zwraca wartosc komi.
     */
    public double getKomi() {
        return this.komi;
    }

    /**
     * Ustawia wartoœæ komi gry.
     */
    public void setKomi(double komi) {
        this.komi = komi;
    }

    /**
     * Metoda liczy punkty w oddzielnej klasie i wysyla wynik do GUI.
     */
    public double[] countPoints() {
        // Counter potrzebuje informacji o ruleSet
        counter = new TerritoryCounter(logicBoard, ruleSet);
        counter.setRuleSet(ruleSet);
        int[] points = counter.countTeritory();
        // Dead stones of one colour score for the opponent: dead white stones are added to black,
        // dead black stones to white.
        points[0] += counter.getWhiteDeadStones();//Martwe Kamienie
        points[1] += counter.getBlackDeadStones();
        points[0] += blackPrisoners;// jency
        points[1] += whitePrisoners;

        double[] result = new double[2];
        result[0] = points[0];
        // Komi is added to white only; black's result stays a whole number.
        result[1] = points[1] + komi;

        gui.setPoints((int) result[0], result[1]);
        gui.update();
        
        return result;
    }

    /**
     * Metoda uzywana wylacznie podczas debugu i sluzy do prezentacji zawartosci
     * planszy
     */
    public void debug() {
        for (int i = 0; i < logicBoard.length; i++) {
            for (int j = 0; j < logicBoard[i].length; j++) {

                System.out.print(logicBoard[i][j]);
            }
            System.out.println();
        }
    }

    /**
     * Rekurencyjnie zamienia wartosc group na mork w calej grupie
     * zawierajacej pole (x,y).
     */
    private void markGroup(int x, int y, int group, int mork) {
        // Recolouring each stone before recursing stops the fill from revisiting it, since it no
        // longer equals group.
        if (isOnBoard(x, y)) {
            if (logicBoard[y][x] == group) {
                logicBoard[y][x] = mork;
                markGroup(x - 1, y, group, mork);
                markGroup(x, y + 1, group, mork);
                markGroup(x + 1, y, group, mork);
                markGroup(x, y - 1, group, mork);
            }
        }
    }

    /**
     * Oznacza grupe na polu (x,y) jako martwa albo cofa takie oznaczenie.
     */
    public void markDeadGroup(int x, int y) {
        // Toggles a stone group between live and dead; empty or territory squares are ignored
        // without a GUI update.
        switch (logicBoard[y][x]) {
            case GoBoard.WHITE_STONE:
                markGroup(x, y, GoBoard.WHITE_STONE, GoBoard.WHITE_STONE_DEAD);
                break;

            case GoBoard.BLACK_STONE:
                markGroup(x, y, GoBoard.BLACK_STONE, GoBoard.BLACK_STONE_DEAD);
                break;

            case GoBoard.WHITE_STONE_DEAD:
                markGroup(x, y, GoBoard.WHITE_STONE_DEAD, GoBoard.WHITE_STONE);
                break;

            case GoBoard.BLACK_STONE_DEAD:
                markGroup(x, y, GoBoard.BLACK_STONE_DEAD, GoBoard.BLACK_STONE);
                break;

            default:
                return;
        }
        gui.update();
    }

    /**
     * Cofa oznaczenia wszystkich martwych grup.
     */
    public void undoMarkDeadGroups() {
        for (int i = 0; i < logicBoard.length; i++) {
            // Loops columns by logicBoard.length, so this assumes a square board.
            for (int j = 0; j < logicBoard.length; j++) {
                switch (logicBoard[i][j]) {

                    case GoBoard.WHITE_STONE_DEAD:
                        logicBoard[i][j] = GoBoard.WHITE_STONE;

                        break;

                    case GoBoard.BLACK_STONE_DEAD:
                        logicBoard[i][j] = GoBoard.BLACK_STONE;
                        break;
                }
            }
        }
        gui.update();
    }

    /**
     * Ustawia zasad gry.
     */
    public void setRuleSet(int ruleSet) {
        this.ruleSet = ruleSet;
    }

    /**
     * Resets the tentative-stone marker to the new off-board sentinel.
     */
    public void setBoardSize(int boardSize) {
        this.boardSize = boardSize;
        setStoneXCoordinate = boardSize;
        setStoneYCoordinate = boardSize;
    }

    /**
     * Inicjalizuje now¹ grê.
     */

    public void startNewGame(Profile newGame) {
        setKomi(newGame.getKomi());
        setRuleSet(newGame.getRuleSet());
        int oldBoardSize = boardSize;
        setBoardSize(newGame.getBoardSize());
        // Colours must be reset before setHandicap, which swaps them when handicap stones are
        // placed.
        stoneForSet = GoBoard.BLACK_STONE;
        altStoneForSet = GoBoard.WHITE_STONE;
        // A new array replaces the old one, so the GUI must be handed it; holders of the previous
        // array no longer see updates.
        logicBoard = new int[boardSize][boardSize];
        gui.setLogicBoard(logicBoard);
        handicaps = newGame.getHandicap();
        setHandicap(handicaps);
        stoneForSetChecked.clear();
        altStoneForSetChecked.clear();
        capturedStones.clear();
        ko = null;
        blackPrisoners = 0;
        whitePrisoners = 0;
        blackTeritory = 0;
        whiteTeritory = 0;
        gui.setPoints(0, 0.0);

        // Redraws using the larger of the old and new sizes so a shrinking board also clears
        // leftover squares.
        gui.update(oldBoardSize > boardSize ? oldBoardSize : boardSize);
    }
}
