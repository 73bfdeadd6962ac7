/*
 * Builds the about screen. It fills two auto-link text views with the website and developer-mail
 * strings and draws their links black without an underline. It wires the back image to a
 * BackClickListener and shows the app name followed by " v" and the installed version name.
 */
package com.cn7782.insurance.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn7782.insurance.R;

/**
 * 关于我们
 */
public class AboutActivity extends Activity {

    private ImageView about_back;
    private TextView tv_website, tv_mail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        about_back = (ImageView) findViewById(R.id.about_back);
        tv_website = (TextView) findViewById(R.id.tv_website);
        tv_mail = (TextView) findViewById(R.id.tv_mail);
        // The masks are set before setText, so the text is linkified as it is assigned.
        tv_website.setAutoLinkMask(Linkify.WEB_URLS);
        tv_mail.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);

        tv_website.setText(getResources().getString(R.string.our_website));
        tv_mail.setText(getResources().getString(R.string.our_developer));
        tv_website.setLinkTextColor(Color.BLACK);
        tv_mail.setLinkTextColor(Color.BLACK);
        NoUnderlineSpan span = new NoUnderlineSpan();
        // The text is normally a Spannable only when the auto-link pass found a link; otherwise
        // the span step is skipped.
        if (tv_website.getText() instanceof Spannable) {
            Spannable buffer = (Spannable) tv_website.getText();
            // The span covers the whole text, so its updateDrawState also runs over the link
            // characters and switches the underline off. One span instance is shared by both
            // views.
            buffer.setSpan(span, 0, buffer.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (tv_mail.getText() instanceof Spannable) {
            Spannable buffer = (Spannable) tv_mail.getText();
            buffer.setSpan(span, 0, buffer.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        about_back.setOnClickListener(new BackClickListener(this));
        try {
            // Flag 0 asks for no extra package details; only versionName is read. If the lookup
            // fails, the app-name view keeps its layout text.
            PackageInfo manager = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.tv_appname)).setText(getText(R.string.app_name) + " v" + manager.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Paints with the paint's link colour, which is black from setLinkTextColor above, and turns
     * the underline off.
     */
    class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
