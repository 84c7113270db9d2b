/*
 * Shows the About dialog: the DialogFragment hands its activity to createDialog, which inflates
 * the about layout and fills it. The title is the upper-cased app name, followed by the version
 * name when the package lookup returns one. The author, thanks and site lines are drawn at 75%
 * text size, and the site line is turned into a link. An ad view gets a click listener, and the
 * dialog gets an OK button.
 */
package com.mitenex.rallycomputer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Pattern;

public class AboutFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return createDialog(getActivity());
	}

	/**
	 * linkText is compiled as a regular expression, so characters such as dots in it can match
	 * more than themselves. Each match becomes a link and is passed through the transform built
	 * from url.
	 */
	public static void linkify(TextView textView, String linkText, String url) {
		LinkTransform t = new LinkTransform(url);
		Linkify.addLinks(textView, Pattern.compile(linkText), null, null, t);
	}

	public static Dialog createDialog(Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(R.layout.about, null);

		// Stays empty when the package lookup throws, and the title then shows the app name alone.
		String version = "";
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		TextView title = (TextView) v.findViewById(R.id.about_title);
		String appName = activity.getString(R.string.app_name).toUpperCase();
		title.setText(appName + (version.length() > 0 ? "  ver. " + version : ""));

		TextView copyright = (TextView) v.findViewById(R.id.about_copyright);
		String authorText = activity.getString(R.string.app_author);
		SpannableString authorSpannable= new SpannableString(authorText);
		// The span covers the whole string from 0 to its length, so every character is drawn at
		// three quarters of the view's normal size.
		authorSpannable.setSpan(new RelativeSizeSpan(0.75f), 0, authorText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		copyright.setText(authorSpannable);

		TextView thanks = (TextView) v.findViewById(R.id.about_thanks);
		String thankyouString = activity.getString(R.string.about_dev);
		SpannableString spannable = new SpannableString(thankyouString);
		spannable.setSpan(new RelativeSizeSpan(0.75f), 0, thankyouString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		thanks.setText(spannable);

		TextView site = (TextView) v.findViewById(R.id.about_site);
		String projectSiteString = activity.getString(R.string.about_site);
		SpannableString projectSiteSpan = new SpannableString(projectSiteString);
		projectSiteSpan.setSpan(new RelativeSizeSpan(0.75f), 0, projectSiteString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		site.setText(projectSiteSpan);
		// The site string serves both as the pattern and as the url handed to the transform.
		linkify(site, projectSiteString, projectSiteString);

		v.findViewById(R.id.myAdView).setOnClickListener(new AdClickListener(activity));

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(v);
		builder.setTitle(R.string.menu_about);
		builder.setPositiveButton(R.string.mesg_ok, new OkClickListener());

		return builder.create();
	}

}
