/*
 * Builds a newline-separated keyword string from the names under a root album, as chosen by an
 * AdvertSearchConfiguration. The string is only recomputed when updateKeywords is called;
 * getKeywords returns the last result, and emptyKeywords resets it to empty.
 */
package qnext.external.services.sphoto.sharer.data;

import java.util.Collection;
import java.util.Iterator;

import qnext.external.services.sphoto.sharer.data.a.Album;

public class AdvertKeywords implements KeywordSource {
	private Album rootAlbum;
	private AdvertSearchConfiguration advertSearchConfiguration;
	private String keywords;

	public AdvertKeywords(Album aRootAlbum, AdvertSearchConfiguration aAdvertSearchConfiguration) {
		rootAlbum = aRootAlbum;
		advertSearchConfiguration = aAdvertSearchConfiguration;
		// the default keywords are an empty string
        keywords = "";
	}

	public String getKeywords() {
		return keywords;
	}

	public void updateKeywords() {
		update();
	}

	/**
	 * Updates the keywords.
	 */
	private void update() {
		// Album names are appended first, then image names, each followed by KEYWORD_SEPARATOR.
		// For albums "A" and "B" and image "x.jpg" with both flags set, the result is
		// "A\nB\nx.jpg\n"; with both flags off it is empty.
		StringBuffer keywordBuffer = new StringBuffer();

        // The flags are read at each update, so a configuration change takes effect on the next
        // updateKeywords call.
        if (advertSearchConfiguration.getAddAlbumNames()) {
            Collection nestedAlbums = rootAlbum.getAllNestedAlbums();
            for (Iterator iterator = nestedAlbums.iterator(); iterator.hasNext();) {
                qnext.external.services.sphoto.common.c.b.AlbumBase sharerAlbum = (qnext.external.services.sphoto.common.c.b.AlbumBase) iterator.next();
                String graceAlbumName = sharerAlbum.getName();
                keywordBuffer.append(graceAlbumName);
                keywordBuffer.append(KEYWORD_SEPARATOR);
            }
        }

        if (advertSearchConfiguration.getAddImageNames()) {
            Collection nestedImages = rootAlbum.getAllNestedImages();
            for (Iterator iterator = nestedImages.iterator(); iterator.hasNext();) {
                qnext.external.services.sphoto.common.c.b.ImageBase sharerImage  = (qnext.external.services.sphoto.common.c.b.ImageBase) iterator.next();
                String graceAlbumName = sharerImage.getName();
                keywordBuffer.append(graceAlbumName);
                keywordBuffer.append(KEYWORD_SEPARATOR);
            }
        }
		
		keywords = keywordBuffer.toString();
	}

	public void emptyKeywords() {
		keywords = "";
	}
}
