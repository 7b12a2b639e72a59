/*
 * Fills the add-server screen with the phone's title bar and passes that bar's four buttons on, as
 * the base class asks.
 */
package com.fr.android.app.activity;

import android.widget.ImageView;

/** The add-server screen of the phone, under its own title bar. */
public class IFAddServerUI4Phone extends IFAddServerUI {

	private final IFAddServerTitleUI4Phone title;

	public IFAddServerUI4Phone(IFAddServer4Phone context) {
		this(context, new IFAddServerTitleUI4Phone(context));
	}

	/**
	 * The title made in the public constructor arrives here, so one instance is both the base's
	 * top view and the source of the getters.
	 */
	private IFAddServerUI4Phone(IFAddServer4Phone context, IFAddServerTitleUI4Phone title) {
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
