/*
 * Holds one candidate move, its name, and up to 100 reply moves, each with a score and a status
 * code at the same index. ChessEngine appends replies with add and fills scores and codes by
 * index. It then calls selectMinimum and updateStatus to sum the list up into position and status.
 * getKey and getEntryKey append the underscore terminator, so names can be joined onto a move
 * string.
 */
package qnext.external.services.chess.engine;

import java.lang.ref.WeakReference;

public class MoveList {
	public int position;
	public int status=ChessEngine.RESULT_NONE;
	public int count=0;
	public String name=null;
	public String[] entries=null;
	public int[] scores=null;
	public int[] codes=null;
	
	public MoveList(String name){
		this.name=name;
		// The arrays have a fixed capacity of ChessEngine.MAX_MOVES, 100 entries.
		entries=new String[ChessEngine.MAX_MOVES];
		scores=new int[ChessEngine.MAX_MOVES];
		codes=new int[ChessEngine.MAX_MOVES];
		new WeakReference(entries);
		new WeakReference(scores);
		new WeakReference(codes);
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setScore(int i,int score){
		scores[i]=score;
	}
	//
	//sorts the entries by ascending score,
	//then keeps only the first length entries.
	//
	public void trim(int length){
		// A length above count leaves the list unchanged. Otherwise every pair is compared and
		// swapped, keeping scores, codes and entries aligned.
		if(length>count)return;
		int temp;
		String tempS;
		for(int i=0;i<count;i++){
			for(int k=i;k<count;k++) {
				if(scores[i]>scores[k])
				{
					temp=scores[i];
					scores[i]=scores[k];
					scores[k]=temp;
					
					temp=codes[i];
					codes[i]=codes[k];
					codes[k]=temp;
					
					tempS=entries[i];
					entries[i]=entries[k];
					entries[k]=tempS;
				}
			}
		}
		count=length;
	}
	public void selectMinimum(){
		// Starts at 5000, so an empty list, or one whose scores are all 5000 or above, yields
		// 5000.
		int min=5000;
		for(int i=0;i<count;i++){
			if(scores[i]<min){
				min=scores[i];
			}
		}
		setPosition(min);
	}
	public void updateStatus(){
		// A check code sets status and the scan goes on; the first stalemate or checkmate found
		// sets status and stops it. Nothing here clears status back to none.
		for(int i=0;i<count;i++){
			if(codes[i]==ChessEngine.RESULT_CHECK){
				status=ChessEngine.RESULT_CHECK;
			}else
			if(codes[i]==ChessEngine.RESULT_STALEMATE){
				status=ChessEngine.RESULT_STALEMATE;
				break;
			}else
			if(codes[i]==ChessEngine.RESULT_CHECKMATE){
				status=ChessEngine.RESULT_CHECKMATE;
				break;
			}
		}
	}
	public int getScore(int i){
		return scores[i];
	}
	public void setStatus(int status){
		this.status=status;
	}
	public int getStatus(){
		return status;
	}
	public void setCode(int i,int code){
		codes[i]=code;
	}
	public void add(String entry){
		entries[count]=entry;
		count++;
	}
	public String getEntry(int i){
		if(i>count)return null;
		return entries[i];
	}
	public String getEntryKey(int i){
		if(i>count)return null;
		return entries[i]+"_";
	}
	public int getCount(){
		return count;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getName(){
		return name;
	}
	public String getKey(){
		return name+"_";
	}
}
