/*
 * Holds fixed screen geometry and a square-image style for each of the 64 board cells, stored as
 * data[rank][file][slot] with eight int slots per cell. initialize() fills every slot of every
 * cell from constant tables. When mirrored, rank r, file f receives the values that rank 7-r, file
 * 7-f gets unmirrored. BoardRenderer reads the slots back through build() and encodeSquare().
 * Calling initialize() again fully replaces the previous contents, since it writes all 64 cells
 * and all 8 slots each time.
 */
package qnext.external.services.chess.session;

public class SquareTable {

	// [rank][file][values]
	public int [][][] data;

	// Style constants
	public static final int STYLE_0 = 0;
    /**
     * Style values serve as row numbers into the renderer's squareIcons, which has 8 rows, so they
     * must stay within 0..7.
     */
    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;
    public static final int STYLE_4 = 4;
    public static final int STYLE_5 = 5;
    public static final int STYLE_6 = 6;
    public static final int STYLE_7 = 7;

    // ----------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------

    public SquareTable() {
        // Slot layout per cell: 0 x1, 1 x2, 2 and 3 per-file values, 4 y2, 5 y1, 6 index, 7 style.
        // The constructor starts mirrored, and BoardRenderer.build() re-initializes with the
        // controller's flag.
        data = new int [8][8][8];

		// Init
		initialize(true);
    }

    // ----------------------------------------------------------------------
    // initialize()
    // ----------------------------------------------------------------------

