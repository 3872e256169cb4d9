package qnext.external.services.games.go.a.c;

class TerritoryCounter {

    /**
     * Board as set of signs. 0 - empty place.
     */
    private int[][] board;
    private int blackDeadStones;
    private int whiteDeadStones;
    private int ruleSet;
    /**
     * Temporary marker for cells of the area being flooded; it must differ from every stone and
     * territory value so that setTeritory can tell the current area apart from ones already
     * filled.
     */
    private static final int CHECKED = 9;

    private static final boolean IS_DEBUG = false;

    /**
     * The board array is held, not copied: countTeritory rewrites its empty cells with territory
     * markers, and the caller sees that.
     */
    public TerritoryCounter(int[][] board, int ruleSet) {
        this.board = board;
        this.ruleSet = ruleSet;
    }

    /**
     * Fills every empty area with the marker of its owner (5 for an area bordered
     * only by 2, 4 for an area bordered only by 1, 6 for a neutral one) and counts
     * the territory. Under rule set 1 dead stones (7, 8) are taken off the board
     * before counting and put back afterwards; under rule set 2 the stones of each
     * side are added to its territory.
     *
     * @return score (first integer counts 5 and 2, second counts 4 and 1)
     */
    public int[] countTeritory() {
		/*
		* Dead stones taken off the board, kept to be put back after counting.
		*/
        int[][] removedStones = new int[board.length][board.length];

        // Under rule set 1 dead stones are turned into empty cells first, so their points are
        // flooded as part of the surrounding area and counted as its territory.
        if (ruleSet == 1) {
            for (int i = 0; i < board.length; i++) {
                for (int j = 0; j < board.length; j++) {
                    // The board is square here: both indices run to board.length, and the same
                    // [j][i] order is used when the stones are put back.
                    switch (board[j][i]) {
                        case GoBoard.WHITE_STONE_DEAD:
                            whiteDeadStones++;
                            removedStones[j][i] = board[j][i];
                            board[j][i] = GoBoard.EMPTY;
                            break;
                        case GoBoard.BLACK_STONE_DEAD:
                            blackDeadStones++;
                            removedStones[j][i] = board[j][i];
                            board[j][i] = GoBoard.EMPTY;
                            break;
                    }
                }
            }
        }

		/*
		* Also we need array to hold result back there.
		*/
        int[] result;

        // iterate through board and fill teritory
        for (int i = 0; i < board.length; i++) {
            for (int j = 0; j < board.length; j++) {
                // Only still-empty cells start a flood; cells already filled hold a territory
                // value, so each area is walked once.
                if (board[i][j] == GoBoard.EMPTY) {
                    // countTeritory takes (x, y), so j is passed as x and i as y to match
                    // board[i][j].
                    setTeritory(countTeritory(j, i));
                }
            }
        }

        result = new int[2];
        // calculate number of territory cells
        for (int i = 0; i < board.length; i++) {
            for (int j = 0; j < board.length; j++) {
                if (board[j][i] == GoBoard.BLACK_TERITORY) {
                    result[0]++;
                }
                if (board[j][i] == GoBoard.WHITE_TERITORY) {
                    result[1]++;
                }
            }
        }

        // Dead stone counts are cleared under rule set 2, so the getters return 0 for it; under
        // rule set 1 they keep the totals from this call plus any earlier calls on the same
        // instance.
        if (2 == ruleSet) {
            whiteDeadStones = 0;
            blackDeadStones = 0;

            //	 calculate number of stones placed
            for (int i = 0; i < board.length; i++) {
                for (int j = 0; j < board.length; j++) {
                    if (board[j][i] == GoBoard.BLACK_STONE) {
                        result[0]++;
                    }
                    if (board[j][i] == GoBoard.WHITE_STONE) {
                        result[1]++;
                    }
                }
            }
        } else if (1 == ruleSet) {
            // put the dead stones back
            for (int i = 0; i < board.length; i++) {
                for (int j = 0; j < board.length; j++) {
                    if (removedStones[j][i] == GoBoard.BLACK_STONE_DEAD
                            || removedStones[j][i] == GoBoard.WHITE_STONE_DEAD) {
                        board[j][i] = removedStones[j][i];
                    }
                }
            }
        }
        // Counts only; komi and the dead stone totals are not applied here. Example: 12 black
        // territory cells and 8 black stones give result[0] = 20 under rule set 2.
        return result;
    }

