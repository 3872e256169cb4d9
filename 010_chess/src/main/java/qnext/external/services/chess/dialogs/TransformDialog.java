/*
 * Shows a skinned dialog offering four promotion choices (bishop, knight, rook, queen) and reports
 * the clicked one to the supplied listener. The constructor loads the dialog definition from a
 * skin XML only if no frame of that name exists yet, looks up the four image components, fills
 * pieceIcons through ImageCropper, and shows the dialog at once. Hovering swaps an image between
 * its resting and hover icon for the player's side. A click fires an event whose command is the
 * piece index, then hides and disposes the dialog. An exception while building is printed, and
 * showDialog then does nothing if dialog was never assigned.
 */
package qnext.external.services.chess.dialogs;

import com.qnext.skin.ApplicationCallback;
import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinParser;
import com.qnext.skin.StatusControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import qnext.external.services.chess.session.ImageCropper;
import qnext.services.api.SkinAPI;

//lets the player pick the piece a pawn is promoted to

public class TransformDialog implements ApplicationCallback {
	public Skin skin;
	protected JFrame frame;
	protected SkinDialog dialog = null;
	private StatusControl statusControl = null;
	SkinAPI api = null;
	ActionListener listener;
	boolean ready;
	public InstanceImage pieceImages[];
	ImageIcon[][][] pieceIcons;
	ImageCropper iconFactory;
	/**
	 * Used as the first index of pieceIcons, so it must be 0 or 1.
	 */
	int side;

	public TransformDialog(ActionListener listener,SkinAPI api,JFrame frame,int side) {
		skin = api.getSkin();
		this.api=api;
		this.frame=frame;
		this.listener=listener;
		//
		ready=ready;
		this.side=side;
		//
		pieceImages=new InstanceImage[5];
		// Indexed [side][state][piece], where state 0 is the resting icon and 1 the hover icon.
		// Pieces use indices 1 to 4, so slot 0 stays empty here and in pieceImages.
		pieceIcons=new ImageIcon[2][3][6];
		iconFactory=new ImageCropper();
		new WeakReference(pieceImages);
		new WeakReference(pieceIcons);
		new WeakReference(iconFactory);
		try {
			buildDialog();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		showDialog();
	}
	public void showDialog(){
		if(dialog!=null){
			dialog.show();
		}
	}
	public void hideDialog(){
		if(dialog!=null){
			dialog.hide();
		}
	}
	public void disposeDialog(){
		if(dialog!=null){
			dialog.dispose();
		}

	}
	protected static final String BASE_PATH = "qnext/external/services/chess";
	protected static final ActionEvent NULL_EVENT = null;

	/**
	 * Both callback methods are empty; all input goes through the mouse listeners that buildDialog
	 * adds.
	 */
	public void handleAction(ActionEvent e) {

	}

	public void parseAction(InstanceQuery q, String[] actions, int instruction) {

	}

	private void buildDialog() throws Exception {
		SkinParser iq = null;
		// A null parser result returns early and leaves dialog null, so showDialog, hideDialog and
		// disposeDialog do nothing.
		if(!api.getUtility().frameExists("CHESS_TRANSFORM_DLG")) {
			iq = api.loadSkinExtension(this, BASE_PATH + "/transformDlg.xml", BASE_PATH);
			if(iq == null) return;
		}
		dialog = new SkinDialog(skin, this, frame, "CHESS_TRANSFORM_DLG", "Default.Title", true, null);
		dialog.setResizable(false);
		// Each of the four images is cropped four times with last argument 4. Crop indices 0 to 3
		// fill [0][0], [1][0], [0][1] and [1][1]: both sides' resting icons first, then both hover
		// icons.
		pieceImages[1]=(InstanceImage)dialog.getSkinContentPane().findComponent("CHESS_TRANSFORM_DLG.Bishop3D", InstanceImage.class);
		pieceImages[2]=(InstanceImage)dialog.getSkinContentPane().findComponent("CHESS_TRANSFORM_DLG.Knight3D", InstanceImage.class);
		pieceImages[3]=(InstanceImage)dialog.getSkinContentPane().findComponent("CHESS_TRANSFORM_DLG.Rook3D", InstanceImage.class);
		pieceImages[4]=(InstanceImage)dialog.getSkinContentPane().findComponent("CHESS_TRANSFORM_DLG.Queen3D", InstanceImage.class);
		//bishop images
		pieceIcons[0][0][1]=iconFactory.cropPiece(api,pieceImages[1],0,4);
		pieceIcons[1][0][1]=iconFactory.cropPiece(api,pieceImages[1],1,4);
		pieceIcons[0][1][1]=iconFactory.cropPiece(api,pieceImages[1],2,4);
		pieceIcons[1][1][1]=iconFactory.cropPiece(api,pieceImages[1],3,4);
		//knight images
		pieceIcons[0][0][2]=iconFactory.cropPiece(api,pieceImages[2],0,4);
		pieceIcons[1][0][2]=iconFactory.cropPiece(api,pieceImages[2],1,4);
		pieceIcons[0][1][2]=iconFactory.cropPiece(api,pieceImages[2],2,4);
		pieceIcons[1][1][2]=iconFactory.cropPiece(api,pieceImages[2],3,4);
		//rook images
		pieceIcons[0][0][3]=iconFactory.cropPiece(api,pieceImages[3],0,4);
		pieceIcons[1][0][3]=iconFactory.cropPiece(api,pieceImages[3],1,4);
		pieceIcons[0][1][3]=iconFactory.cropPiece(api,pieceImages[3],2,4);
		pieceIcons[1][1][3]=iconFactory.cropPiece(api,pieceImages[3],3,4);
		//queen images
		pieceIcons[0][0][4]=iconFactory.cropPiece(api,pieceImages[4],0,4);
		pieceIcons[1][0][4]=iconFactory.cropPiece(api,pieceImages[4],1,4);
		pieceIcons[0][1][4]=iconFactory.cropPiece(api,pieceImages[4],2,4);
		pieceIcons[1][1][4]=iconFactory.cropPiece(api,pieceImages[4],3,4);
		// Every image starts on the resting icon for the player's side.
		pieceImages[4].setIcon(pieceIcons[side][0][4]);	
		pieceImages[3].setIcon(pieceIcons[side][0][3]);
		pieceImages[2].setIcon(pieceIcons[side][0][2]);
		pieceImages[1].setIcon(pieceIcons[side][0][1]);
		addMouseHandlers(4);
		addMouseHandlers(3);
		addMouseHandlers(2);
		addMouseHandlers(1);
		
	
	}
	private void addMouseHandlers(final int piece){
			pieceImages[piece].addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					String side=Integer.toString(piece);
					// 1001 is ActionEvent.ACTION_PERFORMED. The local string holds the piece
					// index, not the field side, so clicking the queen sends command "4". The
					// event source is the mouse adapter.
					listener.actionPerformed(new ActionEvent(this,1001,side));
					// The listener runs before the dialog is hidden and disposed, so one instance
					// serves a single choice.
					hideDialog();
					disposeDialog();
				}

				public void mouseEntered(MouseEvent e) {
					// Hover shows the state-1 icon for the player's side, and mouseExited restores
					// state 0.
					pieceImages[piece].setIcon(pieceIcons[side][1][piece]);
				}

				public void mouseExited(MouseEvent e) {
					pieceImages[piece].setIcon(pieceIcons[side][0][piece]);
				}
			});
	}
}