    public void	initialize(boolean reverse)
		{
		// Index order
		int [] dataSet = new int [8];

		dataSet[0] = 0;
		dataSet[1] = 1;
		dataSet[2] = 2;
		dataSet[3] = 3;
		dataSet[4] = 4;
		dataSet[5] = 5;
		dataSet[6] = 6;
		dataSet[7] = 7;

		// Board orientation
		if (reverse) {
			// The mirrored mapping dataSet[k] = 7-k flips both rank and file, because every write
			// below goes through dataSet for both indexes.
			dataSet[0] = 7;
			dataSet[1] = 6;
			dataSet[2] = 5;
			dataSet[3] = 4;
			dataSet[4] = 3;
			dataSet[5] = 2;
			dataSet[6] = 1;
			dataSet[7] = 0;
		}

		// Values per file
		for (int i = 0; i < 8; i++) {
			// Slots 2 and 3 depend only on the file: 79 for dataSet[7], rising to 338 for
			// dataSet[0], in steps of 31, 33 and so on up to 43. Unmirrored, file 7 gets 79;
			// mirrored, file 0 does.
			data[dataSet[i]][dataSet[7]][2] = 79;
			data[dataSet[i]][dataSet[6]][2] = 110;
			data[dataSet[i]][dataSet[5]][2] = 143;
			data[dataSet[i]][dataSet[4]][2] = 178;
			data[dataSet[i]][dataSet[3]][2] = 215;
			data[dataSet[i]][dataSet[2]][2] = 254;
			data[dataSet[i]][dataSet[1]][2] = 295;
			data[dataSet[i]][dataSet[0]][2] = 338;
			data[dataSet[i]][dataSet[7]][3] = 79;
			data[dataSet[i]][dataSet[6]][3] = 110;
			data[dataSet[i]][dataSet[5]][3] = 143;
			data[dataSet[i]][dataSet[4]][3] = 178;
			data[dataSet[i]][dataSet[3]][3] = 215;
			data[dataSet[i]][dataSet[2]][3] = 254;
			data[dataSet[i]][dataSet[1]][3] = 295;
			data[dataSet[i]][dataSet[0]][3] = 338;
		}

		// NOTE: Index 7 is the square image style to use

		setSquare(dataSet[0],dataSet[7],102,58,103,52,30,STYLE_1);
		setSquare(dataSet[1],dataSet[7],156,57,157,52,32,STYLE_1);
		setSquare(dataSet[2],dataSet[7],210,54,212,53,30,STYLE_2);
		setSquare(dataSet[3],dataSet[7],265,54,265,53,32,STYLE_3);
		setSquare(dataSet[4],dataSet[7],318,54,318,53,30,STYLE_4);
		setSquare(dataSet[5],dataSet[7],371,56,371,53,32,STYLE_5);
		setSquare(dataSet[6],dataSet[7],425,57,424,54,30,STYLE_6);
		setSquare(dataSet[7],dataSet[7],476,59,475,54,31,STYLE_7);

		setSquare(dataSet[0],dataSet[6],96,60,97,54,33,STYLE_1);
		setSquare(dataSet[1],dataSet[6],151,59,153,54,32,STYLE_1);
		setSquare(dataSet[2],dataSet[6],207,57,208,54,33,STYLE_2);
		setSquare(dataSet[3],dataSet[6],263,55,264,54,33,STYLE_3);
		setSquare(dataSet[4],dataSet[6],319,56,318,55,33,STYLE_4);
		setSquare(dataSet[5],dataSet[6],372,57,373,55,32,STYLE_5);
		setSquare(dataSet[6],dataSet[6],427,59,426,56,33,STYLE_6);
		setSquare(dataSet[7],dataSet[6],482,58,481,56,33,STYLE_7);

		setSquare(dataSet[0],dataSet[5],90,60,91,55,34,STYLE_1);
		setSquare(dataSet[1],dataSet[5],147,61,149,55,35,STYLE_1);
		setSquare(dataSet[2],dataSet[5],204,59,205,55,35,STYLE_2);
		setSquare(dataSet[3],dataSet[5],261,59,261,55,36,STYLE_3);
		setSquare(dataSet[4],dataSet[5],318,57,318,56,35,STYLE_4);
		setSquare(dataSet[5],dataSet[5],374,59,374,56,36,STYLE_5);
		setSquare(dataSet[6],dataSet[5],429,60,430,57,35,STYLE_6);
		setSquare(dataSet[7],dataSet[5],485,63,485,57,36,STYLE_7);

		setSquare(dataSet[0],dataSet[4],84,63,84,56,37,STYLE_1);
		setSquare(dataSet[1],dataSet[4],142,63,143,56,35,STYLE_1);
		setSquare(dataSet[2],dataSet[4],201,61,202,56,37,STYLE_2);
		setSquare(dataSet[3],dataSet[4],260,58,261,56,36,STYLE_3);
		setSquare(dataSet[4],dataSet[4],319,59,318,57,37,STYLE_4);
		setSquare(dataSet[5],dataSet[4],375,60,377,57,36,STYLE_5);
		setSquare(dataSet[6],dataSet[4],432,62,433,58,38,STYLE_6);
		setSquare(dataSet[7],dataSet[4],489,63,490,58,37,STYLE_7);

		setSquare(dataSet[0],dataSet[3],77,64,79,57,38,STYLE_1);
		setSquare(dataSet[1],dataSet[3],138,64,138,57,39,STYLE_1);
		setSquare(dataSet[2],dataSet[3],198,61,199,57,38,STYLE_2);
		setSquare(dataSet[3],dataSet[3],258,61,259,58,39,STYLE_3);
		setSquare(dataSet[4],dataSet[3],319,60,319,58,39,STYLE_4);
		setSquare(dataSet[5],dataSet[3],377,62,377,58,39,STYLE_5);
		setSquare(dataSet[6],dataSet[3],436,62,437,59,38,STYLE_6);
		setSquare(dataSet[7],dataSet[3],495,66,494,60,39,STYLE_7);

		// Rank dataSet[k] mostly uses STYLE_k; the exception is rank dataSet[0], which uses
		// STYLE_1 for files dataSet[7] to dataSet[3] and STYLE_0 from this file down.
		setSquare(dataSet[0],dataSet[2],70,68,72,61,41,STYLE_0);
		setSquare(dataSet[1],dataSet[2],132,66,133,61,40,STYLE_1);
		setSquare(dataSet[2],dataSet[2],194,63,196,61,41,STYLE_2);
		setSquare(dataSet[3],dataSet[2],256,62,257,61,41,STYLE_3);
		setSquare(dataSet[4],dataSet[2],318,63,317,62,41,STYLE_4);
		setSquare(dataSet[5],dataSet[2],379,64,378,62,40,STYLE_5);
		setSquare(dataSet[6],dataSet[2],439,67,439,62,41,STYLE_6);
		setSquare(dataSet[7],dataSet[2],500,65,500,62,40,STYLE_7);

		setSquare(dataSet[0],dataSet[1],63,70,63,62,43,STYLE_0);
		setSquare(dataSet[1],dataSet[1],126,68,127,62,43,STYLE_1);
		setSquare(dataSet[2],dataSet[1],191,66,191,62,42,STYLE_2);
		setSquare(dataSet[3],dataSet[1],255,64,255,62,43,STYLE_3);
		setSquare(dataSet[4],dataSet[1],319,63,319,63,44,STYLE_4);
		setSquare(dataSet[5],dataSet[1],381,67,380,64,44,STYLE_5);
		setSquare(dataSet[6],dataSet[1],442,67,443,64,44,STYLE_6);
		setSquare(dataSet[7],dataSet[1],505,68,505,64,44,STYLE_7);

		setSquare(dataSet[0],dataSet[0],55,72,55,64,46,STYLE_0);
		setSquare(dataSet[1],dataSet[0],121,72,121,64,45,STYLE_1);
		setSquare(dataSet[2],dataSet[0],186,69,187,64,46,STYLE_2);
		setSquare(dataSet[3],dataSet[0],253,67,254,64,47,STYLE_3);
		setSquare(dataSet[4],dataSet[0],318,67,318,64,47,STYLE_4);
		setSquare(dataSet[5],dataSet[0],382,68,382,64,47,STYLE_5);
		setSquare(dataSet[6],dataSet[0],446,71,447,65,47,STYLE_6);
		setSquare(dataSet[7],dataSet[0],510,70,511,65,46,STYLE_7);
    }

	// ----------------------------------------------------------------------
    // setSquare()
    // ----------------------------------------------------------------------

	void setSquare(int rank, int file, int x1, int y1,
		int x2, int y2, int index, int sflag)
		{
		// The x and y pairs are not stored side by side. encodeSquare() reads these slots back as
		// x2, x1 … y2, y1, so any change to this layout must be matched there.
		data[rank][file][0] = x1;
		data[rank][file][5] = y1;

		data[rank][file][1] = x2;
		data[rank][file][4] = y2;

		// Set the index and the square style
		data[rank][file][6] = index;
		// build() reads this value as the squareIcons row for the cell.
		data[rank][file][7] = sflag;
	}
}
