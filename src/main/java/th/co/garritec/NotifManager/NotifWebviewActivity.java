/*
 * Shows the page given in the weblink extra in a WebView with JavaScript enabled, loading it only
 * when its scheme is http or https. Callback shows the loading cover as a page starts and hides it
 * when the page finishes, and links open in the same view; the done button closes the screen.
 */
package th.co.garritec.NotifManager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import th.co.garritec.EmbassyActivity.R;

public class NotifWebviewActivity extends AppCompatActivity {

    private WebView webView;
    private ImageView btnDone;
    private RelativeLayout layoutLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif_webview);
        initInstances();
    }

    private void initInstances(){
        Bundle bundle = getIntent().getExtras();
        // Without extras, webView and layoutLoading stay unassigned and only the done button is
        // wired.
        if (bundle != null) {
            String weblink = bundle.getString("weblink");
            webView = (WebView) findViewById(R.id.webviewNotif);
            layoutLoading = (RelativeLayout) findViewById(R.id.layoutLoading);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new Callback());
            if (isWebUrl(weblink)) {
                webView.loadUrl(weblink);
            }
        }

        // Actionbar
		btnDone = (ImageView) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private class Callback extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Reached again for each link followed inside the view, so the cover reappears for
            // every page load.
            if(layoutLoading.getVisibility() != View.VISIBLE)
                layoutLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        /**
         * Returning false lets the WebView load each link itself rather than handing it to another
         * app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            layoutLoading.setVisibility(View.GONE);
        }
    }

}
