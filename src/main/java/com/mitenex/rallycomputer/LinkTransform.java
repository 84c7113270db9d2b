/*
 * Linkify filter that drops both the matched text and the proposed url and returns the fixed url
 * given at construction.
 */
package com.mitenex.rallycomputer;

import android.text.util.Linkify;

import java.util.regex.Matcher;

/**
 * Links every match to the same url, whatever the matched text is.
 */
class LinkTransform implements Linkify.TransformFilter {

	final String url;

	LinkTransform(String url) {
		this.url = url;
	}

	@Override
	public String transformUrl(Matcher match, String url) {
		return this.url;
	}

}
