package net.daldalix.shogi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import unnamed.CertificateParser;
import unnamed.AppContextHolder;
import unnamed.BaseActivity;

// Certificate display activity.
// Loads the certificate image, draws custom text (rank name, date) over the
// certificate template, and displays the result in an ImageView.
public class CertificateActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Default rank and date, used only when the intent has no "CERT" extra.
	 */
	public String				rank = "ぴよ将棋 4級";
	public String				date = "2025年12月1日";
	
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
	   
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificate);

		// Apply toolbar helper if present
		androidx.appcompat.app.ActionBar toolbarHelper = getSupportActionBar();
		if(toolbarHelper != null) { toolbarHelper.hide(); }

		// Screen configuration
	    Util.setActivitySetting(this,1,1);

		// Register back button listener
	 	ImageButton btnBack=(ImageButton)this.findViewById(R.id.btnBack);
	 	btnBack.setOnClickListener(this);
	 	
	    // Read certificate data (rank + date) passed in the intent
	    Intent intent = getIntent();
	    String data = intent.getStringExtra("CERT");
	    if (data != null) {
	    	// Parse certificate data (date, rank) and reassign members
	    	String[] vals = CertificateParser.parse(data);
	    	// The parse result must hold at least two elements: date first, rank second.
	    	this.date = vals[0];
	    	this.rank = vals[1];
	    }
        
	    // Create a mutable copy of the image (original is immutable from drawable)
	    Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.certificate);
	    // ARGB_8888 keeps the full colour and alpha for the anti-aliased text drawn below.
	    Bitmap bitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
	    
	    // Create Canvas. Canvas draws on the bitmap.
	    int imageWidth = bitmap.getWidth();
	    int imageHeight = bitmap.getHeight();
	    // Width cap for the rank text. For example, a 1000 px wide image allows 650 px.
	    float maxTextSize = imageWidth * 0.65f;
	    Canvas canvas = new Canvas(bitmap);
	    
	    // Draw onto canvas:
	    // 1) sentence paint (black, serif) for the body text
	    Paint sentense_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    sentense_paint.setColor(Color.BLACK);
	    sentense_paint.setTextSize(50.0f);
	    sentense_paint.setTypeface(Typeface.SERIF);
	    
	    // 2) rank paint (gold outline + fill) for the large rank text
	    Paint rank_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    rank_paint.setColor(Color.parseColor("#71662F"));	// outline
	    rank_paint.setTextSize(65);
	    rank_paint.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD));
	    rank_paint.setStyle(Paint.Style.STROKE);
	    rank_paint.setStrokeWidth(6.0f);

    	// All x/y positions are absolute bitmap pixels and do not scale with imageWidth. They
    	// assume the size the template decodes to.
    	canvas.drawText(AppContextHolder.context.getString(R.string.ios_cert_mess1_1), 160.0f, 510.0f, sentense_paint);
		
   		// Scale rank text down to fit 65% of the image width
		float tw = rank_paint.measureText(rank);
		if(tw > maxTextSize ) {
			// Shrinks in proportion to the overflow. For example, tw 800 with a 650 cap gives size
			// 65*650/800 = 52.8. The text is then re-measured so it centers on the real width.
			rank_paint.setTextSize( (maxTextSize / tw) * 65 );
			tw = rank_paint.measureText(rank);
		}
		// Centers the rank horizontally.
		float x = imageWidth / 2.0f - tw / 2.0f;
    	canvas.drawText(rank, x, 590.0f, rank_paint);
    	// The stroke is drawn first, then the fill on top at the same spot. The fill covers the
    	// inner half of the 6 px stroke, leaving about 3 px of dark outline.
    	rank_paint.setColor(Color.parseColor("#D7CD98"));	// Fill color (light gold)
    	rank_paint.setStyle(Paint.Style.FILL);
    	canvas.drawText(rank, x, 590.0f, rank_paint);
	    
    	canvas.drawText(AppContextHolder.context.getString(R.string.ios_cert_mess1_2), 320.0f, 660.0f, sentense_paint);
    	canvas.drawText(AppContextHolder.context.getString(R.string.ios_cert_mess2_1), 160.0f, 750.0f, sentense_paint);
    	canvas.drawText(AppContextHolder.context.getString(R.string.ios_cert_mess2_2), 160.0f, 820.0f, sentense_paint);
    	canvas.drawText(date, 160.0f, 950.0f, sentense_paint);
    	canvas.drawText(AppContextHolder.context.getString(R.string.app_name), 160.0f, 1020.0f, sentense_paint);
    	
	    //Set bitmap on ImageView
    	ImageView imgView = (ImageView) findViewById(R.id.certificateImage);	
	    imgView.setImageBitmap(bitmap);
	}
	
	
	// Handle back button click
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnBack) {
			
			Intent intent = new Intent();
			setResult(RESULT_OK,intent);
			
			// Close with fade transition
			CertificateActivity.this.finish();
			// Called after finish so the fade applies to this exit.
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
	

	@Override
	public final int getLayoutVariant() {
		return 1;
	}	
}
