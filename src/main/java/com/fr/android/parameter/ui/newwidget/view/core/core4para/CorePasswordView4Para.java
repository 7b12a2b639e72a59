/*
 * Parameter row that shows its value masked with asterisks.
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4para;

import android.content.Context;

public class CorePasswordView4Para extends BaseCoreView4Para {
    public CorePasswordView4Para(Context context) {
        super(context);
    }

    @Override
    public void setText(String text) {
        // super.setText stores the real text and briefly sets it on textView; the masked text must
        // come after it or the plain value would stay visible.
        super.setText(text);
        textView.setText(text.replaceAll(".", "*"));
    }
}
