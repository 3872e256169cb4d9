/*
 * Builds a fixed table of eight integer values for each of the 64 board squares, held in
 * weights[x][y][slot]. initWeights writes every one of the 512 entries from constant data, so
 * calling it again fully replaces the table. blackOnTop mirrors both coordinates, mapping table
 * position i to 7-i. Slots 2 and 3 depend only on the second index, while the other six slots come
 * per square from setSquareWeights. The constructor fills the table once with blackOnTop set.
 */
package qnext.external.services.checkers.display;

import java.lang.ref.WeakReference;

public class BoardWeights {

	public static final int SLOT_0 = 0;
	public static final int SLOT_1 = 1;
	public static final int SLOT_2 = 2;
	public static final int SLOT_3 = 3;
	public static final int SLOT_4 = 4;
	public static final int SLOT_5 = 5;
	public static final int SLOT_6 = 6;
	public static final int SLOT_7 = 7;

	/**
	 * Indexed [x][y][slot], each dimension 0..7; setSquareWeights decides which argument lands in
	 * which slot.
	 */
	public int[][][] weights;

	public BoardWeights() {
		// Java zero-fills the new array, but initWeights overwrites all of it before the
		// constructor returns.
		weights = new int[8][8][8];
		WeakReference<int[][][]> myRef = new WeakReference<int[][][]>(weights);
		initWeights(true);		
	}

