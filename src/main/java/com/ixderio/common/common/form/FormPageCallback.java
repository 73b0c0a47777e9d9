/*
 * Callback that turns a list of sequence strings into form views.
 */
package com.ixderio.common.common.form;

import java.util.List;

public interface FormPageCallback {
    List<? extends IFormContract.View> onPage(List<String> sequences);
}
