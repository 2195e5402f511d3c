/*
 * Binds OfferActivity's WebView and ProgressBar fields to the views with ids webView and
 * progressBar through findRequiredView, and unbind clears both fields. ButterKnife.bind in
 * OfferActivity.onCreate runs bind once the layout is set.
 */
package com.us.get.pokecoins.cp.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.us.get.pokecoins.cp.R;

public class OfferActivity$$ViewBinder<T extends OfferActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field '_webView'");
    target._webView = finder.castView(view, R.id.webView, "field '_webView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field '_progressBar'");
    target._progressBar = finder.castView(view, R.id.progressBar, "field '_progressBar'");
  }

  @Override public void unbind(T target) {
    target._webView = null;
    target._progressBar = null;
  }
}
