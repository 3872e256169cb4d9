package qnext.external.services.lib.e.a;

/**
    Utility for search in arrays.
 */
public class ArraySearch {
		/**
			Search binary in the sorted array, the nearest index of element.<br>
			Binary search of element for Double collection, finded element can be nearest to specified, the area behaviour is specified by parameter.
		*/
		public static int searchBinaryNearest( double o_array[], double valueKey, boolean isBefore) {
		    // The array must be sorted ascending and hold at least one element.
		    int intHigh= o_array.length - 1;
		    int intLow= 0;
    
		    int innerCur= -1;
		    do {

		        // Both ends are tested on every pass. The loop stops once they are adjacent, and
		        // then the midpoint never reaches intHigh.
		        if( o_array[ intLow] == valueKey) {
		            innerCur= intLow;
		            break;
		        }
		        if( o_array[ intHigh] == valueKey) {
		            innerCur= intHigh;
		            break;
		        }	        
		        
                int intNdxCur= (intLow + intHigh) / 2;
                double currentObjectValue= o_array[ intNdxCur];
			    // The bounds move onto the midpoint, not past it, so they keep bracketing the key.
			    // For {1,3,5}, key 0 ends with intLow 0 and intHigh 1.
			    if( valueKey < currentObjectValue) {
				    intHigh= intNdxCur; 
			    }
			    else if( valueKey > currentObjectValue) {
				    intLow= intNdxCur; 
			    }
			    else { // exact match
			        innerCur= intNdxCur;
				    break;
			    }
		    } while( (intHigh - intLow) > 1);

		    // An exact hit returns its neighbour, not the hit itself. A hit at 2 gives 1 with
		    // isBefore and 3 otherwise, so the result can be -1 or length.
		    if( -1 != innerCur) {
			    if( isBefore)
				    return innerCur - 1;
                return innerCur + 1;
		    }

		    // Without a hit, intLow and intHigh end adjacent around the key. For {1,3,5} and key
		    // 4, isBefore gives 1, otherwise 2.
		    return isBefore ? intLow: intHigh;
		}    
};