	public void initWeights(boolean blackOnTop) {
		int[] indices = {SLOT_0, SLOT_1, SLOT_2, SLOT_3, SLOT_4, SLOT_5, SLOT_6,SLOT_7};
		// With blackOnTop false, indices[i] is i and the data is written as listed. With it true,
		// indices[i] is 7-i, so the call in the block labelled row 7 that uses position 0 writes
		// weights[7][0] rather than weights[0][7].
		if ( blackOnTop ) {
			indices[0] = SLOT_7;
			indices[1] = SLOT_6;
			indices[2] = SLOT_5;
			indices[3] = SLOT_4;
			indices[4] = SLOT_3;
			indices[5] = SLOT_2;
			indices[6] = SLOT_1;
			indices[7] = SLOT_0;			
		}

		// 0: Piece, 1: X, 2: Y, 3: Location, 4: LeftRight, 5: TopBottom, 6: Center, 7: Edge
		for (int i=0; i<8; i++) {
			// For every first index, slots 2 and 3 get a value chosen by the second index alone.
			// Under the reversed mapping, weights[x][0][2] is 25 and weights[x][7][2] is 284 for
			// any x.
			weights[indices[i]][indices[7]][2] = 	25;	
			weights[indices[i]][indices[6]][2] = 	56;
			weights[indices[i]][indices[5]][2] = 	89;
			weights[indices[i]][indices[4]][2] = 	124;
			weights[indices[i]][indices[3]][2] = 	161;	
			weights[indices[i]][indices[2]][2] = 	200;
			weights[indices[i]][indices[1]][2] = 	241;
			weights[indices[i]][indices[0]][2] = 	284;

			weights[indices[i]][indices[7]][3] =	25;	
			weights[indices[i]][indices[6]][3] =	55;
			weights[indices[i]][indices[5]][3] =	87;
			weights[indices[i]][indices[4]][3] =	124;
			weights[indices[i]][indices[3]][3] =	160;	
			weights[indices[i]][indices[2]][3] =	199;
			weights[indices[i]][indices[1]][3] =	239;
			weights[indices[i]][indices[0]][3] =	282;

		}

		// 0: Piece, 1: X, 2: Y, 3: Location, 4: LeftRight, 5: TopBottom, 6: Center, 7: Edge

		// Bottom Row (row 7)
		setSquareWeights(indices[0], indices[7], 102, 58, 106, 52, 30, 1);
		// The 64 calls cover each pair of index positions exactly once, so slots 0, 1, 4, 5, 6 and
		// 7 are written for every square. With blackOnTop true, the call just above sets
		// weights[7][0][0] to 102.
		setSquareWeights(indices[1], indices[7], 156, 57, 160, 52, 32, 1);
		setSquareWeights(indices[2], indices[7], 210, 54, 212, 53, 30, 2);
		setSquareWeights(indices[3], indices[7], 265, 54, 268, 53, 32, 3);
		setSquareWeights(indices[4], indices[7], 318, 54, 318, 53, 30, 4);
		setSquareWeights(indices[5], indices[7], 371, 56, 374, 53, 32, 5);
		setSquareWeights(indices[6], indices[7], 425, 57, 426, 54, 30, 6);
		setSquareWeights(indices[7], indices[7], 476, 59, 479, 54, 31, 7);		

		// Next Row (row 6)
		setSquareWeights(indices[0], indices[6], 96, 60, 100, 54, 33, 1);
		setSquareWeights(indices[1], indices[6], 151, 59, 156, 54, 32, 1);
		setSquareWeights(indices[2], indices[6], 207, 57, 211, 54, 33, 2);
		setSquareWeights(indices[3], indices[6], 263, 55, 263, 54, 33, 3);
		setSquareWeights(indices[4], indices[6], 319, 56, 321, 55, 33, 4);
		setSquareWeights(indices[5], indices[6], 372, 57, 372, 55, 32, 5);
		setSquareWeights(indices[6], indices[6], 427, 59, 430, 56, 33, 6);
		setSquareWeights(indices[7], indices[6], 482, 58, 482, 56, 33, 7);		

		// Next Row (row 5)
		setSquareWeights(indices[0], indices[5], 90, 60, 93, 55, 34, 1);
		setSquareWeights(indices[1], indices[5], 147, 61, 151, 55, 36, 1);
		setSquareWeights(indices[2], indices[5], 204, 59, 206, 55, 35, 2);
		setSquareWeights(indices[3], indices[5], 261, 59, 264, 55, 36, 3);
		setSquareWeights(indices[4], indices[5], 318, 57, 318, 56, 35, 4);
		setSquareWeights(indices[5], indices[5], 374, 59, 376, 56, 36, 5);
		setSquareWeights(indices[6], indices[5], 429, 60, 431, 57, 35, 6);
		setSquareWeights(indices[7], indices[5], 485, 63, 488, 57, 36, 7);		

		// Next Row (row 4)
		setSquareWeights(indices[0], indices[4], 84, 63, 88, 56, 37, 1);
		setSquareWeights(indices[1], indices[4], 142, 63, 147, 56, 35, 1);
		setSquareWeights(indices[2], indices[4], 201, 61, 204, 56, 37, 2);
		setSquareWeights(indices[3], indices[4], 260, 58, 261, 56, 36, 3);
		setSquareWeights(indices[4], indices[4], 319, 59, 321, 57, 37, 4);
		setSquareWeights(indices[5], indices[4], 375, 60, 377, 57, 36, 5);
		setSquareWeights(indices[6], indices[4], 432, 62, 436, 58, 38, 6);
		setSquareWeights(indices[7], indices[4], 489, 63, 492, 58, 37, 7);		

		// Next Row (row 3)
		setSquareWeights(indices[0], indices[3], 77, 64, 81, 57, 38, 1);
		setSquareWeights(indices[1], indices[3], 138, 64, 141, 57, 39, 1);
		setSquareWeights(indices[2], indices[3], 198, 61, 200, 57, 38, 2);
		setSquareWeights(indices[3], indices[3], 258, 61, 261, 58, 39, 3);
		setSquareWeights(indices[4], indices[3], 319, 60, 321, 58, 39, 4);
		setSquareWeights(indices[5], indices[3], 377, 63, 379, 58, 39, 5);
		setSquareWeights(indices[6], indices[3], 436, 62, 437, 59, 38, 6);
		setSquareWeights(indices[7], indices[3], 495, 66, 497, 60, 39, 7);		

		// Next Row (row 2)
		setSquareWeights(indices[0], indices[2], 70, 68, 74, 61, 41, 0);
		// The last argument, which lands in slot 7, equals the position i of indices[i] from 2
		// upward. Position 1 always gets 1, and position 0 gets 1 in the blocks labelled rows 7 to
		// 3 and 0 in the blocks labelled rows 2 to 0.
		setSquareWeights(indices[1], indices[2], 132, 66, 138, 61, 40, 1);
		setSquareWeights(indices[2], indices[2], 194, 64, 198, 61, 41, 2);
		setSquareWeights(indices[3], indices[2], 256, 62, 257, 61, 41, 3);
		setSquareWeights(indices[4], indices[2], 318, 63, 320, 62, 41, 4);
		setSquareWeights(indices[5], indices[2], 379, 64, 379, 62, 40, 5);
		setSquareWeights(indices[6], indices[2], 439, 67, 442, 62, 41, 6);
		setSquareWeights(indices[7], indices[2], 500, 65, 502, 62, 40, 7);		

		// Next Row (row 1)
		setSquareWeights(indices[0], indices[1], 63, 70, 66, 62, 43, 0);
		setSquareWeights(indices[1], indices[1], 126, 68, 130, 62, 43, 1);
		setSquareWeights(indices[2], indices[1], 191, 66, 194, 62, 42, 2);
		setSquareWeights(indices[3], indices[1], 255, 64, 258, 62, 43, 3);
		setSquareWeights(indices[4], indices[1], 319, 63, 318, 63, 44, 4);
		setSquareWeights(indices[5], indices[1], 381, 66, 383, 64, 44, 5);
		setSquareWeights(indices[6], indices[1], 442, 67, 445, 64, 44, 6);
		setSquareWeights(indices[7], indices[1], 505, 68, 508, 64, 44, 7);		

		// Next Row (row 0)
		setSquareWeights(indices[0], indices[0], 55, 72, 58, 64, 46, 0);
		setSquareWeights(indices[1], indices[0], 121, 72, 124, 64, 45, 1);
		setSquareWeights(indices[2], indices[0], 186, 69, 190, 64, 46, 2);
		setSquareWeights(indices[3], indices[0], 253, 67, 254, 64, 47, 3);
		setSquareWeights(indices[4], indices[0], 318, 67, 321, 64, 47, 4);
		setSquareWeights(indices[5], indices[0], 382, 68, 385, 64, 47, 5);
		setSquareWeights(indices[6], indices[0], 446, 71, 449, 65, 47, 6);
		setSquareWeights(indices[7], indices[0], 510, 70, 513, 65, 46, 7);		

	}

	// 0: Piece, 1: X, 2: Y, 3: Location, 4: LeftRight, 5: TopBottom, 6: Center, 7: Edge
	void setSquareWeights(int x, int y, int A, int B, int C, int D, int E, int F) {
		// Stores the six per-square values out of argument order: A goes to slot 0, C to slot 1, D
		// to slot 4, B to slot 5, E to slot 6 and F to slot 7. Slots 2 and 3 are left to the loop
		// in initWeights. x and y must be 0..7 or the array access throws.
		weights[x][y][0] = A;
		weights[x][y][5] = B;
		weights[x][y][1] = C;
		weights[x][y][4] = D;
		weights[x][y][6] = E;
		weights[x][y][7] = F;
	}

}
