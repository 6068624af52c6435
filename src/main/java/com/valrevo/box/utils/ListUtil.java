/*
 * Trims a media list in place so it keeps only items whose real path appears in a list of chosen
 * paths.
 */
package com.valrevo.box.utils;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListUtil {

    public static void handlePicList(ArrayList<String> selectedPathList, List<LocalMedia> localMediaList) {
        if (selectedPathList == null) {
            return;
        }

        // A non-null but empty path list clears everything, while a null one leaves localMediaList
        // unchanged. For example, paths ["/a.jpg"] with media /a.jpg and /b.jpg keeps only /a.jpg.
        if (selectedPathList.size() > 0) {
            Iterator<LocalMedia> localMediaIterator = localMediaList.iterator();
            LocalMedia media;
            while (localMediaIterator.hasNext()) {
                media = localMediaIterator.next();
                if (!isPictureSelected(selectedPathList, media)) {
                    // Removing through the iterator avoids ConcurrentModificationException;
                    // localMediaList must support removal.
                    localMediaIterator.remove();
                }
            }
        } else {
            localMediaList.clear();
        }
    }

    public static boolean isPictureSelected(ArrayList<String> selectedPathList, LocalMedia media) {
        for (String path : selectedPathList) {
            if (path.equals(media.getRealPath())) {
                return true;
            }
        }
        return false;
    }
}
