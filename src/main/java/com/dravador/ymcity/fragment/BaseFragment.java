/*
 * Sets shared fields in onAttach that subclasses use from their view callbacks onward, and adds a
 * class-only startActivity shortcut.
 */
package com.dravador.ymcity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;

import roboguice.fragment.RoboFragment;

/**
 * Base for the tabs and pages: the hosting screen as context and the shared image loader, both set
 * when the fragment is attached, so they are ready in onCreateView and onActivityCreated. Views
 * marked @InjectView are injected before onActivityCreated.
 */
public class BaseFragment extends RoboFragment {
	protected Context context;
	protected ImageLoader imageLoader;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// context is not cleared on detach here, so it keeps referring to the last activity after
		// the fragment leaves it.
		context = activity;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Starts c with no extras from the hosting screen.
	 */
	protected void startActivity(Class<?> c) {
		Intent intent = new Intent();
		intent.setClass(context, c);
		startActivity(intent);
	}
}
