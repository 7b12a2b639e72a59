package com.fr.android.script;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Opens a chart's hyperlinks: the only one at once, several from a pop-up list of their titles.
 */
public class IFHyperlinkPopUI {

	private IFHyperlinkPopUI() {
	}

	public static void popHyperlink(final Context context, final IFHyperlink[] hyperlinks) {
		if (hyperlinks.length == 1) {
			hyperlinks[0].doHyperlink(context);
		} else if (hyperlinks.length > 1) {
			String[] titles = new String[hyperlinks.length];
			for (int i = 0; i < titles.length; i++) {
				titles[i] = hyperlinks[i].getTitle();
			}
			new AlertDialog.Builder(context).setItems(titles, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					hyperlinks[which].doHyperlink(context);
				}
			}).show();
		}
	}
}
