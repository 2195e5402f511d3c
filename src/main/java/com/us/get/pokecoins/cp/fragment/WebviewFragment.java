/*
 * Shows high-CR links for the user's country in a WebView the fragment builds itself. When its
 * view is created, it asks NetworkManager for the links, passing the platform and the country
 * currently held by User. The links come back through onResponse on the UI thread, and each one is
 * loaded into that WebView.
 */
package com.us.get.pokecoins.cp.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.us.get.pokecoins.cp.datalistener.IDataResponseEventListener;
import com.us.get.pokecoins.cp.entity.User;
import com.us.get.pokecoins.cp.network.NetworkManager;
import com.us.get.pokecoins.cp.network.request.get.RequestHighCrLinks;

import java.util.List;

/**
 * Loads the high-CR links of the user's country into its WebView
 */
public class WebviewFragment extends Fragment implements IDataResponseEventListener {
    WebView _webView;

    public static WebviewFragment newInstance() {
        return new WebviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView is created in code rather than inflated, and it is the fragment's whole
        // view. Callers can cast getView() to WebView.
        _webView = new WebView(getActivity());
        _webView.getSettings().setJavaScriptEnabled(true);
        return _webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The country is read here, when the view exists, so a country the look-up stored earlier
        // is the one sent. Before any look-up it is WORLDWIDE.
        RequestHighCrLinks.Data data = new RequestHighCrLinks().new Data("android", User.getInstance().getCountryCode());
        NetworkManager.executeRequestAsync(getActivity(), this, NetworkManager.RequestId.GetHighCrLinks, data);
    }

    @Override
    public void onResponse(NetworkManager.RequestId requestId, List<?> values) {
        // Each link replaces the previous page, so only the last URL stays shown. An empty list
        // loads nothing.
        for (Object link : values) {
            _webView.loadUrl((String) link);
        }
    }

    /**
     * A failed request leaves the WebView as it was.
     */
    @Override
    public void onError(NetworkManager.RequestId requestId, String errorMsg) {
    }
}
