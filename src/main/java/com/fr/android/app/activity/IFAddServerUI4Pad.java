/*
 * Fills the add-server screen with the pad's title bar and passes that bar's four buttons on, as
 * the base class asks.
 */
package com.fr.android.app.activity;

import android.widget.ImageView;

/** The add-server screen of the pad, under its own title bar. */
public class IFAddServerUI4Pad extends IFAddServerUI {

	private final IFAddServerTitleUI4Pad title;

	public IFAddServerUI4Pad(IFAddServer4Pad context) {
		this(context, new IFAddServerTitleUI4Pad(context));
	}

	/**
	 * The title made in the public constructor arrives here, so one instance is both the base's
	 * top view and the source of the getters.
	 */
	private IFAddServerUI4Pad(IFAddServer4Pad context, IFAddServerTitleUI4Pad title) {
		super(context, title);
		this.title = title;
	}

	@Override
	public ImageView getQrscan() {
		return title.getQrscan();
	}

	@Override
	public ImageView getEdit() {
		return title.getEdit();
	}

	@Override
	public ImageView getBack() {
		return title.getBack();
	}

	@Override
	public ImageView getSubmit() {
		return title.getSubmit();
	}
}
