package qnext.external.services.checkers.moves;

/**
    * Internal cache to store moves.
    */
	public class MoveCache
	{
		int		moveCount	= 0;

		// Arrays for Move positions.
		byte	cacheFrom[];
		byte	cacheFromSaved[];
		byte	cacheTo[];
		byte	cacheToSaved[];

		/**
		 * Constructor for Cache.
		 */
		public MoveCache()
		{
			// Try holding up to 100 move positions.
			cacheFrom = new byte[100];
			cacheFromSaved	= new byte[100];
			cacheTo = new byte[100];
			cacheToSaved = new byte[100];

			moveCount = 0;
		}
	}
