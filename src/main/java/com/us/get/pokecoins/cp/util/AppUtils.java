/*
 * Static helpers that hand work to other apps through implicit intents. share opens a chooser for
 * text and may first download an image to attach. sendEmail opens an email chooser whose body ends
 * with the user agent from NetworkManager. openExternalLink strips a known store-link prefix and
 * passes the rest to openMarketUrl, which rebuilds the link with the market prefix and falls back
 * to the https prefix. Each launcher takes a flag that adds FLAG_ACTIVITY_NEW_TASK, which is
 * needed when the Context is not an Activity.
 */
package com.us.get.pokecoins.cp.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.us.get.pokecoins.cp.R;
import com.us.get.pokecoins.cp.network.NetworkManager;

import org.apache.commons.lang3.StringUtils;

public class AppUtils
{
	private static AppUtils	instance	= null;
	
	/**
	 * Returns AppUtils instance
	 * 
	 * @return AppUtils instance
	 */
	public static AppUtils getInstance()
	{
		if (instance == null)
		{
			instance = new AppUtils();
		}
		return instance;
	}
	
	/**
	 * Creates the Intent and opens app chooser to share
	 * 
	 * @param context
	 *            the calling activity
	 * @param extraText
	 *            text content to be shared
	 * @param imageUrl
	 *            image attached with text
	 * @param toAddNewFlag
	 *            When calling context is a non Activity type, you must set this flag to true
	 */
	public static void share(final Context context, final String extraText, final String imageUrl, final boolean toAddNewFlag)
	{
		final Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		
		sendIntent.putExtra(Intent.EXTRA_TEXT, extraText);
		
		sendIntent.setType(imageUrl != null && Patterns.WEB_URL.matcher(imageUrl).matches() ? "image/*" : "text/plain");
		
		final Intent actualIntent = Intent.createChooser(sendIntent, "Share us");
		
		if (imageUrl != null && Patterns.WEB_URL.matcher(imageUrl).matches())
		{
			// The bitmap is requested at 200x200, and the chooser is started inside the callbacks,
			// so share returns before anything is shown.
			Glide.with(context).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>(200, 200)
			{
				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable)
				{
					super.onLoadFailed(e, errorDrawable);
					if (toAddNewFlag)
					{
						actualIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(actualIntent);
				}
				
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation)
				{
					// Writing the bitmap to the shared media store under the title "share ad"
					// gives the receiving app a content URI it can read.
					String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), resource, "share ad", null);
					
					// insertImage returns null when the image could not be stored
					Uri imageUri = path != null ? Uri.parse(path) : null;
					if (imageUri != null)
					{
						sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
					}
					if (toAddNewFlag)
					{
						actualIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(actualIntent);
				}
			});
		}
		else
		{
			if (toAddNewFlag)
			{
				actualIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(actualIntent);
		}
	}
	
	/**
	 * Toast methods; they show nothing in this build
	 */
	public static void showToast(Context ctx, String msg, int duration)
	{
	}
	
	public static void showToastTest(Context ctx, String msg, int duration, boolean toShow)
	{
	}
	
	public static void sendEmail(final Context ctx, final String pickerTitle, final String receiver, final String subject,
	        final String body, final String cc, final boolean isFromOutside)
	{
		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { receiver });
		// CC is set only when cc is non-empty, so null or "" leaves EXTRA_CC out.
		if (!TextUtils.isEmpty(cc))
		{
			email.putExtra(Intent.EXTRA_CC, new String[] { cc });
		}
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The body always gets a footer. For example, a body of "Hi" becomes "Hi", three newlines,
		// a dashed line, then "App Info: " followed by the user agent string.
		email.putExtra(Intent.EXTRA_TEXT, body + "\n\n\n----------\nApp Info: " + NetworkManager.getUserAgent(ctx));
		// The message/rfc822 type limits the chooser to apps that declare email handling.
		email.setType("message/rfc822");
		Intent actualIntent = Intent.createChooser(email, pickerTitle);
		if (isFromOutside)
		{
			actualIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(actualIntent);
	}
	

	public static void openMarketUrl(Context ctx, String url)
	{
		try
		{
			// The market-scheme link is tried first. If no activity resolves it, the same suffix
			// is retried with the https store prefix.
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.market_link_url_prefix) + url)));
		}
		catch (ActivityNotFoundException anf)
		{
			try
			{
				// If this also finds no handler, the exception is caught and nothing opens.
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.play_link_url_prefix_https) + url)));
			}
			catch (ActivityNotFoundException e)
			{
			}
		}

	}
	
	public static String getAppVersion(Context applicationContext)
	{
		String versionName = "";
		try
		{
			// If the package cannot be found, the empty string set above is returned.
			PackageInfo pInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			LogUtil.e(e.getMessage());
		}
		return versionName;
	}
	
	public static void openExternalLink(Context ctx, String url)
	{
		// Four prefixes are checked in order, and whatever follows the first match becomes the
		// suffix for openMarketUrl. For example, the http store prefix plus "details?id=x" reopens
		// as the market prefix plus "details?id=x". Any other URL is opened as a plain VIEW
		// intent, which throws if nothing handles it.
		if (StringUtils.startsWith(url, ctx.getString(R.string.market_link_url_prefix)))
		{
			AppUtils.openMarketUrl(ctx, StringUtils.substringAfter(url, ctx.getString(R.string.market_link_url_prefix)));
		}
		else if (StringUtils.startsWith(url, ctx.getString(R.string.play_link_url_prefix_http)))
		{
			AppUtils.openMarketUrl(ctx, StringUtils.substringAfter(url, ctx.getString(R.string.play_link_url_prefix_http)));
		}
		else if (StringUtils.startsWith(url, ctx.getString(R.string.play_link_url_prefix_https)))
		{
			AppUtils.openMarketUrl(ctx, StringUtils.substringAfter(url, ctx.getString(R.string.play_link_url_prefix_https)));
		}
		else if (StringUtils.startsWith(url, ctx.getString(R.string.plus_one_link_url_prefix)))
		{
			AppUtils.openMarketUrl(ctx, StringUtils.substringAfter(url, ctx.getString(R.string.plus_one_link_url_prefix)));
		}
		else
		{
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