    /**
     * Marks the empty area containing the given point as CHECKED and returns the
     * territory marker of its owner.
     */
    private int countTeritory(int startX, int startY) {
        // i and j are read and write positions in contactList, used as a breadth-first queue over
        // cells encoded as y*size+x.
        int i, j;

        // owner of the area
        int teritoryOwner = -1; // no one
        // Set once the area touches two different non-empty values; the owner then no longer
        // matters and the area becomes neutral.
        boolean contactBetweenZones = false;

		/*
		* List of visited cells, used as a queue. When iteration is done it
		* holds list of all cells belonging to the area.
		*/
        int[] contactList = new int[board.length * board.length];

		/*
		* Start with the given cell
		*/
        contactList[0] = startY * board.length + startX;

		/*
		* Also on initalization stage we mark starting cell as visited
		*/
        if (isEmpty(board[startY][startX])) {
            // Marked on entry so the starting cell is never queued twice by its neighbours.
            board[startY][startX] = CHECKED; // mark as visited
        }

		/*
		* i points to the next cell to check, j to the first free place in
		* the list.
		*/
        i = 0;
        j = 1;
        int nextLevelNumberOfChilds = 1;

        int currentI;
        // Each pass of the outer loop takes one ring of the flood: the cells queued up to j at its
        // start.
        while (i < j) {
			/*
			* Cells queued so far
			*/
            nextLevelNumberOfChilds = j;

            for (currentI = i; currentI < nextLevelNumberOfChilds; currentI++) {
				/*
				* Here we will get element from the list of visited contacts
				* and slightly go on (i) to next element. (i) points to next
				* element to check.
				*/
                i++;

				/*
				* Here we retrieve horizontal and vertical of next childe.
				* Note that index is stored as y*size+x. and vice versa.
				*/
                int childXY = contactList[currentI];
                // Decodes y*size+x; for example, on a 9x9 board 40 gives x = 4, y = 4.
                int xOfChild = childXY % board.length;
                int yOfChild = childXY / board.length;

				/*
				* Each neighbour is either an empty cell joining the area or
				* a stone bordering it.
				*/
                if (isOnBoard(xOfChild - 1, yOfChild) && CHECKED != board[yOfChild][xOfChild - 1]) // left
                {
                    //	 empty neighbour
                    if (isEmpty(board[yOfChild][xOfChild - 1])) {
                        contactList[j++] = yOfChild * board.length + xOfChild - 1;

						/*
						* Mark it as visited
						*/
                        board[yOfChild][xOfChild - 1] = CHECKED;
                    } else if (-1 != teritoryOwner) {
                        // Any non-empty value other than the first one met counts as contact,
                        // including markers of areas filled before.
                        if (teritoryOwner != board[yOfChild][xOfChild - 1]) {
                            contactBetweenZones = true;
                        }
                    } else {
                        //  we didn't meet any stones till now on
                        // controlling area
                        teritoryOwner = board[yOfChild][xOfChild - 1];
                    }
                }

                // A neighbour already CHECKED belongs to this area and is skipped, so each empty
                // cell is queued once.
                if (isOnBoard(xOfChild, yOfChild + 1)	&& CHECKED != board[yOfChild + 1][xOfChild]) //bottom
                {
                    //	 empty neighbour
                    if (isEmpty(board[yOfChild + 1][xOfChild])) {
                        contactList[j++] = (yOfChild + 1) * board.length + xOfChild;

						/*
						* Mark it as visited
						*/
                        board[yOfChild + 1][xOfChild] = CHECKED;
                    } else if (-1 != teritoryOwner) {
                        if (teritoryOwner != board[yOfChild + 1][xOfChild]) {
                            contactBetweenZones = true;
                        }
                    } else {
                        //   we didn't meet any stones till now on
                        // controlling area
                        teritoryOwner = board[yOfChild + 1][xOfChild];
                    }
                }

                if (isOnBoard(xOfChild + 1, yOfChild)	&& CHECKED != board[yOfChild][xOfChild + 1]) //right
                {
                    //	 empty neighbour
                    if (isEmpty(board[yOfChild][xOfChild + 1])) {
                        contactList[j++] = yOfChild * board.length + xOfChild + 1;

						/*
						* Mark it as visited
						*/
                        board[yOfChild][xOfChild + 1] = CHECKED;
                    } else if (-1 != teritoryOwner) {
                        if (teritoryOwner != board[yOfChild][xOfChild + 1]) {
                            contactBetweenZones = true;
                        }
                    } else {
                        //  we didn't meet any stones till now on
                        // controlling area
                        teritoryOwner = board[yOfChild][xOfChild + 1];
                    }
                }

                if (isOnBoard(xOfChild, yOfChild - 1)	&& CHECKED != board[yOfChild - 1][xOfChild]) //top
                {
                    //	 empty neighbour
                    if (isEmpty(board[yOfChild - 1][xOfChild])) {
                        contactList[j++] = (yOfChild - 1) * board.length + xOfChild;

						/*
						* Mark it as visited
						*/
                        if (isEmpty(board[yOfChild - 1][xOfChild])) {
                            board[yOfChild - 1][xOfChild] = CHECKED;
                        }
                    } else if (-1 != teritoryOwner) {
                        if (teritoryOwner != board[yOfChild - 1][xOfChild]) {
                            contactBetweenZones = true;
                        }
                    } else {
                        //  we didn't meet any stones till now on
						 // controlling area
                        teritoryOwner = board[yOfChild - 1][xOfChild];
                    }
                }
            }
        }

        // Contact is tested first, so an area touching both sides is neutral whatever owner was
        // seen first.
        if (contactBetweenZones) {
            // bordered by both sides: neutral
            return GoBoard.NEUTRAL_TERITORY;
        } else if (GoBoard.BLACK_STONE == teritoryOwner) {
            return GoBoard.BLACK_TERITORY;
        } else if (GoBoard.WHITE_STONE == teritoryOwner) {
            return GoBoard.WHITE_TERITORY;
        } else if (-1 == teritoryOwner) {
            // bordered by no stones at all
            return GoBoard.NEUTRAL_TERITORY;
        }
        // Reached when the only neighbours are a single value other than a white or black stone;
        // the area is then neutral.
        return GoBoard.NEUTRAL_TERITORY;
    }

