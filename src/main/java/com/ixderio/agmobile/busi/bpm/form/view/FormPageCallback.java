/*
 * Maps a list of page strings to the form views built for them.
 */
package com.ixderio.agmobile.busi.bpm.form.view;

import java.util.List;

public interface FormPageCallback {
    List<? extends IFormContract.View> onPage(List<String> pages);
}
