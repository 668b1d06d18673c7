/*
 * Shows a memo between two quote images. setAdvanceText shortens the text and wraps it in HTML
 * with numbered img tags, and getDrawable, acting as the image getter, maps source 0 to the
 * opening quote and every other source to the closing one.
 */
package com.vallalia.travelplan.book.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vallalia.travelplan.book.util.StringUtils;
import com.vallalia.travelplan.tv.R;

public class BkAdvanceTextView extends TextView implements Html.ImageGetter{

	public BkAdvanceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private CharSequence spannedText;

	/**
	 * 0:start 1:end
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable  = null;
		// An unparsable source becomes 0 through toInt and so gets the opening quote.
		int index = StringUtils.toInt(source);
		switch (index) {
		case 0:
			drawable = this.getResources().getDrawable(R.drawable.bk_quotes_up);
			break;
		default:
			drawable = this.getResources().getDrawable(R.drawable.bk_quotes_under);
			break;
		}
		
		// Bounds at intrinsic size give the image span its width and height; a drawable's default
		// bounds are empty.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		
		return drawable;
	}
	
	public void setAdvanceText(String text) {
		// Null or empty text leaves the previous content in place.
		if(!StringUtils.isEmpty(text)){
			final int maxLength = 197;
			// Longer text keeps its first 197 characters and gains an ellipsis, so a 250-character
			// memo shows 200 characters.
			if(text.length() > maxLength){
				text = text.substring(0, maxLength) + "...";
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append(String.format("<img src=\"%d\"/>", 0));
			
			// The memo is escaped so that its own <, > and & show as written.
			buffer.append("\t").append(TextUtils.htmlEncode(text)).append("\t");
			
			buffer.append(String.format("<img src=\"%d\"/>", 1));
			
			spannedText = Html.fromHtml(buffer.toString(), this, null);
			
			this.setText(spannedText);
		}
		
	}
}