    private void setTeritory(int teritoryOwner) {
        // With -1 the CHECKED cells stay as they are, and a later area would pick them up as its
        // own.
        if (-1 == teritoryOwner) {
            return;
        }

        // Every CHECKED cell on the board is relabelled, so at most one area may be CHECKED when
        // this runs.
        for (int i = 0; i < board.length; i++) {
            for (int j = 0; j < board.length; j++) {
                if (board[j][i] == CHECKED) {
                    board[j][i] = teritoryOwner;
                }
            }
        }
    }

    private boolean isEmpty(int test) {
        return test == GoBoard.EMPTY;
    }

    public void setBoard(int[][] board) {
        this.board = board;
    }

    private boolean isOnBoard(int x, int y) {
        // Width comes from row 0 and height from the number of rows; the rest of the class assumes
        // both are equal.
        return x >= 0 && x < board[0].length && y >= 0
                && y < board.length;
    }

    public int getBlackDeadStones() {
        return blackDeadStones;
    }

    public int getWhiteDeadStones() {
        return whiteDeadStones;
    }

    public void setRuleSet(int ruleSet) {
        this.ruleSet = ruleSet;
    }

    public void debug() {
        for (int i = 0; i < board.length; i++) {
            for (int j = 0; j < board[i].length; j++) {
                System.out.print(board[i][j]);
            }
            System.out.println();
        }
        System.out.println("");
    }

}
