/*
 * Shows third-party licence details: LicenceInfo.html is read from the assets and rendered as HTML
 * into a text view, and the close control finishes the activity.
 */
package com.syvizo.album.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.syvizo.album.R;
import com.syvizo.album.util.FileUtils;

public class LicenceActivity extends BaseActivity{
	
	private TextView protocolText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_protocol_dialog);
			//第三方明细协议			
			 String licenceInfo= FileUtils.readStringFromAsset(getAssets(), "LicenceInfo.html");
			 protocolText = (TextView) findViewById(R.id.tv_protocol_content);
			 // Html.fromHtml handles only basic tags, so the asset is shown as styled text rather
			 // than as a full web page.
			 protocolText.setText(Html.fromHtml(licenceInfo));
			findViewById(R.id.tv_protocol_close).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
	}

}
