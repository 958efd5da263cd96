/*
 * loadVideo may run before or after the view exists. It always stores the id, and onCreateView
 * loads the stored id once a new WebView is built.
 */
package com.bellarel.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * Plays a YouTube video by its id in a WebView with YouTube's embedded player.
 */
public class YouTubeFragment extends Fragment {

	private WebView webView;
	private String videoId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(inflater.getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		if (videoId != null) loadVideo(videoId);
		return webView;
	}

	public void loadVideo(String videoId) {
		this.videoId = videoId;
		if (webView != null && videoId != null)
			webView.loadUrl("https://www.youtube.com/embed/" + videoId);
	}

	@Override
	public void onDestroyView() {
		// Once the WebView is released and the field cleared, a later loadVideo only stores the id
		// until the next onCreateView.
		webView.destroy();
		webView = null;
		super.onDestroyView();
	}
}
